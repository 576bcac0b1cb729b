package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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
	}

	private void shot(String name) throws Exception {
		game.save(new File("target/screens/" + name + ".png"));
	}

	@Test
	public void startShowsLoadingSplashSoundQuestionTitleAndMainMenu() throws Exception {
		game = new GameHarness();
		assertTrue(game.runUntil(() -> GameScreen.instance2 != null && GameScreen.instance2.introActive
				&& GameContext.frameTime > 5, 10000));
		shot("loading");
		assertTrue(game.runUntil(() -> !GameScreen.instance2.introActive, 10000));
		game.run(500);
		assertEquals(2, IntroScene2.state);
		shot("splash2");
		assertTrue(game.runUntil(() -> IntroScene2.state == 1, 6000));
		game.run(500);
		shot("splash1");
		assertTrue(game.runUntil(() -> IntroScene2.state == 4, 6000));
		game.run(300);
		shot("sound");
		game.tap(280, 470);
		assertEquals(3, IntroScene2.state);
		assertEquals(11, GameContext.menuIndex);
		shot("title");
		game.tap(160, 460);
		assertTrue(game.runUntil(() -> GameScreen.instance2.scene.getCurrentIndex() == 1, 3000));
		game.run(300);
		shot("menu");
		assertEquals(0, GameScreen2.currentScene);
	}
}
