/*
 * Base for the app's entry object. It reads manifest attributes, opens links and finishes the
 * activity held by ActivityHolder, while subclasses supply the start, stop and sound hooks.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.javaground.android.AndroidBridgeActivity;

import java.util.Map;

public abstract class MidletBase {

	private Map manifestAttributes;
	{
		// Runs before any constructor body, when setManifest cannot have been called yet, so the
		// getAttribute calls here fall back to AndroidBridgeActivity.m().
		ActivityHolder.register(this);
		MediaFiles.init(getAttribute("MIDlet-Name"), getAttribute("MIDlet-Version"));
	}

	public final void setManifest(Map attrs) {
		manifestAttributes = attrs;
	}

	public final String getAttribute(String key) {
		if (key == null)
			throw new NullPointerException("The key must not be null");
		if (manifestAttributes == null)
			manifestAttributes = AndroidBridgeActivity.m();
		return (String) manifestAttributes.get(key);
	}

	public abstract void setSoundEnabled(boolean enabled);

	public final boolean openUrl(String url) {
		Activity activity = ActivityHolder.getActivity();
		if (activity != null) {
			Uri uri = Uri.parse(url);
			activity.startActivity(new Intent("android.intent.action.VIEW", uri));
		}
		// Returns false in every case, whether or not a view intent was started.
		return false;
	}

	public abstract void onStart();

	public abstract void onStop();

	/**
	 * Stops the MIDlet and closes the app.
	 */
	public final void halt() {
		onStop();
		exitApp();
	}

	public final void exitApp() {
		Activity activity = ActivityHolder.getActivity();
		if (activity != null)
			activity.finish();
	}

}
