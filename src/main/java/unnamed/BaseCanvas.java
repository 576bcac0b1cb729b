/*
 * Double-buffers a MIDP canvas. The game thread draws into buffer through getBufferGraphics, and
 * flushGraphics copies buffer into frame under frameLock and asks the view to redraw. The view's
 * onDraw then calls drawLastFrame to paint frame. The lock keeps the UI thread from painting a
 * half-copied frame while the game already draws the next one into buffer. Input and visibility
 * hooks pass straight through to the overridable MIDP methods.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A MIDP game canvas on ActivityHolder's view. The game draws into an off-screen image; each
 * flushGraphics copies it to the frame the view shows. The ScreenView hooks that ViewCalls fires
 * arrive here under their MIDP names.
 */
public abstract class BaseCanvas extends ScreenView {

	private Image buffer;
	private Image frame;
	private final Object frameLock = new Object();

	protected BaseCanvas(boolean suppressKeyEvents) {
	}

	public void setFullScreenMode(boolean mode) {
	}

	/**
	 * The off-screen image at the view's size, with a fresh Graphics; null while the view has no
	 * size.
	 */
	protected Graphics getBufferGraphics() {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		// A size change replaces the buffer with a blank image, so whatever was drawn before is
		// lost.
		if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
			buffer = Image.createBlankImage(width, height, Bitmap.Config.ARGB_8888);
		}
		return buffer.getGraphics();
	}

	/**
	 * Hands the off-screen image to the view and asks it to draw. The image keeps its content
	 * for the next frame.
	 */
	public void flushGraphics() {
		// Nothing has been drawn until getBufferGraphics has created the buffer.
		if (buffer == null) {
			return;
		}
		synchronized (frameLock) {
			if (frame == null || frame.getWidth() != buffer.getWidth() || frame.getHeight() != buffer.getHeight()) {
				frame = Image.createBlankImage(buffer.getWidth(), buffer.getHeight(), Bitmap.Config.ARGB_8888);
			}
			frame.getGraphics().drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		// postInvalidate may be called off the UI thread; the actual painting happens later in
		// drawLastFrame.
		ActivityHolder.getView().postInvalidate();
	}

	/**
	 * Draws the last flushed frame; the view calls this from onDraw.
	 */
	public void drawLastFrame(Canvas canvas) {
		synchronized (frameLock) {
			// Before the first flush there is nothing to draw, and the view is left as it is.
			if (frame != null) {
				canvas.drawBitmap(frame.getBitmap(), 0, 0, null);
			}
		}
	}

	@Override
	protected final void onTap(int x, int y) {
		pointerPressed(x, y);
	}

	@Override
	protected final void onDrag(int x, int y) {
		pointerDragged(x, y);
	}

	@Override
	protected final void onRelease(int x, int y) {
		pointerReleased(x, y);
	}

	@Override
	protected final void onKeyAction(int keyCode) {
		keyPressed(keyCode);
	}

	@Override
	protected final void onSoftKey(int keyCode) {
		keyReleased(keyCode);
	}

	@Override
	protected final void onResume() {
		onShow();
	}

	@Override
	protected final void onPause() {
		onHide();
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	/**
	 * Called when the canvas comes on screen.
	 */
	public void onShow() {
	}

	/**
	 * Called when the canvas leaves the screen.
	 */
	public void onHide() {
	}
}
