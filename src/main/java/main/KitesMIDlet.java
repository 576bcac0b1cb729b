/*
 * Connects the MIDlet lifecycle to the game. The constructor records the single instance for
 * getInstance, and onStart builds the GameScreen once and shows it. The sound switch updates
 * GameScreen and GameContext together, and exit hands a state request to that screen.
 */
package main;

import unnamed.DialogManager;
import unnamed.GameContext;
import unnamed.GameScreen;
import unnamed.MidletBase;

/**
 * The MIDlet the bridge starts: shows the game canvas and ends the program on request.
 */
public class KitesMIDlet extends MidletBase {

	/** Sound slot the extended menu item plays on its way out. */
	public static byte exitSound;

	/** Adds the extended item to the main menu. */
	public static boolean extendedMenu;

	private static KitesMIDlet instance;

	private GameScreen screen;

	public KitesMIDlet() {
		// Set here, so getInstance returns null until the platform constructs the MIDlet.
		instance = this;
	}

	public static KitesMIDlet getInstance() {
		return instance;
	}

	/** Creates the canvas the first time and shows it. */
	public void onStart() {
		if (this.screen == null) {
			this.screen = new GameScreen(this);
		}
		DialogManager.getInstance(this).show(this.screen);
	}

	public void onStop() {
	}

	public void setSoundEnabled(boolean enabled) {
		GameScreen.soundOn = enabled;
		GameContext.soundTextId = enabled ? 10 : 11;
		if (!enabled && this.screen != null) {
			this.screen.stopSounds();
		}
	}

	/** Ends the game loop, which then halts the MIDlet. */
	public void exit(boolean unconditional) {
		// Needs onStart to have run first, since screen is only created there; the unconditional
		// flag is not read.
		this.screen.requestState(3);
	}

}
