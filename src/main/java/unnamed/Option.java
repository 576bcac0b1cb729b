/*
 * Every instance reports index 0 and a null label.
 */
package unnamed;

public class Option {
   public int getIndex() {
      return 0;
   }

   public String getLabel() {
      return null;
   }
}
