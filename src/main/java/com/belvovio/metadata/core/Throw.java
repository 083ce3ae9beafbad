package com.belvovio.metadata.core;

/**
 * Argument guards of this package.
 */
final class Throw {
    private Throw() {
    }

    static void ifNull(Object value, String parameterName) {
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException(parameterName);
        }
    }

    static void ifNull(Object value, String parameterName, String message) {
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException(parameterName, message);
        }
    }

    static void ifNullOrEmpty(String value, String parameterName) {
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException(parameterName);
        }
        if (value.isEmpty()) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentException("The value cannot be an empty string.", parameterName);
        }
    }
}
