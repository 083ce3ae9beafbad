/*
 * Reads characters from the source one at a time and walks a nested switch tree, one level per
 * character, to match twelve sequences that each end in ';', such as "cy;", "eta;", "fr;" and
 * "umpeq;". Sequences that start the same way share their outer cases: after 'a', 'r' leads to
 * both "arv;" and "arwed;". dest[0] gets a new char array only on a full match, terminator
 * included. Otherwise it stays null, and the character that failed has already been consumed.
 */
package com.belvovio.metadata.internal.html.entities;

public final class LowerEntityResolver {
    // Matches the remaining characters of a named entity; dest[0] receives its text, or null when none matches.
    public static void resolve(TextReader.CharSource src, char[][] dest) {
        // This is reset before any read, so a dest array reused across calls never carries an old
        // result into a failed match. dest must be non-null and have at least one element.
        dest[0] = null;
        // Each nextChar call consumes input whether or not a case matches. If the first character
        // is not a, c, e, f, o, r, s or u, only that one character is read. For "arx", 'x' is
        // neither 'v' nor 'w', so three characters are consumed and the result is null.
        switch (src.nextChar()) {
            case 97:   // 'a'
                switch (src.nextChar()) {
                    case 99:   // 'c'
                        switch (src.nextChar()) {
                            case 107:   // 'k'
                                switch (src.nextChar()) {
                                    case 115:   // 's'
                                        switch (src.nextChar()) {
                                            case 108:   // 'l'
                                                switch (src.nextChar()) {
                                                    case 97:   // 'a'
                                                        switch (src.nextChar()) {
                                                            case 115:   // 's'
                                                                switch (src.nextChar()) {
                                                                    case 104:   // 'h'
                                                                        switch (src.nextChar()) {
                                                                            case 59:   // ';'
                                                                                // This is reached only after all nine characters of
                                                                                // "ackslash;" match in order. The value fits in one
                                                                                // UTF-16 unit, so the array has length 1.
                                                                                dest[0] = (new char[]{8726});
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                        // Without this break, the 'c' branch would fall through into case 'r' and
                        // read and test one more character after its own walk ended.
                        break;
                    case 114:   // 'r'
                        switch (src.nextChar()) {
                            case 118:   // 'v'
                                switch (src.nextChar()) {
                                    case 59:   // ';'
                                        // For example, "arv;" reads four characters and stores
                                        // {10983}. After "arw", three more checks follow: 'e', 'd'
                                        // and ';'.
                                        dest[0] = (new char[]{10983});
                                }
                                // This keeps the 'v' branch from falling into case 'w', which
                                // would consume an extra character.
                                break;
                            case 119:   // 'w'
                                switch (src.nextChar()) {
                                    case 101:   // 'e'
                                        switch (src.nextChar()) {
                                            case 100:   // 'd'
                                                switch (src.nextChar()) {
                                                    case 59:   // ';'
                                                        dest[0] = (new char[]{8966});
                                                }
                                        }
                                }
                        }
                }
                break;
            case 99:   // 'c'
                switch (src.nextChar()) {
                    case 121:   // 'y'
                        switch (src.nextChar()) {
                            case 59:   // ';'
                                // "cy;" is the shortest match under 'c': three characters in all.
                                dest[0] = (new char[]{1041});
                        }
                }
                break;
            case 101:   // 'e'
                switch (src.nextChar()) {
                    case 99:   // 'c'
                        switch (src.nextChar()) {
                            case 97:   // 'a'
                                switch (src.nextChar()) {
                                    case 117:   // 'u'
                                        switch (src.nextChar()) {
                                            case 115:   // 's'
                                                switch (src.nextChar()) {
                                                    case 101:   // 'e'
                                                        switch (src.nextChar()) {
                                                            case 59:   // ';'
                                                                dest[0] = (new char[]{8757});
                                                        }
                                                }
                                        }
                                }
                        }
                        // Like the break after the 'a'/'c' path, this stops the "ecause;" walk
                        // from running into the 'r' case's reads.
                        break;
                    case 114:   // 'r'
                        switch (src.nextChar()) {
                            case 110:   // 'n'
                                switch (src.nextChar()) {
                                    case 111:   // 'o'
                                        switch (src.nextChar()) {
                                            case 117:   // 'u'
                                                switch (src.nextChar()) {
                                                    case 108:   // 'l'
                                                        switch (src.nextChar()) {
                                                            case 108:   // 'l'
                                                                switch (src.nextChar()) {
                                                                    case 105:   // 'i'
                                                                        switch (src.nextChar()) {
                                                                            case 115:   // 's'
                                                                                switch (src.nextChar()) {
                                                                                    case 59:   // ';'
                                                                                        // This gives the same value, 8492, as "scr;" further
                                                                                        // down. The stored result alone cannot tell which of
                                                                                        // the two sequences matched.
                                                                                        dest[0] = (new char[]{8492});
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                        // This stops the "ernoullis;" walk from falling into case 't' and reading
                        // another character.
                        break;
                    case 116:   // 't'
                        switch (src.nextChar()) {
                            case 97:   // 'a'
                                switch (src.nextChar()) {
                                    case 59:   // ';'
                                        // "eta;" needs four characters in all, so "etb" fails on
                                        // its third character and returns null.
                                        dest[0] = (new char[]{914});
                                }
                        }
                        break;
                }
                break;
            case 102:   // 'f'
                switch (src.nextChar()) {
                    case 114:   // 'r'
                        switch (src.nextChar()) {
                            case 59:   // ';'
                                // A surrogate pair, so dest[0].length is 2 here. The single-unit
                                // results in the other branches have length 1.
                                dest[0] = (new char[]{0xD835, 0xDD05});
                        }
                }
                break;
            case 111:   // 'o'
                switch (src.nextChar()) {
                    case 112:   // 'p'
                        switch (src.nextChar()) {
                            case 102:   // 'f'
                                switch (src.nextChar()) {
                                    case 59:   // ';'
                                        // Together with the 'f' branch above, this is one of the
                                        // two branches that store a two-char result.
                                        dest[0] = (new char[]{0xD835, 0xDD39});
                                }
                        }
                }
                break;
            case 114:   // 'r'
                switch (src.nextChar()) {
                    case 101:   // 'e'
                        switch (src.nextChar()) {
                            case 118:   // 'v'
                                switch (src.nextChar()) {
                                    case 101:   // 'e'
                                        switch (src.nextChar()) {
                                            case 59:   // ';'
                                                // "reve;" reads five characters and stores {728}. If
                                                // the fourth character after 'r' is not 'e', the
                                                // result is null.
                                                dest[0] = (new char[]{728});
                                        }
                                }
                        }
                        break;
                }
                break;
            case 115:   // 's'
                switch (src.nextChar()) {
                    case 99:   // 'c'
                        switch (src.nextChar()) {
                            case 114:   // 'r'
                                switch (src.nextChar()) {
                                    case 59:   // ';'
                                        // Tracing 's', 'c', 'r', ';' stores {8492}, the same value
                                        // as the "ernoullis;" branch.
                                        dest[0] = (new char[]{8492});
                                }
                        }
                }
                break;
            case 117:   // 'u'
                switch (src.nextChar()) {
                    case 109:   // 'm'
                        switch (src.nextChar()) {
                            case 112:   // 'p'
                                switch (src.nextChar()) {
                                    case 101:   // 'e'
                                        switch (src.nextChar()) {
                                            case 113:   // 'q'
                                                switch (src.nextChar()) {
                                                    case 59:   // ';'
                                                        // All six characters of "umpeq;" must match. "umpe;"
                                                        // fails when ';' is tested against 'q', and the
                                                        // result stays null.
                                                        dest[0] = (new char[]{8782});
                                                        break;
                                                }
                                        }
                                }
                        }
                }
                break;
        }
    }
}
