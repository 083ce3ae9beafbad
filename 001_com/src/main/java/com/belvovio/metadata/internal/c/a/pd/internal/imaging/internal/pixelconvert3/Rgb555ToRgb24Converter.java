package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Expands 16-bit pixels to red, green and blue bytes through Rgb16Util. convertPlain treats the
 * input as 5-5-5 and convertAlternate as 5-6-5.
 */
class Rgb555ToRgb24Converter extends ConditionalConverter {
    Rgb555ToRgb24Converter() {
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConditionalConverter
    protected void convertPlain(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride) {
        // One Rgb holder serves every pixel of the call; it is filled by the unpack just before
        // its channels are copied.
        Rgb16Util.Rgb rgb = new Rgb16Util.Rgb();
        for (int y = 0; y < height; y++) {
            int srcOffset = srcByteOffset + (srcStride * y);
            // Each row starts srcStride apart in the source and rowStride apart in the
            // destination. srcX steps 2 bytes per pixel while dstOffset steps 3.
            int dstOffset = (y * rowStride) + dstByteOffset;
            int srcX = 0;
            for (int x = 0; x < width2; x++) {
                // Low byte first: the bytes 0x1F 0x00 give the value 0x001F.
                Rgb16Util.unpackRgb555((srcRows[srcOffset + srcX] & 255) | ((srcRows[srcOffset + srcX + 1] & 255) << 8), rgb);
                int dstOffset2 = dstOffset + 1;
                dstRows[dstOffset] = (byte) rgb.red;
                int dstOffset3 = dstOffset2 + 1;
                dstRows[dstOffset2] = (byte) rgb.green;
                dstOffset = dstOffset3 + 1;
                dstRows[dstOffset3] = (byte) rgb.blue;
                srcX += 2;
            }
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConditionalConverter
    protected void convertAlternate(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride) {
        Rgb16Util.Rgb rgb = new Rgb16Util.Rgb();
        for (int y = 0; y < height; y++) {
            int srcOffset = srcByteOffset + (srcStride * y);
            int dstOffset = (y * rowStride) + dstByteOffset;
            int srcX = 0;
            for (int x = 0; x < width2; x++) {
                // The same walk as convertPlain but with the 5-6-5 unpacker, so a row of width2
                // pixels still reads 2 times width2 bytes.
                Rgb16Util.unpackRgb565((srcRows[srcOffset + srcX] & 255) | ((srcRows[srcOffset + srcX + 1] & 255) << 8), rgb);
                int dstOffset2 = dstOffset + 1;
                dstRows[dstOffset] = (byte) rgb.red;
                int dstOffset3 = dstOffset2 + 1;
                dstRows[dstOffset2] = (byte) rgb.green;
                dstOffset = dstOffset3 + 1;
                dstRows[dstOffset3] = (byte) rgb.blue;
                srcX += 2;
            }
        }
    }
}
