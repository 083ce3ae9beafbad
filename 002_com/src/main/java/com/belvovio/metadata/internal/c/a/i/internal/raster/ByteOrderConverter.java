/*
 * Turns packed 32-bit float or 64-bit double samples into opaque gray ARGB ints. The constructor
 * picks the sample width from the pixel bit step and the byte order from a flag. fillPixels then
 * reads each sample through a reused scratch buffer, clamps it to 0..1, scales it to 0..255 and
 * copies that level into red, green and blue.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.core.api.imaging.internal.buffer.ByteSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.endian.EndianBitConverter;

public class ByteOrderConverter extends PackedPixelReader {
    private final int bytesPerPixel;

    /**
     * Scratch buffer one sample wide, refilled by every readFloat or readDouble call, so calls on
     * one instance must not overlap.
     */
    private final byte[] tmpBytes;

    private final EndianBitConverter.ByteArrayReader reader;

    private final boolean invert;

    public ByteOrderConverter(int indexStep, int runLength, int runStride, DoubleIntPair compactArea,
                              int byteOrderFlag, boolean invertBytes) {
        super(indexStep, runLength, runStride, compactArea);
        // Cache derived parameters
        this.bytesPerPixel = indexStep / 8;
        tmpBytes = new byte[bytesPerPixel];
        // Only the flag value 18761 selects little-endian; every other value reads big-endian.
        this.reader = (byteOrderFlag == 18761) ? EndianBitConverter.LITTLE_ENDIAN : EndianBitConverter.BIG_ENDIAN;
        this.invert = invertBytes;
    }

    // -----------------------
    // Grayscale-specific pixel fill logic only.
    // -----------------------
    @Override
    protected void fillPixels(Object dest, int[] destPos, ByteSource src,
                              int srcPos, int indexStep, int count) {

        int[] destInts = (int[]) dest;
        int n = 0;

        // A 4-byte sample is read as a float; any other width takes the double path.
        if (bytesPerPixel == 4) {
            // 32-bit float samples → 8-bit grayscale ARGB
            for (; n < count; n++) {
                float v = clamp01(readFloat(src, srcPos + (n * bytesPerPixel)));
                // Rounds to nearest: a sample of 0.5 gives 128.0, stored as 128. A NaN sample
                // passes clamp01 unchanged and casts to 0.
                int g = (int) ((255f * v) + 0.5f);
                // When invert is false the level is flipped, so 128 becomes 127 and a sample of
                // 0.0 ends as white.
                if (!invert) g = 255 - g;
                // Alpha is always 0xFF, and the same level fills all three color bytes.
                destInts[destPos[0]++] = 0xFF_000000 | (g << 16) | (g << 8) | g;
            }
        } else {
            // 64-bit double samples → 8-bit grayscale ARGB
            for (; n < count; n++) {
                double v = clamp01(readDouble(src, srcPos + (n * bytesPerPixel)));
                int g = (int) (255.0 * v + 0.5);
                if (!invert) g = 255 - g;
                destInts[destPos[0]++] = 0xFF_000000 | (g << 16) | (g << 8) | g;
            }
        }
    }

    private static float clamp01(float v) {
        if (v > 1.0f) return 1.0f;
        if (v < 0.0f) return 0.0f;
        return v;
    }

    private static double clamp01(double v) {
        if (v > 1.0) return 1.0;
        if (v < 0.0) return 0.0;
        return v;
    }

    // ---- reading raw bits → float/double in endianness ----
    private float readFloat(ByteSource src, int absOffset) {
        BufferProxy.copyToArray(src, absOffset, tmpBytes, 0L, tmpBytes.length);
        return reader.toFloat(tmpBytes, 0);
    }

    private double readDouble(ByteSource src, int absOffset) {
        BufferProxy.copyToArray(src, absOffset, tmpBytes, 0L, tmpBytes.length);
        return reader.toDouble(tmpBytes, 0);
    }
}
