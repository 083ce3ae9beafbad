package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

/**
 * Same packing as the ARGB packer, but with 3-byte RGB source pixels and alpha forced to 0xFF.
 */
class RgbIndexedPacker extends IndexedPackerBase {
    private byte packedByte;

    @Override
    protected void packIndexedRow(byte[] src, int srcLine, int srcIndex, int srcByteSize, int count, byte[] dest, int destStart, int destIndex, int destByteSize) {
        for (int r = 0; r < count; r++) {
            // source points to beginning of current sample line in buffer
            int srcOffset = srcLine + (r * srcLineSize);

            // dest points to beginning of current sample line in buffer
            int destOffset = (r * destIndex) + destStart;

            // bit position of the first pixel within the current destination byte
            int startSourceSubPixel = destByteSize;

            // running pixel count.
            int sp = 0;
            // pack all pixels from srcLine into one byte at a time
            for (int i = 0, z = srcOffset; i < srcByteSize; i++) {
                // The bytes are read in R, G, B order; adding 256 and masking with 0xFF gives the
                // unsigned value 0..255.
                int r1 = 0xFF000000 | (((256 + src[z++]) & 0xFF) << 16) | (((256 + src[z++]) & 0xFF) << 8) | ((256 + src[z++]) & 0xFF);

                int ic = colorIndexer.getNearestColorIndex(r1);

                // If outside the palette, use default color
                if (ic > maxColorIndex)
                    ic = defaultColorIndex;

                // pack pixel (bits) into destination byte
                packedByte = (byte) (256 + (packedByte & 0xFF) | (ic << startSourceSubPixel) & 0xFF);

                // move to next source pixel (sub-pixel)
                startSourceSubPixel -= destBitsPerPixel;

                // increment pixel counter
                sp++;

                // if end of destination byte reached, or we are processing last pixel in line
                if ((startSourceSubPixel < 0) || (sp == srcByteSize)) {
                    // start at first (leftmost) pixel in byte
                    startSourceSubPixel = shiftStart;

                    // save to line buffer
                    dest[destOffset++] = packedByte;
                    // Clearing the accumulator after each store keeps bits from leaking into the
                    // next destination byte.
                    packedByte = 0;
                }
            }
        }
    }
}
