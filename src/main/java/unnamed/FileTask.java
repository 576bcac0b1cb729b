/*
 * Plays audio through an AudioPlayer built either from a resource id or from a file path, passing
 * start, stop, state queries and close on to that handle. doStart reads the loopCount set by
 * setLooping, where -1 means loop without end. doClose closes the handle and, for the path
 * constructor with delete true, also removes the file.
 */
package unnamed;

import java.io.File;

/**
 * Player backed by a resource handle; can delete its source file when closed.
 */
public class FileTask extends BasePlayer {
	private final ResourceHandle handler;
	private final String filePath;
	private final boolean deleteOnClose;

	protected FileTask(int resId, String type,
			int uid) {

		super(type, uid);
		this.filePath = null;
		this.deleteOnClose = false;
		// deleteOnClose is false here, which keeps doClose from ever using the null filePath.
		handler = new AudioPlayer(this, type, resId);
		
	}

	protected FileTask(String path, String type,
			int uid, boolean delete) {
		super(type, uid);
		this.filePath = path;
		this.deleteOnClose = delete;

		 handler = new AudioPlayer(this, type, path);

	}

	@Override
	protected void doDeallocate() {
	}

	@Override
	protected void doStart() {

		// Does nothing in state 400, otherwise starts, looping when loopCount is -1.
		if (getState() != STARTED)
			this.handler.start(loopCount == -1);

	}

	@Override
	protected void doStop() {

		       this.handler.stop();

	}

	@Override
	public long seekTo(long time) {

		try {
			setMediaTime(time);

		} catch (Throwable exn) {
			exn.printStackTrace();
			// On any failure the reported position is 0 rather than the requested time.
			time = 0;
		}

		return time;
	}

	@Override
	public int getState() {
		return handler != null ? handler.getState() : UNREALIZED;
	}

	@Override
        public void setLooping(int count) {

		setLoopCount(count);
		// doStart reads this field, so a count of -1 makes the next start loop.
		loopCount = count;

        }

	@Override
	protected void doClose() {

		boolean closeRequested = false;
		if (getState() != CLOSED) {
			handler.close();
			closeRequested = true;
		}

		// Deletes only when this call actually closed the handle, so a later close leaves the file
		// alone.
		if (closeRequested && deleteOnClose){

			File f = new File(filePath);
				f.delete();
			
		}
		
	}

}
