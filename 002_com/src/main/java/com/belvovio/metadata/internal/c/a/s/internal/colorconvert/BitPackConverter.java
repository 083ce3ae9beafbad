/*
 * Turns each four-byte pixel into a palette index with the quantizer and packs several indices
 * into each output byte, starting at the highest shift. Partially filled bytes are held in a field
 * between pixels and flushed when the shift runs out or the row ends.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

public class BitPackConverter extends BitConverterBase {

    /**
     * Byte being assembled, cleared after every flush; a row always ends with a flush, so no bits
     * carry into the next row.
     */
    private byte bitBuffer;

    @Override
    protected void packBits(byte[] input, int startRow, int endRow, int width, int height, byte[] output, int startCol, int length, int bitShiftDelta) {

        for (int i = 0; i < height; i++) {
            int srcRowOffset = startRow + (lineSize * i);
            int dstIndex = startCol + (length * i);
            int bitPos = bitShiftDelta;
            for (int j = 0; j < width; j++) {
                int readIdx = srcRowOffset + (j * srcPixelBytes);
                byte c0 = input[readIdx++];
                byte c1 = input[readIdx++];
                byte c2 = input[readIdx++];
                byte c3 = input[readIdx];
                // c0 becomes the lowest byte of the int and c3 the highest.
                int color = (c3 & 0xFF) << 24 | (c2 & 0xFF) << 16 | (c1 & 0xFF) << 8 | (c0 & 0xFF);
                int colorIdx = quantizer.quantize(color);
                // Indices past srcLastByteIndex are replaced so they can't spill into neighbouring
                // bit fields.
                if (colorIdx > srcLastByteIndex) {
                    colorIdx = fallbackIndex;
                }

                bitBuffer = (byte) ((bitBuffer & 0xFF) | ((byte) (colorIdx << bitPos) & 0xFF));
                bitPos -= srcBitsPerPixel;
                // With bitShiftDelta 6 and srcBitsPerPixel 2, shifts run 6, 4, 2, 0 and the byte
                // is written after the fourth pixel; a shorter last group leaves its low bits
                // zero.
                if (bitPos < 0 || j + 1 == width) {
                    bitPos = stepsPerByte;
                    output[dstIndex++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}
