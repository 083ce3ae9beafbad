package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Expands 16-bit pixels to four bytes each in blue, green, red, alpha order, with the fourth byte
 * always 0xFF. Decoding goes through Rgb16Util: 5-5-5 in convertPlain and 5-6-5 in
 * convertAlternate.
 */
class Rgb555ToBgra32Converter extends ConditionalConverter {
    Rgb555ToBgra32Converter() {
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConditionalConverter
    protected void convertPlain(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride) {
        // One Rgb holder is allocated per call and filled by each unpack, so its values belong
        // only to the pixel just decoded.
        Rgb16Util.Rgb rgb = new Rgb16Util.Rgb();
        for (int y = 0; y < height; y++) {
            // Source rows advance by srcStride and destination rows by rowStride. Each pixel takes
            // 2 source bytes and 4 destination bytes.
            int srcOffset = srcByteOffset + (srcStride * y);
            int dstOffset = (y * rowStride) + dstByteOffset;
            for (int x = 0; x < width2; x++) {
                int index = x * 2;
                // The two source bytes combine little-endian: the low byte first, then the high
                // byte shifted left by 8.
                Rgb16Util.unpackRgb555((srcRows[srcOffset + index] & 255) | ((srcRows[srcOffset + index + 1] & 255) << 8), rgb);
                int dstOffset2 = dstOffset + 1;
                dstRows[dstOffset] = (byte) rgb.blue;
                int dstOffset3 = dstOffset2 + 1;
                dstRows[dstOffset2] = (byte) rgb.green;
                int dstOffset4 = dstOffset3 + 1;
                dstRows[dstOffset3] = (byte) rgb.red;
                dstOffset = dstOffset4 + 1;
                // -1 as a byte is 0xFF, stored as the fourth byte of every pixel.
                dstRows[dstOffset4] = -1;
            }
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.ConditionalConverter
    protected void convertAlternate(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride) {
        Rgb16Util.Rgb rgb = new Rgb16Util.Rgb();
        for (int y = 0; y < height; y++) {
            int srcOffset = srcByteOffset + (srcStride * y);
            int dstOffset = (y * rowStride) + dstByteOffset;
            for (int x = 0; x < width2; x++) {
                int index = x * 2;
                // Same layout and stride as convertPlain; only the unpacker differs.
                Rgb16Util.unpackRgb565((srcRows[srcOffset + index] & 255) | ((srcRows[srcOffset + index + 1] & 255) << 8), rgb);
                int dstOffset2 = dstOffset + 1;
                dstRows[dstOffset] = (byte) rgb.blue;
                int dstOffset3 = dstOffset2 + 1;
                dstRows[dstOffset2] = (byte) rgb.green;
                int dstOffset4 = dstOffset3 + 1;
                dstRows[dstOffset3] = (byte) rgb.red;
                dstOffset = dstOffset4 + 1;
                dstRows[dstOffset4] = -1;
            }
        }
    }
}
