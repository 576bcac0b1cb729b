// Stands in for the bridge library's launcher activity (com.javaground.android), which is not
// available: it hosts the MIDlet named by the MIDlet attributes and the view its canvas is drawn on.
package com.javaground.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import unnamed.ActivityHolder;
import unnamed.BaseCanvas;
import unnamed.DialogManager;
import unnamed.Displayable;
import unnamed.MidletBase;
import unnamed.ScreenView;
import unnamed.ViewCalls;

public class AndroidBridgeActivity extends Activity {

	private static Map attributes;
	private MidletBase midlet;
	private View view;

	/**
	 * Reads the stream to its end.
	 */
	public static byte[] a(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		try {
			for (int n; (n = in.read(chunk)) != -1;) {
				out.write(chunk, 0, n);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	/**
	 * The MIDlet attributes, read once from /midlet.properties.
	 */
	public static synchronized Map m() {
		if (attributes == null) {
			Properties properties = new Properties();
			try {
				InputStream in = AndroidBridgeActivity.class.getResourceAsStream("/midlet.properties");
				properties.load(in);
				in.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			attributes = properties;
		}
		return attributes;
	}

	/**
	 * Puts the canvas view back as the content and gives it the keys.
	 */
	public void l() {
		setContentView(view);
		view.requestFocus();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The MIDlet's initializer needs the activity, and its canvas needs the view.
		ActivityHolder.register(this);
		view = new CanvasView(this);
		ActivityHolder.register(view);
		l();
		// MIDlet-1 is "name, icon, class".
		String midletEntry = (String) m().get("MIDlet-1");
		try {
			midlet = (MidletBase) Class.forName(midletEntry.substring(midletEntry.lastIndexOf(',') + 1).trim()).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		midlet.onStart();
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			ViewCalls.fireVoidEvent(current());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ViewCalls.fireRefresh(current());
		midlet.onStop();
	}

	private ScreenView current() {
		Displayable displayable = DialogManager.getInstance(midlet).getCurrent();
		return displayable instanceof ScreenView ? (ScreenView) displayable : null;
	}

	/**
	 * MIDP key code for an Android key code, 0 for keys the game has no use for. Back is -9, the
	 * code the game takes as going back.
	 */
	static int toMidpKey(int keyCode) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: return -1;
			case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
			case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
			case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: return -5;
			case KeyEvent.KEYCODE_MENU: return -6;
			case KeyEvent.KEYCODE_BACK: return -9;
			case KeyEvent.KEYCODE_DEL: return -8;
			case KeyEvent.KEYCODE_STAR: return '*';
			case KeyEvent.KEYCODE_POUND: return '#';
			default: return 0;
		}
	}

	/**
	 * Shows the current canvas's last frame and passes touches, keys and size changes to it.
	 */
	class CanvasView extends View {

		CanvasView(Context context) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			ScreenView screen = current();
			if (screen instanceof BaseCanvas) {
				((BaseCanvas) screen).drawLastFrame(canvas);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					ViewCalls.fireSizeEvent(current(), x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					ViewCalls.fireEventXY(current(), x, y);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					ViewCalls.fireDragEvent(current(), x, y);
					break;
			}
			return true;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			int key = toMidpKey(keyCode);
			if (key == 0) {
				return super.onKeyDown(keyCode, event);
			}
			ViewCalls.fireCodeEvent(current(), key);
			return true;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			int key = toMidpKey(keyCode);
			if (key == 0) {
				return super.onKeyUp(keyCode, event);
			}
			ViewCalls.fireIntEvent(current(), key);
			return true;
		}

		@Override
		protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
			ViewCalls.fireIntPairEvent(current(), width, height);
			// The canvas counts as shown once the view first has a size.
			if ((oldWidth == 0 || oldHeight == 0) && width > 0 && height > 0) {
				ViewCalls.fireVoidEvent(current());
			}
		}
	}
}
