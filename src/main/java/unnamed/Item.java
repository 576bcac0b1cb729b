/*
 * Plain data: the constructor fills bounds and command, enabled starts true, and content is left
 * null for the owner to set.
 */
package unnamed;

/**
 * A touch region of a screen: a tap inside its bounds gives its command while it is enabled.
 */
public class Item {
	public final Boundary bounds = new Boundary();
	public int command;
	public boolean enabled = true;
	public Object content;

	public Item(int x, int y, int width, int height, int command) {
		this.bounds.setBounds(x, y, width, height);
		this.command = command;
	}

}
