/*
 * Holds a fixed pool of option items and per-slot cursor state, lays the visible rows out inside a
 * centred viewport, scrolls that window as the cursor moves, and paints it in styles chosen by
 * slot number. allocate must run first, since the constructor leaves items, slots, visibleIndexes
 * and viewport null. setOptions reads the viewport, so fitViewport or centerViewport comes before
 * it. setOptionValues calls clearVisible, which wipes the row mapping, positions and visibleCount
 * that setOptions fills, so when both are used setOptionValues has to run first.
 */
package unnamed;

/**
 * Menu of option items shown through a window of at most visibleRows rows. visibleIndexes maps
 * each row to an item index, with -1 for an empty row. Each slot keeps its own cursor (cursor) and
 * item count (size).
 */
public class OptionMenu {
	GameContext game;

	public int mode;
	public Image arrowImage;
	public OptionItem[] items;
	public ItemState[] slots;
	public int[] visibleIndexes;
	public Point[] itemPositions;
	public int visibleRows;
	public int visibleCount;
	public int slotCount;
	public int itemCount;
	public int layoutScale;
	public Boundary viewport;

	GameScreen app = GameScreen.canvas;
	Image lockImage;
	public static int margin;
	public static int footerY;
	public static int footerTextHeight;

	/**
	 * Only images and sizes are set here; items, slots and viewport stay null until allocate, so
	 * reset only zeroes visibleCount. layoutScale is 1 on screens taller than 220 px, else 2.
	 * margin is static, so the latest menu built sets it for all; a 240-wide screen gives 4.
	 */
	public OptionMenu(GameContext g) {
		this.game = g;
		this.items = null;
		this.slots = null;
		this.visibleIndexes = null;
		this.itemPositions = null;
		this.mode = 0;
		this.visibleRows = 7;

		if (this.arrowImage == null) {
			this.arrowImage = ResourceLoader.getImage(4102);
		}
		if (this.lockImage == null) {
			this.lockImage = ResourceLoader.getImage(4100);
		}
		if (GameContext.screenHeight > 220) {
			this.layoutScale = 1;
		} else {
			this.layoutScale = 2;
		}
		this.reset();
		margin = GameContext.screenWidth / 50;
	}

	/**
	 * Stores the uncapped count as the slot size, caps count at visibleRows, then subtracts the -1
	 * ids among the first count entries from both. In mode 0 the shown rows get x = screenWidth/10
	 * + viewport.x and y starting a quarter row below viewport.y, stepping two rows each. E.g.
	 * count 9, visibleRows 7, one -1 among the first seven: size 8, six rows; rowHeight 15 rounds
	 * up to 16, so y = vy+4, vy+36, vy+68 and so on.
	 */
	public void setOptions(int slot, int[] textIds, int count) {
		this.resetWindow();
		this.slots[slot].size = count;
		if (count > this.visibleRows) {
			count = this.visibleRows;
		}
		if (slot >= 0 && slot < this.slotCount && count > 0 && count <= this.itemCount) {
			int rowHeight = GameContext.rowHeight;
			if (rowHeight % 2 != 0) {
				++rowHeight;
			}
			int hidden = 0;
			if (textIds != null) {
				for (int i = 0; i < count; ++i) {
					if (textIds[i] == -1) {
						++hidden;
					}
				}
			}

			int shown = count - hidden;
			this.slots[slot].size -= hidden;
			switch (this.mode) {
				case 0:
					this.visibleCount = shown;
					int x = GameContext.screenWidth / 10 + this.viewport.x;
					int y = this.viewport.y;
					y += rowHeight >> 2;

					for (int i = 0; i < shown; ++i) {
						this.items[i].x = x;
						this.items[i].y = y;
						this.itemPositions[i].x = this.items[i].x;
						this.itemPositions[i].y = this.items[i].y;
						y += rowHeight + rowHeight;
					}
				default:
			}
		}
	}

