/*
 * Blurs a bitmap in one of two accepted pixel formats with repeated box blurs, sized so that
 * together they approximate a Gaussian whose standard deviation is blurRadius. blur checks its
 * arguments, copies the locked pixel bytes into separate A, R, G, B int arrays, and gets one box
 * width per iteration from boxSizes. It then runs blurChannels, where each pass blurs every row
 * and then every column with a sliding mean. The results, clamped to 0..255, are written back into
 * the locked buffer before the region is unlocked. blurChannels can also be called directly with
 * channel arrays and precomputed widths.
 */
package com.belvovio.metadata.internal.imaging.smoothing;

import com.belvovio.metadata.internal.imaging.engine.core.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.data.DecodeResult;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.MathHelper;

/**
 * Blurs a bitmap with repeated horizontal and vertical box blur passes.
 */
public class StackBlur {

    /**
     * Apply Stack Blur on Bitmap.
     *
     * @param bitmap            Bitmap to be blurred.
     * @param blurRadius        Range of blur. It can be anything greater than 0.
     * @param blurringIteration Iteration for blur. Should be greater than 0.
     */
    public static void blur(Bitmap bitmap, double blurRadius, int blurringIteration) {
        // All checks run before the trivial return, so a wrong format throws even for an empty
        // bitmap.
        if (bitmap == null) {
            throw new ArgumentNullException("bitmap cannot null.");
        }
        if (blurRadius < 0) {
            throw new ArgumentException("blurRadius cannot be negative.");
        }
        if (blurringIteration <= 0) {
            throw new ArgumentException("blurringIteration cannot be zero or negative.");
        }
        if (!(bitmap.getPixelFormat() == 2498570 || bitmap.getPixelFormat() == 137224)) {
            throw new ArgumentException("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb.");
        }

        //Trivial return case
        if (!(blurRadius > 0) || bitmap.getWidth10() == 0 || bitmap.getHeight8() == 0) {
            // A zero or NaN radius fails the blurRadius > 0 test, as does an empty bitmap, and
            // nothing is changed.
            return;
        }

        //Blurring with Alpha value
        boolean alphaPresent = AbstractImageWriter.getBitsPerPixel(bitmap.getPixelFormat()) >= 32;

        // Pixel count; each channel array holds one int per pixel in row-major order, at index y *
        // width + x.
        int widthIndependentQuadrupled = bitmap.getWidth10() * bitmap.getHeight8();

        //A: alpha, R: red, G: green, B: blue
        int[] a = new int[widthIndependentQuadrupled];
        int[] r = new int[widthIndependentQuadrupled];
        int[] g = new int[widthIndependentQuadrupled];
        int[] b = new int[widthIndependentQuadrupled];

        // Pull 4-channels out of BitmapData
        DecodeResult decodeResult =
                bitmap.lockRegion(
                        new Rectangle2(0, 0, bitmap.getWidth10(), bitmap.getHeight8()),
                        3,
                        bitmap.getPixelFormat());
        // The copy keeps any row padding; the loops below start each row at its stride offset.
        int stride = MathHelper.abs(decodeResult.getStride()) * bitmap.getHeight8();
        byte[] pixlevValues = new byte[stride];
        System.arraycopy((byte[]) decodeResult.getBitmapBuffer().getStorage().getArray(), 0, pixlevValues, 0, stride);

        // Split the bytes into the channels
        int count = 0;
        // Bytes are read in B, G, R order, then A when present, each masked to 0..255. Without
        // alpha, the a array stays all zero, is blurred as zeros and is never written back.
        for (int i = 0; i < widthIndependentQuadrupled; i++) {
            // At each row start the byte cursor jumps to row * |stride|, which skips padding: with
            // width 3 at 3 bytes per pixel and a stride of 12, row 1 starts at byte 12, not 9.
            if (i % bitmap.getWidth10() == 0) {
                count = (i / bitmap.getWidth10()) * MathHelper.abs(decodeResult.getStride());
            }
            b[i] = pixlevValues[count++] & 255;
            g[i] = pixlevValues[count++] & 255;
            r[i] = pixlevValues[count++] & 255;
            if (alphaPresent) {
                a[i] = pixlevValues[count++] & 255;
            }
        }

        int[] aOutPut = new int[r.length];
        int[] rOutPut = new int[r.length];
        int[] gOutPut = new int[g.length];
        int[] bOutPut = new int[b.length];

        // the passes replace the channel arrays inside this array, so read the results back from it
        int[][] outputs = new int[][]{aOutPut, rOutPut, gOutPut, bOutPut};
        blurChannels(
                new int[][]{a, r, g, b},
                outputs,
                bitmap.getWidth10(),
                bitmap.getHeight8(),
                blurRadius, blurringIteration,
                boxSizes(blurRadius, blurringIteration));

        a = outputs[0];
        r = outputs[1];
        g = outputs[2];
        b = outputs[3];

        //Copy channels back to byte[]
        int index = 0;
        byte tempByte;
        int tempInt;
        // Writes back with the same row offsets and byte order as the split above.
        for (int i = 0; i < widthIndependentQuadrupled; i++) {
            if (i % bitmap.getWidth10() == 0) {
                index = (i / bitmap.getWidth10()) * MathHelper.abs(decodeResult.getStride());
            }
            tempInt = b[i];
            // Clamps to 0..255 before narrowing to a byte, so out-of-range values cannot wrap.
            tempByte = (byte) ((tempInt > 255) ? 255 : ((tempInt < 0 ? 0 : tempInt)));
            pixlevValues[index++] = tempByte;
            tempInt = g[i];
            tempByte = (byte) ((tempInt > 255) ? 255 : ((tempInt < 0 ? 0 : tempInt)));
            pixlevValues[index++] = tempByte;
            tempInt = r[i];
            tempByte = (byte) ((tempInt > 255) ? 255 : ((tempInt < 0 ? 0 : tempInt)));
            pixlevValues[index++] = tempByte;
            if (alphaPresent) {
                tempInt = a[i];
                tempByte = (byte) ((tempInt > 255) ? 255 : ((tempInt < 0 ? 0 : tempInt)));
                pixlevValues[index++] = tempByte;
            }
        }
        // Copy the pixlevValues of the output bitmap back into BitmapData
        System.arraycopy(pixlevValues, 0, (byte[]) decodeResult.getBitmapBuffer().getStorage().getArray(), 0, stride);
        bitmap.unlockRegion(decodeResult);
    }


