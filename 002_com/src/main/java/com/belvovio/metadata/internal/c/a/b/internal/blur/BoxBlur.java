/*
 * Blurs a 24- or 32-bit bitmap in place by running up to five box blurs one after another, which
 * together approximate a Gaussian blur. blur unpacks the locked pixel bytes into four int channel
 * arrays. computeBoxSizes picks one odd box width per iteration, and blurChannels alternates
 * passes between the channel arrays and the buffer arrays. Each blurPass does a horizontal
 * sliding-window average and then a vertical one. The blurred values are clamped to 0..255 and
 * packed back into the same byte layout before the region is unlocked, and every pass overwrites
 * its source arrays as scratch space.
 */
package com.belvovio.metadata.internal.c.a.b.internal.blur;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.external.ported.common.internal.drawing.PixelFormats;
import com.belvovio.metadata.internal.external.ported.common.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.ported.common.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.ported.common.internal.imaging.BitmapData;
import com.belvovio.metadata.internal.array.MathUtil;

/**
 * Blurring algorithm
 */

public class BoxBlur {
    /**
     * Blurs specified image.
     *
     * @param bitmap            Source bitmap
     * @param blurRadius        Approximate radius of blur.
     * @param blurringIteration How much iterations of blur will be done.
     */
    public static void blur(Bitmap bitmap, double blurRadius, int blurringIteration) {

        // Checks run in this order: null bitmap, negative radius, non-positive iteration count,
        // then pixel format, so a bad bitmap with a bad radius reports the null or radius error
        // first.
        if (bitmap == null) {
            throw new ArgumentNullException("bitmap cannot null.");
        }
        if (blurRadius < 0) {
            throw new ArgumentException("blurRadius cannot be negative.");
        }
        if (blurringIteration <= 0) {
            throw new ArgumentException("blurringIteration cannot be zero or negative.");
        }
        // 2498570 is Format32bppArgb, 137224 is Format24bppRgb
        if ((bitmap.getPixelFormat() != 2498570) && (bitmap.getPixelFormat() != 137224)) {
            throw new ArgumentException("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb.");
        }

        // Return if no blur
        if (!(blurRadius > 0) || bitmap.getWidth2() == 0 || bitmap.getHeight2() == 0) {
            // A zero radius returns here, and so does NaN, because it passes the negative check
            // but fails blurRadius > 0; an empty bitmap also returns. In these cases the bitmap is
            // never locked and the pixels are left as they are.
            return;
        }

        int w = bitmap.getWidth2();
        int h = bitmap.getHeight2();

        // Selects 4 bytes per pixel when true and 3 otherwise. For 24-bit images the alpha array
        // stays all zero; it is still blurred but is never written back.
        boolean hasAlpha = (PixelFormats.getBitsPerPixel(bitmap.getPixelFormat()) >= 32);

        // Get relevant pixels

        int[] alpha = new int[w * h];
        int[] red = new int[w * h];
        int[] green = new int[w * h];
        int[] blue = new int[w * h];
        // The whole image is locked in its own pixel format, and the blurred bytes are copied back
        // into this same locked buffer before unlockRegion releases it.
        BitmapData bmd = bitmap.lockRegion(new IntRect(0, 0, bitmap.getWidth2(), bitmap.getHeight2()), 3, bitmap.getPixelFormat());

        // The stride is taken as an absolute value, so the copy spans height full rows including
        // any padding at the end of each row.
        byte[] sourceBit = new byte[MathUtil.abs(bmd.getStride()) * bitmap.getHeight2()];
        System.arraycopy((byte[]) bmd.getScan0().getTarget().getValue(), 0, sourceBit, 0, sourceBit.length);
        int i = 0;
        int index = 0;
        for (i = 0; i < w * h; i++) {
            // At the start of each row, index jumps to row * |stride| so that padding bytes are
            // skipped. For example, with w=3, 24-bit pixels and stride 12, pixel 3 is read from
            // byte 12 rather than byte 9.
            if (i % w == 0) {
                index = (i / w) * MathUtil.abs(bmd.getStride());
            }
            // Bytes are stored blue, green, red and then alpha; masking with 255 turns the signed
            // Java byte into 0..255.
            blue[i] = sourceBit[index++] & 255;
            green[i] = sourceBit[index++] & 255;
            red[i] = sourceBit[index++] & 255;
            if (hasAlpha) {
                alpha[i] = sourceBit[index++] & 255;
            }
        }

        // Make buffers
        int[] alpha2 = new int[red.length];
        int[] red2 = new int[red.length];
        int[] green2 = new int[green.length];
        int[] blue2 = new int[blue.length];

        // Returns one odd box width per iteration; blurChannels uses the first
        // min(blurringIteration, 5) of them.
        int[] sizes = computeBoxSizes(blurRadius, blurringIteration);

        // The index order alpha, red, green, blue must match the channel indices 0..3 that
        // blurHorizontal and blurVertical hard-code.
        int[][] channelsArray = new int[][]{alpha, red, green, blue};
        int[][] buffersArray = new int[][]{alpha2, red2, green2, blue2};

        blurChannels(channelsArray, buffersArray, bitmap.getWidth2(), bitmap.getHeight2(), blurRadius, blurringIteration, sizes);

        // The result is read from buffersArray and not from alpha2 and the other new arrays,
        // because blurPass replaces those entries with clones and blurChannels may swap channel
        // references into them.
        alpha = buffersArray[0];
        red = buffersArray[1];
        green = buffersArray[2];
        blue = buffersArray[3];

        index = 0;
        for (i = 0; i < w * h; i++) {
            if (i % w == 0) {
                index = (i / w) * MathUtil.abs(bmd.getStride());
            }
            // Each value is clamped and then cast, and the cast keeps only the low 8 bits, so 200
            // is stored as byte -56 and reads back as 200 through & 255.
            sourceBit[index++] = (byte) (blue[i] > 255 ? 255 : blue[i] < 0 ? 0 : blue[i]);
            sourceBit[index++] = (byte) (green[i] > 255 ? 255 : green[i] < 0 ? 0 : green[i]);
            sourceBit[index++] = (byte) (red[i] > 255 ? 255 : red[i] < 0 ? 0 : red[i]);
            if (hasAlpha) {
                sourceBit[index++] = (byte) (alpha[i] > 255 ? 255 : alpha[i] < 0 ? 0 : alpha[i]);
            }
        }

        System.arraycopy(sourceBit, 0, (byte[]) bmd.getScan0().getTarget().getValue(), 0, sourceBit.length);

        bitmap.unlockRegion(bmd);
    }

