/*
 * Decodes 8-bit RGB samples stored as per-row differences into opaque 32-bit ARGB ints. Three
 * byte-sized running sums, one per channel, persist in fields across convertPixels and emitSegment
 * calls and are cleared by startRow. emitSegment adds the differences without writing output, so
 * the pixels after it still decode from the right base values.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class Rgb24AlphaConverter extends ScanlineConverter {

    private final int bytesPerPixel;
    /**
     * Running channel values for the current row. They are stored as bytes and read back through &
     * 0xFF, so they count as 0..255.
     */
    private byte redSum;
    private byte greenSum;
    private byte blueSum;

    public Rgb24AlphaConverter(int bitsPerPixel, int width, int dataType, Rectangle croppingRectangle) {
        super(bitsPerPixel, width, dataType, croppingRectangle.Clone());
        // Pixel stride in bytes. Only the first three bytes of each pixel are read, so at 32 bits
        // per pixel the fourth byte is stepped over.
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void convertPixels(Object output, int[] outputIndex, ArrayHolder inputBytes, int inputIndex, int bitOffset, int pixelCount) {
        final int[] output0 = TypeConverter.checkedCast(output, int[].class);
        int redSum = this.redSum & 0xFF;
        int greenSum = this.greenSum & 0xFF;
        int blueSum = this.blueSum & 0xFF;
        final int bytesPerPixel = this.bytesPerPixel;

        // each sample is a difference added to the previous pixel of the row
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            redSum += (inputBytes.getByte(inputIndex) & 0xFF);
            // The cast applies before the mask and keeps the low eight bits: 250 plus a difference
            // of 10 gives 260, which wraps to 4.
            redSum = (byte) redSum & 0xFF;
            greenSum += (inputBytes.getByte(inputIndex + 1) & 0xFF);
            greenSum = (byte) greenSum & 0xFF;
            blueSum += (inputBytes.getByte(inputIndex + 2) & 0xFF);
            blueSum = (byte) blueSum & 0xFF;
            final int red = redSum & 0xFF;
            final int green = greenSum & 0xFF;
            final int blue = blueSum & 0xFF;
            // Alpha is fixed at 0xFF, so red 4, green 0x80 and blue 0xFF pack to 0xFF0480FF.
            int value = 0xFF;
            value = (value << 8) | red;
            value = (value << 8) | green;
            value = (value << 8) | blue;
            output0[outputIndex[0]++] = value;

            inputIndex += bytesPerPixel;
        }
        // Saving the sums lets the next call for the same row continue where this one stopped.
        this.redSum = (byte) (redSum & 0xFF);
        this.greenSum = (byte) (greenSum & 0xFF);
        this.blueSum = (byte) (blueSum & 0xFF);
    }

    @Override
    protected void emitSegment(ArrayHolder inputBits, int firstSourceByteOffset, int firstPixelOffset, int pixelCount) {
        // Same accumulation as convertPixels without any output, so the pixels after this segment
        // decode from the right sums.
        int redSum = this.redSum & 0xFF;
        int greenSum = this.greenSum & 0xFF;
        int blueSum = this.blueSum & 0xFF;
        int inputIndex = firstSourceByteOffset;
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            redSum += (inputBits.getByte(inputIndex) & 0xFF);
            redSum = (byte) redSum & 0xFF;
            greenSum += (inputBits.getByte(inputIndex + 1) & 0xFF);
            greenSum = (byte) greenSum & 0xFF;
            blueSum += (inputBits.getByte(inputIndex + 2) & 0xFF);
            blueSum = (byte) blueSum & 0xFF;
            inputIndex += this.bytesPerPixel;
        }
        this.redSum = (byte) (redSum & 0xFF);
        this.greenSum = (byte) (greenSum & 0xFF);
        this.blueSum = (byte) (blueSum & 0xFF);
    }

    @Override
    protected void startRow() {
        // Differences restart from zero on each row, so the first pixel's bytes are taken as
        // absolute values.
        redSum = 0;
        greenSum = 0;
        blueSum = 0;
    }
}
