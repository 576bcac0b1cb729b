/*
 * Turns streams and URIs into SoundPlayer objects. init sets the cache folder from the app name
 * and empties it, and createTempMedia needs it to have run: it copies each stream to a numbered
 * temp file there. createMediaFromUri maps a URI to a file path, a network address or a raw
 * resource id. Each created player takes the next value of one shared counter.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;
import java.io.InputStream;

public class MediaFiles {
   private static int mediaCounter;
   private static File mediaDir;
   // Indexed by a sound resource's type byte in its pack.
   static String[] audioMimeTypes = new String[]{"audio/x-ms-wma", "audio/amr", "audio/midi", "audio/x-wav", "audio/sp-midi", "audio/mpeg"};
   private static String[] fileExtensions = new String[]{"apk", "file"};

   public static SoundPlayer createTempMedia(InputStream stream, String type) {
      if (!mediaDir.exists()) {
         mediaDir.mkdirs();
         mediaDir.exists();
      }

      // Post-increment: the third player made since init gets index 2 and file media2.tmp.
      int index = mediaCounter++;
      File file = new File(mediaDir, index == 0 ? "media0.tmp" : new StringBuilder("media").append(index).append(".tmp").toString());

      try {
         FileUtils.copyToFile(stream, file);
      } catch (Exception e) {
      }

      return new FileTask(file.getPath(), type, index, true);
   }

   /**
    * Deletes each direct entry and then the folder itself; a path that is not a directory is left
    * alone.
    */
   private static void deleteFolder(File folder) {
      System.out.println(new StringBuilder("deleteFolder:").append(folder).toString());
      if (folder.isDirectory()) {
         System.out.println("folder.listFiles()");
         File[] files = folder.listFiles();
         int length = files.length;

         for(int i = 0; i < length; ++i) {
            File file = files[i];
            System.out.println(new StringBuilder("    file.delete() file:").append(file).toString());
            file.delete();
         }

         folder.delete();
         System.out.println(new StringBuilder("    folder.delete() folder:").append(folder).toString());
      }

   }

   public static void init(String vendor, String appName) {
      mediaCounter = 0;
      AndroidBridgeActivity activity = ActivityHolder.getActivity();
      // Unsafe characters are dropped from the app name, giving <cache dir>/<safe app name>/media.
      String subPath = "/" + FileUtils.toSafeFileName(appName) + "/media";
      mediaDir = new File(activity.getCacheDir() + subPath);
      clearMediaDir();
   }

   public static void clearCache() {
      clearMediaDir();
   }

   private static void clearMediaDir() {
      deleteFolder(mediaDir);
   }

   public static SoundPlayer createMediaFromUri(String uri) {
      // Only the first seven chars, lower-cased, decide the scheme; substrings below are still cut
      // from the original uri.
      String scheme = uri.substring(0, Math.min(7, uri.length())).toLowerCase();
      String extension = FileUtils.getExtension(uri);
      String path;
      FileTask player;
      if (scheme.startsWith("file://")) {
         path = uri.substring("file://".length());
         player = null;
      } else if (!scheme.startsWith("http://") && !scheme.startsWith("rtsp://")) {
         String resource;
         if (scheme.startsWith("apk://")) {
            resource = uri.substring("apk://".length());
         } else {
            resource = uri;
         }

         if (resource.startsWith("/")) {
            resource = resource.substring(1);
         }

         if (resource.startsWith("res/raw/")) {
            resource = resource.substring("res/raw/".length());
         }

         // raw resource names carry no extension
         int dot = resource.indexOf(46);
         path = (dot >= 0 ? resource.substring(0, dot) : resource).toLowerCase();
         AndroidBridgeActivity activity = ActivityHolder.getActivity();
         // Android's getIdentifier gives 0 when no raw resource has that name.
         int identifier = activity.getResources().getIdentifier(path, "raw", activity.getPackageName());
         player = new FileTask(identifier, extension, mediaCounter++);
      } else {
         player = null;
         path = uri;
      }

      return player == null ? new FileTask(path, extension, mediaCounter++, false) : player;
   }
}
