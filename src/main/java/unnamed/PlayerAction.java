/*
 * Lists player operations, each with the state it moves the player to and the states in which it
 * may be called. isAllowedOn checks a player's current playerState against that list, first
 * resetting a player found in Error for every action except reset.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public enum PlayerAction {
    setVolume(null, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Stopped, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),
    start(PlayerState.Started, Arrays.asList(PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),
    stop(PlayerState.Stopped, Arrays.asList(PlayerState.Prepared, PlayerState.Started, PlayerState.Stopped, PlayerState.Paused, PlayerState.PlaybackCompleted)),
    setLooping(null, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Stopped, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),
    setDataSource(PlayerState.Initialized, Arrays.asList(PlayerState.Idle)),
    setAudioStreamType(null, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Stopped, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),
    seekTo(null, Arrays.asList(PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.PlaybackCompleted)),
    /**
     * Lists Error, so a player in Error passes the check for reset, which isAllowedOn does not
     * reset beforehand.
     */
    reset(PlayerState.Idle, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted, PlayerState.Error)),
    prepare(PlayerState.Prepared, Arrays.asList(PlayerState.Initialized, PlayerState.Stopped)),
    prepareAsync(PlayerState.Preparing, Arrays.asList(PlayerState.Initialized, PlayerState.Stopped)),
    pause(PlayerState.Paused, Arrays.asList(PlayerState.Started, PlayerState.Paused)),
    getCurrentPosition(null, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted)),
    getDuration(null, Arrays.asList(PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted)),
    isPlaying(null, Arrays.asList(PlayerState.Idle, PlayerState.Initialized, PlayerState.Prepared, PlayerState.Started, PlayerState.Paused, PlayerState.Stopped, PlayerState.PlaybackCompleted)),
    /**
     * release and newInstance accept every value PlayerState.allValues returns.
     */
    release(PlayerState.End, Arrays.asList(PlayerState.allValues())),
    newInstance(PlayerState.Idle, Arrays.asList(PlayerState.allValues()));

    /**
     * Null for the getters and setters here, which name no resulting state.
     */
    final PlayerState nextState;
    private final List allowedStates;

    private PlayerAction(PlayerState nextState, List allowedStates) {
        this.nextState = nextState;
        this.allowedStates = allowedStates;
    }

    private boolean allowsState(PlayerState state) {
        return this.allowedStates.contains(state);
    }

    /**
     * Has a side effect: for any action but reset itself, a player in Error is reset first, and
     * the check then runs against its new state.
     */
    public boolean isAllowedOn(AudioPlayer player) {
        if (player.playerState == PlayerState.Error && this != reset) {
            player.tryReset();
        }

        // Example: start on a Paused player passes, but prepare on a Started player fails, since
        // prepare lists only Initialized and Stopped. If tryReset left an Error player in Idle,
        // start would then fail because Idle is not in its list.
        return this.allowsState(player.playerState);
    }
}
