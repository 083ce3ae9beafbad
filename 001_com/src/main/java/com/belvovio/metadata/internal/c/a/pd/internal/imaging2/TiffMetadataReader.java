/*
 * Parses the header and first image file directory of a TIFF, starting at the stream's current
 * position, and keeps the size, resolution, compression and color-layout fields it finds. Fields
 * start at defaults that apply when a tag is absent. isSupported then tests the collected values
 * against five accepted layouts: bilevel, grayscale, palette, RGB and CMYK. All parsing happens in
 * the constructor, so the getters only read stored results.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.io.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.io.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Reads basic TIFF header fields (size, resolution, color layout) and checks whether the image is supported.
 */
public class TiffMetadataReader {
    private static final int DEFAULT_ONE = 1;
    private static final int DEFAULT_FOUR = 4;
    private final long baseOffset;
    /**
     * 0x7FFF matches none of the photometric values the layout checks accept, so a file without
     * this tag is never reported as supported.
     */
    private int photometric = 0x7FFF;
    private long imageWidth;
    private long imageHeight;
    private double xResolution;
    private double yResolution;
    private int resolutionUnit = 2;
    private int compression = 1;
    private int planarConfig = 1;
    private int inkSet = 1;
    private int samplesPerPixel = 1;
    private int extraSamples = 4;
    /**
     * Never empty: the default holds one entry, and tag 258 replaces it only with a count of at
     * least 1, so the checks can always read index 0.
     */
    private int[] bitsPerSample = new int[]{0};

    public TiffMetadataReader(byte[] bytes) {
        this(new BinaryStreamReader(new MemoryStream2(bytes)));
    }

    public TiffMetadataReader(BinaryStreamReader streamReader) {
        // Offsets inside the TIFF are relative to its first byte, so the start position is saved
        // and added to every seek. The byte-array constructor starts at 0.
        this.baseOffset = streamReader.getStream().getPosition();
        readDirectory(streamReader);
    }

