/*
 * Converts packed YCbCr triplets to four-byte pixels using integer arithmetic. The constructor
 * obtains a byte lookup table from RangeLimitTableFactory and builds four 256-entry chroma tables.
 * convertRows adds Y to a chroma term and uses that sum, plus the table's offset, to index the
 * byte table. The static yCbCrTo* helpers compute single components in float math and do not use
 * the tables.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.RangeLimitTable;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegMath;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.RangeLimitTableFactory;

/// add alpha to destination
public class YCbCrToRgbaConverter extends ColorConverter {
    /**
     * Supplies the byte array and base offset used for every output color byte, which is read at
     * the offset plus Y plus a signed chroma term.
     */
    private final RangeLimitTable jpegTables;
    /**
     * Each chroma table is indexed by the raw byte 0..255, and entry i holds the term for i - 128.
     * The red and blue tables hold final rounded integers; the two green tables hold unshifted
     * 16.16 values.
     */
    private int[] cbToBlueTable;
    private int[] cbToGreenTable;
    private int[] crToGreenTable;
    private int[] crToRedTable;

    public YCbCrToRgbaConverter(int dataWidth, int dataHeight, int sourceLineSize,
                                ColorModel2 sourceFormat, FrameContext frameContext,
                                ColorModel2 destinationFormat, int padding) {
        super(dataWidth, dataHeight, sourceLineSize,
                sourceFormat, frameContext.getFrameInfo(),
                destinationFormat, padding);
        jpegTables = RangeLimitTableFactory.create();
        initTables();
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int lineStride,
                               int lineWidth, int numOfLines,
                               byte[] result, int resultOffset, int lineStrideResult) {
        short y, cb, cr;
        // The index sums below are not clamped: with Y 255 and Cb 255, the blue index is
        // tableOffset + 480, and with Y 0 and Cb 0 it is about 226 below tableOffset. The table
        // must cover those positions, or the lookups throw ArrayIndexOutOfBoundsException.
        int tableOffset = jpegTables.getOffset();
        byte[] vector = jpegTables.getTable();

        // Walks lineWidth packed YCbCr triplets of each row from its offset and stride, writing
        // four bytes per three source bytes.
        for (int row = 0; row < numOfLines; row++)
        for (int i = sourceOffset + row * sourceLineSize, end = i + lineWidth * 3, ptr = resultOffset + row * lineStrideResult; i < end; i += 3) {
            y = (short) (source[i] & 0xFF);
            cb = (short) (source[i + 1] & 0xFF);
            cr = (short) (source[i + 2] & 0xFF);

            result[ptr++] = vector[tableOffset + y + crToRedTable[cr]];
            // Both green terms stay in 16.16 form and are added before a single shift, so the
            // 0x8000 carried by cbToGreenTable rounds the combined value just once.
            result[ptr++] = vector[tableOffset + y + JpegMath.rightShift(cbToGreenTable[cb] + crToGreenTable[cr], 16)];
            result[ptr++] = vector[tableOffset + y + cbToBlueTable[cb]];
            // Alpha is always 0xFF.
            result[ptr++] = (byte) 0xFF;
        }
    }

    /**
     * Rounds to the nearest 16.16 fixed-point value by scaling by 65536 and adding 0.5 before
     * truncating; 1.402 becomes 91881.
     */
    private static int toFixedPoint(double x) {
        return (int) (x * (1L << 16) + 0.5D);
    }

    private void initTables() {
        crToRedTable = new int[256];
        cbToBlueTable = new int[256];
        crToGreenTable = new int[256];
        cbToGreenTable = new int[256];

        // i is the stored index and j = i - 128 is the centred chroma value, so entry 0 describes
        // chroma -128 and entry 255 describes chroma 127.
        for (int i = 0, j = -128; i <= 255; i++, j++) {
            // With cr = 255 (j = 127), 91881 × 127 + 0x8000 shifted right by 16 gives 178, the
            // rounded value of 1.402 × 127.
            crToRedTable[i] = JpegMath.rightShift((toFixedPoint(1.402D) * j + 0x8000), 16);
            cbToBlueTable[i] = JpegMath.rightShift((toFixedPoint(1.772D) * j + 0x8000), 16);
            crToGreenTable[i] = -toFixedPoint(0.71414D) * j;
            cbToGreenTable[i] = -toFixedPoint(0.34414D) * j + 0x8000;
        }
    }

    public static byte yCbCrToRed(byte y, byte cb, byte cr) {
        float red = (int) (y & 0xFF) + 1.402f * ((cr & 0xFF) - 128);
        // Values outside 0..255 are clamped, and the rest are rounded half up by adding 0.5 before
        // truncating. For example, Y 100 with Cr 200 gives 100 + 1.402 × 72 = 200.94, returned as
        // 201.
        int rndVal = (red < 0 ? 0 : (red > 255) ? 255 : (int) (red + 0.5f));
        return (byte) (rndVal & 0xFF);

    }

    public static byte yCbCrToGreen(byte y, byte cb, byte cr) {
        // Green subtracts both chroma terms. For example, Y 128 with Cb = Cr = 255 gives 128 -
        // 43.71 - 90.70 = -6.4, which is clamped to 0.
        float green = (int) (y & 0xFF) - (0.34414f) * ((cb & 0xFF) - 128) - (0.71414f) * ((cr & 0xFF) - 128);
        int rndVal = (green < 0 ? 0 : (green > 255) ? 255 : (int) (green + 0.5f));
        return (byte) (rndVal & 0xFF);
    }

    public static byte yCbCrToBlue(byte y, byte cb, byte cr) {
        float blue = (int) (y & 0xFF) + 1.772f * ((cb & 0xFF) - 128);
        // Uses the same clamp-then-round as the red helper. For example, Y 200 with Cb 255 gives
        // 425.04, returned as 255.
        int rndVal = (blue < 0 ? 0 : (blue > 255) ? 255 : (int) (blue + 0.5f));

        return (byte) (rndVal & 0xFF);
    }
}
