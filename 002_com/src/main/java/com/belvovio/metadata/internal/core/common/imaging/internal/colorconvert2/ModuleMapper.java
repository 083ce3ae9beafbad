/*
 * Converts 4-byte pixels whose first three bytes are R, G and B into 3-byte YCbCr and ignores the
 * fourth byte. The constructor fills an eight-slice table of fixed-point coefficient-times-value
 * products. For each output channel, convert sums three entries and shifts the sum right by 16.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class ModuleMapper extends PixelConverter {
    private final int[] yccWeights;

    public ModuleMapper(int w, int h, int depth, ColorModel2 colorModel, ArrayEntry colorOffsets, ColorModel2 outColorModel, int outDepth) {
        super(w, h, depth, colorModel, colorOffsets.getValue(), outColorModel, outDepth);
        // Slice 2 adds 32768 so that Y rounds to nearest. Slice 5 adds (128 << 16) + 32767, which
        // centres Cb and Cr on 128 and rounds them, and both chroma sums use it.
        yccWeights = new int[256 * 8];

        // fixed-point lookup tables for RGB to YCbCr
        for (int i = 0; i <= 255; i++) {
            yccWeights[i + 0 * 256] = toFixed(0.299) * i;
            yccWeights[i + 1 * 256] = toFixed(0.587) * i;
            yccWeights[i + 2 * 256] = toFixed(0.114) * i + 32768;
            yccWeights[i + 3 * 256] = -toFixed(0.16874) * i;
            yccWeights[i + 4 * 256] = -toFixed(0.33126) * i;
            yccWeights[i + 5 * 256] = toFixed(0.5) * i + (128 << 16) + 32768 - 1;
            yccWeights[i + 6 * 256] = -toFixed(0.41869) * i;
            yccWeights[i + 7 * 256] = -toFixed(0.08131) * i;
        }
    }

    private static int toFixed(double value) {
        return (int) ((value) * (1 << 16) + 0.5);
    }

    @Override
    protected void convert(byte[] source, int startBitPos, int maxOffset, int w, int h, byte[] destination, int destOffset, int destStride) {
        for (int y = 0; y < h; y++) {
            int offset = startBitPos + sourceStride * y;
            int pos = destOffset + y * destStride;
            int posSrc = offset;
            for (int x = 0; x < w; x++) {
                // get next tuple, skipping the fourth byte
                final byte r = source[posSrc++];
                final byte g = source[posSrc++];
                final byte b = source[posSrc++];
                // Steps over the fourth byte so that the next pixel starts 4 bytes after this one.
                posSrc++;

                // For white (255,255,255) the Y weights 19595 + 38470 + 7471 sum to 65536, so
                // (65536 * 255 + 32768) >> 16 = 255.
                destination[pos++] = (byte) ((yccWeights[(r & 0xff) + 0 * 256] + yccWeights[(g & 0xff) + 1 * 256] + yccWeights[(b & 0xff) + 2 * 256]) >> 16);
                destination[pos++] = (byte) ((yccWeights[(r & 0xff) + 3 * 256] + yccWeights[(g & 0xff) + 4 * 256] + yccWeights[(b & 0xff) + 5 * 256]) >> 16);
                destination[pos++] = (byte) ((yccWeights[(r & 0xff) + 5 * 256] + yccWeights[(g & 0xff) + 6 * 256] + yccWeights[(b & 0xff) + 7 * 256]) >> 16);
            }
        }
    }
}
