/*
 * Undoes horizontal differencing for pixels narrower than a byte. Each pixel, packed high bit
 * first, is added to the previous decoded value of the row, the sum wraps at the pixel width, and
 * the result is written back into the same bits. convertRows decodes in place, while
 * updateRowState only moves the running value past pixels that are not output. resetState clears
 * the running value at each row start.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.predictors;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.data.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class BitDeltaRowConverter extends TiledRowConverter {

    /**
     * Low bitsCount bits set, for example 0x03 for 2-bit pixels; it wraps the sums and clears a
     * pixel's bits before they are rewritten.
     */
    private final byte mask;

    // accumulator for delta decoding
    private byte accumulator;

    public BitDeltaRowConverter(int bitsCount, int width, int height, Rectangle2 rect) {
        super(bitsCount, width, height, rect.copy());
        mask = (byte) ((1 << bitsCount) - 1);
    }

    @Override
    protected void convertRows(int[] pixelsOffset, ByteBuffer2 row, int index, int startPixel, int pixelsCount) {
        convertBits(pixelsOffset, row, index, startPixel, pixelsCount, true);
    }

    @Override
    protected void resetState() {
        accumulator = 0;
    }

    @Override
    protected void updateRowState(ByteBuffer2 row, int index, int startPixel, int pixelsCount) {
        int skip = 0;
        convertBits(new int[]{skip}, row, index, startPixel, pixelsCount, false);
    }

    /**
     * startPixel is a bit offset within the first byte, not a pixel index. Example with 2-bit
     * pixels from bit 0: step is 4, pixels are read at shifts 6, 4, 2 and 0, and deltas 1, 1, 1, 1
     * decode to 1, 2, 3, 0.
     */
    private void convertBits(int[] pixelsOffset, ByteBuffer2 row, int index, int startPixel, int pixelsCount, boolean updateRawData) {
        int bitsCount = getBitsPerPixel();
        int firstBit = startPixel;
        byte temp = accumulator;

        while (pixelsCount > 0) {
            int step = MathUtil.min(pixelsCount, (8 - firstBit) / bitsCount);
            byte data = row.get(index);

            for (int px = 1; px <= step; px++) {
                temp = (byte) (temp + ((((data & 0xFF) >> (8 - firstBit - px * bitsCount)) & (mask & 0xFF)) & 0xFF));
                temp = (byte) ((temp & 0xFF) & (mask & 0xFF));

                if (updateRawData) {
                    byte[] tempRef = new byte[]{data};
                    // Writes the decoded value back at the same bit position the read above
                    // took it from, counted from the high bit.
                    applyBits(tempRef, temp, 8 - firstBit - px * bitsCount);
                    data = tempRef[0];
                }
                // In the state-only pass this counter is a throwaway array.
                ++pixelsOffset[0];
            }

            if (updateRawData) {
                // The byte is stored once, after all of its pixels are rewritten.
                row.set(index, data);
            }

            firstBit += step * bitsCount;
            // Reaching bit 8 moves to the next byte, whose pixels start at its high bit.
            if (firstBit == 8) {
                firstBit = 0;
                ++index;
            }

            pixelsCount -= step;
        }

        accumulator = temp;
    }

    private void applyBits(byte[] value, byte rgb, int firstBit) {
        rgb = (byte) ((rgb & 0xFF) << firstBit);

        byte mask = (byte) ((this.mask & 0xFF) << firstBit);
        // Clears the target pixel's bits and then ORs in the new value; the other pixels in the
        // byte keep their bits.
        value[0] = (byte) ((value[0]) & (byte) (mask ^ 0xFF));
        value[0] = (byte) ((value[0] & 0xFF) | (rgb & 0xFF));
    }
}
