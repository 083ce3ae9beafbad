/*
 * Decodes the rest of an HTML character-entity name that begins with a capital J, walking a
 * nested-switch trie that calls read() on the CharSource once per level. The decoded chars, or
 * null on no match, are written into slot 0 of the caller's array. Names that share letters share
 * branches: "Jcirc;" and "Jcy;" split on their second letter, and "Jscr;" and "Jsercy;" split on
 * theirs. Only a path that ends on ';' stores a value.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * EntityTable for 'J' initial char
 */
public final class MixedEntityTable {

    /**
     * result must hold at least one element. After the call, result[0] is either the decoded text
     * or null. Characters read along a failed path are not returned to the source.
     */
    public static void decodeEntity(EntityDecoder.CharSource source, char[][] result) {
        // Cleared up front, so any path that ends in a default case reports no match.
        result[0] = null;

        switch (source.read()) {
            // 'c' is shared by two names. The next read picks 'i' for "Jcirc;" or 'y' for "Jcy;".
            case 99: // c
                switch (source.read()) {
                    case 105: // i
                        switch (source.read()) {
                            case 114: // r
                                switch (source.read()) {
                                    case 99: // c
                                        switch (source.read()) {
                                            // Only the exact sequence "circ;" reaches here, after
                                            // five reads. "circ" followed by anything else stays
                                            // null.
                                            case 59: // ;
                                                /* latin capital letter j with circumflex U+0134 LATIN CAPITAL LETTER J WITH CIRCUMFLEX */
                                                result[0] = new char[]{ 0x0134 };
                                                break;
                                            default: break;
                                        }
                                        break;
                                    default: break;
                                }
                                break;
                            default: break;
                        }
                        break;
                    // "Jcy;" is the shortest name under this branch, with two reads after the c.
                    case 121: // y
                        switch (source.read()) {
                            case 59: // ;
                                /* cyrillic capital letter shorti U+0419 CYRILLIC CAPITAL LETTER SHORT I */
                                result[0] = new char[]{ 0x0419 };
                                break;
                            default: break;
                        }
                        break;
                    default: break;
                }
                // Needed to stop Java's switch fall-through into the 'f' case, which would read
                // and test another character.
                break;
            case 102: // f
                switch (source.read()) {
                    case 114: // r
                        switch (source.read()) {
                            case 59: // ;
                                /* mathfrak U+1D50D MATHEMATICAL FRAKTUR CAPITAL J */
                                result[0] = new char[]{ 0xD835, 0xDD0D };
                                break;
                            default: break;
                        }
                        break;
                    default: break;
                }
                break;
            case 111: // o
                switch (source.read()) {
                    case 112: // p
                        switch (source.read()) {
                            case 102: // f
                                switch (source.read()) {
                                    case 59: // ;
                                        /* mathopf U+1D541 MATHEMATICAL DOUBLE-STRUCK CAPITAL J */
                                        result[0] = new char[]{ 0xD835, 0xDD41 };
                                        break;
                                    default: break;
                                }
                                break;
                            default: break;
                        }
                        break;
                    default: break;
                }
                break;
            // 's' branches again. 'c' leads to "Jscr;" and 'e' leads to "Jsercy;".
            case 115: // s
                switch (source.read()) {
                    case 99: // c
                        switch (source.read()) {
                            case 114: // r
                                switch (source.read()) {
                                    case 59: // ;
                                        /* mathscr U+1D4A5 MATHEMATICAL SCRIPT CAPITAL J */
                                        result[0] = new char[]{ 0xD835, 0xDCA5 };
                                        break;
                                    default: break;
                                }
                                break;
                            default: break;
                        }
                        break;
                    // "Jsercy;" needs six reads after the J. The first character that differs, for
                    // example "Jserc" followed by 'i', ends the walk with null.
                    case 101: // e
                        switch (source.read()) {
                            case 114: // r
                                switch (source.read()) {
                                    case 99: // c
                                        switch (source.read()) {
                                            case 121: // y
                                                switch (source.read()) {
                                                    case 59: // ;
                                                        /* cyrillic capital letter je U+0408 CYRILLIC CAPITAL LETTER JE */
                                                        result[0] = new char[]{ 0x0408 };
                                                        break;
                                                    default: break;
                                                }
                                                break;
                                            default: break;
                                        }
                                        break;
                                    default: break;
                                }
                                break;
                            default: break;
                        }
                        break;
                    default: break;
                }
                break;
            // "Jukcy;" is the only name under 'u', with five reads in all.
            case 117: // u
                switch (source.read()) {
                    case 107: // k
                        switch (source.read()) {
                            case 99: // c
                                switch (source.read()) {
                                    case 121: // y
                                        switch (source.read()) {
                                            case 59: // ;
                                                /* cyrillic capital letter ukrainian ie U+0404 CYRILLIC CAPITAL LETTER UKRAINIAN IE */
                                                result[0] = new char[]{ 0x0404 };
                                                break;
                                            default: break;
                                        }
                                        break;
                                    default: break;
                                }
                                break;
                            default: break;
                        }
                        break;
                    default: break;
                }
                break;
            // Any other second character ends decoding after one read, with result[0] null.
            default:
                break;
        }
    }
}
