package com.belvovio.metadata.internal.c.a.ms.e.m.a;

import java.util.regex.Pattern;

/**
 * A regular expression (System.Text.RegularExpressions.Regex), backed by a {@link Pattern}. The
 * options are those of RegexOptions: 1 ignores case, 2 makes ^ and $ match at each line, 16 makes
 * . match a line break too, 32 ignores white space in the pattern; the others (such as 8,
 * compiled, and 64, right to left) leave the set of matches as it is.
 */
public class Regex {
    private final Pattern pattern;

    public Regex(String pattern, int options) {
        int flags = 0;
        if ((options & 1) != 0) {
            flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        }
        if ((options & 2) != 0) {
            flags |= Pattern.MULTILINE;
        }
        if ((options & 16) != 0) {
            flags |= Pattern.DOTALL;
        }
        if ((options & 32) != 0) {
            flags |= Pattern.COMMENTS;
        }
        this.pattern = Pattern.compile(pattern, flags);
    }

    private Regex(Pattern pattern) {
        this.pattern = pattern;
    }

    /** The regular expression of the given Java pattern. */
    public static Regex fromPattern(Pattern pattern) {
        return pattern == null ? null : new Regex(pattern);
    }

    /** The Java pattern of the given regular expression. */
    public static Pattern toPattern(Regex regex) {
        return regex == null ? null : regex.pattern;
    }

    /** Whether the pattern matches somewhere in the input. */
    public static boolean isMatch(String input, String pattern) {
        return Pattern.compile(pattern).matcher(input).find();
    }

    /** Splits the input at each match of the pattern, keeping empty parts. */
    public static String[] split(String input, String pattern) {
        return Pattern.compile(pattern).split(input, -1);
    }

    /** Escapes the characters that a pattern reads as operators, and white space, with a backslash. */
    public static String escape(String value) {
        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\t': result.append("\\t"); break;
                case '\n': result.append("\\n"); break;
                case '\f': result.append("\\f"); break;
                case '\r': result.append("\\r"); break;
                case ' ': case '#': case '$': case '(': case ')': case '*': case '+': case '.':
                case '?': case '[': case '\\': case '^': case '{': case '|':
                    result.append('\\').append(ch);
                    break;
                default:
                    result.append(ch);
            }
        }
        return result.toString();
    }

    @Override
    public String toString() {
        return pattern.pattern();
    }
}
