/*
 * Maps 16-bit palette indices to colors. Each pixel's two bytes form an index into lookup16, in
 * the byte order chosen at construction, and the first int of that table row is the color. With
 * wideOutput, the color's four 8-bit channels are widened to 16 bits and written into a long
 * array; otherwise the int color is written as is. Output goes through the one-element
 * bufferOffset cursor, and the source advances two bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.psd.Rectangle2;

public class Index16RowReader extends DecodeResult {
    private final int[][] lookup16;
    private final boolean littleEndian;
    private final boolean wideOutput;

    public Index16RowReader(int bits, int width, int height, int[][] lookup16, Rectangle2 bitMap, int endianness, boolean longOutput) {
        super(bits, width, height, bitMap.copy());
        this.lookup16 = lookup16;
        // 18761 selects little-endian, the same mark that FloatRowReader tests.
        this.littleEndian = endianness == 18761;
        this.wideOutput = longOutput;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] bufferOffset, ByteBuffer2 input, int inputOffset, int inputBitOffset, int segmentLength) {
        int i = 0;
        int[][] table = this.lookup16;
        boolean isLittleEndian = this.littleEndian;
        if (this.wideOutput) {
            long[] longDestination = TypeUtils.castOrNull(buffer, long[].class);
            while (true) {
                int i2 = i;
                if (i2 >= segmentLength) {
                    return;
                }
                // For source bytes 0x12, 0x34 the index is 0x3412 when little-endian and 0x1234
                // otherwise.
                int index = (isLittleEndian ? ((input.getByte(inputOffset) & 255) | ((input.getByte(inputOffset + 1) & 255) << 8)) : ((input.getByte(inputOffset) & 255) << 8) | (input.getByte(inputOffset + 1) & 255)) & 65535;
                // Only entry[0] of each row is used.
                int[] entry = table[index & 65535];
                int a = (entry[0] >> 24) & 255;
                int r = (entry[0] >> 16) & 255;
                int g = (entry[0] >> 8) & 255;
                int b = entry[0] & 255;
                // Each 8-bit channel c becomes (c << 8) | c, so 0xAB becomes 0xABAB and 255
                // becomes 65535. Alpha lands in bits 48 to 63, followed by red, green and blue.
                longDestination[bufferOffset[0]] = ((((long) (a << 8) | a) << 48) | (((long) (r << 8) | r) << 32) | (((long) (g << 8) | g) << 16) | (((long) (b << 8) | b) << 0));
                bufferOffset[0] = bufferOffset[0] + 1;
                inputOffset += 2;
                i = i2 + 1;
            }
        } else {
            int[] intDestination = TypeUtils.castOrNull(buffer, int[].class);
            while (true) {
                int i3 = i;
                if (i3 < segmentLength) {
                    int index2 = (isLittleEndian ? ((input.getByte(inputOffset) & 255) | ((input.getByte(inputOffset + 1) & 255) << 8)) : ((input.getByte(inputOffset) & 255) << 8) | (input.getByte(inputOffset + 1) & 255)) & 65535;
                    int[] entry2 = table[index2 & 65535];
                    intDestination[bufferOffset[0]] = entry2[0];
                    bufferOffset[0] = bufferOffset[0] + 1;
                    inputOffset += 2;
                    i = i3 + 1;
                } else {
                    return;
                }
            }
        }
    }
}
