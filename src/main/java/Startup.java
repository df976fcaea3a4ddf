/*
 * MIDlet entry point: the constructor creates the GameCanvas, gives it a static back-reference
 * used for quitting, shows it and starts the game, ignoring any exception. quit stops the game
 * before notifying the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Startup extends MIDlet
{
    private Display		display;
	public GameCanvas	game;
	
	//正常情况下游戏启动时运行的函数
	public Startup()
	{
			try
			{
					game = new GameCanvas();
					GameCanvas.midlet = this;
					display = Display.getDisplay(this);
					display.setCurrent(game);
					game.startGame();
			}
			catch(Exception ex)
			{}		
	}

    public final void startApp()
    {       
    }
    protected final void pauseApp()
    {
    }
	public void quit()
	{
		destroyApp(true);
	}    
    public void destroyApp(boolean unconditional)
    {
      {
          game.stopGame();
			}
			notifyDestroyed();
    }
}
