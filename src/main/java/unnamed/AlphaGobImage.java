/*
 * Draws a gob's current frame with its own alpha, starting from a copy of another gob's fields,
 * image and source region.
 */
package unnamed;

class AlphaGobImage extends Gob {
   private short alpha = 255;

   AlphaGobImage(Gob source) {
      source.copyFields(this);
      source.copyImage(this);
      source.copyRegion(this);
   }

   @Override
   public void drawAt(Graphics g, int x, int y, int transform) {
      // A zero alpha skips all drawing, including the debug marker.
      if (this.alpha != 0) {
         GameView.debugInfo = "GobAlphaImage.paint()";
         x += this.getOffsetX(transform);
         y += this.getOffsetY(transform);
         Image image = this.image;
         short regionX = this.regionX;
         short regionY = this.regionY;
         int previousAlpha = g.getAlpha();
         // The graphics alpha is changed only when it differs, and is then restored so later draws
         // keep the caller's alpha.
         if (previousAlpha != this.alpha) {
            g.setAlpha(this.alpha);
            g.drawRegion(image, regionX, regionY, this.frameWidth, this.frameHeight, transform, x, y, 20);
            g.setAlpha(previousAlpha);
         } else {
            g.drawRegion(image, regionX, regionY, this.frameWidth, this.frameHeight, transform, x, y, 20);
         }

         GameView.debugInfo = null;
      }

   }

   @Override
   public void setAlpha(int value) {
      this.alpha = (short)value;
   }

   @Override
   public Gob createCopy() {
      // Returns this same instance, so a "copy" shares its alpha and all other state with the
      // original.
      return this;
   }

   @Override
   public boolean isComposite() {
      return true;
   }
}
