package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;

/**
 * BGR to grayscale (float32) converter.
 * Similar to RGB->GRAY32 but accesses bytes in B,G,R order and writes a 4-byte float into the intermediate buffer.
 */
public class BgrToGray32Converter extends PixelConverter {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        // The bytes are read in B, G, R order and the same BT.709 weights are applied. Each pixel
        // writes a 4-byte float.
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex++];

                float gray = 0.2126f * (r & 0xFF) + 0.7152f * (g & 0xFF) + 0.0722f * (b & 0xFF);
                // The byte order comes from ByteOrderSupport.DEFAULT_CONVERTER. Each pixel
                // advances the output by 4 bytes.
                ByteOrderSupport.DEFAULT_CONVERTER.write(gray, intermediate, intermediateRowOffset);
                intermediateRowOffset += 4;
            }
        }

    }
}
