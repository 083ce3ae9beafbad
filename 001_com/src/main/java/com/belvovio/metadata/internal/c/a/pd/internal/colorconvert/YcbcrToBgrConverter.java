/*
 * Converts rows of three-byte pixels, read as y, cb and cr, into three bytes each. The output
 * bytes are the results of YCbCrToRgbConverter.yCbCrToBlue, yCbCrToGreen and yCbCrToRed, written
 * in that order. After passing the geometry to BaseColorConverter, the constructor fills four
 * fixed-point lookup tables through initTables.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.bitops.JpegMath;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegtables.RangeLimitTable;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg2.JpegDecoder;

public class YcbcrToBgrConverter extends BaseColorConverter {
    private final RangeLimitTable tableSource = JpegDecoder.getSharedTables();

    /**
     * Indexed by an unsigned chroma byte; entry i stands for the value i - 128, so byte 128 maps
     * to 0.
     */
    private int[] crToRed;

    private int[] cbToBlue;

    private int[] crToGreen;

    private int[] cbToGreen;

    private static final int fixedPointBits = 16;

    /**
     * 32768 is half of 1 << 16; adding it before a 16-bit right shift rounds to nearest instead of
     * rounding down.
     */
    private static final int roundingOffset = 1 << (fixedPointBits - 1);

    public YcbcrToBgrConverter(int width, int height, int bitsPerComponent, ColorModel2 sourceColorSpace, ImageRectangle sourceRect, ColorModel2 destinationColorSpace, int destinationBitsPerComponent) {
        super(width, height, bitsPerComponent, sourceColorSpace, sourceRect.getBounds(), destinationColorSpace, destinationBitsPerComponent);
        this.initTables();
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int sourceOf, int width, int height, byte[] destinationArray, int destinationOffset, int destinationStride) {
        tableSource.getOffset();
        tableSource.getTable();

        // Walks width pixels of each row from its offset and stride.
        for (int row = 0; row < height; row++)
        for (int i = sourceOffset + row * sourceLineSize, end = i + width * 3, dstPosIx = destinationOffset + row * destinationStride; i < end; i += 3) {
            byte y = sourceArray[i];
            byte cb = sourceArray[i + 1];
            byte cr = sourceArray[i + 2];
            destinationArray[dstPosIx++] = YCbCrToRgbConverter.yCbCrToBlue(y, cb, cr);
            destinationArray[dstPosIx++] = YCbCrToRgbConverter.yCbCrToGreen(y, cb, cr);
            destinationArray[dstPosIx++] = YCbCrToRgbConverter.yCbCrToRed(y, cb, cr);
        }
    }

    /**
     * Scales by 65536 and adds 0.5 before truncating, which rounds the positive constants used
     * here; for example, 1.402 gives 91881.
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
            // Example: value 127 gives 91881 * 127 + 32768 = 11701655; shifting right by 16 gives
            // 178, in line with 1.402 * 127 = 178.05.
            crToRed[i] = JpegMath.shiftRight(((toFixed(1.40200) * value) + roundingOffset), fixedPointBits);
            cbToBlue[i] = JpegMath.shiftRight(((toFixed(1.77200) * value) + roundingOffset), fixedPointBits);
            // The green entries stay scaled by 65536 so that a Cb entry and a Cr entry can be
            // added before a single shift; cbToGreen alone carries the rounding offset for that
            // sum.
            crToGreen[i] = -(toFixed(0.71414)) * value;
            cbToGreen[i] = (-(toFixed(0.34414)) * value) + roundingOffset;
        }
    }
}
