/*
 * Static logging entry points; since the private flag has no setter in this class, isEnabled
 * always reports false.
 */
package com.belvovio.metadata.internal.c.a.s.internal.logging;

// Logging methods are no-ops.
public final class DebugLog {
    private static boolean s_enabled;

    public static boolean isEnabled() {
        return s_enabled;
    }

    public static void info(String message) {

    }

    public static void write(LogSource logSource, String message, Object... args) {

    }

    public static void error(String message, Throwable ex) {

    }

    public static abstract class LogSource {

    }
}
