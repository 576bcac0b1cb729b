package unnamed;

public class Slot {
	
	/**
	 * defines if this interactive container is active
	 */
	boolean active;

	/**
	 * defines if this interactive container is visible
	 */
	boolean visible;
	
	

	

	/**
	 * defines the state type of this interactive container
	 */
	byte state;

	/**
	 * defines the bounds of this interactive container
	 */
	Boundary rect;
	

	public Slot() {
		
		rect = new Boundary();		
	}

	public  void release() {
		
		if (rect != null) {
			rect = null;
		}
	}

	/**
	 * Needs rect set, so it cannot run after release(); state -1 marks it as unset.
	 */
	public void reset() {
		active = false;
		visible = false;	
		rect.reset();	
		state = -1;
	}

}
