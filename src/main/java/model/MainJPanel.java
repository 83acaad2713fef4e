/*
 * Sets a dark grey background (RGB 40,40,40) on a plain JPanel and leaves every other JPanel
 * default as it is.
 */
package model;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * @des 深色面板：控制栏、图片区与各小窗口共用，颜色与菜单相同；保留JPanel默认的流式布局，
 * 各控件按宽度依次换行排列
 */
public class MainJPanel extends JPanel{
	public MainJPanel(){
		this.setBackground(new Color(40,40,40));
	}
}
