/*
 * Decodes the rest of an HTML character-entity name that begins with a capital W, reading one
 * character at a time from the CharSource. The decoded UTF-16 text comes back through slot 0 of
 * the caller's array. The nested switches form a fixed trie: each level calls read() once and then
 * either moves down on a known character or stops. The longest names here, "circ;" and "edge;",
 * take five reads. A value is produced only when the path ends on ';'; every other path leaves
 * result[0] null, and the character that failed to match has already been read.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * EntityTable for 'W' initial char
 */
public final class FEntityTable {

    /**
     * result must have at least one slot. On return, result[0] holds the entity's chars, or null
     * when no entry matched. The method never pushes back a character it read but could not use.
     */
    public static void decodeEntity(EntityDecoder.CharSource source, char[][] result) {
        // Cleared first, so every path that stops short of a ';' case reports "no match" even if
        // the array still held an earlier result.
        result[0] = null;

        switch (source.read()) {
            case 99: // c
                switch (source.read()) {
                    case 105: // i
                        switch (source.read()) {
                            case 114: // r
                                switch (source.read()) {
                                    case 99: // c
                                        switch (source.read()) {
                                            // The ';' is required. "circ" followed by any other
                                            // character lands in default, leaving result[0] null.
                                            case 59: // ;
                                                /* latin capital letter w with circumflex U+0174 LATIN CAPITAL LETTER W WITH CIRCUMFLEX */
                                                result[0] = new char[]{ 0x0174 };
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
                // Without this break, control would fall into the 'e' case below, call read()
                // again and could go on to match an unrelated name.
                break;
            case 101: // e
                switch (source.read()) {
                    case 100: // d
                        switch (source.read()) {
                            case 103: // g
                                switch (source.read()) {
                                    case 101: // e
                                        switch (source.read()) {
                                            case 59: // ;
                                                /* n-ary logical and U+22C0 N-ARY LOGICAL AND */
                                                result[0] = new char[]{ 0x22C0 };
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
            case 102: // f
                switch (source.read()) {
                    case 114: // r
                        switch (source.read()) {
                            case 59: // ;
                                /* mathfrak U+1D51A MATHEMATICAL FRAKTUR CAPITAL W */
                                result[0] = new char[]{ 0xD835, 0xDD1A };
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
                                        /* mathopf U+1D54E MATHEMATICAL DOUBLE-STRUCK CAPITAL W */
                                        result[0] = new char[]{ 0xD835, 0xDD4E };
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
            // "scr;" is the script-letter form. Like the fraktur and double-struck forms above it,
            // it decodes to a two-char surrogate pair rather than one char.
            case 115: // s
                switch (source.read()) {
                    case 99: // c
                        switch (source.read()) {
                            case 114: // r
                                switch (source.read()) {
                                    case 59: // ;
                                        /* mathscr U+1D4B2 MATHEMATICAL SCRIPT CAPITAL W */
                                        result[0] = new char[]{ 0xD835, 0xDCB2 };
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
            // Any second character without an entry stops after a single read, with result[0]
            // still null.
            default:
                break;
        }
    }
}
