/*
 * Copies packed pixel rows byte for byte without changing them. When both sides share the same
 * stride and the span covers each whole row, all rows are moved with a single array copy.
 * Otherwise only the bytes the span touches are copied, row by row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Fast copy algorithm for packed rows
 */
public final class PackedRowCopy extends PixelConverterBase {
    /**
     * Field initializers run after super() returns, so this compares line sizes the base
     * constructor has already set.
     */
    private final boolean isAligned = destLineSize == srcLineSize;

    public PackedRowCopy(int sourceLineSize, int destLineSize, int destLastLineByte, Rectangle2 rectangle, int destComponentCount, PixelFormat2 pixelFormat) {
        super(sourceLineSize, destLineSize, destLastLineByte, pixelFormat, rectangle.copy(), pixelFormat, destComponentCount);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destOffset, int destLinesize) {
        // sourceX and the span are measured in bits, so these values are the row's first and last
        // byte indexes. With sourceX 0, width 10 and 1 bit per pixel, they are 0 and 1.
        int destEnd = (sourceX + width * srcComponentCount - 1) / 8;
        int destStart = sourceX / 8;
        // A single-row span is excluded, so it goes through the per-row loop. The block path also
        // requires the span to start at byte 0 and end at destLastLineByte.
        boolean wholeRowCopyAndAligned = isAligned && height > 1 && (destStart == 0) && (destEnd == destLastLineByte);

        if (wholeRowCopyAndAligned) {
            // copy block wholesale.
            System.arraycopy(source, sourceOffset, destination, destOffset, destLinesize * height);
        } else {
            // destStart only affects the count. Both copies begin at the offsets passed in, not at
            // destStart.
            int copyLimit = destEnd - destStart + 1;
            int srcLineOffset = sourceOffset;
            for (int y = 0; y < height; ++y) {
                int destLineOffset = destOffset + y * destLinesize;
                System.arraycopy(source, srcLineOffset, destination, destLineOffset, copyLimit);
                // The source advances by its own stride, and the destination uses destLinesize.
                // This lets the two buffers have different row widths.
                srcLineOffset += srcLineSize;
            }
        }
    }
}
