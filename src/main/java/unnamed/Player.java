/*
 * Contract for the per-frame driver: run each frame, stop by channel, and shutdown at the end.
 */
package unnamed;

/**
 * What the game loop drives once a frame and stops on pause, exit or leaving for a URL
 * (GameView.player). The sound manager registers itself as the view's player.
 */
public interface Player {
	void run();

	/** -1 stops every channel. */
	void stop(int channel);

	void shutdown();
}
