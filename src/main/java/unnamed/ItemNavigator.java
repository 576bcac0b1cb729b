/*
 * Keeps a fixed array of item containers and moves focus and timed display between them. Switch
 * requests only record a pending slot; the next paint applies it and notifies the old and new
 * containers. Later paints check an expiry time derived from the focused container's style delay,
 * then detach, reattach or reset it. Key presses, releases and pointer hit tests go only to the
 * focused container, and suspend and resume stop and restart its timer.
 */
package unnamed;

public class ItemNavigator {
    private ItemContainer[] items = null;
    /**
     * currentIndex is the focused slot, -1 when none; pendingIndex is a focus switch waiting for
     * the next paint, -1 when none.
     */
    private int currentIndex = -1;
    private int pendingIndex = -1;
    private boolean paintOnSwitch = false;
    private boolean active = false;
    /**
     * Absolute time in milliseconds at which the focused item's display expires; -1 means no timer
     * is running.
     */
    private long expiry = -1;

    private void scheduleExpiry() {
        // E.g. a style delay of 500 at time 1000 gives an expiry of 1500.
        expiry = System.currentTimeMillis() + items[currentIndex].style.delay;
    }

    private void cancelExpiry() {
        expiry = -1;
    }

    public void setItem(int index, ItemContainer item, ComponentStyle style) {
        // Ignored before initialize, for a null item, for an index out of range, or for an item
        // equal to the one already there. An occupant being replaced is destroyed first. The style
        // is copied into the item's own style object, not shared.
        if (items != null && item != null && index >= 0 && index < items.length && !item.equals(items[index])) {
            item.slotIndex = index;
            if (items[index] != null) {
                items[index].destroy();
                items[index] = null;
            }
            items[index] = item;
            if (style != null) {
                item.style.copyFrom(style);
            }
        }
    }

    public void pressKey(int keyCode, int itemIndex) {
        // Keys are dropped while a switch is pending or while nothing has focus.
        if (items != null && pendingIndex < 0 && currentIndex >= 0) {
            if (items[currentIndex] != null) {
                // Key codes map to bits starting at 16: key 16 sets bit 0, key 20 sets bit 4.
                items[currentIndex].heldKeys |= 1 << (keyCode - 16);
                items[currentIndex].onKey(keyCode, itemIndex);
            }
        }
    }

    /**
     * Only the first call takes effect. eventSink and sharedData are static on ItemContainer, so
     * every container sees this navigator and this data.
     */
    public void initialize(int size, Object sharedData) {
        if (items == null) {
            ItemContainer.eventSink = this;
            ItemContainer.sharedData = sharedData;
            items = new ItemContainer[size];
        }
    }

    public void paint(Graphics g) {
        if (items != null) {
            if (pendingIndex >= 0) { //switch focus signal
                // The old item is told via onEnabledChanged(false) when visible, and destroyed and
                // removed when its style is locked, before the new item is set up.
                cancelExpiry();
                if (currentIndex >= 0 && items[currentIndex] != null) {
                    if (items[currentIndex].style.visible) {
                        items[currentIndex].onEnabledChanged(false);
                    }
                    if (items[currentIndex].style.locked) {
                        items[currentIndex].destroy();
                        items[currentIndex] = null;
                    }
                }
                if (pendingIndex < items.length && items[pendingIndex] != null) { //switch focus here
                    // The new item records the slot it came from. If the target slot is out of
                    // range or empty, focus stays where it was, but the request is still cleared
                    // below.
                    items[pendingIndex].lastIndex = currentIndex;
                    currentIndex = pendingIndex;
                    if (items[pendingIndex].style.focusable) {
                        items[pendingIndex].heldKeys = 0;
                        items[pendingIndex].dirty = true;
                    }
                    if (items[pendingIndex].style.visible) {
                        items[pendingIndex].onFocusChanged(false);
                    }
                    if (paintOnSwitch) {  // if item changed draw its content immediately
                        items[pendingIndex].onAttach(g);
                        scheduleExpiry();
                    }
                }
                pendingIndex = -1;
            } else if (currentIndex >= 0) { //keep current focused
                if (expiry >= 0) { //check if repeating expired
                    long now = System.currentTimeMillis();
                    // Comparing the difference rather than the two times keeps the test correct
                    // even if the values wrap. An expired item is detached, then reattached with a
                    // new timer when its style repeats, or left without a timer; a dirty item is
                    // also reset.
                    if (expiry - now < 0) {
                        items[currentIndex].onDetach(g);
                        if (items[currentIndex].style.repeat) {
                            items[currentIndex].onAttach(g);
                            scheduleExpiry();
                        } else {
                            cancelExpiry();
                        }
                        if (items[currentIndex].dirty) {
                            items[currentIndex].onReset();
                        }
                    }
                }
            }
        }
    }

