/*
 * Packs the outputs of several source bytes into one destination byte, using the first 256 entries
 * of the inherited lookupTable. With a 2-bit source and 1-bit destination, pixelsPerByte is 2 and
 * step 4: the first byte's value fills the high nibble, the second's is shifted right 4 into the
 * low nibble, and then the byte is written.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

class PackedBitConverter extends MultiBitPackConverter {
    /**
     * A field, so bits ORed in and not yet written stay set across rows and calls until a byte is
     * written or flushed.
     */
    private byte pending;

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dest, int destOffset, int destLineSize) {
        final int bytes = (srcX + width * srcBitsPerPixel - 1) / 8 - srcX / 8 + 1;
        final int pixelsPerByte = srcBitsPerPixel / destBitsPerPixel;

        final int step = 8 / pixelsPerByte;
        int ss = srcX % (8 * pixelsPerByte) / 8;
        int i0 = (srcX + width * srcBitsPerPixel - 1) / 8;
        final boolean opt = i0 == (bounds.getRight() * srcBitsPerPixel - 1) / 8;
        int v;
        for (int row = 0; row < height; row++) {
            int si = srcOffset + srcLineSize * row;
            int di = row * destLineSize + destOffset;
            int s = ss;
            for (int i = 0; i < bytes; i++) {
                byte vs = src[si++];
                v = lookupTable[vs & 0xff] & 0xff;
                byte v1 = (byte) (v >> (step * s));
                pending |= v1;
                if (++s == pixelsPerByte) {
                    s = 0;
                    dest[di++] = pending;
                    pending = 0;
                }
            }
            // flush a partly filled byte at the right edge of the image
            if (opt && s > 0) {
                dest[di] = pending;
                pending = 0;
            }
        }
    }
}
