/*
 * Decodes 8-bit RGBA pixels whose color channels are premultiplied by alpha, divides the alpha
 * back out, and writes ARGB ints. A pixel with zero alpha becomes 0 without scaling.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class UnpremultiplyArgb32Decoder extends BitPackedRowReader {

    protected final int bytesPerPixel;

    public UnpremultiplyArgb32Decoder(int bitsPerChannel, int channelCount, int previousRowPadding, Rectangle2 rectangle) {
        super(bitsPerChannel, channelCount, previousRowPadding, rectangle.getBuffer());

        bytesPerPixel = bitsPerChannel / 8;
    }

    @Override
    protected void decodeSegment(Object targetBuffer, int[] targetIndex, ByteBuffer2 imageDataBuffer, int offset, int segmentOffset, int pixelsCount) {
        int[] intTarget = TypeUtils.cast(targetBuffer, int[].class);

        for (int _j = 0; _j < pixelsCount; _j++) {
            final byte a = imageDataBuffer.byteAt(offset + 3);
            // With zero alpha the scale factor would divide by zero, so the whole pixel is written
            // as 0.
            if (((a) & 0xFF) == 0) {
                intTarget[targetIndex[0]++] = 0;
            }
            else {
                // Each color is multiplied by 255 / alpha, and 0.5 is added before rounding. With
                // alpha 128 and red 64, 64 * 1.9921875 = 127.5, and adding 0.5 gives 128.
                double delta = 255.0 / ((a) & 0xFF);
                int _r = TypeUtils.round(((imageDataBuffer.byteAt(offset)) & 0xFF) * delta + 0.5);
                int _g = TypeUtils.round(((imageDataBuffer.byteAt(offset + 1)) & 0xFF) * delta + 0.5);
                int _b = TypeUtils.round(((imageDataBuffer.byteAt(offset + 2)) & 0xFF) * delta + 0.5);
                // A color larger than its alpha scales past 255, so it is clamped: red 200 with
                // alpha 100 gives 510.
                if (_r > 0xFF)
                    _r = 0xFF;
                if (_g > 0xFF)
                    _g = 0xFF;
                if (_b > 0xFF)
                    _b = 0xFF;
                intTarget[targetIndex[0]++] = ((a) & 0xFF) << 24 | (_r) << 16 | (_g) << 8 | (_b);
            }

            offset += bytesPerPixel;
        }
    }
}
