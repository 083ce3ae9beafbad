/*
 * Undoes horizontal differencing for 16-bit samples. Each sample is added, modulo 65536, to the
 * same sample of the previous pixel, with bytes read and written in the order chosen at
 * construction. A pixel holds wordsPerRow samples, each with its own running sum. convertRows
 * decodes in place, while updateRowState only advances the sums.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.predictors;

import com.belvovio.metadata.internal.c.a.psd.internal.data.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

import java.util.Arrays;

public class WordDeltaRowConverter extends TiledRowConverter {

    private final boolean littleEndian;
    /**
     * Bytes per pixel, despite the name; wordsPerRow is the number of 16-bit samples in one pixel.
     */
    private final int rowSize;
    private final int wordsPerRow;
    private final int[] accumulator;


    public WordDeltaRowConverter(int bitsCount, int width, int height, Rectangle2 region, int byteOrder) {
        super(bitsCount, width, height, region.copy());
        this.rowSize = bitsCount / 8;
        // 0x4949 is the two-byte "II" marker; any other value reads samples high byte first.
        this.littleEndian = byteOrder == 0x4949;  // II
        this.wordsPerRow = rowSize / 2;
        this.accumulator = new int[wordsPerRow];
    }

    @Override
    protected void convertRows(int[] pixelsOffset, ByteBuffer2 row, int index, int startPixel, int pixelsCount) {
        int[] temp = new int[wordsPerRow];
        System.arraycopy(accumulator, 0, temp, 0, wordsPerRow);

        if (littleEndian) {
            for (int px = 0; px < pixelsCount; px++) {
                for (int c = 0; c < wordsPerRow; c++) {
                    // Low byte at the even offset, high byte right after it.
                    short val = (short) (((row.get(index + 2 * c + 1) & 0xFF) << 8) | ((row.get(index + 2 * c) & 0xFF)));

                    // The sample is read as a signed short, but the mask keeps the sum modulo
                    // 65536: 5 plus 0xFFFF (read as -1) gives 4, and 0xFFF0 plus 0x0020 gives
                    // 0x0010.
                    temp[c] = (temp[c] + val) & 0xFFFF;

                    row.set(index + 2 * c + 1, (byte) (temp[c] >> 8));
                    row.set(index + 2 * c, (byte) (temp[c] & 0xFF));
                }
                index += rowSize;
            }
        } else {
            for (int px = 0; px < pixelsCount; px++) {
                for (int c = 0; c < wordsPerRow; c++) {
                    // High byte first, low byte second.
                    short val = (short) (((row.get(index + 2 * c + 0) & 0xFF) << 8) | ((row.get(index + 2 * c + 1) & 0xFF) << 0));

                    temp[c] = (temp[c] + val) & 0xFFFF;

                    row.set(index + 2 * c + 0, (byte) (temp[c] >> 8));
                    row.set(index + 2 * c + 1, (byte) (temp[c] & 0xFF));
                }
                index += rowSize;
            }
        }

        pixelsOffset[0] += pixelsCount;

        System.arraycopy(temp, 0, accumulator, 0, wordsPerRow);
    }

    @Override
    protected void resetState() {
        Arrays.fill(accumulator, 0);
    }

    /**
     * Same sums as convertRows, without writing back; this carries the running values over pixels
     * that are skipped before the output region.
     */
    @Override
    protected void updateRowState(ByteBuffer2 row, int index, int startPixel, int pixelsCount) {
        int[] temp = new int[wordsPerRow];
        System.arraycopy(accumulator, 0, temp, 0, wordsPerRow);

        if (littleEndian) {
            for (int px = 0; px < pixelsCount; px++) {
                for (int c = 0; c < wordsPerRow; c++) {
                    short val = (short) (((row.get(index + 2 * c + 1) & 0xFF) << 8) | ((row.get(index + 2 * c) & 0xFF)));
                    temp[c] = (temp[c] + val) & 0xFFFF;
                }
                index += rowSize;
            }
        } else {
            for (int px = 0; px < pixelsCount; px++) {
                for (int c = 0; c < wordsPerRow; c++) {
                    short val = (short) (((row.get(index + 2 * c + 0) & 0xFF) << 8) | ((row.get(index + 2 * c + 1) & 0xFF) << 0));
                    temp[c] = (temp[c] + val) & 0xFFFF;
                }
                index += rowSize;
            }
        }

        System.arraycopy(temp, 0, accumulator, 0, wordsPerRow);
    }
}
