/*
 * Intro page that shows a background, a title image sliding in from the right and a block of text
 * in the shared text box, with two selectable items along the bottom row. init, or
 * onFocusChanged(false) while GameContext.isPaused, chooses the title and text id, then sizes the
 * text box to the lines that fit between the title and the bottom edge. onAttach advances the
 * slide with update and then paints. onEnabledChanged(false) drops the bounds and images through
 * destroy, so init must run again before the next paint, which reads titleBounds and both images.
 */
package unnamed;

public class IntroScene extends ItemContainer {
	int textId;
	Boundary titleBounds;
	String label;
	Image titleImage;
	Image backgroundImage;
	byte animState;
	int gap;
	int contentY;
	int spare;

	final int pageSize = 5;
	GameScreen app;
	GameContext game;

	/**
	 * The items go at the bottom-left and bottom-right corners, each 80 wide and one row tall;
	 * count holds the next free item index.
	 */
	public IntroScene() {
		this.style.delay = 70L;
		this.style.repeat = true;
		this.app = GameScreen.canvas;
		this.game = (GameContext)this.getSharedData();
		this.style.itemCount = 2;
		this.clearItems();
		this.count = 0;
		this.setItem(this.count, 0, GameContext.screenHeight - GameContext.rowHeight, 80, GameContext.rowHeight, 27);
		++this.count;
		this.setItem(this.count, GameContext.screenWidth - 80, GameContext.screenHeight - GameContext.rowHeight, 80, GameContext.rowHeight, 29);
		++this.count;
	}

	@Override
	public void onAttach(Graphics graphics) {
		this.update();
		this.paint(graphics);
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		if(!enabled) {
			this.destroy();
		}

	}

	@Override
	public void onFocusChanged(boolean focused) {
		// When paused, the title image is chosen by screen height and text 58 is shown.
		// Otherwise init sets everything up.
		if(!focused) {
			if(GameContext.isPaused) {
				this.gap = GameContext.smallRowHeight;
				this.animState = 1;
				this.titleBounds = new Boundary();
				if(this.backgroundImage == null) {
					this.backgroundImage = ResourceLoader.getImage(4101);
				}

				// Heights 427 and 533 must match exactly, any height from 569 up shares one image,
				// and every other height, such as 540 or 300, uses the fallback image.
				if(GameContext.screenHeight == 427) {
					this.titleImage = ResourceLoader.getImage(23557);
				} else if(GameContext.screenHeight == 533) {
					this.titleImage = ResourceLoader.getImage(23559);
				} else if(GameContext.screenHeight >= 569) {
					this.titleImage = ResourceLoader.getImage(23560);
				} else {
					this.titleImage = ResourceLoader.getImage(23558);
				}

				this.textId = 58;
				this.label = GameScreen.strings.getText(this.textId);
				this.titleBounds.setBounds(GameContext.screenWidth, this.gap, this.titleImage.getWidth(), this.titleImage.getHeight());
				// E.g. smallRowHeight 20 (so gap 20), a 60-high title and a 320-high screen:
				// contentY = 100, spare = 320 - 120 - 20 = 180, so 9 lines and a 180 px view.
				this.contentY = this.gap + this.titleImage.getHeight() + GameContext.smallRowHeight;
				this.spare = GameContext.screenHeight - (this.contentY + GameContext.smallRowHeight);
				this.spare -= GameContext.smallRowHeight;
				int lines = this.spare / GameContext.smallRowHeight;
				this.app.textBox.setText(this.textId, lines);
				this.app.textBox.setViewHeight(lines * GameContext.smallRowHeight);
			} else {
				this.init();
			}

		}
	}

	/**
	 * Phases other than 0, 3 and 6 keep the current textId and only refresh its label.
	 */
	public void selectTextId() {
		switch(GameContext.phase) {
			case 0:
				this.textId = 54;
				break;
			case 3:
				this.textId = 55;
				break;
			case 6:
				this.textId = 56;
		}

		this.label = GameScreen.strings.getText(this.textId);
	}

	/**
	 * Images load only when missing, so a title chosen for an earlier phase stays until
	 * releaseImages clears it.
	 */
	public void loadImages() {
		if(this.backgroundImage == null) {
			this.backgroundImage = ResourceLoader.getImage(4101);
		}

		if(this.titleImage == null) {
			switch(GameContext.phase) {
				case 0:
					this.titleImage = ResourceLoader.getImage(23552);
					break;
				case 3:
					this.titleImage = ResourceLoader.getImage(23553);
					break;
				case 6:
					this.titleImage = ResourceLoader.getImage(23554);
			}
		}

	}

	public void releaseImages() {
		if(this.titleImage != null) {
			this.titleImage = null;
		}

		if(this.backgroundImage != null) {
			this.backgroundImage = null;
		}

	}

	@Override
	public void onSelect(int command, int index) {
		switch(command) {
			case 8:
			case 21:
			case 27:
				// While paused, this sets playScreen 5 and sends event 2. Otherwise it sends event
				// 4.
				if(GameContext.isPaused) {
					GameContext.playScreen = 5;
					this.notifyEvent(2, true);
					return;
				}

				this.notifyEvent(4, true);
			default:
		}
	}

	@Override
	public void destroy() {
		if(this.titleBounds != null) {
			this.titleBounds = null;
		}

		this.releaseImages();
	}

	public void init() {
		this.gap = GameContext.smallRowHeight;
		this.animState = 1;
		this.titleBounds = new Boundary();
		this.loadImages();
		this.selectTextId();
		this.titleBounds.setBounds(GameContext.screenWidth, this.gap, this.titleImage.getWidth(), this.titleImage.getHeight());
		this.contentY = this.gap + this.titleImage.getHeight() + GameContext.smallRowHeight;
		this.spare = GameContext.screenHeight - (this.contentY + GameContext.smallRowHeight);
		this.spare -= GameContext.smallRowHeight;
		int lines = this.spare / GameContext.smallRowHeight;
		this.app.textBox.setText(this.textId, lines);
		this.app.textBox.setViewHeight(lines * GameContext.smallRowHeight);
	}

	@Override
	public void onDetach(Graphics graphics) {
	}

	/**
	 * Each paint enables item 0 and disables item 1, and the text box is drawn starting at
	 * contentY, below the title.
	 */
	public void paint(Graphics graphics) {
		graphics.drawImage(this.backgroundImage, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 3);
		graphics.drawImage(this.titleImage, this.titleBounds.x, 0, 20);
		this.game.drawSoftKeys(42, -1, graphics, false);
		this.enableItem(0);
		this.disableItem(1);
		this.app.textBox.render(graphics, this.contentY, false);
	}

	public void update() {
		switch(this.animState) {
			case 0:
				this.titleBounds.x = 0;
				break;
			case 1:
				// slide the title in from the right
				int step = GameContext.screenWidth / 5;
				if(this.titleBounds.x > 0) {
					this.titleBounds.x -= step;
				} else {
					this.titleBounds.x = 0;
					this.animState = 0;
				}
		}

	}
}
