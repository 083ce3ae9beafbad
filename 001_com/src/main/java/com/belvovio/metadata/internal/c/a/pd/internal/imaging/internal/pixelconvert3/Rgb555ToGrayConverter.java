package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Turns 5-5-5 16-bit pixels into one 8-bit gray byte each by weighting the channels that Rgb16Util
 * unpacks.
 */
class Rgb555ToGrayConverter extends PixelConverter {
    private static final int bytesPerPixel = 2;

    Rgb555ToGrayConverter() {
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter
    protected void convertRow(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride) {
        Rgb16Util.Rgb rgb = new Rgb16Util.Rgb();
        for (int y = 0; y < height; y++) {
            // Rows start srcStride and rowStride apart. Per pixel the source advances 2 bytes and
            // the destination 1.
            int srcOffset = srcByteOffset + (srcStride * y);
            int dstOffset = (y * rowStride) + dstByteOffset;
            int srcX = 0;
            for (int x = 0; x < width2; x++) {
                Rgb16Util.unpackRgb555((srcRows[srcOffset + srcX] & 255) | ((srcRows[srcOffset + srcX + 1] & 255) << 8), rgb);
                // luminance with weights scaled by 10000, rounded half up
                int graySum = ((2126 * rgb.red) + (7152 * rgb.green)) + (722 * rgb.blue);
                // Adds one when the remainder reaches 5000. For red 0, green 100 and blue 0, the
                // sum 715200 gives 71 with remainder 5200, so 72 is stored.
                dstRows[dstOffset] = (byte) ((graySum / 10000) + ((graySum % 10000 >= 5000 ? 1 : 0)));
                srcX += 2;
                dstOffset++;
            }
        }
    }
}
