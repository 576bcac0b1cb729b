/*
 * Builds the game's resource packs from the PACKS table. Each line is split into entries, and make
 * turns each entry into the bytes of one file (a PNG, a WAV, a gob set, an animation Group, a font
 * or a palette) in a per-pack array. writePack then fills gaps with 1x1 images and writes the
 * header and data, chunked over two files or, for pack 5, as one plain file. Gob and font entries
 * also put their image at another index K of the same pack, so that slot is marked "-": an entry
 * there would be overwritten, or would overwrite it, depending on order. Pack 5 is made last, from
 * tools/texts.txt.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

/**
 * Makes the resource packs in src/main/resources/res/raw from the table below and tools/texts.txt.
 * Run from the project root: java tools/MakePacks.java
 *
 * Each pack line is "pack: file | file | ...", one entry per file index:
 *   -                    a slot nothing reads, or the image of an earlier gob set or font; slots
 *                        left empty get a 1x1 image
 *   img SPEC             one image
 *   gob K SPEC SPEC ...  a gob set (version 7, every field a short) whose image is made at file K
 *   anim G G! ...        a Group: one animation per token showing gob G for two 100 ms frames,
 *                        looping, or played once when marked !
 *   font K SIZE          a glyph set of DejaVu Sans at SIZE px, its indexed image at file K
 *   palette K            amber colours for the indexed image at file K, with the PLTE CRC
 *   wav HZ MS            a tone
 * SPEC is a colour letter (see colour), WIDTHxHEIGHT, an optional *COUNT and optional :WORDS
 * (words split by | are spread across the width).
 */
public class MakePacks {
    /**
     * A line's entries become file indexes 0, 1, 2 and so on in order. A palette entry must come
     * after the entry that makes its file K in the same line, as pack 4's palette 3 follows font 3
     * 16. Pack numbers not listed here, apart from 5, get no file.
     */
    static final String[] PACKS = {
        "1: img S200x120",
        "2: img H200x120",
        "3: - | img L320x569 | img L320x427 | img L320x480 | img L320x533",
        "4: font 2 11 | font 3 16 | - | - | img K16x16 | img L320x569 | img C320x4 | palette 3",
        "6: img L320x480",
        "7: wav 220 300 | wav 330 100 | wav 523 400 | wav 659 150 | wav 784 150",
        "8: - | img E6x10 | img H40x25 | img H52x29 | img H40x25 | img H70x32 | img E40x25 | img H14x8"
            + " | img P6x12 | img X12x8 | img H11x8 | img H200x50",
        "9: anim 0 1 2 3 4 4 9 10 4! 4! | gob 2 E30x30*4 E36x36 E30x30*4 E40x40 E44x44",
        "10: gob 1 T32x32*8",
        "12: anim 0! 1! 2! | anim 0! 1! | gob 4 X32x32 X28x28 X36x36 | gob 5 X40x40 X30x30",
        "13: gob 1 K248x32*8",
        "15: anim 0 1 2 3 6 6 8 9 6! 6! | gob 2 E30x30*6 E36x36 E30x30 E40x40 E44x44",
        "16: gob 1 S28x28*5",
        "17: gob 1 P30x40 P36x50",
        "18: gob 1 Y24x24*2",
        "19: anim 0 1! 2! 3! | gob 2 Y20x20*4",
        "20: gob 1 Y24x24*2",
        "21: gob 1 K248x32*8",
        "22: gob 1 P30x40 P36x50",
        "23: img H320x100 | img H320x100 | img H320x100 | - | - | img H320x100 | img H320x100 | img H320x100"
            + " | img H320x100",
        "24: gob 1 S28x28*5",
        "25: anim 0 0 0 0! 0! 0! 0! 0! 0! | gob 2 P30x40 P36x50",
        "26: img S120x80 | img S120x80 | img S80x80 | - | img S80x80 | img S120x80",
        "27: gob 1 T32x32 T40x64",
        "29: anim 0 | anim 0 | gob 4 C12x30 | gob 5 C12x30",
        "30: gob 8 T40x64 | gob 9 T40x48 | gob 10 T44x64 | gob 11 T36x64 | gob 12 T40x80 | gob 13 T40x56"
            + " | gob 14 T48x64 | gob 15 T40x72",
        "31: - | - | gob 6 T40x64 | gob 7 T40x48 | gob 8 T44x64 | gob 9 T36x64",
        "32: - | img D63x60:Left | img K320x67:Left|Fire|Right | img D63x60:Right | img C97x60:Fire"
            + " | img D97x60:Fire",
        "33: img H24x24 | img H24x24",
        "35: gob 1 K320x190 C44x54:1 C44x54:2 C44x54:3 C44x54:4 C44x54:5 C44x54:6 C44x54:7 C44x54:8"
            + " C44x54:9 C44x54:* C44x54:0 C44x54:#",
    };
    /**
     * Fonts are loaded from this fixed folder, and Font.createFont throws if the file is not
     * there.
     */
    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";
    /**
     * The path is relative, so the program must run from the project root.
     */
    static final Path OUT = Path.of("src/main/resources/res/raw");

