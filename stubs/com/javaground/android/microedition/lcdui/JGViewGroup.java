// Stands in for the bridge library's popup layout (com.javaground.android.microedition.lcdui),
// which is not available: it stacks a popup's views top to bottom.
package com.javaground.android.microedition.lcdui;

import android.content.Context;
import android.widget.LinearLayout;

public class JGViewGroup extends LinearLayout {

	public JGViewGroup(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}
}
