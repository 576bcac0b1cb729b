/*
 * Keeps one player per sound slot and, per channel, a pending request at most one deep. play
 * records a slot index in requested, and run later moves each request into playing and starts that
 * player. The requested and playing arrays are shared by the synchronized methods, so a request
 * made on one thread is started by whichever thread next calls run. A request value of -1 means
 * nothing is pending.
 */
package unnamed;

import java.util.Arrays;

/**
 * The sound manager over the media players: one player per defined sound, started by the game
 * loop's run once a frame. It is the view's player, so pausing and leaving stop it and exit
 * closes it.
 */
public class TouchSoftKeyBar extends SoftKeyBar {
	/**
	 * Players by slot; a slot stays null until define fills it.
	 */
	private final SoundPlayer[] sounds;
	private final SoundPlayer[] playing;
	/**
	 * Pending slot index per channel, or -1 for none; channels are counted with the same length as
	 * slots.
	 */
	private final int[] requested;
	private boolean enabled;

	public TouchSoftKeyBar(GameView view, int slots) {
		sounds = new SoundPlayer[slots];
		playing = new SoundPlayer[slots];
		requested = new int[slots];
		// Without this fill every channel would hold 0, which counts as a request, and the first
		// run would start slot 0 on all of them.
		Arrays.fill(requested, -1);
		view.player = this;
	}

	@Override
	public boolean isDefined(int slot) {
		return sounds[slot] != null;
	}

	/**
	 * The sound is copied out of its pack at once, so the packs may be released afterwards. Its
	 * pack type byte indexes the MIME types MediaFiles knows. Every caller passes priority 1, so
	 * it decides nothing.
	 */
	@Override
	public void define(int slot, int resourceId, int loops, int priority) {
		SizedStream sound = ResourceLoader.openMediaStream(resourceId);
		sounds[slot] = MediaFactory.createMedia(sound.stream, MediaFiles.audioMimeTypes[ResourceLoader.getResourceType(resourceId)]);
		sounds[slot].setLooping(loops);
	}

	@Override
	public synchronized void play(int channel, int slot) {
		// With sound disabled the request is dropped, not queued for later.
		if (enabled) {
			// Stopping first ends the channel's current player and discards any older request, so
			// the newest request wins.
			stop(channel);
			requested[channel] = slot;
		}
	}

	@Override
	public synchronized boolean isPlaying(int channel) {
		// A pending request counts as playing, so a caller polling right after play sees true
		// before run has started anything.
		return requested[channel] >= 0 || playing[channel] != null && playing[channel].getState() == BasePlayer.STARTED;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public synchronized void run() {
		for (int channel = 0; channel < requested.length; channel++) {
			if (requested[channel] >= 0) {
				playing[channel] = sounds[requested[channel]];
				// The request is cleared before start, so a start that throws leaves the channel
				// idle instead of being retried every frame.
				requested[channel] = -1;
				playing[channel].start();
			}
		}
	}

	@Override
	public synchronized void stop(int channel) {
		for (int i = 0; i < playing.length; i++) {
			// A negative channel matches every index; shutdown uses -1 to stop all channels.
			if (channel < 0 || channel == i) {
				requested[i] = -1;
				if (playing[i] != null) {
					playing[i].stop();
				}
			}
		}
	}

	/** Stops and closes every sound; closing deletes its temp file. */
	@Override
	public synchronized void shutdown() {
		// Clearing all requests first means a later run cannot start a player that is about to be
		// closed.
		stop(-1);
		for (int i = 0; i < sounds.length; i++) {
			if (sounds[i] != null) {
				sounds[i].close();
			}
		}
	}
}
