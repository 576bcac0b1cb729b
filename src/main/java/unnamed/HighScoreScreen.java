/*
 * Runs the name-entry screen shown after a game and draws the local and online score tables. begin
 * starts typing with the final score. On each tick, update reads the text input, blinks the cursor
 * and, on commit, hands a non-blank trimmed name to addEntry, which inserts, sorts and saves.
 * drawLayout draws the entry panel and a twelve-key keypad and also rebuilds the hit boxes that
 * onPointerPressed tests, so a render has to come before taps map to keys. Both tables are stored
 * as one record through saveGame and loadGame.
 */
package unnamed;

/**
 * Name entry after a game, plus two high-score tables. entries[t][i] holds one row, a name and
 * its score. Table t is picked by GameContext.gameMode, so gameMode must
 * be 0 or 1.
 */
public class HighScoreScreen extends TextInput {

    /**
     * Sets the length of each table and so the size of the stored record.
     */
    public static int maxEntries = 10;
    /**
     * Once the name is longer than this, keypad taps are ignored.
     */
    public static int maxNameLength = 5;

    public String name;
    int tabCount = 2;
    /**
     * Start time of the current cursor blink cycle.
     */
    private long lastBlinkTime;
    public int score = 0;
    /**
     * Length seen when the text last went over maxNameLength; update restarts editing once the
     * text falls below it.
     */
    int lastNameLength = 0;

    /**
     * Top-left corners of the twelve keys relative to the keypad image, in the order
     * onPointerPressed maps to '1'-'9', '*', '0', '#'.
     */
    private int slotX[] = {18, 82, 147, 211, 273, 17, 100, 184, 268, 43, 142, 221};
    private int slotY[] = {8, 8, 8, 8, 8, 68, 68, 68, 68, 132, 130, 131};
    /**
     * Screen positions of those keys, refreshed by drawLayout on every frame.
     */
    private int hitX[] = new int[12];
    private int hitY[] = new int[12];

    /**
     * Fixed when the object is built, from the screen size at that moment.
     */
    int midX = GameContext.screenWidth >> 1;
    int midY = GameContext.screenHeight >> 1;

    public boolean keyPressed = false;
    /**
     * keyCode starts at -1000 on each press and only changes when a key box is hit.
     */
    int keyCode = 0;
    /**
     * Index of the key being pressed, or -100 when the press hit none.
     */
    int selectedKey = 0;
    /**
     * While armed, the pressed key's sprite is not drawn, until release clears it.
     */
    boolean keyArmed = false;

    private GameScreen game;
    private TextState[][] entries;
    /**
     * Element 0 is the keypad image and elements 1 to 12 are the keys; their frame sizes also size
     * the hit boxes.
     */
    private Gob[] digitSprites;
    GameContext context;

    public HighScoreScreen(GameScreen game, GameContext context) {
        super(game);
        this.game = game;
        // Has to exist before loadGame fills it.
        entries = new TextState[2][maxEntries];
        this.context = context;
        loadGame();
        if (digitSprites == null) {
            digitSprites = ResourceLoader.loadGobs(35840);
        }
        ResourceLoader.releaseAll();

    }

    public void begin(int pScore) {

        // Starts a new blink cycle with the cursor visible.
        lastBlinkTime = System.currentTimeMillis();
        changed = true;
        score = pScore;
        beginEditing("");
    }

    /**
     * Draws a score table. stateOut 5 and 7 show entries[gameMode] (scene modes 1 and 2). States
     * 6 and 8 show context.onlineScores, which is listed only when Settings.statusText is "YES";
     * otherwise statusText itself is shown as the message.
     */
    public void drawScreen(Graphics g, int stateOut) {
        int row;
        int halfX = GameContext.screenWidth >> 1;
        int halfY = GameContext.screenHeight >> 1;

        g.setColor(0xFFF6F7F7);
        g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);

