/*
 * Checks the drawing layer on bitmap images: Gob regions under all eight MIDP transforms, text
 * placed by anchor, and the clip, translation and colour state of a Graphics. Every check draws
 * onto a fresh blank image and reads pixels back, relying on undrawn pixels being white.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
	/**
	 * A and B are pure red and pure green, distinct from the blue fill and the black border.
	 */
	private static final int WHITE = 0xffffffff, BLACK = 0xff000000, A = 0xffff0000, B = 0xff00ff00;

	/** Which corner of the drawn box (0 top left, 1 top right, 2 bottom left, 3 bottom right) the region's top-left (A) and top-right (B) pixels reach under MIDP transforms 0..7. */
	private static final int[][] CORNERS = { { 0, 1 }, { 2, 3 }, { 1, 0 }, { 3, 2 }, { 0, 2 }, { 1, 3 }, { 2, 0 }, { 3, 1 } };

	@Test
	public void gobRegionIsDrawnWithEachTransform() {
		// A 4x5 black image; the 2x3 region at 1,1 has A and B on its top row and blue below.
		int[] rgb = new int[20];
		for (int i = 0; i < 20; i++) {
			int x = i % 4, y = i / 4;
			// Pixel x,y sits at index y*4+x: columns 0 and 3 and rows 0 and 4 are black, rows 2
			// and 3 blue, and row 1 holds A at x 1 and B at x 2.
			rgb[i] = x == 0 || x == 3 || y == 0 || y == 4 ? BLACK : y > 1 ? 0xff0000ff : x == 1 ? A : B;
		}
		Gob gob = new Gob();
		gob.image = Image.createRGBImage(rgb, 4, 5, false);
		gob.regionX = 1;
		gob.regionY = 1;
		gob.frameWidth = 2;
		gob.frameHeight = 3;
		for (int t = 0; t < 8; t++) {
			Image target = Image.createBlankImage(12, 12, Bitmap.Config.ARGB_8888);
			gob.drawAt(target.getGraphics(), 5, 5, t);
			// The offsets move the anchor point to the drawn box's top-left corner for each
			// transform.
			int left = 5 + gob.getOffsetX(t), top = 5 + gob.getOffsetY(t);
			// Transforms with bit 4 set swap width and height, so the 2x3 region draws 3 wide and
			// 2 high; right is left + 2 and bottom top + 1, and otherwise left + 1 and top + 2,
			// both inclusive.
			int right = left + ((t & 4) != 0 ? 2 : 1), bottom = top + ((t & 4) != 0 ? 1 : 2);
			Bitmap b = target.getBitmap();
			int[] cornerX = { left, right, left, right }, cornerY = { top, top, bottom, bottom };
			assertEquals("transform " + t, A, b.getPixel(cornerX[CORNERS[t][0]], cornerY[CORNERS[t][0]]));
			assertEquals("transform " + t, B, b.getPixel(cornerX[CORNERS[t][1]], cornerY[CORNERS[t][1]]));
			// Nothing outside the region is drawn.
			for (int i = left - 1; i <= right + 1; i++) {
				assertEquals(WHITE, b.getPixel(i, top - 1));
				assertEquals(WHITE, b.getPixel(i, bottom + 1));
			}
			for (int j = top; j <= bottom; j++) {
				assertEquals(WHITE, b.getPixel(left - 1, j));
				assertEquals(WHITE, b.getPixel(right + 1, j));
			}
		}
	}

	@Test
	public void textSitsInsideItsAnchorBox() {
		Font font = Font.getFont(0, 0, 0);
		int width = font.stringWidth("Hg"), height = font.getHeight();
		assertTextBox(Graphics.TOP | Graphics.LEFT, 0, 0, 0, 0);
		// The bottom-right anchor ends the box at the anchor point, so with width w and height h
		// it starts at 100 - w, 60 - h.
		assertTextBox(Graphics.BOTTOM | Graphics.RIGHT, 100, 60, 100 - width, 60 - height);
		// A centred anchor puts the box half its width left of x; a width of 15 gives 50 - 7 = 43.
		assertTextBox(Graphics.HCENTER | Graphics.TOP, 50, 20, 50 - width / 2, 20);
	}

	/** The text has ink, all of it in the font-height box at left,top (a pixel of slack sideways). */
	private static void assertTextBox(int anchor, int x, int y, int left, int top) {
		Image image = Image.createBlankImage(100, 60, Bitmap.Config.ARGB_8888);
		Graphics g = image.getGraphics();
		g.drawString("Hg", x, y, anchor);
		Font font = g.getFont();
		Bitmap b = image.getBitmap();
		boolean inked = false;
		for (int j = 0; j < 60; j++) {
			for (int i = 0; i < 100; i++) {
				if (b.getPixel(i, j) != WHITE) {
					inked = true;
					// Ink may start one pixel left of the box and reach x = left + width, but it
					// must stay within rows top to top + height - 1.
					assertTrue(anchor + ": " + i + "," + j, i >= left - 1 && i <= left + font.stringWidth("Hg") && j >= top && j < top + font.getHeight());
				}
			}
		}
		assertTrue(inked);
	}

	@Test
	public void rectsClipAndTranslation() {
		Image image = Image.createBlankImage(10, 10, Bitmap.Config.ARGB_8888);
		Graphics g = image.getGraphics();
		g.translate(1, 1);
		// Translations add up, to 2,2.
		g.translate(1, 1);
		g.setClip(0, 0, 2, 2);
		// setClip replaces the clip rather than intersecting it, so the 5x5 clip stands, and
		// getClipY reports it in translated coordinates, hence 0.
		g.setClip(0, 0, 5, 5);
		assertEquals(0, g.getClipY());
		assertEquals(5, g.getClipHeight());
		// The high byte is not alpha; the outline covers 5x5 pixels from 2,2.
		g.setColor(0x0FF6F7F7);
		g.drawRect(0, 0, 4, 4);
		Bitmap b = image.getBitmap();
		// The colour is drawn with alpha forced to ff.
		assertEquals(0xfff6f7f7, b.getPixel(2, 2));
		assertEquals(0xfff6f7f7, b.getPixel(6, 6));
		// 4,4 is inside the outline, 7,7 past it and 1,1 before it, so all three stay white.
		assertEquals(WHITE, b.getPixel(4, 4));
		assertEquals(WHITE, b.getPixel(7, 7));
		assertEquals(WHITE, b.getPixel(1, 1));
		// A new getGraphics starts over: no translation, whole image, black.
		image.getGraphics().fillRect(0, 0, 1, 1);
		assertEquals(BLACK, b.getPixel(0, 0));
	}
}
