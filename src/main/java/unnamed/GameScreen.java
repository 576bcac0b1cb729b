package unnamed;

import main.KitesMIDlet;

/**
 * Main game canvas. Loads resources step by step while the loading bar is
 * shown, routes touch input to the scene navigator and paints the scenes.
 */
public class GameScreen extends GameView {

    /** Singleton instance. */
    public static GameScreen canvas;

    /** Sounds are only played while this is set. */
    public static boolean soundOn = false;

    /** True while the loading text is shown; a tap resumes the scene. */
    public static boolean loading = false;

    /** Set when a pause arrives while the intro is still loading. */
    public static boolean pendingPause = false;

    /** Glyph set 4097. */
    public static Gob[] largeGlyphs;

    /** Glyph set 4096. */
    public static Gob[] smallGlyphs;

    /** Font renderer. */
    public BitmapFontRenderer fontRenderer;

    /** String resource bank. */
    public static StringBank strings;

    /** Text layout / word-wrap helper bound to this canvas. */
    public static TextLayout textLayout;

    public static int status;

    /** Scrolling text box created during loading. */
    public InputHandler textBox;

    /** Current loading percentage (0–100). */
    int loadingPercent;

    private SoftKeyBar sounds;

    /** Scene navigator. */
    public ItemNavigator scene;

    /** Item index under the last pointer position. */
    public int lastItemIndex;

    /** Shared game state. */
    public GameContext gameState;

    /** Whether the game logic loop is running. */
    public boolean running;

    private boolean restartPending;

    private boolean optionsOpen;

    /** True while the screen is not in portrait mode. */
    public boolean orientationChanged;

    public boolean needsRelayout;

    /** Repeat settings of the first scene. */
    ComponentStyle introStyle;

    /** Sound last played. */
    int lastSound;

    /** Last pointer press / release X. */
    public static int pointerX;

    /** Last pointer press / release Y. */
    public static int pointerY;

    public static int repeatCount;

    /** Milliseconds of the current game tick. */
    public static int tickMillis;

    /** True while the loading bar is shown. */
    boolean introActive = true;

    public int[] keyResults = new int[2];
    public int[] keyBuffer = new int[2];
    byte pointerId;

    public GameScreen(MidletBase midlet) {
        super(midlet);
        canvas = this;
        pendingPause = false;
        // Restarts the loading steps, since paint runs one step per loadFrame value.
        GameContext.loadFrame = 0;
    }

    /**
     * Plays the first sound when the intro or the second scene has
     * reached the state that needs it.
     */
    private void checkAudioStart() {
        // Only acts after startup and while the loading text is not shown.
        if (!soundOn || loading) return;
        if ((scene.getCurrentIndex() == 0)
                && (IntroScene2.state == 3)) {
            playSound((byte) 0);
        }
        if ((scene.getCurrentIndex() == 1)
                && (GameScreen2.currentScene == 0)) {
            playSound((byte) 0);
        }
    }

    /** Asks the MIDlet to shut down. */
    public static void destroy() {
        KitesMIDlet.getInstance().exit(false);
    }

    @Override
    public void setState(int state) {
        if (state == 0) {
            // The width recorded here is what updateGame compares against to detect rotation.
            trySetOrientation(1);
            GameContext.screenWidth  = (short) getViewWidth();
            GameContext.screenHeight = (short) getViewHeight();

        } else if (state == 1) {
            // Suspend / pause
            if (sounds != null) {
                sounds.silence(-1);
                sounds.setEnabled(false);
            }
            // Scenes exist only after the intro. A pause during the intro is only recorded in
            // pendingPause.
            if (!introActive && GameContext.playScreen != 1) {
                scene.suspend();
            }
            if (introActive) {
                pendingPause = true;
            }

        } else if (state == 2) {
            // Resume
            resetFrameDelay();
            // While the loading text is shown, the scene is resumed by the next tap in
            // handleKeyPress instead.
            if (!loading && !introActive && GameContext.playScreen != 1) {
                scene.resume();
            }

        } else if (state == 5) {
            if (sounds != null) {
                sounds.setEnabled(true);
            }
            checkAudioStart();
        }

        super.setState(state);
    }

