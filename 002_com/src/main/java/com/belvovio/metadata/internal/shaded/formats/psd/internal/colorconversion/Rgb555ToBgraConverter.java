package com.belvovio.metadata.internal.shaded.formats.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/**
 * Same expansion as Rgb555ToBgrConverter but with a fourth, fully opaque byte.
 */
public class Rgb555ToBgraConverter extends LineConverter {

    public Rgb555ToBgraConverter(int offset, int y, int width, ChannelLayout sourceColorChannelLayout, PixelFormat sourcePixelFormat,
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
        int pixel;

        for (int i = 0; i < height; i++) {
            sourceIndex = sourceOffset + (sourceLineSize*i);
            destIndex = destOffset + (destStride*i);

            for (int j = 0; j < width; j++) {
                int k = j * 2;
                pixel = ((int)sourceData[sourceIndex+k] & 0xFF) | (((int)sourceData[sourceIndex+k+1] & 0xFF) << 8);
                // 255/31 scaling with rounding: 0 stays 0 and 31 becomes 255.
                r = (byte)(int)(8.225806451612904 * ((pixel & 0x7C00) >> 10) + 0.5);
                g = (byte)(int)(8.225806451612904 * ((pixel & 0x03E0) >> 5) + 0.5);
                b = (byte)(int)(8.225806451612904 * (pixel & 0x001F) + 0.5);
                destData[destIndex++] = b;
                destData[destIndex++] = g;
                destData[destIndex++] = r;
                // Alpha is always 255; the unused top bit of the 15-bit pixel is not read as
                // alpha.
                destData[destIndex++] = (byte)255;
            }
        }
    }
}
