package unnamed;
import java.util.Vector;

public class GameScreen3 extends ItemContainer {
    GameScreen app = GameScreen.instance2;

    public static OptionMenu game;
    int columnWidth;
    int state;
    FloorTile[] sprites;
    int spriteCount;
    ImageFrame[] bonusFrames;
    RowPair[] links;
    int linkCount;
    int[] bounds;
    Slot cursor;
    Rect scratchBounds;
    ImageFrame[] arrowSprites;
    Group arrowLayer;
    ImageFrame[] artRects;
    int slotRect2;
    int extraCount;
    Slot[] extras;
    Slot[] altSlots;
    ByteList leftDeck;
    ByteList rightDeck;
    boolean flipped;
    Rect leftWall;
    Rect rightWall;
    boolean toggled;
    Group enemySequence;
    Group coinSequence;
    /**
     * Layout mode 0 to 3 used when slots are refilled and scrolled.
     */
    byte bubbleState;
    int maxMovement;
    Vector effects;

    // Loading screen with a progress bar; moves on once it is full.
    public void drawProgress(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        // Fill grows 4 percent per frame: frameTime 10 gives 40, and 25 frames reach the cap of
        // 100.
        columnWidth = GameContext.frameTime * 100 / 25;
        if (columnWidth >= 100) {
            columnWidth = 100;
        }
        g.setColor(0xffffff);
        // Rounds the width down to a multiple of 100 and adds 4, so the fill is a whole number of
        // pixels per percent: width 240 gives 204, 2 pixels per percent, 200 when full. Below 100
        // the fill width is 0.
        final int barWidth = GameContext.screenWidth / 100 * 100 + 4;
        final int barY = GameContext.screenHeight - 30 - 10;
        // Centres the bar; the subtraction binds before the shift.
        final int barX = GameContext.screenWidth - barWidth >> 1;
        g.setColor(0x92845a);
        GameScreen.fillRoundBox(g, barX, barY, barWidth, 15, 15, 15);
        g.setColor(0x003300);
        GameScreen.fillRoundBox(g, barX + 1, barY + 1, barWidth - 2, 13, 13, 13);
        g.setColor(61, 150, 234);
        final int fillWidth = columnWidth;
        // When full the fill is barWidth - 4 wide and ends inside the inner box.
        GameScreen.fillRoundBox(g, barX + 2, barY + 2, barWidth / 100 * fillWidth, 11, 11, 11);
        // Once full, frameTime stops advancing, scrollCol becomes 9 and the header and buttons are
        // laid out.
        if (columnWidth < 100) {
            GameContext.frameTime++;
        } else {
            GameContext.scrollCol = 9;
            drawHeader();
            layoutButtons();
        }
    }

    /**
     * Stores the selection for the current state first, then runs its action; unless action 23
     * ran, a configured override then moves to another state.
     */
    public void onItemSelected(int index) {
        game.slots[state].selectedIndex = index;
        boolean actionHandled = false;
        switch (state) {
            case 0: {
                // Ids -1 and -2 run no action, but the override below still applies.
                if (game.items[index].actionId == -1 || game.items[index].actionId == -2) {
                    break;
                }
                switch (game.items[index].actionId) {
                    case 10: {
                        GameContext.menuIndex = 11;
                        GameScreen.started = false;
                        app.hideSoftKeys();
                        break;
                    }
                    case 11: {
                        GameContext.menuIndex = 10;
                        GameScreen.started = true;
                        app.hideSoftKeys();
                        app.showSoftKey((byte) 1);
                        break;
                    }
                    case 23: {
                        // Marked handled, so the override below is skipped.
                        GameContext.timer.reset();
                        GameContext.scrollCol = 3;
                        layoutButtons();
                        actionHandled = true;
                        break;
                    }
                }
                break;
            }
            case 1: {
                GameContext.scrollCol = 1;
                GameContext.phaseStep = 2;
                GameContext.frameTime = 0;
                break;
            }
            case 3: {
                reset2();
                GameScreen2.currentScene = 0;
                GameContext.counter = 0;
                notifyEvent(1, true);
                break;
            }
        }
        if (!actionHandled && game.hasOverride(state, index)) {
            final int target = game.getOverride(state, index);
            // The second argument is true only when the target differs from the current state.
            setState(target, target != state);
        }
    }

