/*
 * Converts four-byte pixels into three-byte Y, Cb, Cr outputs, reading them as B, G, R and
 * skipping the fourth byte, using a per-instance table of 16.16 fixed-point products. The
 * constructor fills the table for every byte value. convertLine adds three entries per output
 * channel and shifts right by 16, with rounding and the +128 chroma offset already included.
 * Output takes 3 bytes per pixel, and rows use the inherited sourceBytesPerRow and the given
 * destBytesPerRow.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

/**
 * Converter converts four-byte pixels to Y-Cb-Cr format (Using of fixed point precalculated lookup tables).
 */
public class RgbaToYccLookup extends PixelConverter {

    /**
     * 0x8000, half a 16.16 unit, so the >> 16 after summing rounds to nearest rather than
     * truncating.
     */
    private static final int ONE_HALF = (1 << (16 - 1));
    private static final int R_Y_OFF      =  0*256;
    private static final int G_Y_OFF      =  1*256;
    private static final int B_Y_OFF      =  2*256;
    private static final int R_CB_OFF     =  3*256;
    private static final int G_CB_OFF     =  4*256;
    private static final int B_CB_OFF     =  5*256;
    /**
     * Same slot as B_CB_OFF, because Cb's blue coefficient and Cr's red coefficient are both 0.5.
     * One block holding 0.5*i plus the 128 offset and rounding term serves both sums, so the table
     * needs 8 blocks, not 9.
     */
    private static final int R_CR_OFF     =  5*256;
    private static final int G_CR_OFF     =  6*256;
    private static final int B_CR_OFF     =  7*256;

    /**
     * Indexed as a block offset plus a byte value 0..255, and written only in the constructor.
     */
    private final int[] ycbcrTable = new int[8 * 256];

    public RgbaToYccLookup(int sourceBitsPerPixel, int sourceBytesPerPixel,
            int indexedBytesPerRow, PixelFormat indexedPixelFormat,
            Rectangle2 workingRectangle, PixelFormat directPixelFormat,
            int bitsPerPixel) {
        super(sourceBitsPerPixel, sourceBytesPerPixel,
                indexedBytesPerRow, indexedPixelFormat, workingRectangle.copy(),
                directPixelFormat, bitsPerPixel);

        // lookup tables to speed up the conversion
        for (int i = 0; i <= 255; i++) {
            // R values
            ycbcrTable[i + R_Y_OFF ] = toFixed16(0.29900) * i;
            // Negative coefficients are stored as negative products, e.g. -11059 * 255 = -2820045,
            // and cancel against the positive terms when summed.
            ycbcrTable[i + R_CB_OFF] = -toFixed16(0.16874) * i;

            // G values
            ycbcrTable[i + G_Y_OFF ] = toFixed16(0.58700)  * i;
            ycbcrTable[i + G_CB_OFF] = -toFixed16(0.33126)* i;
            ycbcrTable[i + G_CR_OFF] = -toFixed16(0.41869)* i;

            // B values
            ycbcrTable[i + B_Y_OFF ] = toFixed16(0.11400)  * i + ONE_HALF;
            // B_CB_OFF and R_CR_OFF share one table slot.
            ycbcrTable[i + B_CB_OFF] = toFixed16(0.5)      * i + (128<<16) +ONE_HALF -1;
            // The green and blue Cr entries together subtract exactly 0.5 per input step, since
            // 27439 + 5329 = 32768. For gray input the Cr sum therefore falls back to the 128
            // offset.
            ycbcrTable[i + B_CR_OFF] = -toFixed16(0.08131)* i;
        }
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int yOffset, int copyWidth, int copyHeight,
                               byte[] destArray, int destOffset, int destBytesPerRow) {
        int pos = 0;
        for (int line = 0; line < copyHeight; line++) {
            pos = sourceOffset + line * sourceBytesPerRow;
            int destRow = destOffset + line * destBytesPerRow;
            int destIndex = destRow;

            for (int pix = 0; pix < copyWidth; pix ++) {
                // The bytes are signed, and each lookup masks with 0xff so indices stay within
                // 0..255 of their block.
                byte b = sourceArray[pos++];
                byte g = sourceArray[pos++];
                byte r = sourceArray[pos++];
                pos++;// Alpha channel is not used

                // y = (0.29900 * r + 0.58700 * g + 0.11400 * b)
                int y  = ((ycbcrTable[R_Y_OFF  + (r&0xff)] +
                        ycbcrTable[G_Y_OFF  + (g&0xff)] +
                        ycbcrTable[B_Y_OFF  + (b&0xff)]) >>16);
                // Example: r = g = b = 255 sums to 65536 * 255 + 32768, since the Y coefficients
                // 19595, 38470 and 7471 add to 65536, and the shift gives 255.
                destArray[destIndex++] = (byte)y;

                // cb = (-0.16874 * r + -0.33126 * g + 0.5 * b + 128)
                int cb = ((ycbcrTable[R_CB_OFF + (r&0xff)] +
                        ycbcrTable[G_CB_OFF + (g&0xff)] +
                        ycbcrTable[B_CB_OFF + (b&0xff)]) >>16);
                // For r = g = b = 100 the Cb products cancel (11059 + 21709 = 32768). That leaves
                // 8388608 + 32767 = 8421375, which shifts to 128.
                destArray[destIndex++] = (byte)cb;

                // cr = (0.5 * r + -0.41869 * g + -0.08131 * b + 128)
                int cr = ((ycbcrTable[R_CR_OFF + (r&0xff)] +
                        ycbcrTable[G_CR_OFF + (g&0xff)] +
                        ycbcrTable[B_CR_OFF + (b&0xff)]) >>16);
                destArray[destIndex++] = (byte)(cr);
            }
        }
    }

    /**
     * Example: 0.299 gives 19595, since 0.299 * 65536 ≈ 19595.26. Adding 0.5 before the cast
     * rounds positive inputs to nearest.
     */
    private static int toFixed16(double d){// Convert a floating point number to 16 bits fixed point
        return (int)(d * 65536.0 + 0.5);
    }
}
