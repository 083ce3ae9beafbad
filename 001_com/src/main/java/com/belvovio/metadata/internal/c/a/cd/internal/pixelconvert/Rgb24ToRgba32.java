/*
 * Copies each three-byte pixel unchanged and adds 255 as a fourth byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

/**
 * A class to convert from RGB24 to RGBA32.
 */
class Rgb24ToRgba32 extends PixelConverter {
    /**
     * The channel count
     */
    private final static int channelCount = 3;

    @Override
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        for (int y = 0; y < height; y++) {
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);
            for (int x = 0; x < width; x++) {
                // Source pixels lie channelCount (3) bytes apart, and rows start sourceLineSize
                // apart from xOffset; output rows start strideInElement apart.
                int i = lineOffset + (x * channelCount);
                byte r = data[i++];
                byte g = data[i++];
                byte b = data[i];
                result[index++] = r;
                result[index++] = g;
                result[index++] = b;
                // As a byte, -1 is 0xFF, which is 255 unsigned.
                result[index++] = -1;
            }
        }

    }
}
