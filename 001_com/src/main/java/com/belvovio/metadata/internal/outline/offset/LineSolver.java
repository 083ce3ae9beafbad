/*
 * Solves custom markers whose segment is a straight line. processLine and processState share one
 * pass: for each point it skips, replaces the last command, or appends a line, and then calls
 * advance.
 */
package com.belvovio.metadata.internal.outline.offset;

import com.belvovio.metadata.internal.core.resources.shared.internal.segments.Rotation;
import com.belvovio.metadata.internal.core.resources.shared.internal.segments.Segment;
import com.belvovio.metadata.internal.core.resources.shared.internal.paths.PathCommands;
import com.belvovio.metadata.internal.core.resources.shared.internal.paths.PathData;
import com.belvovio.metadata.internal.core.resources.shared.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.core.resources.shared.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.core.resources.shared.internal.segments.CurveSegment;

/**
 * Solves markers built from straight segments.
 *
 */
public class LineSolver extends SolverBase {
    /**
     * Constructor.
     *
     * @param renderOptions Render options.
     * @param segmentType Segment type.
     */
    public LineSolver(RenderOptions renderOptions, Segment segmentType){
		super(renderOptions, segmentType);		
    }

    @Override
    protected CurveSegment createSegment() {
        return segmentType.getLine();
    }

    @Override
    protected CurveState newCurveStateBase() {
        return new CurveState();
    }

    @Override
    protected void processState(CurveState state) {
        final float x = state.coords[0];
        final float y = state.coords[1];
        float prevX = state.prevX;
        float prevY = state.prevY;

        double l = GeometryUtils.distance(state.originX, state.originY, x, y);
        // Threshold 0.25 with width 4 skips points closer than 1 to the origin.
        if (l < segmentType.getThreshold() * stroke.getWidth()) {
            // skip, more adjacent point
        } else if (l == state.tolerance) {
            // remove previous point
            state.segments.removeLast();
            state.segments.add(PathCommands.lineTo( x, y));
            state.dirty = true;
        } else if (l > state.tolerance) {
            // Beyond the tolerance the point is kept as a line, and dirty marks that output
            // exists.
            state.segments.add(PathCommands.lineTo( x, y));
            state.dirty = true;
            // A rotation needs origin and prev to differ; the angle in radians is stored in
            // degrees, and a zero angle keeps the line's previous rotation and lastSegment.
            if (state.originX != prevX || state.originY != prevY) {
                float angle = angleBetween(state, prevX, prevY, x, y);
                if (angle != 0) {
                    Rotation rot = new Rotation();
                    rot.setAngle((float) Math.toDegrees(angle));
                    segmentType.getLine().setRotation(rot);
                    state.lastSegment = segmentType;
                }
            }
        }

        // Every branch, including the skip, passes the point to advance.
        advance(state, x, y);
    }

    @Override
    protected void processLine(PathState state) {
        processState((CurveState)state);
    }
	
	@Override
    /**
     * Solves path.
     *
     * @param path Stroke path.
     * @return SolveResult.
     */
    public SolveResult solve(PathData path) {
        return super.solve(path);
    }
}
