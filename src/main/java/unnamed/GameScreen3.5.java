package unnamed;
import java.util.Vector;

public class GameScreen3 extends ItemContainer {

	public static OptionMenu game;

	int state;
	Piece sprites[];
	int spriteCount;
	Gob blockImages[];
	Gob levelFrames[][];
	Gob bridgeFrames[];
	DualBufferHolder links[];
	int linkCount;
	Item2 player;
	Slot cursor;
	int extraCount;
	Slot[] extras;
	int fireDelay;
	int fireCooldown;

	Image bonusImage;
	Image dangerImage;
	Image barImage;

	boolean leftHeld;
	boolean active;
	boolean fireHeld;
	boolean downHeld;
	boolean actionHeld;
	byte bubbleState;

	Image arrowImage;

	int boardHeight;

	Gob[] bossImages;
	Item2[] items3;
	int energy;
	Image digit1;
	Image bossImage;
	Image alertImage;
	int count2, count6;

	int curY;
	int borderWidth;
	int innerH;
	int colorB;
	int colorA;
	int colCount;
	Image hudImage2;

	int boxX;
	int bonusScore;
	int boxW;

	int boxH;

	Image captionImage;

	GameScreen app = GameScreen.instance2;
	GameContext host;

	@Override
	protected void onSelect(int key, int index) {
		// scrollCol picks the current screen; each case reacts only to the keys it lists and
		// ignores the rest.
		if (GameContext.scrollCol == 2)
			switch (key) {
			case 1:
			case 18:
				if (state == 2)
					app.input.setOpen(true);
				else
					game.moveUp(state);
				break;

			case 6:
			case 24:
				if (state == 2)
					app.input.setOpen(false);
				else
					game.moveDown(state);
				break;

			case 21:
				// States 1 and 3 ignore key 21 but still accept key 27.
				if (state != 1 && state != 3)
					onItemSelected(index);
				break;

			case 27:
				onItemSelected(index);
				break;
			case 29:
				restoreSlot();
				break;

			}
		else if (GameContext.scrollCol == 1) {
		} else if (key == 3 && GameScreen2.cheatMatched) {
			// Only reached when scrollCol is neither 2 nor 1, so key 3 cannot jump to screen 13
			// from those screens.
			GameContext.scrollCol = 13;
			drawCenteredText();
		} else
			switch (GameContext.scrollCol) {

			case 4:
				switch (key) {

				case 29:
					GameScreen2.currentScene = 0;
					GameContext.counter = 0;
					notifyEvent(1, true);
					return;
				case 8:
				case 21:
				case 27:
					// Nothing happens if canPay refuses; a zero energy skips payment and goes to
					// screen 7 instead of 6.
					if (host.menuScreen.canPay(energy, GameContext.scrollRow))
						if (energy > 0) {
							host.menuScreen.pay(energy);
							GameContext.scrollCol = 6;
							layoutButtons();
						} else {
							GameContext.scrollCol = 7;
							layoutButtons();
						}
					break;
				}
				break;

			case 5:
				if (key == 8 || key == 21 || key == 27) {
					if (GameContext.scrollRow != 0)
						break;
					// Before phase 8, confirm stores energy, advances the phase and restarts
					// screen 1 from frame 0; at phase 8 it unpauses and pays as screen 4 does.
					if (GameContext.inputPhase < 8) {
						GameContext.dirtyFlag = energy;
						GameContext.inputPhase++;
						host.menuScreen.clear();
						GameContext.scrollRow = 0;
						GameContext.scrollCol = 1;
						GameContext.frameTime = 0;
						GameContext.phaseStep = 1;
					} else {
						GameContext.isPaused = false;
						if (host.menuScreen.canPay(energy, GameContext.scrollRow))
							if (energy > 0) {
								host.menuScreen.pay(energy);
								GameContext.scrollCol = 6;
								layoutButtons();
							} else {
								GameContext.scrollCol = 7;
								layoutButtons();
							}
					}
				}
				break;

			case 13:
				if (key == 8 || key == 21 || key == 27) {
					if (GameContext.scrollRow != 0)
						break;
					// At phase 8 confirm pauses and raises event 3; earlier phases continue
					// through screen 5.
					if (GameContext.inputPhase == 8) {
						GameContext.isPaused = true;
						host.menuScreen.clear();
						notifyEvent(3, true);
					} else {
						GameContext.scrollCol = 5;
						layoutButtons();
					}
				}
				break;

			case 7:
				if (key == 8 || key == 21 || key == 27) {
					if (GameContext.scrollRow != 0)
						break;
					GameContext.scrollCol = 10;
					layoutButtons();
				} else if (key == 29) {
					GameScreen2.currentScene = 0;
					GameContext.counter = 0;
					notifyEvent(1, true);
				}
				break;

			case 10:
				switch (key) {
				case 29:
					GameScreen2.currentScene = 0;
					GameContext.counter = 0;
					notifyEvent(1, true);
					return;
				case 27:
					host.listMenu.reset();
					// The name and score are added only when a save name is set; the list is
					// committed either way.
					if (Settings.saveName != null
							&& Settings.saveName.length() > 0) {
						host.listMenu.add(host.menuScreen.name, ""
								+ host.menuScreen.score);
					}
					host.listMenu.commit();
					GameContext.scrollCol = 8;
					layoutButtons();
					break;
				}
				break;

			case 3:
				switch (key) {
				// These keys only clear the matching held flags.
				case 1:
				case 18:
					fireHeld = false;
					break;

				case 6:
				case 24:
					downHeld = false;
					break;

				case 2:
				case 20:
					leftHeld = false;
					break;

				case 21:
					actionHeld = false;
					break;

				case 5:
				case 22:
					active = false;
					break;

				case 27:
					GameContext.scrollCol = 2;
					layoutButtons();
					setState(0, true);
					break;
				}
				break;

			case 8:
				if (key == 8 || key == 21 || key == 27) {
					// A YES reply, in any case, makes confirm leave to scene 0; any other reply
					// rebuilds the score list and stays here.
					if (Settings.confirmReply.equalsIgnoreCase("YES")) {
						GameScreen2.currentScene = 0;
						GameContext.counter = 0;
						notifyEvent(1, true);
					} else {
						host.listMenu.reset();
						if (Settings.saveName != null
								&& Settings.saveName.length() > 0) {
							host.listMenu.add(host.menuScreen.name, ""
									+ host.menuScreen.score);
						}
						host.listMenu.commit();
					}
				} else if (key == 29 && !Settings.confirmReply.equalsIgnoreCase("YES")) {
					GameScreen2.currentScene = 0;
					GameContext.counter = 0;
					notifyEvent(1, true);// exit & don't save highscore
				}
				break;

			case 12:
				if (key == 27) {
					GameContext.scrollCol = 1;
					GameContext.frameTime = 0;
				} else if (key == 29) {
					GameContext.scrollCol = 11;
					layoutButtons();
				}
				break;

			case 11:
				if (key == 8 || key == 21 || key == 27) {
					GameContext.scrollCol = 12;
					layoutButtons();
				} else if (key == 29) {
					GameContext.scrollCol = 4;
					layoutButtons();
				}
				break;

			case 9:
				if (key == 4 || key == 29) {
					// Keys 4 and 29 leave only while the input is open; with it closed they do
					// nothing.
					if (app.input.open) {
						GameContext.scrollCol = 3;
						layoutButtons();
					}
				} else if (key == 8 || key == 21 || key == 27) {
					// Confirm first closes an open input; a second confirm leaves for screen 3.
					if (app.input.open) {
						app.input.setOpen(false);
					} else {
						GameContext.scrollCol = 3;
						layoutButtons();
					}
				}
				break;
			}
	}

