/*
 * Draws and drives the title menu and its three text screens from one state field: paint renders
 * the screen that state selects, and handleKey moves the selection or switches state. The menu
 * wraps the selection through optionCount items and shows icons[selected] as the current item.
 * Activating an item either changes state here or hands control to the shared GameCanvas, which
 * starts play or quits the MIDlet. The score screen reads scoreValues and playerNames, which
 * loadScores refills through ScoreStore each time that screen is opened. init loads all images
 * once from the constructor, and a failed load is silently ignored.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends Object
{
	Random random;
	GameCanvas gameCanvas;

    /**
     * Selects the screen that paint and handleKey work on: SCENE_MENU is the menu list,
     * SCENE_HELP the help pages, SCENE_SCORES the score table and SCENE_ABOUT the about text.
     */
    private int state;
    /**
     * Index of the highlighted menu item; it also picks the icon drawn for that item.
     */
    private int selected;
	/**
	 * Anchor of the selected item's icon: horizontally centered, 40 pixels above the bottom.
	 */
	private int textX;
	private int textY;
    private int width;
    private int height;
	private int pending;
	private int ticks;
	private int frame;
    
	public int optionCount;
    /**
     * Seven images: m0 to m5 are item icons indexed like the ITEM constants, and the last one (b1)
     * is drawn bottom-right on the help, score and about screens.
     */
    Image[] icons;
    Image[] images;
	Image background;

    /**
     * Help page shown in SCENE_HELP, either 0 or 1.
     */
    private int helpPage = 0;

	private ScoreStore scores;
	/**
	 * Sound flags passed to ScoreStore with the tables; element 0 also goes to the sound player
	 * for ITEM_SOUND.
	 */
	private byte soundFlags[] = {1, 1};
	/**
	 * Default table of five entries, shown until loadScores replaces it.
	 */
	private int scoreValues[] = {500, 400, 300, 200, 100};
	private String playerNames[] = {"FAN", "FAN", "FAN", "FAN", "FAN"}; 

    /**
     * Negative device key codes; digit keys arrive as their character codes ('2', '5', '8'), as in
     * MIDP, and are matched alongside these.
     */
    public static final int KEY_LEFT_SOFT = -6;
    public static final int KEY_RIGHT_SOFT = -7;
    public static final int KEY_BACK = -10;
    public static final int KEY_FIRE = -5;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_DOWN = -2;
    public static final int KEY_UP = -1;

    public static final int ITEM_START = 0;
    public static final int ITEM_HELP = 1;
    public static final int ITEM_SCORES = 2;
    private static final int ITEM_ABOUT = 3;
    private static final int ITEM_EXIT = 4;
    public static final int ITEM_SOUND = 5;


    public static final int SCENE_MENU = 0;
    public static final int SCENE_HELP = 1;
    public static final int SCENE_SCORES = 2;
    public static final int SCENE_ABOUT = 3;
    public static final int SCENE_WIN = 4;
    public static final int SCENE_EXTRA = 5;

    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;    
    public static final int MODE_SECOND = 2;    
    public static final int MODE_THIRD = 3;    

    public MenuScreen(int width, int height, GameCanvas gameCanvas)
    {
			//初始化随机数
			this.gameCanvas = gameCanvas;
			random = new java.util.Random();
			random.setSeed(System.currentTimeMillis());

			this.width = width;
			this.height = height;
			init();
    }

    public void onShow()
    {
    }

    public void paint(Graphics g)
    {			
			g.setColor(0xffffff);
			// Clears to white first, and each screen then paints its own background color over it.
			g.fillRect(0, 0, width, height);
			switch(state)
			{
			case SCENE_MENU:
					g.setColor(0xffe152);
					g.fillRect(0, 0, width, height);
					g.drawImage(background, 0, 0, Graphics.TOP|Graphics.LEFT);
					g.drawImage(icons[selected], textX, textY, Graphics.TOP|Graphics.HCENTER);
					break;

			case SCENE_HELP:
					g.setFont(ScreenFonts.plainFont);
					g.setColor(0x216641);
					g.fillRect(0, 0, width, height);
					g.setColor(255, 255, 255);

					// Two fixed pages; the bottom-left label names the page that the left soft key
					// goes to.
					switch (helpPage)
					{
					case 0:
						g.drawString("帮助", width/2, 4, Graphics.TOP|Graphics.HCENTER);
						g.drawString("", 4, 20, 0);
						g.drawString("爱情总是多灾多难，小", 4, 36, 0);
						g.drawString("宝的女友为他设置了重", 4, 52, 0);
						g.drawString("重障碍，只有获得足够", 4, 68, 0);
						g.drawString("礼物才同意情人节的约", 4, 84, 0);
						g.drawString("会。为了在情人节见到", 4, 100, 0);
						g.drawString("自己的爱人，一定要多", 4, 116, 0);
						g.drawString("多收集足够的礼物啊。", 4, 132, 0);
						g.drawString("", 4, 148, 0);
						g.drawString("操作说明：", 4, 164, 0);
						g.drawString("", 4, 180, 0);
					
						g.drawString("下一页", 0, height, Graphics.BOTTOM|Graphics.LEFT);
						break;

					case 1:
						g.drawString("", width/2, 4, Graphics.TOP|Graphics.HCENTER);
						g.drawString("方向按键：导航键左右", 4, 20, 0);
						g.drawString("控制主角的前后移动，", 4, 36, 0);
						g.drawString("上为跳跃。按下导航键", 4, 52, 0);
						g.drawString("为射击。数字键的4、", 4, 68, 0);
						g.drawString("6控制左右移动，数字 ", 4, 84, 0);
						g.drawString("键的2跳跃。数字键的", 4, 100, 0);
						g.drawString("5为射击。左功能键：", 4, 116, 0);
						g.drawString("弹出菜单*音乐开关", 4, 132, 0);
						g.drawString("", 4, 148, 0);
						g.drawString("", 4, 180, 0);
					
						g.drawString("上一页", 0, height, Graphics.BOTTOM|Graphics.LEFT);
						break;
					}
					
					g.drawImage(icons[6], width, height, Graphics.BOTTOM|Graphics.RIGHT);
					break;

			case SCENE_SCORES:
					g.setFont(TextFonts.smallFont);
					g.setColor(0xcf6518);
					g.fillRect(0, 0, width, height);
					g.setColor(255, 255, 255);

					g.drawString("高分榜", width/2, 4, Graphics.TOP|Graphics.HCENTER);

					g.setFont(TextFonts.boldFont);
					g.setColor(0xffff00);
					// Rows are 27 pixels apart starting at y 40; each name is drawn one character
					// per 15-pixel slot, an '@' leaves its slot empty, and the score goes at x
					// 100.
					for(int i = 0; i < playerNames.length; ++i)
					{
						for (int j = 0; j < playerNames[i].length(); ++j)
						{
							if(playerNames[i].charAt(j) != '@')
								g.drawChar(playerNames[i].charAt(j), 40 + j * 15, 40 + 27 * i, Graphics.TOP|Graphics.LEFT);
						}
						
						g.drawString("" + scoreValues[i], 100, 40 + 27 * i, Graphics.TOP|Graphics.LEFT);						
					}

					g.drawImage(icons[6], width, height, Graphics.BOTTOM|Graphics.RIGHT);
					break;

			case SCENE_ABOUT:
					g.setFont(ScreenFonts.plainFont);
					g.setColor(0x232323);
					g.fillRect(0, 0, width, height);
					g.setColor(255, 255, 255);
					g.drawString("关于", width/2, 4, Graphics.TOP|Graphics.HCENTER);
					g.drawString("示例游戏软件工作室", 4, 20, 0);
					g.drawString("（示例城市）", 4, 36, 0);
					g.drawString("客服电话：", 4, 52, 0);
					g.drawString("000－00000000", 4, 68, 0);
					g.drawString("客服信箱：", 4, 84, 0);
					g.drawString("support@studio.example", 4, 100, 0);		
					g.drawString("公司网址：", 4, 116, 0);
					g.drawString("www.studio.example", 4, 132, 0);
					g.drawString("研发小组：", 4, 148, 0);
					g.drawString("示例开发组", 4, 164, 0);	

					g.drawImage(icons[6], width, height, Graphics.BOTTOM|Graphics.RIGHT);
					break;
			}
    }

    public void handleKey(int key)
    {
			switch (state)
			{
			case SCENE_MENU:
					switch (key)
					{
					case KEY_UP:
					case '2':
							// Up wraps from the first item to the last: with optionCount 5, from 0
							// to 4.
							if(selected == 0)
								selected = optionCount - 1;
							else
								--selected;
							break;

					case KEY_DOWN:
					case '8':
							// Down wraps from the last item back to 0.
							if(selected == optionCount - 1)
								selected = 0;
							else
								++selected;
							break;

					case KEY_LEFT_SOFT:
					case KEY_FIRE:
					case '5':
							// The left soft key, fire and '5' all activate the highlighted item.
							switch (selected)
							{
							case ITEM_START:
									// Hands over to the game: sets the canvas state, resets the
									// game, turns its first sound flag on and starts the music.
									gameCanvas.state = GameCanvas.STATE_PLAY_TIME;
					    	gameCanvas.resetGame();
					    	gameCanvas.soundFlags[0] = 1;
					    	gameCanvas.playMusic();
							
									break;

							case ITEM_HELP:
									state = SCENE_HELP;
									break;

							case ITEM_SCORES:
									// Reloads the tables before switching, so the score screen
									// shows current data.
									loadScores();
									state = SCENE_SCORES;
									break;

							case ITEM_ABOUT:
									state = SCENE_ABOUT;
									break;

							case ITEM_EXIT:
									gameCanvas.midlet.quit();
									break;

							// Navigation reaches index 5 only if optionCount is above 5; this case
							// sets it back to 5 and starts the sound player with soundFlags[0].
							case ITEM_SOUND:
									gameCanvas.state = GameCanvas.STATE_PLAY_TIME;
  	
									optionCount = 5;
					   						gameCanvas.soundFlags[0] = 1;
					   						gameCanvas.soundPlayer.play(-1, soundFlags[0]);
									break;
							}
							break;
					}
					break;

			case SCENE_HELP:
					switch (key)
					{
					case KEY_LEFT_SOFT:
							// XOR flips the page between 0 and 1 on each press.
							helpPage ^= 1;
							break;

					case KEY_RIGHT_SOFT:
							// Resets to page 0 so the next visit opens on the first page.
							helpPage = 0;
							state = SCENE_MENU;
							break;
					}	
					break;

			case SCENE_SCORES:
					switch (key)
					{
					case KEY_RIGHT_SOFT:
							state = SCENE_MENU;
							break;
					}	
					break;

			case SCENE_ABOUT:
					switch (key)
					{
					case KEY_RIGHT_SOFT:
							state = SCENE_MENU;
							break;
					}	
					break;
			}
    }

    private void loadScores()
    {
			// Fills the three arrays in place; their sizes set how many rows paint draws.
			scores.loadScores(scoreValues, playerNames, soundFlags);
    }

    /**
     * Runs once from the constructor after width and height are set, because the icon anchor
     * depends on them.
     */
    private void init()
    {
   			//设计选项的个数
    		optionCount = 5;

			state = SCENE_MENU;

    		textX = width/2;
			textY = height - 40;

    		pending = 1;
    		ticks = 1;
    		frame = 0;

			//读入图片数据
			try
			{
					background = Image.createImage("/title.png");
					icons = new Image [ITEM_SOUND + 2];
					// Loads m0 to m5 into the first six slots; the last slot is filled separately.
					for(int i = 0; i < icons.length - 1; ++i)
					{
						icons[i] = Image.createImage("/m" + i + ".png");
					}
					icons[ITEM_SOUND + 1] = Image.createImage("/b1.png");
			}
			catch (Exception ex)
			{
			} 
			
			// Created after the images, so it exists even when an image load throws.
			scores = new ScoreStore();
    }
}