    public ItemContainer getCurrentItem() {
        return (items != null && currentIndex >= 0) ? items[currentIndex] : null;
    }

    public int getCurrentIndex() {
        return (items != null && currentIndex >= 0) ? currentIndex : -1;
    }

    public void releaseKey(int keyCode, int itemIndex) {
        // Clears the bit that pressKey set for this key and reports the release through onSelect.
        if (items != null && pendingIndex < 0 && currentIndex >= 0) {
            if (items[currentIndex] != null) {
                items[currentIndex].heldKeys &= ~(1 << (keyCode - 16));
                items[currentIndex].onSelect(keyCode, itemIndex);
            }
        }
    }

    /**
     * Same effect as requestSwitch: the switch is applied on the next paint, and forceRedraw makes
     * that paint attach the item and start its timer at once.
     */
    void queueSwitch(int index, boolean forceRedraw) {
        pendingIndex = index;
        paintOnSwitch = forceRedraw;
    }

    public void requestSwitch(int index, boolean forceRedraw) {
        pendingIndex = index;
        paintOnSwitch = forceRedraw;
    }

    /**
     * Ignored while a switch is pending. The timer restarts only when the item's style is enabled.
     */
    public void resume() {
        if (items != null && pendingIndex < 0) {
            if (currentIndex >= 0) {
                if (items[currentIndex] != null) {
                    items[currentIndex].onFocusChanged(true);
                    if (items[currentIndex].style.focusable) {
                        items[currentIndex].heldKeys = 0;
                        items[currentIndex].dirty = true;
                    }
                    if (items[currentIndex].style.enabled) {
                        scheduleExpiry();
                    }
                }
            }
        }
    }

    /**
     * Stops the timer before notifying the item; like resume, it does nothing while a switch is
     * pending.
     */
    public void suspend() {
        if (items != null && pendingIndex < 0) {
            if (currentIndex >= 0) {
                if (items[currentIndex] != null) {
                    cancelExpiry();
                    items[currentIndex].onEnabledChanged(true);
                }
            }
        }
    }

    /**
     * Returns the command of the first enabled item, in container order, whose bounds contain the
     * point with edges included, so x equal to bounds.x + width still hits. Returns -1 when
     * nothing matches or no container has focus.
     */
    public int getCommandAt(int x, int y) {
        ItemContainer container = getCurrentItem();
        if (container != null) {
            int count = container.getItemCount();
            for (int i = 0; i < count; ++i) {
                Item item = container.getItem(i);
                if (item != null && item.enabled && x >= item.bounds.x && x <= item.bounds.x + item.bounds.width
                        && y >= item.bounds.y && y <= item.bounds.y + item.bounds.height) {
                    return item.command;
                }
            }
            return -1;
        } else {
            return -1;
        }

    }

    /**
     * Same hit test as getCommandAt, but returns the item's index within the container.
     */
    public int getItemIndexAt(int x, int y) {
        ItemContainer container = getCurrentItem();
        if (container != null) {
            int count = container.getItemCount();
            for (int i = 0; i < count; ++i) {
                Item item = container.getItem(i);
                if (item != null && item.enabled && x >= item.bounds.x
                        && x <= item.bounds.x + item.bounds.width && y >= item.bounds.y && y <= item.bounds.y + item.bounds.height) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }
}