	/**
	 * Copies the non -1 ids into items packed from index 0, while overrides is read at the
	 * original position i; the slot size becomes the packed count. A null textIds marks every item
	 * -2 and sets size 0. The cursor is kept only if it lies in [0, total).
	 */
	public void setOptionValues(int slot, int[] textIds, int[] overrides, int anchor, int mark, int total, int selected, int target, int lastValue, int lastIndex) {
		if (slot >= 0 && slot < this.slotCount) {
			this.clearVisible();

			for (int i = 0; i < this.itemCount; ++i) {
				this.items[i].reset();
			}

			this.slots[slot].titleId = anchor;
			this.slots[slot].mark = mark;
			this.slots[slot].leftKeyId = lastValue;
			this.slots[slot].rightKeyId = lastIndex;
			if (this.slots[slot].cursor < 0 || this.slots[slot].cursor >= total) {
				this.slots[slot].cursor = 0;
			}

			int hidden = 0;
			if (textIds != null) {
				int next = 0;
				for (int i = 0; i < total; ++i) {
					if (textIds[i] != -1) {
						this.items[next].textId = textIds[i];
						if (overrides != null && i < overrides.length) {
							this.items[next].override = overrides[i];
						}

						++next;
						// Once the pool is full, further ids keep overwriting the last item
						// instead of running past the array.
						if (next >= this.items.length) {
							next = this.items.length - 1;
						}
					} else {
						++hidden;
					}
				}
			} else {
				for (int i = this.itemCount - 1; i >= 0; --i) {
					this.items[i].textId = -2;
				}
			}

			if (textIds != null) {
				this.slots[slot].size = total - hidden;
			} else {
				this.slots[slot].size = 0;
			}

			this.slots[slot].selected = selected;
			this.slots[slot].target = target;
		}
	}

	/**
	 * Builds a full-width viewport as tall as bounds, capped so a border of twice the row height
	 * (rounded down to even) stays free, then made even and centred vertically. E.g. rowHeight 15
	 * gives border 28; on a 320-high screen a bounds height of 301 is capped to 292.
	 */
	public void centerViewport(Boundary bounds) {
		this.viewport.reset();
		byte rowHeight;
		if ((rowHeight = GameContext.rowHeight) % 2 != 0) {
			++rowHeight;
		}

		int border = GameContext.rowHeight;
		if (border % 2 != 0) {
			--border;
		}

		border *= 2;
		if (border % 2 != 0) {
			--border;
		}

		this.viewport.x = 0;
		this.viewport.width = GameContext.screenWidth;
		this.viewport.height = bounds.height;
		if (this.viewport.height > GameContext.screenHeight - border) {
			this.viewport.height = GameContext.screenHeight - border;
		}

		if (this.viewport.height % 2 != 0) {
			--this.viewport.height;
		}

		// Subtraction binds tighter than >>, so this is (screenHeight - height) / 2; for the 292
		// example, y = 14.
		this.viewport.y = GameContext.screenHeight - this.viewport.height >> 1;
	}

	/**
	 * Height is one spare row plus rows rows, with a gap of 1.5 rows between neighbours, under the
	 * same cap and centring as centerViewport. E.g. rowHeight 16, rows 3: pitch 24, height 16 + 48
	 * + 2*24 = 112, and on a 320-high screen y = 104.
	 */
	public void fitViewport(int rows) {
		this.viewport.reset();
		if (rows > this.visibleRows) {
			rows = this.visibleRows;
		}

		int rowHeight = GameContext.rowHeight;
		if (rowHeight % 2 != 0) {
			++rowHeight;
		}

		int pitch = rowHeight;
		pitch += rowHeight >> 1;
		int border = GameContext.rowHeight;
		if (border % 2 != 0) {
			--border;
		}

		border *= 2;
		if (border % 2 != 0) {
			--border;
		}

		this.viewport.x = 0;
		this.viewport.width = GameContext.screenWidth;
		this.viewport.height = rowHeight + rows * rowHeight;
		this.viewport.height += (rows - 1) * pitch;
		if (this.viewport.height > GameContext.screenHeight - border) {
			this.viewport.height = GameContext.screenHeight - border;
		}

		if (this.viewport.height % 2 != 0) {
			--this.viewport.height;
		}

		this.viewport.y = GameContext.screenHeight - this.viewport.height >> 1;
	}

