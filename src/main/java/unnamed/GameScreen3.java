package unnamed;

import java.util.Random;
import java.util.Vector;

public class GameScreen3 extends ItemContainer
{
	public static OptionMenu game;
	public static int bestScore;
	public static int selectedIndex;
	private static final byte LANE_CENTER = 0;
	private static final byte LANE_LEFT = 1;
	private static final byte LANE_RIGHT = 2;
	public static Random random = new Random();
	
	// Random value in the range [min, max].
	public static int randomInRange(int min, int max)
	{
		// The remainder is taken by the span max + 1 - min, so the result lies between min and max
		// inclusive.
		return Math.abs(random.nextInt() % (max + 1 - min)) + min;
	}
	
    int columnWidth,  state;
    int prevState;
    Piece[] sprites;
    int spriteCount;
    Gob[] bridgeFrames;
    int cellWidth;
    int cellHeight;
    int frameIndex;
    Gob[][] levelFrames;
    Gob[] backFrames;
    int frameKinds;
    DualBufferHolder[] links;
    int linkCount;
    int[] bounds;
    int[] frameHeights;
    public int scrollX;
    public int scrollY;
    Gob[] backdropFrames;
    Group backSprite;
    Item2 player;
    int playerBottom;
    int bonusTimer;
    int maxFallSpeed;
    int bonusCount;
    Slot cursor;
    Boundary bonusTimer2;
    Gob[] arrowSprites;
    Group arrowLayer;
    Gob[] cardSizes;
    int floorCount;
    int cellHeight2;
    int extraCount;
    Slot[] extras;
    Slot[] altSlots;
    ByteVector leftDeck;
    ByteVector rightDeck;
    boolean flipped;
    Boundary leftWall;
    Boundary rightWall;
    int fireDelay,  fireCooldown;
    Image bonusImage;
    Image dangerImage;
    Image barImage;
    byte mode;
    int emptyCount;
    int coinCount;
    int comboCount;
    int jumpHeight;
    boolean leftHeld,  active,  fireHeld,  downHeld,  actionHeld;
    ByteVector cycleList;
    Boundary boardRect;
    Gob[] blockImages;
    Group bubbleLayer;
    Gob[] lowFrames;
    Group enemySequence;
    Gob[] dangerSprites;
    Group coinSequence;
    byte bubbleState;
    Image markerImage;
    Image arrowImage;
    Image arrowImageAlt;
    boolean animLocked;
    int boardHeight;
    int animFrame;
    Gob[] bossImages;
    Item2[] items3;
    public int[] spriteWidths;
    public int[] spriteHeights;
    int phaseTicks;
    int phaseLimit;
    int baseScore;
    int missCount;
    int comboCount2;
    int maxCombo;
    int energy;
    boolean finished;
    Image titleImage;
    Image digit1;
    Image bossImage;
    Image alertImage;
    Image helpImage;
    Image hudMidImage;
    Image footerImage;
    Image hudRightImage;
    Image comboIcon;
    int menuIndex;
    int enemyCount;
    int blueCount;
    int bombCount;
    Vector effects;
    int effectCount;
    int nextSpawnA;
    int count2;
    int delayTicks;
    int pulseTicks;
    int alphaLevel;
    int scrollThreshold;
    int killCount;
    int bonusPoints;
    Image hudImage2;
    int pendingCount;
    int difficulty;
    boolean bonusEnabled;
    int count6;
    Gob[] aimSprites;
    Group aimLayer;
    AnimatedSprite aimSprite;
    boolean rightEnabled = true;
    Gob []  gateFrames;
    Group gateSprite;
    AnimatedSprite bottomOverlay;
    boolean leftEnabled = true;
    int boxH;
    int colorA;
    int colorB;
    int offsetD;
    int baseY;
    int colCount;
    int curY;
    int borderWidth;
    int innerH;
    int maxX;
    String[] menuLabels;
    boolean sideFlag;
    int fadeTicks;
    int accelTicks;
    String caption;
    Image captionImage;
    int boxX;
    int bonusScore;
    int boxW;
    int[] keyStates = new int[5];
    Boundary probeRect = new Boundary();
    int colorIndex = 7;
    int alphaMax = 32;
    int whiteColor = 0xffffff;
    int blackColor = 0x0;
    int accentColor = 0x33CC00;
    int fontSize = 24, fontStyle = 3;
    int padding = 7;
    int rowHeight = 42, colWidth = 32;
    int borderWidth2 = 2;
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
    GameContext host;

    public GameScreen3()
    {
        style.repeat = true;
        host = (GameContext) getSharedData();
        style.itemCount = 7;
        // selectedIndex is static and outlives this screen, so each new screen resets it to -1.
        selectedIndex = -1;
    }
	
	// Shifts the left column down the list from the given slot and fills the last slot with a new segment.
	public void advanceColumnA(int tickCount)
	{
		// Entries from tickCount on move one slot towards the start; slots below tickCount are
		// kept. linkCount must be at least 2, since the new last slot is placed against slot
		// linkCount - 2.
		for(int i = tickCount; i < linkCount - 1; ++i)
		{
			this.links[i].bufferA.frame = this.links[i + 1].bufferA.frame;
			this.links[i].bufferA.rect.x = this.links[i + 1].bufferA.rect.x;
			this.links[i].bufferA.rect.y = this.links[i + 1].bufferA.rect.y;
			this.links[i].bufferA.rect.width = this.links[i + 1].bufferA.rect.width;
			this.links[i].bufferA.rect.height = this.links[i + 1].bufferA.rect.height;
		}

		// loadLevelAssets does not fill bounds and frameHeights for bubbleState 3, only
		// backFrames. So this state always uses backFrames[1] and its size.
		if(this.bubbleState == 3)
		{
			this.links[this.linkCount - 1].bufferA.frame = 1;
			this.links[this.linkCount - 1].bufferA.rect.x = this.links[this.linkCount - 2].bufferA.rect.x;
			this.links[this.linkCount - 1].bufferA.rect.width = this.backFrames[1].frameWidth;
			this.links[this.linkCount - 1].bufferA.rect.height = this.backFrames[1].frameHeight;
			// Each new segment sits directly above the previous one, at y = previous y - own
			// height. A previous y of 100 and a height of 40 give 60.
			this.links[this.linkCount - 1].bufferA.rect.y = this.links[this.linkCount - 2].bufferA.rect.y - this.links[this.linkCount - 1].bufferA.rect.height;
		}
		else if(this.bubbleState != 0)
		{
			int frame = randomInRange(0, this.frameKinds - 1);
			this.links[this.linkCount - 1].bufferA.frame = frame;
			this.links[this.linkCount - 1].bufferA.rect.x = this.links[this.linkCount - 2].bufferA.rect.x;
			this.links[this.linkCount - 1].bufferA.rect.width = this.bounds[frame];
			this.links[this.linkCount - 1].bufferA.rect.height = this.frameHeights[frame];
			this.links[this.linkCount - 1].bufferA.rect.y = this.links[this.linkCount - 2].bufferA.rect.y - this.frameHeights[frame];
		}
		else
		{
			// The roll stops one short of the last kind. Frame 7, the last of the eight kinds
			// loaded for bubbleState 0, therefore appears only through the bonus path below.
			int frame = randomInRange(0, this.frameKinds - 2);
			boolean isCreated = false;

			// A bonus segment is offered only while no cursor is shown and boardHeight /
			// phaseTicks is above the number already offered. So one more becomes due for every
			// phaseTicks of boardHeight; with boardHeight 300 and phaseTicks 100, at most 3 are
			// offered. phaseTicks must not be zero.
			if(!this.cursor.visible && this.boardHeight / this.phaseTicks > this.bonusCount)
			{
				++this.bonusCount;
				// Both columns roll here independently. State 0 claims the bonus for the left
				// column, while advanceColumnB only accepts state 1.
				this.cursor.state = (byte)randomInRange(0, 1);

				if(this.cursor.state == 0)
				{
					this.cursor.visible = true;
					isCreated = true;
					frame = 7;
					this.links[this.linkCount - 1].bufferA.frame = frame;
					this.links[this.linkCount - 1].bufferA.rect.x = this.links[this.linkCount - 2].bufferA.rect.x;
					this.links[this.linkCount - 1].bufferA.rect.y = this.links[this.linkCount - 2].bufferA.rect.y - this.frameHeights[frame];
					this.links[this.linkCount - 1].bufferA.rect.width = this.bounds[frame];
					this.links[this.linkCount - 1].bufferA.rect.height = this.frameHeights[frame];
					this.cursor.detail.x = this.links[this.linkCount - 1].bufferA.rect.x;
					this.cursor.detail.y = this.links[this.linkCount - 1].bufferA.rect.y;
					this.cursor.detail.width = this.bounds[frame];
					this.cursor.detail.height = this.frameHeights[frame];
				}
				else
				{
					// A lost roll gives the count back and clears the cursor, so the same bonus is
					// tried again on the next advance of either column.
					--this.bonusCount;
					this.cursor.reset();
				}
			}

			if(!isCreated)
			{
				this.links[this.linkCount - 1].bufferA.frame = frame;
				this.links[this.linkCount - 1].bufferA.rect.x = this.links[this.linkCount - 2].bufferA.rect.x;
				this.links[this.linkCount - 1].bufferA.rect.width = this.bounds[frame];
				this.links[this.linkCount - 1].bufferA.rect.height = this.frameHeights[frame];
				this.links[this.linkCount - 1].bufferA.rect.y = this.links[this.linkCount - 2].bufferA.rect.y - this.frameHeights[frame];
			}
		}
	}

	// Same as advanceColumnA for the right column, aligned to the right screen edge.
	public void advanceColumnB(int tickCount)
	{
		for(int i = tickCount; i < this.linkCount - 1; ++i)
		{
			this.links[i].bufferB.frame = this.links[i + 1].bufferB.frame;
			this.links[i].bufferB.rect.x = this.links[i + 1].bufferB.rect.x;
			this.links[i].bufferB.rect.y = this.links[i + 1].bufferB.rect.y;
			this.links[i].bufferB.rect.width = this.links[i + 1].bufferB.rect.width;
			this.links[i].bufferB.rect.height = this.links[i + 1].bufferB.rect.height;
		}

		if(this.bubbleState == 3)
		{
			this.links[this.linkCount - 1].bufferB.frame = 1;
			// Fixed frame 1 placed against the right screen edge, sized from backFrames as in the
			// left column.
			this.links[this.linkCount - 1].bufferB.rect.x = GameContext.screenWidth - this.backFrames[1].frameWidth;
			this.links[this.linkCount - 1].bufferB.rect.width = this.backFrames[1].frameWidth;
			this.links[this.linkCount - 1].bufferB.rect.height = this.backFrames[1].frameHeight;
			this.links[this.linkCount - 1].bufferB.rect.y = this.links[this.linkCount - 2].bufferB.rect.y - this.backFrames[1].frameHeight;
		}
		else if(this.bubbleState != 0)
		{
			int frame = randomInRange(0, this.frameKinds - 1);
			this.links[this.linkCount - 1].bufferB.frame = frame;
			// Right column segments are right-aligned at x = screenWidth - width; a screen 240
			// wide and a segment 40 wide give 200.
			this.links[this.linkCount - 1].bufferB.rect.x = GameContext.screenWidth - this.bounds[frame];
			this.links[this.linkCount - 1].bufferB.rect.width = this.bounds[frame];
			this.links[this.linkCount - 1].bufferB.rect.height = this.frameHeights[frame];
			this.links[this.linkCount - 1].bufferB.rect.y = this.links[this.linkCount - 2].bufferB.rect.y - this.frameHeights[frame];
		}
		else
		{
			int frame = randomInRange(0, this.frameKinds - 2);
			boolean isCreated = false;

			// Same bonus gating as the left column, sharing bonusCount and cursor with it.
			if(!this.cursor.visible && this.boardHeight / this.phaseTicks > this.bonusCount)
			{
				++this.bonusCount;
				this.cursor.state = (byte)randomInRange(0, 1);

				// Only state 1 places the bonus in this column; the other result is handed back
				// below.
				if(this.cursor.state == 1)
				{
					this.cursor.visible = true;
					isCreated = true;
					frame = 7;
					this.links[this.linkCount - 1].bufferB.frame = frame;
					this.links[this.linkCount - 1].bufferB.rect.x = GameContext.screenWidth - this.bounds[frame];
					this.links[this.linkCount - 1].bufferB.rect.width = this.bounds[frame];
					this.links[this.linkCount - 1].bufferB.rect.height = this.frameHeights[frame];
					this.links[this.linkCount - 1].bufferB.rect.y = this.links[this.linkCount - 2].bufferB.rect.y - this.frameHeights[frame];
					this.cursor.detail.x = this.links[this.linkCount - 1].bufferB.rect.x;
					this.cursor.detail.y = this.links[this.linkCount - 1].bufferB.rect.y;
					this.cursor.detail.width = this.bounds[frame];
					this.cursor.detail.height = this.frameHeights[frame];
				}
				else
				{
					--this.bonusCount;
					this.cursor.reset();
				}
			}

			if(!isCreated)
			{
				this.links[this.linkCount - 1].bufferB.frame = frame;
				this.links[this.linkCount - 1].bufferB.rect.x = GameContext.screenWidth - this.bounds[frame];
				this.links[this.linkCount - 1].bufferB.rect.width = this.bounds[frame];
				this.links[this.linkCount - 1].bufferB.rect.height = this.frameHeights[frame];
				this.links[this.linkCount - 1].bufferB.rect.y = this.links[this.linkCount - 2].bufferB.rect.y - this.frameHeights[frame];
			}
		}
	}

	/**
	 * Shifts floor sprites from index towards the start. The last slot becomes a frame 0 cell of
	 * cellWidth by cellHeight, stacked above the sprite before it. spriteCount must be at least 2.
	 */
	public void shiftFloor(int index)
	{
		for(int i = index; i < this.spriteCount - 1; ++i)
		{
			this.sprites[i].frame = this.sprites[i + 1].frame;
			this.sprites[i].rect.x = this.sprites[i + 1].rect.x;
			this.sprites[i].rect.y = this.sprites[i + 1].rect.y;
			this.sprites[i].rect.width = this.sprites[i + 1].rect.width;
			this.sprites[i].rect.height = this.sprites[i + 1].rect.height;
		}

		// The appended floor cell always uses frame 0 and the base cell size, whatever the shifted
		// sprites held.
		this.sprites[this.spriteCount - 1].frame = 0;
		this.sprites[this.spriteCount - 1].rect.width = this.cellWidth;
		this.sprites[this.spriteCount - 1].rect.height = this.cellHeight;
		this.sprites[this.spriteCount - 1].rect.y = this.sprites[this.spriteCount - 2].rect.y - this.sprites[this.spriteCount - 1].rect.height;
		this.sprites[this.spriteCount - 1].rect.x = this.sprites[this.spriteCount - 2].rect.x;
	}

