/*
 * Cuts path segments at a distance from a fixed origin point and rebuilds the part beyond that cut
 * as path commands. createState seeds the SolverState with a tolerance chosen by kind. Each solve
 * method then reads the segment from state.coords, starting at state.lastX/lastY, and compares the
 * distance from state.originX/originY to the segment end with that tolerance. A short segment only
 * sets state.solution; a longer one gets a cut point, appends moveTo/lineTo plus the remaining
 * piece to state.path, sets state.solution from the origin-to-cut line and marks state.changed.
 * Each call then moves the last point to the segment end, so segments must arrive in path order.
 */
package com.belvovio.metadata.internal.geometry.curves;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.engine.graphics.internal.paths.PathCommands;
import com.belvovio.metadata.internal.core.engine.graphics.internal.subdivision.CurveSubdivider;
import com.belvovio.metadata.internal.core.engine.graphics.internal.math.CurveMath;
import com.belvovio.metadata.internal.core.engine.graphics.internal.math.LineSegment;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.stroking.SolverContext;

public class CurveSegmentSolver extends CurveSolverBase<SolverState> {
    /**
     * Selects the tolerance and the offset; only the values 17 to 20 give non-zero results.
     */
    private int kind;

    public CurveSegmentSolver(SolverContext context, int kind) {
        super(context);
        this.kind = kind;
    }

    /**
     * Tolerance grows linearly with the context scale; for example kind 20 at scale 2 gives about
     * 1.732 * 2 = 3.46. Any other kind returns 0, and since no distance is below 0, every segment
     * then takes the cutting branch.
     */
    protected float baseTolerance() {
        switch (kind) {
            case 17:
                return 0.725f * context.getScale();
            case 18:
                return 1f * context.getScale();
            case 19:
                return 1f * context.getScale();
            case 20:
                return (float) Math.sqrt(3) * context.getScale();
        }
        return 0;
    }

    /**
     * Only kind 20 has a non-zero offset, half its tolerance (about 0.866 * scale), so for kinds
     * 17 to 19 the emitted start point is never shifted.
     */
    protected float offset() {
        switch (kind) {
            case 17:
                return 0;
            case 18:
                return 0;
            case 20:
                return baseTolerance() / 2;
            case 19:
                return 0;
        }
        return 0;
    }

    @Override
    protected SolverState createState() {
        SolverState state = new SolverState();
        state.tolerance = baseTolerance();
        return state;
    }

    @Override
    protected void solveLine(SolverState state) {
        float x1 = state.coords[0];
        float y1 = state.coords[1];
        float x0 = state.lastX;
        float y0 = state.lastY;
        double delta = CurveMath.distance(state.originX, state.originY, x1, y1);
        float offset = offset();
        // The offset test only matters for kind 20; with a zero offset the branch depends only on
        // whether the end point lies within tolerance of the origin.
        if (delta < state.tolerance && Math.abs(offset) < state.tolerance) {
            float[] c = lineMath.lineCoords(state.originX, state.originY, x1, y1);
            state.solution = new PointF2(c[0], c[1]);
        } else {
            PointF2 s = new PointF2(state.originX, state.originY);
            // findPoint gets the tolerance, the origin and both segment ends, and returns the cut
            // point e that is used below for both the emitted path and the solution.
            PointF2 e = findPoint(state.tolerance,
                    state.originX, state.originY, x0, y0, x1, y1);
            PointF2 o = s;
            // With a non-zero offset the start of the emitted path is moved off the origin along
            // the origin-to-cut line s-e; otherwise it starts at the origin itself.
            if (offset != 0) {
                LineSegment line = new LineSegment(s, e);
                o = CurveMath.offsetPoint(line, s, e, offset);
            }
            // When the segment starts exactly at the origin, the cut point is skipped and a single
            // line runs to the end; otherwise the path passes through the cut point first.
            if (state.originX == x0 && state.originY == y0) {
                state.path.add(PathCommands.moveTo(o.getX(), o.getY()));
                state.path.add(PathCommands.lineTo(x1, y1));
            } else {
                state.path.add(PathCommands.moveTo(o.getX(), o.getY()));
                state.path.add(PathCommands.lineTo(e.getX(), e.getY()));
                state.path.add(PathCommands.lineTo(x1, y1));
            }
            // Here the solution comes from the line between the origin and the cut point, not from
            // the segment end as in the short branch.
            float[] c = lineMath.lineCoords(state.originX, state.originY, e.getX(), e.getY());
            state.solution = new PointF2(c[0], c[1]);
            state.changed = true;
        }
        advance(state, x1, y1);
    }

