/*
 * UI task that copies textView's current width into the text box's width field.
 */
package unnamed;

class WidthUpdater implements UiTask {
	final TextBoxImpl target;

	WidthUpdater(TextBoxImpl textBox) {
		this.target = textBox;
	}

	@Override
	public void run() {
		this.target.width = this.target.textView.getWidth();

	}
}
