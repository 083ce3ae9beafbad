/*
 * Carries a gradient brush's settings as a graphics object: offsets, rotation, a flip flag, blend
 * and wrap modes, a stop count, a focus point and two point values. The scalar setters store their
 * arguments unchanged, with no range checks. The two point objects are created with the brush and
 * are never replaced, so a point obtained from a getter is the same instance that later copies
 * update.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.drawing.PointF2;

public class GradientBrush extends GraphicsObject {
    private float offsetX;
    private float offsetY;
    private float rotation;
    private boolean flipped;
    private int blendMode;
    private int wrapMode;
    private int stopCount;
    private float focusX;
    private float focusY;
    /**
     * Created eagerly so getTransform never returns null, and copyTransformTo writes into this
     * same instance instead of swapping it.
     */
    private PointF2 transform = new PointF2();
    private PointF2 secondTransform = new PointF2();

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final void setOffsetX(float value) {
        this.offsetX = value;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetY(float value) {
        this.offsetY = value;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public final void setRotation(float value) {
        this.rotation = value;
    }

    public final boolean getFlipped() {
        return this.flipped;
    }

    public final void setFlipped(boolean value) {
        this.flipped = value;
    }

    public final int getBlendMode() {
        return this.blendMode;
    }

    public final void setBlendMode(int value) {
        this.blendMode = value;
    }

    public final int getWrapMode() {
        return this.wrapMode;
    }

    public final void setWrapMode(int value) {
        this.wrapMode = value;
    }

    public final int getStopCount() {
        return this.stopCount;
    }

    public final void setStopCount(int value) {
        this.stopCount = value;
    }

    public final float getFocusX() {
        return this.focusX;
    }

    public final void setFocusX(float value) {
        this.focusX = value;
    }

    public final float getFocusY() {
        return this.focusY;
    }

    public final void setFocusY(float value) {
        this.focusY = value;
    }

    public final PointF2 getTransform() {
        return transform;
    }

    /**
     * Despite the method name, this brush's own point is passed as the target of the argument's
     * copyTo, so data flows from value into the brush; a null value fails on the call.
     */
    public final void copyTransformTo(PointF2 value) {
        value.copyTo(this.transform);
    }

    public final PointF2 getSecondTransform() {
        return this.secondTransform;
    }

    public final void copySecondTransformTo(PointF2 value) {
        value.copyTo(this.secondTransform);
    }
}
