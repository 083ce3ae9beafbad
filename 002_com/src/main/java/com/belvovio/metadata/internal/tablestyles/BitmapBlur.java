/*
 * Blurs the pixel bytes of a bitmap in place with up to five box-blur passes, whose widths come
 * from computeBoxSizes and approximate a Gaussian of the given radius. blurBitmap blurs one byte
 * position of every pixel, and blurChannel blurs all three or four byte positions at once. Both
 * lock the whole bitmap, copy its bytes into int planes, blur them, clamp the results and copy
 * them back before unlocking. The passes alternate between two equal-sized buffers, so countPasses
 * decides which buffer holds the result. Each pass smooths rows and then columns with a running
 * sum, and positions past an edge repeat the edge pixel.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.internal.imaging.PixelRegion;
import com.belvovio.metadata.internal.tablestyles.ms.System.Math;

import static com.belvovio.metadata.internal.tablestyles.internal.drawing.PixelFormatUtils.getBitsPerPixel;
import static java.lang.System.arraycopy;

/**
 * Holds only static helpers and no fields, so each call allocates its own planes and buffers and
 * nothing carries over between calls.
 */
class BitmapBlur {
    /**
     * Validation runs before anything is locked, so a null bitmap, a negative radius, a
     * non-positive iteration count or an unsupported format throws with the bitmap untouched. A
     * zero radius or a zero width or height makes the call do nothing.
     */
    public static void blurBitmap(Bitmap bitmap, double blurRadius, int blurringIteration, int offset) {
        if (bitmap == null) {
            throw new ArgumentNullException("bitmap cannot null.");
        }
        if (blurRadius < 0) {
            throw new ArgumentException("blurRadius cannot be negative.");
        }
        if (blurringIteration <= 0) {
            throw new ArgumentException("blurringIteration cannot be zero or negative.");
        }
        if (bitmap.getPixelFormat() != 2498570 && bitmap.getPixelFormat() != 137224) {
            throw new ArgumentException("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb.");
        }
        // Offset 3 is the fourth byte of a pixel, so it is only accepted when the format has
        // 32 bits per pixel.
        if (offset == 3 && getBitsPerPixel(bitmap.getPixelFormat()) < 32) {
            throw new ArgumentException("bitmap doesn't contain alpha channel.");
        }
        if (blurRadius > 0 && bitmap.getWidth10() != 0 && bitmap.getHeight8() != 0) {
            int h = bitmap.getHeight8();
            int w = bitmap.getWidth10();
            // Bits per pixel shifted right by 3 is the byte step between pixels in the copied
            // array; for example, 32 bits gives a step of 4.
            int bytesPerPixel = getBitsPerPixel(bitmap.getPixelFormat()) >> 3;
            int pixelsCount = w * h;

            int[] channel = new int[pixelsCount];

            PixelRegion data = bitmap.lockRegion(new Rectangle2(0, 0, w, h), 3, bitmap.getPixelFormat());
            // Stride can be negative, so its absolute value times the row count gives the byte
            // count; for example, a stride of -400 with 10 rows copies 4000 bytes.
            int byteCount = Math.abs(data.getStride()) * h;
            byte[] bits = new byte[byteCount];
            arraycopy(data.getPointer().getBuffer().getArray(), 0, bits, 0, byteCount);

            int bitsOffset = offset;
            // Reads one byte per pixel at a fixed step from offset: with 4 bytes per pixel and
            // offset 2 it gathers bytes 2, 6, 10 and so on, and & 255 turns each signed byte into
            // 0..255.
            for (int i = 0; i < pixelsCount; ++i) {
                channel[i] = bits[bitsOffset] & 255;
                bitsOffset += bytesPerPixel;
            }

            int[] temp = new int[channel.length];
            // computeBoxSizes returns one width per iteration; for example, radius 2 with 2
            // iterations gives [5, 5], so each pass uses radius (5 - 1) / 2 = 2.
            int[] boxSizes = computeBoxSizes(blurRadius, blurringIteration);
            // The result is read from temp after an odd number of passes and from channel after
            // an even number, because the passes alternate between the two buffers.
            boxBlurWithSizes(channel, temp, w, h, blurRadius, blurringIteration, boxSizes);
            int[] result = countPasses(w, h, blurringIteration, boxSizes) % 2 == 0 ? channel : temp;

            bitsOffset = offset;
            for (int i = 0; i < pixelsCount; ++i) {
                int r = result[i];
                // Clamping to 0..255 stops the narrowing cast from wrapping, since (byte) 256
                // would give 0.
                r = r > 255 ? 255 : r < 0 ? 0 : r;
                // Only the chosen byte is overwritten; the other bytes of each pixel keep the
                // values copied in at the start.
                bits[bitsOffset] = (byte) r;

                bitsOffset += bytesPerPixel;
            }

            // The blurred copy goes back into the region's buffer while the region is still
            // locked, before unlockRegion releases it.
            arraycopy(bits, 0, data.getPointer().getBuffer().getArray(), 0, byteCount);

            bitmap.unlockRegion(data);
        }
    }

