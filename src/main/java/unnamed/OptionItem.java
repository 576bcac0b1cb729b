/*
 * The constructor calls reset, so a new row sits at 0, 0 with both ids at -1.
 */
package unnamed;

/**
 * One row of an OptionMenu: its position, its text id and the scene it leads to. -1 means unset.
 */
public class OptionItem {
	public int x;
	public int y;
	public int textId;
	public int override;
	final OptionMenu owner;

	public OptionItem(OptionMenu owner) {
		this.owner = owner;
		reset();
	}

	public void reset() {
		this.x = 0;
		this.y = 0;
		this.textId = -1;
		this.override = -1;
	}

}
