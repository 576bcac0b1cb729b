/*
 * UI task that copies textView's current isShown() result into the text box's shown field.
 */
package unnamed;

class ShownUpdater implements UiTask {
	final TextBoxImpl target; // Reference to the TextBox

	ShownUpdater(TextBoxImpl textBox) {
		this.target = textBox;
	}

	@Override
	public void run() {
		this.target.shown = this.target.textView.isShown();

	}
}
