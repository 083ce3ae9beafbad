/*
 * Holds an attribute with a lower and an upper GeometryPath plus a reversed flag, each set and
 * read through plain accessors. Equality and hashing build on StyleAttribute, so two bindings
 * match only when the base state, the flag and both paths match, with TypeCaster.areEqual
 * comparing paths that may be null.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.common.layout.styles.internal.HashHelper;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class AxisBinding extends StyleAttribute {
    private GeometryPath lowerBound;
    private GeometryPath upperBound;
    private boolean reversed;

    @Override
    final int getType() {
        return 9;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }

        // The cast relies on super.equals having already returned false for any object that is not
        // an AxisBinding.
        final AxisBinding ab = (AxisBinding) obj;
        return ab.reversed == this.reversed && TypeCaster.areEqual(ab.lowerBound, this.lowerBound) &&
                TypeCaster.areEqual(ab.upperBound, this.upperBound);
    }

    @Override
    public final int hashCode() {
        int hash = super.hashCode();
        // Null paths are skipped, so a missing bound leaves the hash unchanged instead of failing.
        if (this.lowerBound != null) {
            hash ^= this.lowerBound.hashCode();
        }
        if (this.upperBound != null) {
            hash ^= this.upperBound.hashCode();
        }
        hash ^= HashHelper.hashOf(this.reversed);
        return hash;
    }

    final GeometryPath getLowerBound() {
        return this.lowerBound;
    }

    final void setLowerBound(final GeometryPath value) {
        this.lowerBound = value;
    }

    final GeometryPath getUpperBound() {
        return this.upperBound;
    }

    final void setUpperBound(final GeometryPath value) {
        this.upperBound = value;
    }

    final boolean isReversed() {
        return this.reversed;
    }

    final void setReversed(final boolean value) {
        this.reversed = value;
    }
}
