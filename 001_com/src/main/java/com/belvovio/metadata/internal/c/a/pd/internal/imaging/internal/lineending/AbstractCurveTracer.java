/*
 * Builds the state for tracing a line ending whose shape comes from a flattened graphics path,
 * then answers the base tracer's per-segment callbacks. initState flattens a clone of createPath's
 * result and records its contours through PathRecorder. It then finds how far below the origin the
 * vertical axis crosses the shape. That depth sets the state's offset and the radius that
 * updateEndPoint uses to stop tracing. After the base loop ends, finishCurve stores the direction
 * and prepends a move to a point offset from the current point toward the first remaining path
 * point, or toward the stored hit point. Subclasses supply the path, the state object and line
 * handling.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineending;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.alignment.SegmentFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.QuadBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.LineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathFiller;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

import java.util.Iterator;
import java.util.List;

abstract class AbstractCurveTracer<TCtx extends CurveTraceState> extends AbstractPathTracer {
    /**
     * Supplies the width scale and miter limit; subclasses also take the path to trace from it.
     */
    protected final StrokePath options;

    protected AbstractCurveTracer(StrokePen settings, StrokePath options) {
        super(settings);
        this.options = options;
    }

    /**
     * Stroke width after scaling; initState compares it with the pen's minimum width to decide
     * whether the step size doubles.
     */
    protected float computeScale() {
        return settings2.getOriginalWidth() * options.getWidthScale();
    }

    protected abstract GraphicsPath createPath();

    protected abstract TCtx newState();

    /**
     * Order matters: contours must be collected before findClosestHit reads ctx.segments. The
     * radius is computed from the undoubled step size, so doubling only affects ctx.stepSize.
     * Example: closest hit 4, pen width 2 and step 1 give radius 8 and offset -4; if the scaled
     * width reaches the minimum, stepSize becomes 2 while radius stays 8.
     */
    protected TCtx initState() {
        TCtx ctx = newState();
        // The clone, not the path returned by createPath, is the one flattened and stored on the
        // state.
        ctx.graphicsPath = (GraphicsPath) createPath().deepClone();
        ctx.graphicsPath.flatten();
        collectContours(ctx);
        float closestHit = this.findClosestHit(ctx);
        ctx.offset = -closestHit;

        float stepSize = getStepSize();
        ctx.radius = closestHit * transform.getWidth() * stepSize;

        if (computeScale() >= settings2.getMinWidth()) {
            stepSize *= 2f;
        }

        ctx.stepSize = stepSize;

        return ctx;
    }

    /**
     * Non-positive width scales fall back to 1, so here the radius and distance tolerance are
     * never scaled by zero or a negative factor.
     */
    protected float getStepSize() {
        float w = options.getWidthScale();

        if (w <= 0f) {
            w = 1f;
        }

        return w;
    }

    /**
     * A zero result (zero miter limit or pen width) makes finishCurve skip the offset step.
     */
    private float getDistanceTolerance() {
        float stepSize = getStepSize();
        return options.getMiterLimit() * transform.getWidth() * stepSize;
    }

    /**
     * Stores the end point first, even when tracing is already done. Tracing stops once the new
     * end lies farther than radius from the current point. With current (0,0) and radius 5, end
     * (3,4) is exactly 5 away and keeps going, while end (6,0) sets done. A zero radius, which
     * occurs when findClosestHit found no crossing, never stops tracing here.
     */
    protected void updateEndPoint(TCtx ctx, float x, float y) {
        ctx.endX = x;
        ctx.endY = y;
        if (ctx.done || ctx.radius == 0) {
            return;
        }
        double dst = Geometry2.distance(ctx.currentX, ctx.currentY, x, y);
        if (dst > ctx.radius) {
            ctx.done = true;
        }
    }

    /**
     * Default lets finishCurve apply the offset; subclasses can veto it.
     */
    protected boolean isContinuable(TCtx ctx) {
        return true;
    }

    /**
     * Without a hit point the target is the first remaining path item, and passing its iterator
     * lets findNextIntersection drop that item. With a hit point the path is left intact. When the
     * tolerance is zero, the curve is not continuable or the path is empty, the move goes to the
     * current point unchanged. The moveTo is added at the front so the result path starts there.
     */
    protected void finishCurve(TCtx ctx) {
        updateDirection(ctx);
        FloatPoint p1 = new FloatPoint(ctx.currentX, ctx.currentY);
        float dst = getDistanceTolerance();

        if (dst != 0f && isContinuable(ctx)) {
            if(ctx.hitPoint == null){
                Iterator iterator = ctx.path.iterator();
                if (iterator.hasNext()) {
                    p1 = findNextIntersection(dst, p1, ((PathItem) iterator.next()).getPoint(), iterator);
                }
            }
            else{
                p1 = findNextIntersection(dst, p1, ctx.hitPoint, null);
            }
        }

        ctx.path.addFirst(PathItem.moveTo(p1.getX(), p1.getY()));
    }

    /**
     * Leaves the previous direction when the path is empty; otherwise the direction runs from the
     * current point to the first path item.
     */
    private void updateDirection(TCtx ctx) {
        Iterator iterator = ctx.path.iterator();
        if (iterator.hasNext()) {
            FloatPoint dir = ((PathItem) iterator.next()).getPoint();
            float[] dirVec =  solver.computeDirection(ctx.currentX, ctx.currentY, dir.getX(), dir.getY());
            ctx.direction = new FloatPoint(dirVec[0], dirVec[1]);
        }
    }

    /**
     * Removal uses the iterator's last returned item, the one that supplied p2; a null iterator
     * (hit-point case) never removes anything. Example: with a p1 to p2 distance of 3, arrowLength
     * 5 removes the item and arrowLength 2 keeps it.
     */
    private FloatPoint findNextIntersection(float arrowLength, FloatPoint p1, FloatPoint p2, Iterator<PathItem> iterator) {
        Line line = new Line(p1, p2);
        FloatPoint offsetPoint = Geometry2.offsetAlongLine(line, p1, p2, arrowLength);
        if (arrowLength > 0.0f && arrowLength >= Geometry2.pointDistance(p1, p2) && iterator != null) {
            iterator.remove();
        }

        return offsetPoint;
    }

    protected abstract void traceLine(TCtx ctx);

    protected final void traceQuad(TCtx ctx) {
    }

    protected final void traceCubic(TCtx ctx) {
    }

    /**
     * findClosestHit relies on segments and closedFlags sharing contour indices, so
     * segments.get(i) and closedFlags.get(i) describe the same contour.
     */
    private void collectContours(CurveTraceState ctx) {
        PathRecorder pathRecorder = new PathRecorder();
        PathFiller.fill(ctx.graphicsPath, pathRecorder);
        ctx.paths = pathRecorder.toPaths();
        ctx.segments = pathRecorder.getSegments();
        ctx.closedFlags = pathRecorder.getClosedFlags();

    }

    /**
     * Intersects every recorded segment with the vertical axis x = 0, and also the gap joining
     * each contour to the previous one. It keeps the lowest hit that lies on the segment within a
     * 0.01 tolerance. Hits at y = -3 and y = -7 give 7; no hit below zero gives 0. ctx.closesHit
     * becomes the closed flag of the contour owning the lowest hit, or false when that hit lies on
     * a joining gap.
     */
    private float findClosestHit(CurveTraceState ctx) {
        float closesHit = 0f;

        Line vertical = new Line(new FloatPoint(0f, 0f), new FloatPoint(0f, 1f));

        int counter = 0;
        for (List<LineSegment> segment : ctx.segments) {
            for (LineSegment seg : segment) {
                Line line = new Line(seg.getStart(), seg.getEnd());

                FloatPoint hit = vertical.intersect(line);
                // Starting the best value at 0 means only crossings with negative y are ever kept.
                if (hit != null && Geometry2.isFinite(hit) && hit.getY() < closesHit) {
                    if (seg.isBetween(hit, settings)) {
                        closesHit = hit.getY();
                        ctx.closesHit = ctx.closedFlags.get(counter);
                    }
                }
            }

            // Checks the edge from the end of the previous contour to the start of this one,
            // skipping empty contours.
            if (counter > 0) {
                List<LineSegment> prev = ctx.segments.get(counter - 1);
                if (!prev.isEmpty() && !segment.isEmpty()) {
                    LineSegment prevSeg = prev.get(prev.size() - 1);
                    LineSegment nextSeg = segment.get(0);

                    LineSegment edge = new LineSegment(prevSeg.getEnd(), nextSeg.getStart());
                    Line line = new Line(edge.getStart(), edge.getEnd());
                    FloatPoint hit = vertical.intersect(line);
                    if (hit != null && Geometry2.isFinite(hit) && hit.getY() < closesHit) {
                        if (edge.isBetween(hit, settings)) {
                            closesHit = hit.getY();
                            ctx.closesHit = false;
                        }
                    }
                }
            }

            counter++;
        }

        return Math.abs(closesHit);
    }

    /**
     * Looks up the bounds for the direction from the current point toward (endX, endY) and scales
     * their negated left and top by stepSize into an offset (xoff, yoff). It combines that offset
     * with p1 like a complex product, then adds the current point. Example: xoff 2, yoff 1 and p1
     * (0,-3) give (x + 3, y - 6).
     */
    protected FloatPoint computeOffsetPoint(CurveTraceState ctx, float endX, float endY, FloatPoint p1) {
        float x1 = ctx.currentX;
        float y1 = ctx.currentY;

        float[] dir = solver.computeDirection(x1, y1, endX, endY);
        QuadBounds offset = SegmentFactory.createDefault(settings2).boundsFor(dir[0], dir[1]);

        float xoff = -offset.left * ctx.stepSize;
        float yoff = -offset.top * ctx.stepSize;

        return new FloatPoint(rotatedX(x1, xoff, yoff, p1.getX(), p1.getY()), rotatedY(y1, xoff, yoff, p1.getX(), p1.getY()));
    }

    /**
     * Real part of (c + di)(a + bi), shifted by p.
     */
    private float rotatedX(float p, float a, float b, float c, float d) {
        return p + c * a - d * b;
    }

    /**
     * Imaginary part of the same product, shifted by p.
     */
    private float rotatedY(float p, float a, float b, float c, float d) {
        return p + c * b + d * a;
    }

    /**
     * Intersects the circle of radius ctx.radius around the current point with the line through
     * start and end. It accepts the first root lying on the segment within 0.01, stores it as
     * ctx.hitPoint and returns the angle between the vectors from the current point to end and to
     * that hit. No real root, or no root on the segment, returns 0 and leaves hitPoint as it was.
     */
    protected float computeArcAngle(CurveTraceState ctx, float startX, float startY, float endX, float endY) {
        Line line = new Line(new FloatPoint(startX, startY), new FloatPoint(endX, endY));
        LineSegment segment = new LineSegment(startX, startY, endX, endY);
        double x1 = ctx.currentX;
        double y1 = ctx.currentY;
        double r1 = ctx.radius;
        // A vertical line has fixed x = endX, so the circle equation becomes a quadratic in y.
        if (line.isVertical()) {
            double x2 = endX;
            double qcoeef1 = 1;
            double qcoeef2 = -2 * y1;
            double qcoeef3 = y1 * y1 + x2 * x2 - 2 * x2 * x1 + x1 * x1 - r1 * r1;
            double[] ys = Geometry2.solveQuadratic(qcoeef1, qcoeef2, qcoeef3);
            if (ys == null) {
                return 0f;
            }

            double y = ys[0];
            if (segment.isBetween(new FloatPoint((float) x2, (float) y), settings)) {
                ctx.hitPoint = new FloatPoint((float) x2, (float) y);
                return Geometry2.angleBetween((float) (endX - x1), (float) (endY - y1), (float) (x2 - x1), (float) (y - y1));
            }
            if (ys.length < 2) {
                return 0f;
            }

            y = ys[1];
            if (segment.isBetween(new FloatPoint((float) x2, (float) y), settings)) {
                ctx.hitPoint = new FloatPoint((float) x2, (float) y);
                return Geometry2.angleBetween((float) (endX - x1), (float) (endY - y1), (float) (x2 - x1), (float) (y - y1));
            }

            return 0f;
        }

        // The line is rewritten as y = a x + c with b = c - y1. Substituting into (x - x1)^2 + (y
        // - y1)^2 = r^2 gives (1 + a^2) x^2 + (2ab - 2x1) x + x1^2 + b^2 - r^2 = 0.
        double a = -line.coefA / line.coefB;
        double b = -line.coefC / line.coefB - y1;

        double qcoeef1 = 1 + a * a;
        double qcoeef2 = 2 * a * b - 2 * x1;
        double qcoeef3 = x1 * x1 + b * b - r1 * r1;
        double[] xs = Geometry2.solveQuadratic(qcoeef1, qcoeef2, qcoeef3);
        if (xs == null) {
            return 0f;
        }

        double x = xs[0];
        double y = line.yAt((float) x);
        if (segment.isBetween(new FloatPoint((float) x, (float) y), settings)) {
            ctx.hitPoint = new FloatPoint((float) x, (float) y);
            return Geometry2.angleBetween((float) (endX - x1), (float) (endY - y1), (float) (x - x1), (float) (y - y1));
        }

        if (xs.length < 2) {
            return 0f;
        }

        x = xs[1];
        y = line.yAt((float) x);
        if (segment.isBetween(new FloatPoint((float) x, (float) y), settings)) {
            ctx.hitPoint = new FloatPoint((float) x, (float) y);
            return Geometry2.angleBetween((float) (endX - x1), (float) (endY - y1), (float) (x - x1), (float) (y - y1));
        }

        return 0f;
    }

    /**
     * These overrides adapt the base tracer's callbacks to the typed state; each cast holds
     * because createState builds that state through initState.
     */
    @Override
    protected void setEndPoint(TraceState ctx, float x, float y) {
        updateEndPoint((TCtx) ctx, x, y);
    }

    @Override
    protected void finishTrace(TraceState ctx) {
        finishCurve((TCtx) ctx);
    }

    @Override
    protected void cubicTo(TraceState ctx) {
        traceCubic((TCtx) ctx);
    }

    @Override
    protected void quadTo(TraceState ctx) {
        traceQuad((TCtx) ctx);
    }

    @Override
    protected void lineTo(TraceState ctx) {
        traceLine((TCtx) ctx);
    }

    @Override
    protected TraceState createState() {
        return initState();
    }
}
