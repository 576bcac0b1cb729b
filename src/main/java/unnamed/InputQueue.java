/*
 * Buffers touch events for pointer 0 in a ring of 20 reusable TouchEvent slots. dispatch shifts
 * raw coordinates by the view offset, checks them against the active region and hands accepted
 * events to enqueue, which writes the ring under queueLock and records the pointer's last state.
 * poll then copies the head slot into the last* fields that the getters return. init must run
 * before dispatch or releaseAll because it allocates the per-pointer arrays, and nothing is queued
 * until setEnabled(true) allocates the ring.
 */
package unnamed;

public final class InputQueue {
	private static final Object queueLock = new Object();
	private static boolean enabled;
	private static long[] times;
	private static boolean[] pressed;
	private static int regionY;
	private static int regionX;
	private static int regionWidth;
	private static int regionHeight;
	private static int clipWidth;
	private static int clipHeight;
	private static int head;
	private static int tail;
	private static long[] downTimes;
	private static int[] xs;
	private static int[] ys;
	private static boolean[] active;
	private static final long startTime = System.currentTimeMillis();
	private static TouchEvent[] events;
	private static final Object regionLock = new Object();
	private static boolean locked;
	private static boolean paused;
	private static int offsetX;
	private static int offsetY;
	private static int lastX;
	private static int lastY;
	private static byte lastType;
	private static long lastTime;
	private static byte lastPointerId;
	private static int count;

	private InputQueue() {}

	public static void dispatch(byte pointerId, int px, int py, byte p_event_type, long p_event_time) {
		if (!paused) {
			// Only pointer 0 is handled; init sizes every per-pointer array to one entry.
			if (pointerId != 0) {
				return;
			}

			px = px - offsetX;
			py = py - offsetY;
			boolean within_region = false;

			synchronized(regionLock) {
				if (px >= regionX && py >= regionY && px < regionX + regionWidth && py < regionY + regionHeight) {
					within_region = true;
				}

				// A held pointer that leaves the region is clamped to the nearest edge pixel and
				// turned into a release; with regionX 0 and width 240, px 250 becomes 239.
				if (!within_region && active[pointerId]) {
					if (px < regionX) {
						px = regionX;
					} else if (px >= regionX + regionWidth) {
						px = regionX + regionWidth - 1;
					}

					if (py < regionY) {
						py = regionY;
					} else if (py >= regionY + regionHeight) {
						py = regionY + regionHeight - 1;
					}

					p_event_type = 3;
					within_region = true;
				}
			}

			if (within_region) {
				// With no press in progress, a release is ignored and a drag becomes a press.
				if (!active[pointerId]) {
					if (p_event_type == 3) {
						return;
					}

					if (p_event_type == 2) {
						p_event_type = 1;
					}
				}

				// A second press without a release first queues a release at the previous position
				// and time, so presses stay paired.
				if (p_event_type == 1 && active[pointerId]) {
					enqueue(pointerId, xs[pointerId], ys[pointerId], (byte) 3, times[pointerId]);
				}

				enqueue(pointerId, px, py, p_event_type, p_event_time);
			}
		}
	}

	public static int getLastY() {
		return lastY;
	}

	public static byte getLastType() {
		return lastType;
	}

	public static byte getLastPointerId() {
		return lastPointerId;
	}

	public static void init() {
		clipWidth = -1;
		clipHeight = -1;
		regionWidth = GameView.instance.getViewWidth();
		regionHeight = GameView.instance.getViewHeight();
		downTimes = new long[1];
		xs = new int[1];
		ys = new int[1];
		times = new long[1];
		pressed = new boolean[1];
		active = new boolean[1];
	}

	public static void releaseAll() {
		long currentTime = System.currentTimeMillis();

		for (int i = 0; i < active.length; i++) {
			if (active[i]) {
				enqueue((byte) i, xs[i], ys[i], (byte) 3, currentTime);
			}
		}
	}

