/*
 * Helpers for painters driven by the interpolation palette, where stop positions and colors pair
 * up by index. lookupSegment finds the stop interval holding t and samples its precomputed ramp,
 * while interpolateSegments blends the two bounding colors directly with linear weights. Both
 * search from the last pair downward and accept descending pairs by swapping their ends. Both
 * return the packed value 0 when no interval contains t.
 */
package com.belvovio.metadata.internal.gradient.paint;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.GradientSpec;

import java.util.List;

public abstract class RampPainterBase<T extends GradientSpec> extends GradientPainterBase<T> {
    protected RampPainterBase(RenderContext renderContext) {
        super(renderContext);
    }

    protected ColorValue lookupSegment(double t, List<ColorValue[]> segments, float[] stopValues) {
        double clamped = Math.max(0.0, Math.min(1.0, t));
        // segmentIndex stays at stopIndex - 1, so this expects one ramp per adjacent stop pair, as
        // buildSegments gives when color and position counts match.
        int segmentIndex = segments.size() - 1;
        int stopIndex = stopValues.length - 1;

        while (stopIndex > 0) {
            float lo = stopValues[stopIndex - 1];
            float hi = stopValues[stopIndex];
            if (lo > hi) {
                float tmp = lo;
                lo = hi;
                hi = tmp;
            }

            // Ends are inclusive, so a t on a shared stop goes to the higher interval, which is
            // tested first.
            if (lo <= clamped && clamped <= hi) {
                double s = normalizedPosition(clamped, lo, hi);
                return sampleNearest(segments.get(segmentIndex), s);
            }

            stopIndex--;
            segmentIndex--;
        }

        return ColorValue.fromPackedArgb(0);
    }

    protected ColorValue interpolateSegments(double t, ColorValue[] colors, float[] stopValues) {
        double clamped = Math.max(0.0, Math.min(1.0, t));

        for (int i = stopValues.length - 1; i > 0; i--) {
            ColorValue colorLo = colors[i - 1];
            ColorValue colorHi = colors[i];
            float lo = stopValues[i - 1];
            float hi = stopValues[i];

            if (lo > hi) {
                ColorValue tmpColor = colorLo;
                colorLo = colorHi;
                colorHi = tmpColor;

                float tmpHi = lo;
                lo = hi;
                hi = tmpHi;
            }

            if (lo <= clamped && clamped <= hi) {
                // The upper color is weighted by s and the lower by 1 - s before the channels are
                // summed and alpha set to 255; with lo 0, hi 1, t 0.25, red 200 above and 40
                // below, red is 50 + 30 = 80.
                ColorValue fadeIn = fadeColor(clamped, colorHi, lo, hi);
                ColorValue fadeOut = fadeColorInverse(clamped, colorLo, lo, hi);
                int alphaSum = (fadeIn.getAlpha() & 255) + (fadeOut.getAlpha() & 255);
                return clampedColor(
                        255,
                        (fadeIn.getRed() & 255) + (fadeOut.getRed() & 255),
                        (fadeIn.getGreen() & 255) + (fadeOut.getGreen() & 255),
                        (fadeIn.getBlue() & 255) + (fadeOut.getBlue() & 255));
            }
        }

        return ColorValue.fromPackedArgb(0);
    }

    protected ColorValue fadeColor(double t, ColorValue color, double lo, double hi) {
        return scaleColor(color, normalizedPosition(t, lo, hi));
    }

    protected ColorValue fadeColorInverse(double t, ColorValue color, double lo, double hi) {
        return scaleColor(color, 1.0 - normalizedPosition(t, lo, hi));
    }

    /**
     * Divides by hi - lo, so an interval with equal ends and t on it gives 0 / 0, which is NaN.
     */
    protected double normalizedPosition(double t, double lo, double hi) {
        return (t - lo) / (hi - lo);
    }
}
