/*
 * Runs a path's commands through subclass hooks that fill a per-call context, then packages the
 * context's output path, stroke style, origin and offset vector as a CacheKey. Each call to
 * process gets a fresh context from createContext, so per-path state stays out of the processor;
 * the render context, brush metrics and VectorHelper are shared between calls. Moves set the
 * origin and last point here, while lines, quads and curves are left to subclasses. finish runs
 * after the last command and before the result is built, so anything it appends ends up in the
 * returned path.
 */
package com.belvovio.metadata.internal.geometry.path2;

import com.belvovio.metadata.internal.core.lib.drawing.internal.brush.BrushMetrics;
import com.belvovio.metadata.internal.core.lib.drawing.internal.brush.PointF;
import com.belvovio.metadata.internal.core.lib.drawing.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.core.lib.drawing.internal.pathdata.PathCommand;
import com.belvovio.metadata.internal.core.lib.drawing.internal.pathdata.PathData;
import com.belvovio.metadata.internal.core.lib.drawing.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.lib.drawing.internal.vectors.VectorHelper;

import java.util.Iterator;

/**
 * Base class for all processing of path data and results storing.
 *
 * @see ProcessingContext
 */
abstract class BasePathProcessor<TCtx extends ProcessingContext> implements PathDrawer {

    protected final RenderContext hostContext;
    protected final BrushMetrics metrics;
    protected final VectorHelper transform;

    protected BasePathProcessor(RenderContext hostContext) {
        this.hostContext = hostContext;
        // The brush metrics are fetched once here and reused for every path this processor
        // handles.
        metrics = hostContext.getBrush();
        transform = new VectorHelper();
    }

    @Override
    public CacheKey process(PathData pathData) {
        TCtx ctx = createContext();
        Iterator iterator = pathData.iterator();
        while (iterator.hasNext()) {
            PathCommand t = (PathCommand) iterator.next();
            if (ctx.pastLimit) {
                // once the limit is reached, the remaining commands are copied unchanged
                ctx.outputPath.appendCommand(t);
            } else {
                // Every hook reads its end point from this shared slot, so it must be filled
                // before dispatch.
                ctx.BlankValue = t.getCoordinates();
                // Types 2, 4, 6 and 8 go to the move, line, quad and curve hooks; type 10 only
                // sets pastLimit and is not itself copied, and any other type is dropped from the
                // output.
                switch (t.getType()) {
                    case 2:
                        moveTo(ctx);
                        break;
                    case 4:
                        onLine(ctx);
                        break;
                    case 6:
                        onQuad(ctx);
                        break;
                    case 8:
                        onCurve(ctx);
                        break;
                    case 10:
                        ctx.pastLimit = true;
                        break;
                    default:
                        break;
                }
            }
        }

        finish(ctx);
        return buildResult(ctx);
    }

    protected abstract TCtx createContext();

    /**
     * The result holds the context's own output path and offset vector objects; originPoint is the
     * last move target, or the context's initial origin when no move occurred.
     */
    private CacheKey buildResult(TCtx ctx) {
        CacheKey res = new CacheKey();
        res.path = ctx.outputPath;
        res.strokeStyle = ctx.strokeStyle;
        res.originPoint = new PointF(ctx.originX, ctx.originY);
        res.offsetVector = ctx.offsetVector;
        return res;
    }

    protected void moveTo(TCtx ctx) {
        // Origin and last point become the same, so subclass distance checks measure from the
        // start of the current sub-path.
        ctx.originX = ctx.BlankValue[0];
        ctx.originY = ctx.BlankValue[1];
        updatePoint(ctx, ctx.BlankValue[0], ctx.BlankValue[1]);
    }

    protected abstract void onLine(TCtx ctx);

    protected abstract void onQuad(TCtx ctx);

    protected abstract void onCurve(TCtx ctx);

    protected void finish(TCtx ctx) {
    }

    protected void updatePoint(TCtx ctx, float endX, float endY) {
        ctx.lastX = endX;
        ctx.lastY = endY;
    }

    // Of two intersection points, returns the one closer to (lx, ly).
    protected PointF selectNearestRoot(float cx, float cy, float radius, float ox, float oy, float lx, float ly) {
        // A single root is returned as is; with two, a tie in distance picks the second because
        // the comparison is strict.
        PointF[] roots = GeometryUtils.circleIntersections(cx, cy, radius, ox, oy, lx, ly);
        if (roots.length == 1) {
            return roots[0];
        } else {
            PointF p1 = roots[0];
            PointF p2 = roots[1];
            return GeometryUtils.distance(p1.getX(), p1.getY(), lx, ly) < GeometryUtils.distance(p2.getX(), p2.getY(), lx, ly) ? p1 : p2;
        }
    }

    // Bisects the quadratic curve parameter until the point lies at the given distance from (baseX, baseY).
    protected float bisectParameter(float distance, float baseX, float baseY, float cx, float cy, float endX, float endY, float lastX, float lastY) {
        // Assumes the distance grows with t on [0, 1]: a point too close raises low, one too far
        // lowers high. Starting at t = 0.5, a too-close point gives low = 0.5 and next t = 0.75.
        // It stops within 0.01 of the target distance, or once the bracket is 1/128 wide, after at
        // most seven curve evaluations.
        float low = 0.0F;
        float high = 1.0F;

        while (true) {
            float t = (low + high) / 2.0F;
            float precision = 0.01F;

            if (Math.abs(low - high) < precision) {
                return t;
            }

            PointF current = GeometryUtils.quadraticBezierPoint(t, cx, cy, endX, endY, lastX, lastY);
            double dist = GeometryUtils.distance(baseX, baseY, current.getX(), current.getY());
            if (Math.abs(dist - distance) < (double) 0.01F) {
                return t;
            }

            if (dist < (double) distance) {
                low = t;
            } else {
                high = t;
            }
        }
    }

    // Steps along the cubic curve to bracket the target distance, then bisects within that step.
    protected float refineParameter(float distance, float baseX, float baseY, float firstCtrlX, float firstCtrlY, float endX, float endY, float lastX, float lastY, float secondCtrlX, float secondCtrlY) {
        float step = 0.1F;
        float high = 1.0F;
        float low;

        // The bound 1 - step / 2 absorbs float drift so the last step ends near 1.0. If no step
        // reaches the distance, low ends near 1.0 and equal to high, and the bisection below
        // returns about 1 at once.
        for (low = 0.0F; low < 1.0F - step / 2.0F; low += step) {
            high = low + step;

            PointF current = GeometryUtils.cubicBezierPoint(high, firstCtrlX, firstCtrlY, endX, endY, lastX, lastY, secondCtrlX, secondCtrlY);
            double dist = GeometryUtils.distance(baseX, baseY, current.getX(), current.getY());
            if (dist >= (double) distance) {
                break;
            }
        }

        // Bisection as in bisectParameter, confined to one 0.1 step, so it needs at most four
        // curve evaluations before the bracket drops below 0.01.
        while (true) {
            float t = (low + high) / 2.0F;
            float precision = 0.01F;
            if (Math.abs(low - high) < precision) {
                return t;
            }

            PointF current = GeometryUtils.cubicBezierPoint(t, firstCtrlX, firstCtrlY, endX, endY, lastX, lastY, secondCtrlX, secondCtrlY);
            double dist = GeometryUtils.distance(baseX, baseY, current.getX(), current.getY());
            if (Math.abs(dist - distance) < (double) 0.01F) {
                return t;
            }

            if (dist < (double) distance) {
                low = t;
            } else {
                high = t;
            }
        }
    }
}
