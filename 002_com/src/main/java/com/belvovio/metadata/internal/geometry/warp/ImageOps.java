package com.belvovio.metadata.internal.geometry.warp;

import com.belvovio.metadata.internal.core.imaging.processing.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.processing.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.core.imaging.processing.internal.geometry.Vector2;
import com.belvovio.metadata.internal.grid.ColorMetric;
import com.belvovio.metadata.internal.grid.GridTransforms;
import com.belvovio.metadata.internal.core.imaging.processing.internal.images.ByteImage;
import com.belvovio.metadata.internal.core.imaging.processing.internal.images.CellMap;
import com.belvovio.metadata.internal.core.imaging.processing.internal.images.FloatImage;
import com.belvovio.metadata.internal.core.imaging.processing.internal.math.MathUtils;

/// <summary>
///      Wrappers for common image transformations.
/// </summary>
public class ImageOps {
    /// <summary>
    ///      Converts float image to byte image.
    /// </summary>
    /// <param name="image">
    ///      Float image.
    /// </param>
    /// <returns>
    ///      Byte image.
    /// </returns>
    public static ByteImage toByteImage(FloatImage image) {
        // Each float is rounded to the nearest byte and clamped to 0..255. For example -3.2 gives
        // 0, 127.6 gives 128 and 300 gives 255.
        ByteImage result;
        result = new ByteImage(image.width, image.height);
        float[] pixels = image.data;
        byte[] resultPixels = result.data;
        for (int i = 0; i < pixels.length; i++) {
            // Adding 0.5 before the truncating cast rounds to nearest for non-negative values; the
            // clamp below then keeps negatives at 0 instead of wrapping.
            float value = pixels[i] + 0.5f;
            if (value < 0) {
                value = 0;
            }

            if (255 < value) {
                value = 255;
            }

            // A value above 127 becomes a negative Java byte here; readers must mask with 0xff to
            // get 0..255 back.
            resultPixels[i] = (byte) value;
        }

        return result;
    }

    /// <summary>
    ///      Divides two integers using round up rule.
    /// </summary>
    /// <param name="a">
    ///      Divident.
    /// </param>
    /// <param name="b">
    ///      Divisor.
    /// </param>
    /// <returns>
    ///      a / b rounded up.
    /// </returns>
    public static int divideRoundUp(int a, int b) {
        int result;
        // Integer division truncates toward zero, so a positive remainder means one more is
        // needed. For example 10/3 gives 3, remainder 1, result 4; 9/3 stays 3. A zero divisor
        // throws ArithmeticException.
        result = a / b;
        if (0 < a - result * b) {
            result++;
        }

        return result;
    }

    /// <summary>
    ///      Subsamples image with given subsampling ratio.
    /// </summary>
    /// <param name="image">
    ///      Source image.
    /// </param>
    /// <param name="ratio">
    ///      Subsampling ratio.
    /// </param>
    /// <returns>
    ///      Subsampled image.
    /// </returns>
    public static ByteImage subsample(ByteImage image, int ratio) {
        ByteImage result;
        byte[] sourcePixels;
        byte[] targetPixels;
        int w;
        int sourceStride;
        // Output size rounds up so the partial last block still gets a sample. For example width
        // 10 at ratio 3 gives 4 columns, reading source columns 0, 3, 6 and 9.
        int h = divideRoundUp(image.height, ratio);
        w = divideRoundUp(image.width, ratio);
        sourceStride = image.width;
        result = new ByteImage(w, h, (byte) 255);
        sourcePixels = image.data;
        targetPixels = result.data;
        for (int y = 0; y < h; y++) {
            int sourceOffset = y * ratio * sourceStride;
            int targetOffset = y * w;
            for (int x = 0; x < w; x++) {
                // Nearest sampling: each target pixel takes the top-left pixel of its
                // ratio-by-ratio block, with no averaging.
                targetPixels[targetOffset + x] = sourcePixels[sourceOffset + ratio * x];
            }
        }

        return result;
    }

