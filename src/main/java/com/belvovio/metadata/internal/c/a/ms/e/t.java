package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * Conversions between base types (System.Convert).
 */
public final class t {
    private t() {
    }

    /** The value as a double: numbers are widened, booleans give 1 or 0, text is parsed, null is 0. */
    public static double toDouble(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        if (value instanceof String) {
            return Double.parseDouble(((String) value).trim());
        }
        throw new ClassCastException("Unable to cast object of type '" + value.getClass().getName() + "' to type 'System.IConvertible'.");
    }
}
