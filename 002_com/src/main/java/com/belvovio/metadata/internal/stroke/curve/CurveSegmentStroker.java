/*
 * Trims the start of a stroked segment back to a cap radius around a cap point and emits
 * replacement path commands. createInitialState fixes the radius in a StrokeState. processLine,
 * processQuad and processCubic read the segment from state.coords and the current point, and
 * measure it against state.capX/capY. Each handler either emits a moveTo and lineTo, plus a
 * trailing quadTo or curveTo for curves, and records a unit direction and the changed flag, or
 * only records the direction when the segment ends inside the radius. The cap style passed to the
 * constructor fixes both the radius and the offset.
 */
package com.belvovio.metadata.internal.stroke.curve;

import com.belvovio.metadata.internal.shaded.graphics.engine.internal.bezier.BezierSubdivider;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.commands.PathCommands;
import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.geometry.LineSegment;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.render.RenderContext;

public class CurveSegmentStroker extends SegmentStrokerBase<StrokeState> {
    /**
     * Selects the factors used in getRadius and getOffset; any style other than 17 to 20 gives a
     * zero radius and a zero offset.
     */
    private int capStyle;

    public CurveSegmentStroker(RenderContext renderContext, int capStyle) {
        super(renderContext);
        this.capStyle = capStyle;
    }

    /**
     * Scales the pen width by a per-style factor; for a pen width of 2, style 17 gives 1.45,
     * styles 18 and 19 give 2, and style 20 gives about 3.46.
     */
    protected float getRadius() {
        switch (this.capStyle) {
            case 17:
                return this.pen.getWidth() * 0.725F;
            case 18:
                return this.pen.getWidth();
            case 19:
                return this.pen.getWidth();
            case 20:
                return (float) Math.sqrt(3.0) * this.pen.getWidth();
            default:
                return 0.0F;
        }
    }

    /**
     * Only style 20 shifts the cap point: with pen width 2 its offset is about 1.73, half its
     * radius. Every other style returns 0, so the cap point is used as is.
     */
    protected float getOffset() {
        switch (this.capStyle) {
            case 17:
            case 18:
            case 19:
                return 0.0F;
            case 20:
                return getRadius() / 2.0F;
            default:
                return 0.0F;
        }
    }

    @Override
    protected StrokeState createInitialState() {
        StrokeState state = new StrokeState();
        // The handlers read state.radius rather than calling getRadius again, so the pen width at
        // creation time is the one they measure with.
        state.radius = getRadius();
        return state;
    }

    @Override
    protected void processLine(StrokeState state) {
        float endX = state.coords[0];
        float endY = state.coords[1];
        float startX = state.currentX;
        float startY = state.currentY;
        // Measured from the cap point to the segment's end, not from its start.
        double distance = GeometryUtils.distance(state.capX, state.capY, endX, endY);
        float offset = getOffset();
        // Emits geometry when the end lies at or beyond the radius, or when the offset is not
        // smaller than the radius. A zero radius makes distance < radius false, so such a style
        // always emits. Example: radius 2, an end 1.5 from the cap point and a zero offset take
        // the else branch.
        if (!(distance < state.radius && Math.abs(offset) < state.radius)) {
            FloatPoint capPoint = new FloatPoint(state.capX, state.capY);
            FloatPoint intersection = intersectLine(state.radius, state.capX, state.capY, startX, startY, endX, endY);
            if (offset != 0.0f) {
                // Replaces the cap point with the point GeometryUtils.offsetPoint derives from the
                // cap-to-intersection segment and the offset.
                capPoint = GeometryUtils.offsetPoint(new LineSegment(capPoint, intersection), capPoint, intersection, offset);
            }
            // When the cap point is the segment start, the intersection point is skipped and the
            // line runs straight from the cap point, possibly offset, to the end.
            if (state.capX == startX && state.capY == startY) {
                state.commands.add(PathCommands.moveTo(capPoint.getX(), capPoint.getY()));
                state.commands.add(PathCommands.lineTo(endX, endY));
            } else {
                state.commands.add(PathCommands.moveTo(capPoint.getX(), capPoint.getY()));
                state.commands.add(PathCommands.lineTo(intersection.getX(), intersection.getY()));
                state.commands.add(PathCommands.lineTo(endX, endY));
            }
            // The recorded direction runs from the cap point toward the intersection, and changed
            // marks that commands were added.
            float[] direction = vectors.unitDirection(state.capX, state.capY, intersection.getX(), intersection.getY());
            state.direction = new FloatPoint(direction[0], direction[1]);
            state.changed = true;
        } else {
            // The segment ends inside the cap: only its direction is kept.
            float[] direction = vectors.unitDirection(state.capX, state.capY, endX, endY);
            state.direction = new FloatPoint(direction[0], direction[1]);
        }
        // Both branches pass the segment end to advance, including the branch that emitted
        // nothing.
        advance(state, endX, endY);
    }

