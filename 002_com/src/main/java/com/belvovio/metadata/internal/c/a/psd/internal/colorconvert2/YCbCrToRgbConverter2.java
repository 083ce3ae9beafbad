/*
 * Converts 3-byte Y, Cb, Cr pixels into 4-byte pixels with an opaque last byte. Terms from the
 * base class's tables are added to Y, and each sum is clamped by indexing lookupTable from its
 * offset.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.bits.BitShift;

public class YCbCrToRgbConverter2 extends YCbCrConverterBase {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstLineSize) {

        final int lutBase = lookupTable.getOffset();
        byte[] lut = lookupTable.getTable();

        for (int row = 0; row < height; row++) {
            int srcLineOffset = srcOffset + srcLineSize * row;
            int dstLineOffset = dstOffset + dstLineSize * row;
            for (int i = 0; i < width; i++) {
                int y = src[srcLineOffset++] & 0xff;
                int cb = src[srcLineOffset++] & 0xff;
                int cr = src[srcLineOffset++] & 0xff;

                // R, G and B are clamped through the lookup table, alpha is written opaque
                dst[dstLineOffset++] = lut[lutBase + y + crToR[cr]];
                // The two green terms are summed before a single shift right by 16, so they are
                // treated as fixed-point values with 16 fraction bits.
                dst[dstLineOffset++] = lut[lutBase + y + BitShift.shiftRight(cbToG[cb] + crToG[cr], 16)];
                dst[dstLineOffset++] = lut[lutBase + y + cbToB[cb]];
                dst[dstLineOffset++] = (byte) 0xff;
            }
        }
    }
}
