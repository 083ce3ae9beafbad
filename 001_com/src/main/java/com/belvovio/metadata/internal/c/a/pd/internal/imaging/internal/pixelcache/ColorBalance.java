/*
 * Applies in-place colour operations to arrays of packed ARGB pixels, each keeping the alpha byte
 * unchanged: per-channel gamma, brightness and contrast, and luma grayscale. computeOtsuThreshold
 * builds a 256-bin luma histogram and passes it to computeOtsuLevel, which picks the level that
 * best separates dark from light pixels. applyAdaptiveThreshold checks that the frames tile the
 * image strip by strip and turns each frame gray with toGrayscale. It then builds a summed-area
 * table over all frames and writes black or white into each frame's own pixel array, comparing
 * each pixel with its local mean.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.FrameItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Size2;

/**
 * Represents image color balance operations.
 */
public final class ColorBalance {
    /**
     * Selects the alpha byte of a packed ARGB value, the part every operation below passes through
     * untouched.
     */
    public static final int ALPHA_MASK = 0xFF000000;

    /**
     * The Rec. 709 luma coefficients; red, green and blue sum to 1.0, so a weighted sum of 0..255
     * channels stays within 0..255 up to rounding.
     */
    public static final double RED_LUMA_WEIGHT = 0.2126;
    public static final float RED_LUMA_WEIGHT_F = (float) RED_LUMA_WEIGHT;
    public static final double GREEN_LUMA_WEIGHT = 0.7152;
    public static final float GREEN_LUMA_WEIGHT_F = (float) GREEN_LUMA_WEIGHT;
    public static final double BLUE_LUMA_WEIGHT = 0.0722;

    public static final float BLUE_LUMA_WEIGHT_F = (float) BLUE_LUMA_WEIGHT;

    /**
     * Initializes a new instance of the {@link ColorBalance} class.
     */
    private ColorBalance() {
    }

    /**
     * Adjusts the gamma.
     * 
     * @param raster
     *            The raster.
     * @param rGamma
     *            The r gamma.
     * @param gGamma
     *            The g gamma.
     * @param bGamma
     *            The b gamma.
     */
    public static void adjustGamma(int[] raster, float rGamma, float gGamma, float bGamma) {
        // One lookup table per channel, so pow runs 256 times per channel instead of once per
        // pixel; for gamma 2.2 and level 128, 255 * (128/255)^(1/2.2) + 0.5 is about 186.9 before
        // conversion, so gamma above 1 brightens midtones.
        final byte[] rValues = new byte[256];
        final byte[] gValues = new byte[256];
        final byte[] bValues = new byte[256];
        for (int i = 0; i < 256; ++i) {
            // The byte cast stores levels 128..255 as negative values, which is why the lookups
            // below mask them with 0xFF.
            rValues[i] = (byte) MathUtils.min(255,
                    ValueConverter.doubleToInt((255 * MathUtils.pow((i / 255.0), (1.0 / rGamma)) + 0.5)));
            gValues[i] = (byte) MathUtils.min(255,
                    ValueConverter.doubleToInt((255 * MathUtils.pow((i / 255.0), (1.0 / gGamma)) + 0.5)));
            bValues[i] = (byte) MathUtils.min(255,
                    ValueConverter.doubleToInt((255 * MathUtils.pow((i / 255.0), (1.0 / bGamma)) + 0.5)));
        }

        for (int p = 0; p < raster.length; p++) {
            int argb = raster[p];

            // Each channel byte indexes its own table; the masks keep a negative table byte from
            // spreading sign bits into other channels.
            raster[p] = (argb & 0xFF000000) | ((rValues[(argb >> 16) & 0xFF] & 0xFF) << 16)
                    | ((gValues[(argb >> 8) & 0xFF] & 0xFF) << 8) | ((bValues[argb & 0xFF]) & 0xFF);
        }
    }

