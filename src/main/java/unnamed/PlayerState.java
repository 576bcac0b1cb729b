/*
 * Enumerates player lifecycle states and, in transitions, lists for each state the states it may
 * be entered from; Idle, End and Error accept every state, themselves included.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Player lifecycle states, each carrying a stateCode.
 */
public enum PlayerState {
	Idle(200),
	Initialized(200),
	Preparing(200),
	Prepared(300),
	Started(400),
	Stopped(300),
	Paused(300),
	PlaybackCompleted(300),
	End(0),
	Error(200);

	private final int stateCode;

	// states from which each state can be entered
	static {
		// Runs only after all constants are constructed, so allValues() can list them; until then
		// each transitions field is null.
		Idle.transitions = Arrays.asList(allValues());
		Initialized.transitions = Arrays.asList(Idle);
		Preparing.transitions = Arrays.asList(Initialized, Stopped);
		Prepared.transitions = Arrays.asList(Initialized, Preparing, Stopped);
		Started.transitions = Arrays.asList(Prepared, Paused, PlaybackCompleted);
		Stopped.transitions = Arrays.asList(Prepared, Started, Paused, PlaybackCompleted);
		Paused.transitions = Arrays.asList(Started);
		PlaybackCompleted.transitions = Arrays.asList(Started);
		End.transitions = Arrays.asList(allValues());
		Error.transitions = Arrays.asList(allValues());
	}

	List transitions;

	private PlayerState(int stateCode) {
		this.stateCode = stateCode;
	}

	public static PlayerState[] allValues() {
		return values().clone();
	}

	public int getStateCode() {
		return this.stateCode;
	}

}
