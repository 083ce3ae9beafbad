/*
 * Reverses byte-wise differencing in place: each byte of a pixel is added to the same byte of the
 * previous pixel, modulo 256, and written back. Running sums live in accumulator across calls; the
 * base class clears them at row starts through resetRowState and advances them over skipped pixels
 * through accumulateSkippedRows.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

import java.util.Arrays;

/*
This decoder change pixels base on predictor.
*/
public class Predictor8Converter extends RegionRasterConverter {
    private final int bytesPerRow;
    /**
     * One running sum per byte of a pixel, since bytesPerRow holds bitsPerPixel / 8.
     */
    private final byte[] accumulator;

    public Predictor8Converter(int bitsPerPixel, int width, int height, Rectangle2 region) {
        super(bitsPerPixel, width, height, region.Clone());
        bytesPerRow = bitsPerPixel / 8;
        accumulator = new byte[bytesPerRow];
    }

    @Override
    protected void transformRows(int[] offset, ByteStreamCollection buffer, int startOffset, int bitOffset, int length) {
        int abcd;
        int[] savedBase = new int[bytesPerRow];
        // Sums are copied out as unsigned values and stored back only after the run.
        for (int i = 0; i < bytesPerRow; i++) savedBase[i] = accumulator[i] & 0xFF;
        for (int i = 0; i < length; i++) {
            for (int j = 0; j < bytesPerRow; j++) {
                abcd = savedBase[j] + (buffer.readByte(startOffset + j) & 0xFF);
                // Keeps the low 8 bits: 200 plus 100 gives 300, stored as 44.
                abcd = (byte) abcd & 0xFF;
                savedBase[j] = abcd;
                buffer.writeByte(startOffset + j, (byte) abcd);
            }
            startOffset += bytesPerRow;
        }
        offset[0] += length;
        for (int i = 0; i < bytesPerRow; i++) accumulator[i] = (byte) savedBase[i];
    }

    @Override
    protected void resetRowState() {
        Arrays.fill(accumulator, (byte) 0);
    }

    @Override
    protected void accumulateSkippedRows(ByteStreamCollection stream, int offset, int bitOffset, int length) {
        int[] savedBase = new int[bytesPerRow];
        for (int i = 0; i < bytesPerRow; i++) savedBase[i] = accumulator[i] & 0xFF;
        for (int i = 0; i < length; i++) {
            // Advances the sums over the skipped pixels without writing to the stream.
            for (int j = 0; j < bytesPerRow; j++) savedBase[j] = (byte) (savedBase[j] + (stream.readByte(offset + j) & 0xFF)) & 0xFF;
            offset += bytesPerRow;
        }
        for (int i = 0; i < bytesPerRow; i++) accumulator[i] = (byte) savedBase[i];
    }
}
