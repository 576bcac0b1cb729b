/*
 * Finds the last occurrence of a character in a string by searching backwards from the range end,
 * rejecting any hit below the range start.
 */
package unnamed;

/** String helpers for text layout. */
public class TextUtil {

	/** @return the last index of c in s within [from, to), or -1 */
	public static int findChar(String s, char c, int from, int to) {
		int found = s.lastIndexOf(c, to - 1);
		return found >= from ? found : -1;
	}

}