    @Override
    protected void processQuad(StrokeState state) {
        float controlX = state.coords[0];
        float controlY = state.coords[1];
        float endX = state.coords[2];
        float endY = state.coords[3];
        double distance = GeometryUtils.distance(state.capX, state.capY, endX, endY);
        float offset = getOffset();
        if (!(distance < state.radius && Math.abs(offset) < state.radius)) {
            // t is the curve parameter intersectQuad returns for the radius; it is used both to
            // locate the intersection point and to split the curve.
            float t = intersectQuad(state.radius, state.capX, state.capY, state.currentX, state.currentY, controlX, controlY, endX, endY);
            FloatPoint intersection = GeometryUtils.pointOnQuad(t, state.currentX, state.currentY, controlX, controlY, endX, endY);
            FloatPoint capPoint = new FloatPoint(state.capX, state.capY);
            if (offset != 0.0f) {
                capPoint = GeometryUtils.offsetPoint(new LineSegment(capPoint, intersection), capPoint, intersection, offset);
            }
            state.commands.add(PathCommands.moveTo(capPoint.getX(), capPoint.getY()));
            state.commands.add(PathCommands.lineTo(intersection.getX(), intersection.getY()));
            float[] curve = {state.currentX, state.currentY, controlX, controlY, endX, endY};
            float[] leftHalf = new float[8];
            float[] rightHalf = new float[8];
            // Splits the curve at t; indices 2 to 5 of the right half hold the control and end
            // points of the part that remains after the trim.
            BezierSubdivider.subdivide(t, curve, 0, leftHalf, 0, rightHalf, 0);
            float newControlX = rightHalf[2];
            float newControlY = rightHalf[3];
            // endX/endY take the subdivided end, so advance below receives that point.
            endX = rightHalf[4];
            endY = rightHalf[5];
            state.commands.add(PathCommands.quadTo(newControlX, newControlY, endX, endY));
            float[] direction = vectors.unitDirection(state.capX, state.capY, intersection.getX(), intersection.getY());
            state.direction = new FloatPoint(direction[0], direction[1]);
            state.changed = true;
        } else {
            float[] direction = vectors.unitDirection(state.capX, state.capY, endX, endY);
            state.direction = new FloatPoint(direction[0], direction[1]);
        }
        advance(state, endX, endY);
    }

    @Override
    protected void processCubic(StrokeState state) {
        float control1X = state.coords[0];
        float control1Y = state.coords[1];
        float control2X = state.coords[2];
        float control2Y = state.coords[3];
        float endX = state.coords[4];
        float endY = state.coords[5];
        double distance = GeometryUtils.distance(state.capX, state.capY, endX, endY);
        float offset = getOffset();
        if (!(distance < state.radius && Math.abs(offset) < state.radius)) {
            // Same trim as the quadratic handler but with two control points; after subdivision
            // the right half supplies the control points at indices 2 to 5 and the end at indices
            // 6 and 7.
            float t = intersectCubic(state.radius, state.capX, state.capY, state.currentX, state.currentY, control1X, control1Y, control2X, control2Y, endX, endY);
            FloatPoint intersection = GeometryUtils.pointOnCubic(t, state.currentX, state.currentY, control1X, control1Y, control2X, control2Y, endX, endY);
            FloatPoint capPoint = new FloatPoint(state.capX, state.capY);
            if (offset != 0.0f) {
                capPoint = GeometryUtils.offsetPoint(new LineSegment(capPoint, intersection), capPoint, intersection, offset);
            }
            state.commands.add(PathCommands.moveTo(capPoint.getX(), capPoint.getY()));
            state.commands.add(PathCommands.lineTo(intersection.getX(), intersection.getY()));
            float[] curve = {state.currentX, state.currentY, control1X, control1Y, control2X, control2Y, endX, endY};
            float[] leftHalf = new float[8];
            float[] rightHalf = new float[8];
            BezierSubdivider.subdivide(t, curve, 0, leftHalf, 0, rightHalf, 0);
            float newControl1X = rightHalf[2];
            float newControl1Y = rightHalf[3];
            float newControl2X = rightHalf[4];
            float newControl2Y = rightHalf[5];
            endX = rightHalf[6];
            endY = rightHalf[7];
            state.commands.add(PathCommands.curveTo(newControl1X, newControl1Y, newControl2X, newControl2Y, endX, endY));
            float[] direction = vectors.unitDirection(state.capX, state.capY, intersection.getX(), intersection.getY());
            state.direction = new FloatPoint(direction[0], direction[1]);
            state.changed = true;
        } else {
            float[] direction = vectors.unitDirection(state.capX, state.capY, endX, endY);
            state.direction = new FloatPoint(direction[0], direction[1]);
        }
        // The current point is set directly here rather than through advance, as the line and quad
        // handlers do.
        state.currentX = endX;
        state.currentY = endY;
    }
}
