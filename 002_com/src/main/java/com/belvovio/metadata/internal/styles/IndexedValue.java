/*
 * Pairs a double value with a geometry path (the unit) and an index. Sorting uses the value and
 * breaks ties by index. Equality compares the unit and an approximate value but ignores the index.
 * The unit defaults lazily to a node wrapper and is resolved against a scope and data point to
 * build value points.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.DoubleHash;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.internal.ValuePoint;

final class IndexedValue implements Comparable {
    private GeometryPath unit;
    private double val;
    private int index;

    IndexedValue() {
    }

    IndexedValue(double newValue, GeometryPath un) {
        val = newValue;
        unit = un;
    }

    /**
     * Values are compared first, and the index decides only when they compare equal.
     */
    private int compareValues(IndexedValue value) {
        if (value == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: obj");
        }
        final int num = TypeCaster.compareDouble(val, value.val);
        if (num == 0) {
            return TypeCaster.compareInt(index, value.index);
        }
        return num;
    }

    /**
     * The unit is cloned, creating the default unit first if none is set. The index is not copied
     * and stays 0.
     */
    public final IndexedValue copy() {
        final IndexedValue value = new IndexedValue();
        value.unit = getUnit().clone();
        value.val = val;
        return value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!TypeCaster.sameType(this, obj)) {
            return false;
        }
        final IndexedValue value = (IndexedValue) obj;
        // The index is not compared here, and values only need to be approximately equal.
        return TypeCaster.equalsNullable(value.getUnit(), getUnit()) && MathUtil.approxEquals(value.val, val);
    }

    @Override
    public final int hashCode() {
        // Calling getUnit can create the default unit as a side effect.
        return 0 ^ getUnit().hashCode() ^ DoubleHash.hash(val);
    }

    final ValuePoint toPoint(ScopeContext context, DataPoint2 dataPoint) {
        return new ValuePoint(getUnit().resolve(context, dataPoint), (float) val);
    }

    /**
     * Resolves the unit as toPoint does, but uses the given value instead of the stored one.
     */
    final ValuePoint toPointWithValue(float overrideValue, ScopeContext context, DataPoint2 dataPoint) {
        return new ValuePoint(getUnit().resolve(context, dataPoint), overrideValue);
    }

    final GeometryPath getUnit() {
        return (unit == null) ? (unit = new NodeWrapper()) : unit;
    }

    final void setUnit(GeometryPath value) {
        unit = value;
    }

    final double getValue() {
        return val;
    }

    final void setValue(double value) {
        val = value;
    }

    final void setIndex(int value) {
        index = value;
    }

    @Override
    public final int compareTo(Object obj) {
        return compareValues((IndexedValue) obj);
    }
}
