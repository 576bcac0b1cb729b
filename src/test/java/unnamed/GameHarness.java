/*
 * Drives the whole app inside a test. The constructor resets static game state and launches the
 * activity. run, step and runUntil advance the wall clock and the Robolectric main looper together
 * in 20 ms slices. Input is built as MotionEvents and dispatched to the view that ActivityHolder
 * holds, and screen renders that view into a bitmap. toMainMenu walks the startup screens by
 * polling static scene fields, and end stops the game, waits for its thread and then tears the
 * activity down, so each harness serves one test.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the program as Android starts it: the launcher activity under Robolectric, with the main
 * looper idled in step with the game thread's wall clock. Used by the start and the job tests;
 * run them with the qualifiers w320dp-h480dp.
 */
public class GameHarness {

	public final ActivityController<AndroidBridgeActivity> controller;
	public final AndroidBridgeActivity activity;

	public GameHarness() {
		// A new process starts with the menus at their root, before any saved level is read.
		GameScreen2.currentScene = 0;
		GameContext.phase = 0;
		// The host's part: tell the shadow media player that every sound is a one-second clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup takes the activity through create, start and resume and attaches it to a window,
		// so the static resets and the media provider above must already be in place.
		controller = Robolectric.buildActivity(AndroidBridgeActivity.class).setup();
		activity = controller.get();
	}

	public View view() {
		return ActivityHolder.getView();
	}

	/** Lets the game run for the given time, idling the main looper as a device would. */
	public void run(long millis) {
		// The deadline is on the wall clock because the game thread runs in real time; a zero or
		// negative duration returns without any step.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	private void step() {
		try {
			// The sleep gives the game thread real time to advance while the test thread waits.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// The paused main looper is then advanced by the same 20 ms, running work posted to it, so
		// the two clocks stay roughly in step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs until the condition holds; false when it still fails after the given time. */
	public boolean runUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked before every step, so a condition that already holds returns
		// true at once without advancing time.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			step();
		}
		return true;
	}

	public void press(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void release(int x, int y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A finger down and up at one point, with frames between and after. */
	public void tap(int x, int y) {
		press(x, y);
		run(200);
		release(x, y);
		run(400);
	}

	private void touch(int action, int x, int y) {
		// The shadow uptime moves only when the looper is idled, so event times advance with steps
		// and not with the sleep.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view().dispatchTouchEvent(event);
		// dispatchTouchEvent handles the event synchronously, so the event can be returned to the
		// pool right away.
		event.recycle();
	}

	/** What the screen shows now. */
	public Bitmap screen() {
		View view = view();
		// The bitmap takes the view's laid-out size; a view with zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public void save(File file) throws Exception {
		// The first save creates the shot directories; the result of mkdirs is ignored, so a
		// failure surfaces as the stream's exception.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			screen().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Runs from the start to the main menu, answering the sound question. */
	public void toMainMenu(boolean sound) {
		// Startup can take a while, so up to 30 s is allowed for scene index 0 with IntroScene2
		// state 4, the sound question.
		expect(runUntil(() -> GameScreen.canvas != null && GameScreen.canvas.scene != null
				&& GameScreen.canvas.scene.getCurrentIndex() == 0 && IntroScene2.state == 4, 30000), "sound question");
		run(300);
		// Left soft key at x 40 answers yes, the right one at x 280 no, both on the bottom row.
		tap(sound ? 40 : 280, 470);
		expect(runUntil(() -> IntroScene2.state == 3, 5000), "title");
		run(300);
		// A tap at the bottom centre leaves the title; the wait then looks for scene index 1.
		tap(160, 460);
		expect(runUntil(() -> GameScreen.canvas.scene.getCurrentIndex() == 1, 5000), "main menu");
		run(300);
	}

	private static void expect(boolean reached, String screen) {
		if (!reached) {
			throw new AssertionError("the " + screen + " did not show");
		}
	}

	/** Ends the game and its thread, so that the next run starts from scratch. */
	public void end() throws InterruptedException {
		Thread thread = GameView.getThread();
		if (GameView.instance != null) {
			// State 3 asks the game to end; instance is null when no view was ever made.
			GameView.instance.requestState(3);
		}
		if (thread != null) {
			// Each pass steps the looper and then joins for up to 50 ms, so main-thread work keeps
			// running while the thread winds down; the loop has no time limit.
			while (thread.isAlive()) {
				step();
				thread.join(50);
			}
		}
		// The activity is torn down only after the game thread has ended.
		controller.pause().stop().destroy();
	}
}
