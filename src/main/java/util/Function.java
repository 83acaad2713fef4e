/*
 * Static helpers. One copies an AWT Image into an ARGB BufferedImage of the same size, three split
 * a path into base name, extension and parent directory using only the last dot of the file name,
 * and one gives the truncated distance of a pixel from a centre.
 */
package util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * @des 图片与路径的工具方法
 */
public class Function {
	/**
	 * @des 将Image画到同样大小的BufferedImage上
	 */
	public static BufferedImage toBufferedImage(Image img){
		// getWidth(null) is -1 for an image that is not fully loaded, and the BufferedImage
		// constructor then throws, so callers need a loaded image.
		BufferedImage bimg=new BufferedImage(img.getWidth(null),img.getHeight(null),BufferedImage.TYPE_INT_ARGB);
		Graphics g=bimg.getGraphics();
		g.drawImage(img,0,0,null);
		g.dispose();
		return bimg;
	}
	/**
	 * @des 文件名，去掉后缀
	 */
	public static String GetNameThroughPath(String path){
		String name=new File(path).getName();
		// Only the last dot counts: "a.b.png" gives "a.b", and ".cfg" gives an empty name.
		int dot=name.lastIndexOf('.');
		return dot<0?name:name.substring(0,dot);
	}
	/**
	 * @des 后缀（不含点），没有后缀时返回null
	 */
	public static String GetFormatThroughPath(String path){
		String name=new File(path).getName();
		int dot=name.lastIndexOf('.');
		// "photo.png" gives "png"; a name ending in a dot gives an empty string, not null.
		return dot<0?null:name.substring(dot+1);
	}
	/**
	 * @des 文件所在的目录
	 */
	public static String GetTruePath(String path){
		return new File(path).getParent();
	}
	/**
	 * @des 像素(i,j)到中心(mw,mh)的距离；i为列，j为行，注意中心先传行mh再传列mw
	 */
	public static int dist(int i,int j,int mh,int mw){
		// The root is truncated toward zero: offsets 3 and 4 give 5, and offsets 1 and 1 give 1.
		return (int)Math.sqrt((i-mw)*(i-mw)+(j-mh)*(j-mh));
	}
}
