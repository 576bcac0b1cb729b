/*
 * Runs the opening sequence as a state machine in the static byte state. State 2 shows one splash
 * image and state 1 a second one, each for introDuration milliseconds of timer time. State 4 asks
 * about sound with two key items, and state 3 shows an image chosen by screen height with blinking
 * text until key 21 raises event 1. onAttach draws the current state each time it is called and
 * advances the timed states, while onKey handles the choices. Every change of state is followed by
 * onEnabledChanged(false) and then onFocusChanged(false), which drop the old image, reset the
 * timer and load the new state's image.
 */
package unnamed;

public class IntroScene2 extends ItemContainer {
    int elapsed;
    int textWidth = 44;
    public static byte state;
    public static int lastEvent;
    Image introImage;
    GameScreen engine = GameScreen.canvas;
    int frameCounter;
    GameContext context;
    /**
     * Time per splash as a sum of timer deltas; at 70 ms per frame it is reached on the 52nd frame
     * (52 × 70 = 3640).
     */
    int introDuration = 3600;

    public IntroScene2() {
        this.style.repeat = true;
        this.style.delay = 70L;
        this.elapsed = 0;
        this.context = (GameContext) getSharedData();
        // The second splash comes first and leads to the first.
        state = (byte) 2;
        this.style.itemCount = (byte) 2;
        lastEvent = -1;
    }

    @Override
    public void onAttach(Graphics g) {
        // A pending pause is turned into the loading flag here, whatever the state.
        if (GameScreen.pendingPause) {
            GameScreen.pendingPause = false;
            GameScreen.loading = true;
        }
        switch (state) {
            case (byte) 1:
                GameContext.timer.update();
                // A delta over 1000 ms adds nothing, so a long stall does not skip the splash.
                if (GameContext.timer.getDelta() > 1000) {
                    this.elapsed += 0;
                } else {
                    this.elapsed += GameContext.timer.getDelta();
                }

                if (this.elapsed >= this.introDuration) {
                    clearItems();
                    this.style.itemCount = (byte) 2;
                    // The two bottom-corner items carry 27 and 29, the values onKey handles in
                    // state 4, and they replace the items of the previous state.
                    addItem(0, GameContext.screenHeight - GameContext.rowHeight, 80, GameContext.rowHeight, 27);
                    addItem(GameContext.screenWidth - 80, GameContext.screenHeight - GameContext.rowHeight, 80, GameContext.rowHeight, 29);
                    this.elapsed = 0;
                    IntroScene2.state = (byte) 4;
                    // Disabling first clears introImage, so onFocusChanged sees null; state 4 then
                    // loads no image.
                    onEnabledChanged(false);
                    onFocusChanged(false);
                    return;
                }

                g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
                g.drawImage(this.introImage, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 3);
                return;
            case (byte) 2:
                GameContext.timer.update();
                if (GameContext.timer.getDelta() > 1000) {
                    this.elapsed += 0;
                } else {
                    this.elapsed += GameContext.timer.getDelta();
                }

                // Unlike leaving state 1, leaving state 2 keeps the existing items.
                if (this.elapsed >= this.introDuration) {
                    this.elapsed = 0;
                    IntroScene2.state = (byte) 1;
                    onEnabledChanged(false);
                    onFocusChanged(false);
                    return;
                }

                g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
                g.drawImage(this.introImage, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 3);
                return;
            case (byte) 3:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
                g.drawImage(this.introImage, 0, GameContext.screenHeight >> 1, 6);
                this.engine.fontRenderer.setCharTable(GameScreen.smallGlyphs);
                // Measured every frame, because the text is centred with (screenWidth - textWidth)
                // >> 1.
                this.textWidth = this.engine.fontRenderer.getStringWidth(GameScreen.strings.getString(8));
                this.frameCounter++;
                // Blink the text every other frame
                if (this.frameCounter % 2 == 0) {
                    this.engine.fontRenderer.drawString(g, GameScreen.strings.getString(8), (GameContext.screenWidth - this.textWidth) >> 1, (GameContext.screenHeight - 5) - 12, 36);
                    return;
                }
                return;
            case (byte) 4:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
                this.engine.fontRenderer.setCharTable(GameScreen.largeGlyphs);
                this.engine.fontRenderer.drawString(g, GameScreen.strings.getString(9), GameContext.screenWidth >> 1, (GameContext.screenHeight >> 1) - GameContext.rowHeight, 17);
                // The soft-key labels use string ids 2 and 3 and are drawn without boxes.
                this.context.drawSoftKeys(2, 3, g, false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Releases only the reference; a later onFocusChanged(false) loads the image for the new
        // state.
        if (!enabled && this.introImage != null) {
            this.introImage = null;
        }
    }

    @Override
    protected void onKey(int key, int index) {
        // Key 15 works in every state and does not return, so the state switch still runs, though
        // 15 matches none of its cases.
        if (key == 15) {
            this.engine.running = false;
            this.engine.requestState(3);
        }
        switch (state) {
            case (byte) 3:
                switch (key) {
                    case 21:
                        // The event is sent before levelMode is set.
                        notifyEvent(1, true);
                        GameContext.levelMode = (byte) 1;
                        return;

                    default:
                        return;
                }
            case (byte) 4:
                switch (key) {
                    case 27:
                        // Both choices lead to state 3 with one full-screen item for key 21. They
                        // differ in soundTextId and the soundOn flag, and only key 27 starts the
                        // music.
                        GameContext.soundTextId = 10;
                        GameScreen.soundOn = true;
                        this.elapsed = 0;
                        clearItems();
                        this.style.itemCount = (byte) 1;
                        addItem(0, 0, GameContext.screenWidth, GameContext.screenHeight, 21);
                        state = (byte) 3;
                        onEnabledChanged(false);
                        onFocusChanged(false);
                        // Played after the switch to state 3 and its image load.
                        this.engine.playSound((byte) 0);
                        return;
                    case 29:
                        GameScreen.soundOn = false;
                        GameContext.soundTextId = 11;
                        this.elapsed = 0;
                        clearItems();
                        this.style.itemCount = (byte) 1;
                        addItem(0, 0, GameContext.screenWidth, GameContext.screenHeight, 21);
                        state = (byte) 3;
                        onEnabledChanged(false);
                        onFocusChanged(false);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Resetting on every call keeps the image loading time out of the next delta.
        GameContext.timer.reset();
        if (!hasFocus) {
            if (state == (byte) 1) {
                if (this.introImage == null) {
                    this.introImage = ResourceLoader.getImage(1024);
                }
                // Each branch frees the loader's resources right after its one image is fetched.
                ResourceLoader.releaseAll();
            } else if (state == (byte) 2) {
                if (this.introImage == null) {
                    this.introImage = ResourceLoader.getImage(2048);
                }
                ResourceLoader.releaseAll();
            } else if (state == (byte) 3) {
                if (this.introImage == null) {
                    // Pick the image that fits the screen height
                    if (GameContext.screenHeight >= 569) {
                        this.introImage = ResourceLoader.getImage(3073);
                    } else if (GameContext.screenHeight == 427) {
                        this.introImage = ResourceLoader.getImage(3074);
                    } else if (GameContext.screenHeight == 533) {
                        this.introImage = ResourceLoader.getImage(3076);
                    } else {
                        this.introImage = ResourceLoader.getImage(3075);
                    }
                }
                ResourceLoader.releaseAll();
            }
        }
    }

    @Override
        public void destroy() {
    }



}
