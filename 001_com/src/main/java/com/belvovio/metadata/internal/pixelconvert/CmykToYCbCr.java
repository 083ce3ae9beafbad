/*
 * Turns CMYK source pixels into three YCbCr bytes each. The constructor fills lookupTable with
 * eight 256-entry segments of 16.16 fixed-point products. convertRows first derives RGB from the
 * CMYK bytes in floating point, then forms each output byte from three table reads that are summed
 * and shifted right by SHIFT_BITS.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Rectangle2;

/**
 * Converts CMYK pixels to YCbCr.
 */
public class CmykToYCbCr extends PixelConverter
{
    /**
     * Segments start at multiples of 256, so a channel byte picks one entry in its segment;
     * CB_BASE and CR_BASE_ALT are both 1280, so the Cb and Cr rows share the 0.5-weight segment.
     */
    private static final int SHIFT_BITS = 16, CB_BASE = 256 * 5, CR_BASE = 256 * 7, G_BASE = 256 * 2, HALF_RANGE = 128 << SHIFT_BITS;
    private static final int G_OFFSET = 256 * 4, CR_OFFSET = 256 * 6, R_OFFSET = 256, HALF_BIAS = 1 << (SHIFT_BITS -1), CB_OFFSET = 256 * 3;
    private static final int CR_BASE_ALT = 256* 5, ZERO = 0, TABLE_LENGTH = 256 * 8;

    private final int[] lookupTable = new int[TABLE_LENGTH];

    /**
     * Initializes this converter for specific conversion operation.
     *
     * @param srcFormat      source pixel format.
     * @param destFormat     destination pixel format.
     * @param width          width of the converted region.
     * @param sourceLimit    source color limit.
     * @param area           the area to convert.
     * @param destLimit      target color limit.
     * @param destinationBitCount destination pixel scan.
     */
    public CmykToYCbCr(int srcFormat, int destFormat,
                       int width, Brush sourceLimit, Rectangle2 area,
                       Brush destLimit, int destinationBitCount)
    {
        super(srcFormat, destFormat, width, sourceLimit, area.copy(), destLimit, destinationBitCount);

        for (int i = 0; i <= 255; i++)
        {
            // The Y weights become 19595, 38470 and 7471, which sum to exactly 65536, so white
            // gives 255·65536 + HALF_BIAS and shifts down to 255.
            lookupTable[i + ZERO] = toFixed(0.299) * i;
            lookupTable[i + R_OFFSET] = toFixed(0.587) * i;
            lookupTable[i + G_BASE] = toFixed(0.114) * i + HALF_BIAS;

            // The negative Cb weights 11059 and 21709 sum to 32768, so for grey input they cancel
            // the 0.5 term and the sum shifts to 128; HALF_RANGE keeps every sum non-negative
            // before the shift.
            lookupTable[i + CB_OFFSET] = -toFixed(0.16874) * i;
            lookupTable[i + G_OFFSET] = -toFixed(0.33126) * i;
            lookupTable[i + CB_BASE] = toFixed(0.5) * i + HALF_RANGE + HALF_BIAS - 1;

            lookupTable[i + CR_OFFSET] = -toFixed(0.41869) * i;
            lookupTable[i + CR_BASE] = -toFixed(0.08131) * i;
        }
    }

    @Override
    protected void convertRows(byte[] rawData, int offset, int sourceX, int width, int numLines, byte[] destPixels, int primaryOffset, int pixelSize)
    {
        for (int line = 0; line < numLines; line++)
        {
            int srcIdx = offset + sourceLineSize * line;
            int destIdx = line * pixelSize + primaryOffset;

            for (int x = 0; x < width; x++)
            {
                // The source advances by the source pixel size, while the destination advances
                // three bytes per pixel.
                int stride = sourceFormat.getPixelSize();

                int index = srcIdx + x * stride;
                // Since (1 - c) is again the byte over 255, red equals C·K/255 in byte terms and
                // already lies within 0..255; C = 128 with K = 255 gives 128.
                double c = 1 - ((rawData)[index++] & 0xFF) / 255.0;
                double m = 1 - ((rawData)[index++] & 0xFF) / 255.0;
                double y = 1 - ((rawData)[index++] & 0xFF) / 255.0;
                double k = 1 - ((rawData)[index++] & 0xFF) / 255.0;
                byte r = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - c) * (1 - k)));
                byte g = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - m) * (1 - k)));
                byte b = (byte) MathUtils.max(0, MathUtils.min(255, 255 * (1 - y) * (1 - k)));

                (destPixels)[destIdx++] = (byte) (lookupTable[ZERO + (r & 0xFF)] + lookupTable[R_OFFSET + (g & 0xFF)] + lookupTable[G_BASE + (b & 0xFF)] >> SHIFT_BITS);
                (destPixels)[destIdx++] = (byte) (lookupTable[CB_OFFSET + (r & 0xFF)] + lookupTable[G_OFFSET + (g & 0xFF)] + lookupTable[CB_BASE + (b & 0xFF)] >> SHIFT_BITS);
                (destPixels)[destIdx++] = (byte) (lookupTable[CR_BASE_ALT + (r & 0xFF)] + lookupTable[CR_OFFSET + (g & 0xFF)] + lookupTable[CR_BASE + (b & 0xFF)] >> SHIFT_BITS);
            }
        }
    }

    /**
     * Rounds to the nearest 1/65536, so 0.299 becomes 19595.
     */
    private static int toFixed(double d)
    {
        return (int) (d * 65536 + 0.5);
    }
}
