/*
 * The static initializer settles once whether debug output is on and caches the reflected logger
 * and its methods; debug and debugWithThrowable check that flag and call the cached methods,
 * otherwise doing nothing.
 */
package com.belvovio.metadata.internal.shaded.graphics.core.internal.debug;

import java.lang.reflect.Method;

/**
 * Debug logging helper. Active only when the aspose.debug system property
 * (or environment variable) is "enabled" and log4j is available.
 * Uses reflection for log4j (optional dependency).
 */
public final class DebugLog {
    private static boolean enabled;
    private static Object logger; // org.apache.log4j.Logger
    private static Method getLoggerMethod;
    private static Method debugMethod;
    private static Method debugThrowableMethod;

    static {
        try {
            String logProperty = System.getProperty("aspose.debug");
            // The system property wins; the environment variable is read only when the property is
            // absent.
            if (logProperty == null)
                logProperty = System.getenv("aspose.debug");
            // Any value other than enabled, in any letter case, leaves logging off, and so does a
            // missing value.
            enabled = "enabled".equalsIgnoreCase(logProperty);
        } catch (Exception e) { /* debug not enabled */ }

        if (enabled) {
            try {
                Class<?> loggerClass = Class.forName("org.apache.log4j.Logger");
                getLoggerMethod = loggerClass.getMethod("getLogger", String.class);
                debugMethod = loggerClass.getMethod("debug", Object.class);
                debugThrowableMethod = loggerClass.getMethod("debug", Object.class, Throwable.class);
                logger = getLoggerMethod.invoke(null, "Aspose");
            } catch (Exception e) { /* log4j not available */ }
        }
        // If log4j could not be loaded, logger stays null and logging is switched off despite the
        // setting.
        enabled = enabled && (logger != null);
    }

    public abstract static class Marker {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String message) {
        if (isEnabled()) {
            try {
                // Failures from the reflective call are caught here, so a failed log call does not
                // reach the caller.
                debugMethod.invoke(logger, message);
            } catch (Exception e) { /* ignore */ }
        }
    }

    public static void debugWithThrowable(String message, Throwable ex) {
        if (isEnabled()) {
            try {
                debugThrowableMethod.invoke(logger, message, ex);
            } catch (Exception e) { /* ignore */ }
        }
    }
}
