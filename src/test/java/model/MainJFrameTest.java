/*
 * GUI tests that start the application once through MainJFrame.main and find its window among the
 * open frames. They press menu items and control buttons on the event thread while the test thread
 * waits for message boxes, file choosers and small windows and answers them. Pictures are
 * generated as PNG files in a temporary folder, and results are read back through MainJFrame's
 * static fields such as bimg, jimg and stackbimg. All tests share one window and one history, so
 * the picture-editing tests each open their own picture first. Start carries @Order(1) so that it
 * sees the untouched window.
 */
package model;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Drives the real window that MainJFrame.main opens (run under Xvfb): its menu items, buttons,
 * small windows, message boxes and file choosers, on pictures that the tests write themselves.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainJFrameTest {
	/**
	 * Set once in Launch and static, so every test shares the single window.
	 */
	static MainJFrame frame;
	/**
	 * Temporary folder that receives the generated pictures and GIFs; the choosers are pointed
	 * into it.
	 */
	static File dir;

	@BeforeAll
	static void Launch() throws Exception {
		dir=Files.createTempDirectory("img").toFile();
		MainJFrame.main(new String[0]);
		// main gives no reference back, so the window is picked out by type from every frame the
		// JVM knows; if there are several, the last one listed wins.
		for(Frame f:Frame.getFrames())
			if(f instanceof MainJFrame)frame=(MainJFrame)f;
	}

	/**
	 * Depth-first search for the first component of the given type whose button or label text
	 * equals text; a null text matches any component of that type.
	 */
	static <T extends Component> T Find(Component c,Class<T> type,String text){
		String t=c instanceof AbstractButton?((AbstractButton)c).getText():c instanceof JLabel?((JLabel)c).getText():null;
		if(type.isInstance(c)&&(text==null||text.equals(t)))return type.cast(c);
		// A JMenu keeps its items in its popup menu, so they come from getMenuComponents rather
		// than from its Container children.
		Component[] kids=c instanceof JMenu?((JMenu)c).getMenuComponents():c instanceof Container?((Container)c).getComponents():new Component[0];
		for(Component k:kids)
		{
			T found=Find(k,type,text);
			if(found!=null)return found;
		}
		return null;
	}
	static JMenuItem Item(String text){
		// Searches the whole menu bar, so an item's text must be unique across all menus.
		return Find(frame.getJMenuBar(),JMenuItem.class,text);
	}
	static JButton Button(String text){
		// Buttons are looked up only inside the control column, jcontrol.
		return Find(MainJFrame.jcontrol,JButton.class,text);
	}
	static void Click(AbstractButton b){
		// Uses invokeLater rather than invokeAndWait, because a click that opens a modal dialog
		// would otherwise block the test thread that has to answer that dialog.
		SwingUtilities.invokeLater(b::doClick);
	}
	static void Idle() throws Exception{
		// An empty task run through invokeAndWait returns only after every earlier queued event is
		// handled; a modal dialog keeps pumping events, so this returns even while one is open.
		SwingUtilities.invokeAndWait(()->{});
	}
	static void Until(BooleanSupplier done) throws Exception{
		// Polls every 25 ms for up to 400 tries, about 10 seconds, then fails if the condition
		// still does not hold.
		for(int n=0;n<400&&!done.getAsBoolean();n++)Thread.sleep(25);
		assertTrue(done.getAsBoolean());
	}
	/** Waits for a showing window other than the main one that holds such a component. */
	static <T extends Component> T Await(Class<T> type,String text) throws Exception{
		for(int n=0;n<400;n++)
		{
			for(Window w:Window.getWindows())
			{
				// The main frame is skipped so that its own buttons and labels never match.
				T found=w.isShowing()&&w!=frame?Find(w,type,text):null;
				if(found!=null)return found;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("no window shows "+type.getSimpleName()+" "+text);
	}
	/** Answers the message box that shows and returns its message. */
	static String Answer(int option) throws Exception{
		JOptionPane p=Await(JOptionPane.class,null);
		// Setting a value on the option pane closes its dialog with that answer; this runs on the
		// event thread.
		SwingUtilities.invokeAndWait(()->p.setValue(option));
		return p.getMessage().toString();
	}
	/** Chooses dir/name in the file chooser that shows, or cancels it for null; returns its suggestion. */
	static File Choose(String name) throws Exception{
		JFileChooser c=Await(JFileChooser.class,null);
		// Read before choosing, so the caller sees the file name the application proposed.
		File suggested=c.getSelectedFile();
		SwingUtilities.invokeAndWait(()->{
			if(name==null)c.cancelSelection();
			else
			{
				c.setSelectedFile(new File(dir,name));
				c.approveSelection();
			}
		});
		return suggested;
	}
	/** Fills the text fields of the small parameter window that shows and presses 确定. */
	static void Fill(String... values) throws Exception{
		JButton ok=Await(JButton.class,"确定");
		List<JTextField> fields=new ArrayList<>();
		// The fields are taken in component order from the container holding 确定, so values fill
		// them first to last.
		for(Component c:ok.getParent().getComponents())
			if(c instanceof JTextField)fields.add((JTextField)c);
		SwingUtilities.invokeAndWait(()->{
			for(int i=0;i<values.length;i++)fields.get(i).setText(values[i]);
		});
		Click(ok);
		Idle();
	}
	/** Writes an opaque picture with an alpha channel, a gradient across and down, and opens it. */
	static BufferedImage Open(String name,int w,int h) throws Exception{
		BufferedImage img=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
		for(int x=0;x<w;x++)
			for(int y=0;y<h;y++)img.setRGB(x,y,0xFF000000|(x*255/w)<<16|(y*255/h)<<8|(x*y)%256);
		ImageIO.write(img,"png",new File(dir,name));
		Click(Item("打开图片"));
		Choose(name);
		// Waits until the load triggered by the chooser has been handled.
		Idle();
		return img;
	}
	static void Check(BufferedImage a,int w,int h,IntBinaryOperator rgb){
		// Checks the size first, then each ARGB value; the message names the failing x,y.
		assertEquals(new Dimension(w,h),new Dimension(a.getWidth(),a.getHeight()));
		for(int x=0;x<w;x++)
			for(int y=0;y<h;y++)assertEquals(rgb.applyAsInt(x,y),a.getRGB(x,y),x+","+y);
	}
	/**
	 * Gives the expected pixel of the result at x,y, computed from the picture as it was before
	 * the operation.
	 */
	interface Pixel{ int rgb(BufferedImage b,int x,int y); }
	static void Apply(String item,int w,int h,Pixel p) throws Exception{
		// Captured before the click, because the operation replaces MainJFrame.bimg.
		BufferedImage b=MainJFrame.bimg;
		Click(Item(item));
		Idle();
		Check(MainJFrame.bimg,w,h,(x,y)->p.rgb(b,x,y));
	}
	/** Around the centre of a 60×40 picture: inside r<10 something moved, from r=20 on nothing did. */
	static void Disc(BufferedImage b){
		BufferedImage a=MainJFrame.bimg;
		boolean moved=false;
		for(int x=0;x<60;x++)
			for(int y=0;y<40;y++)
			{
				// d is the squared distance from (30,20). d>=400 means r>=20, where nothing may
				// change; d<100 means r<10, where at least one pixel must differ. The ring between
				// them is not checked.
				int d=(x-30)*(x-30)+(y-20)*(y-20);
				if(d>=400)assertEquals(b.getRGB(x,y),a.getRGB(x,y),x+","+y);
				else if(d<100)moved|=b.getRGB(x,y)!=a.getRGB(x,y);
			}
		assertTrue(moved);
	}
	static int Frames(String name) throws Exception{
		ImageReader r=ImageIO.getImageReadersByFormatName("gif").next();
		r.setInput(ImageIO.createImageInputStream(new File(dir,name)));
		// getNumImages(true) reads through the whole GIF to count its frames.
		return r.getNumImages(true);
	}

	@Test @Order(1)
	void Start() throws Exception{
		assertEquals("ImgConveter",frame.getTitle());
		assertEquals(7,frame.getJMenuBar().getMenuCount());
		assertTrue(Button("转换图片").isShowing());
		BufferedImage placeholder=ImageIO.read(MainJFrame.class.getResource("Ic.jpg"));
		// Before any picture is opened, the display holds the Ic.jpg placeholder at its natural
		// size.
		assertEquals(placeholder.getWidth(),MainJFrame.jimg.GetImageIcon().getIconWidth());
		assertEquals(new Dimension(placeholder.getWidth(),placeholder.getHeight()),MainJFrame.jimg.getPreferredSize());
	}

	@Test
	void OpenShowsThePicture() throws Exception{
		BufferedImage img=Open("o.png",40,30);
		Check(MainJFrame.bimg,40,30,img::getRGB);
		// assertSame requires the display to show the very object held in bimg.
		assertSame(MainJFrame.bimg,MainJFrame.jimg.GetImageIcon().getImage());
		assertEquals("40",MainJFrame.textzoomW.getText());
		assertEquals("30",MainJFrame.textzoomH.getText());
		BufferedImage b=MainJFrame.bimg;
		// A .png file holding text cannot be read, and the error box must leave both the picture
		// and the display untouched.
		Files.writeString(new File(dir,"n.png").toPath(),"no picture");
		Click(Item("打开图片"));
		Choose("n.png");
		assertEquals("读取图片出错",Answer(JOptionPane.OK_OPTION));
		Idle();
		assertSame(b,MainJFrame.bimg);
		assertSame(b,MainJFrame.jimg.GetImageIcon().getImage());
	}

	@Test
	void CloseBringsThePlaceholderBack() throws Exception{
		Open("x.png",40,30);
		Click(Item("关闭"));
		Idle();
		// After closing, bimg is the placeholder, compared by width only, and any operation must
		// then refuse with the prompt.
		assertEquals(ImageIO.read(MainJFrame.class.getResource("Ic.jpg")).getWidth(),MainJFrame.bimg.getWidth());
		Click(Item("竖直对称"));
		assertEquals("请至少先打开一张图片",Answer(JOptionPane.OK_OPTION));
	}

	@Test
	void SaveOverwritesOnlyAfterYes() throws Exception{
		Open("s.png",20,10);
		// 水平对称 flips left to right, so for width 20 the pixel at x comes from 19-x.
		Apply("水平对称",20,10,(b,x,y)->b.getRGB(19-x,y));
		BufferedImage edited=MainJFrame.bimg;
		Click(Item("保存"));
		assertEquals("将会覆盖原图，是否继续？",Answer(JOptionPane.YES_OPTION));
		Idle();
		Click(Item("竖直对称"));
		Click(Item("保存"));
		// NO must leave the file holding the first edit, not the second.
		Answer(JOptionPane.NO_OPTION);
		Idle();
		Check(ImageIO.read(new File(dir,"s.png")),20,10,edited::getRGB);
	}

	@Test
	void SaveAsWritesTheChosenFormat() throws Exception{
		Open("a.png",20,10);
		// A left turn of a 20×10 picture gives 10×20, where new (x,y) takes old (19-y,x); for
		// example, new (0,0) is old (19,0).
		Apply("左旋转",10,20,(b,x,y)->b.getRGB(19-y,x));
		BufferedImage edited=MainJFrame.bimg;
		Click(Button("另存图片"));
		// The chooser proposes the original name with _1 appended. Choosing b.bmp must produce a
		// BMP, checked with the reader that the file's own header selects.
		assertEquals("a_1.png",Choose("b.bmp").getName());
		Idle();
		File f=new File(dir,"b.bmp");
		ImageReader r=ImageIO.getImageReaders(ImageIO.createImageInputStream(f)).next();
		assertEquals("bmp",r.getFormatName().toLowerCase());
		Check(ImageIO.read(f),10,20,edited::getRGB);
	}

	@Test
	void ImagePropertiesDescribeTheOpenedFile() throws Exception{
		Open("p.png",20,10);
		Click(Item("图像属性"));
		Await(JLabel.class,"名称：p");
		Await(JLabel.class,"格式：png");
		Await(JLabel.class,"大小(像素)：20*10");
		Await(JLabel.class,"路径："+new File(dir,"p.png").getPath());
		Click(Await(JButton.class,"确定"));
	}

	@Test
	void UndoAndRedoWalkTheHistory() throws Exception{
		Open("u.png",20,10);
		BufferedImage b0=MainJFrame.bimg;
		Apply("水平对称",20,10,(b,x,y)->b.getRGB(19-x,y));
		BufferedImage b1=MainJFrame.bimg;
		Apply("右旋转",10,20,(b,x,y)->b.getRGB(y,9-x));
		BufferedImage b2=MainJFrame.bimg;
		// Undo and redo exist both as menu items and as control buttons with the same padded text.
		// The four steps go b2→b1→b0→b1→b2.
		AbstractButton[] steps={Item(" 撤     销   "),Button(" 撤     销   "),Item(" 恢     复   "),Button(" 恢     复   ")};
		BufferedImage[] expected={b1,b0,b1,b2};
		for(int i=0;i<4;i++)
		{
			Click(steps[i]);
			Idle();
			assertSame(expected[i],MainJFrame.bimg);
			assertSame(expected[i],MainJFrame.jimg.GetImageIcon().getImage());
		}
		// At the newest state, a further redo is refused.
		Click(steps[2]);
		assertEquals("已经是最后一步",Answer(JOptionPane.OK_OPTION));
		// Starting from b2, two undos reach b0 and the third is refused.
		Click(steps[0]);
		Click(steps[0]);
		Click(steps[0]);
		assertEquals("已经是第一步",Answer(JOptionPane.OK_OPTION));
		Idle();
		assertSame(b0,MainJFrame.bimg);
	}

	@Test
	void MirrorsAndQuarterTurnsMovePixels() throws Exception{
		Open("t.png",5,3);
		Apply("竖直对称",5,3,(b,x,y)->b.getRGB(x,2-y));
		Apply("水平对称",5,3,(b,x,y)->b.getRGB(4-x,y));
		// 右旋转 turns 5×3 into 3×5, with new (x,y) taken from old (y,2-x); each step's expected
		// values come from the picture just before that step.
		Apply("右旋转",3,5,(b,x,y)->b.getRGB(y,2-x));
		Apply("左旋转",5,3,(b,x,y)->b.getRGB(2-y,x));
	}

	@Test
	void ZoomsSetTheSize() throws Exception{
		Open("z.png",40,30);
		Click(Item("比例缩放"));
		// Proportional zoom takes only a width: 20 out of 40 halves the height from 30 to 15.
		Fill("20");
		assertEquals(new Dimension(20,15),new Dimension(MainJFrame.bimg.getWidth(),MainJFrame.bimg.getHeight()));
		Click(Item("非比例缩放"));
		Fill("25","10");
		assertEquals(new Dimension(25,10),new Dimension(MainJFrame.bimg.getWidth(),MainJFrame.bimg.getHeight()));
	}

	@Test
	void SwirlAndWaveStayInTheCentralDisc() throws Exception{
		BufferedImage b=Open("w.png",60,40);
		Click(Item("旋转扭曲"));
		Fill("90");
		Disc(b);
		// Each distortion is compared with the picture just before it, so the wave is checked
		// against the swirled result.
		b=MainJFrame.bimg;
		Click(Item("水波扭曲"));
		Fill("10","20");
		Disc(b);
	}

	@Test
	void FunhouseTakesItsType() throws Exception{
		BufferedImage b=Open("f.png",60,40);
		Click(Item("哈哈镜"));
		JComboBox<?> type=Await(JComboBox.class,null);
		// The third type is chosen in the small window; afterwards the control column's combh must
		// show that same entry.
		SwingUtilities.invokeAndWait(()->type.setSelectedIndex(2));
		Fill("2","1");
		assertSame("类型3",MainJFrame.combh.getSelectedItem());
		assertEquals(new Dimension(60,40),new Dimension(MainJFrame.bimg.getWidth(),MainJFrame.bimg.getHeight()));
		assertNotEquals(b.getRGB(30,8),MainJFrame.bimg.getRGB(30,8));
	}

	@Test
	void ControlColumnSwitchesTabsAndConverts() throws Exception{
		Open("c.png",40,30);
		// Choosing entry i of comb must select tab tab[i] and disable every other tab; entries 2
		// and 3 map to tabs 3 and 2.
		int[] tab={0,1,3,2};
		for(int i=0;i<4;i++)
		{
			int item=i;
			SwingUtilities.invokeAndWait(()->MainJFrame.comb.setSelectedIndex(item));
			assertEquals(tab[i],MainJFrame.tabpanel.getSelectedIndex());
			for(int t=0;t<4;t++)assertEquals(t==tab[i],MainJFrame.tabpanel.isEnabledAt(t));
		}
		SwingUtilities.invokeAndWait(()->{
			// With radiob cleared, the test expects both zoom fields to apply exactly as given, so
			// 10 and 5 give 10×5.
			MainJFrame.radiob.setSelected(false);
			MainJFrame.textzoomW.setText("10");
			MainJFrame.textzoomH.setText("5");
		});
		Click(Button("转换图片"));
		Idle();
		assertEquals(new Dimension(10,5),new Dimension(MainJFrame.bimg.getWidth(),MainJFrame.bimg.getHeight()));
	}

	@Test
	void ControlWindowHidesAndShowsTheColumn() throws Exception{
		Click(Item("控制窗口"));
		Idle();
		assertFalse(MainJFrame.jcontrol.isVisible());
		Click(Item("控制窗口"));
		Idle();
		assertTrue(MainJFrame.jcontrol.isVisible());
	}

	@Test
	void AnimationsWriteGifsAndCanBeUndone() throws Exception{
		Open("m.png",60,40);
		BufferedImage b0=MainJFrame.bimg;
		// Cancelled choosers (null) and paths into a missing folder are each expected to leave the
		// picture and the history as they were.
		NotWritten("旋转动画",null,"45");
		NotWritten("水波动画",null,"10","20");
		NotWritten("旋转动画","none/rota","45");
		NotWritten("水波动画","none/wave","10","20");
		Click(Item("旋转动画"));
		Fill("45");
		// For 45 the chooser proposes m_Rota_5, and the written GIF must hold 17 frames.
		assertEquals("m_Rota_5",Choose("rota").getName());
		assertEquals("动图已保存",Answer(JOptionPane.OK_OPTION));
		assertEquals(17,Frames("rota.gif"));
		// After the animation, one undo must bring back the very picture that was opened before
		// it.
		Click(Item(" 撤     销   "));
		Idle();
		assertSame(b0,MainJFrame.bimg);
		Click(Item("水波动画"));
		Fill("10","20");
		Choose("wave");
		assertEquals("动图已保存在原图片目录下",Answer(JOptionPane.OK_OPTION));
		assertEquals(3,Frames("wave.gif"));
	}
	/** A cancelled chooser (null) or a folder that does not exist leaves the picture and history. */
	static void NotWritten(String item,String name,String... values) throws Exception{
		BufferedImage b=MainJFrame.bimg;
		// The size of stackbimg is taken as the history depth.
		int depth=MainJFrame.stackbimg.size();
		Click(Item(item));
		Fill(values);
		Choose(name);
		// Only a real path gets as far as writing, which fails for the missing folder and shows an
		// error; a cancel shows nothing.
		if(name!=null)assertEquals("存储动图出错",Answer(JOptionPane.OK_OPTION));
		// Waits until availianim is true again, so the next step does not overlap running
		// animation work.
		Until(()->MainJFrame.availianim);
		assertSame(b,MainJFrame.bimg);
		assertSame(b,MainJFrame.jimg.GetImageIcon().getImage());
		assertEquals(depth,MainJFrame.stackbimg.size());
	}

	@Test
	void ClickRipplesOnlyTheDisplay() throws Exception{
		Open("r.png",400,300);
		BufferedImage b=MainJFrame.bimg;
		int depth=MainJFrame.stackbimg.size();
		MyJPanel p=MainJFrame.jimg;
		SwingUtilities.invokeAndWait(()->{
			MainJFrame.textwaveH.setText("80");
			MainJFrame.textwaveT.setText("50");
			// The click is dispatched directly at the panel's centre, after the wave fields have
			// been set.
			p.dispatchEvent(new MouseEvent(p,MouseEvent.MOUSE_CLICKED,0,0,p.getWidth()/2,p.getHeight()/2,1,false));
		});
		boolean rippled=false;
		// Samples the display about every millisecond, up to 10000 times, while availiClick is
		// false; at least one sample must show an image other than bimg.
		for(int n=0;n<10000&&!MainJFrame.availiClick;n++)
		{
			rippled|=p.GetImageIcon().getImage()!=b;
			Thread.sleep(1);
		}
		assertTrue(rippled);
		Until(()->MainJFrame.availiClick);
		// Once the ripple ends, the display must be back on bimg, with no history step added.
		assertSame(b,MainJFrame.bimg);
		assertSame(b,p.GetImageIcon().getImage());
		assertEquals(depth,MainJFrame.stackbimg.size());
	}

	@Test
	void HelpAndAboutOpenTheirWindows() throws Exception{
		Click(Item("使用说明"));
		JLabel l=Await(JLabel.class,"4.本软件支持jpg,bmp,png格式的图像显示、操作与存储。");
		// 确定 is looked for only in that label's window, so the 确定 of another open window cannot
		// match.
		Click(Find(SwingUtilities.getWindowAncestor(l),JButton.class,"确定"));
		Until(()->!l.isShowing());
		Click(Item("产品信息"));
		JLabel l2=Await(JLabel.class,"类型：图像处理软件");
		Click(Find(SwingUtilities.getWindowAncestor(l2),JButton.class,"确定"));
		Until(()->!l2.isShowing());
	}

	@Test
	void ResizingRefitsALargePicture() throws Exception{
		Open("big.png",1000,800);
		// At 1500×900 the 1000×800 picture is expected at full size; at 1200×700 it is expected at
		// 915×732, which is 0.915 of each side.
		SwingUtilities.invokeAndWait(()->frame.setSize(1500,900));
		Until(()->MainJFrame.jimg.getPreferredSize().equals(new Dimension(1000,800)));
		SwingUtilities.invokeAndWait(()->frame.setSize(1200,700));
		Until(()->MainJFrame.jimg.getPreferredSize().equals(new Dimension(915,732)));
	}

	@Test
	void RefusedInputsLeaveThePictureAndHistory() throws Exception{
		Open("e.png",20,10);
		// Each call selects comb entry type, puts text in field, presses 转换图片 and expects that
		// message.
		Refused(0,"旋转角度必须为实数",MainJFrame.textrota,"abc");
		Refused(1,"参数必须为正实数",MainJFrame.textwaveH,"-1");
		Refused(3,"参数必须为正实数",MainJFrame.textzoomW,"x");
		// texthahaH is set to 0 first, so a 0 in texthahaW makes both parameters zero.
		SwingUtilities.invokeAndWait(()->MainJFrame.texthahaH.setText("0"));
		Refused(2,"参数必须为非负整数",MainJFrame.texthahaW,"-1");
		Refused(2,"两参数不能同时为0",MainJFrame.texthahaW,"0");
	}
	/**
	 * A refused input must leave bimg and the history depth exactly as they were before the click.
	 */
	static void Refused(int type,String message,JTextField field,String text) throws Exception{
		BufferedImage b=MainJFrame.bimg;
		int depth=MainJFrame.stackbimg.size();
		SwingUtilities.invokeAndWait(()->{
			MainJFrame.comb.setSelectedIndex(type);
			field.setText(text);
		});
		Click(Button("转换图片"));
		assertEquals(message,Answer(JOptionPane.OK_OPTION));
		Idle();
		assertSame(b,MainJFrame.bimg);
		assertEquals(depth,MainJFrame.stackbimg.size());
	}
}
