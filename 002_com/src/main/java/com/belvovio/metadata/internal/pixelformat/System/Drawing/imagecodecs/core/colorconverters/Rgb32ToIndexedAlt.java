/*
 * Converts rows of four-byte pixels into three-byte Y, Cb, Cr pixels using 16.16 fixed-point
 * lookups. The constructor fills ycbcrTable with eight 256-entry blocks of weight times value,
 * with the rounding and offset constants folded in. convertRows sums three lookups per output
 * channel and shifts right by 16. It uses the first source byte as b, the second as g and the
 * third as r, and skips the fourth.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/// <summary>
/// Converts 32 bit per pixel RGB data (ARGB) to 24 bit per pixel YCbCr data.
/// </summary>
public class Rgb32ToIndexedAlt extends ColorConverter {
    /**
     * Blocks at 0, 256 and 512 hold the Y terms for r, g and b. Blocks at 768, 1024 and 1280 hold
     * the Cb terms. Cr reuses 1280 for r and adds 1536 and 1792 for g and b.
     */
    private final int[] ycbcrTable;

    public Rgb32ToIndexedAlt(int sourceStride, int sourceScanlineSize, int destinationStride, ColorModel2 original, FrameContext frameContext, ColorModel2 destinationFormat, int reserved) {
        super(sourceStride, sourceScanlineSize, destinationStride, original, frameContext.getPixelFormat(), destinationFormat, reserved);

        this.ycbcrTable = new int[2048];

        int i;
        for (i = 0; i <= 255; i++) {
            // Each weight is rounded to 16.16 once and multiplied by i, so lookups are exact
            // integers. Example: 0.299 becomes 19595.
            this.ycbcrTable[i + 0] = Rgb32ToIndexedAlt.scaleToFixed16(0.29900d) * i;
            this.ycbcrTable[i + 256] = Rgb32ToIndexedAlt.scaleToFixed16(0.58700d) * i;
            // 32768 is half of 65536, so adding it once to the Y sum makes the final shift round
            // to nearest.
            this.ycbcrTable[i + 512] = (Rgb32ToIndexedAlt.scaleToFixed16(0.11400d) * i) + 32768;
            this.ycbcrTable[i + 768] = -(Rgb32ToIndexedAlt.scaleToFixed16(0.16874d) * i);

            this.ycbcrTable[i + 1024] = -(Rgb32ToIndexedAlt.scaleToFixed16(0.33126d) * i);
            // This block is added once to both the Cb and the Cr sum, so its constant reaches each
            // exactly once. 8388608 is 128 << 16, which lifts the chroma by 128, and 32768 - 1
            // rounds.
            this.ycbcrTable[i + 1280] = (Rgb32ToIndexedAlt.scaleToFixed16(0.50000d) * i) + 8388608 + 32768 - 1;
            this.ycbcrTable[i + 1536] = -(Rgb32ToIndexedAlt.scaleToFixed16(0.41869d) * i);
            this.ycbcrTable[i + 1792] = -(Rgb32ToIndexedAlt.scaleToFixed16(0.08131d) * i);
        }
    }


    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < byteCount; row++) {
            int sourceRowPointer = sourceOffset + (row * this.sourceStride);
            int destinationRowPointer = destinationOffset + (row * destinationStride);
            int sourceIndex = sourceRowPointer;

            for (int column = 0; column < scanlineWidth; column++) {
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex++];
                // Skip alpha
                sourceIndex++;


                // Example for white: the Y weights 19595 + 38470 + 7471 sum to 65536, so the total
                // is 255 * 65536 + 32768, which shifts to 255. Black gives 32768 >> 16 = 0.
                int totalY = this.ycbcrTable[(r & 0xFF) + 0] + this.ycbcrTable[(g & 0xFF) + 256] + this.ycbcrTable[(b & 0xFF) + 512];
                // For a gray pixel the Cb weights 11059 + 21709 cancel 32768, and the Cr weights
                // 27439 + 5329 cancel it too. Both totals are then 8388608 + 32767, which shifts
                // to 128.
                int totalCb = this.ycbcrTable[(r & 0xFF) + 768] + this.ycbcrTable[(g & 0xFF) + 1024] + this.ycbcrTable[(b & 0xFF) + 1280];
                int totalCr = this.ycbcrTable[(r & 0xFF) + 1280] + this.ycbcrTable[(g & 0xFF) + 1536] + this.ycbcrTable[(b & 0xFF) + 1792];

                // Totals stay within 0..255 after the shift. Pure blue gives a Cb total of 255 *
                // 32768 + 8421375 = 16777215, which shifts to 255. r=g=255, b=0 gives 65535, which
                // shifts to 0.
                totalY = totalY >> 0x10;
                totalCb = totalCb >> 0x10;
                destination[destinationRowPointer++] = (byte) totalY;
                destination[destinationRowPointer++] = (byte) totalCb;
                destination[destinationRowPointer++] = (byte) (totalCr >> 0x10);
            }
        }
    }

    /// <summary>
    /// Scales the source value to a fixed 16 bit format.
    /// </summary>
    private static int scaleToFixed16(double value) {
        // Adds 0.5 before truncating, so the non-negative weights used here round to nearest.
        // 0.299 * 65536 = 19595.264 becomes 19595.
        return (int) ((value * 65536) + 0.5);
    }
}