    /// <summary>
    ///      Adjusts image brightness by given value.
    /// </summary>
    /// <param name="image">
    ///      Source image.
    /// </param>
    /// <param name="value">
    ///      Value to add to brightness.
    /// </param>
    /// <returns>
    ///      Adjusted image.
    /// </returns>
    public static ByteImage adjustBrightness(ByteImage image, int value) {
        ByteImage result;
        BilinearSampler sampler;
        byte[] resultPixels;
        int h = image.height;
        int w = image.width;
        result = new ByteImage(w, h);
        sampler = new BilinearSampler(image);
        resultPixels = result.data;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The third argument of sample is passed the brightness offset; the result is
                // clamped to 0..255 and rounded before storing.
                float c = sampler.sample(x, y, value);
                if (255 < c) {
                    c = 255;
                }

                if (c < 0) {
                    c = 0;
                }

                resultPixels[y * w + x] = (byte) (c + 0.5f);
            }
        }

        return result;
    }

    /// <summary>
    ///      Blends image with itself.
    /// </summary>
    /// <param name="image">
    ///      Source image.
    /// </param>
    /// <returns>
    ///      Blended image.
    /// </returns>
    public static ByteImage screenBlend(ByteImage image) {
        ByteImage result;
        BilinearSampler sampler;
        byte[] resultPixels;
        int h = image.height;
        int w = image.width;
        result = new ByteImage(w, h);
        sampler = new BilinearSampler(image);
        resultPixels = result.data;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float brighter = sampler.sample(x, y, 1);
                if (255 < brighter) {
                    brighter = 255;
                }

                if (brighter < 0) {
                    brighter = 0;
                }

                // Screen blend of half the source value with the sampled value: c + b - c*b/255
                // never goes below either input. For example c = 100, b = 200 gives 100 + 200 -
                // 78.4 = 221.6, stored as 222.
                float c = 0.5f * (image.get(x, y) & 0xff);
                c = c + brighter - c * brighter / 255;
                if (255 < c) {
                    c = 255;
                }

                resultPixels[y * w + x] = (byte) (c + 0.5f);
            }
        }

        return result;
    }

    /// <summary>
    ///      Invoke this function to rotate image by given angle around given center.
    /// </summary>
    /// <param name="image">
    ///      Source image.
    /// </param>
    /// <param name="size">
    ///      Size of the rotated image.
    /// </param>
    /// <param name="center">
    ///      Rotation center.
    /// </param>
    /// <param name="angle">
    ///      Rotation angle in radians.
    /// </param>
    /// <param name="blackColor">
    ///      Value used to fill backgroud.
    /// </param>
    /// <param name="transposed">
    ///      Use &quot;true&quot; to apply the transposed rotation matrix.
    /// </param>
    /// <returns>
    ///      Rotated image.
    /// </returns>
    public static ByteImage rotateImage(ByteImage image, Size size, Vector2 center, double angle, byte blackColor, boolean transposed) {
        ByteImage rotated;
        float c00;
        float c01;
        float c10;
        float c11;
        // Pixels whose source point falls outside the image keep this fill value.
        rotated = new ByteImage(size.getWidth(), size.getHeight(), blackColor);
        // The transposed matrix is the inverse rotation, so the same angle turns the other way.
        if (transposed) {
            c00 = (float) Math.cos(angle);
            c01 = (float) Math.sin(angle);
            c10 = (float) - Math.sin(angle);
            c11 = (float) Math.cos(angle);
        }
        else {
            c00 = (float) Math.cos(angle);
            c01 = (float) - Math.sin(angle);
            c10 = (float) Math.sin(angle);
            c11 = (float) Math.cos(angle);
        }

        for (int y = 0; y < rotated.height; y++) {
            for (int x = 0; x < rotated.width; x++) {
                // Inverse mapping: each target pixel looks up its source pixel, so every output
                // pixel is written at most once and no holes appear. The center is added after
                // rotating, so target (0,0) reads from the center.
                float px = c00 * x + c01 * y;
                float py = c10 * x + c11 * y;
                // The +0.5 rounds to nearest only for non-negative values; the cast truncates
                // toward zero, so small negatives land on 0 and the bounds check below keeps them.
                int ipx = (int) (px + 0.5f + center.getX());
                int ipy = (int) (py + 0.5f + center.getY());
                // Non-short-circuit ORs evaluate all four tests; the result is the same as with
                // ||.
                boolean outsideX = (ipy < 0) | (image.height <= ipy) | (ipx < 0) | (image.width <= ipx);
                if (!outsideX) {
                    rotated.set(x, y, image.get(ipx, ipy));
                }
            }
        }

        return rotated;
    }

    /// <summary>
    ///      Clamps region to be within image bounds.
    /// </summary>
    /// <param name="image">
    ///      Source image.
    /// </param>
    /// <param name="region">
    ///      Region to clamp.
    /// </param>
    /// <returns>
    ///      Clamped region.
    /// </returns>
    public static Rectangle clampRegion(ByteImage image, Rectangle region) {
        int top;
        int left;
        int right;
        int bottom;
        // Each edge is clamped independently to [0, height] or [0, width], so the result lies
        // inside the image. A region fully outside collapses to zero width or height at the
        // border.
        top = region.getTop();
        if (top < 0) {
            top = 0;
        }

        if (image.height < top) {
            top = image.height;
        }

        left = region.getLeft();
        if (left < 0) {
            left = 0;
        }

        if (image.width < left) {
            left = image.width;
        }

        right = region.getRight();
        if (right < 0) {
            right = 0;
        }

        if (image.width < right) {
            right = image.width;
        }

        bottom = region.getBottom();
        if (bottom < 0) {
            bottom = 0;
        }

        if (image.height < bottom) {
            bottom = image.height;
        }

        // Width and height come from the clamped edges; for example left -5, right 20 on a 10-wide
        // image gives left 0, width 10.
        return new Rectangle(left, top, right - left, bottom - top);
    }

    /// <summary>
    ///      Pastes source image to target image at specified location.
    /// </summary>
    /// <param name="source">
    ///      Source image.
    /// </param>
    /// <param name="target">
    ///      Target image.
    /// </param>
    /// <param name="x">
    ///      Horizontal position in target image.
    /// </param>
    /// <param name="y">
    ///      Vertical position in target image.
    /// </param>
    public static void pasteImage(ByteImage source, ByteImage target, int x, int y) {
        int im1Stride;
        int im2Stride;
        byte[] im1Pixels;
        byte[] im2Pixels;
        int offsetX;
        int offsetY;
        int startX;
        int startY;
        im1Stride = source.width;
        im2Stride = target.width;
        im1Pixels = source.data;
        im2Pixels = target.data;
        offsetX = 0;
        offsetY = 0;
        // A negative position skips that many leading source rows or columns, so only the
        // overlapping part is copied.
        if (x < 0) {
            offsetX = - x;
        }

        if (y < 0) {
            offsetY = - y;
        }

        // These are exclusive end indices in source coordinates, not start values: source size
        // limited by the room left in the target. For example target width 100, x = 90, source
        // width 30 gives 10 columns.
        startX = MathUtils.min(source.width, target.width - x);
        startY = MathUtils.min(source.height, target.height - y);
        for (int k = offsetY; k < startY; k++) {
            int im1Off = k * im1Stride + offsetX;
            // Target index is the source index shifted by (x, y); with a negative x, x + offsetX
            // is 0.
            int im2Off = (k + y) * im2Stride + x + offsetX;
            for (int l = offsetX; l < startX; l++) {
                im2Pixels[im2Off] = im1Pixels[im1Off];
                im1Off++;
                im2Off++;
            }
        }
    }

    /// <summary>
    ///      Pastes source cell map to target cell map at specified location.
    /// </summary>
    /// <param name="source">
    ///      Source cell map.
    /// </param>
    /// <param name="target">
    ///      Target cell map.
    /// </param>
    /// <param name="x">
    ///      Horizontal position in target cell map.
    /// </param>
    /// <param name="y">
    ///      Vertical position in target cell map.
    /// </param>
    public static void pasteCells(CellMap source, CellMap target, int x, int y) {
        int im1Stride;
        int im2Stride;
        Vector2[] im1Cells;
        Vector2[] im2Cells;
        int offsetX;
        int offsetY;
        int startX;
        int startY;
        im1Stride = source.width;
        im2Stride = target.width;
        im1Cells = source.cells;
        im2Cells = target.cells;
        offsetX = 0;
        offsetY = 0;
        // Same overlap rules as pasteImage, applied to cell maps.
        if (x < 0) {
            offsetX = - x;
        }

        if (y < 0) {
            offsetY = - y;
        }

        startX = MathUtils.min(source.width, target.width - x);
        startY = MathUtils.min(source.height, target.height - y);
        for (int k = offsetY; k < startY; k++) {
            int im1Off = k * im1Stride + offsetX;
            int im2Off = (k + y) * im2Stride + x + offsetX;
            for (int l = offsetX; l < startX; l++) {
                // Values are copied into existing target cells, so the target array keeps its own
                // objects.
                im1Cells[im1Off].copyTo(im2Cells[im2Off]);
                im1Off++;
                im2Off++;
            }
        }
    }

    /// <summary>
    ///      Crops image to specified rectangle.
    /// </summary>
    /// <param name="source">
    ///      Source image.
    /// </param>
    /// <param name="bounds">
    ///      Crop bounds.
    /// </param>
    /// <returns>
    ///      Cropped image.
    /// </returns>
    public static ByteImage cropImage(ByteImage source, Rectangle bounds) {
        // The bounds must lie fully inside the source; no clamping is done here. A zero-size
        // rectangle inside bounds gives an empty image.
        if (bounds.getX() < 0 || bounds.getY() < 0 || source.width < bounds.getRight() || source.height < bounds.getBottom()) {
            throw new ArgumentException("Incorrect rectangle.");
        }

        ByteImage result = new ByteImage(bounds.getWidth(), bounds.getHeight());
        byte[] sourcePixels = source.data;
        byte[] resultPixels = result.data;

        for (int y = 0; y < bounds.getHeight(); y++) {
            int sourceIndex = (y + bounds.getY()) * source.width + bounds.getX();
            int resultIndex = y * result.width;
            for (int x = 0; x < bounds.getWidth(); x++) {
                resultPixels[resultIndex + x] = sourcePixels[sourceIndex + x];
            }
        }

        return result;
    }

    /// <summary>
    ///      Rotates image by 90 degrees anticlockwize.
    /// </summary>
    /// <param name="image">
    ///      Source image.
    /// </param>
    /// <returns>
    ///      Rotated image.
    /// </returns>
    public static ByteImage rotateRight(ByteImage image) {
        // Width and height swap. Result row re reads source column width-1-re, so the source's
        // right column becomes the top row.
        ByteImage result = new ByteImage(image.height, image.width);
        byte[] ru = result.data;
        byte[] iu = image.data;
        for (int re = 0; re < result.height; re++) {
            for (int ko = 0; ko < result.width; ko++) {
                // For example in a 3x2 source (width 3), result (row 0, col 1) reads source (x 2,
                // y 1).
                ru[re * result.width + ko] = iu[ko * image.width + image.width - 1 - re];
            }
        }

        return result;
    }

    /// <summary>
    ///      Smooths image pixel by averaging it with its four neighbours.
    /// </summary>
    /// <param name="image">
    ///      Source image.
    /// </param>
    /// <param name="x">
    ///      Pixel x.
    /// </param>
    /// <param name="y">
    ///      Pixel y.
    /// </param>
    /// <returns>
    ///      Smoothed pixel value.
    /// </returns>
    public static byte smoothPixel(ByteImage image, int x, int y) {
        byte result;
        // Border pixels are returned unchanged because they lack all four neighbours.
        if (x == 0 || y == 0 || x == image.width - 1 || y == image.height - 1) {
            result = image.get(x, y);
        }
        else {
            int surrounding = image.get(x, y) & 0xff;
            surrounding += image.get(x + 1, y) & 0xff;
            surrounding += image.get(x - 1, y) & 0xff;
            surrounding += image.get(x, y + 1) & 0xff;
            surrounding += image.get(x, y - 1) & 0xff;
            // Integer division truncates the five-pixel mean; for example a sum of 512 gives 102.
            result = (byte) (0 + surrounding / 5);
        }

        return result;
    }

    /// <summary>
    ///      Flips image horizontally.
    /// </summary>
    /// <param name="image">
    ///      Source image.
    /// </param>
    /// <returns>
    ///      Flipped image.
    /// </returns>
    public static ByteImage flipHorizontal(ByteImage image) {
        ByteImage result = new ByteImage(image.width, image.height);
        byte[] ru = result.data;
        byte[] iu = image.data;
        for (int re = 0; re < result.height; re++) {
            for (int ko = 0; ko < result.width; ko++) {
                // Row offset uses result.width, which equals image.width since the size is
                // unchanged.
                ru[re * result.width + ko] = iu[re * result.width + result.width - 1 - ko];
            }
        }

        return result;
    }

    /// <summary>
    ///      Enlarges image by given factor.
    /// </summary>
    /// <param name="image">
    ///      Source image.
    /// </param>
    /// <param name="factor">
    ///      Enlarge factor.
    /// </param>
    /// <returns>
    ///      Enlarged image.
    /// </returns>
    public static ByteImage enlarge(ByteImage image, int factor) {
        int width = image.width;
        int height = image.height;
        ByteImage result = new ByteImage(width * factor, height * factor);
        byte[] ru = result.data;
        byte[] iu = image.data;
        int rstr = result.width;
        // Here y walks columns and x walks rows; each source pixel fills a factor-by-factor block.
        // For example factor 2 copies source (col 1, row 0) to result columns 2..3, rows 0..1.
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < height; x++) {
                for (int l = y * factor; l < (y + 1) * factor; l++) {
                    for (int k = x * factor; k < (x + 1) * factor; k++) {
                        ru[k * rstr + l] = iu[x * width + y];
                    }
                }
            }
        }

        return result;
    }

    /// <summary>
    ///      Inverts image pixel values.
    /// </summary>
    /// <param name="image">
    ///      Source image.
    /// </param>
    /// <returns>
    ///      Inverted image.
    /// </returns>
    public static ByteImage invert(ByteImage image) {
        // The copy is inverted, so the input is not modified. 255 - b maps 0 to 255 and 255 to 0
        // after the byte cast.
        ByteImage result = new ByteImage(image);
        byte[] ru = result.data;
        for (int re = 0; re < ru.length; re++) {
            ru[re] = (byte) (255 - ru[re]);
        }

        return result;
    }

    /// <summary>
    ///      Invoke this function to resample image within a given quad.
    /// </summary>
    public static ByteImage resampleImage(Quad quad, ByteImage image, int paperWidth, int paperHeight, int supersamplingBase, boolean disableBilinear) {
        // Output is the paper size scaled by the supersampling base; for example 100x150 at base 4
        // gives 400x600.
        Size size = new Size(paperWidth * supersamplingBase, paperHeight * supersamplingBase);
        ByteImage warped = null;
        // The fill byte -1 is 0xff, so areas outside the quad become 255.
        warped = disableBilinear ? PerspectiveWarp.warpNearestToQuad(image, size.toSizeF(), quad, (byte) (- 1)) : PerspectiveWarp.warpBilinearToQuad(image, size.toSizeF(), quad, (byte) (- 1));
        return warped;
    }

    /// <summary>
    ///      Resamples image within given quad, corrects it using a spaced grid
    ///      and optionally filters the result.
    /// </summary>
    public static ByteImage transformImage(Quad quad, ByteImage image, int paperWidth, int paperHeight, int supersamplingBase, int borderWidth, int constraintSlopeAngle, int correctionLevelInPercents, boolean disableBilinear, boolean applyFilter) {
        ByteImage warped;
        warped = resampleImage(quad, image, paperWidth, paperHeight, supersamplingBase, disableBilinear);
        // The grid kernel size 2*borderWidth+1 is always odd; for example borderWidth 3 gives 7.
        // The grid is built for the warped image's size before it is applied.
        warped = ColorMetric.applyToImage(ColorMetric.expandGrid(GridTransforms.spacedGrid(paperHeight, paperWidth, supersamplingBase, constraintSlopeAngle, correctionLevelInPercents), 2 * borderWidth + 1, new Size(warped.width, warped.height)), warped, 0);
        if (applyFilter) {
            warped = BitmapUtils.applyFilter(warped, 0.05f, 8);
        }

        return warped;
    }
}
