/*
 * Reads the header and first image file directory of TIFF data and keeps the image size,
 * resolution and the color, compression and layout tags needed to judge support. The constructor
 * does all parsing at once. It picks the byte order from the first field and checks the second. It
 * then follows the stored offset to the directory and walks its 12-byte entries. Any field whose
 * tag is missing keeps its default, and so does every field when the header check fails.
 * isSupported then combines the parsed values into a yes/no answer over five accepted layouts.
 */
package com.belvovio.metadata.internal.resources.internal.images;

import com.belvovio.metadata.internal.resources.internal.common.BigEndianBinaryReader;
import com.belvovio.metadata.internal.resources.internal.common.EndianUtils;
import com.belvovio.metadata.internal.resources.internal.io.BinaryReader;
import com.belvovio.metadata.internal.resources.internal.io.MemoryStream2;

public class TiffInfo {

    /**
     * Stream position where the TIFF data starts; every offset stored in the file is added to it,
     * so the data may sit inside a larger stream.
     */
    private final long baseOffset;
    private long width;
    private long height;
    private double xResolution;
    private double yResolution;

    /**
     * Matches none of the photometric values isSupported tests, so data without this tag is never
     * reported as supported.
     */
    private int photometric = 32767;
    private int resolutionUnit = 2;
    private int compression = 1;
    private int planarConfig = 1;
    private int inkSet = 1;
    private int samplesPerPixel = 1;
    private int inkCount = 4;
    /**
     * Used when BitsPerSample is absent; isSimpleGrayscale accepts its 0 like 1, and its length of
     * one matches the default samplesPerPixel.
     */
    private int[] bitsPerSample = {0};

    public TiffInfo(byte[] array) {
        this(new BigEndianBinaryReader(new MemoryStream2(array)));
    }

    public TiffInfo(BigEndianBinaryReader reader) {
        // Save reader start position
        baseOffset = reader.getBaseStream().getPosition();

        parseIfd(reader);
    }

    private void parseIfd(BigEndianBinaryReader reader) {
        // Reader endianness
        boolean bigEndian = reader.readInt16() == 19789;

        // Check marker
        if ((readShort(reader, bigEndian) & 0xFFFF) != 42)
            return;

        // Read IFD offset
        long offset = readInt(reader, bigEndian);
        reader.getBaseStream().setPosition(baseOffset + (offset & 0xFFFFFFFFL));

        // Entry count
        int numEntries = readShort(reader, bigEndian);
        // First IFD entry offset
        long currentEntry = reader.getBaseStream().getPosition();

        for (int i = 0; i < (numEntries & 0xFFFF); i++) {
            // Move to the next IFD entry
            reader.getBaseStream().setPosition(currentEntry);
            // The position is reset from this counter at the top of each iteration because reading
            // a value may jump elsewhere in the stream.
            currentEntry += 12; // Length of the IFD entry

            int tag = readShort(reader, bigEndian);
            int type = readShort(reader, bigEndian);
            long count = readInt(reader, bigEndian);

            // Values longer than the 4-byte value field hold an offset instead. That applies to
            // bytes or ASCII beyond 4, shorts beyond 2, longs beyond 1, and every rational. For
            // example, BitsPerSample as 3 shorts takes 6 bytes and is read through the offset,
            // while a single short is read in place.
            if (((type & 0xFFFF) == 1 || (type & 0xFFFF) == 2) && (count & 0xFFFFFFFFL) > 4
                    || (type & 0xFFFF) == 3 && (count & 0xFFFFFFFFL) > 2
                    || (type & 0xFFFF) == 4 && (count & 0xFFFFFFFFL) > 1
                    || (type & 0xFFFF) == 5) {
                // Value doesn't fit in IFD entry
                long value = readInt(reader, bigEndian);
                reader.getBaseStream().setPosition(baseOffset + (value & 0xFFFFFFFFL));
            }

            switch (tag) {
                case 0x0100: // ImageWidth
                    // A short-typed value is read as 16 bits; any other type is read as 32.
                    width = (type & 0xFFFF) == 3
                            ? readShort(reader, bigEndian) & 0xFFFF
                            : readInt(reader, bigEndian);
                    break;

                case 0x0101: // ImageHeight
                    height = (type & 0xFFFF) == 3
                            ? readShort(reader, bigEndian) & 0xFFFF
                            : readInt(reader, bigEndian);
                    break;

                // Counts of 0 or above 0xFFFF leave the previous array, so bitsPerSample always
                // has at least one element.
                case 0x0102: // BitsPerSample
                    // One value per sample; SamplesPerPixel is a 16-bit field
                    if ((count & 0xFFFFFFFFL) > 0 && (count & 0xFFFFFFFFL) <= 0xFFFF)
                        bitsPerSample = readShortArray(reader, bigEndian, count);
                    break;

                case 0x0103: // Compression
                    compression = readShort(reader, bigEndian) & 0xFFFF;
                    break;

                case 0x0106: // PhotometricInterpretation
                    photometric = readShort(reader, bigEndian) & 0xFFFF;
                    break;

                case 0x0115: // SamplesPerPixel
                    samplesPerPixel = readShort(reader, bigEndian);
                    break;

                case 0x011A: // XResolution
                    xResolution = readRational(reader, bigEndian);
                    break;

                case 0x011B: // YResolution
                    yResolution = readRational(reader, bigEndian);
                    break;

                case 0x011C: // PlanarConfiguration
                    planarConfig = readShort(reader, bigEndian) & 0xFFFF;
                    break;

                case 0x0128: // ResolutionUnit
                    resolutionUnit = readShort(reader, bigEndian) & 0xFFFF;
                    break;

                case 0x014C: // InkSet
                    inkSet = readShort(reader, bigEndian) & 0xFFFF;
                    break;

                case 0x014E: // InkCount
                    inkCount = readShort(reader, bigEndian);
                    break;
            }
        }
    }

