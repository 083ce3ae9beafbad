/*
 * Applies color adjustments in place to arrays of packed 32-bit pixels and computes a threshold
 * from a pixel array. Alpha sits in bits 24-31, red in 16-23, green in 8-15 and blue in 0-7. Each
 * transform unpacks a pixel by shifting and masking, changes only the red, green and blue
 * channels, and writes alpha back unchanged. The methods share no state and work only on the array
 * they are given. The threshold method builds a 256-bin luminance histogram and returns the bin
 * index with the largest two-class variance score.
 */
package com.belvovio.metadata.internal.imagecolor;

import com.belvovio.metadata.internal.c.a.n.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.numerics.Arithmetic;

public class ColorTransforms {

    /**
     * Computes each curve once into a 256-entry table per channel, so the power function runs 768
     * times however many pixels there are. Table entry i starts from 255 * (i/255)^(1/gamma) +
     * 0.5, which is capped at 0xff. For example, gamma 2.0 and i = 64 give 255 * sqrt(0.251) +
     * 0.5, about 128.3, so dark values are lifted. A gamma of 1.0 gives the identity curve.
     */
    public static void applyGamma(int[] pixels, float gammaR, float gammaG, float gammaB) {
        byte[] redTable = new byte[256];
        byte[] greenTable = new byte[256];
        byte[] blueTable = new byte[256];
        for (int i = 0; i < 256; i++) {
            redTable[i] = Arithmetic.shiftValue(
                    Integer.valueOf(MathUtils.min(0xff, Arithmetic.roundShift(
                            Double.valueOf(255.0 * MathUtils.power((double) (i / 255.0), (double) (1.0 / ((double) gammaR))) + 0.5), 14))),
                    9);
            greenTable[i] = Arithmetic.shiftValue(
                    Integer.valueOf(MathUtils.min(0xff, Arithmetic.roundShift(
                            Double.valueOf(255.0 * MathUtils.power((double) (i / 255.0), (double) (1.0 / ((double) gammaG))) + 0.5), 14))),
                    9);
            blueTable[i] = Arithmetic.shiftValue(
                    Integer.valueOf(MathUtils.min(0xff, Arithmetic.roundShift(
                            Double.valueOf(255.0 * MathUtils.power((double) (i / 255.0), (double) (1.0 / ((double) gammaB))) + 0.5), 14))),
                    9);
        }

        // Second pass: each pixel is looked up by its own channel bytes and overwritten in place,
        // with alpha copied through.
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            pixels[i] = ((((pixel >> 24) & 0xff) << 24) |
                    ((Arithmetic.roundShift(redTable[(pixel >> 0x10) & 0xff], 6)) << 16)) |
                    ((Arithmetic.roundShift(greenTable[(pixel >> 8) & 0xff], 6)) << 8) |
                    (Arithmetic.roundShift(blueTable[pixel & 0xff], 6));
        }
    }


    /**
     * The offset is clamped to [-255, 255] before use, so 300 acts like 255 and turns every color
     * channel fully on.
     */
    public static void adjustBrightness(int[] c, int value) {
        if (value < -255) {
            value = -255;
        }

        if (value > 255) {
            value = 255;
        }

        for (int i = 0; i < c.length; i++) {
            int pixel = c[i];
            int alpha = (pixel >> 24) & 0xff;
            int red = (pixel >> 0x10) & 0xff;
            int green = (pixel >> 8) & 0xff;
            int blue = pixel & 0xff;
            // Each channel is clamped on its own; for example, red 200 with value 100 gives 300
            // and is stored as 255, while a green of 50 becomes 150.
            red += value;
            if (red < 0) {
                red = 0;
            }

            if (red > 255) {
                red = 255;
            }

            green += value;
            if (green < 0) {
                green = 0;
            }

            if (green > 255) {
                green = 255;
            }

            blue += value;
            if (blue < 0) {
                blue = 0;
            }

            if (blue > 255) {
                blue = 255;
            }

            c[i] = (alpha << 24) | (red << 0x10) | (green << 8) | blue;
        }
    }

    public static void adjustContrast(int[] c, float value) {
        if (value < -100f) {
            value = -100f;
        }

        if (value > 100f) {
            value = 100f;
        }

        // Maps the clamped -100..100 range to a squared factor: 0 gives 1 (no change), 100 gives 4
        // and -100 gives 0, which collapses every channel to the midpoint.
        value = (100f + value) / 100f;
        value *= value;
        for (int i = 0; i < c.length; i++) {
            int pixel = c[i];
            int alpha = (pixel >> 24) & 0xff;
            int red = (pixel >> 0x10) & 0xff;
            int green = (pixel >> 8) & 0xff;
            int blue = pixel & 0xff;
            float redValue = red / 255f;
            float greenValue = green / 255f;
            float blueValue = blue / 255f;
            // Scales each channel's distance from the 0.5 midpoint. For example, red 200 with
            // factor 4 gives (0.784 - 0.5) * 4 + 0.5 = 1.637, times 255 is about 417, and the
            // clamp below stores 255.
            redValue = (((redValue - 0.5f) * value) + 0.5f) * 255f;
            greenValue = (((greenValue - 0.5f) * value) + 0.5f) * 255f;
            blueValue = (((blueValue - 0.5f) * value) + 0.5f) * 255f;
            if (redValue < 0f) {
                redValue = 0f;
            }

            if (redValue > 255f) {
                redValue = 255f;
            }

            if (greenValue < 0f) {
                greenValue = 0f;
            }

            if (greenValue > 255f) {
                greenValue = 255f;
            }

            if (blueValue < 0f) {
                blueValue = 0f;
            }

            if (blueValue > 255f) {
                blueValue = 255f;
            }

            c[i] = (alpha << 24) |
                    ((Arithmetic.roundShift(Arithmetic.shiftValue(Float.valueOf(redValue), 13), 6)) << 16) |
                    ((Arithmetic.roundShift(Arithmetic.shiftValue(Float.valueOf(greenValue), 13), 6)) << 8) |
                    (Arithmetic.roundShift(Arithmetic.shiftValue(Float.valueOf(blueValue), 13), 6));
        }
    }

    public static byte computeOtsuThreshold(int[] pixelColors) {
        float variance;
        int[] histogram = new int[256];
        for (int c : pixelColors) {
            int red = (c >> 16) & 0xFF;
            int green = (c >> 8) & 0xFF;
            int blue = (c >> 0) & 0xFF;
            // Luminance uses the Rec. 709 weights, which sum to 1, so the bin index stays within
            // 0..255 for 8-bit channels.
            histogram[Arithmetic.roundShift(((0.2126 * red) + (0.7152 * green)) + (0.0722 * blue), 14)]++;
        }

        int total = pixelColors.length;
        float totalSum = 0f;
        // The weighted sum of all bins lets the foreground mean be found by subtracting the
        // background sum instead of summing again.
        for (int j = 0; j < 0x100; j++) {
            totalSum += j * histogram[j];
        }

        float backgroundSum = 0f;
        int backgroundWeight = 0;
        float maxVariance = 0f;
        int threshold = 0;
        // Each k is a candidate threshold, with bins 0..k counted as background and the rest as
        // foreground.
        for (int k = 0; k < 0x100; k++) {

            // Weight Background
            backgroundWeight += histogram[k];

            // Weight Foreground
            int foregroundWeight = total - backgroundWeight;
            // Leading empty bins are skipped. The loop stops once every pixel is background,
            // because the foreground mean would divide by zero. With an empty array no bin ever
            // fills and the result is built from 0.
            if (backgroundWeight != 0) {
                if (foregroundWeight == 0) {
                    break;
                }

                // Average Background
                backgroundSum += k * histogram[k];
                float backgroundMean = backgroundSum / backgroundWeight;

                // Average Foreground
                float foregroundMean = (totalSum - backgroundSum) / foregroundWeight;

                // Variances
                variance = (Arithmetic.scaleShift((int) backgroundWeight, 9) * foregroundWeight) * (backgroundMean - foregroundMean) * (backgroundMean - foregroundMean);
                // The strict comparison keeps the first k that reaches the largest score when
                // several tie.
                if (variance > maxVariance) {
                    maxVariance = variance;
                    threshold = k;
                }
            }
        }

        return Arithmetic.shiftValue(Integer.valueOf(threshold), 9);
    }
}
