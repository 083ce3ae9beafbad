/*
 * Blurs a locked bitmap in place. It splits the bitmap's bytes into four int channel arrays, runs
 * one to five separable box-blur passes over them and writes the clamped results back. blurBitmap
 * checks its input, unpacks each row using the bitmap's stride, and hands the channel arrays to
 * runBlurPasses together with box widths from computeBoxSizes. Each blurPass blurs rows and then
 * columns, and consecutive passes swap the roles of the two channel-array sets, so where the data
 * ends up depends on the pass count. blurRows and blurColumns share one sliding-sum scheme that
 * treats positions past either end as copies of the edge pixel.
 */
package com.belvovio.metadata.internal.core.imaging.resources.internal.filters;

import com.belvovio.metadata.internal.core.imaging.resources.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.imaging.resources.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.core.imaging.resources.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.core.imaging.resources.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.imaging.resources.internal.drawing.ImageDescriptor;
import com.belvovio.metadata.internal.core.imaging.resources.internal.drawing.ImageTypeMapper;
import com.belvovio.metadata.internal.core.imaging.resources.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.core.imaging.resources.ms.System.MathUtil;

// Box-blur approximation of a Gaussian blur over separate colour channels.
public class GaussianBlur {

    /**
     * Blur an image
     *
     * @param bitmap The bitmap image
     * @param blurRadius Amount of blurring
     * @param blurringIteration Iteration of blurring, it makes the blur more
     * smoothly.
     */
    public static void blurBitmap(ImageDescriptor bitmap, double blurRadius, int blurringIteration) {
        if (bitmap == null) {
            throw (new ArgumentException2("bitmap cannot null."));
        }

        if (blurRadius < 0) {
            throw (new ArgumentOutOfRangeException2("blurRadius cannot be negative."));
        }

        if (blurringIteration <= 0) {
            throw (new ArgumentOutOfRangeException2("blurringIteration cannot be zero or negative."));
        }

        // Only the two pixel formats named in the message are accepted; below, they unpack as
        // three or four bytes per pixel.
        if ((bitmap.getPixelFormat() != 2498570) && (bitmap.getPixelFormat() != 137224)) {
            throw (new ArgumentOutOfRangeException2("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb."));
        }

        // A zero radius or an empty image leaves the bitmap untouched: nothing is locked or
        // rewritten, though the checks above still run.
        if ((blurRadius > 0) && (bitmap.getWidth() != 0) && (bitmap.getHeight() != 0)) {
            // Formats of 32 bits or more carry a fourth byte per pixel, which is read and written
            // as alpha. Otherwise each pixel is three bytes, and alpha stays all zeros, blurs to
            // zeros and is never written back.
            final boolean hasAlpha = (ImageTypeMapper.getPixelFormatSize(bitmap.getPixelFormat()) >= 32);

            // Pixels
            int length = bitmap.getWidth() * bitmap.getHeight();
            // Each array holds one entry per pixel in row-major order, so the blur code indexes
            // them as y*width+x.
            int[] alpha = new int[length];
            int[] red = new int[length];
            int[] green = new int[length];
            int[] blue = new int[length];

            // Read raw image
            BitmapData bitmapData = bitmap.lockBits(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, bitmap.getPixelFormat());

            // The stride's magnitude times the height is the byte count. It is copied out of the
            // locked buffer into a plain array and later copied back.
            int rawPaletteDataCount = MathUtil.abs(bitmapData.getStride()) * bitmap.getHeight();
            byte[] value = new byte[rawPaletteDataCount];
            System.arraycopy((byte[]) bitmapData.getScan0().getArray().getValue(), 0, value, 0, rawPaletteDataCount);

            // Parse bitmap
            int index = 0;
            // Bytes are read in B, G, R(, A) order, one pixel right after the previous one within
            // a row; each row starts at a multiple of the stride.
            for (int i = 0; i < length; i++) {
                // At the first pixel of each row the byte cursor jumps to row*|stride|, which
                // skips any padding after the previous row's last pixel. For example, with width
                // 3, three bytes per pixel and stride 12, row 1 starts at byte 12, not 9.
                if (i % bitmap.getWidth() == 0) {
                    index = (i / bitmap.getWidth()) * MathUtil.abs(bitmapData.getStride());
                }
                // The & 0xFF mask turns Java's signed bytes into 0..255.
                blue[i] = value[index++] & 0xFF;
                green[i] = value[index++] & 0xFF;
                red[i] = value[index++] & 0xFF;

                if (hasAlpha) {
                    alpha[i] = value[index++] & 0xFF;
                }
            }

            // The channel order alpha, red, green, blue is shared with outputBlur and must match
            // the unpacking of outputBlur below.
            int[][] inputBlur = new int[][]{alpha, red, green, blue};
            int[][] outputBlur = new int[][]{new int[red.length], new int[red.length], new int[green.length], new int[blue.length]};

            // For any pass count of at least 1, runBlurPasses ends with the blurred channels in
            // outputBlur.
            runBlurPasses(inputBlur, outputBlur, bitmap.getWidth(), bitmap.getHeight(), blurRadius, blurringIteration, computeBoxSizes(blurRadius, blurringIteration));

            alpha = outputBlur[0];
            red = outputBlur[1];
            green = outputBlur[2];
            blue = outputBlur[3];

            // Generate bitmap
            index = 0;
            // Writes back using the same per-row cursor as the read loop, so row padding is left
            // as it was.
            for (int i = 0; i < length; i++) {
                if (i % bitmap.getWidth() == 0) {
                    index = (i / bitmap.getWidth()) * MathUtil.abs(bitmapData.getStride());
                }
                // Each channel is clamped to 0..255 before the narrowing cast, so no value wraps
                // around.
                value[index++] = (byte) (blue[i] > 255 ? 255 : blue[i] < 0 ? 0 : blue[i]);
                value[index++] = (byte) (green[i] > 255 ? 255 : green[i] < 0 ? 0 : green[i]);
                value[index++] = (byte) (red[i] > 255 ? 255 : red[i] < 0 ? 0 : red[i]);

                if (hasAlpha) {
                    value[index++] = (byte) (alpha[i] > 255 ? 255 : alpha[i] < 0 ? 0 : alpha[i]);
                }
            }

            // The edited bytes go back into the locked buffer before unlockBits releases it.
            System.arraycopy(value, 0, (byte[]) bitmapData.getScan0().getArray().getValue(), 0, rawPaletteDataCount);
            bitmap.unlockBits(bitmapData);
        }
    }

