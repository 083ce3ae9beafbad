/*
 * Blurs a 24- or 32-bit bitmap in place by running a box filter several times, with widths chosen
 * by the usual formula for approximating a Gaussian of the given radius. blurBitmap copies the
 * locked pixel bytes out and splits them into four int channel arrays. It then calls blurChannels
 * with the box widths from buildKernelSizes. Each pass runs blurHorizontal and then blurVertical,
 * and the source and destination arrays swap roles between passes, so the input channel arrays are
 * overwritten. The clamped results go back into the byte copy, that copy is written into the
 * image, and the pixels are unlocked.
 */
package com.aspose.tasks.private_.blur;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.imaging.LockedBitmapData;
import com.aspose.tasks.private_.numbers.ColorRounding;
import com.aspose.tasks.private_.font2.BitmapImageEncoder;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.font2.RasterImage2;

public class BitmapBlur {
    /**
     * A zero radius or a zero-sized bitmap passes validation but leaves the image unchanged, and
     * in that case the pixels are never locked.
     */
    public static void blurBitmap(RasterImage2 bitmap, double blurRadius, int iterations) {
        if (bitmap == null) {
            throw new ArgumentNullException3("bitmap cannot null.");
        }
        if (blurRadius < 0) {
            throw new ArgumentException("blurRadius cannot be negative.");
        }
        if (iterations <= 0) {
            throw new ArgumentException("blurringIteration cannot be zero or negative.");
        }
        // Only the two pixel format codes named in the message are accepted.
        if (bitmap.getPixelFormat() != 2498570 && bitmap.getPixelFormat() != 137224) {
            throw new ArgumentException("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb.");
        }

        if (blurRadius > 0 && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            // Only the 32-bit format has a fourth byte per pixel. For the 24-bit format the alpha
            // array stays all zero, is blurred as zeros and is never written back.
            boolean hasAlpha = BitmapImageEncoder.getBitsPerSample(bitmap.getPixelFormat()) >= 32;
            int pixelsCount = bitmap.getWidth() * bitmap.getHeight();
            int[] alphaChannel = new int[pixelsCount];
            int[] redChannel = new int[pixelsCount];
            int[] greenChannel = new int[pixelsCount];
            int[] blueChannel = new int[pixelsCount];

            // The whole image is locked in its own pixel format and stays locked until the bytes
            // are copied back at the end of this branch.
            LockedBitmapData bitmapData = bitmap.lockPixels(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3,
                                                            bitmap.getPixelFormat());

            // The stride can be negative, so its absolute value is used. length covers every row
            // including padding; for example, width 3 at 24 bits with a stride of 12 gives 12
            // bytes per row, of which 9 hold pixels.
            int length = MathUtil.abs(bitmapData.getStride()) * bitmap.getHeight();

            byte[] bitArray = new byte[length];
            // The locked buffer's target must hold a byte array; the code works on a copy so the
            // loops below index plain Java memory.
            System.arraycopy((byte[]) bitmapData.getScan0().getTarget().getValue(), 0, bitArray, 0, length);

            // Pixels are read in blue, green, red(, alpha) order, each row from its stride offset,
            // so row padding beyond width*bytesPerPixel is skipped.
            int index = 0;
            for (int i = 0; i < pixelsCount; i++) {
                // At each row start the byte index jumps to row times |stride|; with width 3 and
                // stride 12, pixel 3 starts at byte 12.
                if (i % bitmap.getWidth() == 0) {
                    index = (i / bitmap.getWidth()) * MathUtil.abs(bitmapData.getStride());
                }
                blueChannel[i] = bitArray[index++] & 0xFF;
                greenChannel[i] = bitArray[index++] & 0xFF;
                redChannel[i] = bitArray[index++] & 0xFF;
                if (hasAlpha) {
                    alphaChannel[i] = bitArray[index++] & 0xFF;
                }
            }

            // These arrays only seed dst. blurPass replaces the entries of dst with new arrays, so
            // the results must be read back from dst and not from these locals.
            int[] dstar = new int[redChannel.length];
            int[] dstr = new int[redChannel.length];
            int[] dstg = new int[greenChannel.length];
            int[] dstb = new int[blueChannel.length];

            int[] kernlSize = buildKernelSizes(blurRadius, iterations);

            int[][] src = new int[][]{alphaChannel, redChannel, greenChannel, blueChannel};
            int[][] dst = new int[][]{dstar, dstr, dstg, dstb};

            blurChannels(src, dst, bitmap.getWidth(), bitmap.getHeight(), blurRadius, iterations, kernlSize);

            // These are read only after blurChannels returns, because the passes swap the array
            // references held inside src and dst.
            int[] blurredAlphaChannel = dst[0];
            int[] blurredRedChannel = dst[1];
            int[] blurredGreenChannel = dst[2];
            int[] blurredBlueChannel = dst[3];

            index = 0;
            for (int i = 0; i < pixelsCount; i++) {
                if (i % bitmap.getWidth() == 0) {
                    index = (i / bitmap.getWidth()) * MathUtil.abs(bitmapData.getStride());
                }
                // Each value is clamped to 0..255 before the byte cast, so a sum outside that
                // range cannot wrap around.
                bitArray[index++] = (byte)
                ((blurredBlueChannel[i] > 255) ? 255 : (blurredBlueChannel[i] < 0) ? 0 : blurredBlueChannel[i]);

                bitArray[index++] = (byte)
                ((blurredGreenChannel[i] > 255) ? 255 : (blurredGreenChannel[i] < 0) ? 0 : blurredGreenChannel[i]);

                bitArray[index++] = (byte)
                ((blurredRedChannel[i] > 255) ? 255 : (blurredRedChannel[i] < 0) ? 0 : blurredRedChannel[i]);

                if (hasAlpha) {
                    bitArray[index++] = (byte)
                    ((blurredAlphaChannel[i] > 255) ? 255 : (blurredAlphaChannel[i] < 0) ? 0 : blurredAlphaChannel[i]);
                }
            }

            // The copy back has to happen while the pixels are still locked; unlocking comes after
            // it.
            System.arraycopy(bitArray, 0, (byte[]) bitmapData.getScan0().getTarget().getValue(), 0, length);
            bitmap.unlockPixels(bitmapData);
        }
    }

