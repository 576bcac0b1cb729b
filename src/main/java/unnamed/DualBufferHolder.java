/*
 * Holds two Piece objects and releases both at once, nulling each one so a repeated call does
 * nothing.
 */
package unnamed;

public class DualBufferHolder {
    Piece left = new Piece();
    Piece right = new Piece();

    public void releaseAll() {
        if (this.left != null) {this.left.release();  this.left = null;}
        if (this.right != null) {this.right.release();  this.right = null;}
    }}
