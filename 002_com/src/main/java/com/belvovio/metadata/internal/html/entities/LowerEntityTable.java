/*
 * Decodes the rest of an HTML character-entity name that begins with a lowercase k, reading from
 * the CharSource one character per switch level. The result goes into slot 0 of the caller's
 * array. Names that share a prefix share one branch until the first character where they differ.
 * For example, "kcedil;" and "kcy;" split on their third letter, and "kappa;" and "kappav;" split
 * after "kappa". Matching is exact and case-sensitive against the char codes in the case labels. A
 * value is produced only when a branch reaches its ';'; every other path leaves result[0] null.
 */
package com.belvovio.metadata.internal.html.entities;

/** EntityTable for 'k' initial char */
public final class LowerEntityTable {

    /**
     * result needs at least one slot. On return, result[0] is the decoded UTF-16 text or null. The
     * number of characters consumed depends on how far the input followed a branch, and no
     * character is pushed back on a miss.
     */
    public static void decodeEntity(EntityDecoder.CharSource source, char[][] result) {
        // Reset before reading, so a miss anywhere below leaves null rather than a value from an
        // earlier call.
        result[0] = null;

        // This first read takes the character after the initial k. Only a, c, f, g, h, j, o and s
        // lead anywhere; anything else falls to the final default.
        switch (source.read()) {
            case 97: // a
                switch (source.read()) {
                    case 112: // p
                        switch (source.read()) {
                            case 112: // p
                                switch (source.read()) {
                                    case 97: // a
                                        // After "appa", one more read decides between ending the
                                        // name here with ';' and going on to "appav;".
                                        switch (source.read()) {
                                            // "kappa;" gives U+03BA after five reads.
                                            case 59: // ;
                                                /* greek small letter kappa U+03BA GREEK SMALL LETTER KAPPA */
                                                result[0] = new char[]{ 0x03BA };
                                                break;
                                            // There is no fallback to the shorter name. For
                                            // "kappav" followed by anything but ';', result[0]
                                            // stays null and does not become kappa, because the
                                            // match for "kappa" was never recorded.
                                            case 118: // v
                                                switch (source.read()) {
                                                    case 59: // ;
                                                        /* greek kappa symbol U+03F0 GREEK KAPPA SYMBOL */
                                                        result[0] = new char[]{ 0x03F0 };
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
                // This break matters. Java switch cases fall through, so without it control would
                // enter the 'c' case, read another character and might wrongly match a second
                // name.
                break;
            case 99: // c
                switch (source.read()) {
                    // 'e' continues to "kcedil;" (four more reads), while 'y' below ends quickly
                    // with "kcy;".
                    case 101: // e
                        switch (source.read()) {
                            case 100: // d
                                switch (source.read()) {
                                    case 105: // i
                                        switch (source.read()) {
                                            case 108: // l
                                                switch (source.read()) {
                                                    case 59: // ;
                                                        /* latin small letter k with cedilla U+0137 LATIN SMALL LETTER K WITH CEDILLA */
                                                        result[0] = new char[]{ 0x0137 };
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
                            case 59: // ;
                                /* cyrillic small letter ka U+043A CYRILLIC SMALL LETTER KA */
                                result[0] = new char[]{ 0x043A };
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
                                /* mathfrak U+1D528 MATHEMATICAL FRAKTUR SMALL K */
                                result[0] = new char[]{ 0xD835, 0xDD28 };
                                break;
                            default: break;
                        }
                        break;
                    default: break;
                }
                break;
            // "kgreen;" is the longest path in this table, with six reads after the k. A mismatch
            // at any of them, such as "kgree" then 'x', stops at that read with null.
            case 103: // g
                switch (source.read()) {
                    case 114: // r
                        switch (source.read()) {
                            case 101: // e
                                switch (source.read()) {
                                    case 101: // e
                                        switch (source.read()) {
                                            case 110: // n
                                                switch (source.read()) {
                                                    case 59: // ;
                                                        /* latin small letter kra U+0138 LATIN SMALL LETTER KRA */
                                                        result[0] = new char[]{ 0x0138 };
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
            // The case labels compare exact codes, so only lowercase 'h' (104) leads to "khcy;".
            // An uppercase 'H' falls to default.
            case 104: // h
                switch (source.read()) {
                    case 99: // c
                        switch (source.read()) {
                            case 121: // y
                                switch (source.read()) {
                                    case 59: // ;
                                        /* cyrillic small letter ha U+0445 CYRILLIC SMALL LETTER HA */
                                        result[0] = new char[]{ 0x0445 };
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
            // "kjcy;" follows the same pattern as "khcy;": three letters and then the closing ';',
            // four reads in all.
            case 106: // j
                switch (source.read()) {
                    case 99: // c
                        switch (source.read()) {
                            case 121: // y
                                switch (source.read()) {
                                    case 59: // ;
                                        /* cyrillic small letter kje U+045C CYRILLIC SMALL LETTER KJE */
                                        result[0] = new char[]{ 0x045C };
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
            case 111: // o
                switch (source.read()) {
                    case 112: // p
                        switch (source.read()) {
                            case 102: // f
                                switch (source.read()) {
                                    case 59: // ;
                                        /* mathopf U+1D55C MATHEMATICAL DOUBLE-STRUCK SMALL K */
                                        result[0] = new char[]{ 0xD835, 0xDD5C };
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
                                        /* mathscr U+1D4C0 MATHEMATICAL SCRIPT SMALL K */
                                        result[0] = new char[]{ 0xD835, 0xDCC0 };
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
            // Reached for any second character other than the eight handled above, after a single
            // read, leaving result[0] null.
            default: break;
        }
    }
}
