/*
 * Runs the menu screens. setScene rebuilds the option list in menu and the touch regions for one
 * of scenes 0-11, and onSelect routes each touched region to row selection, scrolling, a
 * scene-specific action or the back action. Scene state lives in static fields, so currentScene
 * outlives the instance. onFocusChanged(false) must allocate the menu slots before it rebuilds the
 * current scene, because setScene indexes slots by scene. Row choices go through handleItem, which
 * may start play, clear scores or close the screen before falling back to the menu's per-row
 * navigation. Every select type also feeds recordKey's six-entry history.
 */
package unnamed;

import main.KitesMIDlet;

/**
 * Menu screen that drives scenes 0-11. Each scene rebuilds its option list in menu and its
 * touch regions; region type 27 selects a row, 29 runs the scene's action, and 1 and 6 scroll up
 * and down.
 */
public class GameScreen2 extends ItemContainer {

	/**
	 * Static, so the scene survives this instance: onFocusChanged rebuilds whatever scene it
	 * holds, and handleItem sets it to 0 in scene 4 before destroying the screen.
	 */
	public static int currentScene;

	/**
	 * This field and buttonImage are static and shared. onFocusChanged(false) loads each only
	 * while it is null, and onEnabledChanged(false) drops both again.
	 */
	public static Image overlayImage;

	public static Image buttonImage;

	GameContext game;

	OptionMenu menu;

	/**
	 * Latches, because recordKey only ever sets it to true.
	 */
	public static boolean cheatMatched = false;

	/**
	 * Six select types that must be the last six calls to recordKey, in this order, to set
	 * cheatMatched. keyHistory has the same length and holds those calls oldest first.
	 */
	int cheatSequence[] = new int[] { 10, 17, 19, 23, 25, 3 };
	int keyHistory[] = new int[cheatSequence.length];
	GameScreen displayManager;

	public static int pendingScene;

	Image backgroundImage;

	/**
	 * The scene that was active before the latest setScene. Scene 1 reads it to decide whether to
	 * stop sounds.
	 */
	int previousScene;

	/**
	 * cursorRow is zeroed here and later copied into the current scene's cursor by onFocusChanged,
	 * so a fresh screen opens on the first row.
	 */
	public GameScreen2() {
		this.game = (GameContext) getSharedData();
		this.style.delay = 70L;
		this.style.repeat = true;
		this.displayManager = GameScreen.canvas;
		GameContext.cursorRow = 0;
		this.menu = new OptionMenu(this.game);
		this.style.itemCount = 7;
		pendingScene = -1;
	}

