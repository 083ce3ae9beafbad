/*
 * Matches the letters that follow a leading 'L' against a fixed set of HTML named character
 * references. Each nested switch reads exactly one character from the source and picks the branch
 * for it, so the nesting works as a hand-built trie. A path that ends in ';' after a complete name
 * stores a newly built replacement array in out[0]. Any other character ends the walk and leaves
 * out[0] null, and characters already read are not given back. The one-element out array is the
 * only result channel, because the method keeps no state and returns nothing.
 */
package com.belvovio.metadata.internal.ported.html.parsing.internal.entities;

/**
 * A final class with one static method and no fields. Calls that pass different sources and
 * different out arrays share no state here.
 */
public final class TileArray {
    // Matches the rest of an HTML named character reference that begins with 'L';
    // out[0] stays null when no name matches.
    public static void decodeEntity(final EntityDecoder.CharSource source, final char[][] out) {
        // Clearing the slot first means every exit that reaches no assignment reports null,
        // including a mismatch on the very first character and a value left over from an earlier
        // call that reused the same array. A null out throws NullPointerException here, and a
        // zero-length out throws ArrayIndexOutOfBoundsException here. Both happen before
        // source.next() is called, so no input is consumed in those cases.
        out[0] = null;

        // Reads the first character after the 'L' and chooses the sub-trie. Matching is exact and
        // case-sensitive, so 'T' and 't' lead to different names. Any value without a case here,
        // such as 'x' in "Lx", ends the method after this one read with out[0] still null.
        switch (source.next()) {
            // Only "LJcy;" starts with 'J'. It takes four reads (J, c, y, ;). Input "LJc;" reads
            // J, c and then ';', which fails the 'y' test, so the walk stops after three reads
            // with null.
            case 'J':
                switch (source.next()) {
                    case 'c':
                        switch (source.next()) {
                            case 'y':
                                switch (source.next()) {
                                    case ';':
                                        // Each successful match allocates a new array rather than
                                        // handing out a shared constant. A caller that edits the
                                        // returned array therefore cannot change what later calls
                                        // produce. U+0409 fits in a single UTF-16 code unit, so
                                        // the length is 1.
                                        out[0] = new char[]{'\u0409'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // Java switch cases fall through unless they break. Without this break, a failed
                // 'J' path such as "LJx" would run on into the 'T' case and call source.next()
                // again. That would consume one more character and could match "LT;" from
                // unrelated input. Each outer case ends with a break for the same reason.
                break;
            // "LT;" needs exactly two reads, 'T' and then ';', and yields the single character
            // '<'. Any character other than ';' after 'T' leaves null, and that character has
            // already been consumed.
            case 'T':
                switch (source.next()) {
                    case ';':
                        out[0] = new char[]{'<'};
                        break;
                }
                if (out[0] != null) {
                    out[0] = new char[]{'<'};
                }
                break;
            // The second character splits this branch five ways: 'c' for Lacute, 'm' for Lambda,
            // 'n' for Lang, 'p' for Laplacetrf and 'r' for Larr. No two of these names share a
            // prefix beyond "La", so each inner path below is a straight chain with a single match
            // at its end.
            case 'a':
                switch (source.next()) {
                    case 'c':
                        switch (source.next()) {
                            case 'u':
                                switch (source.next()) {
                                    case 't':
                                        switch (source.next()) {
                                            case 'e':
                                                switch (source.next()) {
                                                    case ';':
                                                        // "Lacute;" is reached after six reads (a, c, u, t,
                                                        // e, ;) and gives U+0139.
                                                        out[0] = new char[]{'\u0139'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        // This break keeps a failed Lacute attempt from falling into the 'm' case.
                        // Without it, input "Lacx" would go on to read another character and test
                        // it for 'b', which is the Lambda path, so the read count and the result
                        // would both change.
                        break;
                    // "Lambda;" takes six reads (a, m, b, d, a, ;). Stopping early, as in "Lamb;",
                    // fails the 'd' test at the ';' and yields null after four reads.
                    case 'm':
                        switch (source.next()) {
                            case 'b':
                                switch (source.next()) {
                                    case 'd':
                                        switch (source.next()) {
                                            case 'a':
                                                switch (source.next()) {
                                                    case ';':
                                                        // U+039B is one code unit, so the output array has
                                                        // length 1.
                                                        out[0] = new char[]{'\u039b'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // "Lang;" takes four reads and yields U+27EA. This value differs from the
                    // U+27E8 produced by "LeftAngleBracket;", so the two names are not aliases of
                    // each other.
                    case 'n':
                        switch (source.next()) {
                            case 'g':
                                switch (source.next()) {
                                    case ';':
                                        // Reached only after the ';' read, which is the fourth
                                        // character after 'L'.
                                        out[0] = new char[]{'\u27ea'};
                                        break;
                                }
                                break;
                        }
                        break;
                    // "Laplacetrf;" needs ten reads (a, p, l, a, c, e, t, r, f, ;). Its result,
                    // U+2112, is the same value that "Lscr;" produces further down. The two names
                    // map to one code point in separate branches, so editing one assignment leaves
                    // the other unchanged.
                    case 'p':
                        switch (source.next()) {
                            case 'l':
                                switch (source.next()) {
                                    case 'a':
                                        switch (source.next()) {
                                            case 'c':
                                                switch (source.next()) {
                                                    case 'e':
                                                        switch (source.next()) {
                                                            case 't':
                                                                switch (source.next()) {
                                                                    case 'r':
                                                                        switch (source.next()) {
                                                                            case 'f':
                                                                                switch (source.next()) {
                                                                                    case ';':
                                                                                        // This is one of two places that store U+2112, and
                                                                                        // the other is the Lscr branch under 's'. Neither
                                                                                        // assignment depends on the other.
                                                                                        out[0] = new char[]{'\u2112'};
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
                    // "Larr;" takes four reads (a, r, r, ;) and gives U+219E.
                    case 'r':
                        switch (source.next()) {
                            case 'r':
                                switch (source.next()) {
                                    case ';':
                                        // Storing happens only on the ';' case. "Larr" followed by
                                        // any other character leaves null.
                                        out[0] = new char[]{'\u219e'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // After "Lc" the third character chooses between 'a' for Lcaron, 'e' for Lcedil and
            // 'y' for Lcy. "Lcy;" and "LJcy;" differ only in case and position, and they give
            // different outputs: U+041B here and U+0409 under 'J'.
            case 'c':
                switch (source.next()) {
                    case 'a':
                        switch (source.next()) {
                            case 'r':
                                switch (source.next()) {
                                    case 'o':
                                        switch (source.next()) {
                                            case 'n':
                                                switch (source.next()) {
                                                    case ';':
                                                        // "Lcaron;" takes six reads and yields U+013D.
                                                        out[0] = new char[]{'\u013d'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // The break that precedes this case keeps a failed Lcaron attempt from
                    // entering the Lcedil path.
                    case 'e':
                        switch (source.next()) {
                            case 'd':
                                switch (source.next()) {
                                    case 'i':
                                        switch (source.next()) {
                                            case 'l':
                                                switch (source.next()) {
                                                    case ';':
                                                        // "Lcedil;" takes six reads (c, e, d, i, l, ;) and
                                                        // yields U+013B.
                                                        out[0] = new char[]{'\u013b'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // "Lcy;" is the shortest name in this group, at three reads (c, y, ;).
                    case 'y':
                        switch (source.next()) {
                            case ';':
                                // U+041B is stored as a single code unit.
                                out[0] = new char[]{'\u041b'};
                                break;
                        }
                        break;
                }
                break;
            // The 'e' branch holds most of the names in this method. Its next character chooses
            // between 'f', which starts the "Left" family, and 's', which starts the "Less"
            // family. Input "Lex" reads 'e' and 'x' and then ends with null.
            case 'e':
                switch (source.next()) {
                    // Reading 'f' and then 't' confirms "Left". Everything below this point within
                    // the branch begins with those four letters.
                    case 'f':
                        switch (source.next()) {
                            case 't':
                                // After "Left" the fourth read picks one of ten continuations:
                                // 'A', 'C', 'D', 'F', 'R', 'T', 'U', 'V', 'a' or 'r'. Case matters
                                // here. "LeftArrow;" gives U+2190 while "Leftarrow;" gives U+21D0,
                                // and "LeftRightArrow;" gives U+2194 while "Leftrightarrow;" gives
                                // U+21D4.
                                switch (source.next()) {
                                    // After "LeftA" the next read splits into 'n' for
                                    // LeftAngleBracket and 'r' for the LeftArrow family.
                                    case 'A':
                                        switch (source.next()) {
                                            // A mismatch anywhere along LeftAngleBracket, for
                                            // example "LeftAngleBrack;", stops at the first wrong
                                            // character. In that example the ';' fails the 'e'
                                            // test after 14 reads.
                                            case 'n':
                                                switch (source.next()) {
                                                    case 'g':
                                                        switch (source.next()) {
                                                            case 'l':
                                                                switch (source.next()) {
                                                                    case 'e':
                                                                        switch (source.next()) {
                                                                            case 'B':
                                                                                switch (source.next()) {
                                                                                    case 'r':
                                                                                        switch (source.next()) {
                                                                                            case 'a':
                                                                                                switch (source.next()) {
                                                                                                    case 'c':
                                                                                                        switch (source.next()) {
                                                                                                            case 'k':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'e':
                                                                                                                        switch (source.next()) {
                                                                                                                            case 't':
                                                                                                                                switch (source.next()) {
                                                                                                                                    case ';':
                                                                                                                                        // "LeftAngleBracket;" is matched after 16 reads (e,
                                                                                                                                        // f, t, A, n, g, l, e, B, r, a, c, k, e, t, ;) and
                                                                                                                                        // yields U+27E8.
                                                                                                                                        out[0] = new char[]{'\u27e8'};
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
                                            // "LeftArr" continues with 'o' and 'w', and after
                                            // "LeftArrow" three names share this prefix. The trie
                                            // reads it once and then branches, instead of trying
                                            // each name separately.
                                            case 'r':
                                                switch (source.next()) {
                                                    case 'r':
                                                        switch (source.next()) {
                                                            case 'o':
                                                                switch (source.next()) {
                                                                    case 'w':
                                                                        // After "LeftArrow" the next read is tested against
                                                                        // ';', 'B' and 'R' at the same level. Because ';' is
                                                                        // one of the cases here, "LeftArrow;" finishes at
                                                                        // its semicolon and never reads beyond it.
                                                                        switch (source.next()) {
                                                                            case ';':
                                                                                // "LeftArrow;" takes nine reads (e, f, t, A, r, r,
                                                                                // o, w, ;) and yields U+2190.
                                                                                out[0] = new char[]{'\u2190'};
                                                                                // Falling through from ';' into the 'B' case would
                                                                                // call source.next() after the semicolon. For
                                                                                // example, "LeftArrow;" followed by "ar;" would then
                                                                                // go on to overwrite out[0] with the LeftArrowBar
                                                                                // value, so this break keeps the shorter match
                                                                                // final.
                                                                                break;
                                                                            // "LeftArrowBar;" is matched after twelve reads.
                                                                            // "LeftArrowBa;" fails at the ';' where 'r' is
                                                                            // expected, after eleven reads, and leaves null.
                                                                            case 'B':
                                                                                switch (source.next()) {
                                                                                    case 'a':
                                                                                        switch (source.next()) {
                                                                                            case 'r':
                                                                                                switch (source.next()) {
                                                                                                    case ';':
                                                                                                        // U+21E4 is stored as one code unit.
                                                                                                        out[0] = new char[]{'\u21e4'};
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                            // 'R' leads into "LeftArrowRightArrow;", which is
                                                                            // the deepest path in the method: 19 reads after the
                                                                            // leading 'L', counting the final ';'.
                                                                            case 'R':
                                                                                switch (source.next()) {
                                                                                    case 'i':
                                                                                        switch (source.next()) {
                                                                                            case 'g':
                                                                                                switch (source.next()) {
                                                                                                    case 'h':
                                                                                                        switch (source.next()) {
                                                                                                            case 't':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'A':
                                                                                                                        switch (source.next()) {
                                                                                                                            case 'r':
                                                                                                                                switch (source.next()) {
                                                                                                                                    case 'r':
                                                                                                                                        switch (source.next()) {
                                                                                                                                            case 'o':
                                                                                                                                                switch (source.next()) {
                                                                                                                                                    case 'w':
                                                                                                                                                        switch (source.next()) {
                                                                                                                                                            case ';':
                                                                                                                                                                // U+21C6 is stored only after all 19 reads succeed.
                                                                                                                                                                // A wrong character at any earlier level leaves
                                                                                                                                                                // null, with every character up to that point
                                                                                                                                                                // already consumed.
                                                                                                                                                                out[0] = new char[]{'\u21c6'};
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
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // "LeftCeiling;" takes eleven reads (e, f, t, C, e, i, l, i,
                                    // n, g, ;).
                                    case 'C':
                                        switch (source.next()) {
                                            case 'e':
                                                switch (source.next()) {
                                                    case 'i':
                                                        switch (source.next()) {
                                                            case 'l':
                                                                switch (source.next()) {
                                                                    case 'i':
                                                                        switch (source.next()) {
                                                                            case 'n':
                                                                                switch (source.next()) {
                                                                                    case 'g':
                                                                                        switch (source.next()) {
                                                                                            case ';':
                                                                                                // Yields U+2308. "LeftFloor;" in the 'F' case yields
                                                                                                // U+230A.
                                                                                                out[0] = new char[]{'\u2308'};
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
                                    // After "LeftD" the sixth read is 'o' in both names. The
                                    // seventh read then splits on 'u' for LeftDoubleBracket or 'w'
                                    // for the LeftDown names.
                                    case 'D':
                                        switch (source.next()) {
                                            case 'o':
                                                switch (source.next()) {
                                                    case 'u':
                                                        // 'u' continues "LeftDoubleBracket". The 'w' case
                                                        // that follows it covers every "LeftDown" name.
                                                        switch (source.next()) {
                                                            case 'b':
                                                                switch (source.next()) {
                                                                    case 'l':
                                                                        switch (source.next()) {
                                                                            case 'e':
                                                                                switch (source.next()) {
                                                                                    case 'B':
                                                                                        switch (source.next()) {
                                                                                            case 'r':
                                                                                                switch (source.next()) {
                                                                                                    case 'a':
                                                                                                        switch (source.next()) {
                                                                                                            case 'c':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'k':
                                                                                                                        switch (source.next()) {
                                                                                                                            case 'e':
                                                                                                                                switch (source.next()) {
                                                                                                                                    case 't':
                                                                                                                                        switch (source.next()) {
                                                                                                                                            case ';':
                                                                                                                                                // "LeftDoubleBracket;" needs 17 reads (e, f, t, D,
                                                                                                                                                // o, u, b, l, e, B, r, a, c, k, e, t, ;) and yields
                                                                                                                                                // U+27E6.
                                                                                                                                                out[0] = new char[]{'\u27e6'};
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
                                                    // After "LeftDown" the next read is 'T' for
                                                    // LeftDownTeeVector or 'V' for LeftDownVector and
                                                    // LeftDownVectorBar.
                                                    case 'w':
                                                        switch (source.next()) {
                                                            case 'n':
                                                                switch (source.next()) {
                                                                    // The Tee path shares no prefix with the Vector path
                                                                    // after "LeftDown", so a wrong character after 'T'
                                                                    // cannot fall back to the 'V' names.
                                                                    case 'T':
                                                                        switch (source.next()) {
                                                                            case 'e':
                                                                                switch (source.next()) {
                                                                                    case 'e':
                                                                                        switch (source.next()) {
                                                                                            case 'V':
                                                                                                switch (source.next()) {
                                                                                                    case 'e':
                                                                                                        switch (source.next()) {
                                                                                                            case 'c':
                                                                                                                switch (source.next()) {
                                                                                                                    case 't':
                                                                                                                        switch (source.next()) {
                                                                                                                            case 'o':
                                                                                                                                switch (source.next()) {
                                                                                                                                    case 'r':
                                                                                                                                        switch (source.next()) {
                                                                                                                                            case ';':
                                                                                                                                                // "LeftDownTeeVector;" is matched after 17 reads and
                                                                                                                                                // yields U+2961.
                                                                                                                                                out[0] = new char[]{'\u2961'};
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
                                                                    // "LeftDownVector" is a full name on its own, and it
                                                                    // is also the prefix of "LeftDownVectorBar".
                                                                    case 'V':
                                                                        switch (source.next()) {
                                                                            case 'e':
                                                                                switch (source.next()) {
                                                                                    case 'c':
                                                                                        switch (source.next()) {
                                                                                            case 't':
                                                                                                switch (source.next()) {
                                                                                                    case 'o':
                                                                                                        switch (source.next()) {
                                                                                                            case 'r':
                                                                                                                // After "LeftDownVector" the read chooses ';' or
                                                                                                                // 'B'. "LeftDownVector;" takes 14 reads and
                                                                                                                // "LeftDownVectorBar;" takes 17.
                                                                                                                switch (source.next()) {
                                                                                                                    case ';':
                                                                                                                        // U+21C3 is the result for "LeftDownVector;".
                                                                                                                        out[0] = new char[]{'\u21c3'};
                                                                                                                        break;
                                                                                                                    // Reached only when 'B' follows "LeftDownVector".
                                                                                                                    // The shorter name's ';' case comes first and ends
                                                                                                                    // with a break, so it never runs into this one.
                                                                                                                    case 'B':
                                                                                                                        switch (source.next()) {
                                                                                                                            case 'a':
                                                                                                                                switch (source.next()) {
                                                                                                                                    case 'r':
                                                                                                                                        switch (source.next()) {
                                                                                                                                            case ';':
                                                                                                                                                // "LeftDownVectorBar;" yields U+2959.
                                                                                                                                                out[0] = new char[]{'\u2959'};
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
                                                }
                                                break;
                                        }
                                        break;
                                    // "LeftFloor;" takes nine reads (e, f, t, F, l, o, o, r, ;).
                                    case 'F':
                                        switch (source.next()) {
                                            case 'l':
                                                switch (source.next()) {
                                                    case 'o':
                                                        switch (source.next()) {
                                                            case 'o':
                                                                switch (source.next()) {
                                                                    case 'r':
                                                                        switch (source.next()) {
                                                                            case ';':
                                                                                // Yields U+230A, which is paired with the U+2308 of
                                                                                // LeftCeiling above.
                                                                                out[0] = new char[]{'\u230a'};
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
                                    // "LeftRight" is read once, and then 'A' selects
                                    // LeftRightArrow while 'V' selects LeftRightVector.
                                    case 'R':
                                        switch (source.next()) {
                                            case 'i':
                                                switch (source.next()) {
                                                    case 'g':
                                                        switch (source.next()) {
                                                            case 'h':
                                                                switch (source.next()) {
                                                                    case 't':
                                                                        switch (source.next()) {
                                                                            case 'A':
                                                                                switch (source.next()) {
                                                                                    case 'r':
                                                                                        switch (source.next()) {
                                                                                            case 'r':
                                                                                                switch (source.next()) {
                                                                                                    case 'o':
                                                                                                        switch (source.next()) {
                                                                                                            case 'w':
                                                                                                                switch (source.next()) {
                                                                                                                    case ';':
                                                                                                                        // "LeftRightArrow;" takes 14 reads and yields
                                                                                                                        // U+2194. The lowercase form "Leftrightarrow;" is
                                                                                                                        // matched in the separate 'r' case and gives U+21D4.
                                                                                                                        out[0] = new char[]{'\u2194'};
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
                                                                            // 'V' continues the shared "LeftRight" prefix toward
                                                                            // "LeftRightVector;".
                                                                            case 'V':
                                                                                switch (source.next()) {
                                                                                    case 'e':
                                                                                        switch (source.next()) {
                                                                                            case 'c':
                                                                                                switch (source.next()) {
                                                                                                    case 't':
                                                                                                        switch (source.next()) {
                                                                                                            case 'o':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'r':
                                                                                                                        switch (source.next()) {
                                                                                                                            case ';':
                                                                                                                                // "LeftRightVector;" takes 15 reads and yields
                                                                                                                                // U+294E.
                                                                                                                                out[0] = new char[]{'\u294e'};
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
                                    // After "LeftT" the read picks 'e' for the LeftTee family or
                                    // 'r' for the LeftTriangle family.
                                    case 'T':
                                        switch (source.next()) {
                                            case 'e':
                                                switch (source.next()) {
                                                    case 'e':
                                                        // After "LeftTee" three cases are tested: ';' ends
                                                        // "LeftTee;" after seven reads, 'A' leads to
                                                        // "LeftTeeArrow;" at twelve reads, and 'V' leads to
                                                        // "LeftTeeVector;" at thirteen reads.
                                                        switch (source.next()) {
                                                            case ';':
                                                                // "LeftTee;" yields U+22A3.
                                                                out[0] = new char[]{'\u22a3'};
                                                                break;
                                                            // Because the ';' case above breaks, a completed
                                                            // "LeftTee;" never reads the next character and so
                                                            // cannot continue into this Arrow path.
                                                            case 'A':
                                                                switch (source.next()) {
                                                                    case 'r':
                                                                        switch (source.next()) {
                                                                            case 'r':
                                                                                switch (source.next()) {
                                                                                    case 'o':
                                                                                        switch (source.next()) {
                                                                                            case 'w':
                                                                                                switch (source.next()) {
                                                                                                    case ';':
                                                                                                        // "LeftTeeArrow;" yields U+21A4.
                                                                                                        out[0] = new char[]{'\u21a4'};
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
                                                            // 'V' after "LeftTee" continues toward
                                                            // "LeftTeeVector;".
                                                            case 'V':
                                                                switch (source.next()) {
                                                                    case 'e':
                                                                        switch (source.next()) {
                                                                            case 'c':
                                                                                switch (source.next()) {
                                                                                    case 't':
                                                                                        switch (source.next()) {
                                                                                            case 'o':
                                                                                                switch (source.next()) {
                                                                                                    case 'r':
                                                                                                        switch (source.next()) {
                                                                                                            case ';':
                                                                                                                // "LeftTeeVector;" yields U+295A.
                                                                                                                out[0] = new char[]{'\u295a'};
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
                                            // "LeftTriangle" is a full name and also the prefix of
                                            // two longer names. The read after its final 'e'
                                            // decides between them.
                                            case 'r':
                                                switch (source.next()) {
                                                    case 'i':
                                                        switch (source.next()) {
                                                            case 'a':
                                                                switch (source.next()) {
                                                                    case 'n':
                                                                        switch (source.next()) {
                                                                            case 'g':
                                                                                switch (source.next()) {
                                                                                    case 'l':
                                                                                        switch (source.next()) {
                                                                                            case 'e':
                                                                                                // The cases here are ';' for "LeftTriangle;" at
                                                                                                // twelve reads, 'B' for "LeftTriangleBar;" and 'E'
                                                                                                // for "LeftTriangleEqual;" at seventeen reads.
                                                                                                switch (source.next()) {
                                                                                                    case ';':
                                                                                                        // "LeftTriangle;" yields U+22B2.
                                                                                                        out[0] = new char[]{'\u22b2'};
                                                                                                        break;
                                                                                                    // 'B' after "LeftTriangle" needs "ar;" to follow.
                                                                                                    // "LeftTriangleB;" fails at the ';' and leaves null.
                                                                                                    case 'B':
                                                                                                        switch (source.next()) {
                                                                                                            case 'a':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'r':
                                                                                                                        switch (source.next()) {
                                                                                                                            case ';':
                                                                                                                                // "LeftTriangleBar;" yields U+29CF.
                                                                                                                                out[0] = new char[]{'\u29cf'};
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                    // 'E' leads into "Equal;", the longest name in the
                                                                                                    // LeftTriangle family.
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
                                                                                                                                                // "LeftTriangleEqual;" yields U+22B4.
                                                                                                                                                out[0] = new char[]{'\u22b4'};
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
                                                }
                                                break;
                                        }
                                        break;
                                    // After "LeftUp" the read splits three ways: 'D' for
                                    // LeftUpDownVector, 'T' for LeftUpTeeVector and 'V' for
                                    // LeftUpVector and LeftUpVectorBar.
                                    case 'U':
                                        switch (source.next()) {
                                            case 'p':
                                                switch (source.next()) {
                                                    // "LeftUpDownVector" shares the letters "Down" with
                                                    // the LeftDown names, but it is reached only through
                                                    // "LeftUp", so the two families never meet in the
                                                    // trie.
                                                    case 'D':
                                                        switch (source.next()) {
                                                            case 'o':
                                                                switch (source.next()) {
                                                                    case 'w':
                                                                        switch (source.next()) {
                                                                            case 'n':
                                                                                switch (source.next()) {
                                                                                    case 'V':
                                                                                        switch (source.next()) {
                                                                                            case 'e':
                                                                                                switch (source.next()) {
                                                                                                    case 'c':
                                                                                                        switch (source.next()) {
                                                                                                            case 't':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'o':
                                                                                                                        switch (source.next()) {
                                                                                                                            case 'r':
                                                                                                                                switch (source.next()) {
                                                                                                                                    case ';':
                                                                                                                                        // "LeftUpDownVector;" needs 16 reads and yields
                                                                                                                                        // U+2951.
                                                                                                                                        out[0] = new char[]{'\u2951'};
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
                                                    // 'T' after "LeftUp" continues toward
                                                    // "LeftUpTeeVector;".
                                                    case 'T':
                                                        switch (source.next()) {
                                                            case 'e':
                                                                switch (source.next()) {
                                                                    case 'e':
                                                                        switch (source.next()) {
                                                                            case 'V':
                                                                                switch (source.next()) {
                                                                                    case 'e':
                                                                                        switch (source.next()) {
                                                                                            case 'c':
                                                                                                switch (source.next()) {
                                                                                                    case 't':
                                                                                                        switch (source.next()) {
                                                                                                            case 'o':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'r':
                                                                                                                        switch (source.next()) {
                                                                                                                            case ';':
                                                                                                                                // "LeftUpTeeVector;" takes 15 reads and yields
                                                                                                                                // U+2960.
                                                                                                                                out[0] = new char[]{'\u2960'};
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
                                                    // "LeftUpVector" can end at ';' or continue with
                                                    // "Bar;". That choice is made at the read that
                                                    // follows the 'r'.
                                                    case 'V':
                                                        switch (source.next()) {
                                                            case 'e':
                                                                switch (source.next()) {
                                                                    case 'c':
                                                                        switch (source.next()) {
                                                                            case 't':
                                                                                switch (source.next()) {
                                                                                    case 'o':
                                                                                        switch (source.next()) {
                                                                                            case 'r':
                                                                                                // "LeftUpVector;" takes twelve reads.
                                                                                                // "LeftUpVectorBar;" takes fifteen.
                                                                                                switch (source.next()) {
                                                                                                    case ';':
                                                                                                        // Yields U+21BF for "LeftUpVector;".
                                                                                                        out[0] = new char[]{'\u21bf'};
                                                                                                        break;
                                                                                                    case 'B':
                                                                                                        switch (source.next()) {
                                                                                                            case 'a':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'r':
                                                                                                                        switch (source.next()) {
                                                                                                                            case ';':
                                                                                                                                // Yields U+2958 for "LeftUpVectorBar;".
                                                                                                                                out[0] = new char[]{'\u2958'};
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
                                    // The bare "LeftVector" also has a "Bar" extension. It is
                                    // reached with 'V' directly after "Left".
                                    case 'V':
                                        switch (source.next()) {
                                            case 'e':
                                                switch (source.next()) {
                                                    case 'c':
                                                        switch (source.next()) {
                                                            case 't':
                                                                switch (source.next()) {
                                                                    case 'o':
                                                                        switch (source.next()) {
                                                                            case 'r':
                                                                                // After "LeftVector" the read is ';' for the name
                                                                                // itself at ten reads, or 'B' for "LeftVectorBar;"
                                                                                // at thirteen reads.
                                                                                switch (source.next()) {
                                                                                    case ';':
                                                                                        // "LeftVector;" yields U+21BC.
                                                                                        out[0] = new char[]{'\u21bc'};
                                                                                        break;
                                                                                    case 'B':
                                                                                        switch (source.next()) {
                                                                                            case 'a':
                                                                                                switch (source.next()) {
                                                                                                    case 'r':
                                                                                                        switch (source.next()) {
                                                                                                            case ';':
                                                                                                                // "LeftVectorBar;" yields U+2952.
                                                                                                                out[0] = new char[]{'\u2952'};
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
                                    // The lowercase 'a' case matches "Leftarrow;" in nine reads. A
                                    // mixed-case spelling such as "LeftaRrow;" fails at the 'R',
                                    // because only the lowercase 'r' is listed here.
                                    case 'a':
                                        switch (source.next()) {
                                            case 'r':
                                                switch (source.next()) {
                                                    case 'r':
                                                        switch (source.next()) {
                                                            case 'o':
                                                                switch (source.next()) {
                                                                    case 'w':
                                                                        switch (source.next()) {
                                                                            case ';':
                                                                                // "Leftarrow;" yields U+21D0, which differs from the
                                                                                // U+2190 for "LeftArrow;".
                                                                                out[0] = new char[]{'\u21d0'};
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
                                    // Lowercase 'r' matches "Leftrightarrow;" in 14 reads.
                                    // Uppercase 'R' after "Left" goes to the LeftRight branch
                                    // instead.
                                    case 'r':
                                        switch (source.next()) {
                                            case 'i':
                                                switch (source.next()) {
                                                    case 'g':
                                                        switch (source.next()) {
                                                            case 'h':
                                                                switch (source.next()) {
                                                                    case 't':
                                                                        switch (source.next()) {
                                                                            case 'a':
                                                                                switch (source.next()) {
                                                                                    case 'r':
                                                                                        switch (source.next()) {
                                                                                            case 'r':
                                                                                                switch (source.next()) {
                                                                                                    case 'o':
                                                                                                        switch (source.next()) {
                                                                                                            case 'w':
                                                                                                                switch (source.next()) {
                                                                                                                    case ';':
                                                                                                                        // "Leftrightarrow;" yields U+21D4.
                                                                                                                        out[0] = new char[]{'\u21d4'};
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
                        }
                        break;
                    // 's' after "Le" starts the Less family. The trie confirms "Less" with a
                    // second 's' and then branches on the capital letter that follows.
                    case 's':
                        switch (source.next()) {
                            case 's':
                                // After "Less" the read picks one of 'E', 'F', 'G', 'L', 'S' and
                                // 'T'. A lowercase letter or ';' here leaves null, so "Less;" on
                                // its own is not matched.
                                switch (source.next()) {
                                    // 'E' leads only to "LessEqualGreater;". No shorter
                                    // "LessEqual;" ending is listed along this path.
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
                                                                            case 'G':
                                                                                switch (source.next()) {
                                                                                    case 'r':
                                                                                        switch (source.next()) {
                                                                                            case 'e':
                                                                                                switch (source.next()) {
                                                                                                    case 'a':
                                                                                                        switch (source.next()) {
                                                                                                            case 't':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'e':
                                                                                                                        switch (source.next()) {
                                                                                                                            case 'r':
                                                                                                                                switch (source.next()) {
                                                                                                                                    case ';':
                                                                                                                                        // "LessEqualGreater;" needs 16 reads (e, s, s, E, q,
                                                                                                                                        // u, a, l, G, r, e, a, t, e, r, ;) and yields
                                                                                                                                        // U+22DA.
                                                                                                                                        out[0] = new char[]{'\u22da'};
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
                                        }
                                        break;
                                    // 'F' leads to "LessFullEqual;", which is matched after 13
                                    // reads.
                                    case 'F':
                                        switch (source.next()) {
                                            case 'u':
                                                switch (source.next()) {
                                                    case 'l':
                                                        switch (source.next()) {
                                                            case 'l':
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
                                                                                                                // "LessFullEqual;" yields U+2266.
                                                                                                                out[0] = new char[]{'\u2266'};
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
                                    // 'G' leads to "LessGreater;", which takes eleven reads.
                                    case 'G':
                                        switch (source.next()) {
                                            case 'r':
                                                switch (source.next()) {
                                                    case 'e':
                                                        switch (source.next()) {
                                                            case 'a':
                                                                switch (source.next()) {
                                                                    case 't':
                                                                        switch (source.next()) {
                                                                            case 'e':
                                                                                switch (source.next()) {
                                                                                    case 'r':
                                                                                        switch (source.next()) {
                                                                                            case ';':
                                                                                                // "LessGreater;" yields U+2276.
                                                                                                out[0] = new char[]{'\u2276'};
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
                                    // "LessLess;" repeats "ess", but the trie does not loop back.
                                    // The second "ess" is checked by its own nested switches, for
                                    // eight reads in total.
                                    case 'L':
                                        switch (source.next()) {
                                            case 'e':
                                                switch (source.next()) {
                                                    case 's':
                                                        switch (source.next()) {
                                                            case 's':
                                                                switch (source.next()) {
                                                                    case ';':
                                                                        // "LessLess;" yields U+2AA1.
                                                                        out[0] = new char[]{'\u2aa1'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // 'S' leads to "LessSlantEqual;", which is matched after 14
                                    // reads.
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
                                                                                                                        // "LessSlantEqual;" yields U+2A7D.
                                                                                                                        out[0] = new char[]{'\u2a7d'};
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
                                    // 'T' leads to "LessTilde;", which takes nine reads.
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
                                                                                // "LessTilde;" yields U+2272.
                                                                                out[0] = new char[]{'\u2272'};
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
            // "Lfr;" takes three reads (f, r, ;).
            case 'f':
                switch (source.next()) {
                    case 'r':
                        switch (source.next()) {
                            case ';':
                                // This result is a UTF-16 surrogate pair, so the array has length
                                // 2. It encodes code point 0x10000 + (0xD835 - 0xD800) * 0x400 +
                                // (0xDD0F - 0xDC00) = 0x1D50F. Callers must not assume a single
                                // char.
                                out[0] = new char[]{'\ud835', '\udd0f'};
                                break;
                        }
                        break;
                }
                break;
            // After "Ll" the read either ends the name at ';' or continues with 'e' toward
            // "Lleftarrow;".
            case 'l':
                switch (source.next()) {
                    case ';':
                        // "Ll;" takes two reads and yields U+22D8.
                        out[0] = new char[]{'\u22d8'};
                        // Without this break, a completed "Ll;" would fall into the 'e' case and
                        // read the character after the semicolon. A following "e" would then be
                        // taken as the start of "Lleftarrow".
                        break;
                    // "Lleftarrow;" is matched after ten reads (l, e, f, t, a, r, r, o, w, ;).
                    case 'e':
                        switch (source.next()) {
                            case 'f':
                                switch (source.next()) {
                                    case 't':
                                        switch (source.next()) {
                                            case 'a':
                                                switch (source.next()) {
                                                    case 'r':
                                                        switch (source.next()) {
                                                            case 'r':
                                                                switch (source.next()) {
                                                                    case 'o':
                                                                        switch (source.next()) {
                                                                            case 'w':
                                                                                switch (source.next()) {
                                                                                    case ';':
                                                                                        // "Lleftarrow;" yields U+21DA.
                                                                                        out[0] = new char[]{'\u21da'};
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
            // "Lmidot;" takes six reads (m, i, d, o, t, ;).
            case 'm':
                switch (source.next()) {
                    case 'i':
                        switch (source.next()) {
                            case 'd':
                                switch (source.next()) {
                                    case 'o':
                                        switch (source.next()) {
                                            case 't':
                                                switch (source.next()) {
                                                    case ';':
                                                        // "Lmidot;" yields U+013F.
                                                        out[0] = new char[]{'\u013f'};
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
            // After "Lo" the read picks 'n' for the Long names, 'p' for Lopf or 'w' for the Lower
            // names.
            case 'o':
                switch (source.next()) {
                    // 'n' followed by 'g' confirms "Long". The case of the next letter then
                    // decides which of the six Long names can still match.
                    case 'n':
                        switch (source.next()) {
                            case 'g':
                                // The cases here are 'L' and 'R', which lead to the capitalised
                                // forms, and 'l' and 'r', which lead to the lowercase forms. Each
                                // pair yields different code points, so the case of this single
                                // character separates the two families.
                                switch (source.next()) {
                                    case 'L':
                                        switch (source.next()) {
                                            case 'e':
                                                switch (source.next()) {
                                                    case 'f':
                                                        switch (source.next()) {
                                                            case 't':
                                                                // After "LongLeft" the read picks 'A' for
                                                                // "LongLeftArrow;" at 13 reads or 'R' for
                                                                // "LongLeftRightArrow;" at 18 reads.
                                                                // "LongLeftarrow;" reads the lowercase 'a', matches
                                                                // neither case, and stops after eight reads with
                                                                // null.
                                                                switch (source.next()) {
                                                                    case 'A':
                                                                        switch (source.next()) {
                                                                            case 'r':
                                                                                switch (source.next()) {
                                                                                    case 'r':
                                                                                        switch (source.next()) {
                                                                                            case 'o':
                                                                                                switch (source.next()) {
                                                                                                    case 'w':
                                                                                                        switch (source.next()) {
                                                                                                            case ';':
                                                                                                                // "LongLeftArrow;" yields U+27F5.
                                                                                                                out[0] = new char[]{'\u27f5'};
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
                                                                    // 'R' after "LongLeft" continues the shared prefix
                                                                    // toward "LongLeftRightArrow;".
                                                                    case 'R':
                                                                        switch (source.next()) {
                                                                            case 'i':
                                                                                switch (source.next()) {
                                                                                    case 'g':
                                                                                        switch (source.next()) {
                                                                                            case 'h':
                                                                                                switch (source.next()) {
                                                                                                    case 't':
                                                                                                        switch (source.next()) {
                                                                                                            case 'A':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'r':
                                                                                                                        switch (source.next()) {
                                                                                                                            case 'r':
                                                                                                                                switch (source.next()) {
                                                                                                                                    case 'o':
                                                                                                                                        switch (source.next()) {
                                                                                                                                            case 'w':
                                                                                                                                                switch (source.next()) {
                                                                                                                                                    case ';':
                                                                                                                                                        // "LongLeftRightArrow;" yields U+27F7.
                                                                                                                                                        out[0] = new char[]{'\u27f7'};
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
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // Capital 'R' after "Long" leads to "LongRightArrow;", which
                                    // takes 14 reads.
                                    case 'R':
                                        switch (source.next()) {
                                            case 'i':
                                                switch (source.next()) {
                                                    case 'g':
                                                        switch (source.next()) {
                                                            case 'h':
                                                                switch (source.next()) {
                                                                    case 't':
                                                                        switch (source.next()) {
                                                                            case 'A':
                                                                                switch (source.next()) {
                                                                                    case 'r':
                                                                                        switch (source.next()) {
                                                                                            case 'r':
                                                                                                switch (source.next()) {
                                                                                                    case 'o':
                                                                                                        switch (source.next()) {
                                                                                                            case 'w':
                                                                                                                switch (source.next()) {
                                                                                                                    case ';':
                                                                                                                        // "LongRightArrow;" yields U+27F6.
                                                                                                                        out[0] = new char[]{'\u27f6'};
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
                                    // Lowercase 'l' after "Long" starts the all-lowercase forms.
                                    case 'l':
                                        switch (source.next()) {
                                            case 'e':
                                                switch (source.next()) {
                                                    case 'f':
                                                        switch (source.next()) {
                                                            case 't':
                                                                // After "Longleft" the read chooses 'a' for
                                                                // "Longleftarrow;" or 'r' for "Longleftrightarrow;".
                                                                // Uppercase letters at this point have no case and
                                                                // leave null.
                                                                switch (source.next()) {
                                                                    case 'a':
                                                                        switch (source.next()) {
                                                                            case 'r':
                                                                                switch (source.next()) {
                                                                                    case 'r':
                                                                                        switch (source.next()) {
                                                                                            case 'o':
                                                                                                switch (source.next()) {
                                                                                                    case 'w':
                                                                                                        switch (source.next()) {
                                                                                                            case ';':
                                                                                                                // "Longleftarrow;" takes 13 reads and yields U+27F8.
                                                                                                                out[0] = new char[]{'\u27f8'};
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
                                                                    // 'r' after "Longleft" continues toward
                                                                    // "Longleftrightarrow;".
                                                                    case 'r':
                                                                        switch (source.next()) {
                                                                            case 'i':
                                                                                switch (source.next()) {
                                                                                    case 'g':
                                                                                        switch (source.next()) {
                                                                                            case 'h':
                                                                                                switch (source.next()) {
                                                                                                    case 't':
                                                                                                        switch (source.next()) {
                                                                                                            case 'a':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'r':
                                                                                                                        switch (source.next()) {
                                                                                                                            case 'r':
                                                                                                                                switch (source.next()) {
                                                                                                                                    case 'o':
                                                                                                                                        switch (source.next()) {
                                                                                                                                            case 'w':
                                                                                                                                                switch (source.next()) {
                                                                                                                                                    case ';':
                                                                                                                                                        // "Longleftrightarrow;" takes 18 reads and yields
                                                                                                                                                        // U+27FA.
                                                                                                                                                        out[0] = new char[]{'\u27fa'};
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
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // Lowercase 'r' after "Long" leads to "Longrightarrow;", which
                                    // takes 14 reads.
                                    case 'r':
                                        switch (source.next()) {
                                            case 'i':
                                                switch (source.next()) {
                                                    case 'g':
                                                        switch (source.next()) {
                                                            case 'h':
                                                                switch (source.next()) {
                                                                    case 't':
                                                                        switch (source.next()) {
                                                                            case 'a':
                                                                                switch (source.next()) {
                                                                                    case 'r':
                                                                                        switch (source.next()) {
                                                                                            case 'r':
                                                                                                switch (source.next()) {
                                                                                                    case 'o':
                                                                                                        switch (source.next()) {
                                                                                                            case 'w':
                                                                                                                switch (source.next()) {
                                                                                                                    case ';':
                                                                                                                        // "Longrightarrow;" yields U+27F9.
                                                                                                                        out[0] = new char[]{'\u27f9'};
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
                        }
                        break;
                    // "Lopf;" takes four reads (o, p, f, ;).
                    case 'p':
                        switch (source.next()) {
                            case 'f':
                                switch (source.next()) {
                                    case ';':
                                        // This result is another surrogate pair: 0x10000 + 0x35 *
                                        // 0x400 + (0xDD43 - 0xDC00) = 0x1D543. The array has
                                        // length 2.
                                        out[0] = new char[]{'\ud835', '\udd43'};
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'w' continues "Lower". After it the read picks 'L' or 'R'.
                    case 'w':
                        switch (source.next()) {
                            case 'e':
                                switch (source.next()) {
                                    case 'r':
                                        switch (source.next()) {
                                            // "LowerLeftArrow;" is matched after 14 reads.
                                            case 'L':
                                                switch (source.next()) {
                                                    case 'e':
                                                        switch (source.next()) {
                                                            case 'f':
                                                                switch (source.next()) {
                                                                    case 't':
                                                                        switch (source.next()) {
                                                                            case 'A':
                                                                                switch (source.next()) {
                                                                                    case 'r':
                                                                                        switch (source.next()) {
                                                                                            case 'r':
                                                                                                switch (source.next()) {
                                                                                                    case 'o':
                                                                                                        switch (source.next()) {
                                                                                                            case 'w':
                                                                                                                switch (source.next()) {
                                                                                                                    case ';':
                                                                                                                        // "LowerLeftArrow;" yields U+2199.
                                                                                                                        out[0] = new char[]{'\u2199'};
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
                                            // 'R' after "Lower" leads to "LowerRightArrow;", which
                                            // takes 15 reads.
                                            case 'R':
                                                switch (source.next()) {
                                                    case 'i':
                                                        switch (source.next()) {
                                                            case 'g':
                                                                switch (source.next()) {
                                                                    case 'h':
                                                                        switch (source.next()) {
                                                                            case 't':
                                                                                switch (source.next()) {
                                                                                    case 'A':
                                                                                        switch (source.next()) {
                                                                                            case 'r':
                                                                                                switch (source.next()) {
                                                                                                    case 'r':
                                                                                                        switch (source.next()) {
                                                                                                            case 'o':
                                                                                                                switch (source.next()) {
                                                                                                                    case 'w':
                                                                                                                        switch (source.next()) {
                                                                                                                            case ';':
                                                                                                                                // "LowerRightArrow;" yields U+2198.
                                                                                                                                out[0] = new char[]{'\u2198'};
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
                                }
                                break;
                        }
                        break;
                }
                break;
            // After "Ls" the read picks 'c' for Lscr, 'h' for Lsh or 't' for Lstrok.
            case 's':
                switch (source.next()) {
                    case 'c':
                        switch (source.next()) {
                            case 'r':
                                switch (source.next()) {
                                    case ';':
                                        // "Lscr;" takes four reads and yields U+2112, the same
                                        // value that "Laplacetrf;" gives.
                                        out[0] = new char[]{'\u2112'};
                                        break;
                                }
                                break;
                        }
                        break;
                    // "Lsh;" takes three reads (s, h, ;).
                    case 'h':
                        switch (source.next()) {
                            case ';':
                                // "Lsh;" yields U+21B0.
                                out[0] = new char[]{'\u21b0'};
                                break;
                        }
                        break;
                    // "Lstrok;" takes six reads (s, t, r, o, k, ;).
                    case 't':
                        switch (source.next()) {
                            case 'r':
                                switch (source.next()) {
                                    case 'o':
                                        switch (source.next()) {
                                            case 'k':
                                                switch (source.next()) {
                                                    case ';':
                                                        // "Lstrok;" yields U+0141.
                                                        out[0] = new char[]{'\u0141'};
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
            // Lowercase 't' matches "Lt;" in two reads. It is distinct from "LT;", which gives
            // '<'.
            case 't':
                switch (source.next()) {
                    case ';':
                        // "Lt;" yields U+226A. After this the method simply returns, and the
                        // caller learns the outcome only by reading out[0].
                        out[0] = new char[]{'\u226A'};
                        break;
                }
                break;
        }
    }
}
