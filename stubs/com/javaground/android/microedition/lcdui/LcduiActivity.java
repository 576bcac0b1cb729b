// Stands in for the bridge library's popup activity (com.javaground.android.microedition.lcdui),
// which is not available: it shows the PopupView registered under the request code it was started
// with.
package com.javaground.android.microedition.lcdui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import unnamed.DisplayRegistry;
import unnamed.PopupView;
import unnamed.ViewFactory;

public class LcduiActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PopupView popup = DisplayRegistry.get(getIntent().getIntExtra(DisplayRegistry.keyActivityRequestCode, -1));
		JGViewGroup group = new JGViewGroup(this);
		popup.setViewGroup(group);
		View view = ViewFactory.createView(popup);
		popup.setView(view);
		group.addView(view);
		setContentView(group);
	}
}
