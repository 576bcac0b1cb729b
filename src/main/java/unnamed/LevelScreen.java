/*
 * Shows a run of captioned pictures for the current GameContext.phase, with a rounded frame behind
 * each caption and two soft-key items on the bottom row. loadLevel runs when focus is lost: it
 * loads the images the phase needs, builds the slots and lays them out. onAttach draws the enabled
 * slots. advance, called from onSelect, reveals slots and sets GameContext fields and raises event
 * 2 once it runs past the last one. When the screen is hidden, every image and slot is dropped, so
 * loadLevel must run again before drawing.
 */
package unnamed;

public class LevelScreen extends ItemContainer {

	/**
	 * Number of slots for the current phase, set by loadLevel and used as the loop bound over
	 * slots.
	 */
	byte itemCount;

	ItemSlot[] slots;


	/**
	 * Margin taken from OptionMenu.margin; the content area is inset by it on both sides, and each
	 * frame extends half of it past the text on each side.
	 */
	int paddingX;

	int contentWidth;

	int contentX;

	Image figureImage;

	Image secondFigureImage;

	Image signImage;

	Image secondSignImage;

	Image background;

	/**
	 * Position of the most recently revealed slot; loadLevel sets it to 0 and advance increments
	 * it.
	 */
	int index;

	GameScreen game;

	/**
	 * Ids stored in ItemSlot.imageId and resolved by getImage; any id not listed here gives null.
	 */
	static final byte IMAGE_FIGURE1 = 0, IMAGE_FIGURE2 = 1, IMAGE_SIGN1 = 3, IMAGE_SIGN2 = 4;

	/**
	 * Registers two bottom-row soft-key items, each 80 wide and one row high: id 27 at the left
	 * edge and id 29 at the right edge.
	 */
	public LevelScreen() {
		this.style.delay = (70);
		this.style.repeat = true;
		this.game = GameScreen.canvas;

		computeLayout();
		this.style.itemCount = (2);
		clearItems();
		// count is the next free item index for setItem and ends at 2.
		count = 0;
		setItem(count, 0, GameContext.screenHeight - GameContext.rowHeight, 80, GameContext.rowHeight,
				27);
		count++;
		setItem(count, GameContext.screenWidth - 80, GameContext.screenHeight - GameContext.rowHeight,
				80, GameContext.rowHeight, 29);
		count++;

	}

	/**
	 * Wraps the slot's string, looked up by textId, to contentWidth in the small glyphs and stores
	 * the wrapped height in bounds.height, which layoutItem then sums.
	 */
	public void prepareText(ItemSlot item) {
		String text = GameScreen.strings.S(item.textId);
		// The char table must be set before layout so that line widths are measured in the same
		// font that onAttach draws with.
		game.fontRenderer.setCharTable(GameScreen.smallGlyphs);

		item.layout.layout(game.fontRenderer, text, contentWidth);

		item.bounds.height = item.layout.getHeight();

	}

	// Items are placed in pairs: an even item and the one after it are centered together vertically.
	public void layoutItem(ItemSlot item, int pos) {
		int blockHeight = 0;

		item.bounds.width = contentWidth;

		item.bounds.x = contentX;
		int gap = 0, imgHeight = 0, partnerImgHeight = 0;

		// Odd positions only get width and x here; their text height and y are filled in when
		// their even partner is laid out.
		if (pos % 2 == 0) {

			// With a partner, the block holds both texts, both images and a gap of half a font
			// line: for example, texts 30 and 20, images 40 and 50 and a gap of 8 give 148.
			if (slots.length - 1 > pos) {
				gap = game.fontRenderer.getHeight() >> 1;

				imgHeight = getImage(item.imageId).getHeight();
				partnerImgHeight = getImage(slots[pos + 1].imageId).getHeight();

				prepareText(item);

				prepareText(slots[pos + 1]);

				blockHeight = item.bounds.height + slots[pos + 1].bounds.height;

				blockHeight += partnerImgHeight + imgHeight + gap;
			} else if (slots.length - 1 == pos) {

				imgHeight = getImage(item.imageId).getHeight();

				prepareText(item);
				blockHeight = (item.bounds.height + imgHeight);
			}

			// Centres the block in the screen height minus one font line: a screen of 320, a font
			// of 16 and a block of 148 give (320-16-148)>>1 = 78.
			item.bounds.y = (GameContext.screenHeight - game.fontRenderer.getHeight() - (blockHeight)) >> 1;

		}

		// The partner starts below the even item's image, text and gap: with the numbers above,
		// 78+40+30+8 = 156.
		if (pos % 2 == 0 && slots.length - 1 > pos)
			slots[pos + 1].bounds.y = item.bounds.y + imgHeight + item.bounds.height + gap;
	}

