/*
 * Base for painters driven by the context's blend, which supplies parallel arrays of positions and
 * factors. buildStopSegments turns each adjacent pair of positions into a ramp between the center
 * and surround colors mixed by the factors, and sampleStops picks the ramp whose interval holds t.
 * blendByRange and its inverse scale a color by a factor interpolated across an interval, for
 * subclasses that mix colors per pixel.
 */
package com.belvovio.metadata.internal.gradient.paint;

import com.belvovio.metadata.internal.core.render.imaging.internal.gradient.ColorBlender;
import com.belvovio.metadata.internal.core.render.imaging.internal.gradient.TwoColorRamp;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.GradientSpec;

import java.util.ArrayList;
import java.util.List;

public abstract class StopArrayPainterBase<T extends GradientSpec> extends GradientPainterBase<T> {
    /**
     * Blend factors, indexed in step with stopValues; both arrays are read once at construction.
     */
    protected float[] stopOffsets;
    protected float[] stopValues;

    protected StopArrayPainterBase(RenderContext renderContext) {
        super(renderContext);
        this.stopOffsets = renderContext.getBlend().getFactors();
        this.stopValues = renderContext.getBlend().getPositions();
    }

    protected ColorValue blendByRange(double t, ColorValue color, double lo, double hi, double offsetLo, double offsetHi) {
        return scaleColor(color, rangeFraction(t, lo, hi, offsetLo, offsetHi));
    }

    protected ColorValue blendByRangeInverse(double t, ColorValue color, double lo, double hi, double offsetLo, double offsetHi) {
        return scaleColor(color, 1.0 - rangeFraction(t, lo, hi, offsetLo, offsetHi));
    }

    // Maps t from [lo, hi] onto the offset range, reversed when the offsets descend.
    protected double rangeFraction(double t, double lo, double hi, double offsetLo, double offsetHi) {
        if (offsetLo <= offsetHi) {
            // With ascending offsets, lo maps to offsetLo and hi to offsetHi; lo 0, hi 1, offsets
            // 0.2 and 0.6, t 0.5 give 0.4.
            return offsetLo + (((t - lo) / (hi - lo)) * (offsetHi - offsetLo));
        }

        // For descending offsets 0.6 and 0.2 over [0, 1] at t 0.25, this gives 0.2 + 0.75 * 0.4 =
        // 0.5.
        return offsetHi + ((1.0 - ((t - lo) / (hi - lo))) * (offsetLo - offsetHi));
    }

    protected List<ColorValue[]> buildStopSegments() {
        int levels = 256;
        ColorValue start = context.getCenterColor();
        ColorValue end = context.getSurroundColors()[0];
        List segments = new ArrayList(stopValues.length - 1);

        for (int i = 0; i < stopValues.length - 1; i++) {
            float low = stopValues[i];
            float high = stopValues[i + 1];
            float lowOffset = stopOffsets[i];
            float highOffset = stopOffsets[i + 1];

            // Each end color is the center and surround colors blended with the factor and its
            // complement as the two weights.
            ColorValue adjustedStart = ColorBlender.blend(start, end, lowOffset, 1.0f - lowOffset);
            ColorValue adjustedEnd = ColorBlender.blend(start, end, highOffset, 1.0f - highOffset);
            // Ramp length grows with interval width: positions 0.2 and 0.5 give ceil(0.3 * 256) =
            // 77 entries.
            int segmentLength = (int) Math.ceil(Math.abs(high - low) * levels);
            segments.add(new TwoColorRamp(segmentLength).buildRamp(adjustedStart, adjustedEnd));
        }

        return segments;
    }

    protected ColorValue sampleStops(List<ColorValue[]> segmentCache, double t) {
        double clamped = Math.max(0.0, Math.min(1.0, t));

        // Intervals are searched from the last pair down, and ramp i - 1 belongs to positions i -
        // 1 and i.
        for (int i = stopValues.length - 1; i > 0; i--) {
            float low = stopValues[i - 1];
            float high = stopValues[i];

            if (low <= clamped && clamped <= high) {
                // In both branches the sample position is 0 at position i - 1 and 1 at position i,
                // matching the ramp's start and end whether the pair ascends or descends.
                return sampleNearest(segmentCache.get(i - 1), (clamped - low) / (high - low));
            }

            if (high <= clamped && clamped <= low) {
                return sampleNearest(segmentCache.get(i - 1), (low - clamped) / (low - high));
            }
        }

        return ColorValue.fromPackedArgb(0);
    }
}
