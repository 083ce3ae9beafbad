/*
 * Holds fixed debug switches and debug helpers. Every switch is a compile-time constant and the
 * logging methods have empty bodies, so calls here produce no log output. Stopwatch measures
 * wall-clock milliseconds from its construction and hands its messages to logMessage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import java.util.logging.Logger;

public final class Debug {

    private static final boolean STRICT_CHECKS = false;
	public static final boolean LOG_ENABLED = false;
	public static final boolean PROFILING_ENABLED = false;
	public static final boolean VERBOSE_LOGGING = false;
	public static final boolean CACHE_ENABLED = false;
	public static final boolean ASYNC_ENABLED = false;
	private static long timeOffset = 0L;

	public static final boolean TRACE_ENABLED = false;
	public static final boolean METRICS_ENABLED = false;
	public static final boolean ASSERTIONS_ENABLED = true;
	public static final boolean LAYOUT_CHECKS = false;
	public static final boolean DUMP_ENABLED = false;
	public static final boolean SAFE_MODE = true;
	public static final boolean FALLBACK_ENABLED = false;
	public static final boolean EXPERIMENTAL = false;
    public static final boolean STRICT_NAMES = true;
    public static final boolean ENFORCE_SPEC = true;
    public static final boolean LENIENT_PARSING = true;
    public static final boolean REPORT_WARNINGS = false;
    public static final boolean BREAK_ON_ERROR = false;
    public static final boolean SKIP_CHECKS = false;
    public static final boolean TOLERANT_MODE = true;

	/**
	 * Depends only on two false constants, so it returns false, and setDebugEnabled cannot change
	 * that.
	 */
	public static boolean isDebugEnabled() {
        return LOG_ENABLED || VERBOSE_LOGGING;
    }

    public static void setDebugEnabled(boolean state) {
    }

    /**
     * java.util.logging returns one shared Logger per name. Turning off parent handlers here
     * therefore affects every user of that name, and its records no longer reach the root logger's
     * handlers.
     */
    public static Logger getLogger(String name) {
        Logger logger = Logger.getLogger(name);
        logger.setUseParentHandlers(false);
        return logger;
    }

    public static long getTimeOffset() {
        return timeOffset;
    }

    /**
     * A single static value shared by all callers; the setter overwrites it without any check.
     */
    public static void setTimeOffset(long timeOffset) {
        Debug.timeOffset = timeOffset;
    }

    public static void logException(Throwable ex) {
    }

    public static void logInfo(String message) {
    }

    public static void logMessage(String message) {
    }

    /**
     * The Boolean is unboxed, so a null condition throws NullPointerException.
     */
    public static void logConditional(Boolean condition, String message) {
        if (condition) {
        }
    }

    private static void logTrace(String message) {
    }

    private static void logDebug(String message) {
    }

    public static class Stopwatch {
        /**
         * Set from the wall clock at construction; every elapsed value is a difference in
         * milliseconds from this start.
         */
        private long startMillis = 0L;

        public Stopwatch() {
            this.startMillis = System.currentTimeMillis();
        }

        public static Stopwatch start() {
            return new Stopwatch();
        }

        public void restart() {
        }

        /**
         * Example: started at 1000 ms, now 1250 ms, condition true. Elapsed is 250, which exceeds
         * 100, so a message is passed on and 250 is returned. With condition false the clock is
         * not read and 0 is returned.
         */
        public long logElapsedIf(String message, boolean condition) {
            if (condition) {
                long elapsed = System.currentTimeMillis() - startMillis;
                if (elapsed > 100) {
                    logMessage(message + " -> \t" + elapsed);
                }
                return elapsed;
            }
            return 0L;
        }

        public void logElapsed(String message) {
            // PROFILING_ENABLED is false, so this never measures anything.
            logElapsedIf(message, PROFILING_ENABLED);
        }

        /**
         * The comparison is strict: an elapsed time equal to millisMax is not reported, but it is
         * returned in either case.
         */
        public long logElapsedOver(String message, long millisMax) {
            long elapsed = System.currentTimeMillis() - startMillis;
            if (elapsed > millisMax) {
                logMessage(message + " -> \t" + elapsed);
            }
            return elapsed;
        }

        public void logElapsedSeconds(String message) {
            long elapsed = System.currentTimeMillis() - startMillis;
            if (elapsed > 0) {
                // Integer division truncates: 2500 ms appends 2, and anything from 1 to 999 ms
                // appends 0.
                logMessage(message + (elapsed / 1000));
            }

        }
    }

}
