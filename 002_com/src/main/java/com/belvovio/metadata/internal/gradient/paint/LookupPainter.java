/*
 * Paints a sweep gradient as one 256-entry ramp from the context's center color to the first given
 * color, sampled at the point's unreversed position along the first axis, with null where the
 * point cannot be projected.
 */
package com.belvovio.metadata.internal.gradient.paint;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.SweepGradient;

public class LookupPainter extends GradientPainterBase<SweepGradient> {
    private ColorValue[] lookup;

    public LookupPainter(RenderContext renderContext, ColorValue[] colors) {
        super(renderContext);
        this.lookup = buildSegment(renderContext.getCenterColor(), colors[0]);
    }

    @Override
    public ColorValue colorAt(float x, float y, SweepGradient gradient) {
        double t = projectPosition(new PointF(x, y), gradient, false);
        return (t == -1.0) ? null : sampleNearest(lookup, t);
    }
}
