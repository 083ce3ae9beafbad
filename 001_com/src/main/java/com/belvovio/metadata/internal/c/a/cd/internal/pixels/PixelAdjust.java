/*
 * Applies in-place colour adjustments to packed ARGB int pixels and computes an Otsu threshold
 * from their luminance histogram. Gamma, brightness and contrast each rewrite every element of the
 * array. They keep the alpha bits unchanged and clamp red, green and blue to 0–255. The gamma
 * method first builds a 256-entry lookup table per channel. The threshold method only reads the
 * data and returns a level.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixels;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class PixelAdjust {
    /**
     * Adjusts the brightness of the given image using gamma function.
     * The gamma correction of 1.0 corresponds to the original image data.
     */
    public static void adjustGamma(int[] data, float valueR, float valueG, float valueB) {
        // One lookup table per channel maps every possible 8-bit input to its corrected value, so
        // the per-pixel loop below needs only table lookups and no pow calls.
        byte[] tmpR = new byte[256];
        byte[] tmpG = new byte[256];
        byte[] tmpB = new byte[256];

        for (int c = 0; c < 256; c++) {
            // Each entry is 255 * (c/255)^(1/gamma) plus 0.5 before integer conversion, capped at
            // 255. For example, gamma 2.0 and c = 64 gives 255 * 0.501 + 0.5 ≈ 128.2, so gammas
            // above 1.0 lift mid-tones.
            tmpR[c] = (byte) MathUtils.min(255, TypeConverter.toInt(255.0 * MathUtils.pow(((double) c / 255), (double) 1 / (double) valueR) + 0.5));
            tmpG[c] = (byte) MathUtils.min(255, TypeConverter.toInt(255.0 * MathUtils.pow(((double) c / 255), (double) 1 / (double) valueG) + 0.5));
            tmpB[c] = (byte) MathUtils.min(255, TypeConverter.toInt(255.0 * MathUtils.pow(((double) c / 255), (double) 1 / (double) valueB) + 0.5));
        }
        for (int i = 0; i < data.length; i++) {
            int aRGBBuffer = data[i];
            // Table entries are signed bytes, so each is masked with 0xff before shifting. Without
            // the mask, values above 127 would sign-extend into the higher channels and the alpha
            // byte.
            data[i] = (aRGBBuffer & 0xff000000) | ((int) tmpR[(aRGBBuffer >> 16) & 0xff] & 0xff) << 16
                    | ((int) tmpG[(aRGBBuffer >> 8) & 0xff] & 0xff) << 8 | (tmpB[aRGBBuffer & 0xff] & 0xff);
        }
    }

    /**
     * Adjusts the brightness of the given image
     *
     * @param data  ARGB image pixel data.
     * @param value Brightness value.
     */
    public static void adjustBrightness(int[] data, int value) {
        // The offset is clamped to -255..255 and added to each channel, and the sum is clamped
        // again to 0..255. For example, value 40 turns a red of 230 into 270, which is stored as
        // 255.
        int s = value;
        if (s < -255) {
            s = -255;
        }
        if (s > 255) {
            s = 255;
        }
        for (int i = 0; i < data.length; i++) {
            int aRGB = data[i];
            int aValue = aRGB & 0xff000000;
            int rValue = aRGB >> 16 & 0xFF;
            int gValue = aRGB >> 8 & 0xFF;
            int bValue = aRGB & 0xFF;
            int rColor = rValue + s;
            if (rColor < 0) {
                rColor = 0;
            }
            if (rColor > 255) {
                rColor = 255;
            }
            int gColor = gValue + s;
            if (gColor < 0) {
                gColor = 0;
            }
            if (gColor > 255) {
                gColor = 255;
            }
            int bColor = bValue + s;
            if (bColor < 0) {
                bColor = 0;
            }
            if (bColor > 255) {
                bColor = 255;
            }
            data[i] = aValue | rColor << 16 | gColor << 8 | bColor;
        }
    }

    /**
     * Adjusts contrast of the given image.
     *
     * @param data  ARGB image pixel data.
     * @param value Contrast value.
     */
    public static void adjustContrast(int[] data, float value) {
        float t = value;
        if (t < -100) {
            t = -100;
        }
        if (t > 100) {
            t = 100;
        }
        // The factor is ((100 + t) / 100)^2. t = 0 gives 1 (no change), t = 50 gives 2.25, and t =
        // -100 gives 0, which collapses every channel to the mid value 127.5 before conversion.
        float s = ((100f + t) / 100);
        s *= s;
        for (int i = 0; i < data.length; i++) {
            int aRGB = data[i];
            int aValue = aRGB & 0xff000000;
            int rValue = (aRGB >> 16) & 0xFF;
            int gValue = (aRGB >> 8) & 0xFF;
            int bValue = aRGB & 0xFF;
            float rFloat = rValue / 255f;
            float gFloat = gValue / 255f;
            float bFloat = bValue / 255f;
            // Each channel is stretched around 0.5 in normalized space. With s = 2.25, a channel
            // of 100 becomes (0.5 + (0.392 - 0.5) * 2.25) * 255 ≈ 65.6, while 200 overshoots 255
            // and is clamped below.
            float rNew = (0.5f + (rFloat - 0.5f) * s) * 255f;
            float gNew = (0.5f + (gFloat - 0.5f) * s) * 255f;
            float bNew = (0.5f + (bFloat - 0.5f) * s) * 255f;
            if (rNew < 0f) {
                rNew = 0f;
            }
            if (rNew > 255f) {
                rNew = 255f;
            }
            if (gNew < 0f) {
                gNew = 0;
            }
            if (gNew > 255f) {
                gNew = 255f;
            }
            if (bNew < 0f) {
                bNew = 0f;
            }
            if (bNew > 255f) {
                bNew = 255f;
            }
            data[i] = aValue | TypeConverter.toInt(rNew) << 16 | TypeConverter.toInt(gNew) << 8 | TypeConverter.toInt(bNew);
        }
    }

    /**
     * Performs the Otsu's thresholding operation to the image.
     * <p>
     * Otsu's thresholding operation is useful to perform global thresholding on an image
     *
     * @param data ARGB image pixel data.
     * @return the adaptive value that can be further used in the thresholding routine
     */
    public static byte getOtsuThreshold(int[] data) {
        // Builds a 256-bin histogram of luminance using Rec. 709 weights and ignores alpha. The
        // weights sum to 1, so the bin index stays within 0..255.
        int[] grey = new int[256];
        for (int rgb : data) {
            int rValue = (rgb >> 16) & 0xFF;
            int gValue = (rgb >> 8) & 0xFF;
            int bValue = rgb & 0xFF;
            int greyConst = TypeConverter.toInt(0.2126 * rValue + 0.7152 * gValue + 0.0722 * bValue);
            grey[greyConst]++;
        }
        int total = data.length;
        float sum = 0;
        for (int t = 0; t < 256; t++) {
            // Weighted sum of level times count over all bins; the mean of the upper class is
            // later derived from it by subtraction.
            sum += t * grey[t];
        }
        float sumBtotal = 0;
        int wPrevious = 0;
        float varianceMax = 0;
        int threshold = 0;
        // Each candidate t splits the levels into those up to t and those above t, scored by
        // between-class variance wLow * wHigh * (meanLow - meanHigh)^2. The first t reaching the
        // maximum wins, and leading empty bins are skipped. The loop stops once no pixels remain
        // above t, so an empty array or a single grey level returns 0.
        for (int t = 0; t < 256; t++) {
            wPrevious += grey[t];
            if (wPrevious == 0) {
                continue;
            }
            int wCurrent = total - wPrevious;
            if (wCurrent == 0) {
                break;
            }
            sumBtotal += t * grey[t];
            float mPrevious = sumBtotal / (float) wPrevious;
            float mCurrent = (sum - sumBtotal) / (float) wCurrent;
            float variance = (float) wPrevious * (float) wCurrent * (mPrevious - mCurrent) * (mPrevious - mCurrent);
            if (variance > varianceMax) {
                varianceMax = variance;
                threshold = t;
            }
        }
        // The cast turns thresholds above 127 into negative bytes, so callers must read the result
        // as (threshold & 0xff).
        return (byte) threshold;
    }
}