    /**
     * @param r                 Input channels (alpha, red, green, blue)
     * @param w                 Output channels (alpha, red, green, blue)
     * @param width             image width
     * @param height            image height
     * @param blurRadius        Range of blur
     * @param blurringIteration Iteration for blur
     * @param boxSizes          Box size for each iteration
     */
    public static void blurChannels(int[][] r, int[][] w, int width, int height, double blurRadius, int blurringIteration, int[] boxSizes) {
        // Throws on a negative radius or a non-positive iteration count, and returns with r and w
        // untouched for a zero radius. Beyond that the radius only acts as a switch, because the
        // widths come from boxSizes.
        if (blurRadius < 0) {
            throw new ArgumentException("blurRadius cannot be negative.");
        }
        if (blurringIteration <= 0) {
            throw new ArgumentException("blurringIteration cannot be zero or negative.");
        }
        //Trivial return case
        if (!(blurRadius > 0)) {
            return;
        }
        // At most five passes are applied, and each one needs boxSizes to hold at least
        // blurringIteration entries. The passes alternate between the r and w arrays, and a
        // result left in r is handed over to w at the end.
        if (blurringIteration >= 1) {
            // Each pass radius is half the box width, rounded down: width 5 gives radius 2, and
            // width 1 gives radius 0, which copies values unchanged.
            blurPass(r, w, width, height, (boxSizes[0] - 1) / 2);
        }
        if (blurringIteration >= 2) {
            blurPass(w, r, width, height, (boxSizes[1] - 1) / 2);
        }
        if (blurringIteration >= 3) {
            blurPass(r, w, width, height, (boxSizes[2] - 1) / 2);
        }
        if (blurringIteration >= 4) {
            blurPass(w, r, width, height, (boxSizes[3] - 1) / 2);
        }
        if (blurringIteration >= 5) {
            blurPass(r, w, width, height, (boxSizes[4] - 1) / 2);
        }
        // These counts end with a pass that wrote into r, so w's slots are pointed at r's channel
        // arrays, and w and r then share those arrays.
        if (blurringIteration == 2 || blurringIteration == 4) {
            for (int i = 0; i < w.length; i++) {
                w[i] = r[i];
            }
        }
    }

