package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

/**
 * Argument guards of the legacy API.
 */
final class iK {
    private iK() {
    }

    /**
     * Throws an ArgumentNullException naming the argument when the value is null.
     */
    static void g(Object value, String name) {
        if (value == null) {
            throw new ArgumentNullException(name);
        }
    }

    /**
     * Throws an ArgumentNullException with the given message when the value is null.
     */
    static void checkNotNull(Object value, String name, String message) {
        if (value == null) {
            throw new ArgumentNullException(name, message);
        }
    }

    /**
     * Throws when the string is null (ArgumentNullException) or empty (ArgumentException), with the
     * given message.
     */
    static void checkNotEmpty(String value, String name, String message) {
        if (value == null) {
            throw new ArgumentNullException(name, message);
        }
        if (value.length() == 0) {
            throw new ArgumentException(message, name);
        }
    }

    /**
     * Throws when the string is null (ArgumentNullException) or empty (ArgumentException).
     */
    static void checkNotNullOrEmpty(String value, String name) {
        g(value, name);
        if (value.length() == 0) {
            throw new ArgumentException("Value cannot be empty.", name);
        }
    }

    /**
     * Throws the given exception when the condition does not hold.
     */
    static void a(boolean condition, RuntimeException exception) {
        if (!condition) {
            throw exception;
        }
    }
}
