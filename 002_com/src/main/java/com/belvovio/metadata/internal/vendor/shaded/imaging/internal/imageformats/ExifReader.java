/*
 * Reads the first image file directory of a TIFF block and keeps the dimensions, resolutions and a
 * few format tags. Any tag that is absent keeps its initial field value. The constructor records
 * the stream position as the base for every offset, then runs readIfd once; after that the object
 * only answers getters. The private helpers apply the byte order chosen from the block's first two
 * bytes, and readIfd seeks the stream freely as it reads entries.
 */
package com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats;

import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.common.BigEndianReader;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.common.ShortSwap;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.conversion.ByteArrayReader;
import com.belvovio.metadata.internal.vendor.shaded.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Arrays;

public class ExifReader {

    /**
     * Stream position where the block starts; every offset in the block is added to it, so a block
     * that begins mid-stream still resolves.
     */
    private final long startOffset;

    private int photometricInterpretation = 32767;

    private long width;
    private long height;
    private int resolutionUnit = 2;
    private double xResolution;
    private double yResolution;
    private int compression = 1;
    private int planarConfiguration = 1;
    private int inkSet = 1;
    private int samplesPerPixel = 1;
    private int numberOfInks = 4;
    private int[] bitsPerSample = new int[]{0};

    public ExifReader(byte[] data) {
        this(new BigEndianReader(new ByteStream(data)));
    }

    public ExifReader(BigEndianReader reader) {
        this.startOffset = reader.getStream().getPosition();
        this.readIfd(reader);
    }

    private void readIfd(BigEndianReader reader) {
        final int marker = reader.readUInt16();
        // With 0x4d4d the flag is true and values come straight from the big-endian reader; with
        // anything else, readInt and readUInt32 swap their bytes.
        final boolean isLittleEndian = marker == 0x4d4d;

        // TIFF header magic number
        if (ExifReader.readInt(reader, isLittleEndian) != 0x002a) {
            // The header check failed, so every field keeps its initial value and getWidth and
            // getHeight report 100.
            return;
        }

        long offset = ExifReader.readUInt32(reader, isLittleEndian);
        reader.getStream().setPosition(this.startOffset + offset);

        final int count = ExifReader.readInt(reader, isLittleEndian);
        int tag;
        int datatype;
        long length;

        // Each entry takes 12 bytes: tag 2, type 2, count 4, value or offset 4. Reading a value
        // may seek elsewhere, so every pass starts again from tagPos.
        long tagPos = reader.getStream().getPosition();
        for (int i = 0; i < count; i++) {
            reader.getStream().setPosition(tagPos);
            tagPos += 12;

            tag = ExifReader.readInt(reader, isLittleEndian);
            datatype = ExifReader.readInt(reader, isLittleEndian);
            length = ExifReader.readUInt32(reader, isLittleEndian);


            // A value that fits the entry's 4-byte field is stored inline; a larger one is
            // replaced by an offset. That means more than 4 bytes for types 1 and 2, more than 2
            // shorts for type 3, or more than 1 long for type 4. A rational (type 5) needs 8
            // bytes, so it is always reached through an offset.
            if (datatype == 1 || datatype == 2) {
                if (length > 4) {
                    offset = ExifReader.readUInt32(reader, isLittleEndian);
                    reader.getStream().setPosition(this.startOffset + offset);
                }
            } else if (datatype == 3) {
                if (length > 2) {
                    offset = ExifReader.readUInt32(reader, isLittleEndian);
                    reader.getStream().setPosition(this.startOffset + offset);
                }
            } else if (datatype == 4) {
                if (length > 1) {
                    offset = ExifReader.readUInt32(reader, isLittleEndian);
                    reader.getStream().setPosition(this.startOffset + offset);
                }
            } else if (datatype == 5) // Rational
            {
                offset = ExifReader.readUInt32(reader, isLittleEndian);
                reader.getStream().setPosition(this.startOffset + offset);
            }

            // Tags not listed are skipped, and each handled case ends with continue, so no case
            // falls into the next.
            switch (tag) {
                case 0x100:
                    this.width = datatype == 3
                            ? ExifReader.readInt(reader, isLittleEndian) & 0xFFFFFFFFL
                            : ExifReader.readUInt32(reader, isLittleEndian);
                    continue;
                case 0x101:
                    this.height = datatype == 3
                            ? ExifReader.readInt(reader, isLittleEndian) & 0xFFFFFFFFL
                            : ExifReader.readUInt32(reader, isLittleEndian);
                    continue;
                case 0x102:
                    // length is the entry count, so one 16-bit value is read per sample.
                    this.bitsPerSample = ExifReader.readIntArray(reader, isLittleEndian, length);
                    continue;
                case 0x103:
                    this.compression = ExifReader.readInt(reader, isLittleEndian);
                    continue;
                case 0x106:
                    this.photometricInterpretation = ExifReader.readInt(reader, isLittleEndian);
                    continue;
                case 0x115:
                    this.samplesPerPixel = ExifReader.readInt(reader, isLittleEndian);
                    continue;
                case 0x11a:
                    this.xResolution = ExifReader.readRational(reader, isLittleEndian);
                    continue;
                case 0x11b:
                    this.yResolution = ExifReader.readRational(reader, isLittleEndian);
                    continue;
                case 0x11c:
                    this.planarConfiguration = ExifReader.readInt(reader, isLittleEndian);
                    continue;
                case 0x128:
                    this.resolutionUnit = ExifReader.readInt(reader, isLittleEndian);
                    continue;
                case 0x14c:
                    this.inkSet = ExifReader.readInt(reader, isLittleEndian);
                    continue;
                case 0x14e:
                    this.numberOfInks = ExifReader.readInt(reader, isLittleEndian);
                    continue;
            }
        }
    }

