/*
 * Traces the end of a stroke against a stroke path taken from the options and decides whether the
 * end segment is kept, replaced or rotated. It reuses the curve tracer's setup, adds a thin-stroke
 * flag and a step size halved for narrow pens, and routes every line item to traceArc. traceArc
 * compares each new point's distance from the current point with the stroke width and the radius.
 * Depending on the result, it leaves the path alone, replaces it with a short line pair, or
 * appends the line and rotates the stroke path by the angle computeArcAngle finds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineending;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

public class ArcPathTracer extends AbstractCurveTracer {

    public ArcPathTracer(StrokePen settings, StrokePath options) {
        super(settings, options);
    }

    @Override
    protected GraphicsPath createPath() {
        return options.getStrokePath();
    }

    protected ArcTraceState newArcState() {
        return new ArcTraceState();
    }

    /**
     * super.initState calls newState, which here returns an ArcTraceState, so the cast holds. A
     * stroke counts as thin when twice its scaled width is below the pen's minimum width.
     */
    protected ArcTraceState buildInitialState() {
        ArcTraceState ctx = (ArcTraceState) super.initState();
        if (computeScale() * 2 < settings2.getMinWidth()) {
            ctx.thinStroke = true;
        }

        return ctx;
    }


    /**
     * The halving also reaches initState and the distance tolerance, which call this method.
     * Example: width scale 1, original width 0.5 and minimum 1 give 0.5 < 1, so the step becomes
     * 0.5.
     */
    @Override
    protected float getStepSize() {
        float w = super.getStepSize();

        if (settings2.getOriginalWidth() >= 0 && w * settings2.getOriginalWidth() < settings2.getMinWidth()) {
            w /= 2;
        }

        return w;
    }

    /**
     * A thin stroke with a non-negative original width makes finishCurve keep the current point
     * instead of offsetting it.
     */
    protected boolean isArcContinuable(ArcTraceState ctx) {
        if (ctx.thinStroke && settings2.getOriginalWidth() >= 0) {
            return false;
        }
        return true;
    }

    /**
     * x1, y1 is the incoming point and x2, y2 the end point left by the previous item; distances
     * are measured from the current point.
     */
    protected void traceArc(ArcTraceState ctx) {
        float x1 = ctx.points[0];
        float y1 = ctx.points[1];
        float x2 = ctx.endX;
        float y2 = ctx.endY;

        double dist = Geometry2.distance(ctx.currentX, ctx.currentY, x1, y1);
        if (ctx.thinStroke) {
            // Thin strokes end here with a plain line, unless the original width is negative and
            // the point is still inside the radius.
            if (!(settings2.getOriginalWidth() < 0) || !(dist < ctx.radius)) {
                ctx.path.addLast(PathItem.lineTo(x1, y1));
                ctx.done = true;
            }
        } else if (dist < (options.getWidthScale() * transform.getWidth())) {
            // Point lies within the stroke width: the path stays unchanged.
        } else if (dist == ctx.radius) {
            // The point lies on the circle centered in the current point.
            if (ctx.closesHit) {
                ctx.path.clear();
                ctx.path.addLast(PathItem.lineTo(x1, y1));
                ctx.done = true;
            }
        } else if (dist > ctx.radius) {
            // For a closed contour the path is replaced by a line to the offset aim point, then a
            // line to the incoming point. The aim-point line is dropped when it lies within 0.01
            // of the previous end.
            if (ctx.closesHit) {
                FloatPoint offset = new FloatPoint(0, ctx.offset);
                FloatPoint aimPoint = computeOffsetPoint(ctx, x1, y1, offset);

                ctx.path.clear();
                if (!Geometry2.isClose(aimPoint, new FloatPoint(ctx.endX, ctx.endY), settings)) {
                    ctx.path.addLast(PathItem.lineTo(aimPoint.getX(), aimPoint.getY()));
                }
                ctx.path.addLast(PathItem.lineTo(x1, y1));
                ctx.done = true;
            } else {
                ctx.path.addLast(PathItem.lineTo(x1, y1));
                ctx.done = true;

                // No rotation when the current point equals the previous end point; a zero angle
                // likewise leaves the stroke path as it is.
                if (ctx.currentX != x2 || ctx.currentY != y2) {
                    // Rotate the stroke path by the computed angle.
                    float angle = computeArcAngle(ctx, x2, y2, x1, y1);
                    if (angle != 0f) {
                        Matrix2 affine = new Matrix2();
                        affine.rotate((float) Math.toDegrees(angle));
                        // The rotation is applied to the path held by options, which is then
                        // reported as the result's stroke options.
                        options.getStrokePath().transform(affine);
                        ctx.strokeOptions = options;
                    }
                }
            }
        }

        // Records the incoming point as the end even after done is set above; updateEndPoint only
        // skips its radius test then.
        updateEndPoint(ctx, x1, y1);
    }

    @Override
    protected void traceLine(CurveTraceState ctx) {
        traceArc((ArcTraceState) ctx);
    }

    @Override
    protected boolean isContinuable(CurveTraceState ctx) {
        return isArcContinuable((ArcTraceState) ctx);
    }

    @Override
    protected CurveTraceState newState() {
        return newArcState();
    }

    @Override
    protected void lineTo(TraceState ctx) {
        traceArc((ArcTraceState) ctx);
    }

    @Override
    protected CurveTraceState initState() {
        return buildInitialState();
    }

    @Override
    protected TraceState createState() {
        return buildInitialState();
    }

    @Override
    public TraceResult trace(PathItemList path) {
        return super.trace(path);
    }
}
