/**
 * A moving shot; alive turns true once it leaves the area or hits, marking it done.
 */
public final class Sprite {

    public int x;
    public int y;
    public int speedX;
    public int speedY;
    public int type;
    public int world;
    public int size;
    public int floor;
    public boolean alive;

    public final void init(int theWorld, int theType, int theX, int theY, int dirX, int dirY) {
        this.alive = false;
        this.type = theType;
        this.world = theWorld;
        this.x = theX;
        this.y = theY;
        // Type 3 gives 16 + 24 = 40.
        this.size = 16 + (this.type << 3);
        // Horizontal speed is eight times dirX; type 2 adds four times dirY vertically, type 3
        // moves only vertically at eight times dirY.
        switch (this.type) {
            case 0:
                this.speedX = dirX << 3;
                this.speedY = 0;
                break;
            case 1:
                this.speedX = dirX << 3;
                this.speedY = 0;
                break;
            case 2:
                this.speedX = dirX << 3;
                this.speedY = dirY << 2;
                break;
            case 3:
                this.speedX = 0;
                this.speedY = dirY << 3;
                if (this.speedY > 0) {
                    this.floor = 40;
                }
                break;
            default:
                break;
        }

        if (this.speedX < 0) {
            this.floor = 32;
        }
        if (this.speedX > 0) {
            // Rightward shots start 16 pixels further right.
            this.x += 16;
            this.floor = 40;
        }

    }

    /**
     * offs shifts x and addx shifts y for the bounds test against -8..maxx and -8..maxy.
     */
    public final void move(int offs, int addx, int maxx, int maxy, TileMap m) {
        this.x += this.speedX;
        this.y += this.speedY;
        if (this.x + offs < -8) {
            this.alive = true;
        } else if (this.x + offs > maxx) {
            this.alive = true;
        } else if (this.y + addx < -8) {
            this.alive = true;
        } else if (this.y + addx > maxy) {
            this.alive = true;
        }
    }

    /**
     * Matches only shots of world m; the shot counts as a 4 by 4 box, the other as maxx by maxy at
     * addx, addy.
     */
    public final boolean collides(int addx, int addy, int maxx, int maxy, int m) {
        if (this.world != m) {
            return false;
        }
        if (addx <= this.x + 4 && addx + maxx >= this.x && addy <= this.y + 4 && addy + maxy >= this.y) {
            this.alive = true;
            return true;
        }
        return false;
    }
}
