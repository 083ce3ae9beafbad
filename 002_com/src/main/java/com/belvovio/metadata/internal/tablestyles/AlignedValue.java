/*
 * Holds a copy of a source's double value and integer alignment, which stay NaN and 0 until filled
 * from an AlignedSource by the constructor or copyFrom. Ordering compares only the value through
 * DoubleChecks.compare, while sameAs also needs equal alignment and treats values as equal when
 * Doubles.approxEquals holds.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.css.Doubles;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;

final class AlignedValue extends ComparableBase<AlignedSource, AlignedValue> implements Aligned
{
    private double value = Double.NaN;
    private int alignment = 0;

    AlignedValue()
    {
    }

    AlignedValue(AlignedSource owner)
    {
        this();
        value = owner.getValue();
        alignment = owner.getAlignment();
    }

    @Override
    public final double getValue()
    {
        return value;
    }

    @Override
    public final int getAlignment()
    {
        return alignment;
    }

    @Override
    public final int compareTo(Object other)
    {
        // The argument must be an AlignedSource, so any other type makes this cast throw
        // ClassCastException.
        return DoubleChecks.compare(getValue(), ((AlignedSource) other).getValue());
    }

    final void copyFrom(Snapshot snapshot)
    {
        AlignedValue src = (AlignedValue) snapshot;
        value = src.value;
        alignment = src.alignment;
    }

    @Override
    void copyFrom(Snapshot snapshot, AlignedSource owner)
    {
        copyFrom(snapshot);
        value = owner.getValue();
        alignment = owner.getAlignment();
    }

    @Override
    boolean sameAs(AlignedValue obj)
    {
        if (obj == null)
            return false;

        return Doubles.approxEquals(value, obj.value)
                && alignment == obj.alignment;
    }
}