    int sprfTotal;

    public void refillLeftSlots(int index) {

        // Case 1 is empty and falls through, so bubbleState 1 lays out like 2.
        switch (bubbleState) {
            case 1: {
            }
            case 2: {
                // Drops slot index by copying each later slot's fields one place down, so the Slot
                // objects stay in place and the last one is free to refill. Needs extraCount of at
                // least 2, since the new slot is placed from slot extraCount - 2.
                for (int i = index; i < extraCount - 1; i++) {
                    extras[i].visible = extras[i + 1].visible;
                    extras[i].active = extras[i + 1].active;
                    extras[i].state = extras[i + 1].state;
                    extras[i].detail.x = extras[i + 1].detail.x;
                    extras[i].detail.y = extras[i + 1].detail.y;
                    extras[i].detail.width = extras[i + 1].detail.width;
                    extras[i].detail.height = extras[i + 1].detail.height;
                }
                // The drawn state stays out of leftDeck until its slot scrolls off the bottom; the
                // deck must hold at least one entry here.
                int pos = randomInRange(0, leftDeck.size() - 1);
                extras[extraCount - 1].state = leftDeck.byteAt(pos);
                leftDeck.removeAt(pos);
                extras[extraCount - 1].visible = true;
                extras[extraCount - 1].detail.width = artRects[extras[extraCount - 1].state].width;
                extras[extraCount - 1].detail.height = artRects[extras[extraCount - 1].state].height;

                if ((extras[extraCount - 1].state == 0) || (extras[extraCount - 1].state == 3)) {
                    // States 0 and 3 sit a further randomInRange(5, 10) left of bounds[0]; the
                    // others end exactly at bounds[0].
                    extras[extraCount - 1].detail.x = bounds[0] - artRects[extras[extraCount - 1].state].width - randomInRange(5, 10);
                } else {
                    extras[extraCount - 1].detail.x = bounds[0] - artRects[extras[extraCount - 1].state].width;
                }
                if (flipped) {
                    // Flipped rows centre in half-height rows but still step up two halves, the
                    // same total spacing.
                    extras[extraCount - 1].detail.y = extras[extraCount - 2].detail.y - ((slotRect2 >> 1) - extras[extraCount - 2].detail.height >> 1) - (slotRect2 >> 1) - (slotRect2 >> 1) + ((slotRect2 >> 1) - extras[extraCount - 1].detail.height >> 1);
                } else {
                    // Stacks the new slot one slotRect2 row above the previous one, each centred
                    // in its row. With slotRect2 40, previous y 100 and height 20, new height 30:
                    // row top 100 - 10 = 90, minus 40 is 50, plus 5 gives y 55.
                    extras[extraCount - 1].detail.y = extras[extraCount - 2].detail.y - (slotRect2 - extras[extraCount - 2].detail.height >> 1) - (slotRect2) + (slotRect2 - extras[extraCount - 1].detail.height >> 1);
                }
                if (cursor.visible && cursor.state == 1) {
                    scratchBounds.x = cursor.detail.x;
                    // The cursor is tested with its y mirrored about maxMovement; scratchBounds
                    // holds the copy and cursor.detail is left as it is.
                    scratchBounds.y = maxMovement - cursor.detail.y;
                    scratchBounds.width = cursor.detail.width;
                    scratchBounds.height = cursor.detail.height;
                    // A new slot overlapping the cursor starts inactive. When the cursor is hidden
                    // or on the other state, active keeps whatever the last slot already held.
                    if (intersects(extras[extraCount - 1].detail, scratchBounds)) {
                        extras[extraCount - 1].active = false;
                    } else {
                        extras[extraCount - 1].active = true;
                    }
                }
                break;
            }
            case 3: {
                for (int i = index; i < extraCount - 1; i++) {
                    extras[i].visible = extras[i + 1].visible;
                    extras[i].active = extras[i + 1].active;
                    extras[i].state = extras[i + 1].state;
                    extras[i].detail.x = extras[i + 1].detail.x;
                    extras[i].detail.y = extras[i + 1].detail.y;
                    extras[i].detail.width = extras[i + 1].detail.width;
                    extras[i].detail.height = extras[i + 1].detail.height;
                }
                // Mode 3 takes nothing from a deck: the state is 0 or 1, sized from bonusFrames 2
                // or 3, and active is not set.
                byte glyph = (byte) randomInRange(0, 1);
                extras[extraCount - 1].state = glyph;
                extras[extraCount - 1].visible = true;
                extras[extraCount - 1].detail.width = bonusFrames[extras[extraCount - 1].state + 2].width;
                extras[extraCount - 1].detail.height = bonusFrames[extras[extraCount - 1].state + 2].height;
                sprfTotal++;
                // alternate between the left and right half of the screen
                if (sprfTotal % 2 == 0) {
                    extras[extraCount - 1].detail.x = randomInRange(10, GameContext.screenWidth >> 1);
                } else {
                    // The right-half range ends at screenWidth minus the frame width so the frame
                    // stays on screen.
                    extras[extraCount - 1].detail.x = randomInRange((GameContext.screenWidth >> 1) + 10, GameContext.screenWidth - extras[extraCount - 1].detail.width);
                }
                // Mode 3 always uses the half-row spacing, whatever flipped says.
                extras[extraCount - 1].detail.y = extras[extraCount - 2].detail.y - ((slotRect2 >> 1) - extras[extraCount - 2].detail.height >> 1) - (slotRect2 >> 1) - (slotRect2 >> 1) + ((slotRect2 >> 1) - extras[extraCount - 1].detail.height >> 1);
                break;
            }
            case 0: {
                for (int i = index; i < extraCount - 1; i++) {
                    extras[i].visible = extras[i + 1].visible;
                    extras[i].active = extras[i + 1].active;
                    extras[i].state = extras[i + 1].state;
                    extras[i].detail.x = extras[i + 1].detail.x;
                    extras[i].detail.y = extras[i + 1].detail.y;
                    extras[i].detail.width = extras[i + 1].detail.width;
                    extras[i].detail.height = extras[i + 1].detail.height;
                }
                int pos = randomInRange(0, leftDeck.size() - 1);
                extras[extraCount - 1].state = leftDeck.byteAt(pos);
                leftDeck.removeAt(pos);
                extras[extraCount - 1].visible = true;
                extras[extraCount - 1].detail.width = artRects[extras[extraCount - 1].state].width;
                extras[extraCount - 1].detail.height = artRects[extras[extraCount - 1].state].height;

                if (extras[extraCount - 1].state == 1) {
                    // In mode 0, state 1 sits at x 14; others are right-aligned to the left wall's
                    // inner edge.
                    extras[extraCount - 1].detail.x = 14;
                } else {
                    extras[extraCount - 1].detail.x = leftWall.x + leftWall.width - artRects[extras[extraCount - 1].state].width;
                }
                if (flipped) {
                    extras[extraCount - 1].detail.y = extras[extraCount - 2].detail.y - ((slotRect2 >> 1) - extras[extraCount - 2].detail.height >> 1) - (slotRect2 >> 1) - (slotRect2 >> 1) + ((slotRect2 >> 1) - extras[extraCount - 1].detail.height >> 1);
                } else {
                    extras[extraCount - 1].detail.y = extras[extraCount - 2].detail.y - (slotRect2 - extras[extraCount - 2].detail.height >> 1) - (slotRect2) + (slotRect2 - extras[extraCount - 1].detail.height >> 1);
                }
                if (cursor.visible && cursor.state == 0) {
                    if (intersects(extras[extraCount - 1].detail, cursor.detail)) {
                        extras[extraCount - 1].active = false;
                    } else {
                        extras[extraCount - 1].active = true;
                    }
                }
                break;
            }
        }
    }