    @Override
    public void updateGame() {
        if (!running) return;

        // Detect orientation change
        int width = getWidth();
        if (GameContext.screenWidth != width) {
            // requestState(1) fires only on the first frame of the mismatch, and requestState(2)
            // when the width matches again. This gives one pause and one resume per rotation.
            if (!this.orientationChanged) {
                needsRelayout = true;
                requestState(1);
            }
            orientationChanged = true;
            needsRelayout = true;
        } else {
            if (orientationChanged) {
                requestState(2);
            }
            orientationChanged = false;
            needsRelayout = false;
        }
        // Input waits only while the game scene loads (playScreen 1).
        if (GameContext.playScreen != 1 || scene.getCurrentIndex() != 2) {
            swapFlags();
            if (isKeyPressed((byte) 15)) {
                scene.pressKey(15, lastItemIndex);
            }
            // At most one queued event is handled per frame.
            if (InputQueue.poll()) {
                pointerId = InputQueue.getLastPointerId();
                switch (InputQueue.getLastType()) {
                case 1: // pointer down
                    pointerX = InputQueue.getLastX();
                    pointerY = InputQueue.getLastY();
                    if (GameContext.playScreen == 6 && scene.getCurrentIndex() == 2) {
                        gameState.highScores.onPointerPressed(pointerX, pointerY);
                        // onPointerPressed has just put the keypad key under the pointer (or -100)
                        // in keyResults[0]; handleKeyPress then replaces it with the scene's command.
                        if (keyResults[0] == 35) {
                            gameState.highScores.hashPressed = true;
                        }
                        gameState.highScores.handleKey(keyResults[0]);
                    }
                    handleKeyPress();
                    repeatCount = 0;
                    return;
                case 3: // pointer up
                    pointerX = InputQueue.getLastX();
                    pointerY = InputQueue.getLastY();
                    if (GameContext.playScreen == 6 && scene.getCurrentIndex() == 2) {
                        gameState.highScores.onPointerReleased(pointerX, pointerY);
                    }
                    handleKeyRelease();
                    repeatCount = 0;
                    return;
                default: return;
                }
            }
        } else {
            resetFlags();
        }
    }

    /**
     * Runs the loading step for the current frame counter.
     */
    public void loadStage() {

        if (GameContext.loadFrame == 4) {
            InputQueue.setEnabled(true);
            InputQueue.invert(false);
            optionsOpen = false;
            loading = false;
            gameState = new GameContext();
            scene = new ItemNavigator();
            scene.initialize(5, gameState);
        }

        if (GameContext.loadFrame == 5) {
            largeGlyphs = ResourceLoader.loadGobs(4097);
            smallGlyphs = ResourceLoader.loadGobs(4096);
        }

        if (GameContext.loadFrame == 6) {
            fontRenderer = new BitmapFontRenderer();
            // Measures the small set, then the large one, leaving the large set active.
            fontRenderer.setCharTable(smallGlyphs);
            GameContext.smallRowHeight = (byte) fontRenderer.getHeight();
            fontRenderer.setCharTable(largeGlyphs);
            GameContext.rowHeight = (byte) fontRenderer.getHeight();
        }

        if (GameContext.loadFrame == 7) {
            textLayout = new TextLayout(this);
            gameState.loadResources();
            textBox = new InputHandler(this);
        }

        if (GameContext.loadFrame == 8) {
            initSounds();
            introStyle = new ComponentStyle();
            introStyle.repeat = true;
            introStyle.locked = true;
            introStyle.delay = 70L;
        }

        if (GameContext.loadFrame == 9) {
            // Register all 5 scenes
            scene.setItem(0, new IntroScene2(), introStyle);
            scene.setItem(1, new GameScreen2(), null);
            scene.setItem(2, new GameScreen3(), null);
            scene.setItem(3, new IntroScene(), null);
            scene.setItem(4, new LevelScreen(), null);
        }

        if (GameContext.loadFrame == 11) {
            // Setting running here is what lets updateGame start handling input.
            scene.requestSwitch(0, true);
            GameContext.levelMode = 0;
            restartPending = false;
            running = true;
        }
    }

    /**
     * Pointer press: looks up the command under the pointer and passes it
     * to the scene; while the loading text is shown, a tap resumes the scene.
     */
    public void handleKeyPress() {
        // pointerId comes from InputQueue.getLastPointerId, which only yields 0, so it indexes keyResults
        // within bounds.
        keyResults[pointerId] = -1;

        if (!introActive && !loading) {
            keyResults[pointerId] = scene.getCommandAt(pointerX, pointerY);
            lastItemIndex = scene.getItemIndexAt(pointerX, pointerY);
            // lastItemIndex is updated even when no command lies under the pointer.
            if (keyResults[pointerId] == -1) return;

            if (pointerId == 0) {
                scene.pressKey(keyResults[0], lastItemIndex);
            }
        }

        if (loading) {
            // Any tap counts as command 1, so the check below always passes and the scene resumes.
            keyResults[0] = 1;
            if (keyResults[0] != -1) {
                loading = false;
                scene.resume();
                checkAudioStart();
            }
        }
    }

