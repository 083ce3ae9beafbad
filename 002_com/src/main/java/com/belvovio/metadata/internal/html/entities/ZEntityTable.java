/*
 * Decodes the rest of an HTML character-entity name that begins with a capital Z, reading one
 * character per switch level from the CharSource. The matched text, or null, is stored in slot 0
 * of the caller's array. The nested switches are a trie over the remaining letters. Branches are
 * shared where names agree: 'c' leads to both "Zcaron;" and "Zcy;", and 'e' leads to both "Zeta;"
 * and "ZeroWidthSpace;". Matching is exact and case-sensitive, including the capitals inside
 * "ZHcy;" and "ZeroWidthSpace;". A value is stored only when a path reaches its ';'. Most entries
 * decode to one char; only the script form is a two-char surrogate pair.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * EntityTable for 'Z' initial char
 */
public final class ZEntityTable {

    /**
     * result must have at least one slot, and only slot 0 is written. Reads stop at the first
     * character that fits no branch; that character has already been consumed and is not pushed
     * back.
     */
    public static void decodeEntity(EntityDecoder.CharSource source, char[][] result) {
        // Reset first, so every path that ends in a default leaves null rather than whatever the
        // array held before.
        result[0] = null;

        // This first read takes the character after the Z. Only H, a, c, d, e, f, o and s lead to
        // an entry; anything else goes to the last default.
        switch (source.read()) {
            // Only uppercase 'H' (code 72) starts "ZHcy;". A lowercase 'h' has no case here and
            // ends with null.
            case 72: // H
                switch (source.read()) {
                    case 99: // c
                        switch (source.read()) {
                            case 121: // y
                                switch (source.read()) {
                                    // "ZHcy;" completes after four reads and decodes to U+0416.
                                    case 59: // ;
                                        /* cyrillic capital zhe */
                                        result[0] = new char[]{ 0x0416 };
                                        break;
                                    default: break;
                                }
                                break;
                            default: break;
                        }
                        break;
                    default: break;
                }
                // Without this break, control would fall through into the 'a' case and read one
                // more character, possibly matching a different name.
                break;
            // "Zacute;" takes six reads. A stop before the ';', as in "Zacut" followed by a space,
            // leaves null.
            case 97: // a
                switch (source.read()) {
                    case 99: // c
                        switch (source.read()) {
                            case 117: // u
                                switch (source.read()) {
                                    case 116: // t
                                        switch (source.read()) {
                                            case 101: // e
                                                switch (source.read()) {
                                                    case 59: // ;
                                                        /* capital Z with acute */
                                                        result[0] = new char[]{ 0x0179 };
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
            // After 'c', the next read splits the two names: 'a' continues toward "Zcaron;", and
            // 'y' gives the short "Zcy;".
            case 99: // c
                switch (source.read()) {
                    case 97: // a
                        switch (source.read()) {
                            case 114: // r
                                switch (source.read()) {
                                    case 111: // o
                                        switch (source.read()) {
                                            case 110: // n
                                                switch (source.read()) {
                                                    // Six reads in total: c, a, r, o, n, ;.
                                                    case 59: // ;
                                                        /* capital Z with caron */
                                                        result[0] = new char[]{ 0x017D };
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
                    case 121: // y
                        switch (source.read()) {
                            // "Zcy;" is matched after two reads and yields U+0417.
                            case 59: // ;
                                /* cyrillic capital ze */
                                result[0] = new char[]{ 0x0417 };
                                break;
                            default: break;
                        }
                        break;
                    default: break;
                }
                break;
            // "Zdot;" needs four reads and gives U+017B.
            case 100: // d
                switch (source.read()) {
                    case 111: // o
                        switch (source.read()) {
                            case 116: // t
                                switch (source.read()) {
                                    case 59: // ;
                                        /* capital Z with dot above */
                                        result[0] = new char[]{ 0x017B };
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
            // After 'e', the next read chooses 'r' for "ZeroWidthSpace;" or 't' for "Zeta;".
            case 101: // e
                switch (source.read()) {
                    case 114: // r
                        switch (source.read()) {
                            case 111: // o
                                switch (source.read()) {
                                    // The capital 'W' (code 87) must match exactly. Lowercase
                                    // "Zerow..." has no branch and returns null.
                                    case 87: // W
                                        switch (source.read()) {
                                            case 105: // i
                                                switch (source.read()) {
                                                    case 100: // d
                                                        switch (source.read()) {
                                                            case 116: // t
                                                                switch (source.read()) {
                                                                    case 104: // h
                                                                        switch (source.read()) {
                                                                            // The second capital, 'S' (code 83), is also matched
                                                                            // exactly. "ZeroWidths..." fails at this read.
                                                                            case 83: // S
                                                                                switch (source.read()) {
                                                                                    case 112: // p
                                                                                        switch (source.read()) {
                                                                                            case 97: // a
                                                                                                switch (source.read()) {
                                                                                                    case 99: // c
                                                                                                        switch (source.read()) {
                                                                                                            case 101: // e
                                                                                                                switch (source.read()) {
                                                                                                                    // This is the deepest path, with fourteen reads
                                                                                                                    // after the Z. A mismatch at any of them stops
                                                                                                                    // reading there, and result[0] stays null.
                                                                                                                    case 59: // ;
                                                                                                                        /* zero width space U+200B ZERO WIDTH SPACE */
                                                                                                                        result[0] = new char[]{ 0x200B };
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
                                    default: break;
                                }
                                break;
                            default: break;
                        }
                        break;
                    // "Zeta;" takes four reads after the Z and gives U+0396.
                    case 116: // t
                        switch (source.read()) {
                            case 97: // a
                                switch (source.read()) {
                                    case 59: // ;
                                        /* greek capital zeta */
                                        result[0] = new char[]{ 0x0396 };
                                        break;
                                    default: break;
                                }
                                break;
                            default: break;
                        }
                        break;
                    default: break;
                }
                // This break is needed for the same reason as the others. Removing it would let
                // the 'e' branch fall into the 'f' case and read again.
                break;
            case 102: // f
                switch (source.read()) {
                    case 114: // r
                        switch (source.read()) {
                            case 59: // ;
                                /* blackletter capital Z U+2128 BLACK-LETTER CAPITAL Z */
                                result[0] = new char[]{ 0x2128 };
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
                                        /* double-struck capital Z U+2124 DOUBLE-STRUCK CAPITAL Z */
                                        result[0] = new char[]{ 0x2124 };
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
            case 115: // s
                switch (source.read()) {
                    case 99: // c
                        switch (source.read()) {
                            case 114: // r
                                switch (source.read()) {
                                    case 59: // ;
                                        /* mathscr U+1D4B5 MATHEMATICAL SCRIPT CAPITAL Z */
                                        result[0] = new char[]{ 0xD835, 0xDCB5 };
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
            // Any second character without an entry stops decoding after one read, with result[0]
            // null.
            default: break;
        }
    }
}
