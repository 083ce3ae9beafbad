/*
 * Expands 2-bit samples, high bits first, into one byte per sample and forwards them with the same
 * rectangle. When raw is set the values stay 0 to 3; otherwise they are spread over 0 to 255. Each
 * row begins at a new input byte, so unused trailing bits of a row are skipped.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.unpacking;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;

import java.util.Arrays;

public class Unpack2Bit implements ByteSink {
    private final boolean raw;
    private final ByteSink next;

    public Unpack2Bit(boolean raw, ByteSink next) {
        this.raw = raw;
        this.next = next;
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcPixel, Point2 dstPixel) {
        process(rect, data, srcPixel, dstPixel, null);
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcPixel, Point2 dstPixel, LoadOptions2 options) {
        // Four output bytes per input byte is the most possible; the buffer is trimmed to width *
        // height bytes afterwards.
        byte[] buffer = new byte[data.length * 4];
        int valuesInRow = rect.getWidth();
        boolean raw = this.raw;

        int dataIndex = 0;
        int bufferIndex = 0;
        int bound = rect.getHeight();
        for (int i = 0; i < bound; i++) {
            int remainingBits = 0, currentByte = 0;

            for (int j = 0; j < valuesInRow; j++) {
                if (remainingBits <= 0) {
                    currentByte = (int) (data[dataIndex++] & 255);
                    // Starting at 7 makes the shifts 6, 4, 2 and 0, reading four values high bits
                    // first, before the count drops below zero and a new byte is loaded. For
                    // example, 11 10 01 00 gives 3, 2, 1, 0.
                    remainingBits = 7;
                }

                int value = (int) ((currentByte >> (remainingBits - 1)) & 3);
                remainingBits -= 2;

                if (raw) {
                    buffer[bufferIndex++] = (byte) value;
                } else {
                    // Multiplying by 85 maps 0, 1, 2, 3 to 0, 85, 170, 255.
                    buffer[bufferIndex++] = (byte) (value * 85);
                }
            }
        }
        if (bufferIndex < buffer.length) {
            buffer = Arrays.copyOf(buffer, bufferIndex);
        }

        next.process(rect, buffer, srcPixel, dstPixel, options);
    }
}
