/*
 * Mutable record for one slot of an OptionMenu, covering its text, position, selection and
 * soft-key ids, kept with a reference to its owning menu and restored to defaults by reset.
 */
package unnamed;

public class ItemState {
    public String name;
    public int cursor;
    /** Number of rows in the slot. */
    public int size;
    public int index;
    public int selected;
    public int target;
    public int titleId;
    public int flags;
    public int mark;
    public int extra;
    public int rightKeyId;
    public int leftKeyId;
    final OptionMenu owner;

    public ItemState(OptionMenu owner) {
        this.owner = owner;
        reset();
    }

    /**
     * The constructor calls this too, so new and reused records start alike: selected, target,
     * titleId, mark and both key ids become -1, and the rest become 0 or null.
     */
    public void reset() {
        this.name = null;
        this.cursor = 0;
        this.size = 0;
        this.index = 0;
        this.selected = -1;
        this.target = -1;
        this.titleId = -1;
        this.flags = 0;
        this.mark = -1;
        this.extra = 0;
        this.rightKeyId = -1;
        this.leftKeyId = -1;
    }


}
