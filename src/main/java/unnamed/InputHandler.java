/*
 * Wraps a text through the shared TextLayout and shows a window of it. setText lays the text out
 * and resets to the first line, scroll moves that window a page at a time, and render clips to the
 * box and draws the layout shifted up by the hidden lines. Both setText and render select the
 * small glyph table first, since the font renderer is shared with other drawing.
 */
package unnamed;

/**
 * A text box of a given number of lines: the text is word-wrapped with the small font and shown
 * from a first line, a page at a time.
 */
public class InputHandler {
	/** Left edge of the text. */
	public int textX;

	/** The box the text was last set in. */
	public Boundary box = new Boundary();

	/** True while there is more text below the shown lines. */
	public boolean hasMore;

	private GameScreen app;

	private TextLayout layout;

	/** Lines shown at once. */
	private int lines;

	/** Index of the first line shown. */
	private int firstLine;

	/** Pixel height of the shown lines. */
	private int viewHeight;

	public InputHandler(GameScreen app) {
		this.app = app;
		this.layout = new TextLayout(app);
	}

	public void setText(int textId, int lines) {
		this.setText(GameScreen.strings.getText(textId), lines);
	}

	/** Sets the text across the screen width less a tenth on each side. */
	public void setText(String text, int lines) {
		int x = GameContext.screenWidth / 10;
		// On a 240-pixel screen the margin is 24, so the text is 192 wide.
		this.setText(text, x, 0, GameContext.screenWidth - (x << 1), lines * GameContext.smallRowHeight, lines);
	}

	public void setText(String text, int x, int y, int width, int height, int lines) {
		this.box.setBounds(x, y, width, height);
		this.textX = x;
		this.app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
		this.layout.layout(this.app.fontRenderer, text, width);
		this.lines = lines;
		this.viewHeight = lines * this.layout.getLineHeight();
		this.firstLine = 0;
		this.hasMore = this.layout.getLineCount() > lines;
	}

	/**
	 * Overrides the clip height set by setText until setText runs again; scrolling still steps by
	 * lines.
	 */
	public void setViewHeight(int height) {
		this.viewHeight = height;
	}

	/** Shows the page above, or the one below, keeping the last page full. */
	public void scroll(boolean up) {
		this.firstLine += up ? -this.lines : this.lines;
		// With 10 laid-out lines and 4 per page, paging down goes 0, 4, then 8, which is clamped
		// to 6. With fewer lines than a page the upper bound goes negative, and the next check
		// settles on 0.
		if (this.firstLine > this.layout.getLineCount() - this.lines) {
			this.firstLine = this.layout.getLineCount() - this.lines;
		}
		if (this.firstLine < 0) {
			this.firstLine = 0;
		}
		this.hasMore = this.firstLine + this.lines < this.layout.getLineCount();
	}

	/** Draws the shown lines from y, in a frame when asked. */
	public void render(Graphics g, int y, boolean frame) {
		if (frame) {
			int margin = OptionMenu.margin;
			this.app.gameState.drawFrame(g, this.textX - margin, y - margin, this.box.width + (margin << 1),
					this.viewHeight + (margin << 1), GameContext.highlightColor);
		}
		this.app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
		g.setClip(this.textX, y, this.box.width, this.viewHeight);
		this.layout.draw(g, this.textX, y - this.firstLine * this.layout.getLineHeight(), 20);
		// Afterwards the clip is the whole screen, not whatever the caller had set before.
		g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
	}

}
