package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

class Cmyk32LookupToRgb24 extends LookupPixelConverter {
    @Override
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        // Reads four bytes per pixel, names the first three b, g and r, and drops the fourth; the
        // lookup sums match the other lookup converters.
        for (int y = 0; y < height; y++) {
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);
            int i = lineOffset;
            for (int x = 0; x < width; x++) {
                byte b = data[i++];
                byte g = data[i++];
                byte r = data[i++];
                i++;
                result[index++] = (byte)((lookup[0 + (b & 255)] + lookup[256 + (g & 255)] + lookup[512 + (r & 255)]) >> 16);
                result[index++] = (byte)((lookup[768 + (b & 255)] + lookup[1024 + (g & 255)] + lookup[1280 + (r & 255)]) >> 16);
                result[index++] = (byte)((lookup[1280 + (b & 255)] + lookup[1536 + (g & 255)] + lookup[1792 + (r & 255)]) >> 16);
            }
        }
    }

}
