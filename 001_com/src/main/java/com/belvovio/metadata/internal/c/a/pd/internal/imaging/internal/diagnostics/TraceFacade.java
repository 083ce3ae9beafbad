/*
 * A static front over Trace that cannot be instantiated. Most members forward unchanged, so
 * assertion checks, levels and output routing all come from Trace. error, information and warning
 * add a severity prefix before handing the text to Trace.writeMessage. throwNotImplemented throws
 * directly instead of going through Trace.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

public class TraceFacade {
    /**
     * Private, so the class is used only through its static members.
     */
    private TraceFacade() {
    }

    public static void assertTrue(boolean condition) {
        Trace.assertTrue(condition);
    }

    public static void assertTrue(boolean condition, String message) {
        Trace.assertTrue(condition, message);
    }

    public static void assertTrue(boolean condition, String message, String param) {
        Trace.assertTrue(condition, message, param);
    }

    public static void fail() {
        Trace.fail();
    }

    public static void fail(String message) {
        Trace.fail(message);
    }

    public static void fail(String message, String param) {
        Trace.fail(message, param);
    }

    public static void notImplemented() {
        Trace.notImplemented();
    }

    public static void unsupported() {
        Trace.unsupported();
    }

    public static void throwNotImplemented() {
        // Throws here, so the stack trace starts in this class and not in Trace, as it does for
        // notImplemented.
        throw new NotImplementedException();
    }

    public static void error(String message) {
        // The message fills the single placeholder; for example, error("disk full") writes "Error:
        // 0 : disk full".
        Trace.writeMessage(StringHelper.format("Error: 0 : {0}", message));
    }

    public static void error(String message, Object... args) {
        // Formats the caller's message with its arguments first, then puts the result into the
        // prefix pattern as one value.
        Trace.writeMessage(StringHelper.format("Error: 0 : {0}", StringHelper.format(message, args)));
    }

    public static void information(String message) {
        // A call with only a message picks this overload over the varargs one, because Java
        // prefers a fixed-arity match.
        Trace.writeMessage(StringHelper.format("Information: 0 : {0}", message));
    }

    public static void information(String message, Object... args) {
        Trace.writeMessage(StringHelper.format("Information: 0 : {0}", StringHelper.format(message, args)));
    }

    public static void warning(String message) {
        // Same shape as error and information; for example, warning("slow") writes "Warning: 0 :
        // slow".
        Trace.writeMessage(StringHelper.format("Warning: 0 : {0}", message));
    }

    public static void warning(String message, Object... args) {
        Trace.writeMessage(StringHelper.format("Warning: 0 : {0}", StringHelper.format(message, args)));
    }

    public static void notAvailable() {
        Trace.notAvailable();
    }

    public static void writeLine(Object o) {
        // Like every forwarder here, this passes its arguments to Trace in the same order, so
        // Trace's handling of null and Throwable applies unchanged.
        Trace.writeLine(o);
    }

    public static void write(String s) {
        Trace.write(s);
    }

    public static void writeLabeled(Object o, String label) {
        Trace.writeLabeled(o, label);
    }

    public static void writeLabeled(String s, String label) {
        Trace.writeLabeled(s, label);
    }

    public static void writeIf(boolean param, Object o) {
        Trace.writeIf(param, o);
    }

    public static void writeIfMessage(boolean param, String s) {
        Trace.writeIfMessage(param, s);
    }

    public static void writeLabeledIf(boolean param, Object o, String s) {
        Trace.writeLabeledIf(param, o, s);
    }

    public static void writeLabeledIf(boolean param, String s, String s1) {
        Trace.writeLabeledIf(param, s, s1);
    }

    public static void writeMessage(String s) {
        Trace.writeMessage(s);
    }

    public static void write(Object o) {
        // Throwables passed here are written through Trace.writeError at Trace's current level.
        Trace.write(o);
    }

    public static void writeWithLabel(Object o, String s) {
        Trace.writeWithLabel(o, s);
    }

    public static void writeWithLabel(String s, String s1) {
        Trace.writeWithLabel(s, s1);
    }

    public static void writeIfObject(boolean param, Object o) {
        Trace.writeIfObject(param, o);
    }

    public static void writeMessageIf(boolean param, String s) {
        Trace.writeMessageIf(param, s);
    }

    public static void writeWithLabelIf(boolean param, Object o, String s) {
        Trace.writeWithLabelIf(param, o, s);
    }

    public static void writeWithLabelIf(boolean param, String s, String s1) {
        Trace.writeWithLabelIf(param, s, s1);
    }
    /**
     * Reads and writes Trace's static state, so a setting made here is also seen by code that
     * calls Trace directly.
     */
    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
    public static void setEnabled(boolean value) {
        Trace.setEnabled(value);
    }
    public static int getIndentLevel() {
        return Trace.getIndentLevel();
    }

    public static void setIndentLevel(int value) {
        Trace.setIndentLevel(value);
    }
    public static int getIndentSize() {
        return Trace.getIndentSize();
    }

    public static void setIndentSize(int value) {
        Trace.setIndentSize(value);
    }
}
