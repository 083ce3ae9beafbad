/*
 * Decodes packed palette indices narrower than a byte, stored as differences, and maps each
 * running index through the palette to an int. Indices are read from the high bits of each byte
 * downward, several to a byte, and bitOffset tracks where the next one starts in the current byte.
 * The running sum is a field, so it carries across convertPixels and emitSegment calls within a
 * row. startRow clears it, and emitSegment accumulates without writing output.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class IndexedAlphaConverter extends ScanlineConverter {

    /**
     * Running index for the row, always reduced to the range 0..mask.
     */
    private byte sum;
    private final byte mask;
    private final int[] palette;

    public IndexedAlphaConverter(int bitsPerPixel, int width, int dataType, int[] palette, Rectangle croppingRectangle) {
        super(bitsPerPixel, width, dataType, croppingRectangle.Clone());
        // Low-bit mask for one pixel: 2 bits per pixel give 0x03 and 4 give 0x0F. At 8 bits the
        // mask is 0xFF, which is -1 as a byte, so it is always read through & 0xFF.
        this.mask = (byte) ((1 << bitsPerPixel) - 1);
        this.palette = palette;
    }

    @Override
    protected void convertPixels(Object output, int[] outputIndex, ArrayHolder inputBytes, int inputIndex, int bitOffset, int pixelCount) {
        final int[] output0 = TypeConverter.checkedCast(output, int[].class);
        final int bitsPerPixel = getBitsPerPixel();
        final byte mask = this.mask;
        final int[] palette = this.palette;
        byte sum = this.sum;

        while (pixelCount > 0) {
            // pixels still packed in the current byte
            final int pixelsToEmit = MathUtils.min(pixelCount, (8 - bitOffset) / bitsPerPixel);
            // The loop depends on bitOffset landing exactly on 8. For that, bitsPerPixel must
            // divide 8 and bitOffset must be a multiple of it.
            final byte inputByte = inputBytes.getByte(inputIndex);
            for (int shift = 1; shift <= pixelsToEmit; shift++) {
                // Shift binds tighter than &, so this computes (byte >> n) & mask. With 4 bits per
                // pixel and bitOffset 0, shift 1 shifts by 4 to get the high nibble and shift 2
                // shifts by 0 to get the low one. A sum of 0x0E plus a delta of 0x05 wraps to
                // 0x03.
                sum = (byte) (sum + ((byte) ((inputByte & 0xFF) >> (8 - bitOffset - shift * bitsPerPixel) & (mask & 0xFF))));
                sum &= 0xFF;
                sum &= (mask & 0xFF);
                output0[outputIndex[0]++] = palette[sum & 0xFF];
            }

            bitOffset += pixelsToEmit * bitsPerPixel;
            // A finished byte moves input on to the next byte. A partly used byte keeps its offset
            // for the next round.
            if (bitOffset == 8) {
                bitOffset = 0;
                inputIndex++;
            }
            pixelCount -= pixelsToEmit;
        }
        this.sum = sum;
    }

    @Override
    protected void startRow() {
        sum = 0;
    }

    @Override
    protected void emitSegment(ArrayHolder inputBits, int firstSourceByteOffset, int firstPixelOffset, int pixelCount) {
        final int bitsPerPixel = getBitsPerPixel();
        final byte mask = this.mask;
        byte sum = this.sum;
        int sourceByteOffset = firstSourceByteOffset;
        int pixelOffset = firstPixelOffset;
        int remainingPixels = pixelCount;
        while (remainingPixels > 0) {
            // Same walk through the packed bits and the same wraparound as convertPixels, but only
            // the updated sum is kept.
            final int pixelsToEmit = MathUtils.min(remainingPixels, (8 - pixelOffset) / bitsPerPixel);
            final byte inputByte = inputBits.getByte(sourceByteOffset);
            for (int shift = 1; shift <= pixelsToEmit; shift++) {
                sum = (byte) (sum + (byte) ((inputByte & 0xFF) >> (8 - pixelOffset - shift * bitsPerPixel) & (mask & 0xFF)));
                sum &= 0xFF;
                sum &= (mask & 0xFF);
            }
            pixelOffset += (pixelsToEmit * bitsPerPixel);
            if (pixelOffset == 8) {
                pixelOffset = 0;
                sourceByteOffset++;
            }
            remainingPixels -= pixelsToEmit;
        }
        this.sum = sum;
    }
}
