/*
 * Drives the game screen through its touch controls, from the play menu to results. play taps the
 * main menu and a play-menu row. waitFor polls the scene index and GameContext.playScreen, here
 * called col, and then runs 300 ms more. toPlay and throughStory chain these waits across the
 * intro and story screens. Tests shorten long play by writing game fields such as boardHeight or
 * player.lives directly, then wait for the screen that follows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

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
		h = new GameHarness();
		// Every test starts at the main menu with the sound question answered no.
		h.toMainMenu(false);
	}

	@After
	public void end() throws InterruptedException {
		h.end();
	}

	static GameScreen3 game() {
		// The current scene item is cast to GameScreen3, so this may only be called while the game
		// scene is current; any other item throws ClassCastException.
		return (GameScreen3) GameScreen.canvas.scene.getCurrentItem();
	}

	/** Targets on screen that a shot can hit. */
	static int targets(GameScreen3 game) {
		int count = 0;
		for (Item2 item : game.units) {
			// Only visible units in state 0 that overlap the 480-pixel height count; a unit 20
			// high counts at y -19 (sum 1) but not at y -20 (sum 0).
			if (item.visible && item.state == 0 && item.position.y + item.position.height > 0 && item.position.y < 480) {
				count++;
			}
		}
		return count;
	}

	boolean at(int scene, int col) {
		return GameScreen.canvas.scene.getCurrentIndex() == scene && GameContext.playScreen == col;
	}

	void waitFor(int scene, int col) {
		// Fails after 20 s, with a message naming the scene and column that never came.
		assertTrue("scene " + scene + " col " + col, h.runUntil(() -> at(scene, col), 20000));
		h.run(300);
	}

	/** Main menu Play, then the play menu's row (story 209, endless 249). */
	void play(int row) {
		// y 109 is Play on the main menu; the second tap picks the play-menu row.
		h.tap(160, 109);
		h.tap(160, row);
	}

	/** From the loading screen to the game running (col 3), through the intro panel (col 9). */
	void toPlay() {
		waitFor(2, 9);
		// The left soft key leaves the intro panel.
		h.tap(40, 470);
		waitFor(2, 3);
	}

	/** From the chapter start to the game, skipping the story pages with the right button. */
	void throughStory() {
		assertTrue(h.runUntil(() -> GameScreen.canvas.scene.getCurrentIndex() == 4, 20000));
		h.run(300);
		h.tap(280, 470);
		toPlay();
	}

	@Test
	public void storyLevelCompleteOpensNextLevel() {
		play(209);
		// Level 1 opens its chapter intro (left soft key), then its story pages.
		waitFor(3, 1);
		h.tap(40, 470);
		throughStory();
		GameScreen3 game = game();
		// A story start gives stageType 0, with unit 0 already shown.
		assertEquals(0, game.stageType);
		assertTrue(game.units[0].visible);
		// The HUD's life bar (5 of 5 lives) at its left end.
		assertEquals(0xfffe6a6a, h.screen().getPixel(80, 13));
		int x = game.player.position.x;
		// A touch held right of centre on the control row for 500 ms must move the player right.
		h.press(260, 405);
		h.run(500);
		h.release(260, 405);
		assertTrue(game.player.position.x > x);
		// Level 1 ends past 7500 of distance: the level-done text, the score table, then the
		// next level's story pages.
		game.boardHeight = 7400;
		waitFor(2, 13);
		// A positive total shows that the level end scored the play.
		assertTrue(game.totalScore > 0);
		h.tap(40, 470);
		waitFor(2, 5);
		// The score table's value column starts after the width of text 133: no row label is wider.
		BitmapFontRenderer font = new BitmapFontRenderer();
		font.setCharTable(GameScreen.smallGlyphs);
		// The range includes 133 itself, which always passes; the other four rows are the real
		// check.
		for (int text = 130; text <= 134; text++) {
			assertTrue(font.getStringWidth(GameScreen.strings.getText(text))
					<= font.getStringWidth(GameScreen.strings.getText(133)));
		}
		h.tap(40, 470);
		waitFor(4, 1);
		// The chain ends at scene 4, the next story, with phase moved from 0 to 1.
		assertEquals(1, GameContext.phase);
	}

	@Test
	public void levelThreeFirePickupGameOverRetryNameEntry() {
		// Saved progress at level 3 (phase 2), the first level where the player fires.
		GameContext.phase = 2;
		play(209);
		throughStory();
		GameScreen3 game = game();
		// The bottom-centre press is Fire; the wait ends once the shot count drops below 10.
		h.press(160, 405);
		assertTrue(h.runUntil(() -> game.player.shots < 10, 3000));
		h.release(160, 405);
		// The level-mode start drops shields and shots; steer under the first drop.
		assertTrue(h.runUntil(() -> game.effects.size() > 0, 15000));
		// Only the first effect is followed; the loop steers until its ready flag clears or 10 s
		// pass.
		ChannelState drop = (ChannelState) game.effects.elementAt(0);
		Boundary player = game.player.position;
		for (long end = System.currentTimeMillis() + 10000; drop.ready && System.currentTimeMillis() < end;) {
			// dx is the drop's centre minus the player's centre; a drop at x 100, width 20 and a
			// player at x 80, width 40 give 110 - 100 = 10, so the player steers right.
			int dx = drop.bounds.x + drop.bounds.width / 2 - player.x - player.width / 2;
			// Within 8 pixels the player is left still and the loop just waits.
			if (Math.abs(dx) > 8) {
				h.press(dx > 0 ? 260 : 60, 405);
				h.run(60);
				h.release(dx > 0 ? 260 : 60, 405);
			}
			h.run(60);
		}
		assertFalse(drop.ready);
		// Game over, then Yes on the retry question loads the same level again.
		game.player.lives = 1;
		waitFor(2, 11);
		h.tap(40, 470);
		waitFor(2, 12);
		h.tap(40, 470);
		toPlay();
		// The retry keeps phase 2, the same level.
		assertEquals(2, GameContext.phase);
		// Read through game() again rather than the old local, as the retry may have replaced the
		// scene item.
		game().player.lives = 1;
		waitFor(2, 11);
		// The score table; the new score goes to name entry, which can leave to the menu.
		h.tap(280, 470);
		waitFor(2, 4);
		h.tap(40, 470);
		waitFor(2, 6);
		h.tap(280, 470);
		// The right key on name entry returns to the main menu, index 1.
		assertTrue(h.runUntil(() -> GameScreen.canvas.scene.getCurrentIndex() == 1, 5000));
	}

	@Test
	public void endlessVariantsAndPauseMenu() {
		for (int variant = 0; variant < 3; variant++) {
			// The endless rows at y 184, 224 and 264 pick the field and the player kind.
			play(249);
			h.tap(160, 184 + 40 * variant);
			toPlay();
			assertEquals(1, GameContext.gameMode);
			assertEquals(variant, game().stageType);
			// mode follows (variant + 2) % 3: variant 0 gives 2, variant 1 gives 0, variant 2
			// gives 1.
			assertEquals((variant + 2) % 3, game().mode);
			int board = game().boardHeight;
			h.run(500);
			// boardHeight grows during play, so it serves as the distance travelled.
			assertTrue(game().boardHeight > board);
			if (variant == 0) {
				// Lane art 1 keeps 14 px from the right edge, as it does from the left.
				for (Slot lane : game().rightSlots) {
					// Only lanes in state 1 are checked: their right edge must be at 306.
					if (lane.state == 1) {
						assertEquals(320 - 14, lane.rect.x + lane.rect.width);
					}
				}
				// Drops come past 8000 of distance. A shots drop picked up in phase 0, which starts
				// without firing, lets Fire shoot.
				game().boardHeight = 8001;
				// The test waits for the game itself to enable drops before planting one.
				assertTrue(h.runUntil(() -> game().dropsEnabled, 3000));
				ChannelState drop = new ChannelState();
				drop.mode = 2;
				drop.sprite.setData(game().dropSequence);
				Boundary player = game().player.position;
				// The planted mode 2 drop covers the player exactly, so the next pickup check
				// takes it.
				drop.bounds.setBounds(player.x, player.y, player.width, player.height);
				game().effects.addElement(drop);
				assertTrue(h.runUntil(() -> game().player.firing, 3000));
				h.press(160, 405);
				// A non-empty bullet list shows that Fire now shoots.
				assertTrue(h.runUntil(() -> game().player.bullets != null && !game().player.bullets.isEmpty(), 3000));
				h.release(160, 405);
				board = game().boardHeight;
				h.run(300);
				// The game must keep scrolling after firing.
				assertTrue(game().boardHeight > board);
				// One shot over two targets stops at the first: the game goes on.
				assertTrue(h.runUntil(() -> targets(game()) >= 2, 15000));
				SaveState shot = new SaveState();
				shot.bounds.setBounds(0, 0, 320, 480);
				Vector<SaveState> shots = new Vector<>();
				shots.addElement(shot);
				// Replacing the bullet list plants the screen-sized shot directly; an empty list
				// afterwards means it was used up on a single hit.
				game().player.bullets = shots;
				h.run(200);
				assertTrue(shots.isEmpty());
				assertNotNull(GameView.instance);
			}
			// Pause: Resume, Restart, Sound, Help, Menu at y 130 to 290.
			h.tap(40, 470);
			// The left soft key pauses, showing col 2.
			waitFor(2, 2);
			if (variant == 0) {
				boolean sound = GameScreen.soundOn;
				// y 210 is Sound, which flips GameScreen.soundOn.
				h.tap(160, 210);
				assertNotEquals(sound, GameScreen.soundOn);
				h.tap(160, 250);
				// Help at y 250 sets game state 2; the right soft key brings state 0 back.
				assertEquals(2, game().state);
				h.tap(280, 470);
				assertEquals(0, game().state);
				// Resume at y 130 returns to col 3, and the left key then pauses again.
				h.tap(160, 130);
				waitFor(2, 3);
				h.tap(40, 470);
				waitFor(2, 2);
			}
			h.tap(160, 290);
			// Menu at y 290 sets state 3; the left key then leads back to the main menu.
			assertEquals(3, game().state);
			h.tap(40, 470);
			assertTrue(h.runUntil(() -> GameScreen.canvas.scene.getCurrentIndex() == 1, 5000));
			h.run(300);
		}
	}
}
