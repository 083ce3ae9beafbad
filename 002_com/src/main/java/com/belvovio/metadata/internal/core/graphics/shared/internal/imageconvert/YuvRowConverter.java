/*
 * Converts rows of four-byte source pixels into three-byte destination pixels with the lookupTable
 * inherited from PixelConverterBase.
 */
package com.belvovio.metadata.internal.core.graphics.shared.internal.imageconvert;

import com.belvovio.metadata.internal.c.a.s.internal.colorconvert.PixelConverterBase;

class YuvRowConverter extends PixelConverterBase {
    @Override
    protected void convertRows(byte[] srcBuffer, int srcOffset, int srcStride, int width, int height, byte[] dstBuffer, int dstOffset, int dstStride) {
        int srcPos;
        int dstPos;
        for (int y = 0; y < height; y++) {
            // Source rows are addressed with the converter's own stride
            srcPos = srcOffset + y * rowStride;
            // Destination rows use the dstStride argument rather than the converter's own stride,
            // so destination row padding is honoured.
            dstPos = y * dstStride + dstOffset;
            for (int x = 0; x < width; x++) {
                // The first byte of each pixel is not used
                byte b0 = srcBuffer[srcPos++];
                byte b1 = srcBuffer[srcPos++];
                byte b2 = srcBuffer[srcPos++];
                byte b3 = srcBuffer[srcPos++];

                // Bytes are fed in reverse, b3 then b2 then b1; for TYPE_4BYTE_ABGR, stored as A,
                // B, G, R, that is red, green, blue, the order YuvPixelWriter receives from the
                // int converters.
                dstBuffer[dstPos++] = (byte)((lookupTable[(b3 & 0xFF) + 0] + lookupTable[(b2 & 0xFF) + 256] + lookupTable[(b1 & 0xFF) + 512]) >> 16);
                dstBuffer[dstPos++] = (byte)((lookupTable[(b3 & 0xFF) + 768] + lookupTable[(b2 & 0xFF) + 1024] + lookupTable[(b1 & 0xFF) + 1280]) >> 16);
                dstBuffer[dstPos++] = (byte)((lookupTable[(b3 & 0xFF) + 1280] + lookupTable[(b2 & 0xFF) + 1536] + lookupTable[(b1 & 0xFF) + 1792]) >> 16);
            }
        }
    }
}