    /**
     * Blurs every byte position of every pixel with one shared set of box widths. It validates
     * like blurBitmap but has no offset check, and it does nothing for a zero radius or an empty
     * bitmap.
     */
    public static void blurChannel(Bitmap bitmap, double blurRadius, int blurringIteration) {
        if (bitmap == null) {
            throw new ArgumentNullException("bitmap cannot null.");
        }
        if (blurRadius < 0) {
            throw new ArgumentException("blurRadius cannot be negative.");
        }
        if (blurringIteration <= 0) {
            throw new ArgumentException("blurringIteration cannot be zero or negative.");
        }
        if (bitmap.getPixelFormat() != 2498570 && bitmap.getPixelFormat() != 137224) {
            throw new ArgumentException("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb.");
        }
        if (blurRadius > 0 && bitmap.getWidth10() != 0 && bitmap.getHeight8() != 0) {
            // With 32 or more bits per pixel each pixel has a fourth byte, which is read into
            // source0 and written back. Otherwise source0 stays all zero; it is still blurred but
            // never written.
            boolean hasAlpha = getBitsPerPixel(bitmap.getPixelFormat()) >= 32;

            int pixelsCount = bitmap.getWidth10() * bitmap.getHeight8();

            int[] source0 = new int[pixelsCount];
            int[] source1 = new int[pixelsCount];
            int[] source2 = new int[pixelsCount];
            int[] source3 = new int[pixelsCount];

            PixelRegion data =
                    bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth10(), bitmap.getHeight8()), 3,
                            bitmap.getPixelFormat());
            int byteCount = Math.abs(data.getStride()) * bitmap.getHeight8();
            byte[] bits = new byte[byteCount];
            arraycopy(data.getPointer().getBuffer().getArray(), 0, bits, 0, byteCount);

            // Bytes are split into planes in reverse: the first byte of a pixel goes to source3,
            // the second to source2, the third to source1 and the fourth, when present, to
            // source0. The write-back loop uses the same order.
            int bitsOffset = 0;
            for (int i = 0; i < pixelsCount; ++i) {
                source3[i] = bits[bitsOffset++] & 255;
                source2[i] = bits[bitsOffset++] & 255;
                source1[i] = bits[bitsOffset++] & 255;
                if (hasAlpha) {
                    source0[i] = bits[bitsOffset++] & 255;
                }
            }

            int[] temp0 = new int[source1.length];
            int[] temp1 = new int[source1.length];
            int[] temp2 = new int[source2.length];
            int[] temp3 = new int[source3.length];

            int[] boxSizes = computeBoxSizes(blurRadius, blurringIteration);
            // The planes are grouped into arrays so that boxBlurChannels can blur all four in one
            // sweep. The multi-plane passes always index four planes, so the fourth plane must
            // exist even without alpha.
            int[][] sources =
                    {source0, source1, source2, source3};
            int[][] temps =
                    {temp0, temp1, temp2, temp3};
            boxBlurChannels(sources, temps, bitmap.getWidth10(), bitmap.getHeight8(), blurRadius, blurringIteration,
                    boxSizes);

