/*
 * Packs RGB pixels with 16 bits per channel into long ARGB values at full precision. Each channel
 * word is read in the byte order chosen at construction, and alpha is set to 0xFFFF. The source
 * advances by bits / 8 bytes per pixel, and values go to a long array through the one-element
 * bufferOffset cursor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.psd.Rectangle2;

public class Rgb48ToArgbRowReader extends DecodeResult {
    private final boolean littleEndian;
    private final int bytesPerPixel;

    public Rgb48ToArgbRowReader(int bits, int width, int height, Rectangle2 bitMap, int endianness) {
        super(bits, width, height, bitMap.copy());
        this.bytesPerPixel = bits / 8;
        // 18761 selects little-endian word order.
        this.littleEndian = endianness == 18761;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] bufferOffset, ByteBuffer2 input, int inputOffset, int inputBitOffset, int segmentLength) {
        long[] destination = TypeUtils.castOrNull(buffer, long[].class);
        int red;
        int green;
        int blue;
        boolean isLittleEndian = this.littleEndian;
        for (int i = 0; i < segmentLength; i++) {
            if (isLittleEndian) {
                red = ((input.getByte(inputOffset + 1) & 255) << 8) | (input.getByte(inputOffset) & 255);
                green = ((input.getByte(inputOffset + 3) & 255) << 8) | (input.getByte(inputOffset + 2) & 255);
                blue = ((input.getByte(inputOffset + 5) & 255) << 8) | (input.getByte(inputOffset + 4) & 255);
            } else {
                red = ((input.getByte(inputOffset) & 255) << 8) | (input.getByte(inputOffset + 1) & 255);
                green = ((input.getByte(inputOffset + 2) & 255) << 8) | (input.getByte(inputOffset + 3) & 255);
                blue = ((input.getByte(inputOffset + 4) & 255) << 8) | (input.getByte(inputOffset + 5) & 255);
            }
            // Alpha takes bits 48 to 63, red 32 to 47, green 16 to 31 and blue 0 to 15; red 0x1234
            // becomes 0x0000123400000000 before the other fields are or-ed in. Each channel word
            // is at most 65535, so no sign bits spill into neighboring fields.
            long packedArgb = (0xFFFF000000000000L) | (((long) red) << 32) | (((long) green) << 16) | (blue & (long) 65535);
            destination[bufferOffset[0]] = packedArgb;
            bufferOffset[0] = bufferOffset[0] + 1;
            inputOffset += this.bytesPerPixel;
        }
    }
}
