/*
 * Loads numbered resource packs and serves their files by id, where bits 10 and up select the pack
 * and the low 10 bits the file. activatePack switches packs on demand: reset clears the previous
 * tables, openPack opens the pack file, and readHeader parses sizes, types and, when kept in
 * memory, the pack bytes. Later reads either slice the in-memory packData at summed offsets or
 * open each resource's own file, chosen by dataLoaded. The active pack number is static and so
 * shared by all instances.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public class ResourcePack {
    /**
     * Limits enforced by readHeader: at most 1023 files, 8 MiB per file and 64 MiB for the whole
     * pack.
     */
    private static final int MAX_FILES_IN_RESOURCE_PACK = 1023;
    private static final int MAX_FILE_SIZE = 8388608;
    private static final int MAX_PACK_SIZE = 67108864;
    // global resource pack id
    protected static int activePack = -1;

    /**
     * Ids below 1024 are treated as relative to the active pack: with pack 2 active, id 7 becomes
     * 2055 and is described as pack 2, file 7.
     */
    public static String describeId(int resourceId) {
        if (activePack != -1 && resourceId < 1024) {
            resourceId = (activePack << 10) | resourceId;
        }
        int packId = resourceId >> 10;
        String desc = " resourceId:" + resourceId;
        if (packId != 0) {
            desc += " (pack:" + packId + ", file:" + (resourceId & 1023) + ")";
        }
        return desc;
    }

    /**
     * One static buffer reused by buildPath and openStream; each builds and converts its string
     * before returning.
     */
    private static StringBuffer pathBuffer = new StringBuffer(8);

    /**
     * Builds "/res/raw/rp" plus the pack number, then "part" and the part number unless part is
     * -1, then a dot and the suffix, which defaults to "rp".
     */
    protected String buildPath(int resourcePack, int part, String suffix) {
        pathBuffer.setLength(0);
        pathBuffer.append("/res/raw");
        pathBuffer.append('/');
        pathBuffer.append("rp");
        GameView.appendNumber(pathBuffer, resourcePack);
        if (part != -1) {
            pathBuffer.append("part");
            GameView.appendNumber(pathBuffer, part);
        }
        pathBuffer.append('.');
        String extension = suffix;
        if (extension == null) {
            extension = "rp";
        }
        pathBuffer.append(extension);
        return pathBuffer.toString();
    }

    // decoded data (pack)
    protected byte[] packData;

    // resource sizes
    protected int[] resourceSizes;

    //resource types
    protected byte[] resourceTypes;

    // is data loaded;
    protected boolean dataLoaded;

    // keep data, true after open
    protected boolean keepData;

    // tolerate missing RP
    protected boolean tolerateMissing;

    /**
     * The file index is the low 10 bits of the id. The stream covers that resource's slice of the
     * pack bytes, or the whole array when the resource was read from its own file.
     */
    public DataInputStream openResource(int idInResources) {
        activatePack(idInResources);
        int fileIndex = idInResources & 1023;
        return ResourceLoader.toStream(getPackBytes(fileIndex), getOffset(fileIndex), resourceSizes[fileIndex]);
    }

    public byte getType(int idInResources) {
        activatePack(idInResources);
        int fileIndex = idInResources & 1023;
        if (activePack < 0) {
            GameView.fail(null, "There is no active resource pack");
        }
        if (resourceTypes.length <= fileIndex) {
            GameView.fail(null, "Resources.getType id:" + fileIndex + " > the number of available resources");
        }
        return resourceTypes[fileIndex];
    }

    /**
     * Null when the pack is held in memory, since resources then have no file of their own;
     * otherwise the path of that file, from the pack in the upper bits and the index in the low 10
     * bits.
     */
    public String getResourceName(int resourceId) {
        return (dataLoaded) ? null : getPath(resourceId >> 10, resourceId & 1023);
    }

    public Image createImage(int idInResources, byte[] palette) {
        activatePack(idInResources);
        int fileIndex = idInResources & 1023;
        byte[] bytes = getPackBytes(fileIndex);
        int offset = getOffset(fileIndex);
        // The palette swap is applied in place to the pack bytes and called again with the same
        // arguments after decoding; with data loaded, these bytes are the shared packData.
        ResourceLoader.swapPalette(bytes, offset, palette);
        Image image = ResourceLoader.createImage(bytes, offset, resourceSizes[fileIndex]);
        ResourceLoader.swapPalette(bytes, offset, palette);
        return image;
    }

    void onReset() {
    }
    /**
     * Drops all decoded tables and marks no pack active, then requests garbage collection so the
     * old pack data can be reclaimed.
     */
    public void reset() {
        resourceSizes = null;
        resourceTypes = null;
        packData = null;
        activePack = -1;
        onReset();
        ResourceLoader.trace();
        System.gc();
        System.runFinalization();
    }

    /**
     * Opens the pack's single file and marks the data as kept in memory, so readHeader also reads
     * the pack bytes.
     */
    public DataInputStream openPack(int pack) {
        dataLoaded = true;
        keepData = true;
        return openStream(getPath(pack, -1));
    }

    /**
     * Callers pass a file index below 1024, so activatePack sees pack 0 and does nothing. In
     * memory, a file starts after all earlier ones: sizes 10, 20 and 5 give file 2 an offset of
     * 30. Otherwise each file stands alone and starts at 0.
     */
    public int getOffset(int idInResources) {
        activatePack(idInResources);
        int fileIndex = idInResources & 1023;
        int offset = 0;
        if (dataLoaded) {
            while (--fileIndex >= 0) {
                {
                    offset += resourceSizes[fileIndex];
                }
            }

        }
        return offset;
    }

    /**
     * Returns the shared packData array itself when loaded, not a copy; otherwise a new array
     * holding only this file's bytes.
     */
    public byte[] getPackBytes(int idInResources) {
        activatePack(idInResources);
        return (dataLoaded) ? packData : getBytes(idInResources);
    }

    /**
     * Pack 0 in the upper bits means the active pack and never triggers a switch. Any other pack
     * that differs clears the current state first; a negative pack only resets. A null stream from
     * openPack means a subclass has already read the header. activePack is assigned after
     * readHeader, whose own reset would otherwise clear it.
     */
    public void activatePack(int idInResources) {
        int pack = idInResources >> 10;
        if (pack != 0 && pack != activePack) {
            reset();
            if (pack > 0) {
                DataInputStream dis = null;
                try {
                    ResourceLoader.trace();
                    dis = openPack(pack);
                    if (dis != null) {
                        readHeader(dis);
                        dis.close();
                    }
                    ResourceLoader.trace();
                    ResourceLoader.trace();
                } catch (Exception e) {
                    GameView.fail(e, "Activating resource pack RP" + pack + ".rp");
                }
                activePack = pack;
            }
        }
    }

    /**
     * Reads exactly the target length from the resource's own file; failures become
     * RuntimeException, and close errors are ignored.
     */
    protected void readResource(int fileIndex, byte[] into) {
        DataInputStream dis;
        dis = openStream(getPath(activePack, fileIndex));
        try {
            dis.readFully(into, 0, into.length);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The first byte carries the version in its high four bits, where 0 is read as one of the
     * older versions 1-3; only 4 is accepted. Its low bit picks 2- or 4-byte sizes. Parsed values
     * replace the previous state, and on any failure everything is reset and false is returned.
     */
    public boolean readHeader(DataInputStream dis) {
        boolean returnValue;
        reset();
        activePack = 0;
        try {
            int header = dis.read();
            int packVersion;
            if (header >= 0) {
                packVersion = header >> 4;
                if (packVersion == 0) {
                    packVersion = 3;
                }
                if (packVersion != 4) {
                    String verS = "" + packVersion;
                    if (packVersion == 3) {
                        verS = "1, 2 or 3";
                    }
                    throw new Exception("Decoding a resource pack of version:" + verS + " with build decoder of RESOURCE_PACK_VERSION:" + 4);
                }
            } else {
                throw new Exception("End of resource pack stream reached on first byte");
            }
            // Parsed as ((header & 1) + 1) << 1: header 0x40 gives 2, and 0x41 gives 4.
            int size_width = (header & 1) + 1 << 1;
            // readChar is unsigned, so only the upper limit can fail.
            int resource_count = dis.readChar();
            if (resource_count < 0 || resource_count > MAX_FILES_IN_RESOURCE_PACK) {
                throw new Exception("Pack has an invalid number of resources:" + resource_count);
            }
            byte[] size_bytes = new byte[resource_count * size_width];
            dis.readFully(size_bytes);
            resourceSizes = new int[resource_count];
            int index = 0;
            int pack_size = 0;
            for (int i = 0; i < resource_count; ++i) {
                for (int j = size_width - 1; j >= 0; --j) {
                    // Sizes are big-endian: with width 2, bytes 0x01 0x02 give 258.
                    resourceSizes[i] |= (size_bytes[index++] & 255) << (j << 3);
                }
                pack_size += resourceSizes[i];
                if (resourceSizes[i] < 0 || resourceSizes[i] > MAX_FILE_SIZE) {
                    throw new Exception("Pack resource size:" + resourceSizes[i] + " is negative or exceeds maximum size of " + MAX_FILE_SIZE);
                }
                // The running total is checked after each file, so an oversized pack fails as soon
                // as it crosses the limit.
                if (pack_size < 0 || pack_size > MAX_PACK_SIZE) {
                    throw new Exception("Pack size:" + pack_size + " is negative or exceeds maximum size of " + MAX_PACK_SIZE);
                }
            }
            resourceTypes = new byte[resource_count];
            dis.readFully(resourceTypes);
            for (int i = 0; i < resourceTypes.length; ++i) {
                if (resourceTypes[i] == -10) {
                    throw new Exception("Trying to decode a resource pack using JNG format, JNG is not supported by this implementation");
                }
            }

            // A length-prefixed block of pack bytes follows the type table only when keepData is
            // set.
            if (keepData) {
                packData = new byte[dis.readInt()];
                dis.readFully(packData);
            }
            return true;
        } catch (Exception ex) {
            reset();
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Allocates exactly the resource size and fills it either from packData at its offset or from
     * the resource's own file.
     */
    public byte[] getBytes(int idInResources) {
        activatePack(idInResources);
        int fileIndex = idInResources & 1023;
        ResourceLoader.trace();
        byte[] bytes = new byte[resourceSizes[fileIndex]];
        if (dataLoaded) {
            System.arraycopy(packData, getOffset(fileIndex), bytes, 0, bytes.length);
        } else {
            readResource(fileIndex, bytes);
        }
        return bytes;
    }

    /**
     * Problems are reported through GameView.fail before the size is read.
     */
    public int getSize(int idInResources) {
        activatePack(idInResources);
        int fileIndex = idInResources & 1023;
        if (activePack < 0) {
            GameView.fail(null, "There is no active resource pack");
        }
        if (resourceSizes.length <= fileIndex) {
            GameView.fail(null, "Resources.getSize id:" + fileIndex + " > the number of available resources");
        }
        return resourceSizes[fileIndex];
    }

    public DataInputStream openStream(String path) {
        // The whole path is lower-cased, then given the resource prefix and a slash when missing,
        // e.g. "Rp3.RP" becomes "/res/raw/rp3.rp".
        String strPath = path.toLowerCase();
        if (strPath.startsWith("/res/raw")) {
        } else {
            StringBuffer buf = pathBuffer;
            buf.setLength(0);
            buf.append("/res/raw");
            if (!strPath.startsWith("/")) {
                buf.append('/');
            }
            strPath = buf.append(strPath).toString();
        }
        InputStream stream = getClass().getResourceAsStream(strPath);
        // With tolerateMissing set, a missing resource simply returns null instead of being
        // reported through GameView.fail.
        if (stream == null && !tolerateMissing) {
            if (stream == null) {
                GameView.fail(null, "Fatal error: getStreamFromFile(" + strPath + ") = null");
            }
        }
        return (stream != null) ? new DataInputStream(stream) : null;
    }

    protected String getPath(int resourcePack, int part) {
        return buildPath(resourcePack, part, null);
    }
}