	/**
	 * Slot 1 ignores input while highScores is locked. The cursor advances and, when it passes the
	 * last visible row, the window scrolls so the cursor becomes that row. Past the end it wraps
	 * to 0.
	 */
	public void moveDown(int slot) {
		if (slot != 1 || this.game.highScores.hasEntries()) {
			if (this.mode == 0) {
				if (this.slots[slot].cursor < this.slots[slot].size - 1) {
					++this.slots[slot].cursor;
					if (this.slots[slot].cursor > this.visibleIndexes[this.visibleCount - 1]) {
						// Shifts the window so the cursor becomes the last visible row:
						// visibleCount 5, size 8 and cursor 5 give first 1 and rows 1..7, of which
						// paint reads only the first visibleCount.
						int first = this.slots[slot].cursor - (this.visibleCount - 1);

						for (int i = 0; i < this.visibleRows; ++i) {
							if (first + i < this.slots[slot].size) {
								this.visibleIndexes[i] = first + i;
							} else {
								this.visibleIndexes[i] = -1;
							}
						}
					}
				} else {
					this.slots[slot].cursor = 0;
					// With size 0 the cursor still resets but the window is left unchanged.
					if (this.slots[slot].size > 0) {
						this.resetWindow();
					}
				}

			}
		}
	}

	/**
	 * Stepping above the first visible row makes the cursor the new first row. From 0 it wraps to
	 * the last item when there is more than one, and if that item lies below the window the rows
	 * are refilled backwards so they end at it; e.g. size 8, visibleCount 5 gives cursor 7 and
	 * rows 3..7.
	 */
	public void moveUp(int slot) {
		if (slot != 1 || this.game.highScores.hasEntries()) {
			if (this.mode == 0) {
				if (this.slots[slot].cursor > 0) {
					--this.slots[slot].cursor;
					if (this.slots[slot].cursor < this.visibleIndexes[0]) {
						int first = this.slots[slot].cursor;

						for (int i = 0; i < this.visibleRows; ++i) {
							if (first + i < this.slots[slot].size) {
								this.visibleIndexes[i] = first + i;
							} else {
								this.visibleIndexes[i] = -1;
							}
						}
					}
				} else if (this.slots[slot].size > 1) {
					this.slots[slot].cursor = this.slots[slot].size - 1;
					if (this.slots[slot].cursor > this.visibleCount - 1) {
						int index = this.slots[slot].cursor;

						for (int i = this.visibleCount - 1; i >= 0; --index) {
							this.visibleIndexes[i] = index;
							--i;
						}
					}
				}

			}
		}
	}

	/**
	 * A target of -1 means the slot has no action, and getAction then returns -1 as well.
	 */
	public boolean hasAction(int slot) {
		return this.slots[slot].target != -1;
	}

	public int getAction(int slot) {
		return this.slots[slot].target != -1 ? this.slots[slot].target : -1;
	}

	/**
	 * visibleIndexes and itemPositions hold 7 entries, so larger values are ignored; allocate sets
	 * it back to 7.
	 */
	public void setVisibleRows(int rows) {
		if (rows <= 7) {
			this.visibleRows = rows;
		}

	}

	/**
	 * Only 0 and 1 are accepted; setOptions, moveUp and moveDown act only in mode 0.
	 */
	public void setMode(int mode) {
		if (mode < 2 && mode >= 0) {
			this.mode = mode;
		}

	}

