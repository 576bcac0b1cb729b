/*
 * Checks that a TextBoxImpl with a limit of 5 returns only the first five of seven typed letters.
 * The test sets up just enough of the bridge for a popup: an activity registered with
 * ActivityHolder, a MIDlet with empty callbacks, and the LcduiActivity that showing the box
 * starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.javaground.android.AndroidBridgeActivity;
import com.javaground.android.microedition.lcdui.LcduiActivity;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextBoxTest {

	@Test
	public void typedTextComesBackUpToTheLimit() throws Exception {
		// get() makes the activity without running onCreate. No MIDlet is read from the
		// attributes, so the activity is registered by hand.
		AndroidBridgeActivity main = Robolectric.buildActivity(AndroidBridgeActivity.class).get();
		ActivityHolder.register(main);
		MidletBase midlet = new MidletBase() {
			public void setSoundEnabled(boolean enabled) {
			}

			public void onStart() {
			}

			public void onStop() {
			}
		};
		// A limit of 5 and empty starting text.
		TextBoxImpl box = new TextBoxImpl("Name", "", 5, 0);
		DialogManager.getInstance(midlet).show(box);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Robolectric only records the start, so the popup activity is built from its intent here,
		// which gives the box its textView.
		Robolectric.buildActivity(LcduiActivity.class, intent).setup();
		// Keys A to G type seven letters, two more than the limit.
		for (int code = KeyEvent.KEYCODE_A; code <= KeyEvent.KEYCODE_G; code++) {
			box.textView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			box.textView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		// getString waits for the text view's thread, so it is read from another thread while
		// this one runs the view's queue.
		FutureTask<String> read = new FutureTask<>(box::getString);
		new Thread(read).start();
		while (!read.isDone()) {
			// idle runs the main looper's pending work, which lets getString's wait end, and the
			// short sleep keeps the loop from spinning.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertEquals("abcde", read.get());
	}
}
