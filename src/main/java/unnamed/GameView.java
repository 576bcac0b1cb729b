/*
 * Runs a game on one worker thread: the thread waits until the view is first shown, loads, then
 * loops through resize checks, pause and resume handling, frame timing, key sampling, updateGame
 * and painting into a centered view rectangle. Key events from the UI thread go into a
 * double-buffered byte-per-slot array that swapFlags turns into a per-frame snapshot, read back as
 * bit masks of pressed and held slots. The static state byte tracks the lifecycle, and 4 means
 * shut down. requestState passes pause and resume to the worker through pendingState under the
 * thread's monitor. Errors are appended to a persisted log that is shown as a scrollable text
 * screen on the first frame of a later run, and static helpers read and write big-endian values in
 * shared byte buffers.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Subclasses supply updateGame and paint. The rest of the class drives them from the worker
 * thread, started in the constructor and running run().
 */
public abstract class GameView extends BaseCanvas implements Runnable {
    /**
     * Set by the constructor and cleared to null at the end of run once state has reached 4.
     */
    public static GameView instance;
    static Thread thread;
    /**
     * Lifecycle shared by the UI thread and the worker. It is 0 after construction, 3 once run has
     * finished loading and 4 after shutdownAll. The run loop ends on 4, and requestState ignores
     * requests once it is 4.
     */
    private static volatile byte state;
    /**
     * Set by onShow. Until then run does nothing but poll it.
     */
    private static volatile boolean startRequested;
    /**
     * readBuffer and readPos are used by the static read helpers, which advance readPos. The
     * caller sets both, and reading past the end throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] readBuffer;
    /**
     * writeBuffer and writePos are the write-side counterpart. Each write advances writePos, and
     * the caller must size the buffer.
     */
    public static byte[] writeBuffer;
    public static int readPos;
    private static int screenWidth;
    private static int screenHeight;
    public static int writePos;
    // 字体
    private static final Font font = Font.getFont(0, 0, 8);
    /**
     * Maps slot 1..63 to a key code. Slots left unassigned hold 0, and setKeyState ignores code 0,
     * so such slots never change.
     */
    private static final int[] keyMap;
    private static byte keyMask;
    private static int initialized;
    static String debugInfo;
    private long lastTickTime;
    Player player;
    private boolean dirty;
    private boolean wasDirty;
    private boolean resetTiming;
    private int lagAccumulator;
    private int viewWidth;
    private int viewHeight;
    private int viewX;
    private int viewY;
    private volatile boolean fullRepaint;
    private volatile boolean repaintPending;
    private volatile long requestTime;
    private boolean forceTick;
    private boolean ended;
    boolean endRequested;
    private boolean cleanupRequested;
    private boolean finalRequested;
    private boolean resizePending;
    private boolean logShown;
    private boolean logDirty;
    private String logText;
    private short[] lineOffsets;
    private int scrollLine;
    private boolean atEnd;
    private int lineHeight;
    /**
     * textBytes and textOffsets hold a raw text resource between activateTexts and decodeTexts.
     * Afterwards only texts is kept.
     */
    private byte[] textBytes;
    private char[] textOffsets;
    private String[] texts;
    private BitmapFontRenderer textRenderer;
    private boolean logEnabled;
    private Object keyLock;
    /**
     * Per-slot key bytes: the low 6 bits count presses (saturating at 63), 0x40 means held and
     * 0x80 means released. keySnapshot is the frame view and pendingKeys collects events for the
     * next frame.
     */
    private byte[] keySnapshot;
    private byte[] pendingKeys;
    /**
     * A value of 1 means the mask is not computed yet. A real mask can never be 1, because
     * computeKeyMask starts at slot 1 and never sets bit 0.
     */
    private int pressedKeysCache;
    private int heldKeysCache;
    private int releasedKeysCache;
    private final Object pauseLock;
    /**
     * Milliseconds for the last frame, kept between minDelay and maxDelay by updateFrameTiming.
     */
    private int frameDelay;
    private int minDelay;
    private int maxDelay;
    private int initialMinDelay;
    private int initialMaxDelay;
    /**
     * A value of 0 or below (initially -1) makes setSize use the full screen dimension.
     */
    private int requestedWidth;
    private int requestedHeight;
    /**
     * -1 means no request. 1 asks for pause and 2 asks for resume. The worker consumes it in
     * handleState and waitWhilePaused.
     */
    private volatile int pendingState;
    /**
     * 2 while running and 1 while paused. handleState switches it, and run skips ticks while it is
     * 1 unless forceTick is set.
     */
    private int stateCode;
    private long startTime;
    protected MidletBase platform;

    public GameView(final MidletBase midlet) {
        super(false);
        this.logEnabled = true;
        this.keyLock = new Object();
        this.keySnapshot = new byte[64];
        this.pendingKeys = new byte[64];
        this.pressedKeysCache = 1;
        this.heldKeysCache = 1;
        this.releasedKeysCache = 1;
        this.pauseLock = new Object();
        this.frameDelay = 10;
        this.minDelay = 10;
        this.maxDelay = 100;
        this.initialMinDelay = this.minDelay;
        this.initialMaxDelay = this.maxDelay;
        this.requestedWidth = -1;
        this.requestedHeight = -1;
        this.pendingState = -1;
        this.stateCode = 2;
        this.setFullScreenMode(true);
        this.startTime = System.currentTimeMillis();
        GameView.instance = this;
        this.platform = midlet;
        state = 0;
        GameView.startRequested = false;
        (GameView.thread = new Thread(this)).start();
        this.clampDelays();
        this.onStart();
        this.updateSize();
    }

    /**
     * Wraps Image.createRGBImage between two ResourceLoader.trace calls and returns the image
     * unchanged.
     */
    public static Image createImage(final int[] rgb, final int width, final int height, final boolean processAlpha) {
        ResourceLoader.trace();
        final Image rgbImage = Image.createRGBImage(rgb, width, height, processAlpha);
        ResourceLoader.trace();
        return rgbImage;
    }

