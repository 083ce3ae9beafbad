/*
 * Drives one pass over a path item list. process creates a context, sends each item by its type
 * code to a move, line, quadratic or cubic handler, and once the run is finished copies every
 * remaining item into the context's segments unchanged. finish then gets a last look at the
 * context before its segments, style, current point and mapped point are packed into a Result.
 * Helpers find points or curve parameters at a given distance from a start point.
 */
package com.belvovio.metadata.internal.c.a.i.internal.stroke;

import com.belvovio.metadata.internal.c.a.i.internal.geometry4.PathSegment;
import com.belvovio.metadata.internal.core.drawing.render.internal.primitives.LineEndSettings;
import com.belvovio.metadata.internal.core.drawing.render.internal.primitives.PointF2;
import com.belvovio.metadata.internal.core.drawing.render.internal.handles.CurveHandles;
import com.belvovio.metadata.internal.core.drawing.render.internal.pathitems.PathItem;
import com.belvovio.metadata.internal.core.drawing.render.internal.pathitems.PathItemList;
import com.belvovio.metadata.internal.core.drawing.render.internal.lines.GeometryUtil;

import java.util.Iterator;

abstract class AbstractStroker<TCtx extends PathContext> implements PathProcessor {
    protected final PathSegment segment;
    protected final LineEndSettings curve;
    protected final CurveHandles pointMapper;

    protected AbstractStroker(PathSegment segment) {
        this.segment = segment;
        this.curve = segment.getCurve();
        this.pointMapper = new CurveHandles();

    }

    @Override
    public Result process(PathItemList commands) {
        TCtx ctx = createContext();

        Iterator<PathItem> iterator = commands.iterator();
        while (iterator.hasNext()) {
            PathItem item = iterator.next();

            // Finished runs append items as given, with no handler call and no change to the
            // current or end point.
            if (ctx.finished) {
                ctx.segments.addLast(item);
                continue;
            }

            // Handlers read the item's coordinates through ctx.coords, so it must be set before
            // dispatch.
            ctx.coords = item.getCoords();
            // Type codes other than the five below are dropped while the run is unfinished.
            switch (item.getType()) {
                case 2:
                    moveTo(ctx);
                    continue;

                case 4:
                    onLine(ctx);
                    continue;

                case 6:
                    onQuad(ctx);
                    continue;

                case 8:
                    onCubic(ctx);
                    continue;

                // Type 10 only ends processing; that item itself is not appended, unlike the items
                // after it.
                case 10:
                    ctx.finished = true;
                    continue;
            }

        }

        // Runs even when no item was handled, such as for an empty list.
        finish(ctx);
        return buildResult(ctx);
    }

    protected abstract TCtx createContext();

    private Result buildResult(TCtx ctx) {
        Result result = new Result();
        // The segments list is handed over as is, and endPoint is the current point, which only
        // moveTo sets, not the last line's end.
        result.segments = ctx.segments;
        result.pathStyle = ctx.pathStyle;
        result.endPoint = new PointF2(ctx.currentX, ctx.currentY);
        result.tangentPoint = ctx.mappedPoint;
        return result;
    }

    protected void moveTo(TCtx ctx) {
        // Sets both points, so later distance checks measure from this move.
        ctx.currentX = ctx.coords[0];
        ctx.currentY = ctx.coords[1];
        setEndPoint(ctx, ctx.coords[0], ctx.coords[1]);
    }

    protected abstract void onLine(TCtx ctx);

    protected abstract void onQuad(TCtx ctx);

    protected abstract void onCubic(TCtx ctx);

    protected void finish(TCtx ctx) {
    }

    protected void setEndPoint(TCtx ctx, float x, float y) {
        ctx.endX = x;
        ctx.endY = y;
    }

    /**
     * A single solution is returned directly; of two, the one closer to the initial point wins,
     * and a tie goes to the second.
     */
    protected PointF2 nearestSolution(float dist, float p1x, float p1y, float p2x, float p2y, float initialX, float initialY) {
        PointF2[] points = GeometryUtil.solvePoints(dist, p1x, p1y, p2x, p2y, initialX, initialY);
        if (points.length == 1) {
            return points[0];
        }

        double d1 = GeometryUtil.distance(points[0].getX(), points[0].getY(), initialX, initialY);
        double d2 = GeometryUtil.distance(points[1].getX(), points[1].getY(), initialX, initialY);
        if (d1 < d2) {
            return points[0];
        }

        return points[1];
    }

    // Bisects for the quadratic curve parameter whose point lies at the given distance from the initial point.
    protected float bisectParameter(float dist, float initialX, float initialY, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        // Bisects over [0, 1] until the bracket is narrower than 0.01, about seven halvings, or a
        // point lands within 0.01 of the distance, assuming distance grows with t: the first t is
        // 0.5, and if that point is too close the next is 0.75.
        float T = 0.0f;
        float I = 1.0f;

        while (true) {
            float t = (I + T) / 2.0f;
            if (Math.abs(T - I) < 0.01f) {
                return t;
            }

            PointF2 point = GeometryUtil.quadPoint(t, p1x, p1y, p2x, p2y, p3x, p3y);
            double d = GeometryUtil.distance(initialX, initialY, point.getX(), point.getY());
            double delta = Math.abs(d - dist);
            if (delta < 0.01f) {
                return t;
            }

            if (d < dist) {
                T = t;
            } else {
                I = t;
            }
        }
    }

    // Brackets the cubic curve parameter in steps of 0.1, then bisects within that bracket.
    protected float searchParameter(float dist, float initialX, float initialY, float p1x, float p1y, float p2x, float p2y, float p3x, float p3y, float p4x, float p4y) {
        float startT = 0.0f;
        float endT = 1.0f;
        float by = 0.1f;

        // Moves the lower bound forward while the point at startT + 0.1 is still closer than dist,
        // leaving the first tenth of the curve that reaches it.
        while (true) {
            // If no step reaches dist, endT equals the final startT, so the bisection below
            // returns that t at once.
            if (startT > 1.0f - by) {
                break;
            }

            endT = startT + by;
            PointF2 point = GeometryUtil.cubicPoint(endT, p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y);
            if (GeometryUtil.distance(initialX, initialY, point.getX(), point.getY()) >= dist) {
                break;
            }

            startT += by;
        }

        // Halves the 0.1-wide bracket the same way as bisectParameter, ending after about four
        // halvings.
        while (true) {
            float t = (endT + startT) / 2.0f;
            if (Math.abs(startT - endT) < 0.01f) {
                return t;
            }

            PointF2 point = GeometryUtil.cubicPoint(t, p1x, p1y, p2x, p2y, p3x, p3y, p4x, p4y);
            double d = GeometryUtil.distance(initialX, initialY, point.getX(), point.getY());
            double delta = Math.abs(d - dist);
            if (delta < 0.01f) {
                return t;
            }

            if (d < dist) {
                startT = t;
            } else {
                endT = t;
            }
        }
    }
}
