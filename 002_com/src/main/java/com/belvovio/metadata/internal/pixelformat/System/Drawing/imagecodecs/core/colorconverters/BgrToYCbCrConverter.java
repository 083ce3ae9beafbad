/*
 * Converts packed three-byte pixels into Y, Cb, Cr bytes using integer fixed-point math. Y weights
 * the third byte by 0.299, the second by 0.587 and the first by 0.114. The constructor fills one
 * 2048-entry table with each coefficient premultiplied by every byte value. convertRows then forms
 * each component from three table lookups, a sum and a 16-bit right shift.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class BgrToYCbCrConverter extends ColorConverter {
    /**
     * Holds eight consecutive 256-entry blocks of coefficient times value in 16.16 fixed point.
     * Block 2 carries the 0x8000 rounding term for Y. Block 5 carries the 128 chroma offset plus
     * rounding, and both Cb and Cr use it.
     */
    private final int[] fixedTable;

    public BgrToYCbCrConverter(int dataWidth, int dataHeight, int sourceLineSize,
                               ColorModel2 sourceFormat, FrameContext frameContext,
                               ColorModel2 destinationFormat, int padding) {
        super(dataWidth, dataHeight, sourceLineSize,
                sourceFormat, frameContext.getFrameInfo(),
                destinationFormat, padding);
        // fixed-point (16.16) lookup tables for the RGB to YCbCr conversion
        this.fixedTable = new int[8 * 256];
        for (int i = 0; i <= 255; i++) {
            this.fixedTable[i + 0 * 256] = toFixedPoint(0.299) * i;
            this.fixedTable[i + 1 * 256] = toFixedPoint(0.587) * i;
            this.fixedTable[i + 2 * 256] = toFixedPoint(0.114) * i + 0x8000;
            this.fixedTable[i + 3 * 256] = -toFixedPoint(0.16874) * i;
            this.fixedTable[i + 4 * 256] = -toFixedPoint(0.33126) * i;
            // Adding 0x800000 (128 << 16) centres Cb and Cr on 128, and 0x8000 - 1 rounds just
            // below one half. For a gray pixel of 255 the other Cb terms cancel to 0, so Cb is
            // (0x800000 + 0x7FFF) >> 16 = 128.
            this.fixedTable[i + 5 * 256] = toFixedPoint(0.5) * i + 0x800000 + 0x8000 - 1;
            this.fixedTable[i + 6 * 256] = -toFixedPoint(0.41869) * i;
            this.fixedTable[i + 7 * 256] = -toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int lineStride,
                               int lineWidth, int numOfLines,
                               byte[] result, int resultOffset, int lineStrideResult) {
        int sourceLineOffset;
        int destinationLineOffset = 0;
        int x;
        for (int y = 0; y < numOfLines; y++) {
            // Lines are read from sourceOffset and written from resultOffset, one result
            // stride per line.
            sourceLineOffset = sourceOffset + sourceLineSize * y;
            destinationLineOffset = resultOffset + lineStrideResult * y;
            for (x = 0; x < lineWidth; x++) {
                int iMinus1 = sourceLineOffset + x * 3;
                byte r = source[iMinus1++];
                byte g = source[iMinus1++];
                byte b = source[iMinus1++];
                // For white, (7471 + 38470 + 19595) × 255 + 0x8000, shifted right by 16, gives
                // 255. The byte cast keeps the low eight bits.
                byte y_ = (byte) (fixedTable[(b & 0xFF) + 0 * 256] + fixedTable[(g & 0xFF) + 1 * 256] + fixedTable[(r & 0xFF) + 2 * 256] >> 16);
                byte cb = (byte) (fixedTable[(b & 0xFF) + 3 * 256] + fixedTable[(g & 0xFF) + 4 * 256] + fixedTable[(r & 0xFF) + 5 * 256] >> 16);
                byte cr = (byte) (fixedTable[(b & 0xFF) + 5 * 256] + fixedTable[(g & 0xFF) + 6 * 256] + fixedTable[(r & 0xFF) + 7 * 256] >> 16);
                result[destinationLineOffset++] = y_;
                result[destinationLineOffset++] = cb;
                result[destinationLineOffset++] = cr;
            }
        }
    }

    /**
     * Scales by 65536 and adds 0.5 before truncating, which rounds positive inputs to the nearest
     * integer; for example, 0.299 becomes 19595.
     */
    private static int toFixedPoint(double x) {
        return (int) (x * (1L << 16) + 0.5d);
    }
}
