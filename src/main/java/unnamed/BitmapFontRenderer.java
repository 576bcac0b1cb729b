/*
 * Measures and draws text from a glyph table of Gob entries, or from a Font when no table is set.
 * The table's first entries double as a header whose delay fields hold the height (0), the ascent
 * (1), the advance for a missing glyph (2), a packed-codes flag (3) and a right-to-left flag (6).
 * Glyphs are looked up by character code with a binary search over pivotX, so the table has to be
 * sorted by code. String methods copy their text into one static scratch array shared by all
 * instances and then call the char-array versions.
 */
package unnamed;

public class BitmapFontRenderer {

    private Gob[] charTable;
    public Gob[] getCharTable() {
        return charTable;
    }
    /**
     * Grown on demand and never shrunk; its old contents are dropped when it grows.
     */
    private static char[] scratch;
    private Font font = Font.getFont(0, 0, 0);
    private int lineSpacing = 1;

    public void setCharTable(Gob[] charTable) {
        this.charTable = charTable;
        // A value of 255 marks a table whose character codes are still packed; unpack them once.
        if (this.charTable != null && charTable[3].delay == 255) {
            // Cleared first, so setting the same table again does not unpack it twice.
            charTable[3].delay = 0;
            short packed = 0;
            for (int i = 0; i < charTable.length; i++) {
                final Gob gob = charTable[i];
                // Each entry's delta is (offsetX << 8) plus the low byte of offsetY, added to a
                // running code; for example, deltas 65, 1 and 1 give codes 65, 66 and 67. The old
                // pivot values move into the offsets, and pivotX takes the code.
                final short high = (short) (gob.offsetX << 8);
                final short low = (short) (gob.offsetY & 0xFF);
                packed += (high + low);
                gob.offsetX = gob.pivotX;
                gob.offsetY = gob.pivotY;
                gob.pivotX = packed;
            }
        }
    }

    public boolean isRightToLeft() {
        return getRtlFlag() != 0;
    }

    public int getStringWidth(String text) {
        return getSubstringWidth(text, 0, text.length());
    }

    public int getSubstringWidth(String text, int beginIndex, int length) {
        copyToScratch(text, beginIndex, length);
        return getCharsWidth(scratch, 0, length);
    }

    /**
     * Sums the glyph advances. A missing glyph adds the default advance from header entry
     * 2. Without a table, an empty range or a null font gives 0.
     */
    public int getCharsWidth(char[] chars, int offset, int length) {
        int total = 0;
        if (charTable == null) {
            if (length != 0) {
                if (font == null) {
                    return total;
                }
                total = font.charsWidth(chars, offset, length);
            }
            return total;
        }
        for (int i = offset; i < offset + length; i++) {
            Gob info = findCharInfo(chars[i]);
            total += (info != null) ? info.advance : charTable[2].delay;
        }
        return total;
    }

    public int getCharWidth(char ch) {
        ensureScratch(1);
        scratch[0] = ch;
        return getCharsWidth(scratch, 0, 1);
    }

    public int getStringBottom(String text) {
        return getSubstringBottom(text, 0, text.length());
    }

    public int getSubstringBottom(String text, int beginIndex, int length) {
        copyToScratch(text, beginIndex, length);
        return getCharsBottom(scratch, 0, length);
    }

    /**
     * Lowest glyph edge below the drawing y, taken as the largest offsetY + frameHeight. With no
     * table it is the font height, whatever the text.
     */
    public int getCharsBottom(char[] chars, int offset, int length) {
        return getMaxExtent(chars, offset, length, 0);
    }

    public void drawString(Graphics graphics, String text, int x, int y, int alignment) {
        int length = text.length();
        copyToScratch(text, 0, length);
        drawChars(graphics, scratch, 0, length, x, y, alignment);
    }

    public void drawSubstring(
            Graphics graphics, String text, int beginIndex, int length, int x, int y, int alignment) {
        copyToScratch(text, beginIndex, length);
        drawChars(graphics, scratch, 0, length, x, y, alignment);
    }

