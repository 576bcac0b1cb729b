/*
 * Caches fonts in a synchronized map keyed by face, style and size. Each new Font configures its
 * own Paint and measures ascent and descent once, and Graphics draws text with that Paint.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * A device font (MIDP face, style and size) over an Android Paint. getFont hands out one
 * instance per combination, so fonts can be compared by identity.
 */
public class Font {

	private static final Map<Integer, Font> fonts = new HashMap<Integer, Font>();

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int ascent;
	private final int descent;

	private Font(int face, int style, int size) {
		// Face 32 is monospace, others the default face; style bits 1 bold, 2 italic, 4 underlined; size
		// 8 small, 0 medium, 16 large.
		Typeface base = face == 32 ? Typeface.MONOSPACE : Typeface.DEFAULT;
		paint.setTypeface(Typeface.create(base, style & 3));
		paint.setUnderlineText((style & 4) != 0);
		paint.setTextSize(size == 8 ? 12 : size == 16 ? 20 : 16);
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// Android gives ascent as a negative offset above the baseline, so it is negated; height
		// is then ascent plus descent.
		ascent = -metrics.ascent;
		descent = metrics.descent;
	}

	public static synchronized Font getFont(int face, int style, int size) {
		// Face, style and size sit in separate bytes, so the key is unique: face 32, style 1, size
		// 8 gives key 0x200108.
		Integer key = Integer.valueOf(face << 16 | style << 8 | size);
		Font font = fonts.get(key);
		if (font == null) {
			font = new Font(face, style, size);
			fonts.put(key, font);
		}
		return font;
	}

	public int charWidth(char c) {
		return charsWidth(new char[] { c }, 0, 1);
	}

	public int charsWidth(char[] chars, int offset, int length) {
		// measureText returns a float; rounding gives the nearest whole pixel.
		return Math.round(paint.measureText(chars, offset, length));
	}

	public int stringWidth(String text) {
		return Math.round(paint.measureText(text));
	}

	public int getHeight() {
		return ascent + descent;
	}

	public int getBaselinePosition() {
		return ascent;
	}
}
