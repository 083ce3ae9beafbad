/*
 * Converts 32-bit ARGB pixels to 64-bit pixels of four 16-bit samples and reads such pixels back.
 * packRow maps each colour byte, together with its pixel's alpha, through the shared CodecSupport
 * lookup table. It writes the blue, green and red samples high byte first, then a 16-bit alpha
 * derived arithmetically. unpackRow takes four data buffer elements per pixel, starting at
 * getDataOffset, and writes them as little-endian 16-bit values. Both add alignedStride to the
 * output index after each region row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

import java.awt.image.DataBuffer;

@Deprecated
public class LookupRgba64Converter extends ChannelConverter {
    protected LookupRgba64Converter(Bitmap source, ImageRegion region) {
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

                // lookup by channel value (high byte) and alpha (low byte), written high byte first
                int lleBlue = CodecSupport.getLookupTable()[(((blue & 0xff) << 8) | (alpha & 0xff)) & 0xffff];
                // Example: blue 0x10 with alpha 0x80 gives table index 0x1080 (4224). Bits 8 to 15
                // of the entry are written first, bits 0 to 7 second, and any higher bits are
                // dropped.
                int b0 = (lleBlue >> 8) & 0xFF;
                int b1 = (lleBlue) & 0xFF;
                resultRowBuffer[shift++] = (byte) b0;
                resultRowBuffer[shift++] = (byte) b1;

                int lleGreen = CodecSupport.getLookupTable()[(((green & 0xff) << 8) | (alpha & 0xff)) & 0xffff];
                int g0 = (lleGreen >> 8) & 0xFF;
                int g1 = (lleGreen) & 0xFF;
                resultRowBuffer[shift++] = (byte) g0;
                resultRowBuffer[shift++] = (byte) g1;

                int lleRed = CodecSupport.getLookupTable()[(((red & 0xff) << 8) | (alpha & 0xff)) & 0xffff];
                int r0 = (lleRed >> 8) & 0xFF;
                int r1 = (lleRed) & 0xFF;
                resultRowBuffer[shift++] = (byte) r0;
                resultRowBuffer[shift++] = (byte) r1;

                // alpha-channel is transferred as well
                int alpha16 = (((alpha & 0xff) << 8) >> 3);
                // For alpha 255, (255 << 8) >> 3 = 8160, so the bytes written are 8160 % 255 = 0
                // and then 8160 / 255 = 32; alpha 0 gives 0 and 0.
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
                // Elements are read in blue, green, red, alpha order but written as red, green,
                // blue, alpha, so the output order differs from the buffer order.
                int blue = buffer.getElem(dataOffset++);
                int green = buffer.getElem(dataOffset++);
                int red = buffer.getElem(dataOffset++);
                int alpha = buffer.getElem(dataOffset++);

                //// LSB
                rawRow[shift++] = (byte) ((red >> 8 * 0) & 0xFF);
                // Each element keeps only its low 16 bits, low byte first; red 0x1234 is written
                // as 34 12.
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
