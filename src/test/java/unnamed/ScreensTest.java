/*
 * Drives the whole program in Robolectric through a GameHarness on a 320x480 portrait screen. Each
 * test taps screen points, then advances the game until a condition on the game's static state
 * (GameScreen, GameContext, IntroScene2, GameScreen2) holds, and then checks scene numbers, flags
 * and single pixels. That state is static and outlives a test, so each test makes its own harness,
 * and end() closes it and clears the extended-menu flag. Screenshots are saved for looking at and
 * are never compared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.javaground.android.microedition.lcdui.LcduiActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import main.KitesMIDlet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start, the menus and the program's life cycle, each run from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class ScreensTest {

	private GameHarness game;

	@After
	public void end() throws Exception {
		game.end();
		// The classes stay loaded between tests.
		KitesMIDlet.extendedMenu = false;
	}

	/**
	 * Writes the current frame to target/screens/<name>.png.
	 */
	private void shot(String name) throws Exception {
		game.save(new File("target/screens/" + name + ".png"));
	}

	/**
	 * Colour of one screen pixel as an int, compared against 0xAARRGGBB constants such as
	 * 0xFF000000.
	 */
	private int pixel(int x, int y) {
		return game.screen().getPixel(x, y);
	}

	/**
	 * The tests read this scene number as 0 main menu, 1 options, 2 help, 3 about, 4 the exit
	 * question, 9 the reset question and 11 the extended item.
	 */
	private int menu() {
		return GameScreen2.currentScene;
	}

	/** Taps and lets the game run until it has done what the tap asks. */
	private void tap(int x, int y, BooleanSupplier done) {
		game.tap(x, y);
		// If the condition still fails after 5000 of run time, runUntil returns false and the test
		// fails at this tap rather than at a later assertion.
		assertTrue(game.runUntil(done, 5000));
	}

	@Test
	public void startShowsLoadingSplashesSoundQuestionTitleAndMainMenu() throws Exception {
		game = new GameHarness();
		// Waits until the canvas exists and more than five loading frames have passed, so the
		// loading screen is on display.
		assertTrue(game.runUntil(() -> GameScreen.canvas != null && GameContext.loadFrame > 5, 10000));
		shot("loading");
		// This is an exact colour near the bottom left of the loading screen, so changing that art
		// or its position breaks the check.
		assertEquals(0xFF3D96EA, pixel(12, 447));
		assertTrue(game.runUntil(() -> !GameScreen.canvas.introActive, 20000));
		// When the intro ends the scene is in state 2. It then moves to 1, where 300 later the
		// centre is no longer plain white, and later to 4, the sound question.
		assertEquals(2, IntroScene2.state);
		assertTrue(game.runUntil(() -> IntroScene2.state == 1, 20000));
		game.run(300);
		assertNotEquals(0xFFFFFFFF, pixel(160, 240));
		assertTrue(game.runUntil(() -> IntroScene2.state == 4, 20000));
		game.run(300);
		shot("sound");
		// The bottom left soft key answers yes, giving state 3, sound on and sound text 10.
		tap(40, 470, () -> IntroScene2.state == 3);
		assertTrue(GameScreen.soundOn);
		assertEquals(10, GameContext.soundTextId);
		// A tap at the bottom centre leaves the intro for scene index 1, which opens on the main
		// menu.
		tap(160, 460, () -> GameScreen.canvas.scene.getCurrentIndex() == 1);
		assertEquals(0, menu());
	}

	@Test
	public void menuOpensOptionsHelpAboutAndExits() throws Exception {
		game = new GameHarness();
		game.toMainMenu(false);
		// A chapter played: there is saved progress to reset.
		GameContext.phase = 1;
		// The row at y 149 opens options.
		tap(160, 149, () -> menu() == 1);
		// The sound row at y 209 flips the sound text: 10 after the first tap (the text shown with
		// sound on in the first test) and 11 after the second.
		tap(160, 209, () -> GameContext.soundTextId == 10);
		tap(160, 209, () -> GameContext.soundTextId == 11);
		// The row at y 249 asks whether to reset. The right soft key keeps phase 1 and the left
		// one sets it to 0; both return to options.
		tap(160, 249, () -> menu() == 9);
		tap(300, 470, () -> menu() == 1);
		assertEquals(1, GameContext.phase);
		tap(160, 249, () -> menu() == 9);
		tap(40, 470, () -> menu() == 1);
		assertEquals(0, GameContext.phase);
		// The right soft key goes back one level, here to the main menu.
		tap(300, 470, () -> menu() == 0);

		// Help (y 189) holds more than one page. A tap on the right at y 415 pages down until
		// hasMore is false, and one at y 70 pages back up.
		tap(160, 189, () -> menu() == 2);
		shot("help");
		assertTrue(GameScreen.canvas.textBox.hasMore);
		tap(290, 415, () -> !GameScreen.canvas.textBox.hasMore);
		shot("help2");
		tap(290, 70, () -> GameScreen.canvas.textBox.hasMore);
		tap(300, 470, () -> menu() == 0);
		// The row at y 229 opens about.
		tap(160, 229, () -> menu() == 3);
		shot("about");
		tap(300, 470, () -> menu() == 0);

		// The row at y 309 opens the exit question. No returns to the menu; yes finishes the
		// activity and leaves the scene number at 0.
		tap(160, 309, () -> menu() == 4);
		tap(300, 470, () -> menu() == 0);
		tap(160, 309, () -> menu() == 4);
		tap(40, 470, game.activity::isFinishing);
		assertEquals(0, menu());
	}

	@Test
	public void pausesAndResumesWithTheActivityAndAsksForPortrait() throws Exception {
		game = new GameHarness();
		assertTrue(game.runUntil(() -> GameScreen.canvas != null && GameContext.loadFrame > 5, 10000));
		// Paused while loading, the game waits for a tap once it has loaded.
		game.controller.pause();
		game.run(300);
		game.controller.resume();
		// After the resume the game finishes loading and then waits, and only a tap clears
		// GameScreen.loading.
		assertTrue(game.runUntil(() -> GameScreen.loading, 20000));
		tap(160, 240, () -> !GameScreen.loading);
		game.toMainMenu(false);
		game.controller.pause();
		game.run(300);
		// A tap while paused is dropped, so options does not open.
		game.tap(160, 149);
		assertEquals(0, menu());
		// A resume comes 750 ms after its request at the earliest.
		game.controller.resume();
		game.run(2000);
		// After the resume and the 2000 wait, the same tap opens options.
		tap(160, 149, () -> menu() == 1);

		// Laying the view out at 480x320 gives the canvas a landscape size. The game sets
		// orientationChanged and draws black at least at the top left.
		game.view().layout(0, 0, 480, 320);
		game.run(500);
		shot("landscape");
		assertTrue(GameScreen.canvas.orientationChanged);
		assertEquals(0xFF000000, pixel(10, 10));
		game.view().layout(0, 0, 320, 480);
		// Back at 320x480, a pause and resume clears orientationChanged. The right soft key then
		// returns from options to the main menu, which shows input works again.
		game.controller.pause().resume();
		assertTrue(game.runUntil(() -> !GameScreen.canvas.orientationChanged, 5000));
		// Seeing the width back, the game asks for one more resume.
		game.run(2000);
		tap(300, 470, () -> menu() == 0);
	}

	@Test
	public void crashIsShownAndLoggedForTheNextStart() throws Exception {
		game = new GameHarness();
		// Two rounds, one per key, to show that both * and # dismiss the crash log on the next
		// start.
		for (int key : new int[] { KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_POUND }) {
			assertTrue(game.runUntil(() -> GameScreen.canvas != null && GameScreen.canvas.running, 20000));
			// reportCrash starts an activity for a text box. Robolectric only records the intent,
			// so the activity is built here by hand and the box is looked up under the request
			// code the intent carries.
			GameView.instance.reportCrash(new IllegalStateException("broken"), "test");
			Intent intent = shadowOf(game.activity).getNextStartedActivity();
			Robolectric.buildActivity(LcduiActivity.class, intent).setup();
			TextBoxImpl box = (TextBoxImpl) DisplayRegistry.get(intent.getIntExtra(DisplayRegistry.keyActivityRequestCode, -1));
			// The box text holds the context passed ("test") and the exception message.
			assertTrue(box.textView.getText().toString().contains("During test, error:broken"));
			game.end();

			// A new start shows the saved crash first, with 0xFF0000B0 at (100,100), and a key
			// press goes on to the game.
			game = new GameHarness();
			assertTrue(game.runUntil(() -> pixel(100, 100) == 0xFF0000B0, 10000));
			shot("log");
			game.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			game.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertTrue(game.runUntil(() -> GameScreen.canvas.running, 20000));
		// Once the log has been shown and dismissed, record -7 read back through loadPersisted is
		// empty.
		assertEquals(0, GameView.instance.loadPersisted(-7).length);
	}

	@Test
	public void extendedMenuShowsItsItemWhichLeavesTheGame() throws Exception {
		// Set before the harness is made. The game then has an extra row at y 284 that opens scene
		// 11, whose left soft key leaves the game.
		KitesMIDlet.extendedMenu = true;
		game = new GameHarness();
		game.toMainMenu(true);
		tap(160, 284, () -> menu() == 11);
		shot("extended");
		tap(300, 470, () -> menu() == 0);
		tap(160, 284, () -> menu() == 11);
		tap(40, 470, game.activity::isFinishing);
	}
}
