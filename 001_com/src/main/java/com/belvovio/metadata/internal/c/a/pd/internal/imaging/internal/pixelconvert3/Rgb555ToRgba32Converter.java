package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Expands 5-5-5 16-bit pixels to four bytes each: red, green and blue from Rgb16Util, then 0xFF in
 * the fourth byte.
 */
class Rgb555ToRgba32Converter extends PixelConverter {
    private static final int bytesPerPixel = 2;

    Rgb555ToRgba32Converter() {
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter
    protected void convertRow(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride) {
        Rgb16Util.Rgb rgb = new Rgb16Util.Rgb();
        for (int y = 0; y < height; y++) {
            // Source rows start srcStride apart and destination rows rowStride apart. Per pixel
            // the source advances 2 bytes and the destination 4, so rowStride must be at least 4
            // times width2.
            int srcOffset = srcByteOffset + (srcStride * y);
            int dstOffset = (y * rowStride) + dstByteOffset;
            int srcX = 0;
            for (int x = 0; x < width2; x++) {
                // The two bytes are combined little-endian before unpacking.
                Rgb16Util.unpackRgb555((srcRows[srcOffset + srcX] & 255) | ((srcRows[srcOffset + srcX + 1] & 255) << 8), rgb);
                int dstOffset2 = dstOffset + 1;
                dstRows[dstOffset] = (byte) rgb.red;
                int dstOffset3 = dstOffset2 + 1;
                dstRows[dstOffset2] = (byte) rgb.green;
                int dstOffset4 = dstOffset3 + 1;
                dstRows[dstOffset3] = (byte) rgb.blue;
                dstOffset = dstOffset4 + 1;
                dstRows[dstOffset4] = -1;
                srcX += 2;
            }
        }
    }
}
