/*
 * Traces a cap from an open custom shape, one segment endpoint at a time. Each endpoint's distance
 * from the trace origin is compared with the cap's scaled size and then with the tolerance, and
 * reaching the tolerance appends the point to the working contour. Passing it can also rotate the
 * shared shape by the angle at which the segment crosses the tolerance circle. All state is read
 * from and written to the TraceContext prepared by ShapeTracer.createContext, so originX/Y,
 * currentX/Y, tolerance and coords must be set before drawSegment runs.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.caps;

import com.belvovio.metadata.internal.c.a.psd.internal.shapes.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.shapes.PathShape;
import com.belvovio.metadata.internal.c.a.psd.internal.shapes.ShapeTransform;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.outline.OutlineContext;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathContour;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathItem;

public class LineTracer extends ShapeTracer<TraceContext> {

    public LineTracer(OutlineContext outlineContext, ShapeTransform layer) {
        super(outlineContext, layer);
    }

    @Override
    protected PathShape newShape() {
        return this.transform.getShape();
    }

    @Override
    protected TraceContext newContext() {
        return new TraceContext();
    }

    @Override
    protected void drawSegment(TraceContext ctx) {
        float x = ctx.coords[0];
        float y = ctx.coords[1];
        float x1 = ctx.currentX;
        float y1 = ctx.currentY;

        double f = GeometryUtils.distance(ctx.originX, ctx.originY, x, y);

        // Endpoints closer than size times scale change nothing here, but they still move the
        // current point through addPoint below.
        if (!(f < this.transform.getSize() * this.metrics.getScale())) {
            // An endpoint exactly on the tolerance circle discards everything collected so far and
            // keeps only a lineTo to itself.
            if (f == ctx.tolerance) {
                ctx.path.clear();
                ctx.path.addLast(PathItem.lineTo(x, y));

                ctx.reached = true;
            } else if (f > ctx.tolerance) {
                ctx.path.addLast(PathItem.lineTo(x, y));
                ctx.reached = true;

                // Skipped when the previous point is the origin itself, so intersectArc always
                // gets a segment that starts away from the origin.
                if (ctx.originX != x1 || ctx.originY != y1) {
                    // intersectArc returns an angle in radians, hence Math.toDegrees below, and
                    // returns 0 when the segment misses the circle. On a hit it also stores the
                    // crossing point in ctx.intersection, which traceSegment later clips toward.
                    float p = intersectArc(ctx, x1, y1, x, y);

                    if (p != 0) {
                        AffineMatrix mtx = new AffineMatrix();

                        mtx.rotate((float) Math.toDegrees(p));
                        // The rotation changes the shape held by the shared transform, and
                        // ctx.transform then refers to that same rotated transform.
                        this.transform.getShape().apply(mtx);
                        ctx.transform = this.transform;
                    }
                }
            }
        }
        // Runs on every branch, so the current point advances for the next segment even when the
        // point was skipped.
        addPoint(ctx, x, y);
    }

    @Override
    protected void drawSegment(TraceState state) {
        drawSegment((TraceContext) state);
    }

    @Override
    public TraceFactory.TraceResult build(PathContour path) {
        return super.build(path);
    }
}
