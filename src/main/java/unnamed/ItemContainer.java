/*
 * Base class for components holding a fixed-capacity array of items, with empty hooks for
 * subclasses to override. The array is allocated on the first addItem or setItem with
 * style.itemCount slots, and count tracks how many items were appended; clearItems drops the array
 * and resets count, so the next add allocates again at the then-current itemCount. Events go to
 * one static eventSink shared by all containers.
 */
package unnamed;

public abstract class ItemContainer {
   static ItemNavigator eventSink;
   public static Object sharedData;
   int slotIndex = 0;
   int lastIndex = -1;
   boolean dirty = true;
   int heldKeys = 0;
   protected ComponentStyle style = new ComponentStyle();
   private Item[] items = null;
   public int count = 0;

   protected void onAttach(Graphics g) {
   }

   protected void onEnabledChanged(boolean enabled) {
   }

   public Item getItem(int index) {
      // Only indices below count return an item; higher ones give null.
      return index < this.count ? this.items[index] : null;
   }

   public void disableItem(int index) {
      if (index < this.count) {
         this.items[index].enabled = false;
      }

   }

   public void enableItem(int index) {
      if (index < this.count) {
         this.items[index].enabled = true;
      }

   }

   protected void onFocusChanged(boolean focused) {
   }

   protected void onKey(int keyCode, int itemIndex) {
   }

   /**
    * Does not change count, so a slot set here at or beyond count stays invisible to getItem and
    * the enable methods.
    */
   public void setItem(int index, int x, int y, int width, int height, int command) {
      if (this.items == null) {
         this.items = new Item[this.style.itemCount];
         index = 0;
      }

      this.items[index] = new Item(x, y, width, height, command);
   }

   protected void onReset() {
   }

   protected Object getSharedData() {
      return sharedData;
   }

   public void clearItems() {
      if (this.items != null) {
         for(int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null) {
               this.items[i].content = null;
               this.items[i] = null;
            }
         }

         this.items = null;
      }

      this.count = 0;
   }

   public int getItemCount() {
      return this.count;
   }

   /**
    * style.itemCount must be set before the first add and caps how many items fit; one add past it
    * throws ArrayIndexOutOfBoundsException.
    */
   public void addItem(int x, int y, int width, int height, int command) {
      if (this.items == null) {
         this.count = 0;
         this.items = new Item[this.style.itemCount];
      }

      this.items[this.count] = new Item(x, y, width, height, command);
      ++this.count;
   }

   protected void onSelect(int keyCode, int itemIndex) {
   }

   protected void notifyEvent(int eventId, boolean state) {
      // With no sink set, the event is dropped.
      if (eventSink != null) {
         eventSink.queueSwitch(eventId, state);
      }

   }

   public void destroy() {
   }

   protected void onDetach(Graphics g) {
   }
}
