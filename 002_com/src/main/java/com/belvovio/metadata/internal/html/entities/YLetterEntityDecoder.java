/*
 * Applies the same one-character-per-level switch matching to references whose results include
 * Cyrillic letters, Latin letters with diacritics and surrogate pairs, and stores the chars in
 * mappedChars[0]. Three branches, 'uml;', 'en;' and 'acute;', follow their ';' switch with a null
 * check that replaces a stored result with a new array holding the same char. A failed match
 * leaves the slot null and does not restore the characters it consumed.
 */
package com.belvovio.metadata.internal.html.entities;

public final class YLetterEntityDecoder {
    // Reads the rest of a named character reference from cs and stores the matching
    // characters in mappedChars[0]; mappedChars[0] stays null when nothing matches.
    public static void decodeNamedEntity(HtmlReader.CharSource cs, char[][] mappedChars) {
        // Reset so that every path which never reaches ';' reports no match.
        mappedChars[0] = null;
        switch (cs.nextChar()) {
            // 'u' splits into 'ucy;' and 'uml;' on the second character; any other second
            // character fails after two reads.
            case 'u':
                switch (cs.nextChar()) {
                    case 'c':
                        switch (cs.nextChar()) {
                            case 'y':
                                switch (cs.nextChar()) {
                                    case ';':
                                        mappedChars[0] = new char[]{'ю'};
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'm':
                        switch (cs.nextChar()) {
                            case 'l':
                                switch (cs.nextChar()) {
                                    case ';':
                                        mappedChars[0] = new char[]{'ÿ'};
                                        break;
                                }
                                // Runs after the ';' switch. If ';' was read, the slot already
                                // holds the char and receives a new array with the same value; if
                                // not, the slot is null and is left alone, so 'uml' followed by
                                // anything else still fails.
                                if (mappedChars[0] != null) {
                                    mappedChars[0] = new char[]{'ÿ'};
                                }
                                break;
                        }
                        break;
                }
                break;
            case 's':
                switch (cs.nextChar()) {
                    case 'c':
                        switch (cs.nextChar()) {
                            case 'r':
                                switch (cs.nextChar()) {
                                    case ';':
                                        // A surrogate pair, stored only after all of 'scr;' has
                                        // been read.
                                        mappedChars[0] = new char[]{(char) 0xd835, (char) 0xdcce};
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
                                        mappedChars[0] = new char[]{(char) 0xd835, (char) 0xdd6a};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'icy;' needs four reads to yield one Cyrillic letter.
            case 'i':
                switch (cs.nextChar()) {
                    case 'c':
                        switch (cs.nextChar()) {
                            case 'y':
                                switch (cs.nextChar()) {
                                    case ';':
                                        mappedChars[0] = new char[]{'ї'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'f':
                switch (cs.nextChar()) {
                    case 'r':
                        switch (cs.nextChar()) {
                            case ';':
                                mappedChars[0] = new char[]{(char) 0xd835, (char) 0xdd36};
                                break;
                        }
                        break;
                }
                break;
            // 'en;' is a three-read spelling; only 'n' is accepted after 'e'.
            case 'e':
                switch (cs.nextChar()) {
                    case 'n':
                        switch (cs.nextChar()) {
                            case ';':
                                mappedChars[0] = new char[]{'¥'};
                                break;
                        }
                        // Same post-check as for 'uml;': only a result already set by the ';' case
                        // is replaced, and the stored char stays the same.
                        if (mappedChars[0] != null) {
                            mappedChars[0] = new char[]{'¥'};
                        }
                        break;
                }
                break;
            // 'cy;' and 'circ;' share 'c' and are told apart by 'y' or 'i'; 'circ;' takes five
            // reads.
            case 'c':
                switch (cs.nextChar()) {
                    case 'y':
                        switch (cs.nextChar()) {
                            case ';':
                                mappedChars[0] = new char[]{'ы'};
                                break;
                        }
                        break;
                    case 'i':
                        switch (cs.nextChar()) {
                            case 'r':
                                switch (cs.nextChar()) {
                                    case 'c':
                                        switch (cs.nextChar()) {
                                            case ';':
                                                mappedChars[0] = new char[]{'ŷ'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 'a':
                switch (cs.nextChar()) {
                    // After 'ac', the third character picks 'acute;' with 'u' or 'acy;' with 'y'.
                    // 'acute;' takes six reads and 'acy;' four.
                    case 'c':
                        switch (cs.nextChar()) {
                            case 'u':
                                switch (cs.nextChar()) {
                                    case 't':
                                        switch (cs.nextChar()) {
                                            case 'e':
                                                switch (cs.nextChar()) {
                                                    case ';':
                                                        mappedChars[0] = new char[]{'ý'};
                                                        break;
                                                }
                                                // As above, a non-null slot here means ';' was read,
                                                // and it is overwritten with an equal one-char
                                                // array.
                                                if (mappedChars[0] != null) {
                                                    mappedChars[0] = new char[]{'ý'};
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'y':
                                switch (cs.nextChar()) {
                                    case ';':
                                        mappedChars[0] = new char[]{'я'};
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
