/*
 * Decodes 16-bit palette indices stored as differences and maps each running index to a palette
 * entry as an int. The running index is a field, so it carries across successive convertPixels and
 * emitSegment calls within a row, and startRow sets it back to zero. emitSegment does the same
 * accumulation without writing output, which keeps the index right for the pixels after the
 * segment. Every pixel uses two input bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class Indexed16AlphaConverter extends ScanlineConverter {

    private final long indexSize;
    private final int[] palette;
    /**
     * Running index for the current row, kept in 0..0xFFFF by masking after each addition.
     */
    private int index;

    public Indexed16AlphaConverter(int bitsPerPixel, long indexSize, int width, int dataType, int[] palette, Rectangle croppingRectangle) {
        super(bitsPerPixel, width, dataType, croppingRectangle.Clone());
        this.indexSize = indexSize;
        this.palette = palette;
    }

    @Override
    protected void convertPixels(Object output, int[] outputIndex, ArrayHolder inputBytes, int inputIndex, int bitOffset, int pixelCount) {
        final int[] output0 = TypeConverter.checkedCast(output, int[].class);
        final int[] palette = this.palette;
        int index = this.index;

        // each sample is a difference added to the previous index of the row
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            // With an indexSize of 1, only the first byte of each two-byte step is read, and it is
            // added as the high byte. Otherwise the two bytes form a little-endian 16-bit
            // difference. Example: index 0xFFF0 plus difference 0x0020 gives 0x10010, which is
            // masked to 0x0010.
            if ((indexSize & 0xFFFFFFFFL) == 1) {
                index += (int) ((inputBytes.getByte(inputIndex) & 0xFF) << 8);
                index &= 0xFFFF;
            } else {
                index += (int) ((inputBytes.getByte(inputIndex) & 0xFF) | ((inputBytes.getByte(inputIndex + 1) & 0xFF) << 8));
                index &= 0xFFFF;
            }
            // The palette needs an entry for every index that can arise, up to 0xFFFF, or this
            // lookup goes out of bounds.
            output0[outputIndex[0]++] = palette[index & 0xFFFF];
            inputIndex += 2;
        }
        this.index = index;
    }

    @Override
    protected void startRow() {
        this.index = 0;
    }

    @Override
    protected void emitSegment(ArrayHolder inputBits, int firstSourceByteOffset, int firstPixelOffset, int pixelCount) {
        // Same reads and wraparound as convertPixels, but only the running index is kept.
        int index = this.index;
        int inputIndex = firstSourceByteOffset;
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            if ((indexSize & 0xFFFFFFFFL) == 1) {
                index += ((inputBits.getByte(inputIndex) & 0xFF) << 8);
            } else {
                index += ((inputBits.getByte(inputIndex) & 0xFF) | ((inputBits.getByte(inputIndex + 1) & 0xFF) << 8));
            }
            index &= 0xFFFF;
            inputIndex += 2;
        }
        this.index = index;
    }
}
