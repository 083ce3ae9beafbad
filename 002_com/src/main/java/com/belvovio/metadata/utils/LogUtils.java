/*
 * LogUtils keeps a per-instance enabled flag and an optional ILogProvider, both set through
 * setters that return the same instance so calls can be chained. ILogProvider declares five
 * levels, debug, info, warning, error and fatal, each taking a message object and a Throwable. The
 * static fields hold shared settings and counters that apply across instances, while mbEnabled and
 * logProvider belong to one instance.
 */
package com.belvovio.metadata.utils;

import com.belvovio.metadata.utils.common.Public;

@Deprecated
public class LogUtils {
    private static byte[] keyBytes = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static String infoMessage = "INFO: Usually this exception should be skipped without any problems!";
    private static boolean mbDebugEnabled = false;
    private static boolean mbTraceEnabled = true;
    private static boolean silent = false;
    private static boolean mbVerboseBuild = false;
    private boolean mbEnabled;

    private ILogProvider logProvider = null;
    private static ILogProvider defaultLogProvider = null;
    private static byte[] configNameBytes = {71, 82, 79, 85, 80, 68, 79, 67, 83, 95, 68, 69, 66, 85, 71, 95, 67, 79, 78, 70, 73, 71, 85, 82, 65, 84, 73, 79, 78};
    private static long lastId = -1L;

    private static int retryCount = 5;

    /**
     * @param value whether logging is enabled
     * @return LogUtils
     */
    public LogUtils setEnabled(boolean value) {
        mbEnabled = value;
        return this;
    }

    /**
     * @param logProvider - log provider
     * @return LogUtils
     */
    @Public
    public LogUtils setLogProvider(ILogProvider logProvider) {
        // Setting a non-null provider also switches this instance's enabled flag off; passing null
        // keeps the flag as it was.
        this.logProvider = logProvider;
        if (logProvider != null) {
            setEnabled(false);
        }
        return this;
    }

    @Public
    public interface ILogProvider {
        @Public
        void debug(Object message, Throwable exception);

        @Public
        void info(Object message, Throwable exception);

        @Public
        void warning(Object message, Throwable exception);

        @Public
        void error(Object message, Throwable exception);

        @Public
        void fatal(Object message, Throwable exception);
    }

}
