/*
 * Shared base for painters that turn a pixel position into a gradient color. It projects a point
 * onto a sweep gradient's first axis, or along a ray from a radial gradient's center, to get a
 * position t. It then samples precomputed color ramps at that position. Subclasses build ramps
 * once with buildSegment or buildSegments and, in colorAt, call a projection and then a sampler;
 * the painters that use a projection report -1.0 from it as a null color. Channel helpers scale
 * and clamp ARGB components to 0..255 for the additive blends that subclasses do.
 */
package com.belvovio.metadata.internal.gradient.paint;

import com.belvovio.metadata.internal.core.render.imaging.internal.gradient.TwoColorRamp;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.GeometryUtils;
import com.belvovio.metadata.internal.c.a.s.internal.geometry2.Line;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.GradientSpec;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.RadialGradient;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.SweepGradient;

import java.util.ArrayList;
import java.util.List;

public abstract class GradientPainterBase<T extends GradientSpec> implements ColorInterpolator<T> {
    /**
     * Read by subclass constructors and colorAt methods for palette, blend, center and surround
     * colors.
     */
    protected RenderContext context;

    protected GradientPainterBase(RenderContext renderContext) {
        this.context = renderContext;
    }

    /**
     * Builds one 256-entry ramp per adjacent pair of colors, so n colors give n - 1 ramps in
     * order; fewer than two colors give an empty list.
     */
    protected List<ColorValue[]> buildSegments(ColorValue[] colors) {
        List segments = new ArrayList<>();

        for (int i = 0; i < colors.length - 1; i++) {
            segments.add(buildSegment(colors[i], colors[i + 1]));
        }

        return segments;
    }

    protected ColorValue[] buildSegment(ColorValue start, ColorValue end) {
        return new TwoColorRamp(256).buildRamp(start, end);
    }

    /**
     * Clamps t to [0, 1] and rounds to the nearest index; for a 256-entry ramp, t = 0.5 gives
     * round(127.5) = 128.
     */
    protected ColorValue sampleNearest(ColorValue[] lookup, double t) {
        double clamped = Math.max(0.0, Math.min(1.0, t));
        int maxIndex = lookup.length - 1;
        return lookup[(int) Math.round(clamped * maxIndex)];
    }

    // Returns -1.0 when the point cannot be projected onto the gradient axis.
    protected double projectPosition(PointF point, SweepGradient gradient, boolean reverse) {
        Line parallel = Line.parallelThrough(gradient.firstEdge, point);
        PointF endPoint = parallel.intersect(gradient.firstAxis);
        if (endPoint == null) {
            return -1.0;
        }
        // t is the hit's distance from the first vertex as a fraction of the axis length, so a hit
        // halfway along gives 0.5; it is not clamped here.
        double t = GeometryUtils.distanceBetween(endPoint, gradient.firstVertex) / gradient.firstLength;
        return reverse ? (1.0 - t) : t;
    }

    // Returns -1.0 when the ray from the center misses a boundary.
    protected double projectPositionRadial(PointF point, RadialGradient gradient, boolean reverse) {
        Line parallel = new Line(gradient.center, point);
        // When the inner boundary is the center itself the ray starts there; otherwise its hit on
        // the inner boundary is where t is 0.
        PointF first = gradient.innerIsCenter ? gradient.center : parallel.intersect(gradient.innerBoundary);
        PointF second = parallel.intersect(gradient.outerBoundary);
        if (first == null || second == null) {
            return -1.0;
        }
        // With the boundary hits 10 units apart and the point 4 units past the first, t = 0.4.
        double t = GeometryUtils.distanceBetween(first, point) / GeometryUtils.distanceBetween(first, second);
        return reverse ? (1.0 - t) : t;
    }

    protected ColorValue scaleColor(ColorValue color, double factor) {
        return ColorValue.fromArgb(
                scaleChannel(color.getAlpha(), factor),
                scaleChannel(color.getRed(), factor),
                scaleChannel(color.getGreen(), factor),
                scaleChannel(color.getBlue(), factor));
    }

    protected int scaleChannel(int channel, double factor) {
        // Masks to the low 8 bits, scales, truncates toward zero and clamps; 200 * 1.5 = 300
        // becomes 255, and 100 * 0.333 becomes 33.
        return clampChannel((int) ((channel & 255) * factor));
    }

    protected int clampChannel(int value) {
        return Math.min(255, Math.max(0, value));
    }

    protected ColorValue clampedColor(int alpha, int red, int green, int blue) {
        return ColorValue.fromArgb(clampChannel(alpha), clampChannel(red), clampChannel(green), clampChannel(blue));
    }
}
