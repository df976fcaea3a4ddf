/*
 * Plays two scripted sprite sequences cut from one horizontal strip of 24x25 frames: animate runs
 * an opening sequence after reset, and playScene runs a second sequence after restart. Both are
 * state machines that advance once per call, so the caller invokes them on each paint. Per-state
 * countdowns in frameTimer decide when frames advance or objects move, and offsetX/offsetY hold a
 * moving object's position relative to baseX/baseY. reset or restart must run first to set state,
 * frames and timers; both, like some state changes, ask the shared gameCanvas to load a menu
 * image. drawClipped and drawFrame are the two draw paths, and nextFrame steps through the frames
 * table.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite extends Object
{
	/**
	 * Owner canvas; reset, restart and several state changes call loadMenuImage on it, and animate
	 * reads its center, so it must be set before those calls.
	 */
	GameCanvas gameCanvas;
	/**
	 * Strip of frames, each 24 pixels wide and 25 high; it stays null if loading fails, because
	 * the IOException is ignored.
	 */
	Image sheet;
	
	/**
	 * Top-left where the next draw places the frame on screen; each state sets it before drawing.
	 */
	int posX;
	int posY;
	int baseX;
	int baseY;
	
	int state;		// the state this sprite is in
	/**
	 * Counts frame advances down to a state change, for example 10 advances in animate state 0.
	 */
	int stepCount;
	/**
	 * Calls left before the next frame step or move; reloaded to 6, 3 or 2 depending on the
	 * state's speed.
	 */
	int frameTimer;
	int savedFrame;	// is used for storing animation frames
	/**
	 * Position of the moving object relative to baseX/baseY while a state slides it across the
	 * area.
	 */
	int offsetX;
	/**
	 * Step added to savedFrame or offsetX in playScene; its sign flips to reverse the motion.
	 */
	int direction;
	int offsetY;
	
	/**
	 * Maps frameIndex to a column of the sheet; states replace it with short loops such as {6, 7,
	 * 8, 7}.
	 */
	public int[] frames;
	public int frameIndex;

	// Constructor
	public AnimatedSprite(int x, int y)
	{
		// Subtracting 64 makes baseX/baseY the top-left of a 128x128 area centered on the given
		// point.
		baseX = x - 64;					// Set the x-coordinate of the sprite
		baseY = y - 64;					// Set the y-coordinate of the sprite
		
		state = 0;
		
		// load the sprite's spritesheet
		try
		{
			sheet = Image.createImage("/sprites.png");
		}
		catch (IOException e)
		{
		}
		
		// The frame to be shown during the various sprite's states is defined in the 'frames' array		
		frames = new int[25];
		// Identity table, so frameIndex n shows sheet column n until a state swaps in a loop.
		for(int i = 0; i < 25; ++i)
		{
			frames[i] = i;
		}
		
		// start at the first frame of the animation
		frameIndex = 0;    	
	}
	
	/**
	 * Prepares animate: opening state, identity frames, main sprite at (12, 38) in the area, a
	 * 6-call frame delay and 10 frame steps for state 0.
	 */
	public final void reset()
	{
		state = 0;
		frames = new int[25];
		for(int i = 0; i < 25; ++i)
		{
			frames[i] = i;
		}
		gameCanvas.loadMenuImage(1);
		savedFrame = 0;
		posX = baseX + 12;
		posY = baseY + 38;
		frameTimer = 6;
		stepCount = 10;
	}
	
	public final void animate(Graphics g)
	{
		// States 0 to 5 each draw, count down frameTimer and move on when their condition holds;
		// state 6 has no case, so nothing is drawn once the sequence ends.
		switch(state)
		{
    case 0:
			drawClipped(g, gameCanvas.centerX, gameCanvas.centerY);

			frameTimer--;
			if(frameTimer == 0)
			{
				frameTimer = 6;
				
				nextFrame();
				// State 0 loops only columns 0 to 2 because reaching 3 wraps back, so 10 steps at
				// 6 calls each take 60 calls.
				if(frameIndex == 3)
				{
					savedFrame = 0;
					frameIndex = 0;    	
				}
				
				stepCount--;
				if(stepCount == 0)
				{
					++state;
					
					stepCount = 10;
					offsetX = 128;
					offsetY = 5;
				}
			}
			break;

		// Draws the main sprite at its reset position, then borrows posX, posY and frameIndex to
		// draw column 4 at the sliding offset, and restores them so the next call draws the main
		// sprite again.
		case 1:
			drawClipped(g, gameCanvas.centerX, gameCanvas.centerY);
			
			savedFrame = frameIndex;
			posX = baseX + offsetX;
			posY = baseY + offsetY;
			frameIndex = 4;
			drawClipped(g, gameCanvas.centerX, gameCanvas.centerY);
			posX = baseX + 12;
			posY = baseY + 38;
			frameIndex = savedFrame;
			frameTimer--;
			// Moving at timer value 3 splits each 6-call cycle between the slide and the frame
			// step at 0; the slide is 2 pixels per cycle, so 128 to 14 takes 57 cycles, 342 calls.
			if(frameTimer == 3)
			{
				offsetX -= 2;
				if(offsetX <= 14)
				{
					++state;
					
					offsetX = 14;
					offsetY = 63;
					frameTimer = 2;
				}
			}
			
			if(frameTimer == 0)
			{
				frameTimer = 6;
				nextFrame();
				if(frameIndex == 3)
				{
					frameIndex = 0;    	
				}
			}
			break;

		// Draws columns 4 and 5 stacked at x 14, and column 3 rising one pixel every 2 calls from
		// y 63 until it reaches 21, which is 42 steps.
		case 2:
			savedFrame = frameIndex;
			posX = baseX + 14;
			posY = baseY + 5;
			frameIndex = 4;
			drawClipped(g, gameCanvas.centerX, gameCanvas.centerY);
            		
			posX = baseX + 14;
			posY = baseY + 21;
			frameIndex = 5;
			drawClipped(g, gameCanvas.centerX, gameCanvas.centerY);
            		
			posX = baseX + offsetX;
			posY = baseY + offsetY;
			frameIndex = 3;
			drawClipped(g, gameCanvas.centerX, gameCanvas.centerY);
			
			frameTimer--;
			if(frameTimer == 0)
			{
				offsetY--;
				frameTimer = 2;
				
				if(offsetY <= 21)
				{
					offsetX = 14;
					offsetY = 5;
					++state;
					frameIndex = 4;
				}
			}
			break;

		// Column 4 drifts up and right one pixel every 2 calls; from y 5 it passes -24 after 30
		// steps, and then the walk loop starts just left of the area at (-24, 88).
		case 3:
			posX = baseX + offsetX;
			posY = baseY + offsetY;
            		
			drawClipped(g, gameCanvas.centerX, gameCanvas.centerY);
			frameTimer--;
			if(frameTimer == 0)
			{
				offsetY--;
				offsetX++;
				frameTimer = 2;
				
				if(offsetY < -24)
				{
					++state;
					
					offsetX = -24;
					offsetY = 88;
                    			
					frames = new int[] {6, 7, 8, 7};
					frameIndex = 0;
					savedFrame = 0;
					
					gameCanvas.loadMenuImage(2);
				}
			}
			break;

		case 4: 
			posX = baseX + offsetX;
			posY = baseY + offsetY;
            		
			drawClipped(g, gameCanvas.centerX, gameCanvas.centerY);
			frameTimer--;
			if(frameTimer == 0)
			{
				frameTimer = 2;
				nextFrame();
			}
			
			// Movement runs on every call while frames change every 2 calls; from -24 the 45th
			// call reaches 66, which is clamped to 64.
			offsetX += 2;
			if(offsetX > 64)
			{
				offsetX = 64;
					
				frames = new int[] {9, 10, 11, 12};
				frameIndex = 0;
				frameTimer = 3;
				++state;
            }
			break;

		case 5:
			posX = baseX + offsetX;
			posY = baseY + offsetY;
            		
			drawClipped(g, gameCanvas.centerX, gameCanvas.centerY);
			frameTimer--;
			if(frameTimer == 0)
			{
				frameTimer = 3;
				nextFrame();
				// nextFrame wraps to 0 after the fourth entry, so one pass of {9, 10, 11, 12} ends
				// the sequence.
				if(frameIndex == 0)
				
					++state;
			}
		}
	}
	
	/**
	 * Prepares playScene: identity frames, savedFrame starting at column 16 with direction 1, and
	 * the walker entering at the right edge with offsetX 128.
	 */
	public final void restart()
	{
		state = 0;
		frames = new int[25];
		for(int i = 0; i < 25; ++i)
		{
			frames[i] = i;
		}
		gameCanvas.loadMenuImage(3);
		
		frameIndex = 16;
		offsetX = 128;
		direction = 1;
		offsetY = 5;
		posX = baseX + offsetX;
		posY = baseY + offsetY;
		
		frameTimer = 6;
		stepCount = 10;
		
		savedFrame = 16;
	}
	
	/**
	 * States 0 to 7 of the second sequence; posX, posY and frameIndex are overwritten before each
	 * draw, so several sprites share one set of fields within a call.
	 */
	public final void playScene(Graphics g)
	{
		switch(state)
		{
			case 0:
			{
				posX = baseX + 32;
				posY = baseY + 90;
				frameIndex = 22;
				drawFrame(g);
            		
				posX = baseX + offsetX;
				posY = baseY + 90;
				frameIndex = savedFrame;
				drawFrame(g);
            		
				frameTimer--;
				if(frameTimer == 0)
				{
					frameTimer = 2;
	                // savedFrame ping-pongs 16, 17, 18, 17, 16, flipping direction at each end,
	                // one step every 2 calls.
	                savedFrame += direction;
	                if(savedFrame == 18 || savedFrame == 16)
	                {
                    	direction = -direction;
                	}
            	}
            
				offsetX--;
				// offsetX drops one pixel per call, so going from 128 to 55 takes 73 calls.
				if(offsetX < 56)
				{
					frameTimer = 3;
					frameIndex = 0;
					offsetX = 128;
					direction = -2;
					offsetY = 5;
                
					++state;
					
					stepCount = 45;
					savedFrame = 19;
				}
			}
			break;

			case 1:
            
				posX = baseX + 32;
				posY = baseY + 90;
				frameIndex = 23;
				drawFrame(g);
            		
				posX = baseX + 56;
				posY = baseY + 90;
				frameIndex = 24;
				drawFrame(g);
            		
				// stepCount runs down from 45 and then stays at 0; this case itself never changes
				// state.
				if(stepCount > 0)
				{
					stepCount--;
				}
				posX = baseX + 48;
				posY = baseY + 66;
				frameIndex = savedFrame;
				drawFrame(g);
            
				frameTimer--;
				if(frameTimer == 0)
				{
					frameTimer = 6;
					savedFrame++;
					// Cycles savedFrame through 19, 20, 21, one step every 6 calls.
					if(savedFrame == 22)
					{
						savedFrame = 19;
                	}
            	}
			break;

			case 2:
            
				posX = baseX + 32;
				posY = baseY + 90;
				frameIndex = 23;
				drawFrame(g);
            		
				posX = baseX + 56;
				posY = baseY + 90;
				frameIndex = 24;
				drawFrame(g);
            		
				posX = baseX + 48;
				posY = baseY + 66;
				frameIndex = savedFrame;
				drawFrame(g);
            
				frameTimer--;
				if(frameTimer == 0)
				{
					frameTimer = 6;
					savedFrame++;
					
					if(savedFrame == 22)
					{
						savedFrame = 19;
					}
				}
				break;

			case 3:
				gameCanvas.loadMenuImage(2);
				// Draws with whatever posX, posY and frameIndex the previous call left, then
				// reuses those fields for column 4.
				drawFrame(g);
            	
				posX = baseX + offsetX;
				posY = baseY + offsetY;
				frameIndex = 4;
				drawFrame(g);
            
				frameTimer--;
				if(frameTimer == 0)
				{
					frameTimer = 3;
					// direction is -2 from state 0, so column 4 moves left 2 pixels every 3 calls;
					// past -24 it restarts at -22 moving right and down, and once past 128 the
					// sequence moves on.
					offsetX += direction;
					if(direction > 0)
					{
						offsetY++;
					}
                    
					if(offsetX < -24)
					{
						direction = 2;
						offsetX = -22;
						frameTimer = 2;
					}
                    
					if(offsetX > 128)
					{
						frameTimer = 2;
						++state;
                        
						offsetX = 128;
						frames = new int[] {13, 14, 15, 14};
						frameIndex = 0;
                	}
            	}
			break;

    case 4:
			posX = baseX + offsetX;
			posY = baseY + 88;
			drawFrame(g);
			frameTimer--;
			if(frameTimer == 0)
			{
				frameTimer = 2;
				nextFrame();
			}
        	
			// The walk loop crosses from 128 to past -24 at y 88, one pixel per call, which takes
			// 153 calls.
			offsetX--;
			if(offsetX < -24)
			{
				offsetX = 128;
				frames = new int[] {16, 17, 18, 17};
				frameIndex = 0;
				frameTimer = 3;
				++state;
            }
			break;

		case 5:
            
			posX = baseX + offsetX;
			posY = baseY + 88;
			drawFrame(g);
			frameTimer--;
			if(frameTimer == 0)
			{
				frameTimer = 2;
				nextFrame();
			}
        	
			offsetX--;
			if(offsetX < -24)
			{
				offsetX = 128;
				frames = new int[] {19, 20, 21};
				frameIndex = 0;
				
				// State 6 draws in place at the main sprite position, so the position is set once
				// here.
				posX = baseX + 12;
				posY = baseY + 38;
				stepCount = 10;
				frameTimer = 3;
				++state;
            }
			break;

		case 6:
            
			drawFrame(g);
			frameTimer--;
			if(frameTimer == 0)
			{
				frameTimer = 6;
				nextFrame();
				stepCount--;
				// After 10 steps of 6 calls, state 7 keeps looping the current frames with no end.
				if(stepCount == 0)
				{
					++state;
                    
                    stepCount = 10;
					gameCanvas.loadMenuImage(1);
				}
			}
			break;
			
		case 7:	
			drawFrame(g);
			frameTimer--;
			if(frameTimer == 0)
			{
				frameTimer = 6;
				nextFrame();
			}
			break;
		}
	}
	
	// draws the current frame clipped to the 128x128 area around the given center
	public final void drawClipped(Graphics g, int centerX, int centerY)
	{
		// The clip is the 24x25 frame cut to the 128x128 square; for example, posX 10 pixels left
		// of startX gives x = startX and w = 14.
		int x = posX;
		int y = posY;
		int w = 24;
		int h = 25;
        
		int startX = centerX - 64;
		int endX = centerX + 64;
		int startY = centerY - 64;
		int endY = centerY + 64;
		
		// clipping
		if(x < startX)
		{
			w = 24 - (startX - x);
			x = startX;
		}
		if(y < startY)
		{
			h = 25 - (startY - y);
			y = startY;
		}
		if(x + w > endX)
		{
			w = endX - x;
		}
		if(y + h > endY)
		{
			h = endY - y;
		}
		
		g.setClip(x, y, w, h);
		// Shifting the sheet left by column times 24 puts the chosen frame under the clip; the
		// clip stays set after return.
		g.drawImage(sheet, posX - (frames[frameIndex] * 24), posY, Graphics.TOP|Graphics.LEFT);
		g.setClip(x, y, w, h);
	}
    
	public final void drawFrame(Graphics g)
	{
		// Saves the caller's clip so it can be restored after the frame is drawn; unlike
		// drawClipped, no area limit applies.
		int xclip = g.getClipX();
		int yclip = g.getClipY();
		int wclip = g.getClipWidth();
		int hclip = g.getClipHeight();
		
		g.setClip(posX, posY, 24, 25);
		g.drawImage(sheet, posX - (frames[frameIndex] * 24), posY, Graphics.TOP|Graphics.LEFT);
		g.setClip(xclip, yclip, wclip, hclip);
	}
	
	public final void nextFrame()
	{
		// Wraps to 0 at the end of frames, so a table of length 4 repeats every 4 steps.
		frameIndex++;
		if(frameIndex >= frames.length)
		{
			frameIndex = 0;
		}
	}
}