            // The arrays are read back from whichever of sources and temps got the last pass,
            // because blurAllChannels replaces the entries with clones, so the earlier locals no
            // longer point at the results.
            int[][] results = countPasses(bitmap.getWidth10(), bitmap.getHeight8(), blurringIteration, boxSizes) % 2 == 0
                    ? sources : temps;
            temp0 = results[0];
            temp1 = results[1];
            temp2 = results[2];
            temp3 = results[3];

            // bitsOffset restarts at 0 and advances 3 or 4 bytes per pixel, matching the read
            // loop, so each byte returns to the position it came from.
            bitsOffset = 0;
            for (int i = 0; i < pixelsCount; ++i) {
                int r = temp3[i];
                r = r > 255 ? 255 : r < 0 ? 0 : r;
                bits[bitsOffset++] = (byte) r;

                int g = temp2[i];
                g = g > 255 ? 255 : g < 0 ? 0 : g;
                bits[bitsOffset++] = (byte) g;

                int b = temp1[i];
                b = b > 255 ? 255 : b < 0 ? 0 : b;
                bits[bitsOffset++] = (byte) b;

                if (hasAlpha) {
                    int a = temp0[i];
                    a = a > 255 ? 255 : a < 0 ? 0 : a;
                    bits[bitsOffset++] = (byte) a;
                }
            }

            arraycopy(bits, 0, data.getPointer().getBuffer().getArray(), 0, byteCount);

