/*
 * Packs pixels into a 1-bit-per-pixel bitmap, most significant bit first, starting at a given bit
 * inside the current output byte. A pixel whose four bytes are all above 127 becomes 0, and every
 * other pixel becomes 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.packers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelPacker;

public class MonoBitPacker implements PixelPacker {
    /**
     * bitMasks[i] selects bit i counted from the most significant end, so index 0 is 0x80 and
     * index 7 is 0x01. inverseBitMasks holds the complements used to clear that bit.
     */
    private static final int[] bitMasks = new int[8];
    private static final int[] inverseBitMasks = new int[8];

    static {
        for (int shift = 0; shift < 8; shift++) {
            int index = shift % 8;
            int bitMask = 1 << (7 - index);
            bitMasks[shift] = bitMask;
            inverseBitMasks[shift] = ~bitMask;
        }
    }

    @Override
    public void pack(int channelIndex, int[] pixels, int sourceIndex, int pixelCount, byte[] output, int outputIndex,
                     int bitOffset) {
        int maxBits;

        while ((pixelCount > 0)) {
            // Fills only up to the end of the current byte. For example, bitOffset 5 with 10
            // pixels writes bits 5-7 of one byte, then bits 0-6 of the next.
            maxBits = MathUtils.min(8 - bitOffset, pixelCount);

            maxBits = bitOffset + maxBits;
            // Addition binds before &, so this is the existing byte as 0..255. Bits before
            // bitOffset and after the last written bit keep their old value.
            int mask = 0x100 + output[outputIndex] & 0xff;

            for (int i = bitOffset; i < maxBits; i++) {
                int pixel = pixels[sourceIndex++];
                int pixelResult = (pixel & 0xff0000) >> 16;
                int pixelResult2 = (pixel & 0xff00) >> 8;
                int pixelResult3 = pixel & 0xff;
                int pixelResult4 = (pixel >>> 24) & 0xff;

                // Bright, opaque pixels clear their bit; all others set it.
                if (pixelResult > 127 && pixelResult2 > 127 && pixelResult3 > 127 && pixelResult4 > 127) {
                    mask &= inverseBitMasks[i];
                } else {
                    mask |= bitMasks[i];
                }
            }

            int remainingPixelsPerByte = maxBits - bitOffset;
            bitOffset = 0;
            pixelCount -= remainingPixelsPerByte;
            output[outputIndex] = (byte) (mask & 0xff);

            // The index advances only after bit 7 is written, so a partly filled last byte stays
            // at outputIndex. The caller has to track the bit position for a later call.
            if ((maxBits % 8 == 0)) {
                outputIndex++;
            }
        }
    }
}
