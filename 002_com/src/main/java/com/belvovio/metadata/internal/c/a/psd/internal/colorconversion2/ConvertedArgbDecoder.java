/*
 * Decodes pixels by handing each one to a ColorTransform, which reads its own bytes and returns
 * channel bytes that are packed as ARGB ints into the int target. The onRowStart and onSegment
 * hooks are passed straight to the transform, so any per-row state it keeps stays in step with the
 * rows and segments this reader sees.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.ColorTransform;

public class ConvertedArgbDecoder extends BitPackedRowReader {

    private final ColorTransform converter;

    public ConvertedArgbDecoder(int bitsPerChannel, int channelCount, int previousRowPadding, Rectangle2 rectangle, ColorTransform converter) {
        super(bitsPerChannel, channelCount, previousRowPadding, rectangle.getBuffer());
        this.converter = converter;
    }

    @Override
    protected void decodeSegment(Object targetBuffer, int[] targetIndex, ByteBuffer2 imageDataBuffer, int offset, int segmentOffset, int pixelsCount) {
        int[] intTarget = TypeUtils.cast(targetBuffer, int[].class);

        for (int _j = 0; _j < pixelsCount; _j++) {
            // The transform advances the offset through this one-element array, and reading
            // data[0] back is the only way the loop moves to the next pixel.
            int[] data = new int[] { offset };
            byte[] rgb = this.converter.convert(imageDataBuffer, data);
            offset = data[0];
            // Byte 3 of the result is alpha, and bytes 0 to 2 are red, green and blue.
            int argb = (rgb[3] & 0xFF) << 24 | (rgb[0] & 0xFF) << 16 | (rgb[1] & 0xFF) << 8 | (rgb[2] & 0xFF);
            intTarget[targetIndex[0]++] = argb;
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
