/*
 * A linear gradient fill defined by an angle and a scaled flag. When the angle is non-zero,
 * createFillPaint rotates the fill about the center of the target bounds. It derives a viewport
 * from the rotated bounds and builds a FrameSource over it, adding a transform from the graphics
 * state when printing. writeXml emits the same two values either as a legacy a:lin element or as a
 * w14:lin element with prefixed attributes.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AffineMatrix;
import com.belvovio.metadata.internal.styles.internal.BoolHashUtil;
import com.belvovio.metadata.internal.styles.internal.FillPaint;
import com.belvovio.metadata.internal.styles.internal.FrameSource;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.RectF;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

class LinearGradientFill implements Fill {
    private timeUnitData angle = new timeUnitData();

    @Override
    public final Fill copy() {
        LinearGradientFill result = new LinearGradientFill();

        result.angle = this.angle;
        result.scaled = this.scaled;

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;

        if (!(TypeCaster.sameType(this, o)))
            return false;

        LinearGradientFill other = (LinearGradientFill) o;

        // Two fills are equal only when the scaled flags match and TypeCaster.areEqual holds for
        // the angles.
        if (other.scaled == this.scaled)
            if (TypeCaster.areEqual(other.angle, this.angle)) {
                return true;
            }

        return false;
    }

    @Override
    public int hashCode() {
        // Combines by XOR the hash of the angle's raw value and the hash of the scaled flag, the
        // same two values that equals compares.
        int h = 0;
        h ^= BoolHashUtil.hashOf(this.angle.getRawValue());
        h ^= BoolHashUtil.hashBoolean(this.scaled);

        return h;
    }

    /**
     * With no transform the bounds are used as they are. Otherwise the transformed bounds are
     * taken and a near-zero width or height becomes 1, keeping x and y; for example, a width of 0
     * and a height of 40 give width 1 and height 40.
     */
    private static RectF normalizeBounds(RectF bounds, AffineMatrix transform) {
        if (transform == null)
            return bounds;

        RectF normalizedBounds = TypeCaster.transformBounds(bounds, transform);

        // Avoid a degenerate gradient area
        float pixelWidth = MathUtil.isNearZeroF(normalizedBounds.getWidth()) ? 1.0f : normalizedBounds.getWidth();
        float pixelHeight = MathUtil.isNearZeroF(normalizedBounds.getHeight()) ? 1.0f : normalizedBounds.getHeight();

        return new RectF(normalizedBounds.getX(), normalizedBounds.getY(), pixelWidth, pixelHeight);
    }

    private AffineMatrix computeTransform(RectF bounds) {
        // A near-zero angle gives no transform, which createFillPaint passes on as null, so
        // normalizeBounds returns the bounds unchanged.
        if (MathUtil.isNearZero(this.angle.getDegrees()))
            return null;

        AffineMatrix transform = new AffineMatrix();

        // The pivot is the center of the bounds, packed into one long for rotateAt; for example,
        // left 0, right 100, top 0 and bottom 50 give (50, 25).
        long b1 = PointPacker.pack((bounds.getLeft() + bounds.getRight()) / 2.0F, (bounds.getTop() + bounds.getBottom()) / 2.0F);
        transform.rotateAt((float) this.angle.getDegrees(), b1, 0);

        return transform;
    }

    @Override
    public final FillPaint createFillPaint(RectF bounds, GraphicsState state, boolean print) {
        AffineMatrix transform = computeTransform(bounds);

        RectF viewport = normalizeBounds(bounds, transform);

        FrameSource ps = new FrameSource(viewport);
        ps.apply(transform);

        // When printing, the transform variable is replaced by one built from the graphics state
        // and the viewport rectangle. That transform is multiplied into the paint's own transform,
        // after the rotation was applied.
        if (print) {
            transform = PropertyHelper.createTransform(state, TypeCaster.toRectangle(viewport));
            ps.getTransform().multiply(transform, 1);
        }

        return ps;
    }

    @Override
    public final void writeXml(XmlWriter xmlState, boolean modern) {
        // The modern form prefixes the element and both attributes with w14; the legacy form uses
        // a:lin with unprefixed ang and scaled attributes.
        String tag = modern ? "w14:lin" : "a:lin";

        xmlState.writeStartElement(tag);
        xmlState.writeAttribute(modern ? "w14:ang" : "ang", this.angle.getRawValue());
        xmlState.writeAttributeBool(modern ? "w14:scaled" : "scaled", this.scaled);
        xmlState.writeEndElement(tag);
    }

    /**
     * Nothing is pushed into the graphics state; all gradient setup happens in createFillPaint.
     */
    @Override
    public final void applyStyle(GraphicsState state) {
    }

    @Override
    public final boolean isPattern() {
        return false;
    }

    final timeUnitData getAngle() {
        return this.angle;
    }

    final void setAngle(timeUnitData value) {
        this.angle = value;
    }

    private boolean scaled;

    final boolean isScaled() {
        return this.scaled;
    }

    final void setScaled(boolean value) {
        this.scaled = value;
    }
}
