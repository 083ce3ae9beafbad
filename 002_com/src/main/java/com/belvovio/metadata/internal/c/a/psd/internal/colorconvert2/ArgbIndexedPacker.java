package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

/**
 * Packs 4-byte source pixels into palette indices of destBitsPerPixel bits each, filling each
 * destination byte from its high bits downward.
 */
class ArgbIndexedPacker extends IndexedPackerBase {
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
            for (int i = 0; i < srcByteSize; i++) {
                int pixIndex = i * bytesPerPixel + srcOffset;

                // Source byte order is a, b, c, d; d lands in the top byte of the packed int and a
                // in the bottom, so the first byte ends up lowest.
                int a = src[pixIndex++] & 0xFF;
                int b = src[pixIndex++] & 0xFF;
                int c = src[pixIndex++] & 0xFF;
                int d = src[pixIndex] & 0xFF;

                int argb = ((d & 0xFF) << 24) | ((c & 0xFF) << 16) | ((b & 0xFF) << 8) | (a & 0xFF);
                // The matcher returns a palette index; an index above maxColorIndex cannot fit in
                // destBitsPerPixel bits.
                int ic = colorIndexer.getNearestColorIndex(argb);

                // If outside the palette, use default color
                if (ic > maxColorIndex) ic = defaultColorIndex;

                // pack pixel (bits) into destination byte
                packedByte = (byte) ((packedByte & 0xFF) | (byte) (ic << startSourceSubPixel) & 0xFF);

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
                    // The byte accumulator is a field, so it must be cleared after each flush or
                    // the next byte would carry leftover bits.
                    packedByte = 0;
                }
            }
        }
    }
}
