package unnamed;

/**
 * Open/close lifecycle; getState returns an implementation-defined code.
 */
public interface ResourceHandle {
	boolean setReady(boolean ready);

	public abstract void close();

	public abstract boolean isOpen();

	public abstract int getState(); 
}
