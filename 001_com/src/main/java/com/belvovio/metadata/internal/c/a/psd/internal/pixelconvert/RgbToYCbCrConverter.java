/*
 * Converts three-byte r, g, b pixels to three output bytes using a table of precomputed 16.16
 * fixed-point products. Each output then needs only three lookups, two additions and a shift.
 * initialize must run before convertPixels, because it fills lookupTable. The first output sums
 * the 0.299, 0.587 and 0.114 terms. The second sums -0.16874, -0.33126 and 0.5. The third sums
 * 0.5, -0.41869 and -0.08131.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class RgbToYCbCrConverter extends PixelConverter {
    private int[] lookupTable;

    @Override
    protected void initialize() {
        // These are the section starts in lookupTable. The sections at 1536 and 1792 are reached
        // as bIndex + rIndex and bIndex + gBase.
        int rBase = 0;
        int rIndex = 256;
        int gBase = 512;
        int gIndex = 768;
        int bBase = 1024;
        int bIndex = 1280;
        // offset is 0.5 in 16.16 form, so the final >> 16 rounds rather than truncates. sign is
        // 128 << 16, the bias added to both chroma sums.
        int offset = 32768;
        int sign = 8388608;

        // Eight 256-entry sections of 16.16 fixed-point products for the Y, Cb and Cr terms.
        lookupTable = new int[2048];

        // The largest product, 38470*255 = 9809850, plus the biases stays well within int range.
        for (int value = 0; value <= 255; value++) {
            lookupTable[(rBase + value)] = (toFixed16(0.299D) * value);
            lookupTable[(rIndex + value)] = (toFixed16(0.587D) * value);
            // The rounding offset is folded into just this entry, so the first sum adds it once.
            lookupTable[(gBase + value)] = (toFixed16(0.114D) * value + offset);
            lookupTable[(gIndex + value)] = (-toFixed16(0.16874D) * value);
            lookupTable[(bBase + value)] = (-toFixed16(0.33126D) * value);
            // This section serves both chroma sums: as the b term of the second and the r term of
            // the third. Each of them therefore gets the 128 bias and the rounding offset once.
            lookupTable[(bIndex + value)] = ((toFixed16(0.5D) * value) + sign + offset - 1);
            lookupTable[(bIndex + rIndex + value)] = (-toFixed16(0.41869D) * value);
            lookupTable[(bIndex + gBase + value)] = (-toFixed16(0.08131D) * value);
        }
    }

    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        int rBase = 0;
        int rIndex = 256;
        int gBase = 512;
        int gIndex = 768;
        int bBase = 1024;
        int bIndex = 1280;

        for (int y = 0; y < height; y++) {
            int srcY = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            for (int x = 0, xs = srcY; x < width; x++) {
                int r = (src[xs++] & 0xFF);
                int g = (src[xs++] & 0xFF);
                int b = (src[xs++] & 0xFF);

                // Example: for white, the factors 19595, 38470 and 7471 sum to 65536. So 255*65536
                // + 32768, shifted right by 16, gives 255.
                dst[dstY++] = (byte) (lookupTable[(rBase + r)] + lookupTable[(rIndex + g)] + lookupTable[(gBase + b)] >> 16);
                // Addition binds tighter than >>, so the whole sum is shifted. The byte cast keeps
                // the low eight bits.
                dst[dstY++] = (byte) (lookupTable[(gIndex + r)] + lookupTable[(bBase + g)] + lookupTable[(bIndex + b)] >> 16);
                dst[dstY++] = (byte) (lookupTable[(bIndex + r)] + lookupTable[(bIndex + rIndex + g)] + lookupTable[(bIndex + gBase + b)] >> 16);
            }
        }
    }

    /**
     * Rounds a coefficient to 16.16 fixed point; for example, 0.5 becomes 32768 and 0.299 becomes
     * 19595.
     */
    private static int toFixed16(double value) {
        return (int) (value * 65536.0D + 0.5D);
    }
}