    public void refillRightSlots(int index) {
        switch (bubbleState) {
            case 1: {
            }
            case 2: {
                for (int i = index; i < extraCount - 1; i++) {
                    altSlots[i].visible = altSlots[i + 1].visible;
                    altSlots[i].active = altSlots[i + 1].active;
                    altSlots[i].state = altSlots[i + 1].state;
                    altSlots[i].detail.x = altSlots[i + 1].detail.x;
                    altSlots[i].detail.y = altSlots[i + 1].detail.y;
                    altSlots[i].detail.width = altSlots[i + 1].detail.width;
                    altSlots[i].detail.height = altSlots[i + 1].detail.height;
                }
                int pos = randomInRange(0, rightDeck.size() - 1);
                byte i = rightDeck.byteAt(pos);
                altSlots[extraCount - 1].state = i;
                rightDeck.removeAt(pos);
                altSlots[extraCount - 1].visible = true;
                altSlots[extraCount - 1].detail.width = artRects[altSlots[extraCount - 1].state].width;
                altSlots[extraCount - 1].detail.height = artRects[altSlots[extraCount - 1].state].height;

                if ((altSlots[extraCount - 1].state == 0) || (altSlots[extraCount - 1].state == 3)) {
                    // Mirrors the left side: the slot starts at screenWidth - bounds[0], with
                    // states 0 and 3 pushed further out by randomInRange(5, 10).
                    altSlots[extraCount - 1].detail.x = GameContext.screenWidth - bounds[0] + randomInRange(5, 10);
                } else {
                    altSlots[extraCount - 1].detail.x = GameContext.screenWidth - bounds[0];
                }
                if (flipped) {
                    // One full slotRect2 here equals the two halves subtracted on the left side.
                    altSlots[extraCount - 1].detail.y = altSlots[extraCount - 2].detail.y - ((slotRect2 >> 1) - altSlots[extraCount - 2].detail.height >> 1) - (slotRect2) + ((slotRect2 >> 1) - altSlots[extraCount - 1].detail.height >> 1);
                } else {
                    altSlots[extraCount - 1].detail.y = altSlots[extraCount - 2].detail.y - (slotRect2 - altSlots[extraCount - 2].detail.height >> 1) - (slotRect2) + (slotRect2 - altSlots[extraCount - 1].detail.height >> 1);
                }
                // The right side checks cursor state 0 in modes 1 and 2 and state 1 in mode 0, the
                // reverse of the left side.
                if (cursor.visible && cursor.state == 0) {
                    scratchBounds.x = cursor.detail.x;
                    scratchBounds.y = maxMovement - cursor.detail.y;
                    scratchBounds.width = cursor.detail.width;
                    scratchBounds.height = cursor.detail.height;
                    if (intersects(altSlots[extraCount - 1].detail, scratchBounds)) {
                        altSlots[extraCount - 1].active = false;
                    } else {
                        altSlots[extraCount - 1].active = true;
                    }
                }
                break;
            }
            case 0: {
                for (int i = index; i < extraCount - 1; i++) {
                    altSlots[i].visible = altSlots[i + 1].visible;
                    altSlots[i].active = altSlots[i + 1].active;
                    altSlots[i].state = altSlots[i + 1].state;
                    altSlots[i].detail.x = altSlots[i + 1].detail.x;
                    altSlots[i].detail.y = altSlots[i + 1].detail.y;
                    altSlots[i].detail.width = altSlots[i + 1].detail.width;
                    altSlots[i].detail.height = altSlots[i + 1].detail.height;
                }
                int pos = randomInRange(0, rightDeck.size() - 1);
                byte i = rightDeck.byteAt(pos);
                altSlots[extraCount - 1].state = i;
                rightDeck.removeAt(pos);
                altSlots[extraCount - 1].visible = true;
                altSlots[extraCount - 1].detail.width = artRects[altSlots[extraCount - 1].state].width;
                altSlots[extraCount - 1].detail.height = artRects[altSlots[extraCount - 1].state].height;
                if (altSlots[extraCount - 1].state == 1) {
                    // Mirrors the x of 14 used for state 1 on the left side.
                    altSlots[extraCount - 1].detail.x = GameContext.screenWidth - 14;
                } else {
                    altSlots[extraCount - 1].detail.x = GameContext.screenWidth - scratchBounds.width;
                }
                if (flipped) {
                    altSlots[extraCount - 1].detail.y = altSlots[extraCount - 2].detail.y - ((slotRect2 >> 1) - altSlots[extraCount - 2].detail.height >> 1) - (slotRect2) + ((slotRect2 >> 1) - altSlots[extraCount - 1].detail.height >> 1);
                } else {
                    altSlots[extraCount - 1].detail.y = altSlots[extraCount - 2].detail.y - (slotRect2 - altSlots[extraCount - 2].detail.height >> 1) - (slotRect2) + (slotRect2 - altSlots[extraCount - 1].detail.height >> 1);
                }
                if (cursor.visible && cursor.state == 1) {
                    if (intersects(altSlots[extraCount - 1].detail, cursor.detail)) {
                        altSlots[extraCount - 1].active = false;
                    } else {
                        altSlots[extraCount - 1].active = true;
                    }
                }
                break;
            }
        }
    }

