/*
 * Loads the shipped resource packs through ResourceLoader and exercises what is loaded: texts
 * through a GameView, fonts through BitmapFontRenderer, a palette swap, every image, gob set and
 * animation group the code reads, and the sound bytes. A resource id's high bits select its pack
 * (resourceId >> 10), as the error test shows. Drawing checks read pixel colours from small
 * bitmaps, and the animation checks step sprites in 50 ms ticks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.view.View;

import com.javaground.android.AndroidBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shipped packs in src/main/resources/res/raw, read through ResourceLoader as the game reads
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcePacksTest {
	/**
	 * Each id shifted right by 10 gives its pack; 3073 is pack 3 with low ten bits 1.
	 */
	private static final int[] IMAGES = { 1024, 2048, 3073, 3074, 3075, 3076, 4100, 4101, 4102, 6144, 8193, 8194, 8195,
			8196, 8197, 8198, 8199, 8200, 8201, 8202, 8203, 23552, 23553, 23554, 23557, 23558, 23559, 23560, 26624, 26625,
			26626, 26628, 26629, 32769, 32770, 32771, 32772, 32773, 33792, 33793 };
	private static final int[] GOB_SETS = { 4096, 4097, 9217, 10240, 12290, 12291, 13312, 15361, 16384, 17408, 18432,
			19457, 20480, 21504, 22528, 24576, 25601, 27648, 29698, 29699, 30720, 30721, 30722, 30723, 30724, 30725,
			30726, 30727, 31746, 31747, 31748, 31749, 35840 };
	/** Each animation id with the gob set it is given, and the animations the game plays once. */
	private static final int[][] GROUPS = { { 9216, 9217, 8, 9 }, { 12288, 12290, 0, 1, 2 }, { 12289, 12291, 0 },
			{ 15360, 15361, 8, 9 }, { 19456, 19457, 1, 2, 3 }, { 25600, 25601, 3, 4, 5, 6, 7, 8 }, { 29696, 29698 },
			{ 29697, 29699 } };

	private static Image blank(int color) {
		Image image = Image.createBlankImage(120, 40, Bitmap.Config.ARGB_8888);
		// eraseColor replaces the blank image's white with the given colour over the whole bitmap.
		image.getBitmap().eraseColor(color);
		return image;
	}

	/** The lowest and highest green value drawn over a grey background. */
	private static int[] greenRange(Gob[] font, String text) {
		Image image = blank(0xff808080);
		BitmapFontRenderer renderer = new BitmapFontRenderer();
		renderer.setCharTable(font);
		renderer.drawString(image.getGraphics(), text, 2, 2, Graphics.TOP | Graphics.LEFT);
		// The range starts inverted, so the first pixel sets both ends; background pixels count
		// too, so the minimum is never above 128 and only ink can pull it lower.
		int[] range = { 255, 0 };
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 40; y++) {
				// Green is bits 8 to 15 of the ARGB pixel.
				int green = image.getBitmap().getPixel(x, y) >> 8 & 255;
				range[0] = Math.min(range[0], green);
				range[1] = Math.max(range[1], green);
			}
		}
		return range;
	}

	@Test
	public void textsAreReadByIdAfterActivation() throws InterruptedException {
		ActivityHolder.register(Robolectric.buildActivity(AndroidBridgeActivity.class).get());
		// The holder is given the activity and then a bare View.
		ActivityHolder.register(new View(RuntimeEnvironment.getApplication()));
		// Empty midlet and view subclasses supply only what GameView needs to be built.
		MidletBase midlet = new MidletBase() {
			public void setSoundEnabled(boolean enabled) {
			}

			public void onStart() {
			}

			public void onStop() {
			}
		};
		GameView view = new GameView(midlet) {
			public void updateGame() {
			}

			public void paint(Graphics g) {
			}
		};
		try {
			// Texts come from pack 5 (5120 >> 10) and are activated before any getText.
			view.activateTexts(5120);
			assertEquals("Play", view.getText(14));
			assertEquals("Enable sound?", view.getText(9));
			assertTrue(view.getText(137).length() > 0);
		} finally {
			// Ends the game, lets the waiting thread run into the ended loop, and ends that too.
			view.requestState(3);
			view.onShow();
			Thread thread = GameView.getThread();
			// Repeats the end request every 100 ms until the thread is gone, with no time limit.
			while (thread.isAlive()) {
				view.requestState(3);
				thread.join(100);
			}
		}
	}

	@Test
	public void bothFontsMeasureAndDrawText() {
		// 4096 and 4097 are the two font gob sets.
		for (int id : new int[] { 4096, 4097 }) {
			BitmapFontRenderer renderer = new BitmapFontRenderer();
			renderer.setCharTable(ResourceLoader.loadGobs(id));
			assertTrue(renderer.getStringWidth("Play") > renderer.getStringWidth("Pl"));
			assertTrue(renderer.getHeight() > 0 && renderer.getAscent() < renderer.getHeight());
			// Dark glyphs, drawn where the string goes.
			assertTrue(greenRange(ResourceLoader.loadGobs(id), "Play")[0] < 64);
		}
	}

	@Test
	public void palette4103RecoloursTheLargeFont() {
		// Amber glyphs (green 100) over the grey: drawn, and none of them dark.
		int darkest = greenRange(ResourceLoader.loadGobsWithPalette(4097, ResourceLoader.getBytes(4103)), "Play")[0];
		// A darkest green of 90 to 119 accepts the amber ink with some blending into the grey, and
		// excludes the dark plain glyphs.
		assertTrue(darkest >= 90 && darkest < 120);
		// The swap is undone: a plain load is dark again.
		assertTrue(greenRange(ResourceLoader.loadGobs(4097), "Play")[0] < 64);
	}

	@Test
	public void everyResourceTheCodeReadsLoadsFromItsPack() {
		Image control = ResourceLoader.getImage(32770);
		// Image 32770 must span the full 320-pixel width.
		assertEquals(320, control.getWidth());
		for (int id : IMAGES) {
			assertNotNull("image " + id, ResourceLoader.getImage(id));
		}
		// Drawing here only checks that nothing throws; the target is never read.
		Graphics g = Image.createBlankImage(400, 600, Bitmap.Config.ARGB_8888).getGraphics();
		// Set 35840 must hold exactly 13 gobs.
		assertEquals(13, ResourceLoader.loadGobs(35840).length);
		for (int id : GOB_SETS) {
			// Gob.drawAt throws for a region outside its image.
			for (Gob gob : ResourceLoader.loadGobs(id)) {
				gob.drawAt(g, 40, 40, 0);
			}
		}
		for (int[] ids : GROUPS) {
			Group group = ResourceLoader.getGroup(ids[0]);
			// The group gets its gob set before any sprite uses it.
			group.setFrames(ResourceLoader.loadGobs(ids[1]));
			for (int duration : group.durations) {
				assertTrue(duration > 0);
			}
			AnimatedSprite sprite = new AnimatedSprite();
			sprite.setData(group);
			for (int animation = 0; animation < group.animations.length; animation++) {
				sprite.setAnimation(animation);
				sprite.resetFrame(0);
				sprite.paint(g);
				// Advances in 50 ms steps, painting each frame, until getLoops reaches 0 or 10 s
				// pass, so looping animations simply run out the time.
				for (int time = 0; time < 10000 && sprite.getLoops() != 0; time += 50) {
					sprite.advance(50);
					sprite.paint(g);
				}
				boolean once = false;
				for (int i = 2; i < ids.length; i++) {
					// once is true when this animation's index is listed after the two ids.
					once |= ids[i] == animation;
				}
				if (once) {
					assertEquals(ids[0] + " animation " + animation, 0, sprite.getLoops());
					// A play-once animation must end with no loops left, stopped on its last
					// frame.
					assertEquals(sprite.getFrameCount() - 1, sprite.getFrameIndex());
				}
			}
		}
		// Ids 7168 to 7172 are pack 7, each a WAV file starting with RIFF.
		for (int id = 7168; id <= 7172; id++) {
			assertEquals("RIFF", new String(ResourceLoader.getBytes(id), 0, 4));
		}
	}

	@Test
	public void packErrorsNameTheirCause() {
		// src/test/resources/res/raw/rp28part0.rp is a chunked pack header of version 3.
		assertFails(28 << 10, "Invalid RP version, expecting '4' instead of '3'");
		// Pack 34 takes the plain path and has no file.
		assertFails(34 << 10, "getStreamFromFile(/res/raw/rp34.rp) = null");
	}

	private static void assertFails(int resourceId, String cause) {
		try {
			ResourceLoader.openStream(resourceId);
			// fail throws an AssertionError, which is not a RuntimeException, so it escapes the
			// catch below.
			fail();
		} catch (RuntimeException e) {
			// The message must name the pack as RP followed by id >> 10, so 28 << 10 = 28672
			// reports RP28.
			assertTrue(e.getMessage(), e.getMessage().contains("Activating resource pack RP" + (resourceId >> 10)));
			assertTrue(e.getMessage(), e.getMessage().contains(cause));
		}
	}
}
