/*
 * Packs pixels several to a byte. Each pixel's four source bytes are read as a little-endian int
 * and mapped; a value above maxValue is replaced by fallbackValue; the result is ORed into
 * currentByte at a shift that falls by bitsPerPixel per pixel.
 */
package com.belvovio.metadata.internal.imaging.internal.ttf;

public class BitPackingEncoder extends PixelPacker {

    // Bits collected for the next destination byte
    private byte currentByte;

    /**
     * A byte is stored once the shift goes negative or the row ends, so each row starts on a byte
     * boundary. With shift 6 and 2 bits per pixel, four pixels land at 6, 4, 2 and 0 before the
     * byte is stored.
     */
    @Override
    protected void pack(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destinationOffset, int destinationLineSize, int startShift) {
        for (int i = 0; i < height; ++i) {
            int sourceRowStart = sourceOffset + srcLineSize * i;
            int destOffset = i * destinationLineSize + destinationOffset;
            int shift = startShift;
            for (int x = 0; x < width; ++x) {
                int sourcePos = x * sourceBytesPerPixel + sourceRowStart;
                int val = (source[sourcePos++] & 0xFF) | ((source[sourcePos++] & 0xFF) << 8) | ((source[sourcePos++] & 0xFF) << 16) | ((source[sourcePos] & 0xFF) << 24);
                val = valueMapper.map(val);
                if (val > maxValue) {
                    val = fallbackValue;
                }
                currentByte |= (byte)((byte)val << shift);
                shift -= bitsPerPixel;
                if (shift < 0 || x + 1 == width) {
                    shift = resetShift;
                    destination[destOffset++] = currentByte;
                    currentByte = 0;
                }
            }
        }
    }
}