    /**
     * Fills output with fresh copies of input's arrays. The row pass reads those copies and
     * overwrites input's arrays, and the column pass reads those and writes output's. input is
     * left holding the row-only result, and reader and writer are always distinct arrays, as the
     * sliding sums need.
     */
    private static void blurPass(int[][] input, int[][] output, int width, int height, int radius) {
        for (int i = 0; i < input.length; i++) {
            output[i] = (int[]) (input[i].clone());
        }
        blurRows(output, input, width, height, radius);
        blurColumns(input, output, width, height, radius);
    }

    /**
     * This is a sliding-window mean over 2r+1 pixels in each row, with the edges padded by
     * repeating the first and last pixel. Rows no wider than 2r are passed to blurClamped.
     */
    private static void blurRows(int[][] inputs, int[][] outputs, int w, int h, int r) {
        // retainPixel is the index being written, outputIndex is the pixel entering the window and
        // removePixel is the one leaving it.
        int outputIndex;
        double var;
        int retainPixel, removePixel;
        int thisPixelA, retainPixelA, sumA;
        int thisPixelR, retainPixelR, sumR;
        int thisPixelG, retainPixelG, sumG;
        int thisPixelB, retainPixelB, sumB;
        // The first loop below reads up to index 2r of the row, so a row must be wider than 2r to
        // use this path.
        if (w <= r + r) {
            blurClamped(inputs, outputs, h, w, w, 1, r);
            return;
        }
        // Multiplying by 1/(2r+1) and adding 0.5 before truncating rounds the mean half up: with r
        // = 2, a sum of 12 gives 2.4 + 0.5, so 2.
        var = 1D / ((r + r) + 1);
        for (int currentRow = 0; currentRow < h; currentRow++) {
            outputIndex = currentRow * w;
            retainPixel = outputIndex;
            removePixel = retainPixel;
            outputIndex = outputIndex + r;

            thisPixelA = inputs[0][retainPixel];
            thisPixelR = inputs[1][retainPixel];
            thisPixelG = inputs[2][retainPixel];
            thisPixelB = inputs[3][retainPixel];

            retainPixelA = inputs[0][retainPixel + w - 1];
            retainPixelR = inputs[1][retainPixel + w - 1];
            retainPixelG = inputs[2][retainPixel + w - 1];
            retainPixelB = inputs[3][retainPixel + w - 1];

            // Starts as the window just before the first pixel, positions -r-1 to r-1, with the
            // left side clamped to the first pixel, so each step can add one pixel and drop one.
            sumA = (r + 1) * thisPixelA;
            sumR = (r + 1) * thisPixelR;
            sumG = (r + 1) * thisPixelG;
            sumB = (r + 1) * thisPixelB;

            for (int i = 0; i < r; i++) {
                sumA += inputs[0][retainPixel + i];
                sumR += inputs[1][retainPixel + i];
                sumG += inputs[2][retainPixel + i];
                sumB += inputs[3][retainPixel + i];
            }

            // While the leaving position is still left of the row it counts as the first pixel, so
            // thisPixel is subtracted. Example: with r = 1 and the row 10, 20, 30, pixel 0 gets
            // (10 + 10 + 20) / 3, rounded to 13.
            for (int i = 0; i <= r; i++) {
                sumA += inputs[0][outputIndex] - thisPixelA;
                sumR += inputs[1][outputIndex] - thisPixelR;
                sumG += inputs[2][outputIndex] - thisPixelG;
                sumB += inputs[3][outputIndex] - thisPixelB;

                outputIndex++;

                outputs[0][retainPixel] = (int) (sumA * var + 0.5D);
                outputs[1][retainPixel] = (int) (sumR * var + 0.5D);
                outputs[2][retainPixel] = (int) (sumG * var + 0.5D);
                outputs[3][retainPixel] = (int) (sumB * var + 0.5D);
                retainPixel++;
            }

            // Interior pixels, whose window lies fully inside the row.
            for (int i = r + 1; i < w - r; i++) {
                sumA += inputs[0][outputIndex] - inputs[0][removePixel];
                sumR += inputs[1][outputIndex] - inputs[1][removePixel];
                sumG += inputs[2][outputIndex] - inputs[2][removePixel];
                sumB += inputs[3][outputIndex] - inputs[3][removePixel];
                outputIndex++;
                removePixel++;

                outputs[0][retainPixel] = (int) (sumA * var + 0.5D);
                outputs[1][retainPixel] = (int) (sumR * var + 0.5D);
                outputs[2][retainPixel] = (int) (sumG * var + 0.5D);
                outputs[3][retainPixel] = (int) (sumB * var + 0.5D);
                retainPixel++;
            }

            // Near the right edge the entering position is past the row, so the last pixel is
            // added in its place.
            for (int i = w - r; i < w; i++) {
                sumA += retainPixelA - inputs[0][removePixel];
                sumR += retainPixelR - inputs[1][removePixel];
                sumG += retainPixelG - inputs[2][removePixel];
                sumB += retainPixelB - inputs[3][removePixel];

                removePixel++;
                outputs[0][retainPixel] = ((int) (sumA * var + 0.5D));
                outputs[1][retainPixel] = ((int) (sumR * var + 0.5D));
                outputs[2][retainPixel] = ((int) (sumG * var + 0.5D));
                outputs[3][retainPixel] = ((int) (sumB * var + 0.5D));
                retainPixel++;
            }
        }
    }

