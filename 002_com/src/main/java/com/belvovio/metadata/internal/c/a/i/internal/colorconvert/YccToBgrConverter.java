/*
 * Converts YCbCr to three-byte pixels in blue, green, red order, either from interleaved rows or
 * from separate Y, Cb and Cr planes. Both paths add table-derived chroma terms to luma and
 * saturate the result through the decode buffer's clamp table.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.streams2.Rectangle2;

/**
 Implements conversion from YCbCr to BGR color space.
 */
public class YccToBgrConverter extends YcbcrConverterBase
{
    /**
     * Walks count pixels of each of rowCount rows, three bytes per pixel, and writes from
     * bufferOffset of bufferData, one bufferStride per row.
     */
    @Override
    protected void convertRow(byte[] srcData, int srcOffset, int srcRowIndex, int count, int rowCount, byte[] bufferData,
                          int bufferOffset, int bufferStride)
    {
        // The clamp table is indexed from this offset, so luma plus a negative chroma term still
        // lands inside it and reads as a saturated byte.
        int offset = decodeBuffer.getClampOffset();
        byte[] clampTable = decodeBuffer.getClampTable();
        final int[] crToRed = crToRedTable;
        final int[] cbToGreen = cbToGreenTable;
        final int[] crToGreen = crToGreenTable;
        final int[] cbToBlue = cbToBlueTable;

        for (int row = 0; row < rowCount; ++row)
        {
        int dstOffset = bufferOffset + (bufferStride * row);
        // end covers count pixels of three bytes each, starting at this row's source line.
        for (int i = srcOffset + (srcLineSize * row), end = i + count * 3; i < end; i+=3)
        {
            byte y = srcData[i];
            int cbOffset = (srcData[i + 1] & 255);
            int crOffset = (srcData[i + 2] & 255);

            // Blue is written first, then green from the two fixed-point green terms shifted right
            // 16 bits, then red.
            bufferData[dstOffset++] = clampTable[offset + (y & 255) + cbToBlue[cbOffset]];
            bufferData[dstOffset++] = clampTable[offset + (y & 255) + ((cbToGreen[cbOffset] + crToGreen[crOffset]) >> 16)];
            bufferData[dstOffset++] = clampTable[offset + (y & 255) + crToRed[crOffset]];
        }
        }
    }

    /**
     * Reads one sample per pixel from the Y, Cb and Cr planes at the same index and writes packed
     * BGR starting at destOffset of destBuffer.
     */
    @Override
    protected void convertPlanarRegion(Rectangle2 r, byte[][] planes, int srcPlaneOffset, int stride, int offsetX,
                                       int rowCount, byte[] destBuffer, int destOffset, int destStride, int srcLineSize)
    {
        int destIndex = destOffset;
        // After a row's width samples are read, this gap moves to the same left column of the next
        // line; a line of 100 with width 40 skips 60.
        int dataCount = srcLineSize - r.getWidth();
        int xStart = r.getLeft();
        // The start is the plane offset plus the rectangle's top row and left column.
        int srcIndex = srcPlaneOffset + xStart + (r.getTop() * srcLineSize);
        int yBlockOffset = decodeBuffer.getClampOffset();
        byte[] clampTable = decodeBuffer.getClampTable();
        final int[] crToRed = crToRedTable;
        final int[] cbToGreen = cbToGreenTable;
        final int[] crToGreen = crToGreenTable;
        final int[] cbToBlue = cbToBlueTable;

        byte[] yPlane = planes[0];
        byte[] cbPlane = planes[1];
        byte[] crPlane = planes[2];
        int xEnd = r.getRight();

        // Destination rows follow each other with no gap, three bytes per pixel.
        for (int y = 0; y < rowCount; ++y)
        {
            for (int x = xStart; x < xEnd; ++x)
            {
                byte yComp = yPlane[srcIndex];
                int cbComp = (cbPlane[srcIndex] & 0xFF);
                int crComp = (crPlane[srcIndex] & 0xFF);

                destBuffer[destIndex++] = clampTable[yBlockOffset + (yComp & 255) + cbToBlue[cbComp]];
                destBuffer[destIndex++] = clampTable[yBlockOffset + (yComp & 255) + ((cbToGreen[cbComp] + crToGreen[crComp]) >> 16)];
                destBuffer[destIndex++] = clampTable[yBlockOffset + (yComp & 255) + crToRed[crComp]];

                ++srcIndex;
            }

            srcIndex += dataCount;
        }
    }
}
