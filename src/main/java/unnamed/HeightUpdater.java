/*
 * UI task that copies textView's current height into the text box's height field.
 */
package unnamed;

class HeightUpdater implements UiTask {
	final TextBoxImpl target;

	HeightUpdater(TextBoxImpl textBox) {
		this.target = textBox;
	}

	@Override
	public void run() {
		this.target.height = this.target.textView.getHeight();

	}
}
