/*
 * Adjusts packed ARGB pixels in place and computes a gray threshold from them. Each int holds
 * alpha in its top byte and red, green and blue in the three lower bytes. applyGamma,
 * adjustBrightness and adjustContrast change only the color channels and write the results back
 * into the caller's array, while computeOtsuThreshold only reads the array. The methods share no
 * state and can be called in any order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.raster2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Per-pixel image operations for gamma correction, brightness, and contrast.
 */
public class GifPixelOps {
    public static void applyGamma(int[] pixelData, float redGamma, float greenGamma, float blueGamma) {
        // One 256-entry lookup table is built per channel, so the power function runs 768 times
        // rather than once per pixel. Entry i is 255 * (i/255)^(1/gamma) + 0.5, converted to int
        // and capped at 255. For gamma 2.0 and i = 64 that is 255 * 0.501 + 0.5, about 128.25, so
        // darker levels are lifted.
        byte[] redLut = new byte[256], greenLut = new byte[256], blueLut = new byte[256];
        for (int i = 0; i < 256; ++i) {
            int mappedRed = ValueConverter.toIntClamped(
                    Double.valueOf(255.0 * MathHelper.pow((double) i / 255.0, 1.0 / (double) redGamma) + 0.5D), 14);
            redLut[i] = ValueConverter.toByte(Integer.valueOf(MathHelper.min(255, mappedRed)), 9);

            int mappedGreen = ValueConverter.toIntClamped(
                    Double.valueOf(255.0 * MathHelper.pow((double) i / 255.0, 1.0 / (double) greenGamma) + 0.5D), 14);
            greenLut[i] = ValueConverter.toByte(Integer.valueOf(MathHelper.min(255, mappedGreen)), 9);

            int mappedBlue = ValueConverter.toIntClamped(
                    Double.valueOf(255.0 * MathHelper.pow((double) i / 255.0, 1.0 / (double) blueGamma) + 0.5D), 14);
            blueLut[i] = ValueConverter.toByte(Integer.valueOf(MathHelper.min(255, mappedBlue)), 9);
        }
        for (int i = 0; i < pixelData.length; ++i) {
            int pixel = pixelData[i];
            // The mask keeps the original alpha byte. Each color byte is replaced by its table
            // entry, read back through toIntClamped before it is shifted into place.
            pixelData[i] = pixel & -16777216
                    | ValueConverter.toIntClamped(redLut[pixel >> 16 & 255], 6) << 16
                    | ValueConverter.toIntClamped(greenLut[pixel >> 8 & 255], 6) << 8
                    | ValueConverter.toIntClamped(blueLut[pixel & 255], 6);
        }
    }

    public static void adjustBrightness(int[] pixelData, int brightness) {
        // Brightness is capped to -255..255, the largest shift that can move a channel across its
        // whole range.
        if (brightness < -255)
            brightness = -255;
        if (brightness > 255)
            brightness = 255;
        for (int i = 0; i < pixelData.length; ++i) {
            int pixel = pixelData[i];
            int alpha = pixel >> 24 & 255;
            int red = pixel >> 16 & 255;
            int green = pixel >> 8 & 255;
            int blue = pixel & 255;

            // Each channel is shifted and then clamped to 0..255, and alpha is written back
            // unchanged. With brightness 40, a red of 230 becomes 270 and is held at 255.
            red += brightness;
            if (red < 0)
                red = 0;
            if (red > 255)
                red = 255;

            green += brightness;
            if (green < 0)
                green = 0;
            if (green > 255)
                green = 255;

            blue += brightness;
            if (blue < 0)
                blue = 0;
            if (blue > 255)
                blue = 255;

            pixelData[i] = alpha << 24 | red << 16 | green << 8 | blue;
        }
    }