    /**
     * Needs sizes to hold at least min(blurringIteration, 5) entries, and each pass radius is
     * (size - 1) / 2, so a width of 5 gives a radius of 2. Passes swap the roles of the two array
     * sets so that each one reads the previous output: odd passes end in buffers and even passes
     * end in channels. An iteration count above 5 still runs only five passes, which leaves the
     * result in buffers.
     */
    public static void blurChannels(int[][] channels, int[][] buffers, int width, int height, double blurRadius, int blurringIteration, int[] sizes) {
        if (blurRadius < 0) {
            throw new ArgumentException("blurRadius cannot be negative.");
        }
        if (blurringIteration <= 0) {
            throw new ArgumentException("blurringIteration cannot be zero or negative.");
        }
        // Return if no blur
        if (!(blurRadius > 0)) {
            return;
        }


        if (blurringIteration >= 1) {

            blurPass(channels, buffers, width, height, (sizes[0] - 1) / 2);
        }
        if (blurringIteration >= 2) {
            blurPass(buffers, channels, width, height, (sizes[1] - 1) / 2);
        }
        if (blurringIteration >= 3) {
            blurPass(channels, buffers, width, height, (sizes[2] - 1) / 2);
        }
        if (blurringIteration >= 4) {
            blurPass(buffers, channels, width, height, (sizes[3] - 1) / 2);
        }
        if (blurringIteration >= 5) {
            blurPass(channels, buffers, width, height, (sizes[4] - 1) / 2);
        }

        // An even number of passes leaves the result in channels.
        if (blurringIteration == 2 || blurringIteration == 4) {
            // Copies array references, not pixel data. Afterwards buffers[k] is the same array as
            // channels[k], so whenever any pass has run the caller can read the result from
            // buffers.
            System.arraycopy(channels, 0, buffers, 0, buffers.length);
        }
    }

