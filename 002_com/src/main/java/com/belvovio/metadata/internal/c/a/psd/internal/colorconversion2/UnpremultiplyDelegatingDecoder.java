/*
 * Decodes pixels through a ColorTransform, then removes premultiplied alpha from the result before
 * packing ARGB ints. The transform reads each pixel's bytes itself and reports the next offset
 * through a one-element array. Row starts and onSegment calls are passed straight on, so any state
 * the transform keeps stays in step with the rows.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.ColorTransform;

public class UnpremultiplyDelegatingDecoder extends BitPackedRowReader {

    private final ColorTransform converter;

    public UnpremultiplyDelegatingDecoder(int bitsPerChannel, int channelCount, int previousRowPadding, Rectangle2 rectangle, ColorTransform converter) {
        super(bitsPerChannel, channelCount, previousRowPadding, rectangle.getBuffer());
        this.converter = converter;
    }

    @Override
    protected void decodeSegment(Object targetBuffer, int[] targetIndex, ByteBuffer2 imageDataBuffer, int offset, int segmentOffset, int pixelsCount) {
        int[] intTarget = TypeUtils.cast(targetBuffer, int[].class);

        for (int _j = 0; _j < pixelsCount; _j++) {
            // The offset moves forward only through data[0] as updated by convert; the loop never
            // adds a stride itself.
            int[] data = new int[] { offset };
            byte[] rgb = this.converter.convert(imageDataBuffer, data);
            offset = data[0];
            final byte a = rgb[3];
            // Zero alpha has no usable scale factor, so the pixel is written as 0.
            if (((a) & 0xFF) == 0) {
                intTarget[targetIndex[0]++] = 0;
            }
            else {
                // The scale is 255 / alpha in float: alpha 51 gives 5, so a red of 40 becomes
                // 200.5 before rounding.
                float delta = 255f / ((a) & 0xFF);
                int _r = TypeUtils.round(((rgb[0]) & 0xFF) * delta + 0.5f);
                int _g = TypeUtils.round(((rgb[1]) & 0xFF) * delta + 0.5f);
                int _b = TypeUtils.round(((rgb[2]) & 0xFF) * delta + 0.5f);
                // Colors above their alpha scale past 255 and are clamped: 200 with alpha 100
                // gives 510, which becomes 255.
                if (_r > 0xFF)
                    _r = 0xFF;
                if (_g > 0xFF)
                    _g = 0xFF;
                if (_b > 0xFF)
                    _b = 0xFF;
                intTarget[targetIndex[0]++] = ((a) & 0xFF) << 24 | (_r) << 16 | (_g) << 8 | (_b);

            }
        }
    }

    @Override
    protected void onRowStart() {
        this.converter.reset();
    }

    @Override
    protected void onSegment(ByteBuffer2 imageDataBuffer, int offset, int segmentOffset, int pixelsCount) {
        this.converter.onSegment(imageDataBuffer, offset, segmentOffset, pixelsCount);
    }
}
