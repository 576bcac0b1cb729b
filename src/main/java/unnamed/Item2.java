/*
 * Holds all per-unit state for one player or falling item as package-visible fields that the game
 * screen reads and writes directly. reset returns a unit to its unused, zeroed form so the same
 * object can be set up again.
 */
package unnamed;

import java.util.Vector;

/**
 * One unit of the game screen: the player (GameScreen3.player) or a falling item
 * (GameScreen3.units).
 */
public class Item2 {

	/**
	 * defines if this unit is in use
	 */
	boolean visible;

	/**
	 * life state: 0 normal, 1 hit, 2 dying
	 */
	int state;

	/**
	 * sprite frame of an item (0..10); the player kind (mode 0..2) for the player
	 */
	byte kind;

	/**
	 * the bounds of this unit
	 */
	Boundary position = new Boundary();

	/**
	 * body sprite
	 */
	AnimatedSprite sprite = new AnimatedSprite();

	/**
	 * explosion / effect sprite
	 */
	AnimatedSprite explosion = new AnimatedSprite();

	/**
	 * horizontal speed per update
	 */
	int moveSpeed;

	/**
	 * vertical speed per update
	 */
	int fallSpeed;

	/**
	 * 1 left, 2 right, 3 still, 4 centre
	 */
	byte direction;

	/**
	 * hit points
	 */
	int lives;

	/**
	 * damage dealt on ramming (items); shield points, capped at 5 (player)
	 */
	int shield;

	/**
	 * drop left on a shot kill: 1 shield, 2 shots, 3 collect
	 */
	int dropType;

	/**
	 * death cause: 1 rammed, 2 shot, 3 collided
	 */
	int hitState;

	/**
	 * defines if this unit can fire
	 */
	boolean firing;

	/**
	 * bullets in flight (SaveState)
	 */
	Vector bullets;

	/**
	 * shots left
	 */
	int shots;

	/**
	 * column taken from freeColumns
	 */
	byte column;

	/**
	 * defines if this unit has entered the screen
	 */
	boolean onScreen;

	/**
	 * fire timer in ms
	 */
	int shotTimer;

	/**
	 * hit (grace) timer in ms
	 */
	int hitTimer;

	/**
	 * blink counter
	 */
	int tick;

	/**
	 * Puts every value back to its start; the two sprites are kept, as callers place them right
	 * after.
	 */
	public void reset() {
		visible = false;
		state = 0;
		// kind goes back to 0, which for an item is the first sprite frame.
		kind = 0;
		// The Boundary is zeroed in place, so anything holding a reference to it sees the change.
		position.reset();
		moveSpeed = 0;
		fallSpeed = 0;
		direction = 0;
		lives = 0;
		shield = 0;
		dropType = 0;
		hitState = 0;
		firing = false;
		// The list is dropped rather than emptied, so any other holder of that Vector keeps its
		// bullets.
		bullets = null;
		shots = 0;
		column = 0;
		onScreen = false;
		shotTimer = 0;
		hitTimer = 0;
		tick = 0;
	}

}
