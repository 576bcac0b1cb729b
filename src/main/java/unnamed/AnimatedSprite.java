/*
 * Plays a frame animation from the packed int tables of a shared Group and moves the sprite by
 * each frame's built-in offset. setData has to run before setAnimation, which decodes an animation
 * record and calls resetFrame. advance then uses up elapsed time across the frame durations, picks
 * the frame to show by priority, and adds the change in offset to posX and posY. That change may
 * be blended toward the next frame and may be mirrored or axis-swapped by flags. paint draws the
 * chosen frame through the Group and clears the held priority, so priority choices last until the
 * next draw.
 */
package unnamed;

public class AnimatedSprite extends Drawable {

    private Group data;
    private short animation = -1;
    /**
     * Decoded from the animation record: frameCount is its low 10 bits and frameBase its upper 16
     * bits, the first index of this animation in data.frames and data.frameInfo.
     */
    private char frameCount;
    private char frameBase;
    private char leftoverTime;
    private short frameIndex;
    /**
     * The frame paint draws; it can lag behind frameIndex when advance passes over frames of lower
     * priority.
     */
    private short currentFrame;
    /**
     * Offsets of the position reached at the last advance; each move is the new frame offset minus
     * these.
     */
    private short lastDx;
    private short lastDy;
    /**
     * A negative count loops forever; a positive one drops by one on each wrap and stops play when
     * it reaches zero.
     */
    private byte loopCount;
    /**
     * Highest frame priority accepted since the last paint.
     */
    private byte priority;
    public byte id = -1;
    public byte flags;
    public short posX;
    public short posY;
    public short prevX;
    public short prevY;

    public void setAnimation(int animation) {
        this.animation = (short) animation;
        // Animation record: bits 0-9 are the frame count, bits 10-15 a signed loop count
        // (-32..31), bits 16-31 the first frame index.
        int rec = data.animations[animation];
        this.frameCount = (char) (rec & 1023);
        this.frameBase = (char) (rec >>> 16);
        this.loopCount = (byte) ((rec << 16) >> 26);
        resetFrame(0);
        // Zeroed after resetFrame has set them, so the first advance moves the sprite by frame 0's
        // whole offset instead of starting from it.
        this.lastDx = 0;
        this.lastDy = 0;
    }

    public void resetFrame(int startFrame) {
        // Frame record: bits 22-31 are the image index, bits 12-21 a signed dx, bits 2-11 a signed
        // dy (each -512..511) and bits 0-1 the blend mode.
        int rec = data.frames[this.frameBase + startFrame];
        this.leftoverTime = 0;
        this.lastDx = (short) ((rec << 10) >> 22);
        this.lastDy = (short) ((rec << 20) >> 22);
        this.currentFrame = this.frameIndex = (short) startFrame;
        // frameInfo keeps the duration table index in bits 0-5 and the priority in bits 6-7.
        this.priority = (byte) ((data.frameInfo[this.frameBase + this.currentFrame] >> 6) & 3);
    }

