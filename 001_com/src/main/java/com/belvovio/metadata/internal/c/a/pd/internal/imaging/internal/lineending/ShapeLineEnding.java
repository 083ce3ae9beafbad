/*
 * Traces a line ending for shape types 17 to 20 along path items. Each segment is measured from
 * the current point to its end. A segment shorter than the shape size only sets the exit point. A
 * longer one gets the point on it matching that size, which comes from selectClosestPoint for
 * lines and from a solved Bezier parameter for curves. It emits a move to the current point,
 * shifted toward that point for type 20, then a line to that point and the rest of the segment,
 * and sets drawn. The exit point always comes from solver.solvePoint.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineending;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.internal.stroker.FloatMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Line;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

/** Line endings of the fixed shape types 17 to 20, sized from the transform scale. */
public class ShapeLineEnding extends AbstractPathTracer<TraceState> {

    private int shapeType;
    public ShapeLineEnding(StrokePen pen, int type) { super(pen); shapeType = type; }

    /**
     * Size scales with the transform: at scale 2, type 17 gives 1.45, types 18 and 19 give 2, type
     * 20 gives about 3.464, and any other type gives 0.
     */
    protected float getSize() {
        switch (shapeType) {
            case 17: return 0.725F * transform.getScale();
            case 18: return transform.getScale();
            case 19: return transform.getScale();
            case 20: return (float) Math.sqrt(3.0) * transform.getScale();
            default: return 0;
        }
    }

    /**
     * Only type 20 has an offset, half its size: about 1.732 at scale 2.
     */
    protected float getOffset() {
        switch (shapeType) {
            case 17: case 18: case 19: return 0;
            case 20: return getSize() / 2;
            default: return 0;
        }
    }

    @Override
    protected TraceState createState() {
        TraceState state = new TraceState();
        state.size = getSize();
        return state;
    }

    @Override
    protected void applyLine(TraceState state)
    {
        float endX = state.coords[0], endY = state.coords[1];
        float coordX = state.lastX, coordY = state.lastY;
        double length = Geometry2.distance(state.currentX, state.currentY, endX, endY);
        float offset = getOffset();

        // For types 17 to 19 the offset is 0, so this reduces to length < size. With type 18 at
        // scale 2, a segment of length 1.5 draws nothing and only sets the exit point. A size of 0
        // always takes the drawing branch.
        if (length < state.size && Math.abs(offset) < state.size) {
            float[] p = solver.solvePoint(state.currentX, state.currentY, endX, endY);
            state.exitPoint = new FloatPoint(p[0], p[1]);
        } else {
            FloatPoint start = new FloatPoint(state.currentX, state.currentY);
            // end is the point chosen for size on the segment from lastX/lastY to endX/endY,
            // measured from the current point.
            FloatPoint end = selectClosestPoint(state.size, state.currentX, state.currentY, coordX, coordY, endX, endY);
            FloatPoint offsetPoint = start;
            // Moves the start of the emitted path from the current point toward end by the offset,
            // so only type 20 is shifted.
            if (offset != 0) {
                offsetPoint = Geometry2.offsetAlongLine(new Line(start, end), start, end, offset);
            }

            // When the current point is the segment's own start, the path goes straight to the
            // segment end; otherwise it passes through end first.
            if (state.currentX == coordX && state.currentY == coordY) {
                state.path.addLast(PathItem.moveTo(offsetPoint.getX(), offsetPoint.getY()));
                state.path.addLast(PathItem.lineTo(endX, endY));
            } else {
                state.path.addLast(PathItem.moveTo(offsetPoint.getX(), offsetPoint.getY()));
                state.path.addLast(PathItem.lineTo(end.getX(), end.getY()));
                state.path.addLast(PathItem.lineTo(endX, endY));
            }

            float[] pt = solver.solvePoint(state.currentX, state.currentY, end.getX(), end.getY());
            state.exitPoint = new FloatPoint(pt[0], pt[1]);
            state.drawn = true;
        }
        // Advances the state to the segment end so the next segment is measured from there.
        setEndPoint(state, endX, endY);
    }

