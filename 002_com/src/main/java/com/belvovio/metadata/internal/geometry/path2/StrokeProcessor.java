/*
 * Turns the base command loop into a stroke pass: before any command, prepareContext flattens the
 * template path, records its segments through PathRecorder and derives the context's radius,
 * negative offset and stroke width from them. Line commands go to the subclass's onStrokeLine,
 * while quad and curve commands reach empty final methods and add nothing. Point updates set
 * pastLimit once a point lies farther than the radius from the origin, which switches the base
 * loop to copying. At the end finishStroke computes the offset direction and appends a move to an
 * outline start point. The overrides at the bottom cast the base's ProcessingContext to the
 * subclass context type.
 */
package com.belvovio.metadata.internal.geometry.path2;

import com.belvovio.metadata.internal.core.lib.drawing.internal.brush.PointF;
import com.belvovio.metadata.internal.core.lib.drawing.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.core.lib.drawing.internal.geometry.Line;
import com.belvovio.metadata.internal.core.lib.drawing.internal.geometry.LineSegment;
import com.belvovio.metadata.internal.core.lib.drawing.internal.graphics.GraphicsPath;
import com.belvovio.metadata.internal.core.lib.drawing.internal.graphics.StrokeStyle;
import com.belvovio.metadata.internal.core.lib.drawing.internal.pathdata.PathCommand;
import com.belvovio.metadata.internal.core.lib.drawing.internal.rendering.PathTraverser;
import com.belvovio.metadata.internal.core.lib.drawing.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.core.lib.drawing.internal.transforms.TransformFactory;
import com.belvovio.metadata.internal.core.lib.drawing.internal.vectors.OffsetPoints;

import java.util.Iterator;
import java.util.List;

abstract class StrokeProcessor<TCtx extends CurveContext> extends BasePathProcessor {
    protected final StrokeStyle strokeStyle;

    protected StrokeProcessor(RenderContext hostContext, StrokeStyle strokeStyle) {
        super(hostContext);
        this.strokeStyle = strokeStyle;
    }

    /**
     * Compared with the host threshold in prepareContext to decide whether the stroke width
     * doubles.
     */
    protected float getScaledWidth() {
        return hostContext.getScale() * strokeStyle.getWidth();
    }

    protected abstract GraphicsPath createTemplatePath();

    protected abstract TCtx newContext();

    protected TCtx prepareContext() {
        TCtx ctx = newContext();

        // Flattening turns curves into lines so PathRecorder, which records segments only for line
        // and close calls, captures every edge of the template.
        ctx.templatePath = (GraphicsPath) createTemplatePath().deepClone();
        ctx.templatePath.flatten();
        collectSegments(ctx);

        // dist is the absolute lowest y where the template crosses x = 0, or 0 if it never crosses
        // below the axis.
        float dist = findNearestDistance(ctx);
        ctx.negativeOffset = -dist;

        float width = getClampedWidth();
        // Example: dist 2, brush width 3 and style width 0.5 give radius 3.0.
        ctx.radius = dist * metrics.getWidth() * width;

        // The radius above already used the undoubled width; only strokeWidth sees the doubling.
        if (getScaledWidth() >= hostContext.getThreshold()) {
            width = 2.0F * width;
        }
        ctx.strokeWidth = width;
        return ctx;
    }

    protected float getClampedWidth() {
        float w = strokeStyle.getWidth();
        if (w <= 0.0F) {
            w = 1.0F;
        }
        return w;
    }

    private float getOffsetDistance() {
        float w = getClampedWidth();
        // Example: offset factor 0.5, brush width 4 and style width 0, clamped to 1, give 2.
        return strokeStyle.getOffsetFactor() * metrics.getWidth() * w;
    }

    protected void updateStrokePoint(TCtx ctx, float endX, float endY) {
        ctx.lastX = endX;
        ctx.lastY = endY;

        // The check is skipped once past the limit or when the radius is zero, as it is for a
        // template that never dips below the axis.
        if (!ctx.pastLimit && ctx.radius != 0.0F) {
            double dist = GeometryUtils.distance(ctx.originX, ctx.originY, endX, endY);
            if (dist > ctx.radius) {
                ctx.pastLimit = true;
            }
        }
    }

    protected boolean canOffset(TCtx ctx) {
        // Hook for subclasses to suppress the outline offset; the default allows it.
        return true;
    }

    protected void finishStroke(TCtx ctx) {
        // The direction is taken before findOffsetPoint may remove the first output command, so it
        // reflects the original first point.
        computeOffsetVector(ctx);
        PointF outlineStart = new PointF(ctx.originX, ctx.originY);
        float offsetDist = getOffsetDistance();

        if (offsetDist != 0.0F && canOffset(ctx)) {
            // Without a circle crossing the start moves from the origin toward the first output
            // point; with one it moves toward the crossing, and no command can be removed since no
            // iterator is passed.
            if (ctx.intersection == null) {
                Iterator it = ctx.outputPath.iterator();
                if (it.hasNext()) {
                    PathCommand cmd = (PathCommand) it.next();
                    PointF firstTarget = cmd.getPoint();
                    // The iterator has already returned the first command, so a remove inside
                    // findOffsetPoint drops exactly that command.
                    outlineStart = findOffsetPoint(offsetDist, outlineStart, firstTarget, it);
                }

            } else {
                outlineStart = findOffsetPoint(offsetDist, outlineStart, ctx.intersection, null);
            }
        }
        ctx.outputPath.append(PathCommand.moveTo(outlineStart.getX(), outlineStart.getY()));
    }

