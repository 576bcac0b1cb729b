package unnamed;

public class GameScreen3 extends ItemContainer
{
	private static final byte LANE_CENTER = 0;
	private static final byte LANE_LEFT = 1;
	private static final byte LANE_RIGHT = 2;

	public static OptionMenu game;
	public static int bestScore;
	int state;
	int prevState;
	Sprite[] loadedSprites;
	Animation animation;
	Player player;
	Sprite[] cardSizes;
	int extraCount;
	LaneItem[] extras;
	LaneItem[] altSlots;
	// Counters updated by countEvent
	int emptyCount;
	boolean active;
	boolean leftHeld;
	boolean fireHeld;
	boolean downHeld;
	boolean actionHeld;
	byte bubbleState;
	Image overlayImage;
	Image overlayImageAlt;
	int boardHeight;
	Image footerImage;
	Image panelImage;
	int enemyCount;
	int boxH;
	int colorA;
	int colorB;
	int offsetD;
	int baseY;
	int colCount;
	int curY;
	int borderWidth;
	int innerH;
	int maxX;
	int fadeTicks;
	String caption;
	Image captionImage;
	int boxX;
	int barTop;
	int boxW;
	// Cleared by key 2 or 20 in phase 0 while the scroll row is 0
	boolean rightEnabled = true;
	// Cleared by key 5 or 22 in phase 0 while the scroll row is 0
	boolean leftEnabled = true;
	GameScreen app = GameScreen.instance;
	Game host;

	/** Rebuild menu button locations to match the current layout. */
	public void layoutButtons()
	{
		byte rowHeight = Game.rowHeight;

		switch (Game.scrollCol)
		{
			case 2:
				// Column 2 only clears, and ItemStyle.itemCount keeps its previous value.
				clearItems();
				break;
			case 3:
				// Each case sets ItemStyle.itemCount before clearItems and then adds exactly that
				// many items, counting super.count up from 0. Keep the two in step when adding a
				// button.
				ItemStyle.itemCount = 4;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					Game.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				// These three buttons sit above panelImage, so it must already be loaded. Their
				// last arguments, 21, 2 and 5, are the codes onKey handles for column 3.
				setItem(
					super.count,
					110,
					Game.screenHeight - (panelImage.getHeight() + 38),
					97,
					60,
					21);
				++super.count;

				setItem(
					super.count,
					27,
					Game.screenHeight
						- (panelImage.getHeight() + 38),
					63,
					60,
					2);
				++super.count;

				setItem(
					super.count,
					230,
					Game.screenHeight
						- (panelImage.getHeight() + 38),
					63,
					60,
					5);
				++super.count;

				break;
			case 4:
				ItemStyle.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					Game.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					Game.screenWidth - 130,
					Game.screenHeight - rowHeight,
					130,
					rowHeight,
					29);
				++super.count;

				break;
			case 5:
				ItemStyle.itemCount = 1;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					Game.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				break;
			case 6:
				ItemStyle.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					Game.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					Game.screenWidth - 130,
					Game.screenHeight - rowHeight,
					130,
					rowHeight,
					29);
				++super.count;

