/*
 * Converts scanline pixels to packed 32-bit ARGB ints and leaves all sample decoding to a
 * SampleConverter. convertPixels asks it for one pixel at a time and packs the first three
 * returned bytes under a fixed opaque alpha. startRow resets the sample converter at the start of
 * each row. emitSegment passes the segments this class does not write to its skipPixels. The
 * bitOffset argument is not used, because the position comes back from readPixel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.samples.SampleConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class GenericSampleConverter extends ScanlineConverter {

    private final SampleConverter sampleConverter;

    public GenericSampleConverter(int bitsPerPixel, int width, int dataType, Rectangle croppingRectangle, SampleConverter sampleConverter) {
        super(bitsPerPixel, width, dataType, croppingRectangle.Clone());
        this.sampleConverter = sampleConverter;
    }

    @Override
    protected void convertPixels(Object output, int[] outputIndex, ArrayHolder inputBytes, int inputIndex, int bitOffset, int pixelCount) {
        final int[] output0 = TypeConverter.checkedCast(output, int[].class);
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            // readPixel may move the index held in this one-element array, so copying it back
            // makes the next pixel start where this one ended.
            int[] inputByteIndex = new int[]{inputIndex};
            final byte[] sample = sampleConverter.readPixel(inputBytes, inputByteIndex);
            inputIndex = inputByteIndex[0];
            // Alpha starts at 0xFF and each shift appends one byte, so samples {0x12, 0x34, 0x56}
            // give 0xFF123456. Any bytes after the third are ignored.
            int value = 0xFF;
            value = (value << 8) | (sample[0] & 0xFF);
            value = (value << 8) | (sample[1] & 0xFF);
            value = (value << 8) | (sample[2] & 0xFF);
            output0[outputIndex[0]++] = value;
        }
    }

    @Override
    protected void startRow() {
        sampleConverter.reset();
    }

    @Override
    protected void emitSegment(ArrayHolder inputBits, int firstSourceByteOffset, int firstPixelOffset, int pixelCount) {
        sampleConverter.skipPixels(inputBits, firstSourceByteOffset, firstPixelOffset, pixelCount);
    }
}
