/*
 * Converts CMYK pixels into four-byte pixels holding the three colour channels in input order
 * followed by a fixed 0xFF byte. The source is stepped by source.k() bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class CmykToRgbaConverter extends PixelConverter {

    public CmykToRgbaConverter(int width, int height, int sourceLineSize, ColorFormat source, ByteSink region, ColorFormat destination, int destinationLineSize) {
        super(width, height, sourceLineSize, source, region.n(), destination, destinationLineSize);
    }

    @Override
    protected void convertRow(byte[] data, int dataOffset, int srcBitOffset, int width, int height, byte[] outputData, int outputOffset, int outputRowBytes) {
        for (int i = 0; i < height; i++) {
            int readingOffset = dataOffset + i * sourceLineSize;
            int writingOffset = i * outputRowBytes + outputOffset;
            for (int j = 0; j < width; j++) {
                // Each pixel's bytes are located from its column times source.k() plus the row
                // start, not from a running index, so the source stride follows the ColorFormat.
                int k = j * source.k();
                double c = 1 - (data[k + readingOffset] & 0xFF) / 255.0;
                int k2 = k + 1;
                double m = 1 - (data[k2 + readingOffset] & 0xFF) / 255.0;
                k = k2 + 1;
                double y = 1 - (data[k + readingOffset] & 0xFF) / 255.0;
                double a = 1 - (data[k + 1 + readingOffset] & 0xFF) / 255.0;
                k2 = writingOffset + 1;
                // The fourth byte, held in a, scales every channel. A first byte of 200 with a
                // fourth byte of 255 gives 255 * 200/255 * 1 = 200.
                outputData[writingOffset] = (byte) MathUtils.c(0.0d, MathUtils.d(255.0d, 255 * (1 - c) * (1 - a)));
                writingOffset = k2 + 1;
                outputData[k2] = (byte) MathUtils.c(0.0d, MathUtils.d(255.0d, 255 * (1 - m) * (1 - a)));
                k2 = writingOffset + 1;
                outputData[writingOffset] = (byte) MathUtils.c(0.0d, MathUtils.d(255.0d, 255 * (1 - y) * (1 - a)));
                writingOffset = k2 + 1;
                // k2 and writingOffset leapfrog each other so the four writes land on consecutive
                // bytes, and -1 stores 0xFF.
                outputData[k2] = -1;
            }
        }
    }
}
