/*
 * Holds a shape's width, height, rotation and visibility, with a version counter that the three
 * public setters increment. Values can be loaded in bulk from a BoundsState or a BoundsData
 * without touching the version, and compared field by field against a BoundsState.
 */
package com.belvovio.metadata.internal.tablestyles;

final class ShapeBounds2 {
    private double width;
    private double height;
    private int rotation;
    private boolean visible;
    private long version;

    /**
     * Width and height start as NaN and rotation as -1. Because matches compares with ==, a fresh
     * instance never matches a BoundsState whose width is also NaN.
     */
    ShapeBounds2(boolean visible) {
        this.visible = visible;
        this.width = Double.NaN;
        this.height = Double.NaN;
        this.rotation = -1;
    }

    public final double getWidth() {
        return this.width;
    }

    public final void setWidth(double value) {
        this.width = value;
        markChanged();
    }

    public final double getHeight() {
        return this.height;
    }

    public final void setHeight(double value) {
        this.height = value;
        markChanged();
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int value) {
        this.rotation = value;
        markChanged();
    }

    /**
     * Bulk copy leaves version unchanged; only setWidth, setHeight and setRotation increment it.
     */
    final void copyFrom(BoundsState state) {
        this.width = state.getWidth();
        this.height = state.getHeight();
        this.rotation = state.getRotation();
        this.visible = state.isVisible();
    }

    final void copyFrom(BoundsData bounds) {
        this.width = bounds.getBoundsWidth();
        this.height = bounds.getHeight();
        this.rotation = bounds.getRotation();
        this.visible = bounds.visible;
    }

    /**
     * Visibility has no setter, so it changes only through the constructor or copyFrom.
     */
    final boolean isVisible() {
        return this.visible;
    }

    final long getVersion() {
        return this.version;
    }

    /**
     * Increments on every setter call, even when the new value equals the old one.
     */
    private void markChanged() {
        this.version++;
    }

    public final boolean matches(BoundsState rhs) {
        if (rhs == null) {
            return false;
        }
        boolean rhsVisible = rhs.isVisible();
        return (((this.width == rhs.getWidth()) && (this.height == rhs.getHeight()))
                        && (this.rotation == rhs.getRotation()))
                        && (this.visible == rhsVisible);
    }

    // Equality is defined against BoundsState instances, not against other ShapeBounds2 objects.
    @Override
    public boolean equals(Object rhs) {
        if (rhs == null) {
            return false;
        }
        BoundsState casted = com.belvovio.metadata.internal.convert.TypeConverter.castTo(rhs, BoundsState.class);
        if (casted == null) {
            return false;
        }
        return this.matches(casted);
    }

    @Override
    public int hashCode() {
        // version is left out of the hash, just as matches ignores it.
        return com.belvovio.metadata.internal.tablestyles.internal.util.HashCodeHelper.combine(this.width, this.height, this.rotation, this.visible);
    }
}
