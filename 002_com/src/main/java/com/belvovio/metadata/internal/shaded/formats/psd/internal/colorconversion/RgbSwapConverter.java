package com.belvovio.metadata.internal.shaded.formats.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/**
 * Reverses the channel order of 3-byte pixels, R, G, B into B, G, R.
 */
public class RgbSwapConverter extends LineConverter {

    public RgbSwapConverter(int offset, int y, int width, ChannelLayout sourceColorChannelLayout, PixelFormat sourcePixelFormat,
                                ChannelLayout destinationColorChannelLayout, int bitsPerChannel) {
        super(offset, y, width, sourceColorChannelLayout, sourcePixelFormat.copy(), destinationColorChannelLayout, bitsPerChannel);
    }

    /**
     * Performs the actual conversion.
     *
     * @param sourceData Source image data in bytes
     * @param sourceOffset Source data offset in bytes
     * @param sourceX Relative X coordinate of a line in the source data
     * @param width Line width to be converted
     * @param height Line height to be converted. If greater than 1, next lines will follow
     * the current one in memory with all the same properties
     * @param destData Destination pointer for the converted data
     * @param destOffset Destination data offset in bytes
     * @param destStride Length of the destination line in bytes, including padding
     */
    @Override
    protected void convertLine(byte[] sourceData, int sourceOffset, int sourceX, int width, int height,
                                  byte[] destData, int destOffset, int destStride) {

        int destIndex, sourceIndex;
        byte r, g, b;

        for (int i = 0; i < height; i++) {
            sourceIndex = sourceOffset + (sourceLineSize*i);
            destIndex = destOffset + (destStride*i);

            int n = sourceIndex;
            for (int j = 0; j < width; j++) {
                // The three bytes are read before any are written, so the result is also correct
                // when destData and sourceData overlap at the same offset.
                r = sourceData[n++];
                g = sourceData[n++];
                b = sourceData[n++];

                // Only the first and third bytes trade places; green stays in the middle.
                destData[destIndex++] = b;
                destData[destIndex++] = g;
                destData[destIndex++] = r;
            }
        }
    }
}