	/**
	 * Indices 0 to 4 each pick a stage image; any other index falls back to the image of index 0.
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
		// Step 2 sets bubbleState and mode, and steps 3 and 5 read them, so the steps must run in
		// ascending order. A loadFrame outside 1 to 7 loads nothing.
		if(GameContext.loadFrame == 1)
		{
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
		releaseLevelAssets();
		releaseSprites();
		releaseEffectAssets();
		releaseCommonAssets();
		releaseScreenAssets();
	}

    public void loadLevelAssets()
    {
        // Dispatches on the bubbleState set in step 2. A value outside 0 to 3 loads nothing but
        // still reaches releaseAll.
        switch(this.bubbleState)
		{
		case 0:
			this.bridgeFrames = ResourceLoader.loadGobs(10240);
			this.cellWidth = this.bridgeFrames[0].frameWidth;
			this.cellHeight = this.bridgeFrames[0].frameHeight;

			// levelFrames is sized only while null, and frameKinds is taken from that length, so
			// releaseLevelAssets clears it before another state loads.
			if (this.levelFrames == null) this.levelFrames = new Gob[8][];

			this.levelFrames[0] = ResourceLoader.loadGobs(30720);
			this.levelFrames[1] = ResourceLoader.loadGobs(30721);
			this.levelFrames[2] = ResourceLoader.loadGobs(30722);
			this.levelFrames[3] = ResourceLoader.loadGobs(30723);
			this.levelFrames[4] = ResourceLoader.loadGobs(30724);
			this.levelFrames[5] = ResourceLoader.loadGobs(30725);
			this.levelFrames[6] = ResourceLoader.loadGobs(30726);
			this.levelFrames[7] = ResourceLoader.loadGobs(30727);
			this.frameKinds = this.levelFrames.length;
			this.bounds = new int[this.frameKinds];
			this.frameHeights = new int[this.frameKinds];

			for(int i = 0; i < this.frameKinds; ++i)
			{
				// Only the first frame of each kind sets the cached width and height that the
				// column advance methods read.
				this.bounds[i] = this.levelFrames[i][0].frameWidth;
				this.frameHeights[i] = this.levelFrames[i][0].frameHeight;
			}
            
			this.cardSizes = ResourceLoader.loadGobs(24576);
			this.floorCount = this.cardSizes.length;
			GameContext.defaultColor = 0x0ff6f7f7;
			GameContext.highlightColor = 0x0ff6f7f7;

			// The previous tile set is dropped before the new one loads, so both are not
			// referenced at once.
			if(GameScreen.largeGlyphs != null) GameScreen.largeGlyphs = null;

			// Only bubbleState 0 loads the tile set together with extra byte data.
			GameScreen.largeGlyphs = ResourceLoader.loadGobsWithData(4097, ResourceLoader.getBytes(4103));

			break;
		case 1:
			this.bridgeFrames = ResourceLoader.loadGobs(13312);
			this.cellWidth = this.bridgeFrames[0].frameWidth;
			this.cellHeight = this.bridgeFrames[0].frameHeight;

			if (this.levelFrames == null) this.levelFrames = new Gob[4][];

			this.levelFrames[0] = ResourceLoader.loadGobs(31746);
			this.levelFrames[1] = ResourceLoader.loadGobs(31747);
			this.levelFrames[2] = ResourceLoader.loadGobs(31748);
			this.levelFrames[3] = ResourceLoader.loadGobs(31749);
			this.frameKinds = this.levelFrames.length;
			this.bounds = new int[this.frameKinds];
			this.frameHeights = new int[this.frameKinds];

			for(int i = 0; i < this.frameKinds; ++i)
			{
				this.bounds[i] = this.levelFrames[i][0].frameWidth;
				this.frameHeights[i] = this.levelFrames[i][0].frameHeight;
			}

			this.bossImages = ResourceLoader.loadGobs(18432);
			this.cardSizes = ResourceLoader.loadGobs(16384);
			this.floorCount = this.cardSizes.length;

			GameContext.defaultColor = 0x0ff6f7f7;
			GameContext.highlightColor = 0x0ff6f7f7;

			if(GameScreen.largeGlyphs != null) GameScreen.largeGlyphs = null;

			GameScreen.largeGlyphs = ResourceLoader.loadGobs(4097); break;
		case 2:
			this.bridgeFrames = ResourceLoader.loadGobs(21504);
			this.cellWidth = this.bridgeFrames[0].frameWidth;
			this.cellHeight = this.bridgeFrames[0].frameHeight;

			if (this.levelFrames == null) this.levelFrames = new Gob[4][];

			this.levelFrames[0] = ResourceLoader.loadGobs(31746);
			this.levelFrames[1] = ResourceLoader.loadGobs(31747);
			this.levelFrames[2] = ResourceLoader.loadGobs(31748);
			this.levelFrames[3] = ResourceLoader.loadGobs(31749);
			this.frameKinds = this.levelFrames.length;
			this.bounds = new int[this.frameKinds];
			this.frameHeights = new int[this.frameKinds];

			for(int i = 0; i < this.frameKinds; ++i)
			{
				this.bounds[i] = this.levelFrames[i][0].frameWidth;
				this.frameHeights[i] = this.levelFrames[i][0].frameHeight;
			}

			this.bossImages = ResourceLoader.loadGobs(20480);
			this.cardSizes = ResourceLoader.loadGobs(16384);
			this.floorCount = this.cardSizes.length;
			GameContext.defaultColor = 0x0ff6f7f7;
			GameContext.highlightColor = 0x0ff6f7f7;

			if(GameScreen.largeGlyphs != null) GameScreen.largeGlyphs = null;

			GameScreen.largeGlyphs = ResourceLoader.loadGobs(4097); break;
        case 3:
            // bounds and frameHeights keep their earlier contents here; column advance in this
            // state reads backFrames directly.
            this.backFrames = ResourceLoader.loadGobs(27648);
            this.frameKinds = this.backFrames.length;
            this.cellWidth = this.backFrames[0].frameWidth;
            this.cellHeight = this.backFrames[0].frameHeight;

			GameContext.defaultColor = 0x0ff6f7f7;
			GameContext.highlightColor = 0x0ff6f7f7;

			if(GameScreen.largeGlyphs != null) GameScreen.largeGlyphs = null;

			GameScreen.largeGlyphs = ResourceLoader.loadGobs(4097); break;
        }

        ResourceLoader.releaseAll();
    }

    public void configureDifficulty()
    {
        // With gameMode 0, phase 0-2, 3-5 and 6-8 give bubbleState 0, 1 and 2. Otherwise
        // endlessStage 0, 1 and 2 give the same three states. Unlisted values leave bubbleState, mode
        // and isBusy as they were.
        if(GameContext.gameMode == 0)
        {
            switch(GameContext.phase)
			{
			case 0:
				GameContext.isBusy = false;
				this.bubbleState = 0;
				this.mode = 2;
				break;
			case 1:
				GameContext.isBusy = false;
				this.bubbleState = 0;
				this.mode = 1;
				break;
			case 2:
				GameContext.isBusy = false;
				this.bubbleState = 0;
				this.mode = 1;
				break;
			case 3:
				GameContext.isBusy = false;
				this.bubbleState = 1;
				this.mode = 1;
				break;
			case 4:
				GameContext.isBusy = false;
				this.bubbleState = 1;
				this.mode = 0;
				break;
			case 5:
				GameContext.isBusy = false;
				this.bubbleState = 1;
				this.mode = 0;
				break;
            case 6:
				// Phase 6 is the only case that sets isBusy.
				GameContext.isBusy = true;
				this.bubbleState = 2;
				this.mode = 0;
				break;
			case 7:
				GameContext.isBusy = false;
				this.bubbleState = 2;
				this.mode = 0;
				break;
			case 8:
				GameContext.isBusy = false;
				this.bubbleState = 2;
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
                    this.bubbleState = 0;
                    this.mode = 2;
                    break;
                case 1:
                    GameContext.isBusy = false;
                    this.bubbleState = 1;
                    this.mode = 0;
                    break;
                case 2:
                    GameContext.isBusy = false;
                    this.bubbleState = 2;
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
				// Loaded only while blockImages is null, so switching to another set needs
				// releaseSprites first.
				if(this.blockImages == null)
				{
					// Nine slots are allocated but only 0 to 7 are filled, so slot 8 stays 0.
					// Slots 4 and 5 both take the size of the same image.
					this.spriteWidths = new int[9];
					this.spriteHeights = new int[9];
					this.blockImages = ResourceLoader.loadGobs(9217);
					this.spriteWidths[0] = this.blockImages[0].frameWidth;
					this.spriteHeights[0] = this.blockImages[0].frameHeight;
					this.spriteWidths[1] = this.blockImages[1].frameWidth;
					this.spriteHeights[1] = this.blockImages[1].frameHeight;
					this.spriteWidths[2] = this.blockImages[2].frameWidth;
					this.spriteHeights[2] = this.blockImages[2].frameHeight;
					this.spriteWidths[3] = this.blockImages[3].frameWidth;
					this.spriteHeights[3] = this.blockImages[3].frameHeight;
					this.spriteWidths[4] = this.blockImages[4].frameWidth;
					this.spriteHeights[4] = this.blockImages[4].frameHeight;
					this.spriteWidths[5] = this.blockImages[4].frameWidth;
					this.spriteHeights[5] = this.blockImages[4].frameHeight;
					this.spriteWidths[6] = this.blockImages[9].frameWidth;
					this.spriteHeights[6] = this.blockImages[9].frameHeight;
					this.spriteWidths[7] = this.blockImages[10].frameWidth;
					this.spriteHeights[7] = this.blockImages[10].frameHeight;
	
					// The layer is handed the frame array just loaded, so releaseSprites clears
					// what it draws from.
					this.bubbleLayer = ResourceLoader.getReader(9216);
					this.bubbleLayer.setFrames(this.blockImages);
				}
	
				break;
            case 3:
			case 4:
			case 5:
				if(this.blockImages == null)
				{
					// Slots 4 to 7 come from images 6, 6, 8 and 9 in this set, not from the
					// indices used for set 9217.
					this.spriteWidths = new int[9];
					this.spriteHeights = new int[9];
					this.blockImages = ResourceLoader.loadGobs(15361);
					this.spriteWidths[0] = this.blockImages[0].frameWidth;
					this.spriteHeights[0] = this.blockImages[0].frameHeight;
					this.spriteWidths[1] = this.blockImages[1].frameWidth;
					this.spriteHeights[1] = this.blockImages[1].frameHeight;
					this.spriteWidths[2] = this.blockImages[2].frameWidth;
					this.spriteHeights[2] = this.blockImages[2].frameHeight;
					this.spriteWidths[3] = this.blockImages[3].frameWidth;
					this.spriteHeights[3] = this.blockImages[3].frameHeight;
					this.spriteWidths[4] = this.blockImages[6].frameWidth;
					this.spriteHeights[4] = this.blockImages[6].frameHeight;
					this.spriteWidths[5] = this.blockImages[6].frameWidth;
					this.spriteHeights[5] = this.blockImages[6].frameHeight;
					this.spriteWidths[6] = this.blockImages[8].frameWidth;
					this.spriteHeights[6] = this.blockImages[8].frameHeight;
					this.spriteWidths[7] = this.blockImages[9].frameWidth;
					this.spriteHeights[7] = this.blockImages[9].frameHeight;
	
					this.bubbleLayer = ResourceLoader.getReader(15360);
					this.bubbleLayer.setFrames(this.blockImages);
				}
	
				break;
            case 6:
			case 7:
			case 8:
				if(this.blockImages == null)
				{
					this.spriteWidths = new int[9];
					this.spriteHeights = new int[9];
					this.blockImages = ResourceLoader.loadGobs(15361);
					this.spriteWidths[0] = this.blockImages[0].frameWidth;
					this.spriteHeights[0] = this.blockImages[0].frameHeight;
					this.spriteWidths[1] = this.blockImages[1].frameWidth;
					this.spriteHeights[1] = this.blockImages[1].frameHeight;
					this.spriteWidths[2] = this.blockImages[2].frameWidth;
					this.spriteHeights[2] = this.blockImages[2].frameHeight;
					this.spriteWidths[3] = this.blockImages[3].frameWidth;
					this.spriteHeights[3] = this.blockImages[3].frameHeight;
					this.spriteWidths[4] = this.blockImages[6].frameWidth;
					this.spriteHeights[4] = this.blockImages[6].frameHeight;
					this.spriteWidths[5] = this.blockImages[6].frameWidth;
					this.spriteHeights[5] = this.blockImages[6].frameHeight;
					this.spriteWidths[6] = this.blockImages[8].frameWidth;
					this.spriteHeights[6] = this.blockImages[8].frameHeight;
					this.spriteWidths[7] = this.blockImages[9].frameWidth;
					this.spriteHeights[7] = this.blockImages[9].frameHeight;
	
					this.bubbleLayer = ResourceLoader.getReader(15360);
					this.bubbleLayer.setFrames(this.blockImages);
				}
	
				break;
			}
        }
        else
        {
            switch (GameContext.endlessStage)
            {
                case 0:
					if(this.blockImages == null)
					{
						this.spriteWidths = new int[9];
						this.spriteHeights = new int[9];
						this.blockImages = ResourceLoader.loadGobs(9217);
						this.spriteWidths[0] = this.blockImages[0].frameWidth;
						this.spriteHeights[0] = this.blockImages[0].frameHeight;
						this.spriteWidths[1] = this.blockImages[1].frameWidth;
						this.spriteHeights[1] = this.blockImages[1].frameHeight;
						this.spriteWidths[2] = this.blockImages[2].frameWidth;
						this.spriteHeights[2] = this.blockImages[2].frameHeight;
						this.spriteWidths[3] = this.blockImages[3].frameWidth;
						this.spriteHeights[3] = this.blockImages[3].frameHeight;
						this.spriteWidths[4] = this.blockImages[4].frameWidth;
						this.spriteHeights[4] = this.blockImages[4].frameHeight;
						this.spriteWidths[5] = this.blockImages[4].frameWidth;
						this.spriteHeights[5] = this.blockImages[4].frameHeight;
						this.spriteWidths[6] = this.blockImages[9].frameWidth;
						this.spriteHeights[6] = this.blockImages[9].frameHeight;
						this.spriteWidths[7] = this.blockImages[10].frameWidth;
						this.spriteHeights[7] = this.blockImages[10].frameHeight;
						
						this.bubbleLayer = ResourceLoader.getReader(9216);
						this.bubbleLayer.setFrames(this.blockImages);
					}
					
                    break;
                case 1:
					if(this.blockImages == null)
					{
						this.spriteWidths = new int[9];
						this.spriteHeights = new int[9];
						this.blockImages = ResourceLoader.loadGobs(15361);
						this.spriteWidths[0] = this.blockImages[0].frameWidth;
						this.spriteHeights[0] = this.blockImages[0].frameHeight;
						this.spriteWidths[1] = this.blockImages[1].frameWidth;
						this.spriteHeights[1] = this.blockImages[1].frameHeight;
						this.spriteWidths[2] = this.blockImages[2].frameWidth;
						this.spriteHeights[2] = this.blockImages[2].frameHeight;
						this.spriteWidths[3] = this.blockImages[3].frameWidth;
						this.spriteHeights[3] = this.blockImages[3].frameHeight;
						this.spriteWidths[4] = this.blockImages[6].frameWidth;
						this.spriteHeights[4] = this.blockImages[6].frameHeight;
						this.spriteWidths[5] = this.blockImages[6].frameWidth;
						this.spriteHeights[5] = this.blockImages[6].frameHeight;
						this.spriteWidths[6] = this.blockImages[8].frameWidth;
						this.spriteHeights[6] = this.blockImages[8].frameHeight;
						this.spriteWidths[7] = this.blockImages[9].frameWidth;
						this.spriteHeights[7] = this.blockImages[9].frameHeight;
						
						this.bubbleLayer = ResourceLoader.getReader(15360);
						this.bubbleLayer.setFrames(this.blockImages);
					}
					
                    break;
                case 2:
					if(this.blockImages == null)
					{
						this.spriteWidths = new int[9];
						this.spriteHeights = new int[9];
						this.blockImages = ResourceLoader.loadGobs(15361);
						this.spriteWidths[0] = this.blockImages[0].frameWidth;
						this.spriteHeights[0] = this.blockImages[0].frameHeight;
						this.spriteWidths[1] = this.blockImages[1].frameWidth;
						this.spriteHeights[1] = this.blockImages[1].frameHeight;
						this.spriteWidths[2] = this.blockImages[2].frameWidth;
						this.spriteHeights[2] = this.blockImages[2].frameHeight;
						this.spriteWidths[3] = this.blockImages[3].frameWidth;
						this.spriteHeights[3] = this.blockImages[3].frameHeight;
						this.spriteWidths[4] = this.blockImages[6].frameWidth;
						this.spriteHeights[4] = this.blockImages[6].frameHeight;
						this.spriteWidths[5] = this.blockImages[6].frameWidth;
						this.spriteHeights[5] = this.blockImages[6].frameHeight;
						this.spriteWidths[6] = this.blockImages[8].frameWidth;
						this.spriteHeights[6] = this.blockImages[8].frameHeight;
						this.spriteWidths[7] = this.blockImages[9].frameWidth;
						this.spriteHeights[7] = this.blockImages[9].frameHeight;
						
						this.bubbleLayer = ResourceLoader.getReader(15360);
						this.bubbleLayer.setFrames(this.blockImages);
					}
            }
        }
    }

    public void releaseSprites()
    {
        // Clearing blockImages lets loadSpriteSet load again. The entries are nulled first, so any
        // other holder of the same array also loses the images.
        if(this.bubbleLayer != null)
        {
            this.bubbleLayer = null;
        }

        if(this.blockImages != null)
        {
            for(int i = 0; i < this.blockImages.length; ++i)
            {
                this.blockImages[i] = null;
            }
            this.blockImages = null;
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
			releaseAll();
			releaseResources();
		}
		else if(GameContext.loadFrame == 8)
		{
			if(GameContext.gameMode == 0)
			{
				startBonusRound();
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
		if(helpImage == null) {
			helpImage = ResourceLoader.getImage(32770);
		}
		if(hudMidImage == null) {
			hudMidImage = ResourceLoader.getImage(32772);
		}
		if(footerImage == null) {
			footerImage = ResourceLoader.getImage(32769);
		}
		if(hudRightImage == null) {
			hudRightImage = ResourceLoader.getImage(32771);
		}
		if(comboIcon == null) {
			comboIcon = ResourceLoader.getImage(32773);
		}
		if (titleImage == null) {
			titleImage = ResourceLoader.getImage(8203);
		}
		if (bonusImage == null) {
			bonusImage = ResourceLoader.getImage(8197);
		}
		if (barImage == null) {
			barImage = ResourceLoader.getImage(8199);
		}
		if (hudImage2 == null) {
			hudImage2 = ResourceLoader.getImage(8202);
		}
		ResourceLoader.releaseAll();
	}

	// Step 6: the drops and the explosions with their animations.
	public void loadEffectAssets()
	{
		if (arrowSprites == null) {
			arrowSprites = ResourceLoader.loadGobs(19457);
		}
		if (arrowLayer == null) {
			arrowLayer = ResourceLoader.getReader(19456);
			arrowLayer.setFrames(arrowSprites);
		}
		// enemySequence and coinSequence are reloaded only together with their frame arrays, so
		// release code has to clear the pair.
		if (lowFrames == null) {
			lowFrames = ResourceLoader.loadGobs(12291);
			enemySequence = ResourceLoader.getReader(12289);
			enemySequence.setFrames(lowFrames);
		}
		if (dangerSprites == null) {
			dangerSprites = ResourceLoader.loadGobs(12290);
			coinSequence = ResourceLoader.getReader(12288);
			coinSequence.setFrames(dangerSprites);
		}
		ResourceLoader.releaseAll();
	}

	// Step 7 of gameMode 0: the enemy shot, the goal counters past phase 1 and the hint
	// sprites of phase 0.
	public void loadDefaultScreenAssets()
	{
		if (markerImage == null) {
			markerImage = ResourceLoader.getImage(8193);
		}
		scrollX=markerImage.getWidth();
		scrollY=markerImage.getHeight();
		if (GameContext.phase > 1) {
			if (dangerImage == null) {
				dangerImage = ResourceLoader.getImage(8195);
			}
			if (digit1 == null) {
				digit1 = ResourceLoader.getImage(8196);
			}
			if (bossImage == null) {
				bossImage = ResourceLoader.getImage(8198);
			}
			if (alertImage == null) {
				alertImage = ResourceLoader.getImage(8194);
			}
		}
		if (GameContext.phase == 0) {
			loadAimImages();
		}
		ResourceLoader.releaseAll();
	}

	// Step 7 of the other rows: the enemy shot and the counter.
	public void loadAlternateScreenAssets()
	{
		if (markerImage == null) {
			markerImage = ResourceLoader.getImage(8193);
		}
		scrollX=markerImage.getWidth();
		scrollY=markerImage.getHeight();
		if (dangerImage == null) {
			dangerImage = ResourceLoader.getImage(8195);
		}
		if (digit1 == null) {
			digit1 = ResourceLoader.getImage(8196);
		}
		ResourceLoader.releaseAll();
	}

	// Drops the art of loadLevelAssets, levelFrames included, so the next state sizes its own.
	public void releaseLevelAssets()
	{
		this.bridgeFrames = null;
		this.levelFrames = null;
		this.backFrames = null;
		this.bossImages = null;
		this.cardSizes = null;
	}

	// Drops the player set of loadModeAssets, which loads only while it is null.
	public void releaseEffectAssets()
	{
		releaseSprites2();
	}

	public void releaseCommonAssets()
	{
		releaseImages();
	}

	public void releaseScreenAssets()
	{
		releaseAimImages();
	}

	/**
	 * Sets up a game on the loaded assets: floor, wall columns, lanes, units and player. Runs at
	 * the end of loading and on a restart from the pause menu.
	 */
	public void startGame()
	{
		resetAll();
		int width = GameContext.screenWidth;
		int height = GameContext.screenHeight;
		this.leftWall = new Boundary();
		this.leftWall.setBounds(0, 0, this.bounds[0], height);
		this.rightWall = new Boundary();
		this.rightWall.setBounds(width - this.bounds[0], 0, this.bounds[0], height);
		this.cursor = new Slot();
		this.cursor.reset();
		this.bonusTimer2 = new Boundary();
		this.effects = new Vector();
		this.phaseTicks = 2500;
		this.probeRect.width = 20;
		this.probeRect.height = 20;

		// Floor cells stacked from the bottom edge up: shiftFloor places the last cell above the
		// one before it, so growing spriteCount by one each call fills the column.
		int count = height / this.cellHeight + 2;
		this.sprites = new Piece[count];
		for(int i = 0; i < count; ++i) this.sprites[i] = new Piece();
		this.sprites[0].rect.setBounds(width - this.cellWidth >> 1, height - this.cellHeight, this.cellWidth, this.cellHeight);
		for(this.spriteCount = 2; this.spriteCount <= count; ++this.spriteCount) shiftFloor(this.spriteCount - 1);
		this.spriteCount = count;

		// The wall columns, built the same way by the column advance methods.
		int minHeight = height;
		for(int i = 0; i < this.frameKinds; ++i) minHeight = Math.min(minHeight, this.frameHeights[i]);
		count = height / minHeight + 2;
		this.links = new DualBufferHolder[count];
		for(int i = 0; i < count; ++i) this.links[i] = new DualBufferHolder();
		this.links[0].bufferA.rect.setBounds(0, height - this.frameHeights[0], this.bounds[0], this.frameHeights[0]);
		this.links[0].bufferB.rect.setBounds(width - this.bounds[0], height - this.frameHeights[0], this.bounds[0], this.frameHeights[0]);
		for(this.linkCount = 2; this.linkCount <= count; ++this.linkCount)
		{
			advanceColumnA(this.linkCount - 1);
			advanceColumnB(this.linkCount - 1);
		}
		this.linkCount = count;

		// One lane slot per lane art on each side, cellHeight2 apart. Each deck holds every art
		// index not on screen. Slot 0 starts as an empty row at the bottom edge: refilling 1 and
		// then 0 makes it the lowest slot, and each further refill stacks one more above.
		count = this.floorCount;
		this.cellHeight2 = height / (count - 1);
		this.extras = new Slot[count];
		this.altSlots = new Slot[count];
		this.leftDeck = new ByteVector();
		this.rightDeck = new ByteVector();
		for(int i = 0; i < count; ++i)
		{
			this.extras[i] = new Slot();
			this.altSlots[i] = new Slot();
			// Lanes show unless a refill finds one over the cursor (the refill methods set only
			// that case).
			this.extras[i].active = this.altSlots[i].active = true;
			this.leftDeck.addElement((byte)i);
			this.rightDeck.addElement((byte)i);
		}
		this.extras[0].detail.y = height;
		this.altSlots[0].detail.y = height;
		for(this.extraCount = 2; this.extraCount <= count; ++this.extraCount)
		{
			refillLeftSlots(this.extraCount - 1);
			refillRightSlots(this.extraCount - 1);
			if(this.extraCount == 2)
			{
				refillLeftSlots(0);
				refillRightSlots(0);
			}
		}
		this.extraCount = count;

		// Four units in four columns between the walls; each takes a free column when spawned.
		this.boardRect = new Boundary();
		this.boardRect.setBounds(this.leftWall.width, 0, (this.rightWall.x - this.leftWall.width) / 4, height);
		this.cycleList = new ByteVector();
		this.items3 = new Item2[4];
		for(int i = 0; i < 4; ++i)
		{
			this.cycleList.addElement((byte)(i + 1));
			this.items3[i] = new Item2();
		}
		if(GameContext.gameMode == 0)
		{
			spawnLevelBubbles();
		}
		else
		{
			spawnRandomBubbles();
		}

		setupShooter();
		// drawStats draws fireDelay * lives on a 93 pixel bar and fireCooldown * shield on a 70
		// pixel bar; the shield is capped at 5.
		this.fireDelay = 93 / this.player.lives;
		this.fireCooldown = 70 / 5;
	}

	/**
	 * The start for gameMode 0, the level mode: the game with the drops of phases 1 to 8 and the
	 * progress gauge.
	 */
	public void startBonusRound()
	{
		startGame();
		this.bonusEnabled = true;
		this.pulseTicks = 1400;
		this.delayTicks = 1100;
		initProgress();
	}

	/**
	 * bubbleState 1 and 2: the cursor is a boss image at a wall, kept at a board position (its y
	 * is boardHeight minus its screen y), so it scrolls with the field. One is offered for every
	 * phaseTicks of boardHeight, as the bonus segments of bubbleState 0, and it is cleared once
	 * it has passed the bottom edge.
	 */
	public void updateSpawn()
	{
		if(this.cursor.visible)
		{
			if(this.boardHeight - this.cursor.detail.y >= GameContext.screenHeight)
			{
				this.cursor.reset();
			}
		}
		else if(this.boardHeight / this.phaseTicks > this.bonusCount)
		{
			++this.bonusCount;
			this.cursor.visible = true;
			this.cursor.state = (byte)randomInRange(0, 1);
			this.cursor.detail.width = this.bossImages[0].frameWidth;
			this.cursor.detail.height = this.bossImages[0].frameHeight;
			// State 1 at the left wall, state 0 at the right one: in these states the left lanes
			// make way for cursor state 1 and the right lanes for state 0 (refillLeftSlots).
			this.cursor.detail.x = this.cursor.state == 1 ? 0 : GameContext.screenWidth - this.cursor.detail.width;
			this.cursor.detail.y = this.boardHeight + this.cursor.detail.height;
		}
	}

