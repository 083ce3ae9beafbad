/*
 * Runs a single pass over a path item list, dispatching each item to move, line, quadratic or
 * cubic handlers that subclasses supply. The state comes from createState and is shared by all
 * handlers. Once a handler, or an item of type 10, sets done, every later item is copied unchanged
 * to the end of the state's path. finishTrace runs after the loop, then the path, stroke options,
 * current point and direction are copied into a TraceResult. The helpers locate circle crossings
 * and Bezier parameters at a given distance for subclasses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineending;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.DirectionCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

import java.util.Iterator;

abstract class AbstractPathTracer<TCtx extends TraceState> implements PathTracer
{
    /**
     * Tolerance used by subclasses for on-segment and closeness tests.
     */
    protected static final float settings = 0.01f;
    /**
     * Bisection stops once the parameter interval is narrower than this.
     */
    protected static final float coarseTolerance = 0.01f;
    protected static final float fineTolerance = 0.0001f;
    /**
     * Bisection also stops when the measured distance is within this of the target.
     */
    protected static final float lengthTolerance = 0.01f;
    protected final StrokePen settings2;
    protected final Pen transform;
    protected final DirectionCalculator solver;

    protected AbstractPathTracer(StrokePen settings2) {
        this.settings2 = settings2;
        transform = settings2.getPen();
        solver = new DirectionCalculator();
    }

    @Override
    public TraceResult trace(PathItemList path) {
        TCtx ctx = createState();

        Iterator iterator = path.iterator();
        while (iterator.hasNext()) {
            PathItem point = (PathItem) iterator.next();
            if (ctx.done) {
                ctx.path.addLast(point);
                continue;
            }

            // Handlers read coordinates from ctx.points, so it must be set before dispatch.
            ctx.points = point.getPoints();

            // Type codes: 2 move, 4 line, 6 quadratic, 8 cubic, 10 ends tracing; other codes are
            // ignored.
            switch (point.getType()) {
                case 2:
                    moveTo(ctx);
                    break;
                case 4:
                    lineTo(ctx);
                    break;
                case 6:
                    quadTo(ctx);
                    break;
                case 8:
                    cubicTo(ctx);
                    break;
                case 10:
                    ctx.done = true;
                    break;
                default:
                    break;
            }
        }

        finishTrace(ctx);

        return buildResult(ctx);
    }

    protected abstract TCtx createState();

    private TraceResult buildResult(TCtx ctx) {
        TraceResult result = new TraceResult();
        result.path = ctx.path;
        result.strokeOptions = ctx.strokeOptions;
        result.currentPoint = new FloatPoint(ctx.currentX, ctx.currentY);
        result.direction = ctx.direction;
        return result;
    }

    /**
     * A move sets a new current point and also makes it the end point, so the next segment is
     * measured from there.
     */
    protected void moveTo(TCtx ctx) {
        ctx.currentX = ctx.points[0];
        ctx.currentY = ctx.points[1];
        setEndPoint(ctx, ctx.points[0], ctx.points[1]);
    }

    protected abstract void lineTo(TCtx ctx);

    protected abstract void quadTo(TCtx ctx);

    protected abstract void cubicTo(TCtx ctx);

    protected void finishTrace(TCtx ctx) {
    }

    protected void setEndPoint(TCtx ctx, float x, float y) {
        ctx.endX = x;
        ctx.endY = y;
    }

    /**
     * A single intersection is returned as is. With two, the one nearer (x2, y2) wins, and equal
     * distances pick the second.
     */
    protected FloatPoint selectClosestPoint(float a, float b, float c, float x1, float y1, float x2, float y2) {
        FloatPoint[] intersections = Geometry2.circleIntersections(a, b, c, x1, y1, x2, y2);

        if (intersections.length == 1) {
            return intersections[0];
        }

        return Geometry2.distance(intersections[0].getX(), intersections[0].getY(), x2, y2) <
                Geometry2.distance(intersections[1].getX(), intersections[1].getY(), x2, y2)
                ? intersections[0] : intersections[1];
    }

    /**
     * Bisects t in [0, 1] for the quadratic Bezier point whose distance from (scale, bound) equals
     * k, assuming that distance grows with t. It stops when the distance is within 0.01 of k or
     * the interval is narrower than 0.01, which takes at most seven halvings (width 1/128).
     */
    protected float solveBezierParameter(float k, float scale, float bound,
                                         float p1X, float p1Y, float p2X, float p2Y, float p3X, float p3Y) {
        float from = 0f;
        float to = 1f;

        while (true) {
            float middle = (from + to) / 2f;
            if (Math.abs(from - to) < coarseTolerance) {
                return middle;
            }

            FloatPoint ctrl = Geometry2.quadraticBezierPoint(middle, p1X, p1Y, p2X, p2Y, p3X, p3Y);
            double mag = Geometry2.distance(scale, bound, ctrl.getX(), ctrl.getY());
            double difference = Math.abs(mag - k);

            if (difference < lengthTolerance) {
                return middle;
            }

            if (mag < k) {
                from = middle;
            } else {
                to = middle;
            }
        }
    }

    /**
     * Same search for a cubic Bezier, but it first samples t at 0.1, 0.2, up to 1.0 to find the
     * first tenth whose end reaches distance k. It then bisects only inside that tenth. Example:
     * if the sample at 0.4 is the first at or beyond k, bisection runs on [0.3, 0.4]. If no sample
     * reaches k, both bounds end at 1 and 1 is returned.
     */
    protected float solveBezierParameterScan(float k, float scale, float bound, float p1X, float p1Y,
                                             float p2X, float p2Y, float p3X, float p3Y, float p4X, float p4Y) {

        float deltaT = 0.1f;
        float to = 1f;
        float from;

        // Bounds are computed from an integer step count, so every interval up to 1 is scanned.
        int step;
        for (step = 0, from = 0f; step < Math.round(1f / deltaT); step++, from = step * deltaT) {
            to = (step + 1) * deltaT;
            FloatPoint ctrl = Geometry2.cubicBezierPoint(to, p1X, p1Y, p2X, p2Y, p3X, p3Y, p4X, p4Y);
            double mag = Geometry2.distance(scale, bound, ctrl.getX(), ctrl.getY());
            if (mag >= k) {
                break;
            }
        }

        while (true) {
            float middle = (from + to) / 2f;
            if (Math.abs(from - to) < coarseTolerance) {
                return middle;
            }

            FloatPoint ctrl = Geometry2.cubicBezierPoint(middle, p1X, p1Y, p2X, p2Y, p3X, p3Y, p4X, p4Y);
            double mag = Geometry2.distance(scale, bound, ctrl.getX(), ctrl.getY());
            double difference = Math.abs(mag - k);

            if (difference < lengthTolerance) {
                return middle;
            }

            if (mag < k) {
                from = middle;
            } else {
                to = middle;
            }
        }
    }
}
