/*
 * Mutable screen position; set writes both coordinates at once.
 */
package unnamed;

/**
 * A position on the screen.
 */
public class Point {
	public int x;
	public int y;

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

}
