/*
 * Base for strokers that handle only straight line items. It builds each run's context from a
 * normalized clone of the style's path. It measures how deep that outline crosses below the origin
 * on the y axis and derives a finish threshold and an offset width from that depth. As items
 * arrive, setEndPoint marks the run finished once a point lies farther than the threshold from the
 * current point, and subclasses decide in onLine what to append. When the walk ends, finish
 * records a tangent handle point and prepends a move-to shifted forward by the step length,
 * dropping the first item if the shift passes its end.
 */
package com.belvovio.metadata.internal.c.a.i.internal.stroke;

import com.belvovio.metadata.internal.c.a.i.internal.geometry4.PathSegment;
import com.belvovio.metadata.internal.core.drawing.render.internal.geometry4.PathWalker;
import com.belvovio.metadata.internal.core.drawing.render.internal.primitives.PointF2;
import com.belvovio.metadata.internal.core.drawing.render.internal.shapes.OutlineSpan;
import com.belvovio.metadata.internal.core.drawing.render.internal.shapes.PathData;
import com.belvovio.metadata.internal.core.drawing.render.internal.transforms.TangentTransform;
import com.belvovio.metadata.internal.core.drawing.render.internal.handles.FloatBox;
import com.belvovio.metadata.internal.core.drawing.render.internal.pathitems.PathItem;
import com.belvovio.metadata.internal.core.drawing.render.internal.lines.GeometryUtil;
import com.belvovio.metadata.internal.core.drawing.render.internal.lines.LineIntersection;
import com.belvovio.metadata.internal.core.drawing.render.internal.lines.LineSegment;

import java.util.Iterator;
import java.util.List;

abstract class AbstractLineStroker<TCtx extends StrokeContext> extends AbstractStroker<TCtx> {
    protected final OutlineSpan style;

    protected AbstractLineStroker(PathSegment segment, OutlineSpan style) {
        super(segment);
        this.style = style;
    }

    /**
     * Uses the segment's unclamped length, unlike the curve length used below, which may have been
     * raised to the tolerance; length 3 and width 2 give 6.
     */
    protected float getScaledWidth() {
        return segment.getLength() * style.getWidth();
    }

    protected abstract PathData createPath();

    protected abstract TCtx newContext();

    protected TCtx buildContext() {
        TCtx ctx = newContext();
        // normalize is applied to the object returned by deepClone, not to the style's path data
        // directly.
        ctx.source = (PathData) createPath().deepClone();
        ctx.source.normalize();

        // Must run before findMinDistance, which reads the subpaths and closed flags filled in
        // here.
        computePathData(ctx);
        float distance = findMinDistance(ctx);
        ctx.offset = -distance;

        float halfWidth = getHalfWidth();
        // Computed with the width before any doubling; a depth of 0.5, curve length 10 and width 2
        // give 10, and a depth of 0 gives 0, which switches off the check in setEndPoint.
        ctx.threshold = distance * curve.getLength() * halfWidth;
        float scaledWidth = getScaledWidth();
        // Scaled width 6 against tolerance 5 doubles a width of 2 to 4 for the offsets in
        // offsetPoint.
        if (scaledWidth >= segment.getTolerance()) {
            halfWidth *= 2.0f;
        }

        ctx.halfWidth = halfWidth;
        return ctx;
    }

    /**
     * Returns the full style width, substituting 1 for zero or negative widths so the products
     * that use it do not collapse to 0 for that reason.
     */
    protected float getHalfWidth() {
        float width = style.getWidth();
        if (width <= 0.0f)
            width = 1.0f;
        return width;
    }

    /**
     * Step factor 0.5, curve length 10 and width 2 give a step of 10; a step of 0 makes finish
     * leave the start where it is.
     */
    private float getStepLength() {
        float width = getHalfWidth();
        return style.getStepFactor() * curve.getLength() * width;
    }

    @Override
    protected void setEndPoint(TCtx ctx, float x, float y) {
        ctx.endX = x;
        ctx.endY = y;

        // A move passes the current point itself, so its distance is 0 and it cannot exceed a
        // positive threshold.
        if (!ctx.finished && ctx.threshold != 0.0f) {
            if (GeometryUtil.distance(ctx.currentX, ctx.currentY, x, y) > ctx.threshold) {
                ctx.finished = true;
            }
        }
    }

    /**
     * Hook that lets subclasses suppress the start shift in finish; the default allows it.
     */
    protected boolean isEnabled(TCtx ctx) {
        return true;
    }

