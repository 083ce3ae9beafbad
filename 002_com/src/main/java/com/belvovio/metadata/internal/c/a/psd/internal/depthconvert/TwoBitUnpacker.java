/*
 * Expands rows of packed 2-bit samples into one byte per sample, highest bit pair first. It
 * forwards them with the same rectangle, mask, plane handle and options to the wrapped target.
 * With raw set each value stays 0..3; otherwise it is multiplied by 85 to span 0..255.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.depthconvert;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.TagEntry;

import java.util.Arrays;

public class TwoBitUnpacker implements TagEntry {

    private final boolean raw;
    private final TagEntry target;

    public TwoBitUnpacker(boolean raw, TagEntry target) {
        this.raw = raw;
        this.target = target;
    }

    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle) {
        appendData(rect, data, mask, planeHandle, null);
    }

    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle, LoadOptions2 options) {
        final int Sample2Bto8B = 85; // 255 (8-bit max) divided by 3 (2-bit max)
        // Four outputs per input byte is the upper bound, so the buffer is sized for that and
        // trimmed to the bytes written before it is forwarded.
        byte[] temp = new byte[Math.multiplyExact(4, data.length)];
        int w = rect.getWidth();
        boolean raw = this.raw;
        int srcOffset = 0;
        int dstOffset = 0;

        for (int y = 0, loopTo = rect.getHeight(); y < loopTo; y++) {
            // This is reset for each row, so every row begins on a fresh source byte and the
            // unused pairs of a row's last byte are skipped.
            int bitCount = 0;
            int lastByte = 0;
            for (int x = 0, loopTo1 = w; x < loopTo1; x++) {
                if (bitCount <= 0) {
                    lastByte = data[srcOffset++] & 0xFF;
                    // The value 7 gives shifts of 6, 4, 2 and 0 across one byte; then bitCount
                    // reaches -1 and the next byte is loaded. For example, 0xB4 yields 2, 3, 1 and
                    // 0, scaled to 170, 255, 85 and 0.
                    bitCount = 8 - 2 + 1; // Yes, this gets optimized away at compile time
                }
                int idx = (lastByte >> (bitCount - 1)) & 3;
                bitCount -= 2;
                if (raw) {
                    temp[dstOffset++] = (byte) idx;
                } else {
                    temp[dstOffset++] = (byte) (idx * Sample2Bto8B);
                }
            }
        }

        byte[] newData = dstOffset < temp.length ? Arrays.copyOf(temp, dstOffset) : temp;
        target.appendData(rect, newData, mask, planeHandle, options);
    }
}