	public void onDrawScene(Graphics g) {
		// bubbleState picks the layering: later loops paint over earlier ones, so case 1 puts
		// sprites over links and case 2 the reverse. Cases 1 and 2 do not clear the screen first.
		switch (bubbleState) {
		case 1:
			// Loops run from the last index down, so index 0 ends up on top.
			for (int i = linkCount - 1; i >= 0; i--) {
				levelFrames[links[i].bufferA.imageIndex][0].drawAt(g,
						links[i].bufferA.pos.x, links[i].bufferA.pos.y, 0);
				levelFrames[links[i].bufferB.imageIndex][0].drawAt(g,
						links[i].bufferB.pos.x + links[i].bufferB.pos.width,
						links[i].bufferB.pos.y, 2);

			}

			for (int i = spriteCount - 1; i >= 0; i--)
				blockImages[sprites[i].imageIndex].drawAt(g, sprites[i].pos.x,
						sprites[i].pos.y, 0);
			if (cursor.visible)
				switch (cursor.state) {
				default:
					break;

				case 0:
					// Cursor y is measured up from boardHeight.
					bossImages[0].drawAt(g, cursor.detail.x, boardHeight
							- cursor.detail.y, 0);
					break;

				case 1:
					// State 1 places the cursor at its right edge with mode 2, as bufferB is
					// placed.
					bossImages[0].drawAt(g, cursor.detail.x
							+ cursor.detail.width, boardHeight - cursor.detail.y,
							2);
					break;
				}

			break;

		case 2:
			for (int i = spriteCount - 1; i >= 0; i--)
				blockImages[sprites[i].imageIndex].drawAt(g, sprites[i].pos.x,
						sprites[i].pos.y, 0);

			for (int i = linkCount - 1; i >= 0; i--) {
				levelFrames[links[i].bufferA.imageIndex][0].drawAt(g,
						links[i].bufferA.pos.x, links[i].bufferA.pos.y, 0);
				levelFrames[links[i].bufferB.imageIndex][0].drawAt(g,
						links[i].bufferB.pos.x + links[i].bufferB.pos.width,
						links[i].bufferB.pos.y, 2);

			}

			if (cursor.visible)
				switch (cursor.state) {
				default:
					break;

				case 0:
					bossImages[0].drawAt(g, cursor.detail.x, boardHeight
							- cursor.detail.y, 0);
					break;

				case 1:
					bossImages[0].drawAt(g, cursor.detail.x
							+ cursor.detail.width, boardHeight - cursor.detail.y,
							2);
					break;
				}

			break;

		case 0:
			g.setColor(9, 11, 13);
			g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
			for (int i = spriteCount - 1; i >= 0; i--)
				blockImages[sprites[i].imageIndex].drawAt(g, sprites[i].pos.x,
						sprites[i].pos.y, 0);

			for (int i = linkCount - 1; i >= 0; i--) {
				// Here bufferA takes the right-edge, mode 2 placement and bufferB the plain one,
				// the reverse of cases 1 and 2.
				levelFrames[links[i].bufferA.imageIndex][0].drawAt(g,
						links[i].bufferA.pos.x + links[i].bufferA.pos.width,
						links[i].bufferA.pos.y, 2);
				levelFrames[links[i].bufferB.imageIndex][0].drawAt(g,
						links[i].bufferB.pos.x, links[i].bufferB.pos.y, 0);

			}
			break;

		case 3:
			g.setColor(9, 11, 13);
			g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
			for (int i = spriteCount - 1; i >= 0; i--)
				bridgeFrames[sprites[i].imageIndex].drawAt(g, sprites[i].pos.x,
						sprites[i].pos.y, 0);

			for (int i = linkCount - 1; i >= 0; i--) {
				bridgeFrames[links[i].bufferA.imageIndex].drawAt(g,
						links[i].bufferA.pos.x, links[i].bufferA.pos.y, 0);
				bridgeFrames[links[i].bufferB.imageIndex].drawAt(g,
						links[i].bufferB.pos.x + links[i].bufferB.pos.width,
						links[i].bufferB.pos.y, 2);

			}

			// Extras use frames from index 2 on, so bridgeFrames needs at least 3 + the highest
			// extra state entries; hidden or inactive extras are skipped.
			for (int i = extraCount - 1; i >= 0; i--)
				if (extras[i].visible && extras[i].active)
					bridgeFrames[2 + extras[i].state].drawAt(g,
							extras[i].detail.x, extras[i].detail.y, 0);
			break;
		}
	}

