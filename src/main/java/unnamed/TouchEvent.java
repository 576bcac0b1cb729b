/*
 * Bare data holder with package-private short, byte and int fields and no methods.
 */
package unnamed;

/**
 * One slot of InputQueue's event ring: where, what kind (1 press, 2 hold, 3 release), which
 * pointer, and when (ms since InputQueue started).
 */
class TouchEvent {
	short x;
	short y;
	byte type;
	byte pointerId;
	int time;
}
