/*
 * Converts three-byte luma, Cb, Cr pixels to four-byte pixels with opaque alpha, using the
 * per-chroma tables and the range-limit table inherited from YccLookupFilter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.vendor.imaging.internal.bits.BitShift;

public class LookupRgbaConverter extends YccLookupFilter {
    @Override
    protected void convert(byte[] src, int srcOff, int srcExtent, int width, int height,
            byte[] dst, int dstOff, int dstStride) {
        int oddLookupOffset = rangeLimit.getOffset();
        byte[] oddLookupTable = rangeLimit.getTable();
        for (int row = 0; row < height; row++) {
            int srcPos = srcOff + row * sourceStride;
            int dstPos = dstOff + row * dstStride;
            for (int col = 0; col < width; col++) {
                final int luma = src[srcPos++] & 255;
                final int cb = src[srcPos++] & 255;
                final int cr = src[srcPos++] & 255;

                // precomputed per-channel tables, clipped through the range-limit table
                dst[dstPos++] = oddLookupTable[oddLookupOffset + luma + crToRed[cr]];
                // Green sums its two chroma table entries and shifts the sum right by 16 bits
                // before adding luma. Red and blue each add a single table entry directly.
                dst[dstPos++] = oddLookupTable[oddLookupOffset + luma +
                        BitShift.shiftRight(cbToGreen[cb] + crToGreen[cr], 16)];
                dst[dstPos++] = oddLookupTable[oddLookupOffset + luma + cbToBlue[cb]];
                dst[dstPos++] = (byte) -1; // alpha 0xFF
            }
        }
    }
}
