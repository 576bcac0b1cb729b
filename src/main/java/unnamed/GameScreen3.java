package unnamed;

import java.util.Random;
import java.util.Vector;

public class GameScreen3 extends ItemContainer
{
	public static OptionMenu game;
	public static int bestScore;
	public static int selectedIndex;
	public static Random random = new Random();
	
	public static Rng sharedRng = new Rng();
	
	// Random value in the range [min, max].
	public static int randomInRange(int min, int max)
	{
		// The remainder is taken by the span max + 1 - min, so the result lies between min and max
		// inclusive.
		return Math.abs(sharedRng.nextInt() % (max + 1 - min)) + min;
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
    Link[] links;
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
    int fadeLimit;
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
     * Read once when the screen is built; a later change to GameScreen.instance2 is not seen here.
     */
    GameScreen app = GameScreen.instance2;
    GameContext host;

    public GameScreen3()
    {
        Config.screenReady = true;
        host = (GameContext) getSharedData();
        Config.screenId = 7;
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
			this.links[i].left.frame = this.links[i + 1].left.frame;
			this.links[i].left.rect.x = this.links[i + 1].left.rect.x;
			this.links[i].left.rect.y = this.links[i + 1].left.rect.y;
			this.links[i].left.rect.width = this.links[i + 1].left.rect.width;
			this.links[i].left.rect.height = this.links[i + 1].left.rect.height;
		}

		// loadLevelAssets does not fill bounds and frameHeights for bubbleState 3, only
		// backFrames. So this state always uses backFrames[1] and its size.
		if(this.bubbleState == 3)
		{
			this.links[this.linkCount - 1].left.frame = 1;
			this.links[this.linkCount - 1].left.rect.x = this.links[this.linkCount - 2].left.rect.x;
			this.links[this.linkCount - 1].left.rect.width = this.backFrames[1].width;
			this.links[this.linkCount - 1].left.rect.height = this.backFrames[1].height;
			// Each new segment sits directly above the previous one, at y = previous y - own
			// height. A previous y of 100 and a height of 40 give 60.
			this.links[this.linkCount - 1].left.rect.y = this.links[this.linkCount - 2].left.rect.y - this.links[this.linkCount - 1].left.rect.height;
		}
		else if(this.bubbleState != 0)
		{
			int frame = randomInRange(0, this.frameKinds - 1);
			this.links[this.linkCount - 1].left.frame = frame;
			this.links[this.linkCount - 1].left.rect.x = this.links[this.linkCount - 2].left.rect.x;
			this.links[this.linkCount - 1].left.rect.width = this.bounds[frame];
			this.links[this.linkCount - 1].left.rect.height = this.frameHeights[frame];
			this.links[this.linkCount - 1].left.rect.y = this.links[this.linkCount - 2].left.rect.y - this.frameHeights[frame];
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
					this.links[this.linkCount - 1].left.frame = frame;
					this.links[this.linkCount - 1].left.rect.x = this.links[this.linkCount - 2].left.rect.x;
					this.links[this.linkCount - 1].left.rect.y = this.links[this.linkCount - 2].left.rect.y - this.frameHeights[frame];
					this.links[this.linkCount - 1].left.rect.width = this.bounds[frame];
					this.links[this.linkCount - 1].left.rect.height = this.frameHeights[frame];
					this.cursor.detail.x = this.links[this.linkCount - 1].left.rect.x;
					this.cursor.detail.y = this.links[this.linkCount - 1].left.rect.y;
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
				this.links[this.linkCount - 1].left.frame = frame;
				this.links[this.linkCount - 1].left.rect.x = this.links[this.linkCount - 2].left.rect.x;
				this.links[this.linkCount - 1].left.rect.width = this.bounds[frame];
				this.links[this.linkCount - 1].left.rect.height = this.frameHeights[frame];
				this.links[this.linkCount - 1].left.rect.y = this.links[this.linkCount - 2].left.rect.y - this.frameHeights[frame];
			}
		}
	}

	// Same as advanceColumnA for the right column, aligned to the right screen edge.
	public void advanceColumnB(int tickCount)
	{
		for(int i = tickCount; i < this.linkCount - 1; ++i)
		{
			this.links[i].right.frame = this.links[i + 1].right.frame;
			this.links[i].right.rect.x = this.links[i + 1].right.rect.x;
			this.links[i].right.rect.y = this.links[i + 1].right.rect.y;
			this.links[i].right.rect.width = this.links[i + 1].right.rect.width;
			this.links[i].right.rect.height = this.links[i + 1].right.rect.height;
		}

		if(this.bubbleState == 3)
		{
			this.links[this.linkCount - 1].right.frame = 1;
			// Fixed frame 1 placed against the right screen edge, sized from backFrames as in the
			// left column.
			this.links[this.linkCount - 1].right.rect.x = GameContext.screenWidth - this.backFrames[1].width;
			this.links[this.linkCount - 1].right.rect.width = this.backFrames[1].width;
			this.links[this.linkCount - 1].right.rect.height = this.backFrames[1].height;
			this.links[this.linkCount - 1].right.rect.y = this.links[this.linkCount - 2].right.rect.y - this.backFrames[1].height;
		}
		else if(this.bubbleState != 0)
		{
			int frame = randomInRange(0, this.frameKinds - 1);
			this.links[this.linkCount - 1].right.frame = frame;
			// Right column segments are right-aligned at x = screenWidth - width; a screen 240
			// wide and a segment 40 wide give 200.
			this.links[this.linkCount - 1].right.rect.x = GameContext.screenWidth - this.bounds[frame];
			this.links[this.linkCount - 1].right.rect.width = this.bounds[frame];
			this.links[this.linkCount - 1].right.rect.height = this.frameHeights[frame];
			this.links[this.linkCount - 1].right.rect.y = this.links[this.linkCount - 2].right.rect.y - this.frameHeights[frame];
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
					this.links[this.linkCount - 1].right.frame = frame;
					this.links[this.linkCount - 1].right.rect.x = GameContext.screenWidth - this.bounds[frame];
					this.links[this.linkCount - 1].right.rect.width = this.bounds[frame];
					this.links[this.linkCount - 1].right.rect.height = this.frameHeights[frame];
					this.links[this.linkCount - 1].right.rect.y = this.links[this.linkCount - 2].right.rect.y - this.frameHeights[frame];
					this.cursor.detail.x = this.links[this.linkCount - 1].right.rect.x;
					this.cursor.detail.y = this.links[this.linkCount - 1].right.rect.y;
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
				this.links[this.linkCount - 1].right.frame = frame;
				this.links[this.linkCount - 1].right.rect.x = GameContext.screenWidth - this.bounds[frame];
				this.links[this.linkCount - 1].right.rect.width = this.bounds[frame];
				this.links[this.linkCount - 1].right.rect.height = this.frameHeights[frame];
				this.links[this.linkCount - 1].right.rect.y = this.links[this.linkCount - 2].right.rect.y - this.frameHeights[frame];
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

	// Runs the loading step selected by GameContext.loadStep.
	public void loadResources()
	{
		// Step 2 sets bubbleState and mode, and steps 3 and 5 read them, so the steps must run in
		// ascending order. A loadStep outside 1 to 7 loads nothing.
		if(GameContext.loadStep == 1)
		{
			loadCommonAssets();
		}
		else if(GameContext.loadStep == 2)
		{
			configureDifficulty();
		}
		else if(GameContext.loadStep == 3)
		{
			loadLevelAssets();
		}
		else if(GameContext.loadStep == 4)
		{
			loadSpriteSet();
		}
		else if(GameContext.loadStep == 5)
		{
			loadModeAssets(this.mode);
		}
		else if(GameContext.loadStep == 6)
		{
			loadEffectAssets();
		}
		else if(GameContext.loadStep == 7)
		{
			// Step 7 branches on scrollRow, the same flag configureDifficulty and loadSpriteSet
			// use.
			if(GameContext.scrollRow == 0)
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
	 * loadStep was reached.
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
			this.cellWidth = this.bridgeFrames[0].width;
			this.cellHeight = this.bridgeFrames[0].height;

			// levelFrames keeps its first allocated length across reloads, and frameKinds is taken
			// from that length.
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
				this.bounds[i] = this.levelFrames[i][0].width;
				this.frameHeights[i] = this.levelFrames[i][0].height;
			}
            
			this.cardSizes = ResourceLoader.loadGobs(24576);
			this.floorCount = this.cardSizes.length;
			GameContext.defaultColor = 0x0ff6f7f7;
			GameContext.highlightColor = 0x0ff6f7f7;

			// The previous tile set is dropped before the new one loads, so both are not
			// referenced at once.
			if(GameScreen.tileSetLarge != null) GameScreen.tileSetLarge = null;

			// Only bubbleState 0 loads the tile set together with extra byte data.
			GameScreen.tileSetLarge = ResourceLoader.loadGobsWithData(4097, ResourceLoader.getBytes(4103));

			break;
		case 1:
			this.bridgeFrames = ResourceLoader.loadGobs(13312);
			this.cellWidth = this.bridgeFrames[0].width;
			this.cellHeight = this.bridgeFrames[0].height;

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
				this.bounds[i] = this.levelFrames[i][0].width;
				this.frameHeights[i] = this.levelFrames[i][0].height;
			}

			this.bossImages = ResourceLoader.loadGobs(18432);
			this.cardSizes = ResourceLoader.loadGobs(16384);
			this.floorCount = this.cardSizes.length;

			GameContext.defaultColor = 0x0ff6f7f7;
			GameContext.highlightColor = 0x0ff6f7f7;

			if(GameScreen.tileSetLarge != null) GameScreen.tileSetLarge = null;

			GameScreen.tileSetLarge = ResourceLoader.loadGobs(4097); break;
		case 2:
			this.bridgeFrames = ResourceLoader.loadGobs(21504);
			this.cellWidth = this.bridgeFrames[0].width;
			this.cellHeight = this.bridgeFrames[0].height;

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
				this.bounds[i] = this.levelFrames[i][0].width;
				this.frameHeights[i] = this.levelFrames[i][0].height;
			}

			this.bossImages = ResourceLoader.loadGobs(20480);
			this.cardSizes = ResourceLoader.loadGobs(16384);
			this.floorCount = this.cardSizes.length;
			GameContext.defaultColor = 0x0ff6f7f7;
			GameContext.highlightColor = 0x0ff6f7f7;

			if(GameScreen.tileSetLarge != null) GameScreen.tileSetLarge = null;

			GameScreen.tileSetLarge = ResourceLoader.loadGobs(4097); break;
        case 3:
            // bounds and frameHeights keep their earlier contents here; column advance in this
            // state reads backFrames directly.
            this.backFrames = ResourceLoader.loadGobs(27648);
            this.frameKinds = this.backFrames.length;
            this.cellWidth = this.backFrames[0].width;
            this.cellHeight = this.backFrames[0].height;

			GameContext.defaultColor = 0x0ff6f7f7;
			GameContext.highlightColor = 0x0ff6f7f7;

			if(GameScreen.tileSetLarge != null) GameScreen.tileSetLarge = null;

			GameScreen.tileSetLarge = ResourceLoader.loadGobs(4097); break;
        }

        ResourceLoader.releaseAll();
    }

    public void configureDifficulty()
    {
        // With scrollRow 0, inputPhase 0-2, 3-5 and 6-8 give bubbleState 0, 1 and 2. Otherwise
        // moveDir 0, 1 and 2 give the same three states. Unlisted values leave bubbleState, mode
        // and isBusy as they were.
        if(GameContext.scrollRow == 0)
        {
            switch(GameContext.inputPhase)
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
            switch (GameContext.moveDir)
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
        // The grouping matches configureDifficulty. Phases 0-2, or moveDir 0, use image set 9217;
        // the other groups use 15361.
        if(GameContext.scrollRow == 0)
        {
            switch(GameContext.inputPhase)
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
					this.spriteWidths[0] = this.blockImages[0].width;
					this.spriteHeights[0] = this.blockImages[0].height;
					this.spriteWidths[1] = this.blockImages[1].width;
					this.spriteHeights[1] = this.blockImages[1].height;
					this.spriteWidths[2] = this.blockImages[2].width;
					this.spriteHeights[2] = this.blockImages[2].height;
					this.spriteWidths[3] = this.blockImages[3].width;
					this.spriteHeights[3] = this.blockImages[3].height;
					this.spriteWidths[4] = this.blockImages[4].width;
					this.spriteHeights[4] = this.blockImages[4].height;
					this.spriteWidths[5] = this.blockImages[4].width;
					this.spriteHeights[5] = this.blockImages[4].height;
					this.spriteWidths[6] = this.blockImages[9].width;
					this.spriteHeights[6] = this.blockImages[9].height;
					this.spriteWidths[7] = this.blockImages[10].width;
					this.spriteHeights[7] = this.blockImages[10].height;
	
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
					this.spriteWidths[0] = this.blockImages[0].width;
					this.spriteHeights[0] = this.blockImages[0].height;
					this.spriteWidths[1] = this.blockImages[1].width;
					this.spriteHeights[1] = this.blockImages[1].height;
					this.spriteWidths[2] = this.blockImages[2].width;
					this.spriteHeights[2] = this.blockImages[2].height;
					this.spriteWidths[3] = this.blockImages[3].width;
					this.spriteHeights[3] = this.blockImages[3].height;
					this.spriteWidths[4] = this.blockImages[6].width;
					this.spriteHeights[4] = this.blockImages[6].height;
					this.spriteWidths[5] = this.blockImages[6].width;
					this.spriteHeights[5] = this.blockImages[6].height;
					this.spriteWidths[6] = this.blockImages[8].width;
					this.spriteHeights[6] = this.blockImages[8].height;
					this.spriteWidths[7] = this.blockImages[9].width;
					this.spriteHeights[7] = this.blockImages[9].height;
	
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
					this.spriteWidths[0] = this.blockImages[0].width;
					this.spriteHeights[0] = this.blockImages[0].height;
					this.spriteWidths[1] = this.blockImages[1].width;
					this.spriteHeights[1] = this.blockImages[1].height;
					this.spriteWidths[2] = this.blockImages[2].width;
					this.spriteHeights[2] = this.blockImages[2].height;
					this.spriteWidths[3] = this.blockImages[3].width;
					this.spriteHeights[3] = this.blockImages[3].height;
					this.spriteWidths[4] = this.blockImages[6].width;
					this.spriteHeights[4] = this.blockImages[6].height;
					this.spriteWidths[5] = this.blockImages[6].width;
					this.spriteHeights[5] = this.blockImages[6].height;
					this.spriteWidths[6] = this.blockImages[8].width;
					this.spriteHeights[6] = this.blockImages[8].height;
					this.spriteWidths[7] = this.blockImages[9].width;
					this.spriteHeights[7] = this.blockImages[9].height;
	
					this.bubbleLayer = ResourceLoader.getReader(15360);
					this.bubbleLayer.setFrames(this.blockImages);
				}
	
				break;
			}
        }
        else
        {
            switch (GameContext.moveDir)
            {
                case 0:
					if(this.blockImages == null)
					{
						this.spriteWidths = new int[9];
						this.spriteHeights = new int[9];
						this.blockImages = ResourceLoader.loadGobs(9217);
						this.spriteWidths[0] = this.blockImages[0].width;
						this.spriteHeights[0] = this.blockImages[0].height;
						this.spriteWidths[1] = this.blockImages[1].width;
						this.spriteHeights[1] = this.blockImages[1].height;
						this.spriteWidths[2] = this.blockImages[2].width;
						this.spriteHeights[2] = this.blockImages[2].height;
						this.spriteWidths[3] = this.blockImages[3].width;
						this.spriteHeights[3] = this.blockImages[3].height;
						this.spriteWidths[4] = this.blockImages[4].width;
						this.spriteHeights[4] = this.blockImages[4].height;
						this.spriteWidths[5] = this.blockImages[4].width;
						this.spriteHeights[5] = this.blockImages[4].height;
						this.spriteWidths[6] = this.blockImages[9].width;
						this.spriteHeights[6] = this.blockImages[9].height;
						this.spriteWidths[7] = this.blockImages[10].width;
						this.spriteHeights[7] = this.blockImages[10].height;
						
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
						this.spriteWidths[0] = this.blockImages[0].width;
						this.spriteHeights[0] = this.blockImages[0].height;
						this.spriteWidths[1] = this.blockImages[1].width;
						this.spriteHeights[1] = this.blockImages[1].height;
						this.spriteWidths[2] = this.blockImages[2].width;
						this.spriteHeights[2] = this.blockImages[2].height;
						this.spriteWidths[3] = this.blockImages[3].width;
						this.spriteHeights[3] = this.blockImages[3].height;
						this.spriteWidths[4] = this.blockImages[6].width;
						this.spriteHeights[4] = this.blockImages[6].height;
						this.spriteWidths[5] = this.blockImages[6].width;
						this.spriteHeights[5] = this.blockImages[6].height;
						this.spriteWidths[6] = this.blockImages[8].width;
						this.spriteHeights[6] = this.blockImages[8].height;
						this.spriteWidths[7] = this.blockImages[9].width;
						this.spriteHeights[7] = this.blockImages[9].height;
						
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
						this.spriteWidths[0] = this.blockImages[0].width;
						this.spriteHeights[0] = this.blockImages[0].height;
						this.spriteWidths[1] = this.blockImages[1].width;
						this.spriteHeights[1] = this.blockImages[1].height;
						this.spriteWidths[2] = this.blockImages[2].width;
						this.spriteHeights[2] = this.blockImages[2].height;
						this.spriteWidths[3] = this.blockImages[3].width;
						this.spriteHeights[3] = this.blockImages[3].height;
						this.spriteWidths[4] = this.blockImages[6].width;
						this.spriteHeights[4] = this.blockImages[6].height;
						this.spriteWidths[5] = this.blockImages[6].width;
						this.spriteHeights[5] = this.blockImages[6].height;
						this.spriteWidths[6] = this.blockImages[8].width;
						this.spriteHeights[6] = this.blockImages[8].height;
						this.spriteWidths[7] = this.blockImages[9].width;
						this.spriteHeights[7] = this.blockImages[9].height;
						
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

}