    /**
     * Runs min(blurringIteration, 5) box passes, each with radius (boxSize-1)/2, ping-ponging
     * between the two channel-array sets, so boxSizes needs at least that many entries. The ranges
     * are rechecked here because the method is public. On return outputBlur holds the result and
     * inputBlur has been overwritten. A zero radius does nothing and leaves outputBlur as it was
     * passed in.
     */
    public static void runBlurPasses(int[][] inputBlur, int[][] outputBlur, int width, int height, double blurRadius, int blurringIteration, int[] boxSizes) {
        if (blurRadius < 0) {
            throw (new ArgumentOutOfRangeException2("blurRadius cannot be negative."));
        }

        if (blurringIteration <= 0) {
            throw (new ArgumentOutOfRangeException2("blurringIteration cannot be zero or negative."));
        }

        if (blurRadius > 0) {

            if (blurringIteration >= 1) {
                // A box width of 5 gives radius 2, that is, a 5-pixel window.
                blurPass(inputBlur, outputBlur, width, height, (boxSizes[0] - 1) / 2);
            }

            if (blurringIteration >= 2) {
                // Each later pass reads the previous pass's result, so the two sets swap places on
                // every call.
                blurPass(outputBlur, inputBlur, width, height, (boxSizes[1] - 1) / 2);
            }

            if (blurringIteration >= 3) {
                blurPass(inputBlur, outputBlur, width, height, (boxSizes[2] - 1) / 2);
            }

            if (blurringIteration >= 4) {
                blurPass(outputBlur, inputBlur, width, height, (boxSizes[3] - 1) / 2);
            }

            if (blurringIteration >= 5) {
                blurPass(inputBlur, outputBlur, width, height, (boxSizes[4] - 1) / 2);
            }

            // An even number of passes leaves the result in inputBlur.
            if (blurringIteration == 2 || blurringIteration == 4) {
                // This copies the four channel references, not their contents, so afterwards both
                // sets share the same arrays.
                System.arraycopy(inputBlur, 0, outputBlur, 0, outputBlur.length);
            }
        }
    }

