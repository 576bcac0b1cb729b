package unnamed;

/**
 * Multi-tap text entry. Pressing the same digit again within the timeout cycles through its
 * letters. Star switches to upper case and hash gives a space.
 */
public class T9Input {
    /**
     * Indexed by digit, and each string ends with the digit itself. For example, key 2 pressed
     * four times gives a, b, c, then 2, and a fifth press gives a again.
     */
    private final static String[] T9_LETTERS = {
        "0", "111", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
    };

    private boolean sameKeyRepeat;
    private int lastKey;
    private int lastCommittedKey;
    private int cycleIndex;
    private char currentChar;
    /**
     * Clamped at 1, so once upper case is set it stays until reset.
     */
    private void advanceCaps() {
        capsState++;
        if (capsState > 0) {
            capsState = 1;
        }
        pending = false;
    }
    private volatile boolean enabled = false;
    public boolean changed = false;
    public int timeout;
    private boolean pending;
    private int capsState; // Caps lock state (0=lower, 1=upper)
    private int prevCaps; // Previous caps state
    private char prevChar; // Previous character output
    private boolean prevRepeat; // Was previous key repeated

    private int handleKey(int keyCode) {
        if (keyCode == 42) { // Star key switches to upper case
            // Star returns 0 as well, so processKey treats it as consumed.
            advanceCaps();
            timeout = 0;
            cycleIndex = 0;
            keyCode = 0;
        } else if (keyCode == 35) {
            // Hash key gives a space
            keyCode = 32;
            timeout = 0;
            cycleIndex = 0;
        } else if (keyCode >= 48 && keyCode <= 57) {
            String letters = T9_LETTERS[keyCode - 48];

            // If the same key is pressed and timeout hasn't expired
            if ((keyCode == lastKey && timeout > 0)) {
                cycleIndex++;
                if (cycleIndex >= letters.length()) {
                    cycleIndex = 0;
                }
                // Same key as in the previous tick
                if (lastCommittedKey == keyCode) {
                    sameKeyRepeat = true;
                }
            } else {
                // Starting a new key
                lastKey = keyCode;
                cycleIndex = 0;
                changed = true;
            }

            keyCode = letters.charAt(cycleIndex);
            // Counts down by the heartBeat passed to tick.
            timeout = 750;
        } else {
            timeout = 0;
            cycleIndex = 0;
        }
        return keyCode;
    }

    // Process key press; returns 0 when it was taken as text, else the key code
    public int processKey(int keyCode) {
        if (keyCode != 0 && enabled) {
            keyCode = handleKey(keyCode);

            // Check if it's a displayable character (lowercase letters, digits, special chars)
            if ((keyCode >= 32 && keyCode <= 127) || keyCode == 8 || keyCode == 10) {
                // Apply caps lock transformation to lowercase letters
                currentChar = (char) keyCode;
                if (currentChar >= 'a' && currentChar <= 'z' && capsState == 1) {
                    currentChar = (char) (keyCode - 32); // Convert to uppercase if caps lock is on
                }

                if (timeout <= 0) {
                    pending = false;
                }

                keyCode = 0;
            }
        }

        return keyCode;
    }

    /**
     * Must run once per frame. It publishes this frame's character and repeat flag, clears them,
     * and records the key so the next frame can detect a repeat.
     */
    public void tick(int heartBeat) {
        if (!enabled) return;
        if (timeout > 0) {
            timeout -= heartBeat;
        }
        prevCaps = capsState;
        // Store current char for later use
        prevChar = currentChar;
        currentChar = 0;

        prevRepeat = sameKeyRepeat;
        sameKeyRepeat = false;
        changed = false;

        lastCommittedKey = lastKey;
    }

    // Reset T9 state
    public void reset() {
        lastKey = 0;
        lastCommittedKey = 0;
        cycleIndex = 0;
        // A reset starts in upper case.
        capsState = 1;

        sameKeyRepeat = false;
        prevRepeat = false;

        pending = false;
        currentChar = 0;
        prevChar = 0;
        changed = false;
        prevCaps = 1;
    }

    public char getPrevChar() {
        return prevChar;
    }

    public boolean wasPrevRepeat() {
        return prevRepeat;
    }

    public void setEnabled(boolean enabled) {
        // Enabling or disabling always clears the input state.
        this.enabled = enabled;
        this.reset();
    }
}
