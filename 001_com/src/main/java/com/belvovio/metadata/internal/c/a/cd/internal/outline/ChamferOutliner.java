/*
 * Outlines a chamfered shape as four straight lines forming a closed loop around the shape's
 * centre: up the slanted left side, across the top, down to the bottom-right corner and back along
 * the base.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.outline;

import com.belvovio.metadata.internal.c.a.cd.internal.shapes.ChamferShape;
import com.belvovio.metadata.internal.c.a.cd.internal.shapes.Shape2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Curve2;
import com.belvovio.metadata.internal.c.a.cd.internal.curves.Line;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class ChamferOutliner implements Outliner {
    /**
     * This method creates geometrical segments and returns them as Geometry instance.
     *
     * @param shape Shape data provider.
     * @return {@link Geometry2}
     */
    @Override
    public final Geometry2 toSegments(Shape2 shape) {
        ChamferShape s = (ChamferShape) shape;
        List<Curve2> segments = new List<Curve2>();
        // The origin is the lower-left corner of the bounding box. For centre (0,0), width 10,
        // height 4, chamferX 2 and chamferY 5, the points run (-5,-2), (-3,2), (2,2), (5,-2) and
        // back to the start.
        double x0 = s.getCenterX() - s.getWidth() / 2,
                y0 = s.getCenterY() - s.getHeight() / 2;
        double dx = s.getChamferX(),
                h = s.getHeight();
        double w0 = s.getChamferY(),
                w = s.getWidth();
        segments.addItem(new Line(x0, y0, x0 + dx, y0 + h));
        segments.addItem(new Line(x0 + dx, y0 + h, x0 + dx + w0, y0 + h));
        segments.addItem(new Line(x0 + dx + w0, y0 + h, x0 + w, y0));
        segments.addItem(new Line(x0 + w, y0, x0, y0));
        return new Geometry2(segments);
    }
}
