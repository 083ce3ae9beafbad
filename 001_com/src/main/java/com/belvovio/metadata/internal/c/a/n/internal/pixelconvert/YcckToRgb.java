/*
 * Converts four-byte YCCK pixels to four bytes: the first three bytes go through a YCbCr-to-RGB
 * formula whose result is subtracted from 255, and the fourth byte is copied through unchanged.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class YcckToRgb extends PixelConverter {
    public YcckToRgb(int offset, int width, int height, ColorFormat sourceFormat, ByteSink sink, ColorFormat targetFormat, int lineSize) {
        super(offset, width, height, sourceFormat, sink.unwrap(), targetFormat, lineSize);
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int firstRow, int width, int rows, byte[] dest, int destOffset, int destStride) {
        int row;
        this.source.getBytesPerPixel();
        for (row = 0; row < rows; ++row) {
            int rowStart = srcOffset + this.sourceLineSize * row;
            int destIndex = row * destStride + destOffset;
            int srcIndex = rowStart;
            int pixel = 0;
            while (pixel < width) {
                // Each pixel takes four source bytes and four destination bytes, read and written
                // in sequence from the row starts.
                byte luma = src[srcIndex++];
                byte cb = src[srcIndex++];
                byte cr = src[srcIndex++];
                byte black = src[srcIndex++];
                // YCbCr to RGB, inverted as in Adobe YCCK data
                double red = 255.0 - ((double)(luma & 255) + (double)(cr & 255) * 1.4020 - 179.456000);
                // The constants center chroma on 128: 179.456 is 1.402 * 128 and 135.45984 is
                // (0.34414 + 0.71414) * 128; luma 0 with chroma 128 gives red 255, and luma 255
                // gives 0.
                double green = 255.0 - ((double)(luma & 255) - 0.344140 * (double)(cb & 255) - 0.714140 * (double)(cr & 255) + 135.459840);
                double blue = 255.0 - ((double)(luma & 255) + 1.7718 * (double)(cb & 255) - 226.816);
                // Clamped to 0..255, then truncated by the byte cast.
                dest[destIndex++] = (byte)MathUtils.max((double)0.0, MathUtils.min((double)255.0, (double)red));
                dest[destIndex++] = (byte)MathUtils.max((double)0.0, MathUtils.min((double)255.0, (double)green));
                dest[destIndex++] = (byte)MathUtils.max((double)0.0, MathUtils.min((double)255.0, (double)blue));
                // The fourth source byte is copied as is.
                dest[destIndex++] = black;
                ++pixel;
            }
        }
    }
}
