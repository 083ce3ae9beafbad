/*
 * Static diagnostic helpers that send text and errors to DebugLog. Every write reaches DebugLog
 * through debug, debugFormatted or debugError, except an error at level None, which is dropped.
 * Assertions use the Java assert statement, so they check nothing unless assertions are enabled in
 * the JVM. All state is static and shared by every caller, TraceFacade included.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.logging.DebugLog;

public class Trace {
    public enum TraceLevel {
        None,
        Message,
        Full
    }

    private static boolean enabled = true;
    private static int indentLevel = 0;
    private static int indentSize = 0;
    /**
     * The level used by writeError(Throwable), and so by write(Object) when it is given a
     * Throwable.
     */
    private static TraceLevel level = TraceLevel.Full;

    private static final DebugLog.MessageFormatter formatter = new DebugLog.MessageFormatter()
    {
        @Override
        public String format(String message, Object... args) {
            return args.length == 0 ? message : StringHelper.format(message, args);
        }
    };

    public static void assertTrue(boolean condition) {
        // With assertions disabled this method does nothing and the condition is ignored.
        assert condition;
    }

    public static void assertTrue(boolean condition, String message) {
        assert condition : message;
    }

    public static void assertTrue(boolean condition, String message, String param) {
        // The message and param are joined with a space only when the assertion fails, because
        // Java evaluates the detail expression only then.
        assert condition : message + " " + param;
    }

    /**
     * Unlike fail with a message, which only asserts, this throws NotImplementedException whether
     * or not assertions are enabled.
     */
    public static void fail() {
        throw new NotImplementedException();
    }

    public static void fail(String message) {
        assert false : message;
    }

    public static void fail(String message, String param) {
        assert false : message + " " + param;
    }

    public static void notImplemented() {
        throw new NotImplementedException();
    }

    public static void unsupported() {
        throw new NotImplementedException();
    }

    public static void notAvailable() {
        throw new NotImplementedException();
    }

    public static void writeLine(Object o) {
        // Calls toString directly, so a null object throws NullPointerException.
        writeLine(o.toString());
    }

    public static void write(String s) {
        writeLine(s);
    }

    public static void writeLabeled(Object o, String label) {
        // Writes one line; for example, label "size" with value 5 gives "size: 5".
        writeLine(StringHelper.format("{0}: {1}", label, o.toString()));
    }

    public static void writeLabeled(String s, String label) {
        writeLine(StringHelper.format("{0}: {1}", label, s));
    }

    public static void writeIf(boolean param1, Object o) {
        if (param1) {
            writeLine(o);
        }
    }

    public static void writeIfMessage(boolean param1, String s) {
        if (param1) {
            write(s);
        }
    }

    public static void writeLabeledIf(boolean param1, Object o, String s) {
        if (param1) {
            writeLabeled(o, s);
        }
    }

    public static void writeLabeledIf(boolean param1, String s, String s1) {
        if (param1) {
            writeLabeled(s, s1);
        }
    }

    // Frame 1 is the method that called this one.
    public static String callerClassName() {
        // Index 0 is this method's own frame, so index 1 is needed to skip it.
        return new Throwable().getStackTrace()[1].getClassName();
    }

    public static void writeLine(String message) {
        DebugLog.debug(message);
    }

    public static void writeFormatted(String format, Object... args) {
        DebugLog.debugFormatted(formatter, format, args);
    }

    public static void writeMessage(String s) {
        writeLine(s);
    }

    public static void write(Object o) {
        // Throwables go through writeError so the current level chooses between nothing, a message
        // line or a full error entry.
        if (o instanceof Throwable) {
            writeError((Throwable)o);
            return;
        }
        writeLine(o.toString());
    }

    public static void writeWithLabel(Object o, String s) {
        // The label and the value go out as two separate lines, because write(String) forwards to
        // writeLine.
        write(s + ": ");
        write(o);
    }

    public static void writeWithLabel(String s, String s1) {
        write(s1 + ": ");
        writeMessage(s);
    }

    public static void writeIfObject(boolean param1, Object o) {
        if (param1) {
            write(o);
        }
    }

    public static void writeMessageIf(boolean param1, String s) {
        if (param1) {
            writeMessage(s);
        }
    }

    public static void writeWithLabelIf(boolean param1, Object o, String s) {
        if (param1) {
            writeWithLabel(o, s);
        }
    }

    public static void writeWithLabelIf(boolean param1, String s, String s1) {
        if (param1) {
            writeWithLabel(s, s1);
        }
    }

    public static void writeError(Throwable e, TraceLevel level) {
        // None drops the error, Message writes only toString, and Full also passes the throwable
        // to DebugLog.debugError.
        switch (level) {
            case None:
                break;
            case Message:
                writeLine(e.toString());
                break;
            case Full:
                DebugLog.debugError(e.toString(), e);
                break;
        }
    }

    public static void writeError(Throwable e) {
        writeError(e, Trace.level);
    }



    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static int getIndentLevel() {
        return indentLevel;
    }

    public static void setIndentLevel(int value) {
        indentLevel = value;
    }

    public static int getIndentSize() {
        return indentSize;
    }

    public static void setIndentSize(int value) {
        indentSize = value;
    }
}