    // One box pass: rows are blurred back into inputBlur, then columns into outputBlur.
    private static void blurPass(int[][] inputBlur, int[][] outputBlur, int width, int height, int blurRadius) {

        // Each output slot gets a fresh copy of its input channel, so the caller's output arrays
        // are replaced rather than filled. The copy's values are only a starting point, because
        // blurRows writes every entry.
        for (int i = 0; i < inputBlur.length; i++) {
            outputBlur[i] = inputBlur[i].clone();
        }

        // The row pass reads the copy and writes into inputBlur, so the caller's input is
        // overwritten with row-blurred data; the column pass then reads that data to fill
        // outputBlur.
        blurRows(outputBlur, inputBlur, width, height, blurRadius);
        blurColumns(inputBlur, outputBlur, width, height, blurRadius);
    }

    /**
     * Sliding-window mean over 2*radius+1 pixels per row, updated at constant cost per pixel.
     * Positions beyond either end count as copies of the row's first or last pixel, also when the
     * row is narrower than the window.
     */
    private static void blurRows(final int[][] pixels, final int[][] outputs, final int width, final int height, final int radius) {
        // Multiplying by this reciprocal of the window size 2*radius+1 gives the mean, and adding
        // 0.5 before the int cast rounds non-negative sums to the nearest integer.
        double divisor = (double) 1 / ((double) (radius + radius + 1));

        for (int y = 0; y < height; y++) {
            int offSet = y * width;
            int leftOffSet = offSet;
            int rightOffSet = offSet + radius;
            int rowEnd = offSet + width - 1;

            // The running sum starts as radius+1 copies of the first pixel plus pixels
            // 0..radius-1, which counts pixel 0 twice; the first step below adds pixel radius and
            // removes one p0, giving the full window for x=0. Example with radius 1 and row
            // 10,20,30: the start is 2*10+10=30, the step adds 20-10 to reach 40, and 40/3 rounds
            // to 13.
            int p0 = pixels[0][offSet], p1 = pixels[1][offSet], p2 = pixels[2][offSet], p3 = pixels[3][offSet],
                    rp0 = pixels[0][offSet + width - 1], rp1 = pixels[1][offSet + width - 1], rp2 = pixels[2][offSet + width - 1], rp3 = pixels[3][offSet + width - 1],
                    ss0 = ((radius + 1) * p0), ss1 = ((radius + 1) * p1), ss2 = ((radius + 1) * p2), ss3 = ((radius + 1) * p3);

            // Math.min stops the reads at the row's last pixel when the row is shorter than the
            // radius.
            for (int i = 0; i < radius; i++) {
                ss0 += pixels[0][offSet + Math.min(i, width - 1)];
                ss1 += pixels[1][offSet + Math.min(i, width - 1)];
                ss2 += pixels[2][offSet + Math.min(i, width - 1)];
                ss3 += pixels[3][offSet + Math.min(i, width - 1)];
            }

            // Left part: the pixel leaving the window lies before the row start, so p0 is removed
            // at each step; the entering read is clamped to the row end for narrow rows.
            for (int x = 0; x <= radius && x < width; x++) {
                ss0 += pixels[0][Math.min(rightOffSet, rowEnd)] - p0;
                ss1 += pixels[1][Math.min(rightOffSet, rowEnd)] - p1;
                ss2 += pixels[2][Math.min(rightOffSet, rowEnd)] - p2;
                ss3 += pixels[3][Math.min(rightOffSet, rowEnd)] - p3;

                rightOffSet++;

                outputs[0][offSet] = (int) (ss0 * divisor + 0.5);
                outputs[1][offSet] = (int) (ss1 * divisor + 0.5);
                outputs[2][offSet] = (int) (ss2 * divisor + 0.5);
                outputs[3][offSet] = (int) (ss3 * divisor + 0.5);

                offSet++;
            }

            // Middle part: both window ends lie inside the row, so the sum gains the pixel at
            // rightOffSet and loses the one at leftOffSet, at constant cost whatever the radius.
            for (int x = radius + 1; x < width - radius; x++) {
                ss0 += pixels[0][rightOffSet] - pixels[0][leftOffSet];
                ss1 += pixels[1][rightOffSet] - pixels[1][leftOffSet];
                ss2 += pixels[2][rightOffSet] - pixels[2][leftOffSet];
                ss3 += pixels[3][rightOffSet] - pixels[3][leftOffSet];

                rightOffSet++;
                leftOffSet++;

                outputs[0][offSet] = (int) (ss0 * divisor + 0.5);
                outputs[1][offSet] = (int) (ss1 * divisor + 0.5);
                outputs[2][offSet] = (int) (ss2 * divisor + 0.5);
                outputs[3][offSet] = (int) (ss3 * divisor + 0.5);

                offSet++;
            }

            // Right part: the entering pixel lies past the row end and is taken as rp0..rp3.
            // Starting at radius+1 stops narrow rows from rewriting positions the left part
            // already wrote.
            for (int x = Math.max(width - radius, radius + 1); x < width; x++) {
                ss0 += rp0 - pixels[0][leftOffSet];
                ss1 += rp1 - pixels[1][leftOffSet];
                ss2 += rp2 - pixels[2][leftOffSet];
                ss3 += rp3 - pixels[3][leftOffSet];

                leftOffSet++;

                outputs[0][offSet] = (int) (ss0 * divisor + 0.5);
                outputs[1][offSet] = (int) (ss1 * divisor + 0.5);
                outputs[2][offSet] = (int) (ss2 * divisor + 0.5);
                outputs[3][offSet] = (int) (ss3 * divisor + 0.5);

                offSet++;
            }
        }
    }

