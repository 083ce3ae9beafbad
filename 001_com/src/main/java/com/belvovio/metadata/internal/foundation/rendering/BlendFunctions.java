/*
 * Implements blend modes on integer channels without floating point, except the square root in
 * expandTone. multiply is the rounding a*b/255 primitive that screen, hardLight, softLight,
 * exclusion and expandTone build on, and overlay is hardLight with its arguments swapped. The
 * three-channel helpers return results through single-element int arrays and work in 16.16 fixed
 * point, where 65536 means 1.0 and adding 32768 before >> 16 rounds. blendHueSaturation chains
 * clipLuminosity and then setSaturation.
 */
package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Blend mode functions working on color channel values in the range 0..255.
 */
class BlendFunctions {
    private static final int MAX_CHANNEL = 255;
    private static final int SCALED_OFFSET = 3060;
    private static final int SCALED_BIAS = 1020;

    static int pickSecond(int backdrop, int source) {
        return source;
    }

    // Product of two channel values divided by 255, rounded.
    static int multiply(int backdrop, int source) {
        // Adding 128, then product >> 8, before the final shift approximates a rounded division by
        // 255: 128*128 gives 16512, plus 64 is 16576, and >> 8 gives 64 (exact 64.25); 255*255
        // gives 255.
        int product = backdrop * source + 128;
        return (product + (product >> 8)) >> 8;
    }

    static int screen(int backdrop, int source) {
        // Computes a + b − ab/255; for example, 128 and 128 give 256 − 64 = 192.
        return backdrop + source - multiply(backdrop, source);
    }

    static int darken(int backdrop, int source) {
        return MathHelper.min(backdrop, source);
    }

    static int lighten(int backdrop, int source) {
        return MathHelper.max(backdrop, source);
    }

    static int colorDodge(int backdrop, int source) {
        if (backdrop == 0)
            return 0;
        source = MAX_CHANNEL - source;
        // Source 255 inverts to 0, and any backdrop is >= 0, so this branch returns before the
        // division can see a zero divisor.
        if (backdrop >= source)
            return MAX_CHANNEL;
        // Rounded 255*backdrop/source: backdrop 100 with original source 55 gives source 200, and
        // (51000 + 200) / 400 = 128.
        return (510 * backdrop + source) / (source << 1);
    }

    static int colorBurn(int backdrop, int source) {
        backdrop = MAX_CHANNEL - backdrop;
        if (backdrop == 0)
            return MAX_CHANNEL;
        // Source 0 always returns here because the inverted backdrop is positive, so the divisor
        // below is never zero.
        if (backdrop >= source)
            return 0;
        return MAX_CHANNEL - (510 * backdrop + source) / (source << 1);
    }

    static int hardLight(int backdrop, int source) {
        int doubledSource = source << 1;
        // Sources up to 127 are doubled into multiply; larger ones map 128..255 onto 1..255 for
        // screen, so 200 becomes 145.
        if (source <= 127) {
            return multiply(backdrop, doubledSource);
        }

        return screen(backdrop, doubledSource - MAX_CHANNEL);
    }

    static int overlay(int backdrop, int source) {
        return hardLight(source, backdrop);
    }

    static int softLight(int backdrop, int source) {
        if (source < 128) {
            // Darkens by backdrop*(255 − 2s)/255*(255 − backdrop)/255.
            return backdrop - multiply(multiply(MAX_CHANNEL - (source << 1), backdrop), MAX_CHANNEL - backdrop);
        } else {
            // Moves backdrop toward expandTone(backdrop) by the fraction (2s − 255)/255.
            return backdrop + multiply((source << 1) - MAX_CHANNEL, expandTone(backdrop) - backdrop);
        }
    }

    // Polynomial approximation for dark values, square root otherwise.
    static int expandTone(int value) {
        if (value < 64) {
            // Computes ((16x − 12)x + 4)x scaled by 255 with x = value/255; 3060 is 12*255 and
            // 1020 is 4*255. For value 32, the inner multiply gives −320, adding 1020 gives 700,
            // and multiply(700, 32) gives 88.
            return multiply(multiply((value << 4) - SCALED_OFFSET, value) + SCALED_BIAS, value);
        } else {
            // Computes 255*sqrt(value/255) as sqrt(255*value), so 255 maps to 255.
            return ValueConverter.toIntClamped(MathHelper.sqrt(MAX_CHANNEL * value), 14);
        }
    }

    static int difference(int backdrop, int source) {
        return MathHelper.abs(backdrop - source);
    }

    static int exclusion(int backdrop, int source) {
        // Computes a + b − 2ab/255, so two inputs of 255 give 0.
        return backdrop + source - (multiply(backdrop, source) << 1);
    }

    static void blendHueSaturation(int[] resultRed, int[] resultGreen, int[] resultBlue, int red, int green, int blue, int hueRed, int hueGreen, int hueBlue) {
        int[] adjustedRed = new int[]{0};
        int[] adjustedGreen = new int[]{0};
        int[] adjustedBlue = new int[]{0};
        // The hue color is first shifted to the luminosity of (red, green, blue), and
        // setSaturation then rescales it to that color's saturation.
        clipLuminosity(adjustedRed, adjustedGreen, adjustedBlue, hueRed, hueGreen, hueBlue, red, green, blue);
        setSaturation(resultRed, resultGreen, resultBlue, adjustedRed[0], adjustedGreen[0], adjustedBlue[0], red, green, blue);
    }

