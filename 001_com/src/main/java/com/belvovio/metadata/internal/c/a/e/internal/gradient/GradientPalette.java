/*
 * Precomputes a color lookup table for a gradient given by ColorStops, and colorAt maps a position
 * in [0,1] to the nearest table entry. Two colors produce a 256-entry ColorRamp. More colors go
 * through two stages: first segmentCount+1 colors are sampled at even positions, placed according
 * to the stop positions. Those colors are then resampled into a table with an equal number of
 * entries per segment. The width only selects the segment count.
 */
package com.belvovio.metadata.internal.c.a.e.internal.gradient;

import com.belvovio.metadata.internal.elements.internal.colormath.Gamma;
import com.belvovio.metadata.internal.elements.internal.drawing.ColorFactory;
import com.belvovio.metadata.internal.elements.internal.blending.ColorStops;

public class GradientPalette {
    private final ColorFactory[] stops;
    private final boolean gammaCorrected;

    public GradientPalette(double width, ColorStops colors, boolean gammaCorrected) {
        ColorFactory[] cStops = colors.colors();
        // stopCount counts the gaps between colors, so two colors give 1.
        int stopCount = cStops.length - 1;
        if (stopCount == 1) {
            this.stops = new ColorRamp(256).buildRamp(cStops[0], cStops[1]);
        } else {
            this.stops = buildPalette(colors.colors(), colors.stops(), segmentCount(stopCount, width));
        }
        this.gammaCorrected = gammaCorrected;
    }

    /**
     * Reached with at least two gaps. Two gaps give 16 segments. Three give 16 below width 128 and
     * 64 otherwise. More give 16, 64 or 256, with thresholds at widths 128 and 512.
     */
    private int segmentCount(int stopCount, double width) {
        if (stopCount == 2) {
            return 16;
        }
        if (stopCount == 3) {
            return width < 128.0d ? 16 : 64;
        }
        if (width < 128.0d) {
            return 16;
        }
        return width < 512.0d ? 64 : 256;
    }

    public ColorFactory[] buildPalette(ColorFactory[] palette, float[] positions, int segmentCount) {
        // Edits the array passed in, in place.
        enforceMonotonic(positions);
        // Every count segmentCount returns gives 4096: 16*256 is exactly 4096, and 64 and 256 are
        // capped to it, so a segment spans 256, 64 or 16 table entries.
        int size = Math.min(4096, segmentCount * 256);
        return interpolateUniform(size, interpolateByStops(segmentCount + 1, palette, positions), ((double) size) / ((double) segmentCount));
    }

    private void enforceMonotonic(float[] positions) {
        for (int i = 0; i < positions.length - 1; i++) {
            // Raises a position lower than its predecessor to that value; for example, [0, 0.6,
            // 0.4, 1] becomes [0, 0.6, 0.6, 1], so no segment has negative width.
            if (positions[i + 1] < positions[i]) {
                positions[i + 1] = positions[i];
            }
        }
    }

    private ColorFactory[] interpolateByStops(int size, ColorFactory[] palette, float[] positions) {
        ColorFactory[] interpolated = new ColorFactory[size];
        int stopIndex = 0;
        for (int i = 0; i < size; i++) {
            double position = ((double) i) / ((double) (size - 1));
            // Advances to the segment containing position, stopping at the last segment, so
            // positions past the final stop extrapolate from it.
            while (stopIndex + 2 < positions.length && ((double) positions[stopIndex + 1]) < position) {
                stopIndex++;
            }
            ColorFactory from = palette[stopIndex];
            ColorFactory to = palette[stopIndex + 1];
            // A zero-width segment yields fraction 1, taking its end color and avoiding a division
            // by zero.
            double fraction = positions[stopIndex + 1] > positions[stopIndex] ? (position - ((double) positions[stopIndex])) / (((double) positions[stopIndex + 1]) - ((double) positions[stopIndex])) : 1.0d;
            interpolated[i] = ColorBlend.mix(from, to, 1.0d - fraction, fraction);
        }
        return interpolated;
    }

    private ColorFactory[] interpolateUniform(int size, ColorFactory[] palette, double segmentSize) {
        ColorFactory[] interpolated = new ColorFactory[size];
        ColorFactory from = palette[0];
        ColorFactory to = palette[1];
        int stopIndex = 0;
        double stopStart = 0.0d;
        for (int i = 0; i < interpolated.length; i++) {
            // The strict < keeps a boundary index in the earlier segment. With segmentSize 256,
            // i=256 gets fraction 1.0 of segment 0, and i=257 moves to segment 1 with fraction
            // 1/256.
            if (((double) (stopIndex + 1)) * segmentSize < ((double) i)) {
                stopIndex++;
                stopStart = ((double) stopIndex) * segmentSize;
                from = palette[stopIndex];
                to = palette[stopIndex + 1];
            }
            double fraction = (((double) i) - stopStart) / segmentSize;
            interpolated[i] = ColorBlend.mix(from, to, 1.0d - fraction, fraction);
        }
        return interpolated;
    }

    public ColorFactory colorAt(double position) {
        double clamped = Math.max(Math.min(position, 1.0d), 0.0d);
        // Rounds to the nearest entry: with 4096 entries, position 0.5 gives round(2047.5)=2048.
        ColorFactory color = this.stops[(int) Math.round(((double) (this.stops.length - 1)) * clamped)];
        if (this.gammaCorrected) {
            // gamma exponent 1 / 2.2
            color = ColorFactory.gray(Gamma.apply(color.channels(), 0.45454545454545453d));
        }
        return color;
    }
}
