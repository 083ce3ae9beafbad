package com.belvovio.metadata.legacy;

/**
 * Falls back to a default for values that may be missing.
 */
final class NumberDefaults {
    private NumberDefaults() {
    }

    static <T> T orDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    static <T> T orDefault(com.belvovio.metadata.internal.c.a.ms.e.ag<T> value, T defaultValue) {
        return value.hasValue() ? value.getValue() : defaultValue;
    }
}
