/*
 * Blends two ARGB colors by a pair of weights, weighting each color's channels by its own alpha so
 * a more transparent color pulls the result less. mix unpacks ColorFactory channels into blend,
 * and fromChannels clamps every channel to 0..255. The static initializer fills primaryList with
 * the sRGB then linear spaces and reverseList with the same two in the opposite order.
 */
package com.belvovio.metadata.internal.c.a.e.internal.gradient;

import com.belvovio.metadata.internal.elements.internal.colorspaces.ColorSpaces;
import com.belvovio.metadata.internal.elements.internal.collections.IColorSpace;
import com.belvovio.metadata.internal.elements.internal.drawing.ColorFactory;

public class ColorBlend {
    private static IColorSpace primaryList = new IColorSpace();
    private static IColorSpace reverseList;

    static {
        primaryList.add(ColorSpaces.srgb().toSpace());
        primaryList.add(ColorSpaces.linear().toSpace());
        reverseList = new IColorSpace();
        reverseList.add(ColorSpaces.linear().toSpace());
        reverseList.add(ColorSpaces.srgb().toSpace());
    }

    /**
     * Example: alpha1=255, alpha2=51, weights 0.5 each gives alphaTotal=(int)153.0=153,
     * aFacFrom=127.5/153≈0.833 and aFacTo=25.5/153≈0.167; the +0.5 rounds each color channel to
     * the nearest integer.
     */
    public static ColorFactory blend(int alpha1, int red1, int green1, int blue1, int alpha2, int red2, int green2, int blue2, double weight1, double weight2) {
        int alphaTotal = (int) ((((double) alpha1) * weight1) + (((double) alpha2) * weight2));
        double aFacFrom = (((double) alpha1) * weight1) / ((double) alphaTotal);
        double aFacTo = (((double) alpha2) * weight2) / ((double) alphaTotal);
        return fromChannels(alphaTotal, (int) ((aFacFrom * ((double) red1)) + (((double) red2) * aFacTo) + 0.5d), (int) ((aFacFrom * ((double) green1)) + (((double) green2) * aFacTo) + 0.5d), (int) ((aFacFrom * ((double) blue1)) + (((double) blue2) * aFacTo) + 0.5d));
    }

    public static ColorFactory mix(ColorFactory from, ColorFactory to, double weight1, double weight2) {
        // The & 255 keeps the low eight bits, so each channel enters blend as 0..255.
        return blend(from.alpha() & 255, from.red() & 255, from.green() & 255, from.blue() & 255, to.alpha() & 255, to.red() & 255, to.green() & 255, to.blue() & 255, weight1, weight2);
    }

    private static int clamp(int value) {
        return Math.min(255, Math.max(0, value));
    }

    private static ColorFactory fromChannels(int a, int r, int g, int b) {
        return ColorFactory.fromArgb(clamp(a), clamp(r), clamp(g), clamp(b));
    }
}
