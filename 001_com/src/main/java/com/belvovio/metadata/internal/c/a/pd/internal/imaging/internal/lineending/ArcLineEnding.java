package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineending;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Geometry2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths3.PathItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

/** Line ending drawn from the fill path of the stroke options, rotated to follow the line. */
public class ArcLineEnding extends AbstractCurveTracer {

    /** Rotation in degrees currently applied to the shared fill path of the options. */
    private float appliedDegrees;

    public ArcLineEnding(StrokePen pen, StrokePath options) { super(pen, options); }

    @Override
    protected GraphicsPath createPath() { return options.getFillPath(); }

    @Override
    protected CurveTraceState newState() { return new CurveTraceState(); }

    @Override
    protected void applyCurveEnding(CurveTraceState state)
    {
        // Unlike a quad or cubic, a line's end point sits in the first two coords.
        float endX = state.coords[0], endY = state.coords[1];
        float coordX = state.lastX, coordY = state.lastY;
        double length = Geometry2.distance(state.currentX, state.currentY, endX, endY);

        // Segments shorter than the stroke width scaled by the transform get no ending; only the
        // end point advances.
        if (length < options.getWidth11() * transform.getScale()) {
            // skip path
        } else if (length == state.size) {
            state.path.clear();
            state.path.addLast(PathItem.lineTo(endX, endY));
            state.drawn = true;
        } else if (length > state.size) {
            state.path.addLast(PathItem.lineTo(endX, endY));
            state.drawn = true;
            // When the current point equals the last point there is no direction to follow, so the
            // fill path keeps its orientation.
            if (state.currentX == coordX && state.currentY == coordY) {
                // skip rotation
            } else {
                float theta = computeArcAngle(state, coordX, coordY, endX, endY);
                if (theta != 0) {
                    // This local Matrix2 hides the inherited transform field; the scale check
                    // above uses the field.
                    Matrix2 transform = new Matrix2();
                    float degrees = (float) Math.toDegrees(theta);
                    transform.rotate(degrees - appliedDegrees);
                    // Rotates the shared fill path of options in place by the change from the
                    // rotation already applied, so it ends turned by the last angle only.
                    options.getFillPath().transform(transform);
                    appliedDegrees = degrees;
                    state.strokeOptions = options;
                }
            }
        }
        setEndPointTraceState(state, endX, endY);
    }

    @Override
    protected void lineToState(TraceState state) { applyCurveEnding((CurveTraceState) state); }

    @Override
    public PathTracer.TraceResult trace(PathItemList path) { return super.trace(path); }
}
