/*
 * Wraps an Android Bitmap as an image that can be built from resources, encoded bytes or ARGB
 * pixel arrays, and drawn into when mutable. Encoded data goes to BitmapFactory first and to
 * ImageDecoder when that fails. Mutable bitmaps get a Canvas and Graphics at construction, and
 * every instance is registered with ActivityHolder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.javaground.android.AndroidBridgeActivity;

import java.io.IOException;
import java.io.InputStream;

public class Image {

    private Graphics graphics;
    private Bitmap bitmap;
    private Canvas canvas;

    // Cached objects
    private BitmapDrawable drawable;

    /**
     * Only mutable bitmaps get a Canvas and Graphics; getGraphics depends on this.
     */
    protected Image(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap.isMutable()) {
            canvas = new Canvas(bitmap);
            graphics = new Graphics(canvas);
        }
        ActivityHolder.register(this);
    }

    /**
     * The new bitmap starts fully white and opaque (ARGB 0xffffffff).
     */
    public static Image createBlankImage(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        bitmap.eraseColor(0xffffffff);
        return new Image(bitmap);
    }

    /**
     * Scans from the last pixel and stops at the first one whose alpha byte is not 0xff; an empty
     * array gives false.
     */
    public static boolean hasTransparency(int[] rgbData) {
        int length = rgbData.length;
        boolean hasAlpha = false;
        while (--length >= 0) {
            if ((rgbData[length] & 0xff000000) != 0xff000000) {
                hasAlpha = true;
                break;
            }
        }
        return hasAlpha;
    }

    /**
     * The byte array returned for the stream is decoded in full, from offset 0 to its length.
     */
    public static Image createImage(InputStream is) {
        byte[] imageBytes = AndroidBridgeActivity.a(is);
        return createImage(imageBytes, 0, imageBytes.length);
    }

    /**
     * Names without the resource prefix get it, plus a slash when needed: "a.png" and "/a.png"
     * both become "/res/raw/a.png". The stream is closed even if decoding throws, and close errors
     * are ignored.
     */
    public static Image createImage(String name) throws IOException {
        if (!name.startsWith("/res/raw")) {
            StringBuffer sb = new StringBuffer();
            sb.append("/res/raw");
            if (!name.startsWith("/")) {
                sb.append('/');
            }
            sb.append(name);
            name = sb.toString();
        }
        InputStream is = Image.class.getResourceAsStream(name);
        if (is == null) {
            throw new IOException("Image.createImage failed, resource not found: " + name);
        }
        try {
            return createImage(is);
        } finally {
            try {
                is.close();
            } catch (IOException ioex) {
            }
        }
    }

    /**
     * Only the upper bound, offset plus length, is checked against the array. The platform decoder
     * is tried first; when it returns null, ImageDecoder handles formats it recognises, and
     * anything else raises IllegalArgumentException.
     */
    public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
        Image image = null;
        final int dataLength = imageData.length;
        if (imageOffset + imageLength > dataLength) {
            throw new ArrayIndexOutOfBoundsException("Failed to create image, invalid offset/length: " + imageOffset + " + " + imageLength + " > " + dataLength);
        }
        Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
        if (imageBitmap != null) {
            image = new Image(imageBitmap);
        } else {
            if (ImageDecoder.canDecode(imageData, imageOffset, imageLength)) {
                image = new ImageDecoder(imageData, imageOffset, imageLength).decode();
            } else {
                throw new IllegalArgumentException("Failed to decode image!");
            }
        }
        return image;
    }

    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        if (processAlpha) {
            // ARGB_8888 is used only when alpha was requested and some pixel is actually
            // non-opaque; otherwise RGB_565, which has no alpha channel.
            processAlpha = Image.hasTransparency(rgb);
        }
        Bitmap bitmap = null;
        try {
            bitmap =
                    Bitmap.createBitmap(rgb, width, height,
                    processAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (Throwable ex) {
            System.out.println("Exception in createRGBImage: " + (rgb == null ? rgb : rgb.length + " " + width + " " + height));
            ex.printStackTrace();
        }
        return new Image(bitmap);
    }

    /**
     * Built once and cached, with dithering, anti-aliasing and bitmap filtering switched off.
     */
    protected BitmapDrawable getDrawable() {
        if (drawable == null) {
            drawable = new BitmapDrawable(bitmap);
            drawable.setDither(false);
            drawable.setAntiAlias(false);
            drawable.setFilterBitmap(false);
        }
        return drawable;
    }

    public Graphics getGraphics() {
        if (!isMutable()) {
            throw new IllegalStateException("Image is immutable");
        }
        // The canvas is set again on each call before the shared Graphics is handed out.
        graphics.setCanvas(canvas);
        return graphics;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public boolean isMutable() {
        return bitmap.isMutable();
    }
}
