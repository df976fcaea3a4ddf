/*
 * Pulls images out of one resource file that holds several encoded images back to back, using a
 * table of byte lengths to find each one. loadImageStrip reads the whole file into a static buffer
 * and decodes a range of entries into an array; loadImage skips to a single entry and decodes only
 * that. drawHatch draws a fan of vertical lines.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageLoader
{

    public static void loadImageStrip(Image a[], int startIndex, String filename, short size[], 
            int s, int e, Object obj)
    {
        // The last entry of size holds the total byte count; for example, with {100, 200, 300,
        // 600} it reads 600 bytes.
        length = size[size.length - 1];
        try
        {
            buffer = null;
            buffer = new byte[length];
            stream = obj.getClass().getResourceAsStream("/" + filename);
            DataInputStream input = new DataInputStream(stream);
            // read() returns -1 at end of stream, so a file shorter than length fills the rest
            // with byte -1.
            for(int i = 0; i < length; i++)
                buffer[i] = (byte)input.read();
            input.close();

            int pos = 0;
            // pos adds up the sizes of every entry from 0, so entries before s still move the
            // offset; with s=1 and e=2, the images at offsets 100 and 300 go to a[startIndex] and
            // a[startIndex+1].
            for(int i = 0; i <= e; i++)
            {
                if(i >= s)
                    a[(startIndex + i) - s] = Image.createImage(buffer, pos, size[i]);
                pos += size[i];
            }

        }
        catch(Exception ee)
        {
            // Any failure stops decoding, and slots not yet filled keep their old values.
            return;
        }
    }

    public static Image loadImage(int idx, short size[], String name, Object obj)
    {
        Image b = null;
        byte buf[];
        try
        {
            DataInputStream input = new DataInputStream(obj.getClass().getResourceAsStream("/" + name));
            // Skipping the sizes of the earlier entries puts the stream at the start of entry idx.
            for(int i = 0; i < idx; i++)
                input.skipBytes(size[i]);

            buf = new byte[size[idx]];
            input.readFully(buf, 0, size[idx]);
            input.close();
            b = Image.createImage(buf, 0, size[idx]);
        }
        catch(Exception e)
        {
            // Callers get null when the resource or the decode fails.
            b = null;
        }
        return b;
    }

    public static void drawHatch(Graphics g, int dx, int dy, int lines, int lineLength)
    {
        // Draws lines+1 vertical lines, each lineLength further right and reaching lineLength
        // further up and down than the one before.
        for(byte i = 0; i <= lines; i++)
            g.drawLine(dx + i * lineLength, dy - i * lineLength, dx + i * lineLength, dy + i * lineLength);

    }

    private static byte buffer[];
    private static InputStream stream;
    private static int length;
}
