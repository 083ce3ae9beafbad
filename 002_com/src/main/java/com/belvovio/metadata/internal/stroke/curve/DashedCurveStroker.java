/*
 * Strokes segments against a custom line cap, choosing per segment whether to draw a plain line,
 * rebuild the command list around a projected cap point, or rotate the cap outline to follow the
 * segment. States come from createFlaggedState, which marks a short cap when twice the cap length
 * is below the cap metrics length. handleSegment and processLine both route each segment to
 * processCurve, and isActive reports shouldSkip. Every state method casts to CustomCapState, so
 * states must be built by createState or createFlaggedState.
 */
package com.belvovio.metadata.internal.stroke.curve;

import com.belvovio.metadata.internal.shaded.graphics.engine.internal.commands.PathCommands;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.commands.PathVisitor;
import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.CustomLineCap;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.shaded.graphics.engine.internal.render.RenderContext;

public class DashedCurveStroker extends CurveStrokerBase {
    public DashedCurveStroker(RenderContext renderContext, CustomLineCap customLineCap) {
        super(renderContext, customLineCap);
    }

    @Override
    protected GraphicsPath getCapPath() {
        // processCurve later transforms the path that getStrokePath returns.
        return this.customCap.getStrokePath();
    }

    protected CustomCapState createState() {
        return new CustomCapState();
    }

    protected CustomCapState createFlaggedState() {
        CustomCapState state = (CustomCapState) super.prepareState();
        // Example: a cap length of 3 against a metrics length of 10 gives 6 < 10, so shortCap is
        // set; a cap length of 6 would leave it false.
        if (2.0f * getCapLength() < this.capMetrics.getLength()) {
            state.shortCap = true;
        }
        return state;
    }

    @Override
    protected float getCapScale() {
        float scale = super.getCapScale();
        // Halves the inherited scale when the metrics scale is non-negative and the product of the
        // two falls short of the metrics length. Example: metrics scale 1, scale 4 and length 5
        // give 4 < 5 and a result of 2.
        if (this.capMetrics.getScale() >= 0.0f && this.capMetrics.getScale() * scale < this.capMetrics.getLength()) {
            scale /= 2.0f;
        }
        return scale;
    }

    protected boolean shouldSkip(CustomCapState state) {
        // Returns false only for a short cap with a non-negative metrics scale; every other state
        // gives true.
        return (state.shortCap && this.capMetrics.getScale() >= 0.0f) ? false : true;
    }

    protected void processCurve(CustomCapState state) {
        float endX = state.coords[0];
        float endY = state.coords[1];
        float startX = state.currentX;
        float startY = state.currentY;
        double distance = GeometryUtils.distance(state.capX, state.capY, endX, endY);
        // A short cap draws a straight line to the end unless the metrics scale is negative and
        // the end lies inside the radius.
        if (state.shortCap) {
            if (!(this.capMetrics.getScale() < 0.0f) || !(distance < state.radius)) {
                state.commands.add(PathCommands.lineTo(endX, endY));
                state.changed = true;
            }
        } else if (!(distance < this.customCap.getBaseInset() * this.pen.getWidth())) {
            // An end lying exactly on the radius matters only for joined states, where the earlier
            // commands are discarded.
            if (distance == state.radius) {
                if (state.joined) {
                    state.commands.clear();
                    state.commands.add(PathCommands.lineTo(endX, endY));
                    state.changed = true;
                }
            } else if (distance > state.radius) {
                if (state.joined) {
                    // The cap point is projected from the local point (0, capHeight) for this
                    // segment; the 0.01 tolerance below avoids a zero-length line when it lands on
                    // the current point.
                    FloatPoint capPoint = projectCapPoint(state, endX, endY, new FloatPoint(0.0f, state.capHeight));
                    state.commands.clear();
                    if (!GeometryUtils.nearlyEqual(capPoint, new FloatPoint(state.currentX, state.currentY), 0.01f)) {
                        state.commands.add(PathCommands.lineTo(capPoint.getX(), capPoint.getY()));
                    }
                    state.commands.add(PathCommands.lineTo(endX, endY));
                    state.changed = true;
                } else {
                    state.commands.add(PathCommands.lineTo(endX, endY));
                    state.changed = true;
                    // Rotation applies only once the current point has moved off the cap point; a
                    // zero angle leaves the outline untouched.
                    if (!(state.capX == startX && state.capY == startY)) {
                        float angle = computeRotation(state, startX, startY, endX, endY);
                        if (angle != 0.0f) {
                            // Turn the cap outline to follow the segment.
                            Matrix rotation = new Matrix();
                            // computeRotation yields radians, while Matrix.rotate is given
                            // degrees.
                            rotation.rotate((float) Math.toDegrees(angle));
                            this.customCap.getStrokePath().transform(rotation);
                            state.appliedCap = this.customCap;
                        }
                    }
                }
            }
        }
        advance(state, endX, endY);
    }

    @Override
    protected void handleSegment(CapState state) {
        // Cap-state and stroke-state entry points share processCurve.
        processCurve((CustomCapState) state);
    }

    @Override
    protected boolean isActive(CapState state) {
        return shouldSkip((CustomCapState) state);
    }

    /**
     * prepareState and createInitialState both return a flagged state, so shortCap is decided the
     * same way on either path.
     */
    @Override
    protected CapState prepareState() {
        return createFlaggedState();
    }

    @Override
    protected CapState allocateState() {
        return createState();
    }

    @Override
    protected void processLine(StrokeState state) {
        processCurve((CustomCapState) state);
    }

    @Override
    protected StrokeState createInitialState() {
        return createFlaggedState();
    }

    @Override
    public StrokeProcessor.Status apply(PathVisitor pathVisitor) {
        return super.apply(pathVisitor);
    }
}
