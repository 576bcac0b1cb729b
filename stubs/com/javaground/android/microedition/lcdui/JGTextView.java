// Stands in for the bridge library's text box view (com.javaground.android.microedition.lcdui),
// which is not available: the editable text field a TextBoxImpl reads and watches.
package com.javaground.android.microedition.lcdui;

import android.content.Context;
import android.widget.EditText;

import unnamed.TextBoxImpl;

public class JGTextView extends EditText {

	public JGTextView(Context context, TextBoxImpl textBox) {
		super(context);
	}
}
