/*
 * Reads a TIFF-style header and its first directory from the reader's current position, keeping
 * only image size, resolution and a few layout fields. The constructor records the start position
 * first, because every offset in the data is measured from there. Any field whose tag is missing,
 * or every field if the header check fails, keeps its initial default. isTiffData is a separate,
 * cheaper test that reads only the two signature bytes.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.formats;

public class TiffInfo {
    /**
     * Base for every offset read from the data, so TIFF bytes embedded at a non-zero stream
     * position still resolve.
     */
    private final long startPosition;
    private long width;
    private long height;
    private double xResolution;
    private double yResolution;
    /**
     * Initial values stand when their tag is absent; width and height stay 0 and are reported as
     * 100 by their getters.
     */
    private int photometric = 32767;
    private int resolutionUnit = 2;
    private int compression = 1;
    private int planarConfiguration = 1;
    private int inkSet = 1;
    private int samplesPerPixel = 1;
    private int numberOfInks = 4;
    /**
     * A single zero entry until tag 258 supplies a count of at most 0xFFFF.
     */
    private int[] bitsPerSample = {0};

    public TiffInfo(byte[] data) {
        this(new com.belvovio.metadata.internal.imaging.core.psd.internal.streams.BinaryReader(new com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream(data)));
    }

    public TiffInfo(com.belvovio.metadata.internal.imaging.core.psd.internal.streams.BinaryReader reader) {
        this.startPosition = reader.getStream().getPosition();
        read(reader);
    }

    private void read(com.belvovio.metadata.internal.imaging.core.psd.internal.streams.BinaryReader reader) {
        // "MM" marks big-endian data
        boolean bigEndian = reader.readInt16() == 19789;
        // The two-byte order mark reads the same in either byte order, so it needs no swapping;
        // all later values go through readShort and readLong, and anything other than 42 here
        // leaves every default in place.
        if (readShort(reader, bigEndian) != 42) {
            return;
        }
        // The first directory's offset is relative to startPosition; the entry count is read right
        // where it points.
        long offset = readLong(reader, bigEndian);
        reader.getStream().setPosition(this.startPosition + offset);
        int entryCount = readShort(reader, bigEndian);
        long position = reader.getStream().getPosition();
        for (int entry = 0; entry < entryCount; entry++) {
            // Each entry is 12 bytes, and the position is reset at every pass because reading a
            // value may have jumped to an offset elsewhere.
            reader.getStream().setPosition(position);
            position += 12;
            int tag = readShort(reader, bigEndian);
            int type = readShort(reader, bigEndian);
            long count = readLong(reader, bigEndian);
            // Values that do not fit in the entry are stored at an offset
            if ((type == 1 || type == 2) && count > 4L || type == 3 && count > 2L || type == 4 && count > 1L || type == 5) {
                long valueOffset = readLong(reader, bigEndian);
                reader.getStream().setPosition(this.startPosition + valueOffset);
            }
            switch (tag) {
                case 256:
                    // A width stored as type 3 is read as 16 bits; any other type is read as 32
                    // bits.
                    this.width = type == 3 ? readShort(reader, bigEndian) & 0xffffffffL : readLong(reader, bigEndian);
                    break;
                case 257:
                    this.height = type == 3 ? readShort(reader, bigEndian) & 0xffffffffL : readLong(reader, bigEndian);
                    break;
                case 258:
                    // One value per sample, and SamplesPerPixel is a SHORT
                    if (count <= 0xFFFFL) {
                        // The limit keeps the cast to int inside range; larger counts keep the
                        // default.
                        this.bitsPerSample = readShortArray(reader, bigEndian, count);
                    }
                    break;
                case 259:
                    this.compression = readShort(reader, bigEndian);
                    break;
                case 262:
                    this.photometric = readShort(reader, bigEndian);
                    break;
                case 277:
                    this.samplesPerPixel = readShort(reader, bigEndian);
                    break;
                case 282:
                    // Rationals always take the offset branch above, so the stream already points
                    // at the numerator and denominator.
                    this.xResolution = readRational(reader, bigEndian);
                    break;
                case 283:
                    this.yResolution = readRational(reader, bigEndian);
                    break;
                case 284:
                    this.planarConfiguration = readShort(reader, bigEndian);
                    break;
                case 296:
                    this.resolutionUnit = readShort(reader, bigEndian);
                    break;
                case 332:
                    this.inkSet = readShort(reader, bigEndian);
                    break;
                case 334:
                    this.numberOfInks = readShort(reader, bigEndian);
                    break;
                default:
                    break;
            }
        }
    }

    public static boolean isTiffData(byte[] data) {
        // Only the first two bytes are read, and they must equal 18761 or 19789; the stream is
        // disposed even if the read throws.
        com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream byteStream = new com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream(data);
        try {
            short signature = new com.belvovio.metadata.internal.imaging.core.psd.internal.readers.DataReader(byteStream).readInt16();
            return signature == 18761 || signature == 19789;
        } finally {
            byteStream.dispose();
        }
    }

    private static int readShort(com.belvovio.metadata.internal.imaging.core.psd.internal.streams.BinaryReader reader, boolean bigEndian) {
        // The raw value is taken as big-endian, and its two bytes are swapped when the data is not
        // big-endian.
        int value = reader.readUInt16();
        if (!bigEndian) {
            value = com.belvovio.metadata.internal.imaging.core.psd.internal.streams.EndianSwap.reverseUInt16(value);
        }
        return value;
    }

    private static long readLong(com.belvovio.metadata.internal.imaging.core.psd.internal.streams.BinaryReader reader, boolean bigEndian) {
        // Same rule as readShort, but reversing all four bytes.
        long value = reader.readUInt32();
        if (!bigEndian) {
            value = com.belvovio.metadata.internal.imaging.core.psd.internal.streams.EndianSwap.reverseUInt32(value);
        }
        return value;
    }

    private static int[] readShortArray(com.belvovio.metadata.internal.imaging.core.psd.internal.streams.BinaryReader reader, boolean bigEndian, long count) {
        // count must already fit in an int; the caller checks it against 0xFFFF.
        int[] values = new int[(int) count];
        for (int i = 0; i < values.length; i++) {
            values[i] = readShort(reader, bigEndian);
        }
        return values;
    }

    private static double readRational(com.belvovio.metadata.internal.imaging.core.psd.internal.streams.BinaryReader reader, boolean bigEndian) {
        long numerator = readLong(reader, bigEndian);
        long denominator = readLong(reader, bigEndian);
        // Example: 300 / 1 gives 300.0, and a zero denominator gives 0.0 instead of dividing.
        if (denominator != 0) {
            return (double) numerator / denominator;
        }
        return 0.0d;
    }

    public int getWidth() {
        // A zero width, whether the tag was missing or stored as 0, is reported as 100.
        return this.width != 0 ? (int) this.width : 100;
    }

    public int getHeight() {
        // Same rule as getWidth: a zero height is reported as 100.
        return this.height != 0 ? (int) this.height : 100;
    }

    public double getXResolution() {
        return this.xResolution;
    }

    public double getYResolution() {
        return this.yResolution;
    }
}
