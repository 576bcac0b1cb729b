package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game (scene 2) played through its touch controls from the start: story mode with its
 * chapter intro, story pages, levels, game over and name entry; the three endless variants; the
 * pause menu. Where a job needs a long play (a whole level, a death), the test shortens the play
 * by moving the distance or the lives close to the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class GameTest {

	GameHarness h;

	@Before
	public void start() {
		// A fresh process starts at level 1; the static outlives earlier tests in this JVM.
		GameContext.inputPhase = 0;
		h = new GameHarness();
		h.toMainMenu(false);
	}

	@After
	public void end() throws InterruptedException {
		h.end();
	}

	static GameScreen3 game() {
		return (GameScreen3) GameScreen.instance2.scene.getCurrentItem();
	}

	boolean at(int scene, int col) {
		return GameScreen.instance2.scene.getCurrentIndex() == scene && GameContext.scrollCol == col;
	}

	void waitFor(int scene, int col) {
		assertTrue("scene " + scene + " col " + col, h.runUntil(() -> at(scene, col), 20000));
		h.run(300);
		try { h.save(new java.io.File("/tmp/gamedev/shots/" + (shotN++) + "_s" + scene + "c" + col + ".png")); } catch (Exception e) { }
	}
	static int shotN;

	/** Main menu Play, then the play menu's row (story 209, endless 249). */
	void play(int row) {
		h.tap(160, 109);
		h.tap(160, row);
	}

	/** From the loading screen to the game running (col 3), through the intro panel (col 9). */
	void toPlay() {
		waitFor(2, 9);
		h.tap(40, 470);
		waitFor(2, 3);
	}

	@Test
	public void storyModeLevelToNextChapter() {
		play(209);
		// Phase 0 opens its chapter intro, then the story pages; the right button skips them.
		waitFor(3, 1);
		h.tap(40, 470);
		waitFor(4, 1);
		h.tap(280, 470);
		toPlay();
		GameScreen3 game = game();
		assertEquals(0, game.bubbleState);
		// The HUD's life bar (lives 5 of 5) at its left end.
		assertEquals(0xfffe6a6a, h.screen().getPixel(80, 13));
		int x = game.player.position.x;
		h.press(260, 370);
		h.run(500);
		h.release(260, 370);
		assertTrue(game.player.position.x > x);
		assertTrue(game.boardHeight > 0);
		// Level 1 ends past 7500 of distance: the level-done text, the score table, then the
		// next level's story pages.
		game.boardHeight = 7400;
		waitFor(2, 13);
		assertTrue(game.energy > 0);
		h.tap(40, 470);
		waitFor(2, 5);
		h.tap(40, 470);
		waitFor(4, 1);
		assertEquals(1, GameContext.inputPhase);
		h.tap(280, 470);
		toPlay();
		// Level 2 drops shields (the level-mode start's drops); steer to the first one.
		game = game();
		GameScreen3 level2 = game();
		assertTrue(h.runUntil(() -> level2.effects.size() > 0, 15000));
		ChannelState drop = (ChannelState) level2.effects.elementAt(0);
		Boundary player = level2.player.position;
		for (long end = System.currentTimeMillis() + 10000; drop.ready && System.currentTimeMillis() < end;) {
			int dx = drop.buffer.x + drop.buffer.width / 2 - player.x - player.width / 2;
			int zone = dx > 0 ? 260 : 60;
			h.press(zone, 370);
			h.run(Math.abs(dx) > 8 ? 60 : 0);
			h.release(zone, 370);
			h.run(60);
		}
		assertTrue(level2.player.shield > 0);
	}

	@Test
	public void gameOverRetryThenNameEntry() {
		play(209);
		waitFor(3, 1);
		h.tap(40, 470);
		waitFor(4, 1);
		h.tap(280, 470);
		toPlay();
		game().player.lives = 1;
		waitFor(2, 11);
		// Retry: the same level loads again.
		h.tap(40, 470);
		waitFor(2, 12);
		h.tap(40, 470);
		toPlay();
		assertEquals(0, GameContext.inputPhase);
		game().player.lives = 1;
		waitFor(2, 11);
		// The score table, and the new score goes to name entry.
		h.tap(280, 470);
		waitFor(2, 4);
		h.tap(40, 470);
		waitFor(2, 6);
	}

	@Test
	public void endlessVariantsAndPauseMenu() {
		for (int variant = 0; variant < 3; variant++) {
			play(249);
			h.tap(160, 184 + 40 * variant);
			toPlay();
			assertEquals(1, GameContext.scrollRow);
			assertEquals(variant, game().bubbleState);
			int board = game().boardHeight;
			h.run(500);
			assertTrue(game().boardHeight > board);
			// Pause: Resume, Restart, Sound, Help, Menu at y 130 to 290.
			h.tap(40, 470);
			waitFor(2, 2);
			if (variant == 0) {
				boolean sound = GameScreen.started;
				h.tap(160, 210);
				assertNotEquals(sound, GameScreen.started);
				h.tap(160, 250);
				assertEquals(2, game().state);
				h.tap(280, 470);
				assertEquals(0, game().state);
				h.tap(160, 130);
				waitFor(2, 3);
				h.tap(40, 470);
				waitFor(2, 2);
			}
			h.tap(160, 290);
			assertEquals(3, game().state);
			h.tap(40, 470);
			assertTrue(h.runUntil(() -> GameScreen.instance2.scene.getCurrentIndex() == 1, 5000));
			h.run(300);
		}
	}
}
