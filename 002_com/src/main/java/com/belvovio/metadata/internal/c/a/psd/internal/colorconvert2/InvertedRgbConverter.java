/*
 * Turns four-channel pixels, with an optional trailing alpha byte, into four output bytes. The
 * first four source bytes are inverted, and LutTransform.transform maps them to three components.
 * These are written in forward order, first to third, followed by an alpha byte.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

public class InvertedRgbConverter extends BaseColorConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLine, int width, int height, byte[] result, int resultOffset, int resultLineSize) {
        // A fifth source channel is treated as alpha and copied as is; without it, each pixel gets
        // 0xFF and the source advances four bytes per pixel.
        boolean haveAlpha = srcFormat.getChannelsCount() == 5;
        int[] input = new int[3];
        int[] inverted = new int[4];

        for (int y = 0; y < height; y++) {
            int line = srcOffset + srcLineSize * y;
            int resLine = y * resultLineSize + resultOffset;

            int m = line;

            for (int x = 0; x < width; x++) {
                inverted[0] = 255 - (src[m++] & 0xFF);
                inverted[1] = 255 - (src[m++] & 0xFF);
                inverted[2] = 255 - (src[m++] & 0xFF);
                inverted[3] = 255 - (src[m++] & 0xFF);
                LutTransform.transform(inverted, input);
                result[resLine++] = (byte) input[0];
                result[resLine++] = (byte) input[1];
                result[resLine++] = (byte) input[2];
                result[resLine++] = haveAlpha ? src[m++] : (byte)0xFF;
            }
        }
    }
}
