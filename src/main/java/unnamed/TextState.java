package unnamed;

/**
 * reset sets name to null rather than "", so readers must handle null afterwards.
 */
public class TextState {
   public String name = "";
   public int score = 0;

   public void reset() {
      this.name = null;
      this.score = 0;
   }
}