	/**
	 * Slot 2 draws a title and the shared text box over a filled screen, slots 1 and 3 draw a
	 * framed footer with textLayout at footerY, and every other slot draws the list in a rounded
	 * panel. Slot -1 draws nothing. Soft keys come from the slot's leftKeyId and rightKeyId, and
	 * only slot 2 passes false as the last flag.
	 */
	public void paintMenu(Graphics graphics, int slot) {
		if (slot != -1) {
			if (slot == 2) {
				if (this.slots[slot].titleId != -1) {
					graphics.setColor(267843575);
					GameScreen.fillRect(graphics, 0, 0, GameContext.screenWidth, GameContext.screenHeight);
					this.app.fontRenderer.setCharTable(GameScreen.largeGlyphs);
					BitmapFontRenderer font = this.app.fontRenderer;
					String text = GameScreen.strings.getText(this.slots[slot].titleId);
					int x = this.viewport.x;
					font.drawString(graphics, text, this.app.textBox.textX + x, this.viewport.y - 2, 20);
				}

				this.app.textBox.render(graphics, this.viewport.y + (GameContext.rowHeight << 1), true);
				graphics.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
			} else if (slot != 1 && slot != 3) {
				this.app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
				this.app.fontRenderer.getHeight();
				graphics.setColor(-16777216);
				// The same rounded panel, shifted 4 px right and down, is drawn first as a shadow;
				// the panel itself reaches 2*margin above viewport.y.
				GameScreen.fillRoundedRect(graphics, this.viewport.x + OptionMenu.margin + 4, this.viewport.y - (OptionMenu.margin << 1) + 4, this.viewport.width - (OptionMenu.margin << 1), this.viewport.height + OptionMenu.margin, 25, 25);
				graphics.setColor(GameContext.highlightColor);
				graphics.setColor(-591881);
				GameScreen.fillRoundedRect(graphics, this.viewport.x + OptionMenu.margin, this.viewport.y - (OptionMenu.margin << 1), this.viewport.width - (OptionMenu.margin << 1), this.viewport.height + OptionMenu.margin, 25, 25);
				graphics.setColor(-16777216);
				GameScreen.drawRoundedRect(graphics, this.viewport.x + OptionMenu.margin, this.viewport.y - (OptionMenu.margin << 1), this.viewport.width - (OptionMenu.margin << 1), this.viewport.height + OptionMenu.margin, 25, 25);
				MenuState.selectedIndex = this.slots[slot].cursor;
				int shown = this.visibleCount;
				// A -2 first item comes from setOptionValues with null ids and means there is
				// nothing to list.
				if (this.items[0].textId == -2) {
					shown = 0;
				}

				// stops at the first empty row
				for (int row = 0; row < shown && this.visibleIndexes[row] != -1 && this.items[this.visibleIndexes[row]].textId != -1; ++row) {
					int index = this.visibleIndexes[row];
					this.app.fontRenderer.setCharTable(GameScreen.largeGlyphs);

					if (this.items[index].textId != -1 && this.items[index].textId != -2) {
						// The cursor row gets a frame from paintFrame, 2 px above the row's y,
						// before its text is drawn over it.
						if (this.slots[slot].cursor == index) {
							byte rowHeight = GameContext.rowHeight;
							this.paintFrame(graphics, this.viewport.x + OptionMenu.margin, this.itemPositions[row].y - 2, this.viewport.width - (OptionMenu.margin << 1), GameContext.rowHeight);
						}

						String text = GameScreen.strings.getText(this.items[index].textId);
						this.app.fontRenderer.drawString(graphics, text, GameContext.screenWidth >> 1, this.itemPositions[row].y, 17);
					}
				}
			} else {
				GameContext context = this.game;
				int left = OptionMenu.margin;
				int top = footerY - OptionMenu.margin - 2;
				int width = GameContext.screenWidth - (OptionMenu.margin << 1);
				int textHeight = OptionMenu.footerTextHeight;
				context.drawFrame(graphics, left, top, width, textHeight + (OptionMenu.margin << 1), GameContext.highlightColor);
				this.app.fontRenderer.setCharTable(GameScreen.largeGlyphs);
				GameScreen.textLayout.draw(graphics, OptionMenu.margin, footerY, 17);
			}

			if (slot == 2) {
				this.game.drawSoftKeys(this.slots[slot].leftKeyId, this.slots[slot].rightKeyId, graphics, false);
			} else {
				this.game.drawSoftKeys(this.slots[slot].leftKeyId, this.slots[slot].rightKeyId, graphics, true);
			}

		}
	}

