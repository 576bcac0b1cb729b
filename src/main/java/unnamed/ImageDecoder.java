/*
 * canDecode always answers false and decode always throws IllegalStateException; the constructor
 * keeps nothing.
 */
package unnamed;

/**
 * Decoder Image.createImage falls back on when BitmapFactory cannot read the data. BitmapFactory
 * already reads every format this platform decodes, so no data is claimed here, and Image then
 * reports the data as undecodable.
 */
class ImageDecoder {

	ImageDecoder(byte[] data, int offset, int length) {
	}

	static boolean canDecode(byte[] data, int offset, int length) {
		return false;
	}

	Image decode() {
		throw new IllegalStateException("No decoder besides BitmapFactory");
	}
}
