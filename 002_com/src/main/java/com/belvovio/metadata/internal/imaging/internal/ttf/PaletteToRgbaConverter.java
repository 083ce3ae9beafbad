/*
 * Turns three-byte samples into four-byte RGBA pixels with the lookup tables inherited from
 * YCbCrConverter, with alpha fixed at 255.
 */
package com.belvovio.metadata.internal.imaging.internal.ttf;

import com.belvovio.metadata.internal.imaging.internal.math.RoundingUtil;

public class PaletteToRgbaConverter extends YCbCrConverter {

    /**
     * Each source pixel is read as Y, then Cb, then Cr. Every colour byte is a rowBuffer table
     * byte at rowOffset + Y plus a channel delta, where green's delta is the sum of two table
     * terms shifted right by 16.
     */
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destinationOffset, int destinationLineSize) {
        int rowOffset = rowBuffer.getOffset();
        byte[] rowBytes = rowBuffer.getTable();
        for (int i = 0; i < height; i++) {
            int sourceStart = sourceOffset + srcLineSize * i;
            int destStart = destinationOffset + destinationLineSize * i;
            int rowStart = rowOffset;
            for (int x = 0; x < width; x++) {
                final byte y = source[sourceStart++];
                final byte b = source[sourceStart++];
                final byte r = source[sourceStart++];
                dest[destStart++] = rowBytes[rowStart + (y & 0xFF) + crToRed[r & 0xFF]];
                dest[destStart++] = rowBytes[rowStart + (y & 0xFF) + RoundingUtil.shiftRight(cbToGreen[b & 0xFF] + crToGreen[r & 0xFF], 16)];
                dest[destStart++] = rowBytes[rowStart + (y & 0xFF) + cbToBlue[b & 0xFF]];
                dest[destStart++] = (byte)255;
            }
        }
    }
}
