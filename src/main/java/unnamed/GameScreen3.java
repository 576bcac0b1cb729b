/*
 * Runs one play session of a vertically scrolling shooter. Numbered loading steps fill the image
 * fields. startGame then builds a floor column, two wall columns, lane slots along each wall, four
 * falling units and a shooter. Each update scrolls all of them by the shooter's fall speed, while
 * shots, rams and pickups change counters that computeScore turns into a result. onAttach is the
 * per-frame entry: playScreen 1 runs a loading or restart step, playScreen 2 paints the scene
 * under the pause menu, and other screens run onUpdate, update and paintScene. configureDifficulty
 * picks stageType and mode, which the loaders, layout and drawing all follow, so it must run
 * first.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public class GameScreen3 extends ItemContainer
{
	/**
	 * Built anew by onFocusChanged whenever focus is lost while the game is not paused. setState,
	 * menuBack, onItemSelected, onKey and the pause painting all dereference it, so none of them
	 * may run before that first build.
	 */
	public static OptionMenu pauseMenu;
	/**
	 * Set back to 0 whenever onFocusChanged builds a fresh pause menu.
	 */
	public static int bestScore;
	public static int selectedIndex;
	/**
	 * paintLanes switches on stageType with these three as case labels, so they stand for
	 * stageType 0, 1 and 2. stageType 3 has no case there; onDrawScene draws its left lane slots
	 * itself.
	 */
	private static final byte LANE_CENTER = 0;
	private static final byte LANE_LEFT = 1;
	private static final byte LANE_RIGHT = 2;
	/**
	 * A single static generator behind every randomInRange call, so all instances and all callers
	 * draw from the same sequence.
	 */
	public static Random random = new Random();
	
	// Random value in the range [min, max].
	public static int randomInRange(int min, int max)
	{
		// The remainder of nextInt by the range size lies between -(size - 1) and size - 1, and
		// Math.abs folds it into 0 to size - 1 before min is added. Example: min 3 and max 4 give
		// size 2, a remainder of -1, 0 or 1, and so 3 or 4. max must be at least min, because a
		// size of 0 makes the remainder throw ArithmeticException; an empty deck in the refill
		// methods would reach this.
		return Math.abs(random.nextInt() % (max + 1 - min)) + min;
	}
	
    /**
     * state is the pause menu sub-state chosen by setState and read by onSelect, onKey, menuBack
     * and onItemSelected. loadPercent is the loading bar fill, recomputed by drawLoading on every
     * frame.
     */
    int loadPercent,  state;
    /**
     * The sub-state held before the last setState call.
     */
    int prevState;
    /**
     * Floor pieces in stacking order: index 0 is lowest on screen and each later index sits
     * directly above the one before, as shiftFloor places them.
     */
    Piece[] floorCells;
    /**
     * Number of floorCells entries in use; startGame raises it one by one while building and
     * leaves it at the array length.
     */
    int floorCellCount;
    Gob[] floorFrames;
    /**
     * Size of every floor cell, taken from frame 0 of the floor art, or from backFrames[0] when
     * stageType is 3.
     */
    int cellWidth;
    int cellHeight;
    int frameIndex;
    /**
     * One frame array per wall kind, indexed by a wall piece's frame. onDrawScene draws only entry
     * [kind][0] of each.
     */
    Gob[][] wallFrames;
    /**
     * stageType 3 art: index 0 is drawn for floor cells, 1 for wall pieces, and 2 onward for the
     * left lane slots, picked by slot state + 2.
     */
    Gob[] backFrames;
    /**
     * How many wall kinds the column advance methods may roll. In stageType 3 it is the backFrames
     * length instead, though that state always places frame 1.
     */
    int frameKinds;
    /**
     * Rows of the two wall columns, each holding a left and a right piece. As with floorCells,
     * index 0 is lowest and each later row sits above it.
     */
    DualBufferHolder[] wallRows;
    int wallRowCount;
    /**
     * Width and height of frame 0 of each wall kind, indexed by frame. Entry 0 also sets the wall
     * strip width in startGame and the x of most lane slots in stageType 1 and 2.
     */
    int[] frameWidths;
    int[] frameHeights;
    /**
     * Size of enemyShotImage, copied by both step 7 loaders and given to every enemy bullet that
     * updateEnemies creates.
     */
    public int enemyShotWidth;
    public int enemyShotHeight;
    /**
     * Player art of the mode's set. [0] is the body for kinds 0 and 1, and [1] the extra piece
     * drawn above it for kind 1 in stageType 0.
     */
    Gob[] playerFrames;
    Group playerSequence;
    /**
     * The shooter, rebuilt by setupShooter. Its fallSpeed is the scroll speed of the whole field,
     * added to units, bullets, drops and boardHeight.
     */
    Item2 player;
    /**
     * Gap between the screen bottom and the shooter's bottom edge; setupShooter sets it to 125.
     */
    int playerBottom;
    int bonusTimer;
    /**
     * Cap that updatePlayer raises player.fallSpeed towards, and the speed each player bullet
     * gets. setupShooter sets it per phase, and the two difficulty steps in update raise it.
     */
    int maxFallSpeed;
    /**
     * Bonus slots offered so far. A new one is due while boardHeight / bonusSpacing is larger than
     * this count.
     */
    int bonusCount;
    /**
     * The single bonus of the field: a wall segment of kind 7 in stageType 0, or a boss image at a
     * wall in stageType 1 and 2. Its state says which side it is on, and visible says whether one
     * is showing.
     */
    Slot bonusSlot;
    /**
     * Scratch rectangle holding the bonus slot's on-screen box for the lane overlap tests of
     * stageType 1 and 2, so bonusSlot.rect keeps its board coordinates.
     */
    Boundary bonusSlotRect;
    Gob[] dropFrames;
    Group dropSequence;
    /**
     * Lane piece art. A lane slot's state indexes it, and each deck starts with one entry per
     * frame.
     */
    Gob[] laneFrames;
    int laneFrameCount;
    /**
     * Vertical spacing of lane slots: the screen height divided by the lane art count minus one.
     */
    int laneRowHeight;
    int laneSlotCount;
    /**
     * Lane pieces along each wall, stacked like the wall rows. Each slot holds a state, a
     * rectangle, and the visible and active flags that drawing checks.
     */
    Slot[] leftSlots;
    Slot[] rightSlots;
    /**
     * In stageType 0 to 2, the states not shown on that side. A state leaves its deck when a
     * refill places it and returns when scrollRows sees it leave the bottom edge.
     */
    ByteVector leftDeck;
    ByteVector rightDeck;
    /**
     * Picks the half-row spacing in the refill methods instead of the full laneRowHeight.
     */
    boolean flipped;
    /**
     * Full-height strips as wide as frameWidths[0], one at each screen edge. The player, units,
     * popups and drops are all kept between them.
     */
    Boundary leftWall;
    Boundary rightWall;
    /**
     * Pixels per life and per shield point on the two bars that drawStats draws; set at the end of
     * startGame.
     */
    int lifeBarStep,  shieldBarStep;
    Image lifeBarImage;
    Image counterBoxImage;
    Image shieldBarImage;
    /**
     * Player art set chosen by configureDifficulty. loadModeAssets loads that set, and
     * setupShooter copies the value into player.kind.
     */
    byte mode;
    /**
     * Kill counters raised when units are shot (countBubbleType) or rammed (countRam).
     * computeScore turns them into bonus and penalty points.
     */
    int emptyCount;
    int coinCount;
    int comboCount;
    int shooterCount;
    /**
     * Control flags set by onKey and cleared by key releases in onSelect and by onFocusChanged.
     * updatePlayer steers and fires from them, and paintScene shows pressed buttons from them.
     */
    boolean leftHeld,  rightHeld,  upHeld,  downHeld,  actionHeld;
    /**
     * Unit columns, numbered 1 to 4, that no visible unit currently holds.
     */
    ByteVector freeColumns;
    /**
     * Geometry of one unit column: x at the left wall's right edge, width a quarter of the space
     * between the walls, and full screen height.
     */
    Boundary boardRect;
    Gob[] bubbleFrames;
    Group bubbleLayer;
    Gob[] enemyBlastFrames;
    Group enemySequence;
    Gob[] coinBlastFrames;
    Group coinSequence;
    /**
     * Field art and layout variant, 0 to 3, chosen by configureDifficulty. Loading, scene drawing,
     * lane refills, lane drawing and bonus handling all branch on it.
     */
    byte stageType;
    Image enemyShotImage;
    Image arrowImage;
    Image arrowImageAlt;
    /**
     * Set when a shot is fired, and blocks the next shot until cleared. paintScene clears it after
     * drawing the muzzle image for kinds 0 and 1; updatePlayer clears it when a kind 2 fire
     * animation ends.
     */
    boolean animLocked;
    /**
     * Distance scrolled so far: the sum of player.fallSpeed over all updates. Level goals, the
     * gauge, drops, bonus offers and the difficulty steps all read it.
     */
    int boardHeight;
    /**
     * Frame counter for the shooter's blink while in state 1.
     */
    int animFrame;
    Gob[] bossImages;
    /**
     * The four falling units, one per column. They are recycled in place rather than replaced when
     * they leave the screen or finish exploding.
     */
    Item2[] units;
    /**
     * Sprite size of each unit kind, indexed by kind. loadSpriteSet fills kinds 0 to 7 of a
     * nine-entry array, so index 8 stays 0.
     */
    public int[] spriteWidths;
    public int[] spriteHeights;
    /**
     * boardHeight between bonus offers; startGame sets it to 2500.
     */
    int bonusSpacing;
    int phaseLimit;
    /**
     * Parts of the result that computeScore works out; paintScene shows them through scoreTable.
     */
    int baseScore;
    int healthScore;
    int bonusScore;
    int penaltyScore;
    int totalScore;
    /**
     * True for 200 ms after each shot, counted by reloadTicks in updatePlayer.
     */
    boolean reloading;
    Image titleImage;
    Image shotsIcon;
    Image collectedIcon;
    Image targetsIcon;
    Image controlPanelImage;
    Image fireButtonImage;
    Image leftPressedImage;
    Image rightPressedImage;
    Image firePressedImage;
    int shotsFired;
    int enemyCount;
    int blueCount;
    int bombCount;
    /**
     * ChannelState entries for falling pickups, both spawned drops and popups from shot units. An
     * entry stays listed while its pickup animation plays, and paintScene removes it afterwards.
     */
    Vector effects;
    /**
     * Drops spawned so far of each kind. spawnDrops compares them with boardHeight divided by the
     * matching distance.
     */
    int shotsDropCount;
    int shieldDropCount;
    int collectedCount;
    /**
     * boardHeight between shots drops and between shield drops.
     */
    int shotsDropDistance;
    int shieldDropDistance;
    int alphaLevel;
    /**
     * Added to boardHeight before each division in spawnDrops, which shifts when drops fall due.
     */
    int scrollThreshold;
    /**
     * Bullet hits and rams the player has taken; each costs 50 points in computeScore.
     */
    int hitsTaken;
    /**
     * Raised by 100 for each collected mode 3 drop.
     */
    int bonusPoints;
    Image gaugeMarkerImage;
    int pendingCount;
    /**
     * Set to 3 and then 4 as the two difficulty steps of update are reached.
     */
    int difficulty;
    /**
     * Lets update spawn, move and collect drops. startLevel sets it for level mode; the other mode
     * gets it only at its first difficulty step.
     */
    boolean dropsEnabled;
    /**
     * Units of kinds 2, 3, 4, 5 and 8 shot down; phase 6 ends at 15.
     */
    int targetCount;
    Gob[] leftHintFrames;
    Group leftHintSequence;
    AnimatedSprite leftHint;
    /**
     * Cleared by the first right key press in phase 0 of gameMode 0. After that the right hint is
     * neither advanced nor painted until resetAll sets it again.
     */
    boolean rightHintShown = true;
    Gob []  rightHintFrames;
    Group rightHintSequence;
    AnimatedSprite rightHint;
    /**
     * Cleared by the first left key press in phase 0 of gameMode 0, like rightHintShown on the
     * other side.
     */
    boolean leftHintShown = true;
    /**
     * Gauge box height, half the screen height, set by initProgress.
     */
    int boxH;
    int boxColor;
    int fillColor;
    int offsetD;
    /**
     * Gauge bottom, boxY + boxH. curY starts here and moves up as boardHeight grows.
     */
    int baseY;
    int fillX;
    int curY;
    int fillWidth;
    int innerH;
    /**
     * boardHeight per gauge pixel for the phase. initProgress sets it, and updateProgress divides
     * by it.
     */
    int distancePerPixel;
    /**
     * Result row labels, rebuilt on every paint of screens 4 and 5 in gameMode 0.
     */
    String[] scoreLabels;
    /**
     * Flipped on each spawned drop, so successive drops alternate between the left and right
     * halves of the field.
     */
    boolean sideFlag;
    /**
     * Milliseconds since the last shot. Reset when the 200 ms reload ends, by resetAll, and on any
     * focus change.
     */
    int reloadTicks;
    /**
     * Milliseconds since the last step of player.fallSpeed.
     */
    int accelTicks;
    /**
     * Caption text and icon that drawPanel shows on screen 9; set by layoutCaption.
     */
    String caption;
    Image captionImage;
    int boxX;
    int boxY;
    int boxW;
    /**
     * Result values by row as computeScore fills them: five entries in gameMode 0, the first four
     * in the other mode.
     */
    int[] scoreTable = new int[5];
    /**
     * A 20 by 20 probe, sized in startGame, that checkBubbleHitsTarget moves inside each unit in
     * turn.
     */
    Boundary probeRect = new Boundary();
    int colorIndex = 7;
    int alphaMax = 32;
    int whiteColor = 0xffffff;
    int blackColor = 0x0;
    int accentColor = 0x33CC00;
    int fontSize = 24, fontStyle = 3;
    int padding = 7;
    int rowHeight = 42, colWidth = 32;
    int borderWidth = 2;
    int marginSize = 7;
    int titleY = 52, titleX = 44;
    int gapSize = 2, scoreX = 34, scoreY = 27;
    int timeLimit = 5000;
    int goalScore = 100;
    int barWidth = 46, barHeight = 113, boxWidth = 131, boxHeight = 113;
    int maxDelay = 4000;
    /**
     * Read once when the screen is built; a later change to GameScreen.canvas is not seen here.
     */
    GameScreen app = GameScreen.canvas;
    /**
     * Shared game state, taken from the container's shared data in the constructor. It gives the
     * high score and online score helpers and the frame and soft key drawing.
     */
    GameContext host;

    /**
     * Sets style.repeat and seven items on the container. selectedIndex is static, so each
     * construction resets it to -1 for every instance.
     */
    public GameScreen3()
    {
        style.repeat = true;
        host = (GameContext) getSharedData();
        style.itemCount = 7;
        selectedIndex = -1;
    }
	
	// Shifts the left column down the list from the given slot and fills the last slot with a new segment.
	public void advanceLeftColumn(int row)
	{
		// Entries from row on move one slot towards the start; slots below row are
		// kept. wallRowCount must be at least 2, since the new last slot is placed against slot
		// wallRowCount - 2.
		for(int i = row; i < wallRowCount - 1; ++i)
		{
			// Copies field by field, so each DualBufferHolder object stays at its index and only
			// the contents slide down one row.
			this.wallRows[i].left.frame = this.wallRows[i + 1].left.frame;
			this.wallRows[i].left.rect.x = this.wallRows[i + 1].left.rect.x;
			this.wallRows[i].left.rect.y = this.wallRows[i + 1].left.rect.y;
			this.wallRows[i].left.rect.width = this.wallRows[i + 1].left.rect.width;
			this.wallRows[i].left.rect.height = this.wallRows[i + 1].left.rect.height;
		}

		// loadLevelAssets does not fill frameWidths and frameHeights for stageType 3, only
		// backFrames. So this state always uses backFrames[1] and its size.
		if(this.stageType == 3)
		{
			this.wallRows[this.wallRowCount - 1].left.frame = 1;
			this.wallRows[this.wallRowCount - 1].left.rect.x = this.wallRows[this.wallRowCount - 2].left.rect.x;
			this.wallRows[this.wallRowCount - 1].left.rect.width = this.backFrames[1].frameWidth;
			this.wallRows[this.wallRowCount - 1].left.rect.height = this.backFrames[1].frameHeight;
			// The new top piece is stacked directly on the row below it: its y is that row's y
			// minus its own height, e.g. 200 - 50 = 150.
			this.wallRows[this.wallRowCount - 1].left.rect.y = this.wallRows[this.wallRowCount - 2].left.rect.y - this.wallRows[this.wallRowCount - 1].left.rect.height;
		}
		else if(this.stageType != 0)
		{
			// Any of the frameKinds kinds may be rolled here; bonus segments exist only in
			// stageType 0.
			int frame = randomInRange(0, this.frameKinds - 1);
			this.wallRows[this.wallRowCount - 1].left.frame = frame;
			this.wallRows[this.wallRowCount - 1].left.rect.x = this.wallRows[this.wallRowCount - 2].left.rect.x;
			this.wallRows[this.wallRowCount - 1].left.rect.width = this.frameWidths[frame];
			this.wallRows[this.wallRowCount - 1].left.rect.height = this.frameHeights[frame];
			this.wallRows[this.wallRowCount - 1].left.rect.y = this.wallRows[this.wallRowCount - 2].left.rect.y - this.frameHeights[frame];
		}
		else
		{
			// The roll stops one short of the last kind. Frame 7, the last of the eight kinds
			// loaded for stageType 0, therefore appears only through the bonus path below.
			int frame = randomInRange(0, this.frameKinds - 2);
			boolean isCreated = false;

			// A bonus segment is offered only while no bonus slot is shown and boardHeight /
			// bonusSpacing is above the number already offered. So one more becomes due for every
			// bonusSpacing of boardHeight; with boardHeight 300 and bonusSpacing 100, at most 3 are
			// offered. bonusSpacing must not be zero.
			if(!this.bonusSlot.visible && this.boardHeight / this.bonusSpacing > this.bonusCount)
			{
				++this.bonusCount;
				// Both columns roll here independently. State 0 claims the bonus for the left
				// column, while advanceRightColumn only accepts state 1.
				this.bonusSlot.state = (byte)randomInRange(0, 1);

				if(this.bonusSlot.state == 0)
				{
					this.bonusSlot.visible = true;
					isCreated = true;
					frame = 7;
					this.wallRows[this.wallRowCount - 1].left.frame = frame;
					this.wallRows[this.wallRowCount - 1].left.rect.x = this.wallRows[this.wallRowCount - 2].left.rect.x;
					this.wallRows[this.wallRowCount - 1].left.rect.y = this.wallRows[this.wallRowCount - 2].left.rect.y - this.frameHeights[frame];
					this.wallRows[this.wallRowCount - 1].left.rect.width = this.frameWidths[frame];
					this.wallRows[this.wallRowCount - 1].left.rect.height = this.frameHeights[frame];
					// The bonus slot takes the segment's rectangle. scrollRows then keeps its y
					// equal to the kind 7 segment's y as the column scrolls, so in stageType 0
					// bonusSlot.rect holds screen coordinates.
					this.bonusSlot.rect.x = this.wallRows[this.wallRowCount - 1].left.rect.x;
					this.bonusSlot.rect.y = this.wallRows[this.wallRowCount - 1].left.rect.y;
					this.bonusSlot.rect.width = this.frameWidths[frame];
					this.bonusSlot.rect.height = this.frameHeights[frame];
				}
				else
				{
					// A lost roll gives the count back and clears the bonus slot, so the same bonus is
					// tried again on the next advance of either column.
					--this.bonusCount;
					this.bonusSlot.reset();
				}
			}

			if(!isCreated)
			{
				// A plain segment of the rolled kind, used whenever no bonus was placed on this
				// side this time.
				this.wallRows[this.wallRowCount - 1].left.frame = frame;
				this.wallRows[this.wallRowCount - 1].left.rect.x = this.wallRows[this.wallRowCount - 2].left.rect.x;
				this.wallRows[this.wallRowCount - 1].left.rect.width = this.frameWidths[frame];
				this.wallRows[this.wallRowCount - 1].left.rect.height = this.frameHeights[frame];
				this.wallRows[this.wallRowCount - 1].left.rect.y = this.wallRows[this.wallRowCount - 2].left.rect.y - this.frameHeights[frame];
			}
		}
	}

	// Same as advanceLeftColumn for the right column, aligned to the right screen edge.
	public void advanceRightColumn(int row)
	{
		// Rows from row upward slide down one index, dropping the piece at row, exactly as in
		// advanceLeftColumn.
		for(int i = row; i < this.wallRowCount - 1; ++i)
		{
			this.wallRows[i].right.frame = this.wallRows[i + 1].right.frame;
			this.wallRows[i].right.rect.x = this.wallRows[i + 1].right.rect.x;
			this.wallRows[i].right.rect.y = this.wallRows[i + 1].right.rect.y;
			this.wallRows[i].right.rect.width = this.wallRows[i + 1].right.rect.width;
			this.wallRows[i].right.rect.height = this.wallRows[i + 1].right.rect.height;
		}

		if(this.stageType == 3)
		{
			this.wallRows[this.wallRowCount - 1].right.frame = 1;
			// Right pieces are aligned to the screen's right edge: x is screenWidth minus the
			// piece width, e.g. 240 - 30 = 210.
			this.wallRows[this.wallRowCount - 1].right.rect.x = GameContext.screenWidth - this.backFrames[1].frameWidth;
			this.wallRows[this.wallRowCount - 1].right.rect.width = this.backFrames[1].frameWidth;
			this.wallRows[this.wallRowCount - 1].right.rect.height = this.backFrames[1].frameHeight;
			this.wallRows[this.wallRowCount - 1].right.rect.y = this.wallRows[this.wallRowCount - 2].right.rect.y - this.backFrames[1].frameHeight;
		}
		else if(this.stageType != 0)
		{
			int frame = randomInRange(0, this.frameKinds - 1);
			this.wallRows[this.wallRowCount - 1].right.frame = frame;
			this.wallRows[this.wallRowCount - 1].right.rect.x = GameContext.screenWidth - this.frameWidths[frame];
			this.wallRows[this.wallRowCount - 1].right.rect.width = this.frameWidths[frame];
			this.wallRows[this.wallRowCount - 1].right.rect.height = this.frameHeights[frame];
			this.wallRows[this.wallRowCount - 1].right.rect.y = this.wallRows[this.wallRowCount - 2].right.rect.y - this.frameHeights[frame];
		}
		else
		{
			int frame = randomInRange(0, this.frameKinds - 2);
			boolean isCreated = false;

			// Same bonus gating as the left column, sharing bonusCount and bonusSlot with it.
			if(!this.bonusSlot.visible && this.boardHeight / this.bonusSpacing > this.bonusCount)
			{
				++this.bonusCount;
				this.bonusSlot.state = (byte)randomInRange(0, 1);

				// State 1 claims the bonus for the right column; state 0 gives the count back
				// below and leaves the offer open for the next advance of either column.
				if(this.bonusSlot.state == 1)
				{
					this.bonusSlot.visible = true;
					isCreated = true;
					frame = 7;
					this.wallRows[this.wallRowCount - 1].right.frame = frame;
					this.wallRows[this.wallRowCount - 1].right.rect.x = GameContext.screenWidth - this.frameWidths[frame];
					this.wallRows[this.wallRowCount - 1].right.rect.width = this.frameWidths[frame];
					this.wallRows[this.wallRowCount - 1].right.rect.height = this.frameHeights[frame];
					this.wallRows[this.wallRowCount - 1].right.rect.y = this.wallRows[this.wallRowCount - 2].right.rect.y - this.frameHeights[frame];
					this.bonusSlot.rect.x = this.wallRows[this.wallRowCount - 1].right.rect.x;
					this.bonusSlot.rect.y = this.wallRows[this.wallRowCount - 1].right.rect.y;
					this.bonusSlot.rect.width = this.frameWidths[frame];
					this.bonusSlot.rect.height = this.frameHeights[frame];
				}
				else
				{
					--this.bonusCount;
					this.bonusSlot.reset();
				}
			}

			if(!isCreated)
			{
				this.wallRows[this.wallRowCount - 1].right.frame = frame;
				this.wallRows[this.wallRowCount - 1].right.rect.x = GameContext.screenWidth - this.frameWidths[frame];
				this.wallRows[this.wallRowCount - 1].right.rect.width = this.frameWidths[frame];
				this.wallRows[this.wallRowCount - 1].right.rect.height = this.frameHeights[frame];
				this.wallRows[this.wallRowCount - 1].right.rect.y = this.wallRows[this.wallRowCount - 2].right.rect.y - this.frameHeights[frame];
			}
		}
	}

	/**
	 * Shifts floor sprites from index towards the start. The last slot becomes a frame 0 cell of
	 * cellWidth by cellHeight, stacked above the sprite before it. floorCellCount must be at least 2.
	 */
	public void shiftFloor(int index)
	{
		// Cells from index upward slide down one slot, dropping the cell at index, which is the
		// one that scrolled off the bottom.
		for(int i = index; i < this.floorCellCount - 1; ++i)
		{
			this.floorCells[i].frame = this.floorCells[i + 1].frame;
			this.floorCells[i].rect.x = this.floorCells[i + 1].rect.x;
			this.floorCells[i].rect.y = this.floorCells[i + 1].rect.y;
			this.floorCells[i].rect.width = this.floorCells[i + 1].rect.width;
			this.floorCells[i].rect.height = this.floorCells[i + 1].rect.height;
		}

		this.floorCells[this.floorCellCount - 1].frame = 0;
		this.floorCells[this.floorCellCount - 1].rect.width = this.cellWidth;
		this.floorCells[this.floorCellCount - 1].rect.height = this.cellHeight;
		this.floorCells[this.floorCellCount - 1].rect.y = this.floorCells[this.floorCellCount - 2].rect.y - this.floorCells[this.floorCellCount - 1].rect.height;
		// x is copied from the cell below, so every floor cell keeps the x that startGame gave
		// cell 0.
		this.floorCells[this.floorCellCount - 1].rect.x = this.floorCells[this.floorCellCount - 2].rect.x;
	}

	/**
	 * Maps caption index 0 to 4 to a stage image; any other index gets the same image as 0.
	 * layoutCaption passes 0 or 1.
	 */
	public Image getStageImage(int index)
	{
		Image image;
		switch(index)
		{
		case 0:
			image = ResourceLoader.getImage(26626);
			break;
		case 1:
			image = ResourceLoader.getImage(26628);
			break;
		case 2:
			image = ResourceLoader.getImage(26625);
			break;
		case 3:
			image = ResourceLoader.getImage(26624);
			break;
		case 4:
			image = ResourceLoader.getImage(26629);
			break;
		default:
			image = ResourceLoader.getImage(26626);
			break;
		}
		return image;
	}

	// Runs the loading step selected by GameContext.loadFrame, the loading frame counter.
	public void loadResources()
	{
		// Step 2 sets stageType and mode, and steps 3 and 5 read them, so the steps must run in
		// ascending order. A loadFrame outside 1 to 7 loads nothing.
		if(GameContext.loadFrame == 1)
		{
			// Step 1 needs no stage choice, so it can run before configureDifficulty.
			loadCommonAssets();
		}
		else if(GameContext.loadFrame == 2)
		{
			configureDifficulty();
		}
		else if(GameContext.loadFrame == 3)
		{
			loadLevelAssets();
		}
		else if(GameContext.loadFrame == 4)
		{
			loadSpriteSet();
		}
		else if(GameContext.loadFrame == 5)
		{
			// mode, as set by step 2, picks the player art set.
			loadModeAssets(this.mode);
		}
		else if(GameContext.loadFrame == 6)
		{
			loadEffectAssets();
		}
		else if(GameContext.loadFrame == 7)
		{
			// Step 7 branches on gameMode, the same flag configureDifficulty and loadSpriteSet
			// use.
			if(GameContext.gameMode == 0)
			{
				loadDefaultScreenAssets();
			}
			else
			{
				loadAlternateScreenAssets();
			}
		}
	}

	/**
	 * Releases level, sprite, effect, common and screen assets in that fixed order, whatever
	 * loading step was reached.
	 */
	public void releaseResources()
	{
		// Each release only drops field references; the next loading pass loads again whatever it
		// needs.
		releaseLevelAssets();
		releaseSprites();
		releaseEffectAssets();
		releaseCommonAssets();
		releaseScreenAssets();
	}

    public void loadLevelAssets()
    {
        // Dispatches on the stageType set in step 2. A value outside 0 to 3 loads nothing but
        // still reaches releaseAll.
        switch(this.stageType)
		{
		case 0:
			// The floor cell size comes from frame 0 of the floor art, so all floor cells share
			// one size.
			this.floorFrames = ResourceLoader.loadGobs(10240);
			this.cellWidth = this.floorFrames[0].frameWidth;
			this.cellHeight = this.floorFrames[0].frameHeight;

			// wallFrames is sized only while null, and frameKinds is taken from that length, so
			// releaseLevelAssets clears it before another state loads.
			if (this.wallFrames == null) this.wallFrames = new Gob[8][];

			this.wallFrames[0] = ResourceLoader.loadGobs(30720);
			this.wallFrames[1] = ResourceLoader.loadGobs(30721);
			this.wallFrames[2] = ResourceLoader.loadGobs(30722);
			this.wallFrames[3] = ResourceLoader.loadGobs(30723);
			this.wallFrames[4] = ResourceLoader.loadGobs(30724);
			this.wallFrames[5] = ResourceLoader.loadGobs(30725);
			this.wallFrames[6] = ResourceLoader.loadGobs(30726);
			this.wallFrames[7] = ResourceLoader.loadGobs(30727);
			// frameKinds is 8 for this state. The last kind, 7, is left out of the normal rolls
			// and serves as the bonus segment in the column advance methods.
			this.frameKinds = this.wallFrames.length;
			this.frameWidths = new int[this.frameKinds];
			this.frameHeights = new int[this.frameKinds];

			for(int i = 0; i < this.frameKinds; ++i)
			{
				this.frameWidths[i] = this.wallFrames[i][0].frameWidth;
				this.frameHeights[i] = this.wallFrames[i][0].frameHeight;
			}
            
			// Lane art for the side slots. Its length sets how many lane slots and deck entries
			// startGame builds on each side.
			this.laneFrames = ResourceLoader.loadGobs(24576);
			this.laneFrameCount = this.laneFrames.length;
			// Every state sets both colors to the same value.
			GameContext.defaultColor = 0x0ff6f7f7;
			GameContext.highlightColor = 0x0ff6f7f7;

			if(GameScreen.largeGlyphs != null) GameScreen.largeGlyphs = null;

			// Only stageType 0 loads the tile set together with extra byte data.
			GameScreen.largeGlyphs = ResourceLoader.loadGobsWithPalette(4097, ResourceLoader.getBytes(4103));

			break;
		case 1:
			this.floorFrames = ResourceLoader.loadGobs(13312);
			this.cellWidth = this.floorFrames[0].frameWidth;
			this.cellHeight = this.floorFrames[0].frameHeight;

			if (this.wallFrames == null) this.wallFrames = new Gob[4][];

			this.wallFrames[0] = ResourceLoader.loadGobs(31746);
			this.wallFrames[1] = ResourceLoader.loadGobs(31747);
			this.wallFrames[2] = ResourceLoader.loadGobs(31748);
			this.wallFrames[3] = ResourceLoader.loadGobs(31749);
			this.frameKinds = this.wallFrames.length;
			this.frameWidths = new int[this.frameKinds];
			this.frameHeights = new int[this.frameKinds];

			for(int i = 0; i < this.frameKinds; ++i)
			{
				this.frameWidths[i] = this.wallFrames[i][0].frameWidth;
				this.frameHeights[i] = this.wallFrames[i][0].frameHeight;
			}

			// Boss image for the bonus slot of stageType 1 and 2; only frame 0 is drawn and
			// measured.
			this.bossImages = ResourceLoader.loadGobs(18432);
			this.laneFrames = ResourceLoader.loadGobs(16384);
			this.laneFrameCount = this.laneFrames.length;

			GameContext.defaultColor = 0x0ff6f7f7;
			GameContext.highlightColor = 0x0ff6f7f7;

			if(GameScreen.largeGlyphs != null) GameScreen.largeGlyphs = null;

			GameScreen.largeGlyphs = ResourceLoader.loadGobs(4097); break;
		case 2:
			this.floorFrames = ResourceLoader.loadGobs(21504);
			this.cellWidth = this.floorFrames[0].frameWidth;
			this.cellHeight = this.floorFrames[0].frameHeight;

			if (this.wallFrames == null) this.wallFrames = new Gob[4][];

			this.wallFrames[0] = ResourceLoader.loadGobs(31746);
			this.wallFrames[1] = ResourceLoader.loadGobs(31747);
			this.wallFrames[2] = ResourceLoader.loadGobs(31748);
			this.wallFrames[3] = ResourceLoader.loadGobs(31749);
			this.frameKinds = this.wallFrames.length;
			this.frameWidths = new int[this.frameKinds];
			this.frameHeights = new int[this.frameKinds];

			for(int i = 0; i < this.frameKinds; ++i)
			{
				this.frameWidths[i] = this.wallFrames[i][0].frameWidth;
				this.frameHeights[i] = this.wallFrames[i][0].frameHeight;
			}

			this.bossImages = ResourceLoader.loadGobs(20480);
			this.laneFrames = ResourceLoader.loadGobs(16384);
			this.laneFrameCount = this.laneFrames.length;
			GameContext.defaultColor = 0x0ff6f7f7;
			GameContext.highlightColor = 0x0ff6f7f7;

			if(GameScreen.largeGlyphs != null) GameScreen.largeGlyphs = null;

			GameScreen.largeGlyphs = ResourceLoader.loadGobs(4097); break;
        case 3:
            // frameWidths and frameHeights keep their earlier contents here; column advance in this
            // state reads backFrames directly.
            this.backFrames = ResourceLoader.loadGobs(27648);
            // frameKinds becomes the backFrames length, though column advance in this state always
            // places frame 1.
            this.frameKinds = this.backFrames.length;
            this.cellWidth = this.backFrames[0].frameWidth;
            this.cellHeight = this.backFrames[0].frameHeight;

			GameContext.defaultColor = 0x0ff6f7f7;
			GameContext.highlightColor = 0x0ff6f7f7;

			if(GameScreen.largeGlyphs != null) GameScreen.largeGlyphs = null;

			GameScreen.largeGlyphs = ResourceLoader.loadGobs(4097); break;
        }

        // Each loading step ends with ResourceLoader.releaseAll, once the art it needs is held in
        // fields.
        ResourceLoader.releaseAll();
    }

    public void configureDifficulty()
    {
        // With gameMode 0, phase 0-2, 3-5 and 6-8 give stageType 0, 1 and 2. Otherwise
        // endlessStage 0, 1 and 2 give the same three states. Unlisted values leave stageType, mode
        // and isBusy as they were.
        if(GameContext.gameMode == 0)
        {
            // Phases come in groups of three that share a stageType, while mode, the player set,
            // varies inside a group.
            switch(GameContext.phase)
			{
			case 0:
				GameContext.isBusy = false;
				this.stageType = 0;
				this.mode = 2;
				break;
			case 1:
				GameContext.isBusy = false;
				this.stageType = 0;
				this.mode = 1;
				break;
			case 2:
				GameContext.isBusy = false;
				this.stageType = 0;
				this.mode = 1;
				break;
			case 3:
				GameContext.isBusy = false;
				this.stageType = 1;
				this.mode = 1;
				break;
			case 4:
				GameContext.isBusy = false;
				this.stageType = 1;
				this.mode = 0;
				break;
			case 5:
				GameContext.isBusy = false;
				this.stageType = 1;
				this.mode = 0;
				break;
            case 6:
				// Phase 6 is the only row that sets isBusy true; every other listed row sets it
				// false.
				GameContext.isBusy = true;
				this.stageType = 2;
				this.mode = 0;
				break;
			case 7:
				GameContext.isBusy = false;
				this.stageType = 2;
				this.mode = 0;
				break;
			case 8:
				GameContext.isBusy = false;
				this.stageType = 2;
				this.mode = 2;
				break;
			}
        }
        else
        {
            switch (GameContext.endlessStage)
            {
                case 0:
                    GameContext.isBusy = false;
                    this.stageType = 0;
                    this.mode = 2;
                    break;
                case 1:
                    GameContext.isBusy = false;
                    this.stageType = 1;
                    this.mode = 0;
                    break;
                case 2:
                    GameContext.isBusy = false;
                    this.stageType = 2;
                    this.mode = 1;
                    break;
            }
        }
    }

    public void loadSpriteSet()
    {
        // The grouping matches configureDifficulty. Phases 0-2, or endlessStage 0, use image set 9217;
        // the other groups use 15361.
        if(GameContext.gameMode == 0)
        {
            switch(GameContext.phase)
			{
			case 0:
			case 1:
			case 2:
				// Loaded only while bubbleFrames is null, so switching to another set needs
				// releaseSprites first.
				if(this.bubbleFrames == null)
				{
					// Nine entries with kinds 0 to 7 filled. Unit kinds index these arrays when
					// the spawners size and centre units.
					this.spriteWidths = new int[9];
					this.spriteHeights = new int[9];
					this.bubbleFrames = ResourceLoader.loadGobs(9217);
					this.spriteWidths[0] = this.bubbleFrames[0].frameWidth;
					this.spriteHeights[0] = this.bubbleFrames[0].frameHeight;
					this.spriteWidths[1] = this.bubbleFrames[1].frameWidth;
					this.spriteHeights[1] = this.bubbleFrames[1].frameHeight;
					this.spriteWidths[2] = this.bubbleFrames[2].frameWidth;
					this.spriteHeights[2] = this.bubbleFrames[2].frameHeight;
					this.spriteWidths[3] = this.bubbleFrames[3].frameWidth;
					this.spriteHeights[3] = this.bubbleFrames[3].frameHeight;
					this.spriteWidths[4] = this.bubbleFrames[4].frameWidth;
					this.spriteHeights[4] = this.bubbleFrames[4].frameHeight;
					// Kinds 4 and 5 share frame 4's size, and kinds 6 and 7 take frames 9 and 10.
					this.spriteWidths[5] = this.bubbleFrames[4].frameWidth;
					this.spriteHeights[5] = this.bubbleFrames[4].frameHeight;
					this.spriteWidths[6] = this.bubbleFrames[9].frameWidth;
					this.spriteHeights[6] = this.bubbleFrames[9].frameHeight;
					this.spriteWidths[7] = this.bubbleFrames[10].frameWidth;
					this.spriteHeights[7] = this.bubbleFrames[10].frameHeight;
	
					// The animation group gets the frames just loaded. Units take this group for
					// their sprites the first time they spawn.
					this.bubbleLayer = ResourceLoader.getGroup(9216);
					this.bubbleLayer.setFrames(this.bubbleFrames);
				}
	
				break;
            case 3:
			case 4:
			case 5:
				if(this.bubbleFrames == null)
				{
					this.spriteWidths = new int[9];
					this.spriteHeights = new int[9];
					this.bubbleFrames = ResourceLoader.loadGobs(15361);
					this.spriteWidths[0] = this.bubbleFrames[0].frameWidth;
					this.spriteHeights[0] = this.bubbleFrames[0].frameHeight;
					this.spriteWidths[1] = this.bubbleFrames[1].frameWidth;
					this.spriteHeights[1] = this.bubbleFrames[1].frameHeight;
					this.spriteWidths[2] = this.bubbleFrames[2].frameWidth;
					this.spriteHeights[2] = this.bubbleFrames[2].frameHeight;
					this.spriteWidths[3] = this.bubbleFrames[3].frameWidth;
					this.spriteHeights[3] = this.bubbleFrames[3].frameHeight;
					// In this set kinds 4 and 5 share frame 6's size, kind 6 uses frame 8 and kind
					// 7 frame 9.
					this.spriteWidths[4] = this.bubbleFrames[6].frameWidth;
					this.spriteHeights[4] = this.bubbleFrames[6].frameHeight;
					this.spriteWidths[5] = this.bubbleFrames[6].frameWidth;
					this.spriteHeights[5] = this.bubbleFrames[6].frameHeight;
					this.spriteWidths[6] = this.bubbleFrames[8].frameWidth;
					this.spriteHeights[6] = this.bubbleFrames[8].frameHeight;
					this.spriteWidths[7] = this.bubbleFrames[9].frameWidth;
					this.spriteHeights[7] = this.bubbleFrames[9].frameHeight;
	
					this.bubbleLayer = ResourceLoader.getGroup(15360);
					this.bubbleLayer.setFrames(this.bubbleFrames);
				}
	
				break;
            case 6:
			case 7:
			case 8:
				if(this.bubbleFrames == null)
				{
					this.spriteWidths = new int[9];
					this.spriteHeights = new int[9];
					this.bubbleFrames = ResourceLoader.loadGobs(15361);
					this.spriteWidths[0] = this.bubbleFrames[0].frameWidth;
					this.spriteHeights[0] = this.bubbleFrames[0].frameHeight;
					this.spriteWidths[1] = this.bubbleFrames[1].frameWidth;
					this.spriteHeights[1] = this.bubbleFrames[1].frameHeight;
					this.spriteWidths[2] = this.bubbleFrames[2].frameWidth;
					this.spriteHeights[2] = this.bubbleFrames[2].frameHeight;
					this.spriteWidths[3] = this.bubbleFrames[3].frameWidth;
					this.spriteHeights[3] = this.bubbleFrames[3].frameHeight;
					this.spriteWidths[4] = this.bubbleFrames[6].frameWidth;
					this.spriteHeights[4] = this.bubbleFrames[6].frameHeight;
					this.spriteWidths[5] = this.bubbleFrames[6].frameWidth;
					this.spriteHeights[5] = this.bubbleFrames[6].frameHeight;
					this.spriteWidths[6] = this.bubbleFrames[8].frameWidth;
					this.spriteHeights[6] = this.bubbleFrames[8].frameHeight;
					this.spriteWidths[7] = this.bubbleFrames[9].frameWidth;
					this.spriteHeights[7] = this.bubbleFrames[9].frameHeight;
	
					this.bubbleLayer = ResourceLoader.getGroup(15360);
					this.bubbleLayer.setFrames(this.bubbleFrames);
				}
	
				break;
			}
        }
        else
        {
            switch (GameContext.endlessStage)
            {
                // endlessStage 0 loads the same set and sizes as phases 0 to 2; endlessStage 1 and
                // 2 match phases 3 to 8.
                case 0:
					if(this.bubbleFrames == null)
					{
						this.spriteWidths = new int[9];
						this.spriteHeights = new int[9];
						this.bubbleFrames = ResourceLoader.loadGobs(9217);
						this.spriteWidths[0] = this.bubbleFrames[0].frameWidth;
						this.spriteHeights[0] = this.bubbleFrames[0].frameHeight;
						this.spriteWidths[1] = this.bubbleFrames[1].frameWidth;
						this.spriteHeights[1] = this.bubbleFrames[1].frameHeight;
						this.spriteWidths[2] = this.bubbleFrames[2].frameWidth;
						this.spriteHeights[2] = this.bubbleFrames[2].frameHeight;
						this.spriteWidths[3] = this.bubbleFrames[3].frameWidth;
						this.spriteHeights[3] = this.bubbleFrames[3].frameHeight;
						this.spriteWidths[4] = this.bubbleFrames[4].frameWidth;
						this.spriteHeights[4] = this.bubbleFrames[4].frameHeight;
						this.spriteWidths[5] = this.bubbleFrames[4].frameWidth;
						this.spriteHeights[5] = this.bubbleFrames[4].frameHeight;
						this.spriteWidths[6] = this.bubbleFrames[9].frameWidth;
						this.spriteHeights[6] = this.bubbleFrames[9].frameHeight;
						this.spriteWidths[7] = this.bubbleFrames[10].frameWidth;
						this.spriteHeights[7] = this.bubbleFrames[10].frameHeight;
						
						this.bubbleLayer = ResourceLoader.getGroup(9216);
						this.bubbleLayer.setFrames(this.bubbleFrames);
					}
					
                    break;
                case 1:
					if(this.bubbleFrames == null)
					{
						this.spriteWidths = new int[9];
						this.spriteHeights = new int[9];
						this.bubbleFrames = ResourceLoader.loadGobs(15361);
						this.spriteWidths[0] = this.bubbleFrames[0].frameWidth;
						this.spriteHeights[0] = this.bubbleFrames[0].frameHeight;
						this.spriteWidths[1] = this.bubbleFrames[1].frameWidth;
						this.spriteHeights[1] = this.bubbleFrames[1].frameHeight;
						this.spriteWidths[2] = this.bubbleFrames[2].frameWidth;
						this.spriteHeights[2] = this.bubbleFrames[2].frameHeight;
						this.spriteWidths[3] = this.bubbleFrames[3].frameWidth;
						this.spriteHeights[3] = this.bubbleFrames[3].frameHeight;
						this.spriteWidths[4] = this.bubbleFrames[6].frameWidth;
						this.spriteHeights[4] = this.bubbleFrames[6].frameHeight;
						this.spriteWidths[5] = this.bubbleFrames[6].frameWidth;
						this.spriteHeights[5] = this.bubbleFrames[6].frameHeight;
						this.spriteWidths[6] = this.bubbleFrames[8].frameWidth;
						this.spriteHeights[6] = this.bubbleFrames[8].frameHeight;
						this.spriteWidths[7] = this.bubbleFrames[9].frameWidth;
						this.spriteHeights[7] = this.bubbleFrames[9].frameHeight;
						
						this.bubbleLayer = ResourceLoader.getGroup(15360);
						this.bubbleLayer.setFrames(this.bubbleFrames);
					}
					
                    break;
                case 2:
					if(this.bubbleFrames == null)
					{
						this.spriteWidths = new int[9];
						this.spriteHeights = new int[9];
						this.bubbleFrames = ResourceLoader.loadGobs(15361);
						this.spriteWidths[0] = this.bubbleFrames[0].frameWidth;
						this.spriteHeights[0] = this.bubbleFrames[0].frameHeight;
						this.spriteWidths[1] = this.bubbleFrames[1].frameWidth;
						this.spriteHeights[1] = this.bubbleFrames[1].frameHeight;
						this.spriteWidths[2] = this.bubbleFrames[2].frameWidth;
						this.spriteHeights[2] = this.bubbleFrames[2].frameHeight;
						this.spriteWidths[3] = this.bubbleFrames[3].frameWidth;
						this.spriteHeights[3] = this.bubbleFrames[3].frameHeight;
						this.spriteWidths[4] = this.bubbleFrames[6].frameWidth;
						this.spriteHeights[4] = this.bubbleFrames[6].frameHeight;
						this.spriteWidths[5] = this.bubbleFrames[6].frameWidth;
						this.spriteHeights[5] = this.bubbleFrames[6].frameHeight;
						this.spriteWidths[6] = this.bubbleFrames[8].frameWidth;
						this.spriteHeights[6] = this.bubbleFrames[8].frameHeight;
						this.spriteWidths[7] = this.bubbleFrames[9].frameWidth;
						this.spriteHeights[7] = this.bubbleFrames[9].frameHeight;
						
						this.bubbleLayer = ResourceLoader.getGroup(15360);
						this.bubbleLayer.setFrames(this.bubbleFrames);
					}
            }
        }
    }

    public void releaseSprites()
    {
        // Clearing bubbleFrames lets loadSpriteSet load again. The entries are nulled first, so any
        // other holder of the same array also loses the images.
        if(this.bubbleLayer != null)
        {
            this.bubbleLayer = null;
        }

        if(this.bubbleFrames != null)
        {
            for(int i = 0; i < this.bubbleFrames.length; ++i)
            {
                this.bubbleFrames[i] = null;
            }
            this.bubbleFrames = null;
        }
    }

	/**
	 * Loading pass of playScreen 1 with phaseStep 1, one step per frame of GameContext.loadFrame:
	 * frame 0 drops the previous game and its assets, frames 1 to 7 load, frame 8 starts the game.
	 */
	public void handleScreenState()
	{
		if(GameContext.loadFrame == 0)
		{
			// Frame 0 drops the game objects first, then the assets they draw with.
			releaseAll();
			releaseResources();
		}
		else if(GameContext.loadFrame == 8)
		{
			if(GameContext.gameMode == 0)
			{
				// startLevel runs startGame and then also sets up drops and the progress gauge.
				startLevel();
			}
			else
			{
				startGame();
			}
		}
		else
		{
			loadResources();
		}
	}

	// Step 1: the images every game shows: control panel, title, bars and counters.
	public void loadCommonAssets()
	{
		// Each image is fetched only while its field is null, so a step repeated without a release
		// keeps the images it already has.
		if(controlPanelImage == null) {
			controlPanelImage = ResourceLoader.getImage(32770);
		}
		if(fireButtonImage == null) {
			fireButtonImage = ResourceLoader.getImage(32772);
		}
		if(leftPressedImage == null) {
			leftPressedImage = ResourceLoader.getImage(32769);
		}
		if(rightPressedImage == null) {
			rightPressedImage = ResourceLoader.getImage(32771);
		}
		if(firePressedImage == null) {
			firePressedImage = ResourceLoader.getImage(32773);
		}
		if (titleImage == null) {
			titleImage = ResourceLoader.getImage(8203);
		}
		if (lifeBarImage == null) {
			lifeBarImage = ResourceLoader.getImage(8197);
		}
		if (shieldBarImage == null) {
			shieldBarImage = ResourceLoader.getImage(8199);
		}
		if (gaugeMarkerImage == null) {
			gaugeMarkerImage = ResourceLoader.getImage(8202);
		}
		ResourceLoader.releaseAll();
	}

	// Step 6: the drops and the explosions with their animations.
	public void loadEffectAssets()
	{
		if (dropFrames == null) {
			// The drop frames load before the drop animation group, because setFrames hands them
			// to it.
			dropFrames = ResourceLoader.loadGobs(19457);
		}
		if (dropSequence == null) {
			dropSequence = ResourceLoader.getGroup(19456);
			dropSequence.setFrames(dropFrames);
		}
		if (enemyBlastFrames == null) {
			enemyBlastFrames = ResourceLoader.loadGobs(12291);
			// The enemy blast group loads under the same null check as its frames, so the two are
			// always set together.
			enemySequence = ResourceLoader.getGroup(12289);
			enemySequence.setFrames(enemyBlastFrames);
		}
		if (coinBlastFrames == null) {
			coinBlastFrames = ResourceLoader.loadGobs(12290);
			coinSequence = ResourceLoader.getGroup(12288);
			coinSequence.setFrames(coinBlastFrames);
		}
		ResourceLoader.releaseAll();
	}

	// Step 7 of gameMode 0: the enemy shot, the goal counters past phase 1 and the hint
	// sprites of phase 0.
	public void loadDefaultScreenAssets()
	{
		if (enemyShotImage == null) {
			enemyShotImage = ResourceLoader.getImage(8193);
		}
		// The shot size is copied on every call, and each enemy bullet is sized from these two
		// fields.
		enemyShotWidth=enemyShotImage.getWidth();
		enemyShotHeight=enemyShotImage.getHeight();
		// Phases 0 and 1 never show the counter panel in drawStats, so they skip its art.
		if (GameContext.phase > 1) {
			if (counterBoxImage == null) {
				counterBoxImage = ResourceLoader.getImage(8195);
			}
			if (shotsIcon == null) {
				shotsIcon = ResourceLoader.getImage(8196);
			}
			if (collectedIcon == null) {
				collectedIcon = ResourceLoader.getImage(8198);
			}
			if (targetsIcon == null) {
				targetsIcon = ResourceLoader.getImage(8194);
			}
		}
		if (GameContext.phase == 0) {
			loadHintImages();
		}
		ResourceLoader.releaseAll();
	}

	// Step 7 of the other rows: the enemy shot and the counter.
	public void loadAlternateScreenAssets()
	{
		if (enemyShotImage == null) {
			enemyShotImage = ResourceLoader.getImage(8193);
		}
		enemyShotWidth=enemyShotImage.getWidth();
		enemyShotHeight=enemyShotImage.getHeight();
		// The counter panel always shows outside gameMode 0, so its box and shots icon always load
		// here.
		if (counterBoxImage == null) {
			counterBoxImage = ResourceLoader.getImage(8195);
		}
		if (shotsIcon == null) {
			shotsIcon = ResourceLoader.getImage(8196);
		}
		ResourceLoader.releaseAll();
	}

	// Drops the art of loadLevelAssets, wallFrames included, so the next state sizes its own.
	public void releaseLevelAssets()
	{
		this.floorFrames = null;
		this.wallFrames = null;
		this.backFrames = null;
		this.bossImages = null;
		this.laneFrames = null;
	}

	// Drops the player set of loadModeAssets, which loads only while it is null.
	public void releaseEffectAssets()
	{
		// releaseModeAssets drops the player frames, the player animation group and both arrow
		// images.
		releaseModeAssets();
	}

	public void releaseCommonAssets()
	{
		// releaseImages drops the title, the bars, the counters, the blast art and the drop art.
		releaseImages();
	}

	public void releaseScreenAssets()
	{
		releaseHintImages();
	}

	/**
	 * Sets up a game on the loaded assets: floor, wall columns, lanes, units and player. Runs at
	 * the end of loading and on a restart from the pause menu.
	 */
	public void startGame()
	{
		// resetAll zeroes the counters and boardHeight first. Building the columns below depends
		// on boardHeight 0: boardHeight / bonusSpacing is then 0, so no bonus is offered while
		// they fill.
		resetAll();
		int width = GameContext.screenWidth;
		int height = GameContext.screenHeight;
		this.leftWall = new Boundary();
		// Both walls are as wide as wall kind 0 and span the full screen height.
		this.leftWall.setBounds(0, 0, this.frameWidths[0], height);
		this.rightWall = new Boundary();
		this.rightWall.setBounds(width - this.frameWidths[0], 0, this.frameWidths[0], height);
		this.bonusSlot = new Slot();
		this.bonusSlot.reset();
		this.bonusSlotRect = new Boundary();
		this.effects = new Vector();
		// One bonus per 2500 of boardHeight: by 5000, two have been offered.
		this.bonusSpacing = 2500;
		this.probeRect.width = 20;
		this.probeRect.height = 20;

		// Floor cells stacked from the bottom edge up: shiftFloor places the last cell above the
		// one before it, so growing floorCellCount by one each call fills the column.
		int count = height / this.cellHeight + 2;
		// count is two cells beyond what the screen height holds, e.g. 320 / 64 + 2 = 7, so the
		// stack reaches above the top edge.
		this.floorCells = new Piece[count];
		for(int i = 0; i < count; ++i) this.floorCells[i] = new Piece();
		// Cell 0 sits on the bottom edge, centred: x is (width - cellWidth) >> 1, e.g. (240 - 64)
		// >> 1 = 88.
		this.floorCells[0].rect.setBounds(width - this.cellWidth >> 1, height - this.cellHeight, this.cellWidth, this.cellHeight);
		// With floorCellCount set to the count being built, shiftFloor(floorCellCount - 1) shifts
		// nothing and only stacks the new last cell. Count 2 puts cell 1 above cell 0, count 3
		// puts cell 2 above cell 1, and so on.
		for(this.floorCellCount = 2; this.floorCellCount <= count; ++this.floorCellCount) shiftFloor(this.floorCellCount - 1);
		this.floorCellCount = count;

		// The wall columns, built the same way by the column advance methods.
		int minHeight = height;
		// Rows are counted for the shortest wall kind, so the columns cover the screen even if
		// every roll is the shortest; e.g. 320 / 40 + 2 = 10 rows.
		for(int i = 0; i < this.frameKinds; ++i) minHeight = Math.min(minHeight, this.frameHeights[i]);
		count = height / minHeight + 2;
		this.wallRows = new DualBufferHolder[count];
		for(int i = 0; i < count; ++i) this.wallRows[i] = new DualBufferHolder();
		// Row 0 of both columns is sized as kind 0 and sits on the bottom edge; the rows above get
		// rolled kinds.
		this.wallRows[0].left.rect.setBounds(0, height - this.frameHeights[0], this.frameWidths[0], this.frameHeights[0]);
		this.wallRows[0].right.rect.setBounds(width - this.frameWidths[0], height - this.frameHeights[0], this.frameWidths[0], this.frameHeights[0]);
		for(this.wallRowCount = 2; this.wallRowCount <= count; ++this.wallRowCount)
		{
			advanceLeftColumn(this.wallRowCount - 1);
			advanceRightColumn(this.wallRowCount - 1);
		}
		this.wallRowCount = count;

		// One lane slot per lane art on each side, laneRowHeight apart. Each deck holds every art
		// index not on screen. Slot 0 starts as an empty row at the bottom edge: refilling 1 and
		// then 0 makes it the lowest slot, and each further refill stacks one more above.
		count = this.laneFrameCount;
		// Example: height 320 with 5 lane frames gives 320 / 4 = 80. At least two lane frames are
		// needed, or this divides by zero.
		this.laneRowHeight = height / (count - 1);
		this.leftSlots = new Slot[count];
		this.rightSlots = new Slot[count];
		this.leftDeck = new ByteVector();
		this.rightDeck = new ByteVector();
		for(int i = 0; i < count; ++i)
		{
			this.leftSlots[i] = new Slot();
			this.rightSlots[i] = new Slot();
			// Lanes show unless a refill finds one over the bonus slot (the refill methods set only
			// that case).
			this.leftSlots[i].active = this.rightSlots[i].active = true;
			this.leftDeck.addElement((byte)i);
			this.rightDeck.addElement((byte)i);
		}
		this.leftSlots[0].rect.y = height;
		this.rightSlots[0].rect.y = height;
		for(this.laneSlotCount = 2; this.laneSlotCount <= count; ++this.laneSlotCount)
		{
			// Each side gets count refills over the loop. In stageType 0 to 2 they take all count
			// deck entries, so both decks end empty. During play scrollRows returns a state just
			// before each refill, so the refill draws that one state.
			refillLeftSlots(this.laneSlotCount - 1);
			refillRightSlots(this.laneSlotCount - 1);
			if(this.laneSlotCount == 2)
			{
				refillLeftSlots(0);
				refillRightSlots(0);
			}
		}
		this.laneSlotCount = count;

		// Four units in four columns between the walls; each takes a free column when spawned.
		this.boardRect = new Boundary();
		// Example: with walls 30 wide on a 240 screen, rightWall.x is 210 and each column is (210
		// - 30) / 4 = 45 wide.
		this.boardRect.setBounds(this.leftWall.width, 0, (this.rightWall.x - this.leftWall.width) / 4, height);
		this.freeColumns = new ByteVector();
		this.units = new Item2[4];
		for(int i = 0; i < 4; ++i)
		{
			// Columns are numbered 1 to 4, and the spawners turn them into x with column - 1.
			this.freeColumns.addElement((byte)(i + 1));
			this.units[i] = new Item2();
		}
		// Level mode spawns from per-phase kind lists, the other mode from the difficultyStep
		// lists.
		if(GameContext.gameMode == 0)
		{
			spawnLevelBubbles();
		}
		else
		{
			spawnRandomBubbles();
		}

		// setupShooter needs playerFrames and, for kind 2 in phase 0 of gameMode 0, the hint
		// sprites.
		setupShooter();
		// drawStats draws lifeBarStep * lives on a 93 pixel bar and shieldBarStep * shield on a 70
		// pixel bar; the shield is capped at 5.
		this.lifeBarStep = 93 / this.player.lives;
		// 14 pixels per shield point, so shield 5, the cap that update keeps, fills the 70 pixels.
		this.shieldBarStep = 70 / 5;
	}

	/**
	 * The start for gameMode 0, the level mode: the game with the drops of phases 1 to 8 and the
	 * progress gauge.
	 */
	public void startLevel()
	{
		startGame();
		// Drops are on for the whole level, though spawnDrops spawns none in phase 0.
		this.dropsEnabled = true;
		this.shieldDropDistance = 1400;
		this.shotsDropDistance = 1100;
		// initProgress sets distancePerPixel, which updateProgress divides by from the first
		// update on.
		initProgress();
	}

	/**
	 * stageType 1 and 2: the bonus slot is a boss image at a wall, kept at a board position (its y
	 * is boardHeight minus its screen y), so it scrolls with the field. One is offered for every
	 * bonusSpacing of boardHeight, as the bonus segments of stageType 0, and it is cleared once
	 * it has passed the bottom edge.
	 */
	public void updateBonusSlot()
	{
		if(this.bonusSlot.visible)
		{
			// boardHeight - rect.y is the slot's screen y. Once it reaches the bottom edge the
			// slot is cleared and the next offer can be made.
			if(this.boardHeight - this.bonusSlot.rect.y >= GameContext.screenHeight)
			{
				this.bonusSlot.reset();
			}
		}
		else if(this.boardHeight / this.bonusSpacing > this.bonusCount)
		{
			++this.bonusCount;
			this.bonusSlot.visible = true;
			this.bonusSlot.state = (byte)randomInRange(0, 1);
			this.bonusSlot.rect.width = this.bossImages[0].frameWidth;
			this.bonusSlot.rect.height = this.bossImages[0].frameHeight;
			// State 1 at the left wall, state 0 at the right one: in these states the left lanes
			// make way for bonus slot state 1 and the right lanes for state 0 (refillLeftSlots).
			this.bonusSlot.rect.x = this.bonusSlot.state == 1 ? 0 : GameContext.screenWidth - this.bonusSlot.rect.width;
			// The screen y starts at minus the image height, just above the top edge: boardHeight
			// 5000 and height 60 give rect.y 5060 and screen y -60.
			this.bonusSlot.rect.y = this.boardHeight + this.bonusSlot.rect.height;
		}
	}

	// Puts the counters, timers and flags of a game back to their start values.
	public void resetAll()
	{
		// Setting boardHeight back to 0 also restarts the bonus offers, drops, the gauge and the
		// distance goals.
		this.emptyCount = this.coinCount = this.comboCount = this.shooterCount = this.enemyCount = 0;
		this.blueCount = this.bombCount = this.hitsTaken = this.bonusPoints = 0;
		this.collectedCount = this.targetCount = this.shotsFired = this.boardHeight = this.bonusCount = 0;
		this.refillCount = this.difficulty = this.shieldDropCount = this.shotsDropCount = 0;
		this.reloadTicks = this.animFrame = 0;
		this.leftHeld = this.rightHeld = this.upHeld = this.downHeld = this.actionHeld = false;
		this.animLocked = this.reloading = this.dropsEnabled = this.sideFlag = false;
		// Both phase 0 hints show again in the next game.
		this.leftHintShown = this.rightHintShown = true;
		// Difficulty restarts at step 0, the easy kind list for spawnRandomBubbles.
		GameContext.difficultyStep = 0;
	}

	// Drops the objects of the running game: units, player, floor, wall columns and lanes.
	public void releaseAll()
	{
		// Units and the player are dropped outright; startGame builds new ones.
		this.units = null;
		this.player = null;
		if(this.floorCells != null)
		{
			// Each piece releases its own resources before the array is dropped.
			for(int i = 0; i < this.floorCells.length; ++i) this.floorCells[i].release();
			this.floorCells = null;
		}
		if(this.wallRows != null)
		{
			for(int i = 0; i < this.wallRows.length; ++i) this.wallRows[i].releaseAll();
			this.wallRows = null;
		}
		if(this.leftSlots != null)
		{
			for(int i = 0; i < this.leftSlots.length; ++i)
			{
				this.leftSlots[i].release();
				this.rightSlots[i].release();
			}
			this.leftSlots = null;
			this.rightSlots = null;
		}
		this.bonusSlot = null;
		this.effects = null;
		this.leftDeck = null;
		this.rightDeck = null;
		this.freeColumns = null;
	}

	@Override
	protected void onSelect(int key, int index) {
		// playScreen picks the current screen; each case reacts only to the keys it lists and
		// ignores the rest.
		if (GameContext.playScreen == 2)
			switch (key) {
			case 1:
			case 18:
				// Pause sub-state 2 shows a scrolling text, so up scrolls it instead of moving the
				// cursor.
				if (state == 2)
					app.textBox.scroll(true);
				else
					pauseMenu.moveUp(state);
				break;

			case 6:
			case 24:
				if (state == 2)
					app.textBox.scroll(false);
				else
					pauseMenu.moveDown(state);
				break;

			case 21:
				// Sub-states 1 and 3 ignore this key; key 27 selects in every sub-state.
				if (state != 1 && state != 3)
					onItemSelected(index);
				break;

			case 27:
				onItemSelected(index);
				break;
			case 29:
				// menuBack returns to the sub-state the menu lists as its back action.
				menuBack();
				break;

			}
		else if (GameContext.playScreen == 1) {
		} else if (key == 3 && GameScreen2.cheatMatched) {
			// Only reached when playScreen is neither 2 nor 1, so key 3 cannot jump to screen 13
			// from those screens.
			GameContext.playScreen = 13;
			layoutLevelDoneText();
		} else
			switch (GameContext.playScreen) {

			case 4:
				switch (key) {

				case 29:
					// Leaving for the outer screens: scene 0, cursor row 0 and event 1. Screens 7,
					// 8 and 10 and the name entry screen leave the same way.
					GameScreen2.currentScene = 0;
					GameContext.cursorRow = 0;
					notifyEvent(1, true);
					return;
				case 8:
				case 21:
				case 27:
					// Nothing happens if canInsert refuses; a zero totalScore skips name entry and goes to
					// screen 7 instead of 6.
					if (host.highScores.canInsert(totalScore, GameContext.gameMode))
						if (totalScore > 0) {
							// begin starts name entry with this score, and screen 6 shows it.
							host.highScores.begin(totalScore);
							GameContext.playScreen = 6;
							layoutButtons();
						} else {
							GameContext.playScreen = 7;
							layoutButtons();
						}
					break;
				}
				break;

			case 5:
				if (key == 8 || key == 21 || key == 27) {
					if (GameContext.gameMode != 0)
						break;
					// Before phase 8, confirm stores totalScore, advances the phase, sets screen 1 from
					// frame 0 and opens the phase's story pages (event 4), led at a chapter start
					// (phases 3 and 6) by the chapter intro (event 3); the story pages come back to
					// this screen. At phase 8 it unpauses and goes on as screen 4 does.
					if (GameContext.phase < 8) {
						// totalScore is carried over as savedScore, which computeScore uses as the
						// base of the next phase's result.
						GameContext.savedScore = totalScore;
						GameContext.phase++;
						host.highScores.saveGame();
						GameContext.gameMode = 0;
						GameContext.playScreen = 1;
						GameContext.loadFrame = 0;
						GameContext.phaseStep = 1;
						// Example: leaving phase 2 makes phase 3, and 3 % 3 == 0 fires event 3;
						// leaving phase 3 makes phase 4 and fires event 4.
						notifyEvent(GameContext.phase % 3 == 0 ? 3 : 4, true);
					} else {
						GameContext.isPaused = false;
						if (host.highScores.canInsert(totalScore, GameContext.gameMode))
							if (totalScore > 0) {
								host.highScores.begin(totalScore);
								GameContext.playScreen = 6;
								layoutButtons();
							} else {
								GameContext.playScreen = 7;
								layoutButtons();
							}
					}
				}
				break;

			case 13:
				if (key == 8 || key == 21 || key == 27) {
					if (GameContext.gameMode != 0)
						break;
					if (GameContext.phase == 8) {
						// At the last phase the game is saved and event 3 fires instead of showing
						// the result screen.
						GameContext.isPaused = true;
						host.highScores.saveGame();
						notifyEvent(3, true);
					} else {
						GameContext.playScreen = 5;
						layoutButtons();
					}
				}
				break;

			case 7:
				if (key == 8 || key == 21 || key == 27) {
					if (GameContext.gameMode != 0)
						break;
					// Confirm on screen 7 moves on to screen 10; only gameMode 0 reacts to it.
					GameContext.playScreen = 10;
					layoutButtons();
				} else if (key == 29) {
					GameScreen2.currentScene = 0;
					GameContext.cursorRow = 0;
					notifyEvent(1, true);
				}
				break;

			case 10:
				switch (key) {
				case 29:
					GameScreen2.currentScene = 0;
					GameContext.cursorRow = 0;
					notifyEvent(1, true);
					return;
				case 27:
					// Online submission: the list is reset, the name and score are added only when
					// a server URL is set, the list is committed, and screen 8 follows.
					host.onlineScores.reset();
					if (Settings.serverUrl != null
							&& Settings.serverUrl.length() > 0) {
						host.onlineScores.add(host.highScores.name, ""
								+ host.highScores.score);
					}
					host.onlineScores.commit();
					GameContext.playScreen = 8;
					layoutButtons();
					break;
				}
				break;

			case 3:
				switch (key) {
				case 1:
				case 18:
					upHeld = false;
					break;

				case 6:
				case 24:
					downHeld = false;
					break;

				case 2:
				case 20:
					leftHeld = false;
					break;

				case 21:
					actionHeld = false;
					break;

				case 5:
				case 22:
					rightHeld = false;
					break;

				case 27:
					GameContext.playScreen = 2;
					layoutButtons();
					setState(0, true);
					break;
				}
				break;

			case 8:
				if (key == 8 || key == 21 || key == 27) {
					// The reply string decides whether confirm leaves for the outer screens or
					// submits again; the comparison ignores case.
					if (Settings.confirmReply.equalsIgnoreCase("YES")) {
						GameScreen2.currentScene = 0;
						GameContext.cursorRow = 0;
						notifyEvent(1, true);
					} else {
						host.onlineScores.reset();
						if (Settings.serverUrl != null
								&& Settings.serverUrl.length() > 0) {
							host.onlineScores.add(host.highScores.name, ""
									+ host.highScores.score);
						}
						host.onlineScores.commit();
					}
				} else if (key == 29 && !Settings.confirmReply.equalsIgnoreCase("YES")) {
					GameScreen2.currentScene = 0;
					GameContext.cursorRow = 0;
					notifyEvent(1, true);// exit & don't save highscore
				}
				break;

			case 12:
				if (key == 27) {
					// Restart: screen 1 from frame 0 reruns the loading pass under whatever
					// phaseStep is set.
					GameContext.playScreen = 1;
					GameContext.loadFrame = 0;
				} else if (key == 29) {
					// Key 29 goes back from screen 12 to screen 11, and from screen 11 to screen
					// 4.
					GameContext.playScreen = 11;
					layoutButtons();
				}
				break;

			case 11:
				if (key == 8 || key == 21 || key == 27) {
					GameContext.playScreen = 12;
					layoutButtons();
				} else if (key == 29) {
					GameContext.playScreen = 4;
					layoutButtons();
				}
				break;

			case 9:
				if (key == 4 || key == 29) {
					// Keys 4 and 29 leave only while more text lies below; otherwise they do
					// nothing.
					if (app.textBox.hasMore) {
						GameContext.playScreen = 3;
						layoutButtons();
					}
				} else if (key == 8 || key == 21 || key == 27) {
					// Confirm scrolls on while more text lies below, then leaves for screen 3.
					if (app.textBox.hasMore) {
						app.textBox.scroll(false);
					} else {
						GameContext.playScreen = 3;
						layoutButtons();
					}
				}
				break;
			}
	}

	public void onDrawScene(Graphics g) {
		// stageType picks the layering: later loops paint over earlier ones, so case 1 puts
		// floorCells over wallRows and case 2 the reverse. Cases 1 and 2 do not clear the screen first.
		switch (stageType) {
		case 1:
			// Rows are drawn from the top index down, so lower rows are painted last and overlap
			// the rows above.
			for (int i = wallRowCount - 1; i >= 0; i--) {
				wallFrames[wallRows[i].left.frame][0].drawAt(g,
						wallRows[i].left.rect.x, wallRows[i].left.rect.y, 0);
				// The right piece is drawn from its right edge (x + width) with flag 2, while the
				// left piece uses its x with flag 0.
				wallFrames[wallRows[i].right.frame][0].drawAt(g,
						wallRows[i].right.rect.x + wallRows[i].right.rect.width,
						wallRows[i].right.rect.y, 2);

			}

			for (int i = floorCellCount - 1; i >= 0; i--)
				floorFrames[floorCells[i].frame].drawAt(g, floorCells[i].rect.x,
						floorCells[i].rect.y, 0);
			if (bonusSlot.visible)
				switch (bonusSlot.state) {
				default:
					break;

				case 0:
					// The bonus slot holds a board y; boardHeight - rect.y turns it into the
					// screen y that updateBonusSlot also tests.
					bossImages[0].drawAt(g, bonusSlot.rect.x, boardHeight
							- bonusSlot.rect.y, 0);
					break;

				case 1:
					// State 1 places the bonus slot at its right edge with mode 2, as the right piece is
					// placed.
					bossImages[0].drawAt(g, bonusSlot.rect.x
							+ bonusSlot.rect.width, boardHeight - bonusSlot.rect.y,
							2);
					break;
				}

			break;

		case 2:
			for (int i = floorCellCount - 1; i >= 0; i--)
				floorFrames[floorCells[i].frame].drawAt(g, floorCells[i].rect.x,
						floorCells[i].rect.y, 0);

			for (int i = wallRowCount - 1; i >= 0; i--) {
				wallFrames[wallRows[i].left.frame][0].drawAt(g,
						wallRows[i].left.rect.x, wallRows[i].left.rect.y, 0);
				wallFrames[wallRows[i].right.frame][0].drawAt(g,
						wallRows[i].right.rect.x + wallRows[i].right.rect.width,
						wallRows[i].right.rect.y, 2);

			}

			if (bonusSlot.visible)
				switch (bonusSlot.state) {
				default:
					break;

				case 0:
					bossImages[0].drawAt(g, bonusSlot.rect.x, boardHeight
							- bonusSlot.rect.y, 0);
					break;

				case 1:
					bossImages[0].drawAt(g, bonusSlot.rect.x
							+ bonusSlot.rect.width, boardHeight - bonusSlot.rect.y,
							2);
					break;
				}

			break;

		case 0:
			// stageType 0 and 3 fill the screen with a solid color before drawing the floor.
			g.setColor(9, 11, 13);
			g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
			for (int i = floorCellCount - 1; i >= 0; i--)
				floorFrames[floorCells[i].frame].drawAt(g, floorCells[i].rect.x,
						floorCells[i].rect.y, 0);

			for (int i = wallRowCount - 1; i >= 0; i--) {
				// Here the left piece takes the right-edge, mode 2 placement and the right one the plain one,
				// the reverse of cases 1 and 2.
				wallFrames[wallRows[i].left.frame][0].drawAt(g,
						wallRows[i].left.rect.x + wallRows[i].left.rect.width,
						wallRows[i].left.rect.y, 2);
				wallFrames[wallRows[i].right.frame][0].drawAt(g,
						wallRows[i].right.rect.x, wallRows[i].right.rect.y, 0);

			}
			break;

		case 3:
			g.setColor(9, 11, 13);
			g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
			// stageType 3 takes floor and wall pieces from backFrames, by the frame each piece
			// holds.
			for (int i = floorCellCount - 1; i >= 0; i--)
				backFrames[floorCells[i].frame].drawAt(g, floorCells[i].rect.x,
						floorCells[i].rect.y, 0);

			for (int i = wallRowCount - 1; i >= 0; i--) {
				backFrames[wallRows[i].left.frame].drawAt(g,
						wallRows[i].left.rect.x, wallRows[i].left.rect.y, 0);
				backFrames[wallRows[i].right.frame].drawAt(g,
						wallRows[i].right.rect.x + wallRows[i].right.rect.width,
						wallRows[i].right.rect.y, 2);

			}

			// Left slots use frames from index 2 on, so backFrames needs at least 3 + the highest
			// extra state entries; hidden or inactive slots are skipped.
			for (int i = laneSlotCount - 1; i >= 0; i--)
				if (leftSlots[i].visible && leftSlots[i].active)
					backFrames[2 + leftSlots[i].state].drawAt(g,
							leftSlots[i].rect.x, leftSlots[i].rect.y, 0);
			break;
		}
	}

	public void drawProjectiles(Graphics g) {
		// bullets is null once the player is reset at game over.
		if (player.bullets != null) {
			for (int i = player.bullets.size() - 1; i >= 0; i--) {
				SaveState entry = (SaveState) player.bullets.elementAt(i);
				// Each player bullet is drawn at its bounds position with the same arrowImage,
				// whatever the shooter kind.
				g.drawImage(arrowImage, entry.bounds.x, entry.bounds.y, 0x14);
			}

		}
	}

	public void drawPanel(Graphics g) {
		// The frame reaches one margin above and below the caption text box and spans the full
		// screen width.
		host.drawFrame(g, 0, app.textBox.box.y - OptionMenu.margin,
				GameContext.screenWidth, (OptionMenu.margin << 1)
						+ app.textBox.box.height, GameContext.highlightColor);
		app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
		// The second soft key shows only while more caption text remains.
		if (app.textBox.hasMore)
			host.drawSoftKeys(42, 4, g, true);
		else
			host.drawSoftKeys(42, -1, g, true);
		// The caption icon sits at x 1, level with the top of the text box.
		g.drawImage(captionImage, 1, app.textBox.box.y, 20);
		app.textBox.render(g, app.textBox.box.y, false);
	}

	public void drawStats(Graphics g) {
		// Bar width is lifeBarStep times lives over a 93-pixel track, e.g. 31 × 3 = 93 fills it.
		int lifeWidth = lifeBarStep * player.lives;
		// The dark track first, then three fills of shrinking height (10, 8 and 6) over the same
		// width, with the bar image on top.
		g.setColor(0xff141414);
		g.fillRect(74, 9, 93, 10);
		g.setColor(0xff900000);
		g.fillRect(74, 9, lifeWidth, 10);
		g.setColor(0xffe21818);
		g.fillRect(74, 10, lifeWidth, 8);
		g.setColor(0xfffe6a6a);
		g.fillRect(74, 11, lifeWidth, 6);
		g.drawImage(lifeBarImage, 0, 0, 20);
		// Same layout on a 70-pixel track: shieldBarStep 35 with shield 2 fills it.
		int shieldWidth = shieldBarStep * player.shield;
		g.setColor(0xff141414);
		g.fillRect(77, 24, 70, 6);
		g.setColor(0xff0a9000);
		g.fillRect(77, 24, shieldWidth, 6);
		g.setColor(0xff30e218);
		g.fillRect(77, 25, shieldWidth, 4);
		g.drawImage(shieldBarImage, 60, 24, 20);
		// The right-hand panel is hidden in phases 0, 1 and 7 unless gameMode is 1; the two bars
		// above are always drawn.
		if ((GameContext.phase <= 1 || GameContext.phase == 7) && GameContext.gameMode != 1)
			return;
		g.drawImage(counterBoxImage, GameContext.screenWidth, 0, 24);
		// Since >> binds looser than - and +, this is screenWidth - 44 plus half of (44 - width);
		// a 20-pixel-wide icon lands 12 pixels into the rightmost 44-pixel cell.
		int x = (GameContext.screenWidth - 44)
				+ (44 - shotsIcon.getWidth() >> 1);
		// Vertically centres the icon in the first cell, e.g. a 40-high cell and a 16-high icon
		// give 12.
		int y = counterBoxImage.getHeight() - shotsIcon.getHeight() >> 1;
		g.drawImage(shotsIcon, x, y, 20);
		// A second counter box below the first appears only in phases 2 and 6 of gameMode 0, and
		// holds the goal counter.
		if ((GameContext.phase == 2 || GameContext.phase == 6) && GameContext.gameMode == 0) {
			g.drawImage(counterBoxImage, GameContext.screenWidth,
					counterBoxImage.getHeight(), 24);
			if (GameContext.phase == 2) {
				x = (GameContext.screenWidth - 44)
						+ (44 - collectedIcon.getWidth() >> 1);
				y = counterBoxImage.getHeight()
						+ (counterBoxImage.getHeight() - collectedIcon.getHeight() >> 1);
				g.drawImage(collectedIcon, x, y, 20);
			} else if (GameContext.phase == 6) {
				x = (GameContext.screenWidth - 44)
						+ (44 - targetsIcon.getWidth() >> 1);
				y = counterBoxImage.getHeight()
						+ (counterBoxImage.getHeight() - targetsIcon.getHeight() >> 1);
				g.drawImage(targetsIcon, x, y, 20);
			}
		}
		app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
		// The remaining shots, centred in the first counter box.
		String text = player.shots + "";
		int textWidth = app.fontRenderer.getStringWidth(text);
		// Centres the text in a 52-pixel area starting at the left edge of the counter box image.
		x = GameContext.screenWidth - counterBoxImage.getWidth()
				+ (52 - textWidth >> 1);
		// Example: a smallRowHeight of 10 gives (29 - 10) >> 1 = 9, and the text is drawn at y 11.
		y = 29 - GameContext.smallRowHeight >> 1;
		app.fontRenderer.drawString(g, text, x, y + 2, 20);
		if ((GameContext.phase == 2 || GameContext.phase == 6) && GameContext.gameMode == 0) {
			// The goals match checkLevelEnd: 9 collected drops in phase 2 and 15 targets in phase
			// 6.
			if (GameContext.phase == 2)
				text = collectedCount + "/9";
			else if (GameContext.phase == 6)
				text = targetCount + "/15";
			textWidth = app.fontRenderer.getStringWidth(text);
			x = GameContext.screenWidth - counterBoxImage.getWidth()
					+ (52 - textWidth >> 1);
			app.fontRenderer.drawString(g, text, x + 1,
					counterBoxImage.getHeight() + y + 2, 20);
		}
	}

	/**
	 * Sets up units[unit] for the given type under the layout chosen by difficultyStep; an unknown flag or type
	 * leaves the entry untouched.
	 */
	public void initEntity(int type, int unit) {
		// spawnRandomBubbles calls this with the kind it rolled, and each difficultyStep has a
		// case for every kind in its list there.
		switch (GameContext.difficultyStep) {
		default:
			break;

		case 0:
			switch (type) {
			default:
				break;

			case 0:
			case 6:
				units[unit].direction = 3;
				// Falls 3 or 4 pixels per update on its own, on top of the scroll speed that
				// updateEnemies adds.
				units[unit].fallSpeed = randomInRange(3, 4);
				units[unit].moveSpeed = 0;
				units[unit].lives = 1;
				units[unit].shield = 1;
				break;

			case 4:
				units[unit].direction = 1;
				units[unit].fallSpeed = randomInRange(3, 4);
				units[unit].moveSpeed = 2;
				units[unit].lives = 1;
				units[unit].shield = 1;
				// dropType 1 makes addPopup drop a mode 1 pickup, which update turns into shield,
				// when this unit is shot down.
				units[unit].dropType = 1;
				break;

			case 7:
				units[unit].direction = 1;
				units[unit].fallSpeed = randomInRange(3, 4);
				units[unit].moveSpeed = 0;
				units[unit].lives = 1;
				units[unit].shield = 1;
				break;
			}
			break;

		case 1:
			switch (type) {
			default:
				break;

			case 0:
			case 7:
				units[unit].direction = 3;
				units[unit].fallSpeed = randomInRange(3, 4);
				units[unit].moveSpeed = 0;
				units[unit].lives = 1;
				units[unit].shield = 1;
				break;

			case 1:
				units[unit].direction = 3;
				units[unit].fallSpeed = 3;
				units[unit].moveSpeed = 0;
				units[unit].lives = 2;
				units[unit].shield = 2;
				break;

			case 4:
				units[unit].direction = 1;
				units[unit].fallSpeed = randomInRange(3, 4);
				units[unit].moveSpeed = 2;
				units[unit].lives = 1;
				units[unit].shield = 1;
				units[unit].dropType = 1;
				break;

			case 5:
				units[unit].direction = 3;
				units[unit].fallSpeed = randomInRange(3, 4);
				units[unit].moveSpeed = 0;
				units[unit].lives = 1;
				units[unit].shield = 1;
				// Only these variants get a bullets vector growing by 5 and 15 shots; the
				// others keep whatever bullets they had.
				units[unit].firing = true;
				units[unit].bullets = new Vector<>(5, 5);
				units[unit].shots = 15;
				// dropType 2 makes addPopup drop a mode 2 pickup, which update turns into shots.
				units[unit].dropType = 2;
				break;

			case 6:
				units[unit].direction = 1;
				units[unit].fallSpeed = randomInRange(3, 4);
				units[unit].moveSpeed = 0;
				units[unit].lives = 1;
				units[unit].shield = 1;
				break;
			}
			break;

		case 2:
			switch (type) {
			case 1:
				units[unit].direction = 3;
				units[unit].fallSpeed = 3;
				units[unit].moveSpeed = 0;
				units[unit].lives = 2;
				units[unit].shield = 2;
				break;

			case 3:
				units[unit].direction = (byte) randomInRange(1, 3);
				units[unit].fallSpeed = randomInRange(3, 4);
				// This moveSpeed is replaced just below: direction 3 gets 0, any other gets 2.
				units[unit].moveSpeed = 0;
				if (units[unit].direction == 3)
					units[unit].moveSpeed = 0;
				else
					units[unit].moveSpeed = 2;
				units[unit].shield = 1;
				units[unit].lives = 1;
				break;

			case 4:
				// Direction is random here, but moveSpeed is 2 whichever direction is picked.
				units[unit].direction = (byte) randomInRange(1, 3);
				units[unit].fallSpeed = randomInRange(3, 4);
				units[unit].moveSpeed = 2;
				units[unit].lives = 1;
				units[unit].shield = 1;
				break;

			case 5:
				units[unit].direction = 1;
				units[unit].fallSpeed = randomInRange(3, 4);
				units[unit].moveSpeed = 0;
				units[unit].lives = 1;
				units[unit].shield = 1;
				units[unit].firing = true;
				units[unit].bullets = new Vector<>(5, 5);
				units[unit].shots = 15;
				break;

			default:
				break;
			}
			break;
		}
	}

	public void drawGauge(Graphics g) {
		// Phases 2 and 6, which show the counters in drawStats, draw no gauge.
		switch (GameContext.phase) {
		case 0:
		case 1:
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
			g.setColor(0);
			// A black outline 2 pixels wide on each side; boxY serves as the box's y.
			GameScreen.fillRect(g, boxX - 2, boxY - 2, boxW + 4, boxH + 4);
			g.setColor(boxColor);
			// The box first, then the fill from curY down to baseY, innerH tall.
			GameScreen.fillRect(g, boxX, boxY, boxW, boxH);
			g.setColor(fillColor);
			GameScreen.fillRect(g, fillX, curY, fillWidth, innerH);
			// gaugeMarkerImage is vertically centred on curY and left-aligned with the outline.
			g.drawImage(gaugeMarkerImage, boxX - 2, curY - (gaugeMarkerImage.getHeight() >> 1),
					0x14);
			break;
		}
	}

    // Sets up the movement parameters of a unit for the current phase and unit type.
    public void configureUnit(int type, int unit) {
        // Settings depend first on the input phase and then on the unit type. A type with no case
        // in its phase keeps whatever settings it had. unit indexes units directly, so it must be
        // below units.length.
        int phase = GameContext.phase;
        if (phase == 0) {
            switch (type) {
                case 0: case 6: case 7: {
                    // Direction 3 falls straight with moveSpeed 0; updateEnemies moves only
                    // directions 1 and 2 sideways.
                    units[unit].direction = 3;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    break;
                }
            }
            return;
        }
        if (phase == 1) {
            switch (type) {
                case 0: case 7: {
                    units[unit].direction = 3;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    break;
                }
                case 1: {
                    units[unit].direction = 3;
                    // Type 1 survives one hit, and its shield of 2 is what checkCollisions takes
                    // off the player when it rams.
                    units[unit].fallSpeed = 3;
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 2;
                    units[unit].shield = 2;
                    break;
                }
                case 6: {
                    units[unit].direction = 1;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    // Direction 1 moves left by moveSpeed each update and turns to direction 2
                    // when it reaches the left wall.
                    units[unit].moveSpeed = 2;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    break;
                }
            }
            return;
        }
        if (phase == 2) {
            switch (type) {
                case 4: {
                    units[unit].direction = 1;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 2;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    // dropType 3 makes addPopup drop a mode 3 pickup, which update counts into
                    // collectedCount, the phase 2 goal.
                    units[unit].dropType = 3;
                    break;
                }
                case 5: {
                    units[unit].direction = 3;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    units[unit].firing = true;
                    // A fresh bullets vector replaces any earlier one, so bullets recorded
                    // before are dropped. It starts at 5 and grows by 5, and shots is set to
                    // 15.
                    units[unit].bullets = new Vector(5, 5);
                    units[unit].shots = 15;
                    break;
                }
            }
            return;
        }
        if (phase == 3) {
            switch (type) {
                case 0: case 6: {
                    units[unit].direction = 3;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    break;
                }
                case 1: {
                    units[unit].direction = 3;
                    units[unit].fallSpeed = 3;
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 2;
                    units[unit].shield = 2;
                    break;
                }
                case 5: {
                    units[unit].direction = 1;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    // A shooting type 5 drops a shots pickup (dropType 2) when it is shot down.
                    units[unit].dropType = 2;
                    units[unit].firing = true;
                    units[unit].bullets = new Vector(5, 5);
                    units[unit].shots = 15;
                    break;
                }
                case 7: {
                    units[unit].direction = 1;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 2;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    break;
                }
            }
            return;
        }
        if (phase == 4) {
            switch (type) {
                case 0: case 6: {
                    units[unit].direction = 3;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    break;
                }
                case 3: {
                    // direction is drawn at random. Only direction 3 gets moveSpeed 0, and any other
                    // direction gets moveSpeed 2.
                    units[unit].direction = (byte)randomInRange(1, 3);
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    if (units[unit].direction != 3) {
                        units[unit].moveSpeed = 2;
                    } else {
                        units[unit].moveSpeed = 0;
                    }
                    units[unit].shield = 1;
                    // In this phase type 3 takes two hits.
                    units[unit].lives = 2;
                    break;
                }
                case 5: {
                    units[unit].direction = 1;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    units[unit].dropType = 2;
                    units[unit].firing = true;
                    units[unit].bullets = new Vector(5, 5);
                    units[unit].shots = 15;
                    break;
                }
                case 7: {
                    units[unit].direction = 1;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    break;
                }
            }
            return;
        }
        if (phase == 5 || phase == 6) {
            switch (type) {
                case 1: {
                    units[unit].direction = 3;
                    units[unit].fallSpeed = 3;
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 2;
                    units[unit].shield = 2;
                    break;
                }
                case 3: {
                    units[unit].direction = (byte)randomInRange(1, 3);
                    units[unit].fallSpeed = randomInRange(3, 4);
                    if (units[unit].direction != 3) {
                        units[unit].moveSpeed = 2;
                    } else {
                        units[unit].moveSpeed = 0;
                    }
                    units[unit].shield = 1;
                    units[unit].lives = 2;
                    break;
                }
                case 5: {
                    units[unit].direction = 1;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    units[unit].dropType = 2;
                    units[unit].firing = true;
                    units[unit].bullets = new Vector(5, 5);
                    units[unit].shots = 15;
                    break;
                }
            }
            return;
        }
        if (phase == 7) {
            switch (type) {
                case 0: {
                    units[unit].direction = 3;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    break;
                }
                case 1: {
                    units[unit].direction = 3;
                    units[unit].fallSpeed = 3;
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 2;
                    units[unit].shield = 2;
                    break;
                }
                case 3: {
                    // direction is fixed at 1 here, so the test below always sets moveSpeed 2.
                    units[unit].direction = 1;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    if (units[unit].direction != 3) {
                        units[unit].moveSpeed = 2;
                    } else {
                        units[unit].moveSpeed = 0;
                    }
                    units[unit].shield = 1;
                    units[unit].lives = 2;
                    break;
                }
                case 5: {
                    units[unit].direction = 1;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    units[unit].dropType = 2;
                    units[unit].firing = true;
                    units[unit].bullets = new Vector(5, 5);
                    units[unit].shots = 15;
                    break;
                }
                case 6: case 7: {
                    units[unit].direction = 1;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    break;
                }
            }
            return;
        }
        if (phase == 8) {
            switch (type) {
                case 1: {
                    units[unit].direction = 3;
                    units[unit].fallSpeed = 3;
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 2;
                    units[unit].shield = 2;
                    break;
                }
                case 3: {
                    // direction is fixed at 1 here, so the test below always sets moveSpeed 2.
                    units[unit].direction = 1;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    if (units[unit].direction != 3) {
                        units[unit].moveSpeed = 2;
                    } else {
                        units[unit].moveSpeed = 0;
                    }
                    units[unit].shield = 1;
                    units[unit].lives = 2;
                    break;
                }
                case 5: {
                    units[unit].direction = 1;
                    units[unit].fallSpeed = randomInRange(3, 4);
                    units[unit].moveSpeed = 0;
                    units[unit].lives = 1;
                    units[unit].shield = 1;
                    units[unit].dropType = 2;
                    units[unit].firing = true;
                    units[unit].bullets = new Vector(5, 5);
                    units[unit].shots = 15;
                    break;
                }
            }
            return;
        }
        // default phase
        switch (type) {
            // Any phase outside 0 to 8 lands in this table. It sets lives but never shield, and
            // uses a wider delay range than the phases above.
            case 0: case 6: case 7: {
                units[unit].direction = 3;
                units[unit].fallSpeed = randomInRange(3, 5);
                units[unit].moveSpeed = 0;
                units[unit].lives = 2;
                break;
            }
            case 1: {
                units[unit].direction = 3;
                units[unit].fallSpeed = 3;
                units[unit].moveSpeed = 0;
                units[unit].lives = 4;
                break;
            }
            case 2: {
                units[unit].direction = (byte)randomInRange(1, 3);
                units[unit].fallSpeed = randomInRange(5, 7);
                if (units[unit].direction != 3) {
                    units[unit].moveSpeed = 2;
                } else {
                    units[unit].moveSpeed = 0;
                }
                units[unit].lives = 2;
                break;
            }
            case 3: {
                units[unit].direction = (byte)randomInRange(1, 3);
                units[unit].fallSpeed = randomInRange(3, 5);
                units[unit].moveSpeed = 0;
                if (units[unit].direction != 3) {
                    units[unit].moveSpeed = 2;
                } else {
                    units[unit].moveSpeed = 0;
                }
                units[unit].lives = 2;
                break;
            }
            case 4: {
                units[unit].direction = 3;
                units[unit].fallSpeed = randomInRange(3, 5);
                units[unit].moveSpeed = 0;
                units[unit].lives = 2;
                break;
            }
            case 5: {
                units[unit].direction = (byte)randomInRange(1, 3);
                units[unit].fallSpeed = randomInRange(3, 5);
                units[unit].moveSpeed = 0;
                if (units[unit].direction != 3) {
                    units[unit].moveSpeed = 2;
                } else {
                    units[unit].moveSpeed = 0;
                }
                units[unit].lives = 2;
                units[unit].firing = true;
                units[unit].bullets = new Vector(5, 5);
                units[unit].shots = 15;
                break;
            }
        }
    }

    /**
     * Each hint needs both its shown flag and a non-null sprite.
     */
    public void paintHints(Graphics gfx) {
        if (leftHintShown && leftHint != null) {
            leftHint.paint(gfx);
        }
        if (rightHintShown && rightHint != null) {
            rightHint.paint(gfx);
        }
    }

    public void paintScene(Graphics gfx) {
        switch (GameContext.playScreen) {
        // Screens 2, 3, 9 and 13 share the game scene. Screen 9 adds the caption panel, 13 the
        // level done text, and 3 the control panel.
        case 2: case 3: case 9: case 13:
            onDrawScene(gfx);
            if (effects != null) {
                // Ready effects are drawn under the units and the player. The dropFrames index
                // follows the mode as 1 to 1, 2 to 3 and 3 to 2.
                for (int idx = effects.size() - 1; idx >= 0; idx--) {
                    ChannelState effect = (ChannelState)effects.elementAt(idx);
                    if (effect.ready) {
                        switch (effect.mode) {
                        case 1: dropFrames[1].drawAt(gfx, effect.bounds.x, effect.bounds.y, 0); break;
                        case 2: dropFrames[3].drawAt(gfx, effect.bounds.x, effect.bounds.y, 0); break;
                        case 3: dropFrames[2].drawAt(gfx, effect.bounds.x, effect.bounds.y, 0); break;
                        }
                    }
                }
            }
            // State 0 units are drawn every frame and state 1 units blink. In state 2 the sprite
            // is drawn only for kind 1 while its explosion animation is 0 or less, so it stays
            // under that blast.
            for (int idx = units.length - 1; idx >= 0; idx--) {
                if (units[idx].visible && units[idx].onScreen) {
                    if (units[idx].state == 0) {
                        units[idx].sprite.paint(gfx);
                    } else if (units[idx].state == 1) {
                        // blinking: drawn every other frame
                        if (units[idx].tick % 2 == 0) units[idx].sprite.paint(gfx);
                        if (GameContext.playScreen == 3) {
                            units[idx].tick++;
                            // tick wraps at 100 and advances only on screen 3, so the blink
                            // freezes while another screen is showing.
                            if (units[idx].tick >= 100) units[idx].tick = 0;
                        }
                    } else if (units[idx].state == 2 && units[idx].kind == 1 && units[idx].explosion.getAnimation() <= 0) {
                        units[idx].sprite.paint(gfx);
                    }
                }
            }
            if (player.visible) {
                if (player.state == 0) {
                    switch (player.kind) {
                    case 0: {
                        // The muzzle image shows on the one frame after a shot; clearing
                        // animLocked here lets the next shot fire once reloading ends.
                        if (animLocked) {
                            animLocked = false;
                            gfx.drawImage(arrowImageAlt,
                                    player.position.x + (player.position.width - arrowImageAlt.getWidth() >> 1) + 2,
                                    player.position.y - arrowImageAlt.getHeight(), 20);
                        }
                        // Kinds 0 and 1 draw frame 0 of playerFrames at the position; kind 2
                        // paints its animated sprite.
                        playerFrames[0].drawAt(gfx, player.position.x, player.position.y, 0);
                        break;
                    }
                    case 1: {
                        if (animLocked) {
                            animLocked = false;
                            gfx.drawImage(arrowImageAlt,
                                    player.position.x + (player.position.width - arrowImageAlt.getWidth() >> 1) + 2,
                                    player.position.y - arrowImageAlt.getHeight(), 20);
                        }
                        if (stageType == 0) {
                            // The bubble's bottom overlaps the player's top by 4 px. stageType 0
                            // is the only value that shows it.
                            playerFrames[1].drawAt(gfx, player.position.x - 3, player.position.y - playerFrames[1].frameHeight + 4, 0);
                        }
                        playerFrames[0].drawAt(gfx, player.position.x, player.position.y, 0);
                        break;
                    }
                    case 2:
                        player.sprite.paint(gfx);
                        break;
                    }
                    // Hints appear only in row 0 of input phase 0, and never for draw modes
                    // other than 0 and 1.
                    if (GameContext.gameMode == 0 && GameContext.phase == 0) {
                        paintHints(gfx);
                    }
                } else if (player.state == 1) {
                    // In state 1 the shooter shows on one frame in four.
                    if (animFrame % 4 == 0) {
                        switch (player.kind) {
                        case 0:
                            playerFrames[0].drawAt(gfx, player.position.x, player.position.y, 0);
                            break;
                        case 1:
                            if (stageType == 0) {
                                playerFrames[1].drawAt(gfx, player.position.x - 1, player.position.y - playerFrames[1].frameHeight + 4, 0);
                            }
                            playerFrames[0].drawAt(gfx, player.position.x, player.position.y, 0);
                            break;
                        case 2:
                            player.sprite.paint(gfx);
                            break;
                        }
                    }
                    if (GameContext.playScreen == 3) {
                        animFrame++;
                        if (animFrame > 100) animFrame = 0;
                    }
                    if (GameContext.gameMode == 0 && GameContext.phase == 0) {
                        paintHints(gfx);
                    }
                } else {
                    // Any other state is the death explosion.
                    player.explosion.paint(gfx);
                }
                // Player bullets are drawn only while the player is visible.
                drawProjectiles(gfx);
            }
            if (effects != null) {
                for (int idx = effects.size() - 1; idx >= 0; idx--) {
                    ChannelState effect = (ChannelState)effects.elementAt(idx);
                    // Effects that are no longer ready play their pickup animation at the player's
                    // position. They are removed at the last frame once getLoops reports 0.
                    if (!effect.ready) {
                        switch (effect.mode) {
                        case 1:
                            effect.sprite.advance(GameScreen.tickMillis);
                            effect.sprite.setX(player.position.x);
                            effect.sprite.setY(player.position.y);
                            effect.sprite.paint(gfx);
                            if (effect.sprite.getFrameIndex() == effect.sprite.getFrameCount() - 1 && effect.sprite.getLoops() == 0) {
                                effects.removeElementAt(idx);
                            }
                            break;
                        case 2:
                            effect.sprite.advance(GameScreen.tickMillis);
                            effect.sprite.setX(player.position.x);
                            effect.sprite.setY(player.position.y);
                            effect.sprite.paint(gfx);
                            if (effect.sprite.getFrameIndex() == effect.sprite.getFrameCount() - 1 && effect.sprite.getLoops() == 0) {
                                effects.removeElementAt(idx);
                            }
                            break;
                        case 3:
                            effect.sprite.advance(GameScreen.tickMillis);
                            effect.sprite.setX(player.position.x);
                            effect.sprite.setY(player.position.y);
                            effect.sprite.paint(gfx);
                            if (effect.sprite.getFrameIndex() == effect.sprite.getFrameCount() - 1 && effect.sprite.getLoops() == 0) {
                                effects.removeElementAt(idx);
                            }
                            break;
                        }
                    }
                }
            }
            // The second unit pass comes after the player, so explosions and enemy bullets are
            // drawn over the shooter.
            for (int idx = units.length - 1; idx >= 0; idx--) {
                if (units[idx].visible && units[idx].onScreen) {
                    if (units[idx].state == 2) {
                        units[idx].explosion.paint(gfx);
                    }
                    // configureUnit gives firing units a bullets vector together with the flag,
                    // and this loop needs both. Each child is a SaveState drawn at its bounds
                    // position.
                    if (units[idx].firing) {
                        for (int subIdx = units[idx].bullets.size() - 1; subIdx >= 0; subIdx--) {
                            SaveState bullet = (SaveState)units[idx].bullets.elementAt(subIdx);
                            gfx.drawImage(enemyShotImage, bullet.bounds.x, bullet.bounds.y, 20);
                        }
                    }
                }
            }
            // Lanes, bars and the gauge go on top of the field, the units and the shooter.
            paintLanes(gfx);
            drawStats(gfx);
            if (GameContext.gameMode == 0) {
                drawGauge(gfx);
            }
            if (GameContext.playScreen == 9) {
                drawPanel(gfx);
            } else if (GameContext.playScreen == 13) {
                // The frame starts one row above the footer text and is two rows taller than
                // footerTextHeight.
                host.drawFrame(gfx, 0, OptionMenu.footerY - GameContext.rowHeight,
                        GameContext.screenWidth, OptionMenu.footerTextHeight + (GameContext.rowHeight << 1),
                        GameContext.highlightColor);
                app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
                GameScreen.textLayout.draw(gfx, OptionMenu.margin, OptionMenu.footerY, 17);
                host.drawSoftKeys(42, -1, gfx, true);
            } else if (GameContext.playScreen == 3) {
                host.drawSoftKeys(7, -1, gfx, true);
            }
            if (GameContext.playScreen == 3) {
                // The control panel image sits with its bottom 30 px above the bottom edge of the screen.
                gfx.drawImage(controlPanelImage, 0, GameContext.screenHeight - (controlPanelImage.getHeight() + 30), 20);
                // && binds tighter than ||, so the fire button shows in phases above 1 except 7,
                // or in gameMode 1. This is the same rule that shows the counter panel in
                // drawStats.
                if (GameContext.phase > 1 && GameContext.phase != 7 || GameContext.gameMode == 1) {
                    gfx.drawImage(fireButtonImage, 110,
                            GameContext.screenHeight - (fireButtonImage.getHeight() + 28 + 17), 20);
                }
                if (leftHeld) {
                    gfx.drawImage(leftPressedImage, 27,
                            GameContext.screenHeight - (leftPressedImage.getHeight() + 28 + 15), 20);
                }
                if (rightHeld) {
                    // This image and firePressedImage are placed from leftPressedImage's height, not
                    // their own, so replacing leftPressedImage moves them too.
                    gfx.drawImage(rightPressedImage, 230,
                            GameContext.screenHeight - (leftPressedImage.getHeight() + 28 + 15), 20);
                }
                if (actionHeld) {
                    gfx.drawImage(firePressedImage, 110,
                            GameContext.screenHeight - (leftPressedImage.getHeight() + 28 + 17), 20);
                }
            }
            break;
        case 4: case 5:
            gfx.setColor(267843575);
            gfx.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            switch (GameContext.gameMode) {
            case 0: {
                // Labels 130 to 134 sit beside scoreTable[0] to [4], which computeScore fills with
                // the base, health, bonus, penalty and total scores.
                scoreLabels = new String[]{
                    GameScreen.strings.getText(130),
                    GameScreen.strings.getText(131),
                    GameScreen.strings.getText(132),
                    GameScreen.strings.getText(133),
                    GameScreen.strings.getText(134)
                };
                // This centres the block vertically. The shift binds looser than the minus, so
                // startY is (screenHeight - blockHeight) / 2. With smallRowHeight 10 and 5 rows,
                // blockHeight is 100 and a 320 px screen gives startY 110.
                int blockHeight = (GameContext.smallRowHeight << 1) * scoreLabels.length;
                int startY = GameContext.screenHeight - blockHeight >> 1;
                int padding = OptionMenu.margin << 1;
                String label = GameScreen.strings.getText(133);
                int labelWidth = app.fontRenderer.getStringWidth(label);
                // The width of text 133, plus the padding and the width of "99999", sets the block
                // width. Every row is centred with this same x, so the values line up.
                int totalWidth = labelWidth + padding + app.fontRenderer.getStringWidth("99999");
                for (byte row = 0; row < scoreLabels.length; row++) {
                    int x = GameContext.screenWidth - totalWidth >> 1;
                    int y = startY + (GameContext.smallRowHeight << 1) * row;
                    app.fontRenderer.drawString(gfx, scoreLabels[row], x, y, 20);
                    // scoreTable is read by row index, so it needs at least as many entries as
                    // there are labels. It holds 5.
                    app.fontRenderer.drawString(gfx, ": " + scoreTable[row], x + labelWidth + padding, y, 20);
                }
                break;
            }
            case 1: {
                String[] labels = new String[]{
                    GameScreen.strings.getText(131),
                    GameScreen.strings.getText(132),
                    GameScreen.strings.getText(133),
                    GameScreen.strings.getText(134)
                };
                int blockHeight = (GameContext.smallRowHeight << 1) * labels.length;
                int startY = GameContext.screenHeight - blockHeight >> 1;
                int padding = OptionMenu.margin << 1;
                String label = GameScreen.strings.getText(133);
                int labelWidth = app.fontRenderer.getStringWidth(label);
                int totalWidth = labelWidth + padding + app.fontRenderer.getStringWidth("99999");
                // The layout is the same with four rows, and scoreTable[0] to [3] sit beside texts
                // 131 to 134.
                for (byte row = 0; row < labels.length; row++) {
                    int x = GameContext.screenWidth - totalWidth >> 1;
                    int y = startY + (GameContext.smallRowHeight << 1) * row;
                    app.fontRenderer.drawString(gfx, labels[row], x, y, 20);
                    app.fontRenderer.drawString(gfx, ": " + scoreTable[row], x + labelWidth + padding, y, 20);
                }
                break;
            }
            }
            if (GameContext.playScreen == 4) {
                // The left soft key appears only when highScores reports the menu open for this
                // dirty flag and row.
                if (host.highScores.canInsert(GameContext.savedScore, GameContext.gameMode)) {
                    host.drawSoftKeys(38, 25, gfx, false);
                } else {
                    host.drawSoftKeys(-1, 25, gfx, false);
                }
            } else {
                // Screen 5 always shows the single soft key 42.
                host.drawSoftKeys(42, -1, gfx, false);
            }
            break;
        case 6:
            host.highScores.render(gfx);
            break;
        case 7: case 8:
            host.highScores.drawScreen(gfx, GameContext.playScreen);
            break;
        case 10: {
            gfx.setColor(267843575);
            gfx.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
            String s = GameScreen.strings.getText(51);
            // Screens 10 and 12 each show one centred text on a cleared screen.
            app.fontRenderer.drawString(gfx, s, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 17);
            host.drawSoftKeys(2, 3, gfx, false);
            break;
        }
        case 11: {
            gfx.setColor(GameContext.highlightColor);
            gfx.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            int top = GameContext.rowHeight << 1;
            // Screen 11 shows the title image two rows down, over the game over text laid out by
            // layoutGameOverText.
            gfx.drawImage(titleImage, GameContext.screenWidth >> 1, top, 17);
            app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
            GameScreen.textLayout.draw(gfx, OptionMenu.margin, OptionMenu.footerY, 17);
            host.drawSoftKeys(52, 42, gfx, false);
            break;
        }
        case 12: {
            gfx.setColor(267843575);
            gfx.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
            String s = GameScreen.strings.getText(49);
            app.fontRenderer.drawString(gfx, s, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 17);
            host.drawSoftKeys(2, 3, gfx, false);
            break;
        }
        }
    }

    void menuBack() {
        // Backs out only when the current sub-state lists a back action, and keeps that
        // sub-state's slot as it was.
        if (pauseMenu.hasAction(state)) {
            setState(pauseMenu.getAction(state), false);
        }
    }

    // Loading screen with a progress bar; moves on once it is full.
    public void drawLoading(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        // Fill grows 4 percent per frame: loadFrame 10 gives 40, and 25 frames reach the cap of
        // 100.
        loadPercent = GameContext.loadFrame * 100 / 25;
        if (loadPercent >= 100) {
            loadPercent = 100;
        }
        g.setColor(0xffffff);
        // The width is rounded down to a multiple of 100, plus 4: 240 gives 2 * 100 + 4 = 204,
        // centred at x (240 - 204) >> 1 = 18.
        final int barWidth = GameContext.screenWidth / 100 * 100 + 4;
        final int barY = GameContext.screenHeight - 30 - 10;
        final int barX = GameContext.screenWidth - barWidth >> 1;
        g.setColor(0x92845a);
        GameScreen.fillRoundedRect(g, barX, barY, barWidth, 15, 15, 15);
        g.setColor(0x003300);
        GameScreen.fillRoundedRect(g, barX + 1, barY + 1, barWidth - 2, 13, 13, 13);
        g.setColor(61, 150, 234);
        // The fill is (barWidth / 100) * loadPercent: with 204, 40 percent is 2 * 40 = 80 pixels
        // and full is 200.
        GameScreen.fillRoundedRect(g, barX + 2, barY + 2, barWidth / 100 * loadPercent, 11, 11, 11);
        // Once full, loadFrame stops advancing, playScreen becomes 9 and the header and buttons are
        // laid out.
        if (loadPercent < 100) {
            // Runs each frame after the loading step, so frames 0 to 8 each run one step and
            // frames 9 to 24 only fill the bar.
            GameContext.loadFrame++;
        } else {
            GameContext.playScreen = 9;
            layoutCaption();
            layoutButtons();
        }
    }

    public void onItemSelected(int index) {
        // The chosen index is stored as the sub-state's cursor before acting on it.
        pauseMenu.slots[state].cursor = index;
        boolean actionHandled = false;
        switch (state) {
            case 0: {
                // Entries with text ids -1 and -2 do nothing here, but may still have an override
                // below.
                if (pauseMenu.items[index].textId == -1 || pauseMenu.items[index].textId == -2) {
                    break;
                }
                switch (pauseMenu.items[index].textId) {
                    case 10: {
                        // Sound off swaps the row text to 11, so the menu next offers sound on; 11
                        // does the reverse and also plays sound 1.
                        GameContext.soundTextId = 11;
                        GameScreen.soundOn = false;
                        app.stopSounds();
                        break;
                    }
                    case 11: {
                        GameContext.soundTextId = 10;
                        GameScreen.soundOn = true;
                        app.stopSounds();
                        app.playSound((byte) 1);
                        break;
                    }
                    case 23: {
                        // Text 23 resets the timer and continues play on screen 3. actionHandled
                        // keeps the override below from also switching sub-state.
                        GameContext.timer.reset();
                        GameContext.playScreen = 3;
                        layoutButtons();
                        actionHandled = true;
                        break;
                    }
                }
                break;
            }
            case 1: {
                // Restart: phaseStep 2 from frame 0 makes onAttach release the game objects and
                // start again without loading assets.
                GameContext.playScreen = 1;
                GameContext.phaseStep = 2;
                GameContext.loadFrame = 0;
                break;
            }
            case 3: {
                // Quit: counters are reset and the game objects released before leaving with event
                // 1.
                resetAndRelease();
                GameScreen2.currentScene = 0;
                GameContext.cursorRow = 0;
                notifyEvent(1, true);
                break;
            }
        }
        // Other entries follow the menu's override for this index, and the slot is reset only when
        // the target differs from the current sub-state.
        if (!actionHandled && pauseMenu.hasOverride(state, index)) {
            final int target = pauseMenu.getOverride(state, index);
            setState(target, target != state);
        }
    }

    /**
     * Number of stageType 3 refills; its parity picks the half of the screen for the next left
     * slot. resetAll sets it back to 0.
     */
    int refillCount;

    public void refillLeftSlots(int index) {

        // Case 1 is empty and falls through, so stageType 1 lays out like 2.
        switch (stageType) {
            case 1: {
            }
            case 2: {
                // Drops slot index by copying each later slot's fields one place down, so the Slot
                // objects stay in place and the last one is free to refill. Needs laneSlotCount of at
                // least 2, since the new slot is placed from slot laneSlotCount - 2.
                for (int i = index; i < laneSlotCount - 1; i++) {
                    leftSlots[i].visible = leftSlots[i + 1].visible;
                    leftSlots[i].active = leftSlots[i + 1].active;
                    leftSlots[i].state = leftSlots[i + 1].state;
                    leftSlots[i].rect.x = leftSlots[i + 1].rect.x;
                    leftSlots[i].rect.y = leftSlots[i + 1].rect.y;
                    leftSlots[i].rect.width = leftSlots[i + 1].rect.width;
                    leftSlots[i].rect.height = leftSlots[i + 1].rect.height;
                }
                // A random state is drawn from the deck and removed, so it cannot appear twice on
                // this side; the deck must not be empty here.
                int pos = randomInRange(0, leftDeck.size() - 1);
                leftSlots[laneSlotCount - 1].state = leftDeck.elementAt(pos);
                leftDeck.removeElementAt(pos);
                leftSlots[laneSlotCount - 1].visible = true;
                leftSlots[laneSlotCount - 1].rect.width = laneFrames[leftSlots[laneSlotCount - 1].state].frameWidth;
                leftSlots[laneSlotCount - 1].rect.height = laneFrames[leftSlots[laneSlotCount - 1].state].frameHeight;

                if ((leftSlots[laneSlotCount - 1].state == 0) || (leftSlots[laneSlotCount - 1].state == 3)) {
                    // States 0 and 3 sit a further randomInRange(5, 10) left of frameWidths[0]; the
                    // others end exactly at frameWidths[0].
                    leftSlots[laneSlotCount - 1].rect.x = frameWidths[0] - laneFrames[leftSlots[laneSlotCount - 1].state].frameWidth - randomInRange(5, 10);
                } else {
                    leftSlots[laneSlotCount - 1].rect.x = frameWidths[0] - laneFrames[leftSlots[laneSlotCount - 1].state].frameWidth;
                }
                // Flipped spacing uses half rows: with laneRowHeight 40, previous y 100 and height
                // 10, and a new height of 10, y is 100 - 5 - 20 - 20 + 5 = 60.
                if (flipped) {
                    leftSlots[laneSlotCount - 1].rect.y = leftSlots[laneSlotCount - 2].rect.y - ((laneRowHeight >> 1) - leftSlots[laneSlotCount - 2].rect.height >> 1) - (laneRowHeight >> 1) - (laneRowHeight >> 1) + ((laneRowHeight >> 1) - leftSlots[laneSlotCount - 1].rect.height >> 1);
                } else {
                    // Stacks the new slot one laneRowHeight row above the previous one, each centred
                    // in its row. With laneRowHeight 40, previous y 100 and height 20, new height 30:
                    // row top 100 - 10 = 90, minus 40 is 50, plus 5 gives y 55.
                    leftSlots[laneSlotCount - 1].rect.y = leftSlots[laneSlotCount - 2].rect.y - (laneRowHeight - leftSlots[laneSlotCount - 2].rect.height >> 1) - (laneRowHeight) + (laneRowHeight - leftSlots[laneSlotCount - 1].rect.height >> 1);
                }
                if (bonusSlot.visible && bonusSlot.state == 1) {
                    bonusSlotRect.x = bonusSlot.rect.x;
                    // The bonus slot is tested with its y mirrored about boardHeight; bonusSlotRect
                    // holds the copy and bonusSlot.rect is left as it is.
                    bonusSlotRect.y = boardHeight - bonusSlot.rect.y;
                    bonusSlotRect.width = bonusSlot.rect.width;
                    bonusSlotRect.height = bonusSlot.rect.height;
                    // A new slot overlapping the bonus slot starts inactive. When the bonus slot is hidden
                    // or on the other state, active keeps whatever the last slot already held.
                    if (intersects(leftSlots[laneSlotCount - 1].rect, bonusSlotRect)) {
                        leftSlots[laneSlotCount - 1].active = false;
                    } else {
                        leftSlots[laneSlotCount - 1].active = true;
                    }
                }
                break;
            }
            case 3: {
                for (int i = index; i < laneSlotCount - 1; i++) {
                    leftSlots[i].visible = leftSlots[i + 1].visible;
                    leftSlots[i].active = leftSlots[i + 1].active;
                    leftSlots[i].state = leftSlots[i + 1].state;
                    leftSlots[i].rect.x = leftSlots[i + 1].rect.x;
                    leftSlots[i].rect.y = leftSlots[i + 1].rect.y;
                    leftSlots[i].rect.width = leftSlots[i + 1].rect.width;
                    leftSlots[i].rect.height = leftSlots[i + 1].rect.height;
                }
                // Mode 3 takes nothing from a deck: the state is 0 or 1, sized from backFrames 2
                // or 3, and active is not set.
                leftSlots[laneSlotCount - 1].state = (byte) randomInRange(0, 1);
                leftSlots[laneSlotCount - 1].visible = true;
                leftSlots[laneSlotCount - 1].rect.width = backFrames[leftSlots[laneSlotCount - 1].state + 2].frameWidth;
                leftSlots[laneSlotCount - 1].rect.height = backFrames[leftSlots[laneSlotCount - 1].state + 2].frameHeight;
                refillCount++;
                // alternate between the left and right half of the screen
                if (refillCount % 2 == 0) {
                    // Example on a 240 screen: even counts give x 10 to 120, odd ones 130 to 240
                    // minus the slot width.
                    leftSlots[laneSlotCount - 1].rect.x = randomInRange(10, GameContext.screenWidth >> 1);
                } else {
                    leftSlots[laneSlotCount - 1].rect.x = randomInRange((GameContext.screenWidth >> 1) + 10, GameContext.screenWidth - leftSlots[laneSlotCount - 1].rect.width);
                }
                leftSlots[laneSlotCount - 1].rect.y = leftSlots[laneSlotCount - 2].rect.y - ((laneRowHeight >> 1) - leftSlots[laneSlotCount - 2].rect.height >> 1) - (laneRowHeight >> 1) - (laneRowHeight >> 1) + ((laneRowHeight >> 1) - leftSlots[laneSlotCount - 1].rect.height >> 1);
                break;
            }
            case 0: {
                for (int i = index; i < laneSlotCount - 1; i++) {
                    leftSlots[i].visible = leftSlots[i + 1].visible;
                    leftSlots[i].active = leftSlots[i + 1].active;
                    leftSlots[i].state = leftSlots[i + 1].state;
                    leftSlots[i].rect.x = leftSlots[i + 1].rect.x;
                    leftSlots[i].rect.y = leftSlots[i + 1].rect.y;
                    leftSlots[i].rect.width = leftSlots[i + 1].rect.width;
                    leftSlots[i].rect.height = leftSlots[i + 1].rect.height;
                }
                int pos = randomInRange(0, leftDeck.size() - 1);
                leftSlots[laneSlotCount - 1].state = leftDeck.elementAt(pos);
                leftDeck.removeElementAt(pos);
                leftSlots[laneSlotCount - 1].visible = true;
                leftSlots[laneSlotCount - 1].rect.width = laneFrames[leftSlots[laneSlotCount - 1].state].frameWidth;
                leftSlots[laneSlotCount - 1].rect.height = laneFrames[leftSlots[laneSlotCount - 1].state].frameHeight;

                if (leftSlots[laneSlotCount - 1].state == 1) {
                    // State 1 is pinned 14 pixels from the left edge, where paintLanes also draws
                    // it.
                    leftSlots[laneSlotCount - 1].rect.x = 14;
                } else {
                    // Other states end at the left wall's right edge.
                    leftSlots[laneSlotCount - 1].rect.x = leftWall.x + leftWall.width - laneFrames[leftSlots[laneSlotCount - 1].state].frameWidth;
                }
                if (flipped) {
                    leftSlots[laneSlotCount - 1].rect.y = leftSlots[laneSlotCount - 2].rect.y - ((laneRowHeight >> 1) - leftSlots[laneSlotCount - 2].rect.height >> 1) - (laneRowHeight >> 1) - (laneRowHeight >> 1) + ((laneRowHeight >> 1) - leftSlots[laneSlotCount - 1].rect.height >> 1);
                } else {
                    leftSlots[laneSlotCount - 1].rect.y = leftSlots[laneSlotCount - 2].rect.y - (laneRowHeight - leftSlots[laneSlotCount - 2].rect.height >> 1) - (laneRowHeight) + (laneRowHeight - leftSlots[laneSlotCount - 1].rect.height >> 1);
                }
                // In stageType 0, scrollRows copies the bonus segment's screen y into the bonus
                // slot rect, so it is tested as it is. State 0 is the left column bonus.
                if (bonusSlot.visible && bonusSlot.state == 0) {
                    if (intersects(leftSlots[laneSlotCount - 1].rect, bonusSlot.rect)) {
                        leftSlots[laneSlotCount - 1].active = false;
                    } else {
                        leftSlots[laneSlotCount - 1].active = true;
                    }
                }
                break;
            }
        }
    }

    public void refillRightSlots(int index) {
        switch (stageType) {
            case 1: {
            }
            case 2: {
                // Right slots slide down from index, as on the left.
                for (int i = index; i < laneSlotCount - 1; i++) {
                    rightSlots[i].visible = rightSlots[i + 1].visible;
                    rightSlots[i].active = rightSlots[i + 1].active;
                    rightSlots[i].state = rightSlots[i + 1].state;
                    rightSlots[i].rect.x = rightSlots[i + 1].rect.x;
                    rightSlots[i].rect.y = rightSlots[i + 1].rect.y;
                    rightSlots[i].rect.width = rightSlots[i + 1].rect.width;
                    rightSlots[i].rect.height = rightSlots[i + 1].rect.height;
                }
                int pos = randomInRange(0, rightDeck.size() - 1);
                rightSlots[laneSlotCount - 1].state = rightDeck.elementAt(pos);
                rightDeck.removeElementAt(pos);
                rightSlots[laneSlotCount - 1].visible = true;
                rightSlots[laneSlotCount - 1].rect.width = laneFrames[rightSlots[laneSlotCount - 1].state].frameWidth;
                rightSlots[laneSlotCount - 1].rect.height = laneFrames[rightSlots[laneSlotCount - 1].state].frameHeight;

                if ((rightSlots[laneSlotCount - 1].state == 0) || (rightSlots[laneSlotCount - 1].state == 3)) {
                    // Mirrors the left side: the slot starts at screenWidth - frameWidths[0], with
                    // states 0 and 3 pushed further out by randomInRange(5, 10).
                    rightSlots[laneSlotCount - 1].rect.x = GameContext.screenWidth - frameWidths[0] + randomInRange(5, 10);
                } else {
                    rightSlots[laneSlotCount - 1].rect.x = GameContext.screenWidth - frameWidths[0];
                }
                if (flipped) {
                    // One full laneRowHeight here equals the two halves subtracted on the left side.
                    rightSlots[laneSlotCount - 1].rect.y = rightSlots[laneSlotCount - 2].rect.y - ((laneRowHeight >> 1) - rightSlots[laneSlotCount - 2].rect.height >> 1) - (laneRowHeight) + ((laneRowHeight >> 1) - rightSlots[laneSlotCount - 1].rect.height >> 1);
                } else {
                    rightSlots[laneSlotCount - 1].rect.y = rightSlots[laneSlotCount - 2].rect.y - (laneRowHeight - rightSlots[laneSlotCount - 2].rect.height >> 1) - (laneRowHeight) + (laneRowHeight - rightSlots[laneSlotCount - 1].rect.height >> 1);
                }
                // The right side checks bonus slot state 0 in modes 1 and 2 and state 1 in mode 0, the
                // reverse of the left side.
                if (bonusSlot.visible && bonusSlot.state == 0) {
                    bonusSlotRect.x = bonusSlot.rect.x;
                    bonusSlotRect.y = boardHeight - bonusSlot.rect.y;
                    bonusSlotRect.width = bonusSlot.rect.width;
                    bonusSlotRect.height = bonusSlot.rect.height;
                    if (intersects(rightSlots[laneSlotCount - 1].rect, bonusSlotRect)) {
                        rightSlots[laneSlotCount - 1].active = false;
                    } else {
                        rightSlots[laneSlotCount - 1].active = true;
                    }
                }
                break;
            }
            case 0: {
                for (int i = index; i < laneSlotCount - 1; i++) {
                    rightSlots[i].visible = rightSlots[i + 1].visible;
                    rightSlots[i].active = rightSlots[i + 1].active;
                    rightSlots[i].state = rightSlots[i + 1].state;
                    rightSlots[i].rect.x = rightSlots[i + 1].rect.x;
                    rightSlots[i].rect.y = rightSlots[i + 1].rect.y;
                    rightSlots[i].rect.width = rightSlots[i + 1].rect.width;
                    rightSlots[i].rect.height = rightSlots[i + 1].rect.height;
                }
                int pos = randomInRange(0, rightDeck.size() - 1);
                rightSlots[laneSlotCount - 1].state = rightDeck.elementAt(pos);
                rightDeck.removeElementAt(pos);
                rightSlots[laneSlotCount - 1].visible = true;
                rightSlots[laneSlotCount - 1].rect.width = laneFrames[rightSlots[laneSlotCount - 1].state].frameWidth;
                rightSlots[laneSlotCount - 1].rect.height = laneFrames[rightSlots[laneSlotCount - 1].state].frameHeight;
                if (rightSlots[laneSlotCount - 1].state == 1) {
                    // State 1 is pinned 14 pixels from the right edge, matching where paintLanes
                    // draws it.
                    rightSlots[laneSlotCount - 1].rect.x = GameContext.screenWidth - 14 - rightSlots[laneSlotCount - 1].rect.width;
                } else {
                    // Other states start where the right wall strip begins.
                    rightSlots[laneSlotCount - 1].rect.x = GameContext.screenWidth - rightWall.width;
                }
                if (flipped) {
                    rightSlots[laneSlotCount - 1].rect.y = rightSlots[laneSlotCount - 2].rect.y - ((laneRowHeight >> 1) - rightSlots[laneSlotCount - 2].rect.height >> 1) - (laneRowHeight) + ((laneRowHeight >> 1) - rightSlots[laneSlotCount - 1].rect.height >> 1);
                } else {
                    rightSlots[laneSlotCount - 1].rect.y = rightSlots[laneSlotCount - 2].rect.y - (laneRowHeight - rightSlots[laneSlotCount - 2].rect.height >> 1) - (laneRowHeight) + (laneRowHeight - rightSlots[laneSlotCount - 1].rect.height >> 1);
                }
                // In stageType 0 the right column bonus is state 1, as advanceRightColumn sets it.
                if (bonusSlot.visible && bonusSlot.state == 1) {
                    if (intersects(rightSlots[laneSlotCount - 1].rect, bonusSlot.rect)) {
                        rightSlots[laneSlotCount - 1].active = false;
                    } else {
                        rightSlots[laneSlotCount - 1].active = true;
                    }
                }
                break;
            }
        }
    }

    /**
     * Adds a popup above units[itemIndex] to effects. dropType 1, 2 and 3 become the mode and
     * take their size from dropFrames 1, 3 and 2; any other dropType adds nothing.
     */
    public void addPopup(int itemIndex) {
        ChannelState popup = new ChannelState();
        // A popup without a sequence gets dropSequence.
        if (popup.sprite.getData() == null) {
            popup.sprite.setData(dropSequence);
        }
        switch (units[itemIndex].dropType) {
            case 1: {
                popup.mode = 1;
                popup.bounds.width = dropFrames[1].frameWidth;
                popup.bounds.height = dropFrames[1].frameHeight;
                // Centred over the unit, then clamped between the walls: unit x 100, width 40 and
                // popup width 20 give 110.
                popup.bounds.x = units[itemIndex].position.x + (units[itemIndex].position.width - popup.bounds.width >> 1);
                if (popup.bounds.x + popup.bounds.width > rightWall.x) {
                    popup.bounds.x = rightWall.x - popup.bounds.width;
                } else if (popup.bounds.x < leftWall.width) {
                    popup.bounds.x = leftWall.width;
                }
                // Placed one and a half unit heights above the unit's top: y 100 and height 40
                // give 100 - 40 - 20 = 40.
                popup.bounds.y = units[itemIndex].position.y - units[itemIndex].position.height - (units[itemIndex].position.height >> 1);
                effects.addElement(popup);
                break;
            }
            case 2: {
                popup.mode = 2;
                popup.bounds.width = dropFrames[3].frameWidth;
                popup.bounds.height = dropFrames[3].frameHeight;
                popup.bounds.x = units[itemIndex].position.x + (units[itemIndex].position.width - popup.bounds.width >> 1);
                if (popup.bounds.x + popup.bounds.width > rightWall.x) {
                    popup.bounds.x = rightWall.x - popup.bounds.width;
                } else if (popup.bounds.x < leftWall.width) {
                    popup.bounds.x = leftWall.width;
                }
                popup.bounds.y = units[itemIndex].position.y - units[itemIndex].position.height - (units[itemIndex].position.height >> 1);
                effects.addElement(popup);
                break;
            }
            case 3: {
                popup.mode = 3;
                popup.bounds.width = dropFrames[2].frameWidth;
                popup.bounds.height = dropFrames[2].frameHeight;
                popup.bounds.x = units[itemIndex].position.x + (units[itemIndex].position.width - popup.bounds.width >> 1);
                if (popup.bounds.x + popup.bounds.width > rightWall.x) {
                    popup.bounds.x = rightWall.x - popup.bounds.width;
                } else if (popup.bounds.x < leftWall.width) {
                    popup.bounds.x = leftWall.width;
                }
                popup.bounds.y = units[itemIndex].position.y - units[itemIndex].position.height - (units[itemIndex].position.height >> 1);
                effects.addElement(popup);
                break;
            }
        }
    }

    /**
     * Item index collides with every other item not already at state 2. Each overlap costs both
     * one hit point; with direction 1 or 2 the pair is also set edge to edge and turned or placed
     * so they move apart. Direction 3 only takes the damage.
     */
    public void resolveCollisions(int index) {
        // Items at state 2 are skipped as the other party; index itself is not checked against
        // state here.
        for (int i = units.length - 1; i >= 0; i--) {
            if (i == index) {
                continue;
            }
            if (units[i].state == 2) {
                continue;
            }
            // Units set edge to edge no longer overlap, because intersects does not count a shared
            // vertical edge.
            if (intersects(units[index].position, units[i].position)) {
                switch (units[index].direction) {
                    case 1: {
                        if (units[i].direction == 2) {
                            units[index].direction = 2;
                            // Both are reversed and index is placed against the other's right
                            // edge; sprite x is set from position.x so drawing follows the move.
                            units[index].position.x = units[i].position.x + units[i].position.width;
                            units[index].sprite.setX(units[index].position.x);
                            units[i].direction = 1;
                        } else if (units[i].direction == 1) {
                            // Both moving left: the one further right turns right and is set
                            // against the other's right edge.
                            if (units[i].position.x < units[index].position.x) {
                                units[index].direction = 2;
                                units[index].position.x = units[i].position.x + units[i].position.width;
                                units[index].sprite.setX(units[index].position.x);
                            } else {
                                units[i].direction = 2;
                                units[i].position.x = units[index].position.x + units[index].position.width;
                                units[i].sprite.setX(units[i].position.x);
                            }
                        } else if (units[i].direction == 3) {
                            // Against a straight faller, index turns right if it lies to the
                            // right; otherwise it is set against the faller's left edge and keeps
                            // moving left.
                            if (units[i].position.x < units[index].position.x) {
                                units[index].direction = 2;
                                units[index].position.x = units[i].position.x + units[i].position.width;
                                units[index].sprite.setX(units[index].position.x);
                            } else {
                                units[index].position.x = units[i].position.x - units[index].position.width;
                                units[index].sprite.setX(units[index].position.x);
                            }
                        }
                        // Each overlap costs both units one life, whatever directions they had.
                        units[index].lives--;
                        units[i].lives--;
                        break;
                    }
                    case 2: {
                        if (units[i].direction == 1) {
                            units[index].direction = 1;
                            units[index].position.x = units[i].position.x - units[index].position.width;
                            units[index].sprite.setX(units[index].position.x);
                            units[i].direction = 2;
                        } else if (units[i].direction == 3) {
                            if (units[i].position.x < units[index].position.x) {
                                units[index].position.x = units[i].position.x + units[i].position.width;
                                units[index].sprite.setX(units[index].position.x);
                            } else {
                                units[index].direction = 1;
                                units[index].position.x = units[i].position.x - units[index].position.width;
                                units[index].sprite.setX(units[index].position.x);
                            }
                        } else if (units[i].direction == 2) {
                            if (units[i].position.x < units[index].position.x) {
                                units[i].direction = 1;
                                units[i].position.x = units[index].position.x - units[i].position.width;
                                units[i].sprite.setX(units[i].position.x);
                            } else {
                                units[index].direction = 1;
                                units[index].position.x = units[i].position.x - units[index].position.width;
                                units[index].sprite.setX(units[index].position.x);
                            }
                        }
                        units[index].lives--;
                        units[i].lives--;
                        break;
                    }
                    case 3: {
                        units[index].lives--;
                        units[i].lives--;
                        break;
                    }
                }
                // An item out of hit points gets state 2 so later passes skip it, stops, and
                // restarts at frame 0 at its position with coinSequence for kind 1 or
                // enemySequence otherwise. A survivor gets state 1.
                if (units[index].lives <= 0) {
                    units[index].hitState = 3;
                    units[index].state = 2;
                    units[index].moveSpeed = 0;
                    units[index].fallSpeed = 0;
                    Group current = units[index].explosion.getData();
                    if (units[index].kind == 1) {
                        if (current == null || current != coinSequence) {
                            units[index].explosion.setData(coinSequence);
                        }
                    } else if (current == null || current != enemySequence) {
                        units[index].explosion.setData(enemySequence);
                    }
                    units[index].explosion.setAnimation(0);
                    units[index].explosion.resetFrame(0);
                    units[index].explosion.setX(units[index].position.x);
                    units[index].explosion.setY(units[index].position.y);
                    units[index].explosion.setFlags(0);
                } else {
                    units[index].state = 1;
                }
                if (units[i].lives <= 0) {
                    units[i].hitState = 3;
                    units[i].state = 2;
                    units[i].moveSpeed = 0;
                    units[i].fallSpeed = 0;
                    Group current = units[i].explosion.getData();
                    if (units[i].kind == 1) {
                        if (current == null || current != coinSequence) {
                            units[i].explosion.setData(coinSequence);
                        }
                    } else if (current == null || current != enemySequence) {
                        units[i].explosion.setData(enemySequence);
                    }
                    units[i].explosion.setAnimation(0);
                    units[i].explosion.resetFrame(0);
                    units[i].explosion.setX(units[i].position.x);
                    units[i].explosion.setY(units[i].position.y);
                    units[i].explosion.setFlags(0);
                } else {
                    units[i].state = 1;
                }
            }
        }
    }

    public void scrollFloor(int deltaY) {
        // Walking down from the top index, the cells that shiftFloor slides into i and above were
        // already moved this frame, so none moves twice. The new top cell is also placed against
        // one already moved.
        for (int i = floorCellCount - 1; i >= 0; i--) {
            floorCells[i].rect.y += deltaY;

            // A cell is recycled once its top reaches the bottom edge.
            if (floorCells[i].rect.y >= GameContext.screenHeight) {
                shiftFloor(i);
            }
        }
    }

    public void scrollRows(int deltaY) {
        for (int i = this.wallRowCount - 1; i >= 0; i--) {
            // Left and right pieces of a row scroll and recycle separately, since each column has
            // its own kinds and heights.
            this.wallRows[i].left.rect.y += deltaY;
            // In mode 0 the visible bonus slot follows the y of the row buffer of kind 7.
            if ((stageType == 0) && (bonusSlot.visible) && (this.wallRows[i].left.frame == 7)) {
                bonusSlot.rect.y = this.wallRows[i].left.rect.y;
            }

            if (this.wallRows[i].left.rect.y >= GameContext.screenHeight) {
                advanceLeftColumn(i);
            }

            this.wallRows[i].right.rect.y += deltaY;
            if ((stageType == 0) && (bonusSlot.visible) && (this.wallRows[i].right.frame == 7)) {
                bonusSlot.rect.y = this.wallRows[i].right.rect.y;
            }

            if (this.wallRows[i].right.rect.y > GameContext.screenHeight) {
                advanceRightColumn(i);
            }

        }

        // stageType 3 scrolls only the left slots and refills them without a deck.
        if (this.stageType == 3) {
            for (int i = this.laneSlotCount - 1; i >= 0; i--) {

                if (this.leftSlots[i].visible) {

                    this.leftSlots[i].rect.y += deltaY;
                    if (this.leftSlots[i].rect.y > GameContext.screenHeight) {
                        this.leftSlots[i].reset();
                        refillLeftSlots(i);
                    }

                }

            }
        } else {
            for (int i = this.laneSlotCount - 1; i >= 0; i--) {
                if (this.leftSlots[i].visible) {
                    this.leftSlots[i].rect.y += deltaY;
                    if (this.leftSlots[i].rect.y > GameContext.screenHeight) {
                        // The leaving state goes back to the deck before the refill draws from it.
                        this.leftDeck.addElement(this.leftSlots[i].state);

                        this.leftSlots[i].reset();
                        refillLeftSlots(i);
                    }

                    // The right slot at index i is only scrolled while the left slot at the same
                    // index is visible; both arrays are indexed up to laneSlotCount.
                    if (this.rightSlots[i].visible) {

                        this.rightSlots[i].rect.y += deltaY;
                        if (this.rightSlots[i].rect.y > GameContext.screenHeight) {
                            this.rightDeck.addElement(this.rightSlots[i].state);

                            this.rightSlots[i].reset();
                            refillRightSlots(i);
                        }

                    }

                }
            }
        }
    }

	/**
	 * 初始化发射器，并按当前关卡设置其速度、生命和子弹数量
	 */
	public void setupShooter() {
		reloading = false;
		// playerBottom 125 puts the shooter's bottom 125 px above the screen bottom: on a 320
		// screen with a 40 px frame, y is 155.
		playerBottom = 125;
		player = new Item2();//发射器
		player.kind = mode;
		player.direction = 4;
		player.state = 0;//直接初始化为普通状态
		// Centred: half the screen width minus half the frame width.
		player.position.x = (GameContext.screenWidth >> 1) - (playerFrames[0].frameWidth >> 1);
		player.position.y = GameContext.screenHeight - playerBottom - playerFrames[0].frameHeight;
		player.position.width = playerFrames[0].frameWidth;
		player.position.height = playerFrames[0].frameHeight;
		// Moves 3 px per update sideways. The fall speed starts at 2, and updatePlayer raises it
		// towards maxFallSpeed.
		player.moveSpeed = 3;
		player.fallSpeed = 2;
		player.visible = true;
		// The death explosion uses enemySequence.
		player.explosion.setData(enemySequence);
		// phase picks the shooter settings. maxFallSpeed is the bullet speed per update. A
		// phase not listed keeps the previous maxFallSpeed and lives. Cases 0 and 1 leave
		// shots unset here.
		switch (GameContext.phase) {
			case 0:
				player.firing = false;
				maxFallSpeed = 9;//子弹移动的速度
				player.lives = 5;
				break;
			case 1:
				player.firing = false;
				maxFallSpeed = 11;//子弹移动的速度
				player.lives = 1;
				player.shield = 5;
				break;
			case 2:
				player.firing = true;//发射器能向上发射出子弹
				maxFallSpeed = 9;//子弹移动的速度
				player.lives = 5;
				player.shield = 0;
				player.shots = 10;//能射的子弹数量
				break;
			case 3:
				player.shield = 0;
				player.shots = 6;
				player.firing = true;
				maxFallSpeed = 9;
				player.lives = 5;
				break;
			case 4:
			case 5:
			case 6:
				player.shield = 0;
				player.shots = 6;
				player.firing = true;
				maxFallSpeed = 7;
				player.lives = 3;
				break;
			case 7:
				player.shield = 0;
				player.shots = 0;//能射的子弹数量
				player.firing = false;
				maxFallSpeed = 9;
				player.lives = 3;
				break;
			case 8:
				player.shield = 2;
				player.shots = 6;
				player.firing = true;
				maxFallSpeed = 7;
				player.lives = 3;
				break;
		}
		// Every shooter gets a bullets vector: a shots drop turns firing on in any phase.
		player.bullets = new Vector(5, 5);
		// Only kind 2 uses an animated sprite; kinds 0 and 1 draw playerFrames directly in
		// paintScene.
		if (player.kind == 2) {
			if (player.sprite.getData() == null) {
				player.sprite.setData(playerSequence);
			}
			player.sprite.setAnimation(0);
			player.sprite.resetFrame(0);
			player.sprite.setX(player.position.x);
			player.sprite.setY(player.position.y);
			switch (GameContext.gameMode == 0 ? GameContext.phase : -1) {
				case 0:
					leftHint.setAnimation(0);
					leftHint.resetFrame(1);
					rightHint.setAnimation(0);
					rightHint.resetFrame(1);
					// Only in phase 0 are the side sprites placed, left and right of the shooter
					// and centred on its height. loadDefaultScreenAssets loads them only for gameMode 0 and
					// phase 0, so other combinations must not reach this.
					leftHint.setX(player.position.x - leftHintFrames[0].frameWidth);
					leftHint.setY(player.position.y + (player.position.height - leftHintFrames[0].frameHeight >> 1));
					rightHint.setX(player.position.x + player.position.width);
					rightHint.setY(player.position.y + (player.position.height - leftHintFrames[0].frameHeight >> 1));
					break;
			}
		}
	}

	public void fireBubble() {
		// With no shots left, firing is turned off, so key 21 no longer sets actionHeld until a
		// shots drop turns it on again.
		if (player.shots > 0) {
			if (!animLocked) {
				// shotsFired counts every shot fired, while player.shots counts the ones left.
				shotsFired++;
				player.shots--;//减少一次开火次数
				animLocked = true;
				if (player.kind == 2) {
					SaveState bullet = new SaveState();
					bullet.bounds.width = arrowImage.getWidth();
					bullet.bounds.height = arrowImage.getHeight();
					bullet.speed = (byte) maxFallSpeed;
					// Aiming animations 0, 1 and 2 switch to fire animations 3, 4 and 5, each with
					// its own bullet x offset of 16, 12 or 15 px plus half the arrow width.
					if (player.sprite.getAnimation() == 0) {
						player.sprite.setAnimation(3);
						player.sprite.resetFrame(0);
						bullet.bounds.y = player.position.y - bullet.bounds.height;
						bullet.bounds.x = player.position.x + 16 + (arrowImage.getWidth() >> 1);
					} else if (player.sprite.getAnimation() == 1) {
						player.sprite.setAnimation(4);
						player.sprite.resetFrame(0);
						bullet.bounds.x = player.position.x + 12 + (arrowImage.getWidth() >> 1);
						bullet.bounds.y = player.position.y - bullet.bounds.height;
					} else if (player.sprite.getAnimation() == 2) {
						player.sprite.setAnimation(5);
						player.sprite.resetFrame(0);
						bullet.bounds.x = player.position.x + 15 + (arrowImage.getWidth() >> 1);
						bullet.bounds.y = player.position.y - bullet.bounds.height;
					}
					player.bullets.addElement(bullet);
				} else {
					SaveState bullet = new SaveState();
					bullet.bounds.width = arrowImage.getWidth();
					bullet.bounds.height = arrowImage.getHeight();
					// Kinds 0 and 1 fire from the shooter's centre, offset by half the width
					// difference of the two arrow images, starting 5 px above the muzzle image.
					bullet.bounds.x = player.position.x + (player.position.width >> 1) + (arrowImageAlt.getWidth() - arrowImage.getWidth() >> 1);
					bullet.bounds.y = player.position.y - arrowImageAlt.getHeight() - bullet.bounds.height - 5;
					bullet.speed = (byte) maxFallSpeed;
					player.bullets.addElement(bullet);
				}
			}
		} else {
			player.firing = false;
			animLocked = false;
		}
	}

	/**
	 * 检查子弹与目标的碰撞
	 */
	public void checkBubbleHitsTarget() {
		if (player.bullets != null) {
			SaveState bullet;
			for (int i = player.bullets.size() - 1; i >= 0; i--) {
				bullet = (SaveState) player.bullets.elementAt(i);
				// Bullets move up by their speed each update and are dropped once above the top
				// edge.
				bullet.bounds.y -= bullet.speed;
				if (bullet.bounds.y < 0) {
					player.bullets.removeElementAt(i);
				} else {
					for (int k = units.length - 1; k >= 0; k--) {
						if (units[k].visible && units[k].state == 0) {
							// In this phase only the 20 by 20 probe at offset (50, 46) inside the
							// unit counts as a hit.
							probeRect.x = units[k].position.x + 50;
							probeRect.y = units[k].position.y + 46;
							if (intersects(bullet.bounds, probeRect)) {
								// Removing entry i while walking down leaves the entries still to
								// visit unchanged, and the break keeps one bullet from hitting two
								// units.
								player.bullets.removeElementAt(i);
								units[k].lives--;
								if (units[k].lives <= 0) {
									//物品被击中后的死亡类型
									units[k].hitState = 2;
									countBubbleType(units[k].kind);
									units[k].state = 2;//DYING Bubble
									units[k].moveSpeed = 0;
									units[k].fallSpeed = 0;
									Group oldData = units[k].explosion.getData();
									if (oldData == null || oldData != coinSequence) {
										units[k].explosion.setData(coinSequence);
									}
									// Every kind destroyed this way plays coin blast animation 2.
									units[k].explosion.setAnimation(2);
									units[k].explosion.resetFrame(0);
									units[k].explosion.setX(units[k].position.x);
									units[k].explosion.setY(units[k].position.y);
									units[k].explosion.setFlags(0);
								} else {
									units[k].state = 1;//DAMAGED
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 检查子弹的碰撞
	 */
	public void checkBubbleCollisions() {
		if (player.bullets != null) {
			SaveState bullet;
			for (int i = player.bullets.size() - 1; i >= 0; i--) {
				bullet = (SaveState) player.bullets.elementAt(i);
				// Unlike the phase 8 check, the whole unit rectangle is the target here.
				bullet.bounds.y -= bullet.speed;//子弹速度
				//子弹超出屏幕，移除
				if (bullet.bounds.y < 0) {
					player.bullets.removeElementAt(i);
				} else {
					for (int k = units.length - 1; k >= 0; k--) {
						if (units[k].visible && units[k].state == 0 && intersects(bullet.bounds, units[k].position)) {
							player.bullets.removeElementAt(i);
							units[k].lives--;
							if (units[k].lives <= 0) {
								//物品被击中后的死亡类型
								units[k].hitState = 2;
								countBubbleType(units[k].kind);
								units[k].state = 2;//DYING Bubble
								units[k].moveSpeed = 0;
								units[k].fallSpeed = 0;
								Group oldData = units[k].explosion.getData();
								// Kinds 1 and 10 use the coin blast, kind 10 with animation 1; all
								// others use the enemy blast.
								if (units[k].kind == 1 || units[k].kind == 10) {
									if (oldData == null || oldData != coinSequence) {
										units[k].explosion.setData(coinSequence);
									}
								} else {
									if (oldData == null || oldData != enemySequence) {
										units[k].explosion.setData(enemySequence);
									}
								}
								if (units[k].kind == 10) {
									units[k].explosion.setAnimation(1);
								} else {
									units[k].explosion.setAnimation(0);
								}
								units[k].explosion.resetFrame(0);
								units[k].explosion.setX(units[k].position.x);
								units[k].explosion.setY(units[k].position.y);
								units[k].explosion.setFlags(0);
							} else {
								units[k].state = 1;//DAMAGED
							}
							break;
						}
					}
				}
			}
		}
	}

	public void spawnRandomBubbles() {
		// Kind pools per difficultyStep. A kind listed twice is picked twice as often, as 4 and 5
		// are in hardKinds.
		byte[] easyKinds = {0,6,4,7};
		byte[] mediumKinds = {0,4,1,6,7,5};
		byte[] hardKinds = {4,1,5,4,5,3};
		// Each placed item takes a column out of freeColumns, so items placed in one pass never
		// share a column.
		if (!freeColumns.isEmpty()) {
			for (int i = 0; i < units.length; i++) {
				if (!units[i].visible) {
					units[i].visible = true;
					units[i].state = 0;//NORMAL
					// A difficultyStep outside 0 to 2 keeps whatever kind the unit had.
					switch(GameContext.difficultyStep) {
						case 0:
							units[i].kind = easyKinds[randomInRange(0, easyKinds.length - 1)];
							break;
						case 1:
							units[i].kind = mediumKinds[randomInRange(0, mediumKinds.length - 1)];
							break;
						case 2:
							units[i].kind = hardKinds[randomInRange(0, hardKinds.length - 1)];
							break;
					}
					// The column taken here goes back to freeColumns when updateEnemies recycles
					// the unit.
					int index = randomInRange(0, freeColumns.size() - 1);
					units[i].column = freeColumns.elementAt(index);
					freeColumns.removeElementAt(index);
					// Centres the sprite in its column: boardRect.x 30, width 45, column 3 and
					// sprite width 30 give 30 + 90 + (22 - 15) = 127.
					units[i].position.x = boardRect.x + (units[i].column - 1) * boardRect.width + ((boardRect.width >> 1) - (spriteWidths[units[i].kind] >> 1));
					// Starts above the screen, further up for higher unit indexes: on a 320
					// screen, unit 0 starts at -320 and unit 3 at -(320 + 160 * 3) = -800.
					units[i].position.y = -(GameContext.screenHeight + (GameContext.screenHeight>>1) * i);//屏幕外的地方
					units[i].position.width = spriteWidths[units[i].kind];
					units[i].position.height = spriteHeights[units[i].kind];
					initEntity(units[i].kind, i);
					if (units[i].sprite.getData() == null) {
						// The sprite gets bubbleLayer the first time; after that only its
						// animation is switched to the kind.
						units[i].sprite.setData(bubbleLayer);
					}
					units[i].sprite.setAnimation(units[i].kind);
					units[i].sprite.resetFrame(0);
					units[i].sprite.setX(units[i].position.x);
					units[i].sprite.setY(units[i].position.y);
					units[i].sprite.setFlags(0);
				}
			}
		}
	}

	/**
	 * 按当前关卡生成物品
	 */
	public void spawnLevelBubbles() {
		byte[] phase0Kinds = {0,6,7};
		byte[] phase1Kinds = {0,1,6,7};
		byte[] phase2Kinds = {4,5};
		byte[] phase3Kinds = {0,6,7,1,5};
		// Repeats weight the pick: kind 5 is three of the seven entries in phase 4 and two of
		// seven in phase 7.
		byte[] phase4Kinds = {0,5,6,5,7,5,3};
		byte[] phase5Kinds = {1,5,3};
		byte[] phase7Kinds = {0,6,5,1,7,5,3};
		if (!freeColumns.isEmpty()) {
			for (int i = 0; i < units.length; i++) {
				if (!units[i].visible) {
					units[i].visible = true;
					units[i].state = 0;//NORMAL
					// Phases 5, 6 and 8 share one pool; any other phase keeps the unit's previous
					// kind.
					switch(GameContext.phase) {
						case 0:
							units[i].kind = phase0Kinds[randomInRange(0, phase0Kinds.length - 1)];
							break;
						case 1:
							units[i].kind = phase1Kinds[randomInRange(0, phase1Kinds.length - 1)];
							break;
						case 2:
							units[i].kind = phase2Kinds[randomInRange(0, phase2Kinds.length - 1)];
							break;
						case 3:
							units[i].kind = phase3Kinds[randomInRange(0, phase3Kinds.length - 1)];
							break;
						case 4:
							units[i].kind = phase4Kinds[randomInRange(0, phase4Kinds.length - 1)];
							break;
						case 5:
						case 6:
						case 8:
							units[i].kind = phase5Kinds[randomInRange(0, phase5Kinds.length - 1)];
							break;
						case 7:
							units[i].kind = phase7Kinds[randomInRange(0, phase7Kinds.length - 1)];
							break;
					}
					// Kinds 10 and 9 take no column, are sized as kind 0 and play animation 0.
					if (units[i].kind == 10) {
						units[i].position.x = (GameContext.screenWidth - spriteWidths[0]) >> 1;//物品出现在屏幕水平中间
						units[i].position.y = GameContext.screenHeight >> 3;
						units[i].position.width = spriteWidths[0];
						units[i].position.height = spriteHeights[0];
					} else if (units[i].kind == 9) {
						units[i].position.x = (GameContext.screenWidth - spriteWidths[0]) >> 1;//物品出现在屏幕水平中间
						units[i].position.y = 0;
						units[i].position.width = spriteWidths[0];
						units[i].position.height = spriteHeights[0];
					} else {
						int index = randomInRange(0, freeColumns.size() - 1);
						units[i].column = freeColumns.elementAt(index);
						freeColumns.removeElementAt(index);
						units[i].position.x = boardRect.x + (units[i].column - 1) * boardRect.width + ((boardRect.width >> 1) - (spriteWidths[units[i].kind] >> 1));
						units[i].position.y = -(GameContext.screenHeight + (GameContext.screenHeight >> 1) * i);//屏幕外的地方
						units[i].position.width = spriteWidths[units[i].kind];
						units[i].position.height = spriteHeights[units[i].kind];
					}
					// Unlike initEntity, configureUnit sets the movement by phase rather than by
					// difficultyStep.
					configureUnit(units[i].kind, i);
					if (units[i].sprite.getData() == null) {
						units[i].sprite.setData(bubbleLayer);
					}
					if (units[i].kind == 10 || units[i].kind == 9) {
						units[i].sprite.setAnimation(0);
					} else {
						units[i].sprite.setAnimation(units[i].kind);
					}
					units[i].sprite.resetFrame(0);
					units[i].sprite.setX(units[i].position.x);
					units[i].sprite.setY(units[i].position.y);
					units[i].sprite.setFlags(0);
				}
			}
		}
	}

	/**
	 * 加载发射器左右两侧的动画资源
	 */
	public void loadHintImages() {
		// Each of the six parts loads only while null. setupShooter and update dereference
		// leftHint, rightHint and leftHintFrames in phase 0 of gameMode 0.
		if (leftHintFrames == null) {
			leftHintFrames = ResourceLoader.loadGobs(29698);
		}
		if (leftHintSequence == null) {
			leftHintSequence = ResourceLoader.getGroup(29696);
			leftHintSequence.setFrames(leftHintFrames);
		}
		if (leftHint == null) {
			leftHint = new AnimatedSprite();
			leftHint.setData(leftHintSequence);
			leftHint.setAnimation(0);
			leftHint.resetFrame(0);
		}
		if (rightHintFrames == null) {
			rightHintFrames = ResourceLoader.loadGobs(29699);
		}
		if (rightHintSequence == null) {
			rightHintSequence = ResourceLoader.getGroup(29697);
			rightHintSequence.setFrames(rightHintFrames);
		}
		if (rightHint == null) {
			rightHint = new AnimatedSprite();
			rightHint.setData(rightHintSequence);
			rightHint.setAnimation(0);
			rightHint.resetFrame(0);
		}
	}

	/**
	 * 释放发射器左右两侧的动画资源
	 */
	public void releaseHintImages() {
		if (leftHintFrames != null) {
			leftHintFrames = null;
		}
		if (leftHintSequence != null) {
			leftHintSequence = null;
		}
		if (rightHintFrames != null) {
			rightHintFrames = null;
		}
		if (rightHintSequence != null) {
			rightHintSequence = null;
		}
	}

	/**
	 * Kinds 2, 3, 4, 5 and 8 also add to targetCount. Kinds 0, 6 and 7 share one counter. Other kinds
	 * are not counted.
	 */
	public void countBubbleType(byte type) {
		switch (type) {
			case 0:
			case 6:
			case 7:
				emptyCount++;
				break;
			case 1:
				enemyCount++;
				break;
			case 2:
				blueCount++;
				targetCount++;
				break;
			case 3:
				coinCount++;
				targetCount++;
				break;
			case 4:
				comboCount++;
				targetCount++;
				break;
			case 5:
				shooterCount++;
				targetCount++;
				break;
			case 8:
				targetCount++;
				bombCount++;
				break;
		}
	}

	@Override
	public void onAttach(Graphics g) {
		// The timer delta becomes tickMillis, the step by which every animation and timer advances
		// this frame.
		GameContext.timer.update();
		GameScreen.tickMillis = GameContext.timer.getDelta();
		// playScreen 1 is the loading pass: phaseStep 2 first releases everything (loadFrame 0),
		// then starts the level for gameMode 0 or the normal game otherwise. playScreen 2
		// paints the menu over the scene.
		switch (GameContext.playScreen) {
			case 1:
				if (GameContext.phaseStep == 1) {
					handleScreenState();
				} else if (GameContext.phaseStep == 2) {
					if (GameContext.loadFrame == 0) {
						releaseAll();
					} else if (GameContext.loadFrame == 1) {
						if (GameContext.gameMode == 0) {
							startLevel();
						} else {
							startGame();
						}
					}
				}
				// drawLoading also advances loadFrame, so each frame on screen 1 runs one step.
				drawLoading(g);
				break;
			case 2:
				paintScene(g);
				pauseMenu.paintMenu(g, state);
				break;
			default:
				// onUpdate, then update, then paint. update acts only on screen 3, and onUpdate
				// only on screen 6.
				onUpdate(g);
				update();
				paintScene(g);
				break;
		}
	}

	@Override
	public void onEnabledChanged(boolean value) {
	}

	//矩形相交检测，下边缘相接也算相交
	boolean intersects(Boundary rect1, Boundary rect2) {
		// Example: rect1 at y 0 with height 10 and rect2 at y 10 overlap (10 >= 10), but boxes
		// that share a vertical edge do not, because x uses strict tests.
		return (rect1.x + rect1.width > rect2.x && rect1.x < rect2.x + rect2.width &&
				rect1.y + rect1.height >= rect2.y && rect1.y < rect2.y + rect2.height);
	}

	public void releaseModeAssets() {
		// Dropping the player set lets loadModeAssets, which loads only while these are null, load
		// it again.
		if (playerFrames != null) {
			playerFrames = null;
		}
		if (playerSequence != null) {
			playerSequence = null;
		}
		if (arrowImage != null) {
			arrowImage = null;
		}
		if (arrowImageAlt != null) {
			arrowImageAlt = null;
		}
	}


	/**
	 * 释放可能使用到的图片
	 */
	public void releaseImages() {
		if (titleImage != null) {
			titleImage = null;
		}
		if (coinSequence != null) {
			enemySequence = null;
		}
		if (enemyBlastFrames != null) {
			// Entries are nulled before the array, so any other holder of the same array loses
			// them too.
			for (int i = 0; i < enemyBlastFrames.length; i++) {
				enemyBlastFrames[i] = null;
			}
			enemyBlastFrames = null;
		}
		if (coinSequence != null) {
			coinSequence = null;
		}
		if (coinBlastFrames != null) {
			for (int i = 0; i < coinBlastFrames.length; i++) {
				coinBlastFrames[i] = null;
			}
			coinBlastFrames = null;
		}
		if (lifeBarImage != null) {
			lifeBarImage = null;
		}
		if (counterBoxImage != null) {
			counterBoxImage = null;
		}
		if (shieldBarImage != null) {
			shieldBarImage = null;
		}
		if (shotsIcon != null) {
			shotsIcon = null;
		}
		if (collectedIcon != null) {
			collectedIcon = null;
		}
		if (targetsIcon != null) {
			targetsIcon = null;
		}
		if (dropSequence != null) {
			dropSequence = null;
		}
		if (dropFrames != null) {
			for (int i=0; i < dropFrames.length; i++) {
				dropFrames[i] = null;
			}
			dropFrames = null;
		}
	}

	public void resetAndRelease() {
		// Counters first, then the game objects; assets stay loaded.
		resetAll();
		releaseAll();
	}

  public void update() {
    if (GameContext.playScreen == 3) {
      // The player stops steering and firing once its death explosion starts.
      if (this.player.visible && this.player.state != 2) {
        this.updatePlayer();
      }
      if (GameContext.gameMode == 0) {
        if (GameContext.phase == 0) {
          if (this.leftHintShown) {
            this.leftHint.advance(GameScreen.tickMillis);
            this.leftHint.setX(this.player.position.x - this.leftHintFrames[0].frameWidth);
            this.leftHint.setY(this.player.position.y + (this.player.position.height - this.leftHintFrames[0].frameHeight >> 1));
          }
          if (this.rightHintShown) {
            this.rightHint.advance(GameScreen.tickMillis);
            this.rightHint.setX(this.player.position.x + this.player.position.width);
            this.rightHint.setY(this.player.position.y + (this.player.position.height - this.leftHintFrames[0].frameHeight >> 1));
          }
        }
        this.updateEnemies();
      } else {
        this.updateEnemies();
      }
      if (this.dropsEnabled) {
        this.spawnDrops();
        if (this.effects != null) {
          for (int index = this.effects.size() - 1; index >= 0; --index) {
            ChannelState drop = (ChannelState) this.effects.elementAt(index);
            if (drop.ready) {
              // Ready drops scroll with the field at the player's fall speed; only ready drops
              // move or can be picked up.
              drop.bounds.y += this.player.fallSpeed;
              if (this.intersects(this.player.position, drop.bounds)) {
                switch (drop.mode) {
                  case 1:
                    drop.ready = false;
                    drop.sprite.setAnimation(1);
                    drop.sprite.resetFrame(0);
                    // Shield drop: +2 shield, capped at 5.
                    this.player.shield += 2;
                    if (this.player.shield > 5) {
                      this.player.shield = 5;
                    }
                    break;
                  case 2:
                    drop.ready = false;
                    drop.sprite.setAnimation(3);
                    drop.sprite.resetFrame(0);
                    // Shots drop: +6 shots, capped at 24, and firing is turned back on.
                    this.player.shots += 6;
                    if (this.player.shots >= 24) {
                      this.player.shots = 24;
                    }
                    this.player.firing = true;
                    break;
                  case 3:
                    // Collect drop: counts towards the phase 2 goal and adds 100 bonus points.
                    ++this.collectedCount;
                    drop.ready = false;
                    drop.sprite.setAnimation(2);
                    drop.sprite.resetFrame(0);
                    this.bonusPoints += 100;
                }
              } else if (drop.bounds.y >= GameContext.screenHeight) {
                this.effects.removeElementAt(index);
              }
            }
          }
        }
      }
      if (this.player.visible) {
        if (this.player.state == 0 && this.stageType != 3) {
          // Rams are checked only while the player is in state 0, and never in stageType 3.
          this.checkCollisions();
        } else if (this.player.state == 2) {
          // playSound runs on every frame the explosion is still on its first frame.
          if (this.player.explosion.getFrameIndex() == 0) {
            this.app.playSound((byte) 3);
          }
          this.player.explosion.advance(GameScreen.tickMillis);
          if (this.player.explosion.getFrameIndex() == this.player.explosion.getFrameCount() - 1 && this.player.explosion.getLoops() == 0) {
            // Moving playScreen off 3 halts this screen's updates once the death explosion has
            // played one loop.
            GameContext.playScreen = 11;
            this.layoutButtons();
            this.layoutGameOverText();
            this.computeScore();
            this.player.reset();
          }
        }
      }
      // The field scrolls by the player's fall speed, which is 0 once the player dies.
      this.scrollFloor(this.player.fallSpeed);
      this.scrollRows(this.player.fallSpeed);
      if (this.stageType != 3) {
        if (this.stageType != 0) {
          // stageType 1 and 2 place and clear the boss bonus here; stageType 0 only clears its
          // bonus once it has scrolled off.
          this.updateBonusSlot();
        } else if (this.bonusSlot.visible && this.bonusSlot.rect.y >= GameContext.screenHeight) {
          this.bonusSlot.reset();
        }
      }
      if (GameContext.gameMode == 0) {
        // The gauge moves first, then the goal check may end the level this frame.
        this.updateProgress();
        this.checkLevelEnd();
      } else {
        // Outside level mode, difficulty rises in two steps, past 8000 and past 24000 of
        // boardHeight. Each step raises the fall cap, more when endlessStage is 0, and shortens both
        // drop intervals.
        switch (GameContext.difficultyStep) {
          case 0:
            if (this.boardHeight > 8000) {
              GameContext.difficultyStep = 1;
              this.difficulty = 3;
              if (GameContext.endlessStage == 0) {
                this.maxFallSpeed = 12;
              } else {
                this.maxFallSpeed = 9;
              }
              this.dropsEnabled = true;
              this.shieldDropDistance = 1400;
              this.shotsDropDistance = 1100;
              // Starting both counters at the current quotient means only distance covered from
              // here on triggers drops. At boardHeight 8005 with shieldDropDistance 1400 and
              // scrollThreshold 0, shieldDropCount is 5 and the next shield drop comes after 8400.
              this.shieldDropCount = this.boardHeight / this.shieldDropDistance;
              this.shotsDropCount = this.boardHeight / this.shotsDropDistance;
            }
            break;
          case 1:
            if (this.boardHeight > 24000) {
              GameContext.difficultyStep = 2;
              this.difficulty = 4;
              if (GameContext.endlessStage == 0) {
                this.maxFallSpeed = 13;
              } else {
                this.maxFallSpeed = 11;
              }
              this.dropsEnabled = true;
              this.shieldDropDistance = 1100;
              this.shotsDropDistance = 900;
              this.shieldDropCount = this.boardHeight / this.shieldDropDistance;
              this.shotsDropCount = this.boardHeight / this.shotsDropDistance;
            }
        }
      }
    }
  }

  public void computeScore() {
    if (GameContext.gameMode == 0) {
      this.baseScore = GameContext.savedScore;
      // Example: 4 hits give 5000 - 200 = 4800, and 3 empty kills plus 1 enemy kill give (3 + 1) *
      // -75 = -300.
      this.healthScore = 5000 - this.hitsTaken * 50;
      this.bonusScore = this.bombCount * 400 + this.coinCount * 100 + this.blueCount * 100 + this.comboCount * 100 + this.shooterCount * 150;
      this.penaltyScore = (this.emptyCount + this.enemyCount) * -75;
      this.totalScore = this.baseScore + this.healthScore + this.bonusScore + this.penaltyScore;
      // In level mode the five slots start with the level base score. In the other mode only four
      // are filled, and scoreTable[4] keeps whatever it held before.
      this.scoreTable[0] = this.baseScore;
      this.scoreTable[1] = this.healthScore;
      this.scoreTable[2] = this.bonusScore;
      this.scoreTable[3] = this.penaltyScore;
      this.scoreTable[4] = this.totalScore;
    } else {
      this.healthScore = 5000 - this.hitsTaken * 50;
      this.bonusScore = this.bombCount * 400 + this.coinCount * 100 + this.blueCount * 100 + this.comboCount * 100 + this.shooterCount * 150;
      this.penaltyScore = (this.emptyCount + this.enemyCount) * -75;
      this.totalScore = this.healthScore + this.bonusScore + this.penaltyScore;
      this.scoreTable[0] = this.healthScore;
      this.scoreTable[1] = this.bonusScore;
      this.scoreTable[2] = this.penaltyScore;
      this.scoreTable[3] = this.totalScore;
    }
  }

  public void updateEnemies() {
    for (int index = this.units.length - 1; index >= 0; --index) {
      if (this.units[index].visible) {
        if (this.units[index].state != 2) {
          // Units fall by their own speed plus the scroll speed.
          this.units[index].position.y += this.units[index].fallSpeed + this.player.fallSpeed;
          // Direction 1 moves left and 2 moves right, each turning at the wall it reaches;
          // direction 3 only falls.
          if (this.units[index].direction == 1) {
            this.units[index].position.x -= this.units[index].moveSpeed;
            if (this.units[index].position.x < this.leftWall.x + this.leftWall.width) {
              this.units[index].position.x = this.leftWall.x + this.leftWall.width;
              this.units[index].direction = 2;
            }
          } else if (this.units[index].direction == 2) {
            this.units[index].position.x += this.units[index].moveSpeed;
            if (this.units[index].position.x + this.units[index].position.width > this.rightWall.x) {
              this.units[index].position.x = this.rightWall.x - this.units[index].position.width;
              this.units[index].direction = 1;
            }
          }
          this.units[index].sprite.advance(GameScreen.tickMillis);
          this.units[index].sprite.setX(this.units[index].position.x);
          this.units[index].sprite.setY(this.units[index].position.y);
          // Past the bottom edge the enemy is recycled. Its column goes back on freeColumns, its
          // sprite is parked off screen at (-100, -screenHeight), and a replacement is spawned.
          if (this.units[index].position.y >= GameContext.screenHeight) {
            this.freeColumns.addElement(this.units[index].column);
            this.units[index].reset();
            this.units[index].sprite.setX(-100);
            this.units[index].sprite.setY(-GameContext.screenHeight);
            if (GameContext.gameMode == 0) {
              this.spawnLevelBubbles();
            } else {
              this.spawnRandomBubbles();
            }
          } else {
            // onScreen is set once the unit's bottom edge reaches the top of the screen. Rams,
            // firing and drawing wait for it.
            if (!this.units[index].onScreen && this.units[index].position.y + this.units[index].position.height >= 0) {
              this.units[index].onScreen = true;
            }
            if (this.units[index].onScreen) {
              // A kind 5 unit that has finished its shooting animation 8 goes back to its kind's
              // animation.
              if (this.units[index].kind == 5 && this.units[index].sprite.getAnimation() == 8 && this.units[index].sprite.getFrameIndex() == this.units[index].sprite.getFrameCount() - 1 && this.units[index].sprite.getLoops() == 0) {
                this.units[index].sprite.setAnimation(this.units[index].kind);
                this.units[index].sprite.resetFrame(0);
                this.units[index].sprite.setFlags(0);
              }
              if (this.units[index].firing && this.units[index].state == 0) {
                // A firing unit shoots every 700 ms of tickMillis while in state 0, until its
                // shots run out.
                this.units[index].shotTimer += GameScreen.tickMillis;
                if (this.units[index].shotTimer >= 700) {
                  this.units[index].shotTimer = 0;
                  if (this.units[index].shots > 0) {
                    if (this.units[index].kind == 5) {
                      if (this.stageType == 0) {
                        this.units[index].sprite.setAnimation(9);
                      } else {
                        this.units[index].sprite.setAnimation(8);
                      }
                      this.units[index].sprite.resetFrame(0);
                      this.units[index].sprite.setFlags(0);
                    }
                    --this.units[index].shots;
                    SaveState bullet = new SaveState();
                    bullet.bounds.width = this.enemyShotWidth;
                    bullet.bounds.height = this.enemyShotHeight;
                    // The bullet starts 7 px in from the enemy's left edge, at its bottom edge;
                    // its size comes from enemyShotWidth and enemyShotHeight.
                    bullet.bounds.x = this.units[index].position.x + 7;
                    bullet.bounds.y = this.units[index].position.y + this.units[index].position.height;
                    // Enemy bullets fall 6 px per update plus the scroll speed.
                    bullet.speed = 6;
                    this.units[index].bullets.addElement(bullet);
                  } else {
                    this.units[index].firing = false;
                  }
                }
              }
            }
            // Unit-to-unit collisions are resolved for every live unit still on the field.
            this.resolveCollisions(index);
          }
        } else if (this.units[index].state == 2) {
          // A dying unit keeps scrolling while its explosion plays.
          this.units[index].position.y += this.units[index].fallSpeed + this.player.fallSpeed;
          this.units[index].explosion.advance(GameScreen.tickMillis);
          this.units[index].explosion.setY(this.units[index].position.y);
          this.units[index].sprite.advance(GameScreen.tickMillis);
          this.units[index].sprite.setX(this.units[index].position.x);
          this.units[index].sprite.setY(this.units[index].position.y);
          // Kinds other than 5 are recycled after the explosion's last frame; kind 5 also waits
          // until all its bullets are gone.
          if (this.units[index].kind != 5) {
            if (this.units[index].explosion.getFrameIndex() == this.units[index].explosion.getFrameCount() - 1 && this.units[index].explosion.getLoops() == 0) {
              if (this.units[index].hitState == 2) {
                // Only units shot by the player (hitState 2) leave a popup; rams set hitState 1
                // and unit collisions 3.
                this.addPopup(index);
              }
              this.freeColumns.addElement(this.units[index].column);
              this.units[index].reset();
              this.units[index].explosion.setX(-100);
              this.units[index].explosion.setY(-GameContext.screenHeight);
              if (GameContext.gameMode == 0) {
                this.spawnLevelBubbles();
              } else {
                this.spawnRandomBubbles();
              }
            }
          } else if (this.units[index].bullets.size() <= 0 && this.units[index].explosion.getFrameIndex() == this.units[index].explosion.getFrameCount() - 1 && this.units[index].explosion.getLoops() == 0) {
            if (this.units[index].hitState == 2) {
              this.addPopup(index);
            }
            this.freeColumns.addElement(this.units[index].column);
            this.units[index].reset();
            this.units[index].explosion.setX(-100);
            this.units[index].explosion.setY(-GameContext.screenHeight);
            if (GameContext.gameMode == 0) {
              this.spawnLevelBubbles();
            } else {
              this.spawnRandomBubbles();
            }
          }
        }
        if (this.units[index].state == 1) {
          this.units[index].hitTimer += GameScreen.tickMillis;
          // A hit unit returns to state 0 after 200 ms.
          if (this.units[index].hitTimer >= 200) {
            this.units[index].hitTimer = 0;
            this.units[index].state = 0;
          }
        }
        // Bullets move for every visible unit, dying ones included, so shots already fired keep
        // falling.
        if (this.units[index].bullets != null) {
          for (int bulletIndex = this.units[index].bullets.size() - 1; bulletIndex >= 0; --bulletIndex) {
            SaveState bullet = (SaveState) this.units[index].bullets.elementAt(bulletIndex);
            bullet.bounds.y += bullet.speed + this.player.fallSpeed;
            if (bullet.bounds.y > GameContext.screenHeight) {
              this.units[index].bullets.removeElementAt(bulletIndex);
            } else if (this.player.visible && this.player.state == 0 && this.intersects(bullet.bounds, this.player.position)) {
              ++this.hitsTaken;
              this.units[index].bullets.removeElementAt(bulletIndex);
              // A bullet hit takes a shield point first, else a life, and counts in hitsTaken.
              if (this.player.shield > 0) {
                --this.player.shield;
              } else {
                --this.player.lives;
              }
              if (this.player.lives <= 0) {
                this.player.state = 2;
                this.player.moveSpeed = 0;
                this.player.fallSpeed = 0;
                if (this.player.explosion.getData() == null) {
                  this.player.explosion.setData(this.enemySequence);
                }
                this.player.explosion.setAnimation(0);
                this.player.explosion.resetFrame(0);
                this.player.explosion.setX(this.player.position.x);
                this.player.explosion.setY(this.player.position.y);
                this.player.explosion.setFlags(0);
              } else {
                // A survived hit puts the player in state 1 and the fall speed back to 2, from
                // where updatePlayer speeds up again.
                this.player.state = 1;
                this.player.fallSpeed = 2;
              }
            }
          }
        }
      }
    }
  }

  public void spawnDrops() {
    int spawnType = -1;
    switch (GameContext.gameMode) {
      case 0:
        switch (GameContext.phase) {
          default:
            break;
          case 1:
          case 7:
            // A drop is due each time the scrolled distance passes another multiple of shieldDropDistance.
            // With shieldDropDistance 1400 and scrollThreshold 0, the first is due at boardHeight 1401
            // (1401 / 1400 = 1 > 0). shieldDropCount rises by one per drop, so a jump over several
            // multiples is caught up one drop per frame.
            if ((this.boardHeight + this.scrollThreshold) / this.shieldDropDistance > this.shieldDropCount) {
              // sideFlag flips on each drop, so drops alternate between halves.
              if (this.sideFlag) {
                this.sideFlag = false;
              } else {
                this.sideFlag = true;
              }
              ++this.shieldDropCount;
              spawnType = 1;
            }
            break;
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 8:
            // A due shield drop comes first; a shots drop is checked only when no shield drop is
            // due this frame.
            if ((this.boardHeight + this.scrollThreshold) / this.shieldDropDistance > this.shieldDropCount) {
              if (this.sideFlag) {
                this.sideFlag = false;
              } else {
                this.sideFlag = true;
              }
              ++this.shieldDropCount;
              spawnType = 1;
            } else if ((this.boardHeight + this.scrollThreshold) / this.shotsDropDistance > this.shotsDropCount) {
              if (this.sideFlag) {
                this.sideFlag = false;
              } else {
                this.sideFlag = true;
              }
              ++this.shotsDropCount;
              spawnType = 2;
            }
        }
        break;
      case 1:
        // gameMode 1 drops only from the first difficulty step on, which also sets the distances
        // and counters.
        if (GameContext.difficultyStep > 0) {
          if ((this.boardHeight + this.scrollThreshold) / this.shieldDropDistance > this.shieldDropCount) {
            if (this.sideFlag) {
              this.sideFlag = false;
            } else {
              this.sideFlag = true;
            }
            ++this.shieldDropCount;
            spawnType = 1;
          } else if ((this.boardHeight + this.scrollThreshold) / this.shotsDropDistance > this.shotsDropCount) {
            if (this.sideFlag) {
              this.sideFlag = false;
            } else {
              this.sideFlag = true;
            }
            ++this.shotsDropCount;
            spawnType = 2;
          }
        }
    }
    if (spawnType != -1) {
      ChannelState drop = new ChannelState();
      if (drop.sprite.getData() == null) {
        drop.sprite.setData(this.dropSequence);
      }
      switch (spawnType) {
        case 1:
          drop.mode = 1;
          drop.bounds.width = this.dropFrames[1].frameWidth;
          drop.bounds.height = this.dropFrames[1].frameHeight;
          if (this.sideFlag) {
            // Left half: from 10 px past the left wall to the screen middle. Right half: from 10
            // px past the middle to 20 px short of the right wall.
            drop.bounds.x = this.randomInRange(this.leftWall.width + 10, GameContext.screenWidth >> 1);
          } else {
            drop.bounds.x = this.randomInRange((GameContext.screenWidth >> 1) + 10, this.rightWall.x - 20);
          }
          // A drop starts half a screen above the top edge.
          drop.bounds.y = -(GameContext.screenHeight >> 1);
          this.effects.addElement(drop);
          break;
        case 2:
          drop.mode = 2;
          drop.bounds.width = this.dropFrames[3].frameWidth;
          drop.bounds.height = this.dropFrames[3].frameHeight;
          if (this.sideFlag) {
            drop.bounds.x = this.randomInRange(this.leftWall.width + 10, GameContext.screenWidth >> 1);
          } else {
            drop.bounds.x = this.randomInRange((GameContext.screenWidth >> 1) + 10, this.rightWall.x - 20);
          }
          drop.bounds.y = -(GameContext.screenHeight >> 1);
          this.effects.addElement(drop);
          break;
        case 3:
          drop.mode = 3;
          drop.bounds.width = this.dropFrames[2].frameWidth;
          drop.bounds.height = this.dropFrames[2].frameHeight;
          if (this.sideFlag) {
            drop.bounds.x = this.randomInRange(this.leftWall.width + 10, GameContext.screenWidth >> 1);
          } else {
            drop.bounds.x = this.randomInRange((GameContext.screenWidth >> 1) + 10, this.rightWall.x - 20);
          }
          drop.bounds.y = -(GameContext.screenHeight >> 1);
          this.effects.addElement(drop);
      }
    }
  }

  public void updatePlayer() {
    if (this.player.state != 2) {
      if (this.player.kind == 2) {
        if (this.leftHeld) {
          // Switching from right to left goes through direction 4 first, so a reversal takes two
          // updates. The animation follows unless a fire animation is locked.
          if (this.player.direction == 2) {
            this.player.direction = 4;
            if (!this.animLocked) {
              this.player.sprite.setAnimation(0);
              this.player.sprite.resetFrame(0);
            }
          } else if (this.player.direction == 4) {
            this.player.direction = 1;
            if (!this.animLocked) {
              this.player.sprite.setAnimation(1);
              this.player.sprite.resetFrame(0);
            }
          }
        } else if (this.rightHeld) {
          if (this.player.direction == 1) {
            this.player.direction = 4;
            if (!this.animLocked) {
              this.player.sprite.setAnimation(0);
              this.player.sprite.resetFrame(0);
            }
          } else if (this.player.direction == 4) {
            this.player.direction = 2;
            if (!this.animLocked) {
              this.player.sprite.setAnimation(2);
              this.player.sprite.resetFrame(0);
            }
          }
        } else {
          this.player.direction = 4;
          // With no key held the direction is 4, and idle animation 0 returns unless a fire
          // animation is locked.
          if (!this.animLocked && this.player.sprite.getAnimation() != 0) {
            this.player.sprite.setAnimation(0);
            this.player.sprite.resetFrame(0);
          }
        }
        if (this.player.direction == 1) {
          this.player.position.x -= this.player.moveSpeed;
          if (this.player.position.x < this.leftWall.x + this.leftWall.width) {
            this.player.position.x = this.leftWall.x + this.leftWall.width;
          }
        } else if (this.player.direction == 2) {
          this.player.position.x += this.player.moveSpeed;
          if (this.player.position.x + this.player.position.width > this.rightWall.x) {
            this.player.position.x = this.rightWall.x - this.player.position.width;
          }
        }
        this.player.sprite.advance(GameScreen.tickMillis);
        this.player.sprite.setX(this.player.position.x);
        this.player.sprite.setY(this.player.position.y);
        // When a fire animation from 3 to 8 ends, the animation for the current direction is
        // restored and animLocked is cleared, which allows the next shot.
        if ((this.player.sprite.getAnimation() == 3 || this.player.sprite.getAnimation() == 4 || this.player.sprite.getAnimation() == 5 || this.player.sprite.getAnimation() == 6 || this.player.sprite.getAnimation() == 7 || this.player.sprite.getAnimation() == 8) && this.player.sprite.getFrameIndex() == this.player.sprite.getFrameCount() - 1 && this.player.sprite.getLoops() == 0) {
          if (this.player.direction == 4) {
            this.player.sprite.setAnimation(0);
            this.player.sprite.resetFrame(0);
          } else if (this.player.direction == 1) {
            this.player.sprite.setAnimation(1);
            this.player.sprite.resetFrame(0);
          } else if (this.player.direction == 2) {
            this.player.sprite.setAnimation(2);
            this.player.sprite.resetFrame(0);
          }
          this.animLocked = false;
        }
      } else {
        // Kinds 0 and 1 take the key direction at once.
        if (this.leftHeld) {
          this.player.direction = 1;
        } else if (this.rightHeld) {
          this.player.direction = 2;
        } else {
          this.player.direction = 4;
        }
        if (this.player.direction == 1) {
          this.player.position.x -= this.player.moveSpeed;
          if (this.player.position.x < this.leftWall.x + this.leftWall.width) {
            this.player.position.x = this.leftWall.x + this.leftWall.width;
          }
        } else if (this.player.direction == 2) {
          this.player.position.x += this.player.moveSpeed;
          if (this.player.position.x + this.player.position.width > this.rightWall.x) {
            this.player.position.x = this.rightWall.x - this.player.position.width;
          }
        }
      }
      // speed up one step every 200 ms until the cap is reached
      if (this.player.fallSpeed < this.maxFallSpeed) {
        this.accelTicks += GameScreen.tickMillis;
        if (this.accelTicks >= 200) {
          ++this.player.fallSpeed;
          this.accelTicks = 0;
        }
      }
      // Example: at a steady fall speed of 9, 7500 of boardHeight takes about 834 updates.
      this.boardHeight += this.player.fallSpeed;
    }
    if (GameContext.gameMode == 0) {
      // Phase 8 tests bullets against the small probe; every other case uses the full unit
      // rectangle.
      if (GameContext.phase == 8) {
        this.checkBubbleHitsTarget();
      } else {
        this.checkBubbleCollisions();
      }
    } else {
      this.checkBubbleCollisions();
    }
    if (this.player.state == 0) {
      // After a shot, reloading blocks firing for 200 ms, counted by reloadTicks.
      if (this.actionHeld && this.player.firing && !this.reloading) {
        this.fireBubble();
        this.reloading = true;
      }
      if (this.reloading) {
        this.reloadTicks += GameScreen.tickMillis;
        if (this.reloadTicks >= 200) {
          this.reloadTicks = 0;
          this.reloading = false;
        }
      }
    } else if (this.player.state == 1) {
      this.player.hitTimer += GameScreen.tickMillis;
      // A hit leaves the player in state 1 for 1800 ms, during which neither rams nor enemy
      // bullets can hit it.
      if (this.player.hitTimer >= 1800) {
        this.player.hitTimer = 0;
        this.player.state = 0;
      }
    }
  }

  /**
   * Each phase has its own goal: a distance for most phases, nine collected drops in phase 2, and
   * fifteen targets in phase 6. Setting playScreen to 13 makes update() skip this screen on later
   * frames, so the score is taken once.
   */
  public void checkLevelEnd() {
    switch (GameContext.phase) {
      case 0:
        // Goals: 7500 in phase 0, 10000 in 1, 12500 in 3, 4, 5 and 7, and 15000 in 8.
        if (this.boardHeight > 7500) {
          GameContext.playScreen = 13;
          this.layoutLevelDoneText();
          this.computeScore();
        }
        break;
      case 1:
        if (this.boardHeight > 10000) {
          GameContext.playScreen = 13;
          this.layoutLevelDoneText();
          this.computeScore();
        }
        break;
      case 2:
        if (this.collectedCount >= 9) {
          GameContext.playScreen = 13;
          this.layoutLevelDoneText();
          this.computeScore();
        }
        break;
      case 3:
      case 4:
      case 5:
      case 7:
        if (this.boardHeight > 12500) {
          GameContext.playScreen = 13;
          this.layoutLevelDoneText();
          this.computeScore();
        }
        break;
      case 6:
        if (this.targetCount >= 15) {
          GameContext.playScreen = 13;
          this.layoutLevelDoneText();
          this.computeScore();
        }
        break;
      case 8:
        if (this.boardHeight > 15000) {
          GameContext.playScreen = 13;
          this.layoutLevelDoneText();
          this.computeScore();
        }
    }
    // Buttons for screen 13 are laid out once, after any goal is met.
    if (GameContext.playScreen == 13) {
      this.layoutButtons();
    }
  }

  public void checkCollisions() {
    for (int index = this.units.length - 1; index >= 0; --index) {
      // Each ram adds one to hitsTaken, which lowers the score by 50.
      if (this.units[index].visible && this.units[index].state != 2 && this.units[index].onScreen && this.intersects(this.player.position, this.units[index].position)) {
        ++this.hitsTaken;
        if (this.player.shield > 0) {
          // The shield soaks up the enemy's shield value first, and any shortfall comes off lives.
          // With shield 1 and an enemy value of 3, lives drop by 2 and shield ends at 0.
          this.player.shield -= this.units[index].shield;
          if (this.player.shield < 0) {
            this.player.lives += this.player.shield;
            this.player.shield = 0;
          }
        } else {
          this.player.lives -= this.units[index].shield;
        }
        if (this.player.lives <= 0) {
          // Out of lives: the player stops and its death explosion starts; update moves to screen
          // 11 once that has played.
          this.player.state = 2;
          this.player.fallSpeed = 0;
          this.player.moveSpeed = 0;
          this.player.explosion.setX(this.player.position.x);
          this.player.explosion.setY(this.player.position.y);
          this.player.explosion.setAnimation(0);
          this.player.explosion.resetFrame(0);
          this.player.explosion.setFlags(0);
        } else {
          this.player.state = 1;
          this.player.fallSpeed = 2;
        }
        // hitState 1 marks a ram, which leaves no popup, and the unit dies at once whatever its
        // lives.
        this.units[index].hitState = 1;
        this.countRam(this.units[index].kind);
        this.units[index].state = 2;
        this.units[index].lives = 0;
        this.units[index].moveSpeed = 0;
        this.units[index].fallSpeed = 0;
        Group sequence = this.units[index].explosion.getData();
        if (this.units[index].kind == 1) {
          if (sequence == null || sequence != this.coinSequence) {
            this.units[index].explosion.setData(this.coinSequence);
          }
        } else if (sequence == null || sequence != this.enemySequence) {
          this.units[index].explosion.setData(this.enemySequence);
        }
        this.units[index].explosion.setAnimation(0);
        this.units[index].explosion.resetFrame(0);
        this.units[index].explosion.setX(this.units[index].position.x);
        this.units[index].explosion.setY(this.units[index].position.y);
        this.units[index].explosion.setFlags(0);
      }
    }
  }

	/** Rebuild menu button locations to match the current layout. */
	public void layoutButtons()
	{
		byte rowHeight = GameContext.rowHeight;

		switch (GameContext.playScreen)
		{
			case 2:
				// Column 2 only clears, and style.itemCount keeps its previous value.
				clearItems();
				break;
			case 3:
				// Each case sets style.itemCount before clearItems and then adds exactly that
				// many items, counting super.count up from 0. Keep the two in step when adding a
				// button.
				style.itemCount = 4;
				clearItems();
				super.count = 0;

				// A bottom-left button, 80 wide and one row tall.
				setItem(
					super.count, 0,
					GameContext.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				// These three buttons sit above controlPanelImage, so it must already be loaded. Their
				// last arguments, 21, 2 and 5, are the codes onKey handles for column 3.
				setItem(
					super.count,
					110,
					GameContext.screenHeight - (controlPanelImage.getHeight() + 38),
					97,
					60,
					21);
				++super.count;

				setItem(
					super.count,
					27,
					GameContext.screenHeight
						- (controlPanelImage.getHeight() + 38),
					63,
					60,
					2);
				++super.count;

				setItem(
					super.count,
					230,
					GameContext.screenHeight
						- (controlPanelImage.getHeight() + 38),
					63,
					60,
					5);
				++super.count;

				break;
			case 4:
				style.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					GameContext.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				// A bottom-right button, 130 wide.
				setItem(
					super.count,
					GameContext.screenWidth - 130,
					GameContext.screenHeight - rowHeight,
					130,
					rowHeight,
					29);
				++super.count;

				break;
			case 5:
				style.itemCount = 1;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					GameContext.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				break;
			case 6:
				style.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					GameContext.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					GameContext.screenWidth - 130,
					GameContext.screenHeight - rowHeight,
					130,
					rowHeight,
					29);
				++super.count;

				break;
			case 7:
				style.itemCount = 2;
				clearItems();
				super.count = 0;

				// Screen 7 uses 130-wide buttons on both sides; screens 8 to 12 use 80.
				setItem(
					super.count,
					0,
					GameContext.screenHeight
						- rowHeight,
					130,
					rowHeight,
					27);
				++super.count;

				setItem(
					super.count,
					GameContext.screenWidth
						- 130,
					GameContext.screenHeight
						- rowHeight,
					130,
					rowHeight,
					29);
				++super.count;

				break;
			case 8:
				style.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count,
					0,
					GameContext.screenHeight
						- rowHeight,
					80,
					rowHeight,
					27);
				++super.count;

				setItem(
					super.count,
					GameContext.screenWidth
						- 80,
					GameContext.screenHeight
						- rowHeight,
					80,
					rowHeight,
					29);
				++super.count;

				break;
			case 9:
				style.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					GameContext.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					GameContext.screenWidth - 80,
					GameContext.screenHeight - rowHeight,
					80,
					rowHeight,
					29);
				++super.count;

				break;
			case 10:
				style.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					GameContext.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					GameContext.screenWidth - 80,
					GameContext.screenHeight - rowHeight,
					80,
					rowHeight,
					29);
				++super.count;

				break;
			case 11:
				style.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					GameContext.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					GameContext.screenWidth - 80,
					GameContext.screenHeight - rowHeight,
					80,
					rowHeight,
					29);
				++super.count;

				break;
			case 12:
				style.itemCount = 2;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					GameContext.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					GameContext.screenWidth - 80,
					GameContext.screenHeight - rowHeight,
					80,
					rowHeight,
					29);
				++super.count;

				break;
			case 13:
				style.itemCount = 1;
				clearItems();
				super.count = 0;

				setItem(
					super.count, 0,
					GameContext.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				break;
			default:
				break;
		}
	}

	/** Load the caption icon and text and lay them out above the footer. */
	public void layoutCaption()
	{
		int imageId;
		int messageId;

		// Outside gameMode 0 every game uses text 60 and image 0.
		if (GameContext.gameMode == 0)
		{
			switch (GameContext.phase)
			{
				case 0:
					imageId = 0;
					messageId = 64;
					break;
				case 1:
					imageId = 0;
					messageId = 65;
					break;
				case 2:
					imageId = 0;
					messageId = 66;
					break;
				case 3:
					imageId = 0;
					messageId = 68;
					break;
				case 4:
					imageId = 0;
					messageId = 69;
					break;
				case 5:
					imageId = 0;
					messageId = 70;
					break;
				case 6:
					imageId = 0;
					messageId = 72;
					break;
				case 7:
					// Phase 7 is the only phase with image 1.
					imageId = 1;
					messageId = 73;
					break;
				case 8:
					imageId = 0;
					messageId = 74;
					break;
				default:
					imageId = 0;
					messageId = 64;
					break;
			}
		}
		else
		{
			imageId = 0;
			messageId = 60;
		}

		this.captionImage = getStageImage(imageId);
		this.caption = GameScreen.strings.getText(messageId);
		app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
		// The text box is as tall as the icon.
		int iconHeight = this.captionImage.getHeight();
		// Example with screen width 240, a 40 px icon and margin 7: width is 240 - 40 - 14 - 7 =
		// 179, and textX is 40 + 7 + 3 = 50.
		int textWidth =
			GameContext.screenWidth
				- this.captionImage.getWidth()
				- (OptionMenu.margin << 1)
				- OptionMenu.margin;
		int textX = this.captionImage.getWidth()
			+ OptionMenu.margin + (OptionMenu.margin >> 1);
		// The box sits one row and two margins above the bottom and is as tall as the icon: 320 -
		// 20 - 40 - 14 = 246.
		int textY =
			GameContext.screenHeight
				- GameContext.rowHeight
				- iconHeight
				- (OptionMenu.margin << 1);

		// Integer division, so an icon shorter than smallRowHeight gives 0 lines and a content
		// height of 0.
		int lineCount =
			iconHeight / GameContext.smallRowHeight;
		app.textBox.setText(
			this.caption,
			textX,
			textY,
			textWidth,
			iconHeight,
			lineCount);

		app.textBox.setViewHeight(
			GameContext.smallRowHeight * lineCount);
	}

	/** Advance the vertical gauge based on player progress. */
	public void updateProgress()
	{
		switch (GameContext.phase)
		{
			case 0:
			case 1:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
				// innerH works out to boardHeight / distancePerPixel. distancePerPixel is 0 until initProgress has run for
				// one of these same phases, so initProgress must come first or this divides by
				// zero. Example: in phase 0, boxH 160 gives distancePerPixel 46, and a boardHeight of 4600
				// raises the gauge by 100 pixels.
				this.curY = this.baseY - this.boardHeight / this.distancePerPixel;
				this.innerH = this.baseY - this.curY;
				break;
			default:
				break;
		}
	}

	/** Reset progress tracking and layout values for the current phase. */
	public void initProgress()
	{
		this.boxColor = 16776960;
		this.offsetD = 0;
		this.fillColor = 6710784;
		this.boxH = (GameContext.screenHeight >> 1);
		// With screenHeight 320 and rowHeight 20, boxH is 160, boxY is 15 and baseY is 175.
		// baseY is the gauge bottom, where curY starts.
		this.boxY =
			GameContext.screenHeight
				- this.boxH
				- GameContext.rowHeight
				- 125;
		this.boxW = 7;
		// With screen width 240, boxX is 226; fillWidth 5 and fillX boxX + 1 centre the fill in
		// the 7 px box.
		this.boxX =
			GameContext.screenWidth - (this.boxW << 1);
		this.fillWidth = this.boxW - 2;
		this.innerH = 0;
		this.baseY = this.boxY + this.boxH;
		this.fillX = this.boxX
			+ (this.boxW - this.fillWidth >> 1);
		this.curY = this.baseY;

		// The listed phases match those in updateProgress. distancePerPixel is the boardHeight per gauge
		// pixel, so the gauge reaches boxH near 7500, 10000, 12500 or 15000. Integer division
		// makes that happen slightly early, for example at 46 * 160 = 7360.
		switch (GameContext.phase)
		{
			case 0:
				this.distancePerPixel = 7500 / this.boxH;
				break;
			case 1:
				this.distancePerPixel = 10000 / this.boxH;
				break;
			case 3:
			case 4:
			case 5:
			case 7:
				this.distancePerPixel = 12500 / this.boxH;
				break;
			case 8:
				this.distancePerPixel = 15000 / this.boxH;
				break;
			default:
				break;
		}
	}

	/** Lay out the title text for the active phase. */
	public void layoutGameOverText()
	{
		int titleId = 0;

		if (GameContext.gameMode == 0)
		{
			switch (GameContext.phase)
			{
				case 0:
					titleId = 76;
					break;
				case 1:
					titleId = 77;
					break;
				case 2:
					titleId = 78;
					break;
				case 3:
					titleId = 80;
					break;
				case 4:
					titleId = 81;
					break;
				case 5:
					titleId = 82;
					break;
				case 6:
					titleId = 84;
					break;
				case 7:
					titleId = 85;
					break;
				case 8:
					titleId = 86;
					break;
				default:
					titleId = 76;
					break;
			}
		}

		// Apply small tile font for headers
		app.fontRenderer.setCharTable(GameScreen.smallGlyphs);

		// gameMode 0 shows the phase's text; the other mode builds a text around the boardHeight
		// reached.
		String text =
			GameContext.gameMode == 0
				? GameScreen.strings.getText(titleId)
				: (GameScreen.strings.getText(61) + " "
					+ this.boardHeight
					+ " "
					+ GameScreen.strings.getText(62)
					+ " \n"
					+ GameScreen.strings.getText(63));

		GameScreen.textLayout.layout(
			app.fontRenderer,
			text,
			GameContext.screenWidth - (OptionMenu.margin << 1));

		OptionMenu.footerTextHeight = GameScreen.textLayout.getHeight();

		int verticalPadding = GameContext.rowHeight << 1;
		// Centres the text between the bottom row and the top block of two rows plus titleImage.
		// With screenHeight 320, rowHeight 20, title 40 and text 60, footerGap is (320 - 100 -
		// 60) >> 1 = 80 and footerY is 160. Text taller than the space makes footerGap negative.
		int footerGap =
			(GameContext.screenHeight
				- (GameContext.rowHeight
					+ verticalPadding
					+ this.titleImage.getHeight())
				- OptionMenu.footerTextHeight) >> 1;
		OptionMenu.footerY =
			verticalPadding + this.titleImage.getHeight() + footerGap;
	}

	/** Lay out a description text centered vertically above the footer. */
	public void layoutLevelDoneText()
	{
		int messageId;

		switch (GameContext.phase)
		{
			case 0:
				messageId = 88;
				break;
			case 1:
				messageId = 89;
				break;
			case 2:
				messageId = 90;
				break;
			case 3:
				messageId = 92;
				break;
			case 4:
				messageId = 93;
				break;
			case 5:
				messageId = 94;
				break;
			case 6:
				messageId = 96;
				break;
			case 7:
				messageId = 97;
				break;
			case 8:
				messageId = 98;
				break;
			default:
				messageId = 88;
				break;
		}

		// Apply small tile font for headers
		app.fontRenderer.setCharTable(GameScreen.smallGlyphs);

		String message = GameScreen.strings.getText(messageId);

		GameScreen.textLayout.layout(
			app.fontRenderer,
			message,
			GameContext.screenWidth - (OptionMenu.margin << 1));

		OptionMenu.footerTextHeight = GameScreen.textLayout.getHeight();
		// Example: (320 - 40 - 60) >> 1 = 110; the shift applies to the whole difference.
		OptionMenu.footerY =
			GameContext.screenHeight
				- (GameContext.rowHeight << 1)
				- OptionMenu.footerTextHeight
				>> 1;
	}

	/** Count rammed units by their kind. */
	public void countRam(byte kind)
	{
		// Kinds 0, 6 and 7 share emptyCount, 1 counts toward enemyCount, and every other value is
		// dropped.
		switch (kind)
		{
			case 0:
			case 6:
			case 7:
				emptyCount++;
				break;

			case 1:
				enemyCount++;
				break;

			default:
				break;
		}
	}

	/** Dispatch key input for the current state. */
	@Override
	protected void onKey(int key, int action)
	{
		if (GameContext.playScreen != 2)
		{
			if (GameContext.playScreen == 1)
			{
				// Screen 1 is the loading pass and takes no keys.
				return;
			}

			// Key 3 jumps to state 13 once GameScreen2.cheatMatched is set
			if (key == 3 && GameScreen2.cheatMatched)
			{
				GameContext.playScreen = 13;
				layoutLevelDoneText();
				return;
			}

			switch (GameContext.playScreen)
			{
				case 3:
					switch (key)
					{
						case 1:
						case 18:
							upHeld = true;
							break;
						case 5:
						case 22:
							rightHeld = true;
							// Pressing right clears left and the fire flag, and pressing left does
							// the reverse.
							leftHeld = false;
							actionHeld = false;
							if (GameContext.gameMode == 0
								&& GameContext.phase == 0)
							{
								rightHintShown = false;
							}
							break;
						case 2:
						case 20:
							leftHeld = true;
							rightHeld = false;
							actionHeld = false;
							if (GameContext.gameMode == 0
								&& GameContext.phase == 0)
							{
								leftHintShown = false;
							}
							break;
						case 6:
						case 24:
							downHeld = true;
							break;
						case 21:
							// Key 21 sets actionHeld only while player.firing is true. Keys
							// 2/20 and 5/22 each clear actionHeld and the other direction's flag.
							if (player.firing)
							{
								actionHeld = true;
							}
							break;
						default:
							break;
					}
					break;
				case 6:
					switch (key)
					{
						case 29:
							GameScreen2.currentScene = 0;
							GameContext.cursorRow = 0;
							notifyEvent(1, true);
							break;
						default:
							// Convert key codes 16-25 to the characters '0'-'9' and 3 to '#'
							if (key == 16)
							{
								key = 48;
							}
							if (key == 17)
							{
								key = 49;
							}
							if (key == 18)
							{
								key = 50;
							}
							if (key == 19)
							{
								key = 51;
							}
							if (key == 20)
							{
								key = 52;
							}
							if (key == 21)
							{
								key = 53;
							}
							if (key == 22)
							{
								key = 54;
							}
							if (key == 23)
							{
								key = 55;
							}
							if (key == 24)
							{
								key = 56;
							}
							if (key == 25)
							{
								key = 57;
							}
							if (key == 3)
							{
								key = 35;
								// The '#' key also sets hashPressed on the high score entry before
								// handleKey runs.
								host.highScores.hashPressed = true;
							}
							host.highScores.handleKey(key);
							break;
					}
					break;
				default:
					break;
			}
		}
		else
		{
			switch (key)
			{
				// In the pause menu, keys only move the current sub-state's cursor to action;
				// onSelect does the selecting.
				case 21:
					if (state != 1 && state != 3)
					{
						pauseMenu.slots[state].cursor = action;
					}
					break;
				case 27:
					pauseMenu.slots[state].cursor = action;
					break;
				default:
					break;
			}
		}
	}

	/** Switch the option menu to the given sub-state and lay out its items. */
	public void setState(int newState, boolean resetSlot)
	{
		if (newState == -1)
		{
			// prevState is zeroed here before the assignment below copies state into it. So -1 ends with both
			// states at 0 rather than keeping the old state, and it also forces a slot reset.
			this.state = (this.prevState = 0);
			newState = 0;
			resetSlot = true;
		}

		this.prevState = this.state;
		this.state = newState;

		// Every sub-state uses seven visible rows and mode 0.
		pauseMenu.setVisibleRows(7);

		pauseMenu.setMode(0);

		if (resetSlot)
		{
			// Indexes slots by state, so newState must lie within the slots made by pauseMenu.allocate.
			pauseMenu.slots[newState].reset();
		}

		pauseMenu.fitViewport(5);

		switch (newState)
		{
			case 0:

				// Text 23 is the entry onItemSelected answers by returning to screen 3, and the
				// third row shows the current sound text.
				int[] textIds = new int[]
				{
					23,
					24,
					GameContext.soundTextId,
					16,
					25
				};

				int[] optionValues = new int[5];
				// optionValues[2], which pairs with GameContext.soundTextId, stays at the array default
				// of 0.
				optionValues[0] = -1;
				optionValues[1] = 1;
				optionValues[3] = 2;
				optionValues[4] = 3;
				int optionCount = textIds.length;

				pauseMenu.setOptionValues(
					newState,
					textIds,
					optionValues,
					-1,
					-1,
					optionCount,
					-1,
					-1,
					-1,
					-1);

				pauseMenu.setOptions(newState, textIds, optionCount);
				// Resize item container and rebuild items array
				style.itemCount = optionCount;
				clearItems();

				// Synchronize items with updated style and positions
				for (int i = 0; i < optionCount; ++i)
				{
					setItem(
						i,
						pauseMenu.itemPositions[i].x,
						pauseMenu.itemPositions[i].y,
						pauseMenu.arrowImage.getWidth(),
						GameContext.rowHeight,
						27);
				}

				super.count = optionCount;
				break;
			case 1:

				GameScreen.textLayout.layout(
					app.fontRenderer,
					GameScreen.strings.getText(47),
					GameContext.screenWidth
						- (OptionMenu.margin << 1));
				OptionMenu.footerTextHeight =
					GameScreen.textLayout.getHeight();
				// Example: (320 - 20 - 60) >> 1 = 120.
				OptionMenu.footerY =
					GameContext.screenHeight
						- GameContext.rowHeight
						- OptionMenu.footerTextHeight
						>> 1;

				pauseMenu.setOptionValues(
					newState,
					null,
					null,
					-1,
					-1,
					0,
					-1,
					0,
					2,
					3);

				style.itemCount = 2;
				clearItems();
				super.count = 0;
				setItem(
					super.count, 0,
					GameContext.screenHeight - GameContext.rowHeight,
					80, GameContext.rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					GameContext.screenWidth - 80,
					GameContext.screenHeight - GameContext.rowHeight,
					80,
					GameContext.rowHeight,
					29);
				++super.count;

				break;
			case 2:
				Boundary viewportBounds = new Boundary();
				viewportBounds.x = 0;
				viewportBounds.y = 0;
				viewportBounds.width = GameContext.screenWidth;
				viewportBounds.height = GameContext.screenHeight - (GameContext.rowHeight << 2);

				pauseMenu.centerViewport(viewportBounds);

				// Number of text rows that fit within the viewport
				int rowCount = (pauseMenu.viewport.height
					- (GameContext.rowHeight << 1))
					/ GameContext.smallRowHeight;
				app.textBox.setText(27, rowCount);
				pauseMenu.setOptionValues(
					newState,
					null,
					null,
					16,
					-1,
					0,
					-1,
					0,
					-1,
					1);

				// Resize item container and rebuild items array
				style.itemCount = 3;
				clearItems();

				// Synchronize items with updated style and positions
				super.count = 0;
				// A bottom-right back button, plus two 60 px buttons on the right edge: one at y
				// 60 and one 80 px above the bottom.
				setItem(
					super.count,
					GameContext.screenWidth - 80,
					GameContext.screenHeight - GameContext.rowHeight,
					80,
					GameContext.rowHeight,
					29);

				++super.count;
				setItem(
					super.count,
					GameContext.screenWidth - 60,
					60,
					60,
					GameContext.rowHeight << 1,
					1);
				++super.count;
				setItem(
					super.count,
					GameContext.screenWidth - 60,
					GameContext.screenHeight - 80,
					60,
					GameContext.rowHeight << 1,
					6);
				++super.count;
				break;
			case 3:

				GameScreen.textLayout.layout(
					app.fontRenderer,
					GameScreen.strings.getText(48),
					GameContext.screenWidth
						- (OptionMenu.margin << 1));
				OptionMenu.footerTextHeight =
					GameScreen.textLayout.getHeight();
				OptionMenu.footerY =
					GameContext.screenHeight
						- GameContext.rowHeight
						- OptionMenu.footerTextHeight
						>> 1;

				pauseMenu.setOptionValues(
					newState,
					null,
					null,
					-1,
					-1,
					0,
					-1,
					0,
					2,
					3);

				style.itemCount = 2;
				clearItems();
				super.count = 0;
				setItem(
					super.count, 0,
					GameContext.screenHeight - GameContext.rowHeight,
					80, GameContext.rowHeight, 27);
				++super.count;

				setItem(
					super.count,
					GameContext.screenWidth - 80,
					GameContext.screenHeight - GameContext.rowHeight,
					80,
					GameContext.rowHeight,
					29);
				++super.count;

				break;
			default:
				break;
		}
	}

	/** Update the menu screen while in state 6. */
	public void onUpdate(Graphics g)
	{
		if (GameContext.playScreen != 6)
		{
			return;
		}

		host.highScores.update();

		// Only a move to column 7 during highScores.update rebuilds the buttons.
		if (GameContext.playScreen == 7)
		{
			layoutButtons();
		}
	}

	/** Reset input flags and rebuild the option menu or the button layout. */
	@Override
	public void onFocusChanged(boolean gained)
	{
		// All held flags and reloadTicks are cleared on any focus change, so no input stays held
		// across it.
		rightHeld = false;
		leftHeld = false;
		upHeld = false;
		downHeld = false;
		actionHeld = false;
		this.reloadTicks = 0;

		if (!gained)
		{
			if (GameContext.isPaused)
			{
				layoutButtons();
			}
			else
			{
				int maxRows = 7;
				// A paused loss keeps the existing menu. Otherwise a fresh menu is built and
				// bestScore restarts at 0. setState must follow this, because it dereferences
				// pauseMenu.
				pauseMenu = new OptionMenu(host);
				pauseMenu.allocate(maxRows, 4);
				setState(0, true);

				bestScore = 0;
			}
		}
		else if (GameContext.playScreen == 3)
		{
			// Regaining focus during play pauses the game: screen 2 with the menu at sub-state 0.
			GameContext.playScreen = 2;
			layoutButtons();
			setState(0, true);
		}
	}

	/** Load the images and sprites needed by the given resource set. */
	public void loadModeAssets(byte set)
	{
		switch (set)
		{
			case 0:
				if (arrowImage == null)
				{
					arrowImage = ResourceLoader.getImage(8200);
				}
				if (arrowImageAlt == null)
				{
					arrowImageAlt = ResourceLoader.getImage(8201);
				}
				if (playerFrames == null)
				{
					playerFrames = ResourceLoader.loadGobs(22528);
				}
				break;
			case 1:
				if (playerFrames == null)
				{
					playerFrames = ResourceLoader.loadGobs(17408);
				}
				if (arrowImage == null)
				{
					arrowImage = ResourceLoader.getImage(8200);
				}
				if (arrowImageAlt == null)
				{
					arrowImageAlt = ResourceLoader.getImage(8201);
				}
				break;
			// Set 2 loads no arrowImageAlt; only kinds 0 and 1, which come from sets 0 and 1, draw
			// it.
			case 2:
				if (playerFrames == null)
				{
					playerFrames = ResourceLoader.loadGobs(25601);
				}
				if (playerSequence == null)
				{
					playerSequence = ResourceLoader.getGroup(25600);
					// setFrames takes playerFrames, which is why this set loads the sprites
					// before the animation.
					playerSequence.setFrames(playerFrames);
				}
				if (arrowImage == null)
				{
					arrowImage = ResourceLoader.getImage(8200);
				}
				break;
			default:
				break;
		}
		ResourceLoader.releaseAll();
	}

	/** Draw the visible lane items for the current bubble state. */
	public void paintLanes(Graphics g)
	{
		int i;

		switch (this.stageType)
		{
			case LANE_CENTER:
				// Walks from laneSlotCount - 1 down to 0, so lower indices are drawn last and end up
				// on top. The same index reads rightSlots, so rightSlots needs at least laneSlotCount
				// entries.
				for (i = this.laneSlotCount - 1;
					i >= 0;
					i--)
				{
					if (this.leftSlots[i].visible
						&& this.leftSlots[i].active)
					{
						switch (this.leftSlots[i].state)
						{
							// stageType 0 draws only states 0 and 1 on each side; state 0 on the
							// left is drawn from its right edge with flag 2.
							case 0:
								this.laneFrames[this.leftSlots[i].state]
									.drawAt(
										g,
										this.leftSlots[i].rect.x
											+ this.leftSlots[i].rect.width,
										this.leftSlots[i].rect.y,
										2);
								break;
							case 1:
								this.laneFrames[this.leftSlots[i].state]
									.drawAt(
										g,
										14,
										this.leftSlots[i].rect.y,
										0);
								break;
							default:
								break;
						}
					}
					if (this.rightSlots[i].visible
						&& this.rightSlots[i].active)
					{
						// Mirrors the leftSlots layout, with state 1 pinned 14 pixels from the right
						// screen edge.
						switch (this.rightSlots[i].state)
						{
							case 0:
								this.laneFrames[this.rightSlots[i].state]
									.drawAt(
										g,
										this.rightSlots[i].rect.x,
										this.rightSlots[i].rect.y,
										0);
								break;
							case 1:
								this.laneFrames[this.rightSlots[i].state]
									.drawAt(
										g,
										GameContext.screenWidth
											- 14,
										this.rightSlots[i].rect.y,
										2);
								break;
							default:
								break;
						}
					}
				}
				break;
			case LANE_LEFT:
				for (i = this.laneSlotCount - 1;
					i >= 0;
					i--)
				{
					if (this.leftSlots[i].visible
						&& this.leftSlots[i].active)
					{
						switch (this.leftSlots[i].state)
						{
							// In stageType 1 the left states 0 and 4 draw from x, and states 1 to
							// 3 from their right edge with flag 2.
							case 0:
							case 4:
								this.laneFrames[this.leftSlots[i].state]
									.drawAt(
										g,
										this.leftSlots[i].rect.x,
										this.leftSlots[i].rect.y,
										0);
								break;
							case 1:
							case 2:
							case 3:
								this.laneFrames[this.leftSlots[i].state]
									.drawAt(
										g,
										this.leftSlots[i].rect.x
											+ this.leftSlots[i].rect.width,
										this.leftSlots[i].rect.y,
										2);
								break;
							default:
								break;
						}
					}
					if (this.rightSlots[i].visible
						&& this.rightSlots[i].active)
					{
						// Every rightSlots state is drawn here without a switch, so laneFrames needs
						// an entry for each state an rightSlots item can take.
						this.laneFrames[this.rightSlots[i].state]
							.drawAt(
								g,
								this.rightSlots[i].rect.x,
								this.rightSlots[i].rect.y,
								0);
					}
				}
				break;
			// stageType 2 draws its lanes the same way as stageType 1.
			case LANE_RIGHT:
				for (i = this.laneSlotCount - 1;
					i >= 0;
					i--)
				{
					if (this.leftSlots[i].visible
						&& this.leftSlots[i].active)
					{
						switch (this.leftSlots[i].state)
						{
							case 0:
							case 4:
								this.laneFrames[this.leftSlots[i].state]
									.drawAt(
										g,
										this.leftSlots[i].rect.x,
										this.leftSlots[i].rect.y,
										0);
								break;
							case 1:
							case 2:
							case 3:
								this.laneFrames[this.leftSlots[i].state]
									.drawAt(
										g,
										this.leftSlots[i].rect.x
											+ this.leftSlots[i].rect.width,
										this.leftSlots[i].rect.y,
										2);
								break;
							default:
								break;
						}
					}
					if (this.rightSlots[i].visible
						&& this.rightSlots[i].active)
					{
						this.laneFrames[this.rightSlots[i].state]
							.drawAt(
								g,
								this.rightSlots[i].rect.x,
								this.rightSlots[i].rect.y,
								0);
					}
				}
				break;
			default:
				break;
		}
	}
}
