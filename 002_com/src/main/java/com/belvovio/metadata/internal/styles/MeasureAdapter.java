/*
 * Supplies the nullable-value operations of a unit adapter: scaling, defaulting unset values to
 * zero, and providing the default value and the default auxiliary result.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.layout.styles.internal.NullableDouble;

/**
 * Unit adapter that scales nullable values.
 */
final class MeasureAdapter extends UnitAdapterBase {

    @Override
    protected final NullableDouble scaleValue(NullableDouble value, double factor) {
        if (value.hasValue()) {
            return new NullableDouble(value.getValue() * factor);
        }
        // An unset value scales as if it were one, so the result is the factor itself: unset
        // scaled by 2.5 gives 2.5.
        return new NullableDouble(factor);
    }

    @Override
    protected final NullableDouble defaultIfUnset(NullableDouble value, int fallback) {
        if (value.hasValue()) {
            return value;
        }
        return new NullableDouble(0.0d);
    }

    @Override
    protected final NullableDouble defaultValue() {
        return NullableDouble.DEFAULT;
    }

    @Override
    protected final AbstractMarkdownNode createDefaultAux() {
        return new NumberResult(0.0d);
    }
}
