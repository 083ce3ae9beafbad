package com.belvovio.metadata.internal.shaded.formats.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

/**
 * Converts 3-byte pixels to 4 output bytes per pixel using a min-based key value k.
 */
public class CmykToRgbaConverter extends LineConverter {

    public CmykToRgbaConverter(int offset, int y, int width, ChannelLayout sourceColorChannelLayout, PixelFormat sourcePixelFormat,
                              ChannelLayout destinationColorChannelLayout, int bitsPerChannel) {
        super(offset, y, width, sourceColorChannelLayout, sourcePixelFormat.copy(), destinationColorChannelLayout, bitsPerChannel);
    }

    /**
     * Performs the actual conversion.
     *
     * @param sourceData   Source image data in bytes
     * @param sourceOffset Source data offset in bytes
     * @param sourceX      Relative X coordinate of a line in the source data
     * @param width        Line width to be converted
     * @param height       Line height to be converted. If greater than 1, next lines will follow
     *                     the current one in memory with all the same properties
     * @param destData     Destination pointer for the converted data
     * @param destOffset   Destination data offset in bytes
     * @param destStride   Length of the destination line in bytes, including padding
     */
    @Override
    protected void convertLine(byte[] sourceData, int sourceOffset, int sourceX, int width, int height,
                            byte[] destData, int destOffset, int destStride) {

        // Checked once per call, before any pixel is written.
        destinationColorModel.validate();

        int destIndex, sourceIndex;
        double c, m, y, k, r, g, b;

        for (int i = 0; i < height; i++) {
            sourceIndex = sourceOffset + (sourceLineSize*i);
            destIndex = destOffset + (destStride*i);

            int p = sourceIndex;
            for (int j = 0; j < width; j++) {
                // Each byte is inverted, so 255 gives 0.0 and 0 gives 1.0.
                c = 1.0 - ((double)(sourceData[p++] & 0xFF) / 255.0);
                m = 1.0 - ((double)(sourceData[p++] & 0xFF) / 255.0);
                y = 1.0 - ((double)(sourceData[p++] & 0xFF) / 255.0);
                // k is the smallest of the three inverted values, capped at 1.0.
                k = (MathUtil.min(MathUtil.min(MathUtil.min(1.0, c), m), y));

                // When k is about 1 the division below would be by near zero, so the three outputs
                // are forced to 0.
                if (MathUtil.abs(k-1.0) < .001) {
                    r = g = b = 0;
                }
                else {
                    // Removes k and rescales to 0..1; e.g. c 0.8, k 0.5 gives 0.6.
                    r = (c-k) / (1.0-k);
                    g = (m-k) / (1.0-k);
                    b = (y-k) / (1.0-k);
                }
                // Results are clamped to 0..255 before truncation so a rounding overshoot cannot
                // wrap the byte.
                destData[destIndex++] = (byte)(int)MathUtil.max(0.0, MathUtil.min(255.0, 255.0*r));
                destData[destIndex++] = (byte)(int)MathUtil.max(0.0, MathUtil.min(255.0, 255.0*g));
                destData[destIndex++] = (byte)(int)MathUtil.max(0.0, MathUtil.min(255.0, 255.0*b));
                // The fourth output byte is k scaled to 0..255, not a constant.
                destData[destIndex++] = (byte)(int)MathUtil.max(0.0, MathUtil.min(255.0, 255.0*k));
            }
        }
    }
}
