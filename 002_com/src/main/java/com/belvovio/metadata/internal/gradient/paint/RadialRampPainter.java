/*
 * Paints a sweep gradient from the blend stops, cached as ramps at construction, by sampling them
 * at the point's reversed position along the first axis; null marks a point that cannot be
 * projected.
 */
package com.belvovio.metadata.internal.gradient.paint;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.drawing.brush.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.gradient.SweepGradient;

import java.util.List;

public class RadialRampPainter extends StopArrayPainterBase<SweepGradient> {
    private List<ColorValue[]> segmentCache;

    public RadialRampPainter(RenderContext renderContext) {
        super(renderContext);
        this.segmentCache = buildStopSegments();
    }

    @Override
    public ColorValue colorAt(float x, float y, SweepGradient gradient) {
        // Reversal maps the first vertex to t = 1 and a point a whole axis length away to 0.
        double t = projectPosition(new PointF(x, y), gradient, true);
        return (t == -1.0) ? null : sampleStops(segmentCache, t);
    }
}
