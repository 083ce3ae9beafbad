/*
 * Line stroker that uses the style's own path data as its outline. For each line item it checks
 * how far the target lies from the current point to decide whether to emit the line and end the
 * run.
 */
package com.belvovio.metadata.internal.c.a.i.internal.stroke;

import com.belvovio.metadata.internal.c.a.i.internal.geometry4.PathSegment;
import com.belvovio.metadata.internal.core.drawing.render.internal.shapes.Matrix3;
import com.belvovio.metadata.internal.core.drawing.render.internal.shapes.OutlineSpan;
import com.belvovio.metadata.internal.core.drawing.render.internal.shapes.PathData;
import com.belvovio.metadata.internal.core.drawing.render.internal.pathitems.PathItem;
import com.belvovio.metadata.internal.core.drawing.render.internal.lines.GeometryUtil;

public class OutlineStroker extends AbstractLineStroker<StrokeContext> {
    public OutlineStroker(PathSegment segment, OutlineSpan style) {
        super(segment, style);
    }

    @Override
    protected PathData createPath() {
        return this.style.getPathData();
    }

    @Override
    protected StrokeContext newContext() {
        return new StrokeContext();
    }

    @Override
    protected void onLine(StrokeContext ctx) {
        // x0, y0 is the line's target and x1, y1 the previous end point; together they form the
        // segment tested against the threshold circle.
        float x0 = ctx.coords[0];
        float y0 = ctx.coords[1];
        float x1 = ctx.endX;
        float y1 = ctx.endY;

        double d = GeometryUtil.distance(ctx.currentX, ctx.currentY, x0, y0);
        // Targets closer to the current point than width times curve length emit nothing; width 2
        // and length 10 need a distance of at least 20.
        if (!(d < style.getWidth() * curve.getLength())) {
            // A distance exactly equal to the threshold discards everything gathered so far and
            // keeps only this line.
            if (d == ctx.threshold) {
                ctx.segments.clear();
                ctx.segments.addLast(PathItem.lineTo(x0, y0));
                ctx.finished = true;
            } else if (d > ctx.threshold) {
                ctx.segments.addLast(PathItem.lineTo(x0, y0));
                ctx.finished = true;

                // When the segment does not start at the current point, the angle to its
                // threshold-circle hit rotates the style's path data in place, and the style
                // becomes the result's path style.
                if (ctx.currentX != x1 || ctx.currentY != y1) {
                    float angle = computeIntersection(ctx, x1, y1, x0, y0);
                    if (angle != 0.0f) {
                        Matrix3 r = new Matrix3();
                        r.setRotation((float) Math.toDegrees(angle));
                        style.getPathData().applyTransform(r);
                        ctx.pathStyle = this.style;
                    }
                }
            }
        }

        // Recorded in every case, so the next line's segment starts at this target.
        setEndPoint(ctx, x0, y0);
    }
}
