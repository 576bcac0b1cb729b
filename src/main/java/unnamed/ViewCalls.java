package unnamed;

/**
 * Null-safe forwarders. The names do not match their targets: fireIntPairEvent goes to
 * sizeChanged, fireSizeEvent to onTap, and fireRefresh to onPause.
 */
public class ViewCalls {

	public static void fireIntEvent(ScreenView event, int intEvent) {
		if (event != null)
			event.onSoftKey(intEvent);
	}

	public static void fireIntPairEvent(ScreenView event, int xPos, int yPos) {
		if (event != null)
			event.sizeChanged(xPos, yPos);
	}

	public static void fireVoidEvent(ScreenView event) {
		if (event != null)
			event.onResume();
	}

	public static void fireCodeEvent(ScreenView event, int KeyCode) {
		if (event != null)
			event.onKeyAction(KeyCode);
	}

	public static void fireEventXY(ScreenView event, int x, int y) {
		if (event != null)
			event.onDrag(x, y);
	}

	public static void fireRefresh(ScreenView event) {
		if (event != null)
			event.onPause();
	}

	public static void fireSizeEvent(ScreenView event, int width, int height) {
		if (event != null)
			event.onTap(width, height);
	}

	public static void fireDragEvent(ScreenView event, int x, int y) {
		if (event != null)
			event.onRelease(x, y);
	}

}
