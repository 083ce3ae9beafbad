/*
 * Static debugging helpers that forward messages to DebugLog and wrap Java assert statements. The
 * assertTrue methods check nothing unless assertions are enabled in the JVM, for example with -ea.
 */
package com.belvovio.metadata.internal.elements.internal.debug;

import com.belvovio.metadata.internal.c.a.e.internal.logging.DebugLog;

public class Debug {

    public enum LogLevel {
        None, Message, Full;

        /**
         * Returns a copy, so changes to the array don't reach the enum.
         */
        public static LogLevel[] valuesCopy() {
            return values().clone();
        }
    }

    private static boolean enabled = true;
    private static int messageCount = 0;
    private static int warningCount = 0;
    /**
     * Default level for logException(Throwable); as Full it logs the exception together with its
     * message.
     */
    private static LogLevel level = LogLevel.Full;
    private static final DebugLog.Tag logSink = new DebugLog.Tag() { };

    public static void assertTrue(final boolean condition) {
        assert condition;
    }

    public static void assertTrue(final boolean condition, final String message) {
        assert condition : message;
    }

    public static void logMessage(final String message) {
        log(message);
    }

    public static void log(final String message) {
        DebugLog.debug(message);
    }

    public static void logInfo(final String message) {
        log(message);
    }

    public static void logWhen(final boolean condition, final String message) {
        if (condition) {
            logInfo(message);
        }
    }

    /**
     * Message logs only toString(), Full also passes the exception itself, and None matches no
     * case, so nothing is logged.
     */
    public static void logException(final Throwable exception, final LogLevel logLevel) {
        switch (logLevel) {
            case Message:
                log(exception.toString());
                break;
            case Full:
                DebugLog.debugWithException(exception.toString(), exception);
                break;
        }
    }

    public static void logException(final Throwable exception) {
        logException(exception, level);
    }

}