    @Override
    protected void applyQuad(TraceState state)
    {
        float coordX = state.coords[0], coordY = state.coords[1];
        float endX = state.coords[2], endY = state.coords[3];
        double length = Geometry2.distance(state.currentX, state.currentY, endX, endY);
        float offset = getOffset();

        if (length < state.size && Math.abs(offset) < state.size) {
            float[] p = solver.solvePoint(state.currentX, state.currentY, endX, endY);
            state.exitPoint = new FloatPoint(p[0], p[1]);
        } else {
            // t is the curve parameter at which the quadratic from lastX/lastY reaches the point
            // matching size from the current point.
            float t = solveBezierParameter(state.size, state.currentX, state.currentY,
                    state.lastX, state.lastY, coordX, coordY, endX, endY);
            FloatPoint end = Geometry2.quadraticBezierPoint(t, state.lastX, state.lastY, coordX, coordY, endX, endY);
            FloatPoint start = new FloatPoint(state.currentX, state.currentY);
            FloatPoint offsetPoint = start;
            if (offset != 0) {
                offsetPoint = Geometry2.offsetAlongLine(new Line(start, end), start, end, offset);
            }

            state.path.addLast(PathItem.moveTo(offsetPoint.getX(), offsetPoint.getY()));
            state.path.addLast(PathItem.lineTo(end.getX(), end.getY()));

            float[] left = new float[8], right = new float[8];
            // Splitting at t leaves the part after t in right: entries 2 and 3 are its control
            // point and 4 and 5 its end, which the emitted quadTo continues with.
            FloatMath.subdivide(t, new float[]{state.lastX, state.lastY, coordX, coordY, endX, endY}, 0, left, 0, right, 0);
            coordX = right[2]; coordY = right[3];
            endX = right[4]; endY = right[5];
            state.path.addLast(PathItem.quadTo(coordX, coordY, endX, endY));

            float[] pt = solver.solvePoint(state.currentX, state.currentY, end.getX(), end.getY());
            state.exitPoint = new FloatPoint(pt[0], pt[1]);
            state.drawn = true;
        }

        setEndPoint(state, endX, endY);
    }

    @Override
    protected void applyCubic(TraceState state)
    {
        float coordX1 = state.coords[0], coordY1 = state.coords[1];
        float coordX2 = state.coords[2], coordY2 = state.coords[3];
        float endX = state.coords[4], endY = state.coords[5];
        double length = Geometry2.distance(state.currentX, state.currentY, endX, endY);
        float offset = getOffset();

        if (length < state.size && Math.abs(offset) < state.size) {
            float[] p = solver.solvePoint(state.currentX, state.currentY, endX, endY);
            state.exitPoint = new FloatPoint(p[0], p[1]);
        } else {
            // Cubic segments find t with the scanning solver rather than the one used for
            // quadratics.
            float t = solveBezierParameterScan(state.size, state.currentX, state.currentY,
                    state.lastX, state.lastY, coordX1, coordY1, coordX2, coordY2, endX, endY);
            FloatPoint end = Geometry2.cubicBezierPoint(t, state.lastX, state.lastY,
                    coordX1, coordY1, coordX2, coordY2, endX, endY);
            FloatPoint start = new FloatPoint(state.currentX, state.currentY);
            FloatPoint offsetPoint = start;
            if (offset != 0) {
                offsetPoint = Geometry2.offsetAlongLine(new Line(start, end), start, end, offset);
            }

            state.path.addLast(PathItem.moveTo(offsetPoint.getX(), offsetPoint.getY()));
            state.path.addLast(PathItem.lineTo(end.getX(), end.getY()));

            float[] left = new float[8], right = new float[8];
            // The part after t fills right with 8 values: entries 2 to 5 are its two control
            // points and 6 and 7 its end.
            FloatMath.subdivide(t, new float[]{state.lastX, state.lastY, coordX1, coordY1, coordX2, coordY2, endX, endY}, 0, left, 0, right, 0);
            coordX1 = right[2]; coordY1 = right[3];
            coordX2 = right[4]; coordY2 = right[5];
            endX = right[6]; endY = right[7];
            state.path.addLast(PathItem.cubicTo(coordX1, coordY1, coordX2, coordY2, endX, endY));

            float[] pt = solver.solvePoint(state.currentX, state.currentY, end.getX(), end.getY());
            state.exitPoint = new FloatPoint(pt[0], pt[1]);
            state.drawn = true;
        }
        state.lastX = endX;
        state.lastY = endY;
    }
}
