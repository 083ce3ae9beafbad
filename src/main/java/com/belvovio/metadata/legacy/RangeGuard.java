package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException;

/**
 * Range guards of the legacy API.
 */
final class RangeGuard {
    private RangeGuard() {
    }

    /** Throws an ArgumentOutOfRangeException naming the argument when the value is outside [min, max]. */
    static void checkRange(String name, int min, int max, int value) {
        if (value < min || value > max) {
            throw new ArgumentOutOfRangeException(name, value, "Value must be between " + min + " and " + max + ".");
        }
    }

    /** Throws an ArgumentOutOfRangeException naming the argument when the value is outside [min, max]. */
    static void checkRange(String name, float min, float max, float value) {
        if (value < min || value > max) {
            throw new ArgumentOutOfRangeException(name, value, "Value must be between " + min + " and " + max + ".");
        }
    }
}
