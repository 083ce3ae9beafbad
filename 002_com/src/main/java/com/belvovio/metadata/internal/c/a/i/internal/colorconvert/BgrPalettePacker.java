/*
 * Packs each row of three-byte source pixels into destination bytes that hold several palette
 * indices each, using the palette matcher, masks and shifts the parent writer sets up in prepare.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

class BgrPalettePacker extends PackedPaletteRowWriter {

    private byte bitBuffer;

    @Override
    protected void packRow(byte[] src, int srcIndex, int srcX, int width, int height, byte[] dest, int destIndex, int destWidth, int initialBitShift) {
        for (int y = 0; y < height; y++) {
            int start = srcIndex + srcLineSize * y;
            int destInd = destIndex + destWidth * y;
            int bitShift = initialBitShift;
            int srcInd = start;
            for (int x = 0; x < width; x++) {

                // Every pixel takes exactly three bytes, read in order. The first byte goes to
                // bits 0-7, the second to 8-15 and the third to 16-23, and the top byte is forced
                // to 0xFF. Adding 0x100 does not change the masked value.
                int converted =
                        (int)(0xFF << 24
                                | ((int)(0x100 + src[srcInd++]) & 0xFF)
                                | ((int)(0x100 + src[srcInd++]) & 0xFF) << 8
                                | ((int)(0x100 + src[srcInd++]) & 0xFF) << 16);
               int index = colorMatcher.getNearestColorIndex(converted);
               // An index above indexMask cannot fit in destBitsPerPixel bits, so defaultIndex is
               // written instead.
               if (index > indexMask) {
                   index = defaultIndex;
               }
               bitBuffer =
                       (byte)(0x100  + (bitBuffer & 0xFF) |
                       ((byte)(index << bitShift) & 0xFF));
               bitShift -= destBitsPerPixel;
               // With 4 bits per pixel and a shift of 4, the first index fills the high nibble and
               // the second the low nibble. The shift then drops to -4 and the byte is stored. The
               // last pixel of a row also stores any partial byte, so rows never share a byte.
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
