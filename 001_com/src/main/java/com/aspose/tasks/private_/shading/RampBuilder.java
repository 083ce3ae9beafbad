/*
 * Builds an array of steps colors running from one color to another. Two opaque ends are
 * interpolated channel by channel; when both alphas are non-zero the channels are alpha-weighted
 * through ColorBlender; when either alpha is zero only the alpha fades while the opaque end's RGB
 * is kept.
 */
package com.aspose.tasks.private_.shading;

import com.aspose.tasks.private_.font2.Color2;

public class RampBuilder {
    private final int steps;

    public RampBuilder(int steps) {
        this.steps = steps;
    }

    public Color2[] createRamp(Color2 color1, Color2 color2) {
        int argb1 = color1.getA() & 0xFF;
        int argb2 = color2.getA() & 0xFF;
        if ((argb1 == 255) && (argb2 == 255)) {
            return linearRamp(color1, color2);
        }

        return chooseRamp(color1, color2);
    }

    private Color2[] linearRamp(Color2 color1, Color2 color2) {
        Color2[] stops = new Color2[steps];
        // The step is 1/steps, so the last entry stops one step short of color2: with 256 steps,
        // red from 0 to 255 ends at 254.
        float st = 1.0F / stops.length;

        int argb1 = color1.getA() & 0xFF;
        int r1 = color1.getR() & 0xFF;
        int g1 = color1.getG() & 0xFF;
        int b1 = color1.getB() & 0xFF;

        int argb2 = color2.getA() & 0xFF;
        int r2 = color2.getR() & 0xFF;
        int g2 = color2.getG() & 0xFF;
        int b2 = color2.getB() & 0xFF;

        int argbStep = argb2 - argb1;
        int rStep = r2 - r1;
        int gStep = g2 - g1;
        int bStep = b2 - b1;
        for (int i = 0; i < stops.length; i++) {
            // Adding 0.5 before the int cast rounds these non-negative values to the nearest
            // integer.
            int a = (int) (argb1 + i * argbStep * st + 0.5D);
            int r = (int) (r1 + i * rStep * st + 0.5D);
            int g = (int) (g1 + i * gStep * st + 0.5D);
            int b = (int) (b1 + i * bStep * st + 0.5D);

            stops[i] = Color2.fromArgb(a, r, g, b);
        }
        return stops;
    }

    private Color2[] chooseRamp(Color2 color1, Color2 color2) {
        int argb1 = color1.getA() & 0xFF;
        int argb2 = color2.getA() & 0xFF;
        // With both alphas non-zero both colors contribute to every entry; a zero alpha at either
        // end goes to fadeRamp.
        if ((argb1 != 0) && (argb2 != 0)) {
            return blendRamp(color1, color2);
        }

        return fadeRamp(argb1, argb2, color1, color2);
    }

    // at least one end is fully transparent: only the alpha changes along the ramp
    private Color2[] fadeRamp(int argb1, int argb2, Color2 color1, Color2 color2) {
        // Unlike the other ramps the ends are kept exactly: entry 0 is color1 and the last entry
        // is color2.
        int nstops = steps - 1;
        Color2[] stops = new Color2[nstops + 1];
        float d = argb2 - argb1;
        Color2 color;
        // Both ends transparent give an array of all-zero ARGB colors.
        if ((argb1 == 0) && (argb2 == 0)) {
            for (int i = 0; i < stops.length; i++) {
                stops[i] = Color2.fromArgb(0);
            }
        } else {
            int i;
            if (argb1 == 0) {
                stops[0] = color1;
                stops[nstops] = color2;
                for (i = 1; i < stops.length - 1; i++) {
                    float t = (float) i / nstops;
                    // Alpha rises from 0 toward argb2 with color2's RGB; e.g. argb2 200 with 256
                    // steps at i = 51 gives t = 0.2 and alpha 40.
                    color = Color2.fromArgb((int) (argb1 + t * d) & 0xFF, color2);

                    stops[i] = color;
                }
            } else if (argb2 == 0) {
                stops[0] = color1;
                stops[nstops] = color2;
                for (i = 1; i < stops.length - 1; i++) {
                    float t = (float) i / nstops;
                    // Mirror case: alpha falls from argb1 toward 0 with color1's RGB.
                    color = Color2.fromArgb((int) (argb1 + t * d) & 0xFF, color1);

                    stops[i] = color;
                }
            }
        }
        return stops;
    }

    private Color2[] blendRamp(Color2 color1, Color2 color2) {
        Color2[] stops = new Color2[steps];
        float s2 = 0.0F;
        Color2 c;
        int a = color1.getA() & 0xFF;
        int r1 = color1.getR() & 0xFF;
        int g1 = color1.getG() & 0xFF;
        int b1 = color1.getB() & 0xFF;

        int a2 = color2.getA() & 0xFF;
        int r2 = color2.getR() & 0xFF;
        int g2 = color2.getG() & 0xFF;
        int b2 = color2.getB() & 0xFF;
        for (int i = 0; i < stops.length; i++) {
            // As in linearRamp the weight only reaches (steps - 1) / steps, so the last entry is
            // not exactly color2.
            s2 = (float) i / stops.length;

            c = ColorBlender.blendChannels(a, r1, g1, b1, a2, r2, g2, b2,
                    1.0F - s2, s2);
            stops[i] = c;
        }
        return stops;
    }
}
