/*
 * Three-valued outcome, True, False or Unknown, with helpers to copy the constants and parse one
 * by name.
 */
package com.belvovio.metadata.internal.text.helpers;

public enum Decision {
    True,
    False,
    Unknown;

    public static Decision[] copyValues() {
        return values().clone();
    }

    public static Decision parse(String str) {
        // Names must match exactly, case included.
        return Enum.valueOf(Decision.class, str);
    }
}
