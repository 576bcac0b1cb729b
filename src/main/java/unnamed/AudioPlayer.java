/*
 * Wraps an Android MediaPlayer in a state machine. Before each MediaPlayer call the code asks
 * PlayerAction.isAllowedOn whether that call fits playerState, and after the call applyTransition
 * moves playerState to the action's next state. A file player is built empty and goes through
 * setDataSource and prepare inside start. A resource player comes from MediaPlayer.create and is
 * marked Prepared at once. PlayerListener receives the completion, seek and error callbacks and
 * feeds states back through updateState.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileInputStream;

public class AudioPlayer implements ResourceHandle {
    final void runSeek() {
        seekHandler.signal();
    }

    final FileTask owner;
    private final PlayerListener listener;
    /**
     * Set after the first start, so every later start builds a fresh MediaPlayer before running
     * the sequence again.
     */
    private boolean startCalled;
    private final String contentType;
    private final String fileName;
    private final int resId;
    private final boolean isMidi;
    /**
     * Starts Idle; a resource player jumps straight to Prepared in recreatePlayer.
     */
    PlayerState playerState = PlayerState.Idle;
    MediaPlayer player;
    Notifier seekHandler = new NamedNotifier(this, "seekTo");

    private void applyTransition(PlayerAction action){
        setStateIfAllowed(action.nextState, action);
    }

    /**
     * Moves to state only when all of these hold: it differs from the current state; the current
     * state is not Error, unless the action is reset; the move is not a stop out of
     * PlaybackCompleted; and state lists the current state among the states it may be entered
     * from. A refused move is dropped without notice. Example: in Error, a listener call through
     * transitionTo passes a null action, so it cannot leave Error this way.
     */
    private synchronized void setStateIfAllowed(PlayerState state, PlayerAction action) {
        if (playerState != state &&
             (playerState != PlayerState.Error || action == PlayerAction.reset)&&
             (playerState != PlayerState.PlaybackCompleted || action != PlayerAction.stop)
          ) {
            if (state.transitions.contains(playerState)) {
                setState(state);
            }
        }
    }
    /**
     * Assigns with none of the checks made by setStateIfAllowed.
     */
    final synchronized void setState(PlayerState playerState) {
        PlayerState previousState = this.playerState;
        this.playerState = playerState;
    }
    private void transitionTo(PlayerState wantedState) {
        setStateIfAllowed(wantedState, null);
    }

    // Entry point for the player listener to move the state machine.
    static void updateState(AudioPlayer audioPlayer, PlayerState state) {
        audioPlayer.transitionTo(state);
    }

    /**
     * Maps a MediaPlayer error code to text; only MEDIA_ERROR_SERVER_DIED gets its own message,
     * and any other value gets the generic one.
     */
    final String getErrorMessage(int extra) {
        final String s;
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                s = "Media server died.";
                break;
            }
            default: {
                s = "Unspecified media player error.";
                break;
            }
        }
        return s;
    }

    private boolean isPlaying() {
        // The state check comes first, so player.isPlaying is never called in a state where that
        // action is not allowed; in such a state the result is false.
        return PlayerAction.isPlaying.isAllowedOn(this) && this.player.isPlaying();
    }
    private static void logStep(String text) {
    }

    private static void noopHook() {
    }
    private void logDebug(String text) {
    }
    /**
     * If setDataSource is not allowed, this only reports whether the player is already
     * Initialized. A file's stream is closed as soon as setDataSource returns.
     */
    private boolean setDataSourceFile(String path) {
        try {
            if (!PlayerAction.setDataSource.isAllowedOn(this)) {
                return this.playerState == PlayerState.Initialized;
            }
            noopHook();
            if (path.indexOf("://") > 0) {
                // An http:// or rtsp:// address from createMediaFromUri is streamed, not opened.
                this.player.setDataSource(path);
            } else {
                FileInputStream inputStream = new FileInputStream(path);
                try {
                    this.player.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }
            }
            logStep("setDataSource");
            applyTransition(PlayerAction.setDataSource);
            return this.playerState == PlayerState.Initialized;
        } catch (Throwable thrown) {
            // sneakyThrow lets a FileNotFoundException or IOException leave this method unchecked,
            // so start need not declare it.
            throw sneakyThrow(thrown);
        }
    }
    private boolean prepareInternal() {
        try {
            if (!PlayerAction.prepare.isAllowedOn(this)) {
                return false;
            }
            // The transition is applied only once the blocking prepare call returns, so a failed
            // prepare leaves the state where the next start prepares again.
            noopHook();
            this.player.prepare();
            applyTransition(PlayerAction.prepare);
            logStep("prepare");
            // False when the transition was refused even though prepare returned.
            return this.playerState == PlayerState.Prepared;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    private void recreatePlayer() {
        // The old player is released first. If release is not allowed in its state, the old object
        // stays in player until it is overwritten below.
        close();
        if (this.fileName != null){
            this.player = new MediaPlayer();
            applyTransition(PlayerAction.newInstance);
        }
        else {
            // MediaPlayer.create returns an already prepared player, so the state is assigned
            // directly instead of through a checked transition.
            this.player = MediaPlayer.create(ActivityHolder.getContext(),  this.resId);
            playerState = PlayerState.Prepared;
        }
    }
    /**
     * Binds all three callbacks to the single PlayerListener and routes output to the music
     * stream.
     */
    private void attachListeners() {
        this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.player.setOnCompletionListener(this.listener);
        this.player.setOnSeekCompleteListener(this.listener);
        this.player.setOnErrorListener(this.listener);
    }

    private void setLooping(boolean loop) {
        // Skipped without notice when setLooping is not allowed in the current state.
        if (PlayerAction.setLooping.isAllowedOn(this)) {
            this.player.setLooping(loop);
        }
    }

    private AudioPlayer(FileTask owner, String contentType, String fileName, int resId) {
        ActivityHolder.register(this);
        this.owner = owner;
        this.contentType = contentType;
        this.fileName = fileName;
        this.resId = resId;
        // True when "mid" appears anywhere in the content type, in any case. A null content type throws here.
        this.isMidi = this.contentType.toLowerCase().contains("mid");
        // The listener must exist before attachListeners runs below.
        this.listener = new PlayerListener(this);
        recreatePlayer();
        attachListeners();
    }
    public AudioPlayer(FileTask owner, String contentType, int resId) {
        this(owner, contentType, (String)null, resId);
    }

    public AudioPlayer(FileTask owner, String contentType, String fileName) {
        this(owner, contentType, fileName, 0);
    }
    /**
     * Each step has its own state check, and a refused step does not stop the later ones, so the
     * result is true only when the final start moves the state to Started. For example, a second
     * call after a sound has finished releases the finished player, builds a new one and runs the
     * whole sequence again.
     */
    @Override
    public boolean start(boolean loop) {
        if (this.startCalled) {
            recreatePlayer();
            attachListeners();
        }
        setDataSourceFile(this.fileName);
        setLooping(loop);
        prepareInternal();
        boolean started = false;
        if (PlayerAction.start.isAllowedOn(this)) {
            noopHook();
            this.player.start();
            logStep("start");
            applyTransition(PlayerAction.start);
            started = this.playerState == PlayerState.Started;
        }
        // Set even when starting failed, so the next start always rebuilds the player.
        this.startCalled = true;
        return started;
    }
    @Override
    public void close() {
        // player is nulled only after a permitted release; a refused release leaves both the
        // player and the state unchanged.
        if (this.player != null) {
            if (PlayerAction.release.isAllowedOn(this)) {
                noopHook();
                this.player.release();
                logStep("release");
                this.player = null;
                applyTransition(PlayerAction.release);
            }
        }
    }
    @Override
    public boolean stop() {
        boolean stopped = false;
        if (PlayerAction.stop.isAllowedOn(this)) {
                noopHook();
                this.player.stop();
                logStep("stop");
                noopHook();
                // Spins with Thread.yield until the player no longer reports playing, and only
                // then records the stop.
                while (this.isPlaying()) {
                    this.logDebug("isPlaying()=true, waiting until mediaPlayer stops...");
                    Thread.yield();
                }
                logStep("until isPlaying becomes false");
                applyTransition(PlayerAction.stop);
                stopped = true;
            }
            return stopped;
    }
    /**
     * After a permitted reset the listeners are attached again and the state moves on. The result
     * tells whether the player ended Idle, which is also true if it was Idle already.
     */
    final boolean tryReset(){
if(PlayerAction.reset.isAllowedOn(this)){
this.player.reset();
attachListeners();
applyTransition(PlayerAction.reset);
}
        return this.playerState==PlayerState.Idle;
    }
    @Override
    public int getState() {
        // Returns the stateCode of the current state, not an ordinal.
        return playerState.getStateCode();
    }

    @Override
    public String toString(){
        return "state: "+ playerState+", toString:" + player;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Through erasure the cast does nothing at run time, so the original throwable is thrown.
        // The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