    /**
     * Adjusts the brightness.
     * 
     * @param raster
     *            The raster.
     * @param brightness
     *            The brightness.
     */
    public static void adjustBrightness(int[] raster, int brightness) {
        // Make sure brightness is not out of range
        if (brightness < -255)
            brightness = -255;
        else if (brightness > 255)
            brightness = 255;

        // Process all pixels
        for (int p = 0; p < raster.length; p++) {
            int argb = raster[p];

            int cR = (argb >> 16) & 0xFF;
            int cG = (argb >> 8) & 0xFF;
            int cB = argb & 0xFF;

            // Apply offset
            cR += brightness;
            // Clamping keeps each channel within one byte so the shifts below cannot spill into a
            // neighbouring channel; with brightness 100, red 200 becomes 300 and is cut to 255.
            if (cR < 0)
                cR = 0;
            else if (cR > 255)
                cR = 255;

            cG += brightness;
            if (cG < 0)
                cG = 0;
            else if (cG > 255)
                cG = 255;

            cB += brightness;
            if (cB < 0)
                cB = 0;
            else if (cB > 255)
                cB = 255;

            // Construct new RGB color
            raster[p] = (argb & 0xFF000000) | (cR << 16) | (cG << 8) | cB;
        }
    }

    /**
     * Adjusts the contrast.
     * 
     * @param raster
     *            The raster.
     * @param contrast
     *            The contrast.
     */
    public static void adjustContrast(int[] raster, float contrast) {
        // Make sure contrast is not out of range
        if (contrast < -100)
            contrast = -100;
        else if (contrast > 100)
            contrast = 100;
        // Maps contrast -100..100 to a factor 0..2 and squares it to 0..4; 0 gives 1 (no change),
        // 50 gives 2.25, and -100 gives 0, turning every channel to mid-gray 127.5.
        contrast = (100 + contrast) / 100;
        contrast *= contrast;
        for (int p = 0; p < raster.length; p++) {
            int argb = raster[p];
            float cR = ((argb >> 16) & 0xFF) / 255f;
            float cG = ((argb >> 8) & 0xFF) / 255f;
            float cB = (argb & 0xFF) / 255f;
            // Stretches each normalized channel around mid-gray 0.5; with factor 2.25, red 200
            // (0.784) becomes 0.284 * 2.25 + 0.5 = 1.139, i.e. about 290.5, and the clamp below
            // reduces it to 255.
            cR = (((cR - 0.5F) * contrast + 0.5F)) * 255F;
            cG = (((cG - 0.5F) * contrast + 0.5F)) * 255F;
            cB = (((cB - 0.5F) * contrast + 0.5F)) * 255F;
            if (cR < 0)
                cR = 0;
            else if (cR > 255)
                cR = 255;
            if (cG < 0)
                cG = 0;
            else if (cG > 255)
                cG = 255;
            if (cB < 0)
                cB = 0;
            else if (cB > 255)
                cB = 255;
            raster[p] = (argb & 0xFF000000) | ((ValueConverter.floatToByte(cR) & 0xFF) << 16)
                    | ((ValueConverter.floatToByte(cG) & 0xFF) << 8) | ((ValueConverter.floatToByte(cB) & 0xFF) & 0xFF);
        }
    }

    /**
     * Computes the otsu threshold.
     * 
     * @param pixels
     *            The pixels.
     * @return Threshold level.
     */
    public static byte computeOtsuThreshold(int[][] pixels) {
        int[] histogram = new int[256];
        int totalPixels = 0;

        for (int[] row : pixels) {
            for (int col : row) {
                // convert to grayscale luma, store as histogram
                histogram[ValueConverter.doubleToInt((RED_LUMA_WEIGHT * ((col >> 16) & 0xFF)
                        + GREEN_LUMA_WEIGHT * ((col >> 8) & 0xFF) + BLUE_LUMA_WEIGHT * (col & 0xFF)))]++;
            }
            // Counting by row length keeps the total right for rows of unequal length.
            totalPixels += row.length;
        }
        return computeOtsuLevel(histogram, totalPixels);
    }

