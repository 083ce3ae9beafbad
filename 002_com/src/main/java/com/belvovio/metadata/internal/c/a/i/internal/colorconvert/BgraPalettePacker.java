/*
 * Packs rows of four-byte source pixels into palette indices, several per destination byte,
 * matching each pixel's full 32-bit value against the destination palette prepared by the parent
 * writer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

class BgraPalettePacker extends PackedPaletteRowWriter {

    private byte bitBuffer;

    @Override
    protected void packRow(byte[] src, int srcIndex, int srcX, int width, int height, byte[] dest, int destIndex, int destWidth, int initialBitShift) {
        for (int y = 0; y < height; y++) {
            int start = srcIndex + srcLineSize * y;
            int destInd = destIndex + destWidth * y;
            int bitShift = initialBitShift;
            int converted;
            for (int x = 0; x < width; x++) {
                // The pixel offset comes from x times bytesPerPixel (srcBitsPerPixel / 8) rather
                // than from counting reads, so the step per pixel follows the source format.
                int srcInd = start + x * bytesPerPixel;
                // The bytes are assembled low to high, from the first byte in bits 0-7 to the
                // fourth in bits 24-31. Unlike the three-byte packer, the top byte comes from the
                // source and is not forced to 0xFF.
                converted = (int) ((src[srcInd++] & 0xFF)
                        | ((src[srcInd++] & 0xFF) << 8)
                        | ((src[srcInd++] & 0xFF) << 16)
                        | ((src[srcInd] & 0xFF) << 24));

                converted = colorMatcher.getNearestColorIndex(converted);
                if (converted > indexMask) {
                    converted = defaultIndex;
                }
                bitBuffer =
                        (byte)((bitBuffer & 0xFF) |
                                ((byte)(converted << bitShift) & 0xFF));
                bitShift -= destBitsPerPixel;
                // With 2 bits per pixel the shift runs 6, 4, 2, 0, and at -2 the byte is stored. A
                // row's final pixel stores a partial byte.
                if ((bitShift < 0) || ((x+1) == width))
                {
                    bitShift = unusedBits;
                    dest[destInd++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}
