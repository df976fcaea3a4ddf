/**
 * Plays a short frame sequence on a tick countdown. init picks the frame list by type and resets
 * the counter and the finished flag; each tick either counts down or calls nextFrame, which wraps
 * the index back to 0. Types 0 and 1 set finished when that wrap happens, so they play once, while
 * type 2 keeps cycling.
 */
public final class Animation
{

    public final void init(int type, int x, int y)
    {
        this.type = type;
        // Default delay of 50; in the shown types only type 1 replaces it, with 75.
        frameDelay = 50;
        switch(type)
        {
        case 0:
            frames = new int[] {
                0, 1, 2, 3, 2, 1, 2, 1, 0
            };
            frameIndex = 0;
            break;

        case 1:
            frames = new int[] {
                0, 1, 2, 3
            };
            frameIndex = 0;
            frameDelay = 75;
            break;

        case 2:
            frames = new int[] {
                0, 1, 2, 3, 2, 1, 2, 1, 0
            };
            frameIndex = 0;
            break;
        }
        // With counter at 3, the first frame change comes on the fourth tick.
        counter = 3;
        finished = false;
        posX = x;
        posY = y;
    }

    public final void tick()
    {
        switch(type)
        {
        case 0:
            if(counter > 0)
            {
                counter--;
                return;
            }
            nextFrame();
            // Resetting to 1 makes type 0 advance on every second tick after the first change.
            counter = 1;
            // Index 0 after an advance means the list wrapped; for the nine-frame list this is the
            // ninth advance.
            if(frameIndex == 0)
                finished = true;
            return;

        case 1:
            if(counter > 0)
            {
                counter--;
                return;
            }
            nextFrame();
            // Type 1 waits four ticks per frame, so its four frames take sixteen ticks.
            counter = 3;
            if(frameIndex == 0)
                finished = true;
            break;

        case 2:
            // loops forever: never marks itself finished
            if(counter > 0)
            {
                counter--;
                return;
            }
            nextFrame();
            counter = 1;
            break;
        }
    }

    public final void nextFrame()
    {
        frameIndex++;
        // The wrap to 0 is what tick checks to detect the end of a pass.
        if(frameIndex >= frames.length)
            frameIndex = 0;
    }

    public int posX;
    public int posY;
    public int counter;
    public int frames[];
    public int frameIndex;
    public int type;
    public int frameDelay;
    public boolean finished;
}
