/*
 * Expands rows of packed 1-bit samples into one byte per sample, most significant bit first. It
 * forwards them with the same rectangle, mask, plane handle and options to the wrapped target.
 * With raw set each sample stays 0 or 1; otherwise a set bit becomes 255 and a clear bit becomes
 * 0.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.depthconvert;

import com.belvovio.metadata.internal.psd.core.ChangeSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.psd.core.TagEntry;

import java.util.Arrays;

public class OneBitUnpacker implements TagEntry {

    private final boolean raw;
    private final TagEntry target;

    public OneBitUnpacker(boolean raw, TagEntry target) {
        this.raw = raw;
        this.target = target;
    }

    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle) {
        appendData(rect, data, mask, planeHandle, null);
    }

    @Override
    public void appendData(Rectangle2 rect, byte[] data, ChangeSource mask, ChangeSource planeHandle, LoadOptions2 options) {
        // Eight outputs per input byte is the most possible, so the buffer is sized for that and
        // trimmed to the bytes written before it is forwarded.
        byte[] temp = new byte[Math.multiplyExact(8, data.length)];
        int w = rect.getWidth();
        boolean raw = this.raw;
        int srcOffset = 0;
        int dstOffset = 0;

        for (int y = 0, loopTo = rect.getHeight(); y < loopTo; y++) {
            // This is reset for each row, so each row starts on a new source byte and padding bits
            // after its last pixel are skipped. For example, a width of 10 reads two bytes per row
            // and ignores the last 6 bits of the second.
            int bitCount = 0;
            int lastByte = 0;
            for (int x = 0, loopTo1 = w; x < loopTo1; x++) {
                if (bitCount == 0) {
                    lastByte = data[srcOffset++] & 0xFF;
                    bitCount = 8;
                }
                int idx = (lastByte >> (bitCount - 1)) & 1;
                bitCount -= 1;
                if (raw) {
                    temp[dstOffset++] = (byte) idx;
                } else {
                    temp[dstOffset++] = (byte) (idx * 255);
                }
            }
        }

        byte[] newData = dstOffset < temp.length ? Arrays.copyOf(temp, dstOffset) : temp;
        target.appendData(rect, newData, mask, planeHandle, options);
    }
}
