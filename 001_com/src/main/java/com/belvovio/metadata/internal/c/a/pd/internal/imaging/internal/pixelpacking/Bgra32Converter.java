/*
 * Converts pixels between 32-bit ARGB ints and a byte layout of blue, green, red, alpha, four
 * bytes per pixel. packRow reads a row-major channel array of width*height ints and writes those
 * bytes. unpackRow reads elements from the bitmap's data buffer, starting at getDataOffset, and
 * writes the same BGRA layout. Both add alignedStride to the output index after every region row,
 * and unpackRow also skips getRowSkip buffer elements per row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

import java.awt.image.DataBuffer;

@Deprecated
public class Bgra32Converter extends RasterConverter {
    public Bgra32Converter(Bitmap source, ImageRegion region) {
        super(source, region);
    }

    /**
     * Example: 0x80FF4010 yields alpha 0x80, red 0xFF, green 0x40 and blue 0x10, which are written
     * as 10 40 FF 80.
     */
    @Override
    protected void packRow(int[] channel, byte[] resultRowBuffer) {
        int resultIndex = 0;
        for (int line = 0; line < height; line++) {
            for (int pos = 0; pos < width; pos++) {
                int argb32 = channel[line * width + pos];

                byte alpha = (byte) ((argb32 >> 24) & 0xff);
                byte red = (byte) ((argb32 >> 16) & 0xff);
                byte green = (byte) ((argb32 >> 8) & 0xff);
                byte blue = (byte) ((argb32) & 0xff);

                resultRowBuffer[resultIndex++] = blue;
                resultRowBuffer[resultIndex++] = green;
                resultRowBuffer[resultIndex++] = red;
                resultRowBuffer[resultIndex++] = alpha;
            }

            resultIndex += alignedStride;
        }
    }

    @Override
    protected void unpackRow(byte[] rawRow) {
        DataBuffer buffer = getDataBuffer();
        // A byte buffer holds one element per sample, so four reads make one pixel; any other data
        // type is read as one packed ARGB int per pixel.
        boolean useBytes = (buffer.getDataType() == DataBuffer.TYPE_BYTE);

        int bufferIndex = getDataOffset();
        int skipDataLength = getRowSkip();

        int resultIndex = 0;
        for (int line = 0; line < height; line++) {
            for (int pos = 0; pos < width; pos++) {
                byte alpha, red, green, blue;
                // Byte elements are taken in alpha, blue, green, red order and are then reordered
                // into the BGRA output below.
                if (useBytes) {
                    alpha = (byte) buffer.getElem(bufferIndex++);
                    blue = (byte) buffer.getElem(bufferIndex++);
                    green = (byte) buffer.getElem(bufferIndex++);
                    red = (byte) buffer.getElem(bufferIndex++);
                } else {
                    int argb32 = buffer.getElem(bufferIndex++);
                    alpha = (byte) ((argb32 >> 24) & 0xff);
                    red = (byte) ((argb32 >> 16) & 0xff);
                    green = (byte) ((argb32 >> 8) & 0xff);
                    blue = (byte) ((argb32) & 0xff);
                }

                rawRow[resultIndex++] = blue;
                rawRow[resultIndex++] = green;
                rawRow[resultIndex++] = red;
                rawRow[resultIndex++] = alpha;
            }

            bufferIndex += skipDataLength; // aligning offset for double and data element size
            resultIndex += alignedStride;
        }
    }
}