    public static void main(String[] args) throws Exception {
        // Lets the AWT image and font code run without a display.
        System.setProperty("java.awt.headless", "true");
        Files.createDirectories(OUT);
        for (String line : PACKS) {
            // The separator includes the spaces around the bar. A bar between label words, as in
            // K320x67:Left|Fire|Right, therefore does not split the entry.
            String[] entries = line.substring(line.indexOf(':') + 1).split(" \\| ");
            // The 16 spare slots take images written at a K beyond the entry count: pack 30 has 8
            // entries (0 to 7) but puts its images at 8 to 15. writePack drops the null slots left
            // at the end.
            byte[][] files = new byte[entries.length + 16][];
            for (int i = 0; i < entries.length; i++) {
                make(files, i, entries[i].trim().split(" "));
            }
            writePack(Integer.parseInt(line.substring(0, line.indexOf(':'))), files);
        }
        // Pack 5 holds the text table 5120: a count, then each text as a length and UTF-8 bytes.
        List<String> texts = Files.readAllLines(Path.of("tools/texts.txt"), StandardCharsets.UTF_8);
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(table);
        // writeShort keeps only 16 bits, so the text count and each text's byte length must stay
        // below 65536.
        out.writeShort(texts.size());
        for (String text : texts) {
            // A literal backslash-n in texts.txt becomes a line break.
            byte[] bytes = text.replace("\\n", "\n").getBytes(StandardCharsets.UTF_8);
            out.writeShort(bytes.length);
            out.write(bytes);
        }
        writePack(5, new byte[][] {table.toByteArray()});
    }

