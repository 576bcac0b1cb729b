/*
 * Static registry that register fills by type: the activity and the view it is given are kept for
 * later lookups, and the getters return null until the matching object has been registered.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.javaground.android.AndroidBridgeActivity;

/**
 * Holds the launcher activity and the view the canvas is drawn on. Other objects handed to
 * register are not kept.
 */
public class ActivityHolder {

	private static AndroidBridgeActivity activity;
	private static View view;

	public static void register(Object object) {
		if (object instanceof AndroidBridgeActivity) {
			activity = (AndroidBridgeActivity) object;
		} else if (object instanceof View) {
			view = (View) object;
		}
	}

	public static AndroidBridgeActivity getActivity() {
		return activity;
	}

	public static Context getContext() {
		// The activity doubles as the Context.
		return activity;
	}

	public static View getView() {
		return view;
	}
}
