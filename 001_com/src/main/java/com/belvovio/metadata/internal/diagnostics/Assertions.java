/*
 * Provides static assertion helpers that throw AssertionError or NotImplementedException, together
 * with trace writers. Most writers end in writeRaw, which calls TraceOutput.write. The exceptions
 * are writeFormatted, which goes through the formatter, and full exception reports, which add a
 * stack trace. Each conditional variant only tests its boolean and then delegates to the matching
 * unconditional writer. The enabled flag and the failure and warning counters are plain static
 * values with accessors; no method here reads the flag or changes the counters.
 */
package com.belvovio.metadata.internal.diagnostics;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotImplementedException;

public class Assertions {
    /**
     * The assertTrue methods throw whatever this flag holds; it is only read through
     * isAssertEnabled.
     */
    private static boolean assertEnabled = true;
    private static int failureCount = 0;
    private static int warningCount = 0;
    /**
     * Private, and no method in this class assigns it, so writeException reports at Full level.
     */
    private static ReportLevel reportLevel = ReportLevel.Full;
    private static final com.belvovio.metadata.internal.c.a.n.internal.tracing.TraceOutput.Formatter formatter = new com.belvovio.metadata.internal.c.a.n.internal.tracing.TraceOutput.Formatter() {
        @Override
        public String format(String format, Object... args) {
            // StringUtils.format is skipped when no arguments are given, so a message without
            // arguments is written verbatim.
            return args.length == 0 ? format : StringUtils.format(format, args);
        }
    };

    public enum ReportLevel {None, Message, Full}

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }

    public static void assertTrue(boolean condition, String message, String detail) {
        if (!condition) {
            // The char literal adds a single space between message and detail, so "a" and "b" give
            // "a b".
            throw new AssertionError(message + ' ' + detail);
        }
    }

    public static void notImplemented() {
        throw new NotImplementedException();
    }

    public static void fail(String message) {
        throw new AssertionError(message);
    }

    public static void fail(String message, String detail) {
        throw new AssertionError(message + ' ' + detail);
    }

    public static void notYetImplemented() {
        throw new NotImplementedException();
    }

    public static void unimplemented() {
        throw new NotImplementedException();
    }

    public static void missingImplementation() {
        throw new NotImplementedException();
    }

    public static void writeObject(Object value) {
        // Calls toString directly, so a null value throws NullPointerException.
        writeRaw(value.toString());
    }

    public static void writeLine(String message) {
        writeRaw(message);
    }

    public static void writeLabeledObject(Object value, String category) {
        // Builds one line with the category, a colon and the value text. writeLabeledValue, by
        // contrast, makes two separate writes.
        writeRaw(StringUtils.format("{0}: {1}", category, value.toString()));
    }

    public static void writeLabeledLine(String message, String category) {
        writeRaw(StringUtils.format("{0}: {1}", category, message));
    }

    public static void writeObjectIf(boolean condition, Object value) {
        if (condition) {
            writeObject(value);
        }
    }

    public static void writeLineIf(boolean condition, String message) {
        if (condition) {
            writeLine(message);
        }
    }

    public static void writeLabeledObjectIf(boolean condition, Object value, String category) {
        if (condition) {
            writeLabeledObject(value, category);
        }
    }

    public static void writeLabeledLineIf(boolean condition, String message, String category) {
        if (condition) {
            writeLabeledLine(message, category);
        }
    }

    public static String callerClassName() {
        // Frame 0 is callerClassName itself, so frame 1 belongs to the method that called it.
        return new Throwable().getStackTrace()[1].getClassName();
    }

    public static void writeRaw(String message) {
        com.belvovio.metadata.internal.c.a.n.internal.tracing.TraceOutput.write(message);
    }

    public static void writeFormatted(String format, Object... args) {
        com.belvovio.metadata.internal.c.a.n.internal.tracing.TraceOutput.writeFormatted(formatter, format, args);
    }

    public static void writeText(String message) {
        writeRaw(message);
    }

    public static void writeValue(Object value) {
        // Throwables go through writeException so that they follow reportLevel instead of printing
        // only their toString.
        if (value instanceof Throwable) {
            writeException((Throwable) value);
        } else {
            writeRaw(value.toString());
        }
    }

    public static void writeLabeledValue(Object value, String category) {
        // Writes the category label and the value as two separate trace calls.
        writeLine(category + ": ");
        writeValue(value);
    }

    public static void writeLabeledText(String message, String category) {
        writeLine(category + ": ");
        writeText(message);
    }

    public static void writeValueIf(boolean condition, Object value) {
        if (condition) {
            writeValue(value);
        }
    }

    public static void writeTextIf(boolean condition, String message) {
        if (condition) {
            writeText(message);
        }
    }

    public static void writeLabeledValueIf(boolean condition, Object value, String category) {
        if (condition) {
            writeLabeledValue(value, category);
        }
    }

    public static void writeLabeledTextIf(boolean condition, String message, String category) {
        if (condition) {
            writeLabeledText(message, category);
        }
    }

    public static void writeExceptionAt(Throwable throwable, ReportLevel level) {
        // At None nothing is written. Message writes only the exception's toString, and Full also
        // passes the throwable so its stack trace is included.
        switch (level) {
            case Message:
                writeRaw(throwable.toString());
                return;
            case Full:
                com.belvovio.metadata.internal.c.a.n.internal.tracing.TraceOutput.writeWithStackTrace(throwable.toString(), throwable);
                return;
            default:
                return;
        }
    }

    public static void writeException(Throwable throwable) {
        writeExceptionAt(throwable, reportLevel);
    }

    public static boolean isAssertEnabled() {
        return assertEnabled;
    }

    public static void setAssertEnabled(boolean enabled) {
        assertEnabled = enabled;
    }

    public static int getFailureCount() {
        return failureCount;
    }

    public static void setFailureCount(int count) {
        failureCount = count;
    }

    public static int getWarningCount() {
        return warningCount;
    }

    public static void setWarningCount(int count) {
        warningCount = count;
    }
}
