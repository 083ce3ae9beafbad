package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntRect;
import com.belvovio.metadata.internal.thirdparty.graphics.core.ms.System.ObjectExtensions;

/**
 * Record holding bounds plus start and end values. No toString is defined here, so its text form
 * comes from the base.
 */
public class GradientRecord4 extends RecordBase {
    private IntRect bounds;
    private IntPoint startColor;
    private IntPoint endColor;

    /**
     * Bounds and both end values are null until their setters run.
     */
    public GradientRecord4(EmfRecord record) {
        super(record);
    }

    /**
     * Gets the bounds.
     *
     * @return The bounds.
     */
    public final IntRect getBounds() {
        return bounds;
    }

    /**
     * Sets the bounds.
     *
     * @param value The bounds.
     */
    public final void setBounds(IntRect value) {
        bounds = value;
    }

    /**
     * Gets the start color.
     *
     * @return The start color.
     */
    public final IntPoint getStartColor() {
        return startColor;
    }

    /**
     * Sets the start color.
     *
     * @param value The start color.
     */
    public final void setStartColor(IntPoint value) {
        startColor = value;
    }

    /**
     * Gets the end color.
     *
     * @return The end color.
     */
    public final IntPoint getEndColor() {
        return endColor;
    }

    /**
     * Sets the end color.
     *
     * @param value The end color.
     */
    public final void setEndColor(IntPoint value) {
        endColor = value;
    }

    protected final boolean isEqualFields(GradientRecord4 other) {
        // The base fields are compared first, then each of the three references through
        // ObjectExtensions.areEqual.
        return super.fieldsEqual(other)
                && ObjectExtensions.areEqual(bounds, other.bounds)
                && ObjectExtensions.areEqual(startColor, other.startColor)
                && ObjectExtensions.areEqual(endColor, other.endColor);
    }

    /**
     * Indicates whether the current object is equal to another object of the same type.
     *
     * @param other An object to compare with this object.
     * @return {@code true} if the current object is equal to the <paramref name="other">other</paramref> parameter; otherwise, {@code false}.
     */
    @Override
    public boolean equals(Object other) {
        if (ObjectExtensions.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectExtensions.referenceEquals(this, other)) {
            return true;
        }
        // The runtime types must match exactly, so subclass instances never compare equal.
        if (ObjectExtensions.getType(other) != ObjectExtensions.getType(this)) {
            return false;
        }
        return isEqualFields((GradientRecord4) other);
    }

    /**
     * Serves as a hash function for a particular type.
     */
    @Override
    public int hashCode() {
        // Each null reference contributes 0 instead of throwing. The order bounds, start, end is
        // fixed, so swapping the start and end values generally changes the hash.
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ ((bounds != null) ? bounds.hashCode() : 0);
        hashCode = (hashCode * 397) ^ ((startColor != null) ? startColor.hashCode() : 0);
        hashCode = (hashCode * 397) ^ ((endColor != null) ? endColor.hashCode() : 0);
        return hashCode;
    }
}
