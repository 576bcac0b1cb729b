/*
 * Carries only a message; as a checked exception, callers must declare or catch it.
 */
package unnamed;

/**
 * A player failure, thrown by BasePlayer.throwError. Checked, as MIDP's media exception is.
 */
public class PlayerException extends Exception {
	public PlayerException(String message) {
		super(message);
	}
}