    /**
     * Each source channel is cloned into dst. Rows are then blurred from that copy back into src,
     * and columns are blurred from src into dst. The final result therefore lands in dst, while
     * src is overwritten with the intermediate horizontal result.
     */
    private static void blurPass(int[][] srcChannels, int[][] dstChannels, int width, int height, int radius) {
        for (int i = 0; i < srcChannels.length; i++) {
            dstChannels[i] = srcChannels[i].clone();
        }
        blurHorizontal(dstChannels, srcChannels, width, height, radius);
        blurVertical(srcChannels, dstChannels, width, height, radius);
    }

    /**
     * Uses a running sum per row and channel over a window of 2*radius+1 pixels. Positions outside
     * the row repeat the first or last pixel. Each output is the window sum times iarr, rounded by
     * adding 0.5 and truncating.
     */
    private static void blurHorizontal(final int[][] srcChannels, int[][] dstChannels, final int width, final int height, final int radius) {

        // The reciprocal of the window size is computed once so each output needs a multiply
        // instead of a divide; radius 2 gives 1/5.
        final double iarr = 1.0 / (radius + radius + 1);

        for (int i = 0; i < height; i++) {
            // ti is the index being written, li is the pixel leaving the window and ri is the
            // pixel entering it, all as absolute indices into the flat w*h arrays.
            int ti = i * width, li = ti, ri = ti + radius;
            int rowEnd = ti + width - 1;

            int fv_a = srcChannels[0][ti];
            int fv_r = srcChannels[1][ti];
            int fv_g = srcChannels[2][ti];
            int fv_b = srcChannels[3][ti];

            // The last pixel of the row stands in for every position past the right edge in the
            // tail loop.
            int lv_a = srcChannels[0][ti + width - 1];
            int lv_r = srcChannels[1][ti + width - 1];
            int lv_g = srcChannels[2][ti + width - 1];
            int lv_b = srcChannels[3][ti + width - 1];

            // The sum starts as radius+1 copies of the first pixel plus the first radius pixels.
            // Math.min keeps those reads inside the row when radius >= width.
            int val_a = (radius + 1) * fv_a;
            int val_r = (radius + 1) * fv_r;
            int val_g = (radius + 1) * fv_g;
            int val_b = (radius + 1) * fv_b;

            for (int j = 0; j < radius; j++) {
                val_a += srcChannels[0][ti + Math.min(j, width - 1)];
                val_r += srcChannels[1][ti + Math.min(j, width - 1)];
                val_g += srcChannels[2][ti + Math.min(j, width - 1)];
                val_b += srcChannels[3][ti + Math.min(j, width - 1)];
            }

            // Handles outputs whose window still reaches past the left edge: each step adds the
            // entering pixel and removes one padded copy of the first pixel. Example with radius 1
            // and row 10,20,30,40: the sum starts at 2*10+10=30; step 0 adds 20-10, giving 40 and
            // output 13; step 1 adds 30-10, giving 60 and output 20.
            for (int j = 0; j <= radius && j < width; j++) {
                val_a += srcChannels[0][Math.min(ri, rowEnd)] - fv_a;
                val_r += srcChannels[1][Math.min(ri, rowEnd)] - fv_r;
                val_g += srcChannels[2][Math.min(ri, rowEnd)] - fv_g;
                val_b += srcChannels[3][Math.min(ri, rowEnd)] - fv_b;
                ri++;
                dstChannels[0][ti] = (int) (val_a * iarr + 0.5);
                dstChannels[1][ti] = (int) (val_r * iarr + 0.5);
                dstChannels[2][ti] = (int) (val_g * iarr + 0.5);
                dstChannels[3][ti] = (int) (val_b * iarr + 0.5);
                ti++;
            }

            // Window fully inside the row: add the entering pixel and drop the leaving one. In the
            // example, j=2 adds 40-10, giving 90 and output 30.
            for (int j = radius + 1; j < width - radius; j++) {
                val_a += srcChannels[0][ri] - srcChannels[0][li];
                val_r += srcChannels[1][ri] - srcChannels[1][li];
                val_g += srcChannels[2][ri] - srcChannels[2][li];
                val_b += srcChannels[3][ri] - srcChannels[3][li];
                ri++;
                li++;
                dstChannels[0][ti] = (int) (val_a * iarr + 0.5);
                dstChannels[1][ti] = (int) (val_r * iarr + 0.5);
                dstChannels[2][ti] = (int) (val_g * iarr + 0.5);
                dstChannels[3][ti] = (int) (val_b * iarr + 0.5);
                ti++;
            }

            // Handles windows that run past the right edge by adding the last pixel in place of
            // the missing ones. Starting at max(width-radius, radius+1) prevents rewriting outputs
            // that the first loop already produced. In the example, j=3 adds 40-20, giving 110 and
            // output 37.
            for (int j = Math.max(width - radius, radius + 1); j < width; j++) {
                val_a += lv_a - srcChannels[0][li];
                val_r += lv_r - srcChannels[1][li];
                val_g += lv_g - srcChannels[2][li];
                val_b += lv_b - srcChannels[3][li];
                li++;
                dstChannels[0][ti] = (int) (val_a * iarr + 0.5);
                dstChannels[1][ti] = (int) (val_r * iarr + 0.5);
                dstChannels[2][ti] = (int) (val_g * iarr + 0.5);
                dstChannels[3][ti] = (int) (val_b * iarr + 0.5);
                ti++;
            }
        }
    }