    private void computeOffsetVector(TCtx ctx) {
        Iterator it = ctx.outputPath.iterator();
        if (it.hasNext()) {
            PathCommand cmd = (PathCommand) it.next();
            PointF nextCoords = cmd.getPoint();

            float[] dir = transform.computeDirection(
                    ctx.originX, ctx.originY,
                    nextCoords.getX(), nextCoords.getY()
            );
            ctx.offsetVector = new PointF(dir[0], dir[1]);
        }
    }

    // Moves along pointA->pointB by offsetDist; drops the consumed command when the offset covers the whole span.
    private PointF findOffsetPoint(float offsetDist, PointF pointA, PointF pointB, Iterator<PathCommand> it) {
        PointF intersection = GeometryUtils.offsetPoint(new Line(pointA, pointB), pointA, pointB, offsetDist);

        double span = GeometryUtils.distanceBetween(pointA, pointB);
        // Only a positive offset at least as long as the span removes the command, and only with
        // an iterator; offset 5 toward a point 3 away removes it, offset 2 does not.
        if (offsetDist > 0.0F && offsetDist >= span && it != null) {
            it.remove();
        }

        return intersection;
    }

    /**
     * Final and empty, so quad commands add no output and move neither lastX/lastY nor pastLimit.
     */
    protected final void skipQuad(TCtx ctx) {
    }

    protected final void skipCurve(TCtx ctx) {
    }

    private void collectSegments(CurveContext ctx) {
        PathRecorder recorder = new PathRecorder();
        PathTraverser.traverse(ctx.templatePath, recorder);
        ctx.shapes = recorder.toShapes();
        ctx.segmentLists = recorder.getSegments();
        ctx.closedFlags = recorder.getClosedFlags();
    }

    // Lowest crossing of the template outline (and the joins between its sub-paths) with the vertical axis x = 0.
    private float findNearestDistance(CurveContext ctx) {
        // minDist starts at 0, so only crossings with negative y count and the result is 0 when
        // none exist.
        float minDist = 0.0F;
        Line originLine = new Line(new PointF(0.0F, 0.0F), new PointF(0.0F, 1.0F));

        for (int i = 0; i < ctx.segmentLists.size(); ++i) {
            List<LineSegment> segments = ctx.segmentLists.get(i);
            for (LineSegment seg : segments) {
                PointF parallelHit = originLine.intersect(new Line(seg.getStart(), seg.getEnd()));
                if (parallelHit != null
                        && GeometryUtils.isValid(parallelHit)
                        && parallelHit.getY() < minDist
                        && seg.isBetween(parallelHit, 0.01F)) {

                    minDist = parallelHit.getY();
                    // reverseSide records whether the sub-path holding the lowest crossing so far
                    // was closed.
                    ctx.reverseSide = ctx.closedFlags.get(i);
                }
            }
            // The gap from the end of one sub-path to the start of the next is tested as an extra
            // segment; a lower hit there clears reverseSide.
            if (i > 0) {
                List<LineSegment> prevList = ctx.segmentLists.get(i - 1);
                if (!prevList.isEmpty() && !segments.isEmpty()) {
                    LineSegment prevSeg = prevList.get(prevList.size() - 1);
                    LineSegment nextSeg = segments.get(0);
                    LineSegment joinSeg = new LineSegment(prevSeg.getEnd(), nextSeg.getStart());
                    PointF joinHit = originLine.intersect(new Line(joinSeg.getStart(), joinSeg.getEnd()));
                    if (joinHit != null && GeometryUtils.isValid(joinHit) && joinHit.getY() < minDist && joinSeg.isBetween(joinHit, 0.01F)) {
                        minDist = joinHit.getY();
                        ctx.reverseSide = false;
                    }
                }
            }
        }

        return Math.abs(minDist);
    }

    protected PointF offsetPoint(CurveContext ctx, float x, float y, PointF source) {
        float sx = ctx.originX;
        float sy = ctx.originY;
        // The direction from the origin to (x, y) becomes a normal through the host's transform;
        // scaled by -strokeWidth it is the vector that shiftX and shiftY apply to source.
        float[] dir = this.transform.computeDirection(sx, sy, x, y);
        OffsetPoints np = TransformFactory.forContext(this.hostContext).apply(dir[0], dir[1]);
        float cx = -np.normalX * ctx.strokeWidth;
        float cy = -np.normalY * ctx.strokeWidth;
        return new PointF(
                shiftX(sx, cx, cy, source.getX(), source.getY()),
                shiftY(sy, cx, cy, source.getX(), source.getY())
        );
    }

