/*
 * Turns CMYK source pixels into blue, green, red, alpha output as a PixelConverter subclass. The
 * base convert method clips to the window and calls convertLine with the first source byte, the
 * clipped width and row count, and the output row length. Each pixel reads four consecutive source
 * bytes and writes four bytes, the last a fixed alpha of 255.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.lib.imaging.core.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.lib.imaging.core.internal.memcache.PixelFormat;
import com.belvovio.metadata.internal.lib.imaging.core.internal.memcache.Rectangle;

public class CmykToBgrConverter extends PixelConverter {
    public CmykToBgrConverter(int width, int height, int sourceLineSize, PixelFormat sourcePixelformat, Rectangle window, PixelFormat destinationPixelformat, int destinationLineSize) {
        super(width, height, sourceLineSize, sourcePixelformat, window.copy(), destinationPixelformat, destinationLineSize);
    }

    @Override
    protected void convertLine(byte[] data, int offset, int bitOffset, int width, int lineCount, byte[] outputData, int outputOffset, int outputLineSize) {
        int bytesPerPixel = this.sourcePixelFormat.getBytesPerPixel();
        for (int line = 0; line < lineCount; line++) {
            // Source rows advance by the validated sourceLineSize, and output rows advance by the
            // row length that convert computed.
            int srcOffset = offset + (line * this.sourceLineSize);
            int destOffset = outputOffset + (line * outputLineSize);

            // Each channel holds 1 − byte/255, so an output channel is its byte times the K byte
            // over 255, truncated. Bytes (C, M, Y, K) = (255, 0, 255, 255) give B 255, G 0, R 255,
            // and a K byte of 0 gives black.
            for (int x = 0; x < width; x++) {
                // CMYK colorspace
                double c = 1.0 - ((data[srcOffset++] & 0xFF) / 255.0);
                double m = 1.0 - ((data[srcOffset++] & 0xFF) / 255.0);
                double y = 1.0 - ((data[srcOffset++] & 0xFF) / 255.0);
                double k = 1.0 - ((data[srcOffset++] & 0xFF) / 255.0);

                // RGB formulas
                // R = 255 * (1-C) * (1-K)
                // G = 255 * (1-M) * (1-K)
                // B = 255 * (1-Y) * (1-K)

                // Y, M, C
                outputData[destOffset++] = (byte)MathHelper.max(0D, MathHelper.min(255D, 255D * (1D - y) * (1D - k))); // B
                outputData[destOffset++] = (byte)MathHelper.max(0D, MathHelper.min(255D, 255D * (1D - m) * (1D - k))); // G
                outputData[destOffset++] = (byte)MathHelper.max(0D, MathHelper.min(255D, 255D * (1D - c) * (1D - k))); // R

                // A
                outputData[destOffset++] = (byte)255;
            }
        }
    }
}