            bitmap.unlockRegion(data);
        }
    }

    /**
     * Blurs a single w × h plane stored row by row in pixels, with target as the second buffer,
     * and overwrites both arrays. The result ends in target after an odd number of passes and in
     * pixels after an even number.
     */
    public static void boxBlur(int[] pixels, int[] target, int w, int h, double blurRadius, int blurringIteration) {
        int[] boxSizes = computeBoxSizes(blurRadius, blurringIteration);
        boxBlurWithSizes(pixels, target, w, h, blurRadius, blurringIteration, boxSizes);
    }

    /**
     * Runs at most blurringIteration passes and never more than five, even if boxSizes is longer.
     * Each guard tests blurringIteration before indexing boxSizes, so a shorter array is never
     * read past its end. A box of width b runs only when b - 1 < w and b - 1 < h; for example, b =
     * 5 needs at least 5 columns and 5 rows, otherwise the pass is skipped.
     */
    private static void boxBlurWithSizes(int[] pixels, int[] target, int w, int h, double blurRadius,
                                         int blurringIteration, int[] boxSizes) {
        if (blurRadius < 0) {
            throw new ArgumentException("blurRadius cannot be negative.");
        }
        if (blurringIteration <= 0) {
            throw new ArgumentException("blurringIteration cannot be zero or negative.");
        }

        if (blurRadius > 0) {

            // pass number 1
            if (blurringIteration >= 1 && boxSizes[0] - 1 < w && boxSizes[0] - 1 < h) {
                // A width of 5 gives radius (5 - 1) / 2 = 2, which is a 5-pixel window; this pass
                // leaves its result in target.
                blurSingleChannel(pixels, target, w, h, (boxSizes[0] - 1) / 2);
            }

            //pass number 2
            if (blurringIteration >= 2 && boxSizes[1] - 1 < w && boxSizes[1] - 1 < h) {
                // The buffers swap roles here, so after two passes the result is back in pixels.
                blurSingleChannel(target, pixels, w, h, (boxSizes[1] - 1) / 2);
            }

            // pass number 3
            if (blurringIteration >= 3 && boxSizes[2] - 1 < w && boxSizes[2] - 1 < h) {
                blurSingleChannel(pixels, target, w, h, (boxSizes[2] - 1) / 2);
            }

            // pass number 4
            if (blurringIteration >= 4 && boxSizes[3] - 1 < w && boxSizes[3] - 1 < h) {
                blurSingleChannel(target, pixels, w, h, (boxSizes[3] - 1) / 2);
            }

            // pass number 5
            if (blurringIteration >= 5 && boxSizes[4] - 1 < w && boxSizes[4] - 1 < h) {
                blurSingleChannel(pixels, target, w, h, (boxSizes[4] - 1) / 2);
            }
        }
    }

    /**
     * Multi-plane form of the passes. A pass runs only when its box width fits within both w
     * and h.
     */
    public static void boxBlurChannels(int[][] pixels, int[][] target, int w, int h, double blurRadius,
                                       int blurringIteration, int[] boxSizes) {
        if (blurRadius < 0) {
            throw new ArgumentException("blurRadius cannot be negative.");
        }
        if (blurringIteration <= 0) {
            throw new ArgumentException("blurringIteration cannot be zero or negative.");
        }

        if (blurRadius > 0) {

            // pass number 1
            if (blurringIteration >= 1 && boxSizes[0] - 1 < w && boxSizes[0] - 1 < h) {
                // Each pass replaces the entries of the second outer array with clones, so inner
                // arrays held from before the call can go stale; results have to be read through
                // the outer arrays.
                blurAllChannels(pixels, target, w, h, (boxSizes[0] - 1) / 2);
            }

            // pass number 2
            if (blurringIteration >= 2 && boxSizes[1] - 1 < w && boxSizes[1] - 1 < h) {
                blurAllChannels(target, pixels, w, h, (boxSizes[1] - 1) / 2);
            }

            // pass number 3
            if (blurringIteration >= 3 && boxSizes[2] - 1 < w && boxSizes[2] - 1 < h) {
                blurAllChannels(pixels, target, w, h, (boxSizes[2] - 1) / 2);
            }

            // pass number 4
            if (blurringIteration >= 4 && boxSizes[3] - 1 < w && boxSizes[3] - 1 < h) {
                blurAllChannels(target, pixels, w, h, (boxSizes[3] - 1) / 2);
            }

            // pass number 5
            if (blurringIteration >= 5 && boxSizes[4] - 1 < w && boxSizes[4] - 1 < h) {
                blurAllChannels(pixels, target, w, h, (boxSizes[4] - 1) / 2);
            }
        }
    }

    /**
     * Copies pixels into target, blurs rows from target into pixels, then blurs columns from
     * pixels into target. The finished pass ends in target and pixels keeps the row-only
     * intermediate. The copy is needed because the row pass reads its input from target.
     */
    private static void blurSingleChannel(int[] pixels, int[] target, int w, int h, int radius) {
        arraycopy(pixels, 0, target, 0, pixels.length);
        blurHorizontal(target, pixels, w, h, radius);
        blurVertical(pixels, target, w, h, radius);
    }

    /**
     * Follows the same three steps as blurSingleChannel for every plane, except that target's
     * entries are replaced by fresh clones instead of being copied into. The row pass writes into
     * pixels' own arrays and the column pass into the clones.
     */
    private static void blurAllChannels(int[][] pixels, int[][] target, int w, int h, int radius) {
        for (int i = 0; i < pixels.length; ++i) {
            target[i] = pixels[i].clone();
        }
        blurHorizontalChannels(target, pixels, w, h, radius);
        blurVerticalChannels(pixels, target, w, h, radius);
    }

    /**
     * Averages each row over a window of 2·radius + 1 with a running sum fv, and positions before
     * or after the row count as the first or last pixel. It needs w > 2·radius, which the pass
     * guards ensure. For radius 1 and row [10, 20, 30], the window sums are 40, 60 and 80; each is
     * divided by 3 and has 0.5 added before conversion.
     */
    private static void blurHorizontal(int[] pixels, int[] target, int w, int h, int radius) {
        double scale = 1.0 / (radius + radius + 1);
        for (int i = 0; i < h; i++) {
            int targetIndex = i * w;
            int newIndex2 = targetIndex;
            int newIndex3 = targetIndex + radius;
            int target1 = pixels[targetIndex];
            int target2 = pixels[(targetIndex + w) - 1];
            // fv starts as the window of a virtual pixel just left of the row: radius + 1 copies
            // of the first pixel plus the first radius real pixels. With radius 1 and a first
            // pixel of 10 this is 2·10 + 10 = 30.
            int fv = (radius + 1) * target1;
            for (int j = 0; j < radius; j++) {
                fv += pixels[targetIndex + j];
            }
            // Left edge: each step adds the pixel entering on the right and drops one copy of the
            // first pixel, so output 0 in the example sees 30 + 20 - 10 = 40.
            for (int j = 0; j <= radius; j++) {
                fv += pixels[newIndex3++] - target1;
                target[targetIndex++] = TypeConverter.toInt32((fv * scale) + (0.5), 14);
            }
            // Middle: the window slides by adding the entering pixel at newIndex3 and subtracting
            // the leaving pixel at newIndex2.
            for (int j = radius + 1; j < w - radius; j++) {
                fv += pixels[newIndex3++] - pixels[newIndex2++];
                target[targetIndex++] = TypeConverter.toInt32((fv * scale) + (0.5), 14);
            }
            // Right edge: the last pixel stands in for positions past the row end; in the example,
            // output 2 sees 60 + 30 - 10 = 80.
            for (int j = w - radius; j < w; j++) {
                fv += target2 - pixels[newIndex2++];
                target[targetIndex++] = TypeConverter.toInt32((fv * scale) + (0.5), 14);
            }
        }
    }

    /**
     * Applies the running-sum average of blurHorizontal down each column, stepping by w through
     * the row-major plane and repeating the top and bottom pixels beyond the edges; it needs h >
     * 2·radius.
     */
    private static void blurVertical(int[] pixels, int[] target, int w, int h, int radius) {
        double scale = 1.0 / (radius + radius + 1);
        for (int i = 0; i < w; i++) {
            int targetIndex = i;
            int newIndex2 = targetIndex;
            // newIndex3 starts radius rows below the top, at the first pixel that enters the
            // window.
            int newIndex3 = targetIndex + (radius * w);
            int target1 = pixels[targetIndex];
            int target2 = pixels[targetIndex + (w * (h - 1))];
            int fv = (radius + 1) * target1;
            for (int j = 0; j < radius; j++) {
                fv += pixels[targetIndex + (j * w)];
            }
            for (int j = 0; j <= radius; j++) {
                fv += pixels[newIndex3] - target1;
                target[targetIndex] = TypeConverter.toInt32((fv * scale) + (0.5), 14);
                newIndex3 += w;
                targetIndex += w;
            }
            for (int j = radius + 1; j < h - radius; j++) {
                fv += pixels[newIndex3] - pixels[newIndex2];
                target[targetIndex] = TypeConverter.toInt32((fv * scale) + (0.5), 14);
                newIndex2 += w;
                newIndex3 += w;
                targetIndex += w;
            }
            for (int j = h - radius; j < h; j++) {
                fv += target2 - pixels[newIndex2];
                target[targetIndex] = TypeConverter.toInt32((fv * scale) + (0.5), 14);
                newIndex2 += w;
                targetIndex += w;
            }
        }
    }

    /**
     * Runs the row pass of blurHorizontal on planes 0 to 3 together, with one running sum per
     * plane. It rounds by adding 0.5 and casting to int, which truncates, so for the non-negative
     * sums here 13.83 becomes 13 and 13.5 becomes 14.
     */
    private static void blurHorizontalChannels(int[][] pixels, int[][] target, int w, int h, int radius) {
        double scale = 1.0 / (radius + radius + 1);
        for (int i = 0; i < h; i++) {
            int targetIndex = i * w;
            int newIndex2 = targetIndex;
            int newIndex3 = targetIndex + radius;
            int firstTarget0 = pixels[0][targetIndex];
            int firstTarget1 = pixels[1][targetIndex];
            int firstTarget2 = pixels[2][targetIndex];
            int firstTarget3 = pixels[3][targetIndex];
            int lastTarget0 = pixels[0][(targetIndex + w) - 1];
            int lastTarget1 = pixels[1][(targetIndex + w) - 1];
            int lastTarget2 = pixels[2][(targetIndex + w) - 1];
            int lastTarget3 = pixels[3][(targetIndex + w) - 1];
            int fv0 = (radius + 1) * firstTarget0;
            int fv1 = (radius + 1) * firstTarget1;
            int fv2 = (radius + 1) * firstTarget2;
            int fv3 = (radius + 1) * firstTarget3;
            for (int j = 0; j < radius; j++) {
                fv0 += pixels[0][targetIndex + j];
                fv1 += pixels[1][targetIndex + j];
                fv2 += pixels[2][targetIndex + j];
                fv3 += pixels[3][targetIndex + j];
            }
            for (int j = 0; j <= radius; j++) {
                fv0 += pixels[0][newIndex3] - firstTarget0;
                fv1 += pixels[1][newIndex3] - firstTarget1;
                fv2 += pixels[2][newIndex3] - firstTarget2;
                fv3 += pixels[3][newIndex3] - firstTarget3;
                newIndex3++;
                target[0][targetIndex] = (int) ((fv0 * scale) + 0.5);
                target[1][targetIndex] = (int) ((fv1 * scale) + 0.5);
                target[2][targetIndex] = (int) ((fv2 * scale) + 0.5);
                target[3][targetIndex] = (int) ((fv3 * scale) + 0.5);
                targetIndex++;
            }
            for (int j = radius + 1; j < w - radius; j++) {
                fv0 += pixels[0][newIndex3] - pixels[0][newIndex2];
                fv1 += pixels[1][newIndex3] - pixels[1][newIndex2];
                fv2 += pixels[2][newIndex3] - pixels[2][newIndex2];
                fv3 += pixels[3][newIndex3] - pixels[3][newIndex2];
                newIndex3++;
                newIndex2++;
                target[0][targetIndex] = (int) ((fv0 * scale) + 0.5);
                target[1][targetIndex] = (int) ((fv1 * scale) + 0.5);
                target[2][targetIndex] = (int) ((fv2 * scale) + 0.5);
                target[3][targetIndex] = (int) ((fv3 * scale) + 0.5);
                targetIndex++;
            }
            for (int j = w - radius; j < w; j++) {
                fv0 += lastTarget0 - pixels[0][newIndex2];
                fv1 += lastTarget1 - pixels[1][newIndex2];
                fv2 += lastTarget2 - pixels[2][newIndex2];
                fv3 += lastTarget3 - pixels[3][newIndex2];
                newIndex2++;
                target[0][targetIndex] = (int) ((fv0 * scale) + 0.5);
                target[1][targetIndex] = (int) ((fv1 * scale) + 0.5);
                target[2][targetIndex] = (int) ((fv2 * scale) + 0.5);
                target[3][targetIndex] = (int) ((fv3 * scale) + 0.5);
                targetIndex++;
            }
        }
    }

    /**
     * Column counterpart of blurHorizontalChannels, with the same edge handling as blurVertical
     * and four running sums; planes beyond index 3 are never touched.
     */
    private static void blurVerticalChannels(int[][] pixels, int[][] target, int w, int h, int radius) {
        double scale = 1.0 / (radius + radius + 1);
        for (int i = 0; i < w; i++) {
            int targetIndex = i;
            int newIndex2 = targetIndex;
            int newIndex3 = targetIndex + (radius * w);
            int firstTarget0 = pixels[0][targetIndex];
            int firstTarget1 = pixels[1][targetIndex];
            int firstTarget2 = pixels[2][targetIndex];
            int firstTarget3 = pixels[3][targetIndex];
            // The bottom value of each column is kept per plane so that the bottom-edge steps can
            // add it without indexing past the plane.
            int lastTarget0 = pixels[0][targetIndex + (w * (h - 1))];
            int lastTarget1 = pixels[1][targetIndex + (w * (h - 1))];
            int lastTarget2 = pixels[2][targetIndex + (w * (h - 1))];
            int lastTarget3 = pixels[3][targetIndex + (w * (h - 1))];
            int fv0 = (radius + 1) * firstTarget0;
            int fv1 = (radius + 1) * firstTarget1;
            int fv2 = (radius + 1) * firstTarget2;
            int fv3 = (radius + 1) * firstTarget3;
            for (int j = 0; j < radius; j++) {
                fv0 += pixels[0][targetIndex + (j * w)];
                fv1 += pixels[1][targetIndex + (j * w)];
                fv2 += pixels[2][targetIndex + (j * w)];
                fv3 += pixels[3][targetIndex + (j * w)];
            }
            for (int j = 0; j <= radius; j++) {
                fv0 += pixels[0][newIndex3] - firstTarget0;
                fv1 += pixels[1][newIndex3] - firstTarget1;
                fv2 += pixels[2][newIndex3] - firstTarget2;
                fv3 += pixels[3][newIndex3] - firstTarget3;
                target[0][targetIndex] = (int) ((fv0 * scale) + 0.5);
                target[1][targetIndex] = (int) ((fv1 * scale) + 0.5);
                target[2][targetIndex] = (int) ((fv2 * scale) + 0.5);
                target[3][targetIndex] = (int) ((fv3 * scale) + 0.5);
                newIndex3 += w;
                targetIndex += w;
            }
            for (int j = radius + 1; j < h - radius; j++) {
                fv0 += pixels[0][newIndex3] - pixels[0][newIndex2];
                fv1 += pixels[1][newIndex3] - pixels[1][newIndex2];
                fv2 += pixels[2][newIndex3] - pixels[2][newIndex2];
                fv3 += pixels[3][newIndex3] - pixels[3][newIndex2];
                target[0][targetIndex] = (int) ((fv0 * scale) + 0.5);
                target[1][targetIndex] = (int) ((fv1 * scale) + 0.5);
                target[2][targetIndex] = (int) ((fv2 * scale) + 0.5);
                target[3][targetIndex] = (int) ((fv3 * scale) + 0.5);
                newIndex2 += w;
                newIndex3 += w;
                targetIndex += w;
            }
            for (int j = h - radius; j < h; j++) {
                fv0 += lastTarget0 - pixels[0][newIndex2];
                fv1 += lastTarget1 - pixels[1][newIndex2];
                fv2 += lastTarget2 - pixels[2][newIndex2];
                fv3 += lastTarget3 - pixels[3][newIndex2];
                target[0][targetIndex] = (int) ((fv0 * scale) + 0.5);
                target[1][targetIndex] = (int) ((fv1 * scale) + 0.5);
                target[2][targetIndex] = (int) ((fv2 * scale) + 0.5);
                target[3][targetIndex] = (int) ((fv3 * scale) + 0.5);
                newIndex2 += w;
                targetIndex += w;
            }
        }
    }

    /**
     * Counts the passes that run. Box sizes never decrease, so the passes that run form a prefix.
     */
    private static int countPasses(int w, int h, int blurringIteration, int[] boxSizes) {
        int passes = 0;
        // The count stops at the first pass that would be skipped, and its parity picks the result
        // buffer. For example, sizes [3, 5, 5, 5, 5] on a 4×4 plane give 1, because 5 - 1 < 4
        // fails, so the result is in the second buffer.
        while (passes < blurringIteration && passes < 5 && boxSizes[passes] - 1 < w
                && boxSizes[passes] - 1 < h) {
            passes++;
        }
        return passes;
    }

    /**
     * Picks odd box widths whose summed variance n·(w² - 1) / 12 approaches blurRadius²: wIdeal,
     * the largest odd width not above sqrt(12·r²/n + 1), then wIdeal + 2, then m, the number of
     * passes that use the smaller width. For r = 3 and n = 5, sqrt(22.6) ≈ 4.75 floors to 4 and
     * drops to the odd 3. Then m = round(-12 / -16) = round(0.75) = 1, giving [3, 5, 5, 5, 5].
     */
    private static int[] computeBoxSizes(double blurRadius, int blurringIteration) {
        // The division is done in floating point because 12 * blurRadius is already a double.
        int wIdeal = TypeConverter.toInt32(Math.floor(Math.sqrt(12 * blurRadius * blurRadius / blurringIteration + 1)), 14);
        // An even width has no centre pixel, so it is reduced by one; for example, 4 becomes 3.
        if (wIdeal % 2 == 0) {
            wIdeal--;
        }
        int wlIdeal = wIdeal + 2;
        double m = Math.round(
                (double)
                        (12 * blurRadius * blurRadius - blurringIteration * wIdeal * wIdeal - 4 * blurringIteration
                                * wIdeal - 3 * blurringIteration)
                        / (-4 * wIdeal - 4));
        int[] sizes = new int[blurringIteration];

        for (int i = 0; i < blurringIteration; i++) {
            // Indices below m get wIdeal and the rest get wIdeal + 2, so the widths never
            // decrease. If m is 0 or less, every entry is wIdeal + 2; if m is at least n, every
            // entry is wIdeal.
            sizes[i] = i < m ? wIdeal : wlIdeal;
        }

        return sizes;
    }
}