    TextDefinition2[] items3;

    /**
     * Adds a popup above items3[itemIndex] to effects. dropType 1, 2 and 3 become the mode and
     * take their size from arrowSprites 1, 0 and 2; any other dropType adds nothing.
     */
    public void addPopup(int itemIndex) {
        ChannelState popup = new ChannelState();
        // A popup without a sequence gets arrowLayer.
        if (popup.status.getSequence() == null) {
            popup.status.setSequence(arrowLayer);
        }
        switch (items3[itemIndex].dropType) {
            case 1: {
                popup.mode = 1;
                popup.buffer.width = arrowSprites[1].width;
                popup.buffer.height = arrowSprites[1].height;
                // Centred over the item, then kept between leftWall.width and rightWall.x; if the
                // popup is wider than that gap the right limit wins.
                popup.buffer.x = items3[itemIndex].rect.x + (items3[itemIndex].rect.width - popup.buffer.width >> 1);
                if (popup.buffer.x + popup.buffer.width > rightWall.x) {
                    popup.buffer.x = rightWall.x - popup.buffer.width;
                } else if (popup.buffer.x < leftWall.width) {
                    popup.buffer.x = leftWall.width;
                }
                // One and a half item heights above rect.y: y 200 and height 20 give 170.
                popup.buffer.y = items3[itemIndex].rect.y - items3[itemIndex].rect.height - (items3[itemIndex].rect.height >> 1);
                effects.addElement(popup);
                break;
            }
            case 2: {
                popup.mode = 2;
                popup.buffer.width = arrowSprites[0].width;
                popup.buffer.height = arrowSprites[0].height;
                popup.buffer.x = items3[itemIndex].rect.x + (items3[itemIndex].rect.width - popup.buffer.width >> 1);
                if (popup.buffer.x + popup.buffer.width > rightWall.x) {
                    popup.buffer.x = rightWall.x - popup.buffer.width;
                } else if (popup.buffer.x < leftWall.width) {
                    popup.buffer.x = leftWall.width;
                }
                popup.buffer.y = items3[itemIndex].rect.y - items3[itemIndex].rect.height - (items3[itemIndex].rect.height >> 1);
                effects.addElement(popup);
                break;
            }
            case 3: {
                popup.mode = 3;
                popup.buffer.width = arrowSprites[2].width;
                popup.buffer.height = arrowSprites[2].height;
                popup.buffer.x = items3[itemIndex].rect.x + (items3[itemIndex].rect.width - popup.buffer.width >> 1);
                if (popup.buffer.x + popup.buffer.width > rightWall.x) {
                    popup.buffer.x = rightWall.x - popup.buffer.width;
                } else if (popup.buffer.x < leftWall.width) {
                    popup.buffer.x = leftWall.width;
                }
                popup.buffer.y = items3[itemIndex].rect.y - items3[itemIndex].rect.height - (items3[itemIndex].rect.height >> 1);
                effects.addElement(popup);
                break;
            }
        }
    }