    /**
     * This is the vertical version of blurRows with a step of w; columns no taller than 2r are
     * likewise passed to blurClamped.
     */
    private static void blurColumns(int[][] ch, int[][] finalARGBValue, int w, int h, int r) {
        double var;
        int outputIndex;
        int retainPixel, removePixel;
        int thisPixelA, retainPixelA, sumA;
        int thisPixelR, retainPixelR, sumR;
        int thisPixelG, retainPixelG, sumG;
        int thisPixelB, retainPixelB, sumB;
        // Columns start at x and step by w, hence the arguments lines w, line step 1 and pixel
        // step w.
        if (h <= r + r) {
            blurClamped(ch, finalARGBValue, w, 1, h, w, r);
            return;
        }
        var = 1D / ((r + r) + 1);
        for (int currentCol = 0; currentCol < w; currentCol++) {
            outputIndex = currentCol;
            retainPixel = outputIndex;
            removePixel = retainPixel;
            outputIndex = outputIndex + r * w;


            thisPixelA = ch[0][retainPixel];
            thisPixelR = ch[1][retainPixel];
            thisPixelG = ch[2][retainPixel];
            thisPixelB = ch[3][retainPixel];

            // Bottom pixel of the column, repeated once the window passes the last row.
            retainPixelA = ch[0][retainPixel + w * (h - 1)];
            retainPixelR = ch[1][retainPixel + w * (h - 1)];
            retainPixelG = ch[2][retainPixel + w * (h - 1)];
            retainPixelB = ch[3][retainPixel + w * (h - 1)];

            sumA = (r + 1) * thisPixelA;
            sumR = (r + 1) * thisPixelR;
            sumG = (r + 1) * thisPixelG;
            sumB = (r + 1) * thisPixelB;

            for (int i = 0; i < r; i++) {
                sumA += ch[0][retainPixel + i * w];
                sumR += ch[1][retainPixel + i * w];
                sumG += ch[2][retainPixel + i * w];
                sumB += ch[3][retainPixel + i * w];
            }

            for (int i = 0; i <= r; i++) {
                sumA += ch[0][outputIndex] - thisPixelA;
                sumR += ch[1][outputIndex] - thisPixelR;
                sumG += ch[2][outputIndex] - thisPixelG;
                sumB += ch[3][outputIndex] - thisPixelB;

                finalARGBValue[0][retainPixel] = (int) (sumA * var + 0.5D);
                finalARGBValue[1][retainPixel] = (int) (sumR * var + 0.5D);
                finalARGBValue[2][retainPixel] = (int) (sumG * var + 0.5D);
                finalARGBValue[3][retainPixel] = (int) (sumB * var + 0.5D);
                outputIndex = outputIndex + w;
                retainPixel = retainPixel + w;
            }

            for (int i = r + 1; i < h - r; i++) {
                sumA += ch[0][outputIndex] - ch[0][removePixel];
                sumR += ch[1][outputIndex] - ch[1][removePixel];
                sumG += ch[2][outputIndex] - ch[2][removePixel];
                sumB += ch[3][outputIndex] - ch[3][removePixel];

                finalARGBValue[0][retainPixel] = (int) (sumA * var + 0.5D);
                finalARGBValue[1][retainPixel] = (int) (sumR * var + 0.5D);
                finalARGBValue[2][retainPixel] = (int) (sumG * var + 0.5D);
                finalARGBValue[3][retainPixel] = (int) (sumB * var + 0.5D);

                removePixel = removePixel + w;
                retainPixel = retainPixel + w;
                outputIndex = outputIndex + w;
            }

            for (int i = h - r; i < h; i++) {
                sumA += retainPixelA - ch[0][removePixel];
                sumR += retainPixelR - ch[1][removePixel];
                sumG += retainPixelG - ch[2][removePixel];
                sumB += retainPixelB - ch[3][removePixel];

                finalARGBValue[0][retainPixel] = (int) (sumA * var + 0.5D);
                finalARGBValue[1][retainPixel] = (int) (sumR * var + 0.5D);
                finalARGBValue[2][retainPixel] = (int) (sumG * var + 0.5D);
                finalARGBValue[3][retainPixel] = (int) (sumB * var + 0.5D);

                removePixel = removePixel + w;
                retainPixel = retainPixel + w;
            }
        }
    }

