/*
 * Reads tagged chunks from a binary stream. readChunk reads a four-byte id and dispatches on it.
 * Each plain chunk then reads a length int, a version int and that many payload bytes into an
 * in-memory buffer, which getData copies out.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RpChunk {

    public static final int ID_FSLM    = fourCc( 'F', 'S', 'L', 'M' );
    public static final int ID_RPHE    = fourCc( 'R', 'P', 'H', 'e' );
    public static final int ID_RP_MARKER = fourCc( '%', 'R', 'P', '%' );
    public static final int ID_VFSO    = fourCc( 'V', 'F', 'S', 'O' );

    /**
     * Packs four chars into one int with the first argument in the top byte, so an id matches the
     * big-endian int that readInt returns for the same four bytes.
     */
    public static int fourCc( char char1, char char0, char char3, char char2 ) {
        return char1 << 24 | char0 << 16 | char3 << 8 | char2;
    }

    public static RpChunk readChunk( DataInputStream dis )
            throws IOException {
        int chunkId = dis.readInt();
        RpChunk chunk;
        if ( ID_VFSO == chunkId ) {
            chunk = new ChunkIndex( dis );
        } else if ( ID_RPHE == chunkId ) {
            chunk = new RpChunk( ID_RPHE, dis );
        } else if ( ID_FSLM == chunkId ) {
            chunk = new RpChunk( ID_FSLM, dis );
        } else {
            // Any other id, including ID_RP_MARKER, stops reading with an IOException.
            throw new IOException( "Unknown RP chunk id '"
                    + idToString( chunkId ) + "'" );
        }
        return chunk;
    }

    public static String idToString( int chunkId ) {
        byte[] bytes = new byte[4];

        // Takes the lowest byte first, and the String is built with the platform default charset.
        for( int idx = 0; idx < 4; idx++ ) {
            int shift = idx * 8;
            bytes[idx] = (byte)( chunkId >> shift & 0xFF );
        }
        return new String( bytes );
    }

    private final ByteArrayOutputStream rawBytes = new ByteArrayOutputStream();
    private final DataOutputStream rawOut        = new DataOutputStream( rawBytes );
    private final int chunkId;
    protected int version;

    public RpChunk( int id, DataInputStream dis ) throws IOException {
        this.version = 1;
        this.chunkId = id;

        int length = dis.readInt();
        version = dis.readInt();
        if ( length < 0 ) {
            throw new IOException( "Invalid RP chunk length " + length );
        }
        // The copy buffer is capped at 8192 bytes and the payload is moved in slices, e.g. a
        // length of 20000 gives 8192, 8192 and 3616. A length of 0 leaves the data empty, and a
        // short stream makes readFully throw EOFException.
        byte[] data = new byte[ Math.min( length, 8192 ) ];

        int remaining = length;
        while ( remaining > 0 ) {
            int count = Math.min( remaining, data.length );
            dis.readFully( data, 0, count );
            rawOut.write( data, 0, count );
            remaining -= count;
        }
    }

    public byte[] getData() {
        return rawBytes.toByteArray();
    }

    public boolean hasId( int id ) {
        return chunkId == id;
    }
}
