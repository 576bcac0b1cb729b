/*
 * Holds the game's shared static state (screen size, row heights, mode and phase bytes, pause and
 * busy flags, the frame timer, text and colour settings) and draws the common framed boxes and
 * soft-key labels. loadResources clears the flags, starts a new timer and loads the string table.
 * It creates the high-score screen only once but builds a new Settings on each call, loads the
 * background image only once, and then calls ResourceLoader.releaseAll.
 */
package unnamed;

public class GameContext {
    public static byte difficultyStep;
    public static boolean isBusy;
    public static int loadFrame;
    public static short screenWidth;
    public static short screenHeight;
    public static byte rowHeight;
    public static byte smallRowHeight;
    public static byte endlessStage;
    public static byte levelMode;
    public static byte phase;
    public static byte phaseStep;
    public static byte gameMode;
    public static byte playScreen;
    public static boolean isDirty;
    public static boolean isPaused;
    public static int rightTextBottom;
    public static int savedScore;
    public static FrameTimer timer;
    public static int soundTextId;
    public static Image backgroundImage;
    public static int cursorRow;
    public static int defaultColor=0x0FF6F7F7;
    public static int highlightColor=0x0FF6F7F7;
    public HighScoreScreen highScores;
    public Settings onlineScores;
    /**
     * Takes whatever GameScreen.canvas holds when this object is built.
     */
    public GameScreen engine=GameScreen.canvas;

    public void loadResources() {
        GameContext.isPaused = false;
        GameContext.isBusy = false;
        GameContext.isDirty = false;
        GameContext.timer = new FrameTimer();

        GameScreen.strings = ResourceLoader.openMediaStream(5120);
        this.engine.activateTexts(5120);
        if (this.highScores == null) {
            this.highScores = new HighScoreScreen(this.engine, this);
        }
        this.onlineScores = new Settings(this);
        if (GameContext.backgroundImage == null) {
            GameContext.backgroundImage = ResourceLoader.getImage(6144);
        }
        ResourceLoader.releaseAll();
    }

    public void drawFrame(Graphics g, int x, int y, int width, int height, int color) {
        // Layers a black shadow two pixels lower, then the coloured body inset two pixels on each
        // side, then a black outline on top, all with corner radius 10.
        g.setColor(0xFF000000);
        GameScreen.fillRoundedRect(g, x, y + 2, width, height, 10, 10);
        g.setColor(color);
        GameScreen.fillRoundedRect(g, x + 2, y, width - 4, height, 10, 10);
        g.setColor(0xFF000000);
        GameScreen.drawRoundedRect(g, x, y, width, height, 10, 10);
    }

    public void fillBox(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        GameScreen.fillRect(g, x, y, width, height);
        g.setColor(0xFF000000);
        GameScreen.drawRect(g, x, y, width, height);
    }

    public void drawSoftKeys(int leftKeyId, int rightKeyId, Graphics g, boolean boxed) {
        short y;
        y = GameContext.screenHeight;
        // Switches the shared renderer to the large glyphs and leaves them set after returning.
        this.engine.fontRenderer.setCharTable(GameScreen.largeGlyphs);
        String text;
        int width;
        // A key id of -1, or one with no string, skips that label.
        if (leftKeyId != -1 && GameScreen.strings.getString(leftKeyId) != null) {
            text = GameScreen.strings.getString(leftKeyId);
            width = this.engine.fontRenderer.getStringWidth(text);

            if (boxed) {
                // The highlight box is rowHeight + 2 tall with its bottom on the screen's bottom
                // edge, and is 4 pixels wider than the text.
                fillBox(g, 0, y - GameContext.rowHeight - 2, width + 4, GameContext.rowHeight + 2, GameContext.highlightColor);
            }

            this.engine.fontRenderer.drawString(g, text, 2, y, 36);
        }

        if (rightKeyId != -1 && GameScreen.strings.getString(rightKeyId) != null) {
            text = GameScreen.strings.getString(rightKeyId);
            width = this.engine.fontRenderer.getStringWidth(text);
            // Stores the right label's lowest glyph edge in the shared static field.
            GameContext.rightTextBottom = this.engine.fontRenderer.getStringBottom(text);
            if (boxed) {
                fillBox(g, GameContext.screenWidth - 4 - width, y - GameContext.rowHeight - 2, width + 4, GameContext.rowHeight + 2, GameContext.highlightColor);
            }

            this.engine.fontRenderer.drawString(g, text, GameContext.screenWidth - 2, y, 40);
        }

    }
}
