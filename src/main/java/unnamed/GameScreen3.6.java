package unnamed;
import java.util.Vector;

/**
 * This screen configures the units in items3 by input phase and paints the play view, the stats
 * tables and the message screens chosen by GameContext.scrollCol.
 */
public class GameScreen3 extends ItemContainer {
    GameContext host;

    Gob[] backFrames;
    /**
     * The field is static, so all instances share one OptionMenu.
     */
    public static OptionMenu game;
    int state;
    Image titleImage;
    AnimatedSprite aimSprite;
    boolean leftEnabled = true;
    Gob[] arrowSprites;
    Vector effects;
    Stats[] items3;
    Stats player;
    AnimatedSprite bottomOverlay;
    boolean rightEnabled = true;
    int animFrame;
    boolean leftHeld;
    boolean active;
    boolean actionHeld;
    byte bubbleState;
    Image markerImage;
    boolean animLocked;
    Image helpImage;
    Image hudMidImage;
    Image footerImage;
    Image hudRightImage;
    Image comboIcon;
    /**
     * Holds one entry per stats row, and the five-row table uses all of them.
     */
    int[] keyStates = new int[5];
    Image arrowImageAlt;

    String[] menuLabels;

    /**
     * The field is read once when the instance is created, so a later change to
     * GameScreen.instance2 does not reach it.
     */
    GameScreen app = GameScreen.instance2;

