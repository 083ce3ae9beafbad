/*
 * Spreads color from visible pixels into neighbouring fully transparent ones over a given number
 * of passes, working on a byte copy of the locked pixels. Each pass compares horizontal and then
 * vertical neighbour pairs. It copies the three color bytes into the transparent pixel and notes
 * the donor's alpha in alphaCache. Only after both sweeps are those alphas written into the
 * pixels. The edited bytes are copied back before unlocking.
 */
package com.belvovio.metadata.internal.resources.internal.images;

import com.belvovio.metadata.internal.resources.internal.drawing.ImageDescriptor;
import com.belvovio.metadata.internal.resources.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.resources.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.resources.internal.interop.ArrayCopy;
import com.belvovio.metadata.internal.resources.ms.System.PixelBuffer;
import com.belvovio.metadata.internal.resources.ms.System.MathUtil;

public class TransparencyBleed {

    public static void bleedTransparentPixels(ImageDescriptor image, final int passes) {
        final int width  = image.getWidth();
        final int height = image.getHeight();
        // The locked data is then treated as 4 bytes per pixel, with color in bytes 0 to 2 and
        // alpha in byte 3.
        BitmapData bitmap = image.lockBits(new Rectangle2(0, 0, width, height).toRectangle(), 3, 2498570);
        PixelBuffer buffer = bitmap.getScan0();
        // Absolute stride keeps size and row offsets non-negative; a stride of 40 with 5 rows
        // gives 200 bytes and 50 alphaCache entries.
        int stride = MathUtil.abs(bitmap.getStride());
        int size = stride * height;
        // Get pixels
        byte[] colors = new byte[size];
        // With passes of zero or less, these bytes go back unchanged.
        ArrayCopy.copy(buffer, colors, 0, size);
        // One entry per pixel, indexed by byte offset >> 2; zero means nothing to apply, and
        // entries are never cleared between passes.
        byte[] alphaCache = new byte[size >> 2];
        // Make the specified number of passes
        for (int pass = 0; pass < passes; pass++) {
            for (int y = 0; y < height; y++) {
                // Compute row offset
                int rowOffset = y * stride;
                // Horizontal pass
                for (int x = 0; x < width - 1; x++) {
                    // Alpha is written only at the end of the pass, so a pixel filled here still
                    // reads as transparent. Each pass therefore grows colored areas by one pixel.
                    // When both neighbours are visible, the later comparison, to the right or
                    // below, overwrites the earlier color.
                    int i = rowOffset + x * 4, ii = i + 4;
                    byte alpha = colors[i + 3], iialpha = colors[ii + 3];
                    if ((alpha & 0xff) == 0 && (iialpha & 0xff) != 0) {
                        colors[i + 0] = colors[ii + 0];
                        colors[i + 1] = colors[ii + 1];
                        colors[i + 2] = colors[ii + 2];
                        alphaCache[i >> 2] = iialpha;
                    }
                    if ((iialpha & 0xff) == 0 && (alpha & 0xff) != 0) {
                        colors[ii + 0] = colors[i + 0];
                        colors[ii + 1] = colors[i + 1];
                        colors[ii + 2] = colors[i + 2];
                        alphaCache[ii >> 2] = alpha;
                    }
                }
            }
            // Stops one row early because each row is paired with the row one stride below.
            for (int y = 0; y < height - 1; y++) {
                // Compute row offset
                int rowOffset = y * stride;
                // Vertical pass
                for (int x = 0; x < width; x++) {
                    int i = rowOffset + x * 4, ii = i + stride;
                    byte alpha = colors[i + 3], iialpha = colors[ii + 3];
                    // Vertical pass
                    if ((alpha & 0xff) == 0 && (iialpha & 0xff) != 0) {
                        colors[i + 0] = colors[ii + 0];
                        colors[i + 1] = colors[ii + 1];
                        colors[i + 2] = colors[ii + 2];
                        alphaCache[i >> 2] = iialpha;
                    }
                    if ((iialpha & 0xff) == 0 && (alpha & 0xff) != 0) {
                        colors[ii + 0] = colors[i + 0];
                        colors[ii + 1] = colors[i + 1];
                        colors[ii + 2] = colors[i + 2];
                        alphaCache[ii >> 2] = alpha;
                    }
                }
            }
            // Only pixels with a nonzero cache entry change, so untouched pixels keep their
            // original alpha.
            for (int y = 0; y < height; y++) {
                // Compute row offset
                int rowOffset = y * stride;
                // Copy cached alpha
                for (int x = 0; x < width; x++) {
                    int i = rowOffset + x * 4;
                    if ((alphaCache[i >> 2] & 0xFF) != 0)
                        colors[i + 3] = alphaCache[i >> 2];
                }
            }
        }
        // Set pixels
        ArrayCopy.copy(colors, 0, buffer, size);
        // Edits reach the image only through the copy into the locked buffer made just before
        // unlocking.
        image.unlockBits(bitmap);
    }
}
