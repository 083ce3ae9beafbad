/*
 * Produces one 32-bit float of weighted luma per pixel from packed four-byte pixels read as red,
 * green, blue and an ignored fourth byte, so each output row needs width * 4 bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;

/**
 * Converts 4-byte pixels to 32-bit floating-point luma values.
 */
public class GrayArgbConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] output, int outOffset, int linesToDecode) {
        for (int y = 0; y < height; y++) {
            int line = sourceOffset + (y * this.sourceStride);
            int lineOffset = outOffset + (y * linesToDecode);
            int sourceIndex = line;

            for (int x = 0; x < width; x++) {
                byte r = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte b = source[sourceIndex++];
                sourceIndex++; // skip alpha
                // The weights sum to 1, so the unrounded result stays within 0..255, with white
                // giving about 255.0.
                float luma = (0.2126f * (float)(r & 0xFF)) + (0.7152f * (float)(g & 0xFF)) + (0.0722f * (float)(b & 0xFF));
                // Writes four bytes in the order that ByteOrderSupport.DEFAULT_CONVERTER uses.
                ByteOrderSupport.DEFAULT_CONVERTER.writeFloat(luma, output, lineOffset);
                lineOffset += 4;
            }
        }
    }
}