    /**
     * Works like blurHorizontal but down each column. Indices step by width, colEnd is the last
     * row of the column, and the bottom pixel stands in past the lower edge.
     */
    private static void blurVertical(final int[][] srcChannels, int[][] dstChannels, final int width, final int height, final int radius) {
        final double iarr = 1.0 / (radius + radius + 1);

        for (int i = 0; i < width; i++) {

            // ri starts radius rows below the top, at ti + radius*width, which mirrors ti + radius
            // in the horizontal pass.
            int ti = i, li = ti, ri = ti + radius * width;
            int colEnd = ti + width * (height - 1);

            int fv_a = srcChannels[0][ti];
            int fv_r = srcChannels[1][ti];
            int fv_g = srcChannels[2][ti];
            int fv_b = srcChannels[3][ti];

            int lv_a = srcChannels[0][ti + width * (height - 1)];
            int lv_r = srcChannels[1][ti + width * (height - 1)];
            int lv_g = srcChannels[2][ti + width * (height - 1)];
            int lv_b = srcChannels[3][ti + width * (height - 1)];

            int val_a = (radius + 1) * fv_a;
            int val_r = (radius + 1) * fv_r;
            int val_g = (radius + 1) * fv_g;
            int val_b = (radius + 1) * fv_b;

            for (int j = 0; j < radius; j++) {
                val_a += srcChannels[0][ti + Math.min(j, height - 1) * width];
                val_r += srcChannels[1][ti + Math.min(j, height - 1) * width];
                val_g += srcChannels[2][ti + Math.min(j, height - 1) * width];
                val_b += srcChannels[3][ti + Math.min(j, height - 1) * width];
            }

            // Math.min against colEnd keeps the entering index inside the column when radius >=
            // height.
            for (int j = 0; j <= radius && j < height; j++) {
                val_a += srcChannels[0][Math.min(ri, colEnd)] - fv_a;
                val_r += srcChannels[1][Math.min(ri, colEnd)] - fv_r;
                val_g += srcChannels[2][Math.min(ri, colEnd)] - fv_g;
                val_b += srcChannels[3][Math.min(ri, colEnd)] - fv_b;
                dstChannels[0][ti] = (int) (val_a * iarr + 0.5);
                dstChannels[1][ti] = (int) (val_r * iarr + 0.5);
                dstChannels[2][ti] = (int) (val_g * iarr + 0.5);
                dstChannels[3][ti] = (int) (val_b * iarr + 0.5);
                ri += width;
                ti += width;
            }

            for (int j = radius + 1; j < height - radius; j++) {
                val_a += srcChannels[0][ri] - srcChannels[0][li];
                val_r += srcChannels[1][ri] - srcChannels[1][li];
                val_g += srcChannels[2][ri] - srcChannels[2][li];
                val_b += srcChannels[3][ri] - srcChannels[3][li];
                dstChannels[0][ti] = (int) (val_a * iarr + 0.5);
                dstChannels[1][ti] = (int) (val_r * iarr + 0.5);
                dstChannels[2][ti] = (int) (val_g * iarr + 0.5);
                dstChannels[3][ti] = (int) (val_b * iarr + 0.5);
                li += width;
                ri += width;
                ti += width;
            }

            // Reuses the horizontal start bound so that outputs already written by the first loop
            // are not recomputed.
            for (int j = Math.max(height - radius, radius + 1); j < height; j++) {
                val_a += lv_a - srcChannels[0][li];
                val_r += lv_r - srcChannels[1][li];
                val_g += lv_g - srcChannels[2][li];
                val_b += lv_b - srcChannels[3][li];
                dstChannels[0][ti] = (int) (val_a * iarr + 0.5);
                dstChannels[1][ti] = (int) (val_r * iarr + 0.5);
                dstChannels[2][ti] = (int) (val_g * iarr + 0.5);
                dstChannels[3][ti] = (int) (val_b * iarr + 0.5);
                li += width;
                ti += width;
            }
        }
    }

