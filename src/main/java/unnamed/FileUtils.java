/*
 * Stream copying and file-name helpers: streams are copied in 8 KB reads, and names are checked or
 * rewritten against a fixed set of allowed characters.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
   /**
    * Copies until end of stream and returns the byte count; neither stream is closed here.
    */
   public static int copyStream(OutputStream out, InputStream in) throws IOException {
      int total = 0;
      byte[] buffer = new byte[8192];

      while(true) {
         int read = in.read(buffer);
         if (read == -1) {
            return total;
         }

         out.write(buffer, 0, read);
         total += read;
      }
   }

   /**
    * Returns name itself when every char is allowed; otherwise each other char becomes
    * replacement, and a '*' replacement is dropped, so replaceUnsafeChars("a/b", '_') gives "a_b"
    * while toSafeFileName("a/b") gives "ab".
    */
   public static String replaceUnsafeChars(String name, char replacement) {
      String result;
      if (isSafeName(name)) {
         result = name;
      } else {
         StringBuilder builder = new StringBuilder();

         for(char c : name.toCharArray()) {
            char safe = isSafeChar(c) ? c : replacement;
            // '*' marks a character to drop
            if (safe != '*') {
               builder.append(safe);
            }
         }

         result = builder.toString();
      }

      return result;
   }

   public static void copyToFile(InputStream in, File file) throws IOException {
      // A ByteArrayInputStream is already in memory, so only other streams get a buffer; only the
      // output file is closed.
      InputStream input = !(in instanceof ByteArrayInputStream) ? new BufferedInputStream(in) : in;
      FileOutputStream out = new FileOutputStream(file);
      try {
         copyStream(out, input);
      } finally {
         out.close();
      }
   }

   /**
    * Letters and digits count by Character.isLetterOrDigit, so non-Latin letters are allowed too.
    */
   private static boolean isSafeChar(char c) {
      boolean safe;
      if (Character.isLetterOrDigit(c)) {
         safe = true;
      } else {
         switch(c) {
         case ' ':
         case '\'':
         case '+':
         case '-':
         case '.':
         case '_':
         case '~':
            safe = true;
            break;
         default:
            safe = false;
         }
      }

      return safe;
   }

   public static String getExtension(String name) {
      if (name != null) {
         // Char code 46 is '.'; a last dot at index 0 or at the end gives "", so ".cfg" and "a."
         // give "" while "a.b.mp3" gives "mp3".
         int dot = name.lastIndexOf(46);
         if (dot > 0 && dot < name.length() - 1) {
            return name.substring(dot + 1);
         }
      }

      return "";
   }

   public static String toSafeFileName(String name) {
      return replaceUnsafeChars(name, '*');
   }

   public static boolean isSafeName(String name) {
      int i = 0;
      int length = name.length();
      boolean safe;

      while(true) {
         if (i < length) {
            if (isSafeChar(name.charAt(i))) {
               ++i;
               continue;
            }

            safe = false;
            return safe;
         }

         safe = true;
         break;
      }

      return safe;
   }
}
