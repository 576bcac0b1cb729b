/*
 * Contract: start (optionally looping), stop, close, and report an integer state.
 */
package unnamed;

public interface ResourceHandle {
	boolean start(boolean loop);

	public abstract void close();

	public abstract boolean stop();

	public abstract int getState(); 
}