    /**
     * Item index collides with every other item not already at status 2. Each overlap costs both
     * one hit point; with direction 1 or 2 the pair is also set edge to edge and turned or placed
     * so they move apart. Direction 3 only takes the damage.
     */
    public void resolveCollisions(int index) {
        // Items at status 2 are skipped as the other party; index itself is not checked against
        // status here.
        for (int i = items3.length - 1; i >= 0; i--) {
            if (i == index) {
                continue;
            }
            if (items3[i].status == 2) {
                continue;
            }
            if (intersects(items3[index].rect, items3[i].rect)) {
                switch (items3[index].direction) {
                    case 1: {
                        if (items3[i].direction == 2) {
                            items3[index].direction = 2;
                            // Both are reversed and index is placed against the other's right
                            // edge; sprite x is set from rect.x so drawing follows the move.
                            items3[index].rect.x = items3[i].rect.x + items3[i].rect.width;
                            items3[index].sprite.setX(items3[index].rect.x);
                            items3[i].direction = 1;
                        } else if (items3[i].direction == 1) {
                            // Both moving the same way: the one further right is placed against
                            // the other's right edge and turned to direction 2.
                            if (items3[i].rect.x < items3[index].rect.x) {
                                items3[index].direction = 2;
                                items3[index].rect.x = items3[i].rect.x + items3[i].rect.width;
                                items3[index].sprite.setX(items3[index].rect.x);
                            } else {
                                items3[i].direction = 2;
                                items3[i].rect.x = items3[index].rect.x + items3[index].rect.width;
                                items3[i].sprite.setX(items3[i].rect.x);
                            }
                        } else if (items3[i].direction == 3) {
                            if (items3[i].rect.x < items3[index].rect.x) {
                                items3[index].direction = 2;
                                items3[index].rect.x = items3[i].rect.x + items3[i].rect.width;
                                items3[index].sprite.setX(items3[index].rect.x);
                            } else {
                                items3[index].rect.x = items3[i].rect.x - items3[index].rect.width;
                                items3[index].sprite.setX(items3[index].rect.x);
                            }
                        }
                        items3[index].hitPoints--;
                        items3[i].hitPoints--;
                        break;
                    }
                    case 2: {
                        if (items3[i].direction == 1) {
                            items3[index].direction = 1;
                            items3[index].rect.x = items3[i].rect.x - items3[index].rect.width;
                            items3[index].sprite.setX(items3[index].rect.x);
                            items3[i].direction = 2;
                        } else if (items3[i].direction == 3) {
                            if (items3[i].rect.x < items3[index].rect.x) {
                                items3[index].rect.x = items3[i].rect.x + items3[i].rect.width;
                                items3[index].sprite.setX(items3[index].rect.x);
                            } else {
                                items3[index].direction = 1;
                                items3[index].rect.x = items3[i].rect.x - items3[index].rect.width;
                                items3[index].sprite.setX(items3[index].rect.x);
                            }
                        } else if (items3[i].direction == 2) {
                            if (items3[i].rect.x < items3[index].rect.x) {
                                items3[i].direction = 1;
                                items3[i].rect.x = items3[index].rect.x - items3[i].rect.width;
                                items3[i].sprite.setX(items3[i].rect.x);
                            } else {
                                items3[index].direction = 1;
                                items3[index].rect.x = items3[i].rect.x - items3[index].rect.width;
                                items3[index].sprite.setX(items3[index].rect.x);
                            }
                        }
                        items3[index].hitPoints--;
                        items3[i].hitPoints--;
                        break;
                    }
                    case 3: {
                        items3[index].hitPoints--;
                        items3[i].hitPoints--;
                        break;
                    }
                }
                // An item out of hit points gets status 2 so later passes skip it, stops, and
                // restarts at frame 0 at its position with coinSequence for kind 1 or
                // enemySequence otherwise. A survivor gets status 1.
                if (items3[index].hitPoints <= 0) {
                    items3[index].phase = 3;
                    items3[index].status = 2;
                    items3[index].speedX = 0;
                    items3[index].speedY = 0;
                    Group current = items3[index].animation.getSequence();
                    if (items3[index].kind == 1) {
                        // The sequence is only set when it differs; the frame restarts either way.
                        if (current == null || current != coinSequence) {
                            items3[index].animation.setSequence(coinSequence);
                        }
                    } else if (current == null || current != enemySequence) {
                        items3[index].animation.setSequence(enemySequence);
                    }
                    items3[index].animation.setFrame(0);
                    items3[index].animation.setFrameDelay(0);
                    items3[index].animation.setX(items3[index].rect.x);
                    items3[index].animation.setY(items3[index].rect.y);
                    items3[index].animation.setRepeat(0);
                } else {
                    items3[index].status = 1;
                }
                if (items3[i].hitPoints <= 0) {
                    items3[i].phase = 3;
                    items3[i].status = 2;
                    items3[i].speedX = 0;
                    items3[i].speedY = 0;
                    Group current = items3[i].animation.getSequence();
                    if (items3[i].kind == 1) {
                        if (current == null || current != coinSequence) {
                            items3[i].animation.setSequence(coinSequence);
                        }
                    } else if (current == null || current != enemySequence) {
                        items3[i].animation.setSequence(enemySequence);
                    }
                    items3[i].animation.setFrame(0);
                    items3[i].animation.setFrameDelay(0);
                    items3[i].animation.setX(items3[i].rect.x);
                    items3[i].animation.setY(items3[i].rect.y);
                    items3[i].animation.setRepeat(0);
                } else {
                    items3[i].status = 1;
                }
            }
        }
    }