    public static void fillRoundedRect(final Graphics graphics, final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * Appends value with no minimum width at the current end of sb.
     */
    public static void appendNumber(final StringBuffer sb, final int value) {
        appendNumber(sb, value, 0);
    }

    public static void appendNumber(final StringBuffer sb, final int value, final int minDigits) {
        appendNumber(sb, value, minDigits, sb.length());
    }

    /**
     * Inserts the decimal form of value at offset rather than appending it, so text already after
     * offset stays after the number.
     */
    public static void appendNumber(final StringBuffer sb, int value, int minDigits, int offset) {
        // The sign goes in first and offset moves past it, so digits and padding follow the '-'.
        if (value < 0) {
            sb.insert(offset, '-');
            value = -value;
            ++offset;
        }
        if (value < 65536) {
            int digit;
            do {
                // Multiplying by 52429 and shifting right by 19 divides by 10 without a division
                // instruction. The product can pass the int range, but >>> reads it as unsigned 32
                // bits, which keeps it exact for value below 65536. Example: 1234 * 52429 >>> 19 =
                // 123, leaving digit 4.
                final int quotient = 52429 * value >>> 19;
                digit = value - (quotient * 8 + quotient * 2);
                // Every digit is inserted at the same position offset, so later (higher) digits land
                // in front and the number reads in order.
                sb.insert(offset, (char)(digit + 48));
                --minDigits;
                value = quotient;
            } while (value != 0);
            // minDigits is a minimum width. Digits already written count against it, and the rest is
            // left-padded with '0'. Example: value=7, minDigits=3 gives "007".
            while (minDigits > 0) {
                --minDigits;
                sb.insert(offset, '0');
            }
            return;
        }
        // From 65536 upward the number goes in through StringBuffer.insert in one step, and
        // minDigits is not applied.
        sb.insert(offset, value);
    }

    public static void setThread(final Thread thread) {
        GameView.thread = thread;
    }

    /**
     * Always throws. When t is given, its toString is added below message on separate lines.
     */
    public static void fail(final Throwable t, final String message) {
        if (t == null) {
            throw new RuntimeException(message);
        }
        final StringBuffer sb = new StringBuffer();
        sb.append("\n").append(message).append("\n").append(t);
        throw new RuntimeException(sb.toString());
    }

    /**
     * Writes the high byte first (big-endian), which matches readShort.
     */
    public static void writeShort(final short value) {
        GameView.writeBuffer[GameView.writePos] = (byte)(value >> 8);
        ++GameView.writePos;
        GameView.writeBuffer[GameView.writePos] = (byte)value;
        ++GameView.writePos;
    }

    private boolean hasFlag(final byte slot, final byte mask) {
        return (this.getFlags(slot) & mask) != 0x0;
    }

    public static void drawRoundedRect(final Graphics graphics, final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
        graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * Returns at once for 0 or below. An interrupt ends the sleep early without an error, so the
     * caller cannot tell how long it slept.
     */
    public static void sleep(final int milliseconds) {
        if (milliseconds > 0) {
            if (milliseconds >= 50) {
                Thread.yield();
            }
            try {
                Thread.sleep(milliseconds);
            }
            catch (InterruptedException ex) {}
        }
    }

    /**
     * Big-endian, four bytes, most significant first. It is read back by readInt.
     */
    public static void writeInt(final int value) {
        GameView.writeBuffer[GameView.writePos] = (byte)(value >> 24);
        ++GameView.writePos;
        GameView.writeBuffer[GameView.writePos] = (byte)(value >> 16);
        ++GameView.writePos;
        GameView.writeBuffer[GameView.writePos] = (byte)(value >> 8);
        ++GameView.writePos;
        GameView.writeBuffer[GameView.writePos] = (byte)value;
        ++GameView.writePos;
    }

    /**
     * Maps 0, 1 and 2 to Android orientation requests and returns false, changing nothing, for any
     * other code.
     */
    private boolean setOrientation(final int orientation) {
        boolean valid = true;
        switch (orientation) {
            case 0: {
                // 不限定方向
                ActivityHolder.getActivity().setRequestedOrientation(-1);
                break;
            }
            case 1: {
                // 竖直模式
                ActivityHolder.getActivity().setRequestedOrientation(1);
                break;
            }
            case 2: {
                // 横屏模式
                ActivityHolder.getActivity().setRequestedOrientation(0);
                break;
            }
            default: {
                valid = false;
                break;
            }
        }
        return valid;
    }

    /**
     * Slot 0 and anything outside 1..63 give -1, which getFlags turns into flags 0.
     */
    private int normalizeIndex(final int slot) {
        if (slot == 0 || slot >= 64 || slot < 0) {
            return -1;
        }
        if (slot < 0) {
            return 63 - slot;
        }
        return slot;
    }

    private int mapKey(final int keyCode) {
        return keyCode;
    }

    private void onKeyBit(final int keyCode) {
    }

    public static void fillRect(final Graphics graphics, final int x, final int y, final int width, final int height) {
        graphics.fillRect(x, y, width, height);
    }

    /**
     * While the log screen is shown this takes over the keys: it swaps the frame snapshot itself
     * and reads clear, close and scroll keys. It returns false so run skips the game update.
     */
    private boolean updateInput() {
        if (this.logShown) {
            this.swapFlags();
            final int pressedKeys = this.getPressedKeys();
            // Slots 10 and 27 (bits 0x400 and 0x8000000) clear the log. clearLog also sets
            // logDirty so the emptied log is laid out again.
            if ((pressedKeys & 0x8000400) != 0x0) {
                this.clearLog();
            }
            // Bits 3, 10, 27 and 29 close the log. Slot 10 is in both masks, so that key clears
            // the log and closes it in the same frame.
            if ((pressedKeys & 0x28000408) != 0x0) {
                this.logShown = false;
                this.repaintPending = true;
            }
            final int heldKeys = this.getHeldKeys();
            // Held slots 1 or 18 scroll up a line per frame, and slots 6 or 24 scroll down. Up
            // takes priority when both are held.
            if ((heldKeys & 0x40002) != 0x0) {
                if (this.scrollLine > 0) {
                    --this.scrollLine;
                    this.repaintPending = true;
                }
            }
            else if ((heldKeys & 0x1000040) != 0x0) {
                // lineOffsets.length >> 1 counts pairs including the trailing empty pair. atEnd,
                // set by prepareFrame once the last line is on screen, stops scrolling further.
                if (this.scrollLine < (this.lineOffsets.length >> 1) - 1 && !this.atEnd) {
                    ++this.scrollLine;
                    this.repaintPending = true;
                }
            }
        }
        return !this.logShown;
    }

    /**
     * Turns every raw entry into a String through getText, which still sees the raw buffers
     * because texts was cleared first, then drops the buffers. When no raw buffers exist, texts
     * stays null.
     */
    private void decodeTexts() {
        this.texts = null;
        if (this.textBytes != null) {
            final String[] texts = new String[this.textOffsets.length - 1];
            for (int i = 0; i < texts.length; ++i) {
                texts[i] = this.getText(i);
            }
            this.texts = texts;
            this.textBytes = null;
            this.textOffsets = null;
        }
    }

    private void onSwapFlags() {
    }

    private void onFlagsReset() {
    }

    private void onKeysCached() {
    }

    private void onInit() {
    }

    private void initInput() {
        InputQueue.init();
    }

    private void refreshInput() {
        InputQueue.refreshRegion();
    }

    private void onStateChanged() {
    }

    /**
     * Puts the two configured delays in order and keeps minDelay at 0 or above and maxDelay at 1
     * or above. Example: initial 100 and 10 give minDelay 10 and maxDelay 100.
     */
    private void clampDelays() {
        this.minDelay = Math.min(this.initialMinDelay, this.initialMaxDelay);
        this.minDelay = Math.max(this.minDelay, 0);
        this.maxDelay = Math.max(this.initialMinDelay, this.initialMaxDelay);
        this.maxDelay = Math.max(this.maxDelay, 1);
    }

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * Measures the time since the previous tick and stores it as frameDelay. After a reset it uses
     * minDelay and clears the lag. Example: minDelay 10, maxDelay 100 and 300 ms elapsed give
     * frameDelay 100, while 4 ms elapsed gives 10.
     */
    private void updateFrameTiming() {
        long now = this.now();
        if (this.resetTiming) {
            this.resetTiming = false;
            this.frameDelay = this.minDelay;
            this.lagAccumulator = 0;
        }
        else {
            int actualDelay;
            final int elapsed = actualDelay = (int)(now - this.lastTickTime);
            if (elapsed < this.minDelay) {
                actualDelay = this.minDelay;
            }
            final int spent = (elapsed < 0) ? 0 : elapsed;
            // actualDelay minus spent is positive only when the frame ran shorter than minDelay.
            // Each step is limited to ±250 and the running total to ±500. Example: 4 ms elapsed
            // with minDelay 10 adds 6.
            int lagCorrection = Math.min(Math.max(actualDelay - spent, -250), 250) + this.lagAccumulator;
            this.lagAccumulator = Math.min(Math.max(lagCorrection, -500), 500);
            if (this.lagAccumulator > 40) {
                this.lagAccumulator -= -spent;
                sleep(this.lagAccumulator / 8);
                now = this.now();
                this.lagAccumulator = -Math.max((int)(now - this.lastTickTime), 0) + this.lagAccumulator;
            }
            if (actualDelay > this.maxDelay) {
                actualDelay = this.maxDelay;
            }
            this.frameDelay = actualDelay;
        }
        this.lastTickTime = now;
    }

    private final void waitForSync() {
    }

    private void onStart() {
    }

    private void onUpdate() {
    }

    private void onLoad() {
    }

    /**
     * Reads one byte and advances readPos by 1.
     */
    public static byte readByte() {
        return GameView.readBuffer[GameView.readPos++];
    }

    /**
     * The first byte keeps its sign and supplies the high half, and the second is masked to
     * 0..255. Example: bytes 0xFF, 0x01 give -255.
     */
    public static short readShort() {
        return (short)(GameView.readBuffer[GameView.readPos++] << 8 | (GameView.readBuffer[GameView.readPos++] & 0xFF));
    }

    public static char readChar() {
        return (char)readShort();
    }

    /**
     * Only the top byte keeps its sign. The lower three are masked so they cannot spill 1-bits
     * into higher positions.
     */
    public static int readInt() {
        return GameView.readBuffer[GameView.readPos++] << 24 | (GameView.readBuffer[GameView.readPos++] & 0xFF) << 16 | (GameView.readBuffer[GameView.readPos++] & 0xFF) << 8 | (GameView.readBuffer[GameView.readPos++] & 0xFF);
    }

    public static long readLong() {
        // The second int is masked to 32 unsigned bits so a negative low half does not fill the
        // upper 32 bits with ones.
        return (long)readInt() << 32L | ((long)readInt() & 0xFFFFFFFFL);
    }

    /**
     * A 16-bit length, then one byte per character, giving characters 0..255. readPos moves past
     * the text once at the end.
     */
    public static String readString() {
        final char length = readChar();
        final char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            chars[i] = (char)(GameView.readBuffer[GameView.readPos + i] & 0xFF);
        }
        GameView.readPos += length;
        return new String(chars);
    }

    /**
     * Maps the Android requested orientation back to the codes setOrientation takes, so the two
     * round-trip: landscape gives 2, portrait gives 1 and anything else gives 0.
     */
    private int getOrientation() {
        int orientation = 0;
        switch (ActivityHolder.getActivity().getRequestedOrientation()) {
            case 0: {
                // 横屏
                orientation = 2;
                break;
            }
            case 1: {
                // 竖屏
                orientation = 1;
                break;
            }
            default: {
                orientation = 0;
                break;
            }
        }
        return orientation;
    }

    /**
     * When an orientation is chosen, it is requested and then polled every 20 ms, within one 250
     * ms deadline, until getOrientationCode matches. For a fixed orientation it then waits out the
     * same deadline for sizeChanged to set resizePending.
     */
    private void applyOrientation() {
        int requestedCode = 0;
        boolean valid = false;
        if ("PORTRAIT".equalsIgnoreCase("NONE")) {
            requestedCode = 1;
            valid = true;
        }
        else if ("LANDSCAPE".equalsIgnoreCase("NONE")) {
            requestedCode = 0;
            valid = true;
        }
        if (valid) {
            final int targetCode = (requestedCode == 0) ? 2 : 1;
            this.setOrientation(targetCode);
            final long timeout = System.currentTimeMillis() + 250L;
            do {
                if (System.currentTimeMillis() >= timeout) {
                    return;
                }
                sleep(20);
            } while (this.getOrientationCode() != targetCode);
            if (targetCode != 0) {
                while (System.currentTimeMillis() < timeout && !this.resizePending) {
                    sleep(20);
                }
            }
        }
    }

    private void onResumed() {
    }

    /**
     * Reads the persisted log under id -7 and reports true only if logging is enabled and the data
     * is non-empty. A failed read counts as empty.
     */
    private boolean hasLog() {
        boolean empty = true;
        try {
            final byte[] log = this.loadPersisted(-7);
            empty = (log == null || log.length == 0);
        }
        catch (Throwable t) {}
        return this.logEnabled && !empty;
    }

    /**
     * Decodes the log written by logError: a big-endian entry count, then per entry a 16-bit
     * length and that many big-endian UTF-16 chars. Each entry is built at the front of the
     * buffer, so the newest comes first. Example: entries "a", then "bc" give "2: bc\n1: a\n".
     */
    private String readLog() {
        String text = "";
        try {
            final byte[] log = this.loadPersisted(-7);
            if (log != null && log.length > 0) {
                final int count = ((log[0] & 0xFF) << 8) + (log[1] & 0xFF);
                final StringBuffer sb = new StringBuffer((count << 2) + (log.length >> 1));
                int i = 2;
                int entry = 0;
                while (entry < count) {
                    final int length = ((log[i] & 0xFF) << 8) + (log[i + 1] & 0xFF);
                    i += 2;
                    sb.insert(0, '\n');
                    int j = 0;
                    while (j < length) {
                        sb.insert(j, (char)(log[i] << 8 | (log[i + 1] & 0xFF)));
                        i += 2;
                        ++j;
                    }
                    sb.insert(0, ": ");
                    sb.insert(0, Integer.toString(entry + 1));
                    ++entry;
                }
                text = sb.toString();
            }
            // Saves an empty array after every read, so each stored entry is displayed once.
            // hasLog then reports false.
            this.saveData(-7, new byte[0]);
        }
        catch (Throwable t) {}
        return text;
    }

    public static void drawRect(final Graphics graphics, final int x, final int y, final int width, final int height) {
        graphics.drawRect(x, y, width, height);
    }

    /**
     * Runs on the worker, which owns layout state, after sizeChanged has set the flag on the UI
     * thread. updateSize always returns true, so every resize goes through setState(4).
     */
    private void checkResize() {
        if (!this.resizePending) return;

        // 重新读取画布尺寸并计算视图区域
        boolean screenChanged = this.updateSize();

        this.resizePending = false;

        if (screenChanged) {
            this.setState(4);
        }

        this.onResumed();
    }

    /**
     * Copies the canvas size into the static screen fields, then reapplies the last requested view
     * size so the view is centered again for the new screen.
     */
    private boolean updateSize() {
        final int width = this.getWidth();
        final int height = this.getHeight();
        GameView.screenWidth = width;
        GameView.screenHeight = height;
        this.setSize(this.requestedWidth, this.requestedHeight);
        return true;
    }

    /**
     * Setting state to 4 first makes the run loop and requestState stop before resources and the
     * player are released.
     */
    private void shutdownAll() {
        state = 4;
        ResourceLoader.releaseAll();
        if (this.player != null) {
            this.player.shutdown();
        }
    }

    /**
     * Loops until no request is left. Any request first puts the game into the paused state (input
     * paused, stateCode 1) and sets forceTick so run still ticks and paints that frame. A resume
     * then waits until the canvas is shown and 750 ms have passed since the request, then restores
     * input and state.
     */
    private void handleState() {
        while (this.pendingState != -1) {
            if (this.stateCode != 1) {
                InputQueue.setPaused(true);
                InputQueue.releaseAll();
                InputQueue.setLocked(false);
                this.setState(1);
                this.stateCode = 1;
                this.forceTick = true;
            }
            final Thread thread = GameView.thread;
            if (thread == null) {
                break;
            }
            synchronized (thread) {
                if (this.pendingState == 1) {
                    this.pendingState = -1;
                }
            }
            // 等待直到 Canvas 真正显示
            while (this.pendingState == 2 && !this.isShown()) {
                sleep(50);
            }
            while (this.pendingState == 2 && this.isShown()) {
                // 请求后至少等待750ms再恢复
                if ((int)(System.currentTimeMillis() - this.requestTime) < 750) {
                    sleep(250);
                    continue;
                }
                // The request is checked again under the monitor, because requestState may have
                // replaced it during the sleep.
                synchronized (thread) {
                    if (this.pendingState != 2) {
                        continue;
                    }
                    this.pendingState = -1;
                }
                this.setState(2);
                InputQueue.setLocked(false);
                InputQueue.setPaused(false);
                this.stateCode = 2;
                this.setState(5);
            }
        }
    }

    private final void onPreTick() {
    }

    private final void onPostTick() {
    }

    public static Thread getThread() {
        return GameView.thread;
    }

    /**
     * Called once before the main loop. If a request arrived during loading, it blocks, polling
     * every 100 ms, until a resume request is consumed or the game is shut down.
     */
    private void waitWhilePaused() {
        if (this.pendingState == -1) {
            return;
        }
        while (GameView.state != 4) {
            synchronized (GameView.thread) {
                if (this.pendingState == 2) {
                    this.pendingState = -1;
                    return;
                }
            }
            sleep(100);
        }
    }

    public static void writeChar(final char c) {
        writeShort((short)c);
    }

    /**
     * Ignores code 0. Several slots can share a code (for example -1 at slots 1 and 30), so one
     * event can set several slots. A repeated press on a slot already held is skipped, so
     * auto-repeat does not raise the press count.
     */
    private void setKeyState(final int keyCode, final boolean down) {
        if (keyCode == 0) {
            return;
        }
        synchronized (this.keyLock) {
            if (down) {
                this.dirty = true;
            }
            for (int i = 1; i < 64; ++i) {
                if (GameView.keyMap[i] == keyCode && (!down || (this.pendingKeys[i] & 0x40) == 0x0)) {
                    this.setKeyFlag(i, down);
                }
            }
        }
    }

    public static void writeByte(final byte value) {
        GameView.writeBuffer[GameView.writePos] = value;
        ++GameView.writePos;
    }

    /**
     * A press raises the 6-bit count up to 63 and sets the held bit. A release of a held slot
     * keeps the count and replaces the held bit with the release bit. Example: count 2 held is
     * 0x42, and after release it is 0x82.
     */
    private void setKeyFlag(final int slot, final boolean down) {
        int count = 63 & this.pendingKeys[slot];
        if (down) {
            if (count < 63) {
                ++count;
            }
            this.pendingKeys[slot] = (byte)(count | 0x40);
            this.dirty = true;
        }
        else if ((this.pendingKeys[slot] & 0x40) != 0x0) {
            this.pendingKeys[slot] = (byte)(count | 0xFFFFFF80);
        }
    }

    /**
     * Returns the snapshot byte for a slot, or 0 for slots normalizeIndex rejects.
     */
    private byte getFlags(final byte slot) {
        final int index = this.normalizeIndex(slot);
        byte flags = 0;
        if (index >= 0) {
            flags = this.keySnapshot[index];
        }
        return flags;
    }

    /**
     * Builds an int mask with bit i set when slot i's snapshot byte shares a bit with mask. Only
     * slots 1..31 fit, so slots 32..63 never appear in the pressed or held masks.
     */
    private int computeKeyMask(final byte mask) {
        int keys = 0;
        for (int i = 1; i < 32; ++i) {
            if ((this.keySnapshot[i] & mask) != 0x0) {
                keys |= 1 << i;
            }
        }
        return keys;
    }

    /**
     * Wraps logText to the screen width minus the 5-pixel scroll bar and 2 pixels of margin. The
     * result is stored as start and length pairs in lineOffsets, and the log is scrolled back to
     * the top.
     */
    private void layoutText(final Graphics graphics) {
        this.repaintPending = true;
        final Font font = GameView.font;
        graphics.setFont(font);
        this.lineOffsets = null;
        final int length = this.logText.length();
        final int maxWidth = this.getScreenWidth() - 1 - 1 - 5;
        // 第一遍统计行数，第二遍填写每行的起点和长度
        for (int i = 0; i < 2; ++i) {
            int pos = 0;
            int lineStart = 0;
            while (lineStart < length) {
                int lineEnd = lineStart;
                int lineWidth = 0;
                boolean lineBreak = false;
                while (lineWidth <= maxWidth && lineEnd < length) {
                    final char ch = this.logText.charAt(lineEnd);
                    if (ch == '\n') {
                        lineBreak = true;
                        break;
                    }
                    final int charWidth = font.charWidth(ch);
                    if (lineWidth + charWidth > maxWidth) {
                        break;
                    }
                    lineWidth += charWidth;
                    ++lineEnd;
                }
                int breakAt;
                // Without an explicit newline, the line is cut at the last space inside it, and
                // that space is skipped. Example: "ab cd" overflowing after "ab c" breaks at index
                // 2, giving "ab", and the next line starts at 3.
                if (!lineBreak && (breakAt = this.logText.lastIndexOf(' ', lineEnd)) != -1 && breakAt > lineStart && breakAt < lineEnd) {
                    lineBreak = true;
                }
                else {
                    breakAt = lineEnd;
                }
                if (this.lineOffsets != null) {
                    this.lineOffsets[pos] = (short)lineStart;
                    this.lineOffsets[pos + 1] = (short)(breakAt - lineStart);
                }
                lineStart = breakAt + (lineBreak ? 1 : 0);
                pos += 2;
            }
            if (i == 0) {
                // The first pass only counts pairs. The array gets one extra pair, left at zero,
                // which is drawn as an empty line.
                this.lineOffsets = new short[pos + 2];
            }
        }
        this.scrollLine = 0;
        this.atEnd = false;
        this.lineHeight = font.getHeight();
    }

    /**
     * Does nothing but request another repaint when there is no Graphics. When the view is smaller
     * than the screen, it fills the margins on a full repaint, moves the origin to the view corner
     * and clips to the view before calling paint. Exceptions from paint go to reportCrash.
     */
    private void paintFrame(final Graphics g) {
        if (g == null) {
            this.repaintPending = true;
            return;
        }
        final int screenWidth = this.getScreenWidth();
        final int screenHeight = this.getScreenHeight();
        if (this.prepareFrame(g)) {
            if (screenWidth != this.viewWidth || screenHeight != this.viewHeight) {
                if (this.fullRepaint) {
                    // The bottom band takes the extra pixel of an odd gap, matching viewY's
                    // rounding down. Example: screen height 321 and view height 300 give viewY 10
                    // and a bottom band of 11.
                    final int bottom = screenHeight - this.viewHeight + 1 >>> 1;
                    g.setColor(-16777216);
                    if (bottom > 0) {
                        if (this.viewY > 0) {
                            g.fillRect(0, 0, screenWidth, this.viewY);
                        }
                        g.fillRect(0, screenHeight - bottom, screenWidth, bottom);
                    }
                    final int right = screenWidth - this.viewWidth + 1 >>> 1;
                    if (right > 0) {
                        if (this.viewX > 0) {
                            g.fillRect(0, this.viewY, this.viewX, this.viewHeight);
                        }
                        g.fillRect(screenWidth - right, this.viewY, right, this.viewHeight);
                    }
                }
                g.translate(this.viewX, this.viewY);
            }
            this.applyClip(g);
            try {
                this.paint(g);
            }
            catch (Throwable t) {
                this.reportCrash(t, "paintGameView()");
            }
        }
    }

    /**
     * Writes a 16-bit length, then the low 8 bits of each char, which is the layout readString
     * expects. Characters above 255 keep only their low byte.
     */
    public static void writeString(final String s) {
        final int length = s.length();
        writeChar((char)length);
        for (int i = 0; i < length; ++i) {
            GameView.writeBuffer[GameView.writePos] = (byte)s.charAt(i);
            ++GameView.writePos;
        }
    }

    /**
     * Code 3 shuts down and halts the platform unless the game is already shut down. Code 4
     * re-lays out the log on its next paint if it is showing. Codes 0, 1 and 2 also force a full
     * repaint, reset frame timing and clear all key state, so no key carries across the change.
     */
    public void setState(final int state) {
        switch (state) {
            case 3: {
                if (GameView.state == 4) {
                    return;
                }
                this.shutdownAll();
                this.platform.halt();
                break;
            }
            case 2: {
                break;
            }
            case 4: {
                this.logDirty = this.logShown;
                break;
            }
        }
        if (state == 0 || state == 1 || state == 2) {
            this.repaintPending = true;
            this.resetTiming = true;
            this.resetFlags();
            this.onStateChanged();
        }
    }

    /**
     * Passes a pointer event to InputQueue as action 1 only while it is enabled. Release uses
     * action 3 and drag uses action 2.
     */
    final void recordPress(final int x, final int y, final int deviceId, final long timestamp) {
        if (InputQueue.isEnabled()) {
            InputQueue.dispatch((byte)0, x, y, (byte)1, timestamp);
        }
    }

    public void writeState(final OutputStream outputStream) {
    }

    public abstract void updateGame();

    final void recordRelease(final int x, final int y, final int deviceId, final long timestamp) {
        if (InputQueue.isEnabled()) {
            InputQueue.dispatch((byte)0, x, y, (byte)3, timestamp);
        }
    }

    public void drawText(final Graphics g, final String text, final int x, final int y, final int anchor) {
        this.getTextRenderer().drawString(g, text, x, y, anchor);
    }

    public void readState(final InputStream inputStream) {
    }

    /**
     * Prints the error, then builds a report from the context, debugInfo, the message, free memory
     * in KB and the throwable. It puts a timestamp in front, persists the report with logError so
     * a later run shows it, and displays it in a dialog. shutdownAll then sets state 4, which ends
     * the run loop.
     */
    void reportCrash(final Throwable t, final String context) {
        System.out.println("debugApplicationCrash\n");
        System.out.println(t);
        t.printStackTrace();
        final StringBuffer sb = new StringBuffer(128);
        sb.append("During ").append(context);
        if (GameView.debugInfo != null) {
            sb.append('/').append(GameView.debugInfo);
        }
        sb.append(", error:").append(t.getMessage()).append("\nFreeMem: ").append(Runtime.getRuntime().freeMemory() / 1024L).append("kb\n").append(t.toString());
        final Calendar calendar = Calendar.getInstance();
        final StringBuffer date = new StringBuffer();
        // Calendar fields in order: month, day of month, year, hour of day, minute, second and
        // millisecond. Calendar counts months from 0.
        date.append(calendar.get(2)).append("/").append(calendar.get(5)).append("/").append(calendar.get(1)).append(" ").append(calendar.get(11)).append(":").append(calendar.get(12)).append(":").append(calendar.get(13)).append(".").append(calendar.get(14));
        sb.insert(0, String.valueOf(date.toString()) + ' ');
        this.logError(sb.toString());
        DialogManager.getInstance(this.platform).show(new TextBoxImpl("FATAL ERROR", sb.toString(), 16384, 0));
        this.shutdownAll();
    }

    /**
     * Reads the private file named by the prefix and id. A missing or unreadable file gives null.
     * A file that exists but is empty gives a zero-length array.
     */
    public byte[] loadPersisted(final int id) {
        final String fileName = "JgDataPersistence" + id;
        try {
            final BufferedInputStream bufferedInputStream = new BufferedInputStream(ActivityHolder.getActivity().openFileInput(fileName));
            final int available = bufferedInputStream.available();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream((available <= 0) ? 1024 : available);
            byte[] data = null;
            try {
                while (true) {
                    final int read = bufferedInputStream.read();
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(read);
                }
                // If a read fails part way, data stays null and null is returned, the same
                // as a missing file.
                data = byteArrayOutputStream.toByteArray();
            }
            catch (IOException ex) {}
            bufferedInputStream.close();
            byteArrayOutputStream.close();
            return data;
        }
        catch (IOException ex) {
            return null;
        }
    }

    /**
     * Applies the orientation, then pauses 20 ms before returning whether the code was one of 0, 1
     * or 2.
     */
    public boolean trySetOrientation(final int orientation) {
        final boolean accepted = this.setOrientation(orientation);
        sleep(20);
        return accepted;
    }

    /**
     * Uses the decoded array when present. Otherwise it decodes the UTF-8 slice between
     * consecutive offsets, and a decoding failure ends in fail, which throws.
     */
    public final String getText(final int textId) {
        String text = null;
        if (this.texts != null) {
            text = this.texts[textId];
        }
        else {
            final char start = this.textOffsets[textId];
            int length = this.textOffsets[textId + 1] - start;
            if (this.textOffsets[0] != '\0') {
                length -= 2;
            }
            try {
                text = new String(this.textBytes, start, length, "UTF-8");
            }
            catch (Exception e) {
                fail(e, "textsGet textId:" + textId);
            }
        }
        return text;
    }

    /**
     * Loads a text table laid out as a 16-bit count, then for each entry a 16-bit length and that
     * many bytes. Example: lengths 4, 0 and 5 give a resource size of 17, offsets [0,4,4,9] and a
     * 9-byte buffer (17 minus 8). An id of -1 just clears the table.
     */
    public final void activateTexts(final int resourceId) {
        this.texts = null;
        this.textBytes = null;
        this.textOffsets = null;
        ResourceLoader.trace();
        if (resourceId == -1) {
            return;
        }
        try {
            final DataInputStream dataInputStream = ResourceLoader.openStream(resourceId);
            this.textOffsets = new char[dataInputStream.readShort() + 1];
            this.textBytes = new byte[ResourceLoader.getSize(resourceId) - (this.textOffsets.length << 1)];
            int index = 0;
            char offset = '\0';
            for (; index < this.textOffsets.length - 1; ++index) {
                this.textOffsets[index] = offset;
                final short length = dataInputStream.readShort();
                if (length > 0) {
                    dataInputStream.readFully(this.textBytes, offset, length);
                }
                offset += length;
            }
            this.textOffsets[index] = offset;
        }
        catch (Exception e) {
            fail(e, "textsActivateResource" + ResourceLoader.describeResource(resourceId));
        }
        this.decodeTexts();
    }

    /**
     * Does nothing after shutdown. Code 3 shuts down at once. Pause and resume stop the player if
     * the game is running, and pause also locks InputQueue. The request is then left for the
     * worker, stamped with the time that handleState's 750 ms wait counts from.
     */
    public void requestState(final int pendingState) {
        if (GameView.state != 4) {
            switch (pendingState) {
                case 3: {
                    this.setState(pendingState);
                    break;
                }
                case 2:
                case 1: {
                    if (GameView.state == 3) {
                        if (pendingState == 1) {
                            if (this.player != null) {
                                this.player.stop(-1);
                            }
                            InputQueue.setLocked(true);
                        }
                        else if (this.player != null) {
                            this.player.stop(-1);
                        }
                    }
                    if (GameView.thread == null) {
                        this.pendingState = pendingState;
                        this.requestTime = System.currentTimeMillis();
                        break;
                    }
                    // Written under the thread's monitor to pair with the checks in handleState
                    // and waitWhilePaused.
                    synchronized (GameView.thread) {
                        this.pendingState = pendingState;
                        this.requestTime = System.currentTimeMillis();
                    }
                    break;
                }
                default: {
                    this.setState(pendingState);
                    break;
                }
            }
        }
    }

    @Override
    protected void sizeChanged(int w, int h) {
        // 只设置标志，实际处理在 checkResize() 中进行
        requestRepaint();
        resizePending = true;
    }

    final void recordHold(final int x, final int y, final int deviceId, final long timestamp) {
        if (InputQueue.isEnabled()) {
            InputQueue.dispatch((byte)0, x, y, (byte)2, timestamp);
        }
    }

    /**
     * The log is read and laid out on the next paint, and from then on updateInput owns the keys.
     */
    public void showLog() {
        this.logShown = true;
        this.logDirty = true;
    }

    /**
     * Created on first use and reused afterwards.
     */
    public BitmapFontRenderer getTextRenderer() {
        if (this.textRenderer == null) {
            this.textRenderer = new BitmapFontRenderer();
        }
        return this.textRenderer;
    }

    /**
     * pendingKeys is the buffer written by key events and keySnapshot is the frame snapshot
     * that the game reads. Swapping under the same lock as setKeyState keeps an event from landing
     * half in one frame and half in the next.
     */
    public void swapFlags() {
        synchronized (this.keyLock) {
            this.onSwapFlags();
            final byte[] keySnapshot = this.keySnapshot;
            this.keySnapshot = this.pendingKeys;
            this.pendingKeys = keySnapshot;
            for (int i = 0; i < 64; ++i) {
                // The emptied buffer keeps only the held bit, so a key still down stays held next
                // frame without a new event.
                this.pendingKeys[i] = (byte)(this.keySnapshot[i] & 0x40);
                // A slot pressed and released within one frame still reads as held in this
                // snapshot, so short taps are not lost.
                if ((this.keySnapshot[i] & 0x3F) != 0x0) {
                    this.keySnapshot[i] |= 0x40;
                }
            }
            this.wasDirty = this.dirty;
            this.dirty = false;
            this.pressedKeysCache = 1;
            this.heldKeysCache = 1;
            this.releasedKeysCache = 1;
            this.onKeysCached();
            this.onFlagsReset();
        }
    }

    /**
     * Slots that were held get only the release bit in pendingKeys, so the next swap reports them
     * released. Slot 0 is left alone.
     */
    public void resetFlags() {
        synchronized (this.keyLock) {
            for (int i = 1; i < 64; ++i) {
                if ((this.keySnapshot[i] & 0x40) != 0x0) {
                    this.pendingKeys[i] = Byte.MIN_VALUE;
                }
                else {
                    this.pendingKeys[i] = 0;
                }
                this.keySnapshot[i] = 0;
            }
            this.dirty = false;
            this.wasDirty = false;
            this.pressedKeysCache = 1;
            this.heldKeysCache = 1;
            this.releasedKeysCache = 1;
        }
    }

    /**
     * Bit i is set when slot i was pressed at least once in the current snapshot. The result is
     * cached until the next swap or reset.
     */
    public int getPressedKeys() {
        if (this.pressedKeysCache == 1) {
            this.pressedKeysCache = this.computeKeyMask((byte)63);
        }
        return this.pressedKeysCache;
    }

    /**
     * Bit i is set when slot i carries the held bit in the current snapshot.
     */
    public int getHeldKeys() {
        if (this.heldKeysCache == 1) {
            this.heldKeysCache = this.computeKeyMask((byte)64);
        }
        return this.heldKeysCache;
    }

    public int getFrameDelay() {
        return this.frameDelay;
    }

    /**
     * The next updateFrameTiming call also starts from minDelay with the lag cleared.
     */
    public void resetFrameDelay() {
        this.frameDelay = this.minDelay;
        this.resetTiming = true;
    }

    public int getScreenWidth() {
        return GameView.screenWidth;
    }

    public int getScreenHeight() {
        return GameView.screenHeight;
    }

    public final MidletBase getPlatform() {
        return this.platform;
    }

    void onRender() {
    }

    public int getOrientationCode() {
        return this.getOrientation();
    }

    /**
     * Empties the persisted log and marks it for a new layout, so an open log screen turns blank.
     * Errors are ignored.
     */
    public void clearLog() {
        try {
            this.logDirty = true;
            this.saveData(-7, new byte[0]);
        }
        catch (Throwable t) {}
    }

    /**
     * Null data deletes the file and returns the result of deleteFile. Otherwise the file is
     * overwritten (MODE_PRIVATE) and false is returned if the write or open failed.
     */
    public boolean saveData(final int id, final byte[] data) {
        final String fileName = "JgDataPersistence" + id;
        boolean saved = true;
        if (data != null) {
            try {
                final FileOutputStream out = ActivityHolder.getActivity().openFileOutput(fileName, 0);
                try {
                    out.write(data);
                }
                catch (IOException ex) {
                    saved = false;
                }
                out.close();
            }
            catch (IOException ex) {
                saved = false;
            }
            return saved;
        }
        return ActivityHolder.getActivity().deleteFile(fileName);
    }

    public int getViewWidth() {
        return this.viewWidth;
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    public int getViewX() {
        return this.viewX;
    }

    public int getViewY() {
        return this.viewY;
    }

    public boolean isFullRepaint() {
        return this.fullRepaint;
    }

    public void requestRepaint() {
        this.repaintPending = true;
    }

    @Override
    protected void pointerPressed(final int x, final int y) {
        this.recordPress(x, y, 0, 0L);
        super.pointerPressed(x, y);
    }

    public boolean openUrl(final String url) {
        return this.platformRequest(url);
    }

    @Override
    protected void pointerReleased(final int x, final int y) {
        this.recordRelease(x, y, 0, 0L);
        super.pointerReleased(x, y);
    }

    @Override
    protected void pointerDragged(final int x, final int y) {
        this.recordHold(x, y, 0, 0L);
        super.pointerDragged(x, y);
    }

    /**
     * True when the slot's press count in the current snapshot is non-zero.
     */
    public boolean isKeyPressed(final byte slot) {
        return this.hasFlag(slot, (byte)63);
    }

    public abstract void paint(final Graphics g);

    /**
     * Only the first call sets the four request flags. Later calls change nothing.
     */
    synchronized void markEnded(final boolean b) {
        if (!this.ended) {
            this.ended = true;
            this.endRequested = true;
            this.cleanupRequested = true;
            this.finalRequested = true;
        }
    }

    /**
     * Returns whether the game's own paint should run. A pending log change is read and laid out
     * first.
     */
    boolean prepareFrame(final Graphics g) {
        if (this.logDirty) {
            this.logDirty = false;
            this.logText = this.readLog();
            this.layoutText(g);
            this.repaintPending = true;
        }
        boolean result;
        // The log screen is drawn only on a full repaint. While shown, false is returned so the
        // game's paint is skipped.
        if (this.isFullRepaint() && this.logShown) {
            final int screenWidth = this.getScreenWidth();
            final int screenHeight = this.getScreenHeight();
            g.setColor(-16777040);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(-4144960);
            g.setFont(GameView.font);
            // lineCount includes the trailing zero pair from layoutText.
            final int lineCount = this.lineOffsets.length >> 1;
            int i = this.scrollLine;
            int lineY = 0;
            while (i < lineCount && lineY < screenHeight) {
                final int start = this.lineOffsets[i << 1];
                final short length = this.lineOffsets[(i << 1) + 1];
                if (length > 0) {
                    g.drawSubstring(this.logText, start, length, 1, lineY, 20);
                }
                lineY += this.lineHeight;
                ++i;
            }
            // Set when every line, including the trailing empty pair, fit on screen. updateInput
            // reads it to stop scrolling down.
            this.atEnd = (i == lineCount);
            final int barHeight = screenHeight - 1;
            g.drawRect(screenWidth - 5 - 1, 0, 5, barHeight);
            // The thumb spans the visible fraction of lines. Example: 40 lines, scrollLine 10,
            // drawing stopping at 25 and a bar height of 319 give a top of 79 and a height of 120.
            final int thumbTop = this.scrollLine * barHeight / lineCount;
            g.fillRect(screenWidth - 5, thumbTop, 4, i * barHeight / lineCount - thumbTop);
            g.setColor(-256);
            final Font font = g.getFont();
            final int footerY = screenHeight - this.lineHeight;
            g.drawString("*:Clear", 0, footerY, 20);
            g.drawString("#:Exit", screenWidth - font.stringWidth("#:Exit") - 5 - 1, footerY, 20);
            result = !this.logShown;
        }
        else {
            result = !this.logShown;
        }
        return result;
    }

    @Override
    protected void keyPressed(final int keyCode) {
        final int mapped = this.mapKey(keyCode);
        this.setKeyState(mapped, true);
        this.onKeyBit(mapped);
        super.keyPressed(mapped);
    }

    @Override
    protected void keyReleased(final int keyCode) {
        final int mapped = this.mapKey(keyCode);
        this.setKeyState(mapped, false);
        super.keyReleased(mapped);
    }

    /**
     * Loading happens only after the first onShow. The loop then runs until state becomes 4, and
     * the teardown after the loop runs only in that state.
     */
    @Override
    public final void run() {
        // The worker idles here until onShow sets startRequested, and only then starts loading.
        while (!GameView.startRequested) {
            sleep(50);
        }
        try {
            this.applyOrientation();
            this.initInput();
            this.onLoad();
            this.onInit();
            this.waitWhilePaused();
            // Resizes during loading are covered by the updateSize call that follows, so the
            // pending flag is dropped.
            this.resizePending = false;
            this.updateSize();
            GameView.state = 3;
            this.setState(0);
            System.gc();
            System.runFinalization();
            System.gc();
            System.runFinalization();
            while (GameView.state != 4) {
                // 检查尺寸更新
                this.checkResize();
                this.forceTick = false;
                this.onPreTick();
                this.handleState();
                // Ticks while the canvas is shown and not paused. forceTick lets handleState's
                // pause transition run one last frame.
                if (this.isShown() && this.stateCode != 1 || this.forceTick) {
                    // lastTickTime is 0 only before the first timed frame, so a stored log is
                    // opened once at startup.
                    if (this.lastTickTime == 0L && this.hasLog()) {
                        this.showLog();
                    }
                    this.updateFrameTiming();
                    this.onPostTick();
                    if (this.updateInput()) {
                        this.onUpdate();
                        this.onRender();
                        this.updateGame();
                    }
                    if (GameView.state == 4) {
                        return;
                    }
                    if (this.player != null && this.isShown() && this.stateCode != 1 && !this.forceTick) {
                        this.waitForSync();
                        this.player.run();
                    }
                    if (GameView.state == 4) {
                        return;
                    }
                    if (this.isShown() && this.stateCode != 1 || this.forceTick) {
                        // The repaint request is consumed here. paintFrame and prepareFrame draw
                        // margins and the log screen only when this is true.
                        this.fullRepaint = this.repaintPending;
                        this.repaintPending = false;
                        this.paintFrame(this.getBufferGraphics());
                        this.flushGraphics();
                    }
                }
                else {
                    // While hidden or paused it polls every 100 ms. Timing is reset so the idle
                    // time is not counted as a slow frame.
                    sleep(100);
                    this.resetTiming = true;
                }
                Thread.yield();
            }
        }
        catch (Throwable t) {
            this.reportCrash(t, "tickGameLogic()");
        }
        if (GameView.state == 4) {
            InputQueue.invert(false);
            InputQueue.setEnabled(false);
            InputQueue.reset();
            InputQueue.setPaused(false);
            InputQueue.setLocked(false);
            GameView.instance = null;
        }
    }

    public void applyClip(final Graphics graphics) {
        graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
    }

    /**
     * Appends one entry to the persisted log in the format readLog decodes. Blank messages are
     * skipped, and any failure is ignored so logging never throws.
     */
    public void logError(final String message) {
        try {
            if (message == null || message.trim().length() == 0) {
                return;
            }
            byte[] persisted = this.loadPersisted(-7);
            if (persisted == null || persisted.length == 0) {
                persisted = new byte[2];
            }
            final int oldLength = persisted.length;
            final int length = message.length();
            final byte[] dst = new byte[oldLength + 2 + (length << 1)];
            System.arraycopy(persisted, 0, dst, 0, oldLength);
            // The count is a big-endian 16-bit value stored in bytes 0 and 1. A carry out of the
            // low byte raises the high one, so 0x00FF becomes 0x0100.
            if (++dst[1] == 0) {
                ++dst[0];
            }
            dst[oldLength] = (byte)(length >> 8);
            dst[oldLength + 1] = (byte)length;
            int pos = oldLength + 2;
            // pos is advanced both in the body and in the loop update, so each char takes two
            // bytes, high byte first.
            for (int i = 0; i < length; ++i, ++pos) {
                final char ch = message.charAt(i);
                dst[pos] = (byte)(ch >> 8);
                ++pos;
                dst[pos] = (byte)ch;
            }
            this.saveData(-7, dst);
        }
        catch (Throwable t) {}
    }

    /**
     * Stops the player, then asks the platform to open the URL. If the platform reports true the
     * game is shut down through requestState(3). A thrown error is logged and gives false.
     */
    public boolean platformRequest(final String url) {
        boolean ok = true;
        if (this.player != null) {
            this.player.stop(-1);
        }
        try {
            if (this.getPlatform().openUrl(url)) {
                this.requestState(3);
            }
        }
        catch (Throwable t) {
            this.logError("Exception during platformRequest(" + url + "): " + t.toString());
            ok = false;
        }
        return ok;
    }

    @Override
    public final void onHide() {
        this.requestState(1);
    }

    /**
     * The resume request is recorded before startRequested is set, so waitWhilePaused finds it,
     * consumes it and returns instead of blocking.
     */
    @Override
    public final void onShow() {
        this.requestState(2);
        GameView.startRequested = true;
    }

    /**
     * Stores the requested size and centers the view on the screen. Sizes of 0 or below use the
     * full screen dimension.
     */
    public void setSize(int width, int height) {
        this.repaintPending = true;
        this.requestedWidth = width;
        this.requestedHeight = height;
        final int screenWidth = this.getScreenWidth();
        final int screenHeight = this.getScreenHeight();
        if (width <= 0) {
            width = screenWidth;
        }
        if (height <= 0) {
            height = screenHeight;
        }
        this.viewWidth = width;
        this.viewHeight = height;
        this.viewX = screenWidth - this.viewWidth;
        this.viewY = screenHeight - this.viewHeight;
        // When the view is larger than the screen, the +1 makes the halving round toward zero.
        // Example: 240 minus 251 is -11, which becomes -10 and then -5 instead of -6.
        if (this.viewX < 0) {
            ++this.viewX;
        }
        if (this.viewY < 0) {
            ++this.viewY;
        }
        this.viewX >>= 1;
        this.viewY >>= 1;
        this.refreshInput();
    }

    static {
        keyMask = 63;
        initialized = 1;
        keyMap = new int[64];
        // Slot 0 is never assigned and every slot loop skips it.
        GameView.keyMap[1] = -1;
        GameView.keyMap[2] = -3;
        GameView.keyMap[3] = 35;
        GameView.keyMap[4] = -8;
        GameView.keyMap[5] = -4;
        GameView.keyMap[6] = -2;
        GameView.keyMap[7] = -8;
        GameView.keyMap[8] = -5;
        GameView.keyMap[9] = -10;
        GameView.keyMap[10] = 42;
        GameView.keyMap[11] = -16;
        GameView.keyMap[12] = -17;
        GameView.keyMap[13] = -13;
        GameView.keyMap[14] = -14;
        GameView.keyMap[15] = -9;
        // Slots 16..25 get codes 48..57, the character codes of '0' through '9'.
        for (int i = 0; i < 10; ++i) {
            GameView.keyMap[16 + i] = 48 + i;
        }
        GameView.keyMap[27] = -6;
        GameView.keyMap[29] = -7;
        GameView.keyMap[30] = -1;
        GameView.keyMap[31] = -2;
        GameView.keyMap[32] = -3;
        GameView.keyMap[33] = -4;
        GameView.keyMap[34] = -5;
        GameView.keyMap[35] = -23;
        GameView.keyMap[36] = -20;
        GameView.keyMap[37] = -21;
        GameView.keyMap[39] = -22;
        GameView.keyMap[40] = -15;
        GameView.debugInfo = null;
    }
}
