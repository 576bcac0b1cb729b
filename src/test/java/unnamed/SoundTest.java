/*
 * Records every MediaPlayer the game makes, through Robolectric's create listener, and judges what
 * is heard by asking each one whether it plays and loops. A playing looping player counts as music
 * and a playing one-shot counts as an effect. The tests answer the sound question yes or no, tap
 * sound rows, and wait on game time for each change.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Sound from the start: the sound question, the sound rows of the options and pause menus, and the
 * effects. The sound manager's slots 0-3 make media players 0-3 in that order (0 is the looping
 * music, 3 the death); a later play of a slot makes a new player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class SoundTest {
	/**
	 * Filled on the game thread and read here, so plays iterates it under the list's lock. Old,
	 * stopped players stay in the list but no longer count.
	 */
	private final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
	private GameHarness game;

	@Before
	public void setUp() {
		// The game thread makes the players.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The create listener is set first so the players made while the game starts are counted
		// as well.
		game = new GameHarness();
		// Each sound plays for three seconds, longer than a tap, so that a stop is told from an end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void tearDown() throws Exception {
		game.end();
	}

	/** Whether a looping sound (music) or a one-shot (effect) plays. */
	private boolean plays(boolean looping) {
		synchronized (players) {
			for (MediaPlayer player : players) {
				if (player.isPlaying() && player.isLooping() == looping) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean silent() {
		return !plays(true) && !plays(false);
	}

	/**
	 * A one-shot starts, and ends so that the next sound may play. The looper's clock runs slower
	 * than the wall clock when the machine is busy.
	 */
	private boolean effectPlaysToItsEnd() {
		// The second wait polls the game's own SoftKeyBar player, whose isPlaying(0) must turn
		// false before the next sound may play.
		return game.runUntil(() -> plays(false), 3000) && game.runUntil(() -> !((SoftKeyBar) GameView.instance.player).isPlaying(0), 10000);
	}

	/** The sound row at y: on plays the jingle, off stops all, on again lets an effect play to its end. */
	private void turnSoundOnOffAndOn(int y) {
		game.tap(160, y);
		// An effect must start within 3000 of the tap, and turning sound off must silence every
		// player within 1500.
		assertTrue("on: jingle", game.runUntil(() -> plays(false), 3000));
		game.tap(160, y);
		assertTrue("off: all stops", game.runUntil(this::silent, 1500));
		game.tap(160, y);
		assertTrue(effectPlaysToItsEnd());
	}

	@Test
	public void yesPlaysTheTitleMusic() {
		game.toMainMenu(true);
		// Player 0 is the first one made, and with sound on it plays and loops by the time the
		// main menu shows.
		assertTrue(players.get(0).isPlaying() && players.get(0).isLooping());
	}

	@Test
	public void noPlaysNothingAndTheOptionsRowTurnsSoundOnAndOff() {
		game.toMainMenu(false);
		assertTrue(silent());
		// The tap at y 149 opens options, where the sound row is at y 209. The right soft key then
		// goes back and starts the music.
		game.tap(160, 149);
		turnSoundOnOffAndOn(209);
		game.tap(300, 470);
		assertTrue("back: music", game.runUntil(() -> plays(true), 3000));
	}

	@Test
	public void thePauseMenuTurnsSoundOnAndOffAndTheDeathPlaysItsEffect() {
		game.toMainMenu(false);
		// Three taps from the main menu start endless stage A, and playScreen 9 means it has
		// loaded.
		game.tap(160, 109);
		game.tap(160, 249);
		game.tap(160, 184);
		assertTrue("endless stage A loads", game.runUntil(() -> GameContext.playScreen == 9, 30000));
		// The bottom left button starts the game, then pauses it.
		game.tap(40, 470);
		game.tap(40, 470);
		assertTrue("paused", game.runUntil(() -> GameContext.playScreen == 2, 3000));
		// The pause menu's sound row is at y 210, and the tap at y 130 lets play go on.
		turnSoundOnOffAndOn(210);
		game.tap(160, 130);
		// Unsteered, the player soon dies.
		assertTrue("death", game.runUntil(() -> players.get(3).isPlaying(), 60000));
	}
}
