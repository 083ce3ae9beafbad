/*
 * Turns rows of blue, green, red byte triplets into one 32-bit float luminance per pixel, written
 * little-endian, so each destination row needs four bytes per pixel within its stride.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.endian.EndianConverter;

public class BgrToLuminanceFloat extends PixelConverter {

    @Override
    protected void convertRow(final byte[] src, final int srcOffset, final int dstBitsPerPixel, final int width, final int y, final byte[] destinationBytes, final int destinationIndex, final int stride) {
        for (int row = 0; row < y; row++) {
            int rowStart = srcOffset + (lineSize * row);
            int destPtr = row * stride + destinationIndex;
            int sourcePtr = rowStart;

            for (int col = 0; col < width; col++) {
                final byte b = src[sourcePtr++];
                final byte g = src[sourcePtr++];
                final byte r = src[sourcePtr++];
                // These are the same 0.2126, 0.7152 and 0.0722 weights as the byte converters but
                // with no rounding, so red 10 alone yields about 2.126 rather than 2.
                final float luminance = (0.2126f * (r & 0xFF)) + (0.7152f * (g & 0xFF)) + (0.0722f * (b & 0xFF));

                // write the float as four bytes
                EndianConverter.LITTLE_ENDIAN.writeFloat(luminance, destinationBytes, destPtr);
                destPtr += 4; //sizeof float - 4 bytes
            }
        }
    }
}
