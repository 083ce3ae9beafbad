/*
 * Reduces 16-bit samples, stored high byte first, to 8-bit samples and forwards them with the same
 * rectangle and positions. The four-argument process forwards null options.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.unpacking;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class Reduce16To8 implements ByteSink {
    private final ByteSink next;

    public Reduce16To8(ByteSink next) {
        this.next = next;
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcPosition, Point2 dstPosition) {
        process(rect, data, srcPosition, dstPosition, null);
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 srcPosition, Point2 dstPosition, LoadOptions2 options) {
        // One output byte for each pair of input bytes.
        byte[] result = new byte[(data.length + 1) / 2];
        for (int i = 0, j = 0; i < data.length; i += 2, j++) {
            // Scales and rounds: 65535 gives floor(254.996 + 0.5) = 255, and 32768 gives
            // floor(127.500 + 0.5) = 128.
            double value = (((data[i] & 255) << 8) + (data[i + 1] & 255)) * 0.003891 + 0.5;
            result[j] = ObjectConverter.doubleToUnsignedByte(MathHelper.floor(value));
        }
        next.process(rect, result, srcPosition, dstPosition, options);
    }
}
