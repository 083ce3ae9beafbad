/*
 * Expands 8-bit gray samples to three equal bytes per pixel, either from a packed row buffer or
 * from the first plane of a planar region.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;

public class GrayToRgbConverter extends PixelConverter {
    public GrayToRgbConverter() {
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter
    protected void convertRow(byte[] srcRows, int byteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride) {
        // Each of the height rows starts at byteOffset plus srcStride per row in the source, and
        // at dstByteOffset plus rowStride per row in the destination. width2 pixels are copied, so
        // a gray byte 0x80 becomes 0x80 0x80 0x80.
        for (int y = 0; y < height; y++) {
            int srcOffset = byteOffset + (srcStride * y);
            int dstOffset = (y * rowStride) + dstByteOffset;
            for (int x = 0; x < width2; x++) {
                byte item = srcRows[x + srcOffset];
                int dstOffset2 = dstOffset + 1;
                dstRows[dstOffset] = item;
                int dstOffset3 = dstOffset2 + 1;
                dstRows[dstOffset2] = item;
                dstRows[dstOffset3] = item;
                dstOffset = dstOffset3 + 1;
            }
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter
    protected void convertRegion(Rectangle bounds, byte[][] srcPixelRows, int startIndex, int width, int height, int bytesPerPixel, byte[] dstRows, int dstByteOffset, int rowStride, int scanLineSize) {
        // Only plane 0 is read. The source starts at startIndex plus bounds.getTop() rows of
        // scanLineSize, and each column from getLeft() up to, but not including, getRight()
        // indexes into that row.
        int srcOffset = startIndex + (bounds.getTop() * scanLineSize);
        int dstOffset = dstByteOffset;
        int boundLeft = bounds.getLeft();
        int boundRight = bounds.getRight();
        byte[] grayRow = srcPixelRows[0];
        // Loops bytesPerPixel times, one row each. The destination starts at dstByteOffset and
        // moves by rowStride per row; the source moves by scanLineSize.
        for (int y = 0; y < bytesPerPixel; y++) {
            int dstIndex = dstOffset;
            for (int x = boundLeft; x < boundRight; x++) {
                byte value = grayRow[srcOffset + x];
                int dstIndex2 = dstIndex + 1;
                dstRows[dstIndex] = value;
                int dstIndex3 = dstIndex2 + 1;
                dstRows[dstIndex2] = value;
                dstIndex = dstIndex3 + 1;
                dstRows[dstIndex3] = value;
            }
            srcOffset += scanLineSize;
            dstOffset += rowStride;
        }
    }
}
