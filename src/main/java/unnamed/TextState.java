package unnamed;

/**
 * reset sets text to null rather than "", so readers must handle null afterwards.
 */
public class TextState {
   public String text = "";
   public int cursor = 0;

   public void reset() {
      this.text = null;
      this.cursor = 0;
   }
}
