/*
 * Converts pixels between 32-bit ARGB ints and 48-bit pixels of three samples, dropping alpha.
 * packRow passes blue, green and red in turn to encodeChannel and copies every byte it returns, so
 * the bytes per pixel depend on that method. unpackRow reads three data buffer elements per pixel,
 * starting at getDataOffset, and writes each as a little-endian 16-bit value. After each region
 * row the output index grows by alignedStride, and unpackRow skips getRowSkip buffer elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

import java.awt.image.DataBuffer;

@Deprecated
public class Rgb48Converter extends ChannelConverter {
    public Rgb48Converter(Bitmap source, ImageRegion region) {
        super(source, region);
    }

    @Override
    protected void packRow(int[] channel, byte[] resultRowBuffer) {
        int shift = 0;
        for (int line = 0; line < height; line++) {
            for (int pos = 0; pos < width; pos++) {
                int argb32 = channel[line * width + pos];

                // The alpha byte (bits 24 to 31) is never read, so packing loses transparency.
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
                // Unlike the four-sample converters, the blue, green, red read order is kept in
                // the output; blue 0x00FF is written as FF 00.
                int blue = buffer.getElem(dataOffset++);
                int green = buffer.getElem(dataOffset++);
                int red = buffer.getElem(dataOffset++);

                //// LSB
                rawRow[shift++] = (byte) ((blue >> 8 * 0) & 0xFF);
                rawRow[shift++] = (byte) ((blue >> 8 * 1) & 0xFF);
                rawRow[shift++] = (byte) ((green >> 8 * 0) & 0xFF);
                rawRow[shift++] = (byte) ((green >> 8 * 1) & 0xFF);
                rawRow[shift++] = (byte) ((red >> 8 * 0) & 0xFF);
                rawRow[shift++] = (byte) ((red >> 8 * 1) & 0xFF);
            }

            dataOffset += skipDataLength;
            shift += alignedStride;
        }
    }
}
