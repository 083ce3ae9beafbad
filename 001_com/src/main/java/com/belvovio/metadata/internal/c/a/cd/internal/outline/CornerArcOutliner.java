/*
 * Outlines a RoundedRectShape from straight and arc pieces made by the segment, arcSegment and
 * line helpers inherited from CornerOutliner. The pieces are collected in drawing order into one
 * Geometry2. The X axis spans the height and the Y axis the width, both centred on zero.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.outline;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.RoundedRectShape;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Shape2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Curve2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class CornerArcOutliner extends CornerOutliner {

    @Override
    public Geometry2 toSegments(Shape2 shape) {
        RoundedRectShape rr = (RoundedRectShape) shape;
        List<Curve2> segments = new List<Curve2>();
        // attrs
        double w = rr.getWidth(),
                h = rr.getHeight();
        double c0 = rr.getLeftCut(),
                l0 = rr.getBottomCut();
        double d1 = rr.getTopLeftRadius(),
                d2 = rr.getBottomLeftRadius(),
                d3 = rr.getBottomRightRadius();
        double a1 = rr.getAngleA(),
                a2 = rr.getAngleB();
        // derived attrs
        double h1 = (h - c0) / 2 - d1 - d2;
        h1 *= MathUtils.tan(a1 * Math.PI / 180);
        // Likewise the width left after the bottom cut and two radii is scaled by tan of angle B,
        // so w 8, l0 2, d1 1, d3 1 and angle B 45 give w2 = 4.
        double w2 = w - l0 - d1 - d3;
        w2 *= MathUtils.tan(a2 * Math.PI / 180);
        // coor curve center
        double x0 = -h / 2, y0 = -w / 2;
        // draw left segment
        segments.addRange(segment(rr, x0, y0 + w, x0, y0 + w - (l0 - d2) + h1, 0.0d));
        segments.addRange(arcSegment(rr, x0 + d2, y0 + w - (l0 - d2) + h1, d2, 180, 270, 0.0d));
        segments.addRange(segment(rr, x0 + d2, y0 + w - l0 + h1, -c0 / 2 - d1, y0 + w - l0, 0.0d));
        segments.addRange(arcSegment(rr, -c0 / 2 - d1, y0 + w - l0 - d1, d1, 0, 90, 0.0d));
        // draw right segment
        segments.addRange(segment(rr, -c0 / 2, y0 + w - l0 - d1, -c0 / 2 + w2, y0 + d3, 0.0d));
        segments.addRange(arcSegment(rr, -c0 / 2 + d3 + w2, y0 + d3, d3, 180, 270, 0.0d));
        // draw bottom segment
        segments.addItem(line(rr, -c0 / 2 + d3 + w2, y0, c0 / 2 - d3 - w2, y0));
        segments.addItem(line(rr, x0, y0 + w, x0 + h, y0 + w));
        return new Geometry2(segments);
    }
}
