/*
 * Holds a value together with a flag that says whether one was ever set. setValue turns the flag
 * on even for a null value, and nothing turns it off again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public class OptionalValue<T> {

    private T value;
    private boolean hasValue;

    public OptionalValue() {
        hasValue = false;
    }

    public OptionalValue(T value) {
        setValue(value);
    }

    public final T getValue() {
        return value;
    }

    public final void setValue(T value) {
        this.value = value;
        hasValue = true;
    }

    public final boolean hasValue() {
        return hasValue;
    }

    /**
     * The field is read directly without checking hasValue, so an empty holder yields null.
     */
    public static <T> T unwrap(OptionalValue<T> optional) {
        return optional.value;
    }

    public static <T> OptionalValue<T> of(T value) {
        return new OptionalValue<T>(value);
    }

    @Override
    public String toString() {
        // A null value, whether set or not, prints as the empty string.
        if (value == null){ return StringHelper.empty;}
        return value.toString();
    }
}
