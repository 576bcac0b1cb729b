/*
 * Plays through the high-score menus with taps and checks the results both on screen and in
 * HighScoreScreen's private tables, which are read by reflection. toScene taps and then polls
 * GameScreen2.currentScene. Each test saves a screenshot to target/shots/highscores before the
 * harness ends. The online test starts a local ScoreServer on the port of Settings.serverUrl, and
 * the name test starts a second harness to show that the entry outlives the first one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import scores.ScoreServer;

/** High scores from the main menu, name entry after a game, and resetting the saved data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class HighScoresTest {

	/**
	 * The path is relative to the working directory of the test run.
	 */
	private static final File SHOTS = new File("target/shots/highscores");

	private GameHarness game;

	private GameContext context() {
		return GameScreen.canvas.gameState;
	}

	private TextState[] table(int index) throws Exception {
		Field entries = HighScoreScreen.class.getDeclaredField("entries");
		entries.setAccessible(true);
		// There is one table per game mode; a null slot marks an empty row.
		return ((TextState[][]) entries.get(context().highScores))[index];
	}

	/** Taps and waits until the menus show sub-scene n. */
	private void toScene(int x, int y, int n) {
		game.tap(x, y);
		// Waits at most 3 s, then runs 300 ms more so the scene is drawn.
		assertTrue(game.runUntil(() -> GameScreen2.currentScene == n, 3000));
		game.run(300);
	}

	/** Starts as a new process would, with the menus at their root. */
	private void start() {
		game = new GameHarness();
		game.toMainMenu(false);
	}

	@After
	public void end() throws Exception {
		// Runs even when a test fails, so the last screen is still kept.
		game.save(new File(SHOTS, "end.png"));
		game.end();
	}

	@Test
	public void highScoresShowTheLocalTablesAndTheOnlineList() throws Exception {
		Settings list = new Settings(null);
		// The server listens on the port of Settings.serverUrl, so the game's requests reach it.
		ScoreServer server = new ScoreServer(new URL(Settings.serverUrl).getPort());
		try {
			list.add("ANNA", "120");
			// The entry added and committed here is what the online list must show later.
			list.commit();
			start();
			// From the main menu, y 269 opens sub-scene 8, and y 209 there opens sub-scene 5, the
			// local tables.
			toScene(160, 269, 8);
			toScene(160, 209, 5);
			// The table shown first follows GameContext.gameMode.
			int table = GameContext.gameMode;
			assertNull(table(table)[0]);
			game.save(new File(SHOTS, "local-empty.png"));
			// The right arrow shows the other play mode's table.
			game.tap(280, 117 + GameContext.rowHeight);
			assertEquals(1 - table, GameContext.gameMode);
			toScene(280, 470, 8);
			toScene(160, 249, 6);
			// A status of YES marks a successful fetch.
			assertEquals("YES", Settings.statusText);
			assertEquals(1, context().onlineScores.itemCount);
			assertEquals("ANNA", context().onlineScores.items[0].name);
			assertEquals(120, context().onlineScores.items[0].score);
			game.save(new File(SHOTS, "online.png"));
			toScene(280, 470, 8);
		} finally {
			// The server stops even when an assertion fails, so the part below always runs against
			// a closed port.
			server.stop();
		}
		// The server is down: its message on a tinted screen instead of the old list.
		toScene(160, 249, 6);
		assertNotEquals("YES", Settings.statusText);
		assertEquals(0, context().onlineScores.itemCount);
		assertEquals(0xFFF7DBB6, game.screen().getPixel(160, 100));
		game.save(new File(SHOTS, "online-down.png"));
	}

	@Test
	public void aScoreThatEntersTheTableTakesANameThatIsKept() throws Exception {
		start();
		toScene(160, 109, 7);
		// Play, then y 249 opens sub-scene 10, where y 184 picks endless stage A.
		toScene(160, 249, 10);
		// Endless stage A; the player, not steered, dies: the retry question, then the scores.
		game.tap(160, 184);
		assertTrue(game.runUntil(() -> GameContext.playScreen == 9, 10000));
		game.tap(40, 470);
		// Up to 60 s is allowed for the unsteered player to lose all its lives.
		assertTrue(game.runUntil(() -> GameContext.playScreen == 11, 60000));
		game.run(300);
		game.tap(280, 470);
		// No wait is needed here, since the tap's own 400 ms of frames already reach col 4.
		assertEquals(4, GameContext.playScreen);
		game.save(new File(SHOTS, "game-over.png"));
		game.tap(40, 470);
		assertEquals(6, GameContext.playScreen);
		HighScoreScreen entry = context().highScores;
		int score = entry.score;
		// OK with no name keeps the entry open.
		game.tap(40, 470);
		assertEquals(6, GameContext.playScreen);
		// Key 2 twice in a row gives B, then 3 gives D, # deletes it and 6 gives M.
		game.tap(104, 273);
		game.tap(104, 273);
		game.run(800);
		game.tap(169, 273);
		game.tap(243, 396);
		game.tap(39, 333);
		game.run(300);
		assertEquals("BM", entry.name);
		game.save(new File(SHOTS, "name-entry.png"));
		game.tap(40, 470);
		assertTrue(game.runUntil(() -> GameContext.playScreen == 7, 2000));
		game.run(300);
		game.save(new File(SHOTS, "entered.png"));
		// Endless scores land in table 1.
		assertEquals("BM", table(1)[0].name);
		game.end();

		// A fresh harness and activity must read the name back, so it was stored and not just kept
		// in memory.
		start();
		toScene(160, 269, 8);
		assertEquals("BM", table(1)[0].name);
		assertEquals(score, table(1)[0].score);
		toScene(160, 209, 5);
		game.save(new File(SHOTS, "kept.png"));
	}

	@Test
	public void resetDataClearsTheSavedRecordAndIsLockedWithoutOne() throws Exception {
		start();
		// Nothing is saved: the reset row takes no tap.
		toScene(160, 149, 1);
		game.tap(160, 249);
		assertEquals(1, GameScreen2.currentScene);
		game.save(new File(SHOTS, "reset-locked.png"));
		toScene(280, 470, 0);
		// An entry added in memory is enough to unlock the reset row.
		context().highScores.addEntry("ANNA", 120, 0);
		toScene(160, 149, 1);
		// Sub-scene 9 asks about the reset; the left soft key confirms it.
		toScene(160, 249, 9);
		game.tap(40, 470);
		assertTrue(game.runUntil(() -> GameScreen2.currentScene == 1, 3000));
		assertFalse(context().highScores.hasEntries());
		game.tap(160, 249);
		// Once the data is cleared, the reset row is locked again.
		assertEquals(1, GameScreen2.currentScene);
		// The record on file is empty too.
		toScene(280, 470, 0);
		toScene(160, 269, 8);
		assertNull(table(0)[0]);
	}
}