    /**
     * Same window as blurRows, walking each column with step width.
     */
    private static void blurColumns(final int[][] pixels, final int[][] outputs, final int width, final int height, final int radius) {
        double divisor = (double) 1 / ((double) (radius + radius + 1));

        // offSet restarts at column x for each column and, within a column, advances by width per
        // row.
        for (int offSet = 0, x = 0; x < width; x++, offSet = x) {
            int leftOffSet = offSet;
            int rightOffSet = offSet + radius * width;
            // colEnd is the index of the column's last row, the clamp target when the window
            // reaches past the bottom.
            int colEnd = offSet + width * (height - 1);

            int p0 = pixels[0][offSet], p1 = pixels[1][offSet], p2 = pixels[2][offSet], p3 = pixels[3][offSet],
                    rp0 = pixels[0][offSet + width * (height - 1)], rp1 = pixels[1][offSet + width * (height - 1)], rp2 = pixels[2][offSet + width * (height - 1)], rp3 = pixels[3][offSet + width * (height - 1)],
                    ss0 = ((radius + 1) * p0), ss1 = ((radius + 1) * p1), ss2 = ((radius + 1) * p2), ss3 = ((radius + 1) * p3);

            for (int i = 0; i < radius; i++) {
                ss0 += pixels[0][offSet + Math.min(i, height - 1) * width];
                ss1 += pixels[1][offSet + Math.min(i, height - 1) * width];
                ss2 += pixels[2][offSet + Math.min(i, height - 1) * width];
                ss3 += pixels[3][offSet + Math.min(i, height - 1) * width];
            }

            for (int y = 0; y <= radius && y < height; y++) {
                ss0 += pixels[0][Math.min(rightOffSet, colEnd)] - p0;
                ss1 += pixels[1][Math.min(rightOffSet, colEnd)] - p1;
                ss2 += pixels[2][Math.min(rightOffSet, colEnd)] - p2;
                ss3 += pixels[3][Math.min(rightOffSet, colEnd)] - p3;

                outputs[0][offSet] = (int) (ss0 * divisor + 0.5);
                outputs[1][offSet] = (int) (ss1 * divisor + 0.5);
                outputs[2][offSet] = (int) (ss2 * divisor + 0.5);
                outputs[3][offSet] = (int) (ss3 * divisor + 0.5);

                rightOffSet += width;
                offSet += width;
            }

            // Middle rows use the same add-one, drop-one update as blurRows, stepping by width.
            for (int y = radius + 1; y < height - radius; y++) {
                ss0 += pixels[0][rightOffSet] - pixels[0][leftOffSet];
                ss1 += pixels[1][rightOffSet] - pixels[1][leftOffSet];
                ss2 += pixels[2][rightOffSet] - pixels[2][leftOffSet];
                ss3 += pixels[3][rightOffSet] - pixels[3][leftOffSet];

                outputs[0][offSet] = (int) (ss0 * divisor + 0.5);
                outputs[1][offSet] = (int) (ss1 * divisor + 0.5);
                outputs[2][offSet] = (int) (ss2 * divisor + 0.5);
                outputs[3][offSet] = (int) (ss3 * divisor + 0.5);

                leftOffSet += width;
                rightOffSet += width;
                offSet += width;
            }

            // Bottom rows use the last-row values rp0..rp3 as the entering pixel.
            for (int y = Math.max(height - radius, radius + 1); y < height; y++) {
                ss0 += rp0 - pixels[0][leftOffSet];
                ss1 += rp1 - pixels[1][leftOffSet];
                ss2 += rp2 - pixels[2][leftOffSet];
                ss3 += rp3 - pixels[3][leftOffSet];

                outputs[0][offSet] = (int) (ss0 * divisor + 0.5);
                outputs[1][offSet] = (int) (ss1 * divisor + 0.5);
                outputs[2][offSet] = (int) (ss2 * divisor + 0.5);
                outputs[3][offSet] = (int) (ss3 * divisor + 0.5);

                leftOffSet += width;
                offSet += width;
            }
        }
    }