    /**
     * Runs blur passes with radius (kernel width - 1) / 2 per pass, so a width of 5 gives radius
     * 2. Odd-numbered passes leave their result in dst and even-numbered passes leave it in src.
     * The validation repeats blurBitmap's checks because this method is public.
     */
    public static void blurChannels(int[][] src, int[][] dst, int width, int height, double blurRadius,
                                    int iterations, int[] kernl) {
        if (blurRadius < 0) {
            throw new ArgumentException("blurRadius cannot be negative.");
        }
        if (iterations <= 0) {
            throw new ArgumentException("blurringIteration cannot be zero or negative.");
        }
        if (blurRadius > 0) {
            if (iterations >= 1) {
                blurPass(src, dst, width, height, (kernl[0] - 1) / 2);
            }
            if (iterations >= 2) {
                blurPass(dst, src, width, height, (kernl[1] - 1) / 2);
            }
            if (iterations >= 3) {
                blurPass(src, dst, width, height, (kernl[2] - 1) / 2);
            }
            if (iterations >= 4) {
                blurPass(dst, src, width, height, (kernl[3] - 1) / 2);
            }
            if (iterations >= 5) {
                blurPass(src, dst, width, height, (kernl[4] - 1) / 2);
            }
            // After two or four passes the result is in src, so its array references are copied
            // into dst. The caller then finds the final channels in dst, and both outer arrays
            // share the same inner arrays.
            if (iterations == 2 || iterations == 4) {
                System.arraycopy(src, 0, dst, 0, src.length);
            }
        }
    }

    /**
     * dst first gets clones of src. The horizontal filter reads those clones and writes into src,
     * then the vertical filter reads src and writes into dst. The clones let the horizontal step
     * overwrite src without reading its own output, and the pass result ends in dst.
     */
    private static void blurPass(int[][] src, int[][] dst, int width, int height, int radius) {
        for (int i = 0; i < src.length; i++) {
            dst[i] = src[i].clone();
        }

        blurHorizontal(dst, src, width, height, radius);
        blurVertical(src, dst, width, height, radius);
    }

