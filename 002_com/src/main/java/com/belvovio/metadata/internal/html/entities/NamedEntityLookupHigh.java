/*
 * Matches the next characters from a Tokenizer.CharSource against four fixed character sequences,
 * one nested switch level per nextChar() call, and reports the result through the caller's
 * one-element array. The outer switch is labeled h1 so that any inner level can leave the whole
 * decision tree at once. The input is consumed as it is read, including the first character that
 * fails to match.
 */
package com.belvovio.metadata.internal.html.entities;

public final class NamedEntityLookupHigh {
    // Reads the remaining characters of a named character reference and stores the
    // matching characters in value[0], or leaves it null when no name matches.
    public static void resolveUpperEntity(Tokenizer.CharSource input, char[][] value) {
        // Cleared before reading so that every exit path without a match, including a miss on the
        // first character, leaves null for the caller to test.
        value[0] = null;h1:
        switch (input.nextChar()) {
            case 115/*'s'*/:
                switch (input.nextChar()) {
                    case 99/*'c'*/:
                        switch (input.nextChar()) {
                            case 114/*'r'*/:
                                switch (input.nextChar()) {
                                    case 59/*';'*/:
                                        // The two chars form one UTF-16 surrogate pair, so this
                                        // array has length 2 but stands for a single code point
                                        // above U+FFFF.
                                        value[0] = new char[]{'\ud835', '\udcac'};
                                        break h1;
                                    default:
                                        break h1;
                                }
                            default:
                                break h1;
                        }
                    default:
                        break h1;
                }
            case 102/*'f'*/:
                switch (input.nextChar()) {
                    case 114/*'r'*/:
                        switch (input.nextChar()) {
                            case 59/*';'*/:
                                value[0] = new char[]{'\ud835', '\udd14'};
                                break h1;
                            default:
                                break h1;
                        }
                    default:
                        break h1;
                }
            case 111/*'o'*/:
                switch (input.nextChar()) {
                    case 112/*'p'*/:
                        switch (input.nextChar()) {
                            case 102/*'f'*/:
                                switch (input.nextChar()) {
                                    case 59/*';'*/:
                                        // A single BMP character, so the array has length 1; for
                                        // example, reading 'o','p','f',';' takes four calls and
                                        // ends here.
                                        value[0] = new char[]{'ℚ'};
                                        break h1;
                                    default:
                                        break h1;
                                }
                            default:
                                break h1;
                        }
                    default:
                        break h1;
                }
            case 85/*'U'*/:
                switch (input.nextChar()) {
                    case 79/*'O'*/:
                        switch (input.nextChar()) {
                            case 84/*'T'*/:
                                switch (input.nextChar()) {
                                    case 59/*';'*/:
                                        value[0] = new char[]{'"'};
                                        // This break exits only the innermost switch, so control
                                        // continues to the null check below rather than leaving
                                        // the method.
                                        break;
                                    default:
                                        break h1;
                                }
                                // value[0] is non-null only when ';' was read. In that case the
                                // break below leaves the 'O' switch, and control falls into the
                                // following default labels, which reach break h1.
                                if (value[0] != null) {
                                    value[0] = new char[]{'"'};
                                    break;
                                } else {
                                    break h1;
                                }
                            default:
                                break h1;
                        }
                    default:
                        break h1;
                }
            default:
                break;
        }
    }
}
