/*
 * Converts four-byte pixels laid out as blue, green, red and an ignored fourth byte into
 * little-endian float luminance, four output bytes per pixel, using the same unrounded weights as
 * the three-byte float converter.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.endian.EndianConverter;

public class BgrxToLuminanceFloat extends PixelConverter {

    @Override
    protected void convertRow(byte[] src, int srcOffset, int dstBitsPerPixel, int width, int y, byte[] destinationBytes, int destinationIndex, int stride) {
        for (int row = 0; row < y; row++) {
            int rowStart = srcOffset + (lineSize * row);
            int destPtr = row * stride + destinationIndex;
            int sourcePtr = rowStart;
            for (int col = 0; col < width; col++) {
                byte b = src[sourcePtr++];
                byte g = src[sourcePtr++];
                byte r = src[sourcePtr++];
                // Skips the fourth source byte so the next pixel starts on its blue byte; that
                // byte never reaches the output.
                sourcePtr++;

                float luminance = (0.2126f * (r & 0xFF)) + (0.7152f * (g & 0xFF)) + (0.0722f * (b & 0xFF));
                // write the float as four bytes
                EndianConverter.LITTLE_ENDIAN.writeFloat(luminance, destinationBytes, destPtr);
                destPtr += 4; //sizeof float - 4 bytes
            }
        }
    }
}
