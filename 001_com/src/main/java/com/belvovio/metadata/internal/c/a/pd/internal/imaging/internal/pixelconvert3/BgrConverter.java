/*
 * Reorders packed four-byte pixels, read as blue, green, red and a fourth byte, into three-byte
 * red, green, blue output and drops the fourth byte; row i starts at sourceOffset + i *
 * sourceStride in the source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class BgrConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] output, int outOffset, int linesToDecode) {
        for (int i = 0; i < height; i++) {
            int line = sourceOffset + (i * this.sourceStride);
            // linesToDecode is the output row pitch in bytes, so it must be at least width * 3 or
            // rows overwrite each other.
            int lineOffset = outOffset + (i * linesToDecode);
            int sourceIndex = line;

            for (int j = 0; j < width; j++) {
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex++];
                sourceIndex++; // skip alpha
                output[lineOffset++] = r;
                output[lineOffset++] = g;
                output[lineOffset++] = b;
            }
        }
    }
}