    /**
     * Tries each level i as the split, with bins 0..i as background and the rest as foreground,
     * and keeps the level with the largest between-class variance. pixels must equal the histogram
     * total, or the loop never finds an empty foreground. Example: two pixels at 10 and two at 200
     * give variance 2 * 2 * 190^2 = 144400 at i = 10. Levels 11..199 give the same value, which is
     * not strictly greater, so 10 is kept. At 200 the foreground is empty and the loop stops.
     */
    public static byte computeOtsuLevel(int[] histogram, int pixels) {
        float sum = 0;
        for (int i = 0; i < histogram.length; i++) {
            sum += i * histogram[i];
        }

        float sumB = 0;
        int weightBackground = 0;
        int weightForeground = 0;
        float maxVariance = 0;
        int level = 0;

        for (int i = 0; i < histogram.length; i++) {
            weightBackground += histogram[i];
            // Leading empty bins are skipped, since a background mean over zero pixels would
            // divide by zero.
            if (weightBackground == 0)
                continue;

            weightForeground = pixels - weightBackground;
            // Once every pixel is background there is no foreground mean; later levels cannot
            // score.
            if (weightForeground == 0)
                break;

            sumB += (i * histogram[i]);

            float meanBackground = (sumB / weightBackground);
            float meanForeground = (sum - sumB) / weightForeground;

            // between-class variance
            float variance = (float) weightBackground * weightForeground * (meanBackground - meanForeground)
                    * (meanBackground - meanForeground);
            // With a strict comparison the lowest of tied levels wins, and an image with a single
            // gray value keeps level 0.
            if (variance > maxVariance) {
                maxVariance = variance;
                level = i;
            }
        }

        // Levels above 127 come back negative; callers must mask with 0xFF.
        return (byte) level;
    }

    /**
     * Converts color image to grayscale preserving alpha component.
     * 
     * @param raster
     *            The raster.
     */
    public static void toGrayscale(int[] raster) {
        for (int p = 0; p < raster.length; p++) {
            int color = raster[p];
            // Writing the same gray byte into all three channels leaves it in the low byte, which
            // applyAdaptiveThreshold reads as intensity.
            byte gray = ValueConverter.doubleToByteMasked(RED_LUMA_WEIGHT * ((color >> 16) & 0xFF)
                    + GREEN_LUMA_WEIGHT * ((color >> 8) & 0xFF) + BLUE_LUMA_WEIGHT * (color & 0xFF));
            raster[p] = (color & 0xFF000000) | ((gray & 0xFF) << 16) | ((gray & 0xFF) << 8) | (gray & 0xFF);
        }
    }

