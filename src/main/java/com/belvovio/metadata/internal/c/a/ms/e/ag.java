package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * A value that may be absent (System.Nullable). Instances never change, so a copy is the instance
 * itself.
 */
public class ag<T> {
    private final T value;

    /** No value. */
    public ag() {
        this.value = null;
    }

    /** The given value; null gives no value. */
    public ag(T value) {
        this.value = value;
    }

    public boolean hasValue() {
        return value != null;
    }

    public T getValue() {
        if (value == null) {
            throw new InvalidOperationException("Nullable object must have a value.");
        }
        return value;
    }

    /**
     * The value, or the default of the given type when there is none: zero, false, '\0', or null
     * for a reference type.
     */
    @SuppressWarnings("unchecked")
    public T getValueOrDefault(Class<?> type) {
        if (value != null || !type.isPrimitive()) {
            return value;
        }
        if (type == boolean.class) {
            return (T) Boolean.FALSE;
        }
        if (type == char.class) {
            return (T) Character.valueOf('\0');
        }
        Object zero;
        if (type == byte.class) {
            zero = (byte) 0;
        } else if (type == short.class) {
            zero = (short) 0;
        } else if (type == int.class) {
            zero = 0;
        } else if (type == long.class) {
            zero = 0L;
        } else if (type == float.class) {
            zero = 0f;
        } else {
            zero = 0d;
        }
        return (T) zero;
    }

    /** A copy of this value (Clone). */
    public ag<T> cFc() {
        return this;
    }
}
