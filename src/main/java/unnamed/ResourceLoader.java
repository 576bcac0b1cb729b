/*
 * Reads images, raw bytes and gob tables through one shared backend. parseGobs checks a versioned
 * header, works out which of ten per-gob fields are stored and at what byte width, creates the
 * gobs and loads their images, then reads each gob's fields from a column-by-column table into the
 * static fieldValues buffer and hands it to readFields. swapPalette exchanges a PNG's palette
 * chunk with a given palette in place. Load and parse failures go to GameView.fail.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ResourceLoader {
   /**
    * Static buffers shared by every parseGobs call and overwritten by each: 20 flags, and one
    * width and one value per field.
    */
   static boolean[] fieldFlags;
   static byte[] fieldWidths;
   static short[] fieldValues;
   private static char imageId;
   /**
    * Set by findPalette to the offset of the found chunk's data from the start of the PNG.
    */
   private static int paletteOffset;
   private static final ResourcePack backend = new ChunkedResourcePack();

   private ResourceLoader() {
   }

   /**
    * Swaps bytes rather than copying, so afterwards palette holds the image's old palette and a
    * second call with the same array restores it. palette.length must be the chunk length plus 4,
    * so the chunk's 4-byte CRC is swapped too: a 16-colour palette is 48 + 4 = 52 bytes.
    */
   public static void swapPalette(byte[] png, int offset, byte[] palette) {
      if (palette != null) {
         DataInputStream stream = toStream(png, offset, png.length - offset);

         try {
            int paletteSize = findPalette(stream);
            if (paletteSize < 0) {
               GameView.fail(null, "In swapPalettes(): no palette chunk found in PNG image");
            }

            if (paletteSize + 4 != palette.length) {
               GameView.fail(null, "PNG palette size " + paletteSize + "=3x" + (paletteSize - 4) / 3 + "+4 is not equal to color map size " + palette.length + "=3x" + (palette.length - 4) / 3 + "+4");
            }

            if (paletteSize != -1) {
               int i = 0;

               for(int position = paletteOffset + offset; i < palette.length; ++position) {
                  byte swapped = png[position];
                  png[position] = palette[i];
                  palette[i] = swapped;
                  ++i;
               }

               return;
            }
         } catch (Exception e) {
            GameView.fail(e, "swapPalettes(): not a valid PNG");
         }
      }

   }

   public static Gob[] loadGobsWithPalette(int resourceId, byte[] palette) {
      DataInputStream stream = openStream(resourceId);
      return parseGobs(resourceId, palette, stream, null);
   }

   private static Gob[] parseGobs(int resourceId, byte[] palette, DataInputStream stream, DataInputStream imageStream) {
      Gob[] gobs;
      try {
         imageId = (char)(stream.readChar() | 0xfc00 & resourceId);
         byte version = stream.readByte();
         if (version != 7) {
            String message = "Attempted to load incompatible gob (resourceId=" + resourceId + ")";
            GameView.fail(null, new StringBuilder(String.valueOf(message)).append(" Gob version is ").append(version).append(" instead of ").append(7).toString());
         }

         // The stored length also counts the two chars read next, hence minus 4; the rest is the
         // field table.
         byte[] table = new byte[stream.readShort() - 4];
         char fieldMask = stream.readChar();
         char header = stream.readChar();
         stream.readFully(table);
         if (fieldFlags == null) {
            trace();
            fieldFlags = new boolean[20];
            fieldWidths = new byte[10];
            fieldValues = new short[10];
         }

         // the top four bits of the header are flags, the rest is the gob count
         int bit = 32768;

         // Header bit 15 goes to fieldFlags[16], down to bit 12 in fieldFlags[19]; header 0x8005
         // sets only fieldFlags[16] and gives a count of 5.
         for(int i = 0; i < 4; ++i) {
            fieldFlags[16 + i] = (header & bit) != 0;
            bit >>= 1;
         }

         int count = header & 4095;

         // A clear mask bit sets the flag, so fieldFlags[i] is true when bit i of fieldMask is 0.
         for(int i = 0; i < 16; ++i) {
            fieldFlags[i] = (fieldMask >> i & 1) == 0;
         }

         // byte width of each stored field: 0 = absent, 1 = byte, 2 = short
         int fieldIndex = 0;
         // Flags 0 to 2 say whether each group is stored; from flag 5 on, one flag per stored
         // field picks short over byte, and flagIndex advances only for stored groups. Group 0
         // holds fields 0 and 1, groups 1 and 2 four each.
         int flagIndex = 5;

         for(int group = 0; group < 3; ++group) {
            for(int i = 0; i < (group == 0 ? 2 : 4); ++i) {
               int width;
               if (fieldFlags[group]) {
                  if (fieldFlags[flagIndex++]) {
                     width = 2;
                  } else {
                     width = 1;
                  }
               } else {
                  width = 0;
               }

               fieldWidths[fieldIndex++] = (byte)width;
            }
         }

         trace();
         gobs = new Gob[count];

         for(int i = 0; i < count; ++i) {
            gobs[i] = new Gob();
         }

         Gob.loadImages(gobs, imageId, palette, imageStream);

         for(int gobIndex = 0; gobIndex < count; ++gobIndex) {
            int columnStart = 0;

            for(int field = 0; field < fieldValues.length; ++field) {
               int value = 0;
               // -1 for an absent field, whose value stays 0; 0 for a byte field; 1 for a short
               // field.
               int shift = fieldWidths[field] - 1;
               if (shift >= 0) {
                  // The table is column-major: each stored field is a run of count entries, and
                  // this gob's entry lies gobIndex entries into its run.
                  int position = columnStart + (gobIndex << shift);
                  if (shift == 0) {
                     value = table[position];
                     // Byte fields 0, 1, 6 and 7 stay signed, -128 to 127; other byte fields
                     // become 0 to 255.
                     if (field > 1 && field != 6 && field != 7) {
                        value &= 255;
                     }
                  } else {
                     // Big-endian; the cast to short at the store makes values above 32767
                     // negative.
                     value = (table[position] & 255) << 8 | table[position + 1] & 255;
                  }

                  // Equals the old columnStart plus count entries, the start of the next column.
                  // Example: count 3, gob 1, widths 1 then 2: field 0 reads byte 1 and the next
                  // column starts at 3; field 1 reads bytes 5 and 6, and the next starts at 9.
                  columnStart = position + (count - gobIndex << shift);
               }

               fieldValues[field] = (short)value;
            }

            // fieldValues is reused for every gob, so readFields must copy any values it keeps.
            gobs[gobIndex].readFields(fieldValues);
         }

         return gobs;
      } catch (Exception e) {
         GameView.fail(e, "Resources.getGobs" + describeResource(resourceId));
         gobs = null;
      }

      return gobs;
   }

   static String describeResource(int resourceId) {
      return ResourcePack.describeId(resourceId);
   }

   public static Gob[] loadGobs(int resourceId) {
      return loadGobsWithPalette(resourceId, null);
   }

   public static DataInputStream openStream(int resourceId) {
      DataInputStream stream = backend.openResource(resourceId);
      if (stream.markSupported()) {
         stream.mark(0);
      }

      return stream;
   }

   public static byte getResourceType(int resourceId) {
      return backend.getType(resourceId);
   }

   static String getResourceName(int resourceId) {
      return backend.getResourceName(resourceId);
   }

   public static Group getGroup(int resourceId) {
      return Group.forId(resourceId);
   }

   public static SizedStream openMediaStream(int resourceId) {
      DataInputStream stream = openStream(resourceId);
      int size = getSize(resourceId);
      return new SizedStream(stream, size);
   }

   /**
    * Returns the palette data length, or -1 if the end chunk comes first. Each chunk adds 8 for
    * its length and type and, when skipped, its data and 4-byte CRC: after a 13-byte IHDR the next
    * chunk's data starts at 8 + 8 + 17 + 8 = 41.
    */
   private static int findPalette(DataInputStream stream) throws IOException {
      // PNG file signature
      if (stream.available() < 8 || -8552249625308161526L != stream.readLong()) {
         GameView.fail(null, "Resources.getPaletteOffset(): data in stream not PNG");
      }

      paletteOffset = 8;

      while(true) {
         int length = stream.readInt();
         int chunkType = stream.readInt();
         paletteOffset += 8;
         // "PLTE"
         if (1347179589 == chunkType) {
            return length;
         }

         // "IEND"
         if (1229278788 == chunkType) {
            return -1;
         }

         stream.skipBytes(length + 4);
         paletteOffset += length + 4;
      }
   }

   public static Image loadImage(int resourceId, byte[] palette) {
      Image image = null;

      try {
         image = backend.createImage(resourceId, palette);
      } catch (Exception e) {
         GameView.fail(e, "Resources.getImage" + describeResource(resourceId));
      }

      return image;
   }

   public static void releaseAll() {
      backend.reset();
   }

   public static void trace() {
   }

   public static Image createImage(byte[] data, int offset, int length) {
      trace();
      Image image = Image.createImage(data, offset, length);
      trace();
      return image;
   }

   public static DataInputStream toStream(byte[] data, int offset, int length) {
      return new DataInputStream(new ByteArrayInputStream(data, offset, length));
   }

   public static byte[] getBytes(int resourceId) {
      return backend.getBytes(resourceId);
   }

   public static Image getImage(int resourceId) {
      return loadImage(resourceId, null);
   }

   public static int getSize(int resourceId) {
      return backend.getSize(resourceId);
   }
}
