/*
 * A Displayable whose size and visibility come from the view in ActivityHolder. Its input and
 * lifecycle hooks do nothing unless overridden, and ViewCalls invokes them.
 */
package unnamed;

import android.util.AndroidRuntimeException;
import android.view.View;

public abstract class ScreenView extends Displayable {

    static private boolean initialized = false;

    protected ScreenView() {
    }

    protected void onKeyAction(final int keyCode) {
    }

    protected void onDrag(final int x, final int y) {
    }

    protected void onTap(final int x, final int y) {
    }

    protected void onRelease(final int x, final int y) {
    }

    protected void onSoftKey(final int keyCode) {
    }

    @Override
    protected void sizeChanged(final int width, final int height) {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    @Override
    public int getHeight() {
    	return ActivityHolder.getView().getHeight();
    }

    @Override
    public int getWidth() {
    	return ActivityHolder.getView().getWidth();
    }

    @Override
    public boolean isShown() {
    	View view = ActivityHolder.getView();
    	// Counts as shown only when the view is visible and has a non-zero width and height.
    	return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    public void onVisibility(boolean reenable) {
    	// Only a re-enable calls the activity's l(). An AndroidRuntimeException from it is
    	// swallowed so the visibility change goes ahead.
    	if (reenable) {
    		try {
    			ActivityHolder.getActivity().l();
    		} catch (AndroidRuntimeException e) {
    			// ignored
    		}
    	}
    }

}
