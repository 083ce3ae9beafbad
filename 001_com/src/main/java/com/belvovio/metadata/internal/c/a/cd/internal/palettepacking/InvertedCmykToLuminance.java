/*
 * Reads four-byte pixels whose channels are stored as 255 minus their CMYK value and restores
 * them. It converts them to RGB through CmykConversions, then writes a rounded luminance byte and
 * an 0xFF alpha byte per pixel, two output bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class InvertedCmykToLuminance extends PixelConverter {
    @Override
    protected void convertRow(byte[] src, int srcOffset, int dstBitsPerPixel, int width, int y, byte[] destinationBytes, int destinationIndex, int stride) {
        // Both scratch arrays are reused for every pixel, and rgb is read right after cmykToRgb,
        // so whatever that call leaves there becomes the pixel's color.
        int[] rgb = new int[3];
        int[] cmyk = new int[4];
        for (int row = 0; row < y; row++) {
            int rowStart = srcOffset + (lineSize * row);
            int destPtr = row * stride + destinationIndex;
            int sourcePtr = rowStart;

            for (int col = 0; col < width; col++) {
                // Source channels are stored inverted, so undo that first
                cmyk[0] = 0xff - (src[sourcePtr++] & 0xff);
                cmyk[1] = 0xff - (src[sourcePtr++] & 0xff);
                cmyk[2] = 0xff - (src[sourcePtr++] & 0xff);
                cmyk[3] = 0xff - (src[sourcePtr++] & 0xff);

                CmykConversions.cmykToRgb(cmyk, rgb);

                // Luminance of the converted RGB
                int luminance = (2126 * (rgb[0])) + (7152 * (rgb[1])) + (722 * (rgb[2]));
                // Uses half-up rounding as in the other gray converters: a converted white of 255,
                // 255, 255 gives 2550000 and so 255.
                byte pixel = (byte) ((luminance / 10000) + (((luminance) % 10000) >= 5000 ? 1 : 0));
                destinationBytes[destPtr++] = pixel;

                // Full alpha
                destinationBytes[destPtr++] = (byte) 0xff;
            }
        }
    }
}
