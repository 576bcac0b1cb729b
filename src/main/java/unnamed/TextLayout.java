package unnamed;

/**
 * Word-wraps a string into per-line (start, length) ranges for a bitmap
 * font renderer and draws the laid-out lines.
 */
public class TextLayout {
	// Characters at which a line may be wrapped.
	private static final char[] DELIMITERS = {' ', '@', '-'};

	/** Text currently being processed. */
	private String text;

	/**
	 * Computed substring lines. Format: {@code line_start, line_length,
	 * next_line_start, next_line_length, ...}. Indexed by even/odd.
	 */
	private short[] lineRanges;

	/** Characters a line may be wrapped at. */
	private char[] breakChars;

	/** Max pixel width allocated per line passed to {@link #layout}. */
	private int maxWidth;

	/** Active bitmap font renderer bound to this layout. */
	private BitmapFontRenderer renderer;

	/** Pixel height of one line, taken from the renderer in {@link #layout}. */
	private int lineHeight;

	private int leading;

	/** Alpha applied to the renderer's glyph set before drawing, unless 255. */
	private int glyphAlpha = 255;

	private GameView canvas;

	/** Bind to the owning canvas. */
	public TextLayout(GameView canvas) {
		this.canvas = canvas;
		this.reset();
	}

	/** Applies the given alpha to every glyph of the set. */
	private static void setAlphaAll(Gob[] gobs, int p_alpha) {
		Gob.expandAll(gobs);
		for (int i = 0; i < gobs.length; i++) {
			gobs[i].setAlpha(p_alpha);
		}
	}

	/**
	 * Splits the text into lines no wider than the given width.
	 *
	 * @param renderer the font used for measuring
	 * @param text the text to lay out
	 * @param p_max_width max pixel width per line
	 * @return number of lines
	 */
	public int layout(BitmapFontRenderer renderer, String text, int p_max_width) {
		this.text = text;
		this.maxWidth = p_max_width;
		int text_len = text.length();
		this.renderer = renderer;
		this.lineHeight = this.renderer.getHeight();

		short[] ranges = null;
		// first pass counts the lines, second pass stores their ranges
		for (int pass = 0; pass < 2; pass++) {
			int out_idx = 0;
			int advance;
			for (int pos = 0; pos < text_len; pos += advance) {
				int col_width = 0;
				int start = pos;
				boolean skip_break = false;
				advance = 1;
				// col_width never exceeds p_max_width; the loop stops before the character that
				// would overflow.
				while (col_width <= p_max_width && pos < text_len) {
					char next = text.charAt(pos);
					// skip a leading space after a wrap
					if (start == pos && next == ' ') {
						start++;
						if (++pos >= text_len) {
							break;
						}
						next = text.charAt(pos);
					}
					if (next == '\n' || next == '\r') {
						// A "\r\n" pair is consumed as a single break.
						advance = (next == '\r' && pos + 1 < text_len
								&& text.charAt(pos + 1) == '\n') ? 2 : 1;
						skip_break = true;
						break;
					}
					int w = this.renderer.getCharWidth(next);
					if (col_width + w > p_max_width) {
						break;
					}
					pos++;
					col_width += w;
				}

				// line too long: wrap at the last break char inside it
				if (!skip_break && pos < text_len) {
					int last_break = -1;
					for (int i = 0; i < this.breakChars.length; i++) {
						char c = this.breakChars[i];
						// The search starts at start+1, so a break char at the line start is never
						// used. A '-' followed by a digit is not a break point, keeping "-5"
						// together.
						int found = TextUtil.findChar(text, c, start + 1, pos);
						if (last_break < found && (c != '-'
								|| found + 1 >= text_len || !Character.isDigit(text.charAt(found + 1)))) {
							last_break = found;
						}
					}
					if (last_break != -1 && last_break > start && last_break < pos) {
						// At a space the line ends before it and the space is skipped. Other break
						// chars stay at the end of the line.
						if (text.charAt(last_break) == ' ') {
							skip_break = true;
							pos = last_break;
						} else {
							pos = last_break + 1;
							skip_break = false;
						}
					}
				}

				if (ranges != null) {
					// Offsets are stored as short, so they hold positions only up to 32767.
					ranges[out_idx] = (short) start;
					ranges[out_idx + 1] = (short) (pos - start);
				}
				out_idx += 2;
				if (!skip_break) {
					// advance 0 makes the next line start exactly at pos.
					advance = 0;
				}
			}

			if (ranges == null) {
				ranges = new short[out_idx];
			}
		}

		this.lineRanges = ranges;
		return this.getLineCount();
	}

	/**
	 * Draw the laid-out lines visible in the clip at the given position.
	 * Bit 1 of the anchor centres horizontally, bit 8 aligns right.
	 */
	public void draw(Graphics g, int p_x, int p_y, int p_anchor) {
		// Draws nothing before layout or after reset.
		if (this.text == null) {
			return;
		}
		// The alpha is set on the renderer's shared glyph set and stays there after drawing.
		if (this.renderer.hasCharTable() && this.glyphAlpha != 255) {
			setAlphaAll(this.renderer.getCharTable(), this.glyphAlpha);
		}

		int draw_x;
		if ((p_anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			// Centres within the layout width. Example: p_x 10 and maxWidth 100 give draw_x 60.
			draw_x = p_x + (this.maxWidth >> 1);
		} else if ((p_anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			draw_x = p_x + this.maxWidth;
		} else {
			draw_x = p_x;
		}

		int clip_top = g.getClipY();
		int clip_height = g.getClipHeight();
		int line_height = this.getLineHeight();
		int clip_bottom = clip_top + clip_height;
		int first_line = 0;
		if (p_y < clip_top) {
			// Skips lines above the clip. Example: clip top 50, p_y 10 and line height 12 give
			// first_line 3, with p_y moved to 46.
			first_line = (clip_top - p_y) / line_height;
			p_y += first_line * line_height;
		}

		int length = this.lineRanges.length;
		for (int line_idx = first_line << 1; line_idx < length && p_y <= clip_bottom; line_idx += 2) {
			short start = this.lineRanges[line_idx];
			short count = this.lineRanges[line_idx + 1];
			// Empty lines, from blank input lines or trailing spaces, still advance y.
			if (count > 0) {
				this.renderer.drawSubstring(g, this.text, start, count, draw_x, p_y, p_anchor);
			}
			p_y += line_height;
		}
	}

	/** @return the number of pixels the laid-out text occupies vertically */
	public int getHeight() {
		return this.getLineHeight() * this.getLineCount();
	}

	/** @return number of laid-out lines */
	public int getLineCount() {
		return this.lineRanges.length >> 1;
	}

	/** Per-line height in pixels. */
	public int getLineHeight() {
		return this.lineHeight + this.leading;
	}

	/** Clears the text and layout and restores the default break chars. */
	public void reset() {
		this.text = null;
		this.leading = 0;
		this.lineHeight = 0;
		this.maxWidth = 0;
		this.renderer = null;
		// An empty array keeps getLineCount at 0 until layout runs.
		this.lineRanges = new short[0];
		this.breakChars = DELIMITERS;
	}
}
