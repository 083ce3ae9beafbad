/*
 * Carries a native error code and builds its message on each getMessage call. ErrorMessages
 * supplies the text for errorCode, the static replacements rewrite its placeholders into
 * java.util.Formatter specifiers, and the values from setArgs fill them. Constructors without an
 * explicit code store MemoryMarshal.getPointerSize() as the code. Because the text always comes
 * from errorCode, a message string passed to a constructor is not what getMessage returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal.MemoryMarshal;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.win32.ErrorMessages;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.MissingFormatArgumentException;

public class Win32Exception extends ExternalException {
    private final int errorCode;
    /**
     * Formatter indexes from one, so after rewriting, %1$s takes args[0] and %2$s takes args[1].
     */
    private Object[] args;

    public Win32Exception() {
        this(MemoryMarshal.getPointerSize());
    }
    public Win32Exception(int error) {
        errorCode = error;
    }
    public Win32Exception(String message) {
        this(MemoryMarshal.getPointerSize(), message);
    }
    public Win32Exception(int error, String message)
    {
        super(message);
        errorCode = error;
    }
    public Win32Exception(String message, Throwable cause) {
        super(message, cause);
        errorCode = MemoryMarshal.getPointerSize();
    }

    @Override
    public String getMessage() {
        return formatMessage(ErrorMessages.getErrorMessage(errorCode));
    }
    public int getNativeErrorCode() {
        return errorCode;
    }

    public void setArgs(Object...args) {
        this.args = args;
    }

    public Object[] getArgs() {
        if (args == null) {
            // An empty array is cached so formatting never receives null; a message with
            // placeholders but no args then comes back unformatted.
            args = new Object[] { };
        }
        return args;
    }

    // Rewrites native-style message placeholders into java.util.Formatter specifiers.
    String csToJavaFormat(String cs) {
        String s = cs;
        // Each rule runs on the previous rule's output, so the specific forms are handled before
        // the catch-all last rule. For example, "%1!s!" becomes "%1$s" and "%2, " becomes "%2$s,
        // ".
        for (Replacement rule : replacements) {
            s = s.replaceAll(rule.pattern(), rule.replacement());
        }
        return s;
    }

    /**
     * Formats with the default locale. If a specifier has no matching argument, it returns the
     * rewritten text rather than the original, so a caller sees "%1$s" where the source had
     * "%1!s!". The Formatter is closed on both paths.
     */
    String formatMessage(String message) {
        String s = csToJavaFormat(message);
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder);
        try {
            formatter.format(Locale.getDefault(), s, getArgs());
        } catch (MissingFormatArgumentException e) {
            formatter.close();
            return s;
        }
        formatter.close();
        return builder.toString();
    }

    private static List<Replacement> replacements = null;
    static {
        // The last rule's lookahead skips a placeholder followed by $, d, s, x, ], ) or a word
        // character, so specifiers produced by earlier rules are not rewritten twice. The hex rule
        // turns "0x%1!8lx!" into "0x%1$8X", keeping width 8 as uppercase hex.
        replacements = Replacement.fromPairs(
                "(\\%\\d+)(!s!|!hs!)", "$1\\$s",
                "(\\%\\d+)(!lx!)", "$1\\$x",
                "(\\%\\d+)(!d!|!ld!)", "$1\\$d",
                "(\\%\\d+)(]|\\))", "$1\\$s$2",
                "(\\%\\d+)(\\s|,|\\.)", "$1\\$s$2",
                "(\\%)(wZ)", "$1s",
                "(0x)(\\%\\d+)(!)(\\d+)(lx!|x!)", "$1$2\\$$4X",
                "(\\%\\d+)(?=[^dsx\\$\\]\\)\\w])", "$1\\$s") ;
    }
    static class Replacement {
        String pattern;
        String replacement;
        /**
         * Reads arguments as pattern and replacement pairs. An odd count makes rules[i+1] run past
         * the end and throw ArrayIndexOutOfBoundsException.
         */
        static List<Replacement> fromPairs(String...rules) {
            List<Replacement> list = new ArrayList<>();
            String pattern = "";
            String replacement = "";
            for (int i = 0; i < rules.length; i+=2) {
                pattern = rules[i];
                replacement = rules[i+1];
                list.add(new Replacement(pattern, replacement));
            }
            return list;
        }
        Replacement(String pat, String repl) {
            pattern = pat;
            replacement = repl;
        }
        public String pattern() {return pattern; }
        public String replacement() {return replacement; }
    }
}
