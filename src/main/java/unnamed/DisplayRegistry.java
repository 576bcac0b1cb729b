/*
 * Keeps one static map from integer ids to popup views; put replaces any view already stored under
 * an id, and get returns null for an id never stored or already removed.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class DisplayRegistry {
   public static String keyTitle = "title";
   public static String keyActivityRequestCode = "activityRequestCode";
   private static final Map displayables = new HashMap();

   public static int size() {
      return displayables.size();
   }

   public static void put(int id, PopupView view) {
      displayables.put(Integer.valueOf(id), view);
   }

   public static PopupView get(int id) {
      return (PopupView)displayables.get(Integer.valueOf(id));
   }

   public static void remove(int id) {
      displayables.remove(Integer.valueOf(id));
   }
}
