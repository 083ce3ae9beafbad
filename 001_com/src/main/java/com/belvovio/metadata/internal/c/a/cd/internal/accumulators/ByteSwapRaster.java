/*
 * Converts source samples into packed ARGB ints by handing the reading of each sample to a
 * SampleConverter: emitSegment passes a segment to it, startRow resets it for each row, and
 * convertPixels pulls step samples from it and packs them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.sampling.SampleConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class ByteSwapRaster extends ScanlineConverter {
    private final SampleConverter sampleConverter;

    public ByteSwapRaster(int bitsPerPixel, int width, int height, Rectangle clipRect, SampleConverter converter) {
        super(bitsPerPixel, width, height, clipRect.Clone());
        this.sampleConverter = converter;
    }

    @Override
    protected void convertPixels(Object output, int[] outputIndex, ArrayHolder source, int offset, int count, int step) {
        int[] pixels = TypeConverter.checkedCast(output, int[].class);
        for (int i = 0; i < step; i++) {
            // The one-element array lets readSample move the offset, and copying it back keeps the
            // next read at the right position.
            int[] offsetRef = new int[]{offset};
            byte[] sample = this.sampleConverter.readSample(source, offsetRef);
            offset = offsetRef[0];
            // Sample bytes are R, G, B, A; packed as ARGB
            int pixelValue = ((sample[3] & 0xFF) << 24) | ((sample[0] & 0xFF) << 16) | ((sample[1] & 0xFF) << 8) | (sample[2] & 0xFF);
            // outputIndex[0] is advanced in place so the caller sees where the next pixel goes.
            pixels[outputIndex[0]++] = pixelValue;
        }
    }

    @Override
    protected void startRow() {
        sampleConverter.resetRow();
    }

    @Override
    protected void emitSegment(ArrayHolder source, int offset, int count, int step) {
        this.sampleConverter.loadSegment(source, offset, count, step);
    }
}