    static void make(byte[][] files, int index, String[] words) throws Exception {
        switch (words[0]) {
            case "-": break;
            case "img": files[index] = png(image(words[1])); break;
            case "wav": files[index] = wav(Integer.parseInt(words[1]), Integer.parseInt(words[2])); break;
            case "anim": files[index] = group(words); break;
            case "gob": {
                int imageIndex = Integer.parseInt(words[1]);
                List<String> specs = new ArrayList<>();
                for (int i = 2; i < words.length; i++) {
                    // Splits only at a * followed by digits to the end. E30x30*4 gives E30x30 four
                    // times, while C44x54:* (the star key's label) stays one spec.
                    String[] repeat = words[i].split("\\*(?=\\d+$)");
                    for (int n = repeat.length > 1 ? Integer.parseInt(repeat[1]) : 1; n > 0; n--) {
                        specs.add(repeat[0]);
                    }
                }
                // The gobs sit side by side in one image, each filling its own region.
                int width = 0, height = 1;
                for (String spec : specs) {
                    width += size(spec)[0];
                    height = Math.max(height, size(spec)[1]);
                }
                BufferedImage sheet = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                short[][] gobs = new short[specs.size()][];
                int x = 0;
                for (int i = 0; i < gobs.length; i++) {
                    BufferedImage part = image(specs.get(i));
                    sheet.createGraphics().drawImage(part, x, 0, null);
                    // Fields 2 to 5 are the x, y, width and height of the gob's region on the
                    // sheet, the same places the font code below uses; the other fields are 0.
                    gobs[i] = new short[] {0, 0, (short) x, 0, (short) part.getWidth(), (short) part.getHeight(), 0, 0, 0, 0};
                    x += part.getWidth();
                }
                // The sheet overwrites whatever was at imageIndex.
                files[imageIndex] = png(sheet);
                files[index] = gobSet(imageIndex, gobs);
                break;
            }
            case "font": {
                int imageIndex = Integer.parseInt(words[1]);
                Font font = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + "DejaVuSans.ttf"))
                        .deriveFont(Float.parseFloat(words[2]));
                // A 1x1 image supplies a Graphics only to measure the font.
                FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
                int ascent = metrics.getAscent(), height = ascent + metrics.getDescent();
                // Header entries 0 to 6 hold, in delay, the line height, the ascent, the advance of a
                // missing glyph, 0 for unpacked codes, two unused values and 0 for left to right.
                // Their pivotX 0 to 6 keep them below the glyphs, which follow in code order for
                // the binary search.
                List<short[]> gobs = new ArrayList<>();
                short[] header = {(short) height, (short) ascent, (short) metrics.charWidth('?'), 0, 0, 0, 0};
                for (int i = 0; i < 7; i++) {
                    // Each header entry is a 1x1 region at 0,0, with i in field 6 and the header
                    // value in field 9.
                    gobs.add(new short[] {0, 0, 0, 0, 1, 1, (short) i, 0, 0, header[i]});
                }
                int x = 0, y = 0;
                // Printable ASCII, 32 to 126: 95 glyphs after the 7 header entries.
                for (char c = 32; c < 127; c++) {
                    int advance = metrics.charWidth(c);
                    // Two pixels between cells keep a glyph's overhang out of its neighbours.
                    if (x + advance > 256) {
                        x = 0;
                        y += height + 2;
                    }
                    // Field 6 holds the character code and field 8 the advance, which is also the
                    // cell's width.
                    gobs.add(new short[] {0, 0, (short) x, (short) y, (short) advance, (short) height, (short) c, 0, (short) advance, 0});
                    x += advance + 2;
                }
                // Drawn grey on black with smoothing, then stored as palette indexes 0 to 3 of one
                // dark colour with rising opacity.
                BufferedImage grey = new BufferedImage(256, y + height, BufferedImage.TYPE_BYTE_GRAY);
                Graphics2D g = grey.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setFont(font);
                g.setColor(Color.WHITE);
                for (short[] gob : gobs.subList(7, gobs.size())) {
                    // Drawn with its baseline ascent pixels below the top of the cell.
                    g.drawString(String.valueOf((char) gob[6]), gob[2], gob[3] + ascent);
                }
                byte[] red = {16, 16, 16, 16}, blue = {32, 32, 32, 32}, alpha = {0, 85, (byte) 170, (byte) 255};
                // Two bits per pixel and four entries of the colour (16,16,32) that differ only in
                // alpha, so ImageIO writes an indexed PNG with a 4-entry palette.
                IndexColorModel palette = new IndexColorModel(2, 4, red, red, blue, alpha);
                BufferedImage glyphs = new BufferedImage(256, y + height, BufferedImage.TYPE_BYTE_BINARY, palette);
                for (int py = 0; py < glyphs.getHeight(); py++) {
                    for (int px = 0; px < 256; px++) {
                        // Rounds grey 0 to 255 down to 0 to 3: values 0–42 give 0, 43–127 give 1,
                        // 128–212 give 2 and 213–255 give 3.
                        glyphs.getRaster().setSample(px, py, 0, (grey.getRaster().getSample(px, py, 0) + 42) / 85);
                    }
                }
                files[imageIndex] = png(glyphs);
                files[index] = gobSet(imageIndex, gobs.toArray(new short[0][]));
                break;
            }
            case "palette": {
                // The same number of entries as the PLTE chunk of the image, all amber (readable
                // on the dark play field and on the light panels the game draws over it), then the
                // CRC of "PLTE" and that data, as ResourceLoader.swapPalette swaps them in.
                byte[] image = files[Integer.parseInt(words[1])];
                // Skips the 8-byte PNG signature. Each chunk is a 4-byte big-endian length, a
                // 4-byte type, the data and a 4-byte CRC, hence the step of 12 plus the length.
                // The image at K must have a PLTE chunk, because the loop stops only on finding
                // one.
                int at = 8;
                while (!new String(image, at + 4, 4, StandardCharsets.ISO_8859_1).equals("PLTE")) {
                    at += 12 + ((image[at] & 255) << 24 | (image[at + 1] & 255) << 16 | (image[at + 2] & 255) << 8 | image[at + 3] & 255);
                }
                // Only the low byte of the length is read, which holds for palettes of up to 255
                // bytes. This 4-entry palette is 12 bytes, so data is 16 bytes long.
                byte[] data = new byte[(image[at + 3] & 255) + 4];
                // Each entry becomes red 200, green 100, blue 0.
                for (int i = 0; i < data.length - 4; i += 3) {
                    data[i] = (byte) 200;
                    data[i + 1] = 100;
                }
                CRC32 crc = new CRC32();
                crc.update(image, at + 4, 4);
                crc.update(data, 0, data.length - 4);
                // The CRC goes into the last 4 bytes, big-endian, as ByteBuffer writes by default
                // and as PNG stores it.
                ByteBuffer.wrap(data).putInt(data.length - 4, (int) crc.getValue());
                files[index] = data;
                break;
            }
            // An unknown kind stops the run and names the whole entry.
            default: throw new IllegalArgumentException(String.join(" ", words));
        }
    }

    static int[] size(String spec) {
        // For example, K320x67:Left|Fire|Right drops the letter, cuts off the words and splits at
        // x, giving 320 and 67.
        String[] wh = spec.substring(1).split(":")[0].split("x");
        return new int[] {Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
    }

    /** One solid shape in the colour of its kind, with any words centred on it in white. */
    static BufferedImage image(String spec) throws Exception {
        int[] size = size(spec);
        BufferedImage image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        char kind = spec.charAt(0);
        g.setColor(new Color(colour(kind)));
        // P, E, Y and X shapes are ovals. C, D, H and S shapes get rounded corners only when both
        // sides exceed 8, so H14x8 is a plain rectangle.
        if ("PEYX".indexOf(kind) >= 0) {
            g.fillOval(0, 0, size[0], size[1]);
        } else if ("CDHS".indexOf(kind) >= 0 && size[0] > 8 && size[1] > 8) {
            g.fillRoundRect(0, 0, size[0], size[1], 12, 12);
        } else {
            g.fillRect(0, 0, size[0], size[1]);
        }
        if (spec.contains(":")) {
            String[] labels = spec.substring(spec.indexOf(':') + 1).split("\\|");
            // The bold font is read from its file again for every image that has words.
            g.setFont(Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + "DejaVuSans-Bold.ttf")).deriveFont(16f));
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            FontMetrics metrics = g.getFontMetrics();
            for (int i = 0; i < labels.length; i++) {
                // Label i of n is centred at width × (2i + 1) / 2n. On K320x67 the three words sit
                // at 53, 160 and 266.
                int centre = size[0] * (2 * i + 1) / (2 * labels.length);
                g.drawString(labels[i], centre - metrics.stringWidth(labels[i]) / 2, (size[1] + metrics.getAscent()) / 2 - 2);
            }
        }
        return image;
    }

    static int colour(char kind) {
        switch (kind) {
            case 'P': return 0x3070ff; // player: blue
            case 'E': return 0xe03030; // enemies: red
            case 'Y': return 0xffc820; // pickups: yellow
            case 'X': return 0xff8000; // effects: orange
            case 'T': return 0x8b6a3a; // tiles: brown
            case 'C': return 0x30a050; // controls: green
            case 'D': return 0x1e6e34; // controls pressed: dark green
            case 'H': return 0x2090a0; // HUD and titles: teal
            case 'K': return 0x5a6470; // panels: grey
            case 'L': return 0xcfe3f5; // backgrounds behind dark text: light blue
            case 'S': return 0x8060b0; // pictures: purple
            default: throw new IllegalArgumentException("colour " + kind);
        }
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Gob set version 7 with a field mask of 0: all ten fields present as shorts, column by column. */
    static byte[] gobSet(int imageIndex, short[][] gobs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Layout: the image index, the version byte 7, then a short counting the bytes after it,
        // then the mask 0 and the gob count, then the fields. The counted bytes are 4 for the mask
        // and count plus 2 for each of the 10 fields of every gob, so 8 gobs give 164.
        out.writeShort(imageIndex);
        out.writeByte(7);
        out.writeShort(20 * gobs.length + 4);
        out.writeShort(0);
        out.writeShort(gobs.length);
        // Written column by column: field 0 of every gob, then field 1 of every gob, and so on.
        for (int field = 0; field < 10; field++) {
            for (short[] gob : gobs) {
                out.writeShort(gob[field]);
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Group: u16 animation count, s32 animations, u16 frame count, s32 frames, u8 frame info per
     * frame, u8 duration count, u16 durations in ms; records as AnimatedSprite reads them.
     */
    static byte[] group(String[] words) throws IOException {
        int count = words.length - 1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(count);
        for (int i = 0; i < count; i++) {
            int loops = words[i + 1].endsWith("!") ? 1 : -1;
            // Animation i starts at frame 2i and has 2 frames, with its loops value in bits 10 to
            // 15: 1 plays once, and -1 masked to 63 loops. Animation 3 looping gives 6<<16 |
            // 63<<10 | 2 = 0x6FC02.
            out.writeInt(2 * i << 16 | (loops & 63) << 10 | 2);
        }
        out.writeShort(2 * count);
        for (int i = 0; i < count; i++) {
            int gob = Integer.parseInt(words[i + 1].replace("!", ""));
            // The gob index sits in the top 10 bits with the rest 0. Both frames of an animation
            // are the same gob, so each animation shows a still image.
            out.writeInt(gob << 22);
            out.writeInt(gob << 22);
        }
        // One zero info byte per frame.
        out.write(new byte[2 * count]);
        // A single duration, 100 ms.
        out.writeByte(1);
        out.writeShort(100);
        return bytes.toByteArray();
    }

    /** 8 kHz 8-bit mono PCM sine tone. */
    static byte[] wav(int hertz, int millis) throws IOException {
        // 8 samples per millisecond at 8000 Hz, one byte each, so wav 220 300 has 2400 samples.
        int samples = 8 * millis;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // WAV fields are little-endian, so every int goes through reverseBytes before
        // DataOutputStream's big-endian write.
        out.writeBytes("RIFF");
        // The RIFF size is 4 for WAVE, 8 + 16 for the fmt chunk and 8 for the data header, plus
        // the samples.
        out.writeInt(Integer.reverseBytes(36 + samples));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        // Two 16-bit fields packed into one int, whose reversal writes both little-endian in
        // order: format 1 (PCM) and 1 channel. The int below works the same way, giving block
        // align 1 and 8 bits per sample.
        out.writeInt(Integer.reverseBytes(1 << 16 | 1));
        // The sample rate and byte rate are both 8000, since each sample is one byte.
        out.writeInt(Integer.reverseBytes(8000));
        out.writeInt(Integer.reverseBytes(8000));
        out.writeInt(Integer.reverseBytes(8 << 16 | 1));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(samples));
        for (int i = 0; i < samples; i++) {
            // 8-bit samples are unsigned around 128, and an amplitude of 60 keeps them within 68
            // to 188.
            out.writeByte(128 + (int) (60 * Math.sin(2 * Math.PI * hertz * i / 8000)));
        }
        return bytes.toByteArray();
    }

    /**
     * Pack header as ResourcePack.readHeader reads it: 0x41 (version 4, 4-byte sizes), count,
     * sizes, type bytes. Pack 5 is plain (rp5.rp: header, data length, data); the others are
     * chunked: rpNpart0.rp holds the header (RPHe) and the part list (FSLM), rpNpart1.rp the data.
     */
    static void writePack(int pack, byte[][] files) throws Exception {
        int count = files.length;
        // Drops the trailing null slots left from the spare space; a null inside the range gets
        // the 1x1 image below instead.
        while (files[count - 1] == null) {
            count--;
        }
        for (int i = 0; i < count; i++) {
            if (files[i] == null) {
                files[i] = png(image("T1x1"));
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream(), data = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(header);
        out.writeByte(0x41);
        out.writeShort(count);
        // Data is concatenated in index order, so file i starts at the sum of the earlier sizes.
        for (int i = 0; i < count; i++) {
            data.write(files[i]);
            out.writeInt(files[i].length);
        }
        // One type byte per file, after all the sizes.
        for (int i = 0; i < count; i++) {
            out.writeByte(pack == 7 ? 3 : 0); // pack 7's WAVs are audioMimeTypes[3], audio/x-wav
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        out = new DataOutputStream(file);
        // Pack 5 is one file: the header, the data length, then the data.
        if (pack == 5) {
            header.writeTo(out);
            out.writeInt(data.size());
            data.writeTo(out);
            Files.write(OUT.resolve("rp5.rp"), file.toByteArray());
            return;
        }
        // In the chunked form, part0 carries the header in an RPHe record followed by an FSLM
        // record, and part1 holds only the data.
        out.writeBytes("%RP%");
        out.writeShort(4);
        out.writeShort(2);
        out.writeBytes("RPHe");
        out.writeInt(header.size());
        out.writeInt(1);
        header.writeTo(out);
        out.writeBytes("FSLM");
        out.writeInt(12);
        out.writeInt(1);
        out.writeInt(data.size());
        out.writeInt(1);
        out.writeInt(data.size());
        Files.write(OUT.resolve("rp" + pack + "part0.rp"), file.toByteArray());
        Files.write(OUT.resolve("rp" + pack + "part1.rp"), data.toByteArray());
    }
}
