package com.belvovio.metadata.internal.shaded.formats.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/**
 * Expands little-endian 15-bit RGB pixels to 3 bytes each in B, G, R order.
 */
public class Rgb555ToBgrConverter extends LineConverter {

    public Rgb555ToBgrConverter(int offset, int y, int width, ChannelLayout sourceColorChannelLayout, PixelFormat sourcePixelFormat,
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
                // Two source bytes per pixel; the bit above blue/green/red is ignored by the
                // masks.
                int k = j * 2;
                pixel = ((int)sourceData[sourceIndex+k] & 0xFF) | (((int)sourceData[sourceIndex+k+1] & 0xFF) << 8);
                // 8.2258... is 255/31, so 0..31 maps to 0..255 with rounding; e.g. 15 gives 123.
                r = (byte)(int)(8.225806451612904 * ((pixel & 0x7C00) >> 10) + 0.5);
                g = (byte)(int)(8.225806451612904 * ((pixel & 0x03E0) >> 5) + 0.5);
                b = (byte)(int)(8.225806451612904 * (pixel & 0x001F) + 0.5);
                // Output order is blue, green, red regardless of the source layout.
                destData[destIndex++] = b;
                destData[destIndex++] = g;
                destData[destIndex++] = r;
            }
        }
    }
}
