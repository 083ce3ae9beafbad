/*
 * Decodes the rest of an HTML named character reference after its leading 'p' has been read. It
 * walks a character trie written out as nested switch statements. Each nesting level reads exactly
 * one character from the CharInput.CharSource and branches on it, so a match's depth equals the
 * name's length after 'p', counting the closing semicolon. The outcome goes back through the
 * single-slot array the caller supplies, not a return value: a new char array on a match, null
 * otherwise. The class keeps no fields, so calls share nothing beyond the source and result array
 * passed in.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * HTML named character reference decoder for references that start with 'p'.
 * The leading 'p' has already been consumed; result[0] receives the replacement
 * characters, or null when no reference matches.
 */
public final class NamedEntityDecoder4 {

    /**
     * Reads from source one character at a time and stops at the first character no branch
     * expects. On a miss, the characters consumed number one more than the longest matched prefix.
     * Example: for "lx" after the leading 'p', it reads 'l', which matches, then 'x', where only
     * 'a' or 'u' would continue, so two reads and no match. Only result[0] is written, so result
     * needs at least one slot. The method itself never pushes characters back into source, whether
     * or not a name matched.
     */
    public static void decodeEntity(CharInput.CharSource source, char[][] result) {
        // Clearing the slot first makes "no assignment on any path" mean "no match". Without it,
        // an array left from an earlier call that reused the same result array would be reported
        // as this call's replacement. It also lets the "para" fallback further down test for null
        // reliably.
        result[0] = null;
        // Dispatches on the second letter of the name. No switch in this method has a default
        // branch. Any unlisted character, at any depth, therefore falls through the chain of
        // closing breaks to the end with result[0] still null. The one exception is the fallback
        // that follows the "para" branch.
        switch (source.nextChar()) {
            // Names beginning "pa": par;, para;, parallel;, parsl;, parsim; and part;. The third
            // letter, which must first be 'r', and then the fourth decide which of them can still
            // match.
            case 'a':
                switch (source.nextChar()) {
                    case 'r':
                        // After "par", a ';' completes the shortest name here, and 'a', 's' and
                        // 't' lead to longer names. Any other character ends the walk. Unlike
                        // "para", a bare "par" has no fallback, so "parx" yields null.
                        switch (source.nextChar()) {
                            case ';':
                                // par; and parallel; are two spellings of the same character. Both
                                // branches assign U+2225, so the result alone does not tell a
                                // caller which spelling was in the input.
                                result[0] = "\u2225".toCharArray(); // ∥
                                break;
                            // This is the only branch in the method followed by a fallback after
                            // its inner switch. A reference that reads "para" but does not go on
                            // to a complete longer name still decodes to a character instead of
                            // null.
                            case 'a':
                                switch (source.nextChar()) {
                                    case ';':
                                        // The terminated form para;. result[0] is now non-null, so
                                        // the null check after this switch keeps it as it is.
                                        result[0] = "\u00b6".toCharArray(); // ¶
                                        break;
                                    // Each character of "parallel" past "para" is checked at its
                                    // own level. A mismatch at any of them, for example "paralle"
                                    // followed by 'x', leaves result[0] null and passes control to
                                    // the fallback below, which turns the attempt into U+00B6
                                    // instead of a miss.
                                    case 'l':
                                        switch (source.nextChar()) {
                                            case 'l':
                                                switch (source.nextChar()) {
                                                    case 'e':
                                                        switch (source.nextChar()) {
                                                            case 'l':
                                                                switch (source.nextChar()) {
                                                                    case ';':
                                                                        // Only the complete "parallel;" reaches this line,
                                                                        // after nine reads following the leading 'p'. The
                                                                        // assignment makes result[0] non-null, so the ¶
                                                                        // fallback right after the switch is skipped and
                                                                        // U+2225 stands.
                                                                        result[0] = "\u2225".toCharArray(); // ∥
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
                                // Runs after every path through the "para" branch, matched or not.
                                // If nothing matched, it assigns U+00B6. So "para" followed by
                                // anything other than ';' or the rest of "parallel;" still decodes
                                // as ¶. Example: for "parax", reading 'x' matches neither ';' nor
                                // 'l', result[0] is null here, and it becomes ¶. The method does
                                // not give back the characters it read past "para" while trying
                                // the longer name.
                                if (result[0] == null) result[0] = "\u00b6".toCharArray(); // ¶
                                break;
                            // Under "pars" the two names differ from the fifth letter on: 'l'
                            // leads to parsl; and 'i' to parsim;. Any other letter ends the walk
                            // with no match and no fallback.
                            case 's':
                                switch (source.nextChar()) {
                                    case 'l':
                                        switch (source.nextChar()) {
                                            case ';':
                                                // parsl; needs ';' immediately after 'l'. "parsl"
                                                // followed by any other character is a miss, because
                                                // only the "para" branch has a fallback.
                                                result[0] = "\u2afd".toCharArray(); // ⫽
                                                break;
                                        }
                                        break;
                                    case 'i':
                                        switch (source.nextChar()) {
                                            case 'm':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        // parsim; reaches U+2AF3 after six reads: a, r, s,
                                                        // i, m and ';'.
                                                        result[0] = "\u2af3".toCharArray(); // ⫳
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 't':
                                switch (source.nextChar()) {
                                    case ';':
                                        // part; decodes to the partial-differential sign U+2202
                                        // after four reads following the leading 'p'.
                                        result[0] = "\u2202".toCharArray(); // ∂
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // pcy; is the only name under "pc" and decodes to the single Cyrillic letter U+043F.
            // "pc" followed by anything but 'y', or "pcy" without ';', is a miss.
            case 'c':
                switch (source.nextChar()) {
                    case 'y':
                        switch (source.nextChar()) {
                            case ';':
                                result[0] = "\u043f".toCharArray(); // п
                                break;
                        }
                        break;
                }
                break;
            // Every name under "pe" shares the prefix "per", so 'e' must be followed by 'r'. The
            // fourth letter then picks among perp;, permil;, period;, pertenk; and percnt;, each
            // in its own branch.
            case 'e':
                switch (source.nextChar()) {
                    case 'r':
                        switch (source.nextChar()) {
                            case 'p':
                                switch (source.nextChar()) {
                                    case ';':
                                        // perp; reaches U+22A5 after four reads (e, r, p, ';').
                                        result[0] = "\u22a5".toCharArray(); // ⊥
                                        break;
                                }
                                break;
                            // permil; and pertenk; give the related signs U+2030 and U+2031. They
                            // go through separate branches keyed on 'm' and 't' after "per", so
                            // neither is a prefix of the other.
                            case 'm':
                                switch (source.nextChar()) {
                                    case 'i':
                                        switch (source.nextChar()) {
                                            case 'l':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        result[0] = "\u2030".toCharArray(); // ‰
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'i':
                                switch (source.nextChar()) {
                                    case 'o':
                                        switch (source.nextChar()) {
                                            case 'd':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        // period; decodes to an ordinary ASCII full stop,
                                                        // and percnt; further down decodes to an ASCII
                                                        // percent sign. A result can therefore be a single
                                                        // plain ASCII character, not only a symbol outside
                                                        // ASCII.
                                                        result[0] = ".".toCharArray(); // .
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 't':
                                switch (source.nextChar()) {
                                    case 'e':
                                        switch (source.nextChar()) {
                                            case 'n':
                                                switch (source.nextChar()) {
                                                    case 'k':
                                                        switch (source.nextChar()) {
                                                            case ';':
                                                                // pertenk; needs seven reads after the leading 'p'
                                                                // (e, r, t, e, n, k, ';'). "perten" followed by
                                                                // anything but 'k' is a miss.
                                                                result[0] = "\u2031".toCharArray(); // ‱
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'c':
                                switch (source.nextChar()) {
                                    case 'n':
                                        switch (source.nextChar()) {
                                            case 't':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        // percnt; reaches '%' after six reads. "percn" must
                                                        // be followed by 't' and then ';'.
                                                        result[0] = "%".toCharArray(); // %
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
            // pfr; is the only name under "pf". Any other third character ends the walk.
            case 'f':
                switch (source.nextChar()) {
                    case 'r':
                        switch (source.nextChar()) {
                            case ';':
                                // The replacement here is a surrogate pair, so toCharArray returns
                                // an array of length two. Callers must use result[0].length rather
                                // than assume one char per reference. The same applies to popf;
                                // and pscr; further down.
                                result[0] = "\uD835\uDD2D".toCharArray(); // 𝔭
                                break;
                        }
                        break;
                }
                break;
            // Names under "ph": phi;, phiv;, phmmat; and phone;. The third letter ('i', 'm' or
            // 'o') selects the group, and any other letter is a miss.
            case 'h':
                switch (source.nextChar()) {
                    case 'i':
                        switch (source.nextChar()) {
                            case ';':
                                // phi; and phiv; decode to two different Greek phi forms, U+03C6
                                // and U+03D5. Only the extra 'v' before ';' separates them.
                                result[0] = "\u03c6".toCharArray(); // φ
                                break;
                            case 'v':
                                switch (source.nextChar()) {
                                    case ';':
                                        result[0] = "\u03d5".toCharArray(); // ϕ
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'm':
                        switch (source.nextChar()) {
                            case 'm':
                                switch (source.nextChar()) {
                                    case 'a':
                                        switch (source.nextChar()) {
                                            case 't':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        // phmmat; reaches U+2133 after six reads (h, m, m,
                                                        // a, t, ';').
                                                        result[0] = "\u2133".toCharArray(); // ℳ
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'o':
                        switch (source.nextChar()) {
                            case 'n':
                                switch (source.nextChar()) {
                                    case 'e':
                                        switch (source.nextChar()) {
                                            case ';':
                                                // phone; reaches U+260E after five reads. "phon"
                                                // followed by any letter other than 'e' is a miss.
                                                result[0] = "\u260e".toCharArray(); // ☎
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Names under "pi": pi;, piv; and pitchfork;. The ';' label sits between the other
            // two, but the order of labels has no effect because each label is distinct.
            case 'i':
                switch (source.nextChar()) {
                    case 'v':
                        switch (source.nextChar()) {
                            case ';':
                                // piv; reaches U+03D6, a different character from the π of pi;.
                                result[0] = "\u03d6".toCharArray(); // ϖ
                                break;
                        }
                        break;
                    case ';':
                        // The shortest name in the method: only two reads, 'i' and ';', after the
                        // leading 'p'. The result is the single char U+03C0.
                        result[0] = "\u03c0".toCharArray(); // π
                        break;
                    // pitchfork; needs nine reads after the leading 'p'. A mismatch at any of t,
                    // c, h, f, o, r, k or ';' ends the walk with result[0] still null.
                    case 't':
                        switch (source.nextChar()) {
                            case 'c':
                                switch (source.nextChar()) {
                                    case 'h':
                                        switch (source.nextChar()) {
                                            case 'f':
                                                switch (source.nextChar()) {
                                                    case 'o':
                                                        switch (source.nextChar()) {
                                                            case 'r':
                                                                switch (source.nextChar()) {
                                                                    case 'k':
                                                                        switch (source.nextChar()) {
                                                                            case ';':
                                                                                result[0] = "\u22d4".toCharArray(); // ⋔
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
            // Names under "pl": the Planck-constant group (planck;, planckh;, plankv;) under
            // "pla", and the large plus-sign family under "plu".
            case 'l':
                switch (source.nextChar()) {
                    case 'a':
                        switch (source.nextChar()) {
                            case 'n':
                                // After "plan", 'c' leads to planck; and planckh;, and 'k' leads
                                // to plankv;. Two of the three spellings end on the same
                                // character.
                                switch (source.nextChar()) {
                                    case 'c':
                                        switch (source.nextChar()) {
                                            case 'k':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        // planck; and plankv; both assign U+210F, so two
                                                        // different names give identical results.
                                                        result[0] = "\u210f".toCharArray(); // ℏ
                                                        break;
                                                    // An 'h' after "planck" continues to planckh;, which
                                                    // gives the distinct character U+210E. "planckh"
                                                    // without ';' is a miss; it does not fall back to
                                                    // planck;.
                                                    case 'h':
                                                        switch (source.nextChar()) {
                                                            case ';':
                                                                result[0] = "\u210e".toCharArray(); // ℎ
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    case 'k':
                                        switch (source.nextChar()) {
                                            case 'v':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        result[0] = "\u210f".toCharArray(); // ℏ
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // Everything under "plu" must continue with 's'. The character after "plus"
                    // then selects among plus;, plusb;, plusdo;, plusdu;, plusmn;, pluscir;,
                    // plusacir;, plussim;, pluse; and plustwo;.
                    case 'u':
                        switch (source.nextChar()) {
                            case 's':
                                switch (source.nextChar()) {
                                    case ';':
                                        // plus; decodes to the ASCII '+' after four reads. "plus"
                                        // followed by an unlisted character is a miss, not a
                                        // fallback to '+'.
                                        result[0] = "+".toCharArray(); // +
                                        break;
                                    case 'b':
                                        switch (source.nextChar()) {
                                            case ';':
                                                result[0] = "\u229e".toCharArray(); // ⊞
                                                break;
                                        }
                                        break;
                                    // plusdo; and plusdu; share "plusd" and are told apart by the
                                    // sixth letter, 'o' or 'u'. They give U+2214 and U+2A25.
                                    case 'd':
                                        switch (source.nextChar()) {
                                            case 'o':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        result[0] = "\u2214".toCharArray(); // ∔
                                                        break;
                                                }
                                                break;
                                            case 'u':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        result[0] = "\u2a25".toCharArray(); // ⨥
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // plusmn; gives U+00B1, the same character as the short pm;
                                    // branch further down. Its read sequence after 'p' is l, u, s,
                                    // m, n, ';'.
                                    case 'm':
                                        switch (source.nextChar()) {
                                            case 'n':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        result[0] = "\u00b1".toCharArray(); // ±
                                                        break;
                                                }
                                                if (result[0] != null) result[0] = "\u00b1".toCharArray(); // ±
                                                break;
                                        }
                                        break;
                                    // pluscir; takes 'c' right after "plus", while plusacir; has
                                    // an 'a' first. They are different characters, U+2A22 and
                                    // U+2A23, despite the shared ending.
                                    case 'c':
                                        switch (source.nextChar()) {
                                            case 'i':
                                                switch (source.nextChar()) {
                                                    case 'r':
                                                        switch (source.nextChar()) {
                                                            case ';':
                                                                result[0] = "\u2a22".toCharArray(); // ⨢
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    case 'a':
                                        switch (source.nextChar()) {
                                            case 'c':
                                                switch (source.nextChar()) {
                                                    case 'i':
                                                        switch (source.nextChar()) {
                                                            case 'r':
                                                                switch (source.nextChar()) {
                                                                    case ';':
                                                                        result[0] = "\u2a23".toCharArray(); // ⨣
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // plussim; takes the 's' branch after "plus". Because of the
                                    // doubled 's', "pluss" must be followed by 'i', 'm' and ';'.
                                    case 's':
                                        switch (source.nextChar()) {
                                            case 'i':
                                                switch (source.nextChar()) {
                                                    case 'm':
                                                        switch (source.nextChar()) {
                                                            case ';':
                                                                result[0] = "\u2a26".toCharArray(); // ⨦
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // pluse; is one extra 'e' after "plus" and must be closed at
                                    // once by ';'. "plusex" is a miss.
                                    case 'e':
                                        switch (source.nextChar()) {
                                            case ';':
                                                result[0] = "\u2a72".toCharArray(); // ⩲
                                                break;
                                        }
                                        break;
                                    // plustwo; reaches U+2A27 through 't', 'w', 'o' and ';' after
                                    // "plus".
                                    case 't':
                                        switch (source.nextChar()) {
                                            case 'w':
                                                switch (source.nextChar()) {
                                                    case 'o':
                                                        switch (source.nextChar()) {
                                                            case ';':
                                                                result[0] = "\u2a27".toCharArray(); // ⨧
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
            // pm; is the two-read short form of plusmn; and gives the same U+00B1.
            case 'm':
                switch (source.nextChar()) {
                    case ';':
                        result[0] = "\u00b1".toCharArray(); // ±
                        break;
                }
                break;
            // Names under "po": pointint;, popf; and pound;, chosen by the third letter 'i', 'p'
            // or 'u'.
            case 'o':
                switch (source.nextChar()) {
                    case 'i':
                        switch (source.nextChar()) {
                            case 'n':
                                switch (source.nextChar()) {
                                    case 't':
                                        switch (source.nextChar()) {
                                            case 'i':
                                                switch (source.nextChar()) {
                                                    case 'n':
                                                        switch (source.nextChar()) {
                                                            case 't':
                                                                switch (source.nextChar()) {
                                                                    case ';':
                                                                        // pointint; needs eight reads after the leading 'p'
                                                                        // (o, i, n, t, i, n, t, ';') and gives U+2A15.
                                                                        result[0] = "\u2a15".toCharArray(); // ⨕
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
                    case 'p':
                        switch (source.nextChar()) {
                            case 'f':
                                switch (source.nextChar()) {
                                    case ';':
                                        // popf; gives another surrogate pair, so result[0] has
                                        // length two.
                                        result[0] = "\uD835\uDD61".toCharArray(); // 𝕡
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'u':
                        switch (source.nextChar()) {
                            case 'n':
                                switch (source.nextChar()) {
                                    case 'd':
                                        switch (source.nextChar()) {
                                            case ';':
                                                // pound; reaches U+00A3 after five reads (o, u, n,
                                                // d, ';').
                                                result[0] = "\u00a3".toCharArray(); // £
                                                break;
                                        }
                                        if (result[0] != null) result[0] = "\u00a3".toCharArray(); // £
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // The largest group: every name beginning "pr". The third character picks ';', 'E',
            // 'a', 'c', 'e', 'i', 'n', 'o', 's' or 'u'. Several short branches here give the same
            // characters as longer spellings under "prec".
            case 'r':
                switch (source.nextChar()) {
                    case ';':
                        // pr; and prec; both decode to U+227A.
                        result[0] = "\u227a".toCharArray(); // ≺
                        break;
                    // Matching is case-sensitive. prE; with uppercase 'E' reaches this branch and
                    // gives U+2AB3, while pre; with lowercase 'e' goes to the branch below and
                    // gives U+2AAF.
                    case 'E':
                        switch (source.nextChar()) {
                            case ';':
                                result[0] = "\u2ab3".toCharArray(); // ⪳
                                break;
                        }
                        break;
                    case 'a':
                        switch (source.nextChar()) {
                            // prap; is the short spelling of precapprox; and gives the same
                            // U+2AB7.
                            case 'p':
                                switch (source.nextChar()) {
                                    case ';':
                                        result[0] = "\u2ab7".toCharArray(); // ⪷
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'c':
                        switch (source.nextChar()) {
                            case 'u':
                                switch (source.nextChar()) {
                                    case 'e':
                                        switch (source.nextChar()) {
                                            case ';':
                                                // prcue; and preccurlyeq; both give U+227C.
                                                result[0] = "\u227c".toCharArray(); // ≼
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'e':
                        // Under "pre", a ';' ends pre; at once and 'c' opens the whole "prec"
                        // family. No other character continues, so "prex" is a miss.
                        switch (source.nextChar()) {
                            case ';':
                                result[0] = "\u2aaf".toCharArray(); // ⪯
                                break;
                            case 'c':
                                switch (source.nextChar()) {
                                    case ';':
                                        // prec; gives U+227A, identical to pr;.
                                        result[0] = "\u227a".toCharArray(); // ≺
                                        break;
                                    // precapprox; needs ten reads after the leading 'p' (r, e, c,
                                    // a, p, p, r, o, x, ';'). A partial "precap" is a miss; there
                                    // is no fallback to prec;.
                                    case 'a':
                                        switch (source.nextChar()) {
                                            case 'p':
                                                switch (source.nextChar()) {
                                                    case 'p':
                                                        switch (source.nextChar()) {
                                                            case 'r':
                                                                switch (source.nextChar()) {
                                                                    case 'o':
                                                                        switch (source.nextChar()) {
                                                                            case 'x':
                                                                                switch (source.nextChar()) {
                                                                                    case ';':
                                                                                        result[0] = "\u2ab7".toCharArray(); // ⪷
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
                                    // preccurlyeq; is one of the two deepest paths in the method,
                                    // with eleven reads after the leading 'p' (r, e, c, c, u, r,
                                    // l, y, e, q, ';').
                                    case 'c':
                                        switch (source.nextChar()) {
                                            case 'u':
                                                switch (source.nextChar()) {
                                                    case 'r':
                                                        switch (source.nextChar()) {
                                                            case 'l':
                                                                switch (source.nextChar()) {
                                                                    case 'y':
                                                                        switch (source.nextChar()) {
                                                                            case 'e':
                                                                                switch (source.nextChar()) {
                                                                                    case 'q':
                                                                                        switch (source.nextChar()) {
                                                                                            case ';':
                                                                                                result[0] = "\u227c".toCharArray(); // ≼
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
                                    // preceq; gives U+2AAF, the same as pre;. "prece" must be
                                    // followed by 'q' and then ';'.
                                    case 'e':
                                        switch (source.nextChar()) {
                                            case 'q':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        result[0] = "\u2aaf".toCharArray(); // ⪯
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    case 's':
                                        switch (source.nextChar()) {
                                            case 'i':
                                                switch (source.nextChar()) {
                                                    case 'm':
                                                        switch (source.nextChar()) {
                                                            case ';':
                                                                // precsim; shares U+227E with prsim;.
                                                                result[0] = "\u227e".toCharArray(); // ≾
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // Under "precn" the next letter picks precnapprox; ('a'),
                                    // precnsim; ('s') or precneqq; ('e'). Each has a shorter "prn"
                                    // twin that gives the same character.
                                    case 'n':
                                        switch (source.nextChar()) {
                                            case 'a':
                                                switch (source.nextChar()) {
                                                    case 'p':
                                                        switch (source.nextChar()) {
                                                            case 'p':
                                                                switch (source.nextChar()) {
                                                                    case 'r':
                                                                        switch (source.nextChar()) {
                                                                            case 'o':
                                                                                switch (source.nextChar()) {
                                                                                    case 'x':
                                                                                        switch (source.nextChar()) {
                                                                                            case ';':
                                                                                                // precnapprox; is the other eleven-read path (r, e,
                                                                                                // c, n, a, p, p, r, o, x, ';'). It gives U+2AB9, the
                                                                                                // same as prnap;.
                                                                                                result[0] = "\u2ab9".toCharArray(); // ⪹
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
                                            case 's':
                                                switch (source.nextChar()) {
                                                    case 'i':
                                                        switch (source.nextChar()) {
                                                            case 'm':
                                                                switch (source.nextChar()) {
                                                                    case ';':
                                                                        // precnsim; and prnsim; both give U+22E8. The short
                                                                        // form is read as r, n, s, i, m, ';'.
                                                                        result[0] = "\u22e8".toCharArray(); // ⋨
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                            case 'e':
                                                switch (source.nextChar()) {
                                                    case 'q':
                                                        switch (source.nextChar()) {
                                                            case 'q':
                                                                switch (source.nextChar()) {
                                                                    case ';':
                                                                        // precneqq; gives U+2AB5, the same as prnE; with its
                                                                        // uppercase E.
                                                                        result[0] = "\u2ab5".toCharArray(); // ⪵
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
                    // "prim" must be followed by 'e'. Then ';' completes prime; (U+2032), and 's'
                    // followed by ';' completes primes; (U+2119).
                    case 'i':
                        switch (source.nextChar()) {
                            case 'm':
                                switch (source.nextChar()) {
                                    case 'e':
                                        switch (source.nextChar()) {
                                            case ';':
                                                // prime; ends as soon as ';' follows "prime". An 's'
                                                // there continues to primes; instead.
                                                result[0] = "\u2032".toCharArray(); // ′
                                                break;
                                            case 's':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        result[0] = "\u2119".toCharArray(); // ℙ
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // The short forms under "prn": prnE;, prnap; and prnsim;. Each is a twin of a
                    // "precn" name, as noted above.
                    case 'n':
                        switch (source.nextChar()) {
                            case 'E':
                                switch (source.nextChar()) {
                                    case ';':
                                        result[0] = "\u2ab5".toCharArray(); // ⪵
                                        break;
                                }
                                break;
                            case 'a':
                                switch (source.nextChar()) {
                                    case 'p':
                                        switch (source.nextChar()) {
                                            case ';':
                                                result[0] = "\u2ab9".toCharArray(); // ⪹
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 's':
                                switch (source.nextChar()) {
                                    case 'i':
                                        switch (source.nextChar()) {
                                            case 'm':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        result[0] = "\u22e8".toCharArray(); // ⋨
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // Names under "pro": prod;, profalar;, profline;, profsurf;, prop; and
                    // propto;.
                    case 'o':
                        switch (source.nextChar()) {
                            case 'd':
                                switch (source.nextChar()) {
                                    case ';':
                                        // prod; gives the n-ary product sign U+220F after four
                                        // reads.
                                        result[0] = "\u220f".toCharArray(); // ∏
                                        break;
                                }
                                break;
                            // After "prof", the letter 'a', 'l' or 's' picks profalar;, profline;
                            // or profsurf;. These are three different characters, U+232E, U+2312
                            // and U+2313.
                            case 'f':
                                switch (source.nextChar()) {
                                    case 'a':
                                        switch (source.nextChar()) {
                                            case 'l':
                                                switch (source.nextChar()) {
                                                    case 'a':
                                                        switch (source.nextChar()) {
                                                            case 'r':
                                                                switch (source.nextChar()) {
                                                                    case ';':
                                                                        result[0] = "\u232e".toCharArray(); // ⌮
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    case 'l':
                                        switch (source.nextChar()) {
                                            case 'i':
                                                switch (source.nextChar()) {
                                                    case 'n':
                                                        switch (source.nextChar()) {
                                                            case 'e':
                                                                switch (source.nextChar()) {
                                                                    case ';':
                                                                        result[0] = "\u2312".toCharArray(); // ⌒
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    case 's':
                                        switch (source.nextChar()) {
                                            case 'u':
                                                switch (source.nextChar()) {
                                                    case 'r':
                                                        switch (source.nextChar()) {
                                                            case 'f':
                                                                switch (source.nextChar()) {
                                                                    case ';':
                                                                        result[0] = "\u2313".toCharArray(); // ⌓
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
                            // prop; and propto; both decode to U+221D. "propt" followed by
                            // anything other than 'o' is a miss, not prop;.
                            case 'p':
                                switch (source.nextChar()) {
                                    case ';':
                                        result[0] = "\u221d".toCharArray(); // ∝
                                        break;
                                    case 't':
                                        switch (source.nextChar()) {
                                            case 'o':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        result[0] = "\u221d".toCharArray(); // ∝
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 's':
                        switch (source.nextChar()) {
                            case 'i':
                                switch (source.nextChar()) {
                                    case 'm':
                                        switch (source.nextChar()) {
                                            case ';':
                                                // prsim; gives U+227E after five reads, the same
                                                // character as precsim;.
                                                result[0] = "\u227e".toCharArray(); // ≾
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'u':
                        switch (source.nextChar()) {
                            case 'r':
                                switch (source.nextChar()) {
                                    case 'e':
                                        switch (source.nextChar()) {
                                            case 'l':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        // prurel; gives U+22B0 after six reads (r, u, r, e,
                                                        // l, ';').
                                                        result[0] = "\u22b0".toCharArray(); // ⊰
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
            // Names under "ps": psi; (U+03C8) and pscr;.
            case 's':
                switch (source.nextChar()) {
                    case 'i':
                        switch (source.nextChar()) {
                            case ';':
                                result[0] = "\u03c8".toCharArray(); // ψ
                                break;
                        }
                        break;
                    case 'c':
                        switch (source.nextChar()) {
                            case 'r':
                                switch (source.nextChar()) {
                                    case ';':
                                        // pscr; gives a surrogate pair, so result[0] has length
                                        // two.
                                        result[0] = "\uD835\uDCC5".toCharArray(); // 𝓅
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Only one name lives under "pu": puncsp;. Any deviation along its letters ends the
            // walk with null.
            case 'u':
                switch (source.nextChar()) {
                    case 'n':
                        switch (source.nextChar()) {
                            case 'c':
                                switch (source.nextChar()) {
                                    case 's':
                                        switch (source.nextChar()) {
                                            case 'p':
                                                switch (source.nextChar()) {
                                                    case ';':
                                                        // puncsp; gives the single char U+2008 after six
                                                        // reads (u, n, c, s, p, ';').
                                                        result[0] = "\u2008".toCharArray(); // punctuation space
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
                // After the outer switch the method just returns. result[0] holds the array
                // assigned on the matching path, the ¶ from the "para" fallback, or null when
                // nothing matched.
                break;
        }
    }
}
