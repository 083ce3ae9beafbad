package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * Formatting and parsing of booleans (System.Boolean): "True" and "False".
 */
public final class BooleanHelper {
    private BooleanHelper() {
    }

    public static boolean equals(boolean value, boolean other) {
        return value == other;
    }

    /** 1 for true, 0 for false. */
    public static int getHashCode(boolean value) {
        return value ? 1 : 0;
    }

    public static String toString(boolean value) {
        return value ? "True" : "False";
    }

    /** Accepts "True" or "False" in any case, with white space around; false otherwise. */
    public static boolean tryParse(String value, boolean[] result) {
        result[0] = false;
        if (value == null) {
            return false;
        }
        String text = value.trim();
        if (text.equalsIgnoreCase("True")) {
            result[0] = true;
            return true;
        }
        return text.equalsIgnoreCase("False");
    }
}
