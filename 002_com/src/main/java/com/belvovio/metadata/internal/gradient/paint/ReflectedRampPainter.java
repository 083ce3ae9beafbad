/*
 * Same ramp lookup as its parent, but the position along the first axis is not reversed: distance
 * from the first vertex maps straight to t, so the palette runs the other way across the gradient.
 */
package com.belvovio.metadata.internal.gradient.paint;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.SweepGradient;

public class ReflectedRampPainter extends ListRampPainter {
    public ReflectedRampPainter(RenderContext renderContext) {
        super(renderContext);
    }

    @Override
    public ColorValue colorAt(float x, float y, SweepGradient gradient) {
        float[] stops = context.getInterpolationColors().getPositions();
        return sampleSegments(new PointF(x, y), gradient, segments, stops, false);
    }
}
