package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts CMYK pixels to YCbCr pixels using fixed-point lookup tables.
 */
public class CmykToYCbCrConverter extends PixelConverterBase {
    private final int[] yccTable;
    private static final int scaleFactorBits = 16;
    private static final int tableLength = 2048;
    private static final int g_offset = 256;
    private static final int b_offset = 512;
    private static final int br_offset = 768;
    private static final int bg_offset = 1024;
    private static final int bb_offset = 1280;
    /**
     * rr_offset and bb_offset share 1280; the table is addressed through multiples of g_offset,
     * which give eight 256-entry bands within the 2048 entries.
     */
    private static final int rr_offset = 1280;
    private static final int rg_offset = 1536;
    private static final int rb_offset = 1792;
    /**
     * Half of one fixed-point unit, added so that the right shift by 16 rounds instead of
     * truncating.
     */
    private static final int roundFactor = 1 << (scaleFactorBits - 1);

    /**
     * Initializes a new instance of the CmykToYCbCrConverter class.
     * @param srcLastLineByte Last line byte.
     * @param srcLineSize Line size in bytes.
     * @param srcComponentCount Component count.
     * @param srcColorModel Source color model.
     * @param rect Rectangle of sub image to draw pixels.
     * @param destColorModel Destination color model.
     * @param destComponentCount Component count.
     */
    public CmykToYCbCrConverter(int srcLastLineByte, int srcLineSize, int srcComponentCount,
                                PixelFormat2 srcColorModel, Rectangle2 rect, PixelFormat2 destColorModel,
                                int destComponentCount) {
        super(srcLastLineByte, srcLineSize, srcComponentCount, srcColorModel, rect.copy(), destColorModel,
                destComponentCount);
        yccTable = new int[tableLength];
        for (int i = 0; i <= 255; i++) {
            // Each band stores a coefficient times 0..255 in 16.16 fixed point, so every pixel
            // needs only lookups and additions.
            yccTable[i + 0 * g_offset] = ToFixedPoint(0.299) * i; // r_luminance
            yccTable[i + 1 * g_offset] = ToFixedPoint(0.587) * i; // g_luminance
            // The rounding term is placed in only one band of each sum, so it is added once per
            // output value.
            yccTable[i + 2 * g_offset] = ToFixedPoint(0.114) * i + roundFactor; // b_luminance
            yccTable[i + 3 * g_offset] = (-ToFixedPoint(0.16874)) * i; // r_chorominance
            yccTable[i + 4 * g_offset] = (-ToFixedPoint(0.33126)) * i; // g_chorominance
            // Adds 128 in fixed point so the chroma value centres at 128. This band also serves as
            // the red term of the third output.
            yccTable[i + 5 * g_offset] = ToFixedPoint(0.5) * i + (0x0080 << scaleFactorBits) + roundFactor - 1; // b_chorimance
            yccTable[i + 6 * g_offset] = (-ToFixedPoint(0.41869)) * i; // g_chorominance
            yccTable[i + 7 * g_offset] = (-ToFixedPoint(0.08131)) * i; // b_chorominance
        }
    }

    /**
     * Converts part of a source image into destination image.
     * @param srcData Source image data.
     * @param sourceIndex Source pixel index.
     * @param offsetX Offset of x.
     * @param width Width.
     * @param height Height.
     * @param dstData Destination image data.
     * @param destIndex Index of sub image.
     * @param outStride Stride of destination drawing image.
     */
    @Override
    protected void convertLine(byte[] srcData, int sourceIndex, int offsetX, int width, int height, byte[] dstData,
                               int destIndex, int outStride) {
        for (int row = 0; row < height; row++) {
            int offset = sourceIndex + (srcLineSize * row);
            int destIdx = (row * outStride) + destIndex;

            for (int col = 0; col < width; col++) {
                int srcIndex = (col * srcColorModel.getChannelCount()) + offset;
                // The first four source bytes are inverted into C, M, Y and K in 0..1; any extra
                // channels are skipped through getChannelCount.
                double c = 1 - ((double) (srcData[srcIndex++] & 0x000000FF) / 255);
                double m = 1 - ((double) (srcData[srcIndex++] & 0x000000FF) / 255);
                double y = 1 - ((double) (srcData[srcIndex++] & 0x000000FF) / 255);
                double k = 1 - ((double) (srcData[srcIndex++] & 0x000000FF) / 255);
                // Each channel is (1 - component) times (1 - K); an input byte of 255 in a channel
                // and in K keeps 255.
                byte r = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - c) * (1 - k)));
                byte g = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - m) * (1 - k)));
                byte b = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - y) * (1 - k)));
                final int i = (b & 0x000000FF);
                final int j = (g & 0x000000FF);
                final int l = (r & 0x000000FF);

                // Luma is the sum of the three weighted terms, shifted down by 16 bits.
                dstData[destIdx++] = (byte) ((yccTable[l + 0 * g_offset] + yccTable[j + 1 * g_offset] + yccTable[i + 2 * g_offset]) >> scaleFactorBits);
                dstData[destIdx++] = (byte) ((yccTable[l + 3 * g_offset] + yccTable[j + 4 * g_offset] + yccTable[i + 5 * g_offset]) >> scaleFactorBits);
                // The third output reuses band 5, which is 0.5 times red plus the 128 offset and
                // rounding, together with bands 6 and 7.
                dstData[destIdx++] = (byte) ((yccTable[l + 5 * g_offset] + yccTable[j + 6 * g_offset] + yccTable[i + 7 * g_offset]) >> scaleFactorBits);
            }
        }
    }

    private static int ToFixedPoint(double value) {
        // Rounds to the nearest value in 16.16 fixed point; 0.5 gives 32768.
        return (int) (value * (1 << scaleFactorBits) + 0.5);
    }
}