    /**
     * Derives box widths whose combined effect approximates the requested radius. Example with
     * blurRadius 2 and 3 iterations: sqrt(12*4/3+1)=4.12, which floors to 4; wLower is 3 and
     * wUpper is 5. mIdeal is (48-27-36-9)/(-16)=1.5, which rounds to 2, so the sizes are 3, 3, 5
     * and the pass radii are 1, 1, 2.
     */
    private static int[] computeBoxSizes(double blurRadius, int blurringIteration) {
        final int wIdeal = ObjectConverter.castToInt(MathUtil.floor(MathUtil.sqrt((12 * blurRadius * blurRadius / blurringIteration) + 1)), 14);
        // Box widths must be odd so that the window is centred on a pixel, so an even ideal width
        // is lowered by one.
        final int wLower = wIdeal % 2 == 0 ? wIdeal - 1 : wIdeal;
        final int wUpper = wLower + 2;
        // Solves for how many of the iterations should use wLower so that the summed variance is
        // closest to the target.
        final double mIdeal = (12 * blurRadius * blurRadius - blurringIteration * wLower * wLower - 4 * blurringIteration * wLower - 3 * blurringIteration) / (-4 * wLower - 4);
        final double m = MathUtil.round(mIdeal);
        int[] sizes = new int[blurringIteration];
        for (int i = 0; i < blurringIteration; i++) {
            // The first m iterations use the narrower width and the rest use wLower + 2.
            sizes[i] = i < m ? wLower : wUpper;
        }
        return sizes;
    }
}
