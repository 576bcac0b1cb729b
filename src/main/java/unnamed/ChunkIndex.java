/*
 * Parses the chunk's bytes once into three parallel arrays indexed by resource number. The getters
 * look a resource up by the low ten bits of its id.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The VFSO chunk: where each resource of a pack lies when it is kept in a file of its own. Its
 * data is a u16 count, then per resource a u8 part number, an int offset in that part and a UTF
 * extension ("" for rp).
 */
public class ChunkIndex extends RpChunk {
    private final int[] parts;
    private final int[] offsets;
    private final String[] extensions;

    public ChunkIndex(DataInputStream dis) throws IOException {
        super(ID_VFSO, dis);
        DataInputStream data = new DataInputStream(new ByteArrayInputStream(getData()));
        // readChar reads an unsigned 16-bit count, so the table holds up to 65535 entries.
        int count = data.readChar();
        parts = new int[count];
        offsets = new int[count];
        extensions = new String[count];
        for (int i = 0; i < count; i++) {
            parts[i] = data.readUnsignedByte();
            offsets[i] = data.readInt();
            extensions[i] = data.readUTF();
        }
    }

    public int getPart(int resourceId) {
        // Only the low ten bits select the entry: id 1027 reads entry 3, and higher bits are
        // ignored here.
        return parts[resourceId & 1023];
    }

    public String getExtension(int resourceId) {
        String extension = extensions[resourceId & 1023];
        return extension.length() == 0 ? null : extension;
    }

    public int getOffset(int resourceId) {
        return offsets[resourceId & 1023];
    }
}
