/*
 * Turns color stops at fractional positions into an evenly spaced ramp in two passes.
 * resampleAtPositions first interpolates numStops + 1 evenly spaced key colors from the stops.
 * resampleUniform then fills finalSamples entries linearly between consecutive key colors.
 * resample chooses numStops from the segment count and the image size before it delegates to
 * resampleWithCount. Both passes mix colors through ColorBlender.blend, so alpha weights the
 * channels, and the caller's positions array is modified in place to be non-decreasing.
 */
package com.belvovio.metadata.internal.core.render.imaging.internal.gradient;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;

/**
 * Computes and resamples a multi-stop color ramp to a fixed sample count.
 */
public class ColorRampResampler {

    /**
     * Upper bound on the output length.
     */
    private final int maxSamples;
    /**
     * Output samples per key-color gap, before the maxSamples cap is applied.
     */
    private final int samplesPerSegment;

    public ColorRampResampler(final int maxSamples, final int samplesPerSegment) {
        this.maxSamples = maxSamples;
        this.samplesPerSegment = samplesPerSegment;
    }

    /** Chooses sample count based on imageSize and number of color stops. */
    public ColorValue[] resample(final ColorValue[] colors, final float[] positions, final double imageSize) {
        final int numSegments = colors.length - 1;
        return resampleWithCount(colors, positions, pickSampleCount(numSegments, imageSize));
    }

    /** Picks an appropriate sample count based on the number of color stop segments and the image size. */
    private int pickSampleCount(final int numSegments, final double imageSize) {
        // Two segments get 16 keys, and three segments get 16 or 64 keys depending on the image
        // size. Any other count, including one, gets 48, 64 or 256 keys by size.
        if (numSegments == 2) {
            return 16;
        }
        if (numSegments == 3) {
            if (imageSize < 128) {
                return 16;
            }
            return 64;
        }
        if (imageSize < 128) {
            return 48;
        }
        if (imageSize < 512) {
            return 64;
        }
        return 256;
    }

    /** Resamples using a pre-determined stop count. */
    public ColorValue[] resampleWithCount(final ColorValue[] colors, final float[] positions, final int numStops) {
        enforceMonotonic(positions);
        // With ColorMap's settings, 64 keys times 256 samples per gap gives 16384, which is capped
        // to 4096.
        final int rawSamples = numStops * samplesPerSegment;
        final int finalSamples = Math.min(maxSamples, rawSamples);
        final ColorValue[] interpolated = resampleAtPositions(numStops + 1, colors, positions);
        // segmentLength is the number of output samples per key gap; 4096 samples over 64 keys
        // gives 64.0.
        return resampleUniform(finalSamples, interpolated, (double) finalSamples / numStops);
    }

    /** Ensures positions are non-decreasing. */
    private void enforceMonotonic(final float[] positions) {
        // Raises each position to at least its predecessor, so [0, 0.6, 0.4, 1] becomes [0, 0.6,
        // 0.6, 1]; the forward-only stop search below depends on this order.
        for (int i = 0; i < positions.length - 1; i++) {
            if (positions[i + 1] < positions[i]) {
                positions[i + 1] = positions[i];
            }
        }
    }

    /** Piecewise-linear interpolation at evenly spaced positions. */
    private ColorValue[] resampleAtPositions(final int count, final ColorValue[] src, final float[] positions) {
        final ColorValue[] result = new ColorValue[count];
        int stopIdx = 0;

        for (int i = 0; i < count; i++) {
            // Key i sits at i/(count-1), so the first key is at 0 and the last key is at 1.
            final double targetPos = i / (count - 1.0d);

            // stopIdx only moves forward as the targets rise, and it stops at the last pair so
            // that stopIdx + 1 stays in range. A target past the last position is extrapolated
            // from that pair.
            while (positions[stopIdx + 1] < targetPos) {
                if (stopIdx + 2 >= positions.length) {
                    break;
                }
                stopIdx++;
            }

            final ColorValue c0 = src[stopIdx];
            final ColorValue c1 = src[stopIdx + 1];
            final double p0 = positions[stopIdx];
            final double p1 = positions[stopIdx + 1];
            // Equal neighbouring positions take the later stop's color.
            final double span = p1 > p0 ? (targetPos - p0) / (p1 - p0) : 1.0d;

            // c0 is weighted 1 - span and c1 is weighted span, so span 0.75 gives three parts c1
            // to one part c0.
            result[i] = ColorBlender.blend(c0, c1, 1.0d - span, span);
        }

        return result;
    }

    /** Even sub-sampling of a piecewise-linear ramp. */
    private ColorValue[] resampleUniform(final int targetCount, final ColorValue[] src, final double segmentLength) {
        final ColorValue[] result = new ColorValue[targetCount];
        ColorValue c0 = src[0];
        ColorValue c1 = src[1];
        double segStart = 0d;
        int segIdx = 0;

        for (int i = 0; i < result.length; i++) {
            // Moves to the next key gap once i passes the end of the current gap. With
            // segmentLength 64, i = 64 still uses gap 0 with span 1, and i = 65 moves to gap 1,
            // which starts at 64, with span 1/64.
            if ((segIdx + 1) * segmentLength < (double) i) {
                segStart = segmentLength * ++segIdx;
                c0 = src[segIdx];
                c1 = src[segIdx + 1];
            }
            final double span = ((double) i - segStart) / segmentLength;
            result[i] = ColorBlender.blend(c0, c1, 1.0d - span, span);
        }

        return result;
    }
}