    /**
     * Sliding-window mean over 2r+1 pixels along each line, with indices clamped to the line so
     * the edge pixels repeat; used when the window is wider than the line.
     */
    private static void blurClamped(int[][] inputs, int[][] outputs, int lines, int lineStep, int len, int step, int r) {
        // Lines and steps cover either direction: rows use lines h, line step w and pixel step 1,
        // while columns use lines w, line step 1 and pixel step w. Reads inputs and writes
        // outputs, which must be different arrays, since the sum still needs input values at
        // indices already written.
        double var = 1D / ((r + r) + 1);
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int c = 0; c < 4; c++) {
                // As in blurRows, the sum starts on positions -r-1 to r-1, but here indices are
                // clamped on both sides: with len 3 and r = 2, pixel 0 gets (3 p0 + p1 + p2) / 5.
                int sum = (r + 1) * inputs[c][start];
                for (int i = 0; i < r; i++) {
                    sum += inputs[c][start + Math.min(i, len - 1) * step];
                }
                for (int x = 0; x < len; x++) {
                    sum += inputs[c][start + Math.min(x + r, len - 1) * step]
                            - inputs[c][start + Math.max(x - r - 1, 0) * step];
                    outputs[c][start + x * step] = (int) (sum * var + 0.5D);
                }
            }
        }
    }

    /**
     * Picks box widths so that the passes' variances, (w * w - 1) / 12 each, add up to about
     * blurRadius squared. wl is the largest odd width not above the ideal one, wu is the next odd
     * width, and m passes use wl while the rest use wu.
     */
    private static int[] boxSizes(double blurRadius, int blurringIteration) {
        // Example: radius 5/3 with one iteration gives sqrt(34.33), about 5.86, so wl = 5 and wu =
        // 7. mIdeal is (33.33 - 48) / -24, about 0.61, which rounds to 1, so the single width is
        // 5.
        double wIdeal = MathHelper.sqrt(12 * blurRadius * blurRadius / blurringIteration + 1);
        int wl = TypeConverter.toInt32(MathHelper.floor(wIdeal), 14);
        // An even floor drops to the odd width below it, so each box has a centre pixel.
        if (wl % 2 == 0) {
            wl--;
        }
        int wu = wl + 2;

        double mIdeal = (12 * blurRadius * blurRadius - blurringIteration * wl * wl - 4 * blurringIteration * wl - 3 * blurringIteration)
                / (-4 * wl - 4);
        double m = MathHelper.round(mIdeal);


        int[] sizes = new int[blurringIteration];

        // If m is 0 or less every width is wu; if m is at least the count, every width is wl.
        for (int i = 0; i < blurringIteration; i++)
            sizes[i] = i < m ? wl : wu;

        return sizes;
    }
}
