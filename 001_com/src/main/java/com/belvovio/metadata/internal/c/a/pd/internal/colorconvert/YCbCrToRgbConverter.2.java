package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.jpeg2.JpegDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.numerics.JpegMath;
import com.belvovio.metadata.internal.c.a.pd.internal.mathstate.MathMode;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

/**
 * YCbCr to RGB converter.
 */
public class YCbCrToRgbConverter extends BaseColorConverter {
    /**
     * Fixed-point values carry 16 fractional bits; the half value 32768 rounds to nearest before
     * shifting right.
     */
    private static final int fixedPointShift = 16;
    private static final int fixedPointHalf = 1 << (fixedPointShift - 1);
    private final MathMode tableCache = JpegDecoder.getSharedTables();

    private int[] cbToBlueTable;
    private int[] cbToGreenTable;
    private int[] crToGreenTable;
    private int[] crToRedTable;

    /**
     * Initializes a new instance of the <see cref="YCbCrToRgbConverter"/> class.
     *
     * @param sourceBitsPerPixel   The width in pixels of a full line.
     * @param height               The height of the image in pixels.
     * @param sourceLineSize       The line size of the input data, in bytes.
     * @param sourceColorSpace     The color space so far.
     * @param sourceRegion         The region to output, relative to the top-left corner.
     * @param destColorSpace       The destination color space.
     * @param destinationLineSize  The target line size, in bytes, including any padding. Cannot be smaller than
     *     the bytes spanned by the region.
     */
    public YCbCrToRgbConverter(
            int sourceBitsPerPixel, int height, int sourceLineSize, ColorModel2 sourceColorSpace,
            ImageRectangle sourceRegion, ColorModel2 destColorSpace, int destinationLineSize) {
        super(sourceBitsPerPixel, height, sourceLineSize, sourceColorSpace, sourceRegion.deepClone(),
                destColorSpace, destinationLineSize);
        buildTables();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void convertLine(byte[] sdata, int sdataOffset, int xOffset, int width, int height, byte[] dest,
                               int destDataOffset, int destinationLineSize) {
        // The shared table state is reset and prepared on every call, before any pixel is
        // converted.
        tableCache.reset();
        tableCache.prepare();

        // Walks width pixels of each row from its offset and stride, writing 4 bytes per pixel.
        for (int row = 0; row < height; row++)
        for (int sdataRow = sdataOffset + row * sourceLineSize, end = sdataRow + width * 3, destDataIdx = destDataOffset + row * destinationLineSize; sdataRow < end; sdataRow += 3) {
            byte y = sdata[sdataRow];
            byte cb = sdata[sdataRow + 1];
            byte cr = sdata[sdataRow + 2];

            dest[destDataIdx++] = yCbCrToRed(y, cb, cr);
            dest[destDataIdx++] = yCbCrToGreen(y, cb, cr);
            dest[destDataIdx++] = yCbCrToBlue(y, cb, cr);
            // The fourth output byte is always fully opaque alpha.
            dest[destDataIdx++] = (byte) 0xFF;
        }
    }

    /**
     * Converts YCbCr color space to red color component.
     *
     * @param y   The y component.
     * @param cb  The cb component.
     * @param cr  the cr component.
     * @return Red component.
     */
    public static byte yCbCrToRed(byte y, byte cb, byte cr) {
        // Components are masked to 0..255 and chroma is centered on 128; the result is clamped to
        // 0..255 and rounded half up.
        float r = (y & 0xFF) + 1.402f * ((cr & 0xFF) - 128);
        return (byte) ((0xff & ((r < 0) ? 0 : ((r > 255) ? 255 : (int) (r + .5f)))));
    }

    /**
     * Converts YCbCr color space to green color component.
     *
     * @param y   The y component.
     * @param cb  The cb component.
     * @param cr  the cr component.
     * @return Green component.
     */
    public static byte yCbCrToGreen(byte y, byte cb, byte cr) {
        float g = (y & 0xFF) - .34414f * ((cb & 0xFF) - 128) - .71414f * ((cr & 0xFF) - 128);
        return (byte) ((0xff & ((g < 0) ? 0 : ((g > 255) ? 255 : (int) (g + .5f)))));
    }

    /**
     * Converts YCbCr color space to blue color component.
     *
     * @param y   The y component.
     * @param cb  The cb component.
     * @param cr  the cr component.
     * @return Blue component.
     */
    public static byte yCbCrToBlue(byte y, byte cb, byte cr) {
        float b = (y & 0xFF) + 1.772f * ((cb & 0xFF) - 128);
        return (byte) ((0xff & ((b < 0) ? 0 : ((b > 255) ? 255 : (int) (b + .5f)))));
    }

    private static int toFixedPoint(double x) {
        // Scales by 65536 and rounds; for example, 1.402 becomes 91881.
        return (int) ((x * (1L << fixedPointShift)) + 0.5);
    }

    private void buildTables() {
        int CMax = 255;
        this.crToRedTable = new int[CMax + 1];
        this.cbToBlueTable = new int[CMax + 1];
        this.crToGreenTable = new int[CMax + 1];
        this.cbToGreenTable = new int[CMax + 1];

        // With i < CMax this fills indices 0..254, so index 255 of each table stays 0.
        for (int i = 0, x = -128; i < CMax; i++, x++) {
            // Each entry is the chroma offset x (from -128) times the coefficient, rounded back to
            // an integer; the green entries stay in fixed point so they can be summed first.
            this.crToRedTable[i] = JpegMath.rightShift(
                    (toFixedPoint(1.402) * x) + fixedPointHalf, fixedPointShift);
            this.cbToBlueTable[i] = JpegMath.rightShift(
                    (toFixedPoint(1.772) * x) + fixedPointHalf, fixedPointShift);
            this.crToGreenTable[i] = -toFixedPoint(0.71414) * x;
            this.cbToGreenTable[i] = (-toFixedPoint(0.34414) * x) + fixedPointHalf;
        }
    }
}