	public void drawProjectiles(Graphics g) {
		// entries is null unless allocated, as initEntity does for the useEntries variants.
		if (player.entries != null) {
			for (int i = player.entries.size() - 1; i >= 0; i--) {
				SaveState entry = (SaveState) player.entries.elementAt(i);
				// 0x14 is the same anchor value 20 used by the other drawImage calls.
				g.drawImage(arrowImage, entry.storage.x, entry.storage.y, 0x14);
			}

		}
	}

	public void drawPanel(Graphics g) {
		// The frame extends margin pixels above and below the bar, e.g. a 16-high bar with margin
		// 4 gives 24.
		host.drawFrame(g, 0, app.input.bar.y - OptionMenu.margin,
				GameContext.screenWidth, (OptionMenu.margin << 1)
						+ app.input.bar.height, GameContext.highlightColor);
		app.tileSet.select(GameScreen.tileSetSmall);
		if (app.input.open)
			host.drawSoftKeys(42, 4, g, true);
		else
			host.drawSoftKeys(42, -1, g, true);
		g.drawImage(captionImage, 1, app.input.bar.y, 20);
		app.input.draw(g, app.input.bar.x, app.input.bar.y, false);
	}

	public void drawStats(Graphics g) {
		// Bar width is fireDelay times sizeX over a 93-pixel track, e.g. 31 × 3 = 93 fills it.
		int i = fireDelay * player.sizeX;
		g.setColor(0xff141414);
		g.fillRect(74, 9, 93, 10);
		// The fill is drawn in three bands, each one pixel shorter at top and bottom than the
		// last.
		g.setColor(0xff900000);
		g.fillRect(74, 9, i, 10);
		g.setColor(0xffe21818);
		g.fillRect(74, 10, i, 8);
		g.setColor(0xfffe6a6a);
		g.fillRect(74, 11, i, 6);
		g.drawImage(bonusImage, 0, 0, 20);
		// Same layout on a 70-pixel track: fireCooldown 35 with sizeY 2 fills it.
		int j = fireCooldown * player.sizeY;
		g.setColor(0xff141414);
		g.fillRect(77, 24, 70, 6);
		g.setColor(0xff0a9000);
		g.fillRect(77, 24, j, 6);
		g.setColor(0xff30e218);
		g.fillRect(77, 25, j, 4);
		g.drawImage(barImage, 60, 24, 20);
		// The right-hand panel is hidden in phases 0, 1 and 7 unless scrollRow is 1; the two bars
		// above are always drawn.
		if ((GameContext.inputPhase <= 1 || GameContext.inputPhase == 7) && GameContext.scrollRow != 1)
			return;
		g.drawImage(dangerImage, GameContext.screenWidth, 0, 24);
		// Since >> binds looser than - and +, this is screenWidth - 44 plus half of (44 - width);
		// a 20-pixel-wide digit lands 12 pixels into the rightmost 44-pixel cell.
		int k = (GameContext.screenWidth - 44)
				+ (44 - digit1.getWidth() >> 1);
		// Vertically centres the digit in the first cell, e.g. a 40-high cell and a 16-high digit
		// give 12.
		int k2 = dangerImage.getHeight() - digit1.getHeight() >> 1;
		g.drawImage(digit1, k, k2, 20);
		// The second cell, with its image and counter, is drawn only in phases 2 and 6 and only on
		// row 0.
		if ((GameContext.inputPhase == 2 || GameContext.inputPhase == 6) && GameContext.scrollRow == 0) {
			g.drawImage(dangerImage, GameContext.screenWidth,
					dangerImage.getHeight(), 24);
			if (GameContext.inputPhase == 2) {
				k = (GameContext.screenWidth - 44)
						+ (44 - bossImage.getWidth() >> 1);
				k2 = dangerImage.getHeight()
						+ (dangerImage.getHeight() - bossImage.getHeight() >> 1);
				g.drawImage(bossImage, k, k2, 20);
			} else if (GameContext.inputPhase == 6) {
				k = (GameContext.screenWidth - 44)
						+ (44 - alertImage.getWidth() >> 1);
				k2 = dangerImage.getHeight()
						+ (dangerImage.getHeight() - alertImage.getHeight() >> 1);
				g.drawImage(alertImage, k, k2, 20);
			}
		}
		app.tileSet.select(GameScreen.tileSetSmall);
		String s = player.count + "";
		int l = app.tileSet.stringWidth(s);
		// Centres the text in a 52-pixel area starting at the left edge of the danger image.
		k = GameContext.screenWidth - dangerImage.getWidth()
				+ (52 - l >> 1);
		// The second counter reuses this offset, shifted down by one image height.
		k2 = 29 - GameContext.textHeightPad >> 1;
		app.tileSet.drawString(g, s, k, k2 + 2, 20);
		if ((GameContext.inputPhase == 2 || GameContext.inputPhase == 6) && GameContext.scrollRow == 0) {
			if (GameContext.inputPhase == 2)
				s = count2 + "/9";
			else if (GameContext.inputPhase == 6)
				s = count6 + "/15";
			l = app.tileSet.stringWidth(s);
			k = GameContext.screenWidth - dangerImage.getWidth()
					+ (52 - l >> 1);
			app.tileSet.drawString(g, s, k + 1,
					dangerImage.getHeight() + k2 + 2, 20);
		}
	}

