/*
 * Static forwarders from platform events to ScreenView hooks, each a no-op for a null view. The
 * names differ from their targets: fireRefresh calls onPause and fireSizeEvent calls onTap.
 */
package unnamed;

public class ViewCalls {

	public static void fireIntEvent(ScreenView view, int keyCode) {
		if (view != null)
			view.onSoftKey(keyCode);
	}

	public static void fireIntPairEvent(ScreenView view, int width, int height) {
		if (view != null)
			view.sizeChanged(width, height);
	}

	public static void fireVoidEvent(ScreenView view) {
		if (view != null)
			view.onResume();
	}

	public static void fireCodeEvent(ScreenView view, int keyCode) {
		if (view != null)
			view.onKeyAction(keyCode);
	}

	public static void fireEventXY(ScreenView view, int x, int y) {
		if (view != null)
			view.onDrag(x, y);
	}

	public static void fireRefresh(ScreenView view) {
		if (view != null)
			view.onPause();
	}

	/**
	 * Delivers a tap, not a size change; sizeChanged is reached through fireIntPairEvent.
	 */
	public static void fireSizeEvent(ScreenView view, int x, int y) {
		if (view != null)
			view.onTap(x, y);
	}

	public static void fireDragEvent(ScreenView view, int x, int y) {
		if (view != null)
			view.onRelease(x, y);
	}

}
