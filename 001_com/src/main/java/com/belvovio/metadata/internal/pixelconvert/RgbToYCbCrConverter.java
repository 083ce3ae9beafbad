/*
 * Converts 3-byte pixels, read as red, green, blue, into Y, Cb, Cr bytes using 16-bit fixed-point
 * products looked up from a table built once per instance. The constructor fills one 256-entry
 * segment per channel weight. convertRows adds three entries per output byte and shifts the sum
 * right by 16. Rows advance by the inherited sourceLineSize and by targetStride.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;

public class RgbToYCbCrConverter extends PixelConverter {
    private static final int SHIFT_BITS = 16;
    private static final int CR_RED_OFFSET = 1280;
    private static final int CR_BLUE_OFFSET = 1792;
    private static final int Y_BLUE_OFFSET = 512;
    /**
     * 1 << 23 is 128 shifted left by 16, the offset that centers Cb and Cr on 128.
     */
    private static final int HALF_RANGE_OFFSET = 1 << 23;
    private static final int CB_GREEN_OFFSET = 1024;
    private static final int CR_GREEN_OFFSET = 1536;
    private static final int Y_GREEN_OFFSET = 256;
    /**
     * Half of one unit after the shift, so the final >> 16 rounds instead of truncating.
     */
    private static final int ROUNDING_OFFSET = 1 << (SHIFT_BITS - 1);
    private static final int CB_RED_OFFSET = 768;
    private static final int CB_BLUE_OFFSET = 1280;
    private static final int Y_RED_OFFSET = 0;
    /**
     * Eight segments of 256. CR_RED_OFFSET equals CB_BLUE_OFFSET at 1280, so the Cr red term reads
     * the Cb blue segment, which holds the same 0.5 weight and offsets.
     */
    private static final int TABLE_SIZE = 8 * 256;

    private final int[] coefficientTable = new int[TABLE_SIZE];

    private static int toFixed(double value) {
        // Scales by 65536 and rounds; e.g. 0.299 becomes 19595 and 0.5 becomes 32768.
        return (int) ((value * (1L << SHIFT_BITS)) + 0.5D);
    }

    public RgbToYCbCrConverter(int sourcePixelFormat, int targetPixelFormat, int lineSize,
                               Brush sourcePalette, Rectangle2 rectangle, Brush targetPalette, int bitsPerPixel) {
        super(sourcePixelFormat, targetPixelFormat, lineSize, sourcePalette, rectangle.copy(), targetPalette, bitsPerPixel);
        int i = 0;
        // Rounding and the 128 center are folded into a single segment per output (Y blue, Cb
        // blue), so each sum carries them exactly once; the Cb blue entry adds ROUNDING_OFFSET -
        // 1.
        while (i <= 255) {
            coefficientTable[Y_RED_OFFSET + i] = toFixed(0.299D) * i;
            coefficientTable[Y_GREEN_OFFSET + i] = toFixed(0.587D) * i;
            coefficientTable[Y_BLUE_OFFSET + i] = toFixed(0.114D) * i + ROUNDING_OFFSET;
            coefficientTable[CB_RED_OFFSET + i] = -toFixed(0.16874D) * i;
            coefficientTable[CB_GREEN_OFFSET + i] = -toFixed(0.33126D) * i;
            coefficientTable[CB_BLUE_OFFSET + i] = toFixed(0.5D) * i + HALF_RANGE_OFFSET +
                    ROUNDING_OFFSET - 1;
            coefficientTable[CR_GREEN_OFFSET + i] = -toFixed(0.41869D) * i;
            coefficientTable[CR_BLUE_OFFSET + i] = -toFixed(0.08131D) * i;
            ++i;
        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceStride, int width, int height,
                               byte[] targetStart, int targetIndex, int targetStride) {
        for (int row = 0; row < height; ++row) {
            int srcIndex = sourceStart + row * sourceLineSize;
            int dstIndex = row * targetStride + targetIndex;

            {
                for (int col = 0; col < width; ++col) {
                    byte red = source[srcIndex++];
                    byte green = source[srcIndex++];
                    byte blue = source[srcIndex++];

                    // + binds tighter than >>, so the whole three-entry sum is shifted; for white
                    // the Y weights total 65536, giving (65536 * 255 + 32768) >> 16 = 255.
                    targetStart[dstIndex++] = (byte) (coefficientTable[Y_RED_OFFSET + (red & 0xFF)]
                            + coefficientTable[Y_GREEN_OFFSET + (green & 0xFF)] + coefficientTable[Y_BLUE_OFFSET
                            + (blue & 0xFF)] >> SHIFT_BITS);
                    // For white the three Cb weights cancel (32768 - 11059 - 21709 = 0), leaving
                    // (8388608 + 32767) >> 16 = 128.
                    targetStart[dstIndex++] = (byte) (coefficientTable[CB_RED_OFFSET + (red & 0xFF)]
                            + coefficientTable[CB_GREEN_OFFSET + (green & 0xFF)] + coefficientTable[CB_BLUE_OFFSET
                            + (blue & 0xFF)] >> SHIFT_BITS);
                    targetStart[dstIndex++] = (byte) (coefficientTable[CR_RED_OFFSET + (red & 0xFF)]
                            + coefficientTable[CR_GREEN_OFFSET + (green & 0xFF)] + coefficientTable[CR_BLUE_OFFSET
                            + (blue & 0xFF)] >> SHIFT_BITS);
                }
            }
        }
    }
}
