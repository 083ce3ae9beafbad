/*
 * Reduces RGB pixels with 16 bits per channel to opaque 8-bit ARGB ints. Each channel word is read
 * in the byte order chosen at construction and scaled by 255 / 65535. The source advances by bits
 * / 8 bytes per pixel, and results are written through the one-element bufferOffset cursor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.psd.Rectangle2;

public class Rgb48RowReader extends DecodeResult {
    private final int bytesPerPixel;
    private final boolean littleEndian;

    public Rgb48RowReader(int bits, int width, int height, Rectangle2 bitMap, int endianness) {
        super(bits, width, height, bitMap.copy());
        // 18761 selects little-endian, where each channel's low byte comes first.
        this.littleEndian = endianness == 18761;
        this.bytesPerPixel = bits / 8;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] bufferOffset, ByteBuffer2 input, int inputOffset, int inputBitOffset, int segmentLength) {
        int[] destination = TypeUtils.castOrNull(buffer, int[].class);
        int red;
        int green;
        int blue;
        boolean isLittleEndian = this.littleEndian;
        // Maps 0..65535 onto 0..255; a channel value of 32768 scales to about 127.5.
        float scale = 255.0F / 65535.0F;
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
            // 0.5 is added before TypeUtils.toInt, so 32768 arrives at about 128.0.
            int red8 = TypeUtils.toInt(red * scale + 0.5F);
            int green8 = TypeUtils.toInt(green * scale + 0.5F);
            int blue8 = TypeUtils.toInt(blue * scale + 0.5F);
            // Caps the result at 255, since 65535 reaches 255.5 before conversion.
            if (red8 > 255) {
                red8 = 255;
            }
            if (green8 > 255) {
                green8 = 255;
            }
            if (blue8 > 255) {
                blue8 = 255;
            }
            // Alpha is fixed at 255.
            destination[bufferOffset[0]] = ((-16777216) | (red8 << 16) | (green8 << 8) | blue8);
            bufferOffset[0] = bufferOffset[0] + 1;
            inputOffset += this.bytesPerPixel;
        }
    }
}
