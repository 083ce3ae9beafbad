package com.belvovio.metadata.legacy;

import java.util.Date;

/**
 * Defaults for absent values.
 */
final class Defaults {
    private Defaults() {
    }

    /** The value, or the default when it is null. */
    static <T> T valueOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /** The value, or the default when it has none. */
    static <T> T valueOrDefault(com.belvovio.metadata.internal.c.a.ms.e.ag<T> value, T defaultValue) {
        return value.hasValue() ? value.getValue() : defaultValue;
    }

    /** The number, or 0 when it has none. */
    static int valueOrZero(Integer value) {
        return valueOrDefault(value, 0);
    }

    /** The date, or the default when it is null, as a runtime date. */
    static com.belvovio.metadata.internal.c.a.ms.e.DateTime dateOrDefault(Date value, Date defaultValue) {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(value != null ? value : defaultValue);
    }
}
