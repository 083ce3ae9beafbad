/*
 * Turns four-byte source pixels into three YCbCr bytes, reading the first three bytes as R, G, B
 * and skipping the fourth. The constructor fills lookupTable with eight 256-entry segments of
 * 16.16 fixed-point coefficient products. convertRows sums three entries per output byte and
 * shifts the sum right by SHIFT_BITS.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Rectangle2;

/**
 Converts 32-bit RGB pixels to YCbCr; the fourth byte of each source pixel is skipped.
 */
public class CmykToYCbCrAlt extends PixelConverter
{
    /**
     * Each segment holds 256 entries; CB_BASE and CR_BASE_ALT both equal 1280, so the Cb and Cr
     * rows read the same 0.5-weight segment.
     */
    private static final int SHIFT_BITS = 16, CB_BASE = 256 * 5, CR_BASE = 256 * 7;
    private static final int G_BASE = 256 * 2, HALF_RANGE = 128 << SHIFT_BITS;
    private static final int G_OFFSET = 256 * 4, CR_OFFSET = 256 * 6, R_OFFSET = 256;
    private static final int HALF_BIAS = 1 << (SHIFT_BITS -1), CB_OFFSET = 256 * 3, CR_BASE_ALT = 256 * 5, ZERO = 0;
    private static final int TABLE_LENGTH = 256 * 8;

    private final int[] lookupTable = new int[TABLE_LENGTH];

    /**
     Initializes this converter for specific conversion operation.

     @param sourceFormat source pixel scan.
     @param destinationFormat destination pixel scan.
     @param lineWidth width of the converted region.
     @param sourceLimit source color limit.
     @param rect the area to convert.
     @param destinationLimit target color limit.
     @param destinationBitCount destination pixel scan.
     */
    public CmykToYCbCrAlt(int sourceFormat, int destinationFormat, int lineWidth,
                          Brush sourceLimit, Rectangle2 rect, Brush destinationLimit,
                          int destinationBitCount)
    {
        super(sourceFormat, destinationFormat, lineWidth, sourceLimit, rect.copy(), destinationLimit, destinationBitCount);

        for (int i = 0; i <= 255; i++)
        {
            // The Y weights 19595, 38470 and 7471 total 65536, and HALF_BIAS, added only in the
            // blue segment, rounds the sum once; pure red 255 gives 19595·255 + 32768, which
            // shifts to 76.
            lookupTable[i + ZERO] = toFixed(0.299) * i;
            lookupTable[i + R_OFFSET] = toFixed(0.587) * i;
            lookupTable[i + G_BASE] = toFixed(0.114) * i + HALF_BIAS;
            lookupTable[i + CB_OFFSET] = -toFixed(0.16874) * i;
            lookupTable[i + G_OFFSET] = -toFixed(0.33126) * i;
            // HALF_RANGE centers Cb and Cr at 128 and keeps sums non-negative; for grey input the
            // negative weights 11059 and 21709 cancel the 32768 weight, so the result is 128.
            lookupTable[i + CB_BASE] = toFixed(0.5) * i + HALF_RANGE + HALF_BIAS - 1;
            lookupTable[i + CR_OFFSET] = -toFixed(0.41869) * i;
            lookupTable[i + CR_BASE] = -toFixed(0.08131) * i;
        }
    }


    @Override
    protected void convertRows(byte[] rawData, int offset, int sourceX, int width, int numLines, byte[] destPixels, int destOffset, int destMargin)
    {
        for (int line = 0; line < numLines; line++)
        {
            // Source rows start at sourceLineSize steps and advance four bytes per pixel;
            // destination rows start at destMargin steps and advance three bytes.
            int sourceIndex = offset + sourceLineSize * line;
            int index = line * destMargin + destOffset;
            int sourceLocation = sourceIndex;

            for (int x = 0; x < width; x++)
            {
                byte r = (rawData)[sourceLocation++];
                byte g = (rawData)[sourceLocation++];
                byte b = (rawData)[sourceLocation++];
                sourceLocation++;

                (destPixels)[index++] = (byte) (lookupTable[ZERO + (r & 0xFF)] + lookupTable[R_OFFSET + (g & 0xFF)] + lookupTable[G_BASE + (b & 0xFF)] >> SHIFT_BITS);
                (destPixels)[index++] = (byte) (lookupTable[CB_OFFSET + (r & 0xFF)] + lookupTable[G_OFFSET + (g & 0xFF)] + lookupTable[CB_BASE + (b & 0xFF)] >> SHIFT_BITS);
                (destPixels)[index++] = (byte) (lookupTable[CR_BASE_ALT + (r & 0xFF)] + lookupTable[CR_OFFSET + (g & 0xFF)] + lookupTable[CR_BASE + (b & 0xFF)] >> SHIFT_BITS);
            }
        }
    }

    /**
     * Rounds to the nearest 1/65536, so 0.5 becomes exactly 32768.
     */
    private static int toFixed(double d)
    {
        return (int) (d * 65536 + 0.5);
    }
}
