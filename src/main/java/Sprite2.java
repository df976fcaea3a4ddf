/*
 * Moves a small item that jumps with random speed, falls onto map tiles and bounces lower each
 * time. It turns around at the world edges and, once it stops bouncing, stays still for a timer,
 * blinks, and dies. update applies this motion against TileMap.tiles, and hitsPlayer is a box test
 * that also marks the item dead on a hit.
 */
import java.util.Random;

public final class Sprite2
{
    public final void init(int x, int y, Random r, int type)
    {
        switch(type)
        {
        case 0:
            // variant 0 to 2 picks column 0, 16 or 32 of the 16-pixel sheet.
            variant = Math.abs(r.nextInt()) % 3;
            imageY = 0;
            imageX = variant << 4;
            break;

        case 1:
            imageY = 16;
            imageX = 0;
            variant = 3;
            break;

        case 2:
            imageY = 16;
            imageX = 16;
            variant = 4;
            break;

        case 3:
            imageY = 16;
            imageX = 32;
            variant = 5;
            break;
        }
        // First jump speed is from -1 to -6 pixels per update.
        jumpVelocity = -(1 + Math.abs(r.nextInt()) % 6);
        // Horizontal speed is from -4 to 3; only the second random draw is kept.
        xVelocity = -4 + Math.abs(r.nextInt()) % 8;
        xVelocity = -4 + Math.abs(r.nextInt()) % 8;
        yVelocity = jumpVelocity;
        timer = 50;
        flipped = false;
        dead = false;
        this.x = x;
        this.y = y;
    }

    public final void update(TileMap map, int worldWidth, int clampY)
    {
        // Tile column under the sprite's centre: (x+8) divided by 16.
        int tx = x + 8 >> 4;
        int ty = y + yVelocity + 8 >> 4;
        // While rising, upward speed shrinks by 1 each update until it reaches 0.
        if(yVelocity < 0)
            yVelocity++;
        else
        if(y < 0 || map.tiles[tx][ty + 1] == 0)
        {
            // When there is no tile below, fall speed grows by 1 per update up to 12.
            if(yVelocity < 12)
                yVelocity++;
        } else
        if(y >= 0)
        {
            // On landing, y snaps to the top of tile row ty+1 and the item bounces at
            // jumpVelocity, which then moves 1 toward 0, so -3 gives bounces of -3, -2, -1.
            yVelocity = jumpVelocity;
            y = (ty + 1 << 4) - 16;
            if(jumpVelocity < 0)
                jumpVelocity++;
        }
        // Reverses horizontal speed at the left edge or at worldWidth-16.
        if(xVelocity < 0 && x <= 0)
            xVelocity = -xVelocity;
        if(xVelocity > 0 && x >= worldWidth - 16)
            xVelocity = -xVelocity;
        if(jumpVelocity != 0)
        {
            x += xVelocity;
        } else
        {
            // After bouncing stops, timer counts down from 50; flipped toggles on the last 10
            // updates, and dead is set when timer reaches 0.
            timer--;
            if(timer < 10)
                flipped = !flipped;
            if(timer == 0)
                dead = true;
        }
        y += yVelocity;
    }

    public final boolean hitsPlayer(int px, int py, int offsetY)
    {
        // Overlap test treating the player as 24 pixels square and this item as 4.
        if(px <= x + 4 && px + 24 >= x && py <= y + 4 && py + 24 >= y)
        {
            dead = true;
            return true;
        } else
        {
            return false;
        }
    }

    public int imageX;
    public int imageY;
    public int yVelocity;
    public int jumpVelocity;
    public int xVelocity;
    public int variant;
    public int timer;
    public boolean flipped;
    public boolean dead;
    public int x;
    public int y;
}
