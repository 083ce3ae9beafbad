/*
 * Converts rows of three-byte pixels, read as y, cb and cr, into four-byte pixels. Each output
 * pixel is the results of YCbCrToRgbConverter.yCbCrToBlue, yCbCrToGreen and yCbCrToRed, followed
 * by a constant 0xff. The constructor hands the geometry to BaseColorConverter and then builds
 * four fixed-point lookup tables in initTables.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.bitops.JpegMath;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegtables.RangeLimitTable;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg2.JpegDecoder;

public class YcbcrToBgraConverter extends BaseColorConverter {
    private final RangeLimitTable tableSource = JpegDecoder.getSharedTables();

    /**
     * Holds one entry per chroma byte; entry i corresponds to the centred value i - 128.
     */
    private int[] crToRed;

    private int[] cbToBlue;

    private int[] crToGreen;

    private int[] cbToGreen;

    private static final int fixedPointBits = 16;

    /**
     * 32768, half of 65536, added so that a right shift by 16 rounds to the nearest integer.
     */
    private static final int roundingOffset = 1 << (fixedPointBits - 1);

    public YcbcrToBgraConverter(int width, int height, int bitsPerComponent, ColorModel2 sourceColorSpace, ImageRectangle sourceRect, ColorModel2 destinationColorSpace, int destinationBitsPerComponent) {
        super(width, height, bitsPerComponent, sourceColorSpace, sourceRect.getBounds(), destinationColorSpace, destinationBitsPerComponent);
        this.initTables();
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int sourceOf, int width, int height, byte[] destinationArray, int destinationOffset, int destinationStride) {
        tableSource.getOffset();
        tableSource.getTable();

        for (int i = 0; i < height; i++) {
            int srcPos = sourceOffset + (sourceLineSize * i);
            // The source advances 3 bytes per pixel while the destination advances 4, so a row of
            // width 10 reads 30 bytes and writes 40.
            int destIx = destinationOffset + (i * destinationStride);
            int srcPosi = srcPos;

            for (int c = 0; c < width; c++) {
                byte y = sourceArray[srcPosi++];
                byte cb = sourceArray[srcPosi++];
                byte cr = sourceArray[srcPosi++];
                destinationArray[destIx++] = YCbCrToRgbConverter.yCbCrToBlue(y, cb, cr);
                destinationArray[destIx++] = YCbCrToRgbConverter.yCbCrToGreen(y, cb, cr);
                destinationArray[destIx++] = YCbCrToRgbConverter.yCbCrToRed(y, cb, cr);
                // The fourth byte is always 0xff, whatever the source holds.
                destinationArray[destIx++] = (byte) 0xff;
            }
        }
    }

    /**
     * Multiplies by 65536 and adds 0.5 before truncating, so 1.772 becomes 116130 and 0.34414
     * becomes 22554.
     */
    private static int toFixed(double value) {
        return (int) ((value * 65536.0) + 0.5);
    }

    private void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        for (int i = 0, value = -128; i < 255; ++i, ++value) {
            // Example: value -128 gives 91881 * -128 + 32768 = -11727999, which shifts by 16 to
            // -179, close to 1.402 * -128 = -179.46.
            crToRed[i] = JpegMath.shiftRight(((toFixed(1.40200) * value) + roundingOffset), fixedPointBits);
            cbToBlue[i] = JpegMath.shiftRight(((toFixed(1.77200) * value) + roundingOffset), fixedPointBits);
            // Both green tables keep the 65536 scale so that their sum can be shifted once; only
            // cbToGreen adds the rounding offset, so the offset counts once in that sum.
            crToGreen[i] = -(toFixed(0.71414)) * value;
            cbToGreen[i] = (-(toFixed(0.34414)) * value) + roundingOffset;
        }
    }
}
