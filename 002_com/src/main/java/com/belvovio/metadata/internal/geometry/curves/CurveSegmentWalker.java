/*
 * Walks path segments as a dash-aware shape solver and decides for each segment whether to draw
 * it, clip it at a cut point or drop it. Every state factory here ends in createDashState, which
 * marks a state dashed when the segment is short compared with the dash length. The item hooks
 * cast their argument to ItemState and forward it to processPoint or isVisible. processPoint
 * compares the distance from the origin to the segment end with the state tolerance and the render
 * tolerance, then appends line commands to state.path. For long segments that do not start at the
 * origin, it may also add a rotation to the fill style.
 */
package com.belvovio.metadata.internal.geometry.curves;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.RenderOptions;
import com.belvovio.metadata.internal.core.engine.graphics.internal.paths.PathCommands;
import com.belvovio.metadata.internal.core.engine.graphics.internal.paths.Shape;
import com.belvovio.metadata.internal.core.engine.graphics.internal.math.CurveMath;
import com.belvovio.metadata.internal.shaded.graphics.rendering.internal.stroking.SolverContext;

public class CurveSegmentWalker extends ShapeSolverBase {
    public CurveSegmentWalker(SolverContext context, RenderOptions renderOptions) {
        super(context, renderOptions);
    }

    @Override
    protected FillStyle createFill() {
        return renderOptions.getFillStyle();
    }

    protected ItemState newState() {
        return new ItemState();
    }

    protected ItemState createDashState() {
        // Calls super.createItemState instead of this class's override, because the override calls
        // back into this method and would recurse. Example: a segment length of 3 and a dash
        // length of 8 give 6 < 8, so the state is dashed.
        ItemState state = (ItemState) super.createItemState();
        if (2 * segmentLength() < dashStyle.getDashLength()) {
            state.dashed = true;
        }
        return state;
    }

    @Override
    protected float adjustedLength() {
        // The length is halved only when the dash start is non-negative and length times dash
        // start stays below the dash length; for example length 10, dash start 0.5 and dash length
        // 6 give 5 < 6, so 5 is returned.
        float length = super.adjustedLength();
        if (dashStyle.getDashStart() >= 0) {
            if (length * dashStyle.getDashStart() < dashStyle.getDashLength()) {
                length /= 2;
            }
        }
        return length;
    }

    protected boolean isVisible(ItemState state) {
        // Dashed states are hidden when the dash start is non-negative; with a negative dash start
        // they stay visible and processPoint decides for each segment.
        if (state.dashed && dashStyle.getDashStart() >= 0) {
            return false;
        }
        return true;
    }

    protected void processPoint(ItemState state) {
        float x1 = state.coords[0];
        float y1 = state.coords[1];
        float x0 = state.lastX;
        float y0 = state.lastY;
        // delta drives every branch below. Segments shorter than the render tolerance times the
        // scale are dropped, and a distance above that but still below the state tolerance adds
        // nothing either.
        double delta = CurveMath.distance(state.originX, state.originY, x1, y1);
        if (state.dashed) {
            // A dashed state draws the line unless the dash start is negative and the end is still
            // within the state tolerance of the origin.
            if (dashStyle.getDashStart() < 0 && (delta < state.tolerance)) {
                // dont add the rest of the dash
            } else {
                state.path.add(PathCommands.lineTo(x1, y1));
                state.changed = true;
            }
        } else if (delta < renderOptions.getTolerance() * context.getScale()) {
            // dont add the dot
        } else if (delta == state.tolerance) {
            // A distance exactly equal to the tolerance only draws when forceSplit is set, and
            // then it replaces everything collected so far with one line to the end.
            if (state.forceSplit) {
                state.path.clear();
                state.path.add(PathCommands.lineTo(x1, y1));
                state.changed = true;
            }
        } else if (delta > state.tolerance) {
            if (state.forceSplit) {
                // With forceSplit, the path is rebuilt from the intersection found against the
                // point (0, baseY). A separate line to the intersection is added only if it lies
                // more than 0.01 from the last point, so no near-zero-length line is emitted.
                PointF2 intersection = findIntersection(state, x1, y1, new PointF2(0, state.baseY));
                state.path.clear();
                if (!CurveMath.isNear(intersection, new PointF2(state.lastX, state.lastY), 0.01f)) {
                    state.path.add(PathCommands.lineTo(intersection.getX(), intersection.getY()));
                }
                state.path.add(PathCommands.lineTo(x1, y1));
                state.changed = true;
            } else {
                state.path.add(PathCommands.lineTo(x1, y1));
                state.changed = true;

                // A rotation is only computed when the segment does not start at the origin, and a
                // zero angle leaves the fill style untouched.
                if (state.originX != x0 || state.originY != y0) {
                    float angle = findAngle(state, x0, y0, x1, y1);
                    if (angle != 0) {
                        Matrix matrix = new Matrix();
                        // findAngle's result is treated as radians and converted to degrees for
                        // rotate2. The matrix goes onto the fill style held by renderOptions, the
                        // same object createFill returns, and appliedOptions records that it was
                        // changed.
                        matrix.rotate2((float) Math.toDegrees(angle));
                        renderOptions.getFillStyle().addTransform(matrix);
                        state.appliedOptions = renderOptions;
                    }
                }
            }
        }

        // Every branch, including the ones that add nothing, moves the last point to this
        // segment's end.
        advance(state, x1, y1);
    }

    @Override
    protected void processItem(ModuleContext obj) {
        // The hooks below cast to ItemState, so any state handed in must be an ItemState or the
        // cast throws ClassCastException.
        processPoint((ItemState) obj);
    }

    @Override
    protected boolean isItemVisible(ModuleContext obj) {
        return isVisible((ItemState) obj);
    }

    @Override
    protected ModuleContext createItemState() {
        return createDashState();
    }

    @Override
    protected ModuleContext newItemState() {
        return newState();
    }

    @Override
    protected void solveLine(SolverState state) {
        // Lines go through the same logic as dash items.
        processPoint((ItemState) state);
    }

    @Override
    protected SolverState createState() {
        return createDashState();
    }

    @Override
    public TableReader.Result solveShape(Shape shape) {
        return super.solveShape(shape);
    }
}
