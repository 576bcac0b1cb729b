/*
 * Each new instance becomes the static instance; a reset drops both buffers.
 */
package unnamed;

public class DecodeCache extends ResourcePack {
   public static DecodeCache instance;
   private char[] charBuffer;
   private byte[] byteBuffer;

   public DecodeCache() {
      instance = this;
   }

   @Override
   void onReset() {
      this.charBuffer = null;
      this.byteBuffer = null;
   }
}
