/*
 * Matches characters pulled one at a time from an EntityScanner.CharSource against a fixed set of
 * nineteen names, each ending in ';', by walking a hand-unrolled tree of nested switch statements
 * in which each level consumes exactly one character. A full match writes a newly allocated char
 * array into slot zero of the caller's out-array. Any other path leaves that slot null. Reading
 * stops at the first character that has no case at the current level, so the source moves past the
 * matched prefix plus that one character and nothing is pushed back. Each result holds either one
 * UTF-16 unit or a surrogate pair.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Reads the rest of a named character reference from the source and stores its
 * characters in {@code pValue[0]}, or {@code null} when no known name matches.
 */
public final class HtmlEntityDecoder8 {

    /**
     * Reads from source only through next(), one character per nested switch level, so the number
     * of characters consumed equals the depth reached. A full match of "hi;" consumes three; "hx"
     * consumes two and stops. pValue is an out-parameter and only index 0 is touched, so the
     * caller must pass an array of length at least one and check pValue[0] afterward to tell a
     * match from a miss.
     */
    public static void decodeEntity(EntityScanner.CharSource source, char[][] pValue) {
        // Clearing the slot first means every path that never reaches a ';' case leaves null
        // behind, even when the caller reuses an array still holding an earlier result. Because
        // this is the first statement, a null or zero-length pValue fails here with
        // NullPointerException or ArrayIndexOutOfBoundsException before any character is taken
        // from source.
        pValue[0] = null;
        // The first character picks one of nine branches: 'a', 'c', 'f', 'h', 'i', 'l', 'o', 'r'
        // or 's'. No level has a default, so an unlisted character ends the read with pValue[0]
        // still null. That includes an upper-case form of a listed letter, because every
        // comparison is case-sensitive.
        switch (source.next()) {
            // Only "artialD;" starts here, so the chain below is linear, with one case per level.
            // Input a,r,t,i,a,l,d stops at the lower-case 'd' on the seventh read and leaves null,
            // because the eighth level requires upper-case 'D'.
            case 'a':
                switch (source.next()) {
                    case 'r':
                        switch (source.next()) {
                            case 't':
                                switch (source.next()) {
                                    case 'i':
                                        switch (source.next()) {
                                            case 'a':
                                                switch (source.next()) {
                                                    case 'l':
                                                        switch (source.next()) {
                                                            case 'D':
                                                                switch (source.next()) {
                                                                    case ';':
                                                                        // Reached only after all eight characters a, r, t,
                                                                        // i, a, l, D and ';' matched in order. Every break
                                                                        // after this one just unwinds the enclosing
                                                                        // switches.
                                                                        pValue[0] = new char[]{(char) 8706};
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
                // Ends the 'a' branch. Without it, Java fall-through would enter case 'c' and call
                // next() again, consuming a character that belongs to whatever follows in the
                // source.
                break;
            // Matches "cy;". Tracing c, y, ';': level one selects 'c', level two selects 'y',
            // level three stores the value, and the breaks unwind outward. Input c, y, x also
            // reads three characters but ends with null.
            case 'c':
                switch (source.next()) {
                    case 'y':
                        switch (source.next()) {
                            case ';':
                                // Every match allocates a fresh array, so the caller owns the
                                // result and can change it without affecting later calls.
                                pValue[0] = new char[]{(char) 1055};
                                break;
                        }
                        break;
                }
                break;
            // Matches "fr;" in three reads. Its result is two chars long rather than one.
            case 'f':
                switch (source.next()) {
                    case 'r':
                        switch (source.next()) {
                            case ';':
                                // The first char lies in the high-surrogate range 0xD800–0xDBFF
                                // and the second in the low-surrogate range 0xDC00–0xDFFF.
                                // Together they encode one supplementary code point, so a caller
                                // must copy both chars, in this order, to reproduce it.
                                pValue[0] = new char[]{(char) 55349, (char) 56595};
                                break;
                        }
                        break;
                }
                break;
            // Matches "hi;". An 'h' followed by anything other than 'i' stops after the second
            // read.
            case 'h':
                switch (source.next()) {
                    case 'i':
                        switch (source.next()) {
                            case ';':
                                pValue[0] = new char[]{(char) 934};
                                break;
                        }
                        break;
                }
                break;
            // "i;" is the only two-read name in the method, so the only accepted continuation is a
            // ';' directly after 'i'. Input i, x ends with null after two reads.
            case 'i':
                switch (source.next()) {
                    case ';':
                        pValue[0] = new char[]{(char) 928};
                        break;
                }
                break;
            // Matches "lusMinus;" through nine reads in a straight chain. The upper-case 'M' at
            // the fourth level is required, so l, u, s, m stops after four reads.
            case 'l':
                switch (source.next()) {
                    case 'u':
                        switch (source.next()) {
                            case 's':
                                switch (source.next()) {
                                    case 'M':
                                        switch (source.next()) {
                                            case 'i':
                                                switch (source.next()) {
                                                    case 'n':
                                                        switch (source.next()) {
                                                            case 'u':
                                                                switch (source.next()) {
                                                                    case 's':
                                                                        switch (source.next()) {
                                                                            case ';':
                                                                                // Stored after the ninth read, when l, u, s, M, i,
                                                                                // n, u, s and ';' have all matched.
                                                                                pValue[0] = new char[]{(char) 177};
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
            // Two names share the leading 'o' and split on the second character: 'i' leads to
            // "oincareplane;" and 'p' leads to "opf;".
            case 'o':
                switch (source.next()) {
                    // This chain of thirteen reads is the second deepest in the method. It has no
                    // side branches, so every level accepts exactly one character.
                    case 'i':
                        switch (source.next()) {
                            case 'n':
                                switch (source.next()) {
                                    case 'c':
                                        switch (source.next()) {
                                            case 'a':
                                                switch (source.next()) {
                                                    case 'r':
                                                        switch (source.next()) {
                                                            case 'e':
                                                                switch (source.next()) {
                                                                    case 'p':
                                                                        switch (source.next()) {
                                                                            case 'l':
                                                                                switch (source.next()) {
                                                                                    case 'a':
                                                                                        switch (source.next()) {
                                                                                            case 'n':
                                                                                                switch (source.next()) {
                                                                                                    case 'e':
                                                                                                        switch (source.next()) {
                                                                                                            case ';':
                                                                                                                // Stored only after o, i, n, c, a, r, e, p, l, a, n,
                                                                                                                // e and ';' all matched. A mismatch at, say, the
                                                                                                                // eighth read (o, i, n, c, a, r, e, x) returns null
                                                                                                                // with eight characters consumed.
                                                                                                                pValue[0] = new char[]{(char) 8460};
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
                        }
                        // Ends the 'i' sub-branch so control cannot fall through into case 'p',
                        // which would read one more character and test it against "opf;".
                        break;
                    // Matches "opf;" in three reads.
                    case 'p':
                        switch (source.next()) {
                            case 'f':
                                switch (source.next()) {
                                    case ';':
                                        pValue[0] = new char[]{(char) 8473};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // This branch holds nine of the nineteen names. The second read chooses among four
            // continuations: ';' finishes "r;" at once, 'e' leads into the "recedes" family, 'i'
            // leads to "rime;" and 'o' leads to "roduct;" and the "roportion" pair.
            case 'r':
                switch (source.next()) {
                    case ';':
                        // Input r, ';' completes here after two reads. The longer names never
                        // conflict with it, because each of them has a letter rather than ';' in
                        // second place.
                        pValue[0] = new char[]{(char) 10939};
                        // Keeps the ';' result from falling into case 'e', which would consume a
                        // character past the terminator.
                        break;
                    // The path stays linear through c, e, d, e, s. Only after the seventh
                    // character does it branch again.
                    case 'e':
                        switch (source.next()) {
                            case 'c':
                                switch (source.next()) {
                                    case 'e':
                                        switch (source.next()) {
                                            case 'd':
                                                switch (source.next()) {
                                                    case 'e':
                                                        switch (source.next()) {
                                                            case 's':
                                                                // After "recedes" the eighth read chooses among four
                                                                // endings. ';' ends the name here, while 'E', 'S'
                                                                // and 'T' begin "recedesEqual;",
                                                                // "recedesSlantEqual;" and "recedesTilde;". Each
                                                                // ending is decided by its first differing
                                                                // character, so no backtracking is needed.
                                                                switch (source.next()) {
                                                                    case ';':
                                                                        // A bare "recedes;" completes after eight reads,
                                                                        // even though three longer names share its first
                                                                        // seven characters.
                                                                        pValue[0] = new char[]{(char) 8826};
                                                                        break;
                                                                    // "recedesEqual;" takes thirteen reads: r, e, c, e,
                                                                    // d, e, s, E, q, u, a, l, ';'.
                                                                    case 'E':
                                                                        switch (source.next()) {
                                                                            case 'q':
                                                                                switch (source.next()) {
                                                                                    case 'u':
                                                                                        switch (source.next()) {
                                                                                            case 'a':
                                                                                                switch (source.next()) {
                                                                                                    case 'l':
                                                                                                        switch (source.next()) {
                                                                                                            case ';':
                                                                                                                pValue[0] = new char[]{(char) 10927};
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
                                                                        // Stops the 'E' path from falling into case 'S'.
                                                                        // Without it, a failed or completed "Equal" tail
                                                                        // would trigger another next() call.
                                                                        break;
                                                                    // "recedesSlantEqual;" is the longest path in the
                                                                    // method at eighteen reads. Its tail repeats
                                                                    // "Equal", but it is matched independently of the
                                                                    // 'E' branch above.
                                                                    case 'S':
                                                                        switch (source.next()) {
                                                                            case 'l':
                                                                                switch (source.next()) {
                                                                                    case 'a':
                                                                                        switch (source.next()) {
                                                                                            case 'n':
                                                                                                switch (source.next()) {
                                                                                                    case 't':
                                                                                                        switch (source.next()) {
                                                                                                            case 'E':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'q':
                                                                                                                        switch (source.next()) {
                                                                                                                            case 'u':
                                                                                                                                switch (source.next()) {
                                                                                                                                    case 'a':
                                                                                                                                        switch (source.next()) {
                                                                                                                                            case 'l':
                                                                                                                                                switch (source.next()) {
                                                                                                                                                    case ';':
                                                                                                                                                        // Reached after eighteen matched reads. Input r, e,
                                                                                                                                                        // c, e, d, e, s, S, l, a, n, t, e has a lower-case
                                                                                                                                                        // 'e' where 'E' is required, so it returns null with
                                                                                                                                                        // thirteen characters consumed.
                                                                                                                                                        pValue[0] = new char[]{(char) 8828};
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
                                                                        // Prevents fall-through from the 'S' path into case
                                                                        // 'T'.
                                                                        break;
                                                                    // Tracing r, e, c, e, d, e, s, T, i, l, d, e, ';':
                                                                    // the eighth read picks this case, and the
                                                                    // thirteenth read stores the value.
                                                                    case 'T':
                                                                        switch (source.next()) {
                                                                            case 'i':
                                                                                switch (source.next()) {
                                                                                    case 'l':
                                                                                        switch (source.next()) {
                                                                                            case 'd':
                                                                                                switch (source.next()) {
                                                                                                    case 'e':
                                                                                                        switch (source.next()) {
                                                                                                            case ';':
                                                                                                                pValue[0] = new char[]{(char) 8830};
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
                        }
                        // Ends the 'e' branch so control does not fall into case 'i' and read
                        // another character.
                        break;
                    // Matches "rime;" in five reads. This sub-branch has no shared tail with the
                    // "recedes" names.
                    case 'i':
                        switch (source.next()) {
                            case 'm':
                                switch (source.next()) {
                                    case 'e':
                                        switch (source.next()) {
                                            case ';':
                                                pValue[0] = new char[]{(char) 8243};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        // Keeps the 'i' branch from falling into case 'o'.
                        break;
                    // The third read splits this branch: 'd' leads to "roduct;" and 'p' leads to
                    // "roportion;" and "roportional;".
                    case 'o':
                        switch (source.next()) {
                            case 'd':
                                switch (source.next()) {
                                    case 'u':
                                        switch (source.next()) {
                                            case 'c':
                                                switch (source.next()) {
                                                    case 't':
                                                        switch (source.next()) {
                                                            case ';':
                                                                // Stored after seven reads: r, o, d, u, c, t, ';'.
                                                                pValue[0] = new char[]{(char) 8719};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                // Stops the "roduct" path from falling into case 'p'.
                                break;
                            // The next six reads (o, r, t, i, o, n) are shared by both remaining
                            // names before they diverge.
                            case 'p':
                                switch (source.next()) {
                                    case 'o':
                                        switch (source.next()) {
                                            case 'r':
                                                switch (source.next()) {
                                                    case 't':
                                                        switch (source.next()) {
                                                            case 'i':
                                                                switch (source.next()) {
                                                                    case 'o':
                                                                        switch (source.next()) {
                                                                            case 'n':
                                                                                // After "roportion" the tenth read decides. ';'
                                                                                // completes the ten-character name, and 'a'
                                                                                // continues toward "roportional;". The shorter name
                                                                                // must be followed by ';', so r, o, p, o, r, t, i,
                                                                                // o, n, a, l, ';' is never cut short at "roportion"
                                                                                // and finishes after twelve reads.
                                                                                switch (source.next()) {
                                                                                    case ';':
                                                                                        pValue[0] = new char[]{(char) 8759};
                                                                                        // Without this break, the ';' case would fall into
                                                                                        // case 'a' and read one character beyond the
                                                                                        // terminator.
                                                                                        break;
                                                                                    case 'a':
                                                                                        switch (source.next()) {
                                                                                            case 'l':
                                                                                                switch (source.next()) {
                                                                                                    case ';':
                                                                                                        // Reached only when 'a', 'l' and ';' follow
                                                                                                        // "roportion". Input ending r, o, p, o, r, t, i, o,
                                                                                                        // n, a, x leaves null after eleven reads.
                                                                                                        pValue[0] = new char[]{(char) 8733};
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
                }
                break;
            // The second character splits this branch between "scr;" (via 'c') and "si;" (via
            // 'i').
            case 's':
                switch (source.next()) {
                    case 'c':
                        switch (source.next()) {
                            case 'r':
                                switch (source.next()) {
                                    case ';':
                                        // This is another surrogate pair. Its high unit is the
                                        // same as in the "fr;" result and only the low unit
                                        // differs, so both chars must be kept together.
                                        pValue[0] = new char[]{(char) 55349, (char) 56491};
                                        break;
                                }
                                break;
                        }
                        // Prevents fall-through from the 'c' path into case 'i'.
                        break;
                    // Matches "si;" in three reads. An 's' followed by neither 'c' nor 'i' stops
                    // after two reads with null.
                    case 'i':
                        switch (source.next()) {
                            case ';':
                                pValue[0] = new char[]{(char) 936};
                                break;
                        }
                        break;
                }
                // This break is the last statement in the outermost switch, so removing it would
                // not change behavior. It would matter only if another case were added after 's'.
                break;
        }
    }

}
