/*
 * Cuts the start of a stroke path for cap type codes 17 to 20, at a distance that is a multiple of
 * the stroke width. newBase stores that distance as the state's tolerance. processLine,
 * processQuad and processCubic each compare the distance from the origin to the segment end with
 * it. A segment ending inside that distance adds no commands. Otherwise the method emits a move to
 * the pivot, a line to the cut point and the rest of the segment, stores the unit direction from
 * origin to cut point in result, and sets dirty.
 */
package com.belvovio.metadata.internal.outline.offset;

import com.belvovio.metadata.internal.core.resources.shared.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;
import com.belvovio.metadata.internal.core.resources.shared.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.core.resources.shared.internal.geometry.Line2F;
import com.belvovio.metadata.internal.core.resources.shared.internal.paths.PathCommands;
import com.belvovio.metadata.internal.core.resources.shared.internal.bezier.BezierMath;

public class ArcSolver extends GenericSolver<PathState> {
    /**
     * Cap type code passed in by OutlineBuilder; it picks the multiplier in radius and whether
     * halfRadius is nonzero.
     */
    private int type;
    public ArcSolver(RenderOptions renderOptions, int type) {		
        super(renderOptions);
        this.type = type;
    }

    /**
     * Width 2 gives 1.45 for type 17, 2 for types 18 and 19, about 3.464 for type 20, and 0 for
     * any other type.
     */
    protected float radius() {
        switch (type) {
            case 17:
                return 0.725F * stroke.getWidth();
            case 18:
                return stroke.getWidth();
            case 19:
                return stroke.getWidth();
            case 20:
                return (float) Math.sqrt(3.0) * stroke.getWidth();
            default:
                return 0;
        }
    }

    /**
     * Nonzero only for type 20, where it is half the radius: width 2 gives about 1.732, which
     * moves the pivot off the origin.
     */
    protected float halfRadius() {
        switch (type) {
            case 17:
            case 18:
            case 19: {
                return 0;
            }
            case 20: {
                return radius() / 2;
            }

            default:
                return 0;
        }
    }

    @Override
    protected PathState newBase() {
        PathState state = new PathState();
        // The radius becomes the cut distance that every process method reads as tolerance.
        state.tolerance = radius();
        return state;
    }
	
	@Override
    protected void processLine(PathState state){
		final float x1 = state.coords[0];
        final float y1 = state.coords[1];
		float prevX = state.prevX;
		float prevY = state.prevY;

        double l = GeometryUtils.distance(state.originX, state.originY, x1, y1);
        float halfRadius = halfRadius();
        // Type 18 with width 2 has tolerance 2 and halfRadius 0, so an end 1.5 from the origin
        // takes this branch and adds no commands; with a zero radius no distance is below 0, so
        // the cut branch always runs.
        if (l < state.tolerance && Math.abs(halfRadius) < state.tolerance) {
            // skip, more adjacent point
            float[] p = vectors.unitVector(state.originX, state.originY, x1, y1);
            state.result = new PointF2(p[0], p[1]);
        } else {
            PointF2 p1 = new PointF2(state.originX, state.originY);
            // p2 is the point linePointAt derives from the tolerance, the origin, prev and the
            // segment end.
            PointF2 p2 = linePointAt(state.tolerance, state.originX, state.originY, prevX, prevY, x1, y1);
            PointF2 pivot = p1;
            if (halfRadius != 0) {
                PointF2 bisector = GeometryUtils.shiftPoint(new Line2F(p1, p2), p1, p2, halfRadius);
                pivot = bisector;
            }

            // move_to(x, y) + line_to(x1, y1) + line_to(x, y)
            if (state.originX == prevX && state.originY == prevY) {
                state.segments.add(PathCommands.moveTo( pivot.getX(), pivot.getY()));
                state.segments.add(PathCommands.lineTo( x1, y1));
            } else {
                state.segments.add(PathCommands.moveTo( pivot.getX(), pivot.getY()));
                state.segments.add(PathCommands.lineTo( p2.getX(), p2.getY()));
                state.segments.add(PathCommands.lineTo( x1, y1));
            }

            // result is the unit direction from the origin to the cut point, not to the segment
            // end as in the skip branch.
            float[] p = vectors.unitVector(state.originX, state.originY, p2.getX(), p2.getY());
            state.result = new PointF2(p[0], p[1]);
            state.dirty = true;
        }
        advance(state, x1, y1);
    }