    /**
     * Running-sum box filter along each row with window 2*radius+1. Pixels beyond the row ends are
     * taken as the first and last pixel of that row. The radius is capped so width > 2*radius.
     */
    private static void blurHorizontal(int[][] src, int[][] dst, int width, int height, int radius) {
        // The cap keeps the window inside one row; width 4 with radius 3 gives radius 1. Width 1
        // gives radius 0, and each value then passes through unchanged.
        radius = Math.min(radius, (width - 1) / 2);
        // The sum is multiplied by the reciprocal of the window size and 0.5 is added before the
        // int cast, which rounds each non-negative average to the nearest integer.
        double iarr = 1.0 / (radius + radius + 1.0);
        for (int i = 0; i < height; i++) {
            int start = i * width;
            int ti = start;
            int li = ti;
            int ri = ti + radius;
            int fv0 = src[0][start];
            int fv1 = src[1][start];
            int fv2 = src[2][start];
            int fv3 = src[3][start];
            int val0 = src[0][start + width - 1];
            int val1 = src[1][start + width - 1];
            int val2 = src[2][start + width - 1];
            int val3 = src[3][start + width - 1];
            // The first window is seeded with radius+1 copies of the first pixel plus the first
            // radius pixels. The loop below then swaps one copy of fv for each real pixel on the
            // right. For the row 10,20,30 with radius 1, the seed is 2*10+10=30, and the sums 40
            // and 60 give outputs 13 and 20.
            int valSum0 = (radius + 1) * fv0;
            int valSum1 = (radius + 1) * fv1;
            int valSum2 = (radius + 1) * fv2;
            int valSum3 = (radius + 1) * fv3;
            for (int j = 0; j < radius; j++) {
                valSum0 += src[0][start + j];
                valSum1 += src[1][start + j];
                valSum2 += src[2][start + j];
                valSum3 += src[3][start + j];
            }

            for (int j = 0; j <= radius; j++) {
                valSum0 += src[0][ri] - fv0;
                valSum1 += src[1][ri] - fv1;
                valSum2 += src[2][ri] - fv2;
                valSum3 += src[3][ri] - fv3;
                ri++;
                dst[0][ti] = (int) (valSum0 * iarr + 0.5);
                dst[1][ti] = (int) (valSum1 * iarr + 0.5);
                dst[2][ti] = (int) (valSum2 * iarr + 0.5);
                dst[3][ti] = (int) (valSum3 * iarr + 0.5);
                ti++;
            }

            // In the middle of the row a full window slides: the entering pixel at ri is added and
            // the leaving pixel at li is dropped.
            for (int j = radius + 1; j < width - radius; j++) {
                valSum0 += src[0][ri] - src[0][li];
                valSum1 += src[1][ri] - src[1][li];
                valSum2 += src[2][ri] - src[2][li];
                valSum3 += src[3][ri] - src[3][li];
                ri++;
                li++;
                dst[0][ti] = (int) (valSum0 * iarr + 0.5);
                dst[1][ti] = (int) (valSum1 * iarr + 0.5);
                dst[2][ti] = (int) (valSum2 * iarr + 0.5);
                dst[3][ti] = (int) (valSum3 * iarr + 0.5);
                ti++;
            }

            // At the right edge the last pixel is the entering value. In the example, 60+30-10=80
            // gives 27 for the third output.
            for (int j = width - radius; j < width; j++) {
                valSum0 += val0 - src[0][li];
                valSum1 += val1 - src[1][li];
                valSum2 += val2 - src[2][li];
                valSum3 += val3 - src[3][li];
                li++;
                dst[0][ti] = (int) (valSum0 * iarr + 0.5);
                dst[1][ti] = (int) (valSum1 * iarr + 0.5);
                dst[2][ti] = (int) (valSum2 * iarr + 0.5);
                dst[3][ti] = (int) (valSum3 * iarr + 0.5);
                ti++;
            }
        }
    }