        game.fontRenderer.setCharTable(GameScreen.largeGlyphs);
        int rowHeightLarge = game.fontRenderer.getHeight();
        game.fontRenderer.setCharTable(GameScreen.smallGlyphs);
        int rowHeightSmall = game.fontRenderer.getHeight();
        // Total table height: title row, header row, one row per slot and two spare rows.
        int frameHeight = rowHeightLarge + rowHeightSmall + rowHeightSmall * maxEntries + (rowHeightSmall << 1);
        // Column widths are measured on sample strings, so they follow the small font's metrics.
        int prefixWidth = game.fontRenderer.getStringWidth("               ");
        int nameColWidth = game.fontRenderer.getStringWidth("mahes");
        int scoreColWidth = game.fontRenderer.getStringWidth("99999");
        int tableWidth = prefixWidth + nameColWidth + scoreColWidth;
        int frameY = (GameContext.screenHeight - frameHeight) >> 1;
        // The first row sits one blank small row below the header.
        int startY = frameY + rowHeightLarge + rowHeightSmall + (rowHeightSmall << 1);
        int tableX = (GameContext.screenWidth - tableWidth) >> 1;

        String title = null;

        // Only the local-table states with their matching scene get a per-mode title; state 5 also
        // draws the two images beside it.
        if ((stateOut == 5 && game.scene.getCurrentIndex() == 1)
                || (stateOut == 7 && game.scene.getCurrentIndex() == 2)) {
            int textId;
            if (GameContext.gameMode == 0) {
                textId = 21;
            } else {
                textId = 22;
            }

            if ((stateOut == 5 && game.scene.getCurrentIndex() == 1)) {
                g.drawImage(GameScreen2.overlayImage, GameScreen2.overlayImage.getWidth(), frameY, 20);
                g.drawImage(GameScreen2.buttonImage, GameContext.screenWidth - (GameScreen2.buttonImage.getWidth() << 1), frameY, 20);
                title = game.getText(textId);
            } else {
                title = game.getText(textId);
            }
        } else if ((stateOut == 6 && game.scene.getCurrentIndex() == 1) || (stateOut == 8 && game.scene.getCurrentIndex() == 2)) {
            title = game.getText(53);
        }
        game.fontRenderer.setCharTable(GameScreen.largeGlyphs);
        game.fontRenderer.drawString(g, title, GameContext.screenWidth >> 1, frameY, 17);

        g.setColor(0xFF000000);
        g.drawRect(tableX, frameY + rowHeightLarge, tableWidth, 1);
        game.fontRenderer.setCharTable(GameScreen.smallGlyphs);

        String nameHeader = game.getText(39);
        int nameHeaderWidth = game.fontRenderer.getStringWidth(nameHeader);
        String scoreHeader = game.getText(46);
        int scoreHeaderWidth = game.fontRenderer.getStringWidth(scoreHeader);

        int nameX = tableX + ((nameColWidth - nameHeaderWidth) >> 1);
        game.fontRenderer.drawString(g, nameHeader, nameX, frameY + rowHeightLarge + rowHeightSmall, 20);
        game.fontRenderer.drawString(g, scoreHeader, tableX + nameColWidth + prefixWidth + ((scoreColWidth - scoreHeaderWidth) >> 1), frameY + rowHeightLarge + rowHeightSmall, 20);

