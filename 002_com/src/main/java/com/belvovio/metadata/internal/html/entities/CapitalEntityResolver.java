/*
 * Reads characters from the source one at a time and walks nested switches, one level per
 * character, to match four sequences that each end in ';': "fr;", "i;", "opf;" and "scr;". dest[0]
 * gets a new char array only when the whole sequence, terminator included, matches. The first
 * character that fails to match ends the walk, and that character has already been consumed, so
 * "fx" reads two characters and leaves null.
 */
package com.belvovio.metadata.internal.html.entities;

public final class CapitalEntityResolver {
    // Matches the remaining characters of a named entity; dest[0] receives its text, or null when none matches.
    public static void resolve(TextReader.CharSource src, char[][] dest) {
        // This is cleared before any read, so a reused dest never keeps an old result after a
        // failed match. dest must be non-null and have at least one element, or this line throws.
        dest[0] = null;
        switch (src.nextChar()) {
            case 102:   // 'f'
                switch (src.nextChar()) {
                    case 114:   // 'r'
                        switch (src.nextChar()) {
                            case 59:   // ';'
                                // The two chars form a UTF-16 surrogate pair for one supplementary
                                // character, so the result is the whole array, not its first
                                // element.
                                dest[0] = (new char[]{0xD835, 0xDD1B});
                        }
                }
                break;
            case 105:   // 'i'
                switch (src.nextChar()) {
                    case 59:   // ';'
                        dest[0] = (new char[]{926});
                }
                break;
            case 111:   // 'o'
                switch (src.nextChar()) {
                    case 112:   // 'p'
                        switch (src.nextChar()) {
                            case 102:   // 'f'
                                switch (src.nextChar()) {
                                    case 59:   // ';'
                                        dest[0] = (new char[]{0xD835, 0xDD4F});
                                }
                        }
                }
                break;
            case 115:   // 's'
                switch (src.nextChar()) {
                    case 99:   // 'c'
                        switch (src.nextChar()) {
                            case 114:   // 'r'
                                switch (src.nextChar()) {
                                    case 59:   // ';'
                                        dest[0] = (new char[]{0xD835, 0xDCB3});
                                }
                        }
                }
                break;
        }
    }
}
