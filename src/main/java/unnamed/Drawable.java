package unnamed;

public abstract class Drawable {

	protected Drawable() {
	}

	/**
	 * Draws at 0,0 with transform 0, delegating to drawAt.
	 */
	public void paint(Graphics graphics) {
		drawAt(graphics, 0, 0, 0);
	}

	public abstract void drawAt(Graphics target, int x, int y, int transform);
}