        // if the high score list is not available, show a message
        if ((((stateOut == 5) || (stateOut == 7)) && (entries[GameContext.gameMode][0] == null))
                || (((stateOut == 6) || (stateOut == 8)) && (context.onlineScores.itemCount == 0))) {
            // Local states always show string 44 here. Online states show it only when statusText
            // is YES; otherwise statusText fills the screen.
            if ((Settings.statusText.equalsIgnoreCase("YES")) && ((stateOut == 6) || (stateOut == 8))
                    || (stateOut == 5) || (stateOut == 7)) {
                game.fontRenderer.setCharTable(GameScreen.smallGlyphs);
                int messageY = halfY - game.fontRenderer.getHeight();
                game.fontRenderer.drawString(g, GameScreen.strings.getString(44),
                        halfX, messageY, 17);

                if ((stateOut != 5) && (stateOut != 6)) {
                    context.drawSoftKeys(-1, 25, g, false);
                } else {
                    context.drawSoftKeys(-1, 1, g, false);
                }
            } else {
                g.setColor(0xFFF7DBB6);
                g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
                game.fontRenderer.setCharTable(GameScreen.smallGlyphs);
                game.fontRenderer.drawString(g, Settings.statusText, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 0x11);
                if ((stateOut != 5) && (stateOut != 6)) {
                    context.drawSoftKeys(52, 25, g, false);
                } else {
                    context.drawSoftKeys(-1, 1, g, false);
                }
            }
        } else {
            if ((stateOut == 5 && game.scene.getCurrentIndex() == 1) || (stateOut == 7 && game.scene.getCurrentIndex() == 2)) {

                // Empty slots are skipped but keep their place, so slot i is always drawn at
                // startY plus i small rows.
                for (row = 0; row < entries[GameContext.gameMode].length; row++) {
                    if (entries[GameContext.gameMode][row] == null) {
                        continue;
                    }
                    game.fontRenderer.setCharTable(GameScreen.smallGlyphs);
                    // The x used is the centre of the name header.
                    game.fontRenderer.drawString(g, entries[GameContext.gameMode][row].name,
                            nameX + (nameHeaderWidth >> 1), startY + rowHeightSmall * row, 0x11);
                    // x is the table's right edge minus the score's width, so scores end at the
                    // same edge.
                    int scoreX = tableX + tableWidth - game.fontRenderer.getStringWidth("" + entries[GameContext.gameMode][row].score);
                    game.fontRenderer.drawString(g, "" + entries[GameContext.gameMode][row].score, scoreX,
                            startY + rowHeightSmall * row, 20);
                }
                if (stateOut == 7) {
                    if (GameContext.gameMode == 0) {
                        context.drawSoftKeys(6, 0x19, g, false);
                    } else {
                        context.drawSoftKeys(-1, 0x19, g, false);
                    }
                } else if (stateOut == 5) {
                    context.drawSoftKeys(-1, 1, g, false);
                }
            } else if ((stateOut == 6 && game.scene.getCurrentIndex() == 1) || (stateOut == 8 && game.scene.getCurrentIndex() == 2)) {
                if (Settings.statusText.equalsIgnoreCase("YES")) {
                    for (row = 0; row < context.onlineScores.items.length; row++) {
                        // Slots at or past itemCount are skipped even when the array still holds
                        // items there.
                        if (context.onlineScores.items[row] == null || row >= context.onlineScores.itemCount) {
                            continue;
                        }
                        game.fontRenderer.setCharTable(GameScreen.smallGlyphs);
                        // Online names are drawn from tableX, unlike local names, which use the
                        // header centre.
                        game.fontRenderer.drawString(g, context.onlineScores.items[row].name,
                                tableX, startY + rowHeightSmall * row, 20);
                        int scoreX = tableX + tableWidth - game.fontRenderer.getStringWidth("" + context.onlineScores.items[row].score);
                        game.fontRenderer.drawString(g, "" + context.onlineScores.items[row].score, scoreX,
                                startY + rowHeightSmall * row, 20);
                    }
                    if (stateOut == 8) {
                        context.drawSoftKeys(0x19, -1, g, false);
                    } else if (stateOut == 6) {
                        context.drawSoftKeys(-1, 1, g, false);
                    }
                } else {
                    g.setColor(0xFFF7DBB6);
                    g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
                    game.fontRenderer.setCharTable(GameScreen.smallGlyphs);
                    game.fontRenderer.drawString(g, Settings.statusText, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 0x11);
                    context.drawSoftKeys(52, 25, g, false);
                }
            }
        }
    }

    /**
     * Fills the box, then outlines it in black; rounded boxes pass 25 for both corner values.
     */
    public void drawButton(Graphics g, int x, int y, int w, int h, int color, boolean rounded) {
        g.setColor(color);
        if (rounded) {
            GameScreen.fillRoundedRect(g, x, y, w, h, 25, 25);
        } else {
            GameScreen.fillRect(g, x, y, w, h);
        }
        g.setColor(0xFF000000);
        if (rounded) {
            GameScreen.drawRoundedRect(g, x, y, w, h, 25, 25);
        } else {
            GameScreen.drawRect(g, x, y, w, h);
        }
    }

    /**
     * Puts name/score into table index. A free slot takes it directly. When the table is full,
     * only the last slot can be replaced, and only by a strictly higher score. The table is then
     * re-sorted and always saved, and playScreen is set to 7 in both cases.
     */
    public void addEntry(String name, int score, int index) {

        // This local hides the inherited changed field that drives the cursor blink, so the blink
        // is not touched here.
        boolean changed = false;
        for (int i = 0; i < entries[index].length; i++) {
            if (entries[index][i] == null) {
                entries[index][i] = new TextState();
                entries[index][i].name = name;
                entries[index][i].score = score;
                GameContext.playScreen = 7;
                changed = true;
                break;
            } else {
                // Reached only when every slot is filled. Because the table is kept sorted highest
                // first, the last slot holds the lowest score. Example: with a lowest score of
                // 300, a new 250 leaves the rows as they were, yet playScreen still becomes 7 and
                // the table is saved.
                if (i == entries[index].length - 1) {
                    if (entries[index][i].score < score) {
                        entries[index][i].name = name;
                        entries[index][i].score = score;
                    }
                    GameContext.playScreen = 7;
                    changed = true;
                }
            }
        }
        // Moves a newly placed row up to its rank.
        sortEntries(false, index);
        if (changed) {
            saveGame();
        }
    }

    /**
     * ascending == false orders the highest score first, and true orders the lowest first. Null
     * slots are never moved, so this relies on rows being packed from slot 0.
     */
    public void sortEntries(boolean ascending, int index) {
        if (!ascending) {
            // Exchange sort: once pass i ends, slot i holds the best score of slots i onward,
            // given that no slot between them is null.
            for (int i = 0; i < entries[index].length; i++) {
                for (int j = i + 1; j < entries[index].length; j++) {
                    if ((entries[index][i] != null) && (entries[index][j] != null)) {
                        if (entries[index][i].score < entries[index][j].score) {
                            TextState temp = entries[index][i];
                            entries[index][i] = entries[index][j];
                            entries[index][j] = temp;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < entries[index].length; i++) {
                for (int j = i + 1; j < entries[index].length; j++) {
                    if ((entries[index][i] != null) && (entries[index][j] != null)) {
                        if (entries[index][i].score > entries[index][j].score) {
                            TextState temp = entries[index][i];
                            entries[index][i] = entries[index][j];
                            entries[index][j] = temp;
                        }
                    }
                }
            }
        }
    }

    public boolean inRect(int x, int y, int left, int top, int width, int height) {
        // Edges are inclusive, so a box of width w accepts w + 1 columns.
        return (x >= left) && (x <= left + width) && (y >= top) && (y <= top + height);
    }

    /**
     * True if the stored phase is above 0 or either table has a row. Checking slot 0 alone
     * relies on rows being packed from the front.
     */
    public boolean hasEntries() {
        boolean found = GameContext.phase > 0;
        for (int i = 0; i < 2; i++) {
            if (entries[i][0] == null) {
                continue;
            }
            found = true;
        }

        return found;
    }

    /**
     * Clears both tables and zeroes phase and savedScore in memory only. Storage keeps the old
     * record until saveGame runs.
     */
    public void clearEntries() {
        GameContext.phase = 0;
        GameContext.savedScore = 0;
        for (int i = 0; i < 2; i++) {
            // Both tables share one length, so bounding by the current mode's table covers either.
            for (int j = 0; j < entries[GameContext.gameMode].length; j++) {
                if (entries[i][j] == null) {
                    continue;
                }
                entries[i][j].reset();
            }

        }

        // Setting slot 0 to null is what makes hasEntries and drawScreen treat a table as empty.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < entries[i].length; j++) {
                if (entries[i][j] == null) {
                    continue;
                }
                entries[i][j] = null;
            }
        }
    }

    /**
     * The record layout must match loadGame field for field: a phase byte, a savedScore int,
     * then for table 0 and table 1 each of maxEntries slots as a name string and a score int. An
     * empty slot is written as "" and 0. Changing maxEntries changes the stored layout.
     */
    public void saveGame() {
        GameScreen.writePos = 0;
        // A new 512-byte buffer each time, with writing starting at position 0.
        GameScreen.writeBuffer = new byte[512];
        GameScreen.writeByte(GameContext.phase);
        GameScreen.writeInt(GameContext.savedScore);
        System.out.println("savegame.level..." + (int) GameContext.phase);
        System.out.println("savegame.score..." + GameContext.savedScore);
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < entries[i].length; j++) {
                if (entries[i][j] != null) {
                    GameScreen.writeString(entries[i][j].name);
                    GameScreen.writeInt(entries[i][j].score);
                    System.out.println("loadgame.level..." + i + " " + j + " " + entries[i][j].name + " " + entries[i][j].score);
                } else {
                    GameScreen.writeString("");
                    GameScreen.writeInt(0);
                }
            }
        }
        // Record 1 is the same one loadGame reads.
        game.saveData(1, GameScreen.writeBuffer);
    }

    public void onPointerPressed(int x, int y) {

        keyPressed = true;
        keyArmed = true;
        keyCode = -1000;
        // A name over the limit disables the keypad and drops the armed state.
        if (name.length() > maxNameLength) {
            keyArmed = false;
            return;
        }

        // Each miss writes -100, so only a hit, which returns at once, leaves a key code in
        // game.keyResults[0]. The boxes come from drawLayout; before the first draw they all sit
        // at 0,0.
        for (int j = 0; j < hitX.length; j++) {
            if (inRect(x, y, hitX[j], hitY[j], digitSprites[j + 1].getFrameWidth(0), digitSprites[j + 1].getFrameHeight(0))) {
                switch (j) {
                    case 0:
                        // Boxes map to character codes: 0-8 give '1'-'9', 9 gives '*', 10 gives
                        // '0' and 11 gives '#'.
                        keyCode = 49;
                        break;
                    case 1:
                        keyCode = 50;
                        break;
                    case 2:
                        keyCode = 51;
                        break;
                    case 3:
                        keyCode = 52;
                        break;
                    case 4:
                        keyCode = 53;
                        break;
                    case 5:
                        keyCode = 54;
                        break;
                    case 6:
                        keyCode = 55;
                        break;
                    case 7:
                        keyCode = 56;
                        break;
                    case 8:
                        keyCode = 57;
                        break;
                    case 9:
                        keyCode = 42;
                        break;
                    case 10:
                        keyCode = 48;
                        break;
                    case 11:
                        keyCode = 35;
                        break;
                    default:
                        keyCode = -100;
                        break;
                }
                if (keyCode != -100) {
                    game.keyResults[0] = keyCode;
                    selectedKey = j;
                    return;
                }
                game.keyResults[0] = -100;
                selectedKey = -100;
            } else {
                game.keyResults[0] = -100;
                selectedKey = -100;
            }
        }
    }

    public void onPointerReleased(int x, int y) {
        // Clearing keyArmed makes drawLayout draw the pressed key's sprite again.
        keyArmed = false;
        keyPressed = false;
    }

    public void render(Graphics g) {
        drawLayout(g);
    }

    public void drawLayout(Graphics g) {
        int screenWidth = GameContext.screenWidth;

        digitSprites[0].getFrameWidth(0);
        // The keypad image is centred horizontally, with its top just above the middle of the
        // screen.
        int keypadX = (GameContext.screenWidth - digitSprites[0].getFrameWidth(0)) >> 1;
        int keypadY = midY - 2;
        // Place the keypad hit areas relative to the keypad image
        int[] remappedX = new int[]{
            slotX[0] + keypadX, slotX[1] + keypadX, slotX[2] + keypadX, slotX[3] + keypadX, slotX[4] + keypadX, slotX[5] + keypadX,
            slotX[6] + keypadX, slotX[7] + keypadX, slotX[8] + keypadX, slotX[9] + keypadX, slotX[10] + keypadX, slotX[11] + keypadX
        };
        int[] remappedY = new int[]{
            slotY[0] + keypadY, slotY[1] + keypadY, slotY[2] + keypadY, slotY[3] + keypadY, slotY[4] + keypadY, slotY[5] + keypadY,
            slotY[6] + keypadY, slotY[7] + keypadY, slotY[8] + keypadY, slotY[9] + keypadY, slotY[10] + keypadY, slotY[11] + keypadY
        };

        // Copied on every frame, so the hit boxes follow any change in keypadX or keypadY.
        for (int h = 0; h <= 11; h++) {
            hitX[h] = remappedX[h];
            hitY[h] = remappedY[h];
        }

        g.setColor(0x0FF6F7F7);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);

        // Six row heights (2+1+1+2) plus six margins give the height of the panel content.
        int buttonHeight = (GameContext.rowHeight << 1) + GameContext.rowHeight + GameContext.rowHeight
                + (GameContext.rowHeight << 1) + OptionMenu.margin * 6;

        String titleText = GameScreen.strings.getString(40);
        String scoreText = "" + score;
        String promptText = GameScreen.strings.getString(41);
        String nameText = name;
        String hintText = GameScreen.strings.getString(35);
        // Each line's y builds on the one above: title, score one row lower, then prompt, name and
        // hint, separated by margin gaps.
        int titleY = OptionMenu.margin + 40;
        int scoreY = titleY + GameContext.rowHeight;
        int promptY = GameContext.rowHeight + scoreY + (OptionMenu.margin << 1);
        int nameY = GameContext.rowHeight + promptY + (OptionMenu.margin << 1);
        int hintY = (GameContext.rowHeight << 1) + nameY + OptionMenu.margin;
        game.fontRenderer.setCharTable(GameScreen.smallGlyphs);
        // The name's x is fixed from the width of five wide letters, so the name grows to the
        // right from a steady start.
        int nameX = (GameContext.screenWidth - game.fontRenderer.getStringWidth("XXXXX")) >> 1;
        int bWidth = screenWidth - (OptionMenu.margin << 1);
        int boxX = OptionMenu.margin;
        int panelY = 40 - OptionMenu.margin;
        int bHeight = buttonHeight + (OptionMenu.margin << 1);
        drawButton(g, boxX, panelY - OptionMenu.margin, bWidth, bHeight + OptionMenu.margin,
                0x0FF6F7F7, true);

        drawButton(g, boxX, titleY - OptionMenu.margin, bWidth, GameContext.rowHeight + GameContext.rowHeight + (OptionMenu.margin << 1),
                0x0FF6F7F7, false);
        drawButton(g, boxX, nameY - OptionMenu.margin, bWidth, GameContext.rowHeight + (OptionMenu.margin << 1),
                0x0FF6F7F7, false);

        game.fontRenderer.setCharTable(GameScreen.largeGlyphs);
        game.fontRenderer.drawString(g, titleText, GameContext.screenWidth >> 1, titleY, 17);
        game.fontRenderer.setCharTable(GameScreen.smallGlyphs);
        game.fontRenderer.drawString(g, scoreText, GameContext.screenWidth >> 1, scoreY, 17);
        game.fontRenderer.setCharTable(GameScreen.largeGlyphs);
        game.fontRenderer.drawString(g, promptText, GameContext.screenWidth >> 1, promptY, 17);
        game.fontRenderer.setCharTable(GameScreen.smallGlyphs);
        game.fontRenderer.drawString(g, nameText, nameX, nameY, 20);
        game.fontRenderer.drawString(g, hintText, GameContext.screenWidth >> 1, hintY, 17);

        // changed is the blink phase set in update; while it is on, a cursor 2 pixels wide is
        // drawn right after the name.
        if (changed) {
            g.setColor(0xFF000000);
            GameScreen.fillRect(g, game.fontRenderer.getStringWidth(name) + nameX, nameY,
                    2, GameContext.rowHeight);
        }

        digitSprites[0].drawAt(g, keypadX, keypadY, 0);

        for (int i = 0; i < hitX.length; i++) {
            // The pressed key is left out, so only the keypad image shows under it.
            if (keyArmed == true && i == selectedKey) {
                continue;
            }
            digitSprites[i + 1].drawAt(g, hitX[i] - 1, hitY[i] + 1, 0);
        }

        // Soft key 5 is offered only once the name has at least one character.
        if (name.length() > 0) {
            context.drawSoftKeys(5, 25, g, false);
        } else {
            context.drawSoftKeys(-1, 25, g, false);
        }

    }

    public boolean canInsert(int score, int index) {
        // Follows addEntry's rule: true with a free slot, or with a full table when the score
        // beats the last slot. Example: with the last score at 300, 301 gives true and 300 gives
        // false.
        boolean hasFreeSlot = false;
        // Assumes the table is exactly maxEntries long.
        for (int i = 0; i < maxEntries; i++) {
            if (entries[index][i] == null) {
                hasFreeSlot = true;
                break;
            }
        }

        if (!(hasFreeSlot) && (score > entries[index][entries[index].length - 1].score)) {
            return true;
        } else {
            return hasFreeSlot;
        }
    }

    public void update() {

        // Everything below, the cursor blink included, runs only on ticks where consumeInput
        // returns true.
        if (consumeInput()) {
            name = getCurrentText();

            if (name.length() > maxNameLength) {
                lastNameLength = name.length();
            } else if (lastNameLength > name.length()) {
                lastNameLength = 0;
                beginEditing(name);
            }

            // Once input is no longer active, the committed text is final; an empty name, or one
            // that starts with a space, reopens editing.
            if (!isActive()) {
                name = getCommittedText();
                System.out.println(name);
                if (name.equals("") || " ".equals("" + name.charAt(0))) {
                    beginEditing("");
                } else {
                    // Stored trimmed in the table for the current game mode.
                    addEntry(name.trim(), score, GameContext.gameMode);
                }
            }

            // Blink cycle: visible until 500 ms, hidden until 1000 ms, then a new cycle. Example:
            // a start at 0 hides the cursor on a tick at 600 and shows it again, with a new start,
            // at 1100.
            if (System.currentTimeMillis() - lastBlinkTime > 500 && changed == true) {
                changed = false;
            } else if (System.currentTimeMillis() - lastBlinkTime > 1000) {
                lastBlinkTime = System.currentTimeMillis();
                changed = true;
            }
        }
    }

    public void loadGame() {
        GameScreen.readPos = 0;
        // Record 1, read in the same order saveGame writes it.
        GameScreen.readBuffer = game.loadPersisted(1);
        if (GameScreen.readBuffer != null) {
            GameContext.phase = GameScreen.readByte();
            GameContext.savedScore = GameScreen.readInt();
            System.out.println("loadgame.level..." + (int) GameContext.phase);
            System.out.println("loadgame.score..." + GameContext.savedScore);
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < entries[i].length; j++) {
                    String name = GameScreen.readString();
                    int score = GameScreen.readInt();
                    // Slots stored with an empty name stay null at their position, and slots
                    // already filled are kept.
                    if (!name.equals("") && entries[i][j] == null) {
                        entries[i][j] = new TextState();
                        entries[i][j].name = name;
                        entries[i][j].score = score;
                        System.out.println("loadgame.level..." + i + " " + j + " " + entries[i][j].name + " " + entries[i][j].score);
                    }
                }
            }
        } else {
            System.out.println("Unable to load");
            // During the constructor call every slot is still null, so this loop changes nothing
            // there.
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < entries[GameContext.gameMode].length; j++) {
                    if (entries[i][j] == null) {
                        continue;
                    }
                    entries[i][j].reset();
                }

            }
        }
    }
}
