import javax.microedition.lcdui.Font;

public class ScreenFonts extends Object
{
	/**
	 * Raw constants: face 0 is system, style 0 plain, size 8 small.
	 */
	static final Font plainFont = Font.getFont(0, 0, 8);
	/**
	 * Style 1 is bold, size 0 medium.
	 */
	static final Font emphasisFont = Font.getFont(0, 1, 0);
}
