/*
 * Blurs images with a Gaussian: gaussianKernel builds a normalised square weight grid, and
 * applyKernel convolves a bitmap with any such grid. applyKernel locks the source bitmap, copies
 * its pixel bytes out and unlocks it at once, then works only on byte buffers. It returns a new
 * bitmap of the same size filled from the output buffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal.MemoryMarshal;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;

public final class GaussianBlur {
    public static final double UNIT_SUM = 1.0d;
    public static final int NO_OFFSET = 0;

    private GaussianBlur() {
    }

    /**
     * Builds a length-by-length Gaussian; with an even length the centre lies half a cell off the
     * middle.
     */
    public static double[][] gaussianKernel(int length, double weight) {
        double[][] result = new double[length][length];
        double scalingFactor = 0.0d;
        int len = length / 2;
        // The coefficient 1 / (2π · weight²). The normalisation below cancels it out, but it sets
        // the raw values whenever that step is skipped.
        double sigma = UNIT_SUM / (6.283185307179586d * MathUtils.pow(weight, 2.0d));
        // With length 3 and weight 1, offsets run from -1 to 1. The centre gets 0.159, edge
        // neighbours 0.159 · e^-0.5 ≈ 0.0965 and corners 0.159 · e^-1 ≈ 0.0585, summing to about
        // 0.779. After normalising, the centre is about 0.204.
        for (int x = -len; x < length - len; x++) {
            for (int y = -len; y < length - len; y++) {
                result[x + len][y + len] = sigma * MathUtils.exp(-(((double) ((x * x) + (y * y))) / (2.0d * (weight * weight))));
                scalingFactor += result[x + len][y + len];
            }
        }
        // normalize so the kernel sums to one
        if (scalingFactor != 0.0d && Math.abs(scalingFactor) >= 1.0E-10d) {
            for (int x2 = 0; x2 < length; x2++) {
                for (int y2 = 0; y2 < length; y2++) {
                    result[x2][y2] = result[x2][y2] * (UNIT_SUM / scalingFactor);
                }
            }
        }
        return result;
    }

    /**
     * The kernel must be square with an odd side, because the radius comes from the first row
     * only. Each weighted sum is multiplied by factor, bias is added, and the result is clamped to
     * 0 to 255. alpha then scales only the fourth byte of each pixel.
     */
    public static Bitmap applyKernel(Bitmap bitmap, double[][] kernel, float alpha, double factor, int bias) {
        ColorPalette2 lockBits = bitmap.lockBits(new Rectangle2(0, 0, bitmap.getWidth10(), bitmap.getHeight11()),
                1, 2498570);
        // Both buffers use the source layout of stride bytes per row and 4 bytes per pixel, so one
        // offset serves input and output.
        byte[] inputData = new byte[lockBits.getStride() * lockBits.getHeight()];
        byte[] outputData = new byte[lockBits.getStride() * lockBits.getHeight()];
        MemoryMarshal.copyBufferToBytes(lockBits.getScan0(), inputData, 0, inputData.length);
        bitmap.unlockBits(lockBits);
        // A 3-by-3 kernel gives radius 1, so on a 10-by-10 image only x and y from 1 to 8 are
        // computed. This keeps every kernel tap inside the buffer.
        int kernelRadius = (kernel[0].length - 1) / 2;
        int yEnd = bitmap.getHeight11() - kernelRadius;
        int xEnd = bitmap.getWidth10() - kernelRadius;
        // border pixels within the kernel radius are left zeroed
        for (int y = kernelRadius; y < yEnd; y++) {
            for (int x = kernelRadius; x < xEnd; x++) {
                double red = 0.0d;
                double green = 0.0d;
                double blue = 0.0d;
                double opacity = 0.0d;
                int basePos = (y * lockBits.getStride()) + (x * 4);
                for (int ky = -kernelRadius; ky <= kernelRadius; ky++) {
                    for (int kx = -kernelRadius; kx <= kernelRadius; kx++) {
                        int pos = basePos + (kx * 4) + (ky * lockBits.getStride());
                        // Masking with 255 reads each byte as 0 to 255 instead of as a signed
                        // value.
                        red += ((double) (inputData[pos] & 255)) * kernel[ky + kernelRadius][kx + kernelRadius];
                        green += ((double) (inputData[pos + 1] & 255)) * kernel[ky + kernelRadius][kx + kernelRadius];
                        blue += ((double) (inputData[pos + 2] & 255)) * kernel[ky + kernelRadius][kx + kernelRadius];
                        opacity += ((double) (inputData[pos + 3] & 255)) * kernel[ky + kernelRadius][kx + kernelRadius];
                    }
                }
                // A weighted sum of 100 with factor 2 and bias 10 gives 210; a result of 300 would
                // clamp to 255.
                double red2 = (factor * red) + ((double) bias);
                double green2 = (factor * green) + ((double) bias);
                double blue2 = (factor * blue) + ((double) bias);
                double opacity2 = (factor * opacity) + ((double) bias);
                if (red2 > 255.0d) {
                    red = 255.0d;
                } else {
                    red = red2 < 0.0d ? 0.0d : red2;
                }
                if (green2 > 255.0d) {
                    green = 255.0d;
                } else {
                    green = green2 < 0.0d ? 0.0d : green2;
                }
                if (blue2 > 255.0d) {
                    blue = 255.0d;
                } else {
                    blue = blue2 < 0.0d ? 0.0d : blue2;
                }
                if (opacity2 > 255.0d) {
                    opacity = 255.0d;
                } else if (opacity2 < 0.0d) {
                    opacity = 0.0d;
                } else {
                    opacity = opacity2;
                }
                outputData[basePos] = ValueConverter.toByte(red);
                outputData[basePos + 1] = ValueConverter.toByte(green);
                outputData[basePos + 2] = ValueConverter.toByte(blue);
                // The clamped fourth byte is multiplied by alpha before conversion, so alpha 0.5
                // turns 255 into 127.5.
                outputData[basePos + 3] = ValueConverter.toByte(opacity * alpha);
            }
        }
        // The result goes into a fresh bitmap, and the caller's bitmap is left in place.
        Bitmap bitmap2 = new Bitmap(bitmap.getWidth10(), bitmap.getHeight11());
        ColorPalette2 lockBits2 = bitmap2.lockBits(new Rectangle2(0, 0, bitmap2.getWidth10(), bitmap2.getHeight11()),
                2, 2498570);
        MemoryMarshal.copyBytesToBuffer(outputData, NO_OFFSET, lockBits2.getScan0(), outputData.length);
        bitmap2.unlockBits(lockBits2);
        return bitmap2;
    }
}