    public static void adjustContrast(int[] pixelData, float contrast) {
        if (contrast < -100.0f)
            contrast = -100.0f;
        if (contrast > 100.0f)
            contrast = 100.0f;

        // The factor is squared. Contrast 50 gives 1.5^2 = 2.25, contrast 0 gives 1 (no change),
        // and contrast -100 gives 0, which maps every channel to 127.5.
        float contrastFactor = (100.0f + contrast) / 100.0f;
        contrastFactor *= contrastFactor;

        for (int i = 0; i < pixelData.length; ++i) {
            int pixel = pixelData[i];
            int alpha = pixel >> 24 & 255;
            int red = pixel >> 16 & 255;
            int green = pixel >> 8 & 255;
            int blue = pixel & 255;

            float redF = (float) red / 255.0f;
            float greenF = (float) green / 255.0f;
            float blueF = (float) blue / 255.0f;

            // Channels are stretched around the midpoint 0.5. With factor 2.25, a red of 200 gives
            // ((0.784 - 0.5) * 2.25 + 0.5) * 255, about 290.6, which the clamp below holds at 255.
            redF = ((redF - 0.5f) * contrastFactor + 0.5f) * 255.0f;
            greenF = ((greenF - 0.5f) * contrastFactor + 0.5f) * 255.0f;
            blueF = ((blueF - 0.5f) * contrastFactor + 0.5f) * 255.0f;

            if (redF < 0.0f)
                redF = 0.0f;
            if (redF > 255.0f)
                redF = 255.0f;
            if (greenF < 0.0f)
                greenF = 0.0f;
            if (greenF > 255.0f)
                greenF = 255.0f;
            if (blueF < 0.0f)
                blueF = 0.0f;
            if (blueF > 255.0f)
                blueF = 255.0f;

            // The clamped floats pass through toByte and toIntClamped before being packed with the
            // untouched alpha.
            pixelData[i] = alpha << 24
                    | ValueConverter.toIntClamped(ValueConverter.toByte((Float) redF, 13), 6) << 16
                    | ValueConverter.toIntClamped(ValueConverter.toByte((Float) greenF, 13), 6) << 8
                    | ValueConverter.toIntClamped(ValueConverter.toByte((Float) blueF, 13), 6);
        }
    }

    /**
     * Computes the Otsu threshold for the pixel data.
     */
    public static byte computeOtsuThreshold(int[] pixelData) {
        // Pixels are reduced to a weighted luminance (0.2126 R + 0.7152 G + 0.0722 B) and counted
        // per level; alpha is ignored. The weights sum to 1, so white lands at 255, inside the
        // histogram.
        int[] histogram = new int[256];
        for (int pixel : pixelData) {
            int gray = ValueConverter.toIntClamped(0.2126 * (pixel >> 16 & 255)
                    + 0.7152 * (pixel >> 8 & 255)
                    + 0.0722 * (pixel & 255), 14);
            ++histogram[gray];
        }
        int totalPixels = pixelData.length;
        // This is the sum of level times count over all levels. Each candidate's upper-class sum
        // is taken from it by subtraction.
        float weightedSum = 0.0f;
        for (int i = 0; i < 256; ++i)
            weightedSum += i * histogram[i];

        float bottomWeightedSum = 0.0f;
        int bottomTotalPixels = 0;
        float maxVariance = 0.0f;
        int bestThreshold = 0;
        // Each level i is tried as the last level of the lower class. Its score is n_low * n_high
        // * (mean_low - mean_high)^2. Ties keep the earlier level because the comparison is a
        // strict greater-than.
        for (int i = 0; i < 256; ++i) {
            bottomTotalPixels += histogram[i];
            // Levels before the first non-empty one are skipped, and the loop ends once the upper
            // class is empty. So an empty array, or an image whose pixels all share one gray
            // level, never scores above zero and returns 0.
            if (bottomTotalPixels != 0) {
                int topTotalPixels = totalPixels - bottomTotalPixels;
                if (topTotalPixels == 0)
                    break;
                bottomWeightedSum += i * histogram[i];
                float bottomMean = bottomWeightedSum / bottomTotalPixels;
                float topMean = (weightedSum - bottomWeightedSum) / topTotalPixels;
                float betweenClassVariance = ValueConverter.toFloat(bottomTotalPixels, 9) * topTotalPixels
                        * (bottomMean - topMean) * (bottomMean - topMean);
                if (betweenClassVariance > maxVariance) {
                    maxVariance = betweenClassVariance;
                    bestThreshold = i;
                }
            }
        }
        return ValueConverter.toByte(Integer.valueOf(bestThreshold), 9);
    }
}
