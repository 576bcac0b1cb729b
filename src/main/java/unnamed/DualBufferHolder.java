package unnamed;

/**
 * Owns two sprites. After releaseAll both are null, so a second call does nothing.
 */
public class DualBufferHolder {
    Piece bufferA = new Piece();
    Piece bufferB = new Piece();

    public void releaseAll() {
        if (this.bufferA != null) {this.bufferA.release();  this.bufferA = null;}
        if (this.bufferB != null) {this.bufferB.release();  this.bufferB = null;}
    }}
