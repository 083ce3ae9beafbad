/*
 * Writes debug messages to a log4j logger found by reflection, so the library is needed only when
 * logging is switched on. The static initializer reads the switch, looks up the logger class with
 * its getLogger method and two debug methods, and creates a logger. Logging counts as on only if
 * the switch is set and a logger was obtained. Each write method then calls the cached Method
 * objects and swallows any exception they raise.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.logging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;

import java.lang.reflect.Method;

/**
 * Debug log written through log4j when enabled.
 */
public final class DebugLog
{
    private static Object logger;
    private static Method getLoggerMethod;
    private static Method debugMethod;
    private static Method debugThrowableMethod;
    private static boolean enabled;
    
    static {
        try {
            // Determine whether log should be enabled and created.
            String str = System.getProperty("aspose.debug");
            // The system property takes precedence; the environment variable of the same name is
            // read only when the property is unset.
            if (str == null) {
                str = System.getenv("aspose.debug");
            }
            // Only the value enabled, in any letter case, turns logging on; an exception while
            // reading either source leaves logging off.
            DebugLog.enabled = "enabled".equalsIgnoreCase(str);
        }
        catch (Exception ex) {}
        
        if (DebugLog.enabled) {
            try {
                // Look up log4j through reflection.
                final Class<?> cls = Class.forName("org.apache.log4j.Logger");
                DebugLog.getLoggerMethod = cls.getMethod("getLogger", String.class);
                DebugLog.debugMethod = cls.getMethod("debug", Object.class);
                DebugLog.debugThrowableMethod = cls.getMethod("debug", Object.class, Throwable.class);
                
                // Create the logger.
                DebugLog.logger = DebugLog.getLoggerMethod.invoke(null, "Aspose");
            }
            catch (Exception ex2) {}
        }
        
        // Any reflection failure leaves logger null, and this line then turns logging off.
        DebugLog.enabled &= (DebugLog.logger != null);
    }
    
    /**
     * Whether working in debug mode and the logger is initialised.
     */
    public static boolean isEnabled() {
        return DebugLog.enabled;
    }
    
    public static void debug(final String msg) {
        // When logging is off, the message is dropped before any reflective call.
        if (isEnabled()) {
            try {
                DebugLog.debugMethod.invoke(DebugLog.logger, msg);
            }
            catch (Exception ex) {}
        }
    }
    
    public static void debugFormatted(final MessageFormatter formatter, final String fmt, final Object... args) {
        // Formatting happens only when logging is on, so disabled logging does no formatting work.
        if (isEnabled()) {
            try {
                DebugLog.debugMethod.invoke(DebugLog.logger, formatter.format(fmt, args));
            }
            catch (FormatException formatEx) {
                try {
                    DebugLog.debugThrowableMethod.invoke(DebugLog.logger, formatEx.toString(), formatEx);
                }
                catch (Exception ex) {}
            }
            catch (Exception ex2) {}
        }
    }
    
    public static void debugError(final String msg, final Throwable throwable) {
        if (isEnabled()) {
            try {
                DebugLog.debugThrowableMethod.invoke(DebugLog.logger, msg, throwable);
            }
            catch (Exception ex) {}
        }
    }
    
    // Used for formatting messages.
    public abstract static class MessageFormatter
    {
        /**
         * Receives the format string and arguments from debugFormatted and returns the text to
         * log.
         */
        public abstract String format(final String p0, final Object... p1);
    }
}