    /**
     * Both accepted markers are the same byte twice, so the check holds whatever byte order
     * BinaryReader uses; the stream is disposed even if the read fails.
     */
    public static boolean isTiff(byte[] array) {
        MemoryStream2 stream = new MemoryStream2(array);
        try {
            BinaryReader reader = new BinaryReader(stream);
            short marker = reader.readInt16();
            return marker == 0x4D4D || marker == 0x4949;
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * The reader's value is returned unchanged for big-endian data and byte-swapped otherwise;
     * readInt does the same for 32 bits.
     */
    private static int readShort(BigEndianBinaryReader reader, boolean bigEndian) {
        int value = reader.readUInt16();
        if (!bigEndian)
            value = EndianUtils.swapUInt16(value);
        return value;
    }

    private static long readInt(BigEndianBinaryReader reader, boolean bigEndian) {
        long value = reader.readUInt32();
        if (!bigEndian)
            value = EndianUtils.swapUInt32(value);
        return value;
    }

    /**
     * The only caller limits count to 0xFFFF, so the int cast cannot overflow.
     */
    private static int[] readShortArray(BigEndianBinaryReader reader, boolean bigEndian, long count) {
        int[] array = new int[(int) count];
        for (int i = 0; i < array.length; i++)
            array[i] = readShort(reader, bigEndian);
        return array;
    }

    /**
     * Both parts are taken as unsigned 32-bit and divided as whole numbers; a zero denominator
     * gives 0, and 300 over 1 gives 300.0.
     */
    private static double readRational(BigEndianBinaryReader reader, boolean bigEndian) {
        long numerator = readInt(reader, bigEndian);
        long denominator = readInt(reader, bigEndian);
        return ((denominator & 0xFFFFFFFFL) != 0 ? ((numerator & 0xFFFFFFFFL) / (denominator & 0xFFFFFFFFL)) & 0xFFFFFFFFL : 0) & 0xFFFFFFFFL;
    }

    /**
     * A width of zero, whether the tag was absent or stored as 0, is reported as 100; getHeight
     * does the same.
     */
    public final int getWidth() {
        return (width & 0xFFFFFFFFL) != 0 ? (int) width : 100;
    }

    public final int getHeight() {
        return (height & 0xFFFFFFFFL) != 0 ? (int) height : 100;
    }

    public final double getXResolution() {
        return xResolution;
    }

    public final double getYResolution() {
        return yResolution;
    }

    /**
     * Resolution units other than 1, 2 or 3 fail at once; otherwise the five layout checks run in
     * order and the first match returns true.
     */
    public final boolean isSupported() {
        // Check resolution unit
        if (resolutionUnit != 1 && resolutionUnit != 2 && resolutionUnit != 3)
            return false;

        // Simple grayscale
        if (isSimpleGrayscale())
            return true;

        // Multi-bit grayscale
        if (isMultiBitGrayscale())
            return true;

        // Paletted
        if (isPaletted())
            return true;

        // Uniform RGB
        if (isUniformRgb())
            return true;

        // CMYK
        return isCmyk();
    }

    private boolean isSimpleGrayscale() {
        return (photometric == 0 || photometric == 1)
                && ((bitsPerSample[0] & 0xFFFF) == 0 || (bitsPerSample[0] & 0xFFFF) == 1)
                && (compression == 1 || compression == 2 || compression == 3 ||
                compression == 4 || compression == 5 || compression == 32773);
    }

    private boolean isMultiBitGrayscale() {
        return (photometric == 0 || photometric == 1)
                && ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8 || (bitsPerSample[0] & 0xFFFF) == 16)
                && (compression == 1 || compression == 2 || compression == 32773);
    }

    private boolean isPaletted() {
        return photometric == 3
                && ((bitsPerSample[0] & 0xFFFF) == 1 || (bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8)
                && (compression == 1 || compression == 5 || compression == 32773);
    }

    /**
     * Needs interleaved samples, one BitsPerSample entry per sample and equal 8- or 16-bit depths;
     * isCmyk adds inkSet 1 and four inks.
     */
    private boolean isUniformRgb() {
        return photometric == 2
                && planarConfig == 1
                && bitsPerSample.length == (samplesPerPixel & 0xFFFF)
                && hasUniformBitDepth()
                && (compression == 1 || compression == 5 || compression == 6 || compression == 32773);
    }

    private boolean isCmyk() {
        return photometric == 5
                && planarConfig == 1
                && inkSet == 1
                && inkCount == 4
                && bitsPerSample.length == (samplesPerPixel & 0xFFFF)
                && hasUniformBitDepth()
                && (compression == 1 || compression == 5 || compression == 6 || compression == 32773);
    }

    /**
     * The first depth must be 8 or 16 and each later one must equal it: {8, 8, 8} passes, {8, 8,
     * 16} and {4, 4, 4} fail.
     */
    private boolean hasUniformBitDepth() {
        boolean uniform = (bitsPerSample[0] & 0xFFFF) == 8 || (bitsPerSample[0] & 0xFFFF) == 16;
        for (int i = 0; i < bitsPerSample.length; i++)
            uniform = uniform && bitsPerSample[i] == bitsPerSample[0];
        return uniform;
    }
}