    // Sets up the movement parameters of a unit for the current phase and unit type.
    public void configureUnit(int type, int unit) {
        // Settings depend first on the input phase and then on the unit type. A type with no case
        // in its phase keeps whatever settings it had. unit indexes items3 directly, so it must be
        // below items3.length.
        int role = GameContext.inputPhase;
        if (role == 0) {
            switch (type) {
                case 0: case 6: case 7: {
                    items3[unit].kind = 3;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    break;
                }
            }
            return;
        }
        if (role == 1) {
            switch (type) {
                case 0: case 7: {
                    items3[unit].kind = 3;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    break;
                }
                case 1: {
                    items3[unit].kind = 3;
                    items3[unit].delay = 3;
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 2;
                    items3[unit].step = 2;
                    break;
                }
                case 6: {
                    items3[unit].kind = 1;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 2;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    break;
                }
            }
            return;
        }
        if (role == 2) {
            switch (type) {
                case 4: {
                    items3[unit].kind = 1;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 2;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    items3[unit].group = 3;
                    break;
                }
                case 5: {
                    items3[unit].kind = 3;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    items3[unit].listed = true;
                    // A fresh children vector replaces any earlier one, so children recorded
                    // before are dropped. It starts at 5 and grows by 5, and maxCount is set to
                    // 15.
                    items3[unit].children = new Vector(5, 5);
                    items3[unit].maxCount = 15;
                    break;
                }
            }
            return;
        }
        if (role == 3) {
            switch (type) {
                case 0: case 6: {
                    items3[unit].kind = 3;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    break;
                }
                case 1: {
                    items3[unit].kind = 3;
                    items3[unit].delay = 3;
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 2;
                    items3[unit].step = 2;
                    break;
                }
                case 5: {
                    items3[unit].kind = 1;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    items3[unit].group = 2;
                    items3[unit].listed = true;
                    items3[unit].children = new Vector(5, 5);
                    items3[unit].maxCount = 15;
                    break;
                }
                case 7: {
                    items3[unit].kind = 1;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 2;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    break;
                }
            }
            return;
        }
        if (role == 4) {
            switch (type) {
                case 0: case 6: {
                    items3[unit].kind = 3;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    break;
                }
                case 3: {
                    // kind is drawn at random. Only kind 3 gets dir 0, and any other kind gets dir
                    // 2.
                    items3[unit].kind = (byte)randomInRange(1, 3);
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    if (items3[unit].kind != 3) {
                        items3[unit].dir = 2;
                    } else {
                        items3[unit].dir = 0;
                    }
                    items3[unit].step = 1;
                    items3[unit].stepCount = 2;
                    break;
                }
                case 5: {
                    items3[unit].kind = 1;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    items3[unit].group = 2;
                    items3[unit].listed = true;
                    items3[unit].children = new Vector(5, 5);
                    items3[unit].maxCount = 15;
                    break;
                }
                case 7: {
                    items3[unit].kind = 1;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    break;
                }
            }
            return;
        }
        // Phases 5 and 6 share one table.
        if (role == 5 || role == 6) {
            switch (type) {
                case 1: {
                    items3[unit].kind = 3;
                    items3[unit].delay = 3;
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 2;
                    items3[unit].step = 2;
                    break;
                }
                case 3: {
                    items3[unit].kind = (byte)randomInRange(1, 3);
                    items3[unit].delay = randomInRange(3, 4);
                    if (items3[unit].kind != 3) {
                        items3[unit].dir = 2;
                    } else {
                        items3[unit].dir = 0;
                    }
                    items3[unit].step = 1;
                    items3[unit].stepCount = 2;
                    break;
                }
                case 5: {
                    items3[unit].kind = 1;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    items3[unit].group = 2;
                    items3[unit].listed = true;
                    items3[unit].children = new Vector(5, 5);
                    items3[unit].maxCount = 15;
                    break;
                }
            }
            return;
        }
        if (role == 7) {
            switch (type) {
                case 0: {
                    items3[unit].kind = 3;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    break;
                }
                case 1: {
                    items3[unit].kind = 3;
                    items3[unit].delay = 3;
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 2;
                    items3[unit].step = 2;
                    break;
                }
                case 3: {
                    // kind is fixed at 1 here, so the test below always sets dir 2.
                    items3[unit].kind = 1;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    if (items3[unit].kind != 3) {
                        items3[unit].dir = 2;
                    } else {
                        items3[unit].dir = 0;
                    }
                    items3[unit].step = 1;
                    items3[unit].stepCount = 2;
                    break;
                }
                case 5: {
                    items3[unit].kind = 1;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    items3[unit].group = 2;
                    items3[unit].listed = true;
                    items3[unit].children = new Vector(5, 5);
                    items3[unit].maxCount = 15;
                    break;
                }
                case 6: case 7: {
                    items3[unit].kind = 1;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    break;
                }
            }
            return;
        }
        if (role == 8) {
            switch (type) {
                case 1: {
                    items3[unit].kind = 3;
                    items3[unit].delay = 3;
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 2;
                    items3[unit].step = 2;
                    break;
                }
                case 3: {
                    // kind is fixed at 1 here, so the test below always sets dir 2.
                    items3[unit].kind = 1;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    if (items3[unit].kind != 3) {
                        items3[unit].dir = 2;
                    } else {
                        items3[unit].dir = 0;
                    }
                    items3[unit].step = 1;
                    items3[unit].stepCount = 2;
                    break;
                }
                case 5: {
                    items3[unit].kind = 1;
                    items3[unit].delay = randomInRange(3, 4);
                    items3[unit].dir = 0;
                    items3[unit].stepCount = 1;
                    items3[unit].step = 1;
                    items3[unit].group = 2;
                    items3[unit].listed = true;
                    items3[unit].children = new Vector(5, 5);
                    items3[unit].maxCount = 15;
                    break;
                }
            }
            return;
        }
        // default role
        switch (type) {
            // Any phase outside 0 to 8 lands in this table. It sets stepCount but never step, and
            // uses a wider delay range than the phases above.
            case 0: case 6: case 7: {
                items3[unit].kind = 3;
                items3[unit].delay = randomInRange(3, 5);
                items3[unit].dir = 0;
                items3[unit].stepCount = 2;
                break;
            }
            case 1: {
                items3[unit].kind = 3;
                items3[unit].delay = 3;
                items3[unit].dir = 0;
                items3[unit].stepCount = 4;
                break;
            }
            case 2: {
                items3[unit].kind = (byte)randomInRange(1, 3);
                items3[unit].delay = randomInRange(5, 7);
                if (items3[unit].kind != 3) {
                    items3[unit].dir = 2;
                } else {
                    items3[unit].dir = 0;
                }
                items3[unit].stepCount = 2;
                break;
            }
            case 3: {
                items3[unit].kind = (byte)randomInRange(1, 3);
                items3[unit].delay = randomInRange(3, 5);
                items3[unit].dir = 0;
                if (items3[unit].kind != 3) {
                    items3[unit].dir = 2;
                } else {
                    items3[unit].dir = 0;
                }
                items3[unit].stepCount = 2;
                break;
            }
            case 4: {
                items3[unit].kind = 3;
                items3[unit].delay = randomInRange(3, 5);
                items3[unit].dir = 0;
                items3[unit].stepCount = 2;
                break;
            }
            case 5: {
                items3[unit].kind = (byte)randomInRange(1, 3);
                items3[unit].delay = randomInRange(3, 5);
                items3[unit].dir = 0;
                if (items3[unit].kind != 3) {
                    items3[unit].dir = 2;
                } else {
                    items3[unit].dir = 0;
                }
                items3[unit].stepCount = 2;
                items3[unit].listed = true;
                items3[unit].children = new Vector(5, 5);
                items3[unit].maxCount = 15;
                break;
            }
        }
    }