	/**
	 * Fills a copy 2 px lower as a shadow, then fills the frame and outlines it, so the shadow
	 * shows only below the frame.
	 */
	public void paintFrame(Graphics graphics, int x, int y, int width, int height) {
		graphics.setColor(0);
		GameScreen.fillRect(graphics, x, y + 2, width, height);
		graphics.setColor(GameContext.defaultColor);
		graphics.setColor(255694570);
		GameScreen.fillRect(graphics, x, y, width, height);
		graphics.setColor(0);
		GameScreen.drawRect(graphics, x, y, width, height);
	}

	/**
	 * Clears only the first visibleRows entries, so after a smaller setVisibleRows the later rows
	 * keep their values.
	 */
	void clearVisible() {
		for (int i = this.visibleRows - 1; i >= 0; --i) {
			this.visibleIndexes[i] = -1;
			this.itemPositions[i].set(-1, -1);
		}

		this.visibleCount = 0;
	}

	/**
	 * Maps row i to item i for as many rows as both visibleRows and itemCount allow; later rows
	 * keep their old values.
	 */
	void resetWindow() {
		for (int i = 0; i < this.visibleRows && i < this.itemCount; ++i) {
			this.visibleIndexes[i] = i;
		}

	}

	/**
	 * Slots 2 and 3 fill the screen and draw a title and the text box, slots 4, 9 and 11 fill the
	 * screen and draw textLayout at footerY, and the rest draw the list left-aligned at the
	 * laid-out positions. Soft keys always get false here.
	 */
	public void paintList(Graphics graphics, int slot) {
		if (slot != -1) {
			if (slot != 2 && slot != 3) {
				if (slot != 4 && slot != 9 && slot != 11) {
					GameContext.cursorRow = this.slots[slot].cursor;
					int shown = this.visibleCount;
					if (this.items[0].textId == -2) {
						shown = 0;
					}

					// stops at the first empty row
					for (int row = 0; row < shown && this.visibleIndexes[row] != -1 && this.items[this.visibleIndexes[row]].textId != -1; ++row) {
						int index = this.visibleIndexes[row];
						this.app.fontRenderer.setCharTable(GameScreen.largeGlyphs);

						if (this.items[index].textId != -1 && this.items[index].textId != -2) {
							String text = GameScreen.strings.getText(this.items[index].textId);
							this.app.fontRenderer.drawString(graphics, text, this.itemPositions[row].x, this.itemPositions[row].y, 20);
							if (this.slots[slot].cursor == index) {
								int offset = GameContext.rowHeight >> 2;
								// The arrows sit a quarter row above the row's top and a quarter
								// row below its bottom, less 2 px.
								graphics.drawImage(this.arrowImage, 0, this.itemPositions[row].y - offset, 20);
								graphics.drawImage(this.arrowImage, 0, offset + (this.itemPositions[row].y + GameContext.rowHeight) - 2, 20);
							}

							// While highScores is locked, item 1 of slot 1 gets a lock icon and a
							// strike line. moveUp and moveDown also ignore slot 1 in that state.
							if (slot == 1 && index == 1 && !this.game.highScores.hasEntries()) {
								graphics.drawImage(this.lockImage, this.itemPositions[row].x, this.itemPositions[row].y, 24);
								graphics.setColor(-9496821);
								GameScreen.drawRect(graphics, this.itemPositions[row].x, this.itemPositions[row].y + (GameContext.rowHeight >> 1) - 2, this.app.fontRenderer.getStringWidth(text), 1);
							}
						}
					}
				} else {
					graphics.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
					graphics.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
					this.app.fontRenderer.setCharTable(GameScreen.largeGlyphs);
					GameScreen.textLayout.draw(graphics, 0, footerY, 17);
				}
			} else {
				graphics.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
				graphics.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
				if (this.slots[slot].titleId != -1) {
					this.app.fontRenderer.setCharTable(GameScreen.largeGlyphs);
					BitmapFontRenderer font = this.app.fontRenderer;
					String text = GameScreen.strings.getText(this.slots[slot].titleId);
					int x = this.viewport.x;
					font.drawString(graphics, text, this.app.textBox.textX + x, this.viewport.y - 2, 20);
				}

				this.app.textBox.render(graphics, this.viewport.y + (GameContext.rowHeight << 1), true);
				graphics.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
			}

			this.game.drawSoftKeys(this.slots[slot].leftKeyId, this.slots[slot].rightKeyId, graphics, false);
		}
	}

