/*
 * Exception carrying a native error code, taken from f.a() whenever a constructor is not given
 * one. getMessage passes that code to b.a and treats the returned text as a template.
 * csToJavaFormat rewrites the template's native placeholders into java.util.Formatter specifiers
 * using the ordered regex rules in formatRules. formatMessage then fills them with the array
 * stored by setArgs. getMessage does not read the message given to a constructor.
 */
package com.belvovio.metadata.internal.c.a.i.t.Exceptions.ComponentModel;

import com.belvovio.metadata.internal.c.a.i.t.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.metadata.internal.c.a.i.t.lQ.f;
import com.belvovio.metadata.internal.c.a.i.t.qc.b;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.MissingFormatArgumentException;

public class Win32Exception extends ExternalException {
    private final int errorCode;
    private Object[] args;

    static class FormatRule {

        /**
         * Reads parts two at a time as pattern then replacement, keeping their order; an odd count
         * makes parts[i + 1] throw ArrayIndexOutOfBoundsException.
         */
        static List<FormatRule> of(String... parts) {
            List<FormatRule> result = new ArrayList<FormatRule>();
            String pattern = "";
            String replacement = "";

            for (int i = 0; i < parts.length; i += 2) {
                pattern = parts[i];
                replacement = parts[i + 1];
                result.add(new FormatRule(pattern, replacement));
            }
            return result;
        }

        String pattern;
        String replacement;

        FormatRule(String pattern, String replacement) {
            this.pattern = pattern;
            this.replacement = replacement;
        }

        public String pattern() {
            return pattern;
        }

        public String replacement() {
            return replacement;
        }
    }

    // Regex pattern/replacement pairs that turn native message placeholders into Java format specifiers
    private static List<FormatRule> formatRules = null;

    static {
        // Rules are applied in this order, so earlier rules rewrite a placeholder before the
        // catch-all last rule sees it; for example "%1!s!" becomes "%1$s", "(%2)" becomes "(%2$s)"
        // and "0x%1!8lx!" becomes "0x%1$8X".
        formatRules = FormatRule.of(
                "(\\%\\d+)(!s!|!hs!)", "$1\\$s",
                "(\\%\\d+)(!lx!)", "$1\\$x",
                "(\\%\\d+)(!d!|!ld!)", "$1\\$d",
                "(\\%\\d+)(]|\\))", "$1\\$s$2",
                "(\\%\\d+)(\\s|,|\\.)", "$1\\$s$2",
                "(\\%)(wZ)", "$1s",
                "(0x)(\\%\\d+)(!)(\\d+)(lx!|x!)", "$1$2\\$$4X",
                "(\\%\\d+)(?=[^dsx\\$\\]\\)\\w])", "$1\\$s");
    }

    public Win32Exception() {
        this(f.a());
    }

    public Win32Exception(int error) {
        this.errorCode = error;
    }

    public Win32Exception(String message) {
        this(f.a(), message);
    }

    public Win32Exception(int error, String message) {
        super(message);
        this.errorCode = error;
    }

    public Win32Exception(String message, Throwable cause) {
        super(message, cause);
        this.errorCode = f.a();
    }

    @Override
    public String getMessage() {
        // b.a receives the code on every call, so the text is rebuilt each time getMessage runs.
        String message = b.a(this.errorCode);
        return formatMessage(message);
    }

    public int getNativeErrorCode() {
        return this.errorCode;
    }

    public void setArgs(Object... args) {
        this.args = args;
    }

    /**
     * Replaces a null array with an empty one so Formatter never receives null, and returns the
     * stored array itself rather than a copy.
     */
    public Object[] getArgs() {
        if (this.args == null)
            this.args = new Object[0];
        return this.args;
    }

    /**
     * Converts message placeholders from the native format to Java format.
     *
     * @param cs native style template message
     * @return the template in Java format syntax
     */
    String csToJavaFormat(String cs) {
        String result = cs;

        for (FormatRule formatRule : formatRules)
            result = result.replaceAll(formatRule.pattern(), formatRule.replacement());

        return result;
    }

    /**
     * Placeholders in the template that have no matching argument leave the template unformatted;
     * setArgs supplies the indices the template uses.
     */
    String formatMessage(String jsTemplateMessage) {
        String format = csToJavaFormat(jsTemplateMessage);
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb);
        try {
            // Only a missing argument is caught, and then the converted template is returned, e.g.
            // "%1$s" with no args; other format errors propagate out of getMessage.
            formatter.format(Locale.getDefault(), format, this.getArgs());
        } catch (MissingFormatArgumentException e) {
            formatter.close();
            return format;
        }
        formatter.close();
        return sb.toString();
    }
}