	// Advances the tail; when the ring is full, the oldest event(s) are dropped.
	private static void advanceTail() {
		// tail == head with count > 0 means all 20 slots are full and the head slot is about to be
		// overwritten. Slots are swapped so a release at head survives, a press survives by
		// trading places with the event after it, and a press directly followed by a release is
		// dropped together with that release.
		tail = (tail + 1) % 20;

		if (count > 0 && tail == head) {
			int index = head;
			byte type = events[index].type;
			boolean leading_release = false;
			boolean drop_pair = false;

			if (type == 3) {
				index++;
				index %= 20;
				type = events[index].type;
				leading_release = true;
			}

			if (type == 1) {
				int next = (index + 1) % 20;

				if (events[next].type == 3) {
					drop_pair = true;
				} else {
					swapSlots(index, next);
				}
			}

			if (leading_release) {
				int target = drop_pair ? (index + 1) % 20 : index;
				swapSlots(head, target);
			}

			head = (head + (drop_pair ? 2 : 1)) % 20;
			count -= drop_pair ? 2 : 1;
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void refreshRegion() {
		// A negative width or height given to setRegion means the full view size, so the region is
		// re-read here to follow view size changes.
		if (clipWidth < 0 || clipHeight < 0) {
			setRegion(regionX, regionY, clipWidth, clipHeight);
		}

		setOffset(GameView.instance.getViewX(), GameView.instance.getViewY());
	}

	public static boolean poll() {
		// count and locked are read without the lock; while locked, events keep queuing but none
		// are returned.
		if (count > 0 && !locked) {
			synchronized(queueLock) {
				if (enabled) {
					TouchEvent slot = events[head];
					lastX = slot.x;
					lastY = slot.y;
					lastType = slot.type;
					// Times are stored as int offsets from class load, so adding startTime makes
					// lastTime absolute again.
					lastTime = slot.time + startTime;
					lastPointerId = slot.pointerId;
					count--;
					head = (head + 1) % 20;
					return true;
				}
			}
		}

		return false;
	}

	public static void reset() {
		synchronized(queueLock) {
			count = 0;
			// tail starts one behind head, so the first advanceTail lands on slot 0.
			tail = 19;
			head = 0;
			lastX = 0;
			lastY = 0;
			lastType = 0;
			lastTime = -1L;
		}
	}

	public static int getLastX() {
		return lastX;
	}

	private static void enqueue(byte pointerId, int px, int py, byte p_event_type, long p_event_time) {
		synchronized(queueLock) {
			if (enabled) {
				advanceTail();
				count++;
				TouchEvent slot = events[tail];
				slot.x = (short) px;
				slot.y = (short) py;
				slot.type = p_event_type;
				slot.pointerId = pointerId;
				slot.time = (int) (p_event_time - startTime);
			}
		}

		// Per-pointer state is updated even while disabled; active is true after a press (1) or a
		// drag (2).
		active[pointerId] = p_event_type == 1 || p_event_type == 2;
		xs[pointerId] = px;
		ys[pointerId] = py;
		times[pointerId] = p_event_time;
	}

	public static boolean setRegion(int x, int y, int width, int height) {
		synchronized(regionLock) {
			clipWidth = width;
			clipHeight = height;
			regionX = x;
			regionY = y;

			if (width < 0) {
				regionWidth = GameView.instance.getViewWidth();
			} else {
				regionWidth = width;
			}

			if (height < 0) {
				regionHeight = GameView.instance.getViewHeight();
			} else {
				regionHeight = height;
			}

			return true;
		}
	}

	public static boolean setEnabled(boolean p_enabled) {
		synchronized(queueLock) {
			if (enabled != p_enabled) {
				enabled = p_enabled;

				if (enabled) {
					// The ring is rebuilt and reset on every enable; disabling drops it and zeroes
					// count, so poll then returns false.
					events = new TouchEvent[20];

					for (int i = events.length - 1; i >= 0; i--) {
						events[i] = new TouchEvent();
					}

					reset();
				} else {
					events = null;
					count = 0;
				}
			}

			return true;
		}
	}

	/**
	 * Changes no state; it only returns the negation of its argument.
	 */
	public static boolean invert(boolean p_enabled) {
		return !p_enabled;
	}

	public static void setLocked(boolean p_locked) {
		locked = p_locked;
	}

	/**
	 * While paused, dispatch discards every event.
	 */
	public static void setPaused(boolean p_paused) {
		paused = p_paused;
	}

	public static void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	private static void swapSlots(int a, int b) {
		TouchEvent tmp = events[a];
		events[a] = events[b];
		events[b] = tmp;
	}

}
