/*
 * Wraps a java.util.regex Pattern as an lt. It keeps the pattern's source text and creates a
 * JavaRegExpMatcher on each match call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Text.RegularExpressions.java;

import java.util.regex.Pattern;

public class JavaRegExp extends lt {
    private Pattern pattern;
    private final String source;

    public JavaRegExp(Pattern pattern) {
        String s = pattern.pattern();
        // An empty pattern is reported as "(?:)", an empty non-capturing group that matches like
        // the empty pattern, so getSource never returns an empty string.
        this.source = s.length() == 0 ? "(?:)" : s;
        this.pattern = pattern;
    }

    public Pattern getPattern() {
        return pattern;
    }

    /**
     * The whole value is compared with ==, so 66 gives "i", 8 gives "m", and any other value gives
     * "".
     */
    public static String getFlags(int regexOptions) {
        String s = "";
        s += (regexOptions == 66 ? "i" : "");
        s += (regexOptions == 8 ? "m" : "");
        return s;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public lb match(String target) {
        if (pattern == null) {
            return null;
        }
        return new JavaRegExpMatcher(pattern, target);
    }
}
