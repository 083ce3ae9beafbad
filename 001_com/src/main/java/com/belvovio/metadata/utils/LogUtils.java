package com.belvovio.metadata.utils;

import com.belvovio.metadata.utils.common.Public;

/**
 * The {@code LogUtils} class provides an ability to use an external logger and suppress the built-in logger.
 */
@Deprecated
public class LogUtils {
    /**
     * Kept as raw bytes. Nothing in this class reads it.
     */
    private static byte[] encodedBytes = new byte[]{56, 53, 55, 51, 52, 48, 57, 49, 45};
    private static String skipExceptionMessage = "INFO: Usually this exception should be skipped without any problems!";
    private static boolean initialized = false;
    private static boolean useDefaultProvider = true;
    private static boolean verbose = false;
    private static boolean disabled = false;
    private static ILogProvider defaultLogProvider = null;
    /**
     * Kept as raw bytes. Nothing in this class reads it.
     */
    private static byte[] encodedConfigBytes = new byte[]{
            71, 82, 79, 85, 80, 68, 79, 67, 83, 95, 68,
            69, 66, 85, 71, 95, 67, 79, 78, 70, 73, 71, 85, 82, 65,
            84, 73, 79, 78};
    /**
     * Starts at -1. No method shown here reads or updates it.
     */
    private static long lastLogTime = -1;
    private static int maxLevel = 5;
    private ILogProvider logProvider;
    private boolean suppressed;

    /**
     * Sets whether logging is suppressed.
     *
     * @param value <code>true</code> to suppress logging; otherwise, <code>false</code>.
     * @return this instance.
     */
    public LogUtils setSuppressed(boolean value) {
        this.suppressed = value;
        return this;
    }

    /**
     * Sets the log provider.
     *
     * @param logProvider the custom log provider.
     * @return this instance.
     */
    @Public
    public LogUtils setLogProvider(final ILogProvider logProvider) {
        // A null provider is stored as is and leaves the suppressed flag unchanged.
        this.logProvider = logProvider;

        if (logProvider != null) {
            // A non-null provider always clears suppression, overriding an earlier
            // setSuppressed(true).
            this.setSuppressed(false);
        }

        return this;
    }

    /**
     * LogProvider interface used to specify a custom log provider.
     */
    @Public
    public interface ILogProvider {
        /**
         * Log action to provider
         * @param message is a message to log
         * @param ex is an exception related to message
         */
        @Public
        void debug(Object message, Throwable ex);

        /**
         * Log action to provider
         * @param message is a message to log
         * @param ex is an exception related to message
         */
        @Public
        void info(Object message, Throwable ex);

        /**
         * Log action to provider
         * @param message is a message to log
         * @param ex is an exception related to message
         */
        @Public
        void warning(Object message, Throwable ex);

        /**
         * Log action to provider
         * @param message is a message to log
         * @param ex is an exception related to message
         */
        @Public
        void error(Object message, Throwable ex);

        /**
         * Log action to provider
         * @param message is a message to log
         * @param ex is an exception related to message
         */
        @Public
        void fatal(Object message, Throwable ex);
    }
}
