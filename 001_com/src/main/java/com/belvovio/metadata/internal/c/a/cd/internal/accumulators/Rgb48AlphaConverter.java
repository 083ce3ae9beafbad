/*
 * Decodes 16-bit RGB samples stored as per-row differences and reduces them to opaque 32-bit ARGB
 * ints. Each pixel's three channels are read in the byte order chosen at construction and added to
 * 16-bit running sums. The sums are then scaled to 8 bits with an added 0.5 and capped at 0xFF.
 * The sums are fields, so they carry across convertPixels and emitSegment calls within a row;
 * startRow clears them, and emitSegment updates them without writing output.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class Rgb48AlphaConverter extends ScanlineConverter {

    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running 16-bit channel values for the current row, kept in 0..0xFFFF.
     */
    private int redAcc;
    private int greenAcc;
    private int blueAcc;

    public Rgb48AlphaConverter(int bitsPerPixel, int width, int dataType, Rectangle croppingRectangle, int byteOrder) {
        super(bitsPerPixel, width, dataType, croppingRectangle.Clone());
        // Pixel stride in bytes. Six bytes are read per pixel, so any further bytes, as with 64
        // bits per pixel, are skipped.
        this.bytesPerPixel = bitsPerPixel / 8;
        this.littleEndian = byteOrder == 0x4949;
    }

    @Override
    protected void convertPixels(Object output, int[] outputIndex, ArrayHolder inputBytes, int inputIndex, int bitOffset, int pixelCount) {
        final int[] output0 = TypeConverter.checkedCast(output, int[].class);
        int redAcc = this.redAcc;
        int greenAcc = this.greenAcc;
        int blueAcc = this.blueAcc;
        final int bytesPerPixel = this.bytesPerPixel;
        final boolean littleEndian = this.littleEndian;
        // scales 16-bit samples down to 8 bits
        final float scale = 0.0038910506F;
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            int r;
            int g;
            int b;
            if (littleEndian) {
                // Little-endian puts the low byte first, so bytes 0x34, 0x12 give 0x1234. The
                // big-endian branch below reads the same bytes as 0x3412.
                r = ((inputBytes.getByte(inputIndex + 1) & 0xFF) << 8) | (inputBytes.getByte(inputIndex) & 0xFF);
                g = ((inputBytes.getByte(inputIndex + 3) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 2) & 0xFF);
                b = ((inputBytes.getByte(inputIndex + 5) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 4) & 0xFF);
            } else {
                r = ((inputBytes.getByte(inputIndex) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 1) & 0xFF);
                g = ((inputBytes.getByte(inputIndex + 2) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 3) & 0xFF);
                b = ((inputBytes.getByte(inputIndex + 4) & 0xFF) << 8) | (inputBytes.getByte(inputIndex + 5) & 0xFF);
            }
            // The mask wraps each sum to 16 bits: 0xFFF0 plus 0x0020 gives 0x0010.
            redAcc = (redAcc + r) & 0xFFFF;
            greenAcc = (greenAcc + g) & 0xFFFF;
            blueAcc = (blueAcc + b) & 0xFFFF;
            // Scaling uses the accumulated value, not the raw difference. 0xFFFF comes to about
            // 255.5 once the 0.5 is added, and the checks below cap any result above 0xFF.
            r = TypeConverter.toInt32((redAcc * scale + 0.5f));
            g = TypeConverter.toInt32((greenAcc * scale + 0.5f));
            b = TypeConverter.toInt32((blueAcc * scale + 0.5f));
            if (r > 0xFF) {
                r = 0xFF;
            }
            if (g > 0xFF) {
                g = 0xFF;
            }
            if (b > 0xFF) {
                b = 0xFF;
            }
            // Alpha is fixed at 0xFF above the three reduced channels.
            int value = 0xFF;
            value = (value << 8) | r;
            value = (value << 8) | g;
            value = (value << 8) | b;
            output0[outputIndex[0]++] = value;
            inputIndex += bytesPerPixel;
        }
        // Writing the sums back lets a later call in the same row carry on from this pixel.
        this.redAcc = redAcc;
        this.greenAcc = greenAcc;
        this.blueAcc = blueAcc;
    }

    @Override
    protected void emitSegment(ArrayHolder inputBits, int firstSourceByteOffset, int firstPixelOffset, int pixelCount) {
        final boolean littleEndian = this.littleEndian;
        // Keeps the sums in step for pixels not written here. No scaling happens, since nothing is
        // output.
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
        redAcc = 0;
        greenAcc = 0;
        blueAcc = 0;
    }
}
