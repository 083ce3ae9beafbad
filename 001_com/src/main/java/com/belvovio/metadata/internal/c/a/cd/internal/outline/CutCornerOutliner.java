/*
 * Outlines a CutCornerShape from lines and arcs made by the reversed helpers inherited from
 * CornerOutliner, plus two plain lines from line. All pieces are centred on zero, with X spanning
 * the height and Y the width, and are collected in drawing order into one Geometry2.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.outline;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.CutCornerShape;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Shape2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Curve2;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class CutCornerOutliner extends CornerOutliner {
    /**
     * This method creates geometrical segments and returns them as Geometry instance.
     *
     * @param shape Shape data provider.
     * @return {@link Geometry2}
     */
    @Override
    public Geometry2 toSegments(Shape2 shape) {
        CutCornerShape u = (CutCornerShape) shape;
        List<Curve2> segments = new List<Curve2>();
        // attrs: cutting
        double w = u.getWidth(),
                h = u.getHeight();
        double c0 = u.getCutX(),
                l0 = u.getCutY();
        double d1 = u.getRadius(),
                d2 = u.getSecondRadius();
        double a = u.getAngle();
        // derived attrs
        double h1 = h - d2 - c0 - d1;
        h1 *= -MathUtils.tan(a * Math.PI / 180);
        // draw u
        double x0 = -h / 2, y0 = -w / 2;
        segments.addRange(segmentReversed(u, x0, y0, x0 + h, y0, 0.0d));
        segments.addRange(arcSegmentReversed(u, x0 + c0 + d1, y0 + l0 + d1, d1, 180, 270, 0.0d));
        segments.addRange(segmentReversed(u, x0 + c0 + d1, y0 + l0, x0 + h - d2, y0 + l0 + h1, 0.0d));
        segments.addRange(arcSegmentReversed(u, x0 + h - d2, y0 + l0 + h1 - d2, d2, 0, 90, 0.0d));
        segments.addRange(segmentReversed(u, x0 + h, y0, x0 + h, y0 + l0 + h1 - d2, 0.0d));
        // The last two lines run along the whole width at x0 and along the inner side at x0 + c0,
        // the second shortened at each end by l0 + d1.
        segments.addItem(line(u, x0, y0, x0, y0 + w));
        segments.addItem(line(u, x0 + c0, y0 + l0 + d1, x0 + c0, y0 + w - l0 - d1));
        return new Geometry2(segments);
    }
}
