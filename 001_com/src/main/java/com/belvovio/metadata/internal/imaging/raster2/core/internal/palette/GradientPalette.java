/*
 * Precomputes a gradient as a color lookup table so that a position from 0 to 1 maps to a color by
 * index. Two-color gradients get a 256-entry ramp from RampBuilder. Longer ones sample the stops
 * at a count chosen from the segment count and gradient length, then spread those samples linearly
 * over a 4096-entry table through ColorBlender. colorAt reads the nearest entry and applies gamma
 * correction to it when that was requested.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.palette;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.Color2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.brushes.ColorBlend;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.units.GraphicsUnits;

public class GradientPalette {
    private final Color2[] palette;
    private final boolean gammaCorrected;

    public GradientPalette(double gradientLength, ColorBlend gradient, boolean gammaCorrection) {
        int stopCount;
        Color2[] colors = gradient.getColors();
        stopCount = colors.length - 1;
        // Exactly two colors make one segment and go straight to RampBuilder, so positions are
        // never read.
        if (stopCount == 1) {
            this.palette = new RampBuilder(256).buildRamp(colors[0], colors[1]);
        } else {
            // stopCount comes in as the number of segments (colors minus one) and goes out as the
            // number of evenly spaced samples.
            stopCount = this.pickStopCount(stopCount, gradientLength);
            this.palette = this.buildStops(gradient.getColors(), gradient.getPositions(), stopCount);
        }

        this.gammaCorrected = gammaCorrection;
    }

    private int pickStopCount(int numColors, double gradientLength) {
        if (numColors == 2) {
            return 16;
        } else if (numColors == 3) {
            return gradientLength < 128.0D ? 16 : 64;
        } else if (gradientLength < 128.0D) {
            return 16;
        } else if (gradientLength < 512.0D) {
            return 64;
        } else {
            return 256;
        }
    }

    public Color2[] buildStops(Color2[] colors, float[] positions, int numColors) {
        this.makeMonotonic(positions);
        // This is always 4096, because pickStopCount returns at least 16. With 16 samples each
        // gets 256 table entries, and with 256 samples each gets 16.
        int colorCount = Math.min(4096, numColors * 256);
        return this.interpolateUniform(colorCount, this.interpolateStops(numColors + 1, colors, positions), (double)colorCount / (double)numColors);
    }

    /**
     * Raises each position to at least its predecessor, in place, so the caller's array changes:
     * [0, 0.6, 0.4, 1] becomes [0, 0.6, 0.6, 1].
     */
    private void makeMonotonic(float[] positions) {
        float current;
        for(int colorIdx = 0; colorIdx < positions.length - 1; ++colorIdx) {
            current = positions[colorIdx];
            if (positions[colorIdx + 1] < current) {
                positions[colorIdx + 1] = current;
            }
        }

    }

    /**
     * The scan stops at the final pair, so points past the last position extrapolate from it.
     * lowerIdx only moves forward because point increases with k.
     */
    private Color2[] interpolateStops(int colorCount, Color2[] colors, float[] positions) {
        int lowerIdx = 0;
        Color2[] stops = new Color2[colorCount];

        for(int k = 0; k < colorCount; ++k) {
            double point = (double)k / (double)(colorCount - 1);
            while (lowerIdx + 2 < positions.length && positions[lowerIdx + 1] < point) {
                ++lowerIdx;
            }

            Color2 lower = colors[lowerIdx];
            Color2 upper = colors[lowerIdx + 1];
            double lowerPos = positions[lowerIdx];
            double interval = positions[lowerIdx + 1] - lowerPos;

            // A zero-length segment, which makeMonotonic can produce, takes the upper color
            // outright.
            double blendCoeff = interval > 0 ? (point - lowerPos) / interval : 1.0D;
            stops[k] = ColorBlender.blendPixels(lower, upper, 1.0D - blendCoeff, blendCoeff);
        }

        return stops;
    }

    private Color2[] interpolateUniform(int pointCount, Color2[] stops, double interval) {
        Color2[] result = new Color2[pointCount];
        Color2 lower = stops[0];
        Color2 upper = stops[1];
        int lowerIdx = 0;
        double lowerPos = 0.0D;

        for(int k = 0; k < pointCount; ++k) {
            // Moving one segment per entry is enough because interval is at least 16. With
            // interval 256, k = 256 still uses segment 0 at full weight on stops[1], and k = 257
            // moves to segment 1.
            if ((double)(lowerIdx + 1) * interval < (double)k) {
                ++lowerIdx;
                lowerPos = (double)lowerIdx * interval;
                lower = stops[lowerIdx];
                upper = stops[lowerIdx + 1];
            }

            double blendCoeff = ((double)k - lowerPos) / interval;
            result[k] = ColorBlender.blendPixels(lower, upper, 1.0D - blendCoeff, blendCoeff);
        }

        return result;
    }

    public Color2 colorAt(double point) {
        point = Math.max(Math.min(point, 1.0D), 0.0D);
        // With 4096 entries, 0.5 selects round(2047.5) = 2048.
        Color2 color = this.palette[(int)Math.round(point * (double)(this.palette.length - 1))];
        // Gamma is applied on each lookup, and the stored entry is left unchanged.
        if (this.gammaCorrected) {
            // inverse of gamma 2.2
            color = Color2.fromArgb(GraphicsUnits.applyGamma(color.toArgb(), 0.45454545454545453));
        }

        return color;
    }
}
