/*
 * Builds one output byte per pixel from packed three-byte source pixels, with output row i
 * beginning at outOffset + i * linesToDecode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Extracts the first channel (byte 0) of each pixel from 3-byte pixel data.
 */
class ChannelExtractor extends PixelConverter {

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] output, int outOffset, int linesToDecode) {
        for (int i = 0; i < height; i++) {
            int line = sourceOffset + (i * this.sourceStride);
            int lineOffset = outOffset + (i * linesToDecode);
            int sourceIndex = line;

            for (int j = 0; j < width; j++) {
                byte b = source[sourceIndex++];
                // Steps over the second and third bytes so sourceIndex lands on the next pixel's
                // first byte.
                sourceIndex += 2;
                output[lineOffset++] = b;
            }
        }
    }
}
