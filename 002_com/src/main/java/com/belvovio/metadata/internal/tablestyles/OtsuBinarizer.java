package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;

/**
 * Binarizes an image using Otsu's automatic threshold algorithm.
 * The image is first converted to grayscale via {@link GrayscaleImage},
 * then binarized with {@link ThresholdApplier}.
 */
class OtsuBinarizer {

    private static final int INTENSITY_LEVELS = 256;

    /**
     * Converts a bitmap to a binary bitmap using Otsu's thresholding.
     *
     * @param source the source bitmap
     * @return the binary {@link Bitmap}
     */
    public static Bitmap binarize(Bitmap source) {
        GrayscaleImage grayscale = GrayscaleImage.fromBitmap(source);
        byte threshold = computeThreshold(grayscale);
        return ThresholdApplier.apply(grayscale, threshold);
    }

    /**
     * Evaluates every split level from 1 to 254 and returns the one with the largest between-class
     * variance; levels 0 and 255 are never chosen.
     */
    private static byte computeThreshold(GrayscaleImage image) {
        float[] betweenClassVariances = new float[INTENSITY_LEVELS];

        int[] histogram = buildHistogram(image);

        for (int level = 1; level < INTENSITY_LEVELS - 1; ++level) {
            float backgroundWeight  = weightSum(0, level, histogram);
            float foregroundWeight  = weightSum(level + 1, INTENSITY_LEVELS - 1, histogram);

            float denominator = backgroundWeight * foregroundWeight;
            // An empty class gives a zero product; using 1 keeps the division defined, and
            // meanDiff is then zero anyway, so that level scores 0.
            if (denominator == 0) denominator = 1;

            // These are intensity-weighted totals, not means; meanDiff below is scaled so the
            // division still yields the Otsu variance without dividing each class separately.
            float backgroundMean = weightedSum(0, level, histogram);
            float foregroundMean = weightedSum(level + 1, INTENSITY_LEVELS - 1, histogram);

            // Example: weights 2 and 2, totals 10 and 400 give 10*2 - 400*2 = -780, and 780² / 4 =
            // 152100.
            float meanDiff = (backgroundMean * foregroundWeight) - (foregroundMean * backgroundWeight);
            betweenClassVariances[level] = (meanDiff * meanDiff) / denominator;
        }

        return (byte) argMax(betweenClassVariances, INTENSITY_LEVELS);
    }

    private static int[] buildHistogram(GrayscaleImage image) {
        int[] histogram = new int[INTENSITY_LEVELS];
        for (int row = 0; row < image.getHeight(); ++row) {
            for (int col = 0; col < image.getWidth(); ++col) {
                // Masking reads the signed byte as 0..255 so dark and bright pixels index the
                // histogram correctly.
                histogram[image.getPixel(col, row) & 0xFF]++;
            }
        }
        return histogram;
    }

    private static float weightSum(int from, int to, int[] histogram) {
        // Int accumulation suffices for plain counts; weightedSum uses long since level times
        // count grows quickly.
        int sum = 0;
        for (int i = from; i <= to; ++i) sum += histogram[i];
        return sum;
    }

    private static float weightedSum(int from, int to, int[] histogram) {
        long sum = 0;
        for (int i = from; i <= to; ++i) sum += i * (long) histogram[i];
        return sum;
    }

    private static int argMax(float[] values, int length) {
        float max = 0;
        int maxIndex = 0;
        // Starting max at 0 means an image where every level scores 0, such as a single-color
        // image, returns threshold 0.
        for (int i = 1; i < length - 1; ++i) {
            if (values[i] > max) {
                max = values[i];
                maxIndex = i;
            }
        }
        return maxIndex;
    }
}