	/**
	 * Sets up items3[j] for type i under the layout chosen by cursorFlag; an unknown flag or type
	 * leaves the entry untouched.
	 */
	public void initEntity(int i, int j) {
		switch (GameContext.cursorFlag) {
		default:
			break;

		case 0:
			switch (i) {
			default:
				break;

			case 0:
			case 6:
				items3[j].kind = 3;
				items3[j].speed = randomInRange(3, 4);
				items3[j].pattern = 0;
				items3[j].sizeX = 1;
				items3[j].sizeY = 1;
				break;

			case 4:
				items3[j].kind = 1;
				items3[j].speed = randomInRange(3, 4);
				items3[j].pattern = 2;
				items3[j].sizeX = 1;
				items3[j].sizeY = 1;
				items3[j].phase = 1;
				break;

			case 7:
				items3[j].kind = 1;
				items3[j].speed = randomInRange(3, 4);
				items3[j].pattern = 0;
				items3[j].sizeX = 1;
				items3[j].sizeY = 1;
				break;
			}
			break;

		case 1:
			switch (i) {
			default:
				break;

			case 0:
			case 7:
				items3[j].kind = 3;
				items3[j].speed = randomInRange(3, 4);
				items3[j].pattern = 0;
				items3[j].sizeX = 1;
				items3[j].sizeY = 1;
				break;

			case 1:
				items3[j].kind = 3;
				items3[j].speed = 3;
				items3[j].pattern = 0;
				items3[j].sizeX = 2;
				items3[j].sizeY = 2;
				break;

			case 4:
				items3[j].kind = 1;
				items3[j].speed = randomInRange(3, 4);
				items3[j].pattern = 2;
				items3[j].sizeX = 1;
				items3[j].sizeY = 1;
				items3[j].phase = 1;
				break;

			case 5:
				items3[j].kind = 3;
				items3[j].speed = randomInRange(3, 4);
				items3[j].pattern = 0;
				items3[j].sizeX = 1;
				items3[j].sizeY = 1;
				// Only these variants get an entries vector growing by 5 and a count of 15; the
				// others keep whatever entries they had.
				items3[j].useEntries = true;
				items3[j].entries = new Vector<>(5, 5);
				items3[j].count = 15;
				items3[j].phase = 2;
				break;

			case 6:
				items3[j].kind = 1;
				items3[j].speed = randomInRange(3, 4);
				items3[j].pattern = 0;
				items3[j].sizeX = 1;
				items3[j].sizeY = 1;
				break;
			}
			break;

		case 2:
			switch (i) {
			case 1:
				items3[j].kind = 3;
				items3[j].speed = 3;
				items3[j].pattern = 0;
				items3[j].sizeX = 2;
				items3[j].sizeY = 2;
				break;

			case 3:
				int k = randomInRange(1, 3);
				items3[j].kind = (byte) k;
				items3[j].speed = randomInRange(3, 4);
				// This pattern is replaced just below: kind 3 gets 0, any other kind gets 2.
				items3[j].pattern = 0;
				if (items3[j].kind == 3)
					items3[j].pattern = 0;
				else
					items3[j].pattern = 2;
				items3[j].sizeY = 1;
				items3[j].sizeX = 1;
				break;

			case 4:
				// Kind is random here, but the pattern is 2 whichever kind is picked.
				int l = randomInRange(1, 3);
				items3[j].kind = (byte) l;
				items3[j].speed = randomInRange(3, 4);
				items3[j].pattern = 2;
				items3[j].sizeX = 1;
				items3[j].sizeY = 1;
				break;

			case 5:
				items3[j].kind = 1;
				items3[j].speed = randomInRange(3, 4);
				items3[j].pattern = 0;
				items3[j].sizeX = 1;
				items3[j].sizeY = 1;
				items3[j].useEntries = true;
				items3[j].entries = new Vector<>(5, 5);
				items3[j].count = 15;
				break;

			default:
				break;
			}
			break;
		}
	}

	public void drawSelection(Graphics g) {
		// Phases 2 and 6, which show the counters in drawStats, draw no selection box.
		switch (GameContext.inputPhase) {
		case 0:
		case 1:
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
			g.setColor(0);
			// A black outline 2 pixels wide on each side; bonusScore serves as the box's y.
			GameScreen.fillRect(g, boxX - 2, bonusScore - 2, boxW + 4, boxH + 4);
			g.setColor(colorA);
			GameScreen.fillRect(g, boxX, bonusScore, boxW, boxH);
			g.setColor(colorB);
			GameScreen.fillRect(g, colCount, curY, borderWidth, innerH);
			// hudImage2 is vertically centred on curY and left-aligned with the outline.
			g.drawImage(hudImage2, boxX - 2, curY - (hudImage2.getHeight() >> 1),
					0x14);
			break;
		}
	}
}