    // Box widths whose successive passes approximate a Gaussian of the given radius.
    private static int[] computeBoxSizes(double blurRadius, int n) {

        // A box of width w has variance (w*w-1)/12, so n boxes match blurRadius squared when w =
        // sqrt(12r^2/n+1). That value is floored and passed with 14 to ByteConverter.min.
        int wl = ByteConverter.min(MathUtil.floor(MathUtil.sqrt((12.0 * blurRadius * blurRadius / n) + 1.0)), 14);     // Standard Filter length;

        // Widths must be odd so each window centres on a pixel, so an even width is lowered by
        // one.
        if (wl % 2 == 0) {
            wl--;
        }

        int wu = wl + 2;
        // m is the number of passes that use the smaller width wl so that the summed variance
        // comes closest to the target. Example with blurRadius 2 and n 3: sqrt(17) floors to 4,
        // made odd gives wl 3 and wu 5; mt = (48-27-36-9)/(-16) = 1.5, which rounds to m 2, so the
        // sizes are 3, 3, 5.
        double mt = (12.0 * blurRadius * blurRadius - n * wl * wl - 4 * n * wl - 3 * n) / (-4 * wl - 4);
        double m = MathUtil.round(mt);

        int[] output = new int[n];

        for (int i = 0; i < n; i++) {
            // An m of zero or less gives all wu, and an m of at least n gives all wl.
            output[i] = (i < m ? wl : wu);
        }

        return output;
    }
}
