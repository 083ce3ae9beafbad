/*
 * Turns the first three bytes of each four-byte pixel into three output bytes. Each output byte is
 * a sum of three lookup table entries, one for each source byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

/**
 * A class to convert from Rgb32 to Rgb24 using a lookup
 */
class Rgb32LookupToRgb24 extends LookupPixelConverter {
    @Override
    @SuppressWarnings("UnusedDeclaration")
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        for (int y = 0; y < height; y++) {
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);

            int i = lineOffset;
            for (int x = 0; x < width; x++) {
                byte a = data[i++];
                byte g = data[i++];
                byte b = data[i++];
                i++;

                // Each entry is picked from a 256-entry block by the byte value, so the table
                // needs at least 2048 entries. The sum is fixed point, and >> 16 keeps its integer
                // part; for example, 8421376 gives 128.
                result[index++] = (byte)((lookup[0 + (a & 255)] + lookup[256 + (g & 255)] + lookup[512 + (b & 255)]) >> 16);
                result[index++] = (byte)((lookup[768 + (a & 255)] + lookup[1024 + (g & 255)] + lookup[1280 + (b & 255)]) >> 16);
                result[index++] = (byte)((lookup[1280 + (a & 255)] + lookup[1536 + (g & 255)] + lookup[1792 + (b & 255)]) >> 16);
            }
        }

    }
}
