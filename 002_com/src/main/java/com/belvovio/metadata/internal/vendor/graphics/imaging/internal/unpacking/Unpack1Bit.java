/*
 * Expands 1-bit samples, most significant bit first, into one byte per sample and forwards them
 * with the same rectangle. When raw is set the values stay 0 or 1; otherwise 1 becomes 255. Each
 * row begins at a new input byte, so unused trailing bits of a row are skipped.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.unpacking;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;

import java.util.Arrays;

public class Unpack1Bit implements ByteSink {
    private final boolean raw;
    private final ByteSink next;

    public Unpack1Bit(boolean raw, ByteSink next) {
        this.raw = raw;
        this.next = next;
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcPixel, Point2 dstPixel) {
        process(rect, data, srcPixel, dstPixel, null);
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcPixel, Point2 dstPixel, LoadOptions2 options) {
        // Eight output bytes per input byte is the most possible; the buffer is trimmed to width *
        // height bytes afterwards.
        byte[] buffer = new byte[data.length * 8];
        int width = rect.getWidth();
        boolean raw = this.raw;

        int dataIndex = 0;
        int bufferIndex = 0;
        int bound = rect.getHeight();
        for (int i = 0; i < bound; i++) {
            // The bit state resets for each row, so each row starts on a fresh byte. For example,
            // width 3 and byte 1010 0000 give 1, 0, 1, or 255, 0, 255, and the other five bits are
            // dropped.
            int remainingBits = 0, value = 0;

            for (int j = 0; j < width; j++) {
                if (remainingBits == 0) {
                    value = (int) (data[dataIndex++] & 255);
                    remainingBits = 8;
                }

                int bit = (int) ((value >> (remainingBits - 1)) & 1);
                remainingBits--;

                if (raw) {
                    buffer[bufferIndex++] = (byte) bit;
                } else {
                    buffer[bufferIndex++] = (byte) (bit * 255);
                }
            }
        }
        if (bufferIndex < buffer.length) {
            buffer = Arrays.copyOf(buffer, bufferIndex);
        }

        next.process(rect, buffer, srcPixel, dstPixel, options);
    }
}