    // Moves the figure start along its first segment by the step length and prepends the move-to.
    @Override
    protected void finish(TCtx ctx) {
        // Runs before any item is removed, so the handle point is taken toward the end of the
        // original first item.
        mapStart(ctx);
        PointF2 offset = new PointF2(ctx.currentX, ctx.currentY);
        float step = getStepLength();
        // Without a stored circle hit the start moves toward the end of the first item and may
        // remove it; with a hit it moves toward the hit and no item is removed.
        if (step != 0 && isEnabled(ctx)) {
            if (ctx.intersection == null) {
                Iterator<PathItem> iterator = ctx.segments.iterator();
                if (iterator.hasNext()) {
                    PathItem item = iterator.next();
                    PointF2 end = item.getEndPoint();
                    offset = intersectAndTrim(step, offset, end, iterator);
                }
            } else
                offset = intersectAndTrim(step, offset, ctx.intersection, null);
        }

        // With a zero step, a suppressed shift or no items, the move-to lands on the current point
        // unchanged.
        ctx.segments.addFirst(PathItem.moveTo(offset.getX(), offset.getY()));
    }

    private void mapStart(TCtx ctx)
    {
        Iterator<PathItem> iterator = ctx.segments.iterator();
        // With no segments, mappedPoint keeps its earlier value, null for a fresh context.
        if (iterator.hasNext()){
            PathItem item = iterator.next();
            PointF2 end = item.getEndPoint();
            float[] coords = pointMapper.computeLineHandles(ctx.currentX, ctx.currentY, end.getX(), end.getY());
            ctx.mappedPoint = new PointF2(coords[0], coords[1]);
        }
    }

    /**
     * Takes the point pointAtDistance gives for the step along a toward b; a step of 5 over a span
     * of length 3 also removes the item last returned by the iterator.
     */
    private PointF2 intersectAndTrim(float step, PointF2 a, PointF2 b, Iterator<PathItem> removed) {
        LineSegment line = new LineSegment(a, b);
        PointF2 result = GeometryUtil.pointAtDistance(line, a, b, step);
        // Removal needs a positive step at least as long as a to b and a non-null iterator, so the
        // intersection case never trims.
        if (step > 0 && step >= GeometryUtil.pointDistance(a, b) && removed != null) {
            removed.remove();
        }

        return result;
    }

    @Override
    protected abstract void onLine(TCtx ctx);

    /**
     * Quadratic and cubic items do nothing in line strokers and cannot be overridden: before the
     * run finishes they are neither appended nor move the end point.
     */
    @Override
    protected final void onQuad(TCtx ctx) {
    }

    @Override
    protected final void onCubic(TCtx ctx) {
    }

    /**
     * The three lists are index-aligned per subpath; subpaths hold only straight edges, so curves
     * in the source play no part in findMinDistance.
     */
    private void computePathData(StrokeContext ctx) {
        PathBuilder builder = new PathBuilder();
        PathWalker.walk(ctx.source, builder);

        ctx.paths = builder.toPaths();
        ctx.subpaths = builder.getSubpaths();
        ctx.closedFlags = builder.getClosedFlags();
    }

    // Lowest point where the outline crosses the y axis, as a positive distance.
    private float findMinDistance(StrokeContext ctx) {
        // minY starts at 0, so only hits at negative y count and the result is 0 when the outline
        // never crosses below the origin.
        LineSegment ray = new LineSegment(new PointF2(0, 0), new PointF2(0, 1));
        float minY = 0;

        for (int i = 0, size = ctx.subpaths.size(); i < size; i++) {
            List<LineIntersection> subpath = ctx.subpaths.get(i);
            for (LineIntersection instep : subpath) {
                LineSegment stepline = new LineSegment(instep.getStart(), instep.getEnd());
                PointF2 hit = ray.intersect(stepline);

                // A hit counts only if it lies on the edge within 0.01 and is lower than any found
                // so far; the closed flag of its subpath then becomes startClosed.
                if (hit != null && GeometryUtil.isValid(hit) && hit.getY() < minY && instep.contains(hit, 0.01f)) {
                    minY = hit.getY();
                    ctx.startClosed = ctx.closedFlags.get(i);
                }
            }

            // Also tests the gap from the previous subpath's last edge end to this subpath's first
            // edge start; a lowest hit there sets startClosed false, as it lies on no subpath.
            if (i > 0) {
                List<LineIntersection> prevPath = ctx.subpaths.get(i - 1);
                if (!prevPath.isEmpty() && !subpath.isEmpty()) {
                    LineIntersection prevItem = prevPath.get(prevPath.size() - 1);
                    LineIntersection item = subpath.get(0);

                    LineIntersection joint = new LineIntersection(prevItem.getEnd(), item.getStart());
                    PointF2 hit = ray.intersect(new LineSegment(joint.getStart(), joint.getEnd()));
                    if (hit != null && GeometryUtil.isValid(hit) && hit.getY() < minY && joint.contains(hit, 0.01f)) {
                        minY = hit.getY();
                        ctx.startClosed = false;
                    }
                }
            }
        }

        // Crossings at y = -0.5 and y = -2 give 2.
        return Math.abs(minY);
    }

