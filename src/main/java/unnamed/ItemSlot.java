package unnamed;

/**
 * Slot holding a text id, an image id and its own bounds and text layout.
 */
public class ItemSlot {
    /** Id of the slot's text. */
    int textId;
    /** Bounds of the slot on screen, owned by this slot. */
    Boundary bounds;
    /** Text-layout helper, bound to GameScreen.canvas. */
    TextLayout layout;
    /** Enabled flag. */
    boolean enabled;
    /** Id of the slot's image (a LevelScreen IMAGE_ constant). */
    byte imageId;
    /** True to draw the image at the left edge, false at the right. */
    boolean imageLeft;

    /**
     * Initialise the slot fields and allocate its bounds and layout.
     *
     * @param p_text_id text id
     * @param p_image_id image id
     * @param p_image_left true to draw the image at the left edge
     * @param p_enabled true to mark the slot enabled
     */
    public void init(int p_text_id, byte p_image_id, boolean p_image_left,
                     boolean p_enabled) {
        // Every init allocates fresh bounds and layout, replacing any from an earlier init.
        this.bounds = new Boundary();
        // The layout is bound to whatever GameScreen.canvas holds at this moment.
        this.layout = new TextLayout(GameScreen.canvas);
        this.textId = p_text_id;
        this.imageId = p_image_id;
        this.imageLeft = p_image_left;
        this.enabled = p_enabled;
    }

    /** Release the slot's owned structures. */
    public void release() {
        // Only drops the references; textId, imageId and the boolean fields keep their values until
        // the next init.
        if (this.bounds != null) { this.bounds = null; }
        if (this.layout != null) { this.layout = null; }
    }
}
