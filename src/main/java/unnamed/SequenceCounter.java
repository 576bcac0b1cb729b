/*
 * Hands out ids from one lazily created shared instance: 0, 1, 2 and so on up to Integer.MAX_VALUE
 * - 1, then 0 again.
 */
package unnamed;

public class SequenceCounter {

	private static SequenceCounter instance;
	private int count, lastId;

	private SequenceCounter() {
		count = 0;
	}

	public static SequenceCounter getInstance() {
		if (instance == null) {
			instance = new SequenceCounter();
		}
		return instance;
	}

	public int nextId() {
		lastId = count;
		count = (count + 1) % Integer.MAX_VALUE;
		return lastId;
	}

}