    /**
     * Passes the first two handle coordinates from the current point toward (x, y) to unitNormal,
     * negates and scales the normal by halfWidth, then turns it by the vector in result and adds
     * it to the current point; result is only read.
     */
    protected PointF2 offsetPoint(StrokeContext ctx, float x, float y, PointF2 result) {
        float currentX = ctx.currentX;
        float currentY = ctx.currentY;

        float[] coords = pointMapper.computeLineHandles(currentX, currentY, x, y);
        TangentTransform transform = TangentTransform.forSegment(segment);

        FloatBox offset = transform.unitNormal(coords[0], coords[1]);
        float offsetX = -offset.left;
        float offsetY = -offset.top;

        offsetX *= ctx.halfWidth;
        offsetY *= ctx.halfWidth;

        float tangentX = result.getX();
        float tangentY = result.getY();

        return new PointF2(
                offsetX(currentX, offsetX, offsetY, tangentX, tangentY),
                offsetY(currentY, offsetX, offsetY, tangentX, tangentY)
        );
    }

    /**
     * Together with offsetY this multiplies the offset by the tangent as complex numbers, e.g.
     * tangent (0, 1) turns offset (1, 0) into (0, 1).
     */
    private float offsetX(float baseX, float offsetX, float offsetY, float tangentX, float tangentY) {
        return baseX + tangentX * offsetX - tangentY * offsetY;
    }

    private float offsetY(float baseY, float offsetX, float offsetY, float tangentX, float tangentY) {
        return baseY + tangentX * offsetY + tangentY * offsetX;
    }

    // Intersects the segment with the circle of radius threshold around the current point;
    // stores the hit and returns the angle from the segment end to it, or 0 if there is none.
    protected float computeIntersection(StrokeContext ctx, float startX, float startY, float endX, float endY) {
        LineSegment generatrix = new LineSegment(new PointF2(startX, startY), new PointF2(endX, endY));
        LineIntersection instep = new LineIntersection(startX, startY, endX, endY);

        double currentX = ctx.currentX;
        double currentY = ctx.currentY;
        double threshold = ctx.threshold;

        // A vertical segment has no slope, so x stays x0 and the circle equation is solved for y:
        // center (0, 0), threshold 5 and x0 = 3 give c = 9 - 25 = -16 and y = ±4.
        if (generatrix.isVertical()) {
            double x0 = endX;

            double a = 1.0;
            double b = -2.0 * currentY;
            double c = currentY * currentY + x0 * x0 - 2.0 * x0 * currentX + currentX * currentX - threshold * threshold;

            double[] roots = GeometryUtil.solveQuadratic(a, b, c);
            // No real root means the line misses the circle, and ctx.intersection keeps its
            // earlier value.
            if (roots == null) {
                return 0.0f;
            }

            double y0 = roots[0];
            // The first root is used only if it lies on the segment within 0.01; otherwise the
            // second root, when present, is tried.
            if (instep.contains(new PointF2((float) x0, (float) y0), 0.01f)) {
                ctx.intersection = new PointF2((float) x0, (float) y0);
                return GeometryUtil.angleBetween(
                        (float) (endX - currentX),
                        (float) (endY - currentY),
                        (float) (x0 - currentX),
                        (float) (y0 - currentY));
            }

            if (roots.length < 2) {
                return 0.0f;
            }

            y0 = roots[1];
            if (instep.contains(new PointF2((float) x0, (float) y0), 0.01f)) {
                ctx.intersection = new PointF2((float) x0, (float) y0);
                return GeometryUtil.angleBetween(
                        (float) (endX - currentX),
                        (float) (endY - currentY),
                        (float) (x0 - currentX),
                        (float) (y0 - currentY));
            }

            return 0.0f;
        }

        // Writing the line as y = k·x + l + currentY and substituting into the circle gives the
        // quadratic in x below; center (0, 0), threshold 5 and the line y = 3 give k = 0, l = 3, c
        // = -16 and x = ±4.
        double k = -generatrix.coefA / generatrix.coefB;
        double l = -generatrix.coefC / generatrix.coefB - currentY;

        double a = 1.0 + k * k;
        double b = 2.0 * k * l - 2.0 * currentX;
        double c = currentX * currentX + l * l - threshold * threshold;

        double[] roots = GeometryUtil.solveQuadratic(a, b, c);
        if (roots == null) {
            return 0.0f;
        }

        double x0 = roots[0];
        double y0 = generatrix.yAt((float) x0);
        if (instep.contains(new PointF2((float) x0, (float) y0), 0.01f)) {
            ctx.intersection = new PointF2((float) x0, (float) y0);
            return GeometryUtil.angleBetween(
                    (float) (endX - currentX),
                    (float) (endY - currentY),
                    (float) (x0 - currentX),
                    (float) (y0 - currentY));
        }

        if (roots.length < 2) {
            return 0.0f;
        }

        x0 = roots[1];
        y0 = generatrix.yAt((float) x0);
        if (instep.contains(new PointF2((float) x0, (float) y0), 0.01f)) {
            ctx.intersection = new PointF2((float) x0, (float) y0);
            return GeometryUtil.angleBetween(
                    (float) (endX - currentX),
                    (float) (endY - currentY),
                    (float) (x0 - currentX),
                    (float) (y0 - currentY));
        }

        return 0.0f;
    }

    @Override
    protected TCtx createContext() {
        return buildContext();
    }
}
