/*
 * Matches a fixed set of character-reference suffixes one character at a time, using nested
 * switches on cs.nextChar(), and writes the decoded UTF-16 chars into the caller's one-slot array.
 * Each switch level consumes exactly one character, so a mismatch at depth n leaves n characters
 * read from cs and the slot null. Every accepted spelling ends in ';', and some results are
 * two-char surrogate pairs rather than single chars. Nothing here rewinds cs after a failed match,
 * and the caller must pass an array of length at least one.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Has no fields, so each call works only on its two arguments and its result never depends on
 * earlier calls.
 */
public final class AccentEntityDecoder {
    // Reads the rest of a named character reference from cs and stores the matching
    // characters in mappedChars[0]; mappedChars[0] stays null when nothing matches.
    public static void decodeNamedEntity(HtmlReader.CharSource cs, char[][] mappedChars) {
        // Cleared first so that every path that falls out of a switch without reaching a ';' case
        // reports no match, rather than leaving a value stored in the same array by an earlier
        // call. For example, an input of 'fx' consumes 'f' and 'x', matches no case and returns
        // with the slot null.
        mappedChars[0] = null;
        // The first character picks the branch; any character not listed here, whatever nextChar
        // yields, drops straight to the end with one character consumed and nothing stored.
        switch (cs.nextChar()) {
            case 's':
                switch (cs.nextChar()) {
                    case 'c':
                        switch (cs.nextChar()) {
                            case 'r':
                                switch (cs.nextChar()) {
                                    case ';':
                                        // Two chars forming a UTF-16 surrogate pair, high then
                                        // low, because 0xd835 is a high surrogate and the result
                                        // cannot fit in one Java char; a consumer has to keep both
                                        // chars together.
                                        mappedChars[0] = new char[]{(char) 0xd835, (char) 0xdccf};
                                        break;
                                }
                                // Each break after an inner switch leaves only the enclosing case,
                                // so a mismatch at any depth unwinds level by level with the slot
                                // still null.
                                break;
                        }
                        break;
                }
                break;
            // Two spellings start with 'w', 'wnj;' and 'wj;', and they split on the second
            // character: after 'w' and 'n' only the longer one can still match.
            case 'w':
                switch (cs.nextChar()) {
                    case 'n':
                        switch (cs.nextChar()) {
                            case 'j':
                                switch (cs.nextChar()) {
                                    case ';':
                                        mappedChars[0] = new char[]{(char) 0x200c};
                                        break;
                                }
                                break;
                        }
                        break;
                    // Reached only when the second character is 'j'; 'wj;' needs three reads in
                    // total, one fewer than 'wnj;', and yields a different single char.
                    case 'j':
                        switch (cs.nextChar()) {
                            case ';':
                                mappedChars[0] = new char[]{(char) 0x200d};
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
                                        // Another high-low surrogate pair, stored only after
                                        // 'opf;' has been read in full; 'op' followed by anything
                                        // but 'f' fails after three reads.
                                        mappedChars[0] = new char[]{(char) 0xd835, (char) 0xdd6b};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'hcy;' yields a single Cyrillic letter. Like every branch here it fails if anything
            // other than ';' follows, so 'hcya' consumes four characters and leaves the slot null.
            case 'h':
                switch (cs.nextChar()) {
                    case 'c':
                        switch (cs.nextChar()) {
                            case 'y':
                                switch (cs.nextChar()) {
                                    case ';':
                                        mappedChars[0] = new char[]{'ж'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // This is the longest spelling in the table: 'igrarr;' takes seven nextChar calls to
            // match, and the slot is set only at the seventh.
            case 'i':
                switch (cs.nextChar()) {
                    case 'g':
                        switch (cs.nextChar()) {
                            case 'r':
                                switch (cs.nextChar()) {
                                    case 'a':
                                        switch (cs.nextChar()) {
                                            case 'r':
                                                switch (cs.nextChar()) {
                                                    case 'r':
                                                        switch (cs.nextChar()) {
                                                            case ';':
                                                                mappedChars[0] = new char[]{'⇝'};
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
            // 'fr;' needs just three characters and yields a surrogate pair; 'f' followed by
            // anything but 'r' fails after two reads.
            case 'f':
                switch (cs.nextChar()) {
                    case 'r':
                        switch (cs.nextChar()) {
                            case ';':
                                mappedChars[0] = new char[]{(char) 0xd835, (char) 0xdd37};
                                break;
                        }
                        break;
                }
                break;
            // Two spellings start with 'e', 'eta;' and 'eetrf;'. The second character decides
            // between them: 'et' can only go on to 'eta;' and 'ee' only to 'eetrf;'.
            case 'e':
                switch (cs.nextChar()) {
                    case 't':
                        switch (cs.nextChar()) {
                            case 'a':
                                switch (cs.nextChar()) {
                                    case ';':
                                        mappedChars[0] = new char[]{'ζ'};
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'e':
                        switch (cs.nextChar()) {
                            case 't':
                                switch (cs.nextChar()) {
                                    case 'r':
                                        switch (cs.nextChar()) {
                                            case 'f':
                                                switch (cs.nextChar()) {
                                                    case ';':
                                                        mappedChars[0] = new char[]{'ℨ'};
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
            // 'dot;' maps to one precomposed char, a letter carrying a dot above, rather than a
            // base letter plus a combining mark.
            case 'd':
                switch (cs.nextChar()) {
                    case 'o':
                        switch (cs.nextChar()) {
                            case 't':
                                switch (cs.nextChar()) {
                                    case ';':
                                        mappedChars[0] = new char[]{'ż'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'cy;' and 'caron;' share the first character, and 'y' or 'a' next decides. The short
            // form matches in three reads and the long one in six.
            case 'c':
                switch (cs.nextChar()) {
                    case 'y':
                        switch (cs.nextChar()) {
                            case ';':
                                mappedChars[0] = new char[]{'з'};
                                break;
                        }
                        break;
                    case 'a':
                        switch (cs.nextChar()) {
                            case 'r':
                                switch (cs.nextChar()) {
                                    case 'o':
                                        switch (cs.nextChar()) {
                                            case 'n':
                                                switch (cs.nextChar()) {
                                                    case ';':
                                                        mappedChars[0] = new char[]{'ž'};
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
            // 'acute;' is the last branch. After the outer switch the method returns, and the slot
            // is non-null only if the ';' of the chosen spelling was read.
            case 'a':
                switch (cs.nextChar()) {
                    case 'c':
                        switch (cs.nextChar()) {
                            case 'u':
                                switch (cs.nextChar()) {
                                    case 't':
                                        switch (cs.nextChar()) {
                                            case 'e':
                                                switch (cs.nextChar()) {
                                                    case ';':
                                                        mappedChars[0] = new char[]{'ź'};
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
    }
}
