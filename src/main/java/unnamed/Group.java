/*
 * Reads one animation group from a resource stream in a fixed order. It later draws frames through
 * the Gob array that setFrames supplies, so drawFrame needs setFrames to have run.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Animation data that AnimatedSprites share, read from a pack resource: a u16 animation count and
 * one int per animation, a u16 frame count and one int per frame, one frameInfo byte per frame, a
 * u8 duration count and one u16 per duration in ms. The records are laid out as AnimatedSprite
 * reads them. setFrames gives the Gobs that the image index of a frame picks.
 */
public class Group {
    public int[] animations;
    public int[] frames;
    public byte[] frameInfo;
    public int[] durations;
    private Gob[] gobs;

    public static Group forId(int resourceId) {
        Group group = new Group();
        try {
            DataInputStream stream = ResourceLoader.openStream(resourceId);
            group.animations = readInts(stream);
            group.frames = readInts(stream);
            group.frameInfo = new byte[group.frames.length];
            // frameInfo has one byte per frame, so its length follows the frame count read just
            // before.
            stream.readFully(group.frameInfo);
            // The duration count is one unsigned byte, so a group has at most 255 durations.
            group.durations = new int[stream.readUnsignedByte()];
            for (int i = 0; i < group.durations.length; i++) {
                group.durations[i] = stream.readChar();
            }
        } catch (Exception e) {
            // On any failure the error is reported and the group is still returned, holding only
            // the arrays read so far; the rest stay null.
            GameView.fail(e, "Resources.getGroup" + ResourceLoader.describeResource(resourceId));
        }
        return group;
    }

    private static int[] readInts(DataInputStream stream) throws java.io.IOException {
        // Each list starts with an unsigned 16-bit count.
        int[] values = new int[stream.readChar()];
        for (int i = 0; i < values.length; i++) {
            values[i] = stream.readInt();
        }
        return values;
    }

    public void setFrames(Gob[] gobs) {
        this.gobs = gobs;
    }

    /**
     * Flags are AnimatedSprite's mirror flags, which Gob passes on as the drawRegion transform.
     */
    public void drawFrame(Graphics g, int gobIndex, int x, int y, int flags) {
        gobs[gobIndex].drawAt(g, x, y, flags);
    }
}
