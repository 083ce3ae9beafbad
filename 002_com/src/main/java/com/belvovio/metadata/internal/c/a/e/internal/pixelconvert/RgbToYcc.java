/*
 * Converts three-byte pixels, read as B, G, R, into three-byte Y, Cb, Cr pixels using 16.16
 * fixed-point integer arithmetic. The constructor fills a per-instance table with each coefficient
 * multiplied by every byte value 0..255. convertLine then sums three table entries per output
 * channel and shifts right by 16, so no floating point runs per pixel. Rounding and the +128
 * chroma offset are folded into the table entries.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

/**
 * Converter converts three-byte pixels to Y-Cb-Cr format.
 */
public class RgbToYcc extends PixelConverter {

    public RgbToYcc(int sourceBitsPerPixel, int sourceBytesPerPixel,
            int indexedBytesPerRow, PixelFormat indexedPixelFormat,
            Rectangle2 workingRectangle, PixelFormat directPixelFormat,
            int bitsPerPixel) {
        super(sourceBitsPerPixel, sourceBytesPerPixel, indexedBytesPerRow, indexedPixelFormat, workingRectangle.copy(), directPixelFormat, bitsPerPixel);

        // lookup tables to speed up the conversion
        for (int i = 0; i <= 255; i++) {
            // R values
            lookup_table[i + R_Y_OFF] = toFixed16(0.299) * i;
            // Negative coefficients are stored as negative products, e.g. -11059 * 255 = -2820045
            // at i = 255, and they cancel against the positive terms when summed.
            lookup_table[i + R_CB_OFF] = -toFixed16(0.16874) * i;

            // G values
            lookup_table[i + G_Y_OFF] = toFixed16(0.587) * i;
            lookup_table[i + G_CB_OFF] = -toFixed16(0.33126) * i;
            lookup_table[i + G_CR_OFF] = -toFixed16(0.41869) * i;

            // B values
            lookup_table[i + B_Y_OFF] = toFixed16(0.114) * i + ONE_HALF;
            // B_CB_OFF and R_CR_OFF share one table slot.
            lookup_table[i + B_CB_OFF] = toFixed16(0.5) * i + (128 << 16) + ONE_HALF - 1;
            // Together with the green Cr entry this subtracts exactly half a unit per input step,
            // since 27439 + 5329 = 32768.
            lookup_table[i + B_CR_OFF] = -toFixed16(0.08131) * i;
        }
    }

    /**
     * Rounds to the nearest 16.16 fixed-point value; for example 0.299 * 65536 ≈ 19595.26 becomes
     * 19595.
     */
    private static int toFixed16(double d) {
        return (int) (d * 65536.0 + 0.5);
    }

    /**
     * Half of one 16.16 unit, added so the final >> 16 rounds to nearest instead of truncating.
     * The shared Cb/Cr block adds ONE_HALF - 1 instead.
     */
    private static final int ONE_HALF = 0x8000;
    private static final int R_Y_OFF = 0 * 256;
    private static final int G_Y_OFF = 1 * 256;
    private static final int B_Y_OFF = 2 * 256;
    private static final int R_CB_OFF = 3 * 256;
    private static final int G_CB_OFF = 4 * 256;
    private static final int B_CB_OFF = 5 * 256;
    /**
     * Equal to B_CB_OFF because the red-to-Cr coefficient is also 0.5. The block built for Cb's
     * blue term, with +128 and rounding already added, serves Cr's red term too, so 8 blocks of
     * 256 are enough instead of 9.
     */
    private static final int R_CR_OFF = 5 * 256;
    private static final int G_CR_OFF = 6 * 256;
    private static final int B_CR_OFF = 7 * 256;

    /**
     * Eight 256-entry blocks, one per offset above, filled by the constructor and only read by
     * convertLine.
     */
    private final int[] lookup_table = new int[8 * 256];

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int yOffset, int width, int height,
                               byte[] outPixels, int pixelsOffset, int destBytesPerRow) {
        int pos;
        // Output starts at pixelsOffset in outPixels.
        int destIndex = pixelsOffset;
        int c;

        for (int line = 0; line < height; line++) {
            // Rows are read from sourceOffset of sourceArray at sourceBytesPerRow stride. Output
            // rows start at pixelsOffset and advance by destBytesPerRow.
            pos = sourceOffset + line * sourceBytesPerRow;
            // The output cursor is recomputed per row, so destBytesPerRow may exceed 3*width.
            destIndex = pixelsOffset + line * destBytesPerRow;

            for (int pix = 0; pix < width; pix++) {
                // The bytes stay signed here and are masked with 0xff at each lookup, which keeps
                // every index within 0..255 of its block.
                int b = (sourceArray[pos++]);
                int g = (sourceArray[pos++]);
                int r = (sourceArray[pos++]);

                // y = (0.29900 * r + 0.58700 * g + 0.11400 * b)
                c = ((lookup_table[R_Y_OFF + (r & 0xff)] +
                        lookup_table[G_Y_OFF + (g & 0xff)] +
                        lookup_table[B_Y_OFF + (b & 0xff)]) >> 16);
                // Example: r = g = b = 255 sums to 65536 * 255 + 32768, because the Y coefficients
                // 19595, 38470 and 7471 add to 65536. The shift then gives 255.
                outPixels[destIndex++] = (byte) c;

                // cb = (-0.16874 * r + -0.33126 * g + 0.5 * b + 128)
                c = ((lookup_table[R_CB_OFF + (r & 0xff)] +
                        lookup_table[G_CB_OFF + (g & 0xff)] +
                        lookup_table[B_CB_OFF + (b & 0xff)]) >> 16);
                // For gray input the Cb products cancel, since 11059 + 21709 = 32768. Example: r =
                // g = b = 100 leaves 8388608 + 32767 = 8421375, which shifts to 128.
                outPixels[destIndex++] = (byte) c;

                // cr = (0.5 * r + -0.41869 * g + -0.08131 * b + 128)
                c = ((lookup_table[R_CR_OFF + (r & 0xff)] +
                        lookup_table[G_CR_OFF + (g & 0xff)] +
                        lookup_table[B_CR_OFF + (b & 0xff)]) >> 16);
                // Cr takes its red term from the shared block, so it carries the same +128 and
                // rounding. For r = g = b the result is 128 as well.
                outPixels[destIndex++] = (byte) (c);
            }
        }
    }
}
