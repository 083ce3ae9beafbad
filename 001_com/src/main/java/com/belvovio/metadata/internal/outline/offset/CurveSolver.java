/*
 * Solves custom markers whose segment is a curve. newState and newBase both go through
 * newOffsetState, which flags the state degenerate when twice the radius is below the marker
 * vector's length. processState and processLine both run processCurve. A degenerate state either
 * skips points or appends plain lines. Otherwise, points under the scaled threshold are skipped,
 * an offset point may replace the last command, or a line is appended and a rotation is stored on
 * the curve segment.
 */
package com.belvovio.metadata.internal.outline.offset;

import com.belvovio.metadata.internal.core.resources.shared.internal.segments.CurveSegment;
import com.belvovio.metadata.internal.core.resources.shared.internal.segments.Rotation;
import com.belvovio.metadata.internal.core.resources.shared.internal.segments.Segment;
import com.belvovio.metadata.internal.core.resources.shared.internal.paths.PathCommands;
import com.belvovio.metadata.internal.core.resources.shared.internal.paths.PathData;
import com.belvovio.metadata.internal.core.resources.shared.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.core.resources.shared.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;

/**
 * Solves markers built from curved segments.
 *
 */
public class CurveSolver extends SolverBase {
    /**
     * Constructor.
     *
     * @param renderOptions Render options.
     * @param segmentType Segment type.
     */
    public CurveSolver(RenderOptions renderOptions, Segment segmentType) {
        super(renderOptions, segmentType);
    }

    @Override
    protected CurveSegment createSegment() {
        return segmentType.getCurve();
    }

	@Override
    protected CurveState newCurveStateBase(){
        return newCurveState();
    }

	protected ClosedCurveState newCurveState(){
	    return new ClosedCurveState();
    }
	
	

    protected ClosedCurveState newOffsetState() {
        // The cast requires super.newState to yield the ClosedCurveState that newCurveState
        // builds.
        ClosedCurveState state = (ClosedCurveState) super.newState();
        // Radius 1 and marker length 3 give 2 < 3, so the state is marked degenerate.
        if (2 * radius() < markerVector.length()) {
            state.degenerate = true;
        }

        return state;
    }

	@Override
    protected CurveState newState() {
        return newOffsetState();
    }

	@Override
    protected void processState(CurveState state) {
        processCurve((ClosedCurveState)state);
    }
	

    protected void processCurve(ClosedCurveState state) {
        float x = state.coords[0];
        float y = state.coords[1];
        float prevX = state.prevX;
        float prevY = state.prevY;
        double l = GeometryUtils.distance(state.originX, state.originY, x, y);
        if (state.degenerate) {
            // With a negative marker x, points nearer than tolerance go to advance without adding
            // output.
            if (markerVector.getX() < 0) {
                if (l < state.tolerance) {
                    advance(state, x, y);
                    return;
                }
            }
            
            state.segments.add(PathCommands.lineTo( x, y));
            state.dirty = true;
        } else {
            // Threshold 0.5 with width 4 skips any point closer than 2 to the origin.
            if (l < segmentType.getThreshold() * stroke.getWidth()) {
                advance(state, x, y);
                return;
            }
            // At exactly the tolerance, the last command is replaced by a line to the point, but
            // only with offsetting on.
            if (l == state.tolerance) {
                if (state.offsetEnabled) {
                    state.segments.removeLast();
                    state.segments.add(PathCommands.lineTo( x, y));
                    state.dirty = true;
                }
            } else if (l > state.tolerance) {
                if (state.offsetEnabled) {
                    // offsetPoint gets an offset of (0, halfWidth); its point replaces the last
                    // command unless it lies within 0.01 of prev.
                    PointF2 p = offsetPoint(state, x, y, new PointF2(0, state.halfWidth));
                    state.segments.removeLast();
                    if (!GeometryUtils.nearlyEqual(p, new PointF2(state.prevX, state.prevY), 0.01f)) {
                        // avoid duplicated points
                        state.segments.add(PathCommands.lineTo( p.getX(), p.getY()));
                    }

                    state.segments.add(PathCommands.lineTo( x, y));
                    state.dirty = true;
                } else {
                    state.segments.add(PathCommands.lineTo( x, y));
                    state.dirty = true;
                    if (state.originX != prevX || state.originY != prevY) {
                        // The angle is in radians and stored in degrees; an origin equal to prev,
                        // or a zero angle, leaves the curve's rotation and lastSegment as they
                        // were.
                        float angle = angleBetween(state, prevX, prevY, x, y);
                        if (angle != 0) {
                            Rotation rot = new Rotation();
                            rot.setAngle((float) Math.toDegrees(angle));
                            segmentType.getCurve().setRotation(rot);
                            state.lastSegment = segmentType;
                        }
                    }
                }
            }
        }
        advance(state, x, y);
    }
	
	

	@Override
    protected PathState newBase() {
        return newOffsetState();
    }

	@Override
    protected void processLine(PathState state) {
        processCurve((ClosedCurveState)state);
    }

	@Override
    protected boolean canProcessState(CurveState state) {
        return canProcess((ClosedCurveState)state);
    }
	

    protected boolean canProcess(ClosedCurveState state) {
        // A degenerate state is refused when the marker vector's x is zero or positive; every
        // other state is accepted.
        if (state.degenerate) {
            if (markerVector.getX() >= 0) {
                return false;
            }
        }

        return true;
    }

	@Override
    protected float adjustedWidth() {
        float width = super.adjustedWidth();
        // Width 4 with marker vector (0.5, 3): 4 × 0.5 = 2 is below the length of about 3.04, so 2
        // is returned.
        if (markerVector.getX() >= 0 && width * markerVector.getX() < markerVector.length()) {
            return width / 2;
        } else {
            return width;
        }
    }

	@Override
    public PathSolver.SolveResult solve(PathData path) {
        return super.solve(path);
    }
}