    /**
     * Same running-sum filter as blurHorizontal, applied down each column with a step of width. It
     * caps the radius so that height > 2*radius.
     */
    private static void blurVertical(int[][] src, int[][] dst, int width, int height, int radius) {
        // This cap mirrors the width cap. Each column is handled on its own, stepping by width
        // through the flat arrays.
        radius = Math.min(radius, (height - 1) / 2);
        double iarr = 1.0 / (radius + radius + 1.0);
        for (int i = 0; i < width; i++) {
            int start = i;
            int ti = start;
            int li = ti;
            // The right index starts radius rows below the column's top pixel.
            int ri = ti + radius * width;
            int fv0 = src[0][start];
            int fv1 = src[1][start];
            int fv2 = src[2][start];
            int fv3 = src[3][start];
            // This is the column's pixel in the last row; it stands in for every position below
            // the image.
            int val0 = src[0][start + width * (height - 1)];
            int val1 = src[1][start + width * (height - 1)];
            int val2 = src[2][start + width * (height - 1)];
            int val3 = src[3][start + width * (height - 1)];
            int valSum0 = (radius + 1) * fv0;
            int valSum1 = (radius + 1) * fv1;
            int valSum2 = (radius + 1) * fv2;
            int valSum3 = (radius + 1) * fv3;
            for (int j = 0; j < radius; j++) {
                valSum0 += src[0][start + j * width];
                valSum1 += src[1][start + j * width];
                valSum2 += src[2][start + j * width];
                valSum3 += src[3][start + j * width];
            }

            for (int j = 0; j <= radius; j++) {
                valSum0 += src[0][ri] - fv0;
                valSum1 += src[1][ri] - fv1;
                valSum2 += src[2][ri] - fv2;
                valSum3 += src[3][ri] - fv3;
                dst[0][ti] = (int) (valSum0 * iarr + 0.5);
                dst[1][ti] = (int) (valSum1 * iarr + 0.5);
                dst[2][ti] = (int) (valSum2 * iarr + 0.5);
                dst[3][ti] = (int) (valSum3 * iarr + 0.5);
                ri += width;
                ti += width;
            }

            for (int j = radius + 1; j < height - radius; j++) {
                valSum0 += src[0][ri] - src[0][li];
                valSum1 += src[1][ri] - src[1][li];
                valSum2 += src[2][ri] - src[2][li];
                valSum3 += src[3][ri] - src[3][li];
                dst[0][ti] = (int) (valSum0 * iarr + 0.5);
                dst[1][ti] = (int) (valSum1 * iarr + 0.5);
                dst[2][ti] = (int) (valSum2 * iarr + 0.5);
                dst[3][ti] = (int) (valSum3 * iarr + 0.5);
                li += width;
                ri += width;
                ti += width;
            }

            for (int j = height - radius; j < height; j++) {
                valSum0 += val0 - src[0][li];
                valSum1 += val1 - src[1][li];
                valSum2 += val2 - src[2][li];
                valSum3 += val3 - src[3][li];
                dst[0][ti] = (int) (valSum0 * iarr + 0.5);
                dst[1][ti] = (int) (valSum1 * iarr + 0.5);
                dst[2][ti] = (int) (valSum2 * iarr + 0.5);
                dst[3][ti] = (int) (valSum3 * iarr + 0.5);
                li += width;
                ti += width;
            }
        }
    }

    /**
     * Picks iteration-many odd box widths whose combined spread approximates blurRadius. wl is the
     * largest odd width not above the ideal width, wu is the next odd width, and the first mi
     * boxes get wl. For blurRadius 2 and 2 iterations, sqrt(12*4/2+1)=5, so wl=5 and wu=7. Then
     * mi=(48-50-40-6)/(-24)=2, which gives widths 5 and 5.
     */
    private static int[] buildKernelSizes(double blurRadius, int blurringIteration) {
        double idealFilterWidth = MathUtil.floor(MathUtil.sqrt(12 * blurRadius * blurRadius / blurringIteration + 1));
        int wl = ColorRounding.toInt(idealFilterWidth, 14);
        // An even width has no centre pixel, so it drops to the odd width below it; for example, 4
        // becomes 3.
        if (wl % 2 == 0) {
            wl--;
        }
        int wu = wl + 2;

        double mi = MathUtil.round((12 * blurRadius * blurRadius - blurringIteration * wl * wl - 4 * blurringIteration * wl -
                                           3 * blurringIteration) /
                                   (-4 * wl - 4));

        int[] kernels = new int[blurringIteration];
        for (int i = 0; i < blurringIteration; i++) {
            kernels[i] = i < mi ? wl : wu;
        }
        return kernels;
    }
}