    /**
     * Both accepted values have equal high and low bytes, so the result does not depend on the
     * byte order ByteArrayReader uses.
     */
    public static boolean isTiff(byte[] array) {
        final int headerType = ByteArrayReader.INSTANCE.readUInt16(array, 0);
        return (headerType == 0x4949 || headerType == 0x4d4d);
    }

    public static boolean isTiff(Stream2 stream) {
        final BinaryReader reader = new BinaryReader(stream);
        // Reads at the stream's current position and does not restore it afterward.
        final short headerType = reader.readInt16();
        return (headerType == 0x4949 || headerType == 0x4d4d);
    }

    private static int readInt(BigEndianReader reader, boolean isLittleEndian) {
        int value = reader.readUInt16();
        if (!isLittleEndian) {
            // Swaps the two bytes when the flag is false; for example 0x2a00 becomes 0x002a.
            value = ((value & 0xFF) << 8) | ((value >> 8) & 0xFF);
        }
        return value;
    }

    private static long readUInt32(BigEndianReader reader, boolean isLittleEndian) {
        long value = reader.readUInt32();
        if (!isLittleEndian) {
            value = ShortSwap.swapInt32((int) value) & 0xFFFFFFFFL;
        }

        return value;
    }

    private static int[] readIntArray(BigEndianReader reader, boolean isLittleEndian, long length) {
        // Starts with min(length, 16) slots and doubles them, to at least 4, when full; the result
        // is trimmed to the count read. Example: length 20 starts with 16 slots, grows to 32 at
        // the 17th value and returns 20.
        int[] data = new int[(int) Math.max(0, Math.min(length, 16))];
        int count = 0;

        for (long i = 0; i < length; i++) {
            if (count == data.length) {
                data = Arrays.copyOf(data, Math.max(4, data.length * 2));
            }
            data[count++] = ExifReader.readInt(reader, isLittleEndian);
        }

        return count == data.length ? data : Arrays.copyOf(data, count);
    }

    private static double readRational(BigEndianReader reader, boolean isLittleEndian) {
        final long numerator = ExifReader.readUInt32(reader, isLittleEndian);
        final long denominator = ExifReader.readUInt32(reader, isLittleEndian);

        // A zero denominator yields 0 instead of dividing; 72 over 1 gives 72.0.
        return denominator != 0 ? (double) numerator / (double) denominator : 0;
    }

    public int getWidth() {
        // A width of 0 is reported as 100; other values are narrowed with an int cast.
        return this.width != 0 ? (int) this.width : 100;
    }

    public int getHeight() {
        return this.height != 0 ? (int) this.height : 100;
    }

    public double getXResolution() {
        return this.xResolution;
    }

    public double getYResolution() {
        return this.yResolution;
    }
}