    /**
     * Moves floor sprites down by deltaY; one whose top reaches screenHeight goes to shiftFloor.
     */
    public void scrollSprites(int deltaY) {
        for (int i = spriteCount - 1; i >= 0; i--) {
            sprites[i].rect.y += deltaY;

            if (sprites[i].rect.y >= GameContext.screenHeight) {
                shiftFloor(i);
            }
        }
    }

    public void scrollRows(int deltaY) {
        for (int i = this.linkCount - 1; i >= 0; i--) {
            this.links[i].bufferA.rect.y += deltaY;
            // In mode 0 the visible cursor follows the y of the row buffer of kind 7.
            if ((bubbleState == 0) && (cursor.visible) && (this.links[i].bufferA.kind == 7)) {
                cursor.detail.y = this.links[i].bufferA.rect.y;
            }

            if (this.links[i].bufferA.rect.y >= GameContext.screenHeight) {
                advanceColumnA(i);
            }

            this.links[i].bufferB.rect.y += deltaY;
            if ((bubbleState == 0) && (cursor.visible) && (this.links[i].bufferB.kind == 7)) {
                cursor.detail.y = this.links[i].bufferB.rect.y;
            }

            if (this.links[i].bufferB.rect.y > GameContext.screenHeight) {
                advanceColumnB(i);
            }

        }

        // Mode 3 slots are not returned to leftDeck, since their refill draws no deck entry.
        if (this.bubbleState == 3) {
            for (int i = this.extraCount - 1; i >= 0; i--) {

                if (this.extras[i].visible) {

                    this.extras[i].detail.y += deltaY;
                    if (this.extras[i].detail.y > GameContext.screenHeight) {
                        this.extras[i].reset();
                        refillLeftSlots(i);
                    }

                }

            }
        } else {
            // Walks from the last slot down, so slots that a refill shifts into index i have
            // already moved this pass and none scrolls twice.
            for (int i = this.extraCount - 1; i >= 0; i--) {
                if (this.extras[i].visible) {
                    this.extras[i].detail.y += deltaY;
                    // In every mode but 3 a slot's state was drawn from leftDeck, so it is put
                    // back here, read before reset(). The deck then holds each state not on
                    // screen, and refillLeftSlots must never find it empty.
                    if (this.extras[i].detail.y > GameContext.screenHeight) {
                        this.leftDeck.add(this.extras[i].state);

                        this.extras[i].reset();
                        refillLeftSlots(i);
                    }

                    // The right slot at index i is only scrolled while the left slot at the same
                    // index is visible; both arrays are indexed up to extraCount.
                    if (this.altSlots[i].visible) {

                        this.altSlots[i].detail.y += deltaY;
                        if (this.altSlots[i].detail.y > GameContext.screenHeight) {
                            this.rightDeck.add(this.altSlots[i].state);

                            this.altSlots[i].reset();
                            refillRightSlots(i);
                        }

                    }

                }
            }
        }
    }
}
