/*
 * Expands 4-bit samples, high nibble first, into one byte per sample and forwards them with the
 * same rectangle. When raw is set the values stay 0 to 15; otherwise they are spread over 0 to
 * 255. Each row begins at a new input byte, so an odd width leaves the last low nibble of a row
 * unread.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.unpacking;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;

import java.util.Arrays;

public class Unpack4Bit implements ByteSink {
    private final boolean raw;
    private final ByteSink next;

    public Unpack4Bit(boolean raw, ByteSink next) {
        this.raw = raw;
        this.next = next;
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcOffset, Point2 dstOffset) {
        process(rect, data, srcOffset, dstOffset, null);
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcPixel, Point2 dstPixel, LoadOptions2 options) {
        int valuesInRow = rect.getWidth();
        boolean raw = this.raw;

        // Two output bytes per input byte is the most possible; the buffer is trimmed to width *
        // height bytes afterwards.
        byte[] buffer = new byte[data.length * 2];

        int dataPos = 0;
        int destPos = 0;
        int bound = rect.getHeight();
        for (int i = 0; i < bound; i++) {
            int currentByte = 0, remainingBits = 0;

            for (int valueInRow = 0; valueInRow < valuesInRow; valueInRow++) {
                if (remainingBits <= 0) {
                    currentByte = (int) (data[dataPos++] & 255);
                    // Starting at 5 gives shifts of 4 and then 0, high nibble first, after which
                    // -3 forces the next byte to be loaded. For example, 0011 1100 gives 3 and 12.
                    remainingBits = 5;
                }
                int value = (int) ((currentByte >> (remainingBits - 1)) & 15);
                remainingBits -= 4;

                if (raw) {
                    buffer[destPos++] = (byte) value;
                } else {
                    // Multiplying by 17 maps 0..15 onto 0..255, for example 3 to 51 and 15 to 255.
                    buffer[destPos++] = (byte) (value * 17);
                }
            }
        }
        if (destPos < buffer.length) {
            buffer = Arrays.copyOf(buffer, destPos);
        }

        next.process(rect, buffer, srcPixel, dstPixel, options);
    }
}
