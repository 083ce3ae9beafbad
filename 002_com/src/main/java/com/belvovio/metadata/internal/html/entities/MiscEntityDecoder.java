/*
 * Decodes another set of reference suffixes with the same nested-switch scheme. Each level makes
 * one cs.nextChar() call, and mappedChars[0] is written only when ';' is reached; otherwise it
 * stays null. Results are single chars except for the 'scr;', 'opf;' and 'fr;' spellings, which
 * produce surrogate pairs. Characters read before a mismatch are not pushed back onto cs.
 */
package com.belvovio.metadata.internal.html.entities;

public final class MiscEntityDecoder {
    // Reads the rest of a named character reference from cs and stores the matching
    // characters in mappedChars[0]; mappedChars[0] stays null when nothing matches.
    public static void decodeNamedEntity(HtmlReader.CharSource cs, char[][] mappedChars) {
        // Reset so that a reused array never carries a value from an earlier call into a failed
        // match.
        mappedChars[0] = null;
        switch (cs.nextChar()) {
            // 'ukcy;' takes five reads. A wrong character at any depth leaves the slot null with
            // that many characters consumed; for example, 'ukx' uses three.
            case 'u':
                switch (cs.nextChar()) {
                    case 'k':
                        switch (cs.nextChar()) {
                            case 'c':
                                switch (cs.nextChar()) {
                                    case 'y':
                                        switch (cs.nextChar()) {
                                            case ';':
                                                mappedChars[0] = new char[]{'\u0454'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 's' leads to two spellings, 'scr;' and 'sercy;', which split on the second
            // character.
            case 's':
                switch (cs.nextChar()) {
                    case 'c':
                        switch (cs.nextChar()) {
                            case 'r':
                                switch (cs.nextChar()) {
                                    case ';':
                                        // A high-low surrogate pair, because the result lies
                                        // beyond a single UTF-16 unit.
                                        mappedChars[0] = new char[]{(char) 0xd835, (char) 0xdcbf};
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'e':
                        switch (cs.nextChar()) {
                            case 'r':
                                switch (cs.nextChar()) {
                                    case 'c':
                                        switch (cs.nextChar()) {
                                            case 'y':
                                                switch (cs.nextChar()) {
                                                    case ';':
                                                        mappedChars[0] = new char[]{'\u0458'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'o':
                switch (cs.nextChar()) {
                    case 'p':
                        switch (cs.nextChar()) {
                            case 'f':
                                switch (cs.nextChar()) {
                                    case ';':
                                        // Although it is split across two source lines, this is
                                        // still one two-char array holding a single surrogate
                                        // pair.
                                        mappedChars[0] = new char[]{(char) 0xd835,
                                                (char) 0xdd5b};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'math;' maps to one char, written as a Unicode escape; 'mat' followed by anything
            // but 'h' ends with null after four reads.
            case 'm':
                switch (cs.nextChar()) {
                    case 'a':
                        switch (cs.nextChar()) {
                            case 't':
                                switch (cs.nextChar()) {
                                    case 'h':
                                        switch (cs.nextChar()) {
                                            case ';':
                                                mappedChars[0] = new char[]{'\u0237'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'fr;' matches in three reads and yields a surrogate pair, like the other 'fr;'
            // branches in these decoders.
            case 'f':
                switch (cs.nextChar()) {
                    case 'r':
                        switch (cs.nextChar()) {
                            case ';':
                                mappedChars[0] = new char[]{(char) 0xd835, (char) 0xdd27};
                                break;
                        }
                        break;
                }
                break;
            // 'circ;' and 'cy;' share 'c'. The next character, 'i' or 'y', picks the branch, and
            // anything else ends with null after two reads.
            case 'c':
                switch (cs.nextChar()) {
                    case 'i':
                        switch (cs.nextChar()) {
                            case 'r':
                                switch (cs.nextChar()) {
                                    case 'c':
                                        switch (cs.nextChar()) {
                                            case ';':
                                                mappedChars[0] = new char[]{'ĵ'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'y':
                        switch (cs.nextChar()) {
                            case ';':
                                mappedChars[0] = new char[]{'й'};
                                break;
                        }
                        break;
                }
                break;
        }
    }
}