    /**
     * Each overlay needs both its enable flag and a non-null sprite.
     */
    public void paintOverlays(Graphics gfx) {
        if (leftEnabled && aimSprite != null) {
            aimSprite.paint(gfx);
        }
        if (rightEnabled && bottomOverlay != null) {
            bottomOverlay.paint(gfx);
        }
    }

    /**
     * In the play columns the paint order is scene, ready effects, units, player, projectiles,
     * running effects, unit sprites and markers, lanes, stats and then the HUD.
     */
    public void paintScene(Graphics gfx) {
        switch (GameContext.scrollCol) {
        case 2: case 3: case 9: case 13:
            drawScene(gfx);
            if (effects != null) {
                // Ready effects are drawn under the units and the player. The arrowSprites index
                // follows the mode as 1 to 1, 2 to 3 and 3 to 2.
                for (int idx = effects.size() - 1; idx >= 0; idx--) {
                    ChannelState effect = (ChannelState)effects.elementAt(idx);
                    if (effect.ready) {
                        switch (effect.mode) {
                        case 1: arrowSprites[1].drawAt(gfx, effect.buffer.x, effect.buffer.y, 0); break;
                        case 2: arrowSprites[3].drawAt(gfx, effect.buffer.x, effect.buffer.y, 0); break;
                        case 3: arrowSprites[2].drawAt(gfx, effect.buffer.x, effect.buffer.y, 0); break;
                        }
                    }
                }
            }
            // Units draw from the highest index down, so lower indices overlap higher ones.
            for (int idx = items3.length - 1; idx >= 0; idx--) {
                if (items3[idx].live && items3[idx].onScreen) {
                    if (items3[idx].drawMode == 0) {
                        items3[idx].renderer.paint(gfx);
                    } else if (items3[idx].drawMode == 1) {
                        // blinking: drawn every other frame
                        if (items3[idx].tick % 2 == 0) items3[idx].renderer.paint(gfx);
                        // The tick only advances in scroll column 3, so in columns 2, 9 and 13 a
                        // blinking unit freezes in its current phase. Wrapping at 100 keeps the
                        // alternation even: 99 is odd and 0 is even, so no two frames in a row
                        // share a state.
                        if (GameContext.scrollCol == 3) {
                            items3[idx].tick++;
                            if (items3[idx].tick >= 100) items3[idx].tick = 0;
                        }
                    } else if (items3[idx].drawMode == 2 && items3[idx].state == 1 && items3[idx].sprite.getFrame() <= 0) {
                        items3[idx].renderer.paint(gfx);
                    }
                }
            }
            if (player.live) {
                if (player.drawMode == 0) {
                    switch (player.state) {
                    case 0: {
                        if (animLocked) {
                            animLocked = false;
                            // animLocked is cleared as soon as the marker is drawn, so the marker
                            // appears for a single paint each time the flag is set. The minus
                            // binds before the shift, so it is centred on the player and moved 2
                            // px right: width 20 and image width 10 give x + 5 + 2.
                            gfx.drawImage(arrowImageAlt,
                                    player.pos.x + (player.pos.width - arrowImageAlt.getWidth() >> 1) + 2,
                                    player.pos.y - arrowImageAlt.getHeight(), 20);
                        }
                        backFrames[0].drawAt(gfx, player.pos.x, player.pos.y, 0);
                        break;
                    }
                    case 1: {
                        if (animLocked) {
                            animLocked = false;
                            gfx.drawImage(arrowImageAlt,
                                    player.pos.x + (player.pos.width - arrowImageAlt.getWidth() >> 1) + 2,
                                    player.pos.y - arrowImageAlt.getHeight(), 20);
                        }
                        if (bubbleState == 0) {
                            // The bubble's bottom overlaps the player's top by 4 px. bubbleState 0
                            // is the only value that shows it.
                            backFrames[1].drawAt(gfx, player.pos.x - 3, player.pos.y - backFrames[1].frameHeight + 4, 0);
                        }
                        backFrames[0].drawAt(gfx, player.pos.x, player.pos.y, 0);
                        break;
                    }
                    case 2:
                        player.renderer.paint(gfx);
                        break;
                    }
                    // Overlays appear only in row 0 of input phase 0, and never for draw modes
                    // other than 0 and 1.
                    if (GameContext.scrollRow == 0 && GameContext.inputPhase == 0) {
                        paintOverlays(gfx);
                    }
                } else if (player.drawMode == 1) {
                    // The player shows one frame in four. animFrame only moves in column 3, so
                    // elsewhere the player stays either shown or hidden.
                    if (animFrame % 4 == 0) {
                        switch (player.state) {
                        case 0:
                            backFrames[0].drawAt(gfx, player.pos.x, player.pos.y, 0);
                            break;
                        case 1:
                            if (bubbleState == 0) {
                                // In this draw mode the bubble sits 1 px left of the player rather
                                // than 3.
                                backFrames[1].drawAt(gfx, player.pos.x - 1, player.pos.y - backFrames[1].frameHeight + 4, 0);
                            }
                            backFrames[0].drawAt(gfx, player.pos.x, player.pos.y, 0);
                            break;
                        case 2:
                            player.renderer.paint(gfx);
                            break;
                        }
                    }
                    if (GameContext.scrollCol == 3) {
                        animFrame++;
                        if (animFrame > 100) animFrame = 0;
                    }
                    if (GameContext.scrollRow == 0 && GameContext.inputPhase == 0) {
                        paintOverlays(gfx);
                    }
                } else {
                    player.sprite.paint(gfx);
                }
                // Projectiles are drawn only while the player is live.
                drawProjectiles(gfx);
            }
            if (effects != null) {
                // Walks the list from the end so that removeElementAt(idx) only shifts entries
                // already visited. A forward loop would skip the element after each removed one.
                for (int idx = effects.size() - 1; idx >= 0; idx--) {
                    ChannelState effect = (ChannelState)effects.elementAt(idx);
                    if (!effect.ready) {
                        switch (effect.mode) {
                        case 1:
                            // Effects that are not ready advance inside paint and are pinned to
                            // the player's position each frame, so they move with the player and
                            // play at the paint rate. An effect is dropped once it shows its last
                            // frame with no loops left.
                            effect.status.advance(GameScreen.frameCounter);
                            effect.status.setX(player.pos.x);
                            effect.status.setY(player.pos.y);
                            effect.status.paint(gfx);
                            if (effect.status.getFrameIndex() == effect.status.getFrameCount() - 1 && effect.status.getLoops() == 0) {
                                effects.removeElementAt(idx);
                            }
                            break;
                        case 2:
                            effect.status.advance(GameScreen.frameCounter);
                            effect.status.setX(player.pos.x);
                            effect.status.setY(player.pos.y);
                            effect.status.paint(gfx);
                            if (effect.status.getFrameIndex() == effect.status.getFrameCount() - 1 && effect.status.getLoops() == 0) {
                                effects.removeElementAt(idx);
                            }
                            break;
                        case 3:
                            effect.status.advance(GameScreen.frameCounter);
                            effect.status.setX(player.pos.x);
                            effect.status.setY(player.pos.y);
                            effect.status.paint(gfx);
                            if (effect.status.getFrameIndex() == effect.status.getFrameCount() - 1 && effect.status.getLoops() == 0) {
                                effects.removeElementAt(idx);
                            }
                            break;
                        }
                    }
                }
            }
            // This second pass over units runs after the player and the running effects, so mode 2
            // sprites and child markers paint over them.
            for (int idx = items3.length - 1; idx >= 0; idx--) {
                if (items3[idx].live && items3[idx].onScreen) {
                    if (items3[idx].drawMode == 2) {
                        items3[idx].sprite.paint(gfx);
                    }
                    // configureUnit gives listed units a children vector together with the flag,
                    // and this loop needs both. Each child is a SaveState drawn at its storage
                    // position.
                    if (items3[idx].listed) {
                        for (int subIdx = items3[idx].children.size() - 1; subIdx >= 0; subIdx--) {
                            SaveState save = (SaveState)items3[idx].children.elementAt(subIdx);
                            gfx.drawImage(markerImage, save.storage.x, save.storage.y, 20);
                        }
                    }
                }
            }
            paintLanes(gfx);
            drawStats(gfx);
            if (GameContext.scrollRow == 0) {
                drawSelection(gfx);
            }
            if (GameContext.scrollCol == 9) {
                drawPanel(gfx);
            } else if (GameContext.scrollCol == 13) {
                // The frame starts one row above the footer text and is two rows taller than
                // highlightOffset.
                host.drawFrame(gfx, 0, OptionMenu.footerY - GameContext.rowHeight,
                        GameContext.screenWidth, OptionMenu.highlightOffset + (GameContext.rowHeight << 1),
                        GameContext.highlightColor);
                app.tileSet.setCharTable(GameScreen.tileSetSmall);
                GameScreen.textRenderer2.drawText(gfx, OptionMenu.margin, OptionMenu.footerY, 17);
                host.drawSoftKeys(42, -1, gfx, true);
            } else if (GameContext.scrollCol == 3) {
                host.drawSoftKeys(7, -1, gfx, true);
            }
            if (GameContext.scrollCol == 3) {
                // The help image sits with its bottom 30 px above the bottom edge of the screen.
                gfx.drawImage(helpImage, 0, GameContext.screenHeight - (helpImage.getHeight() + 30), 20);
                // && binds tighter than ||, so this reads as (phase above 1 and not 7) or row 1.
                // In row 1 the middle image shows in every phase.
                if (GameContext.inputPhase > 1 && GameContext.inputPhase != 7 || GameContext.scrollRow == 1) {
                    gfx.drawImage(hudMidImage, 110,
                            GameContext.screenHeight - (hudMidImage.getHeight() + 28 + 17), 20);
                }
                if (leftHeld) {
                    gfx.drawImage(footerImage, 27,
                            GameContext.screenHeight - (footerImage.getHeight() + 28 + 15), 20);
                }
                if (active) {
                    // This image and the combo icon are placed from footerImage's height, not
                    // their own, so replacing footerImage moves them too.
                    gfx.drawImage(hudRightImage, 230,
                            GameContext.screenHeight - (footerImage.getHeight() + 28 + 15), 20);
                }
                if (actionHeld) {
                    gfx.drawImage(comboIcon, 110,
                            GameContext.screenHeight - (footerImage.getHeight() + 28 + 17), 20);
                }
            }
            break;
        case 4: case 5:
            gfx.setColor(267843575);
            gfx.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            switch (GameContext.scrollRow) {
            case 0: {
                // The labels are rebuilt on every paint of this row.
                menuLabels = new String[]{
                    GameScreen.imageBank.getText(130),
                    GameScreen.imageBank.getText(131),
                    GameScreen.imageBank.getText(132),
                    GameScreen.imageBank.getText(133),
                    GameScreen.imageBank.getText(134)
                };
                // This centres the block vertically. The shift binds looser than the minus, so
                // startY is (screenHeight - blockHeight) / 2. With textHeightPad 10 and 5 rows,
                // blockHeight is 100 and a 320 px screen gives startY 110.
                int blockHeight = (GameContext.textHeightPad << 1) * menuLabels.length;
                int startY = GameContext.screenHeight - blockHeight >> 1;
                int padding = OptionMenu.margin << 1;
                String label = GameScreen.imageBank.getText(133);
                int labelWidth = app.tileSet.getStringWidth(label);
                // The value column starts after the width of text 133 plus a gap of two margins,
                // and the block is sized for values up to five digits. A label wider than text 133
                // runs into its value.
                int totalWidth = labelWidth + padding + app.tileSet.getStringWidth("99999");
                for (byte row = 0; row < menuLabels.length; row++) {
                    int x = GameContext.screenWidth - totalWidth >> 1;
                    int y = startY + (GameContext.textHeightPad << 1) * row;
                    app.tileSet.drawString(gfx, menuLabels[row], x, y, 20);
                    // keyStates is read by row index, so it needs at least as many entries as
                    // there are labels. It holds 5.
                    app.tileSet.drawString(gfx, ": " + keyStates[row], x + labelWidth + padding, y, 20);
                }
                break;
            }
            case 1: {
                String[] labels = new String[]{
                    GameScreen.imageBank.getText(131),
                    GameScreen.imageBank.getText(132),
                    GameScreen.imageBank.getText(133),
                    GameScreen.imageBank.getText(134)
                };
                int blockHeight = (GameContext.textHeightPad << 1) * labels.length;
                int startY = GameContext.screenHeight - blockHeight >> 1;
                int padding = OptionMenu.margin << 1;
                String label = GameScreen.imageBank.getText(133);
                int labelWidth = app.tileSet.getStringWidth(label);
                int totalWidth = labelWidth + padding + app.tileSet.getStringWidth("99999");
                // The layout is the same with four rows, and keyStates[0] to [3] sit beside texts
                // 131 to 134.
                for (byte row = 0; row < labels.length; row++) {
                    int x = GameContext.screenWidth - totalWidth >> 1;
                    int y = startY + (GameContext.textHeightPad << 1) * row;
                    app.tileSet.drawString(gfx, labels[row], x, y, 20);
                    app.tileSet.drawString(gfx, ": " + keyStates[row], x + labelWidth + padding, y, 20);
                }
                break;
            }
            }
            if (GameContext.scrollCol == 4) {
                // The left soft key appears only when menuScreen reports the menu open for this
                // dirty flag and row.
                if (host.menuScreen.isMenuOpen(GameContext.dirtyFlag, GameContext.scrollRow)) {
                    host.drawSoftKeys(38, 25, gfx, false);
                } else {
                    host.drawSoftKeys(-1, 25, gfx, false);
                }
            } else {
                host.drawSoftKeys(42, -1, gfx, false);
            }
            break;
        case 6:
            host.menuScreen.paintMenu(gfx);
            break;
        case 7: case 8:
            host.menuScreen.paintScreen(gfx, GameContext.scrollCol);
            break;
        // Columns 10 and 12 show a single centred text with the same soft keys.
        case 10: {
            gfx.setColor(267843575);
            gfx.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            app.tileSet.setCharTable(GameScreen.tileSetSmall);
            String s = GameScreen.imageBank.getText(51);
            app.tileSet.drawString(gfx, s, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 17);
            host.drawSoftKeys(2, 3, gfx, false);
            break;
        }
        case 11: {
            gfx.setColor(GameContext.highlightColor);
            gfx.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            int top = GameContext.rowHeight << 1;
            // The title is centred horizontally, two rows below the top.
            gfx.drawImage(titleImage, GameContext.screenWidth >> 1, top, 17);
            app.tileSet.setCharTable(GameScreen.tileSetSmall);
            GameScreen.textRenderer2.drawText(gfx, OptionMenu.margin, OptionMenu.footerY, 17);
            host.drawSoftKeys(52, 42, gfx, false);
            break;
        }
        case 12: {
            gfx.setColor(267843575);
            gfx.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            app.tileSet.setCharTable(GameScreen.tileSetSmall);
            String s = GameScreen.imageBank.getText(49);
            app.tileSet.drawString(gfx, s, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 17);
            host.drawSoftKeys(2, 3, gfx, false);
            break;
        }
        }
    }

    /**
     * Moves to the action the shared menu maps to the current state, if it has one. Otherwise
     * nothing changes.
     */
    void restoreSlot() {
        if (game.hasAction(state)) {
            setState(game.getAction(state), false);
        }
    }

}
