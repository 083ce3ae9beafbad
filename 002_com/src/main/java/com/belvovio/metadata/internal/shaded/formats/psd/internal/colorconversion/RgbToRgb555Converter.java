package com.belvovio.metadata.internal.shaded.formats.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/**
 * Packs 3-byte R, G, B pixels into 2-byte little-endian 15-bit pixels.
 */
public class RgbToRgb555Converter extends LineConverter {

    public RgbToRgb555Converter(int offset, int y, int width, ChannelLayout sourceColorChannelLayout, PixelFormat sourcePixelFormat,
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
                // Pixels are addressed by j * 3 from the row start, so no padding between pixels
                // is assumed.
                int k = sourceIndex+(j*3);
                r = sourceData[k++];
                g = sourceData[k++];
                b = sourceData[k++];
                // Division by 255/31 with rounding maps 0..255 to 0..31; 255 gives 31 and 128
                // gives 16. The 0x1F mask keeps each channel within its 5 bits.
                pixel = ((0x1F & (int)((b&0xFF)/8.225806451612904 + 0.5)) |
                         (0x1F & (int)((g&0xFF)/8.225806451612904 + 0.5)) << 5 |
                         (0x1F & (int)((r&0xFF)/8.225806451612904 + 0.5)) << 10);

                // Low byte first; bit 15 is always 0.
                destData[destIndex++] = (byte)(pixel & 0x00ff);
                destData[destIndex++] = (byte)((pixel & 0xff00) >> 8);
            }
        }
    }
}
