/*
 * Abstract base for a sound player whose lifecycle methods run subclass hooks and report each
 * outcome to registered listeners. start, stop and close check getState(), call doStart, doStop or
 * doDeallocate and doClose, then post a started, stopped or closed event through postEvent.
 * Failures are posted as error events, and only start also rethrows them as PlayerException
 * through throwError. State is read through the abstract getState, and the state constants double
 * as arguments to stateName for toString.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BasePlayer implements SoundPlayer {

    /**
     * Lifecycle states compared against getState(); stateName maps each to its label, e.g. 300
     * gives "PREFETCHED". The string constants below are the event names handed to postEvent.
     */
    protected static final int CLOSED = 0;
    protected static final int UNREALIZED = 100;
    protected static final int REALIZED = 200;
    protected static final int PREFETCHED = 300;
    protected static final int STARTED = 400;
    protected static final String ERROR = "error";
    protected static final String CLOSED_EVENT = "closed";
    protected static final String STARTED_EVENT = "started";
    protected static final String STOPPED_EVENT = "stopped";
    protected final String contentType;
    protected final int uid;
    protected volatile int loopCount = 1;
    
    private List pendingEvents = new ArrayList();

    /**
     * Registered PlayerListener objects; also the lock postEvent holds while taking its snapshot
     * of them.
     */
    private final List listeners = new ArrayList();

    protected BasePlayer(String contentType, int uid) {
        this.contentType = contentType;
        this.uid = uid;
    }
    
    private void setState(int newState)
    {
    }

    /**
     * Any value other than the five state constants yields "Unknown".
     */
    public static String stateName(int state) {
        String stateName;
        switch (state) {
            case UNREALIZED:
                stateName = "UNREALIZED";
                break;
            case REALIZED:
                stateName = "REALIZED";
                break;
            case PREFETCHED:
                stateName = "PREFETCHED";
                break;
            case STARTED:
                stateName = "STARTED";
                break;
            case CLOSED:
                stateName = "CLOSED";
                break;
            default:
                stateName = "Unknown";
        }
        return stateName;
    }

    protected abstract void doDeallocate();

    protected abstract void doStart();

    protected abstract void doStop();

    protected void throwError(Exception ex) {
        throwError(ex, null);
    }

    /**
     * The message is the exception's toString, then the optional message after a space, then " on
     * " and this player's toString, which includes the current state name.
     */
    protected void throwError(Exception ex, String message) {
        // PlayerException is checked but is thrown without being declared
        throw BasePlayer.<RuntimeException>sneakyThrow(new PlayerException(ex.toString() + (message != null ? " " + message : "") + " on " + this));
    }

    /**
     * Takes a snapshot of the listeners under the lock and calls them only after releasing it, so
     * a listener that adds or removes listeners during its callback does not disturb this
     * iteration. With exactly one listener the list copy is skipped; with none, nothing is called.
     */
    protected void postEvent(String eventName, Object eventData) {
        int size;
        PlayerListener singleListener;
        List listenerList;

        synchronized (listeners) {
            size = listeners.size();
            if (size == 1) {
                singleListener = (PlayerListener) listeners.get(0);
                listenerList = null;
            } else if (size > 1) {
                listenerList = new ArrayList(listeners);
                singleListener = null;
            } else {
                listenerList = null;
                singleListener = null;
            }
        }
        if (singleListener != null) {
            singleListener.playerUpdate(this, eventName, eventData);
        } else if (listenerList != null) {
            Iterator iter = listenerList.iterator();
            while (iter.hasNext()) {
                PlayerListener l = (PlayerListener) iter.next();
                l.playerUpdate(this, eventName, eventData);
            }
        }
    }

    /**
     * Only checks the state: UNREALIZED and CLOSED are rejected with IllegalStateException.
     */
    protected void setMediaTime(long time) {
        if (getState() == UNREALIZED) {
            throw new IllegalStateException("UNREALIZED state does not support setMediaTime");
        }

        if (getState() == CLOSED) {
            throw new IllegalStateException("CLOSED state does not support setMediaTime");
        }
    }

    @Override
    public void prepare() {
    }

    @Override
    public void pause() {
    }

    /**
     * Rejects the CLOSED and STARTED states and a count of zero; negative counts pass these
     * checks.
     */
    protected void setLoopCount(int count) {
        if (getState() == CLOSED) {
            throw new IllegalStateException("CLOSED state does not support setLoopCount");
        }
        if (getState() == STARTED) {
            throw new IllegalStateException("STARTED state does not support setLoopCount");
        }
        if (count == 0) {
            throw new IllegalArgumentException("loop count invalid: " + count);
        }
    }

    protected abstract void doClose();

    @Override
    public abstract int getState();

    public String getContentType() {
        return contentType;
    }

    /**
     * A call while already STARTED returns at once. If doStart fails, listeners first get an ERROR
     * event carrying the exception, then the failure is rethrown wrapped in PlayerException
     * through throwError.
     */
    @Override
    public void start() {
        if (getState() == STARTED) {
            return;
        }
        try {
            doStart();
            setState(STARTED);
            postEvent(STARTED_EVENT, 0);
        } catch (Exception ex) {
            postEvent(ERROR, ex);
            throwError(ex);
        } finally {
        }
    }

    /**
     * Acts only in the STARTED state. Unlike start, a failing doStop is reported as an ERROR event
     * and not rethrown.
     */
    @Override
    public void stop() {
        try {
            if (getState() == STARTED) {
                try {
                    doStop();
                    setState(PREFETCHED);
                    // Stop events carry a Long -1, while start events carry an Integer 0.
                    postEvent(STOPPED_EVENT, -1L);
                } catch (Exception ex) {
                    postEvent(ERROR, ex);
                }
            }
        } finally {
        }
    }

    /**
     * Runs stop, doDeallocate and doClose in that order, each in its own try block, so a failing
     * step is posted as an ERROR event and the later steps still run; nothing is rethrown. The
     * CLOSED event is posted last.
     */
    @Override
    public void close() {
        if (getState() == CLOSED) {
            return;
        }
        try {
            try {
                stop();
            } catch (Exception ex) {
                postEvent(ERROR, ex);
            }
            try {
                doDeallocate();
            } catch (Exception ex) {
                postEvent(ERROR, ex);
            }
            try {
                doClose();
            } catch (Exception ex) {
                postEvent(ERROR, ex);
            }
            setState(CLOSED);
            postEvent(CLOSED_EVENT, null);
        } finally {
        }
    }

    @Override
    public String toString() {
        return "Player mimeType:" + getContentType() + ", state:" + stateName(getState()) + ", object@" + System.identityHashCode(this);
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler does not require the
     * checked exception to be declared. The cast is unchecked and erased, so the original
     * Throwable is thrown unchanged. The method never returns normally; its return type only lets
     * callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
