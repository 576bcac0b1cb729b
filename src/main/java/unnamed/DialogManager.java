/*
 * Singleton that records the current Displayable and, on the UI thread, fires the shown event for
 * it through ViewCalls; popups skip this and show themselves.
 */
package unnamed;

import android.view.View;

/**
 * Puts a Displayable on screen. A PopupView shows itself in its own activity; any other
 * Displayable becomes the current screen, drawn on ActivityHolder's view, and is told it is
 * shown once that view has a size.
 */
public class DialogManager {

	private static DialogManager instance;
	/**
	 * Volatile because show writes it on the caller's thread and the posted runnable reads it on
	 * the UI thread.
	 */
	private volatile Displayable current;

	/**
	 * One MIDlet runs per process, so every MIDlet gets the same manager.
	 */
	public static synchronized DialogManager getInstance(MidletBase midlet) {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void show(final Displayable displayable) {
		if (displayable instanceof PopupView) {
			((PopupView) displayable).show();
			return;
		}
		if (displayable == current) {
			return;
		}
		current = displayable;
		ActivityHolder.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				View view = ActivityHolder.getView();
				// If another show replaced current before this ran, or the view has no size yet,
				// nothing is fired from this runnable.
				if (current == displayable && view.getWidth() > 0 && view.getHeight() > 0 && displayable instanceof ScreenView) {
					ViewCalls.fireVoidEvent((ScreenView) displayable);
				}
			}
		});
	}
}
