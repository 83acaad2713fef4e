/*
 * Holds one ImageIcon and paints it scaled to the panel's current size. setImageIcon and
 * DefaultImage replace the icon and then request a repaint, and paintComponent draws whichever
 * icon is current at that moment.
 */
package model;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * @des 图片显示面板：图片拉伸铺满整个面板，面板大小由MainJFrame.FitSize确定
 */
public class MyJPanel extends JPanel{
	private ImageIcon icon;
	public MyJPanel(){
		DefaultImage();
	}
	public ImageIcon GetImageIcon(){
		return icon;
	}
	/**
	 * @des 显示另一张图片；动画与点击水波线程也会调用，repaint可在任意线程调用
	 */
	public void setImageIcon(BufferedImage img){
		icon=new ImageIcon(img);
		repaint();
	}
	/**
	 * @des 回到默认图片（未打开图片时与关闭后显示）
	 */
	public void DefaultImage(){
		// Ic.jpg is looked up next to this class in the model package resources.
		icon=new ImageIcon(getClass().getResource("Ic.jpg"));
		repaint();
	}
	@Override
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		// Drawing to getWidth by getHeight stretches the picture, so a panel with another aspect
		// ratio distorts it.
		g.drawImage(icon.getImage(),0,0,getWidth(),getHeight(),this);
	}
}