    private void readDirectory(BinaryStreamReader streamReader) {
        // Reading the two order bytes as one 16-bit value gives 0x4D4D for "MM" whatever order the
        // reader uses, and TIFF defines "MM" as big-endian. Anything else is treated as
        // little-endian.
        boolean bigEndian = streamReader.readInt16() == 0x4D4D;
        int magic = readUInt16(streamReader, bigEndian) & 0xFFFF;
        // Without the value 42 the header is rejected silently, and every field keeps its default.
        if (magic != 42) {
            return;
        }
        long ifdOffset = readUInt32(streamReader, bigEndian) & 0xFFFFFFFFL;
        streamReader.getStream().setPosition(baseOffset + ifdOffset);
        int entryCount = readUInt16(streamReader, bigEndian) & 0xFFFF;
        long entryOffset = streamReader.getStream().getPosition();
        // Each directory entry is 12 bytes (tag, type, count, value or offset). The loop seeks to
        // the next entry on every pass because reading an out-of-line value moves the stream
        // elsewhere.
        for (int i = 0; i < entryCount; i++) {
            streamReader.getStream().setPosition(entryOffset);
            entryOffset += 12L;
            int tag = readUInt16(streamReader, bigEndian);
            int fieldType = readUInt16(streamReader, bigEndian) & 0xFFFF;
            long fieldLength = readUInt32(streamReader, bigEndian) & 0xFFFFFFFFL;
            // Values that do not fit into the entry are stored at an offset
            if (((fieldType == 1 || fieldType == 2) && fieldLength > 4)
                    || (fieldType == 3 && fieldLength > 2)
                    || (fieldType == 4 && fieldLength > 1)
                    || fieldType == 5) {
                // Reads the 4-byte offset stored in place of the value and jumps there. The
                // thresholds follow TIFF type sizes: more than 4 BYTE or ASCII items, more than 2
                // SHORTs, more than 1 LONG, or any RATIONAL, which always takes 8 bytes.
                long valuePointer = readUInt32(streamReader, bigEndian) & 0xFFFFFFFFL;
                streamReader.getStream().setPosition(baseOffset + valuePointer);
            }
            switch (tag) {
                case 256:
                    // A SHORT-typed (3) dimension is read with the 16-bit helper, and any other
                    // type with the 32-bit one.
                    imageWidth = fieldType == 3 ? readUInt16(streamReader, bigEndian) : readUInt32(streamReader, bigEndian);
                    break;
                case 257:
                    imageHeight = fieldType == 3 ? readUInt16(streamReader, bigEndian) : readUInt32(streamReader, bigEndian);
                    break;
                case 258:
                    // One value per sample; the sample count is a 16-bit field
                    if (fieldLength > 0L && fieldLength <= 0xFFFFL) {
                        bitsPerSample = readIntArray(streamReader, bigEndian, fieldLength & 0xFFFFFFFFL);
                    }
                    break;
                case 259:
                    compression = readUInt16(streamReader, bigEndian) & 0xFFFF;
                    break;
                case 262:
                    photometric = readUInt16(streamReader, bigEndian) & 0xFFFF;
                    break;
                case 277:
                    samplesPerPixel = readUInt16(streamReader, bigEndian);
                    break;
                case 282:
                    xResolution = readRational(streamReader, bigEndian);
                    break;
                case 283:
                    yResolution = readRational(streamReader, bigEndian);
                    break;
                case 284:
                    planarConfig = readUInt16(streamReader, bigEndian) & 0xFFFF;
                    break;
                case 296:
                    resolutionUnit = readUInt16(streamReader, bigEndian) & 0xFFFF;
                    break;
                case 332:
                    inkSet = readUInt16(streamReader, bigEndian) & 0xFFFF;
                    break;
                case 334:
                    extraSamples = readUInt16(streamReader, bigEndian);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks only the two order bytes, "MM" or "II", and does not examine the magic number.
     */
    public static boolean isTiff(Stream stream) {
        short signature = new BinaryReader(stream).readInt16();
        return signature == 0x4D4D || signature == 0x4949;
    }

    public static boolean isTiff(byte[] bytes) {
        MemoryStream2 stream = new MemoryStream2(bytes);
        try {
            return isTiff(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Byte-swaps the value read unless the header marked the file big-endian. readUInt32 follows
     * the same rule.
     */
    private static int readUInt16(BinaryStreamReader streamReader, boolean bigEndian) {
        int value = streamReader.readUInt32();
        if (!bigEndian) {
            value = BitUtils.reverseBytes16(value);
        }
        return value;
    }

    private static long readUInt32(BinaryStreamReader streamReader, boolean bigEndian) {
        long value = streamReader.readUInt64();
        if (!bigEndian) {
            value = BitUtils.reverseBytes(value);
        }
        return value;
    }

    private static int[] readIntArray(BinaryStreamReader streamReader, boolean bigEndian, long length) {
        int[] values = new int[(int) (length & 0xFFFFFFFFL)];
        for (int i = 0; i < values.length; i++) {
            values[i] = readUInt16(streamReader, bigEndian);
        }
        return values;
    }

    private static double readRational(BinaryStreamReader streamReader, boolean bigEndian) {
        long numerator = readUInt32(streamReader, bigEndian);
        long denominator = readUInt32(streamReader, bigEndian);
        // A zero denominator yields 0 instead of dividing. For example, 300/1 gives 300.0.
        return (denominator & 0xFFFFFFFFL) != 0L ? (numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL) : 0d;
    }

    public int getWidth() {
        // A missing or zero width falls back to 100, and getHeight does the same.
        return (imageWidth & 0xFFFFFFFFL) != 0L ? (int) (imageWidth & 0xFFFFFFFFL) : 100;
    }

    public int getHeight() {
        return (imageHeight & 0xFFFFFFFFL) != 0L ? (int) (imageHeight & 0xFFFFFFFFL) : 100;
    }

    public double getXResolution() {
        return xResolution;
    }

    public double getYResolution() {
        return yResolution;
    }

    public boolean isSupported() {
        // Only resolution units 1, 2 and 3 pass, and the default 2 applies when the tag is absent.
        if (resolutionUnit != 1 && resolutionUnit != 2 && resolutionUnit != 3) {
            return false;
        }
        return isBilevel() || isGrayscale() || isPalette() || isRgb() || isCmyk();
    }

    private boolean isBilevel() {
        // Bit depth 0 is accepted alongside 1 because it is the default when tag 258 is missing.
        return (photometric == 0 || photometric == 1)
                && ((bitsPerSample[0] & 0xFFFF) == 0 || (bitsPerSample[0] & 0xFFFF) == 1)
                && (compression == 1 || compression == 2 || compression == 3 || compression == 4 || compression == 5 || compression == 32773);
    }

    private boolean isGrayscale() {
        return (photometric == 0 || photometric == 1)
                && ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8 || (bitsPerSample[0] & 0xFFFF) == 16)
                && (compression == 1 || compression == 2 || compression == 32773);
    }

    private boolean isPalette() {
        return photometric == 3
                && ((bitsPerSample[0] & 0xFFFF) == 1 || (bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8)
                && (compression == 1 || compression == 5 || compression == 32773);
    }

    private boolean isRgb() {
        // Example: photometric 2, planar 1, three samples with bits {8, 8, 8} and compression 5
        // passes. Bits {8, 8, 16}, or four samples with only three bit entries, fail.
        return photometric == 2
                && planarConfig == 1
                && bitsPerSample.length == (samplesPerPixel & 0xFFFF)
                && hasUniformBits()
                && (compression == 1 || compression == 5 || compression == 6 || compression == 32773);
    }

    private boolean isCmyk() {
        // Beyond the RGB rules, this needs ink set 1 and the tag 334 value equal to 4, which is
        // also its default when the tag is missing.
        return photometric == 5
                && planarConfig == 1
                && inkSet == 1
                && extraSamples == 4
                && bitsPerSample.length == (samplesPerPixel & 0xFFFF)
                && hasUniformBits()
                && (compression == 1 || compression == 5 || compression == 6 || compression == 32773);
    }

    private boolean hasUniformBits() {
        // True only when the first depth is 8 or 16 and every entry equals it.
        boolean uniform = (bitsPerSample[0] & 0xFFFF) == 8 || (bitsPerSample[0] & 0xFFFF) == 16;
        for (int i = 0; i < bitsPerSample.length; i++) {
            uniform = uniform && bitsPerSample[i] == bitsPerSample[0];
        }
        return uniform;
    }
}