	// Puts the counters, timers and flags of a game back to their start values.
	public void resetAll()
	{
		this.emptyCount = this.coinCount = this.comboCount = this.jumpHeight = this.enemyCount = 0;
		this.blueCount = this.bombCount = this.killCount = this.bonusPoints = 0;
		this.count2 = this.count6 = this.menuIndex = this.boardHeight = this.bonusCount = 0;
		this.sprfTotal = this.difficulty = this.nextSpawnA = this.effectCount = 0;
		this.fadeTicks = this.animFrame = 0;
		this.leftHeld = this.active = this.fireHeld = this.downHeld = this.actionHeld = false;
		this.animLocked = this.finished = this.bonusEnabled = this.sideFlag = false;
		this.leftEnabled = this.rightEnabled = true;
		GameContext.difficultyStep = 0;
	}

	// Drops the objects of the running game: units, player, floor, wall columns and lanes.
	public void releaseAll()
	{
		this.items3 = null;
		this.player = null;
		if(this.sprites != null)
		{
			for(int i = 0; i < this.sprites.length; ++i) this.sprites[i].release();
			this.sprites = null;
		}
		if(this.links != null)
		{
			for(int i = 0; i < this.links.length; ++i) this.links[i].releaseAll();
			this.links = null;
		}
		if(this.extras != null)
		{
			for(int i = 0; i < this.extras.length; ++i)
			{
				this.extras[i].release();
				this.altSlots[i].release();
			}
			this.extras = null;
			this.altSlots = null;
		}
		this.cursor = null;
		this.effects = null;
		this.leftDeck = null;
		this.rightDeck = null;
		this.cycleList = null;
	}

