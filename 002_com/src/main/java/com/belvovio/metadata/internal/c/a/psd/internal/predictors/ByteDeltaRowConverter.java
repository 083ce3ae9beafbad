/*
 * Undoes horizontal differencing for pixels made of whole bytes. Each byte is added, modulo 256,
 * to the same byte of the previous pixel, with one running value for each byte position in the
 * pixel. convertRows decodes in place. updateRowState runs the same sums without writing, which
 * carries the state over pixels that are not output.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.predictors;

import com.belvovio.metadata.internal.c.a.psd.internal.data.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

import java.util.Arrays;

public class ByteDeltaRowConverter extends TiledRowConverter {

    private final byte accumulator[]; // contains last known value to decode
    private final int byteStride;

    public ByteDeltaRowConverter(int bitsCount, int width, int height, Rectangle2 region) {
        super(bitsCount, width, height, region.copy());
        // Bytes per pixel, for example 3 for 24-bit pixels; each byte position keeps its own sum.
        this.byteStride = bitsCount / 8;
        this.accumulator = new byte[byteStride];
    }

    @Override
    protected void convertRows(int[] pixelsOffset, ByteBuffer2 row, int index, int startPixel, int pixelsCount) {
        int[] temp = new int[byteStride];

        for (int i = 0; i < byteStride; i++) {
            temp[i] = accumulator[i] & 0xFF;
        }

        for (int px = 0; px < pixelsCount; px++) {
            for (int c = 0; c < byteStride; c++) {
                // Example for one byte position: deltas 10, 250 and 20 decode to 10, 4 and 24,
                // because 260 wraps to 4. startPixel is not used, since these pixels are byte
                // aligned.
                temp[c] = (byte) (((row.get(index + c) & 0xFF) + temp[c]) & 0xFF);
                row.set(index + c, (byte) temp[c]);
            }

            index += byteStride;
        }

        pixelsOffset[0] += pixelsCount;

        for (int i = 0; i < byteStride; i++) {
            accumulator[i] = (byte) temp[i];
        }
    }

    @Override
    protected void resetState() {
        // Called at each row start, so the first pixel of the row is added to zero.
        Arrays.fill(accumulator, (byte) 0);
    }

    @Override
    protected void updateRowState(ByteBuffer2 row, int index, int startPixel, int pixelsCount) {
        int[] temp = new int[byteStride];

        for (int i = 0; i < byteStride; i++) {
            temp[i] = accumulator[i] & 0xFF;
        }

        for (int px = 0; px < pixelsCount; px++) {
            for (int c = 0; c < byteStride; c++) {
                temp[c] = (byte) (((row.get(index + c) & 0xFF) + temp[c]) & 0xFF);
            }

            index += byteStride;
        }

        for (int i = 0; i < byteStride; i++) {
            accumulator[i] = (byte) temp[i];
        }
    }
}
