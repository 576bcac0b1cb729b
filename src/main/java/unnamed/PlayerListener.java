/*
 * Forwards MediaPlayer callbacks to one AudioPlayer. Completion and errors become state changes
 * through AudioPlayer.updateState, and a finished seek is passed to runSeek.
 */
package unnamed;

import android.media.MediaPlayer;

/**
 * Moves an AudioPlayer's state machine on the MediaPlayer's completion, seek and error callbacks.
 * BasePlayer also posts its events here.
 */
public class PlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {
	private final AudioPlayer player;

	public PlayerListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		AudioPlayer.updateState(player, PlayerState.PlaybackCompleted);
	}

	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		player.runSeek();
	}

	/**
	 * The error is logged and handled here, so the MediaPlayer does not report a completion after
	 * it. The next call on the player resets it.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		// The message is built from the extra code and printed to standard output together with
		// the player.
		System.out.println(player.getErrorMessage(extra) + " " + player);
		AudioPlayer.updateState(player, PlayerState.Error);
		// Returning true tells Android the error was handled.
		return true;
	}

	/** No one registers with a BasePlayer for its events, so there is nothing to pass them on to. */
	public void playerUpdate(BasePlayer source, String eventName, Object eventData) {
	}
}
