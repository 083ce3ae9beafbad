/*
 * Resolves another group of reference suffixes by walking nested switches on cs.nextChar(), one
 * character per level, and sets mappedChars[0] only when a full spelling has been read through its
 * ';'. Matching is case-sensitive: 'inusPlus;' and 'ediumSpace;' need their capital letters
 * exactly, because each case label compares one char. Two different spellings, 'scr;' and
 * 'ellintrf;', store the same char. On any mismatch the slot stays null and the characters read so
 * far remain consumed.
 */
package com.belvovio.metadata.internal.html.entities;

public final class SymbolEntityDecoder {
    // Reads the rest of a named character reference from cs and stores the matching
    // characters in mappedChars[0]; mappedChars[0] stays null when nothing matches.
    public static void decodeNamedEntity(HtmlReader.CharSource cs, char[][] mappedChars) {
        // Cleared first, so any path that never reaches a ';' case reports no match, even when the
        // array held a result from a previous call.
        mappedChars[0] = null;
        switch (cs.nextChar()) {
            // 'u;' is the shortest spelling here: two reads give a single Greek capital letter.
            case 'u':
                switch (cs.nextChar()) {
                    case ';':
                        mappedChars[0] = new char[]{'\u039c'};
                        break;
                }
                break;
            // 'scr;' stores the same script letter as 'ellintrf;' further down, so the result
            // alone does not show which spelling was read.
            case 's':
                switch (cs.nextChar()) {
                    case 'c':
                        switch (cs.nextChar()) {
                            case 'r':
                                switch (cs.nextChar()) {
                                    case ';':
                                        mappedChars[0] = new char[]{'ℳ'};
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
                                        // A surrogate pair, high unit first, stored only once all
                                        // of 'opf;' has been consumed.
                                        mappedChars[0] = new char[]{(char) 0xd835, (char) 0xdd44};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'inusPlus;' needs nine reads. The capital 'P' in the fifth position is compared
            // exactly, so 'inusplus;' fails after five characters with the slot null.
            case 'i':
                switch (cs.nextChar()) {
                    case 'n':
                        switch (cs.nextChar()) {
                            case 'u':
                                switch (cs.nextChar()) {
                                    case 's':
                                        switch (cs.nextChar()) {
                                            case 'P':
                                                switch (cs.nextChar()) {
                                                    case 'l':
                                                        switch (cs.nextChar()) {
                                                            case 'u':
                                                                switch (cs.nextChar()) {
                                                                    case 's':
                                                                        switch (cs.nextChar()) {
                                                                            case ';':
                                                                                mappedChars[0] = new char[]{'∓'};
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
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'fr;' matches in three reads and yields a two-char surrogate pair.
            case 'f':
                switch (cs.nextChar()) {
                    case 'r':
                        switch (cs.nextChar()) {
                            case ';':
                                mappedChars[0] = new char[]{(char) 0xd835, (char) 0xdd10};
                                break;
                        }
                        break;
                }
                break;
            // 'e' opens two long spellings, 'ellintrf;' and 'ediumSpace;', which are told apart by
            // the second character, 'l' or 'd'.
            case 'e':
                switch (cs.nextChar()) {
                    case 'l':
                        switch (cs.nextChar()) {
                            case 'l':
                                switch (cs.nextChar()) {
                                    case 'i':
                                        switch (cs.nextChar()) {
                                            case 'n':
                                                switch (cs.nextChar()) {
                                                    case 't':
                                                        switch (cs.nextChar()) {
                                                            case 'r':
                                                                switch (cs.nextChar()) {
                                                                    case 'f':
                                                                        switch (cs.nextChar()) {
                                                                            case ';':
                                                                                mappedChars[0] = new char[]{'ℳ'};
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
                                }
                                break;
                        }
                        break;
                    // 'ediumSpace;' is the deepest path in this table at eleven reads, with a
                    // capital 'S' in the sixth position. The result is the single char 0x205f.
                    case 'd':
                        switch (cs.nextChar()) {
                            case 'i':
                                switch (cs.nextChar()) {
                                    case 'u':
                                        switch (cs.nextChar()) {
                                            case 'm':
                                                switch (cs.nextChar()) {
                                                    case 'S':
                                                        switch (cs.nextChar()) {
                                                            case 'p':
                                                                switch (cs.nextChar()) {
                                                                    case 'a':
                                                                        switch (cs.nextChar()) {
                                                                            case 'c':
                                                                                switch (cs.nextChar()) {
                                                                                    case 'e':
                                                                                        switch (cs.nextChar()) {
                                                                                            case ';':
                                                                                                mappedChars[0] = new char[]{(char) 0x205f};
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
            // 'cy;' yields one Cyrillic capital letter, written as a Unicode escape, after three
            // reads.
            case 'c':
                switch (cs.nextChar()) {
                    case 'y':
                        switch (cs.nextChar()) {
                            case ';':
                                mappedChars[0] = new char[]{'\u041c'};
                                break;
                        }
                        break;
                }
                break;
            // 'ap;' is the last branch: 'a', then 'p', then ';' give a single arrow char after
            // three reads.
            case 'a':
                switch (cs.nextChar()) {
                    case 'p':
                        switch (cs.nextChar()) {
                            case ';':
                                mappedChars[0] = new char[]{'⤅'};
                                break;
                        }
                        break;
                }
                break;
        }
    }
}
