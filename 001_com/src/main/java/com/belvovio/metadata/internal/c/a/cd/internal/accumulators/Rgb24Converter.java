/*
 * Copies the first three bytes of each pixel into an opaque 32-bit ARGB int, with red from the
 * first byte and blue from the third. No state is kept between calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class Rgb24Converter extends ScanlineConverter {

    private final int bytesPerPixel;

    public Rgb24Converter(int bitsPerPixel, int width, int dataType, Rectangle croppingRectangle) {
        super(bitsPerPixel, width, dataType, croppingRectangle.Clone());
        // Pixel stride in bytes. Any bytes after the first three, as with 32 bits per pixel, are
        // skipped.
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void convertPixels(Object output, int[] outputIndex, ArrayHolder inputBytes, int inputIndex, int bitOffset, int pixelCount) {
        final int[] output0 = TypeConverter.checkedCast(output, int[].class);
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            // Bytes 0x10, 0x20, 0x30 give 0xFF102030.
            int value = 0xFF;
            value = (value << 8) | (inputBytes.getByte(inputIndex) & 0xFF);
            value = (value << 8) | (inputBytes.getByte(inputIndex + 1) & 0xFF);
            value = (value << 8) | (inputBytes.getByte(inputIndex + 2) & 0xFF);
            output0[outputIndex[0]++] = value;
            inputIndex += this.bytesPerPixel;
        }
    }
}
