/*
 * Overwrites the box's text with the view's current text each time it runs as a UiTask.
 */
package unnamed;

/**
 * Copies the text view's text into the text box when run.
 */
class StringQuery implements UiTask {
	final TextBoxImpl target;

	StringQuery(TextBoxImpl textBox) {
		this.target = textBox;
	}

	@Override
	public void run() {
		this.target.text = this.target.textView.getText().toString();

	}
}
