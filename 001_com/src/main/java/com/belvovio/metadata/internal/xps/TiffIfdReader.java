/*
 * Reads the first image directory of a TIFF block and decides whether its image is one this code
 * can handle. Construction does all the parsing. readTags checks the byte-order mark and the 42
 * header value, follows the first directory offset, and walks each 12-byte tag entry, storing the
 * recognised tags into fields. Fields for absent tags keep their initial defaults. After that the
 * getters and isSupported only read that stored state. The small static helpers do the
 * byte-order-aware reads, and every stored offset is added to baseOffset so the block can sit
 * anywhere inside a larger stream.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.binary.BinaryStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.binary.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

class TiffIfdReader {
    /**
     * Stream position at construction. TIFF offsets count from the start of the header, so every
     * seek adds this value, letting the TIFF data be embedded at any position.
     */
    private final long baseOffset;
    private long imageWidth;
    private long imageLength;
    private double xResolution;
    private double yResolution;
    /**
     * Default that matches none of the photometric values the is* checks accept, so an image
     * without that tag is never reported as supported.
     */
    private int photometric = 32767;
    /**
     * Initial values below stand in for tags the directory does not contain. For example,
     * resolutionUnit 2 already passes the unit check in isSupported.
     */
    private int resolutionUnit = 2;
    private int compression = 1;
    private int planarConfiguration = 1;
    private int inkSet = 1;
    private int samplesPerPixel = 1;
    private int numberOfInks = 4;
    /**
     * One-element default so the checks that read bitsPerSample[0] have an entry to read when tag
     * 258 is absent.
     */
    private int[] bitsPerSample = new int[] {0};
    private static final int VALUE_ONE = 1;
    private static final int VALUE_FOUR = 4;

    public TiffIfdReader(byte[] underlyingBlock) {
        this(new BinaryStreamReader(new MemoryStream2(underlyingBlock)));
    }

    public TiffIfdReader(BinaryStreamReader reader) {
        // Must be captured before readTags moves the stream, because all later offsets are
        // relative to this point.
        this.baseOffset = reader.getStream().getPosition();
        this.readTags(reader);
    }

    private void readTags(BinaryStreamReader reader) {
        // 19789 is the "MM" byte-order mark
        boolean be = reader.readInt16() == 19789;
        // Anything other than 42 here ends parsing early and leaves every field at its default.
        if ((TiffIfdReader.readInt(reader, be) & '\uffff') != 42) {
            return;
        }
        long offset = TiffIfdReader.readUInt32(reader, be);
        // The mask treats the offset as unsigned 32 bits before it is added to baseOffset.
        reader.getStream().setPosition(this.baseOffset + (offset & 0xFFFFFFFFL));
        int ntags = TiffIfdReader.readInt(reader, be) & '\uffff';
        // Start of the first 12-byte entry. Reading a value can seek elsewhere in the stream, so
        // each iteration reseeks to pos and then advances it by 12 to reach the next entry.
        long pos = reader.getStream().getPosition();
        for (int curTag = 0; curTag < ntags; ++curTag) {
            reader.getStream().setPosition(pos);
            pos += 12L;
            int tag = TiffIfdReader.readInt(reader, be);
            int type = TiffIfdReader.readInt(reader, be);
            long valueCount = TiffIfdReader.readUInt32(reader, be);
            // values that don't fit into four bytes are stored at an offset
            if (((type & '\uffff') == 1 || (type & '\uffff') == 2) && (valueCount & 0xFFFFFFFFL) > 4L || (type & '\uffff') == 3 && (valueCount & 0xFFFFFFFFL) > 2L || (type & '\uffff') == 4 && (valueCount & 0xFFFFFFFFL) > 1L || (type & '\uffff') == 5) {
                // Example: type 3 with count 3 needs 6 bytes, which is more than the 4-byte value
                // field, so that field is read as an offset and the stream jumps there. Type 5
                // always takes this path because one rational needs 8 bytes.
                long valueOffset = TiffIfdReader.readUInt32(reader, be);
                reader.getStream().setPosition(this.baseOffset + (valueOffset & 0xFFFFFFFFL));
            }
            // Every case reads from the current position: either the entry's inline value field or
            // the location reached through the offset above. Unrecognised tags are skipped by the
            // reseek at the top of the loop.
            switch (tag) {
            case 256: {
                // Type 3 values are read with readInt and other types with readUInt32. The same
                // split is used for tag 257.
                this.imageWidth = (type & '\uffff') == 3 ? (long) TiffIfdReader.readInt(reader, be) : TiffIfdReader.readUInt32(reader, be);
                break;
            }
            case 257: {
                this.imageLength = (type & '\uffff') == 3 ? (long) TiffIfdReader.readInt(reader, be) : TiffIfdReader.readUInt32(reader, be);
                break;
            }
            case 258: {
                // valueCount decides how many entries are read, subject to the size cap in
                // readIntArray.
                this.bitsPerSample = TiffIfdReader.readIntArray(reader, be, valueCount);
                break;
            }
            case 259: {
                this.compression = TiffIfdReader.readInt(reader, be) & '\uffff';
                break;
            }
            case 262: {
                this.photometric = TiffIfdReader.readInt(reader, be) & '\uffff';
                break;
            }
            case 277: {
                this.samplesPerPixel = TiffIfdReader.readInt(reader, be);
                break;
            }
            case 282: {
                // Read from the offset reached above, because type 5 is always stored out of line.
                this.xResolution = TiffIfdReader.readRational(reader, be);
                break;
            }
            case 283: {
                this.yResolution = TiffIfdReader.readRational(reader, be);
                break;
            }
            case 284: {
                this.planarConfiguration = TiffIfdReader.readInt(reader, be) & '\uffff';
                break;
            }
            case 296: {
                this.resolutionUnit = TiffIfdReader.readInt(reader, be) & '\uffff';
                break;
            }
            case 332: {
                this.inkSet = TiffIfdReader.readInt(reader, be) & '\uffff';
                break;
            }
            case 334: {
                this.numberOfInks = TiffIfdReader.readInt(reader, be);
            }
            }
        }
    }

    /**
     * Looks only at the first two bytes. It accepts either byte-order mark without checking the 42
     * value or any directory, and the stream is disposed in every case.
     */
    public static boolean isTiff(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data);
        try {
            short bom = new BinaryReader(ms).readInt16();
            // "II" or "MM" byte-order mark
            return bom == 18761 || bom == 19789;
        }
        finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    /**
     * Uses the reader's readUInt32 result as-is for "MM" input. Otherwise the result goes through
     * BitUtils.reverseBytes16. Callers mask with 0xFFFF where they need an unsigned 16-bit value.
     */
    private static int readInt(BinaryStreamReader reader, boolean be) {
        int result = reader.readUInt32();
        if (!be) {
            result = BitUtils.reverseBytes16(result);
        }
        return result;
    }

    /**
     * Counterpart of readInt that uses readUInt64 and BitUtils.reverseBytes when the header was
     * not "MM". Callers mask the result with 0xFFFFFFFFL.
     */
    private static long readUInt32(BinaryStreamReader reader, boolean be) {
        long result = reader.readUInt64();
        if (!be) {
            result = BitUtils.reverseBytes(result);
        }
        return result;
    }

    private static int[] readIntArray(BinaryStreamReader reader, boolean be, long length) {
        // Caps the array size at the bytes left in the stream. For example, a corrupt count of
        // 1000000 with 20 bytes left allocates only 20 entries instead of trusting the count.
        long remaining = Math.max(0L, reader.getStream().getLength() - reader.getStream().getPosition());
        int[] result = new int[(int) Math.min(length & 0xFFFFFFFFL, remaining)];
        for (int i = 0; i < result.length; ++i) {
            result[i] = TiffIfdReader.readInt(reader, be);
        }
        return result;
    }

    private static double readRational(BinaryStreamReader reader, boolean be) {
        long num = TiffIfdReader.readUInt32(reader, be);
        long denom = TiffIfdReader.readUInt32(reader, be);
        // Numerator and denominator are treated as unsigned 32-bit values. For example, 300 over 1
        // gives 300.0, and a zero denominator yields 0.0 instead of dividing.
        return (denom & 0xFFFFFFFFL) != 0L ? (num & 0xFFFFFFFFL) / (denom & 0xFFFFFFFFL) : 0.0;
    }

    public int getWidth() {
        // When tag 256 was missing or zero, reports 100 instead of 0. getHeight does the same for
        // tag 257.
        return (imageWidth & 0xFFFFFFFFL) != 0L ? (int) (imageWidth & 0xFFFFFFFFL) : 100;
    }

    public int getHeight() {
        return (imageLength & 0xFFFFFFFFL) != 0L ? (int) (imageLength & 0xFFFFFFFFL) : 100;
    }

    public double getXResolution() {
        return xResolution;
    }

    public double getYResolution() {
        return yResolution;
    }

    /**
     * Only resolution units 1 to 3 qualify. The image must then match at least one of the
     * colour-model checks below.
     */
    public boolean isSupported() {
        switch (resolutionUnit) {
            case 1:
            case 2:
            case 3: {
                return isBilevel() || isGrayscale() || isPalette() || isRgb() || isCmyk();
            }
        }
        return false;
    }

    private boolean isBilevel() {
        return (photometric == 0 || photometric == 1) && (compression == 1 || compression == 2 || compression == 3 || compression == 4 || compression == 5 || compression == 32773);
    }

    private boolean isGrayscale() {
        return (photometric == 0 || photometric == 1) && ((bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8 || (bitsPerSample[0] & 0xFFFF) == 16) && (compression == 1 || compression == 2 || compression == 32773);
    }

    private boolean isPalette() {
        return photometric == 3 && ((bitsPerSample[0] & 0xFFFF) == 1 || (bitsPerSample[0] & 0xFFFF) == 4 || (bitsPerSample[0] & 0xFFFF) == 8) && (compression == 1 || compression == 5 || compression == 32773);
    }

    private boolean isRgb() {
        // Needs chunky layout (planar configuration 1). There must be exactly one bitsPerSample
        // entry per sample (low 16 bits of samplesPerPixel), and all of them must be the same 8 or
        // 16 bit depth.
        return photometric == 2 && planarConfiguration == 1 && bitsPerSample.length == (samplesPerPixel & 0xFFFF) && hasUniformBitDepth() && (compression == 1 || compression == 5 || compression == 6 || compression == 32773);
    }

    private boolean isCmyk() {
        // Same layout and depth rules as isRgb. In addition, inkSet must be 1 and exactly four
        // inks must be declared.
        return photometric == 5 && planarConfiguration == 1 && inkSet == 1 && numberOfInks == 4 && bitsPerSample.length == (samplesPerPixel & 0xFFFF) && hasUniformBitDepth() && (compression == 1 || compression == 5 || compression == 6 || compression == 32773);
    }

    private boolean hasUniformBitDepth() {
        // Example: {8,8,8} passes, while {8,16,8} fails on the second entry and {4,4,4} fails
        // because the first depth is neither 8 nor 16.
        boolean result = (bitsPerSample[0] & 0xFFFF) == 8 || (bitsPerSample[0] & 0xFFFF) == 16;
        for (int i = 0; i < bitsPerSample.length; ++i) {
            result = result && bitsPerSample[i] == bitsPerSample[0];
        }
        return result;
    }
}
