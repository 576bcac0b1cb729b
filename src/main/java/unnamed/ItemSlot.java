package unnamed;

/**
 * Slot holding an index, a flag byte and its own buffer and text layout.
 */
public class ItemSlot {
    /** Slot index. */
    int index;
    /** Buffer owned by this slot. */
    Boundary buffer;
    /** Text-layout helper, bound to GameScreen.canvas. */
    TextLayout layout;
    /** Enabled flag. */
    boolean enabled;
    /** Flags byte. */
    byte flags;
    /** Dirty flag. */
    boolean dirty;

    /**
     * Initialise the slot fields and allocate its buffer and layout.
     *
     * @param p_index slot index
     * @param p_flags initial flags
     * @param p_has_events initial value of the dirty flag
     * @param p_enabled true to mark the slot enabled
     */
    public void init(int p_index, byte p_flags, boolean p_has_events,
                     boolean p_enabled) {
        // Every init allocates a fresh buffer and layout, replacing any from an earlier init.
        this.buffer = new Boundary();
        // The layout is bound to whatever GameScreen.canvas holds at this moment.
        this.layout = new TextLayout(GameScreen.canvas);
        this.index = p_index;
        this.flags = p_flags;
        this.dirty = p_has_events;
        this.enabled = p_enabled;
    }

    /** Release the slot's owned structures. */
    public void release() {
        // Only drops the references; index, flags and the boolean fields keep their values until
        // the next init.
        if (this.buffer != null) { this.buffer = null; }
        if (this.layout != null) { this.layout = null; }
    }
}
