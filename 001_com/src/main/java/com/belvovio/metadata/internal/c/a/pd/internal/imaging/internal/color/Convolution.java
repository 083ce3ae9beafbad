/*
 * Computes one output pixel of a convolution over pixel data held in int arrays, with one int per
 * channel and four per pixel. convolve sums kernel-weighted samples around (x, y) and reads
 * neighbours past the edge according to an edge mode. It then divides the sum, adds the bias,
 * clamps the result and writes the pixel into dstBitmap. Callers loop over the pixels themselves.
 * EdgeMode registers the three mode names with EnumBase, while convolve takes the mode as a plain
 * int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class Convolution {
    private static final int ALPHA_INDEX = 3;
    private static final int RED_INDEX = 2;
    private static final int GREEN_INDEX = 1;
    private static final int BLUE_INDEX = 0;

    private static final class EdgeMode extends EnumBase {
        public static final int DUPLICATE = 0;
        public static final int WRAP = 1;
        public static final int NONE = 2;

        private static final class EdgeModeRegistrar extends EnumBase.EnumTypeBuilder {
            EdgeModeRegistrar() {
                super(EdgeMode.class, Integer.class);
                addConstant("EDGEMODE_DUPLICATE", (long) 0);
                addConstant("EDGEMODE_WRAP", (long) 1);
                addConstant("EDGEMODE_NONE", (long) 2);
            }
        }

        static {
            register(new EdgeModeRegistrar());
        }
    }

    /**
     * Clamps index into 0 to size - 1: with size 10, -1 gives 0 and 12 gives 9. size must be at
     * least 1.
     */
    static int clampIndex(int index, int size) {
        return MathUtils.min(MathUtils.max(index, 0), size - 1);
    }

    public static void convolve(int[] srcBitmap, int[] dstBitmap, int width, int height, int stride, int x, int y, int edgeMode, float[] kernel, float divisor, float bias, boolean preserveAlpha, int kernelWidth, int kernelHeight, int targetX, int targetY) {
        float[] sums = {0.0f, 0.0f, 0.0f, 0.0f};
        float maxValue = 255.0f;
        // Channels are visited at offsets 2, 1, 0, 3. When preserveAlpha is true only the first
        // three are summed, so offset 3 is skipped.
        int[] channelOffsets = {RED_INDEX, GREEN_INDEX, BLUE_INDEX, ALPHA_INDEX};
        int numChannels = preserveAlpha ? ALPHA_INDEX : 4;
        for (int ky = 0; ky < kernelHeight; ky++) {
            // targetX and targetY place the kernel origin. With a 3-by-3 kernel and target (1, 1),
            // the samples run from x - 1 to x + 1.
            int srcY = (y + ky) - targetY;
            boolean yOutside = srcY < 0 || srcY >= height;
            for (int kx = 0; kx < kernelWidth; kx++) {
                int srcX = (x + kx) - targetX;
                boolean xOutside = srcX < 0 || srcX >= width;
                for (int ch = 0; ch < numChannels; ch++) {
                    if (!yOutside && !xOutside) {
                        // The kernel is read row-major, at index kernelWidth * ky + kx.
                        sums[ch] = sums[ch] + (srcBitmap[(srcY * stride) + (srcX * 4) + channelOffsets[ch]] * kernel[(kernelWidth * ky) + kx]);
                    } else if (edgeMode == 0) {
                        sums[ch] = sums[ch] + (srcBitmap[(clampIndex(srcY, height) * stride) + (clampIndex(srcX, width) * 4) + channelOffsets[ch]] * kernel[(kernelWidth * ky) + kx]);
                    } else if (edgeMode == 1) {
                        sums[ch] = sums[ch] + (srcBitmap[((((srcY % height) + height) % height) * stride) + ((((srcX % width) + width) % width) * 4) + channelOffsets[ch]] * kernel[(kernelWidth * ky) + kx]);
                    }
                }
            }
        }
        for (int ch2 = 0; ch2 < numChannels; ch2++) {
            // The sum is divided by the divisor, then the bias, scaled to 255, is added and the
            // result clamped to 0 to 255.
            dstBitmap[(y * stride) + (x * 4) + channelOffsets[ch2]] = clampIndex((int) ((sums[ch2] / divisor) + (bias * maxValue)), 256);
        }
        // Alpha is copied from the source pixel at the same position, after the colour channels
        // are written.
        if (preserveAlpha) {
            dstBitmap[(y * stride) + (x * 4) + ALPHA_INDEX] = srcBitmap[(y * stride) + (x * 4) + ALPHA_INDEX];
        }
    }
}
