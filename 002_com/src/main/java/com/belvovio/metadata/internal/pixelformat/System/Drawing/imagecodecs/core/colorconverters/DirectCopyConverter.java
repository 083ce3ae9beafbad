/*
 * Copies source bytes to the destination unchanged, using the destination color model for both
 * sides, and picks either one bulk copy of all rows or one copy per row.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.libs.imaging.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Direct copy of image data.
 */
public final class DirectCopyConverter extends ColorConverter {

    /**
     * Field initializers run after the superclass constructor returns, so this compares the line
     * sizes the superclass has already stored.
     */
    private final boolean strideMatches = destLineSize == sourceLineSize;

    public DirectCopyConverter(int sourceBitsPerPixel, int sourceLineSize, int destLineSize, FrameContext frameHeader, int destLastByte, ColorModel2 destinationFormat) {
        super(sourceBitsPerPixel, sourceLineSize, destLineSize, destinationFormat, frameHeader.getFrameHeader(), destinationFormat, destLastByte);
    }

    @Override
    protected void convertRows(byte[] imageData, int srcIndex, int srcFirstXInBits, int srcWidth, int rowsCount, byte[] dstBuffer, int dstIndex, int dstStride) {
        final int srcLastBit = srcFirstXInBits + srcWidth * sourceBitsPerPixel - 1;
        final int srcLastByte = srcLastBit / 8;
        final int srcStartByte = srcFirstXInBits / 8;

        // The bulk path needs equal strides, more than one row, a row starting in byte 0 and a
        // last byte matching the destination's; e.g. 10 pixels at 24 bits from bit 0 end at bit
        // 239, which is byte 29.
        if (strideMatches && rowsCount > 1 && srcStartByte == 0 && srcLastByte == destLastByte) {
            System.arraycopy(imageData, srcIndex, dstBuffer, dstIndex, dstStride * rowsCount);
        } else {
            // rowLength spans the start byte through the last byte inclusive; e.g. 3 pixels at 4
            // bits from bit 4 end at bit 15, so bytes 0 and 1 give a length of 2.
            int rowLength = srcLastByte - srcStartByte + 1;
            int srcPos = srcIndex;
            for (int row = 0; row < rowsCount; row++) {
                System.arraycopy(imageData, srcPos, dstBuffer, dstIndex + row * dstStride, rowLength);
                srcPos += sourceLineSize;
            }
        }
    }
}
