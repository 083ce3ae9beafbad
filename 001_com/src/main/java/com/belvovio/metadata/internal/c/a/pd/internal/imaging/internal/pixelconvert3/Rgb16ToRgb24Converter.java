package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Expands 16-bit pixels to three 8-bit bytes, each method overriding a ConditionalConverter hook.
 * convertPlain decodes a 5-5-5 layout and convertAlternate decodes a 5-6-5 layout.
 */
class Rgb16ToRgb24Converter extends ConditionalConverter {
    Rgb16ToRgb24Converter() {
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConditionalConverter
    protected void convertPlain(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride) {
        // Rows start at srcByteOffset plus srcStride per row, and at dstByteOffset plus rowStride
        // per row. Each pixel reads two little-endian bytes and writes three.
        for (int y = 0; y < height; y++) {
            int srcOffset = srcByteOffset + (srcStride * y);
            int dstOffset = (y * rowStride) + dstByteOffset;
            for (int x = 0; x < width2; x++) {
                int index = x * 2;
                int rgb16 = (srcRows[srcOffset + index] & 255) | (((srcRows[srcOffset + index + 1] & 255) & 255) << 8);
                // The 5-bit fields are scaled by 255/31, with 0.5 added before the byte
                // conversion, so a field of 16 becomes 132.
                byte b = ValueConverter.doubleToByteMasked((8.225806451612904d * ((double) ((rgb16 & 31744) >> 10))) + 0.5d);
                byte g = ValueConverter.doubleToByteMasked((8.225806451612904d * ((double) ((rgb16 & 992) >> 5))) + 0.5d);
                byte r = ValueConverter.doubleToByteMasked((8.225806451612904d * ((double) (rgb16 & 31))) + 0.5d);
                int dstOffset2 = dstOffset + 1;
                // The field from bits 0-4 is written first and the one from bits 10-14 last, so
                // the output order reverses the bit order.
                dstRows[dstOffset] = r;
                int dstOffset3 = dstOffset2 + 1;
                dstRows[dstOffset2] = g;
                dstOffset = dstOffset3 + 1;
                dstRows[dstOffset3] = b;
            }
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConditionalConverter
    protected void convertAlternate(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride) {
        for (int y = 0; y < height; y++) {
            int srcOffset = srcByteOffset + (srcStride * y);
            int dstOffset = (y * rowStride) + dstByteOffset;
            for (int x = 0; x < width2; x++) {
                int index = x * 2;
                int rgb16 = (srcRows[srcOffset + index] & 255) | (((srcRows[srcOffset + index + 1] & 255) & 255) << 8);
                // The fields at bits 11-15 and 0-4 have 5 bits and are scaled by 255/31. The field
                // at bits 5-10 has 6 bits and is scaled by 255/63, so a middle field of 32 gives
                // 130.
                byte b = ValueConverter.doubleToByteMasked((8.225806451612904d * ((double) ((rgb16 & 63488) >> 11))) + 0.5d);
                byte g = ValueConverter.doubleToByteMasked((4.0476190476190474d * ((double) ((rgb16 & 2016) >> 5))) + 0.5d);
                byte r = ValueConverter.doubleToByteMasked((8.225806451612904d * ((double) (rgb16 & 31))) + 0.5d);
                int dstOffset2 = dstOffset + 1;
                dstRows[dstOffset] = r;
                int dstOffset3 = dstOffset2 + 1;
                dstRows[dstOffset2] = g;
                dstOffset = dstOffset3 + 1;
                dstRows[dstOffset3] = b;
            }
        }
    }
}
