/*
 * Mutable rectangle shared by reference; setBounds writes all four fields and reset zeroes them.
 */
package unnamed;

/**
 * A rectangle: position and size.
 */
public class Boundary {
	public int x;
	public int y;
	public int width;
	public int height;

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void reset() {
		setBounds(0, 0, 0, 0);
	}

}
