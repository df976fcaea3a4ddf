/*
 * Shared system fonts created once when the class loads: small plain and medium bold.
 */
import javax.microedition.lcdui.Font;

public class ScreenFonts extends Object
{
	static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static final Font emphasisFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
}
