/*
 * Packs 16-bit RGB samples, read in the byte order chosen at construction, into long values with
 * an opaque 16-bit alpha, keeping each channel at full precision. Each pixel is handled on its own
 * and no state is kept between calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class Rgb48PlanarConverter extends ScanlineConverter {

    private final boolean littleEndian;
    private final int bytesPerPixel;

    public Rgb48PlanarConverter(int bitsPerPixel, int width, int dataType, Rectangle croppingRectangle, int byteOrder) {
        super(bitsPerPixel, width, dataType, croppingRectangle.Clone());
        // Pixel stride in bytes. Six bytes are read per pixel and any extra bytes are skipped.
        this.bytesPerPixel = bitsPerPixel / 8;
        this.littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void convertPixels(Object output, int[] outputIndex, ArrayHolder inputBytes, int inputIndex, int bitOffset, int pixelCount) {
        final long[] output0 = TypeConverter.checkedCast(output, long[].class);
        final boolean littleEndian = this.littleEndian;
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            int r;
            int g;
            int b;
            if (littleEndian) {
                r = ((inputBytes.getByte(inputIndex + 1) & 0xFF) << 8) | (inputBytes.getByte(inputIndex) & 0xFF);
                g = ((inputBytes.getByte(inputIndex + 3) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 2) & 0xFF);
                b = ((inputBytes.getByte(inputIndex + 5) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 4) & 0xFF);
            } else {
                r = ((inputBytes.getByte(inputIndex) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 1) & 0xFF);
                g = ((inputBytes.getByte(inputIndex + 2) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 3) & 0xFF);
                b = ((inputBytes.getByte(inputIndex + 4) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 5) & 0xFF);
            }
            // Alpha 0xFFFF fills the top 16 bits, followed by red, green and blue, so samples
            // 0x0001, 0x0002, 0x0003 give 0xFFFF000100020003. Each channel is below 0x10000, so
            // widening adds no sign bits.
            output0[outputIndex[0]++] = ((long) 0xFFFF << 48) | ((long) r << 32) | ((long) g << 16) | (b);
            inputIndex += bytesPerPixel;
        }
    }
}
