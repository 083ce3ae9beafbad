/*
 * Base for cap tracers that draw a custom shape at the end of a contour. createContext normalizes
 * a clone of the tracer's shape and splits it into contours and straight edges with PathCollector.
 * From those edges it derives the offset, tolerance and width that subclasses read in drawSegment
 * and addPoint. traceSegment then prepends a moveTo at the trace origin, pulled along the first
 * path point by the scaled inset when an inset is set. Each TraceState overload casts to the
 * context type and forwards, so the states the base tracer hands back must come from createState.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.caps;

import com.belvovio.metadata.internal.c.a.psd.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.shapes.PathShape;
import com.belvovio.metadata.internal.c.a.psd.internal.shapes.ShapeTransform;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.Line;
import com.belvovio.metadata.internal.c.a.psd.internal.geometry.Orientation;
import com.belvovio.metadata.internal.c.a.psd.internal.outline.OutlineContext;
import com.belvovio.metadata.internal.c.a.psd.internal.outline.PathUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.Bounds;
import com.belvovio.metadata.internal.c.a.psd.internal.metrics.BoundsProvider;
import com.belvovio.metadata.internal.c.a.psd.internal.path.PathItem;

import java.util.Iterator;
import java.util.List;

abstract class ShapeTracer<TCtx extends TraceContext> extends AbstractTracer {
    /**
     * Shared with subclasses; LineTracer applies its rotation to this transform's shape.
     */
    protected final ShapeTransform transform;

    protected ShapeTracer(OutlineContext outlineContext, ShapeTransform transform) {
        super(outlineContext);

        this.transform = transform;
    }

    /**
     * Outline width times shape size; createContext compares it against the outline threshold to
     * decide whether the width doubles.
     */
    protected float scaledWidth() {
        return this.outline.getWidth() * this.transform.getSize();
    }

    @Override
    protected TraceState createState() {
        return createContext();
    }

    protected abstract PathShape newShape();

    protected abstract TCtx newContext();

    protected TCtx createContext() {
        TCtx ctx = newContext();

        ctx.shape = (PathShape) newShape().deepClone();

        // Normalization must happen before buildPaths, because computeDistance reads the edges
        // collected from the normalized shape.
        ctx.shape.normalize();
        buildPaths(ctx);

        // d is the absolute crossing depth. Offset stores it negated, and tolerance scales it: d =
        // 4, scale 2 and size 1.5 give offset -4 and tolerance 12.
        float d = computeDistance(ctx);

        ctx.offset = -d;

        float f = minWidth();

        ctx.tolerance = d * this.metrics.getScale() * f;

        // Width starts at minWidth and doubles once scaledWidth reaches the outline threshold, so
        // size 1.5 yields width 3 in that case and 1.5 otherwise.
        if (scaledWidth() >= this.outline.getThreshold()) {
            f *= 2;
        }

        ctx.width = f;

        return ctx;
    }

    /**
     * A zero or negative size falls back to 1, so the size factor can't zero out or flip the sign
     * of tolerance and threshold.
     */
    protected float minWidth() {
        float f = this.transform.getSize();

        if (f <= 0) {
            f = 1F;
        }
        return f;
    }

    /**
     * The inset scaled like the tolerance; a result of 0 turns off clipping in traceSegment.
     */
    private float threshold() {
        float f = minWidth();

        return this.transform.getInset() * this.metrics.getScale() * f;
    }

    @Override
    protected void addPoint(TraceState state, float x, float y) {
        addPoint((TCtx) state, x, y);
    }

    /**
     * reached becomes true once a point lies farther than the tolerance from the origin and is
     * never reset here. A zero tolerance skips the check, leaving reached to the subclasses.
     */
    protected void addPoint(TCtx ctx, float x, float y) {
        ctx.currentX = x;
        ctx.currentY = y;

        if (!ctx.reached && ctx.tolerance != 0) {
            double f = GeometryUtils.distance(ctx.originX, ctx.originY, x, y);

            if (f > ctx.tolerance) {
                ctx.reached = true;
            }
        }
    }

    /**
     * Subclasses can override this to turn off inset clipping; by default clipping runs whenever
     * the threshold is non-zero.
     */
    protected boolean needsClip(TCtx ctx) {
        return true;
    }

    @Override
    protected void traceSegment(TraceState state) {
        traceSegment((TCtx) state);
    }

    protected void traceSegment(TCtx ctx) {
        // The direction toward the first path point has to be captured before clipping, because
        // clipToCircle may remove that point from the path.
        updateDirection(ctx);

        FloatPoint reflected = new FloatPoint(ctx.originX, ctx.originY);

        float t = threshold();

        // With an intersection recorded by intersectArc, the start is pulled toward it and nothing
        // is removed (null iterator). Otherwise it is pulled toward the first path item, which may
        // be dropped. Either way the result is prepended below as the contour's moveTo.
        if (t != 0 && needsClip(ctx)) {
            if (ctx.intersection == null) {
                Iterator<PathItem> enumerator = ctx.path.iterator();

                if (enumerator.hasNext()) {
                    reflected = clipToCircle(t, reflected, enumerator.next().getPoint(), enumerator);
                }
            } else {
                reflected = clipToCircle(t, reflected, ctx.intersection, null);
            }
        }

        ctx.path.addFirst(PathItem.moveTo(reflected.getX(), reflected.getY()));
    }

    private void updateDirection(TCtx ctx) {
        Iterator<PathItem> enumerator = ctx.path.iterator();

        if (enumerator.hasNext()) {
            FloatPoint last = enumerator.next().getPoint();
            float[] angle = this.geometry.direction(ctx.originX, ctx.originY, last.getX(), last.getY());
            ctx.direction = new FloatPoint(angle[0], angle[1]);
        }
    }

    // Moves the start towards the curve point; drops that point when it lies within the tolerance
    private FloatPoint clipToCircle(float tolerance, FloatPoint origin, FloatPoint curve, Iterator<PathItem> enumerator) {
        Line line = new Line(origin, curve);
        FloatPoint reflected = GeometryUtils.pointAtDistance(line, origin, curve, tolerance);

        // A point is removed only for a positive tolerance that reaches it: with tolerance 5, a
        // point 3 away is dropped and a point 6 away is kept.
        if (tolerance > 0 && tolerance >= GeometryUtils.pointDistance(origin, curve) && enumerator != null) {
            enumerator.remove();
        }
        return reflected;
    }

    @Override
    protected void drawSegment(TraceState state) {
        drawSegment((TCtx) state);
    }

    protected abstract void drawSegment(TCtx ctx);

    @Override
    protected void onStart(TraceState state) {
        onStart((TCtx) state);
    }

    protected final void onStart(TCtx ctx) {
    }

    @Override
    protected void onEnd(TraceState state) {
        onEnd((TCtx) state);
    }

    protected final void onEnd(TCtx ctx) {
    }

    private void buildPaths(TraceContext ctx) {
        PathCollector collector = new PathCollector();

        // The three lists taken from the collector are index-aligned, so closed.get(i) describes
        // segments.get(i) in computeDistance.
        PathUtils.walk(ctx.shape, collector);

        ctx.paths = collector.getPaths();
        ctx.segments = collector.getSegments();
        ctx.closed = collector.getClosed();
    }

    // Depth of the lowest point where the outline crosses the vertical axis through the origin
    private float computeDistance(TraceContext ctx) {
        Line left = new Line(new FloatPoint(0, 0), new FloatPoint(0, 1));

        float distance = 0;

        for (int i = 0, n = ctx.segments.size(); i < n; i++) {
            List<Orientation> current = ctx.segments.get(i);

            for (Orientation o : current) {
                FloatPoint p = left.intersection(new Line(o.getStart(), o.getEnd()));

                // An edge counts only when its crossing lies on the edge within 0.01 and below the
                // current minimum. Distance therefore stays 0 if every crossing is at y >= 0, and
                // reversed takes the closed flag of the contour that holds the deepest crossing.
                if (p != null && GeometryUtils.isValid(p) && p.getY() < distance && o.contains(p, 0.01F)) {
                    distance = p.getY();
                    ctx.reversed = ctx.closed.get(i);
                }
            }

            // The gap between consecutive contours is tested as an implicit edge from the previous
            // contour's last edge end to the next contour's first edge start. A hit on that gap
            // sets reversed to false, and contours without edges skip the test.
            if (i > 0) {
                List<Orientation> previous = ctx.segments.get(i - 1);

                if (previous.isEmpty() || current.isEmpty()) {
                    continue;
                }

                Orientation pOrientation = previous.get(previous.size() - 1);
                Orientation cOrientation = current.get(0);

                Orientation m = new Orientation(pOrientation.getEnd(), cOrientation.getStart());

                FloatPoint p = left.intersection(new Line(m.getStart(), m.getEnd()));

                if (p != null && GeometryUtils.isValid(p) && p.getY() < distance && m.contains(p, 0.01F)) {
                    distance = p.getY();
                    ctx.reversed = false;
                }
            }
        }
        // Crossings at y = -3 and y = -7 return 7.
        return Math.abs(distance);
    }

    /**
     * Takes the direction from the origin toward (x, y) and asks the outline's bounds provider for
     * the bounds in that direction. The negated left and top bounds, scaled by ctx.width, form the
     * frame used to place point around the origin. For example, left -1, top 0 and width 2 give
     * the frame (2, 0), so point (1, 1) lands at the origin plus (2, 2).
     */
    protected FloatPoint reflectPoint(TraceContext ctx, float x, float y, FloatPoint point) {
        float x1 = ctx.originX;
        float y1 = ctx.originY;

        float[] angle = this.geometry.direction(x1, y1, x, y);

        Bounds bounds = BoundsProvider.create(this.outline).getBounds(angle[0], angle[1]);

        float excessX = -bounds.left * ctx.width;
        float excessY = -bounds.top * ctx.width;

        float[] ret = {
                rotateX(x1, excessX, excessY, point.getX(), point.getY()),
                rotateY(y1, excessX, excessY, point.getX(), point.getY())
        };
        return new FloatPoint(ret[0], ret[1]);
    }

    // Maps (xi, yi) from the frame spanned by (tx, ty) back around the given origin
    private float rotateX(float x, float tx, float ty, float xi, float yi) {
        return x + (xi * tx) - (yi * ty);
    }

    /**
     * Y counterpart of rotateX; together they multiply (xi, yi) by (tx, ty) as complex numbers and
     * add the origin.
     */
    private float rotateY(float y, float tx, float ty, float xi, float yi) {
        return y + (xi * ty) + (yi * tx);
    }

    // Intersects the segment with the circle of radius tolerance around the origin and returns the turn angle
    protected float intersectArc(TraceContext ctx, float x1, float y1, float x, float y) {
        Line lineSegment = new Line(new FloatPoint(x1, y1), new FloatPoint(x, y));

        Orientation segmentOrientation = new Orientation(x1, y1, x, y);

        double xi = ctx.originX;
        double yi = ctx.originY;
        double r = ctx.tolerance;

        // For a vertical segment x is fixed, so the circle equation (y - yi)^2 + (x - xi)^2 = r^2
        // becomes a quadratic in y. The roots are tried in order, the first one lying on the
        // segment within 0.01 is stored as the intersection, and the angle is measured from the
        // origin-to-endpoint vector to the origin-to-crossing vector.
        if (lineSegment.isVertical()) {
            double a = 1;
            double b = -2 * yi;
            double c = yi * yi + (double) x * x - 2.0 * x * xi + xi * xi - r * r;

            double[] roots = GeometryUtils.solveQuadratic(a, b, c);

            if (roots == null) {
                return 0;
            } else if (segmentOrientation.contains(new FloatPoint((float) x, (float) roots[0]), 0.01F)) {
                ctx.intersection = new FloatPoint((float) x, (float) roots[0]);

                return GeometryUtils.angleBetween((float) (x - xi), (float) (y - yi), (float) (x - xi), (float) (roots[0] - yi));
            } else if (roots.length < 2) {
                return 0;
            } else if (segmentOrientation.contains(new FloatPoint((float) x, (float) roots[1]), 0.01F)) {
                ctx.intersection = new FloatPoint((float) x, (float) roots[1]);

                return GeometryUtils.angleBetween((float) (x - xi), (float) (y - yi), (float) (x - xi), (float) (roots[1] - yi));
            } else {
                return 0;
            }
        } else {
            // Otherwise y = slope*x + intercept is substituted into the circle equation, with b
            // the intercept measured from yi, giving (1 + slope^2)x^2 + (2*slope*b - 2*xi)x +
            // (xi^2 + b^2 - r^2) = 0. With origin (0,0), r = 5 and a segment along y = 3 from x =
            // -10 to 10, the roots are 4 and -4. Both lie on the segment, so whichever root
            // solveQuadratic lists first is used.
            double slope = -lineSegment.a / lineSegment.b;
            double intercept = -lineSegment.c / lineSegment.b;
            double b = intercept - yi;
            double a = 1 + (slope * slope);
            double c = 2 * slope * b - 2 * xi;
            double d = (xi * xi) + (b * b) - (r * r);

            double[] roots = GeometryUtils.solveQuadratic(a, c, d);

            if (roots == null) {
                return 0;
            }

            double root1 = roots[0];
            double line1 = lineSegment.yAt((float) root1);
            FloatPoint p = new FloatPoint((float) root1, (float) line1);

            if (segmentOrientation.contains(p, 0.01F)) {
                ctx.intersection = new FloatPoint((float) root1, (float) line1);
                return GeometryUtils.angleBetween((float) (x - xi), (float) (y - yi), (float) (root1 - xi), (float) (line1 - yi));
            } else if (roots.length < 2) {
                return 0;
            } else {
                root1 = roots[1];
                line1 = lineSegment.yAt((float) root1);
                p = new FloatPoint((float) root1, (float) line1);

                if (segmentOrientation.contains(p, 0.01F)) {
                    ctx.intersection = new FloatPoint((float) root1, (float) line1);
                    return GeometryUtils.angleBetween((float) (x - xi), (float) (y - yi), (float) (root1 - xi), (float) (line1 - yi));
                }
            }
            return 0;
        }
    }
}
