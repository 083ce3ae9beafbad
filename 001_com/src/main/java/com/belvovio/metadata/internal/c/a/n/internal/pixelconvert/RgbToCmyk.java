/*
 * Converts three-byte pixels to four-byte CMYK: each byte is complemented into an ink level, black
 * takes the smallest level, and the remaining inks are rescaled by what black leaves. The first
 * source byte becomes yellow and the third cyan, and output order is cyan, magenta, yellow, black.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class RgbToCmyk extends PixelConverter {
    public RgbToCmyk(int offset, int width, int height, ColorFormat sourceFormat, ByteSink sink, ColorFormat targetFormat, int lineSize) {
        super(offset, width, height, sourceFormat, sink.unwrap(), targetFormat, lineSize);
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int firstRow, int width, int rows, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < rows; ++row) {
            int rowStart = srcOffset + this.sourceLineSize * row;
            int destIndex = row * destStride + destOffset;
            int srcIndex = rowStart;
            int pixel = 0;
            while (pixel < width) {
                // The first byte, complemented, is the yellow level, so the bytes are read as
                // blue, green, red.
                double yellowLevel = 1.0 - (double)(src[srcIndex++] & 255) / 255.0;
                double magentaLevel = 1.0 - (double)(src[srcIndex++] & 255) / 255.0;
                double cyanLevel = 1.0 - (double)(src[srcIndex++] & 255) / 255.0;
                double black = MathUtils.min(MathUtils.min(MathUtils.min(1.0, cyanLevel), magentaLevel), yellowLevel);
                double cyan = 0.0;
                double magenta = 0.0;
                double yellow = 0.0;
                // Pure black: the colour components are undefined, so they stay zero
                if (MathUtils.abs(black - 1.0) < 0.001) {
                    // Bytes 0, 0, 0 give all three levels 1.0, so the output is 0, 0, 0, 255; the
                    // tolerance also keeps the division below away from zero.
                    cyan = 0.0;
                    magenta = 0.0;
                    yellow = 0.0;
                } else {
                    // Dividing by 1 - black stretches each remaining level back to 0..1; bytes 0,
                    // 0, 255 give levels 1, 1, 0 and black 0, so the output is 0, 255, 255, 0.
                    cyan = (cyanLevel - black) / (1.0 - black);
                    magenta = (magentaLevel - black) / (1.0 - black);
                    yellow = (yellowLevel - black) / (1.0 - black);
                }
                // Values are clamped to 0..255 and truncated, so 127.5 is written as 127.
                dest[destIndex++] = (byte)MathUtils.max(0.0, MathUtils.min((double)255.0, (double)255.0 * cyan));
                dest[destIndex++] = (byte)MathUtils.max(0.0, MathUtils.min((double)255.0, (double)255.0 * magenta));
                dest[destIndex++] = (byte)MathUtils.max(0.0, MathUtils.min((double)255.0, (double)255.0 * yellow));
                dest[destIndex++] = (byte)MathUtils.max(0.0, MathUtils.min((double)255.0, (double)255.0 * black));
                ++pixel;
            }
        }
    }
}
