/*
 * Turns CMYK source pixels into red, green, blue, alpha output as a PixelConverter subclass. The
 * base convert method calls it with the first source byte, the clipped width and row count, and
 * the output row length. It steps through the source by the format's bytes per pixel and reads
 * only the first four bytes of each pixel, and alpha is always 255.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.lib.imaging.core.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.lib.imaging.core.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.lib.imaging.core.internal.memcache.Rectangle;

public class CmykToRgbStridedConverter extends PixelConverter {
    public CmykToRgbStridedConverter(int width, int height, int sourceLineSize, PixelFormat sourcePixelformat, Rectangle window, PixelFormat destinationPixelformat, int destinationLineSize) {
        super(width, height, sourceLineSize, sourcePixelformat, window.copy(), destinationPixelformat, destinationLineSize);
    }

    @Override
    protected void convertLine(byte[] data, int offset, int bitOffset, int width, int lineCount, byte[] outputData, int outputOffset, int outputLineSize) {
        for (int l = 0; l < lineCount; l++) {
            int srcOffset = offset + (l * this.sourceLineSize);
            int destOffset = outputOffset + (l * outputLineSize);

            // Pixel x starts at srcOffset + x × bytesPerPixel. With 5 bytes per pixel, pixel 2
            // starts 10 bytes in, and its fifth byte is never read.
            for (int x = 0; x < width; x++) {
                // CMYK colorspace

                int srcIdx = srcOffset + (x * this.sourcePixelFormat.getBytesPerPixel());
                double c = 1.0 - ((data[srcIdx++] & 0xFF) / 255.0);
                double m = 1.0 - ((data[srcIdx++] & 0xFF) / 255.0);
                double y = 1.0 - ((data[srcIdx++] & 0xFF) / 255.0);
                double k = 1.0 - ((data[srcIdx++] & 0xFF) / 255.0);

                // RGB formulas
                // R = 255 * (1-C) * (1-K)
                // G = 255 * (1-M) * (1-K)
                // B = 255 * (1-Y) * (1-K)

                // C, M, Y
                outputData[destOffset++] = (byte)MathHelper.max(0D, MathHelper.min(255D, 255D * (1D - c) * (1D - k))); // R
                // Each output is its channel byte times the K byte over 255, truncated, so a K
                // byte of 0 gives black whatever the other bytes hold. Each pixel writes four
                // bytes.
                outputData[destOffset++] = (byte)MathHelper.max(0D, MathHelper.min(255D, 255D * (1D - m) * (1D - k))); // G
                outputData[destOffset++] = (byte)MathHelper.max(0D, MathHelper.min(255D, 255D * (1D - y) * (1D - k))); // B

                // A
                outputData[destOffset++] = (byte)255;
            }
        }
    }
}
