/*
 * Static entry points that forward media creation to MediaFiles; the private constructor stops
 * instantiation.
 */
package unnamed;

import java.io.InputStream;

public class MediaFactory {
   private MediaFactory() {
   }

   public static SoundPlayer createMedia(InputStream stream, String type) {
      return MediaFiles.createTempMedia(stream, type);
   }

   public static SoundPlayer createMediaFromUri(String uri) {
      return MediaFiles.createMediaFromUri(uri);
   }
}