	@Override
	protected void onSelect(int key, int index) {
		// playScreen picks the current screen; each case reacts only to the keys it lists and
		// ignores the rest.
		if (GameContext.playScreen == 2)
			switch (key) {
			case 1:
			case 18:
				if (state == 2)
					app.textBox.scroll(true);
				else
					game.moveUp(state);
				break;

			case 6:
			case 24:
				if (state == 2)
					app.textBox.scroll(false);
				else
					game.moveDown(state);
				break;

			case 21:
				// States 1 and 3 ignore key 21 but still accept key 27.
				if (state != 1 && state != 3)
					onItemSelected(index);
				break;

			case 27:
				onItemSelected(index);
				break;
			case 29:
				restoreSlot();
				break;

			}
		else if (GameContext.playScreen == 1) {
		} else if (key == 3 && GameScreen2.cheatMatched) {
			// Only reached when playScreen is neither 2 nor 1, so key 3 cannot jump to screen 13
			// from those screens.
			GameContext.playScreen = 13;
			drawCenteredText();
		} else
			switch (GameContext.playScreen) {

			case 4:
				switch (key) {

				case 29:
					GameScreen2.currentScene = 0;
					GameContext.cursorRow = 0;
					notifyEvent(1, true);
					return;
				case 8:
				case 21:
				case 27:
					// Nothing happens if canInsert refuses; a zero energy skips payment and goes to
					// screen 7 instead of 6.
					if (host.highScores.canInsert(energy, GameContext.gameMode))
						if (energy > 0) {
							host.highScores.begin(energy);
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
					// Before phase 8, confirm stores energy, advances the phase, sets screen 1 from
					// frame 0 and opens the phase's story pages (event 4), led at a chapter start
					// (phases 3 and 6) by the chapter intro (event 3); the story pages come back to
					// this screen. At phase 8 it unpauses and pays as screen 4 does.
					if (GameContext.phase < 8) {
						GameContext.savedScore = energy;
						GameContext.phase++;
						host.highScores.saveGame();
						GameContext.gameMode = 0;
						GameContext.playScreen = 1;
						GameContext.loadFrame = 0;
						GameContext.phaseStep = 1;
						notifyEvent(GameContext.phase % 3 == 0 ? 3 : 4, true);
					} else {
						GameContext.isPaused = false;
						if (host.highScores.canInsert(energy, GameContext.gameMode))
							if (energy > 0) {
								host.highScores.begin(energy);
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
					// At phase 8 confirm pauses and raises event 3; earlier phases continue
					// through screen 5.
					if (GameContext.phase == 8) {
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
					host.onlineScores.reset();
					// The name and score are added only when a save name is set; the list is
					// committed either way.
					if (Settings.saveName != null
							&& Settings.saveName.length() > 0) {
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
				// These keys only clear the matching held flags.
				case 1:
				case 18:
					fireHeld = false;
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
					active = false;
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
					// A YES reply, in any case, makes confirm leave to scene 0; any other reply
					// rebuilds the score list and stays here.
					if (Settings.confirmReply.equalsIgnoreCase("YES")) {
						GameScreen2.currentScene = 0;
						GameContext.cursorRow = 0;
						notifyEvent(1, true);
					} else {
						host.onlineScores.reset();
						if (Settings.saveName != null
								&& Settings.saveName.length() > 0) {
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
					GameContext.playScreen = 1;
					GameContext.loadFrame = 0;
				} else if (key == 29) {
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
					// Keys 4 and 29 leave only while the input is open; with it closed they do
					// nothing.
					if (app.textBox.hasMore) {
						GameContext.playScreen = 3;
						layoutButtons();
					}
				} else if (key == 8 || key == 21 || key == 27) {
					// Confirm first closes an open input; a second confirm leaves for screen 3.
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
		// bubbleState picks the layering: later loops paint over earlier ones, so case 1 puts
		// sprites over links and case 2 the reverse. Cases 1 and 2 do not clear the screen first.
		switch (bubbleState) {
		case 1:
			// Loops run from the last index down, so index 0 ends up on top.
			for (int i = linkCount - 1; i >= 0; i--) {
				levelFrames[links[i].bufferA.frame][0].drawAt(g,
						links[i].bufferA.rect.x, links[i].bufferA.rect.y, 0);
				levelFrames[links[i].bufferB.frame][0].drawAt(g,
						links[i].bufferB.rect.x + links[i].bufferB.rect.width,
						links[i].bufferB.rect.y, 2);

			}

			for (int i = spriteCount - 1; i >= 0; i--)
				bridgeFrames[sprites[i].frame].drawAt(g, sprites[i].rect.x,
						sprites[i].rect.y, 0);
			if (cursor.visible)
				switch (cursor.state) {
				default:
					break;

				case 0:
					// Cursor y is measured up from boardHeight.
					bossImages[0].drawAt(g, cursor.detail.x, boardHeight
							- cursor.detail.y, 0);
					break;

				case 1:
					// State 1 places the cursor at its right edge with mode 2, as bufferB is
					// placed.
					bossImages[0].drawAt(g, cursor.detail.x
							+ cursor.detail.width, boardHeight - cursor.detail.y,
							2);
					break;
				}

			break;

		case 2:
			for (int i = spriteCount - 1; i >= 0; i--)
				bridgeFrames[sprites[i].frame].drawAt(g, sprites[i].rect.x,
						sprites[i].rect.y, 0);

			for (int i = linkCount - 1; i >= 0; i--) {
				levelFrames[links[i].bufferA.frame][0].drawAt(g,
						links[i].bufferA.rect.x, links[i].bufferA.rect.y, 0);
				levelFrames[links[i].bufferB.frame][0].drawAt(g,
						links[i].bufferB.rect.x + links[i].bufferB.rect.width,
						links[i].bufferB.rect.y, 2);

			}

			if (cursor.visible)
				switch (cursor.state) {
				default:
					break;

				case 0:
					bossImages[0].drawAt(g, cursor.detail.x, boardHeight
							- cursor.detail.y, 0);
					break;

				case 1:
					bossImages[0].drawAt(g, cursor.detail.x
							+ cursor.detail.width, boardHeight - cursor.detail.y,
							2);
					break;
				}

			break;

		case 0:
			g.setColor(9, 11, 13);
			g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
			for (int i = spriteCount - 1; i >= 0; i--)
				bridgeFrames[sprites[i].frame].drawAt(g, sprites[i].rect.x,
						sprites[i].rect.y, 0);

			for (int i = linkCount - 1; i >= 0; i--) {
				// Here bufferA takes the right-edge, mode 2 placement and bufferB the plain one,
				// the reverse of cases 1 and 2.
				levelFrames[links[i].bufferA.frame][0].drawAt(g,
						links[i].bufferA.rect.x + links[i].bufferA.rect.width,
						links[i].bufferA.rect.y, 2);
				levelFrames[links[i].bufferB.frame][0].drawAt(g,
						links[i].bufferB.rect.x, links[i].bufferB.rect.y, 0);

			}
			break;

		case 3:
			g.setColor(9, 11, 13);
			g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
			for (int i = spriteCount - 1; i >= 0; i--)
				backFrames[sprites[i].frame].drawAt(g, sprites[i].rect.x,
						sprites[i].rect.y, 0);

			for (int i = linkCount - 1; i >= 0; i--) {
				backFrames[links[i].bufferA.frame].drawAt(g,
						links[i].bufferA.rect.x, links[i].bufferA.rect.y, 0);
				backFrames[links[i].bufferB.frame].drawAt(g,
						links[i].bufferB.rect.x + links[i].bufferB.rect.width,
						links[i].bufferB.rect.y, 2);

			}

			// Extras use frames from index 2 on, so backFrames needs at least 3 + the highest
			// extra state entries; hidden or inactive extras are skipped.
			for (int i = extraCount - 1; i >= 0; i--)
				if (extras[i].visible && extras[i].active)
					backFrames[2 + extras[i].state].drawAt(g,
							extras[i].detail.x, extras[i].detail.y, 0);
			break;
		}
	}

	public void drawProjectiles(Graphics g) {
		// bullets is null unless allocated, as initEntity does for the firing variants.
		if (player.bullets != null) {
			for (int i = player.bullets.size() - 1; i >= 0; i--) {
				SaveState entry = (SaveState) player.bullets.elementAt(i);
				// 0x14 is the same anchor value 20 used by the other drawImage calls.
				g.drawImage(arrowImage, entry.storage.x, entry.storage.y, 0x14);
			}

		}
	}

	public void drawPanel(Graphics g) {
		// The frame extends margin pixels above and below the bar, e.g. a 16-high bar with margin
		// 4 gives 24.
		host.drawFrame(g, 0, app.textBox.box.y - OptionMenu.margin,
				GameContext.screenWidth, (OptionMenu.margin << 1)
						+ app.textBox.box.height, GameContext.highlightColor);
		app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
		if (app.textBox.hasMore)
			host.drawSoftKeys(42, 4, g, true);
		else
			host.drawSoftKeys(42, -1, g, true);
		g.drawImage(captionImage, 1, app.textBox.box.y, 20);
		app.textBox.render(g, app.textBox.box.y, false);
	}

	public void drawStats(Graphics g) {
		// Bar width is fireDelay times lives over a 93-pixel track, e.g. 31 × 3 = 93 fills it.
		int i = fireDelay * player.lives;
		g.setColor(0xff141414);
		g.fillRect(74, 9, 93, 10);
		// The fill is drawn in three bands, each one pixel shorter at top and bottom than the
		// last.
		g.setColor(0xff900000);
		g.fillRect(74, 9, i, 10);
		g.setColor(0xffe21818);
		g.fillRect(74, 10, i, 8);
		g.setColor(0xfffe6a6a);
		g.fillRect(74, 11, i, 6);
		g.drawImage(bonusImage, 0, 0, 20);
		// Same layout on a 70-pixel track: fireCooldown 35 with shield 2 fills it.
		int j = fireCooldown * player.shield;
		g.setColor(0xff141414);
		g.fillRect(77, 24, 70, 6);
		g.setColor(0xff0a9000);
		g.fillRect(77, 24, j, 6);
		g.setColor(0xff30e218);
		g.fillRect(77, 25, j, 4);
		g.drawImage(barImage, 60, 24, 20);
		// The right-hand panel is hidden in phases 0, 1 and 7 unless gameMode is 1; the two bars
		// above are always drawn.
		if ((GameContext.phase <= 1 || GameContext.phase == 7) && GameContext.gameMode != 1)
			return;
		g.drawImage(dangerImage, GameContext.screenWidth, 0, 24);
		// Since >> binds looser than - and +, this is screenWidth - 44 plus half of (44 - width);
		// a 20-pixel-wide digit lands 12 pixels into the rightmost 44-pixel cell.
		int k = (GameContext.screenWidth - 44)
				+ (44 - digit1.getWidth() >> 1);
		// Vertically centres the digit in the first cell, e.g. a 40-high cell and a 16-high digit
		// give 12.
		int k2 = dangerImage.getHeight() - digit1.getHeight() >> 1;
		g.drawImage(digit1, k, k2, 20);
		// The second cell, with its image and counter, is drawn only in phases 2 and 6 and only on
		// row 0.
		if ((GameContext.phase == 2 || GameContext.phase == 6) && GameContext.gameMode == 0) {
			g.drawImage(dangerImage, GameContext.screenWidth,
					dangerImage.getHeight(), 24);
			if (GameContext.phase == 2) {
				k = (GameContext.screenWidth - 44)
						+ (44 - bossImage.getWidth() >> 1);
				k2 = dangerImage.getHeight()
						+ (dangerImage.getHeight() - bossImage.getHeight() >> 1);
				g.drawImage(bossImage, k, k2, 20);
			} else if (GameContext.phase == 6) {
				k = (GameContext.screenWidth - 44)
						+ (44 - alertImage.getWidth() >> 1);
				k2 = dangerImage.getHeight()
						+ (dangerImage.getHeight() - alertImage.getHeight() >> 1);
				g.drawImage(alertImage, k, k2, 20);
			}
		}
		app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
		String s = player.shots + "";
		int l = app.fontRenderer.getStringWidth(s);
		// Centres the text in a 52-pixel area starting at the left edge of the danger image.
		k = GameContext.screenWidth - dangerImage.getWidth()
				+ (52 - l >> 1);
		// The second counter reuses this offset, shifted down by one image height.
		k2 = 29 - GameContext.smallRowHeight >> 1;
		app.fontRenderer.drawString(g, s, k, k2 + 2, 20);
		if ((GameContext.phase == 2 || GameContext.phase == 6) && GameContext.gameMode == 0) {
			if (GameContext.phase == 2)
				s = count2 + "/9";
			else if (GameContext.phase == 6)
				s = count6 + "/15";
			l = app.fontRenderer.getStringWidth(s);
			k = GameContext.screenWidth - dangerImage.getWidth()
					+ (52 - l >> 1);
			app.fontRenderer.drawString(g, s, k + 1,
					dangerImage.getHeight() + k2 + 2, 20);
		}
	}

	/**
	 * Sets up items3[j] for type i under the layout chosen by difficultyStep; an unknown flag or type
	 * leaves the entry untouched.
	 */
	public void initEntity(int i, int j) {
		switch (GameContext.difficultyStep) {
		default:
			break;

		case 0:
			switch (i) {
			default:
				break;

			case 0:
			case 6:
				items3[j].direction = 3;
				items3[j].fallSpeed = randomInRange(3, 4);
				items3[j].moveSpeed = 0;
				items3[j].lives = 1;
				items3[j].shield = 1;
				break;

			case 4:
				items3[j].direction = 1;
				items3[j].fallSpeed = randomInRange(3, 4);
				items3[j].moveSpeed = 2;
				items3[j].lives = 1;
				items3[j].shield = 1;
				items3[j].dropType = 1;
				break;

			case 7:
				items3[j].direction = 1;
				items3[j].fallSpeed = randomInRange(3, 4);
				items3[j].moveSpeed = 0;
				items3[j].lives = 1;
				items3[j].shield = 1;
				break;
			}
			break;

		case 1:
			switch (i) {
			default:
				break;

			case 0:
			case 7:
				items3[j].direction = 3;
				items3[j].fallSpeed = randomInRange(3, 4);
				items3[j].moveSpeed = 0;
				items3[j].lives = 1;
				items3[j].shield = 1;
				break;

			case 1:
				items3[j].direction = 3;
				items3[j].fallSpeed = 3;
				items3[j].moveSpeed = 0;
				items3[j].lives = 2;
				items3[j].shield = 2;
				break;

			case 4:
				items3[j].direction = 1;
				items3[j].fallSpeed = randomInRange(3, 4);
				items3[j].moveSpeed = 2;
				items3[j].lives = 1;
				items3[j].shield = 1;
				items3[j].dropType = 1;
				break;

			case 5:
				items3[j].direction = 3;
				items3[j].fallSpeed = randomInRange(3, 4);
				items3[j].moveSpeed = 0;
				items3[j].lives = 1;
				items3[j].shield = 1;
				// Only these variants get a bullets vector growing by 5 and 15 shots; the
				// others keep whatever bullets they had.
				items3[j].firing = true;
				items3[j].bullets = new Vector<>(5, 5);
				items3[j].shots = 15;
				items3[j].dropType = 2;
				break;

			case 6:
				items3[j].direction = 1;
				items3[j].fallSpeed = randomInRange(3, 4);
				items3[j].moveSpeed = 0;
				items3[j].lives = 1;
				items3[j].shield = 1;
				break;
			}
			break;

		case 2:
			switch (i) {
			case 1:
				items3[j].direction = 3;
				items3[j].fallSpeed = 3;
				items3[j].moveSpeed = 0;
				items3[j].lives = 2;
				items3[j].shield = 2;
				break;

			case 3:
				int k = randomInRange(1, 3);
				items3[j].direction = (byte) k;
				items3[j].fallSpeed = randomInRange(3, 4);
				// This moveSpeed is replaced just below: direction 3 gets 0, any other gets 2.
				items3[j].moveSpeed = 0;
				if (items3[j].direction == 3)
					items3[j].moveSpeed = 0;
				else
					items3[j].moveSpeed = 2;
				items3[j].shield = 1;
				items3[j].lives = 1;
				break;

			case 4:
				// Direction is random here, but moveSpeed is 2 whichever direction is picked.
				int l = randomInRange(1, 3);
				items3[j].direction = (byte) l;
				items3[j].fallSpeed = randomInRange(3, 4);
				items3[j].moveSpeed = 2;
				items3[j].lives = 1;
				items3[j].shield = 1;
				break;

			case 5:
				items3[j].direction = 1;
				items3[j].fallSpeed = randomInRange(3, 4);
				items3[j].moveSpeed = 0;
				items3[j].lives = 1;
				items3[j].shield = 1;
				items3[j].firing = true;
				items3[j].bullets = new Vector<>(5, 5);
				items3[j].shots = 15;
				break;

			default:
				break;
			}
			break;
		}
	}

	public void drawSelection(Graphics g) {
		// Phases 2 and 6, which show the counters in drawStats, draw no selection box.
		switch (GameContext.phase) {
		case 0:
		case 1:
		case 3:
		case 4:
		case 5:
		case 7:
		case 8:
			g.setColor(0);
			// A black outline 2 pixels wide on each side; bonusScore serves as the box's y.
			GameScreen.fillRect(g, boxX - 2, bonusScore - 2, boxW + 4, boxH + 4);
			g.setColor(colorA);
			GameScreen.fillRect(g, boxX, bonusScore, boxW, boxH);
			g.setColor(colorB);
			GameScreen.fillRect(g, colCount, curY, borderWidth, innerH);
			// hudImage2 is vertically centred on curY and left-aligned with the outline.
			g.drawImage(hudImage2, boxX - 2, curY - (hudImage2.getHeight() >> 1),
					0x14);
			break;
		}
	}

    // Sets up the movement parameters of a unit for the current phase and unit type.
    public void configureUnit(int type, int unit) {
        // Settings depend first on the input phase and then on the unit type. A type with no case
        // in its phase keeps whatever settings it had. unit indexes items3 directly, so it must be
        // below items3.length.
        int role = GameContext.phase;
        if (role == 0) {
            switch (type) {
                case 0: case 6: case 7: {
                    items3[unit].direction = 3;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    break;
                }
            }
            return;
        }
        if (role == 1) {
            switch (type) {
                case 0: case 7: {
                    items3[unit].direction = 3;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    break;
                }
                case 1: {
                    items3[unit].direction = 3;
                    items3[unit].fallSpeed = 3;
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 2;
                    items3[unit].shield = 2;
                    break;
                }
                case 6: {
                    items3[unit].direction = 1;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 2;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    break;
                }
            }
            return;
        }
        if (role == 2) {
            switch (type) {
                case 4: {
                    items3[unit].direction = 1;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 2;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    items3[unit].dropType = 3;
                    break;
                }
                case 5: {
                    items3[unit].direction = 3;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    items3[unit].firing = true;
                    // A fresh bullets vector replaces any earlier one, so bullets recorded
                    // before are dropped. It starts at 5 and grows by 5, and shots is set to
                    // 15.
                    items3[unit].bullets = new Vector(5, 5);
                    items3[unit].shots = 15;
                    break;
                }
            }
            return;
        }
        if (role == 3) {
            switch (type) {
                case 0: case 6: {
                    items3[unit].direction = 3;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    break;
                }
                case 1: {
                    items3[unit].direction = 3;
                    items3[unit].fallSpeed = 3;
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 2;
                    items3[unit].shield = 2;
                    break;
                }
                case 5: {
                    items3[unit].direction = 1;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    items3[unit].dropType = 2;
                    items3[unit].firing = true;
                    items3[unit].bullets = new Vector(5, 5);
                    items3[unit].shots = 15;
                    break;
                }
                case 7: {
                    items3[unit].direction = 1;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 2;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    break;
                }
            }
            return;
        }
        if (role == 4) {
            switch (type) {
                case 0: case 6: {
                    items3[unit].direction = 3;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    break;
                }
                case 3: {
                    // direction is drawn at random. Only direction 3 gets moveSpeed 0, and any other
                    // direction gets moveSpeed 2.
                    items3[unit].direction = (byte)randomInRange(1, 3);
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    if (items3[unit].direction != 3) {
                        items3[unit].moveSpeed = 2;
                    } else {
                        items3[unit].moveSpeed = 0;
                    }
                    items3[unit].shield = 1;
                    items3[unit].lives = 2;
                    break;
                }
                case 5: {
                    items3[unit].direction = 1;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    items3[unit].dropType = 2;
                    items3[unit].firing = true;
                    items3[unit].bullets = new Vector(5, 5);
                    items3[unit].shots = 15;
                    break;
                }
                case 7: {
                    items3[unit].direction = 1;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    break;
                }
            }
            return;
        }
        // Phases 5 and 6 share one table.
        if (role == 5 || role == 6) {
            switch (type) {
                case 1: {
                    items3[unit].direction = 3;
                    items3[unit].fallSpeed = 3;
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 2;
                    items3[unit].shield = 2;
                    break;
                }
                case 3: {
                    items3[unit].direction = (byte)randomInRange(1, 3);
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    if (items3[unit].direction != 3) {
                        items3[unit].moveSpeed = 2;
                    } else {
                        items3[unit].moveSpeed = 0;
                    }
                    items3[unit].shield = 1;
                    items3[unit].lives = 2;
                    break;
                }
                case 5: {
                    items3[unit].direction = 1;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    items3[unit].dropType = 2;
                    items3[unit].firing = true;
                    items3[unit].bullets = new Vector(5, 5);
                    items3[unit].shots = 15;
                    break;
                }
            }
            return;
        }
        if (role == 7) {
            switch (type) {
                case 0: {
                    items3[unit].direction = 3;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    break;
                }
                case 1: {
                    items3[unit].direction = 3;
                    items3[unit].fallSpeed = 3;
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 2;
                    items3[unit].shield = 2;
                    break;
                }
                case 3: {
                    // direction is fixed at 1 here, so the test below always sets moveSpeed 2.
                    items3[unit].direction = 1;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    if (items3[unit].direction != 3) {
                        items3[unit].moveSpeed = 2;
                    } else {
                        items3[unit].moveSpeed = 0;
                    }
                    items3[unit].shield = 1;
                    items3[unit].lives = 2;
                    break;
                }
                case 5: {
                    items3[unit].direction = 1;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    items3[unit].dropType = 2;
                    items3[unit].firing = true;
                    items3[unit].bullets = new Vector(5, 5);
                    items3[unit].shots = 15;
                    break;
                }
                case 6: case 7: {
                    items3[unit].direction = 1;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    break;
                }
            }
            return;
        }
        if (role == 8) {
            switch (type) {
                case 1: {
                    items3[unit].direction = 3;
                    items3[unit].fallSpeed = 3;
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 2;
                    items3[unit].shield = 2;
                    break;
                }
                case 3: {
                    // direction is fixed at 1 here, so the test below always sets moveSpeed 2.
                    items3[unit].direction = 1;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    if (items3[unit].direction != 3) {
                        items3[unit].moveSpeed = 2;
                    } else {
                        items3[unit].moveSpeed = 0;
                    }
                    items3[unit].shield = 1;
                    items3[unit].lives = 2;
                    break;
                }
                case 5: {
                    items3[unit].direction = 1;
                    items3[unit].fallSpeed = randomInRange(3, 4);
                    items3[unit].moveSpeed = 0;
                    items3[unit].lives = 1;
                    items3[unit].shield = 1;
                    items3[unit].dropType = 2;
                    items3[unit].firing = true;
                    items3[unit].bullets = new Vector(5, 5);
                    items3[unit].shots = 15;
                    break;
                }
            }
            return;
        }
        // default role
        switch (type) {
            // Any phase outside 0 to 8 lands in this table. It sets lives but never shield, and
            // uses a wider delay range than the phases above.
            case 0: case 6: case 7: {
                items3[unit].direction = 3;
                items3[unit].fallSpeed = randomInRange(3, 5);
                items3[unit].moveSpeed = 0;
                items3[unit].lives = 2;
                break;
            }
            case 1: {
                items3[unit].direction = 3;
                items3[unit].fallSpeed = 3;
                items3[unit].moveSpeed = 0;
                items3[unit].lives = 4;
                break;
            }
            case 2: {
                items3[unit].direction = (byte)randomInRange(1, 3);
                items3[unit].fallSpeed = randomInRange(5, 7);
                if (items3[unit].direction != 3) {
                    items3[unit].moveSpeed = 2;
                } else {
                    items3[unit].moveSpeed = 0;
                }
                items3[unit].lives = 2;
                break;
            }
            case 3: {
                items3[unit].direction = (byte)randomInRange(1, 3);
                items3[unit].fallSpeed = randomInRange(3, 5);
                items3[unit].moveSpeed = 0;
                if (items3[unit].direction != 3) {
                    items3[unit].moveSpeed = 2;
                } else {
                    items3[unit].moveSpeed = 0;
                }
                items3[unit].lives = 2;
                break;
            }
            case 4: {
                items3[unit].direction = 3;
                items3[unit].fallSpeed = randomInRange(3, 5);
                items3[unit].moveSpeed = 0;
                items3[unit].lives = 2;
                break;
            }
            case 5: {
                items3[unit].direction = (byte)randomInRange(1, 3);
                items3[unit].fallSpeed = randomInRange(3, 5);
                items3[unit].moveSpeed = 0;
                if (items3[unit].direction != 3) {
                    items3[unit].moveSpeed = 2;
                } else {
                    items3[unit].moveSpeed = 0;
                }
                items3[unit].lives = 2;
                items3[unit].firing = true;
                items3[unit].bullets = new Vector(5, 5);
                items3[unit].shots = 15;
                break;
            }
        }
    }

    /**
     * Each overlay needs both its enable flag and a non-null sprite.
     */
    public void paintOverlays(Graphics gfx) {
        if (leftEnabled && aimSprite != null) {
            aimSprite.paint(gfx);
        }
        if (rightEnabled && bottomOverlay != null) {
            bottomOverlay.paint(gfx);
        }
    }

    /**
     * In the play columns the paint order is scene, ready effects, units, player, projectiles,
     * running effects, unit sprites and markers, lanes, stats and then the HUD.
     */
    public void paintScene(Graphics gfx) {
        switch (GameContext.playScreen) {
        case 2: case 3: case 9: case 13:
            onDrawScene(gfx);
            if (effects != null) {
                // Ready effects are drawn under the units and the player. The arrowSprites index
                // follows the mode as 1 to 1, 2 to 3 and 3 to 2.
                for (int idx = effects.size() - 1; idx >= 0; idx--) {
                    ChannelState effect = (ChannelState)effects.elementAt(idx);
                    if (effect.ready) {
                        switch (effect.mode) {
                        case 1: arrowSprites[1].drawAt(gfx, effect.buffer.x, effect.buffer.y, 0); break;
                        case 2: arrowSprites[3].drawAt(gfx, effect.buffer.x, effect.buffer.y, 0); break;
                        case 3: arrowSprites[2].drawAt(gfx, effect.buffer.x, effect.buffer.y, 0); break;
                        }
                    }
                }
            }
            // Units draw from the highest index down, so lower indices overlap higher ones.
            for (int idx = items3.length - 1; idx >= 0; idx--) {
                if (items3[idx].visible && items3[idx].onScreen) {
                    if (items3[idx].state == 0) {
                        items3[idx].sprite.paint(gfx);
                    } else if (items3[idx].state == 1) {
                        // blinking: drawn every other frame
                        if (items3[idx].tick % 2 == 0) items3[idx].sprite.paint(gfx);
                        // The tick only advances in scroll column 3, so in columns 2, 9 and 13 a
                        // blinking unit freezes in its current phase. Wrapping at 100 keeps the
                        // alternation even: 99 is odd and 0 is even, so no two frames in a row
                        // share a state.
                        if (GameContext.playScreen == 3) {
                            items3[idx].tick++;
                            if (items3[idx].tick >= 100) items3[idx].tick = 0;
                        }
                    } else if (items3[idx].state == 2 && items3[idx].kind == 1 && items3[idx].explosion.getFrame() <= 0) {
                        items3[idx].sprite.paint(gfx);
                    }
                }
            }
            if (player.visible) {
                if (player.state == 0) {
                    switch (player.kind) {
                    case 0: {
                        if (animLocked) {
                            animLocked = false;
                            // animLocked is cleared as soon as the marker is drawn, so the marker
                            // appears for a single paint each time the flag is set. The minus
                            // binds before the shift, so it is centred on the player and moved 2
                            // px right: width 20 and image width 10 give x + 5 + 2.
                            gfx.drawImage(arrowImageAlt,
                                    player.position.x + (player.position.width - arrowImageAlt.getWidth() >> 1) + 2,
                                    player.position.y - arrowImageAlt.getHeight(), 20);
                        }
                        backdropFrames[0].drawAt(gfx, player.position.x, player.position.y, 0);
                        break;
                    }
                    case 1: {
                        if (animLocked) {
                            animLocked = false;
                            gfx.drawImage(arrowImageAlt,
                                    player.position.x + (player.position.width - arrowImageAlt.getWidth() >> 1) + 2,
                                    player.position.y - arrowImageAlt.getHeight(), 20);
                        }
                        if (bubbleState == 0) {
                            // The bubble's bottom overlaps the player's top by 4 px. bubbleState 0
                            // is the only value that shows it.
                            backdropFrames[1].drawAt(gfx, player.position.x - 3, player.position.y - backdropFrames[1].frameHeight + 4, 0);
                        }
                        backdropFrames[0].drawAt(gfx, player.position.x, player.position.y, 0);
                        break;
                    }
                    case 2:
                        player.sprite.paint(gfx);
                        break;
                    }
                    // Overlays appear only in row 0 of input phase 0, and never for draw modes
                    // other than 0 and 1.
                    if (GameContext.gameMode == 0 && GameContext.phase == 0) {
                        paintOverlays(gfx);
                    }
                } else if (player.state == 1) {
                    // The player shows one frame in four. animFrame only moves in column 3, so
                    // elsewhere the player stays either shown or hidden.
                    if (animFrame % 4 == 0) {
                        switch (player.kind) {
                        case 0:
                            backdropFrames[0].drawAt(gfx, player.position.x, player.position.y, 0);
                            break;
                        case 1:
                            if (bubbleState == 0) {
                                // In this draw mode the bubble sits 1 px left of the player rather
                                // than 3.
                                backdropFrames[1].drawAt(gfx, player.position.x - 1, player.position.y - backdropFrames[1].frameHeight + 4, 0);
                            }
                            backdropFrames[0].drawAt(gfx, player.position.x, player.position.y, 0);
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
                        paintOverlays(gfx);
                    }
                } else {
                    player.explosion.paint(gfx);
                }
                // Projectiles are drawn only while the player is live.
                drawProjectiles(gfx);
            }
            if (effects != null) {
                // Walks the list from the end so that removeElementAt(idx) only shifts entries
                // already visited. A forward loop would skip the element after each removed one.
                for (int idx = effects.size() - 1; idx >= 0; idx--) {
                    ChannelState effect = (ChannelState)effects.elementAt(idx);
                    if (!effect.ready) {
                        switch (effect.mode) {
                        case 1:
                            // Effects that are not ready advance inside paint and are pinned to
                            // the player's position each frame, so they move with the player and
                            // play at the paint rate. An effect is dropped once it shows its last
                            // frame with no loops left.
                            effect.status.advance(GameScreen.tickMillis);
                            effect.status.setX(player.position.x);
                            effect.status.setY(player.position.y);
                            effect.status.paint(gfx);
                            if (effect.status.getFrameIndex() == effect.status.getFrameCount() - 1 && effect.status.getLoops() == 0) {
                                effects.removeElementAt(idx);
                            }
                            break;
                        case 2:
                            effect.status.advance(GameScreen.tickMillis);
                            effect.status.setX(player.position.x);
                            effect.status.setY(player.position.y);
                            effect.status.paint(gfx);
                            if (effect.status.getFrameIndex() == effect.status.getFrameCount() - 1 && effect.status.getLoops() == 0) {
                                effects.removeElementAt(idx);
                            }
                            break;
                        case 3:
                            effect.status.advance(GameScreen.tickMillis);
                            effect.status.setX(player.position.x);
                            effect.status.setY(player.position.y);
                            effect.status.paint(gfx);
                            if (effect.status.getFrameIndex() == effect.status.getFrameCount() - 1 && effect.status.getLoops() == 0) {
                                effects.removeElementAt(idx);
                            }
                            break;
                        }
                    }
                }
            }
            // This second pass over units runs after the player and the running effects, so mode 2
            // sprites and child markers paint over them.
            for (int idx = items3.length - 1; idx >= 0; idx--) {
                if (items3[idx].visible && items3[idx].onScreen) {
                    if (items3[idx].state == 2) {
                        items3[idx].explosion.paint(gfx);
                    }
                    // configureUnit gives firing units a bullets vector together with the flag,
                    // and this loop needs both. Each child is a SaveState drawn at its storage
                    // position.
                    if (items3[idx].firing) {
                        for (int subIdx = items3[idx].bullets.size() - 1; subIdx >= 0; subIdx--) {
                            SaveState save = (SaveState)items3[idx].bullets.elementAt(subIdx);
                            gfx.drawImage(markerImage, save.storage.x, save.storage.y, 20);
                        }
                    }
                }
            }
            paintLanes(gfx);
            drawStats(gfx);
            if (GameContext.gameMode == 0) {
                drawSelection(gfx);
            }
            if (GameContext.playScreen == 9) {
                drawPanel(gfx);
            } else if (GameContext.playScreen == 13) {
                // The frame starts one row above the footer text and is two rows taller than
                // highlightOffset.
                host.drawFrame(gfx, 0, OptionMenu.footerY - GameContext.rowHeight,
                        GameContext.screenWidth, OptionMenu.highlightOffset + (GameContext.rowHeight << 1),
                        GameContext.highlightColor);
                app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
                GameScreen.textLayout.draw(gfx, OptionMenu.margin, OptionMenu.footerY, 17);
                host.drawSoftKeys(42, -1, gfx, true);
            } else if (GameContext.playScreen == 3) {
                host.drawSoftKeys(7, -1, gfx, true);
            }
            if (GameContext.playScreen == 3) {
                // The help image sits with its bottom 30 px above the bottom edge of the screen.
                gfx.drawImage(helpImage, 0, GameContext.screenHeight - (helpImage.getHeight() + 30), 20);
                // && binds tighter than ||, so this reads as (phase above 1 and not 7) or row 1.
                // In row 1 the middle image shows in every phase.
                if (GameContext.phase > 1 && GameContext.phase != 7 || GameContext.gameMode == 1) {
                    gfx.drawImage(hudMidImage, 110,
                            GameContext.screenHeight - (hudMidImage.getHeight() + 28 + 17), 20);
                }
                if (leftHeld) {
                    gfx.drawImage(footerImage, 27,
                            GameContext.screenHeight - (footerImage.getHeight() + 28 + 15), 20);
                }
                if (active) {
                    // This image and the combo icon are placed from footerImage's height, not
                    // their own, so replacing footerImage moves them too.
                    gfx.drawImage(hudRightImage, 230,
                            GameContext.screenHeight - (footerImage.getHeight() + 28 + 15), 20);
                }
                if (actionHeld) {
                    gfx.drawImage(comboIcon, 110,
                            GameContext.screenHeight - (footerImage.getHeight() + 28 + 17), 20);
                }
            }
            break;
        case 4: case 5:
            gfx.setColor(267843575);
            gfx.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            switch (GameContext.gameMode) {
            case 0: {
                // The labels are rebuilt on every paint of this row.
                menuLabels = new String[]{
                    GameScreen.strings.getText(130),
                    GameScreen.strings.getText(131),
                    GameScreen.strings.getText(132),
                    GameScreen.strings.getText(133),
                    GameScreen.strings.getText(134)
                };
                // This centres the block vertically. The shift binds looser than the minus, so
                // startY is (screenHeight - blockHeight) / 2. With smallRowHeight 10 and 5 rows,
                // blockHeight is 100 and a 320 px screen gives startY 110.
                int blockHeight = (GameContext.smallRowHeight << 1) * menuLabels.length;
                int startY = GameContext.screenHeight - blockHeight >> 1;
                int padding = OptionMenu.margin << 1;
                String label = GameScreen.strings.getText(133);
                int labelWidth = app.fontRenderer.getStringWidth(label);
                // The value column starts after the width of text 133 plus a gap of two margins,
                // and the block is sized for values up to five digits. A label wider than text 133
                // runs into its value.
                int totalWidth = labelWidth + padding + app.fontRenderer.getStringWidth("99999");
                for (byte row = 0; row < menuLabels.length; row++) {
                    int x = GameContext.screenWidth - totalWidth >> 1;
                    int y = startY + (GameContext.smallRowHeight << 1) * row;
                    app.fontRenderer.drawString(gfx, menuLabels[row], x, y, 20);
                    // keyStates is read by row index, so it needs at least as many entries as
                    // there are labels. It holds 5.
                    app.fontRenderer.drawString(gfx, ": " + keyStates[row], x + labelWidth + padding, y, 20);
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
                // The layout is the same with four rows, and keyStates[0] to [3] sit beside texts
                // 131 to 134.
                for (byte row = 0; row < labels.length; row++) {
                    int x = GameContext.screenWidth - totalWidth >> 1;
                    int y = startY + (GameContext.smallRowHeight << 1) * row;
                    app.fontRenderer.drawString(gfx, labels[row], x, y, 20);
                    app.fontRenderer.drawString(gfx, ": " + keyStates[row], x + labelWidth + padding, y, 20);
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
                host.drawSoftKeys(42, -1, gfx, false);
            }
            break;
        case 6:
            host.highScores.render(gfx);
            break;
        case 7: case 8:
            host.highScores.drawScreen(gfx, GameContext.playScreen);
            break;
        // Columns 10 and 12 show a single centred text with the same soft keys.
        case 10: {
            gfx.setColor(267843575);
            gfx.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
            String s = GameScreen.strings.getText(51);
            app.fontRenderer.drawString(gfx, s, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 17);
            host.drawSoftKeys(2, 3, gfx, false);
            break;
        }
        case 11: {
            gfx.setColor(GameContext.highlightColor);
            gfx.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
            int top = GameContext.rowHeight << 1;
            // The title is centred horizontally, two rows below the top.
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

    /**
     * Moves to the action the shared menu maps to the current state, if it has one. Otherwise
     * nothing changes.
     */
    void restoreSlot() {
        if (game.hasAction(state)) {
            setState(game.getAction(state), false);
        }
    }

    // Loading screen with a progress bar; moves on once it is full.
    public void drawProgress(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, GameContext.screenWidth, GameContext.screenHeight);
        // Fill grows 4 percent per frame: loadFrame 10 gives 40, and 25 frames reach the cap of
        // 100.
        columnWidth = GameContext.loadFrame * 100 / 25;
        if (columnWidth >= 100) {
            columnWidth = 100;
        }
        g.setColor(0xffffff);
        // Rounds the width down to a multiple of 100 and adds 4, so the fill is a whole number of
        // pixels per percent: width 240 gives 204, 2 pixels per percent, 200 when full. Below 100
        // the fill width is 0.
        final int barWidth = GameContext.screenWidth / 100 * 100 + 4;
        final int barY = GameContext.screenHeight - 30 - 10;
        // Centres the bar; the subtraction binds before the shift.
        final int barX = GameContext.screenWidth - barWidth >> 1;
        g.setColor(0x92845a);
        GameScreen.fillRoundedRect(g, barX, barY, barWidth, 15, 15, 15);
        g.setColor(0x003300);
        GameScreen.fillRoundedRect(g, barX + 1, barY + 1, barWidth - 2, 13, 13, 13);
        g.setColor(61, 150, 234);
        final int fillWidth = columnWidth;
        // When full the fill is barWidth - 4 wide and ends inside the inner box.
        GameScreen.fillRoundedRect(g, barX + 2, barY + 2, barWidth / 100 * fillWidth, 11, 11, 11);
        // Once full, loadFrame stops advancing, playScreen becomes 9 and the header and buttons are
        // laid out.
        if (columnWidth < 100) {
            GameContext.loadFrame++;
        } else {
            GameContext.playScreen = 9;
            drawHeader();
            layoutButtons();
        }
    }

    /**
     * Stores the selection for the current state first, then runs its action; unless action 23
     * ran, a configured override then moves to another state.
     */
    public void onItemSelected(int index) {
        game.slots[state].cursor = index;
        boolean actionHandled = false;
        switch (state) {
            case 0: {
                // Ids -1 and -2 run no action, but the override below still applies.
                if (game.items[index].textId == -1 || game.items[index].textId == -2) {
                    break;
                }
                switch (game.items[index].textId) {
                    case 10: {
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
                        // Marked handled, so the override below is skipped.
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
                GameContext.playScreen = 1;
                GameContext.phaseStep = 2;
                GameContext.loadFrame = 0;
                break;
            }
            case 3: {
                reset2();
                GameScreen2.currentScene = 0;
                GameContext.cursorRow = 0;
                notifyEvent(1, true);
                break;
            }
        }
        if (!actionHandled && game.hasOverride(state, index)) {
            final int target = game.getOverride(state, index);
            // The second argument is true only when the target differs from the current state.
            setState(target, target != state);
        }
    }

    int sprfTotal;

    public void refillLeftSlots(int index) {

        // Case 1 is empty and falls through, so bubbleState 1 lays out like 2.
        switch (bubbleState) {
            case 1: {
            }
            case 2: {
                // Drops slot index by copying each later slot's fields one place down, so the Slot
                // objects stay in place and the last one is free to refill. Needs extraCount of at
                // least 2, since the new slot is placed from slot extraCount - 2.
                for (int i = index; i < extraCount - 1; i++) {
                    extras[i].visible = extras[i + 1].visible;
                    extras[i].active = extras[i + 1].active;
                    extras[i].state = extras[i + 1].state;
                    extras[i].detail.x = extras[i + 1].detail.x;
                    extras[i].detail.y = extras[i + 1].detail.y;
                    extras[i].detail.width = extras[i + 1].detail.width;
                    extras[i].detail.height = extras[i + 1].detail.height;
                }
                // The drawn state stays out of leftDeck until its slot scrolls off the bottom; the
                // deck must hold at least one entry here.
                int pos = randomInRange(0, leftDeck.size() - 1);
                extras[extraCount - 1].state = leftDeck.elementAt(pos);
                leftDeck.removeElementAt(pos);
                extras[extraCount - 1].visible = true;
                extras[extraCount - 1].detail.width = cardSizes[extras[extraCount - 1].state].frameWidth;
                extras[extraCount - 1].detail.height = cardSizes[extras[extraCount - 1].state].frameHeight;

                if ((extras[extraCount - 1].state == 0) || (extras[extraCount - 1].state == 3)) {
                    // States 0 and 3 sit a further randomInRange(5, 10) left of bounds[0]; the
                    // others end exactly at bounds[0].
                    extras[extraCount - 1].detail.x = bounds[0] - cardSizes[extras[extraCount - 1].state].frameWidth - randomInRange(5, 10);
                } else {
                    extras[extraCount - 1].detail.x = bounds[0] - cardSizes[extras[extraCount - 1].state].frameWidth;
                }
                if (flipped) {
                    // Flipped rows centre in half-height rows but still step up two halves, the
                    // same total spacing.
                    extras[extraCount - 1].detail.y = extras[extraCount - 2].detail.y - ((cellHeight2 >> 1) - extras[extraCount - 2].detail.height >> 1) - (cellHeight2 >> 1) - (cellHeight2 >> 1) + ((cellHeight2 >> 1) - extras[extraCount - 1].detail.height >> 1);
                } else {
                    // Stacks the new slot one cellHeight2 row above the previous one, each centred
                    // in its row. With cellHeight2 40, previous y 100 and height 20, new height 30:
                    // row top 100 - 10 = 90, minus 40 is 50, plus 5 gives y 55.
                    extras[extraCount - 1].detail.y = extras[extraCount - 2].detail.y - (cellHeight2 - extras[extraCount - 2].detail.height >> 1) - (cellHeight2) + (cellHeight2 - extras[extraCount - 1].detail.height >> 1);
                }
                if (cursor.visible && cursor.state == 1) {
                    bonusTimer2.x = cursor.detail.x;
                    // The cursor is tested with its y mirrored about boardHeight; bonusTimer2
                    // holds the copy and cursor.detail is left as it is.
                    bonusTimer2.y = boardHeight - cursor.detail.y;
                    bonusTimer2.width = cursor.detail.width;
                    bonusTimer2.height = cursor.detail.height;
                    // A new slot overlapping the cursor starts inactive. When the cursor is hidden
                    // or on the other state, active keeps whatever the last slot already held.
                    if (intersects(extras[extraCount - 1].detail, bonusTimer2)) {
                        extras[extraCount - 1].active = false;
                    } else {
                        extras[extraCount - 1].active = true;
                    }
                }
                break;
            }
            case 3: {
                for (int i = index; i < extraCount - 1; i++) {
                    extras[i].visible = extras[i + 1].visible;
                    extras[i].active = extras[i + 1].active;
                    extras[i].state = extras[i + 1].state;
                    extras[i].detail.x = extras[i + 1].detail.x;
                    extras[i].detail.y = extras[i + 1].detail.y;
                    extras[i].detail.width = extras[i + 1].detail.width;
                    extras[i].detail.height = extras[i + 1].detail.height;
                }
                // Mode 3 takes nothing from a deck: the state is 0 or 1, sized from backFrames 2
                // or 3, and active is not set.
                byte glyph = (byte) randomInRange(0, 1);
                extras[extraCount - 1].state = glyph;
                extras[extraCount - 1].visible = true;
                extras[extraCount - 1].detail.width = backFrames[extras[extraCount - 1].state + 2].frameWidth;
                extras[extraCount - 1].detail.height = backFrames[extras[extraCount - 1].state + 2].frameHeight;
                sprfTotal++;
                // alternate between the left and right half of the screen
                if (sprfTotal % 2 == 0) {
                    extras[extraCount - 1].detail.x = randomInRange(10, GameContext.screenWidth >> 1);
                } else {
                    // The right-half range ends at screenWidth minus the frame width so the frame
                    // stays on screen.
                    extras[extraCount - 1].detail.x = randomInRange((GameContext.screenWidth >> 1) + 10, GameContext.screenWidth - extras[extraCount - 1].detail.width);
                }
                // Mode 3 always uses the half-row spacing, whatever flipped says.
                extras[extraCount - 1].detail.y = extras[extraCount - 2].detail.y - ((cellHeight2 >> 1) - extras[extraCount - 2].detail.height >> 1) - (cellHeight2 >> 1) - (cellHeight2 >> 1) + ((cellHeight2 >> 1) - extras[extraCount - 1].detail.height >> 1);
                break;
            }
            case 0: {
                for (int i = index; i < extraCount - 1; i++) {
                    extras[i].visible = extras[i + 1].visible;
                    extras[i].active = extras[i + 1].active;
                    extras[i].state = extras[i + 1].state;
                    extras[i].detail.x = extras[i + 1].detail.x;
                    extras[i].detail.y = extras[i + 1].detail.y;
                    extras[i].detail.width = extras[i + 1].detail.width;
                    extras[i].detail.height = extras[i + 1].detail.height;
                }
                int pos = randomInRange(0, leftDeck.size() - 1);
                extras[extraCount - 1].state = leftDeck.elementAt(pos);
                leftDeck.removeElementAt(pos);
                extras[extraCount - 1].visible = true;
                extras[extraCount - 1].detail.width = cardSizes[extras[extraCount - 1].state].frameWidth;
                extras[extraCount - 1].detail.height = cardSizes[extras[extraCount - 1].state].frameHeight;

                if (extras[extraCount - 1].state == 1) {
                    // In mode 0, state 1 sits at x 14; others are right-aligned to the left wall's
                    // inner edge.
                    extras[extraCount - 1].detail.x = 14;
                } else {
                    extras[extraCount - 1].detail.x = leftWall.x + leftWall.width - cardSizes[extras[extraCount - 1].state].frameWidth;
                }
                if (flipped) {
                    extras[extraCount - 1].detail.y = extras[extraCount - 2].detail.y - ((cellHeight2 >> 1) - extras[extraCount - 2].detail.height >> 1) - (cellHeight2 >> 1) - (cellHeight2 >> 1) + ((cellHeight2 >> 1) - extras[extraCount - 1].detail.height >> 1);
                } else {
                    extras[extraCount - 1].detail.y = extras[extraCount - 2].detail.y - (cellHeight2 - extras[extraCount - 2].detail.height >> 1) - (cellHeight2) + (cellHeight2 - extras[extraCount - 1].detail.height >> 1);
                }
                if (cursor.visible && cursor.state == 0) {
                    if (intersects(extras[extraCount - 1].detail, cursor.detail)) {
                        extras[extraCount - 1].active = false;
                    } else {
                        extras[extraCount - 1].active = true;
                    }
                }
                break;
            }
        }
    }

    public void refillRightSlots(int index) {
        switch (bubbleState) {
            case 1: {
            }
            case 2: {
                for (int i = index; i < extraCount - 1; i++) {
                    altSlots[i].visible = altSlots[i + 1].visible;
                    altSlots[i].active = altSlots[i + 1].active;
                    altSlots[i].state = altSlots[i + 1].state;
                    altSlots[i].detail.x = altSlots[i + 1].detail.x;
                    altSlots[i].detail.y = altSlots[i + 1].detail.y;
                    altSlots[i].detail.width = altSlots[i + 1].detail.width;
                    altSlots[i].detail.height = altSlots[i + 1].detail.height;
                }
                int pos = randomInRange(0, rightDeck.size() - 1);
                byte i = rightDeck.elementAt(pos);
                altSlots[extraCount - 1].state = i;
                rightDeck.removeElementAt(pos);
                altSlots[extraCount - 1].visible = true;
                altSlots[extraCount - 1].detail.width = cardSizes[altSlots[extraCount - 1].state].frameWidth;
                altSlots[extraCount - 1].detail.height = cardSizes[altSlots[extraCount - 1].state].frameHeight;

                if ((altSlots[extraCount - 1].state == 0) || (altSlots[extraCount - 1].state == 3)) {
                    // Mirrors the left side: the slot starts at screenWidth - bounds[0], with
                    // states 0 and 3 pushed further out by randomInRange(5, 10).
                    altSlots[extraCount - 1].detail.x = GameContext.screenWidth - bounds[0] + randomInRange(5, 10);
                } else {
                    altSlots[extraCount - 1].detail.x = GameContext.screenWidth - bounds[0];
                }
                if (flipped) {
                    // One full cellHeight2 here equals the two halves subtracted on the left side.
                    altSlots[extraCount - 1].detail.y = altSlots[extraCount - 2].detail.y - ((cellHeight2 >> 1) - altSlots[extraCount - 2].detail.height >> 1) - (cellHeight2) + ((cellHeight2 >> 1) - altSlots[extraCount - 1].detail.height >> 1);
                } else {
                    altSlots[extraCount - 1].detail.y = altSlots[extraCount - 2].detail.y - (cellHeight2 - altSlots[extraCount - 2].detail.height >> 1) - (cellHeight2) + (cellHeight2 - altSlots[extraCount - 1].detail.height >> 1);
                }
                // The right side checks cursor state 0 in modes 1 and 2 and state 1 in mode 0, the
                // reverse of the left side.
                if (cursor.visible && cursor.state == 0) {
                    bonusTimer2.x = cursor.detail.x;
                    bonusTimer2.y = boardHeight - cursor.detail.y;
                    bonusTimer2.width = cursor.detail.width;
                    bonusTimer2.height = cursor.detail.height;
                    if (intersects(altSlots[extraCount - 1].detail, bonusTimer2)) {
                        altSlots[extraCount - 1].active = false;
                    } else {
                        altSlots[extraCount - 1].active = true;
                    }
                }
                break;
            }
            case 0: {
                for (int i = index; i < extraCount - 1; i++) {
                    altSlots[i].visible = altSlots[i + 1].visible;
                    altSlots[i].active = altSlots[i + 1].active;
                    altSlots[i].state = altSlots[i + 1].state;
                    altSlots[i].detail.x = altSlots[i + 1].detail.x;
                    altSlots[i].detail.y = altSlots[i + 1].detail.y;
                    altSlots[i].detail.width = altSlots[i + 1].detail.width;
                    altSlots[i].detail.height = altSlots[i + 1].detail.height;
                }
                int pos = randomInRange(0, rightDeck.size() - 1);
                byte i = rightDeck.elementAt(pos);
                altSlots[extraCount - 1].state = i;
                rightDeck.removeElementAt(pos);
                altSlots[extraCount - 1].visible = true;
                altSlots[extraCount - 1].detail.width = cardSizes[altSlots[extraCount - 1].state].frameWidth;
                altSlots[extraCount - 1].detail.height = cardSizes[altSlots[extraCount - 1].state].frameHeight;
                if (altSlots[extraCount - 1].state == 1) {
                    // Mirrors the x of 14 used for state 1 on the left side.
                    altSlots[extraCount - 1].detail.x = GameContext.screenWidth - 14 - altSlots[extraCount - 1].detail.width;
                } else {
                    altSlots[extraCount - 1].detail.x = GameContext.screenWidth - rightWall.width;
                }
                if (flipped) {
                    altSlots[extraCount - 1].detail.y = altSlots[extraCount - 2].detail.y - ((cellHeight2 >> 1) - altSlots[extraCount - 2].detail.height >> 1) - (cellHeight2) + ((cellHeight2 >> 1) - altSlots[extraCount - 1].detail.height >> 1);
                } else {
                    altSlots[extraCount - 1].detail.y = altSlots[extraCount - 2].detail.y - (cellHeight2 - altSlots[extraCount - 2].detail.height >> 1) - (cellHeight2) + (cellHeight2 - altSlots[extraCount - 1].detail.height >> 1);
                }
                if (cursor.visible && cursor.state == 1) {
                    if (intersects(altSlots[extraCount - 1].detail, cursor.detail)) {
                        altSlots[extraCount - 1].active = false;
                    } else {
                        altSlots[extraCount - 1].active = true;
                    }
                }
                break;
            }
        }
    }

    /**
     * Adds a popup above items3[itemIndex] to effects. dropType 1, 2 and 3 become the mode and
     * take their size from arrowSprites 1, 3 and 2; any other dropType adds nothing.
     */
    public void addPopup(int itemIndex) {
        ChannelState popup = new ChannelState();
        // A popup without a sequence gets arrowLayer.
        if (popup.status.getData() == null) {
            popup.status.setData(arrowLayer);
        }
        switch (items3[itemIndex].dropType) {
            case 1: {
                popup.mode = 1;
                popup.buffer.width = arrowSprites[1].frameWidth;
                popup.buffer.height = arrowSprites[1].frameHeight;
                // Centred over the item, then kept between leftWall.width and rightWall.x; if the
                // popup is wider than that gap the right limit wins.
                popup.buffer.x = items3[itemIndex].position.x + (items3[itemIndex].position.width - popup.buffer.width >> 1);
                if (popup.buffer.x + popup.buffer.width > rightWall.x) {
                    popup.buffer.x = rightWall.x - popup.buffer.width;
                } else if (popup.buffer.x < leftWall.width) {
                    popup.buffer.x = leftWall.width;
                }
                // One and a half item heights above rect.y: y 200 and height 20 give 170.
                popup.buffer.y = items3[itemIndex].position.y - items3[itemIndex].position.height - (items3[itemIndex].position.height >> 1);
                effects.addElement(popup);
                break;
            }
            case 2: {
                popup.mode = 2;
                popup.buffer.width = arrowSprites[3].frameWidth;
                popup.buffer.height = arrowSprites[3].frameHeight;
                popup.buffer.x = items3[itemIndex].position.x + (items3[itemIndex].position.width - popup.buffer.width >> 1);
                if (popup.buffer.x + popup.buffer.width > rightWall.x) {
                    popup.buffer.x = rightWall.x - popup.buffer.width;
                } else if (popup.buffer.x < leftWall.width) {
                    popup.buffer.x = leftWall.width;
                }
                popup.buffer.y = items3[itemIndex].position.y - items3[itemIndex].position.height - (items3[itemIndex].position.height >> 1);
                effects.addElement(popup);
                break;
            }
            case 3: {
                popup.mode = 3;
                popup.buffer.width = arrowSprites[2].frameWidth;
                popup.buffer.height = arrowSprites[2].frameHeight;
                popup.buffer.x = items3[itemIndex].position.x + (items3[itemIndex].position.width - popup.buffer.width >> 1);
                if (popup.buffer.x + popup.buffer.width > rightWall.x) {
                    popup.buffer.x = rightWall.x - popup.buffer.width;
                } else if (popup.buffer.x < leftWall.width) {
                    popup.buffer.x = leftWall.width;
                }
                popup.buffer.y = items3[itemIndex].position.y - items3[itemIndex].position.height - (items3[itemIndex].position.height >> 1);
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
        for (int i = items3.length - 1; i >= 0; i--) {
            if (i == index) {
                continue;
            }
            if (items3[i].state == 2) {
                continue;
            }
            if (intersects(items3[index].position, items3[i].position)) {
                switch (items3[index].direction) {
                    case 1: {
                        if (items3[i].direction == 2) {
                            items3[index].direction = 2;
                            // Both are reversed and index is placed against the other's right
                            // edge; sprite x is set from position.x so drawing follows the move.
                            items3[index].position.x = items3[i].position.x + items3[i].position.width;
                            items3[index].sprite.setX(items3[index].position.x);
                            items3[i].direction = 1;
                        } else if (items3[i].direction == 1) {
                            // Both moving the same way: the one further right is placed against
                            // the other's right edge and turned to direction 2.
                            if (items3[i].position.x < items3[index].position.x) {
                                items3[index].direction = 2;
                                items3[index].position.x = items3[i].position.x + items3[i].position.width;
                                items3[index].sprite.setX(items3[index].position.x);
                            } else {
                                items3[i].direction = 2;
                                items3[i].position.x = items3[index].position.x + items3[index].position.width;
                                items3[i].sprite.setX(items3[i].position.x);
                            }
                        } else if (items3[i].direction == 3) {
                            if (items3[i].position.x < items3[index].position.x) {
                                items3[index].direction = 2;
                                items3[index].position.x = items3[i].position.x + items3[i].position.width;
                                items3[index].sprite.setX(items3[index].position.x);
                            } else {
                                items3[index].position.x = items3[i].position.x - items3[index].position.width;
                                items3[index].sprite.setX(items3[index].position.x);
                            }
                        }
                        items3[index].lives--;
                        items3[i].lives--;
                        break;
                    }
                    case 2: {
                        if (items3[i].direction == 1) {
                            items3[index].direction = 1;
                            items3[index].position.x = items3[i].position.x - items3[index].position.width;
                            items3[index].sprite.setX(items3[index].position.x);
                            items3[i].direction = 2;
                        } else if (items3[i].direction == 3) {
                            if (items3[i].position.x < items3[index].position.x) {
                                items3[index].position.x = items3[i].position.x + items3[i].position.width;
                                items3[index].sprite.setX(items3[index].position.x);
                            } else {
                                items3[index].direction = 1;
                                items3[index].position.x = items3[i].position.x - items3[index].position.width;
                                items3[index].sprite.setX(items3[index].position.x);
                            }
                        } else if (items3[i].direction == 2) {
                            if (items3[i].position.x < items3[index].position.x) {
                                items3[i].direction = 1;
                                items3[i].position.x = items3[index].position.x - items3[i].position.width;
                                items3[i].sprite.setX(items3[i].position.x);
                            } else {
                                items3[index].direction = 1;
                                items3[index].position.x = items3[i].position.x - items3[index].position.width;
                                items3[index].sprite.setX(items3[index].position.x);
                            }
                        }
                        items3[index].lives--;
                        items3[i].lives--;
                        break;
                    }
                    case 3: {
                        items3[index].lives--;
                        items3[i].lives--;
                        break;
                    }
                }
                // An item out of hit points gets state 2 so later passes skip it, stops, and
                // restarts at frame 0 at its position with coinSequence for kind 1 or
                // enemySequence otherwise. A survivor gets state 1.
                if (items3[index].lives <= 0) {
                    items3[index].hitState = 3;
                    items3[index].state = 2;
                    items3[index].moveSpeed = 0;
                    items3[index].fallSpeed = 0;
                    Group current = items3[index].explosion.getData();
                    if (items3[index].kind == 1) {
                        // The sequence is only set when it differs; the frame restarts either way.
                        if (current == null || current != coinSequence) {
                            items3[index].explosion.setData(coinSequence);
                        }
                    } else if (current == null || current != enemySequence) {
                        items3[index].explosion.setData(enemySequence);
                    }
                    items3[index].explosion.setFrame(0);
                    items3[index].explosion.resetFrame(0);
                    items3[index].explosion.setX(items3[index].position.x);
                    items3[index].explosion.setY(items3[index].position.y);
                    items3[index].explosion.setFlags(0);
                } else {
                    items3[index].state = 1;
                }
                if (items3[i].lives <= 0) {
                    items3[i].hitState = 3;
                    items3[i].state = 2;
                    items3[i].moveSpeed = 0;
                    items3[i].fallSpeed = 0;
                    Group current = items3[i].explosion.getData();
                    if (items3[i].kind == 1) {
                        if (current == null || current != coinSequence) {
                            items3[i].explosion.setData(coinSequence);
                        }
                    } else if (current == null || current != enemySequence) {
                        items3[i].explosion.setData(enemySequence);
                    }
                    items3[i].explosion.setFrame(0);
                    items3[i].explosion.resetFrame(0);
                    items3[i].explosion.setX(items3[i].position.x);
                    items3[i].explosion.setY(items3[i].position.y);
                    items3[i].explosion.setFlags(0);
                } else {
                    items3[i].state = 1;
                }
            }
        }
    }

    /**
     * Moves floor sprites down by deltaY; one whose top reaches screenHeight goes to shiftFloor.
     */
    public void scrollSprites(int deltaY) {
        for (int i = spriteCount - 1; i >= 0; i--) {
            sprites[i].rect.y += deltaY;

            if (sprites[i].rect.y >= GameContext.screenHeight) {
                shiftFloor(i);
            }
        }
    }

    public void scrollRows(int deltaY) {
        for (int i = this.linkCount - 1; i >= 0; i--) {
            this.links[i].bufferA.rect.y += deltaY;
            // In mode 0 the visible cursor follows the y of the row buffer of kind 7.
            if ((bubbleState == 0) && (cursor.visible) && (this.links[i].bufferA.frame == 7)) {
                cursor.detail.y = this.links[i].bufferA.rect.y;
            }

            if (this.links[i].bufferA.rect.y >= GameContext.screenHeight) {
                advanceColumnA(i);
            }

            this.links[i].bufferB.rect.y += deltaY;
            if ((bubbleState == 0) && (cursor.visible) && (this.links[i].bufferB.frame == 7)) {
                cursor.detail.y = this.links[i].bufferB.rect.y;
            }

            if (this.links[i].bufferB.rect.y > GameContext.screenHeight) {
                advanceColumnB(i);
            }

        }

        // Mode 3 slots are not returned to leftDeck, since their refill draws no deck entry.
        if (this.bubbleState == 3) {
            for (int i = this.extraCount - 1; i >= 0; i--) {

                if (this.extras[i].visible) {

                    this.extras[i].detail.y += deltaY;
                    if (this.extras[i].detail.y > GameContext.screenHeight) {
                        this.extras[i].reset();
                        refillLeftSlots(i);
                    }

                }

            }
        } else {
            // Walks from the last slot down, so slots that a refill shifts into index i have
            // already moved this pass and none scrolls twice.
            for (int i = this.extraCount - 1; i >= 0; i--) {
                if (this.extras[i].visible) {
                    this.extras[i].detail.y += deltaY;
                    // In every mode but 3 a slot's state was drawn from leftDeck, so it is put
                    // back here, read before reset(). The deck then holds each state not on
                    // screen, and refillLeftSlots must never find it empty.
                    if (this.extras[i].detail.y > GameContext.screenHeight) {
                        this.leftDeck.addElement(this.extras[i].state);

                        this.extras[i].reset();
                        refillLeftSlots(i);
                    }

                    // The right slot at index i is only scrolled while the left slot at the same
                    // index is visible; both arrays are indexed up to extraCount.
                    if (this.altSlots[i].visible) {

                        this.altSlots[i].detail.y += deltaY;
                        if (this.altSlots[i].detail.y > GameContext.screenHeight) {
                            this.rightDeck.addElement(this.altSlots[i].state);

                            this.altSlots[i].reset();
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
		finished = false;
		playerBottom = 125;
		player = new Item2();//发射器
		player.kind = mode;
		player.direction = 4;
		player.state = 0;//直接初始化为普通状态
		// Centred on the screen and raised playerBottom pixels above the bottom edge; with
		// screenWidth 240 and a 40 pixel frame, x = 120 - 20 = 100.
		player.position.x = (GameContext.screenWidth >> 1) - (backdropFrames[0].frameWidth >> 1);
		player.position.y = GameContext.screenHeight - playerBottom - backdropFrames[0].frameHeight;
		player.position.width = backdropFrames[0].frameWidth;
		player.position.height = backdropFrames[0].frameHeight;
		player.moveSpeed = 3;
		player.fallSpeed = 2;
		player.visible = true;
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
		// The bullets vector exists only when firing is true. The bullet checks skip a null
		// vector, but fireBubble adds to it without checking.
		if (player.firing) {
			player.bullets = new Vector(5, 5);
		}
		if (player.kind == 2) {
			if (player.sprite.getData() == null) {
				player.sprite.setData(backSprite);
			}
			player.sprite.setFrame(0);
			player.sprite.resetFrame(0);
			player.sprite.setX(player.position.x);
			player.sprite.setY(player.position.y);
			switch (GameContext.gameMode == 0 ? GameContext.phase : -1) {
				case 0:
					aimSprite.setFrame(0);
					aimSprite.resetFrame(1);
					bottomOverlay.setFrame(0);
					bottomOverlay.resetFrame(1);
					// Only in phase 0 are the side sprites placed, left and right of the shooter
					// and centred on its height. loadDefaultScreenAssets loads them only for gameMode 0 and
					// phase 0, so other combinations must not reach this.
					aimSprite.setX(player.position.x - aimSprites[0].frameWidth);
					aimSprite.setY(player.position.y + (player.position.height - aimSprites[0].frameHeight >> 1));
					bottomOverlay.setX(player.position.x + player.position.width);
					bottomOverlay.setY(player.position.y + (player.position.height - aimSprites[0].frameHeight >> 1));
					break;
			}
		}
	}

	public void fireBubble() {
		if (player.shots > 0) {
			// animLocked allows one shot until it is cleared. This method clears it only once
			// shots run out.
			if (!animLocked) {
				menuIndex++;
				player.shots--;//减少一次开火次数
				animLocked = true;
				if (player.kind == 2) {
					SaveState popup = new SaveState();
					popup.storage.width = arrowImage.getWidth();
					popup.storage.height = arrowImage.getHeight();
					// The bullet speed is stored as a byte; the speeds set in setupShooter (7 to
					// 11) fit.
					popup.flags = (byte) maxFallSpeed;
					// Shooter frames 0, 1 and 2 switch to firing frames 3, 4 and 5, each with its
					// own muzzle x offset.
					if (player.sprite.getFrame() == 0) {
						player.sprite.setFrame(3);
						player.sprite.resetFrame(0);
						popup.storage.y = player.position.y - popup.storage.height;
						popup.storage.x = player.position.x + 16 + (arrowImage.getWidth() >> 1);
					} else if (player.sprite.getFrame() == 1) {
						player.sprite.setFrame(4);
						player.sprite.resetFrame(0);
						popup.storage.x = player.position.x + 12 + (arrowImage.getWidth() >> 1);
						popup.storage.y = player.position.y - popup.storage.height;
					} else if (player.sprite.getFrame() == 2) {
						player.sprite.setFrame(5);
						player.sprite.resetFrame(0);
						popup.storage.x = player.position.x + 15 + (arrowImage.getWidth() >> 1);
						popup.storage.y = player.position.y - popup.storage.height;
					}
					player.bullets.addElement(popup);
				} else {
					SaveState popup = new SaveState();
					popup.storage.width = arrowImage.getWidth();
					popup.storage.height = arrowImage.getHeight();
					// Shift binds looser than minus, so the difference of the two arrow widths is
					// halved, centring the bullet against the alternate arrow.
					popup.storage.x = player.position.x + (player.position.width >> 1) + (arrowImageAlt.getWidth() - arrowImage.getWidth() >> 1);
					popup.storage.y = player.position.y - arrowImageAlt.getHeight() - popup.storage.height - 5;
					popup.flags = (byte) maxFallSpeed;
					player.bullets.addElement(popup);
				}
			}
		} else {
			// With no shots left, firing is disabled and the lock is released.
			player.firing = false;
			animLocked = false;
		}
	}

	/**
	 * 检查子弹与目标的碰撞
	 */
	public void checkBubbleHitsTarget() {
		if (player.bullets != null) {
			SaveState popup;
			// Walks backwards so removeElementAt(i) shifts only elements already visited.
			for (int i = player.bullets.size() - 1; i >= 0; i--) {
				popup = (SaveState) player.bullets.elementAt(i);
				// Bullets move up by their stored speed and are dropped once above the top edge.
				popup.storage.y -= popup.flags;
				if (popup.storage.y < 0) {
					player.bullets.removeElementAt(i);
				} else {
					for (int k = items3.length - 1; k >= 0; k--) {
						if (items3[k].visible && items3[k].state == 0) {
							// The probe is the item's position offset by 50 and 46. Only x and y
							// are set here, so its width and height keep whatever probeRect
							// already holds.
							probeRect.x = items3[k].position.x + 50;
							probeRect.y = items3[k].position.y + 46;
							if (intersects(popup.storage, probeRect)) {
								player.bullets.removeElementAt(i);
								items3[k].lives--;
								// Zero lives starts the dying state (2) with an effect animation.
								// Otherwise the item goes to state 1.
								if (items3[k].lives <= 0) {
									//物品被击中后的死亡类型
									items3[k].hitState = 2;
									countBubbleType(items3[k].kind);
									items3[k].state = 2;//DYING Bubble
									items3[k].moveSpeed = 0;
									items3[k].fallSpeed = 0;
									Group oldData = items3[k].explosion.getData();
									// The effect sprite's data is replaced only when it differs,
									// so a running sequence is not rebound.
									if (oldData == null || oldData != coinSequence) {
										items3[k].explosion.setData(coinSequence);
									}
									items3[k].explosion.setFrame(2);
									items3[k].explosion.resetFrame(0);
									items3[k].explosion.setX(items3[k].position.x);
									items3[k].explosion.setY(items3[k].position.y);
									items3[k].explosion.setFlags(0);
								} else {
									items3[k].state = 1;//DAMAGED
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
			SaveState popup;
			for (int i = player.bullets.size() - 1; i >= 0; i--) {
				popup = (SaveState) player.bullets.elementAt(i);
				popup.storage.y -= popup.flags;//子弹速度
				//子弹超出屏幕，移除
				if (popup.storage.y < 0) {
					player.bullets.removeElementAt(i);
				} else {
					for (int k = items3.length - 1; k >= 0; k--) {
						// Unlike checkBubbleHitsTarget, this tests against the item's own bounds.
						if (items3[k].visible && items3[k].state == 0 && intersects(popup.storage, items3[k].position)) {
							player.bullets.removeElementAt(i);
							items3[k].lives--;
							if (items3[k].lives <= 0) {
								//物品被击中后的死亡类型
								items3[k].hitState = 2;
								countBubbleType(items3[k].kind);
								items3[k].state = 2;//DYING Bubble
								items3[k].moveSpeed = 0;
								items3[k].fallSpeed = 0;
								Group oldData = items3[k].explosion.getData();
								// Kinds 1 and 10 play from coinSequence, all others from
								// enemySequence. Kind 10 uses frame 1, the rest frame 0.
								if (items3[k].kind == 1 || items3[k].kind == 10) {
									if (oldData == null || oldData != coinSequence) {
										items3[k].explosion.setData(coinSequence);
									}
								} else {
									if (oldData == null || oldData != enemySequence) {
										items3[k].explosion.setData(enemySequence);
									}
								}
								if (items3[k].kind == 10) {
									items3[k].explosion.setFrame(1);
								} else {
									items3[k].explosion.setFrame(0);
								}
								items3[k].explosion.resetFrame(0);
								items3[k].explosion.setX(items3[k].position.x);
								items3[k].explosion.setY(items3[k].position.y);
								items3[k].explosion.setFlags(0);
							} else {
								items3[k].state = 1;//DAMAGED
							}
							break;
						}
					}
				}
			}
		}
	}

	public void spawnRandomBubbles() {
		byte[] itemKinds1 = {0,6,4,7};
		byte[] itemKinds2 = {0,4,1,6,7,5};
		byte[] itemKinds3 = {4,1,5,4,5,3};
		// Each placed item takes a column out of cycleList, so items placed in one pass never
		// share a column.
		if (!cycleList.isEmpty()) {
			for (int i = 0; i < items3.length; i++) {
				if (!items3[i].visible) {
					items3[i].visible = true;
					items3[i].state = 0;//NORMAL
					switch(GameContext.difficultyStep) {
						case 0:
							items3[i].kind = itemKinds1[randomInRange(0, itemKinds1.length - 1)];
							break;
						case 1:
							items3[i].kind = itemKinds2[randomInRange(0, itemKinds2.length - 1)];
							break;
						case 2:
							items3[i].kind = itemKinds3[randomInRange(0, itemKinds3.length - 1)];
							break;
					}
					int index = randomInRange(0, cycleList.size() - 1);
					items3[i].cycleId = cycleList.elementAt(index);
					cycleList.removeElementAt(index);
					// Columns count from 1. With boardRect.x 10, width 40, column 2 and a 30 pixel
					// sprite, x = 10 + 40 + (20 - 15) = 55.
					items3[i].position.x = boardRect.x + (items3[i].cycleId - 1) * boardRect.width + ((boardRect.width >> 1) - (spriteWidths[items3[i].kind] >> 1));
					// Items start above the screen, staggered by half a screen each. With
					// screenHeight 320 and i = 2, y = -(320 + 160 * 2) = -640.
					items3[i].position.y = -(GameContext.screenHeight + (GameContext.screenHeight>>1) * i);//屏幕外的地方
					items3[i].position.width = spriteWidths[items3[i].kind];
					items3[i].position.height = spriteHeights[items3[i].kind];
					initEntity(items3[i].kind, i);
					if (items3[i].sprite.getData() == null) {
						items3[i].sprite.setData(bubbleLayer);
					}
					items3[i].sprite.setFrame(items3[i].kind);
					items3[i].sprite.resetFrame(0);
					items3[i].sprite.setX(items3[i].position.x);
					items3[i].sprite.setY(items3[i].position.y);
					items3[i].sprite.setFlags(0);
				}
			}
		}
	}

	/**
	 * 按当前关卡生成物品
	 */
	public void spawnLevelBubbles() {
		byte[] itemKinds1 = {0,6,7};
		byte[] itemKinds2 = {0,1,6,7};
		byte[] itemKinds3 = {4,5};
		byte[] itemKinds4 = {0,6,7,1,5};
		byte[] itemKinds5 = {0,5,6,5,7,5,3};
		byte[] itemKinds6 = {1,5,3};
		byte[] itemKinds7 = {0,6,5,1,7,5,3};
		if (!cycleList.isEmpty()) {
			for (int i = 0; i < items3.length; i++) {
				if (!items3[i].visible) {
					items3[i].visible = true;
					items3[i].state = 0;//NORMAL
					switch(GameContext.phase) {
						case 0:
							items3[i].kind = itemKinds1[randomInRange(0, itemKinds1.length - 1)];
							break;
						case 1:
							items3[i].kind = itemKinds2[randomInRange(0, itemKinds2.length - 1)];
							break;
						case 2:
							items3[i].kind = itemKinds3[randomInRange(0, itemKinds3.length - 1)];
							break;
						case 3:
							items3[i].kind = itemKinds4[randomInRange(0, itemKinds4.length - 1)];
							break;
						case 4:
							items3[i].kind = itemKinds5[randomInRange(0, itemKinds5.length - 1)];
							break;
						case 5:
						case 6:
						case 8:
							items3[i].kind = itemKinds6[randomInRange(0, itemKinds6.length - 1)];
							break;
						case 7:
							items3[i].kind = itemKinds7[randomInRange(0, itemKinds7.length - 1)];
							break;
					}
					// Kinds 10 and 9 are centred without taking a column and use sprite 0's size
					// and frame 0.
					if (items3[i].kind == 10) {
						items3[i].position.x = (GameContext.screenWidth - spriteWidths[0]) >> 1;//物品出现在屏幕水平中间
						items3[i].position.y = GameContext.screenHeight >> 3;
						items3[i].position.width = spriteWidths[0];
						items3[i].position.height = spriteHeights[0];
					} else if (items3[i].kind == 9) {
						items3[i].position.x = (GameContext.screenWidth - spriteWidths[0]) >> 1;//物品出现在屏幕水平中间
						items3[i].position.y = 0;
						items3[i].position.width = spriteWidths[0];
						items3[i].position.height = spriteHeights[0];
					} else {
						int index = randomInRange(0, cycleList.size() - 1);
						items3[i].cycleId = cycleList.elementAt(index);
						cycleList.removeElementAt(index);
						items3[i].position.x = boardRect.x + (items3[i].cycleId - 1) * boardRect.width + ((boardRect.width >> 1) - (spriteWidths[items3[i].kind] >> 1));
						items3[i].position.y = -(GameContext.screenHeight + (GameContext.screenHeight >> 1) * i);//屏幕外的地方
						items3[i].position.width = spriteWidths[items3[i].kind];
						items3[i].position.height = spriteHeights[items3[i].kind];
					}
					configureUnit(items3[i].kind, i);
					if (items3[i].sprite.getData() == null) {
						items3[i].sprite.setData(bubbleLayer);
					}
					if (items3[i].kind == 10 || items3[i].kind == 9) {
						items3[i].sprite.setFrame(0);
					} else {
						items3[i].sprite.setFrame(items3[i].kind);
					}
					items3[i].sprite.resetFrame(0);
					items3[i].sprite.setX(items3[i].position.x);
					items3[i].sprite.setY(items3[i].position.y);
					items3[i].sprite.setFlags(0);
				}
			}
		}
	}

	/**
	 * 加载发射器左右两侧的动画资源
	 */
	public void loadAimImages() {
		if (aimSprites == null) {
			aimSprites = ResourceLoader.loadGobs(29698);
		}
		if (aimLayer == null) {
			aimLayer = ResourceLoader.getReader(29696);
			aimLayer.setFrames(aimSprites);
		}
		if (aimSprite == null) {
			aimSprite = new AnimatedSprite();
			aimSprite.setData(aimLayer);
			aimSprite.setFrame(0);
			aimSprite.resetFrame(0);
		}
		if (gateFrames == null) {
			gateFrames = ResourceLoader.loadGobs(29699);
		}
		if (gateSprite == null) {
			gateSprite = ResourceLoader.getReader(29697);
			gateSprite.setFrames(gateFrames);
		}
		if (bottomOverlay == null) {
			bottomOverlay = new AnimatedSprite();
			bottomOverlay.setData(gateSprite);
			bottomOverlay.setFrame(0);
			bottomOverlay.resetFrame(0);
		}
	}

	/**
	 * 释放发射器左右两侧的动画资源
	 */
	public void releaseAimImages() {
		if (aimSprites != null) {
			aimSprites = null;
		}
		if (aimLayer != null) {
			aimLayer = null;
		}
		if (gateFrames != null) {
			gateFrames = null;
		}
		if (gateSprite != null) {
			gateSprite = null;
		}
	}

	/**
	 * Kinds 2, 3, 4, 5 and 8 also add to count6. Kinds 0, 6 and 7 share one counter. Other kinds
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
				count6++;
				break;
			case 3:
				coinCount++;
				count6++;
				break;
			case 4:
				comboCount++;
				count6++;
				break;
			case 5:
				jumpHeight++;
				count6++;
				break;
			case 8:
				count6++;
				bombCount++;
				break;
		}
	}

	@Override
	public void onAttach(Graphics g) {
		// The timer is updated before its ticks are copied into tickMillis.
		GameContext.timer.update();
		GameScreen.tickMillis = GameContext.timer.getDelta();
		// playScreen 1 is the loading pass: phaseStep 2 first releases everything (loadFrame 0),
		// then starts the bonus round for gameMode 0 or the normal game otherwise. playScreen 2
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
							startBonusRound();
						} else {
							startGame();
						}
					}
				}
				drawProgress(g);
				break;
			case 2:
				paintScene(g);
				game.paintMenu(g, state);
				break;
			default:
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
		// Only vertically does touching count. Rectangles that merely meet on a side edge do not
		// intersect.
		return (rect1.x + rect1.width > rect2.x && rect1.x < rect2.x + rect2.width &&
				rect1.y + rect1.height >= rect2.y && rect1.y < rect2.y + rect2.height);
	}

	public void releaseSprites2() {
		if (backdropFrames != null) {
			backdropFrames = null;
		}
		if (backSprite != null) {
			backSprite = null;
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
		if (lowFrames != null) {
			// Each frame slot is cleared before the array itself is dropped.
			for (int i = 0; i < lowFrames.length; i++) {
				lowFrames[i] = null;
			}
			lowFrames = null;
		}
		if (coinSequence != null) {
			coinSequence = null;
		}
		if (dangerSprites != null) {
			for (int i = 0; i < dangerSprites.length; i++) {
				dangerSprites[i] = null;
			}
			dangerSprites = null;
		}
		if (bonusImage != null) {
			bonusImage = null;
		}
		if (dangerImage != null) {
			dangerImage = null;
		}
		if (barImage != null) {
			barImage = null;
		}
		if (digit1 != null) {
			digit1 = null;
		}
		if (bossImage != null) {
			bossImage = null;
		}
		if (alertImage != null) {
			alertImage = null;
		}
		if (arrowLayer != null) {
			arrowLayer = null;
		}
		if (arrowSprites != null) {
			for (int i=0; i < arrowSprites.length; i++) {
				arrowSprites[i] = null;
			}
			arrowSprites = null;
		}
	}

	public void reset2() {
		// resetAll runs before releaseAll.
		resetAll();
		releaseAll();
	}

  public void update() {
    if (GameContext.playScreen == 3) {
      if (this.player.visible && this.player.state != 2) {
        this.updatePlayer();
      }
      if (GameContext.gameMode == 0) {
        if (GameContext.phase == 0) {
          if (this.leftEnabled) {
            this.aimSprite.advance(GameScreen.tickMillis);
            this.aimSprite.setX(this.player.position.x - this.aimSprites[0].frameWidth);
            this.aimSprite.setY(this.player.position.y + (this.player.position.height - this.aimSprites[0].frameHeight >> 1));
          }
          if (this.rightEnabled) {
            this.bottomOverlay.advance(GameScreen.tickMillis);
            this.bottomOverlay.setX(this.player.position.x + this.player.position.width);
            this.bottomOverlay.setY(this.player.position.y + (this.player.position.height - this.aimSprites[0].frameHeight >> 1));
          }
        }
        byte phase = GameContext.phase;
        this.updateEnemies();
      } else {
        this.updateEnemies();
      }
      if (this.bonusEnabled) {
        this.spawnDrops();
        if (this.effects != null) {
          // Walking backwards lets removeElementAt drop the current entry without skipping the
          // next one.
          for (int index = this.effects.size() - 1; index >= 0; --index) {
            ChannelState arrow = (ChannelState) this.effects.elementAt(index);
            if (arrow.ready) {
              arrow.buffer.y += this.player.fallSpeed;
              if (this.intersects(this.player.position, arrow.buffer)) {
                // Mode 1 is the shield drop (capped at 5). Mode 2 is the shots drop (capped at
                // 24), which also turns firing on. Mode 3 counts toward the count2 goal of
                // phase 2.
                switch (arrow.mode) {
                  case 1:
                    arrow.ready = false;
                    arrow.status.setFrame(1);
                    arrow.status.resetFrame(0);
                    this.player.shield += 2;
                    if (this.player.shield > 5) {
                      this.player.shield = 5;
                    }
                    break;
                  case 2:
                    arrow.ready = false;
                    arrow.status.setFrame(3);
                    arrow.status.resetFrame(0);
                    this.player.shots += 6;
                    if (this.player.shots >= 24) {
                      this.player.shots = 24;
                    }
                    this.player.firing = true;
                    break;
                  case 3:
                    ++this.count2;
                    arrow.ready = false;
                    arrow.status.setFrame(2);
                    arrow.status.resetFrame(0);
                    this.bonusPoints += 100;
                }
              } else if (arrow.buffer.y >= GameContext.screenHeight) {
                this.effects.removeElementAt(index);
              }
            }
          }
        }
      }
      if (this.player.visible) {
        if (this.player.state == 0 && this.bubbleState != 3) {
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
            this.drawTitle();
            this.computeScore();
            this.player.reset();
          }
        }
      }
      // Everything else moves down by the player's fall speed each frame, so the player keeps its
      // screen row while the field scrolls past.
      this.scrollSprites(this.player.fallSpeed);
      this.scrollRows(this.player.fallSpeed);
      if (this.bubbleState != 3) {
        if (this.bubbleState != 0) {
          this.updateSpawn();
        } else if (this.cursor.visible && this.cursor.detail.y >= GameContext.screenHeight) {
          this.cursor.reset();
        }
      }
      if (GameContext.gameMode == 0) {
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
              this.bonusEnabled = true;
              this.pulseTicks = 1400;
              this.delayTicks = 1100;
              // Starting both counters at the current quotient means only distance covered from
              // here on triggers drops. At boardHeight 8005 with pulseTicks 1400 and
              // scrollThreshold 0, nextSpawnA is 5 and the next shield drop comes after 8400.
              this.nextSpawnA = this.boardHeight / this.pulseTicks;
              this.effectCount = this.boardHeight / this.delayTicks;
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
              this.bonusEnabled = true;
              this.pulseTicks = 1100;
              this.delayTicks = 900;
              this.nextSpawnA = this.boardHeight / this.pulseTicks;
              this.effectCount = this.boardHeight / this.delayTicks;
            }
        }
      }
    }
  }

  public void computeScore() {
    if (GameContext.gameMode == 0) {
      this.baseScore = GameContext.savedScore;
      byte phase = GameContext.phase;
      // Each hit taken costs 50 of the 5000 start. 12 hits give 4400, and more than 100 hits make
      // this negative.
      this.missCount = 5000 - this.killCount * 50;
      this.comboCount2 = this.bombCount * 400 + this.coinCount * 100 + this.blueCount * 100 + this.comboCount * 100 + this.jumpHeight * 150;
      // A penalty of 75 per counted item: emptyCount 2 and enemyCount 4 give -450.
      this.maxCombo = (this.emptyCount + this.enemyCount) * -75;
      this.energy = this.baseScore + this.missCount + this.comboCount2 + this.maxCombo;
      // In level mode the five slots start with the level base score. In the other mode only four
      // are filled, and keyStates[4] keeps whatever it held before.
      this.keyStates[0] = this.baseScore;
      this.keyStates[1] = this.missCount;
      this.keyStates[2] = this.comboCount2;
      this.keyStates[3] = this.maxCombo;
      this.keyStates[4] = this.energy;
    } else {
      this.missCount = 5000 - this.killCount * 50;
      this.comboCount2 = this.bombCount * 400 + this.coinCount * 100 + this.blueCount * 100 + this.comboCount * 100 + this.jumpHeight * 150;
      this.maxCombo = (this.emptyCount + this.enemyCount) * -75;
      this.energy = this.missCount + this.comboCount2 + this.maxCombo;
      this.keyStates[0] = this.missCount;
      this.keyStates[1] = this.comboCount2;
      this.keyStates[2] = this.maxCombo;
      this.keyStates[3] = this.energy;
    }
  }

  public void updateEnemies() {
    for (int index = this.items3.length - 1; index >= 0; --index) {
      if (this.items3[index].visible) {
        if (this.items3[index].state != 2) {
          // An enemy falls at its own speed plus the scroll. Direction 1 moves left and 2 right,
          // and it bounces off whichever wall it reaches.
          this.items3[index].position.y += this.items3[index].fallSpeed + this.player.fallSpeed;
          if (this.items3[index].direction == 1) {
            this.items3[index].position.x -= this.items3[index].moveSpeed;
            if (this.items3[index].position.x < this.leftWall.x + this.leftWall.width) {
              this.items3[index].position.x = this.leftWall.x + this.leftWall.width;
              this.items3[index].direction = 2;
            }
          } else if (this.items3[index].direction == 2) {
            this.items3[index].position.x += this.items3[index].moveSpeed;
            if (this.items3[index].position.x + this.items3[index].position.width > this.rightWall.x) {
              this.items3[index].position.x = this.rightWall.x - this.items3[index].position.width;
              this.items3[index].direction = 1;
            }
          }
          this.items3[index].sprite.advance(GameScreen.tickMillis);
          this.items3[index].sprite.setX(this.items3[index].position.x);
          this.items3[index].sprite.setY(this.items3[index].position.y);
          // Past the bottom edge the enemy is recycled. Its cycleId goes back on cycleList, its
          // sprite is parked off screen at (-100, -screenHeight), and a replacement is spawned.
          if (this.items3[index].position.y >= GameContext.screenHeight) {
            this.cycleList.addElement(this.items3[index].cycleId);
            this.items3[index].reset();
            this.items3[index].sprite.setX(-100);
            this.items3[index].sprite.setY(-GameContext.screenHeight);
            if (GameContext.gameMode == 0) {
              this.spawnLevelBubbles();
            } else {
              this.spawnRandomBubbles();
            }
          } else {
            // An enemy becomes active once its bottom edge reaches the top of the screen. Only
            // active enemies fire or can collide with the player.
            if (!this.items3[index].onScreen && this.items3[index].position.y + this.items3[index].position.height >= 0) {
              this.items3[index].onScreen = true;
            }
            if (this.items3[index].onScreen) {
              // Once the one-shot frame 8 animation has played through, a kind 5 enemy goes back
              // to its normal frame, which is its kind.
              if (this.items3[index].kind == 5 && this.items3[index].sprite.getFrame() == 8 && this.items3[index].sprite.getFrameIndex() == this.items3[index].sprite.getFrameCount() - 1 && this.items3[index].sprite.getLoops() == 0) {
                this.items3[index].sprite.setFrame(this.items3[index].kind);
                this.items3[index].sprite.resetFrame(0);
                this.items3[index].sprite.setFlags(0);
              }
              if (this.items3[index].firing && this.items3[index].state == 0) {
                this.items3[index].shotTimer += GameScreen.tickMillis;
                // Enemies fire at most once per 700 ms of accumulated frame time, and only while
                // in state 0 and active. Once shots run out, firing is switched off.
                if (this.items3[index].shotTimer >= 700) {
                  this.items3[index].shotTimer = 0;
                  if (this.items3[index].shots > 0) {
                    if (this.items3[index].kind == 5) {
                      if (this.bubbleState == 0) {
                        this.items3[index].sprite.setFrame(9);
                      } else {
                        this.items3[index].sprite.setFrame(8);
                      }
                      this.items3[index].sprite.resetFrame(0);
                      this.items3[index].sprite.setFlags(0);
                    }
                    --this.items3[index].shots;
                    SaveState bullet = new SaveState();
                    bullet.storage.width = this.scrollX;
                    bullet.storage.height = this.scrollY;
                    // The bullet starts 7 px in from the enemy's left edge, at its bottom edge;
                    // its size comes from scrollX and scrollY.
                    bullet.storage.x = this.items3[index].position.x + 7;
                    bullet.storage.y = this.items3[index].position.y + this.items3[index].position.height;
                    // flags is the bullet's own downward speed, added on top of the scroll each
                    // frame.
                    bullet.flags = 6;
                    this.items3[index].bullets.addElement(bullet);
                  } else {
                    this.items3[index].firing = false;
                  }
                }
              }
            }
            this.resolveCollisions(index);
          }
        } else if (this.items3[index].state == 2) {
          this.items3[index].position.y += this.items3[index].fallSpeed + this.player.fallSpeed;
          this.items3[index].explosion.advance(GameScreen.tickMillis);
          this.items3[index].explosion.setY(this.items3[index].position.y);
          this.items3[index].sprite.advance(GameScreen.tickMillis);
          this.items3[index].sprite.setX(this.items3[index].position.x);
          this.items3[index].sprite.setY(this.items3[index].position.y);
          if (this.items3[index].kind != 5) {
            if (this.items3[index].explosion.getFrameIndex() == this.items3[index].explosion.getFrameCount() - 1 && this.items3[index].explosion.getLoops() == 0) {
              // Only hitState 2 shows a popup; ramming the player sets hitState 1, which gets
              // none.
              if (this.items3[index].hitState == 2) {
                this.addPopup(index);
              }
              this.cycleList.addElement(this.items3[index].cycleId);
              this.items3[index].reset();
              this.items3[index].explosion.setX(-100);
              this.items3[index].explosion.setY(-GameContext.screenHeight);
              if (GameContext.gameMode == 0) {
                this.spawnLevelBubbles();
              } else {
                this.spawnRandomBubbles();
              }
            }
          } else if (this.items3[index].bullets.size() <= 0 && this.items3[index].explosion.getFrameIndex() == this.items3[index].explosion.getFrameCount() - 1 && this.items3[index].explosion.getLoops() == 0) {
            if (this.items3[index].hitState == 2) {
              this.addPopup(index);
            }
            this.cycleList.addElement(this.items3[index].cycleId);
            this.items3[index].reset();
            this.items3[index].explosion.setX(-100);
            this.items3[index].explosion.setY(-GameContext.screenHeight);
            if (GameContext.gameMode == 0) {
              this.spawnLevelBubbles();
            } else {
              this.spawnRandomBubbles();
            }
          }
        }
        // A state 1 enemy keeps moving but cannot fire until 200 ms have passed.
        if (this.items3[index].state == 1) {
          this.items3[index].pauseTimer += GameScreen.tickMillis;
          if (this.items3[index].pauseTimer >= 200) {
            this.items3[index].pauseTimer = 0;
            this.items3[index].state = 0;
          }
        }
        if (this.items3[index].bullets != null) {
          // Backwards again, so removing a bullet does not skip the next one.
          for (int bulletIndex = this.items3[index].bullets.size() - 1; bulletIndex >= 0; --bulletIndex) {
            SaveState bullet = (SaveState) this.items3[index].bullets.elementAt(bulletIndex);
            bullet.storage.y += bullet.flags + this.player.fallSpeed;
            if (bullet.storage.y > GameContext.screenHeight) {
              this.items3[index].bullets.removeElementAt(bulletIndex);
            } else if (this.player.visible && this.player.state == 0 && this.intersects(bullet.storage, this.player.position)) {
              ++this.killCount;
              this.items3[index].bullets.removeElementAt(bulletIndex);
              if (this.player.shield > 0) {
                --this.player.shield;
              } else {
                --this.player.lives;
              }
              // A hit that empties lives starts the death explosion and stops all movement.
              // Otherwise the player enters state 1, which bullets and enemy collisions ignore,
              // and drops to fall speed 2.
              if (this.player.lives <= 0) {
                this.player.state = 2;
                this.player.moveSpeed = 0;
                this.player.fallSpeed = 0;
                if (this.player.explosion.getData() == null) {
                  this.player.explosion.setData(this.enemySequence);
                }
                this.player.explosion.setFrame(0);
                this.player.explosion.resetFrame(0);
                this.player.explosion.setX(this.player.position.x);
                this.player.explosion.setY(this.player.position.y);
                this.player.explosion.setFlags(0);
              } else {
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
            // A drop is due each time the scrolled distance passes another multiple of pulseTicks.
            // With pulseTicks 1400 and scrollThreshold 0, the first is due at boardHeight 1401
            // (1401 / 1400 = 1 > 0). nextSpawnA rises by one per drop, so a jump over several
            // multiples is caught up one drop per frame.
            if ((this.boardHeight + this.scrollThreshold) / this.pulseTicks > this.nextSpawnA) {
              if (this.sideFlag) {
                this.sideFlag = false;
              } else {
                this.sideFlag = true;
              }
              ++this.nextSpawnA;
              spawnType = 1;
            }
            break;
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 8:
            // The shield-drop counter is checked first, so when both drops are due in the same
            // frame the shots drop waits for a later frame.
            if ((this.boardHeight + this.scrollThreshold) / this.pulseTicks > this.nextSpawnA) {
              if (this.sideFlag) {
                this.sideFlag = false;
              } else {
                this.sideFlag = true;
              }
              ++this.nextSpawnA;
              spawnType = 1;
            } else if ((this.boardHeight + this.scrollThreshold) / this.delayTicks > this.effectCount) {
              if (this.sideFlag) {
                this.sideFlag = false;
              } else {
                this.sideFlag = true;
              }
              ++this.effectCount;
              spawnType = 2;
            }
        }
        break;
      case 1:
        if (GameContext.difficultyStep > 0) {
          if ((this.boardHeight + this.scrollThreshold) / this.pulseTicks > this.nextSpawnA) {
            if (this.sideFlag) {
              this.sideFlag = false;
            } else {
              this.sideFlag = true;
            }
            ++this.nextSpawnA;
            spawnType = 1;
          } else if ((this.boardHeight + this.scrollThreshold) / this.delayTicks > this.effectCount) {
            if (this.sideFlag) {
              this.sideFlag = false;
            } else {
              this.sideFlag = true;
            }
            ++this.effectCount;
            spawnType = 2;
          }
        }
    }
    if (spawnType != -1) {
      ChannelState arrow = new ChannelState();
      if (arrow.status.getData() == null) {
        arrow.status.setData(this.arrowLayer);
      }
      switch (spawnType) {
        case 1:
          arrow.mode = 1;
          arrow.buffer.width = this.arrowSprites[1].frameWidth;
          arrow.buffer.height = this.arrowSprites[1].frameHeight;
          // sideFlag was flipped just before, so drops alternate halves. The left half runs from
          // leftWall.width + 10 to the centre, and the right half from centre + 10 to 20 px short
          // of the right wall.
          if (this.sideFlag) {
            arrow.buffer.x = this.randomInRange(this.leftWall.width + 10, GameContext.screenWidth >> 1);
          } else {
            arrow.buffer.x = this.randomInRange((GameContext.screenWidth >> 1) + 10, this.rightWall.x - 20);
          }
          // Starting half a screen above the top lets the drop scroll into view.
          arrow.buffer.y = -(GameContext.screenHeight >> 1);
          this.effects.addElement(arrow);
          break;
        case 2:
          arrow.mode = 2;
          arrow.buffer.width = this.arrowSprites[3].frameWidth;
          arrow.buffer.height = this.arrowSprites[3].frameHeight;
          if (this.sideFlag) {
            arrow.buffer.x = this.randomInRange(this.leftWall.width + 10, GameContext.screenWidth >> 1);
          } else {
            arrow.buffer.x = this.randomInRange((GameContext.screenWidth >> 1) + 10, this.rightWall.x - 20);
          }
          arrow.buffer.y = -(GameContext.screenHeight >> 1);
          this.effects.addElement(arrow);
          break;
        case 3:
          arrow.mode = 3;
          arrow.buffer.width = this.arrowSprites[2].frameWidth;
          arrow.buffer.height = this.arrowSprites[2].frameHeight;
          if (this.sideFlag) {
            arrow.buffer.x = this.randomInRange(this.leftWall.width + 10, GameContext.screenWidth >> 1);
          } else {
            arrow.buffer.x = this.randomInRange((GameContext.screenWidth >> 1) + 10, this.rightWall.x - 20);
          }
          arrow.buffer.y = -(GameContext.screenHeight >> 1);
          this.effects.addElement(arrow);
      }
    }
  }

  public void updatePlayer() {
    if (this.player.state != 2) {
      if (this.player.kind == 2) {
        if (this.leftHeld) {
          // Kind 2 turns through the centre. Pressing left while facing right only reaches
          // direction 4 this frame, and a further frame of left is needed to face left. Frame 0 is
          // the centre pose, 1 left and 2 right.
          if (this.player.direction == 2) {
            this.player.direction = 4;
            // animLocked keeps a running one-shot animation from being replaced by the turn pose.
            if (!this.animLocked) {
              this.player.sprite.setFrame(0);
              this.player.sprite.resetFrame(0);
            }
          } else if (this.player.direction == 4) {
            this.player.direction = 1;
            if (!this.animLocked) {
              this.player.sprite.setFrame(1);
              this.player.sprite.resetFrame(0);
            }
          }
        } else if (this.active) {
          if (this.player.direction == 1) {
            this.player.direction = 4;
            if (!this.animLocked) {
              this.player.sprite.setFrame(0);
              this.player.sprite.resetFrame(0);
            }
          } else if (this.player.direction == 4) {
            this.player.direction = 2;
            if (!this.animLocked) {
              this.player.sprite.setFrame(2);
              this.player.sprite.resetFrame(0);
            }
          }
        } else {
          this.player.direction = 4;
          if (!this.animLocked && this.player.sprite.getFrame() != 0) {
            this.player.sprite.setFrame(0);
            this.player.sprite.resetFrame(0);
          }
        }
        if (this.player.direction == 1) {
          Boundary pos = this.player.position;
          pos.x -= this.player.moveSpeed;
          if (this.player.position.x < this.leftWall.x + this.leftWall.width) {
            this.player.position.x = this.leftWall.x + this.leftWall.width;
          }
        } else if (this.player.direction == 2) {
          Boundary pos = this.player.position;
          pos.x += this.player.moveSpeed;
          if (this.player.position.x + this.player.position.width > this.rightWall.x) {
            this.player.position.x = this.rightWall.x - this.player.position.width;
          }
        }
        this.player.sprite.advance(GameScreen.tickMillis);
        this.player.sprite.setX(this.player.position.x);
        this.player.sprite.setY(this.player.position.y);
        // Frames 3 to 8 are one-shot animations. Once one has played through, the pose for the
        // current direction comes back and the lock is released.
        if ((this.player.sprite.getFrame() == 3 || this.player.sprite.getFrame() == 4 || this.player.sprite.getFrame() == 5 || this.player.sprite.getFrame() == 6 || this.player.sprite.getFrame() == 7 || this.player.sprite.getFrame() == 8) && this.player.sprite.getFrameIndex() == this.player.sprite.getFrameCount() - 1 && this.player.sprite.getLoops() == 0) {
          if (this.player.direction == 4) {
            this.player.sprite.setFrame(0);
            this.player.sprite.resetFrame(0);
          } else if (this.player.direction == 1) {
            this.player.sprite.setFrame(1);
            this.player.sprite.resetFrame(0);
          } else if (this.player.direction == 2) {
            this.player.sprite.setFrame(2);
            this.player.sprite.resetFrame(0);
          }
          this.animLocked = false;
        }
      } else {
        // Other kinds switch direction at once, and their sprite is not updated here.
        if (this.leftHeld) {
          this.player.direction = 1;
        } else if (this.active) {
          this.player.direction = 2;
        } else {
          this.player.direction = 4;
        }
        if (this.player.direction == 1) {
          Boundary pos = this.player.position;
          pos.x -= this.player.moveSpeed;
          if (this.player.position.x < this.leftWall.x + this.leftWall.width) {
            this.player.position.x = this.leftWall.x + this.leftWall.width;
          }
        } else if (this.player.direction == 2) {
          Boundary pos = this.player.position;
          pos.x += this.player.moveSpeed;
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
      this.boardHeight += this.player.fallSpeed;
    }
    if (GameContext.gameMode == 0) {
      // In level mode, phase 8 checks bubbles against targets instead of the usual collision
      // check.
      if (GameContext.phase == 8) {
        this.checkBubbleHitsTarget();
      } else {
        this.checkBubbleCollisions();
      }
    } else {
      this.checkBubbleCollisions();
    }
    if (this.player.state == 0) {
      // After a shot, finished blocks firing for 200 ms, counted by fadeTicks.
      if (this.actionHeld && this.player.firing && !this.finished) {
        this.fireBubble();
        this.finished = true;
      }
      if (this.finished) {
        this.fadeTicks += GameScreen.tickMillis;
        if (this.fadeTicks >= 200) {
          this.fadeTicks = 0;
          this.finished = false;
        }
      }
    } else if (this.player.state == 1) {
      this.player.pauseTimer += GameScreen.tickMillis;
      // The state 1 grace period lasts 1800 ms. Meanwhile the fall speed climbs back one step per
      // 200 ms, so going from 2 back to a cap of 12 takes about 2000 ms.
      if (this.player.pauseTimer >= 1800) {
        this.player.pauseTimer = 0;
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
        if (this.boardHeight > 7500) {
          GameContext.playScreen = 13;
          this.drawCenteredText();
          this.computeScore();
        }
        break;
      case 1:
        if (this.boardHeight > 10000) {
          GameContext.playScreen = 13;
          this.drawCenteredText();
          this.computeScore();
        }
        break;
      case 2:
        if (this.count2 >= 9) {
          GameContext.playScreen = 13;
          this.drawCenteredText();
          this.computeScore();
        }
        break;
      case 3:
      case 4:
      case 5:
      case 7:
        if (this.boardHeight > 12500) {
          GameContext.playScreen = 13;
          this.drawCenteredText();
          this.computeScore();
        }
        break;
      case 6:
        if (this.count6 >= 15) {
          GameContext.playScreen = 13;
          this.drawCenteredText();
          this.computeScore();
        }
        break;
      case 8:
        if (this.boardHeight > 15000) {
          GameContext.playScreen = 13;
          this.drawCenteredText();
          this.computeScore();
        }
    }
    if (GameContext.playScreen == 13) {
      this.layoutButtons();
    }
  }

  public void checkCollisions() {
    for (int index = this.items3.length - 1; index >= 0; --index) {
      // Each ram adds one to killCount, which lowers the score by 50.
      if (this.items3[index].visible && this.items3[index].state != 2 && this.items3[index].onScreen && this.intersects(this.player.position, this.items3[index].position)) {
        ++this.killCount;
        if (this.player.shield > 0) {
          // The shield soaks up the enemy's shield value first, and any shortfall comes off lives.
          // With shield 1 and an enemy value of 3, lives drop by 2 and shield ends at 0.
          this.player.shield -= this.items3[index].shield;
          if (this.player.shield < 0) {
            this.player.lives += this.player.shield;
            this.player.shield = 0;
          }
        } else {
          this.player.lives -= this.items3[index].shield;
        }
        if (this.player.lives <= 0) {
          this.player.state = 2;
          this.player.fallSpeed = 0;
          this.player.moveSpeed = 0;
          this.player.explosion.setX(this.player.position.x);
          this.player.explosion.setY(this.player.position.y);
          this.player.explosion.setFrame(0);
          this.player.explosion.resetFrame(0);
          this.player.explosion.setFlags(0);
        } else {
          this.player.state = 1;
          this.player.fallSpeed = 2;
        }
        this.items3[index].hitState = 1;
        this.countEvent(this.items3[index].kind);
        this.items3[index].state = 2;
        this.items3[index].lives = 0;
        this.items3[index].moveSpeed = 0;
        this.items3[index].fallSpeed = 0;
        // Kind 1 explodes with the coin sequence and every other kind with the enemy sequence; the
        // data is set only when it differs.
        Group sequence = this.items3[index].explosion.getData();
        if (this.items3[index].kind == 1) {
          if (sequence == null || sequence != this.coinSequence) {
            this.items3[index].explosion.setData(this.coinSequence);
          }
        } else if (sequence == null || sequence != this.enemySequence) {
          this.items3[index].explosion.setData(this.enemySequence);
        }
        this.items3[index].explosion.setFrame(0);
        this.items3[index].explosion.resetFrame(0);
        this.items3[index].explosion.setX(this.items3[index].position.x);
        this.items3[index].explosion.setY(this.items3[index].position.y);
        this.items3[index].explosion.setFlags(0);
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

				setItem(
					super.count, 0,
					GameContext.screenHeight - rowHeight,
					80, rowHeight, 27);
				++super.count;

				// These three buttons sit above helpImage, so it must already be loaded. Their
				// last arguments, 21, 2 and 5, are the codes onKey handles for column 3.
				setItem(
					super.count,
					110,
					GameContext.screenHeight - (helpImage.getHeight() + 38),
					97,
					60,
					21);
				++super.count;

				setItem(
					super.count,
					27,
					GameContext.screenHeight
						- (helpImage.getHeight() + 38),
					63,
					60,
					2);
				++super.count;

				setItem(
					super.count,
					230,
					GameContext.screenHeight
						- (helpImage.getHeight() + 38),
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
	public void drawHeader()
	{
		int imageId;
		int messageId;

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
			// Any scroll row other than 0 shows icon 0 with message 60, whatever the phase.
			imageId = 0;
			messageId = 60;
		}

		this.captionImage = getStageImage(imageId);
		this.caption = GameScreen.strings.getText(messageId);
		app.fontRenderer.setCharTable(GameScreen.smallGlyphs);
		// scoreY holds the icon height, and the text box is as tall as the icon.
		int scoreY = this.captionImage.getHeight();
		// With screenWidth 240, icon width 40 and margin 4, textWidth is 240 - 40 - 8 - 4 = 188
		// and textX is 40 + 4 + 2 = 46.
		int textWidth =
			GameContext.screenWidth
				- this.captionImage.getWidth()
				- (OptionMenu.margin << 1)
				- OptionMenu.margin;
		int textX = this.captionImage.getWidth()
			+ OptionMenu.margin + (OptionMenu.margin >> 1);
		// Puts the bottom of the text box 2 * margin above the bottom row.
		int textY =
			GameContext.screenHeight
				- GameContext.rowHeight
				- scoreY
				- (OptionMenu.margin << 1);

		// Integer division, so an icon shorter than smallRowHeight gives 0 lines and a content
		// height of 0.
		int lineCount =
			scoreY / GameContext.smallRowHeight;
		app.textBox.setText(
			this.caption,
			textX,
			textY,
			textWidth,
			scoreY,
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
				// innerH works out to boardHeight / maxX. maxX is 0 until initProgress has run for
				// one of these same phases, so initProgress must come first or this divides by
				// zero. Example: in phase 0, boxH 160 gives maxX 46, and a boardHeight of 4600
				// raises the gauge by 100 pixels.
				this.curY = this.baseY - this.boardHeight / this.maxX;
				this.innerH = this.baseY - this.curY;
				break;
			default:
				break;
		}
	}

	/** Reset progress tracking and layout values for the current phase. */
	public void initProgress()
	{
		this.colorA = 16776960;
		this.offsetD = 0;
		this.colorB = 6710784;
		this.boxH = (GameContext.screenHeight >> 1);
		// With screenHeight 320 and rowHeight 20, boxH is 160, bonusScore is 15 and baseY is 175.
		// baseY is the gauge bottom, where curY starts.
		this.bonusScore =
			GameContext.screenHeight
				- this.boxH
				- GameContext.rowHeight
				- 125;
		this.boxW = 7;
		this.boxX =
			GameContext.screenWidth - (this.boxW << 1);
		this.borderWidth = this.boxW - 2;
		this.innerH = 0;
		this.baseY = this.bonusScore + this.boxH;
		// The shift applies to the whole difference: (7 - 5) >> 1 = 1 pixel on each side of the
		// inner bar.
		this.colCount = this.boxX
			+ (this.boxW - this.borderWidth >> 1);
		this.curY = this.baseY;

		// The listed phases match those in updateProgress. maxX is the boardHeight per gauge
		// pixel, so the gauge reaches boxH near 7500, 10000, 12500 or 15000. Integer division
		// makes that happen slightly early, for example at 46 * 160 = 7360.
		switch (GameContext.phase)
		{
			case 0:
				this.maxX = 7500 / this.boxH;
				break;
			case 1:
				this.maxX = 10000 / this.boxH;
				break;
			case 3:
			case 4:
			case 5:
			case 7:
				this.maxX = 12500 / this.boxH;
				break;
			case 8:
				this.maxX = 15000 / this.boxH;
				break;
			default:
				break;
		}
	}

	/** Lay out the title text for the active phase. */
	public void drawTitle()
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

		// Outside scroll row 0 the text is built around boardHeight, and titleId stays 0 unused.
		String pattern =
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
			pattern,
			GameContext.screenWidth - (OptionMenu.margin << 1));

		OptionMenu.highlightOffset = GameScreen.textLayout.getHeight();

		int verticalPadding = GameContext.rowHeight << 1;
		// Centres the text between the bottom row and the top block of two rows plus titleImage.
		// With screenHeight 320, rowHeight 20, title 40 and text 60, footerGap is (320 - 100 -
		// 60) >> 1 = 80 and footerY is 160. Text taller than the space makes footerGap negative.
		int footerGap =
			(GameContext.screenHeight
				- (GameContext.rowHeight
					+ verticalPadding
					+ this.titleImage.getHeight())
				- OptionMenu.highlightOffset) >> 1;
		OptionMenu.footerY =
			verticalPadding + this.titleImage.getHeight() + footerGap;
	}

	/** Lay out a description text centered vertically above the footer. */
	public void drawCenteredText()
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

		OptionMenu.highlightOffset = GameScreen.textLayout.getHeight();
		// Takes half the height left after two rows and the text. With 320, 20 and 60 this gives
		// (320 - 40 - 60) >> 1 = 110.
		OptionMenu.footerY =
			GameContext.screenHeight
				- (GameContext.rowHeight << 1)
				- OptionMenu.highlightOffset
				>> 1;
	}

	/** Count events by their type. */
	public void countEvent(byte event)
	{
		// Events 0, 6 and 7 share emptyCount, 1 counts toward enemyCount, and every other value is
		// dropped.
		switch (event)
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
			// Scroll column 1 ignores every key.
			if (GameContext.playScreen == 1)
			{
				return;
			}

			// Key 3 jumps to state 13 once GameScreen2.cheatMatched is set
			if (key == 3 && GameScreen2.cheatMatched)
			{
				GameContext.playScreen = 13;
				drawCenteredText();
				return;
			}

			switch (GameContext.playScreen)
			{
				case 3:
					switch (key)
					{
						case 1:
						case 18:
							fireHeld = true;
							break;
						case 5:
						case 22:
							active = true;
							leftHeld = false;
							actionHeld = false;
							if (GameContext.gameMode == 0
								&& GameContext.phase == 0)
							{
								rightEnabled = false;
							}
							break;
						case 2:
						case 20:
							leftHeld = true;
							active = false;
							actionHeld = false;
							if (GameContext.gameMode == 0
								&& GameContext.phase == 0)
							{
								leftEnabled = false;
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
							// Resets the scene and counter before notifying event 1.
							GameScreen2.currentScene = 0;
							GameContext.cursorRow = 0;
							notifyEvent(1, true);
							break;
						// Every key except 29 ends in handleKey, and keys outside the mapped ones
						// pass through unchanged. The tests below are not chained with else. That
						// stays correct only while no mapped value (35, 48-57) falls back into
						// 16-25 or 3.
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
								// hashPressed is set before handleKey receives the '#'.
								host.highScores.keyHeld = true;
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
			// In scroll column 2 the key's action is stored in the slot for the current state. Key
			// 21 is ignored in states 1 and 3, while key 27 is stored in every state.
			switch (key)
			{
				case 21:
					if (state != 1 && state != 3)
					{
						game.slots[state].cursor = action;
					}
					break;
				case 27:
					game.slots[state].cursor = action;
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
			// prevState is zeroed here before line 777 copies state into it. So -1 ends with both
			// states at 0 rather than keeping the old state, and it also forces a slot reset.
			this.state = (this.prevState = 0);
			newState = 0;
			resetSlot = true;
		}

		this.prevState = this.state;
		this.state = newState;

		// Seven visible rows, the same count onFocusChanged allocates.
		game.setVisibleRows(7);

		game.setMode(0);

		if (resetSlot)
		{
			// Indexes slots by state, so newState must lie within the slots made by game.allocate.
			game.slots[newState].reset();
		}

		game.fitViewport(5);

		switch (newState)
		{
			case 0:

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

				game.setOptionValues(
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

				game.setOptions(newState, textIds, optionCount);
				// Resize item container and rebuild items array
				style.itemCount = optionCount;
				clearItems();

				// Synchronize items with updated style and positions
				for (int i = 0; i < optionCount; ++i)
				{
					setItem(
						i,
						game.itemPositions[i].x,
						game.itemPositions[i].y,
						game.arrowImage.getWidth(),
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
				OptionMenu.highlightOffset =
					GameScreen.textLayout.getHeight();
				// The shift divides the whole difference. With screenHeight 320, rowHeight 20 and
				// a 60-pixel text, footerY is (320 - 20 - 60) >> 1 = 120.
				OptionMenu.footerY =
					GameContext.screenHeight
						- GameContext.rowHeight
						- OptionMenu.highlightOffset
						>> 1;

				game.setOptionValues(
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

				game.centerViewport(viewportBounds);

				// Number of text rows that fit within the viewport
				int rowCount = (game.viewport.height
					- (GameContext.rowHeight << 1))
					/ GameContext.smallRowHeight;
				app.textBox.setText(27, rowCount);
				game.setOptionValues(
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
				OptionMenu.highlightOffset =
					GameScreen.textLayout.getHeight();
				OptionMenu.footerY =
					GameContext.screenHeight
						- GameContext.rowHeight
						- OptionMenu.highlightOffset
						>> 1;

				game.setOptionValues(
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
		// All held flags and fadeTicks are cleared on any focus change, so no input stays held
		// across it.
		active = false;
		leftHeld = false;
		fireHeld = false;
		downHeld = false;
		actionHeld = false;
		this.fadeTicks = 0;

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
				// game.
				game = new OptionMenu(host);
				game.allocate(maxRows, 4);
				setState(0, true);

				bestScore = 0;
			}
		}
		else if (GameContext.playScreen == 3)
		{
			// Regaining focus in column 3 drops back to column 2 before the menu is rebuilt.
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
			// Each field is loaded only while it is null, and all sets share these fields. After
			// one set has loaded, a later set keeps the earlier sprites and images instead of
			// loading its own ids.
			case 0:
				if (arrowImage == null)
				{
					arrowImage = ResourceLoader.getImage(8200);
				}
				if (arrowImageAlt == null)
				{
					arrowImageAlt = ResourceLoader.getImage(8201);
				}
				if (backdropFrames == null)
				{
					backdropFrames = ResourceLoader.loadGobs(22528);
				}
				break;
			case 1:
				if (backdropFrames == null)
				{
					backdropFrames = ResourceLoader.loadGobs(17408);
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
			case 2:
				if (backdropFrames == null)
				{
					backdropFrames = ResourceLoader.loadGobs(25601);
				}
				if (backSprite == null)
				{
					backSprite = ResourceLoader.getReader(25600);
					// setFrames takes backdropFrames, which is why this set loads the sprites
					// before the animation.
					backSprite.setFrames(backdropFrames);
				}
				if (arrowImage == null)
				{
					arrowImage = ResourceLoader.getImage(8200);
				}
				break;
			default:
				break;
		}
		// Runs for every set, including an unknown one that loaded nothing.
		ResourceLoader.releaseAll();
	}

	/** Draw the visible lane items for the current bubble state. */
	public void paintLanes(Graphics g)
	{
		int i;

		switch (this.bubbleState)
		{
			case LANE_CENTER:
				// Walks from extraCount - 1 down to 0, so lower indices are drawn last and end up
				// on top. The same index reads altSlots, so altSlots needs at least extraCount
				// entries.
				for (i = this.extraCount - 1;
					i >= 0;
					i--)
				{
					if (this.extras[i].visible
						&& this.extras[i].active)
					{
						// Only states 0 and 1 are drawn in this lane, and any other state is
						// skipped. State 0 is placed at the item's right edge with anchor 2, and
						// state 1 is pinned to x = 14 with anchor 0.
						switch (this.extras[i].state)
						{
							case 0:
								this.cardSizes[this.extras[i].state]
									.drawAt(
										g,
										this.extras[i].detail.x
											+ this.extras[i].detail.width,
										this.extras[i].detail.y,
										2);
								break;
							case 1:
								this.cardSizes[this.extras[i].state]
									.drawAt(
										g,
										14,
										this.extras[i].detail.y,
										0);
								break;
							default:
								break;
						}
					}
					if (this.altSlots[i].visible
						&& this.altSlots[i].active)
					{
						// Mirrors the extras layout, with state 1 pinned 14 pixels from the right
						// screen edge.
						switch (this.altSlots[i].state)
						{
							case 0:
								this.cardSizes[this.altSlots[i].state]
									.drawAt(
										g,
										this.altSlots[i].detail.x,
										this.altSlots[i].detail.y,
										0);
								break;
							case 1:
								this.cardSizes[this.altSlots[i].state]
									.drawAt(
										g,
										GameContext.screenWidth
											- 14,
										this.altSlots[i].detail.y,
										2);
								break;
							default:
								break;
						}
					}
				}
				break;
			case LANE_LEFT:
				for (i = this.extraCount - 1;
					i >= 0;
					i--)
				{
					if (this.extras[i].visible
						&& this.extras[i].active)
					{
						switch (this.extras[i].state)
						{
							case 0:
							case 4:
								this.cardSizes[this.extras[i].state]
									.drawAt(
										g,
										this.extras[i].detail.x,
										this.extras[i].detail.y,
										0);
								break;
							case 1:
							case 2:
							case 3:
								this.cardSizes[this.extras[i].state]
									.drawAt(
										g,
										this.extras[i].detail.x
											+ this.extras[i].detail.width,
										this.extras[i].detail.y,
										2);
								break;
							default:
								break;
						}
					}
					if (this.altSlots[i].visible
						&& this.altSlots[i].active)
					{
						// Every altSlots state is drawn here without a switch, so cardSizes needs
						// an entry for each state an altSlots item can take.
						this.cardSizes[this.altSlots[i].state]
							.drawAt(
								g,
								this.altSlots[i].detail.x,
								this.altSlots[i].detail.y,
								0);
					}
				}
				break;
			case LANE_RIGHT:
				for (i = this.extraCount - 1;
					i >= 0;
					i--)
				{
					if (this.extras[i].visible
						&& this.extras[i].active)
					{
						switch (this.extras[i].state)
						{
							case 0:
							case 4:
								this.cardSizes[this.extras[i].state]
									.drawAt(
										g,
										this.extras[i].detail.x,
										this.extras[i].detail.y,
										0);
								break;
							case 1:
							case 2:
							case 3:
								this.cardSizes[this.extras[i].state]
									.drawAt(
										g,
										this.extras[i].detail.x
											+ this.extras[i].detail.width,
										this.extras[i].detail.y,
										2);
								break;
							default:
								break;
						}
					}
					if (this.altSlots[i].visible
						&& this.altSlots[i].active)
					{
						this.cardSizes[this.altSlots[i].state]
							.drawAt(
								g,
								this.altSlots[i].detail.x,
								this.altSlots[i].detail.y,
								0);
					}
				}
				break;
			default:
				break;
		}
	}
}
