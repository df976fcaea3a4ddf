/*
 * Loading display with three modes that paint checks in order: a centered splash image, a centered
 * box image, or a bordered bar whose filled width comes from progress. Callers set showSplash,
 * showBox and progress directly; the constructor computes the bar position and loads the images.
 * start and stop toggle the volatile active flag that idle spins on, so another thread can end the
 * wait, and stop also drops the images.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgressBar
{
	public int totalWidth;
	public int totalHeight;
	public int screenWidth;
	public int screenHeight;
	public int segments;
	public int borderColor;
	public int fillColor;

	private String text = "";

	private int barStep;//总长度除以段数，即每段前进的长度
	private int barX;
	private int barY;
	public int progress = 0;
	public int progressStep = 0;
	private int bgColor = 0xFFFFFF;

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	
	private Image loadingImage;
	private Image boxImage;
	private Image splashImage;

	public boolean showSplash = true;
	public boolean showBox = false;
	
	public volatile boolean active;
	public boolean done;

	public ProgressBar(int width, int height, int segs, int borderclr, int fillclr, String labelstr, int screenW, int screenH)
	{
		totalWidth = width;
		totalHeight = height;
		segments = segs;
		// Zero colors and an empty label fall back to defaults; labelstr must not be null.
		borderColor = (borderclr == 0) ? 0x626466 : borderclr;
		fillColor = (fillclr == 0) ? 0x00AB9D : fillclr;
		text = (labelstr.equals("")) ? "Loading......" : labelstr;
		
		screenWidth = screenW;
		screenHeight = screenH;
		
		computeLayout();
		loadImages();
	}

	public void setText(String txt)
	{
		text = txt;
	}

	private void computeLayout()
	{
		// Integer division: width 100 with 8 segments gives 12; segments must not be 0.
		barStep = totalWidth / segments;
		// Centers the bar horizontally; the vertical position is fixed at 134.
		barX = (screenWidth - totalWidth)/2;
		barY = 134;
	}

	private void loadImages()
	{
		try
		{
			loadingImage = null;
			boxImage = Image.createImage("/box.png");
			splashImage = Image.createImage("/first.png");
		} catch (Exception ex)
		{
		}
	}

	public void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		if(showSplash)
		{
			if(splashImage != null)
				g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			return;
		}
		
		if(showBox)
		{
			g.fillRect(0, 0, screenWidth, screenHeight);
			// Box mode resets progress, so the bar is back at its base width when box mode is
			// turned off.
			progress = 0;
			
			if(boxImage != null)
				g.drawImage(boxImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			return;
		}

		g.fillRect(0, 0, screenWidth, screenHeight);
		
		if(loadingImage != null)
			g.drawImage(loadingImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		
		g.setColor(borderColor);
		// The border sits one pixel outside the bar on each side.
		g.drawRect(barX - 1, barY - 1, totalWidth + 1, totalHeight + 1);

		g.setColor(fillColor);
		g.fillRect(barX, barY, progress + segments, totalHeight);
	}

	public void start()
	{
		active = true;
	}

	public void stop()
	{
		active = false;
		loadingImage = null;
		boxImage = null;
		splashImage = null;
	}

	public void idle()
	{
		// Busy-waits, yielding on each pass, until stop clears active from another thread.
		while (active)
		{
			Thread.yield();
		}
	}
}
