/*
 * Holds a level's grid of tile values and builds it from a text resource. The constructor gives
 * one cell per 16 pixels plus one, so a 240 by 320 area gives nx 15, ny 20 and a 16 by 21 array.
 * loadLevel reads /map<id>.data byte by byte and fills each row left to right. drawBackground
 * copies four 16-pixel columns of the world's strip from /world1.png into the owner's tile images.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

    byte[][] tiles;
    byte nx;
    byte ny;
    Image bgImage;
    GameCanvas owner;

    public TileMap(int mapWidth, int mapHeight) {
        this.nx = (byte) (mapWidth >> 4);
        this.ny = (byte) (mapHeight >> 4);
        this.tiles = new byte[this.nx + 1][this.ny + 1];
    }

    public final void loadLevel(String theID, int theWorld, ObjectList els) throws IOException {
        InputStream is = null;
        int b;
        int tx = 0;
        int ty = 0;
        is = getClass().getResourceAsStream("/map" + theID + ".data");
        try {
            // The bytes '0' to '7' store tile values 0 to 7, and '*' stores 0 and records its {tx,
            // ty} in els; any other byte except a newline still uses up a cell.
            while ((b = is.read()) != -1) {
                switch (b) {
                    // Steps back so that the ++tx below cancels out, meaning a newline uses up no
                    // cell.
                    case 10:
                        tx--;
                        break;
                    case 42:
                        this.tiles[tx][ty] = 0;
                        els.add(new int[]{tx, ty});
                        break;
                    case 48:
                        this.tiles[tx][ty] = 0;
                        break;
                    case 49:
                        this.tiles[tx][ty] = 1;
                        break;
                    case 50:
                        this.tiles[tx][ty] = 2;
                        break;
                    case 51:
                        this.tiles[tx][ty] = 3;
                        break;
                    case 52:
                        this.tiles[tx][ty] = 4;
                        break;
                    case 53:
                        this.tiles[tx][ty] = 5;
                        break;
                    case 54:
                        this.tiles[tx][ty] = 6;
                        break;
                    case 55:
                        this.tiles[tx][ty] = 7;
                        break;
                    default:
                        break;
                }
                ++tx;
                // A row holds nx + 1 cells; then filling continues at the start of the next row.
                if (tx > this.nx) {
                    tx = 0;
                    ++ty;
                }
            }
        } catch (IOException ex) {
        }
        is.close();
    }

    public final void drawBackground(int world) {
        try {
            this.bgImage = Image.createImage("/world1.png");
            // Each world's strip is 64 pixels wide: world 2, column 1 draws at x -80.
            for (int c = 0; c < 4; c++) {
                // copy the 16-pixel column of this world's strip into the tile image
                this.owner.tileImages[c].getGraphics().drawImage(this.bgImage, -((world - 1 << 6) + (c << 4)), 0, Graphics.TOP | Graphics.LEFT);
            }
            this.bgImage = null;
        } catch (IOException ex) {
        }
        // bgImage was dropped first so that this collection request can reclaim the full strip
        // image.
        System.gc();
    }
}
