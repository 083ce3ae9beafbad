package com.belvovio.metadata.internal.c.a.cd.internal.outline;

import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Shape2;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.StepShape;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Curve2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Outlines a stepped profile: up one side, into a notch, across the step depth and along the top.
 */
public class StepOutliner extends CornerOutliner {
    /**
     * This method creates geometrical segments and returns them as Geometry instance.
     *
     * @param shape Shape data provider.
     * @return {@link Geometry2}
     */
    @Override
    public Geometry2 toSegments(Shape2 shape) {
        StepShape v = (StepShape) shape;
        List<Curve2> segments = new List<Curve2>();
        // attrs
        double w = v.getWidth(),
                l = v.getDepth();
        double s = v.getStepWidth(),
                h = v.getStepHeight();
        double d = v.getNotchWidth(),
                r = v.getNotchRadius();
        // start point
        double x0 = -s / 2, y0 = -w / 2;
        // start contour
        segments.addRange(edge(v, x0, y0, x0, y0 + w - h - d, 0.0d, 0.0d));
        // Notch corner of radius d; with d 0 the arc becomes a point and the edges meet directly.
        segments.addRange(arcEdge(v, x0 - d, y0 + w - h - d, d, 0.0d, 90, 0.0d, 0.0d));// corner or last arc
        segments.addRange(edge(v, x0 - d, y0 + w - h, x0 - l + r, y0 + w - h, 0.0d, 0.0d));
        // Inner corner of radius r at the far end of the step, at depth l.
        segments.addRange(arcEdge(v, x0 - l + r, y0 + w - h + r, r, 180, 270, 0.0d, 0.0d));// corner or last arc
        segments.addRange(edge(v, x0 - l, y0 + w - h + r, x0 - l, y0 + w, 0.0d, 0.0d));
        // Top edge spans from the step depth back to x0 + s, which is the full step width past the
        // start.
        segments.addRange(edge(v, x0 - l, y0 + w, x0 + s, y0 + w, 0.0d, 0.0d));
        // return geometry
        return new Geometry2(segments);
    }
}