    /**
     * Together with shiftY this multiplies source by (ex, ey) as complex numbers and adds the
     * origin; for (ex, ey) = (0, 2) and source (1, 0) the result is (sx, sy + 2).
     */
    private float shiftX(float sx, float ex, float ey, float mx, float my) {
        return sx + mx * ex - my * ey;
    }

    private float shiftY(float sy, float ex, float ey, float mx, float my) {
        return sy + mx * ey + my * ex;
    }

    // Intersects the segment with the circle of the context radius around the origin and returns the angle
    // between the segment end and the intersection point as seen from the origin; 0 when there is none.
    protected float solveArcAngle(CurveContext ctx, float startX, float startY, float endX, float endY) {
        Line line = new Line(new PointF(startX, startY), new PointF(endX, endY));
        LineSegment seg = new LineSegment(startX, startY, endX, endY);
        double cx = ctx.originX;
        double cy = ctx.originY;
        double r = ctx.radius;

        // With x fixed at endX, substituting into (x - cx) squared plus (y - cy) squared equals r
        // squared leaves the quadratic in y below.
        if (line.isVertical()) {
            double verticalX = endX;
            double quadA = 1.0D;
            double quadB = -2.0D * cy;
            double quadC = cy * cy + verticalX * verticalX - 2.0D * verticalX * cx + cx * cx - r * r;
            double[] roots = GeometryUtils.solveQuadratic(quadA, quadB, quadC);
            // Null means the line misses the circle; a one-element result is handled by the length
            // check below.
            if (roots == null) {
                return 0.0F;
            }
            double y1 = roots[0];
            // The first root lying on the segment, within 0.01, wins; its point is stored in
            // ctx.intersection before the angle is returned.
            if (seg.isBetween(new PointF((float) verticalX, (float) y1), 0.01F)) {
                ctx.intersection = new PointF((float) verticalX, (float) y1);
                return GeometryUtils.angleBetween(
                        (float) (endX - cx),
                        (float) (endY - cy),
                        (float) (verticalX - cx),
                        (float) (y1 - cy)
                );
            }
            if (roots.length < 2) {
                return 0.0F;
            }
            double y2 = roots[1];
            if (seg.isBetween(new PointF((float) verticalX, (float) y2), 0.01F)) {
                ctx.intersection = new PointF((float) verticalX, (float) y2);
                return GeometryUtils.angleBetween(
                        (float) (endX - cx),
                        (float) (endY - cy),
                        (float) (verticalX - cx),
                        (float) (y2 - cy)
                );
            }
            return 0.0F;
        } else {
            double m = -line.lineA / line.lineB;
            // c is the intercept shifted by -cy, so y - cy = m * x + c and the circle equation
            // becomes this quadratic in x.
            double c = -line.lineC / line.lineB - cy;
            double quadA = 1.0D + m * m;
            double quadB = 2.0D * m * c - 2.0D * cx;
            double quadC = cx * cx + c * c - r * r;
            double[] roots = GeometryUtils.solveQuadratic(quadA, quadB, quadC);
            if (roots == null) {
                return 0.0F;
            }
            double x1 = roots[0];
            double y1 = line.yAt((float) x1);
            if (seg.isBetween(new PointF((float) x1, (float) y1), 0.01F)) {
                ctx.intersection = new PointF((float) x1, (float) y1);
                return GeometryUtils.angleBetween(
                        (float) (endX - cx),
                        (float) (endY - cy),
                        (float) (x1 - cx),
                        (float) (y1 - cy)
                );
            }
            if (roots.length < 2) {
                return 0.0F;
            }
            double x2 = roots[1];
            double y2 = line.yAt((float) x2);
            if (seg.isBetween(new PointF((float) x2, (float) y2), 0.01F)) {
                ctx.intersection = new PointF((float) x2, (float) y2);
                return GeometryUtils.angleBetween(
                        (float) (endX - cx),
                        (float) (endY - cy),
                        (float) (x2 - cx),
                        (float) (y2 - cy)
                );
            }
            return 0.0F;
        }
    }

    protected abstract void onStrokeLine(TCtx ctx);

    // Overrides to handle generic types in parent
    @Override
    protected void updatePoint(ProcessingContext ctx, float endX, float endY) {
        // Base calls arrive typed as ProcessingContext; the unchecked cast relies on createContext
        // returning the context built by prepareContext.
        updateStrokePoint((TCtx) ctx, endX, endY);
    }

    @Override
    protected void finish(ProcessingContext ctx) {
        finishStroke((TCtx) ctx);
    }

    @Override
    protected void onCurve(ProcessingContext ctx) {
        skipCurve((TCtx) ctx);
    }

    @Override
    protected void onQuad(ProcessingContext ctx) {
        skipQuad((TCtx) ctx);
    }

    @Override
    protected void onLine(ProcessingContext ctx) {
        onStrokeLine((TCtx) ctx);
    }

    @Override
    protected ProcessingContext createContext() {
        return prepareContext();
    }
}
