/*
 * Precomputes a table of colors from gradient stops and answers lookups by position. Two-color
 * gradients use a 256-entry GradientRamp and ignore the stop positions. Longer gradients are
 * sampled at resolution + 1 evenly spaced points and then linearly resampled into a larger table.
 * colorAt picks the nearest entry for a position in 0..1 and can gamma-correct it.
 */
package com.belvovio.metadata.internal.color.gradient;

import com.belvovio.metadata.internal.color.core.drawing.internal.brush.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GradientStops;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;

public class GradientPalette {
    private static final int DEFAULT_SIZE = 256;
    private final Holder[] colors;
    private final boolean gammaCorrect;

    public GradientPalette(double extent, GradientStops gradientStops, boolean gammaCorrect) {
        Holder[] stopColors = gradientStops.getColors();
        int segmentCount = stopColors.length - 1;
        if (segmentCount == 1) {
            this.colors = new GradientRamp(256).createRamp(stopColors[0], stopColors[1]);
        } else {
            // Two segments always give 16; otherwise extent picks 16, 64 or 256. For example, 4
            // segments with extent 300 give 64.
            int resolution = getResolution(segmentCount, extent);
            this.colors = buildPalette(gradientStops.getColors(), gradientStops.getPositions(), resolution);
        }
        this.gammaCorrect = gammaCorrect;
    }

    private int getResolution(int segmentCount, double extent) {
        if (segmentCount == 2) {
            return 16;
        }
        if (segmentCount == 3) {
            if (extent < 128.0d) {
                return 16;
            }
            return 64;
        }
        if (extent < 128.0d) {
            return 16;
        }
        if (extent < 512.0d) {
            return 64;
        }
        return 256;
    }

    public Holder[] buildPalette(Holder[] stopColors, float[] positions, int resolution) {
        // Rewrites the array from getPositions in place, because sampleStops only walks forward
        // through the stops.
        makeMonotonic(positions);
        // The table holds resolution * 256 entries, capped at 4096, and step is the number of
        // entries per sample. Resolution 16 gives 4096 entries at step 256, 64 gives 4096 at step
        // 64, and 256 gives 4096 at step 16.
        int min = Math.min(4096, resolution * 256);
        return resample(min, sampleStops(resolution + 1, stopColors, positions), ((double) min) / resolution);
    }

    // Raises each position to at least the one before it
    private void makeMonotonic(float[] positions) {
        for (int i = 0; i < positions.length - 1; i++) {
            float previous = positions[i];
            if (positions[i + 1] < previous) {
                positions[i + 1] = previous;
            }
        }
    }

    /**
     * Takes count evenly spaced samples over 0..1, walking forward through the stops; this relies
     * on positions being non-decreasing. Samples past the last position extrapolate from the last
     * pair.
     */
    private Holder[] sampleStops(int count, Holder[] stopColors, float[] positions) {
        Holder[] samples = new Holder[count];
        int stop = 0;
        for (int i = 0; i < count; i++) {
            double position = ((double) i) / ((double) (count - 1));
            // Moves on while the next stop lies before the sample and stops at the last pair. For
            // example, positions 0, 0.5, 1 and sample 0.5625 select stop 1 with fraction (0.5625 -
            // 0.5) / 0.5 = 0.125.
            while (stop + 2 < positions.length && positions[stop + 1] < position) {
                stop++;
            }
            Holder from = stopColors[stop];
            Holder to = stopColors[stop + 1];
            double start = positions[stop];
            // Two stops at the same position take the later stop's color.
            double fraction = positions[stop + 1] > start ? (position - start) / (((double) positions[stop + 1]) - start) : 1.0d;
            samples[i] = ColorBlender.blendColors(from, to, 1.0d - fraction, fraction);
        }
        return samples;
    }

    private Holder[] resample(int count, Holder[] samples, double step) {
        Holder[] result = new Holder[count];
        Holder from = samples[0];
        Holder to = samples[1];
        int segment = 0;
        double segmentStart = 0.0d;
        for (int i = 0; i < result.length; i++) {
            // A segment advances only once i passes its end, so an i equal to a multiple of step
            // blends at fraction 1.0 onto the next sample. With step 256, i = 256 gives samples[1]
            // and i = 257 starts segment 1. The last index, 4095, reads samples[16], the last of
            // 17.
            if ((segment + 1) * step < i) {
                segment++;
                segmentStart = segment * step;
                from = samples[segment];
                to = samples[segment + 1];
            }
            double fraction = (i - segmentStart) / step;
            result[i] = ColorBlender.blendColors(from, to, 1.0d - fraction, fraction);
        }
        return result;
    }

    public Holder colorAt(double position) {
        double clamped = Math.max(Math.min(position, 1.0d), 0.0d);
        // Rounds to the nearest entry: with 4096 entries, position 0.5 gives round(2047.5) = 2048.
        Holder color = this.colors[(int) Math.round(clamped * (this.colors.length - 1))];
        if (this.gammaCorrect) {
            // Gamma 1 / 2.2
            color = Holder.fromArgb(GraphicsUtils.gammaCorrectArgb(color.toArgb(), 0.45454545454545453d));
        }
        return color;
    }
}
