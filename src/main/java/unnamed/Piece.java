/*
 * After release the rect is null and must not be read.
 */
package unnamed;

/**
 * One segment of a scrolling column: a frame index and the rectangle it covers.
 */
public class Piece {
    int frame;
    Boundary rect = new Boundary();

    public void release() {
        this.rect = null;
    }
}
