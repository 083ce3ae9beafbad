/*
 * Converts 4-byte pixels to 3-byte Y, Cb, Cr with 16.16 fixed-point arithmetic. The constructor
 * fills eight 256-entry tables, each holding one coefficient times every byte value. Conversion
 * sums three lookups per output channel and shifts right by 16. The first three source bytes are
 * read as blue, green, red and the fourth is skipped.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class RgbToYcbcrConverter extends PixelConverter {

    /**
     * Eight tables laid end to end; table k starts at index k * 256.
     */
    private final int[] yccLookup = new int[256 * 8];

    public RgbToYcbcrConverter(int width, int height, int stride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                               ColorModel2 destinationModel, int destinationBpc) {
        super(width, height, stride, sourceModel, sourceBpc.copy(), destinationModel, destinationBpc);

        // fixed-point lookup tables for the Y, Cb and Cr components
        for (int i = 0; i <= 255; i++) {
            yccLookup[i + (0 * 256)] = toFixedPoint(0.299) * i;
            yccLookup[i + (1 * 256)] = toFixedPoint(0.587) * i;
            // 32768 is one half in 16.16, so the final shift rounds Y instead of truncating it.
            yccLookup[i + (2 * 256)] = toFixedPoint(0.114) * i + 32768;
            yccLookup[i + (3 * 256)] = -toFixedPoint(0.16874) * i;
            yccLookup[i + (4 * 256)] = -toFixedPoint(0.33126) * i;
            // Adds 128 in the integer part to center Cb and Cr, plus just under one half for
            // rounding. The table serves both the blue term of Cb and the red term of Cr, which
            // share the 0.5 coefficient.
            yccLookup[i + (5 * 256)] = toFixedPoint(0.5) * i + (128 << 16) + 32768 - 1;
            yccLookup[i + (6 * 256)] = -toFixedPoint(0.41869) * i;
            yccLookup[i + (7 * 256)] = -toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target, int targetOffset, int targetStride) {

        for (int y = 0; y < height; y++) {
            int sourceRowStart = sourceOffset + rowStride * y;
            int targetRowStart = targetOffset + y * targetStride;
            int i = sourceRowStart;

            for (int x = 0; x < width; x++) {
                byte blue = source[i++];
                byte green = source[i++];
                byte red = source[i++];
                i++;

                // Example: the Y coefficients are 19595, 38470 and 7471, which sum to 65536; for
                // white, 65536 * 255 + 32768 shifted right by 16 gives 255.
                target[targetRowStart++] = (byte) ((yccLookup[(red & 0xFF) + 0 * 256] + yccLookup[(green & 0xFF) + 1 * 256] + yccLookup[(blue & 0xFF) + 2 * 256]) >> 16);
                target[targetRowStart++] = (byte) ((yccLookup[(red & 0xFF) + 3 * 256] + yccLookup[(green & 0xFF) + 4 * 256] + yccLookup[(blue & 0xFF) + 5 * 256]) >> 16);
                target[targetRowStart++] = (byte) ((yccLookup[(red & 0xFF) + 5 * 256] + yccLookup[(green & 0xFF) + 6 * 256] + yccLookup[(blue & 0xFF) + 7 * 256]) >> 16);
            }
        }

    }

    // Converts a coefficient to 16.16 fixed point, rounded.
    private static int toFixedPoint(double value) {
        // Example: 0.299 gives 19595.
        return (int) (value * 65536.0 + 0.5);
    }

}
