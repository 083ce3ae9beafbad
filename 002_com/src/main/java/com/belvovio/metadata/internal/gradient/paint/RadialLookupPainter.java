/*
 * Paints a radial gradient as one 256-entry ramp from the center color to the first surround
 * color. It returns the center color itself at the center, and otherwise samples the ramp at the
 * unreversed radial position. It returns null when the ray misses a boundary.
 */
package com.belvovio.metadata.internal.gradient.paint;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.RadialGradient;

public class RadialLookupPainter extends GradientPainterBase<RadialGradient> {
    private ColorValue[] lookup;

    public RadialLookupPainter(RenderContext renderContext) {
        super(renderContext);
        this.lookup = buildSegment(renderContext.getCenterColor(), renderContext.getSurroundColors()[0]);
    }

    @Override
    public ColorValue colorAt(float x, float y, RadialGradient gradient) {
        if (gradient.isAtCenter(x, y)) {
            return context.getCenterColor();
        }
        double t = projectPositionRadial(new PointF(x, y), gradient, false);
        return (t == -1.0) ? null : sampleNearest(lookup, t);
    }
}
