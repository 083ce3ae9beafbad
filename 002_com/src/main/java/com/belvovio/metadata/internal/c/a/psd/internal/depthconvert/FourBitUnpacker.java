/*
 * Expands rows of packed 4-bit samples into one byte per sample, reading the high nibble first. It
 * passes the result, with the same rectangle, mask, plane handle and options, to the wrapped
 * target. When raw is set the 0..15 value is kept; otherwise it is scaled to 0..255.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.depthconvert;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.TagEntry;

import java.util.Arrays;

public class FourBitUnpacker implements TagEntry {

    private final boolean raw;
    private final TagEntry target;

    public FourBitUnpacker(boolean raw, TagEntry target) {
        this.raw = raw;
        this.target = target;
    }

    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle) {
        appendData(rect, data, mask, planeHandle, null);
    }

    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle, LoadOptions2 options) {
        final int sample4bto8b = 17; // 255 (8-bit max) divided by 15 (4-bit max)
        int w = rect.getWidth();
        boolean raw = this.raw;
        int srcOffset = 0;
        int dstOffset = 0;
        // Two outputs per input byte is the most the data can yield, so the buffer is sized for
        // that and trimmed to the bytes actually written before it is forwarded.
        byte[] temp = new byte[Math.multiplyExact(2, data.length)];
        for (int y = 0, loopTo = rect.getHeight(); y < loopTo; y++) {
            // This is reset for each row, so every row starts on a fresh source byte and an
            // odd-width row skips the unused low nibble of its last byte.
            int bitCount = 0;
            int lastByte = 0;
            for (int x = 0, loopTo1 = w; x < loopTo1; x++) {
                if (bitCount <= 0) {
                    lastByte = data[srcOffset++] & 0xFF;
                    // The value 5 makes the first shift 4, which reads the high nibble. After
                    // subtracting 4 the shift is 0, which reads the low nibble; then bitCount
                    // drops below zero and the next byte is loaded. For example, 0xA7 gives 10 and
                    // 7, scaled to 170 and 119.
                    bitCount = 8 - 4 + 1; // Yes, this gets optimized away at compile time
                }
                int idx = (lastByte >> (bitCount - 1)) & 0xF;
                bitCount -= 4;
                if (raw) {
                    temp[dstOffset++] = (byte) idx;
                } else {
                    temp[dstOffset++] = (byte) (idx * sample4bto8b);
                }
            }
        }

        byte[] newData = dstOffset < temp.length ? Arrays.copyOf(temp, dstOffset) : temp;
        target.appendData(rect, newData, mask, planeHandle, options);
    }
}