	/**
	 * Indexes menu.slots by scene, so slots must cover 0-11. Every branch clears the touch
	 * items and rebuilds them, and count must end equal to the number of setItem calls.
	 */
	void setScene(int scene, boolean reset) {
		// -1 requests the root menu, which is scene 0 with a forced slot reset.
		if (scene == -1) {
			this.previousScene = GameScreen2.currentScene = scene = 0;
			reset = true;
		} else {
			this.previousScene = GameScreen2.currentScene;
			GameScreen2.currentScene = scene;
		}
		this.menu.setVisibleRows(7);
		this.menu.setMode(0);
		// handleItem passes true only when it moves to a different scene. goNextScene and
		// onFocusChanged pass false, so their target keeps its cursor.
		if (reset) {
			this.menu.slots[scene].reset();
		}
		// A default fit for six rows. List scenes refit below to their own row count.
		this.menu.fitViewport(6);
		switch (scene) {
		case 0: {
			int size = 0;
			// The extended root adds item 19, which leads to scene 11, between items 18 and 20.
			if (KitesMIDlet.extendedMenu) {
				int[] itemIds = new int[7];
				itemIds[0] = 14;
				itemIds[1] = 15;
				itemIds[2] = 16;
				itemIds[3] = 17;
				itemIds[4] = 18;
				itemIds[5] = 19;
				itemIds[6] = 20;

				// nextScenes[i] is where row i leads: row 0 (item 14) opens scene 7 and row 6
				// (item 20) opens scene 4.
				int[] nextScenes = new int[7];
				nextScenes[0] = 7;
				nextScenes[1] = 1;
				nextScenes[2] = 2;
				nextScenes[3] = 3;
				nextScenes[4] = 8;
				nextScenes[5] = 11;
				nextScenes[6] = 4;

				size = itemIds.length;
				this.menu.fitViewport(size);
				// The eighth argument is -1 only for the root. In every other scene it is the
				// scene that leads there: 0 for the root entries, 1 for 9, 7 for 10, and 8 for 5
				// and 6.
				this.menu.setOptionValues(scene, itemIds, nextScenes, -1, -1, size, -1, -1, -1, -1);
				this.menu.setOptions(scene, itemIds, size);
				clearItems();

				// One touch strip per row, starting at x 0 and as wide as the arrow image, with
				// type 27 so onSelect passes the row index to handleItem. The root gets no type-29
				// back region.
				for (int i = 0; i < size; ++i) {
					setItem(i, 0, this.menu.itemPositions[i].y, this.menu.arrowImage.getWidth(),
							GameContext.rowHeight, 27);
				}
				this.count = size;
				this.displayManager.playSound((byte) 0);
			} else {

				int[] itemIds = new int[6];
				itemIds[0] = 14;
				itemIds[1] = 15;
				itemIds[2] = 16;
				itemIds[3] = 17;
				itemIds[4] = 18;
				itemIds[5] = 20;

				int[] nextScenes = new int[6];
				nextScenes[0] = 7;
				nextScenes[1] = 1;
				nextScenes[2] = 2;
				nextScenes[3] = 3;
				nextScenes[4] = 8;
				nextScenes[5] = 4;
				size = itemIds.length;
				this.menu.fitViewport(size);
				this.menu.setOptionValues(scene, itemIds, nextScenes, -1, -1, size, -1, -1, -1, -1);
				this.menu.setOptions(scene, itemIds, size);

				clearItems();

				for (int i = 0; i < size; ++i) {
					setItem(i, 0, this.menu.itemPositions[i].y, this.menu.arrowImage.getWidth(),
							this.game.rowHeight, 27);
				}
				this.count = size;
				this.displayManager.playSound((byte) 0);
			}

			break;
		}
		case 1: {
			// Sounds are stopped only when scene 1 is entered from the root menu.
			if (this.previousScene == 0) {
				this.displayManager.stopSounds();
			}

			int[] itemIds = new int[2];
			// The first row shows the current toggle state; handleItem flips soundTextId between 10
			// and 11.
			itemIds[0] = this.game.soundTextId;
			itemIds[1] = 12;

			int[] nextScenes = new int[2];
			nextScenes[0] = 1;
			// Row 1 (item 12) opens scene 9.
			nextScenes[1] = 9;

			int size = itemIds.length;
			this.menu.fitViewport(size);
			this.menu.setOptionValues(scene, itemIds, nextScenes, -1, -1, size, -1, 0, -1, 1);
			this.menu.setOptions(scene, itemIds, size);
			clearItems();
			// Without stored high-score entries, the second row, which leads to scene 9, gets no
			// touch region.
			if (this.game.highScores.hasEntries()) {
				for (int i = 0; i < size; ++i) {
					setItem(i, 0, this.menu.itemPositions[i].y, this.menu.arrowImage.getWidth(),
							this.game.rowHeight, 27);
				}
			} else {
				for (int i = 0; i < size - 1; ++i) {
					setItem(i, 0, this.menu.itemPositions[i].y, this.menu.arrowImage.getWidth(),
							this.game.rowHeight, 27);
				}
			}
			this.count = size;
			// The back region is the bottom-right strip, 80 pixels wide and one row high, with
			// type 29 so onSelect calls goNextScene.
			setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
					this.game.rowHeight, 29);
			++this.count;
			break;
		}
		case 2: {
			final Boundary itemPosition = new Boundary();
			itemPosition.x = 0;
			itemPosition.y = 0;
			itemPosition.width = this.game.screenWidth;
			// The text area is the full screen less four rows, and centerViewport fits the menu
			// viewport into it.
			itemPosition.height = this.game.screenHeight - (this.game.rowHeight << 2);
			this.menu.centerViewport(itemPosition);
			this.displayManager.stopSounds();

			// Counts the small-font lines that fit once two rows are set aside. A 300-pixel
			// viewport with 30-pixel rows and 20-pixel small rows gives (300 - 60) / 20 = 12
			// lines.
			int maxLines = (this.menu.viewport.height - (this.game.rowHeight << 1)) / this.game.smallRowHeight;

			this.displayManager.textBox.setText(27,
					maxLines);

			// No option rows here. The fourth argument, 16, matches the text id of the root row
			// that opens this scene, as 17, 50 and 53 do for scenes 3, 5 and 6.
			this.menu.setOptionValues(scene, null, null, 16, -1, 0, -1, 0, -1, 1);
			clearItems();
			this.count = 0;
			setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
					this.game.rowHeight, 29);
			++this.count;
			// Scroll regions on the right edge, each two rows tall: type 1 near the top and type 6
			// eighty pixels above the bottom. In scenes 2 and 3, onSelect scrolls textBox with
			// them instead of moving a list cursor.
			setItem(this.count, this.game.screenWidth - 60, 60, 60, this.game.rowHeight << 1, 1);
			++this.count;
			setItem(this.count, this.game.screenWidth - 60, this.game.screenHeight - 80, 60, this.game.rowHeight << 1,
					6);
			++this.count;
			break;
		}
		case 3: {
			final Boundary itemPosition = new Boundary();
			itemPosition.x = 0;
			itemPosition.y = 0;
			itemPosition.width = this.game.screenWidth;
			itemPosition.height = this.game.screenHeight - (this.game.rowHeight << 2);
			this.menu.centerViewport(itemPosition);
			this.displayManager.stopSounds();

			// Joins strings 30 to 34 with a fixed title, version and studio name, one entry per
			// line, for textBox to split into maxLines.
			final String helpText = new StringBuilder(String.valueOf(GameScreen.strings.getString(30))).append(
					"\n").append("Romeo Offic Wars").append("\n").append(GameScreen.strings.getString(31))
					.append("1.0.0").append("\n").append(GameScreen.strings.getString(32)).append(
							"Sample Studio").append("\n").append(GameScreen.strings.getString(33))
					.append("\n").append(GameScreen.strings.getString(34)).toString();

			int maxLines = (this.menu.viewport.height - (this.game.rowHeight << 1)) / this.game.smallRowHeight;

			this.displayManager.textBox.setText(helpText, maxLines);

			this.menu.setOptionValues(scene, null, null, 17, -1, 0, -1, 0, -1, 1);
			clearItems();
			this.count = 0;
			setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
					this.game.rowHeight, 29);
			++this.count;
			setItem(this.count, this.game.screenWidth - 60, 60, 60, this.game.rowHeight << 1, 1);
			++this.count;
			setItem(this.count, this.game.screenWidth - 60, this.game.screenHeight - 80, 60, this.game.rowHeight << 1,
					6);
			++this.count;
			break;
		}
		case 4: {
			this.displayManager.stopSounds();
			// Lays out string 26 across the full screen width so footerY can center it in the
			// space above the bottom button row.
			GameScreen.textLayout.layout(this.displayManager.fontRenderer,
					GameScreen.strings.getString(26), this.game.screenWidth);
			OptionMenu.footerTextHeight = GameScreen.textLayout.getHeight();
			// Subtraction binds tighter than >>, so the whole gap is halved. A 480-pixel screen, a
			// 40-pixel row and 100-pixel text give (480 - 40 - 100) >> 1 = 170.
			OptionMenu.footerY = this.game.screenHeight - this.game.rowHeight - OptionMenu.footerTextHeight >> 1;

			this.menu.setOptionValues(scene, null, null, -1, -1, 0, -1, 0, 2, 3);
			clearItems();
			this.count = 0;
			setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
					this.game.rowHeight, 29);
			++this.count;
			// The bottom-left confirm region has type 27 and index 1, so it reaches handleItem's
			// scene 4 case. The type-29 region goes back instead.
			setItem(this.count, 0, this.game.screenHeight - this.game.rowHeight, 80, this.game.rowHeight,
					27);
			++this.count;
			break;
		}
		case 5:
			this.displayManager.stopSounds();

			this.menu.setOptionValues(scene, null, null, 50, -1, 0, -1, 8, -1, 1);
			clearItems();
			// Button y positions are fixed per screen height. Any other height gets only the back
			// button. Types 2 and 5 toggle gameMode in onSelect.
			if (this.game.screenHeight == 427) {
				System.out.println("Device name is : Tatto");
				this.count = 0;
				setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
						this.game.rowHeight, 29);
				++this.count;
				// The mode toggles sit at the left and right edges, 80 pixels wide and two rows
				// tall. Each height branch ends in break, which leaves the whole switch and skips
				// the fallback below.
				setItem(this.count, 0, 91, 80, this.game.rowHeight << 1, 2);
				++this.count;
				setItem(this.count, this.game.screenWidth - 80, 91, 80, this.game.rowHeight << 1, 5);
				++this.count;
				break;
			}
			if (this.game.screenHeight == 480) {
				System.out.println("Device name is : G1");
				this.count = 0;
				setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
						this.game.rowHeight, 29);
				++this.count;
				setItem(this.count, 0, 117, 80, this.game.rowHeight << 1, 2);
				++this.count;
				setItem(this.count, this.game.screenWidth - 80, 117, 80, this.game.rowHeight << 1, 5);
				++this.count;
				break;
			}
			if (this.game.screenHeight == 533) {
				System.out.println("Device name is : Nexus");
				this.count = 0;
				setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
						this.game.rowHeight, 29);
				++this.count;
				setItem(this.count, 0, 144, 80, this.game.rowHeight << 1, 2);
				++this.count;
				setItem(this.count, this.game.screenWidth - 80, 144, 80, this.game.rowHeight << 1, 5);
				++this.count;
				break;
			}
			if (this.game.screenHeight == 569) {
				System.out.println("Device name is : Droid");
				this.count = 0;
				setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
						this.game.rowHeight, 29);
				++this.count;
				setItem(this.count, 0, 161, 80, this.game.rowHeight << 1, 2);
				++this.count;
				setItem(this.count, this.game.screenWidth - 80, 161, 80, this.game.rowHeight << 1, 5);
				++this.count;
				break;
			}
			this.count = 0;
			setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
					this.game.rowHeight, 29);
			++this.count;
			break;
		case 6:
			this.displayManager.stopSounds();

			this.menu.setOptionValues(scene, null, null, 53, -1, 0, -1, 8, -1, 1);
			// The list must be loaded and laid out before the scene is painted by highScores.
			this.game.onlineScores.load();
			this.game.onlineScores.layout();
			clearItems();
			this.count = 0;
			setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
					this.game.rowHeight, 29);
			++this.count;
			break;

		case 7: {
			this.displayManager.stopSounds();

			// Row 0 (item 21) has no next scene because handleItem starts play from it. Row 1
			// (item 22) opens scene 10.
			int[] itemIds = new int[2];
			itemIds[0] = 21;
			itemIds[1] = 22;

			int[] nextScenes = new int[2];
			nextScenes[0] = -1;
			nextScenes[1] = 10;

			int size = itemIds.length;
			this.menu.fitViewport(size);
			this.menu.setOptionValues(scene, itemIds, nextScenes, -1, -1, size, -1, 0, -1, 1);
			this.menu.setOptions(scene, itemIds, size);
			clearItems();

			for (int i = 0; i < size; ++i) {
				setItem(i, 0, this.menu.itemPositions[i].y, this.menu.arrowImage.getWidth(),
						this.game.rowHeight, 27);
			}
			this.count = size;
			setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
					this.game.rowHeight, 29);
			++this.count;
			break;
		}
		case 8: {
			this.displayManager.stopSounds();

			int[] itemIds = new int[2];
			itemIds[0] = 50;
			itemIds[1] = 53;

			int[] nextScenes = new int[2];
			nextScenes[0] = 5;
			nextScenes[1] = 6;

			// Calls highScores.loadGame before offering the rows for scenes 5 and 6, which
			// highScores itself paints.
			this.game.highScores.loadGame();
			int size = itemIds.length;
			this.menu.fitViewport(size);
			this.menu.setOptionValues(scene, itemIds, nextScenes, -1, -1, size, -1, 0, -1, 1);
			this.menu.setOptions(scene, itemIds, size);
			clearItems();

			for (int i = 0; i < size; ++i) {
				setItem(i, 0, this.menu.itemPositions[i].y, this.menu.arrowImage.getWidth(),
						this.game.rowHeight, 27);
			}
			this.count = size;
			setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
					this.game.rowHeight, 29);
			++this.count;
			break;
		}
		case 9: {
			GameScreen.textLayout.layout(this.displayManager.fontRenderer,
					GameScreen.strings.getString(13), this.game.screenWidth);
			OptionMenu.footerTextHeight = GameScreen.textLayout.getHeight();
			OptionMenu.footerY = this.game.screenHeight - this.game.rowHeight - OptionMenu.footerTextHeight >> 1;

			this.menu.setOptionValues(scene, null, null, -1, 0, -1, 1, 1, 2, 3);
			clearItems();
			this.count = 0;
			setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
					this.game.rowHeight, 29);
			++this.count;
			setItem(this.count, 0, this.game.screenHeight - this.game.rowHeight, 80, this.game.rowHeight, 27);
			++this.count;
			break;
		}
		case 10: {
			this.displayManager.stopSounds();

			// The rows show items 135, 137 and 136 in that order. handleItem uses the row index,
			// not the item id, as endlessStage, so the row showing 137 gives stage 1.
			int[] itemIds = new int[3];
			itemIds[0] = 135;
			itemIds[1] = 137;
			itemIds[2] = 136;

			int[] nextScenes = new int[3];
			// No row navigates; handleItem starts play with the chosen row as endlessStage.
			nextScenes[0] = -1;
			nextScenes[1] = -1;
			nextScenes[2] = -1;

			int size = itemIds.length;

			this.menu.fitViewport(size);
			this.menu.setOptionValues(scene, itemIds, nextScenes, -1, -1, size, -1, 7, -1, 1);
			this.menu.setOptions(scene, itemIds, size);
			clearItems();

			for (int i = 0; i < size; ++i) {
				setItem(i, 0, this.menu.itemPositions[i].y, this.menu.arrowImage.getWidth(),
						this.game.rowHeight, 27);
			}

			this.count = size;
			setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
					this.game.rowHeight, 29);
			++this.count;
			break;
		}
		case 11: {
			this.displayManager.stopSounds();
			GameScreen.textLayout.layout(this.displayManager.fontRenderer,
					GameScreen.strings.getString(45), this.game.screenWidth);
			final int textHeight = GameScreen.textLayout.getHeight();
			// footerTextHeight is not updated here and keeps its last value.
			OptionMenu.footerY = this.game.screenHeight - this.game.rowHeight - textHeight >> 1;

			this.menu.setOptionValues(scene, null, null, -1, -1, 0, -1, 0, 2, 3);
			clearItems();
			this.count = 0;
			setItem(this.count, this.game.screenWidth - 80, this.game.screenHeight - this.game.rowHeight, 80,
					this.game.rowHeight, 29);
			++this.count;
			// Type 27 here reaches handleItem's scene 11 case. Type 21 is ignored in scenes 4, 9
			// and 11.
			setItem(this.count, 0, this.game.screenHeight - this.game.rowHeight, 80, this.game.rowHeight, 27);
			++this.count;
			break;
		}
		}
	}

	/**
	 * Anchor 3 is HCENTER|VCENTER, so the background is centered on the screen. Scenes 5 and 6 are
	 * painted by highScores rather than the option list.
	 */
	@Override
	public void onAttach(final Graphics g) {
		// The white fill comes first, so any area the centered background leaves uncovered is
		// cleared on each paint.
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);
		g.drawImage(this.backgroundImage, this.game.screenWidth >> 1, this.game.screenHeight >> 1, 3);
		if (currentScene != 5 && currentScene != 6) {
			this.menu.paintList(g, currentScene);
		} else {
			this.game.highScores.drawScreen(g, currentScene);
		}
	}

	@Override
	public void onEnabledChanged(final boolean enabled) {
		// Only disabling drops the images, including the two static ones. onFocusChanged(false)
		// reloads each one that is null.
		if (!enabled) {
			if (this.backgroundImage != null) {
				this.backgroundImage = null;
			}
			if (GameScreen2.overlayImage != null) {
				GameScreen2.overlayImage = null;
			}
			if (GameScreen2.buttonImage != null) {
				GameScreen2.buttonImage = null;
			}
		}
	}

	@Override
	protected void onKey(int type, final int index) {
		// Type 15 is folded into 29, which has no case here. Only types 21 and 27 act: they move
		// the slot cursor to index without running the row's action.
		type = ((type == 15) ? 29 : type);
		switch (type) {
		case 21: {
			// Scenes 4, 9 and 11 are built without option rows, so type 21 leaves their cursor
			// alone.
			if (currentScene != 9 && currentScene != 4 && currentScene != 11) {
				this.menu.slots[currentScene].cursor = index;
				break;
			}
			break;
		}
		case 27: {
			this.menu.slots[currentScene].cursor = index;
			break;
		}
		}
	}

	@Override
	public void onFocusChanged(final boolean focused) {
		if (!focused) {
			// Runs when focused is false. The images load only while their fields are null, but
			// the glyph set is replaced on every call, after releaseAll.
			if (this.backgroundImage == null) {
				this.backgroundImage = ResourceLoader.getImage(4101);
			}
			if (GameScreen2.overlayImage == null) {
				GameScreen2.overlayImage = ResourceLoader.getImage(33792);
			}
			if (GameScreen2.buttonImage == null) {
				GameScreen2.buttonImage = ResourceLoader.getImage(33793);
			}
			ResourceLoader.releaseAll();
			if (GameScreen.largeGlyphs != null) {
				GameScreen.largeGlyphs = null;
			}
			GameScreen.largeGlyphs = ResourceLoader.loadGobs(4097);
			// The 12 covers one slot per scene 0-11, and this call must precede setScene, which
			// indexes slots by scene.
			this.menu.allocate(7, 12);
			// Rebuilds without a reset, then overwrites the slot's cursor with
			// GameContext.cursorRow.
			setScene(GameScreen2.currentScene, false);
			this.menu.slots[GameScreen2.currentScene].cursor = GameContext.cursorRow;
		}
	}

	@Override
	protected void onSelect(final int type, final int index) {
		// Every type, whether handled below or not, goes into the key history before dispatch.
		recordKey(type);
		switch (type) {
		case 2:
		case 5:
		case 20:
		case 22: {
			switch (GameScreen2.currentScene) {
			case 5:
				// Only scene 5 reacts. Mode 0 becomes 1 and 1 becomes 0; any other mode is left as
				// it is.
				GameContext.gameMode = ((GameContext.gameMode == 0) ? 1 : ((GameContext.gameMode == 1) ? 0 : GameContext.gameMode));
				break;
			}
			break;
		}
		case 1:
		case 18:
			// Scenes 2 and 3 show textBox text instead of a list, so up scrolls the text.
			if (GameScreen2.currentScene == 2 || GameScreen2.currentScene == 3) {
				this.displayManager.textBox.scroll(true);
				break;
			}
			this.menu.moveUp(GameScreen2.currentScene);
			break;
		case 6:
		case 24:
			if (GameScreen2.currentScene == 2 || GameScreen2.currentScene == 3) {
				this.displayManager.textBox.scroll(false);
				break;
			}
			this.menu.moveDown(GameScreen2.currentScene);
			break;
		case 21:
			if (GameScreen2.currentScene != 9 && GameScreen2.currentScene != 4 && GameScreen2.currentScene != 11) {
				handleItem(index);
				break;
			}
			break;
		case 27:
			handleItem(index);
			break;
		// Types 15 and 29 both run the back action.
		case 15:
		case 29:
			goNextScene();
			break;
		}
	}

	void goNextScene() {
		// Navigates only when the menu holds an action for this scene, and without a reset, so the
		// target comes back on its stored cursor.
		if (this.menu.hasAction(GameScreen2.currentScene)) {
			setScene(this.menu.getAction(GameScreen2.currentScene), false);
		}
	}

	/**
	 * Shifts history left by one and appends code at the end, then compares all six entries.
	 */
	public void recordKey(final int code) {
		for (int i = 0; i < this.cheatSequence.length - 1; ++i) {
			this.keyHistory[i] = this.keyHistory[i + 1];
		}
		this.keyHistory[this.cheatSequence.length - 1] = code;
		boolean matched = true;
		// After select types 10, 17, 19, 23, 25 and 3 in that order, the history equals
		// cheatSequence. Any other type among the last six prevents a match.
		for (int j = 0; j < this.cheatSequence.length; ++j) {
			if (this.cheatSequence[j] != this.keyHistory[j]) {
				matched = false;
			}
		}
		if (matched) {
			GameScreen2.cheatMatched = true;
		}
	}

	/**
	 * Stores index in the slot first; the scene 7 case reads it back as endlessStage. Setting handled
	 * skips override navigation once play has been started.
	 */
	void handleItem(final int index) {
		this.menu.slots[GameScreen2.currentScene].cursor = index;
		boolean handled = false;
		switch (GameScreen2.currentScene) {
		case 0: {
			if (this.menu.items[index].textId != -1) {
				final int id = this.menu.items[index].textId;
				break;
			}
			break;
		}
		case 1: {
			if (this.menu.items[index].textId != -1 && this.menu.items[index].textId != -2) {
				switch (this.menu.items[index].textId) {
				case 10: {
					// Sound 1 is played again only when the toggle turns on.
					GameContext.soundTextId = 11;
					GameScreen.soundOn = false;
					this.displayManager.stopSounds();
					break;
				}
				case 11: {
					GameContext.soundTextId = 10;
					GameScreen.soundOn = true;
					this.displayManager.stopSounds();
					this.displayManager.playSound((byte) 1);
					break;
				}
				}
				break;
			}
			break;
		}
		case 7: {
			if (this.menu.items[index].textId != -1 && this.menu.items[index].textId != -2) {
				switch (this.menu.items[index].textId) {
				case 21: {
					GameContext.gameMode = 0;
					GameContext.playScreen = 1;
					GameContext.phaseStep = 1;
					GameContext.loadFrame = 0;
					GameContext.levelMode = 2;
					GameContext.endlessStage = (byte) this.menu.slots[GameScreen2.currentScene].cursor;
					// A chapter (phases 0, 3 and 6) opens with its intro, any other phase with its story.
					notifyEvent(GameContext.phase % 3 == 0 ? 3 : 4, true);
					handled = true;
					break;
				}
				}
				break;
			}
			break;
		}
		case 9: {
			// Saving after the clear stores the emptied table. Scene 1 checks hasEntries when it
			// next builds its rows.
			this.game.highScores.clearEntries();
			this.game.highScores.saveGame();
			break;
		}
		case 10: {
			GameContext.gameMode = 1;
			GameContext.playScreen = 1;
			GameContext.phaseStep = 1;
			GameContext.loadFrame = 0;
			GameContext.levelMode = 2;
			// index is 0 to 2 from the three rows. This case uses gameMode 1 and event 2, whereas
			// scene 7 uses mode 0 and event 3 or 4.
			GameContext.endlessStage = (byte) index;
			notifyEvent(2, true);
			handled = true;
			break;
		}
		case 11: {
			new Thread(new AsyncLoader(this)).start();
			GameScreen.destroy();
			break;
		}
		case 4: {
			// Set before destroy, so any later rebuild from currentScene starts at the root.
			GameScreen2.currentScene = 0;
			GameScreen.destroy();
			break;
		}
		}
		// Falls back to the row's stored next scene, and resets the slot only when that scene
		// differs from the current one. Scene 0 row 1 resets scene 1, while scene 1 row 0
		// re-enters scene 1 and keeps its cursor.
		if (!handled && this.menu.hasOverride(GameScreen2.currentScene, index)) {
			final int scene = this.menu.getOverride(GameScreen2.currentScene, index);
			setScene(scene, scene != GameScreen2.currentScene);
		}

	}

}