				break;
			case 7:
				ItemStyle.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count,
					0,
					Game.screenHeight
						- rowHeight,
					130,
					rowHeight,
					27);
				++super.count;

				setItem(
					super.count,
					Game.screenWidth
						- 130,
					Game.screenHeight
						- rowHeight,
					130,
					rowHeight,
					29);
				++super.count;

				break;
			case 8:
				ItemStyle.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count,
					0,
					Game.screenHeight
						- rowHeight,
					80,
					rowHeight,
					27);
				++super.count;

				setItem(
					super.count,
					Game.screenWidth
						- 80,
					Game.screenHeight
						- rowHeight,
					80,
					rowHeight,
					29);
				++super.count;

				break;
			case 9:
				ItemStyle.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					Game.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					Game.screenWidth - 80,
					Game.screenHeight - rowHeight,
					80,
					rowHeight,
					29);
				++super.count;

				break;
			case 10:
				ItemStyle.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					Game.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					Game.screenWidth - 80,
					Game.screenHeight - rowHeight,
					80,
					rowHeight,
					29);
				++super.count;

				break;
			case 11:
				ItemStyle.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					Game.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					Game.screenWidth - 80,
					Game.screenHeight - rowHeight,
					80,
					rowHeight,
					29);
				++super.count;

				break;
			case 12:
				ItemStyle.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					Game.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					Game.screenWidth - 80,
					Game.screenHeight - rowHeight,
					80,
					rowHeight,
					29);
				++super.count;

				break;
			case 13:
				ItemStyle.itemCount = 1;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					Game.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				break;
			default:
				break;
		}
	}

	/** Load the caption icon and text and lay them out above the footer. */
	public void drawHeader()
	{
		int imageId;
		int messageId;

		if (Game.scrollRow == 0)
		{
			switch (Game.inputPhase)
			{
				case 0:
					imageId = 0;
					messageId = 64;
					break;
				case 1:
					imageId = 0;
					messageId = 65;
					break;
				case 2:
					imageId = 0;
					messageId = 66;
					break;
				case 3:
					imageId = 0;
					messageId = 68;
					break;
				case 4:
					imageId = 0;
					messageId = 69;
					break;
				case 5:
					imageId = 0;
					messageId = 70;
					break;
				case 6:
					imageId = 0;
					messageId = 72;
					break;
				case 7:
					imageId = 1;
					messageId = 73;
					break;
				case 8:
					imageId = 0;
					messageId = 74;
					break;
				default:
					imageId = 0;
					messageId = 64;
					break;
			}
		}
		else
		{
			// Any scroll row other than 0 shows icon 0 with message 60, whatever the phase.
			imageId = 0;
			messageId = 60;
		}

		this.captionImage = loadIcon(imageId);
		this.caption = GameScreen.imageBank.getText(messageId);
		app.tileSet.setFont(GameScreen.tileSetSmall);
		// scoreY holds the icon height, and the text box is as tall as the icon.
		int scoreY = this.captionImage.getHeight();
		// With screenWidth 240, icon width 40 and margin 4, textWidth is 240 - 40 - 8 - 4 = 188
		// and textX is 40 + 4 + 2 = 46.
		int textWidth =
			Game.screenWidth
				- this.captionImage.getWidth()
				- (OptionMenu.margin << 1)
				- OptionMenu.margin;
		int textX = this.captionImage.getWidth()
			+ OptionMenu.margin + (OptionMenu.margin >> 1);
		// Puts the bottom of the text box 2 * margin above the bottom row.
		int textY =
			Game.screenHeight
				- Game.rowHeight
				- scoreY
				- (OptionMenu.margin << 1);

		// Integer division, so an icon shorter than textHeightPad gives 0 lines and a content
		// height of 0.
		int lineCount =
			scoreY / Game.textHeightPad;
		app.input.setText(
			this.caption,
			textX,
			textY,
			textWidth,
			scoreY,
			lineCount);

		app.input.setContentHeight(
			Game.textHeightPad * lineCount);
	}

	/** Advance the vertical gauge based on player progress. */
	public void updateProgress()
	{
		switch (Game.inputPhase)
		{
			case 0:
			case 1:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
				// innerH works out to boardHeight / maxX. maxX is 0 until initProgress has run for
				// one of these same phases, so initProgress must come first or this divides by
				// zero. Example: in phase 0, boxH 160 gives maxX 46, and a boardHeight of 4600
				// raises the gauge by 100 pixels.
				this.curY = this.baseY - this.boardHeight / this.maxX;
				this.innerH = this.baseY - this.curY;
				break;
			default:
				break;
		}
	}

	/** Reset progress tracking and layout values for the current phase. */
	public void initProgress()
	{
		this.colorA = 16776960;
		this.offsetD = 0;
		this.colorB = 6710784;
		this.boxH = (Game.screenHeight >> 1);
		// With screenHeight 320 and rowHeight 20, boxH is 160, barTop is 15 and baseY is 175.
		// baseY is the gauge bottom, where curY starts.
		this.barTop =
			Game.screenHeight
				- this.boxH
				- Game.rowHeight
				- 125;
		this.boxW = 7;
		this.boxX =
			Game.screenWidth - (this.boxW << 1);
		this.borderWidth = this.boxW - 2;
		this.innerH = 0;
		this.baseY = this.barTop + this.boxH;
		// The shift applies to the whole difference: (7 - 5) >> 1 = 1 pixel on each side of the
		// inner bar.
		this.colCount = this.boxX
			+ (this.boxW - this.borderWidth >> 1);
		this.curY = this.baseY;

		// The listed phases match those in updateProgress. maxX is the boardHeight per gauge
		// pixel, so the gauge reaches boxH near 7500, 10000, 12500 or 15000. Integer division
		// makes that happen slightly early, for example at 46 * 160 = 7360.
		switch (Game.inputPhase)
		{
			case 0:
				this.maxX = 7500 / this.boxH;
				break;
			case 1:
				this.maxX = 10000 / this.boxH;
				break;
			case 3:
			case 4:
			case 5:
			case 7:
				this.maxX = 12500 / this.boxH;
				break;
			case 8:
				this.maxX = 15000 / this.boxH;
				break;
			default:
				break;
		}
	}

	/** Lay out the title text for the active phase. */
	public void drawTitle()
	{
		int titleId = 0;

		if (Game.scrollRow == 0)
		{
			switch (Game.inputPhase)
			{
				case 0:
					titleId = 76;
					break;
				case 1:
					titleId = 77;
					break;
				case 2:
					titleId = 78;
					break;
				case 3:
					titleId = 80;
					break;
				case 4:
					titleId = 81;
					break;
				case 5:
					titleId = 82;
					break;
				case 6:
					titleId = 84;
					break;
				case 7:
					titleId = 85;
					break;
				case 8:
					titleId = 86;
					break;
				default:
					titleId = 76;
					break;
			}
		}

		// Apply small tile font for headers
		app.tileSet.setFont(GameScreen.tileSetSmall);

		// Outside scroll row 0 the text is built around boardHeight, and titleId stays 0 unused.
		String pattern =
			Game.scrollRow == 0
				? GameScreen.imageBank.getText(titleId)
				: (GameScreen.imageBank.getText(61) + " "
					+ this.boardHeight
					+ " "
					+ GameScreen.imageBank.getText(62)
					+ " \n"
					+ GameScreen.imageBank.getText(63));

		GameScreen.textLayout.layout(
			app.tileSet,
			pattern,
			Game.screenWidth - (OptionMenu.margin << 1));

		OptionMenu.highlightOffset = GameScreen.textLayout.getHeight();

		int verticalPadding = Game.rowHeight << 1;
		// Centres the text between the bottom row and the top block of two rows plus footerImage.
		// With screenHeight 320, rowHeight 20, footer 40 and text 60, footerGap is (320 - 100 -
		// 60) >> 1 = 80 and footerY is 160. Text taller than the space makes footerGap negative.
		int footerGap =
			(Game.screenHeight
				- (Game.rowHeight
					+ verticalPadding
					+ this.footerImage.getHeight())
				- OptionMenu.highlightOffset) >> 1;
		OptionMenu.footerY =
			verticalPadding + this.footerImage.getHeight() + footerGap;
	}

	/** Lay out a description text centered vertically above the footer. */
	public void drawCenteredText()
	{
		int messageId;

		switch (Game.inputPhase)
		{
			case 0:
				messageId = 88;
				break;
			case 1:
				messageId = 89;
				break;
			case 2:
				messageId = 90;
				break;
			case 3:
				messageId = 92;
				break;
			case 4:
				messageId = 93;
				break;
			case 5:
				messageId = 94;
				break;
			case 6:
				messageId = 96;
				break;
			case 7:
				messageId = 97;
				break;
			case 8:
				messageId = 98;
				break;
			default:
				messageId = 88;
				break;
		}

		// Apply small tile font for headers
		app.tileSet.setFont(GameScreen.tileSetSmall);

		String message = GameScreen.imageBank.getText(messageId);

		GameScreen.textLayout.layout(
			app.tileSet,
			message,
			Game.screenWidth - (OptionMenu.margin << 1));

		OptionMenu.highlightOffset = GameScreen.textLayout.getHeight();
		// Takes half the height left after two rows and the text. With 320, 20 and 60 this gives
		// (320 - 40 - 60) >> 1 = 110.
		OptionMenu.footerY =
			Game.screenHeight
				- (Game.rowHeight << 1)
				- OptionMenu.highlightOffset
				>> 1;
	}

	/** Count events by their type. */
	public void countEvent(byte event)
	{
		// Events 0, 6 and 7 share emptyCount, 1 counts toward enemyCount, and every other value is
		// dropped.
		switch (event)
		{
			case 0:
			case 6:
			case 7:
				emptyCount++;
				break;

			case 1:
				enemyCount++;
				break;

			default:
				break;
		}
	}

	/** Dispatch key input for the current state. */
	@Override
	protected void onKey(int key, int action)
	{
		if (Game.scrollCol != 2)
		{
			// Scroll column 1 ignores every key.
			if (Game.scrollCol == 1)
			{
				return;
			}

			// Key 3 jumps to state 13 once GameScreen2.cheatMatched is set
			if (key == 3 && GameScreen2.cheatMatched)
			{
				Game.scrollCol = 13;
				drawCenteredText();
				return;
			}

			switch (Game.scrollCol)
			{
				case 3:
					switch (key)
					{
						case 1:
						case 18:
							fireHeld = true;
							break;
						case 2:
						case 20:
							active = true;
							leftHeld = false;
							actionHeld = false;
							if (Game.scrollRow == 0
								&& Game.inputPhase == 0)
							{
								rightEnabled = false;
							}
							break;
						case 5:
						case 22:
							leftHeld = true;
							active = false;
							actionHeld = false;
							if (Game.scrollRow == 0
								&& Game.inputPhase == 0)
							{
								leftEnabled = false;
							}
							break;
						case 6:
						case 24:
							downHeld = true;
							break;
						case 21:
							// Key 21 sets actionHeld only while player.actionReady is true. Keys
							// 2/20 and 5/22 each clear actionHeld and the other direction's flag.
							if (player.actionReady)
							{
								actionHeld = true;
							}
							break;
						default:
							break;
					}
					break;
				case 6:
					switch (key)
					{
						case 29:
							// Resets the scene and counter before notifying event 1.
							GameScreen2.currentScene = 0;
							Game.counter = 0;
							notifyEvent(1, true);
							break;
						// Every key except 29 ends in handleKey, and keys outside the mapped ones
						// pass through unchanged. The tests below are not chained with else. That
						// stays correct only while no mapped value (35, 48-57) falls back into
						// 16-25 or 3.
						default:
							// Convert key codes 16-25 to the characters '0'-'9' and 3 to '#'
							if (key == 16)
							{
								key = 48;
							}
							if (key == 17)
							{
								key = 49;
							}
							if (key == 18)
							{
								key = 50;
							}
							if (key == 19)
							{
								key = 51;
							}
							if (key == 20)
							{
								key = 52;
							}
							if (key == 21)
							{
								key = 53;
							}
							if (key == 22)
							{
								key = 54;
							}
							if (key == 23)
							{
								key = 55;
							}
							if (key == 24)
							{
								key = 56;
							}
							if (key == 25)
							{
								key = 57;
							}
							if (key == 3)
							{
								key = 35;
								// hashPressed is set before handleKey receives the '#'.
								host.menuScreen.hashPressed = true;
							}
							host.menuScreen.handleKey(key);
							break;
					}
					break;
				default:
					break;
			}
		}
		else
		{
			// In scroll column 2 the key's action is stored in the slot for the current state. Key
			// 21 is ignored in states 1 and 3, while key 27 is stored in every state.
			switch (key)
			{
				case 21:
					if (state != 1 && state != 3)
					{
						game.slots[state].lastAction = action;
					}
					break;
				case 27:
					game.slots[state].lastAction = action;
					break;
				default:
					break;
			}
		}
	}

	/** Switch the option menu to the given sub-state and lay out its items. */
	public void setState(int newState, boolean resetSlot)
	{
		if (newState == -1)
		{
			// prevState is zeroed here before line 777 copies state into it. So -1 ends with both
			// states at 0 rather than keeping the old state, and it also forces a slot reset.
			this.state = (this.prevState = 0);
			newState = 0;
			resetSlot = true;
		}

		this.prevState = this.state;
		this.state = newState;

		// Seven visible rows, the same count onFocusChanged allocates.
		game.setVisibleRows(7);

		game.setMode(0);

		if (resetSlot)
		{
			// Indexes slots by state, so newState must lie within the slots made by game.allocate.
			game.slots[newState].reset();
		}

		game.fitViewport(5);

		switch (newState)
		{
			case 0:

				int[] textIds = new int[]
				{
					23,
					24,
					Game.extraOptionId,
					16,
					25
				};

				int[] optionValues = new int[5];
				// optionValues[2], which pairs with Game.extraOptionId, stays at the array default
				// of 0.
				optionValues[0] = -1;
				optionValues[1] = 1;
				optionValues[3] = 2;
				optionValues[4] = 3;
				int optionCount = textIds.length;

				game.setOptionValues(
					newState,
					textIds,
					optionValues,
					-1,
					-1,
					optionCount,
					-1,
					-1,
					-1,
					-1);

				game.setOptions(newState, textIds, optionCount);
				// Resize item container and rebuild items array
				ItemStyle.itemCount = optionCount;
				clearItems();

				// Synchronize items with updated style and positions
				for (int i = 0; i < optionCount; ++i)
				{
					setItem(
						i,
						game.itemPositions[i].x,
						game.itemPositions[i].y,
						game.arrowImage.getWidth(),
						Game.rowHeight,
						27);
				}

				super.count = optionCount;
				break;
			case 1:

				GameScreen.textLayout.layout(
					app.tileSet,
					GameScreen.imageBank.getText(47),
					Game.screenWidth
						- (OptionMenu.margin << 1));
				OptionMenu.highlightOffset =
					GameScreen.textLayout.getHeight();
				// The shift divides the whole difference. With screenHeight 320, rowHeight 20 and
				// a 60-pixel text, footerY is (320 - 20 - 60) >> 1 = 120.
				OptionMenu.footerY =
					Game.screenHeight
						- Game.rowHeight
						- OptionMenu.highlightOffset
						>> 1;

				game.setOptionValues(
					newState,
					null,
					null,
					-1,
					-1,
					0,
					-1,
					0,
					2,
					3);

				ItemStyle.itemCount = 2;
				clearItems();
				super.count = 0;
				setItem(
					super.count, 0,
					Game.screenHeight - Game.rowHeight,
					80, Game.rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					Game.screenWidth - 80,
					Game.screenHeight - Game.rowHeight,
					80,
					Game.rowHeight,
					29);
				++super.count;

				break;
			case 2:
				Boundary viewportBounds = new Boundary();
				viewportBounds.x = 0;
				viewportBounds.y = 0;
				viewportBounds.width = Game.screenWidth;
				viewportBounds.height = Game.screenHeight - (Game.rowHeight << 2);

				game.centerViewport(viewportBounds);

				// Number of text rows that fit within the viewport
				int rowCount = (game.viewport.height
					- (Game.rowHeight << 1))
					/ Game.textHeightPad;
				app.input.loadText(27, rowCount);
				game.setOptionValues(
					newState,
					null,
					null,
					16,
					-1,
					0,
					-1,
					0,
					-1,
					1);

				// Resize item container and rebuild items array
				ItemStyle.itemCount = 3;
				clearItems();

				// Synchronize items with updated style and positions
				super.count = 0;
				setItem(
					super.count,
					Game.screenWidth - 80,
					Game.screenHeight - Game.rowHeight,
					80,
					Game.rowHeight,
					29);

				++super.count;
				setItem(
					super.count,
					Game.screenWidth - 60,
					60,
					60,
					Game.rowHeight << 1,
					1);
				++super.count;
				setItem(
					super.count,
					Game.screenWidth - 60,
					Game.screenHeight - 80,
					60,
					Game.rowHeight << 1,
					6);
				++super.count;
				break;
			case 3:

				GameScreen.textLayout.layout(
					app.tileSet,
					GameScreen.imageBank.getText(48),
					Game.screenWidth
						- (OptionMenu.margin << 1));
				OptionMenu.highlightOffset =
					GameScreen.textLayout.getHeight();
				OptionMenu.footerY =
					Game.screenHeight
						- Game.rowHeight
						- OptionMenu.highlightOffset
						>> 1;

				game.setOptionValues(
					newState,
					null,
					null,
					-1,
					-1,
					0,
					-1,
					0,
					2,
					3);

				ItemStyle.itemCount = 2;
				clearItems();
				super.count = 0;
				setItem(
					super.count, 0,
					Game.screenHeight - Game.rowHeight,
					80, Game.rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					Game.screenWidth - 80,
					Game.screenHeight - Game.rowHeight,
					80,
					Game.rowHeight,
					29);
				++super.count;

				break;
			default:
				break;
		}
	}

	/** Update the menu screen while in state 6. */
	public void onUpdate(Graphics g)
	{
		if (Game.scrollCol != 6)
		{
			return;
		}

		host.menuScreen.update();

		// Only a move to column 7 during menuScreen.update rebuilds the buttons.
		if (Game.scrollCol == 7)
		{
			layoutButtons();
		}
	}

	/** Reset input flags and rebuild the option menu or the button layout. */
	@Override
	public void onFocusChanged(boolean gained)
	{
		// All held flags and fadeTicks are cleared on any focus change, so no input stays held
		// across it.
		active = false;
		leftHeld = false;
		fireHeld = false;
		downHeld = false;
		actionHeld = false;
		this.fadeTicks = 0;

		if (!gained)
		{
			if (Game.isPaused)
			{
				layoutButtons();
			}
			else
			{
				int maxRows = 7;
				// A paused loss keeps the existing menu. Otherwise a fresh menu is built and
				// bestScore restarts at 0. setState must follow this, because it dereferences
				// game.
				game = new OptionMenu(host);
				game.allocate(maxRows, 4);
				setState(0, true);

				bestScore = 0;
			}
		}
		else if (Game.scrollCol == 3)
		{
			// Regaining focus in column 3 drops back to column 2 before the menu is rebuilt.
			Game.scrollCol = 2;
			layoutButtons();
			setState(0, true);
		}
	}

	/** Load the images and sprites needed by the given resource set. */
	public void loadResources(byte set)
	{
		switch (set)
		{
			// Each field is loaded only while it is null, and all sets share these fields. After
			// one set has loaded, a later set keeps the earlier sprites and images instead of
			// loading its own ids.
			case 0:
				if (overlayImage == null)
				{
					overlayImage = ResourceLoader.getImage(8200);
				}
				if (overlayImageAlt == null)
				{
					overlayImageAlt = ResourceLoader.getImage(8201);
				}
				if (loadedSprites == null)
				{
					loadedSprites = ResourceLoader.loadSprites(22528);
				}
				break;
			case 1:
				if (loadedSprites == null)
				{
					loadedSprites = ResourceLoader.loadSprites(17408);
				}
				if (overlayImage == null)
				{
					overlayImage = ResourceLoader.getImage(8200);
				}
				if (overlayImageAlt == null)
				{
					overlayImageAlt = ResourceLoader.getImage(8201);
				}
				break;
			case 2:
				if (loadedSprites == null)
				{
					loadedSprites = ResourceLoader.loadSprites(25601);
				}
				if (animation == null)
				{
					animation = ResourceLoader.loadAnimation(25600);
					// setSprites takes loadedSprites, which is why this set loads the sprites
					// before the animation.
					animation.setSprites(loadedSprites);
				}
				if (overlayImage == null)
				{
					overlayImage = ResourceLoader.getImage(8200);
				}
				break;
			default:
				break;
		}
		// Runs for every set, including an unknown one that loaded nothing.
		ResourceLoader.finishLoading();
	}

	/** Draw the visible lane items for the current bubble state. */
	public void paintLanes(Graphics g)
	{
		int i;

		switch (this.bubbleState)
		{
			case LANE_CENTER:
				// Walks from extraCount - 1 down to 0, so lower indices are drawn last and end up
				// on top. The same index reads altSlots, so altSlots needs at least extraCount
				// entries.
				for (i = this.extraCount - 1;
					i >= 0;
					i--)
				{
					if (this.extras[i].visible
						&& this.extras[i].active)
					{
						// Only states 0 and 1 are drawn in this lane, and any other state is
						// skipped. State 0 is placed at the item's right edge with anchor 2, and
						// state 1 is pinned to x = 14 with anchor 0.
						switch (this.extras[i].state)
						{
							case 0:
								this.cardSizes[this.extras[i].state]
									.drawAt(
										g,
										this.extras[i].detail.x
											+ this.extras[i].detail.width,
										this.extras[i].detail.y,
										2);
								break;
							case 1:
								this.cardSizes[this.extras[i].state]
									.drawAt(
										g,
										14,
										this.extras[i].detail.y,
										0);
								break;
							default:
								break;
						}
					}
					if (this.altSlots[i].visible
						&& this.altSlots[i].active)
					{
						// Mirrors the extras layout, with state 1 pinned 14 pixels from the right
						// screen edge.
						switch (this.altSlots[i].state)
						{
							case 0:
								this.cardSizes[this.altSlots[i].state]
									.drawAt(
										g,
										this.altSlots[i].detail.x,
										this.altSlots[i].detail.y,
										0);
								break;
							case 1:
								this.cardSizes[this.altSlots[i].state]
									.drawAt(
										g,
										Game.screenWidth
											- 14,
										this.altSlots[i].detail.y,
										2);
								break;
							default:
								break;
						}
					}
				}
				break;
			case LANE_LEFT:
				for (i = this.extraCount - 1;
					i >= 0;
					i--)
				{
					if (this.extras[i].visible
						&& this.extras[i].active)
					{
						switch (this.extras[i].state)
						{
							case 0:
							case 4:
								this.cardSizes[this.extras[i].state]
									.drawAt(
										g,
										this.extras[i].detail.x,
										this.extras[i].detail.y,
										0);
								break;
							case 1:
							case 2:
							case 3:
								this.cardSizes[this.extras[i].state]
									.drawAt(
										g,
										this.extras[i].detail.x
											+ this.extras[i].detail.width,
										this.extras[i].detail.y,
										2);
								break;
							default:
								break;
						}
					}
					if (this.altSlots[i].visible
						&& this.altSlots[i].active)
					{
						// Every altSlots state is drawn here without a switch, so cardSizes needs
						// an entry for each state an altSlots item can take.
						this.cardSizes[this.altSlots[i].state]
							.drawAt(
								g,
								this.altSlots[i].detail.x,
								this.altSlots[i].detail.y,
								0);
					}
				}
				break;
			case LANE_RIGHT:
				for (i = this.extraCount - 1;
					i >= 0;
					i--)
				{
					if (this.extras[i].visible
						&& this.extras[i].active)
					{
						switch (this.extras[i].state)
						{
							case 0:
							case 4:
								this.cardSizes[this.extras[i].state]
									.drawAt(
										g,
										this.extras[i].detail.x,
										this.extras[i].detail.y,
										0);
								break;
							case 1:
							case 2:
							case 3:
								this.cardSizes[this.extras[i].state]
									.drawAt(
										g,
										this.extras[i].detail.x
											+ this.extras[i].detail.width,
										this.extras[i].detail.y,
										2);
								break;
							default:
								break;
						}
					}
					if (this.altSlots[i].visible
						&& this.altSlots[i].active)
					{
						this.cardSizes[this.altSlots[i].state]
							.drawAt(
								g,
								this.altSlots[i].detail.x,
								this.altSlots[i].detail.y,
								0);
					}
				}
				break;
			default:
				break;
		}
	}
}
