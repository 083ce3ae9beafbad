/*
 * Moves one 16-bit sample per pixel between int samples and little-endian byte rows. packRow runs
 * each sample through the subclass hook transformSample before narrowing it to a short. unpackRow
 * reads data buffer elements directly from getDataOffset without that hook. Both add alignedStride
 * after each region row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelpacking;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;

import java.awt.image.DataBuffer;

@Deprecated
public abstract class Word16Converter extends RasterConverter {
    protected Word16Converter(Bitmap source, ImageRegion region) {
        super(source, region);
    }

    @Override
    protected void packRow(int[] channel, byte[] resultRowBuffer) {
        int shift = 0;
        for (int line = 0; line < height; line++) {
            for (int pos = 0; pos < width; pos++) {
                // The cast keeps the low 16 bits: a transformed value of 0x12345 becomes 0x2345
                // and is written as 45 23.
                short word16 = (short) transformSample(channel[line * width + pos]);
                resultRowBuffer[shift++] = (byte) ((word16 >> 8 * 0) & 0xFF);
                resultRowBuffer[shift++] = (byte) ((word16 >> 8 * 1) & 0xFF);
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
                short word16 = (short) buffer.getElem(dataOffset++);
                rawRow[shift++] = (byte) ((word16 >> 8 * 0) & 0xFF);
                rawRow[shift++] = (byte) ((word16 >> 8 * 1) & 0xFF);
            }

            dataOffset += skipDataLength;
            shift += alignedStride;
        }
    }

    /**
     * Maps one channel value to the sample that packRow stores; only bits 0 to 15 of the result
     * are kept.
     */
    protected abstract int transformSample(int sample);
}
