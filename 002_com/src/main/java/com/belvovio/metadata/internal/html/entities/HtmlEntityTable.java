/*
 * Matches the rest of an entity name against a fixed set of names, using nested switches that form
 * a character trie, and reports the decoded text through the first slot of a caller-supplied
 * array. Each switch level pulls exactly one character from the CharSource, so a name is consumed
 * left to right with no lookahead or backtracking. A match needs every character of a name
 * followed by code 59 (';'); any other character at any level ends the walk and leaves the result
 * null. Results are either one char or a two-char surrogate pair.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * HTML entity table.
 */
public final class HtmlEntityTable {

    /**
     * Reads the rest of an HTML entity name, one character at a time, up to the closing ';'.
     *
     * @param h source of the entity name characters.
     * @param v receives the decoded characters in its first element, or null if no entity matches.
     */
    public static void readEntity(HtmlEntityParser.CharSource h, char[][] v) {
        // Both are only holding slots for the character just read where a switch needs it in a
        // variable; neither value is used once its switch ends.
        int u, c;
        // Clears the slot first so every path that fails to match reports null to the caller; v
        // must have at least one element or this throws.
        v[0] = null;
        // The first character picks a branch; a value with no case here falls through, and reading
        // stops after this one character.
        switch (h.nextChar()) {
            case 99:
                switch (h.nextChar()) {
                    case 105:
                        switch (h.nextChar()) {
                            case 114:
                                switch (h.nextChar()) {
                                    case 99:
                                        u = h.nextChar();
                                        switch (u) {
                                            // Reaching this point took the codes 99, 105, 114, 99,
                                            // then 59, so five calls to nextChar produce the
                                            // single char U+0175.
                                            case 59:
                                                v[0] = new char[]{'\u0175'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 101:
                switch (h.nextChar()) {
                    // Two names share the leading code 101; this branch and the one at case 105
                    // split on the second character.
                    case 100:
                        switch (h.nextChar()) {
                            case 98:
                                switch (h.nextChar()) {
                                    case 97:
                                        switch (h.nextChar()) {
                                            case 114:
                                                u = h.nextChar();
                                                switch (u) {
                                                    case 59:
                                                        v[0] = new char[]{'\u2a5f'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 103:
                                switch (h.nextChar()) {
                                    case 101:
                                        // Here one name is a prefix of another, so the decision
                                        // waits on the next character instead of ending at the
                                        // shared prefix.
                                        c = h.nextChar();
                                        switch (c) {
                                            // Code 59 right after the shorter prefix ends it and
                                            // yields U+2227.
                                            case 59:
                                                v[0] = new char[]{'\u2227'};
                                                break;
                                            // Code 113 continues into the longer name, which still
                                            // needs a closing 59 to yield U+2259; any other
                                            // character leaves null.
                                            case 113:
                                                u = h.nextChar();
                                                switch (u) {
                                                    case 59:
                                                        v[0] = new char[]{'\u2259'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 105:
                        switch (h.nextChar()) {
                            case 101:
                                switch (h.nextChar()) {
                                    case 114:
                                        switch (h.nextChar()) {
                                            case 112:
                                                u = h.nextChar();
                                                switch (u) {
                                                    case 59:
                                                        // Gives the same U+2118 as the one-letter branch at
                                                        // case 112, so two different names decode to one
                                                        // character.
                                                        v[0] = new char[]{'\u2118'};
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
            case 102:
                switch (h.nextChar()) {
                    case 114:
                        c = h.nextChar();
                        switch (c) {
                            case 59:
                                // Two chars form one surrogate pair for a code point above U+FFFF;
                                // callers must copy the whole array, not just its first element.
                                v[0] = new char[]{'\uD835', '\uDD34'};
                                break;
                        }
                        break;
                }
                break;
            case 111:
                switch (h.nextChar()) {
                    case 112:
                        switch (h.nextChar()) {
                            case 102:
                                u = h.nextChar();
                                switch (u) {
                                    case 59:
                                        // Another surrogate pair; the high half is the same as the
                                        // result at case 105 under 102, and only the low half
                                        // differs.
                                        v[0] = new char[]{'\uD835', '\uDD68'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // A branch only two characters deep: code 112 then 59 decodes to U+2118.
            case 112:
                // If this character is not 59, the walk ends here after two reads with v[0] still
                // null.
                c = h.nextChar();
                switch (c) {
                    case 59:
                        v[0] = new char[]{'\u2118'};
                        break;
                }
                break;
            case 114:
                switch (h.nextChar()) {
                    case 101:
                        switch (h.nextChar()) {
                            case 97:
                                switch (h.nextChar()) {
                                    case 116:
                                        switch (h.nextChar()) {
                                            case 104:
                                                u = h.nextChar();
                                                switch (u) {
                                                    case 59:
                                                        // The long spelling that ends at this point and the
                                                        // short form at case 59 below yield the same U+2240.
                                                        v[0] = new char[]{'\u2240'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // Code 59 as the second character ends the short name right away, so the
                    // sequence 114, 59 yields U+2240 after only two reads.
                    case 59:
                        v[0] = new char[]{'\u2240'};
                        break;
                }
                break;
            case 115:
                switch (h.nextChar()) {
                    case 99:
                        switch (h.nextChar()) {
                            case 114:
                                c = h.nextChar();
                                switch (c) {
                                    case 59:
                                        // The last surrogate-pair result: codes 115, 99, 114, 59
                                        // yield this two-char array.
                                        v[0] = new char[]{'\uD835', '\uDCCC'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // Any character that matches no case at any level drops out through these breaks,
                // so a failed match has already taken the mismatching character from h.
                break;
        }
    }
}
