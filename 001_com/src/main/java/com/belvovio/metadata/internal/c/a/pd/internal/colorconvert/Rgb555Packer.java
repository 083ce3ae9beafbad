/*
 * Packs four-byte pixels into 16-bit words, written low byte first. Each of the first three source
 * bytes is scaled to five bits and the fourth byte is dropped. Every destination row holds 2 *
 * width bytes starting at its stride, and height or width 0 writes nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Rgb555Packer extends BaseColorConverter {
    private static final int channelMask = 0x1f;

    private static final int channelBits = 4;

    public Rgb555Packer(int width, int height, int bitsPerComponent, ColorModel2 sourceColorSpace, ImageRectangle sourceRect, ColorModel2 destinationColorSpace, int destinationBitsPerComponent) {
        super(width, height, bitsPerComponent, sourceColorSpace, sourceRect.getBounds(), destinationColorSpace, destinationBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int sourceOf, int width, int height, byte[] destinationArray, int destinationOffset, int destinationStride) {
        for (int i = 0; i < height; i++) {
            int srcPos = sourceOffset + (sourceLineSize * i);
            int destIx = destinationOffset + (i * destinationStride);

            int srcPosi = srcPos;

            for (int c = 0; c < width; c++) {
                byte B = sourceArray[srcPosi++];
                byte G = sourceArray[srcPosi++];
                byte R = sourceArray[srcPosi++];
                // alpha is skipped
                srcPosi++;
                // scales 0..255 down to 0..31 (255 / 31)
                final double factor = 8.225806451612904;
                // Dividing by 255/31 and adding 0.5 before truncation rounds to nearest. For
                // example, 255 gives 31.5, stored as 31, and 128 gives 16.06, stored as 16. The
                // 0x1f mask keeps the result to five bits.
                int ri = channelMask & (int) (((( (double) (R & 0xff) / factor) + 0.5)));
                int gi = channelMask & (int) (((( (double) (G & 0xff) / factor) + 0.5)));
                int bi = channelMask & (int) (((( (double) (B & 0xff) / factor) + 0.5)));

                // Blue goes in bits 0-4, green in 5-9 and red in 10-14; bit 15 is always 0.
                int word = (int) (bi | (gi << 5) | (ri << 10));

                // Example: R 255, G 128, B 0 gives the word (31 << 10) | (16 << 5) = 0x7E00, which
                // is written as 0x00 and then 0x7E.
                destinationArray[destIx++] = (byte) (word & 0xff);
                // Bits 8-15 are moved down to form the second byte; bit 15 is always 0, so this
                // byte never exceeds 0x7F.
                destinationArray[destIx++] = (byte) ((word & 0xff00) >> 8);
            }
        }
    }
}