    // Scales the color around its luminosity (weights 77/151/28 of 256) to the saturation of the second color.
    static void setSaturation(int[] resultRed, int[] resultGreen, int[] resultBlue, int red, int green, int blue, int saturationRed, int saturationGreen, int saturationBlue) {
        int max = MathHelper.max(red, MathHelper.max(green, blue)), min = MathHelper.min(red, MathHelper.min(green, blue));
        // A gray color has no spread to scale, and max − min would be zero below; since all
        // channels are equal, green stands for each.
        if (min == max) {
            resultRed[0] = green;
            resultGreen[0] = green;
            resultBlue[0] = green;
            return;
        }
        int saturationMin = MathHelper.min(saturationRed, MathHelper.min(saturationGreen, saturationBlue));
        // Ratio of the saturation source's spread to this color's spread in 16.16: spreads of 50
        // and 100 give 32768, which halves each distance from luminosity.
        int scale = ((MathHelper.max(saturationRed, MathHelper.max(saturationGreen, saturationBlue)) - saturationMin) << 16) / (max - min);
        // The weights sum to 256, so a gray level v keeps luminosity v; the + 128 is added before
        // >> 8, which shifts the whole sum.
        int luminosity = red * 77 + green * 151 + blue * 28 + 128 >> 8;
        int scaledRed = luminosity + ((red - luminosity) * scale + 32768 >> 16);
        int scaledGreen = luminosity + ((green - luminosity) * scale + 32768 >> 16);
        int scaledBlue = luminosity + ((blue - luminosity) * scale + 32768 >> 16);
        int scaledMin = MathHelper.min(scaledRed, MathHelper.min(scaledGreen, scaledBlue));
        int scaledMax = MathHelper.max(scaledRed, MathHelper.max(scaledGreen, scaledBlue));
        // Each limit shrinks the spread so that the channel on its side lands on 0 or 255; taking
        // the smaller one makes both sides fit.
        int lowerLimit = 65536;
        if (scaledMin < 0)
            lowerLimit = (luminosity << 16) / (luminosity - scaledMin);
        int upperLimit = 65536;
        if (scaledMax > MAX_CHANNEL)
            upperLimit = (MAX_CHANNEL - luminosity << 16) / (scaledMax - luminosity);
        int limit = MathHelper.min(lowerLimit, upperLimit);
        resultRed[0] = luminosity + ((scaledRed - luminosity) * limit + 32768 >> 16);
        resultGreen[0] = luminosity + ((scaledGreen - luminosity) * limit + 32768 >> 16);
        resultBlue[0] = luminosity + ((scaledBlue - luminosity) * limit + 32768 >> 16);
    }

    static void setLuminosity(int[] resultRed, int[] resultGreen, int[] resultBlue, int lumRed, int lumGreen, int lumBlue, int red, int green, int blue) {
        // The argument order differs from clipLuminosity: here the first color triple supplies the
        // luminosity and the second is shifted.
        clipLuminosity(resultRed, resultGreen, resultBlue, red, green, blue, lumRed, lumGreen, lumBlue);
    }

    // Shifts the color to the luminosity of the second color and scales it into the channel range.
    static void clipLuminosity(int[] resultRed, int[] resultGreen, int[] resultBlue, int red, int green, int blue, int lumRed, int lumGreen, int lumBlue) {
        // The luminosity difference between the two colors, which is added equally to every
        // channel.
        int delta = (lumRed - red) * 77 + (lumGreen - green) * 151 + (lumBlue - blue) * 28 + 128 >> 8;
        red += delta;
        green += delta;
        blue += delta;
        // With channels in 0..255, this value stays in 0..255, so the divisors below stay
        // positive; − binds tighter than <<, so 255 − luminosity is shifted as a whole.
        int luminosity = lumRed * 77 + lumGreen * 151 + lumBlue * 28 + 128 >> 8;
        int scale = 65536;
        // A positive shift can only push the maximum past 255, and a non-positive one only the
        // minimum below 0. Only that side is rescaled, and only when a channel is out of range;
        // otherwise the scale stays at 1.0.
        if (delta > 0 && MathHelper.max(red, MathHelper.max(green, blue)) > MAX_CHANNEL)
            scale = (MAX_CHANNEL - luminosity << 16) / (MathHelper.max(red, MathHelper.max(green, blue)) - luminosity);
        else if (delta <= 0 && MathHelper.min(red, MathHelper.min(green, blue)) < 0)
            scale = (luminosity << 16) / (luminosity - MathHelper.min(red, MathHelper.min(green, blue)));
        // Example: (250, 250, 200) with target (255, 255, 255) gives delta 10 and shifted (260,
        // 260, 210); luminosity is 255, so scale becomes 0 and every channel returns 255.
        resultRed[0] = luminosity + ((red - luminosity) * scale + 32768 >> 16);
        resultGreen[0] = luminosity + ((green - luminosity) * scale + 32768 >> 16);
        resultBlue[0] = luminosity + ((blue - luminosity) * scale + 32768 >> 16);
    }
}
