/*
 * Runs the game as a long Robolectric test driven by system properties: start.millis is the total
 * run time, start.taps the taps, and start.shots the folder for screen0.png, screen1.png and so
 * on. Times count from just after the harness is made, so a tap at 3000 lands at that point
 * whatever the earlier taps took.
 */
package unnamed;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import scores.ScoreServer;

/**
 * The start, not a test: runs the program from its launcher activity on a 320x480 portrait
 * screen with the stand-in score server, taps the given points at the given times and saves the
 * screen before each tap and at the end. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class StartGame {

	@Test
	public void start() throws Exception {
		long millis = Long.getLong("start.millis", 20000);
		String taps = System.getProperty("start.taps", "").trim();
		File shots = new File(System.getProperty("start.shots", "target/shots"));
		// Binds the fixed port 18080, the same one ScoreServer.main uses by default, and the
		// constructor throws if that port is taken.
		ScoreServer server = new ScoreServer(18080);
		GameHarness game = new GameHarness();
		long begin = System.currentTimeMillis();
		int n = 0;
		// An empty property gives no taps, not one empty entry that would fail to parse.
		for (String tap : taps.isEmpty() ? new String[0] : taps.split("\\s+")) {
			// Each tap is x,y@milliseconds from the start.
			String[] at = tap.split("[,@]");
			// Runs until the tap's time, measured on the wall clock from begin.
			game.run(Long.parseLong(at[2]) - (System.currentTimeMillis() - begin));
			game.save(new File(shots, "screen" + n++ + ".png"));
			game.tap(Integer.parseInt(at[0]), Integer.parseInt(at[1]));
		}
		// The final screen is numbered after the last tap, so two taps end with screen2.png.
		game.run(millis - (System.currentTimeMillis() - begin));
		game.save(new File(shots, "screen" + n + ".png"));
		game.end();
		server.stop();
	}
}
