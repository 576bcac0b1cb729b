/*
 * Reads resource packs stored in a chunked container: a part-0 file holding a marker, a version
 * and a table of chunks. openPack chooses this layout by pack number. It then parses the chunk
 * table, feeds the RPHE chunk to the inherited readHeader, and either keeps a VFSO chunk index so
 * resources stay in separate part files, or reads all part files listed in FSLM into packData.
 * Resource names, image creation and resource reads consult the index when present and otherwise
 * use the inherited in-memory behaviour.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ChunkedResourcePack extends DecodeCache {

    // pack chunks
    private RpChunk[] chunks;

    // index of standalone resource files, null when the pack data is loaded into memory
    private ChunkIndex chunkIndex;

    /**
     * With a VFSO chunk, resources stay in their own files: dataLoaded is cleared so inherited
     * reads go file by file, taking part, extension and offset from the index.
     */
    private void loadChunkIndex() throws IOException {
        dataLoaded = false;
        chunkIndex = (ChunkIndex) getChunk(RpChunk.ID_VFSO);
    }

    /**
     * The FSLM chunk holds the total pack size, a file count and one size per file, all as
     * big-endian ints. Part files 1 to count are read back to back into packData; e.g. sizes 100
     * and 50 fill bytes 0-99 from part 1 and bytes 100-149 from part 2.
     */
    private void loadData(int pack) throws IOException {
        RpChunk fslm = getChunk(RpChunk.ID_FSLM);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(fslm.getData()));
        dataLoaded = true;
        packData = new byte[dis.readInt()];
        int fileCount = dis.readInt();
        int sizes[] = new int[fileCount];
        for (int i = 0; i < fileCount; i++) {
            sizes[i] = dis.readInt();
        }
        int k = 0;
        for (int i = 0; i < sizes.length; i++) {
            DataInputStream dataIs;
            dataIs = openStream(getPath(pack, i + 1));
            try {
                dataIs.readFully(packData, k, sizes[i]);
            } finally {
                dataIs.close();
            }
            k += sizes[i];
        }
    }

    private boolean hasChunk(int id) {
        return findChunk(id) != null;
    }

    /**
     * Linear scan returning the first chunk whose id matches, or null when none does.
     */
    private RpChunk findChunk(int id) {
        RpChunk chunk = null;
        for (int j = 0; j < chunks.length; j++) {
            RpChunk candidate = chunks[j];
            if (candidate.hasId(id)) {
                chunk = candidate;
                break;
            }
        }
        return chunk;
    }

    /**
     * The stream must begin with the RP marker int followed by a 16-bit version equal to 4;
     * anything else raises IOException.
     */
    private void checkHeader(DataInputStream dis) throws IOException {
        int marker = dis.readInt();
        if (marker != RpChunk.ID_RP_MARKER) {
            throw new IOException("Invalid chunked RP file marker, expecting '" + getString(RpChunk.ID_RP_MARKER) + "' instead of '" + getString(marker) + "'");
        }

        char ver = dis.readChar();
        if (ver != 4) {
            throw new IOException("Invalid RP version, expecting '4' instead of '" + (int) ver + "'");
        }
    }

    /**
     * The count is an unsigned 16-bit value, so up to 65535 chunks are read, in file order.
     */
    private void readChunkTable(DataInputStream dis) throws IOException {
        char chunkCount = dis.readChar();
        chunks = new RpChunk[chunkCount];
        for (int i = 0; i < chunkCount; i++) {
            RpChunk chunk = RpChunk.readChunk(dis);
            chunks[i] = chunk;
        }
    }

    private void closeQuietly(DataInputStream dis) {
        try {
            dis.close();
        } catch (Exception e) {
        }
    }

    /**
     * Turns an int into four characters, lowest byte first, for error messages; the bytes are
     * decoded with the platform default charset.
     */
    private static String getString(int val) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) ((val >> (i * 8)) & 0xff);
        }
        return new String(bytes);
    }

    /**
     * With an index, the name is the active pack's part file for this resource, with the extension
     * recorded in the index.
     */
    public String getResourceName(int resourceId) {
        activatePack(resourceId);
        if (chunkIndex != null) {
            int part = chunkIndex.getPart(resourceId);
            String extension = chunkIndex.getExtension(resourceId);
            return buildPath(activePack, part, extension);
        } else {
            return super.getResourceName(resourceId);
        }
    }

    /**
     * The direct file load is taken only when there is no palette, an index is present and the
     * offset is zero, meaning the resource starts its part file. Every other case, or a null
     * result, falls back to the inherited byte-based decoding.
     */
    public Image createImage(int resourceId, byte[] palette) {
        activatePack(resourceId);
        Image image = null;
        if (palette != null || chunkIndex == null) {
        } else {
            // Keeps the low 10 bits, the file index within the pack.
            resourceId &= 0x3ff;
            int offset = chunkIndex.getOffset(resourceId);
            if (offset == 0) {
                try {
                    image = Image.createImage(buildPath(activePack, chunkIndex.getPart(resourceId), chunkIndex.getExtension(resourceId)));
                } catch (IOException ex) {
                    throw new RuntimeException(ex.toString());
                }
            }
        }
        return image != null ? image : super.createImage(resourceId, palette);
    }

    /**
     * Clearing both fields first keeps a previous pack's chunks and index from carrying over into
     * a pack that uses the other layout.
     */
    public DataInputStream openPack(int pack) {
        chunks = null;
        chunkIndex = null;
        // packs stored in the chunked layout
        if ((pack <= 32) ? ((1 << (pack - 1)) & ~0x2410) != 0 : ((1 << (pack - 33)) & 5) != 0) {
            String path = getPath(pack, 0);
            // A missing part-0 file is tolerated only for this one open; the flag is reset right
            // after.
            tolerateMissing = true;
            DataInputStream dis = openStream(path);
            tolerateMissing = false;
            try {
                checkHeader(dis);
                readChunkTable(dis);
                RpChunk rphe = getChunk(RpChunk.ID_RPHE);
                // With keepData false, readHeader does not read pack bytes from the header chunk;
                // the data comes from loadData or stays in the part files.
                keepData = false;
                readHeader(new DataInputStream(new ByteArrayInputStream(rphe.getData())));
                if (hasChunk(RpChunk.ID_VFSO)) {
                    loadChunkIndex();
                } else {
                    loadData(pack);
                }
                closeQuietly(dis);
                // The chunk table is only needed while opening, so getChunk works only up to this
                // point.
                chunks = null;
            } catch (Exception ex) {
                closeQuietly(dis);
                ex.printStackTrace();
                throw new RuntimeException(ex.toString());
            }
            // Returns null because the header has already been read here, so activatePack skips
            // its own readHeader.
            return null;
        } else {
            return super.openPack(pack);
        }
    }

    public RpChunk getChunk(int id) throws IOException {
        RpChunk chunk = findChunk(id);
        if (chunk == null) {
            throw new IOException("Missing RP chunk '" + RpChunk.idToString(id) + "'");
        }
        return chunk;

    }

    /**
     * With an index, reads from the resource's part file, skipping its recorded offset first, then
     * fills the whole target array; the stream is closed on both paths.
     */
    protected void readResource(int fileIndex, byte[] to) {
        if (chunkIndex != null) {
            DataInputStream dis = openStream(getResourceName(fileIndex));
            try {
                int offset = chunkIndex.getOffset(fileIndex);
                if (offset != 0) {
                    dis.skipBytes(offset);
                }
                dis.readFully(to, 0, to.length);
            } catch (Exception ex) {
                closeQuietly(dis);
                throw new RuntimeException(ex.toString());
            }
            closeQuietly(dis);
        } else {
            super.readResource(fileIndex, to);
        }
    }
}