	/**
	 * Paints in layers: a white fill, then the centred background, then each enabled slot's frame,
	 * text and image, and finally the soft keys.
	 */
	@Override
	protected void onAttach(Graphics g) {

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
		g.drawImage(background, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		int height;
		game.fontRenderer.setCharTable(GameScreen.smallGlyphs);
		for (byte k = 0; k < itemCount; ++k) {

			if (slots[k].enabled) {

				// The image sits at bounds.y and the text below it, so the image height offsets
				// both the text and its frame.
				height = getImage(slots[k].imageId).getHeight();

				// Frame starts smallRowHeight above the text, below the image, and is widened by
				// half of paddingX on each side.
				drawFrame(g, slots[k].bounds.x - (paddingX >> 1), slots[k].bounds.y + height - GameContext.smallRowHeight, slots[k].bounds.width + paddingX,
						slots[k].bounds.height + GameContext.smallRowHeight, 0xffe5b465);

				slots[k].layout.draw(g, slots[k].bounds.x, slots[k].bounds.y + height, Graphics.HCENTER | Graphics.TOP);

				// Items with imageLeft draw their image at the left of the content area, others flush
				// against its right edge.
				if (slots[k].imageLeft) {

					g.drawImage(getImage(slots[k].imageId), slots[k].bounds.x, slots[k].bounds.y, Graphics.LEFT | Graphics.TOP);

				} else {

					g.drawImage(getImage(slots[k].imageId), slots[k].bounds.x + slots[k].bounds.width, slots[k].bounds.y, Graphics.RIGHT
							| Graphics.TOP);

				}

			}
		}
		
		// While slots remain unshown both items stay enabled; on the last slot item 1 (id 29) is
		// disabled, so only advancing is left.
		if (index < itemCount - 1) {
			game.gameState.drawSoftKeys(42, 4, g, false);
			enableItem(0);
			enableItem(1);
		} else {

			game.gameState.drawSoftKeys(42, -1, g, false);
			enableItem(0);
			disableItem(1);

		}

	}

	/**
	 * On hiding, drops the image references and releases each slot; getImage then returns null, so
	 * loadLevel must run before the next draw or layout.
	 */
	@Override
	public void onEnabledChanged(boolean visible) {

		if (!visible) {

			if (background != null) {
				background = null;
			}
			if (signImage != null) {
				signImage = null;
			}

			if (figureImage != null) {
				figureImage = null;
			}

			if (secondFigureImage != null) {
				secondFigureImage = null;
			}

			if (secondSignImage != null) {
				secondSignImage = null;
			}

			// itemCount keeps its old value after this, while slots becomes null.
			for (int i = 0; i < itemCount; ++i) {
				if (slots[i] != null) {
					slots[i].release();
					slots[i] = null;
				}
			}
			slots = null;

		}
	}

	@Override
	public void onFocusChanged(boolean hasFocus) {

		// Only losing focus triggers a reload; gaining focus does nothing.
		if (!hasFocus) {

			loadLevel();
		}
	}

	/**
	 * Draws a rounded box with corners of 10: a black copy 2 px lower as a shadow, the fill over
	 * it, then a black outline, so the shadow shows only along the bottom.
	 */
	public void drawFrame(Graphics g, int x, int y, int width, int height, int color) {
		g.setColor(0xff000000);
		GameScreen.fillRoundedRect(g, x, y + 2, width, height, 10, 10);

		g.setColor(color);
		GameScreen.fillRoundedRect(g, x, y, width, height, 10, 10);

		g.setColor(0xff000000);
		GameScreen.drawRoundedRect(g, x, y, width, height, 10, 10);

	}

	@Override
	protected void onSelect(int id, int value) {

		// Ids 8, 21 and 27 reveal the next slot. Id 29 skips the rest with the same GameContext
		// values that advance sets at the end, but only while slots remain unshown.
		switch (id) {

		case 8:
		case 21:
		case 27:

			advance();
			break;
		case 29:
			if (index < itemCount - 1) {
				GameContext.gameMode = (0);
				GameContext.playScreen = (1);
				GameContext.loadFrame = (0);
				GameContext.phaseStep = (1);
				notifyEvent(2, true);
			}

			break;

		}

	}

	/**
	 * Returns null for unlisted ids and for images the current phase did not load.
	 */
	public Image getImage(int id) {
		Image image = null;
		switch (id) {
		case IMAGE_FIGURE1:
			image = figureImage;
			break;
		case IMAGE_FIGURE2:
			image = secondFigureImage;
			break;
		case IMAGE_SIGN1:
			image = signImage;
			break;
		case IMAGE_SIGN2:
			image = secondSignImage;
			break;
		}

		return image;
	}

	/**
	 * For example, a screen of 240 and a margin of 10 give contentWidth 220 and contentX
	 * (240-220)>>1 = 10, so contentX equals the margin.
	 */
	public void computeLayout() {
		
		paddingX = OptionMenu.margin;
		contentWidth = GameContext.screenWidth - (paddingX << 1);

		contentX = (GameContext.screenWidth - contentWidth) >> 1;

	}

	/**
	 * Builds the slots for phases 0 to 8, loading only the images each phase uses and keeping
	 * those already loaded, then lays out every slot. Only slot 0 gets true as the last init
	 * argument.
	 */
	public void loadLevel() {

		if (background == null)
			background = ResourceLoader.getImage(4101);
		
		

		// Restarting at 0 makes advance begin again from the first slot.
		index = 0;
		game.fontRenderer.setCharTable(GameScreen.smallGlyphs);
		switch (GameContext.phase) {

		case 0:

			if (figureImage == null) {
				figureImage = ResourceLoader.getImage(26626);
			}

			signImage = ResourceLoader.getImage(26624);
			itemCount = 2;

			slots = new ItemSlot[itemCount];

			slots[0] = new ItemSlot();
			slots[0].init(100, IMAGE_SIGN1, true, true);

			slots[1] = new ItemSlot();
			slots[1].init(101, IMAGE_FIGURE1, false, false);

			break;
		case 1:
			if (signImage == null) {
				signImage = ResourceLoader.getImage(26624);
			}
			if (figureImage == null) {
				figureImage = ResourceLoader.getImage(26626);
			}

			itemCount = 3;

			slots = new ItemSlot[itemCount];

			slots[0] = new ItemSlot();
			slots[0].init(102, IMAGE_SIGN1, true, true);

			slots[1] = new ItemSlot();
			slots[1].init(103, IMAGE_FIGURE1, false, false);

			slots[2] = new ItemSlot();
			slots[2].init(104, IMAGE_SIGN1, true, false);
			break;
		case 2:
			if (signImage == null) {
				signImage = ResourceLoader.getImage(26624);
			}
			if (figureImage == null) {
				figureImage = ResourceLoader.getImage(26626);
			}
			if (secondSignImage == null) {
				secondSignImage = ResourceLoader.getImage(26629);
			}
			if (secondFigureImage == null) {
				secondFigureImage = ResourceLoader.getImage(26628);
			}

			itemCount = 7;

			slots = new ItemSlot[itemCount];

			slots[0] = new ItemSlot();
			slots[0].init(105, IMAGE_SIGN1, true, true);

			slots[1] = new ItemSlot();
			slots[1].init(106, IMAGE_FIGURE1, false, false);

			slots[2] = new ItemSlot();
			slots[2].init(107, IMAGE_SIGN1, true, false);

			slots[3] = new ItemSlot();
			slots[3].init(108, IMAGE_SIGN2, false, false);

			slots[4] = new ItemSlot();
			slots[4].init(109, IMAGE_FIGURE2, true, false);

			slots[5] = new ItemSlot();
			slots[5].init(110, IMAGE_FIGURE1, false, false);

			slots[6] = new ItemSlot();
			slots[6].init(111, IMAGE_SIGN2, true, false);
			break;

		case 3:
			if (secondFigureImage == null) {
				secondFigureImage = ResourceLoader.getImage(26628);
			}

			if (figureImage == null) {
				figureImage = ResourceLoader.getImage(26626);
			}

			itemCount = 2;

			slots = new ItemSlot[itemCount];

			slots[0] = new ItemSlot();
			slots[0].init(113, IMAGE_FIGURE2, true, true);

			slots[1] = new ItemSlot();
			slots[1].init(114, IMAGE_FIGURE1, false, false);
			break;

		case 4:
			if (figureImage == null) {
				figureImage = ResourceLoader.getImage(26626);
			}
			if (secondFigureImage == null) {
				secondFigureImage = ResourceLoader.getImage(26628);
			}

			itemCount = 3;

			slots = new ItemSlot[itemCount];

			slots[0] = new ItemSlot();
			slots[0].init(115, IMAGE_FIGURE2, true, true);

			slots[1] = new ItemSlot();
			slots[1].init(116, IMAGE_FIGURE1, false, false);

			slots[2] = new ItemSlot();
			slots[2].init(117, IMAGE_FIGURE2, true, false);
			break;
		case 5:
			if (figureImage == null) {
				figureImage = ResourceLoader.getImage(26626);
			}
			if (secondFigureImage == null) {
				secondFigureImage = ResourceLoader.getImage(26628);
			}

			itemCount = 2;

			slots = new ItemSlot[itemCount];

			slots[0] = new ItemSlot();
			slots[0].init(118, IMAGE_FIGURE1, true, true);

			slots[1] = new ItemSlot();
			slots[1].init(119, IMAGE_FIGURE2, false, false);
			break;

		case 6:
			if (secondFigureImage == null) {
				secondFigureImage = ResourceLoader.getImage(26628);
			}

			if (figureImage == null) {
				figureImage = ResourceLoader.getImage(26626);
			}
			itemCount = 2;

			slots = new ItemSlot[itemCount];

			slots[0] = new ItemSlot();
			slots[0].init(122, IMAGE_FIGURE2, true, true);

			slots[1] = new ItemSlot();
			slots[1].init(123, IMAGE_FIGURE1, false, false);
			break;

		case 7:

			if (figureImage == null) {
				figureImage = ResourceLoader.getImage(26626);
			}

			if (secondFigureImage == null) {
				secondFigureImage = ResourceLoader.getImage(26628);
			}

			itemCount = 2;

			slots = new ItemSlot[itemCount];

			slots[0] = new ItemSlot();
			slots[0].init(124, IMAGE_FIGURE1, true, true);

			slots[1] = new ItemSlot();
			slots[1].init(125, IMAGE_FIGURE2, false, false);
			break;

		case 8:
			if (secondFigureImage == null) {
				secondFigureImage = ResourceLoader.getImage(26628);
			}

			if (figureImage == null) {
				figureImage = ResourceLoader.getImage(26626);
			}
			itemCount = 3;

			slots = new ItemSlot[itemCount];

			slots[0] = new ItemSlot();
			slots[0].init(126, IMAGE_FIGURE2, true, true);

			slots[1] = new ItemSlot();
			slots[1].init(127, IMAGE_FIGURE1, false, false);

			slots[2] = new ItemSlot();
			slots[2].init(128, IMAGE_FIGURE1, true, false);
			break;
		}

		ResourceLoader.releaseAll();

		// Needs slots filled and computeLayout already run, since widths come from contentWidth.
		for (int i = 0; i < itemCount; ++i) {
			layoutItem(slots[i], i);
		}

	}

	// Shows the next item; at the start of a new pair the earlier items are hidden.
	public void advance() {
		// Traced: index 1 adds slot 1 beside slot 0; index 2 hides slots 0 and 1 and shows slot 2;
		// index 3 shows slot 3 with slot 2.
		++index;
		if (index < itemCount) {

			if (index % 2 != 1) {
				for (int i = 0; i < index; ++i) {
					slots[i].enabled = false;
				}
				slots[index].enabled = true;
			} else

				slots[index].enabled = true;
		} else {

			// Past the last slot, this sets the same GameContext values as onSelect's id 29 and
			// raises event 2.
			GameContext.gameMode = (0);
			GameContext.playScreen = (1);
			GameContext.loadFrame = (0);
			GameContext.phaseStep = (1);
			notifyEvent(2, true);

		}

	}
}
