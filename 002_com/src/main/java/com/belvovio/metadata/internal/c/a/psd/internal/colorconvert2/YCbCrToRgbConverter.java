/*
 * Converts YCbCr to 3-byte pixels through the base class's lookup tables, writing blue, green and
 * red in that order. convertLine reads interleaved Y, Cb, Cr triples row by row, while
 * convertPlanarLine reads three planes at a shared index inside a valid rectangle.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class YCbCrToRgbConverter extends YCbCrConverterBase {
    @Override
    protected void convertLine(byte[] buffer, int srcStart, int srcIndex, int srcByteSize, int count, byte[] dest, int destStartIndex, int destByteSize) {
        final int offset = lookupTable.offset();
        final byte[] tempBuf = lookupTable.buffer();
        // Local copies of the static tables for the inner loop.
        int[] crToR = YCbCrToRgbConverter.crToR,
                cbToG = YCbCrToRgbConverter.cbToG,
                crToG = YCbCrToRgbConverter.crToG,
                cbToB = YCbCrToRgbConverter.cbToB;
        // Walks srcByteSize pixels of each of count rows, from its offset and stride.
        for (int row = 0; row < count; row++)
        for (int i = srcStart + row * srcLineSize, end = i + srcByteSize * 3, destPixelIndex = destStartIndex + row * destByteSize; i < end; i += 3) {
            byte p_y = buffer[i];
            int p_cb = (buffer[i + 1] & 0xFF);
            int p_cr = (buffer[i + 2] & 0xFF);

            // Each channel is the buffer byte at offset + Y + delta; e.g. Y 100 with Cb and Cr 128
            // has zero deltas (cbToG 32768 shifted right 16 is 0), so all three channels read
            // tempBuf[offset + 100], a neutral gray.
            int llo = offset + (p_y & 0xFF);
            byte r = tempBuf[llo + crToR[p_cr]];
            // The two green terms are summed in 16.16 and shifted together, since + binds tighter
            // than >>; the arithmetic shift keeps negative deltas negative.
            byte g = tempBuf[llo + (cbToG[p_cb] + crToG[p_cr] >> 16)];
            byte b = tempBuf[llo + cbToB[p_cb]];

            // Output order is B, G, R.
            dest[destPixelIndex++] = b;
            dest[destPixelIndex++] = g;
            dest[destPixelIndex++] = r;
        }
    }

    @Override
    protected void convertPlanarLine(Rectangle2 valid, byte[][] buffer, int srcPlaneIndex, int srcLineIndex, int srcByteSize, int count, byte[] dest, int destStartIndex, int destByteSize, int srcPlaneStride) {
        // Output starts at dest index 0 and is packed at 3 bytes per pixel with no row gap;
        // destStartIndex and destByteSize do not enter here.
        int destPixelIndex = 0;
        final int offset = lookupTable.offset();
        final byte[] tempBuf = lookupTable.buffer();
        int[] crToR = YCbCrToRgbConverter.crToR,
                cbToG = YCbCrToRgbConverter.cbToG,
                crToG = YCbCrToRgbConverter.crToG,
                cbToB = YCbCrToRgbConverter.cbToB;
        int extraBytesPerRow = srcPlaneStride - valid.getWidth();
        int i = (valid.getLeft()) + srcPlaneIndex + (valid.getTop() * srcPlaneStride);
        byte[] ebuffer0 = buffer[0];
        byte[] ebuffer1 = buffer[1];
        byte[] ebuffer2 = buffer[2];
        byte r;
        byte g;
        byte b;
        int xi, y, p_cr, p_cb, llo;
        byte p_y;
        int right = valid.getRight();
        // Rows run over count, while columns run from valid.getLeft() to valid.getRight().
        for (y = 0; y < count; y++) {
            for (xi = valid.getLeft(); xi < right; xi++) {

                p_y = ebuffer0[i];
                p_cb = (ebuffer1[i] & 0xFF);
                p_cr = (ebuffer2[i] & 0xFF);

                llo = offset + (p_y & 0xFF);
                r = tempBuf[llo + crToR[p_cr]];
                g = tempBuf[llo + (cbToG[p_cb] + crToG[p_cr] >> 16)];
                b = tempBuf[llo + cbToB[p_cb]];

                dest[destPixelIndex++] = b;
                dest[destPixelIndex++] = g;
                dest[destPixelIndex++] = r;
                i++;
            }
            // Skips srcPlaneStride minus the width to reach the next row's left edge.
            i += extraBytesPerRow;
        }
    }
}
