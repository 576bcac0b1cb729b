/*
 * Base for signals tied to an AudioPlayer: signal sets a volatile flag and wakes every thread
 * waiting on the private lock object.
 */
package unnamed;

/** Notifier：封装 wait/notify 通知同步。 */
abstract class Notifier {
	private final String name;
	private volatile boolean signaled;
	private final Object lock;
	final AudioPlayer owner;

	protected Notifier(AudioPlayer p_owner, String p_name) {
		owner = p_owner;
		lock = new Object();
		name = p_name;
	}

	/**
	 * Empty body, so the trace calls in signal have no effect.
	 */
	private void trace(String msg) {
	}

	/** 唤醒所有等待者。 */
	public void signal() {
		trace("notifier is acquiring lock");
		try {
			synchronized(lock) {
				signaled = true;
				lock.notifyAll();
			}
		} finally {
			trace("notifier released lock");
		}
	}

}
