/*
 * Holds a component's mutable settings; copyFrom overwrites all seven fields from another style,
 * and ItemContainer sizes its item array from itemCount.
 */
package unnamed;

public class ComponentStyle {
   public long delay = 10L;
   public boolean repeat = false;
   public boolean visible = true;
   public boolean enabled = true;
   public boolean locked = false;
   public boolean focusable = true;
   public int itemCount = 0;

   void copyFrom(ComponentStyle other) {
      this.delay = other.delay;
      this.repeat = other.repeat;
      this.visible = other.visible;
      this.enabled = other.enabled;
      this.locked = other.locked;
      this.focusable = other.focusable;
      this.itemCount = other.itemCount;
   }
}
