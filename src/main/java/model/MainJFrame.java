/*
 * Builds and runs a Swing image editor in which every piece of state is a static field shared by
 * the frame, its Action singletons and its worker Runnables. Open reads a picture into bimg and
 * creates fresh undo and redo stacks. ConvAction pushes the current bimg for undo, builds a new
 * image from the combo selection and the parameter fields, clears redo, then shows the result and
 * refits it with FitSize. Undo and redo move pictures between the two stacks. The animation
 * threads render frames with Rotation or Wave, write them to a GIF through AnimatedGifEncoder, and
 * a click on the picture plays a ripple that is never stored. The constructor must run Init before
 * FitSize, because FitSize reads jimg, scroll and bimg, and the stacks exist only after the first
 * successful open, which is why the availiable flag guards every action that touches them.
 */
package model;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

import com.madgag.gif.fmsware.AnimatedGifEncoder;
import util.Function;

public class MainJFrame extends JFrame{
	/**
	 * @字段说明 lenght：界面长；
	 * @字段说明 height：界面高；
	 * @字段说明 availiable:图片是否可用标志；
	 * @字段说明 availiClick:点击水波动画是否可用；
	 * @字段说明 availianim:动画是否可用标志；
	 * @字段说明 jimg,jcontrol,tabpanel,combh,comb,jmain分别是各个面板与控件；
	 * @字段说明 bimg:当前图片；
	 * @字段说明 imgpath：去掉后缀的图片路径；
	 * @字段说明 imgabsolupath：图片绝对路径；
	 * @字段说明 imgtitle：图片名称；
	 * @字段说明 imgformat：图片格式；
	 * @字段说明 text* 各个面板的参数输入框；
	 * @字段说明 scroll,scrollmain：滚动条面板；
	 * @字段说明 stackbimgrcvr，stackbimg：图片对象，栈类型，存储了图上一次和下一次操作的图片；
	 * @字段说明 各种事件对象，主要用于菜单和按钮；
	 */
	protected static int   lenght = 1200;
	/**
	 * Together with lenght above, holds the frame size: main's resize listener overwrites both,
	 * FitSize subtracts 285 and 80 from them to get the preview area, and every dialog uses them
	 * to place itself, for example (1200-300)/2 = 450 with the defaults.
	 */
	protected static int   height = 700;
	/**
	 * False until an open succeeds and again after close; save, save-as, convert, undo, redo,
	 * image info and animation all check it first, and the stacks are only created on the step
	 * that sets it true.
	 */
	protected static boolean  availiable;
	/**
	 * Cleared by the mouse listener just before a ripple thread starts and set back by that thread
	 * on every exit path, so a click made while a ripple runs is ignored.
	 */
	protected static boolean  availiClick;
	/**
	 * Cleared by AnimAction before it starts a GIF thread; every return path of both animation
	 * threads sets it back, and until then further animation requests get an error dialog.
	 */
	protected static boolean  availianim;
	protected static MyJPanel 	jimg;
	protected static MainJPanel  jcontrol;
	protected static MainJPanel  jmain;
	/**
	 * The picture being edited and shown; each transform builds a new BufferedImage and assigns it
	 * here instead of painting over the old one, so the pictures held on the undo and redo stacks
	 * keep their own pixels.
	 */
	protected static BufferedImage bimg = null;
	/**
	 * imgpath is the opened path with its extension removed and serves as the base for the names
	 * proposed by save-as and the GIF dialogs; imgabsolupath is the file that Save overwrites.
	 */
	protected static String imgpath,imgabsolupath,imgtitle,imgformat;
	/**
	 * Set to 1 on each open and post-incremented every time save-as or an animation proposes a
	 * name, even if the dialog is then cancelled, so suggestions run _1, _2 and so on.
	 */
	protected static int namecount;
	protected static JComboBox  comb,combh;
	protected static JLabel label4,label6,label7,label8;
	protected static JScrollPane scroll,scrollmain;
    protected static JTabbedPane tabpanel;
    protected static JRadioButton radiob;
   /** 
    * @category 输入框
    */
    protected static JTextField textrota,textwaveH,textwaveT,textzoomW,textzoomH,texthahaW,texthahaH;
   /**
    * @category 栈结构，用作图片的回溯   
    */
    protected static Stack<BufferedImage>  stackbimg,stackbimgrcvr;   
   /**
    * @category 各种操作功能
    */
    protected final static Action openaction = new OpenAction();  
    /**
     * Each Action is a single shared instance: the menu items, the side buttons and the parameter
     * dialogs all reach the same object, and the dialogs call convaction or animaction directly
     * with their own event, which the actions never inspect.
     */
    protected final static Action convaction = new ConvAction();  
    protected final static Action svasaction = new SvasAction();  
    protected final static Action  caclaction = new CaclAction();  
    protected final static Action  rcvraction = new RcvrAction(); 
    protected final static Action  combaction = new CombAction();  
    protected final static Action  saveaction = new SaveAction();
    protected final static Action  closaction = new ClosAction();
    protected final static Action  exitaction = new ExitAction();
    protected final static Action  animaction = new AnimAction();
   /**
    * @des 主要的界面初始化，控件加载方法调用，界面图标与尺寸确定等等都在此
    */  
	public MainJFrame(){        //JFrame的实例化方法；
		super("ImgConveter");  
		// Must run first: it creates jimg, scroll and jmain, which the placeholder and FitSize
		// lines below depend on.
		Init();    //加载各控件
		MainJFrame.availiable=false;
		MainJFrame.availiClick=true;
		MainJFrame.availianim=true;
		// With nothing open, bimg is the placeholder picture jimg shows, so FitSize and the
		// parameter dialogs have a size to read; availiable stays false, so the actions refuse to
		// work on it.
		bimg = Function.toBufferedImage(jimg.GetImageIcon().getImage());
		// main adds the resize listener only after the window shows, so the placeholder is fitted here.
		MainJFrame.FitSize();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		URL url = getClass().getResource("Ic.jpg");    //图标路径；
        Image img = Toolkit.getDefaultToolkit().getImage(url);
        this.setIconImage(img);
        // Uses the static defaults, 1200×700, which main's resize listener later keeps in step
        // with the real frame size.
        this.setSize(lenght,height);
        this.setVisible(true); 	    
	}   
	/**
	 * @des 初始化方法，加载控件,将各部件布局代码分离
	 */
	public  void Init(){
		// The order of these eight entries is the index the menu handlers pass to setSelectedIndex
		// (0 to 7) and that AnimAction tests (0 and 1); CombAction and ConvAction instead compare
		// the selected entry against the same literals.
		String[] items = {"旋转扭曲","水波扭曲","哈哈镜","缩放变换","竖直对称","水平对称","左旋转","右旋转"};
		comb=new JComboBox<>(items);
		// Every selection change, including the programmatic ones made by the menu handlers, runs
		// CombAction, which switches the parameter tab to match.
		comb.setAction(combaction);
		// Created here because GetMYTabbedPane adds it to the first tab; the other parameter
		// fields are created inside that method.
		textrota=new JTextField("45");     
		// Must come before GetMainJPanel1, since the side panel built there adds both comb and
		// tabpanel.
		tabpanel=GetMYTabbedPane();   
		jmain=GetMainJPanel1();   //分图片和控制面板,将JPanel1添加到JContentPane容器中         
		scrollmain=new JScrollPane(jmain);
		this.getContentPane().add(scrollmain);
        this.setJMenuBar(GetMenuBar());         
	}
	public void SetLenght(int Lenght){
		MainJFrame.lenght=Lenght;
	} 
	public void SetHeight(int Height){
		MainJFrame.height=Height;
	}
	/**
	 * 用于放缩屏幕时调整大小
	 */
	public void SetSize(){
		// Called after main has stored the new frame size: the side panel goes back to its fixed
		// 142×500, FitSize recomputes the preview from the new lenght and height, and updateUI
		// lays jmain out again.
		jcontrol.setSize(new Dimension(142,500));
		MainJFrame.FitSize();
		jmain.setSize(MainJFrame.lenght,MainJFrame.height); 
		jmain.updateUI();
	}
    public  JMenuBar GetMenuBar()
    {
    	// Builds the whole menu bar and wires each item either to a shared Action or to an inline
    	// listener that prepares the combo and the parameter fields before running a shared
    	// Action.
    	JMenuBar m=new JMenuBar();   
    	JMenu file=new JMenu("文件(F)");
    	JMenuItem open=new JMenuItem("打开");
    	JMenuItem close=new JMenuItem("关闭");
    	JMenuItem save=new JMenuItem("保存");
    	JMenuItem saveas=new JMenuItem("另存为");
    	JMenuItem exit=new JMenuItem("退出");
    	file.add(open);file.add(close);file.add(save);file.add(saveas);file.add(exit);
    	
    	JMenu image=new JMenu("图像(I)");
    	JMenuItem imginfo=new JMenuItem("图像属性");
    	image.add(imginfo);
    	
    	JMenu edit=new JMenu("编辑(E)");    	
    	JMenuItem cancel=new JMenuItem("撤销\t");
    	JMenuItem recover=new JMenuItem("恢复");
    	JMenu editson=new JMenu("变换类型(T)");
    	JMenuItem rota=new JMenuItem("旋转扭曲");
    	JMenuItem wave=new JMenuItem("水波扭曲");
    	JMenu zoom=new JMenu("缩放变换(Z)");
    	JMenuItem zoomprop=new JMenuItem("比例缩放");
    	JMenuItem zoomnonprop=new JMenuItem("非比例缩放");
    	zoom.add(zoomprop);zoom.add(zoomnonprop);
    	JMenuItem horisys=new JMenuItem("竖直对称");
    	JMenuItem vertisys=new JMenuItem("水平对称");
    	JMenuItem leftrota=new JMenuItem("左旋转");
    	JMenuItem rightrota=new JMenuItem("右旋转");
    	JMenuItem haha=new JMenuItem("哈哈镜");
    	editson.add(rota);editson.add(wave);editson.add(haha);editson.add(zoom);
    	editson.add(horisys);editson.add(vertisys);editson.add(leftrota);editson.add(rightrota);
    	edit.add(cancel);edit.add(recover);edit.add(editson);
    	
    	JMenu anim=new JMenu("动画(C)");
    	JMenuItem animrota=new JMenuItem("旋转动画");
    	JMenuItem animwave=new JMenuItem("水波动画");
    	anim.add(animrota);anim.add(animwave);
    	
    	JMenu help=new JMenu("帮助(H)");
    	JMenuItem techinfo=new JMenuItem("使用说明");
    	help.add(techinfo);
    	
    	JMenu about=new JMenu("关于(A)");
    	JMenuItem sftwrinfo=new JMenuItem("产品信息");
    	about.add(sftwrinfo);
    	
    	JMenu window=new JMenu("窗口(W)");
    	JMenuItem winctrl=new JMenuItem("控制窗口");
    	window.add(winctrl);
    	m.add(file);
    	m.add(image);
    	m.add(edit);
    	m.add(window);
    	m.add(anim);
    	m.add(help);
    	m.add(about);
    	
    	file.setForeground(Color.WHITE);
    	image.setForeground(Color.WHITE);
    	edit.setForeground(Color.WHITE);
    	window.setForeground(Color.WHITE);
    	help.setForeground(Color.WHITE);
    	about.setForeground(Color.WHITE);
    	anim.setForeground(Color.WHITE);
    	m.setBackground(new Color(40,40,40));
    	open.setBackground(new Color(40,40,40));
    	open.setForeground(Color.WHITE);
    	close.setBackground(new Color(40,40,40));
    	close.setForeground(Color.WHITE);
    	save.setBackground(new Color(40,40,40));
    	save.setForeground(Color.WHITE);
    	saveas.setBackground(new Color(40,40,40));
    	saveas.setForeground(Color.WHITE);
    	exit.setBackground(new Color(40,40,40));
    	exit.setForeground(Color.WHITE);
    	imginfo.setBackground(new Color(40,40,40));
    	imginfo.setForeground(Color.WHITE);
    	cancel.setBackground(new Color(40,40,40));
    	cancel.setForeground(Color.WHITE);
    	recover.setBackground(new Color(40,40,40));
    	recover.setForeground(Color.WHITE);
    	rota.setBackground(new Color(40,40,40));
    	rota.setForeground(Color.WHITE);
    	wave.setBackground(new Color(40,40,40));
    	wave.setForeground(Color.WHITE);
    	haha.setBackground(new Color(40,40,40));
    	haha.setForeground(Color.WHITE);
    	zoomprop.setBackground(new Color(40,40,40));
    	zoomprop.setForeground(Color.WHITE);
    	zoomnonprop.setBackground(new Color(40,40,40));
    	zoomnonprop.setForeground(Color.WHITE);
    	horisys.setBackground(new Color(40,40,40));
    	horisys.setForeground(Color.WHITE);
    	vertisys.setBackground(new Color(40,40,40));
    	vertisys.setForeground(Color.WHITE);
    	leftrota.setBackground(new Color(40,40,40));
    	leftrota.setForeground(Color.WHITE);
    	rightrota.setBackground(new Color(40,40,40));
    	rightrota.setForeground(Color.WHITE);
    	sftwrinfo.setBackground(new Color(40,40,40));
    	sftwrinfo.setForeground(Color.WHITE);
    	techinfo.setBackground(new Color(40,40,40));
    	techinfo.setForeground(Color.WHITE);
    	winctrl.setBackground(new Color(40,40,40));
    	winctrl.setForeground(Color.WHITE);
    	animrota.setBackground(new Color(40,40,40));
    	animrota.setForeground(Color.WHITE);
    	animwave.setBackground(new Color(40,40,40));
    	animwave.setForeground(Color.WHITE);
    	
    	// setAction makes these items take their text from the Action's name, so the labels given
    	// when the items were created are replaced by the Action names.
    	open.setAction(openaction);
    	save.setAction(saveaction);
    	saveas.setAction(MainJFrame.svasaction);
    	close.setAction(closaction);
    	exit.setAction(exitaction);
    	cancel.setAction(MainJFrame.caclaction);
    	recover.setAction(MainJFrame.rcvraction);  
    	// Transformation items first select the matching combo index, which fires CombAction and
    	// shows the right tab, then open a parameter dialog; NewJFrameS takes 1 for rotation, 2
    	// for proportional zoom and 3 for the rotation GIF.
    	rota.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MainJFrame.comb.setSelectedIndex(0);
				NewJFrameS(1);
			}   		
    	});    
    	animrota.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MainJFrame.comb.setSelectedIndex(0);
				NewJFrameS(3);
			}   		
    	});
    	animwave.addActionListener(new ActionListener(){
    		@Override
    		public void actionPerformed(ActionEvent e) {
    			MainJFrame.comb.setSelectedIndex(1);
    			NewJFrameD(3);
    		}
    		
    	});
    	haha.addActionListener(new ActionListener(){
    		@Override
    		public void actionPerformed(ActionEvent e) {
    			MainJFrame.comb.setSelectedIndex(2);
    			NewJFrameD(4);
    		}
    		
    	});
    	wave.addActionListener(new ActionListener(){
    		@Override
    		public void actionPerformed(ActionEvent e) {
    			MainJFrame.comb.setSelectedIndex(1);
    			NewJFrameD(1);
    		}
    		
    	});
    	// setSelected on the radio button does not fire its ActionListener, so the height label
    	// and field are hidden here directly, as that listener would have done.
    	zoomprop.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MainJFrame.comb.setSelectedIndex(3);
				MainJFrame.radiob.setSelected(true);
				MainJFrame.label6.setVisible(false);
				MainJFrame.textzoomH.setVisible(false);
				NewJFrameS(2);
			}  		
    	});
    	// Non-proportional zoom clears the radio button and uses the two-field dialog (sel 2),
    	// which prefills width and height from the current picture.
    	zoomnonprop.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MainJFrame.comb.setSelectedIndex(3);
				MainJFrame.radiob.setSelected(false);
				NewJFrameD(2);
			}  		
    	});    	
    	// The mirror and quarter-turn entries need no parameters, so these four handlers select
    	// indices 4 to 7 and run convaction at once.
    	horisys.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MainJFrame.comb.setSelectedIndex(4);
				MainJFrame.convaction.actionPerformed(e);
			}
    	});
    	vertisys.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MainJFrame.comb.setSelectedIndex(5);
				MainJFrame.convaction.actionPerformed(e);
			}    		
    	});
    	leftrota.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MainJFrame.comb.setSelectedIndex(6);
				MainJFrame.convaction.actionPerformed(e);
			}    		
    	});
    	rightrota.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				MainJFrame.comb.setSelectedIndex(7);
				MainJFrame.convaction.actionPerformed(e);
			}    		
    	});    	
    	// Toggles the side panel; its preferred size drops to 1×1 while hidden and goes back to
    	// 142×500, the size GetMainJPanel1 and SetSize also use, when it is shown again.
    	winctrl.addActionListener(new ActionListener(){   
    		@Override  
    		public void actionPerformed(ActionEvent e){
    			if(jcontrol.isVisible())
    			{
    				jcontrol.setPreferredSize(new Dimension(1,1));
    				jcontrol.setVisible(false);
    			}
    			else
    			{
    				jcontrol.setPreferredSize(new Dimension(142,500));
    				jcontrol.setVisible(true);
    			} 			
    		}       	    		
    	});
    	imginfo.addActionListener(new ActionListener(){    		
    		@Override
    		public void actionPerformed(ActionEvent e){
    			// Unlike the other image actions, this returns silently when nothing is open, with
    			// no error dialog.
    			if(MainJFrame.availiable==false)return;            // 判断是否有图片
    			JFrame f=new JFrame();
    			f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    			// Places the dialog from the main frame's size alone, not from its screen
    			// position: with the defaults the dialog sits at (450, 250).
    			f.setBounds((lenght-300)/2, (height-200)/2, 300,200);
    			Container c = f.getContentPane();   
    			MainJPanel panel=new MainJPanel();      			
    			JLabel l=new JLabel("名称："+imgtitle);    			
    			JLabel l1=new JLabel("格式："+imgformat);    			
    			// Reports the size of bimg, the edited picture, so after a zoom or quarter turn it
    			// differs from the file on disk.
    			JLabel l2=new JLabel("大小(像素)："+bimg.getWidth()+"*"+bimg.getHeight());      			
    			JLabel l3=new JLabel("路径："+imgabsolupath);               			
    			l.setPreferredSize(new Dimension(f.getWidth()-20,20));
    			l1.setPreferredSize(new Dimension(f.getWidth()-20,20));
    			l2.setPreferredSize(new Dimension(f.getWidth()-20,20));
    			l3.setPreferredSize(new Dimension(f.getWidth()-20,20));
    			l.setForeground(Color.WHITE);
    			l1.setForeground(Color.WHITE);
    			l2.setForeground(Color.WHITE);
    			l3.setForeground(Color.WHITE);    			
    			JButton b=new JButton("确定");
    			b.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						f.dispose();//窗口点击确定，实现关闭窗口(销毁窗口)，
					}				
   			 	});    			 	
    			// Enter on the focused OK button clicks it; the same KeyAdapter is attached to
    			// every dialog button and every side-panel button.
    			b.addKeyListener(new KeyAdapter(){
   				 @Override
   				 public void keyPressed(KeyEvent ke) {
   					 if(ke.getKeyChar()=='\n')
   					 {
   						 b.doClick();
   					 }
   				 }
    			 });    			
    			panel.add(l);panel.add(l1);panel.add(l2);panel.add(l3);panel.add(b);    			
    			c.add(panel);   			
    			f.setVisible(true);    			
    		}    		
    	}); 
    	// Shows fixed usage notes in the same dialog pattern, 600 wide so the longer lines fit.
    	techinfo.addActionListener(new ActionListener(){       		
    		@Override
    		public void actionPerformed(ActionEvent e){
    			JFrame f=new JFrame();
    			f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    			f.setBounds((lenght-600)/2, (height-200)/2, 600,200);
    			Container c = f.getContentPane();   
    			MainJPanel panel=new MainJPanel();   			
    			JLabel l=new JLabel("1.本软件有良好的容错处理，请随意放心操作；");
    			JLabel l1=new JLabel("2.可以通过菜单进行操作，也可通过右侧常用功能键操作；");
    			JLabel l2=new JLabel("3.您也可以通过快捷键操作，对应热键见菜单提示；");
    			JLabel l3=new JLabel("4.本软件支持jpg,bmp,png格式的图像显示、操作与存储。");    			
    			l.setPreferredSize(new Dimension(f.getWidth()-60,20));
    			l1.setPreferredSize(new Dimension(f.getWidth()-60,20));
    			l2.setPreferredSize(new Dimension(f.getWidth()-60,20));
    			l3.setPreferredSize(new Dimension(f.getWidth()-60,20));
    			l.setForeground(Color.WHITE);
    			l1.setForeground(Color.WHITE);
    			l2.setForeground(Color.WHITE);
    			l3.setForeground(Color.WHITE);
    			JButton b=new JButton("确定");
    			b.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						f.dispose();
					}				
   			 	});
    			b.addKeyListener(new KeyAdapter(){
   				 @Override
   				 public void keyPressed(KeyEvent ke) {
   					 if(ke.getKeyChar()=='\n')
   					 {
   						 b.doClick();
   					 }
   				 }
    			 });
    			panel.add(l);panel.add(l1);panel.add(l2);panel.add(l3);panel.add(b);       			
    			c.add(panel);    			
    			f.setVisible(true);    			
    		}    		
    	});
    	// Shows fixed product labels in the same dialog pattern; nothing here depends on the
    	// editor state.
    	sftwrinfo.addActionListener(new ActionListener(){    		
    		@Override
    		public void actionPerformed(ActionEvent e){
    			JFrame f=new JFrame();
    			f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    			f.setBounds((lenght-300)/2, (height-200)/2, 300,200);
    			Container c = f.getContentPane();   
    			MainJPanel panel=new MainJPanel();       			
    			JLabel l=new JLabel("版本："+1.0+"Beta");
    			JLabel l1=new JLabel("类型：图像处理软件");
    			JLabel l3=new JLabel("作者：张三" + "   示例大学自动化系");
    			JLabel l2=new JLabel("时间：2014年 12月");    			
    			l.setPreferredSize(new Dimension(f.getWidth()-60,20));
    			l1.setPreferredSize(new Dimension(f.getWidth()-60,20));
    			l2.setPreferredSize(new Dimension(f.getWidth()-60,20));
    			l3.setPreferredSize(new Dimension(f.getWidth()-60,20));
    			l.setForeground(Color.WHITE);
    			l1.setForeground(Color.WHITE);
    			l2.setForeground(Color.WHITE);
    			l3.setForeground(Color.WHITE);
    			JButton b=new JButton("确定");
    			b.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						f.dispose();
					}				
   			 	});
    			b.addKeyListener(new KeyAdapter(){
   				 @Override
   				 public void keyPressed(KeyEvent ke) {
   					 if(ke.getKeyChar()=='\n')
   					 {
   						 b.doClick();
   					 }
   				 }
    			 });
    			panel.add(l);panel.add(l1);panel.add(l2);panel.add(l3);panel.add(b);       			
    			c.add(panel);    			
    			f.setVisible(true);    			
    		}    		
    	});
    	
    	// Menu mnemonics open a top-level menu with Alt plus the letter; the item mnemonics below
    	// act only inside an already open menu.
    	window.setMnemonic(KeyEvent.VK_W);  
    	file.setMnemonic(KeyEvent.VK_F);
    	edit.setMnemonic(KeyEvent.VK_E);
    	image.setMnemonic(KeyEvent.VK_I);
    	help.setMnemonic(KeyEvent.VK_H);
    	about.setMnemonic(KeyEvent.VK_A);
    	editson.setMnemonic(KeyEvent.VK_T);
    	zoom.setMnemonic(KeyEvent.VK_Z);
    	anim.setMnemonic(KeyEvent.VK_C);
    	
    	open.setMnemonic(KeyEvent.VK_O);
    	close.setMnemonic(KeyEvent.VK_W);
    	save.setMnemonic(KeyEvent.VK_S);
    	
    	cancel.setMnemonic(KeyEvent.VK_Z);
    	recover.setMnemonic(KeyEvent.VK_Y);
    	imginfo.setMnemonic(KeyEvent.VK_P);
    	winctrl.setMnemonic(KeyEvent.VK_C);
    	techinfo.setMnemonic(KeyEvent.VK_U);
    	sftwrinfo.setMnemonic(KeyEvent.VK_I);
    	rota.setMnemonic(KeyEvent.VK_A);
    	wave.setMnemonic(KeyEvent.VK_E);
    	zoomprop.setMnemonic(KeyEvent.VK_M);
    	zoomnonprop.setMnemonic(KeyEvent.VK_N);
    	vertisys.setMnemonic(KeyEvent.VK_V);
    	horisys.setMnemonic(KeyEvent.VK_H);
    	leftrota.setMnemonic(KeyEvent.VK_L);
    	rightrota.setMnemonic(KeyEvent.VK_R);
    	animrota.setMnemonic(KeyEvent.VK_T);
    	animwave.setMnemonic(KeyEvent.VK_B);
    	haha.setMnemonic(KeyEvent.VK_Q);
    	
    	// The false argument binds each shortcut to key press rather than release; Ctrl plus the
    	// letter fires an item without opening its menu, and save-as and exit have none.
    	haha.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK, false));
    	animwave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK, false));
    	animrota.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK, false));
    	rota.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK, false));
    	wave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK, false));
    	zoomprop.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK, false));
    	zoomnonprop.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK, false));
    	vertisys.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK, false));
    	horisys.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK, false));
    	leftrota.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK, false));
    	rightrota.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK, false));
    	techinfo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK, false));
    	sftwrinfo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.CTRL_MASK, false));
    	winctrl.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, false));
    	imginfo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK, false));
    	open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK, false));
    	cancel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK, false));
    	recover.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK, false));
    	close.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK, false));
    	save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK, false));
    	return m;     	
    }
    
    /**
     * Single-field parameter dialog: sel 2 asks for a zoom width, any other value for a rotation
     * angle, and sel 3 ends in the rotation GIF instead of a conversion.
     */
    public  void NewJFrameS(int sel){
		final JFrame f=new JFrame();
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.setBounds((lenght-200)/2, (height-150)/2, 200,150);
		// For zoom the field starts at the current width, read from bimg, which is the placeholder
		// picture when nothing is open; for the angle it starts at 45.
		final JTextField t=new JTextField(sel!=2?"45":bimg.getWidth()+"");   
		final JButton b=new JButton("确定");
		b.addKeyListener(new KeyAdapter(){
			 @Override
			 public void keyPressed(KeyEvent ke) {
				 if(ke.getKeyChar()=='\n')
				 {
					 b.doClick();
				 }
			 }
		 });
		Container c = f.getContentPane();   
		MainJPanel panel=new MainJPanel();        			
		JLabel l=new JLabel(sel!=2?"旋转角度":"缩放宽度");
		l.setForeground(Color.WHITE);
		GridBagConstraints gc = new GridBagConstraints(0,0,1,1,1.0,1.0
			     , GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);
		
		panel.add(l,gc); 
		gc = new GridBagConstraints(0,2,1,1,1.0,1.0
			     , GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);
		t.setPreferredSize(new Dimension(100,30));
		panel.add(t,gc); 
		gc = new GridBagConstraints(2,4,1,1,1.0,1.0
			     , GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);
		b.setPreferredSize(new Dimension(80,30));
		panel.add(b,gc);        				
		c.add(panel);   			
		f.setVisible(true);  
		// Added after the dialog is shown; on click it copies the dialog text into textrota or
		// textzoomW, so the action parses the shared panel field and reports any parse error
		// itself.
		b.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if(sel!=2)
					MainJFrame.textrota.setText(t.getText());	
				else MainJFrame.textzoomW.setText(t.getText());
				// The dialog closes after the action returns; with sel 3 the action only starts
				// the animation thread, so the dialog goes away before the GIF is written.
				if(sel==3)MainJFrame.animaction.actionPerformed(e);
				else	MainJFrame.convaction.actionPerformed(e);
				f.dispose();//窗口点击确定，实现关闭窗口(销毁窗口)，
			}				
		 }); 				
    }
    /**
     * Two-field parameter dialog: sel 1 is the wave, 2 non-proportional zoom, 3 the wave GIF and 4
     * the distorting mirror, which also gets a type combo.
     */
    public  void NewJFrameD(int sel){           
    	final JFrame f=new JFrame();          	
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);               
		f.setBounds((lenght-200)/2, (height-200)/2, 200,200);       
		// Defaults: sel 4 gives 1 and 1, sel 1 and 3 give 80 and 50 (the same as the wave tab's
		// fields), sel 2 gives the current width and height of bimg.
		final JTextField t=new JTextField(sel!=2?(sel==4?"1":"80"):bimg.getWidth()+"");
		final JTextField t2=new JTextField(sel!=2?(sel==4?"1":"50"):bimg.getHeight()+"");   //JTextField 的实例化；
		final JButton b=new JButton("确定");  
		b.addKeyListener(new KeyAdapter(){
			 @Override
			 public void keyPressed(KeyEvent ke) {
				 if(ke.getKeyChar()=='\n')
				 {
					 b.doClick();
				 }
			 }
		 });
		Container c = f.getContentPane();   
		MainJPanel panel=new MainJPanel();        			
		JLabel l=new JLabel(sel!=2?(sel==4?"宽波动数":"水波高度"):"缩放宽度");
		JLabel l2=new JLabel(sel!=2?(sel==4?"高波动数":"水波宽度"):"缩放高度");
		l.setForeground(Color.WHITE);
		l2.setForeground(Color.WHITE);       		
		GridBagConstraints gc = new GridBagConstraints(0,0,1,1,1.0,1.0
			     , GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);
		String[] items = {"类型1","类型2","类型3","类型4"};   			
		JComboBox cb=new JComboBox<>(items);
		// For sel 4 the type label and combo go in first; l is added once more below, and since
		// adding a component that is already in the panel moves it, l ends up after the combo,
		// just above t.
		if(sel==4)
		{
			JLabel l9=new JLabel("哈哈类型：");
			l9.setForeground(Color.WHITE);
			panel.add(l,gc);  
			panel.add(l9,gc); 
			gc.gridy+=2;
			cb.setPreferredSize(new Dimension(100,30));   				
			panel.add(cb,gc);          				     				
		}
		// gc.gridy advances by 2 after each component, giving each its own row under the
		// constraints.
		panel.add(l,gc);  gc.gridy+=2;       				
		t.setPreferredSize(new Dimension(100,30));      				
		panel.add(t,gc);    gc.gridy+=2;      				
		panel.add(l2,gc); gc.gridy+=2;          				
		t2.setPreferredSize(new Dimension(100,30));      				
		panel.add(t2,gc);   gc.gridy+=2;
		b.setPreferredSize(new Dimension(80,30));      				
		panel.add(b,gc);            				
		c.add(panel);   			
		f.setVisible(true);  
		b.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Copies the fields into the panel fields that ConvAction or the wave threads
				// read: sel 1 and 3 to the wave fields, 2 to the zoom fields, anything else to the
				// mirror fields.
				if(sel==1|sel==3)
				{
					MainJFrame.textwaveH.setText(t.getText());
					MainJFrame.textwaveT.setText(t2.getText());
				}
				else if(sel==2)
				{
					MainJFrame.textzoomW.setText(t.getText());
					MainJFrame.textzoomH.setText(t2.getText());
				}
				else{
					MainJFrame.texthahaW.setText(t.getText());
					MainJFrame.texthahaH.setText(t2.getText());
				}
				// Only the mirror dialog carries a type, and setting it on combh is what the
				// mirror branch of ConvAction reads.
				if(sel==4)MainJFrame.combh.setSelectedItem(cb.getSelectedItem());
				if(sel==3)MainJFrame.animaction.actionPerformed(e);
				else MainJFrame.convaction.actionPerformed(e);
				f.dispose();//窗口点击确定，实现关闭窗口(销毁窗口)，
			}				
		 });
    }
	/**
	 * Builds the four parameter tabs in the order rotation, wave, zoom, mirror; CombAction selects
	 * and enables them by these indices 0 to 3.
	 */
	public  JTabbedPane GetMYTabbedPane()  //将各参数面板封装成选项卡；
   	{
   		JTabbedPane tabp=new JTabbedPane(JTabbedPane.TOP);
   		MainJPanel p1=new MainJPanel();
   		JLabel label2=new JLabel("旋转角度：");//文本标签          		
   		label2.setForeground(Color.WHITE);      		
   		p1.add(label2); 
   		p1.add(textrota);
   		// The tab's controls stack vertically, here and in the other three tabs.
   		p1.setLayout(new BoxLayout(p1,BoxLayout.Y_AXIS));   			
   		MainJPanel p2=new MainJPanel();
   		JLabel label3=new JLabel("水波高度：");  
   		label3.setForeground(Color.WHITE);  
   		label4=new JLabel("水波宽度：");
   		label4.setForeground(Color.WHITE);          //文本标签标签；
   		// Defaults 80 and 50; ConvAction and the wave threads parse these and replace their own
   		// built-in fallbacks with the result.
   		textwaveH=new JTextField("80");
   		textwaveT=new JTextField("50");
   		p2.add(label3);
   		p2.add(textwaveH);
   		p2.add(label4);
   		p2.add(textwaveT);
   		p2.setLayout(new BoxLayout(p2,BoxLayout.Y_AXIS));
   			
   		MainJPanel p3=new MainJPanel();
   		JLabel label5=new JLabel("缩放宽度：");
   		label5.setForeground(Color.WHITE); 
   		label6=new JLabel("缩放高度：");
   		label6.setForeground(Color.WHITE);     /* 文本标签；*/
   		// Empty until an open fills them with the picture's width and height.
   		textzoomW=new JTextField();
   		textzoomH=new JTextField();    
   		radiob=new JRadioButton("成比例");
   		radiob.setBackground(new Color(40,40,40));
   		radiob.setForeground(Color.WHITE);
   		// In proportional mode the height field is hidden, because ConvAction ignores it and
   		// derives the height from the width.
   		radiob.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				if(MainJFrame.radiob.isSelected())
				{
					MainJFrame.label6.setVisible(false);
					MainJFrame.textzoomH.setVisible(false);
				}
				else
				{
					MainJFrame.label6.setVisible(true);
					MainJFrame.textzoomH.setVisible(true);
				}
			}
   			
   		});
   		p3.add(label5);
   		p3.add(textzoomW);
   		p3.add(label6);
   		p3.add(textzoomH);
   		p3.add(radiob);
   		p3.setLayout(new BoxLayout(p3,BoxLayout.Y_AXIS));

   		MainJPanel p4=new MainJPanel();
   		String[] items = {"类型1","类型2","类型3","类型4"};
   		combh=new JComboBox<>(items);
   		label7=new JLabel("宽波动数：");
   		label7.setForeground(Color.WHITE); 
   		label8=new JLabel("高波动数：");
   		label8.setForeground(Color.WHITE); 
   		JLabel label9=new JLabel("哈哈镜类型：");
   		label9.setForeground(Color.WHITE); 
   		texthahaW=new JTextField("1");
   		texthahaH=new JTextField("1");
   		p4.add(label9);
   		p4.add(combh);
   		p4.add(label7);
   		p4.add(texthahaW);
   		p4.add(label8);
   		p4.add(texthahaH);
   		p4.setLayout(new BoxLayout(p4,BoxLayout.Y_AXIS));
   		
  
   		tabp.add(p1,"旋转");  
   		tabp.add(p2,"水波");  
   		tabp.add(p3,"缩放");
   		tabp.add(p4,"哈哈");
   		// Only tab 0 is enabled at start, matching the combo's first entry, and the fields that
   		// belong to other transforms start hidden.
   		tabp.setEnabledAt(1, false);
   		tabp.setEnabledAt(2, false);
   		tabp.setEnabledAt(3, false);
   		label4.setVisible(false);
   		textwaveT.setVisible(false);
   		label6.setVisible(false);
   		textzoomH.setVisible(false);
   		radiob.setVisible(false);
   		label7.setVisible(false);
   		label8.setVisible(false);
   		texthahaW.setVisible(false);
		texthahaH.setVisible(false);
   		return tabp;
   	}
	/**
	 * Lays out the preview (jimg inside scroll) next to the side control panel, and hooks the
	 * click ripple onto the preview.
	 */
	public MainJPanel GetMainJPanel1()
	{
		MainJPanel p=new MainJPanel();       			//将图片面板与控制面板添加到容器中；
		// The preview gets weightx 1.0 and the control panel 0.0 in these constraints.
		GridBagConstraints gc = new GridBagConstraints(0,0,120,1,1.0,1.0
		     , GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);      	
		jimg=GetMyJPanel2();
		scroll=new JScrollPane(jimg);
		p.add(scroll,gc); 	
		// A click starts a ripple only when none is running: availiClick is cleared here before
		// the thread starts and the thread sets it back, including when nothing is open.
		jimg.addMouseListener(new MouseListener(){  			//重写图片面板鼠标方法、将图片点击添加事件；
			@Override
			public void mouseClicked(MouseEvent e) {
				if(availiClick)
				{
					availiClick=false;
					// Passes the click's panel coordinates; the thread scales them to image pixels
					// with the ratio of image width to panel width.
					Thread th=new Thread(new AnimWaveDownThread(e.getX(),e.getY()));          			
					th.start();    				
				}
			}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseReleased(MouseEvent e) {}    			
   		});
		gc = new GridBagConstraints(120,0,120,1,0.0,1.0
			     , GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);
		jcontrol=GetMyJPanel3();
		p.add(jcontrol,gc);      		
		// The same 142×500 that SetSize and the window menu's toggle restore.
		jcontrol.setPreferredSize(new Dimension(142,500));           	
		return p;
	}
	
	public  MyJPanel GetMyJPanel2()  //图片显示面板；
	{
		return new MyJPanel();
	}

	/**
	 * The side panel: type combo, parameter tabs and five buttons built on the shared Actions, so
	 * their text and behaviour match the menu items.
	 */
	public  MainJPanel GetMyJPanel3()  //将各组件封装成容器；
	{				//控制组件方法，将各事件加载到按钮；
		MainJPanel p=new MainJPanel();
		JLabel label=new JLabel("请选择变换类型：");//文本标签  
		label.setForeground(Color.WHITE);
		JLabel labelp=new JLabel("请选择变换参数：");//文本标签   	                 		
   		labelp.setForeground(Color.WHITE); 
   								//添加到组件
   		p.add(label);	
		p.add(comb);
		p.add(labelp);
		p.add(tabpanel); 
		JButton bopen=new JButton(openaction);  //按钮
		JButton bconv=new JButton(convaction);       		
		JButton bsave=new JButton(svasaction);
		JButton bcacl=new JButton(caclaction);
		JButton brcvr=new JButton(rcvraction);        		
   		bopen.addKeyListener(new KeyAdapter(){
   			 @Override
   			 public void keyPressed(KeyEvent ke) {
   				 if(ke.getKeyChar()=='\n')
   				 {
   					 bopen.doClick();
   				 }
   			 }
   		 });
   		bconv.addKeyListener(new KeyAdapter(){
   			 @Override
   			 public void keyPressed(KeyEvent ke) {
   				 if(ke.getKeyChar()=='\n')
   				 {
   					 bconv.doClick();
   				 }
   			 }
   		 });
   		bsave.addKeyListener(new KeyAdapter(){
   			 @Override
   			 public void keyPressed(KeyEvent ke) {
   				 if(ke.getKeyChar()=='\n')
   				 {
   					 bsave.doClick();
   				 }
   			 }
   		 });
   		bcacl.addKeyListener(new KeyAdapter(){ 
   			 @Override
   			 public void keyPressed(KeyEvent ke) {
   				 if(ke.getKeyChar()=='\n')
   				 {
   					 bcacl.doClick();
   				 }
   			 }
   		 });
   		brcvr.addKeyListener(new KeyAdapter(){
   			 @Override
   			 public void keyPressed(KeyEvent ke) {
   				 if(ke.getKeyChar()=='\n')
   				 {
   					 brcvr.doClick();
   				 }
   			 }
   		 });
   		p.add(bopen); p.add(bconv); p.add(bsave); p.add(bcacl); p.add(brcvr); //加载按钮到容器
		return p;
	}

	/**
	 * Overwrites the opened file with the current picture after a yes/no confirmation.
	 */
	private static final class SaveAction extends AbstractAction {   
		public SaveAction() {   
			super("保存");
		}   
		
		@Override
		public void actionPerformed(ActionEvent e) {   
			if(MainJFrame.availiable!=true)
			{
				JOptionPane.showMessageDialog(null, "请至少先打开一张图片", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The write goes to the opened file's path in that file's own format, whatever format
			// a save-as chose since.
			int Chooser = JOptionPane.showConfirmDialog(null, "将会覆盖原图，是否继续？", "提示:", JOptionPane.YES_NO_OPTION);  
	        if (Chooser != JOptionPane.YES_OPTION)       
	        	return;
	        try {
				// ImageIO.write returns false when no writer fits the format and picture; that
				// case is raised as an IOException so it ends in the same error dialog as a failed
				// write.
				if(!ImageIO.write(bimg, Function.GetFormatThroughPath(imgabsolupath),new File(imgabsolupath)))
					throw new IOException("no writer for this picture");
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(null, "存储图片出错", "Error", JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();
			}
		}
		}
	
	private static final class ClosAction extends AbstractAction {   
		public ClosAction() {   
			super("关闭");
		}   
		@Override
		public void actionPerformed(ActionEvent e) {   
			// Puts the placeholder back and makes bimg its image, so FitSize sizes the preview for
			// it; the stacks are left as they are but stay unreachable because undo and redo check
			// availiable first.
			jimg.DefaultImage();
			bimg = Function.toBufferedImage(jimg.GetImageIcon().getImage());
			MainJFrame.FitSize();
			jmain.updateUI();
			availiable=false;
		} 
	}
	
	/**
	 * Ends the JVM at once, with no prompt about unsaved changes.
	 */
	private static final class ExitAction extends AbstractAction {   
		public ExitAction() {   
			super("退出");
		}   
		@Override
		public void actionPerformed(ActionEvent e) {   
			System.exit(0);
		}
	}
	
	private static final class OpenAction extends AbstractAction {   
		public OpenAction() {   
			super("打开图片");
		}   
		@Override
		public void actionPerformed(ActionEvent e) {   
			JFileChooser chooser=new JFileChooser(); 
			// The filter only narrows what the chooser lists; the user can still type any file
			// name, and one ImageIO cannot decode falls into the error dialog below.
			FileNameExtensionFilter filter=new FileNameExtensionFilter("JPG & BMP & PNG Images","jpg","bmp","png");    
			chooser.setFileFilter(filter); 	
			int  returnVal=chooser.showOpenDialog(null);
			if(returnVal==JFileChooser.APPROVE_OPTION)
			{
				try       				
				{
					// ImageIO.read gives null for a file it cannot decode; that is refused before
					// anything is changed, so the picture already open stays as it was.
					BufferedImage bimgread = ImageIO.read(chooser.getSelectedFile());    //加载图片；
					if(bimgread==null) throw new IOException("cannot decode "+chooser.getSelectedFile());
					// All state is reset only after a successful read: the name counter restarts
					// and both stacks are replaced, so undo and redo history from the previous
					// picture is dropped.
					namecount=1;
					availiable=true;
					stackbimg=new Stack<>();
					stackbimgrcvr=new Stack<>();
					bimg = bimgread;
					imgabsolupath=chooser.getSelectedFile().getPath();
					imgtitle=Function.GetNameThroughPath(chooser.getSelectedFile().getPath());//获取图片名称
					imgformat=Function.GetFormatThroughPath(chooser.getSelectedFile().getPath());
					// \Q and \E quote the extension so the dot is literal, and $ anchors it at the
					// end: with imgformat "jpg", "/a/b/cat.jpg" becomes "/a/b/cat".
					imgpath=chooser.getSelectedFile().getPath().replaceAll("\\Q."+imgformat+"\\E$", "");  
					//图片路径，删除后缀；
					jimg.setImageIcon(bimg); 
					MainJFrame.FitSize();
					// The zoom fields start at the picture's own size, so a zoom with untouched
					// values reproduces that size.
					textzoomW.setText(bimg.getWidth()+"");   
					textzoomH.setText(bimg.getHeight()+"");
					jmain.updateUI();
				}       				catch (IOException e1) {
					JOptionPane.showMessageDialog(null, "读取图片出错", "Error", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}					
			}
		} 
	}
	 		
	/**
	 * Keeps the parameter tabs in step with the combo: the chosen transform's tab is selected and
	 * enabled, the others are disabled, and the extra fields that tab needs are shown.
	 */
	private static final class CombAction extends AbstractAction {   
		public CombAction() {   
			super("下拉框改变");
		}   
		@Override
		public void actionPerformed(ActionEvent e) {   
			// == finds a match because comb holds the very String literals written in Init, and
			// identical literals are the same interned object.
			if(comb.getSelectedItem()=="旋转扭曲") 
			{
				tabpanel.setSelectedIndex(0);
				tabpanel.setEnabledAt(0, true);
   				tabpanel.setEnabledAt(1, false);
   				tabpanel.setEnabledAt(2, false);
   				tabpanel.setEnabledAt(3, false);
   				MainJFrame.label4.setVisible(false);
   		   		MainJFrame.textwaveT.setVisible(false);
   		   		MainJFrame.label6.setVisible(false);
   		   		MainJFrame.textzoomH.setVisible(false);
   		   		MainJFrame.radiob.setVisible(false);
   		   		MainJFrame.label7.setVisible(false);
   		   		MainJFrame.texthahaW.setVisible(false);
   		   		MainJFrame.label8.setVisible(false);
   		   		MainJFrame.texthahaH.setVisible(false);
			} 
			else if(comb.getSelectedItem()=="水波扭曲")    				
			{
				tabpanel.setSelectedIndex(1);
				tabpanel.setEnabledAt(1, true);
   				tabpanel.setEnabledAt(0, false);
   				tabpanel.setEnabledAt(2, false);
   				tabpanel.setEnabledAt(3, false);
   				MainJFrame.label4.setVisible(true);
   		   		MainJFrame.textwaveT.setVisible(true);
   		   		MainJFrame.label6.setVisible(false);
   		   		MainJFrame.textzoomH.setVisible(false);
   		   		MainJFrame.radiob.setVisible(false);
   		   		MainJFrame.label8.setVisible(false);
   		   		MainJFrame.texthahaH.setVisible(false);
			}
			else if(comb.getSelectedItem()=="缩放变换")        			
			{          				
				tabpanel.setSelectedIndex(2);   
				tabpanel.setEnabledAt(3, false);
   				tabpanel.setEnabledAt(2, true);
   				tabpanel.setEnabledAt(1, false);
   				tabpanel.setEnabledAt(0, false);
   				MainJFrame.label4.setVisible(false);
   		   		MainJFrame.textwaveT.setVisible(false);
   		   		MainJFrame.label6.setVisible(true);
   		   		MainJFrame.textzoomH.setVisible(true);
   		   		MainJFrame.radiob.setVisible(true);
   		   		MainJFrame.label8.setVisible(false);
   		   		MainJFrame.texthahaH.setVisible(false);
			} 
			else if(comb.getSelectedItem()=="哈哈镜")        			
			{          				
				tabpanel.setSelectedIndex(3);
				tabpanel.setEnabledAt(3, true);
   				tabpanel.setEnabledAt(2, false);
   				tabpanel.setEnabledAt(1, false);
   				tabpanel.setEnabledAt(0, false);
   				MainJFrame.label7.setVisible(true);
   		   		MainJFrame.texthahaW.setVisible(true);
   		   		MainJFrame.label8.setVisible(true);
   		   		MainJFrame.texthahaH.setVisible(true);
			} 
			else 
			{      				
   				// The mirror and quarter-turn entries take no parameters, so every tab is disabled
   				// and the current tab is left as it was.
   				tabpanel.setEnabledAt(3, false);
   				tabpanel.setEnabledAt(2, false);
   				tabpanel.setEnabledAt(1, false);
   				tabpanel.setEnabledAt(0, false);
			} 			
		} 
	}
	
	/**
	 * Applies the transform selected in comb to bimg and installs the result as the new current
	 * picture.
	 */
	private static final class ConvAction extends AbstractAction {    //转换事件；
		public ConvAction() {   
			super("转换图片");   
		}   
		@Override
		public void actionPerformed(ActionEvent e) {   
			if(MainJFrame.availiable!=true)
			{
				JOptionPane.showMessageDialog(null, "请至少先打开一张图片", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Pushed before any parsing; every validation failure below pops it straight back into
			// bimg, leaving both bimg and the undo stack as they were.
			MainJFrame.stackbimg.push(bimg);     //压入栈，存储操作前的图片；
			
			int h=bimg.getHeight();
			int w=bimg.getWidth();
			// bimg2 stays the source throughout; bimg3 receives the output of the mirror and
			// quarter-turn branches.
			BufferedImage bimg2=bimg;     //声明bimg2,bimg3以保留形成后与形成前的图片；
			BufferedImage bimg3=bimg;
			// Output column i takes source column w-1-i, so with w = 4 column 0 comes from column
			// 3.
			if(comb.getSelectedItem()=="水平对称")
			{
				bimg3=new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);           
				for(int i=0;i<w;i++)
    			{
    				for(int j=0;j<h;j++)
    				{
    					bimg3.setRGB(i,j,bimg2.getRGB(w-1-i,j));
    				}
    			}
				bimg=bimg3;
			}
			else if(comb.getSelectedItem()=="竖直对称")
			{
				// Output row j takes source row h-1-j, which turns the picture upside down.
				bimg3=new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);           
				for(int i=0;i<w;i++)
    			{
    				for(int j=0;j<h;j++)
    				{
    					bimg3.setRGB(i,j,bimg2.getRGB(i,h-1-j));
    				}
    			}
				bimg=bimg3;
			}
			else if(comb.getSelectedItem()=="右旋转")
			{
				// The output is h wide and w high; pixel (i,j) comes from source (j, h-1-i), so
				// the source's bottom-left corner lands at the top-left, which is a clockwise
				// quarter turn.
				bimg3=new BufferedImage(h,w,BufferedImage.TYPE_INT_RGB);           
				for(int i=0;i<h;i++)
    			{
    				for(int j=0;j<w;j++)
    				{
    					bimg3.setRGB(i,j,bimg2.getRGB(j,h-1-i));
    				}
    			}
				bimg=bimg3;
			}
			else if(comb.getSelectedItem()=="左旋转")
			{
				// Pixel (i,j) comes from source (w-1-j, i), so the source's top-right corner lands
				// at the top-left, which is a counter-clockwise quarter turn.
				bimg3=new BufferedImage(h,w,BufferedImage.TYPE_INT_RGB);           
				for(int i=0;i<h;i++)
    			{
    				for(int j=0;j<w;j++)
    				{
    					bimg3.setRGB(i,j,bimg2.getRGB(w-1-j,i));
    				}
    			}
				bimg=bimg3;
			}
			else if(comb.getSelectedItem()=="旋转扭曲") 
			{
				// The effect covers a disc whose diameter is the shorter side, centred on the
				// picture; a 400×300 picture gets diameter 300 around (200,150).
				int WAVE_RG=w>h?h:w;
				int mw=w/2;int mh=h/2;          				
				double sum=0f;
				try
				{
					// Multiplies by 2π/180, so the default 45 gives π/2 and 90 gives π.
					sum=2*Math.PI*Double.valueOf(textrota.getText())/180;
				}
				catch (java.lang.NumberFormatException e1)
				{
					JOptionPane.showMessageDialog(null, "旋转角度必须为实数", "Error", JOptionPane.ERROR_MESSAGE);
					bimg=stackbimg.pop();
					return;
				}
				// Rotation takes the magnitude and the direction separately, so a negative angle
				// twists the other way.
				bimg=Rotation(bimg2,w,h,WAVE_RG,Math.abs(sum),mw,mh,sum>0?1:-1);
			}
			else if(comb.getSelectedItem()=="水波扭曲")        			
			{     
				int WAVE_RG=w>h?h:w;
				int mw=w/2;int mh=h/2;
				double WAVE_H=50f;
				double WAVE_T=80f;
				try
				{
					WAVE_H=Double.valueOf(textwaveH.getText());
					WAVE_T=Double.valueOf(textwaveT.getText());
				}
				catch (NumberFormatException e1)
				{
					JOptionPane.showMessageDialog(null, "参数必须为正实数", "Error", JOptionPane.ERROR_MESSAGE);
					bimg=stackbimg.pop();
					return;
				}
				// Negative values are refused while zero is accepted; the static wave uses phase
				// 0.
				if(WAVE_H<0||WAVE_T<0)
				{
					JOptionPane.showMessageDialog(null, "参数必须为正实数", "Error", JOptionPane.ERROR_MESSAGE); 
					bimg=stackbimg.pop();         					
					return;
				}
			  	bimg=Wave(bimg2,w,h,WAVE_RG,WAVE_H,WAVE_T,mw,mh,0);
			}
			else if(comb.getSelectedItem()=="缩放变换")        			
			{    				
				int nw=0;int nh=0;  
				try
				{
					nw=Integer.valueOf(textzoomW.getText());
					nh=Integer.valueOf(textzoomH.getText());
				}    				catch (NumberFormatException e1)
				{
					JOptionPane.showMessageDialog(null, "参数必须为正实数", "Error", JOptionPane.ERROR_MESSAGE);
					bimg=stackbimg.pop();
					return;
				}
				// Proportional mode ignores the height field and sets nh = nw*h/w in integer
				// arithmetic. An 800×600 image at width 400 gets 300; at width 333 it gets 249.
				// A width that makes nh 0 is refused below, as is a size of 0.
				if(MainJFrame.radiob.isSelected()==true)nh=nw*bimg2.getHeight()/bimg2.getWidth();
				if(nw<=0||nh<=0)
				{
					JOptionPane.showMessageDialog(null, "参数必须为正实数", "Error", JOptionPane.ERROR_MESSAGE);
					bimg=stackbimg.pop();         					
					return;
				}
				// Built at the new size and filled pixel by pixel from bimg2, which still holds
				// the picture from before the zoom.
				bimg=new BufferedImage(nw,nh,BufferedImage.TYPE_INT_RGB);
				
				for(int i=0;i<nw;i++)
    			{
    				for(int j=0;j<nh;j++)
    				{    
    					bimg.setRGB(i,j,Zoom(bimg2,i,j,w,h,nw,nh,0,0));
    				}
    			}
			}
			else if(comb.getSelectedItem()=="哈哈镜")        			
			{             				
				// height is the band thickness, h/5 rows in the first pass; temp and temp2 split
				// each source column into the rows that feed the top band, the middle and the
				// bottom band.
				int temp=0;
				double wave_h=0.3125;
				int height=h/5;
				int m_width_haha=1;
				int m_height_haha=1;
				try
				{
					m_width_haha=Integer.valueOf(texthahaW.getText());
					m_height_haha=Integer.valueOf(texthahaH.getText());
				}
				catch (NumberFormatException e1)
				{
					JOptionPane.showMessageDialog(null, "参数必须为非负整数", "Error", JOptionPane.ERROR_MESSAGE);
					bimg=stackbimg.pop();
					return;
				}
				if(m_width_haha<0||m_height_haha<0)
				{
					JOptionPane.showMessageDialog(null,"参数必须为非负整数", "Error", JOptionPane.ERROR_MESSAGE);
					bimg=stackbimg.pop();         					
					return;
				}
				// At least one of the two counts must be positive; a zero count skips its pass,
				// and a positive count is the number of half-periods of the sine or cosine across
				// that side.
				if(m_width_haha==0&&m_height_haha==0)
				{
					JOptionPane.showMessageDialog(null, "两参数不能同时为0", "Error", JOptionPane.ERROR_MESSAGE);
					bimg=stackbimg.pop();         					
					return;
				}
				// Horizontal pass: for each column, output rows [0,height) show source rows
				// [0,temp), rows after h-height show source rows [temp2,h), and the middle shows
				// source rows [temp,temp2), so changing temp stretches or squeezes the top and
				// bottom of each column.
				if(m_width_haha!=0)
				{
					bimg3=new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);           
					for(int i=0;i<w;i++)
	    			{
	    				// Types 1 and 2 use sin in this pass and types 3 and 4 use cos; the second
	    				// pass pairs them the other way, so the four types are the four sin/cos
	    				// combinations.
	    				if(combh.getSelectedItem()=="类型1"||combh.getSelectedItem()=="类型2")
	    				{
	    					temp=(int) (h*Math.abs(Math.sin(i*m_width_haha*Math.PI/w))*wave_h+3);
	    				}
	    				else if(combh.getSelectedItem()=="类型3"||combh.getSelectedItem()=="类型4")
	    				{
	    					temp=(int) (h*Math.abs(Math.cos(i*m_width_haha*Math.PI/w))*wave_h+3);
	    				}
	    				// For h = 500, temp runs from (int)(0+3) = 3 where the wave is 0 to
	    				// (int)(500*0.3125+3) = 159 where it is 1, so the 100-row top band shows
	    				// between 3 and 159 source rows.
	    				int temp2=h-temp; 
	    				for(int j=0;j<h;j++)
	    				{               					
	    					if(j<height)        						
	    						bimg3.setRGB(i,j,Zoom(bimg2,i,j,w,temp,w,height,0,0));        						
	    					else if(j>h-height)    
	    						bimg3.setRGB(i,j,Zoom(bimg2,i,j-(h-height),w,temp,w,height,temp2,0));
	    					else    
	    						bimg3.setRGB(i,j,Zoom(bimg2,i,j-height,w,temp2-temp,w,h-2*height,temp,0));          						
		    			}
	    			}         				
					// bimg2 is moved to the first pass's result so that a second pass, when it
					// runs, distorts the already distorted picture.
					bimg=bimg3;
					bimg2=bimg3;
				}
				if(m_height_haha!=0)
				{
					bimg3=new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
					// Reused as the band width for the vertical pass, w/5 columns, with the same
					// split applied along each row.
					height=w/5;
					for(int j=0;j<h;j++)
					{   
						if(combh.getSelectedItem()=="类型1"||combh.getSelectedItem()=="类型3")
						{
							temp=(int) (w*Math.abs(Math.cos(j*m_height_haha*Math.PI/h))*wave_h+3);
						}
						else if(combh.getSelectedItem()=="类型2"||combh.getSelectedItem()=="类型4")
						{
							temp=(int) (w*Math.abs(Math.sin(j*m_height_haha*Math.PI/h))*wave_h+3);
						}
						int temp2=w-temp;
		    			for(int i=0;i<w;i++)
		    			{               					
		    				if(i<height)        						
		    					bimg3.setRGB(i,j,Zoom(bimg2,i,j,temp,h,height,h,0,0));
		    				else if(i>w-height)
		    					bimg3.setRGB(i,j,Zoom(bimg2,i-(w-height),j,temp,h,height,h,0,temp2));
		    				else 
		    					bimg3.setRGB(i,j,Zoom(bimg2,i-height,j,temp2-temp,h,w-2*height,h,0,temp));        						
		    			}
		    		}
					bimg=bimg3;
				}    						
			}      		
			// A new edit makes the undone pictures unreachable, so the redo stack is emptied.
			stackbimgrcvr.clear();     //新的操作后不能再恢复被撤销的图片；
			jimg.setImageIcon(bimg); 
			// Needed because a zoom or quarter turn can change the picture's size.
			MainJFrame.FitSize();
			jmain.updateUI();
		} 
	}
	/**
	 * Nearest-neighbour lookup of the source pixel for output (i,j) when a w×h region is drawn at
	 * nw×nh, shifted by the two offsets and clamped to bimg2's bounds.
	 */
	private static int Zoom(BufferedImage bimg2, int i, int j, int w, int h, int nw,
			int nh,int offseth,int offsetw) {
		int x,y;
		// Both branches reduce to x = i*(w-1)/(nw-1): enlarging 400 to 800 maps column 799 to 399,
		// shrinking 800 to 400 maps column 399 to 799, and a size of 1 gives an infinite or NaN
		// ratio that the int cast turns into 0.
		if(nw>w)
			x=(int)( i/(1.0*(nw-w)/(w-1)+1));
		else 
			x=(int)(i*(1.0*(w-nw)/(nw-1)+1));
		if(nh>h)
			y=(int)( j/(1.0*(nh-h)/(h-1)+1));
		else
			y=(int)(j*(1.0*(h-nh)/(nh-1)+1));
		// offseth moves y and offsetw moves x, placing the lookup in the right band of the source
		// for the mirror; the clamps then keep the result inside the picture.
		x=x+offsetw;y=y+offseth;
		x=(x<0)?0:(x>bimg2.getWidth()-1)?bimg2.getWidth()-1:x;
		y=(y<0)?0:(y>bimg2.getHeight()-1)?bimg2.getHeight()-1:y;
		return bimg2.getRGB(x,y);
	}

	/**
	 * Radial ripple: each pixel in the disc of diameter WAVE_RG around (mw,mh) samples a source
	 * point at a shifted angle and radius; fai moves the wave's phase so successive frames appear
	 * to move.
	 */
	private static BufferedImage Wave(BufferedImage bimg2, int w, int h, int WAVE_RG,
		double WAVE_H,double WAVE_T, int mw, int mh,double fai) {
		int temp;
		int x,y,x1,y1;
		double sida;
		BufferedImage bimgt=new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
		// The source is drawn first so that pixels outside the disc keep their colours.
		bimgt.getGraphics().drawImage(bimg2,0,0,null);
		for(int i=mw-WAVE_RG/2;i<mw+WAVE_RG/2-1;i++)
		{
			for( int j=mh-WAVE_RG/2;j<mh+WAVE_RG/2-1;j++)
			{
				// Only pixels whose Function.dist value is below the radius are resampled; temp
				// keeps that distance for the formulas below.
				if((temp=Function.dist(i,j,mh,mw))<WAVE_RG/2)
				{
					sida=Math.atan2(j-mh,i-mw);
					// The displacement d = WAVE_H·sin(2π·r/WAVE_T − fai)·cos(π·r/WAVE_RG − fai)
					// turns the angle by atan2(d, r) and makes the radius sqrt(d² + r²); with fai
					// = 0 the centre, r = 0, gets d = 0 and keeps its pixel.
					sida=sida-Math.atan2((WAVE_H*Math.sin((2*Math.PI/WAVE_T)*temp-fai)*Math.cos((Math.PI/WAVE_RG)*temp-fai)),temp);
					temp=(int) Math.sqrt(Math.pow(WAVE_H*Math.sin((2*Math.PI/WAVE_T)*temp-fai)*Math.cos((Math.PI/WAVE_RG)*temp-fai), 2)+temp*temp);        						
					x=(int) (temp*Math.cos(sida));
					y=(int) (temp*Math.sin(sida));
					x=x+mw;y=y+mh;
					x=(x<0)?0:(x>w-1)?w-1:x;
					y=(y<0)?0:(y>h-1)?h-1:y;
					// The write position is clamped as well, because a click near an edge can
					// place part of the square outside the picture.
					x1=i<0?0:i>w-1?w-1:i;
					y1=j<0?0:j>h-1?h-1:j;
					bimgt.setRGB(x1,y1,bimg2.getRGB(x,y));
				}
			}
		}
		return bimgt;
		
	}
	
	/**
	 * Twists the disc around (mw,mh): each pixel samples the source at its own radius and an angle
	 * moved by flage·(sum − 2·sum·r/WAVE_RG), which is the full sum at the centre and falls
	 * linearly to 0 at the rim.
	 */
	private static BufferedImage Rotation(BufferedImage bimg2,int w,int h,int WAVE_RG,double sum,int mw,int mh,int flage){
		int temp;
		int x,y;
		double sida;
		BufferedImage bimgt=new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
		bimgt.getGraphics().drawImage(bimg2,0,0,null);
		for(int i=mw-WAVE_RG/2;i<mw+WAVE_RG/2-1;i++)
		{
			for(int j=mh-WAVE_RG/2;j<mh+WAVE_RG/2-1;j++)
			{
				if((temp=Function.dist(i,j,mh,mw))<WAVE_RG/2)
				{
					x=i-mw;y=j-mh;
					sida=Math.atan2(y,x);
					// With sum = π/2, WAVE_RG = 400 and r = 100, the turn is π/2 − π/4 = π/4; at r
					// = 200 it would be 0, so the rim stays joined to the untouched outside.
					sida=sida-flage*(sum-2*sum*temp/WAVE_RG);
					x=(int)(temp*Math.cos(sida));
					y=(int)(temp*Math.sin(sida));
					bimgt.setRGB(i,j,bimg2.getRGB(x+mw,y+mh));
				}
			}
		}
		return bimgt;
	}

	/**
	 * Sets the preview's preferred size from bimg and the space left in the frame, and gives the
	 * scroll pane 20 pixels more so it can hold its scroll bars.
	 */
	private static void FitSize(){
		int currentwidth=lenght-285;
		int currentheight=height-80;
		int w=bimg.getWidth();
		int h=bimg.getHeight();
		int deta=20;
		// With the default 1200×700 frame the area is 915×620; a picture smaller in both
		// directions keeps its own size.
		if(w<currentwidth&&h<currentheight)
		{
			jimg.setPreferredSize(new Dimension(w,h));//设置中间面板与图片大小适应（可修改）；
			scroll.setPreferredSize(new Dimension(w+deta,h+deta));
		}
		else if(w>currentwidth-1&&h>currentheight-1)
		{
			// The side with the smaller overflow ratio decides the fit: 1000×1240 has 1.09 < 2.0,
			// so the preview becomes 915×1134 in a 935×620 scroll pane; 1830×1240 has equal ratios
			// and becomes 915×620.
			if(1.0*w/currentwidth<1.0*h/currentheight)
			{
				jimg.setPreferredSize(new Dimension(currentwidth,currentwidth*h/w));//设置中间面板与图片大小适应（可修改）；
				scroll.setPreferredSize(new Dimension(currentwidth+deta, currentheight));
			}
			else
			{
				jimg.setPreferredSize(new Dimension(currentheight*w/h,currentheight));//设置中间面板与图片大小适应（可修改）；
				scroll.setPreferredSize(new Dimension(currentwidth, currentheight+deta));
			}
		}
		else
		{
			// Exactly one side fits: the preview keeps its own size and the scroll pane is limited
			// to the area on the other side, so that side scrolls.
			jimg.setPreferredSize(new Dimension(w,h));
			scroll.setPreferredSize(new Dimension((w>currentwidth?currentwidth:w)+deta,(h>currentheight?currentheight:h)+deta));
		}
	}

	/**
	 * Undo: the current picture goes onto the redo stack and the top of the undo stack becomes
	 * current; sizes can differ, hence the refit.
	 */
	private static final class CaclAction extends AbstractAction {   
		public CaclAction() {   
			super(" 撤     销   ");
		}   
		@Override
		public void actionPerformed(ActionEvent e) {   
			if(!availiable) return;
			if(stackbimg.isEmpty()==true||stackbimg.size()==0)
				{
					JOptionPane.showMessageDialog(null, "已经是第一步", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			// Pushing before popping keeps the two stacks and bimg together holding every picture,
			// so a redo right after returns exactly this one.
			stackbimgrcvr.push(bimg);
			bimg=stackbimg.pop();  
			jimg.setImageIcon(bimg); 
			MainJFrame.FitSize();
			jmain.updateUI();
		}   
	}
	
	/**
	 * Redo, the mirror of undo: the current picture goes back onto the undo stack and the top of
	 * the redo stack becomes current.
	 */
	private static final class RcvrAction extends AbstractAction {   
		public RcvrAction() {   
			super(" 恢     复   ");
		}   
		@Override
		public void actionPerformed(ActionEvent e) {  
			if(!availiable) return;
			if(stackbimgrcvr.isEmpty()==true||stackbimgrcvr.size()==0)
				{
					JOptionPane.showMessageDialog(null, "已经是最后一步", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			stackbimg.push(bimg);
			bimg=stackbimgrcvr.pop();  
			jimg.setImageIcon(bimg); 
			MainJFrame.FitSize();
			jmain.updateUI();
		}   
	}
	/**
	 * Starts a GIF-producing animation thread for the current combo selection, one at a time.
	 */
	private static final class AnimAction extends AbstractAction {   
		public AnimAction() {   
			super(" 动     画   ");
		}   
		@Override
		public void actionPerformed(ActionEvent e) {  
			if(!availiable)
			{
				JOptionPane.showMessageDialog(null, "请至少先打开一张图片", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(!availianim)
			{
				JOptionPane.showMessageDialog(null, "正在演示一个动画，请稍后", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			availianim=false;
			// Pushed so the thread can pop it back on cancel or failure; on success it stays
			// there, so an undo returns to the picture from before the animation.
			stackbimg.push(bimg);   
			Thread th=null;
			// Only indices 0 (rotation) and 1 (wave) have an animation.
			if(comb.getSelectedIndex()==0)
				th=new Thread(new AnimRotaThread());
			else if(comb.getSelectedIndex()==1)
				th=new Thread(new AnimWaveThread());			
			th.start();
		}   
	}
	/**
	 * Renders the twist at growing angles into a GIF, showing each frame in the preview as it
	 * goes.
	 */
	private static class AnimRotaThread implements Runnable  //动画旋转线程；
	{
		public AnimRotaThread(){}
		@Override
		public void run()
		{
			BufferedImage bimg2=bimg;
			int w=bimg.getWidth();int h=bimg.getHeight();
			int WAVE_RG=w>h?h:w;int mw=w/2;int mh=h/2;
			// Each frame adds π/36; the default 45 becomes π/2, giving |sum|/step = 18, so frames
			// 1 to 17 are drawn.
			double step=Math.PI/36;         			
			double sum=0f;
			try
			{
				sum=2*Math.PI*Double.valueOf(textrota.getText())/180;
			}
			catch (java.lang.NumberFormatException e1)
			{
				JOptionPane.showMessageDialog(null, "旋转角度必须为实数", "Error", JOptionPane.ERROR_MESSAGE);
				bimg=stackbimg.pop();
				availianim=true;
				return;
			}
			// Because of the doubled conversion, only an input above 180 passes 2π, which would
			// need more than 72 frames.
			if(Math.abs(sum)>2*Math.PI)
			{
				int Chooser = JOptionPane.showConfirmDialog(null, "旋转角度较大，耗时较长是否继续？", "提示:", JOptionPane.YES_NO_OPTION);  
		        if (Chooser != JOptionPane.YES_OPTION)
				{
		        	bimg=stackbimg.pop();
		        	availianim=true;
					return;
				}
			}
			String FilePath = null;
			JFileChooser chooser=new JFileChooser(); 
			FileNameExtensionFilter filter=new FileNameExtensionFilter("GIF Images","gif");    
			chooser.setFileFilter(filter);
			// The proposed name ends in _Rota_ plus the counter; ".gif" is appended to whatever
			// path is chosen, so a typed name already ending in ".gif" gets a second one.
			chooser.setSelectedFile(new File(imgpath+"_Rota_"+(namecount++)));
			int returnVal=chooser.showSaveDialog(null);
			if(returnVal==JFileChooser.APPROVE_OPTION)
			{
				try{
					FilePath = chooser.getSelectedFile().getAbsolutePath()+".gif";
				}
				catch (Exception e1){
					JOptionPane.showMessageDialog(null, "路径错误", "Error", JOptionPane.ERROR_MESSAGE);
					availianim=true;
					return;
				}
			}
			else
			{
				bimg=stackbimg.pop();
				availianim=true;
				return;
			}
			try{         			
				   AnimatedGifEncoder e=new AnimatedGifEncoder();
				   // 0 asks the encoder to loop the animation endlessly.
				   e.setRepeat(0);
				   // start and finish report failure through their boolean result; turning that
				   // into an exception sends it to the catch, which restores the original picture.
				   if(!e.start(FilePath)) throw new IOException("cannot write "+FilePath);
				   for(int i=1;i<Math.abs(sum)/step;i++)
				   {
					   // Every frame is computed from the untouched bimg2 with angle i·step, not
					   // from the previous frame, so errors do not build up from frame to frame.
					   bimg=Rotation(bimg2,w,h,WAVE_RG,i*step,mw,mh,sum>0?1:-1);
					   // The last frame, 17 in the 45 example, stays for 1000 ms and the others
					   // for 100 ms, so the loop pauses at full twist.
					   if(i==(int)(Math.abs(sum)/step-1))e.setDelay(1000);
					   else e.setDelay(100);
					   e.addFrame(bimg);
					   jimg.setImageIcon(bimg); 
					   jmain.updateUI();
				   }
				   if(!e.finish()) throw new IOException("cannot write "+FilePath);
				   availianim=true;
				   JOptionPane.showMessageDialog(null, "动图已保存", "Message", JOptionPane.INFORMATION_MESSAGE);
			} catch(Exception e2){
				 System.out.println("jpgToGif Failed:");
				 e2.printStackTrace();
				 JOptionPane.showMessageDialog(null, "存储动图出错", "Error", JOptionPane.ERROR_MESSAGE);
				 // Restores the picture pushed by AnimAction and shows it again, since the preview
				 // may be showing a half-finished frame.
				 bimg=stackbimg.pop();
				 jimg.setImageIcon(bimg);
				 availianim=true;
			}             		
			return;				
		}         		
	}
		
	/**
	 * Renders a ripple that grows from the centre into a GIF, using the wave parameters from the
	 * panel.
	 */
	private static class AnimWaveThread implements Runnable
	{
		public AnimWaveThread(){}
		@Override
		public void run(){
			BufferedImage bimg2=bimg;
			int w=bimg.getWidth(); 
			int h=bimg.getHeight();
			int WAVE_RG=w>h?h:w;
			int mw=w/2;int mh=h/2;
			// Frames come in steps of 10 pixels of diameter: a 400×300 picture gives WAVE_RG = 300
			// and frames 1 to 29.
			int step=10;
			double WAVE_H=50f;
			double WAVE_T=80f;
			try
			{
				WAVE_H=Double.valueOf(textwaveH.getText());
				WAVE_T=Double.valueOf(textwaveT.getText());
			}
			catch (NumberFormatException e1)
			{
				JOptionPane.showMessageDialog(null, "参数必须为正实数", "Error", JOptionPane.ERROR_MESSAGE);
				bimg=stackbimg.pop();
				availianim=true;
				return;
			}
			if(WAVE_H<0||WAVE_T<0)
			{
				JOptionPane.showMessageDialog(null, "参数必须为正实数", "Error", JOptionPane.ERROR_MESSAGE); 
				bimg=stackbimg.pop();         					
				availianim=true;
				return;
			}
			String FilePath = null;
			JFileChooser chooser=new JFileChooser(); 
			FileNameExtensionFilter filter=new FileNameExtensionFilter("GIF Images","gif");    
			chooser.setFileFilter(filter);
			chooser.setSelectedFile(new File(imgpath+"_Wave_"+(namecount++)));
			int returnVal=chooser.showSaveDialog(null);
			if(returnVal==JFileChooser.APPROVE_OPTION)
			{
				try{
					FilePath = chooser.getSelectedFile().getAbsolutePath()+".gif";
				}
				catch (Exception e1){
					JOptionPane.showMessageDialog(null, "路径错误", "Error", JOptionPane.ERROR_MESSAGE);
					availianim=true;
					return;
				}
			}
			else
			{
				bimg=stackbimg.pop();
				availianim=true;
				return;
			}
			try{         			
				   AnimatedGifEncoder e=new AnimatedGifEncoder();
				   e.setRepeat(0);
				   if(!e.start(FilePath)) throw new IOException("cannot write "+FilePath);
				   // The phase advances by one full turn over the run: 2π/30 per frame in the
				   // 400×300 example.
				   double stepT=(2*Math.PI)/(WAVE_RG/step);
				   for(int i=1;i<WAVE_RG/step;i++)
				   {
					   // Frame i uses diameter 10·i and a height scaled by the same fraction,
					   // WAVE_H·i/30 in the example, so the ripple grows in both reach and
					   // strength.
					   bimg=Wave(bimg2,w,h,step*i,WAVE_H*step*i/WAVE_RG,WAVE_T,mw,mh,i*stepT);
					   if(i==(WAVE_RG/step-1))e.setDelay(1000);
					   else e.setDelay(100);
					   e.addFrame(bimg);
					   jimg.setImageIcon(bimg); 
					   jmain.updateUI();
				   }
				   if(!e.finish()) throw new IOException("cannot write "+FilePath);
				   availianim=true;
				   JOptionPane.showMessageDialog(null, "动图已保存在原图片目录下", "Message", JOptionPane.INFORMATION_MESSAGE);
			} catch(Exception e2){
				 System.out.println("jpgToGif Failed:");
				 e2.printStackTrace();
				 JOptionPane.showMessageDialog(null, "存储动图出错", "Error", JOptionPane.ERROR_MESSAGE);
				 bimg=stackbimg.pop();
				 jimg.setImageIcon(bimg);
				 availianim=true;
			}             		
			return;
		}
	}
	/**
	 * Plays a ripple at the clicked point in the preview only; bimg and the stacks are never
	 * changed and nothing is saved.
	 */
	private static class AnimWaveDownThread implements Runnable
	{
		private int  mouseX,mouseY; 
		public	AnimWaveDownThread(int mouseX,int mouseY){
			this.mouseX=mouseX;
			this.mouseY=mouseY;
		}
		@Override
		public void  run(){
			// With nothing open, the click flag is released and nothing is drawn.
			if(availiable==false)
			{
				availiClick=true;
				return;
			}
			BufferedImage bimg2=bimg;
			BufferedImage bimgt=null;
			int bw=bimg.getWidth();int bh=bimg.getHeight();
			int jw=jimg.getWidth();int jh=jimg.getHeight();
			// Twice the distance to the nearest panel edge, converted to image pixels by bw/jw and
			// capped at 300: a click at (100,200) in an 800×600 panel over a 1600-wide picture
			// gives 2·100·2 = 400, capped to 300.
			int WAVE_RG=2*Math.min(jh-mouseY,Math.min(jw-mouseX,Math.min(mouseX,mouseY)))*bw/jw;
			WAVE_RG=(WAVE_RG>300)?300:WAVE_RG;
			// Both coordinates are scaled by the width ratio bw/jw; the click above becomes centre
			// (200,400) in image pixels.
			int mh=mouseY*bw/jw,mw=mouseX*bw/jw;
			int step=10;
			double WAVE_H=50f;     //声明波高，波宽；
			double WAVE_T=80f;
			try
			{
				WAVE_H=Double.valueOf(textwaveH.getText());
				WAVE_T=Double.valueOf(textwaveT.getText());
			}
			catch (NumberFormatException e1)
			{
				JOptionPane.showMessageDialog(null, "参数必须为正实数", "Error", JOptionPane.ERROR_MESSAGE);
				availiClick=true;
				return;
			}
			if(WAVE_H<0||WAVE_T<0)
			{
				JOptionPane.showMessageDialog(null, "参数必须为正实数", "Error", JOptionPane.ERROR_MESSAGE);  
				availiClick=true;
				return;        					
			}
  			// The phase covers half a turn in each of the two loops; the first grows the ring from
  			// 10 to WAVE_RG with rising height, the second keeps the full ring and lowers the
  			// height back towards 0.
  			double stepT=(Math.PI)/(WAVE_RG/step);
  			for(int i=1;i<WAVE_RG/step;i++)
  			{
  				bimgt=Wave(bimg2,bw,bh,step*i,WAVE_H*step*i/WAVE_RG,WAVE_T,mw,mh,i*stepT);
  				jimg.setImageIcon(bimgt); 
  				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}  
  				jmain.updateUI();
  			}
  			for(int i=1;i<WAVE_RG/step;i++)
  			{
  				// The height scales with (WAVE_RG/step − i), so the last frame of this loop is the
  				// faintest.
  				bimgt=Wave(bimg2,bw,bh,WAVE_RG,WAVE_H*step*(WAVE_RG/step-i)/WAVE_RG,WAVE_T,mw,mh,i*stepT);
  				jimg.setImageIcon(bimgt); 
  				try
				{
					Thread.sleep(1);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
  				jmain.updateUI();
  			}
  			// Puts the unchanged picture back in the preview; when WAVE_RG is under 10 neither
  			// loop runs and only this step happens.
  			jimg.setImageIcon(bimg);
			availiClick=true;
			return;
		}
	}
	/**
	 * Writes the current picture to a chosen location without touching imgabsolupath.
	 */
	private static final class SvasAction extends AbstractAction {   
		public SvasAction() {   
			super("另存图片");
		}   
		@Override
		public void actionPerformed(ActionEvent e) {  
			if(MainJFrame.availiable!=true)
			{
				JOptionPane.showMessageDialog(null, "请至少先打开一张图片", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			JFileChooser chooser=new JFileChooser(); 
			FileNameExtensionFilter filter=new FileNameExtensionFilter("JPG & BMP & PNG Images","jpg","bmp","png");    
			chooser.setFileFilter(filter);
			// Proposes the base path plus _N and the current format; the counter advances even if
			// the dialog is cancelled.
			chooser.setSelectedFile(new File(imgpath+"_"+(namecount++)+"."+imgformat));
			int returnVal=chooser.showSaveDialog(null);
			if(returnVal==JFileChooser.APPROVE_OPTION)
			{
				try
				{
					// Set before the write, so the image-info dialog shows the new name even when
					// the write then fails.
					imgtitle=Function.GetNameThroughPath(chooser.getSelectedFile().getPath());//获取图片名称
					String formattmp=Function.GetFormatThroughPath(chooser.getSelectedFile().getPath());//获取图片格式
					// A typed extension other than bmp, jpg or png leaves imgformat as it was, and
					// the file is written under imgtitle plus that format. imgabsolupath is not
					// changed, so Save still targets the opened file in its own format. A picture
					// with alpha has no jpg or bmp writer: write gives false and that is an error.
					if(formattmp!=null &&(formattmp.toLowerCase().equals("bmp")||formattmp.toLowerCase().equals("jpg")||formattmp.toLowerCase().equals("png")))
						imgformat=formattmp;
					if(!ImageIO.write(bimg, imgformat,new File(Function.GetTruePath(chooser.getSelectedFile().getAbsolutePath()),imgtitle+"."+imgformat)))
						throw new IOException("no writer for this picture");
				} catch (IOException e1) {
					JOptionPane.showMessageDialog(null, "存储图片出错", "Error", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
			}
		}   
	}
	
	/**
	 * @param args
	 * @des 声明新的主窗口，并监听确定窗口的大小;
	 */
	public static void main(String[] args) { 
    	// The constructor already shows the frame; the resize listener is attached afterwards.
    	final MainJFrame f=new MainJFrame();    	
    	f.addComponentListener(new ComponentListener(){   
    		//窗口大小改变时重新确定大小，以校对图片大小；            	
    		@Override  
    		public void componentHidden(ComponentEvent e){}  
    		@Override  
    		public void componentMoved(ComponentEvent e){}  
    		@Override  
    		public void componentResized(ComponentEvent e){ 
    			// Each resize copies the frame's new size into the shared statics before SetSize
    			// refits the preview to it.
    			f.SetLenght(f.getWidth());   
    			f.SetHeight(f.getHeight());	
    			f.SetSize();
    		}
    		@Override  
    		public void componentShown(ComponentEvent e){}  
    	});  
	}
}