    @Override
    protected void solveQuad(SolverState state) {
        float cx = state.coords[0];
        float cy = state.coords[1];
        float x1 = state.coords[2];
        float y1 = state.coords[3];
        double delta = CurveMath.distance(state.originX, state.originY, x1, y1);
        float offset = offset();
        if (delta < state.tolerance && Math.abs(offset) < state.tolerance) {
            float[] c = lineMath.lineCoords(state.originX, state.originY, x1, y1);
            state.solution = new PointF2(c[0], c[1]);
        } else {
            // z is the curve parameter of the cut point on the quadratic that starts at the last
            // point; quadPoint evaluates the curve at z to get e.
            float z = findQuadParameter(state.tolerance,
                    state.originX, state.originY,
                    state.lastX, state.lastY,
                    cx, cy,
                    x1, y1);

            PointF2 e = CurveMath.quadPoint(z,
                    state.lastX, state.lastY,
                    cx, cy,
                    x1, y1);
            PointF2 s = new PointF2(state.originX, state.originY);
            PointF2 o = s;
            if (offset != 0) {
                LineSegment line = new LineSegment(s, e);
                o = CurveMath.offsetPoint(line, s, e, offset);
            }
            state.path.add(PathCommands.moveTo(o.getX(), o.getY()));
            state.path.add(PathCommands.lineTo(e.getX(), e.getY()));
            float[] left = new float[8];
            float[] right = new float[8];
            // Splits the curve at z. right receives the part after the cut, and right[2..5] are
            // read as its control point and end point, so the emitted quadTo continues from e to
            // the original end. The arrays hold 8 values, though a quadratic fills only 6.
            CurveSubdivider.subdivide(z,
                    new float[]{
                            state.lastX, state.lastY,
                            cx, cy,
                            x1, y1,
                    }, 0, left, 0, right, 0);
            cx = right[2];
            cy = right[3];
            x1 = right[4];
            y1 = right[5];
            state.path.add(PathCommands.quadTo(cx, cy, x1, y1));
            float[] c = lineMath.lineCoords(state.originX, state.originY, e.getX(), e.getY());
            state.solution = new PointF2(c[0], c[1]);
            state.changed = true;
        }
        // After a cut, x1/y1 hold right[4..5], so the last point is taken from the split curve.
        advance(state, x1, y1);
    }

    @Override
    protected void solveCubic(SolverState state) {
        float cx0 = state.coords[0];
        float cy0 = state.coords[1];
        float cx1 = state.coords[2];
        float cy1 = state.coords[3];
        float x1 = state.coords[4];
        float y1 = state.coords[5];
        double delta = CurveMath.distance(state.originX, state.originY, x1, y1);
        float offset = offset();

        if (delta < state.tolerance && Math.abs(offset) < state.tolerance) {
            float[] c = lineMath.lineCoords(state.originX, state.originY, x1, y1);
            state.solution = new PointF2(c[0], c[1]);
        } else {
            // As for quadratics, but on the cubic: z is the parameter of the cut point, and
            // cubicPoint evaluates e there.
            float z = findCubicParameter(state.tolerance,
                    state.originX, state.originY,
                    state.lastX, state.lastY,
                    cx0, cy0,
                    cx1, cy1,
                    x1, y1);

            PointF2 e = CurveMath.cubicPoint(z,
                    state.lastX, state.lastY,
                    cx0, cy0,
                    cx1, cy1,
                    x1, y1);
            PointF2 s = new PointF2(state.originX, state.originY);
            PointF2 o = s;
            if (offset != 0) {
                LineSegment line = new LineSegment(s, e);
                o = CurveMath.offsetPoint(line, s, e, offset);
            }
            state.path.add(PathCommands.moveTo(o.getX(), o.getY()));
            state.path.add(PathCommands.lineTo(e.getX(), e.getY()));
            float[] left = new float[8];
            float[] right = new float[8];

            // right[2..7] are read as the two control points and the end of the part after z, and
            // are emitted as a cubicTo starting from e.
            CurveSubdivider.subdivide(z,
                    new float[]{
                            state.lastX, state.lastY,
                            cx0, cy0,
                            cx1, cy1,
                            x1, y1,
                    }, 0, left, 0, right, 0);

            cx0 = right[2];
            cy0 = right[3];

            cx1 = right[4];
            cy1 = right[5];

            x1 = right[6];
            y1 = right[7];
            state.path.add(PathCommands.cubicTo(cx0, cy0, cx1, cy1, x1, y1));
            float[] c = lineMath.lineCoords(state.originX, state.originY, e.getX(), e.getY());
            state.solution = new PointF2(c[0], c[1]);
            state.changed = true;
        }
        // The last point is set directly from x1/y1 (right[6..7] after a cut) instead of through
        // advance as in the other two methods.
        state.lastX = x1;
        state.lastY = y1;
    }
}
