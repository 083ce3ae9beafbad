package com.belvovio.metadata.internal.shaded.formats.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/**
 * Turns 3-byte pixels into one luminance byte plus an opaque alpha byte.
 */
public class RgbToGrayAlphaConverter extends LineConverter {

    public RgbToGrayAlphaConverter(int offset, int y, int width, ChannelLayout sourceColorChannelLayout, PixelFormat sourcePixelFormat,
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
        byte c, m, y;

        for (int i = 0; i < height; i++) {
            sourceIndex = sourceOffset + (sourceLineSize*i);
            destIndex = destOffset + (destStride*i);

            int n = sourceIndex;
            for (int j = 0; j < width; j++) {
                // The first byte read is weighted 0.0722 and the third 0.2126, so input is taken
                // as B, G, R order.
                y = sourceData[n++];
                m = sourceData[n++];
                c = sourceData[n++];
                // Weights sum to 1.0, so 255 in all three channels stays 255; the value is
                // truncated, not rounded.
                destData[destIndex++] = (byte)(int)(0.2126*(c&0xFF) + 0.7152*(m&0xFF) + 0.0722*(y&0xFF));
                // -1 as a byte is 0xFF, a fully opaque alpha.
                destData[destIndex++] = -1;
            }
        }
    }
}