    /**
     * Applies the adaptive threshold.
     * 
     * @param frames
     *            The frames.
     * @param imageAreaSize
     *            The image area size.
     * @param deviation
     *            The deviation; values outside [0, 1] fall back to 0.15.
     * @param windowSize
     *            The window size, or -1 to derive it from the image width.
     * @throws ArgumentNullException
     *             If the frames array is null.
     */
    public static void applyAdaptiveThreshold(FrameItem[] frames, Size2 imageAreaSize, double deviation, int windowSize) {
        if (frames == null) {
            throw new ArgumentNullException("colors");
        }
        // Frames must arrive in strip order: a frame at the left edge must start at the current
        // bottom (a new strip), and any other frame must end at the current bottom (the same
        // strip).
        Rectangle2 globalBounds = Rectangle2.getEmpty();
        for (FrameItem item : frames) {
            Rectangle2 bounds = item.getBounds();
            if (bounds.getLeft() == 0 && bounds.getTop() != globalBounds.getBottom()
                    || bounds.getLeft() > 0 && bounds.getBottom() != globalBounds.getBottom()) {
                throw new ArgumentOutOfRangeException("colors", "Next rectangle is not adjacent to previous one.");
            }
            // union returns a new rectangle, so it is copied back into the final local.
            Rectangle2.union(globalBounds, bounds).CloneTo(globalBounds);
        }
        // The image area must be positive and fit inside the union of all frames.
        if (imageAreaSize.getWidth() > globalBounds.getWidth() || imageAreaSize.getHeight() > globalBounds.getHeight()
                || imageAreaSize.getWidth() <= 0 || imageAreaSize.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException("imageAreaSize",
                    "Parameter is incorrect due to too big or too small area size.");
        }
        // -1 requests an automatic window; any other value must be at least 2 and no larger than
        // either frame-union dimension.
        if (windowSize <= 1 && windowSize != -1 || windowSize > globalBounds.getWidth()
                || windowSize > globalBounds.getHeight()) {
            throw new ArgumentOutOfRangeException("windowSize",
                    "Parameter is incorrect due to too big value or is negative.");
        }
        // Deviations outside [0, 1] fall back to 0.15.
        final double preferredPadding = deviation < 0 ? 0.15 : (deviation > 1 ? 0.15 : deviation);
        final int imageWidth = imageAreaSize.getWidth();
        final int imageHeight = imageAreaSize.getHeight();

        /* Try to predict suitable s (window-size) */
        final int s = windowSize == -1 ? MathUtils.max(3, (imageAreaSize.getWidth() / 8) | 1) / 2 : windowSize;

        /* Convert frames to grayscale and gather their intensities */
        int rasterSize = 0;
        for (FrameItem f : frames) {
            int[] pixels = f.getPixels();
            toGrayscale(pixels);
            rasterSize += pixels.length;
        }

        // Frame pixels are concatenated in frame order and indexed below as a row-major image
        // imageWidth wide, which matches when frames are full-width strips from top to bottom.
        int[] raster = new int[rasterSize];
        int p = 0;
        for (FrameItem f : frames) {
            int[] pixels = f.getPixels();
            for (int pix = 0; pix < pixels.length; pix++) {
                raster[p++] = (pixels[pix]) & 0xFF;
            }
        }

        /* Compute integral */
        final int[] integralR = new int[rasterSize];

        // Each entry becomes the sum of all pixels above and to the left, inclusive: the column
        // total so far plus the entry to its left. For raster [1,2;3,4] this gives [1,3;4,10].
        for (int x = 0; x < imageWidth; x++) {
            int sum = 0;
            for (int y = 0; y < imageHeight; y++) {
                final int i = y * imageWidth + x;

                sum += raster[i];
                if (x == 0) {
                    integralR[i] = sum;
                } else {
                    integralR[i] = integralR[i - 1] + sum;
                }
            }
        }

        /* Then, threshold */
        for (FrameItem f : frames) {
            // Clips the frame to the image area.
            final int startX = MathUtils.max(f.getBounds().getLeft(), 0);
            final int endX = MathUtils.min(f.getBounds().getRight(), imageWidth);
            final int startY = MathUtils.max(f.getBounds().getTop(), 0);
            final int endY = MathUtils.min(f.getBounds().getBottom(), imageHeight);
            // i walks the frame's own array in the same row-major order as the loops.
            int i = 0;
            int[] pixels = f.getPixels();
            for (int y = startY; y < endY; y++) {
                for (int x = startX; x < endX; x++) {
                    int x1 = x - s < 0 ? 0 : x - s;
                    int x2 = x + s >= imageWidth ? imageWidth - 1 : x + s;
                    // The index one before the window start feeds the inclusion-exclusion lookup.
                    // At the image edge it clamps to 0, dropping that row or column from both sum
                    // and count, so the mean stays consistent.
                    int x1_1 = x1 - 1 < 0 ? 0 : x1 - 1;

                    int index = y * imageWidth + x;
                    int y1 = y - s < 0 ? 0 : y - s;
                    int y2 = y + s >= imageHeight ? imageHeight - 1 : y + s;
                    int y1_1 = y1 - 1 < 0 ? 0 : y1 - 1;

                    // Box sum from four table reads.
                    int sum = integralR[y2 * imageWidth + x2] - integralR[y1_1 * imageWidth + x2]
                            - integralR[y2 * imageWidth + x1_1] + integralR[y1_1 * imageWidth + x1_1];
                    int count = (x2 - x1_1) * (y2 - y1_1);
                    // A pixel turns black when it is at most (1 - deviation) times the local mean.
                    // With count 100, sum 15000 and deviation 0.15, the limit is 12750: pixel 127
                    // (12700) becomes 0 and 128 (12800) becomes 255.
                    int value = raster[index] * count <= ValueConverter
                            .doubleToLong(sum * (1.0 - preferredPadding)) ? 0 : 255;
                    pixels[i] = (pixels[i] >> 24 & 0xFF) << 24 | value << 16 | value << 8 | value;
                    i++;
                }
            }
        }
    }

}
