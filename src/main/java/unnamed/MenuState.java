/*
 * One static cursor row shared by every menu panel.
 */
package unnamed;

/** The cursor row of the menu panel painted last. */
public class MenuState {
	public static int selectedIndex;
}
