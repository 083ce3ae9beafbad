/*
 * Converts rows of four-byte CMYK pixels into four-byte pixels ordered blue, green, red, then a
 * fixed 0xFF byte. PixelConverter.convert checks the buffers and the region, then passes
 * convertRow the start offsets and the output stride.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class CmykToBgraConverter extends PixelConverter {

    public CmykToBgraConverter(int width, int height, int sourceLineSize, ColorFormat source, ByteSink region, ColorFormat destination, int destinationLineSize) {
        super(width, height, sourceLineSize, source, region.n(), destination, destinationLineSize);
    }

    @Override
    protected void convertRow(byte[] data, int dataOffset, int srcBitOffset, int width, int height, byte[] outputData, int outputOffset, int outputRowBytes) {
        source.k();
        // Input rows are sourceLineSize bytes apart and output rows are outputRowBytes apart, so
        // padding at the end of each row is skipped on both sides.
        for (int i = 0; i < height; i++) {
            int readingOffset = dataOffset + i * sourceLineSize;
            int writingOffset = i * outputRowBytes + outputOffset;
            int readerIndex = readingOffset;
            for (int k = 0; k < width; k++) {
                double c = 1 - (data[readerIndex++] & 0xFF) / 255.0;
                double m = 1 - (data[readerIndex++] & 0xFF) / 255.0;
                int y = readerIndex++;
                double b = 1 - (data[y] & 0xFF) / 255.0;
                int kk = readerIndex++;
                double k2 = 1 - (data[kk] & 0xFF) / 255.0;
                // Each channel is the ink byte times the K byte over 255. With a third byte of 255
                // and a K byte of 128, 255 * 1 * 128/255 gives 128. The third input channel is
                // written first, and the -1 below stores 0xFF.
                outputData[writingOffset++] = (byte) MathUtils.c(0.0d, MathUtils.d(255.0d, 255 * (1 - b) * (1 - k2)));
                outputData[writingOffset++] = (byte) MathUtils.c(0.0d, MathUtils.d(255.0d, 255 * (1 - m) * (1 - k2)));
                outputData[writingOffset++] = (byte) MathUtils.c(0.0d, MathUtils.d(255.0d, 255 * (1 - c) * (1 - k2)));
                outputData[writingOffset++] = -1;
            }
        }
    }
}
