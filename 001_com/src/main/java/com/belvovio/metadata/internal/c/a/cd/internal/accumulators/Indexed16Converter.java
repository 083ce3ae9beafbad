/*
 * Maps 16-bit palette indices, each read from two input bytes, to colors taken from the first
 * element of the matching palette row. The byte order chosen at construction decides which byte is
 * high. With longOutput set, each 8-bit ARGB channel of the entry is widened to 16 bits and the
 * four are packed into a long. Otherwise the int entry is copied to an int output unchanged. No
 * state is kept between calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class Indexed16Converter extends ScanlineConverter {

    private final int[][] palette;
    private final boolean littleEndian;
    private final boolean longOutput;

    public Indexed16Converter(int bitsPerPixel, int width, int dataType, int[][] palette, Rectangle croppingRectangle, int byteOrder, boolean longOutput) {
        super(bitsPerPixel, width, dataType, croppingRectangle.Clone());
        this.palette = palette;
        // "II" byte order marks little-endian data
        this.littleEndian = byteOrder == 0x4949;
        this.longOutput = longOutput;
    }

    @Override
    protected void convertPixels(Object output, int[] outputIndex, ArrayHolder inputBytes, int inputIndex, int bitOffset, int pixelCount) {
        final int[][] palette = this.palette;
        final boolean littleEndian = this.littleEndian;

        if (this.longOutput) {
            final long[] longOutput = TypeConverter.checkedCast(output, long[].class);
            for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
                int index;
                if (littleEndian) {
                    // Little-endian takes the first byte as the low byte, so bytes 0x34, 0x12 give
                    // index 0x1234. The big-endian branch below reads the same bytes as 0x3412.
                    // The repeated masks leave the value unchanged.
                    index = ((((inputBytes.getByte(inputIndex) & 0xFF)) | ((inputBytes.getByte(inputIndex + 1) & 0xFF) << 8)) & 0xFFFF) & 0xFFFF;
                } else {
                    index = (((((inputBytes.getByte(inputIndex) & 0xFF)) << 8) | (inputBytes.getByte(inputIndex + 1) & 0xFF)) & 0xFFFF) & 0xFFFF;
                }
                index &= 0xFFFF;

                // Only argb[0] of each row is used. The palette needs a row for every index that
                // can be read, up to 0xFFFF.
                int[] argb = palette[index];
                // Splitting the entry into channels lets each one be widened separately. Alpha
                // sits in the top byte and ends up in the top 16 bits of the long. Writing a byte
                // into both halves widens it exactly: 0xAB becomes 0xABAB, 0xFF becomes 0xFFFF,
                // and 0x00 stays 0.
                int a = ((argb[0] >> 24) & 0xFF);
                int r = (argb[0] >> 16) & 0xFF;
                int g = (argb[0] >> 8) & 0xFF;
                int b = argb[0] & 0xFF;
                // widen each 8-bit channel to 16 bits
                longOutput[outputIndex[0]++] = ((long) ((a << 8) | a) << 48) |
                        ((long) ((r << 8) | r) << 32) |
                        ((long) ((g << 8) | g) << 16) |
                        ((b << 8) | b);
                // Each pixel uses exactly two input bytes, in either output mode.
                inputIndex += 2;
            }
            return;
        }

        final int[] output0 = TypeConverter.checkedCast(output, int[].class);
        for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++) {
            int index;
            if (littleEndian) {
                // Same index decoding as the long path. Here the palette int goes straight to the
                // output.
                index = ((((inputBytes.getByte(inputIndex) & 0xFF)) | ((inputBytes.getByte(inputIndex + 1) & 0xFF) << 8)) & 0xFFFF) & 0xFFFF;
            } else {
                index = (((((inputBytes.getByte(inputIndex) & 0xFF)) << 8) | (inputBytes.getByte(inputIndex + 1) & 0xFF)) & 0xFFFF) & 0xFFFF;
            }
            index &= 0xFFFF;

            final int[] argb = palette[index];
            output0[outputIndex[0]++] = argb[0];
            inputIndex += 2;
        }
    }
}
