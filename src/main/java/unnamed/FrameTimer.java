/*
 * Times frames: each update() counts a frame and stores the milliseconds since the previous call
 * in delta. Once more than interval ms have passed, it recomputes fps over that window.
 */
package unnamed;

public class FrameTimer {


	private int interval;
	private int frames;
	private long windowStart;
	private long lastTime;
	private int delta;
	
	private int step;
	private int fps;
	private int total;
	private int baseInterval = 1000;

	public FrameTimer() {
		setScale(1); 		// default
		reset();
	}


	/**
	 * The base window is 1000 ms, so scale 2 gives a 2000 ms window.
	 */
	public void setScale(int scale) {
		
		interval = baseInterval * scale;
	}

	
	

	public int getDelta() {
		return delta;
	}


	
	public void reset() {
		
		frames = 0;
		windowStart = lastTime = System.currentTimeMillis();
		total = 0;
	}
	
	public void update() {
		

		final long time = System.currentTimeMillis();

		 frames++;
		
		if(time - windowStart > interval) {

			long ticks = time - windowStart;
			if(ticks > 0)
				fps = (int) (frames * baseInterval / ticks);
			frames = 0;
			windowStart = time;

		}
		delta = (int) (time - lastTime);
		step = delta * FixedPoint.parseFixed("0.001");
		lastTime = time;
		
		total += step;
		
	}
}