    public boolean advance(int deltaTime) {
        boolean running = false;
        if (this.loopCount != 0) {
            if (this.frameCount != 0) {
                // leftoverTime carries time left over from the previous call, so no time is lost
                // between frames.
                deltaTime += this.leftoverTime;
                int savedFrameIndex = this.frameIndex;
                //Step through frames whose duration has elapsed
                int duration;
                while (deltaTime >= (duration = data.durations[data.frameInfo[this.frameBase + this.frameIndex] & 0x3F])) {
                    deltaTime -= duration;
                    this.frameIndex++;
                    if (this.frameIndex == this.frameCount) {
                        // On the last loop of a finite count, play stops on the final frame;
                        // setting deltaTime to that frame's full duration keeps it as the leftover
                        // time.
                        if (this.loopCount > 0 && --this.loopCount == 0) {
                            this.frameIndex--;
                            deltaTime = duration;
                            break;
                        }
                        this.frameIndex = 0;
                        // Offsets restart at frame 0, so subtracting the last frame's offset
                        // carries the distance of the finished loop into the origin. Example: last
                        // dx 10 and frame 0 dx 2 turn lastDx 10 into 0, and the move is 2.
                        int last = data.frames[this.frameBase + (this.frameCount - 1)];
                        this.lastDx -= ((last << 10) >> 22);
                        this.lastDy -= ((last << 20) >> 22);
                    }
                    int framePriority = (data.frameInfo[this.frameBase + this.frameIndex] >> 6) & 3;
                    // A frame of lower priority than one already accepted still uses up its time
                    // but is not shown. Priority 3 also stops stepping, leaving the remaining time
                    // for the next call.
                    if (this.priority > framePriority) {
                        continue;
                    }
                    this.priority = (byte) framePriority;
                    savedFrameIndex = this.frameIndex;
                    if (framePriority == 3) {
                        break;
                    }
                }
                int rec = data.frames[this.frameBase + this.frameIndex];
                int dx = (rec << 10) >> 22;
                int dy = (rec << 20) >> 22;
                int blend = rec & 3;
                //alternate frame for delta transition
                if (blend > 0 && this.loopCount != 0 && (this.frameIndex + 1 != this.frameCount || this.loopCount != 1)) {
                    int altX = 0;
                    int altY = 0;
                    int altIdx;
                    // Past the last frame the target is frame 0 shifted by this frame's offset,
                    // which matches the wrap done in the loop above.
                    if (this.frameIndex + 1 == this.frameCount) {
                        altIdx = 0;
                        altX = dx;
                        altY = dy;
                    } else {
                        altIdx = this.frameIndex + 1;
                    }
                    int altRec = data.frames[altIdx + this.frameBase];
                    // frac is the elapsed share of the frame in units of 1/4096. Example: 5 of a
                    // duration of 10 gives 2048, so dx 4 heading toward 12 becomes 8.
                    int frac = (deltaTime << 12) / duration;
                    dy += (frac * (altY + ((altRec << 20) >> 22) - dy)) >> 12;
                    dx += (frac * (altX + ((altRec << 10) >> 22) - dx)) >> 12;
                }

                int moveX = dx - this.lastDx;
                int moveY = dy - this.lastDy;
                this.leftoverTime = (char) deltaTime;
                this.lastDx = (short) dx;
                this.lastDy = (short) dy;
                this.currentFrame = (short) savedFrameIndex;
                this.prevX = this.posX;
                this.prevY = this.posY;

                // Flag bit 4 swaps the axes; bit 2 negates the move taken from dx and bit 1 the
                // move taken from dy.
                if (flags == 0) {
                    posX += moveX;
                    posY += moveY;
                } else if ((flags & 4) == 0) {
                    //Mirror the offsets
                    posX += ((flags & 2) == 0) ? moveX : -moveX;
                    posY += ((flags & 1) == 0) ? moveY : -moveY;
                } else {
                    //Swap the axes, then mirror
                    posX += ((flags & 1) == 0) ? moveY : -moveY;
                    posY += ((flags & 2) == 0) ? moveX : -moveX;
                }
                // False once a finite loop count has run out.
                return this.loopCount != 0;
            }
        } else {
            this.prevX = this.posX;
            this.prevY = this.posY;
        }
        return running;
    }

    //Set the flip flags to modify axes with
    public void setFlags(int flags) {

        this.flags = (byte) flags;
    }

    @Override
    public void drawAt(Graphics g, int x, int y, int flags) {

        // Position offset and flip apply only to this paint and are undone afterwards; XOR-ing
        // twice restores the flags.
        this.posX += x;
        this.posY += y;
        this.flags ^= flags;
        this.paint(g);
        this.posX -= x;
        this.posY -= y;
        this.flags ^= flags;
    }

    //Associate a data group with this sprite
    public void setData(Group data) {

        this.data = data;
    }

    public int getAnimation() {

        return this.animation;
    }

    public int getFrameIndex() {

        return this.frameIndex;
    }

    public int getFrameCount() {

        return this.frameCount;
    }

    /**
     * Get the remaining loops (or infinite if
     * no count is set)
     * @return -1 if infinite, or the number of
     * remaining loop counts
     */
    public int getLoops() {

        return this.loopCount < 0 ? -1 : this.loopCount;
    }

    public Group getData() {

        return this.data;
    }

    @Override
    public void paint(Graphics g) {
        if (this.data == null || this.frameCount == 0) {
            return;
        }
        // Uses currentFrame rather than frameIndex, so the frame kept by priority is the one
        // drawn.
        int imageIndex = this.data.frames[this.frameBase + this.currentFrame] >>> 22;
        this.data.drawFrame(g, imageIndex, this.posX, this.posY, this.flags);
        // Clearing the priority lets the next advance accept a frame of any priority again.
        this.priority = 0;
    }

    public void setX(int x) {

        this.posX = (short) x;
    }

    public void setY(int y) {

        this.posY = (short) y;
    }
}