    /**
     * Pointer release: passes the command under the pointer to the scene.
     */
    public void handleKeyRelease() {
        keyResults[pointerId] = -1;
        keyResults[pointerId] = scene.getCommandAt(pointerX, pointerY);
        lastItemIndex = scene.getItemIndexAt(pointerX, pointerY);

        if (keyResults[pointerId] != -1 && pointerId == 0) {
            scene.releaseKey(keyResults[0], lastItemIndex);
        }
    }

    public void initSounds() {
        if (sounds == null) {
            sounds = new TouchSoftKeyBar(this, 4);
        }
        // Only undefined slots are defined, so repeated calls keep existing definitions.
        if (!sounds.isDefined(0)) sounds.define(0, 7170, -1, 1);
        if (!sounds.isDefined(1)) sounds.define(1, 7172,  1,  1);
        if (!sounds.isDefined(2)) sounds.define(2, 7171,  1,  1);
        if (!sounds.isDefined(3)) sounds.define(3, 7168,  1,  1);
        ResourceLoader.releaseAll();
    }

    public void stopSounds() {
        if (sounds != null) {
            sounds.silence(-1);
            sounds.setEnabled(false);
        }
    }

    public void playSound(byte sound) {
        if (!soundOn) return;
        if (sounds == null) { initSounds(); }
        // Does nothing while channel 0 is already playing; lastSound changes only when a sound is
        // actually played.
        if (!sounds.isPlaying(0)) {
            sounds.setEnabled(true);
            sounds.play(0, sound);
            lastSound = sound;
        }
    }

    @Override
    public void paint(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());

        // ── Orientation changed, wait for flip-back ──────────────────────
        if (this.orientationChanged || GameContext.screenWidth != getWidth()) {
            int w = getWidth();
            int h = getHeight();
            g.setColor(0x000000);
            g.fillRect(0, 0, w, h);
            g.setColor(255, 255, 255);
            drawText(g,
                    "PLEASE SWITCH THE SCREEN",
                    w >> 1,
                    (h >> 1) - g.getFont().getHeight(),
                    17);
            drawText(g,
                    "BACK TO THE PORTRAIT MODE",
                    w >> 1,
                    h >> 1,
                    17);

            return;
        }

        if (introActive) {
        	// loading screen with progress bar
            loadStage();
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            // Capped so the counter stops growing after loading.
            if(GameContext.loadFrame < 100) {
				GameContext.loadFrame++;
			}
            // Four percent per frame, so frame 25 reaches 100.
            loadingPercent = (GameContext.loadFrame * 100)
                    / 25;
            if (loadingPercent >= 100) {
                loadingPercent = 100;
            }
            g.setColor(0xFFFFFF);
            // Integer division rounds the width down to hundreds, plus 4. Example: width 240 gives
            // 204, and the fill below is 204/100*percent = 200 at 100%, which fits the inner width
            // 204-4.
            int barWidth = (GameContext.screenWidth / 100) * 100 + 4;
            int barY = GameContext.screenHeight - 30 - 10;
            int barX = (GameContext.screenWidth - barWidth) >> 1;
            g.setColor(0x92845A);
            fillRoundedRect(g, barX, barY, barWidth, 15, 15, 15);
            g.setColor(0x003300);
            fillRoundedRect(g, barX + 1, barY + 1, barWidth - 2, 13, 13, 13);
            g.setColor(61, 150, 234);
            fillRoundedRect(g, barX + 2, barY + 2, (barWidth / 100) * loadingPercent, 11, 11, 11);
            // The intro ends at frame 25, after the last loading step at 11.
            if (GameContext.loadFrame >= 25) {
                introActive = false;
            }

        } else if (loading) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            fontRenderer.setCharTable(largeGlyphs);
            fontRenderer.drawString(g, strings.getString(8), GameContext.screenWidth >> 1,
                    GameContext.screenHeight - GameContext.rowHeight >> 1, 17);
        } else if (running) {
            scene.paint(g);
        }
    }
}
