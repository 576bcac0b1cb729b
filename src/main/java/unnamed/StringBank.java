/*
 * All three lookups end in GameView.instance.getText, so GameView.instance must exist first.
 */
package unnamed;

/**
 * The game's texts by id: the table 5120 that GameView.activateTexts loads.
 */
public class StringBank {

	public String getString(int id) {
		return GameView.instance.getText(id);
	}

	public String getText(int id) {
		return getString(id);
	}

	public String S(int id) {
		return getString(id);
	}

}