	/**
	 * Drops every array and the objects in it, keeping viewport; allocate calls this before
	 * building new storage.
	 */
	public void destroy() {
		int i;
		if (this.visibleIndexes != null) {
			this.visibleIndexes = null;
		}

		if (this.itemPositions != null) {
			for (i = this.visibleRows - 1; i >= 0; --i) {
				this.itemPositions[i] = null;
			}

			this.itemPositions = null;
		}

		if (this.items != null) {
			for (i = this.itemCount - 1; i >= 0; --i) {
				if (this.items[i] != null) {
					this.items[i] = null;
				}
			}

			this.items = null;
		}

		if (this.slots != null) {
			for (i = this.slotCount - 1; i >= 0; --i) {
				if (this.slots[i] != null) {
					this.slots[i] = null;
				}
			}

			this.slots = null;
		}

	}

	/**
	 * Unlike destroy, keeps the arrays and resets their contents in place; null arrays are
	 * skipped, so it can run before allocate.
	 */
	public void reset() {
		int i;
		if (this.visibleIndexes != null) {
			this.clearVisible();
		}

		this.visibleCount = 0;
		if (this.items != null) {
			for (i = this.itemCount - 1; i >= 0; --i) {
				this.items[i].reset();
			}
		}

		if (this.slots != null) {
			for (i = this.slotCount - 1; i >= 0; --i) {
				this.slots[i].reset();
			}
		}

	}

	/**
	 * The item's own override wins over the slot's selected value; both -1 means none. E.g.
	 * override -1 and selected 4 give 4 from getOverride.
	 */
	public boolean hasOverride(int slot, int item) {
		return this.items[item].override != -1 || this.slots[slot].selected != -1;
	}

	public int getOverride(int slot, int item) {
		return this.items[item].override != -1 ? this.items[item].override : (this.slots[slot].selected != -1 ? this.slots[slot].selected : -1);
	}

	/**
	 * A zero for either count leaves the menu untouched. Otherwise everything is rebuilt: 7 window
	 * rows and positions, itemCount items and slotCount slots, each holding a reference to this
	 * menu, then reset; visibleRows returns to 7.
	 */
	public void allocate(int itemCount, int slotCount) {
		if (itemCount != 0 && slotCount != 0) {
			this.destroy();
			this.viewport = new Boundary();
			this.visibleRows = 7;
			this.visibleIndexes = new int[this.visibleRows];
			this.itemPositions = new Point[this.visibleRows];

			for (int i = this.visibleRows - 1; i >= 0; --i) {
				this.itemPositions[i] = new Point();
			}

			this.itemCount = itemCount;
			this.items = new OptionItem[this.itemCount];

			int i;
			for (i = this.itemCount - 1; i >= 0; --i) {
				this.items[i] = new OptionItem(this);
			}

			this.slotCount = slotCount;
			this.slots = new ItemState[this.slotCount];

			for (i = this.slotCount - 1; i >= 0; --i) {
				this.slots[i] = new ItemState(this);
			}

			this.reset();
		}

	}
}