	@Override
    protected void processQuad(PathState state){
		float x1 = state.coords[0];
        float y1 = state.coords[1];
        float x2 = state.coords[2];
        float y2= state.coords[3];
        
        double l = GeometryUtils.distance(state.originX, state.originY, x2, y2);
        float halfRadius = halfRadius();
        if (l < state.tolerance && Math.abs(halfRadius) < state.tolerance) {
            // skip, more adjacent point
            float[] p = vectors.unitVector(state.originX, state.originY, x2, y2);
            state.result = new PointF2(p[0], p[1]);
        } else {
            // t is the curve parameter quadParameterAt finds for the tolerance distance; p2 is the
            // curve point at t on prev, control and end.
            float t = quadParameterAt(state.tolerance, state.originX, state.originY, state.prevX, state.prevY, x1, y1, x2, y2);
            PointF2 p2 = GeometryUtils.quadPointAt(t, state.prevX, state.prevY, x1, y1, x2, y2);

            PointF2 p1 = new PointF2(state.originX, state.originY);
            PointF2 pivot = p1;
            if (halfRadius != 0) {
                PointF2 bisector = GeometryUtils.shiftPoint(new Line2F(p1, p2), p1, p2, halfRadius);
                pivot = bisector;
            }

            state.segments.add(PathCommands.moveTo( pivot.getX(), pivot.getY()));
            state.segments.add(PathCommands.lineTo( p2.getX(), p2.getY()));

            // right side curve
            float[] startCurve = new float[8];
            float[] endCurve = new float[8];
            // Only the part after t is kept: indices 2 to 5 of endCurve give its control and end,
            // and its start is taken as p2, where the preceding lineTo stops.
            BezierMath.split(t, new float[] { state.prevX, state.prevY, x1, y1, x2, y2 }, 0, startCurve, 0, endCurve, 0);
            // Overwriting x2 and y2 makes the closing advance receive the split curve's end
            // instead of the original one.
            x1 = endCurve[2];
            y1 = endCurve[3];
            x2 = endCurve[4];
            y2 = endCurve[5];
            state.segments.add(PathCommands.quadTo( x1, y1, x2, y2));
            

            float[] p = vectors.unitVector(state.originX, state.originY, p2.getX(), p2.getY());
            state.result = new PointF2(p[0], p[1]);

            state.dirty = true;
        }
        advance(state, x2, y2);        
    }
	
	@Override
    protected void processCubic(PathState state) {
		float x1 = state.coords[0];
        float y1 = state.coords[1];
        float x2 = state.coords[2];
        float y2= state.coords[3];
		float x3 = state.coords[4];
        float y3= state.coords[5];
        
        double l = GeometryUtils.distance(state.originX, state.originY, x3, y3);
        float halfRadius = halfRadius();
        if (l < state.tolerance && Math.abs(halfRadius) < state.tolerance) {
            // skip, more adjacent point
            float[] p = vectors.unitVector(state.originX, state.originY, x3, y3);
            state.result = new PointF2(p[0], p[1]);
        } else {
            // Same cut as processQuad, using cubicParameterAt and cubicPointAt on the four-point
            // curve.
            float t = cubicParameterAt(state.tolerance, state.originX, state.originY, state.prevX, state.prevY, x1, y1, x2, y2, x3, y3);
            PointF2 p2 = GeometryUtils.cubicPointAt(t, state.prevX, state.prevY, x1, y1, x2, y2, x3, y3);

            PointF2 p1 = new PointF2(state.originX, state.originY);
            PointF2 pivot = p1;
            if (halfRadius != 0) {
                PointF2 bisector = GeometryUtils.shiftPoint(new Line2F(p1, p2), p1, p2, halfRadius);
                pivot = bisector;
            }

            state.segments.add(PathCommands.moveTo( pivot.getX(), pivot.getY()));
            state.segments.add(PathCommands.lineTo( p2.getX(), p2.getY()));

            // right side curve
            float[] startCurve = new float[8];
            float[] endCurve = new float[8];
            // Indices 2 to 7 of endCurve give the two controls and the end of the part after t.
            BezierMath.split(t, new float[] { state.prevX, state.prevY, x1, y1, x2, y2, x3, y3 }, 0, startCurve, 0, endCurve, 0);
            x1 = endCurve[2];
            y1 = endCurve[3];
            x2 = endCurve[4];
            y2 = endCurve[5];
            x3 = endCurve[6];
            y3 = endCurve[7];
            state.segments.add(PathCommands.cubicTo( x1, y1, x2, y2, x3, y3));
            

            float[] p = vectors.unitVector(state.originX, state.originY, p2.getX(), p2.getY());
            state.result = new PointF2(p[0], p[1]);

            state.dirty = true;
        }
        // Sets prev to the curve end, which in the cut branch is the split curve's end taken from
        // endCurve.
        state.prevX = x3;
        state.prevY = y3;      
    }
}