    public void drawChars(Graphics graphics, char[] chars, int offset, int length, int x, int y, int alignment) {
        // A baseline anchor moves y up by the ascent and a bottom anchor moves it up by the full
        // height, so glyphs are drawn from their top edge.
        if ((alignment & Graphics.BASELINE) != 0) {
            y -= getAscent();
        } else if ((alignment & Graphics.BOTTOM) != 0) {
            y -= getHeight();
        }
        // Horizontal centering halves the extent, right alignment uses all of it.
        if ((alignment & 9) != 0) {
            // Right-to-left text aligns on the summed advances. Left-to-right text aligns on the
            // ink's right edge, widened by the first glyph's negative offset.
            int leading = getCharLeading(chars, offset);
            int extent;
            if (isRightToLeft()) {
                extent = getCharsWidth(chars, offset, length);
            } else {
                extent = getCharsExtent(chars, offset, length, leading);
            }
            x -= extent >> (alignment & 1);
        }
        if (charTable == null) {
            if (length != 0) {
                if (font == null) {
                    return;
                }
                if (graphics.getFont() != font) {
                    graphics.setFont(font);
                }
                // x and y already include the alignment shift, so the font call uses one fixed
                // anchor.
                graphics.drawChars(chars, offset, length, x, y, 20);
            }
            return;
        }
        // Each glyph draws itself at the pen position, and the pen then moves by that glyph's
        // advance, or by the header's default advance when the character has no glyph.
        for (int i = offset; i < offset + length; i++) {
            Gob info = findCharInfo(chars[i]);
            if (info != null) {
                info.drawAt(graphics, x, y, 0);
                x += info.advance;
            } else {
                x += charTable[2].delay;
            }
        }
    }

    public int getHeight() {
        int height;
        if (charTable != null) {
            height = charTable[0].delay;
        } else {
            if (font != null) {
                height = font.getHeight();
            } else {
                height = 0;
            }
        }
        return height;
    }

    public int getAscent() {
        int ascent = 0;
        if (charTable != null) {
            ascent = charTable[1].delay;
        } else if (font != null) {
            ascent = font.getBaselinePosition();
        }
        return ascent;
    }

    public boolean hasCharTable() {
        return charTable != null;
    }

    /**
     * Binary search on the char code in pivotX; the midpoint is (left + right) >> 1, because +
     * binds tighter than >>. Returns null when there is no table or no match.
     */
    public Gob findCharInfo(char ch) {
        Gob result = null;
        if (charTable != null) {
            int left = 0;
            int right = charTable.length - 1;
            while (left <= right) {
                int mid = left + right >> 1;
                final Gob gob = charTable[mid];
                char code = (char) gob.pivotX;
                if (code < ch) {
                    left = mid + 1;
                } else if (code <= ch) {
                    return charTable[mid];
                } else {
                    right = mid - 1;
                }
            }
        }
        return result;
    }

    private int getMaxExtent(char[] chars, int beginIndex, int length, int baselineAdjust) {
        int maxBottom = 0;
        if (charTable != null) {
            for (int i = beginIndex; i < beginIndex + length; i++) {
                Gob info = findCharInfo(chars[i]);
                if (info != null) {
                    int bottom = info.offsetY + info.frameHeight;
                    if (maxBottom < bottom) {
                        maxBottom = bottom;
                    }
                }
            }
            return maxBottom - baselineAdjust;
        }
        return font != null ? font.getHeight() : 0;
    }

    /**
     * Header entry 6; any nonzero value means right-to-left.
     */
    private int getRtlFlag() {
        return charTable != null ? (int) charTable[6].delay : 0;
    }

    private void ensureScratch(int capacity) {
        if (scratch == null || scratch.length < capacity) {
            scratch = new char[capacity];
        }
    }

    private void copyToScratch(String text, int offset, int length) {
        ensureScratch(length);
        // Throws when the range runs past the string, as String.getChars does.
        text.getChars(offset, offset + length, scratch, 0);
    }

    private int getCharLeading(char[] chars, int offset) {
        short leading = 0;
        // Only the first character's glyph offsetX counts. The result is 0 without a table, when
        // offset is past the array end, or when that character has no glyph.
        if (charTable != null && offset < chars.length) {
            Gob info = findCharInfo(chars[offset]);
            if (info != null) {
                leading = info.offsetX;
            }
        }
        return leading;
    }

    /**
     * rightEdge comes from the last character that has a glyph: its offsetX + frameWidth at its
     * pen position, so trailing characters without a glyph add no width. Example: glyph A (offsetX
     * -2, frameWidth 7, advance 6) followed by B (offsetX -1, frameWidth 7) gives rightEdge = -1 +
     * 7 + 6 = 12, and A's leading of -2 raises the extent to 14 to cover the ink left of the
     * start.
     */
    private int getCharsExtent(char[] chars, int offset, int length, int leading) {
        int penX = 0;
        if (charTable == null) {
            return getCharsWidth(chars, offset, length);
        }
        int rightEdge = 0;
        for (int i = offset; i < offset + length; i++) {
            Gob info = findCharInfo(chars[i]);
            if (info != null) {
                rightEdge = info.offsetX + info.frameWidth + penX;
                penX += info.advance;
            } else {
                penX += charTable[2].delay;
            }
        }
        return leading < 0 ? rightEdge - leading : rightEdge;
    }
}
