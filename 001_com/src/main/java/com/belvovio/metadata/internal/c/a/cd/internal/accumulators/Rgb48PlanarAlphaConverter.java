/*
 * Decodes 16-bit RGB samples stored as per-row differences and packs the full 16-bit results into
 * long values with an opaque 16-bit alpha. The running sums are fields that carry across
 * convertPixels and emitSegment calls within a row. startRow resets them, and emitSegment updates
 * them without writing output. The output array must be a long[].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class Rgb48PlanarAlphaConverter extends ScanlineConverter {

    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running 16-bit channel values for the current row, kept in 0..0xFFFF.
     */
    private int redAcc;
    private int greenAcc;
    private int blueAcc;

    public Rgb48PlanarAlphaConverter(int bitsPerPixel, int width, int dataType, Rectangle croppingRectangle, int byteOrder) {
        super(bitsPerPixel, width, dataType, croppingRectangle.Clone());
        // Pixel stride in bytes. Each pixel reads six bytes, and any bytes past those are skipped.
        this.bytesPerPixel = bitsPerPixel / 8;
        this.littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void convertPixels(Object output, int[] outputIndex, ArrayHolder inputBytes, int inputIndex, int bitOffset, int pixelCount) {
        final long[] output0 = TypeConverter.checkedCast(output, long[].class);
        int redAcc = this.redAcc;
        int greenAcc = this.greenAcc;
        int blueAcc = this.blueAcc;
        final int bytesPerPixel = this.bytesPerPixel;
        final boolean littleEndian = this.littleEndian;
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            int r;
            int g;
            int b;
            // The chosen byte order decides which byte of each pair is high: little-endian bytes
            // 0x34, 0x12 give 0x1234.
            if (littleEndian) {
                r = ((inputBytes.getByte(inputIndex + 1) & 0xFF) << 8) | (inputBytes.getByte(inputIndex) & 0xFF);
                g = ((inputBytes.getByte(inputIndex + 3) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 2) & 0xFF);
                b = ((inputBytes.getByte(inputIndex + 5) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 4) & 0xFF);
            } else {
                r = ((inputBytes.getByte(inputIndex) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 1) & 0xFF);
                g = ((inputBytes.getByte(inputIndex + 2) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 3) & 0xFF);
                b = ((inputBytes.getByte(inputIndex + 4) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 5) & 0xFF);
            }
            // Sums wrap at 16 bits, so 0xFFF0 plus 0x0020 gives 0x0010.
            redAcc = (redAcc + r) & 0xFFFF;
            greenAcc = (greenAcc + g) & 0xFFFF;
            blueAcc = (blueAcc + b) & 0xFFFF;
            // Alpha 0xFFFF takes bits 48 to 63, then red, green and blue take 16 bits each. Red
            // 0x1234, green 0x5678 and blue 0x9ABC pack to 0xFFFF123456789ABC. Blue is a
            // non-negative int below 0x10000, so widening it for the OR adds no sign bits.
            output0[outputIndex[0]++] = ((long) 0xFFFF << 48) | ((long) redAcc << 32) | ((long) greenAcc << 16) | blueAcc;
            inputIndex += bytesPerPixel;
        }
        this.redAcc = redAcc;
        this.greenAcc = greenAcc;
        this.blueAcc = blueAcc;
    }

    @Override
    protected void emitSegment(ArrayHolder inputBits, int firstSourceByteOffset, int firstPixelOffset, int pixelCount) {
        final boolean littleEndian = this.littleEndian;
        // Same reads and wraparound as convertPixels, so the sums stay right for the pixels that
        // follow.
        int redAcc = this.redAcc;
        int greenAcc = this.greenAcc;
        int blueAcc = this.blueAcc;
        int inputIndex = firstSourceByteOffset;
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            int r;
            int g;
            int b;
            if (littleEndian) {
                r = ((inputBits.getByte(inputIndex + 1) & 0xFF) << 8) | (inputBits.getByte(inputIndex) & 0xFF);
                g = ((inputBits.getByte(inputIndex + 3) & 0xFF) << 8) | (inputBits.getByte(inputIndex + 2) & 0xFF);
                b = ((inputBits.getByte(inputIndex + 5) & 0xFF) << 8) | (inputBits.getByte(inputIndex + 4) & 0xFF);
            } else {
                r = ((inputBits.getByte(inputIndex) & 0xFF) << 8) | (inputBits.getByte(inputIndex + 1) & 0xFF);
                g = ((inputBits.getByte(inputIndex + 2) & 0xFF) << 8) | (inputBits.getByte(inputIndex + 3) & 0xFF);
                b = ((inputBits.getByte(inputIndex + 4) & 0xFF) << 8) | (inputBits.getByte(inputIndex + 5) & 0xFF);
            }
            redAcc = (redAcc + r) & 0xFFFF;
            greenAcc = (greenAcc + g) & 0xFFFF;
            blueAcc = (blueAcc + b) & 0xFFFF;
            inputIndex += bytesPerPixel;
        }
        this.redAcc = redAcc;
        this.greenAcc = greenAcc;
        this.blueAcc = blueAcc;
    }

    @Override
    protected void startRow() {
        this.redAcc = 0;
        this.greenAcc = 0;
        this.blueAcc = 0;
    }
}
