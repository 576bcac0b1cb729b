package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.javaground.android.microedition.lcdui.LcduiActivity;

import java.io.File;

import main.KitesMIDlet;

import org.junit.After;
import org.junit.Before;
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

	@Before
	public void fresh() {
		// The classes stay loaded between tests.
		KitesMIDlet.extendedMenu = false;
	}

	@After
	public void end() throws Exception {
		game.end();
	}

	private void shot(String name) throws Exception {
		game.save(new File("target/screens/" + name + ".png"));
	}

	private int pixel(int x, int y) {
		return game.screen().getPixel(x, y);
	}

	private int menu() {
		return GameScreen2.currentScene;
	}

	@Test
	public void startShowsLoadingSplashesSoundQuestionTitleAndMainMenu() throws Exception {
		game = new GameHarness();
		assertTrue(game.runUntil(() -> GameScreen.instance2 != null && GameContext.frameTime > 5, 10000));
		shot("loading");
		assertTrue(game.runUntil(() -> !GameScreen.instance2.introActive, 20000));
		assertEquals(2, IntroScene2.state);
		assertTrue(game.runUntil(() -> IntroScene2.state == 1, 20000));
		assertTrue(game.runUntil(() -> IntroScene2.state == 4, 20000));
		game.run(300);
		shot("sound");
		game.tap(40, 470);
		assertEquals(3, IntroScene2.state);
		assertTrue(GameScreen.started);
		assertEquals(10, GameContext.menuIndex);
		game.tap(160, 460);
		assertTrue(game.runUntil(() -> GameScreen.instance2.scene.getCurrentIndex() == 1, 3000));
		assertEquals(0, menu());
	}

	@Test
	public void menuOpensOptionsHelpAboutAndExits() throws Exception {
		game = new GameHarness();
		game.toMainMenu(false);
		// A chapter played: there is saved progress to reset.
		GameContext.inputPhase = 1;
		game.tap(160, 149);
		assertEquals(1, menu());
		game.tap(160, 209);
		assertEquals(10, GameContext.menuIndex);
		game.tap(160, 209);
		assertEquals(11, GameContext.menuIndex);
		game.tap(160, 249);
		assertEquals(9, menu());
		game.tap(300, 470);
		assertEquals(1, menu());
		assertEquals(1, GameContext.inputPhase);
		game.tap(160, 249);
		game.tap(40, 470);
		assertEquals(1, menu());
		assertEquals(0, GameContext.inputPhase);
		game.tap(300, 470);
		assertEquals(0, menu());

		game.tap(160, 189);
		assertEquals(2, menu());
		shot("help");
		assertTrue(GameScreen.instance2.input.open);
		game.tap(290, 415);
		shot("help2");
		assertFalse(GameScreen.instance2.input.open);
		game.tap(290, 70);
		assertTrue(GameScreen.instance2.input.open);
		game.tap(300, 470);
		game.tap(160, 229);
		assertEquals(3, menu());
		shot("about");
		game.tap(300, 470);

		game.tap(160, 309);
		assertEquals(4, menu());
		game.tap(300, 470);
		assertEquals(0, menu());
		game.tap(160, 309);
		game.tap(40, 470);
		assertTrue(game.activity.isFinishing());
		assertEquals(0, menu());
	}

	@Test
	public void pausesAndResumesWithTheActivityAndAsksForPortrait() throws Exception {
		game = new GameHarness();
		game.toMainMenu(false);
		game.controller.pause();
		game.run(300);
		game.tap(160, 149);
		assertEquals(0, menu());
		// A resume comes 750 ms after its request at the earliest.
		game.controller.resume();
		game.run(2000);
		game.tap(160, 149);
		assertEquals(1, menu());

		game.view().layout(0, 0, 480, 320);
		game.run(500);
		shot("landscape");
		assertTrue(GameScreen.instance2.orientationChanged);
		assertEquals(0xFF000000, pixel(10, 10));
		game.view().layout(0, 0, 320, 480);
		game.controller.pause().resume();
		assertTrue(game.runUntil(() -> !GameScreen.instance2.orientationChanged, 5000));
		// Seeing the width back, the game asks for one more resume.
		game.run(2000);
		game.tap(300, 470);
		assertEquals(0, menu());
	}

	@Test
	public void crashIsShownAndLoggedForTheNextStart() throws Exception {
		game = new GameHarness();
		for (int key : new int[] { KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_POUND }) {
			assertTrue(game.runUntil(() -> GameScreen.instance2 != null && GameScreen.instance2.running, 20000));
			GameView.instance.reportCrash(new IllegalStateException("broken"), "test");
			Intent intent = shadowOf(game.activity).getNextStartedActivity();
			Robolectric.buildActivity(LcduiActivity.class, intent).setup();
			TextBoxImpl box = (TextBoxImpl) DisplayRegistry.get(intent.getIntExtra(DisplayRegistry.keyActivityRequestCode, -1));
			assertTrue(box.textView.getText().toString().contains("During test, error:broken"));
			game.end();

			game = new GameHarness();
			assertTrue(game.runUntil(() -> pixel(100, 100) == 0xFF0000B0, 10000));
			shot("log");
			game.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			game.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertTrue(game.runUntil(() -> GameScreen.instance2.running, 20000));
		assertEquals(0, GameView.instance.loadPersisted(-7).length);
	}

	@Test
	public void extendedMenuShowsItsItemWhichLeavesTheGame() throws Exception {
		KitesMIDlet.extendedMenu = true;
		game = new GameHarness();
		game.toMainMenu(true);
		game.tap(160, 284);
		assertEquals(11, menu());
		game.tap(300, 470);
		assertEquals(0, menu());
		game.tap(160, 284);
		game.tap(40, 470);
		assertTrue(game.activity.isFinishing());
	}
}
