/*
 * Converts pixels between 32-bit ARGB ints and 64-bit pixels of four samples. packRow feeds blue,
 * green and red through encodeChannel, copying every byte returned, and then appends two alpha
 * bytes computed from the 8-bit alpha. unpackRow reads four data buffer elements per pixel,
 * starting at getDataOffset, and writes each as a little-endian 16-bit value. Both add
 * alignedStride to the output index after every region row, and unpackRow also skips getRowSkip
 * elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

import java.awt.image.DataBuffer;

@Deprecated
public class Rgba64Converter extends ChannelConverter {
    protected Rgba64Converter(Bitmap source, ImageRegion region) {
        super(source, region);
    }

    @Override
    protected void packRow(int[] channel, byte[] resultRowBuffer) {
        int shift = 0;
        for (int line = 0; line < height; line++) {
            for (int pos = 0; pos < width; pos++) {
                int argb32 = channel[line * width + pos];

                byte alpha = (byte) ((argb32 >> 24) & 0xff);
                byte red = (byte) ((argb32 >> 16) & 0xff);
                byte green = (byte) ((argb32 >> 8) & 0xff);
                byte blue = (byte) ((argb32) & 0xff);

                for (byte sample : encodeChannel(blue)) {
                    resultRowBuffer[shift++] = sample;
                }

                for (byte sample : encodeChannel(green)) {
                    resultRowBuffer[shift++] = sample;
                }

                for (byte sample : encodeChannel(red)) {
                    resultRowBuffer[shift++] = sample;
                }

                // alpha-channel is transferred as well
                int alpha16 = (((alpha & 0xff) << 8) >> 3);
                // Alpha 128 gives (128 << 8) >> 3 = 4096, written as 4096 % 255 = 16 and then 4096
                // / 255 = 16.
                resultRowBuffer[shift++] = (byte) ((alpha16 % 0xff));
                resultRowBuffer[shift++] = (byte) ((alpha16 / 0xff) & 0xff);
            }

            shift += alignedStride;
        }
    }

    @Override
    protected void unpackRow(byte[] rawRow) {
        DataBuffer buffer = getDataBuffer();
        int dataOffset = getDataOffset();
        int skipDataLength = getRowSkip();

        int shift = 0;
        for (int line = 0; line < height; line++) {
            for (int pos = 0; pos < width; pos++) {
                // The buffer is read as blue, green, red, alpha, but red and blue trade places in
                // the output, giving red, green, blue, alpha.
                int blue = buffer.getElem(dataOffset++);
                int green = buffer.getElem(dataOffset++);
                int red = buffer.getElem(dataOffset++);
                int alpha = buffer.getElem(dataOffset++);

                //// LSB
                rawRow[shift++] = (byte) ((red >> 8 * 0) & 0xFF);
                // Only the low 16 bits of each element survive; 0x10203 is written as 03 02.
                rawRow[shift++] = (byte) ((red >> 8 * 1) & 0xFF);
                rawRow[shift++] = (byte) ((green >> 8 * 0) & 0xFF);
                rawRow[shift++] = (byte) ((green >> 8 * 1) & 0xFF);
                rawRow[shift++] = (byte) ((blue >> 8 * 0) & 0xFF);
                rawRow[shift++] = (byte) ((blue >> 8 * 1) & 0xFF);
                rawRow[shift++] = (byte) ((alpha >> 8 * 0) & 0xFF);
                rawRow[shift++] = (byte) ((alpha >> 8 * 1) & 0xFF);
            }

            dataOffset += skipDataLength;
            shift += alignedStride;
        }
    }
}
