/**
 * A moving shot; dead turns true once it leaves the area or hits.
 */
public final class Sprite {

    public int x;
    public int y;
    public int speedX;
    public int speedY;
    public int type;
    public int owner;
    public int imageX;
    public int imageY;
    public boolean dead;

    public final void init(int theOwner, int theType, int theX, int theY, int dirX, int dirY) {
        this.dead = false;
        this.type = theType;
        this.owner = theOwner;
        this.x = theX;
        this.y = theY;
        // Type 3 gives 16 + 24 = 40.
        this.imageX = 16 + (this.type << 3);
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
                    this.imageY = 40;
                }
                break;
            default:
                break;
        }

        if (this.speedX < 0) {
            this.imageY = 32;
        }
        if (this.speedX > 0) {
            // Rightward shots start 16 pixels further right.
            this.x += 16;
            this.imageY = 40;
        }

    }

    /**
     * offsetX shifts x and offsetY shifts y for the bounds test against -8..maxX and -8..maxY.
     */
    public final void move(int offsetX, int offsetY, int maxX, int maxY, TileMap map) {
        this.x += this.speedX;
        this.y += this.speedY;
        if (this.x + offsetX < -8) {
            this.dead = true;
        } else if (this.x + offsetX > maxX) {
            this.dead = true;
        } else if (this.y + offsetY < -8) {
            this.dead = true;
        } else if (this.y + offsetY > maxY) {
            this.dead = true;
        }
    }

    /**
     * Matches only shots of the given owner; the shot counts as a 4 by 4 box, the other as boxWidth
     * by boxHeight at boxX, boxY.
     */
    public final boolean collides(int boxX, int boxY, int boxWidth, int boxHeight, int owner) {
        if (this.owner != owner) {
            return false;
        }
        if (boxX <= this.x + 4 && boxX + boxWidth >= this.x && boxY <= this.y + 4 && boxY + boxHeight >= this.y) {
            this.dead = true;
            return true;
        }
        return false;
    }
}
