/*
 * Abstract sound manager over Player. Subclasses supply slot definition, playback, channel queries
 * and the enable switch, while silence forwards to Player.stop with the same channel, -1 included.
 */
package unnamed;

/**
 * The game's sound manager (GameScreen.sounds): numbered sounds from the resource packs, played
 * on channels. The game plays everything on channel 0.
 */
public abstract class SoftKeyBar implements Player {
	public abstract boolean isDefined(int slot);

	/** Loads sound resourceId into slot; loops is a loop count, -1 for forever. */
	public abstract void define(int slot, int resourceId, int loops, int priority);

	/** Plays a slot's sound on a channel, from the next frame on. */
	public abstract void play(int channel, int slot);

	/** Whether a sound plays, or is about to, on the channel. */
	public abstract boolean isPlaying(int channel);

	/** While disabled, play does nothing. */
	public abstract void setEnabled(boolean enabled);

	/** Stops a channel's sound, or every sound for -1. */
	public void silence(int channel) {
		stop(channel);
	}
}
