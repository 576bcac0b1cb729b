/*
 * Emulates MIDP Graphics on an Android Canvas. Every draw call adds the translation, builds its
 * colour from alpha and the RGB value through one shared Paint, and places its box by anchor flags
 * through anchorX and anchorY. setClip resets the canvas save stack to one level before clipping,
 * and drawRegion brackets its own temporary clip with save and restore so that stack stays
 * balanced. Text uses the Font's own Paint instead of the shared one.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * MIDP drawing over an Android Canvas. Colours are RGB (the high byte is ignored), coordinates
 * are moved by the translation, and the clip is kept in canvas coordinates.
 */
public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	/** Swaps x and y; drawRegion's transform bit 4. */
	private static final Matrix SWAP_AXES = new Matrix();

	private Canvas canvas;
	private final Paint paint = new Paint();
	private final Matrix matrix = new Matrix();
	private int translateX;
	private int translateY;
	private int clipY;
	private int clipHeight;
	private int color;
	/**
	 * Expected in 0..255, as it is shifted into the top byte of the paint colour.
	 */
	private int alpha;
	private Font font;

	public Graphics(Canvas canvas) {
		setCanvas(canvas);
	}

	/**
	 * Starts over as a fresh MIDP Graphics: no translation, the whole canvas as clip, black,
	 * opaque, the default font.
	 */
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
		translateX = 0;
		translateY = 0;
		color = 0;
		alpha = 255;
		font = Font.getFont(0, 0, 0);
		// The clip is set after the translation is zeroed, so it covers the canvas exactly.
		setClip(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	public void setColor(int rgb) {
		color = rgb & 0xffffff;
	}

	public void setColor(int red, int green, int blue) {
		// Green and blue are masked to a byte and red is cut by setColor's mask; 255, 128, 0 gives
		// 0xFF8000.
		setColor(red << 16 | (green & 0xff) << 8 | blue & 0xff);
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	/**
	 * Replaces the clip; it does not intersect with the old one.
	 */
	public void setClip(int x, int y, int width, int height) {
		// Popping back to the first save level drops the previous clip, which is why the new one
		// replaces rather than intersects it.
		canvas.restoreToCount(1);
		canvas.save();
		canvas.clipRect(x + translateX, y + translateY, x + translateX + width, y + translateY + height);
		// getClipY subtracts the translation at the time of the call, so translating after setClip
		// shifts the value it reports.
		clipY = y + translateY;
		clipHeight = height;
	}

	public int getClipY() {
		return clipY - translateY;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	private Paint paint(Paint.Style style) {
		paint.setStyle(style);
		paint.setColor(alpha << 24 | color);
		return paint;
	}

	public void fillRect(int x, int y, int width, int height) {
		x += translateX;
		y += translateY;
		canvas.drawRect(x, y, x + width, y + height, paint(Paint.Style.FILL));
	}

	/**
	 * The outline covers width + 1 by height + 1 pixels.
	 */
	public void drawRect(int x, int y, int width, int height) {
		// Width 10, height 5: the top and bottom rows are 11 pixels at y and y + 5, and the sides
		// fill rows y + 1 to y + 4.
		fillRect(x, y, width + 1, 1);
		fillRect(x, y + height, width + 1, 1);
		fillRect(x, y + 1, 1, height - 1);
		fillRect(x + width, y + 1, 1, height - 1);
	}

	/**
	 * The arc sizes are diameters.
	 */
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		x += translateX;
		y += translateY;
		canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2f, arcHeight / 2f, paint(Paint.Style.FILL));
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// Half-pixel offsets put the one-pixel line on pixel centres, covering width + 1 by
		// height + 1 pixels like drawRect.
		float left = x + translateX + 0.5f;
		float top = y + translateY + 0.5f;
		canvas.drawRoundRect(new RectF(left, top, left + width, top + height), arcWidth / 2f, arcHeight / 2f, paint(Paint.Style.STROKE));
	}

	private static int anchorX(int x, int width, int anchor) {
		// Centre wins over right, and with neither set the point is the left edge; for x 100 and
		// width 40, HCENTER gives 80 and RIGHT gives 60.
		return (anchor & HCENTER) != 0 ? x - width / 2 : (anchor & RIGHT) != 0 ? x - width : x;
	}

	private static int anchorY(int y, int height, int anchor) {
		return (anchor & VCENTER) != 0 ? y - height / 2 : (anchor & BOTTOM) != 0 ? y - height : y;
	}

	public void drawString(String text, int x, int y, int anchor) {
		drawSubstring(text, 0, text.length(), x, y, anchor);
	}

	public void drawChars(char[] chars, int offset, int length, int x, int y, int anchor) {
		drawSubstring(new String(chars, offset, length), 0, length, x, y, anchor);
	}

	/**
	 * Android draws text on its baseline, so the anchor box is the font height with the baseline
	 * at the font's ascent.
	 */
	public void drawSubstring(String text, int offset, int length, int x, int y, int anchor) {
		Paint textPaint = font.paint;
		textPaint.setColor(alpha << 24 | color);
		x = anchorX(x, Math.round(textPaint.measureText(text, offset, offset + length)), anchor);
		// With BASELINE, y already is the baseline; otherwise the box top is found and the ascent
		// added, so TOP with a font of ascent a draws the baseline at y + a.
		if ((anchor & BASELINE) == 0) {
			y = anchorY(y, font.getHeight(), anchor) + font.getBaselinePosition();
		}
		canvas.drawText(text, offset, offset + length, x + translateX, y + translateY, textPaint);
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		x = anchorX(x, image.getWidth(), anchor) + translateX;
		y = anchorY(y, image.getHeight(), anchor) + translateY;
		// The shared paint's alpha applies to the image as well.
		canvas.drawBitmap(image.getBitmap(), x, y, paint(Paint.Style.FILL));
	}

	/**
	 * Draws part of an image turned by a MIDP Sprite transform: bit 2 mirrors x, bit 1 mirrors
	 * y, then bit 4 swaps the axes. The anchor applies to the turned size.
	 */
	public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
		boolean swap = (transform & 4) != 0;
		int drawnWidth = swap ? height : width;
		int drawnHeight = swap ? width : height;
		x = anchorX(x, drawnWidth, anchor) + translateX;
		y = anchorY(y, drawnHeight, anchor) + translateY;
		// The region is first moved to the origin so the mirrors turn about its own centre: with
		// width 16, mirroring x sends source column 0 to the right edge.
		matrix.setTranslate(-srcX, -srcY);
		if ((transform & 2) != 0) {
			matrix.postScale(-1, 1, width / 2f, 0);
		}
		if ((transform & 1) != 0) {
			matrix.postScale(1, -1, 0, height / 2f);
		}
		if (swap) {
			// SWAP_AXES maps (x, y) to (y, x), which is why the drawn size swaps width and height.
			matrix.postConcat(SWAP_AXES);
		}
		matrix.postTranslate(x, y);
		canvas.save();
		// The clip hides the rest of the bitmap, which the matrix also moves on screen.
		canvas.clipRect(x, y, x + drawnWidth, y + drawnHeight);
		canvas.drawBitmap(image.getBitmap(), matrix, paint(Paint.Style.FILL));
		canvas.restore();
	}

	static {
		SWAP_AXES.setValues(new float[] { 0, 1, 0, 1, 0, 0, 0, 0, 1 });
	}
}
