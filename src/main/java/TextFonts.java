/*
 * Small plain and medium bold system fonts, used by the menu's score screen.
 */
import javax.microedition.lcdui.Font;

public class TextFonts extends Object
{
	static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
}
