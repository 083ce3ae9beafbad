/*
 * Turns four-channel pixels, with an optional trailing alpha byte, into four output bytes. The
 * first four source bytes are inverted, and LutTransform.transform maps them to three components.
 * These are written in reverse order, third first, followed by an alpha byte.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

class InvertedBgrConverter extends BaseColorConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLine, int width, int height, byte[] result, int resultOffset, int resultLineSize) {
        // With five source channels, the fifth byte is copied unchanged as alpha and consumed;
        // otherwise 0xFF is written and source pixels are four bytes apart.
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
                result[resLine++] = (byte) input[2];
                result[resLine++] = (byte) input[1];
                result[resLine++] = (byte) input[0];
                result[resLine++] = haveAlpha ? src[m++] : (byte)0xFF;
            }
        }
    }
}
