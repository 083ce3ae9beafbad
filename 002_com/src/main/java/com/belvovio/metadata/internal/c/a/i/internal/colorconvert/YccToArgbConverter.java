/*
 * Converts interleaved three-byte YCbCr pixels to four-byte red, green, blue, alpha pixels, with
 * alpha always 255. It uses the inherited lookup tables and the decode buffer's clamp table.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.imaging.graphics.core.internal.arithmetic.FixedPoint;

/**
 Implements conversion from YCbCr to RGB with an opaque alpha channel.
 */
public class YccToArgbConverter extends YcbcrConverterBase
{
    @Override
    protected void convertRow(byte[] data, int srcOffset, int rowOffset, int count, int rowCount, byte[] bufferData,
                          int bufferOffset, int bufferStride)
    {
        int offset = decodeBuffer.getClampOffset();
        byte[] clampTable = decodeBuffer.getClampTable();

        for (int y = 0; y < rowCount; ++y)
        {
            int pSrc = srcOffset + (srcLineSize * y);
            int pDest = bufferOffset + (bufferStride * y);
            for (int x = 0; x < count; ++x)
            {
                int yOffset = (data[pSrc++] & 255);
                int cbOffset = (data[pSrc++] & 255);
                int crOffset = (data[pSrc++] & 255);

                // Indexing the clamp table at its offset plus luma plus the chroma term saturates
                // sums outside 0–255. The green term is the sum of two fixed-point table values
                // shifted right 16 bits.
                bufferData[pDest++] = clampTable[offset + yOffset + crToRedTable[crOffset]];
                bufferData[pDest++] = clampTable[offset + yOffset + FixedPoint.shiftRight((cbToGreenTable[cbOffset] + crToGreenTable[crOffset]), 16)];
                bufferData[pDest++] = clampTable[offset + yOffset + cbToBlueTable[cbOffset]];
                bufferData[pDest++] = (byte) 255;
            }
        }
    }
}
