package unnamed;

import java.io.DataInputStream;

public class Gob extends Drawable {

	private static int formatId = 55524;
	public short offsetX;
	public short offsetY;
	public short frameWidth;
	public short frameHeight;
	public short pivotX;
	public short pivotY;
	public short advance;
	public short delay;
	public byte flipFlag;
	short regionX;
	short regionY;
	Image image;

	Gob() {
	}

	static void loadImages(Gob[] gobs, int imageId, byte[] palette, DataInputStream stream) {
		Image sourceImage = ResourceLoader.loadImage(imageId, palette);

		for(int i = 0; i < gobs.length; i++) {
			gobs[i].image = sourceImage;
		}

	}

	public static void expandAll(Gob[] gobs) {
		if(gobs.length <= 0 || gobs[0].isComposite()) {
			return;
		}

		for(int i = 0; i < gobs.length; i++) {
			gobs[i] = gobs[i].createCopy();
		}

	}

	@Override
	public void drawAt(Graphics g, int x, int y, int transform) {
		GameView.debugInfo = "Gob.paint()";
		int width = image.getWidth();
		int height = image.getHeight();

		int srcX, srcY, right, bottom;
		if((this.regionX < 0) || (this.regionX >= width) || ((right = this.regionX + this.frameWidth - 1) < 0) || (right >= width)
				|| (this.regionY < 0) || (this.regionY >= height) || ((bottom = this.regionY + this.frameHeight - 1) < 0)
				|| (bottom >= height)) {
			String errorMsg = "Invalid gob.paint() region detected at pos:" + this.regionX + "," + this.regionY + " of size:"
					+ this.frameWidth + "x" + this.frameHeight + " using image:" + this.image;

			System.err.println(errorMsg);
			throw new RuntimeException(errorMsg);
		} else {


			x += ((transform & 2) == 0) ? this.offsetX : -(this.offsetX + this.frameWidth);
			y += ((transform & 1) == 0) ? this.offsetY : -(this.offsetY + this.frameHeight);

			width = this.frameWidth;
			height = this.frameHeight;
			srcX = this.regionX;
			srcY = this.regionY;


			if(width > 0 && height > 0) {
				g.drawRegion(this.image, srcX, srcY, width, height, transform, x, y, 20);
			}

			GameView.debugInfo = null;
			return;
		}
	}

	void copyFields(Gob target) {
		target.offsetX = this.offsetX;
		target.offsetY = this.offsetY;
		target.frameWidth = this.frameWidth;
		target.frameHeight = this.frameHeight;
		target.pivotX = this.pivotX;
		target.pivotY = this.pivotY;
		target.advance = this.advance;
		target.delay = this.delay;
		target.flipFlag = this.flipFlag;
	}

	void readFields(short[] data) {
		this.offsetX = data[0];
		this.offsetY = data[1];
		this.regionX = data[2];
		this.regionY = data[3];
		this.frameWidth = data[4];
		this.frameHeight = data[5];
		this.pivotX = data[6];
		this.pivotY = data[7];
		this.advance = (short) (data[8] & 32767);
		this.delay = data[9];
		this.flipFlag = (byte) (data[8] >>> '\u000f');
	}

	public int getOffsetX(int transform) {
		return (transform & 2) == 0 ? this.offsetX : -(this.offsetX + this.frameWidth);
	}

	public int getOffsetY(int transform) {
		return (transform & 1) == 0 ? this.offsetY : -(this.offsetY + this.frameHeight);
	}

	public int getFrameWidth(int transform) {
		return this.frameWidth;
	}

	public int getFrameHeight(int transform) {
		return this.frameHeight;
	}

	public void setAlpha(int alpha) {
	}

	void copyRegion(Gob target) {
		target.regionX = this.regionX;
		target.regionY = this.regionY;
	}

	public Gob createCopy() {
        ResourceLoader.trace();
		return new AlphaGobImage(this);
	}

	public boolean isComposite() {
		return false;
	}

	void copyImage(Gob target) {
		target.image = this.image;
	}
}
