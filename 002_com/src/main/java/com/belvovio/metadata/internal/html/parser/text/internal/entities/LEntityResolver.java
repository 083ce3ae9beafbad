/*
 * Maps the rest of an HTML-style named character reference to the chars it stands for. The caller
 * has already consumed the leading 'l'. The one static method pulls characters one at a time from
 * an EntityDecoder2.EntityReader and enters one nested switch per character, so the path through
 * the code spells the name, and the leaf that assigns result[0] holds its replacement. Output goes
 * through the caller's one-slot array rather than a return value: slot 0 is cleared on entry and
 * set only at an accepting leaf, or by the fallback in the 't' branch. Apart from whatever
 * r.next() does to the reader, a call changes only that array slot, and the class has no fields.
 */
package com.belvovio.metadata.internal.html.parser.text.internal.entities;

/**
 * Resolves named character references whose names start with 'l' through one hand-unrolled trie.
 * Each nested switch tests one more character, so a lookup costs one step per character of the
 * name and builds no table or map. Matching is case-sensitive. Every name listed here ends in ';',
 * so a name without its semicolon does not resolve, except the legacy "lt".
 */
public final class LEntityResolver {
    /**
     * Reads the rest of an entity name beginning with 'l' from the reader and stores
     * its replacement characters in result[0], or null when no entity matches.
     */
    public static void resolveEntity(EntityDecoder2.EntityReader r, char[][] result) {
        // Clearing slot 0 first is what makes "no match" visible to the caller. Every branch below
        // writes the slot only on success, so without this line a caller that reuses one array
        // would still see the chars from its previous lookup after a failed one. The 't' branch
        // also depends on this: its fallback tests result[0] == null to learn whether any longer
        // name matched. The array must have at least one element, or this assignment throws.
        result[0] = null;

        // The first r.next() returns the character right after the caller's 'l', so "lt;" is
        // traced as 't' here and then ';'. None of the switches in this method has a default case.
        // A character that matches no case ends the descent with result[0] still null, and that
        // character has already been taken from the reader. For "lx" exactly one character is
        // consumed and nothing is produced.
        switch (r.next()) {
            // Uppercase 'A' opens a subtree separate from the lowercase 'a' branch, because case
            // labels compare chars exactly. Three names live here: lAarr; (five reads), lArr;
            // (four) and lAtail; (six). Tracing "lArr;": the calls return 'A', 'r', 'r', ';' in
            // turn, and the leaf under the 'r' case stores the single char U+21D0.
            case 'A':
                // The character after 'A' is tested against 'a', 'r' and 't'. A name with another
                // letter in this position fails after two reads, for example "lAx" leaves
                // result[0] null once 'x' has been consumed.
                switch (r.next()) {
                    case 'a':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case ';':
                                                // Five reads reach this leaf ('A', 'a', 'r', 'r',
                                                // ';'). After the assignment every enclosing switch
                                                // is exited by a break, so no character after the
                                                // semicolon is ever read by this method.
                                                result[0] = new char[]{'\u21da'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        // Each break that follows an inner switch is needed. Java switch cases
                        // fall through, so dropping one would run the next sibling case's code,
                        // call r.next() again, and could overwrite result[0] or consume characters
                        // of the text that follows the entity. This one stops a finished or failed
                        // "lAa…" lookup from going on into the 'r' case below it.
                        break;
                    // Tracing the failing input "lArrow": 'A', 'r', 'r' match and then 'o' has no
                    // case, so four characters are consumed and result[0] stays null. Only the
                    // exact spelling that ends in ';' produces a value.
                    case 'r':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u21d0'};
                                        break;
                                }
                                break;
                        }
                        break;
                    // lAtail; needs six reads. Its lowercase counterpart latail; under the 'a'
                    // branch stores a different escape, so editing one leaf does not affect the
                    // other.
                    case 't':
                        switch (r.next()) {
                            case 'a':
                                switch (r.next()) {
                                    case 'i':
                                        switch (r.next()) {
                                            case 'l':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u291b'}; // ⤛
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
            // lBarr; is the only name under uppercase 'B'; any other third character fails after
            // two reads. The lowercase lbarr; in the 'b' branch stores a different escape.
            case 'B':
                switch (r.next()) {
                    case 'a':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u290E'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Under 'E' a ';' is accepted at once, so lE; resolves in two reads. The 'g' case
            // continues to lEg; at three reads. Because ';' and 'g' are cases of one switch, only
            // one of them is taken per lookup, so "lE;" never also tries "lEg;".
            case 'E':
                switch (r.next()) {
                    case ';':
                        result[0] = new char[]{'\u2266'};
                        break;
                    case 'g':
                        switch (r.next()) {
                            case ';':
                                result[0] = new char[]{'\u2a8b'};
                                break;
                        }
                        break;
                }
                break;
            // lHar; is the single name under uppercase 'H' and takes four reads ('H', 'a', 'r',
            // ';'). The lowercase 'h' branch holds lhar-prefixed names with other endings and
            // other results.
            case 'H':
                switch (r.next()) {
                    case 'a':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u2962'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Lowercase 'a' has the most subtrees of any second letter in this method: nine, under
            // c, e, g, m, n, p, q, r and t. The switch here reads the character after "la". For
            // example "lang;" takes 'n' here, then 'g' and ';' below, four reads in all.
            case 'a':
                switch (r.next()) {
                    case 'c':
                        switch (r.next()) {
                            case 'u':
                                switch (r.next()) {
                                    case 't':
                                        switch (r.next()) {
                                            case 'e':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'ĺ'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // laemptyv; is eight reads deep: a, e, m, p, t, y, v and ';'. Dropping the
                    // final letter, as in "laempty;", fails on the seventh read, where the ';'
                    // arrives in place of the required 'v', and leaves null.
                    case 'e':
                        switch (r.next()) {
                            case 'm':
                                switch (r.next()) {
                                    case 'p':
                                        switch (r.next()) {
                                            case 't':
                                                switch (r.next()) {
                                                    case 'y':
                                                        switch (r.next()) {
                                                            case 'v':
                                                                switch (r.next()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'⦴'};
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
                    // lagran; takes six reads (a, g, r, a, n, ';'). The prefix "lag" is shared
                    // with no other name, so a mismatch anywhere below stops at that character.
                    case 'g':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'a':
                                        switch (r.next()) {
                                            case 'n':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u2112'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // lambda; also takes six reads and ends at a glyph-literal leaf, so the same
                    // source-encoding dependency applies here as to the other literal leaves.
                    case 'm':
                        switch (r.next()) {
                            case 'b':
                                switch (r.next()) {
                                    case 'd':
                                        switch (r.next()) {
                                            case 'a':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'λ'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // "lang" is a prefix of three accepted names: lang;, langle; and langd;. After
                    // 'g', one switch chooses among ';', 'l' and 'd', so the three share the reads
                    // 'a', 'n', 'g' and differ only from the fourth read on.
                    case 'n':
                        switch (r.next()) {
                            case 'g':
                                switch (r.next()) {
                                    case ';':
                                        // lang; and langle; store the identical escape, which
                                        // makes them aliases. A change to either leaf should be
                                        // made to the other as well.
                                        result[0] = new char[]{'\u27e8'};
                                        break;
                                    case 'l':
                                        switch (r.next()) {
                                            case 'e':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u27e8'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // langd; is accepted at five reads. By contrast "langle"
                                    // followed by anything other than ';' fails on the sixth read
                                    // and leaves null, since only ';' is listed after "langle".
                                    case 'd':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u2991'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // lap; resolves in three reads. It stores the same escape as lessapprox; in
                    // the "less" subtree (the hex letters differ only in case), so the two are
                    // aliases.
                    case 'p':
                        switch (r.next()) {
                            case ';':
                                result[0] = new char[]{'\u2a85'};
                                break;
                        }
                        break;
                    // laquo; resolves here only when its semicolon is present. "laquo" followed by
                    // any other character ends after five reads, and unlike the 't' branch this
                    // branch has no fallback of its own.
                    case 'q':
                        switch (r.next()) {
                            case 'u':
                                switch (r.next()) {
                                    case 'o':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'«'};
                                                break;
                                        }
                                        if (result[0] != null) {
                                            result[0] = new char[]{'\u00ab'};
                                            break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // "larr" is the root of nine names: larr; itself plus larrb;, larrbfs;,
                    // larrfs;, larrhk;, larrlp;, larrpl;, larrsim; and larrtl;. After the shared
                    // reads 'a', 'r', 'r', the fourth character picks the branch, and ';' there
                    // finishes larr; at four reads.
                    case 'r':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u2190'};
                                        break;
                                    // Under "larrb" the inner switch lists 'f' before ';'. The
                                    // order of cases in a Java switch does not affect matching.
                                    // larrb; ends at five reads and larrbfs; at seven. Tracing
                                    // "larrbf;": 'f' matches, then ';' finds only an 's' case, so
                                    // the lookup leaves null after six reads.
                                    case 'b':
                                        switch (r.next()) {
                                            case 'f':
                                                switch (r.next()) {
                                                    case 's':
                                                        switch (r.next()) {
                                                            case ';':
                                                                result[0] = new char[]{'\u291F'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                            // larrb; is accepted here even though this case comes
                                            // after the longer 'f' path in the source. A ';' read
                                            // at this depth can never be mistaken for the 'f'
                                            // branch.
                                            case ';':
                                                result[0] = new char[]{'\u21E4'};
                                                break;
                                        }
                                        break;
                                    // larrfs; takes six reads and stores a different escape from
                                    // larrbfs;, although both end in "fs". The 'b' in between
                                    // routes them to separate leaves.
                                    case 'f':
                                        switch (r.next()) {
                                            case 's':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u291D'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    case 'h':
                                        switch (r.next()) {
                                            case 'k':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u21A9'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // larrlp; stores the same escape as looparrowleft; in the 'o'
                                    // branch (the hex letters differ only in case), so both names
                                    // are aliases for one character.
                                    case 'l':
                                        switch (r.next()) {
                                            case 'p':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u21AB'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    case 'p':
                                        switch (r.next()) {
                                            case 'l':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u2939'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // larrsim; takes seven reads and is the longest name under
                                    // "larr". Its shared prefix with larrfs; and the others ends
                                    // at the fourth read.
                                    case 's':
                                        switch (r.next()) {
                                            case 'i':
                                                switch (r.next()) {
                                                    case 'm':
                                                        switch (r.next()) {
                                                            case ';':
                                                                result[0] = new char[]{'\u2973'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // larrtl; and leftarrowtail; in the "left" subtree store
                                    // identical escapes, so they are aliases and should be changed
                                    // together.
                                    case 't':
                                        switch (r.next()) {
                                            case 'l':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u21A2'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // "lat" accepts lat; at three reads, latail; at six, late; at four and lates;
                    // at five. The ';', 'a' and 'e' cases share one switch, so the character after
                    // "lat" alone decides which name is attempted.
                    case 't':
                        switch (r.next()) {
                            case ';':
                                result[0] = new char[]{'\u2aab'}; // ⪫
                                break;
                            case 'a':
                                switch (r.next()) {
                                    case 'i':
                                        switch (r.next()) {
                                            case 'l':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u2919'}; // ⤙
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // late; and lates; split after 'e'. A ';' there accepts one char,
                            // while 's' needs one more ';' and yields two.
                            case 'e':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u2aad'}; // ⪭
                                        break;
                                    case 's':
                                        switch (r.next()) {
                                            case ';':
                                                // lates; yields two chars: a base character followed
                                                // by U+FE00, which Unicode defines as a variation
                                                // selector for the char before it. Callers must use
                                                // the full array length rather than assume one char
                                                // per entity.
                                                result[0] = new char[]{'\u2aad', '\uFE00'}; // ⪭︀
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'b' groups lbarr;, lbbrk;, lbrace;, lbrack;, lbrke;, lbrksld; and lbrkslu;. The read
            // after "lb" chooses among 'a', 'b' and 'r'. Under 'r' a further split between "brac"
            // and "brk" happens at the next read.
            case 'b':
                switch (r.next()) {
                    case 'a':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u290C'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'b':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'k':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u2772'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // After "lbr", 'a' leads to lbrace; or lbrack; through "brac" followed by 'e'
                    // or 'k'. 'k' leads to lbrke; or the "brksl" pair. Tracing "lbrksld;": b, r,
                    // k, s, l, d, ';' is seven reads and reaches the leaf storing U+298F.
                    case 'r':
                        switch (r.next()) {
                            case 'a':
                                switch (r.next()) {
                                    case 'c':
                                        switch (r.next()) {
                                            case 'e':
                                                switch (r.next()) {
                                                    case ';':
                                                        // lbrace; and lcub; both store '{', and lbrack; and
                                                        // lsqb; both store '['. Each of these is a pair of
                                                        // aliases, and a change to one leaf should be
                                                        // mirrored in its partner.
                                                        result[0] = new char[]{'{'};
                                                        break;
                                                }
                                                break;
                                            case 'k':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'['};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'k':
                                switch (r.next()) {
                                    // lbrke; resolves at five reads. The 's' case beside it
                                    // continues to the two seven-read names, so "lbrks;" fails at
                                    // its sixth read, where only 'l' is listed.
                                    case 'e':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u298B'};
                                                break;
                                        }
                                        break;
                                    // lbrksld; and lbrkslu; share "brksl" and split on 'd' versus
                                    // 'u' at the sixth read. Any other character there, including
                                    // ';', fails with null.
                                    case 's':
                                        switch (r.next()) {
                                            case 'l':
                                                switch (r.next()) {
                                                    case 'd':
                                                        switch (r.next()) {
                                                            case ';':
                                                                result[0] = new char[]{'\u298F'};
                                                                break;
                                                        }
                                                        break;
                                                    case 'u':
                                                        switch (r.next()) {
                                                            case ';':
                                                                result[0] = new char[]{'\u298D'};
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
            // 'c' covers lcaron;, lcedil;, lceil;, lcub; and lcy;. lcy; is the shortest at three
            // reads, and lcaron; and lcedil; are the longest at six.
            case 'c':
                switch (r.next()) {
                    case 'a':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'o':
                                        switch (r.next()) {
                                            case 'n':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'ľ'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // "lce" branches on 'd' toward lcedil; or on 'i' toward lceil;. An input such
                    // as "lcei;" fails when ';' arrives where 'l' is needed, after four reads.
                    case 'e':
                        switch (r.next()) {
                            case 'd':
                                switch (r.next()) {
                                    case 'i':
                                        switch (r.next()) {
                                            case 'l':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'ļ'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'i':
                                switch (r.next()) {
                                    case 'l':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u2308'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // lcub; needs four reads and aliases lbrace; in the 'b' branch, since both
                    // store '{'.
                    case 'u':
                        switch (r.next()) {
                            case 'b':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'{'};
                                        break;
                                }
                                break;
                        }
                        break;
                    // lcy; resolves in three reads. Its leaf stores a glyph literal, and so, like
                    // every literal leaf here, depends on the source file being compiled in the
                    // encoding it was saved in.
                    case 'y':
                        switch (r.next()) {
                            case ';':
                                result[0] = new char[]{'л'};
                                break;
                        }
                        break;
                }
                break;
            // 'd' holds ldca;, ldquo;, ldquor;, ldrdhar;, ldrushar; and ldsh;. The read after "ld"
            // picks 'c', 'q', 'r' or 's'. ldca; and ldsh; are the shortest at four reads each.
            case 'd':
                switch (r.next()) {
                    case 'c':
                        switch (r.next()) {
                            case 'a':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u2936'};
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'q':
                        switch (r.next()) {
                            case 'u':
                                switch (r.next()) {
                                    case 'o':
                                        // After "ldquo", ';' gives ldquo; at five reads and 'r'
                                        // continues to ldquor; at six. "ldquox" fails after five
                                        // reads and leaves null.
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'“'};
                                                break;
                                            case 'r':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u201E'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // "ldr" splits on 'd' and 'u' into ldrdhar; (seven reads) and ldrushar;
                    // (eight). Both end in "har" but are separate leaves with different escapes.
                    case 'r':
                        switch (r.next()) {
                            case 'd':
                                switch (r.next()) {
                                    case 'h':
                                        switch (r.next()) {
                                            case 'a':
                                                switch (r.next()) {
                                                    case 'r':
                                                        switch (r.next()) {
                                                            case ';':
                                                                result[0] = new char[]{'\u2967'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'u':
                                switch (r.next()) {
                                    case 's':
                                        switch (r.next()) {
                                            case 'h':
                                                switch (r.next()) {
                                                    case 'a':
                                                        switch (r.next()) {
                                                            case 'r':
                                                                switch (r.next()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'\u294B'};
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
                    // ldsh; is accepted at four reads. No other name begins "lds", so any
                    // character other than 'h' after it fails at the third read.
                    case 's':
                        switch (r.next()) {
                            case 'h':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u21B2'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'e' branches into le;, the "left" family, leg;, the "leq" names and the "les"/"less"
            // names. The read after "le" decides among ';', 'f', 'g', 'q' and 's'. This subtree
            // contains the deepest paths in the method.
            case 'e':
                switch (r.next()) {
                    // le; is accepted at two reads. It and leq; store the same glyph literal, so
                    // they are aliases.
                    case ';':
                        result[0] = new char[]{'≤'};
                        break;
                    // Every name under 'f' begins "left", and the 'f' and 't' switches admit
                    // nothing else, so "lef;" fails on its third read. After "left" the next read
                    // chooses 'a', 'h', 'l', 'r' or 't'.
                    case 'f':
                        switch (r.next()) {
                            case 't':
                                switch (r.next()) {
                                    case 'a':
                                        switch (r.next()) {
                                            case 'r':
                                                switch (r.next()) {
                                                    case 'r':
                                                        switch (r.next()) {
                                                            case 'o':
                                                                switch (r.next()) {
                                                                    case 'w':
                                                                        // After "leftarrow", ';' ends leftarrow; at nine
                                                                        // reads and 't' starts "tail", with leftarrowtail;
                                                                        // ending at thirteen reads.
                                                                        switch (r.next()) {
                                                                            case ';':
                                                                                result[0] = new char[]{'←'};
                                                                                break;
                                                                            case 't':
                                                                                switch (r.next()) {
                                                                                    case 'a':
                                                                                        switch (r.next()) {
                                                                                            case 'i':
                                                                                                switch (r.next()) {
                                                                                                    case 'l':
                                                                                                        switch (r.next()) {
                                                                                                            case ';':
                                                                                                                // This leaf stores the same escape as larrtl; in the
                                                                                                                // 'a' branch, so leftarrowtail; and larrtl; resolve
                                                                                                                // to one character.
                                                                                                                result[0] = new char[]{'\u21A2'};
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
                                    // "leftharpoon" leads to leftharpoondown; and leftharpoonup;,
                                    // chosen by 'd' or 'u' at the eleventh read. The down form
                                    // ends at fifteen reads and the up form at thirteen.
                                    case 'h':
                                        switch (r.next()) {
                                            case 'a':
                                                switch (r.next()) {
                                                    case 'r':
                                                        switch (r.next()) {
                                                            case 'p':
                                                                switch (r.next()) {
                                                                    case 'o':
                                                                        switch (r.next()) {
                                                                            case 'o':
                                                                                switch (r.next()) {
                                                                                    case 'n':
                                                                                        // The two harpoon names share ten reads before this
                                                                                        // switch. A ';' here ("leftharpoon;") matches
                                                                                        // neither case and ends with null.
                                                                                        switch (r.next()) {
                                                                                            case 'd':
                                                                                                switch (r.next()) {
                                                                                                    case 'o':
                                                                                                        switch (r.next()) {
                                                                                                            case 'w':
                                                                                                                switch (r.next()) {
                                                                                                                    case 'n':
                                                                                                                        switch (r.next()) {
                                                                                                                            case ';':
                                                                                                                                result[0] = new char[]{'↽'};
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                            case 'u':
                                                                                                switch (r.next()) {
                                                                                                    case 'p':
                                                                                                        switch (r.next()) {
                                                                                                            case ';':
                                                                                                                result[0] = new char[]{'↼'};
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
                                    // leftleftarrows; must end "arrows". After its 'w' only 's' is
                                    // listed, so "leftleftarrow;" fails at the thirteenth read.
                                    // The full name takes fourteen reads.
                                    case 'l':
                                        switch (r.next()) {
                                            case 'e':
                                                switch (r.next()) {
                                                    case 'f':
                                                        switch (r.next()) {
                                                            case 't':
                                                                switch (r.next()) {
                                                                    case 'a':
                                                                        switch (r.next()) {
                                                                            case 'r':
                                                                                switch (r.next()) {
                                                                                    case 'r':
                                                                                        switch (r.next()) {
                                                                                            case 'o':
                                                                                                switch (r.next()) {
                                                                                                    case 'w':
                                                                                                        switch (r.next()) {
                                                                                                            case 's':
                                                                                                                switch (r.next()) {
                                                                                                                    case ';':
                                                                                                                        result[0] = new char[]{'⇇'};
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
                                    // "leftright" opens four names: leftrightarrow;,
                                    // leftrightarrows;, leftrightharpoons; and
                                    // leftrightsquigarrow;. The read after "leftright" chooses
                                    // 'a', 'h' or 's'.
                                    case 'r':
                                        switch (r.next()) {
                                            case 'i':
                                                switch (r.next()) {
                                                    case 'g':
                                                        switch (r.next()) {
                                                            case 'h':
                                                                switch (r.next()) {
                                                                    case 't':
                                                                        // All four "leftright" names share the eight reads
                                                                        // e, f, t, r, i, g, h, t. The cases below differ in
                                                                        // length: seventeen reads for leftrightharpoons; and
                                                                        // nineteen for leftrightsquigarrow;.
                                                                        switch (r.next()) {
                                                                            case 'a':
                                                                                switch (r.next()) {
                                                                                    case 'r':
                                                                                        switch (r.next()) {
                                                                                            case 'r':
                                                                                                switch (r.next()) {
                                                                                                    case 'o':
                                                                                                        switch (r.next()) {
                                                                                                            case 'w':
                                                                                                                switch (r.next()) {
                                                                                                                    // After "leftrightarrow", ';' and 's' sit in one
                                                                                                                    // switch. leftrightarrow; takes fourteen reads and
                                                                                                                    // leftrightarrows; fifteen, and they store different
                                                                                                                    // glyphs.
                                                                                                                    case ';':
                                                                                                                        result[0] = new char[]{'↔'};
                                                                                                                        break;
                                                                                                                    case 's':
                                                                                                                        switch (r.next()) {
                                                                                                                            case ';':
                                                                                                                                result[0] = new char[]{'⇆'};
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
                                                                            // leftrightharpoons; has no form without the final
                                                                            // 's'. After "harpoon" only 's' is listed, so
                                                                            // "leftrightharpoon;" fails on its sixteenth read.
                                                                            case 'h':
                                                                                switch (r.next()) {
                                                                                    case 'a':
                                                                                        switch (r.next()) {
                                                                                            case 'r':
                                                                                                switch (r.next()) {
                                                                                                    case 'p':
                                                                                                        switch (r.next()) {
                                                                                                            case 'o':
                                                                                                                switch (r.next()) {
                                                                                                                    case 'o':
                                                                                                                        switch (r.next()) {
                                                                                                                            case 'n':
                                                                                                                                switch (r.next()) {
                                                                                                                                    case 's':
                                                                                                                                        switch (r.next()) {
                                                                                                                                            case ';':
                                                                                                                                                result[0] = new char[]{'⇋'};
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
                                                                            // leftrightsquigarrow; is the deepest path in this
                                                                            // method: nineteen reads after the leading 'l', one
                                                                            // nested switch level for each.
                                                                            case 's':
                                                                                switch (r.next()) {
                                                                                    case 'q':
                                                                                        switch (r.next()) {
                                                                                            case 'u':
                                                                                                switch (r.next()) {
                                                                                                    case 'i':
                                                                                                        switch (r.next()) {
                                                                                                            case 'g':
                                                                                                                switch (r.next()) {
                                                                                                                    case 'a':
                                                                                                                        switch (r.next()) {
                                                                                                                            case 'r':
                                                                                                                                switch (r.next()) {
                                                                                                                                    case 'r':
                                                                                                                                        switch (r.next()) {
                                                                                                                                            case 'o':
                                                                                                                                                switch (r.next()) {
                                                                                                                                                    case 'w':
                                                                                                                                                        switch (r.next()) {
                                                                                                                                                            case ';':
                                                                                                                                                                result[0] = new char[]{'↭'};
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
                                    // leftthreetimes; shares "left" with the names above and then
                                    // takes 't'. It needs fourteen reads and ends at a
                                    // glyph-literal leaf.
                                    case 't':
                                        switch (r.next()) {
                                            case 'h':
                                                switch (r.next()) {
                                                    case 'r':
                                                        switch (r.next()) {
                                                            case 'e':
                                                                switch (r.next()) {
                                                                    case 'e':
                                                                        switch (r.next()) {
                                                                            case 't':
                                                                                switch (r.next()) {
                                                                                    case 'i':
                                                                                        switch (r.next()) {
                                                                                            case 'm':
                                                                                                switch (r.next()) {
                                                                                                    case 'e':
                                                                                                        switch (r.next()) {
                                                                                                            case 's':
                                                                                                                switch (r.next()) {
                                                                                                                    case ';':
                                                                                                                        result[0] = new char[]{'⋋'};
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
                    // leg; and lesseqgtr; store the same glyph literal, so they are aliases. leg;
                    // is reached in three reads, lesseqgtr; in nine.
                    case 'g':
                        switch (r.next()) {
                            case ';':
                                result[0] = new char[]{'⋚'};
                                break;
                        }
                        break;
                    // "leq" accepts leq; at three reads, leqq; at four and leqslant; at eight.
                    // ';', 'q' and 's' share the switch after "leq".
                    case 'q':
                        switch (r.next()) {
                            case ';':
                                result[0] = new char[]{'≤'};
                                break;
                            case 'q':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'≦'};
                                        break;
                                }
                                break;
                            case 's':
                                switch (r.next()) {
                                    case 'l':
                                        switch (r.next()) {
                                            case 'a':
                                                switch (r.next()) {
                                                    case 'n':
                                                        switch (r.next()) {
                                                            case 't':
                                                                switch (r.next()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'⩽'}; // ⩽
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
                    // "les" is the root of les; plus lescc;, the "lesdot" chain, lesg;, lesges;
                    // and the whole "less" subtree under a second 's'. The switch after "les" has
                    // five cases: ';', 'c', 'd', 'g' and 's'.
                    case 's':
                        switch (r.next()) {
                            case ';':
                                // les; is accepted at three reads and stores its own escape,
                                // distinct from both le; and leq;.
                                result[0] = new char[]{'\u2A7D'};
                                break;
                            case 'c':
                                switch (r.next()) {
                                    case 'c':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u2AA8'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // The "lesdot" chain accepts at three depths: lesdot; (six reads),
                            // lesdoto; (seven) and lesdotor; (eight). Tracing "lesdotr;": after
                            // "lesdot" the next read is 'r', but only ';' and 'o' are listed
                            // there, so the lookup ends with null after six reads.
                            case 'd':
                                switch (r.next()) {
                                    case 'o':
                                        switch (r.next()) {
                                            case 't':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u2A7F'};
                                                        break;
                                                    case 'o':
                                                        switch (r.next()) {
                                                            case ';':
                                                                result[0] = new char[]{'\u2A81'};
                                                                break;
                                                            case 'r':
                                                                switch (r.next()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'\u2A83'};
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
                            // lesg; yields two chars, a base char plus U+FE00, while lesges;,
                            // which continues past 'g', yields a single char. Callers must use the
                            // array length rather than the name to know how many chars come back.
                            case 'g':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u22DA', '\uFE00'};
                                        break;
                                    case 'e':
                                        switch (r.next()) {
                                            case 's':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u2A93'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // The "less" subtree holds lessapprox;, lessdot;, lesseqgtr;,
                            // lesseqqgtr;, lessgtr; and lesssim;. Several are aliases of shorter
                            // names elsewhere in this method: lessapprox; of lap;, lesseqqgtr; of
                            // lEg;, lessgtr; of lg; and lesssim; of lsim;.
                            case 's':
                                switch (r.next()) {
                                    case 'a':
                                        switch (r.next()) {
                                            case 'p':
                                                switch (r.next()) {
                                                    case 'p':
                                                        switch (r.next()) {
                                                            case 'r':
                                                                switch (r.next()) {
                                                                    case 'o':
                                                                        switch (r.next()) {
                                                                            case 'x':
                                                                                switch (r.next()) {
                                                                                    case ';':
                                                                                        // lessapprox; takes ten reads and stores the same
                                                                                        // escape as lap; (the hex letters differ only in
                                                                                        // case).
                                                                                        result[0] = new char[]{'\u2A85'};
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
                                    case 'd':
                                        switch (r.next()) {
                                            case 'o':
                                                switch (r.next()) {
                                                    case 't':
                                                        switch (r.next()) {
                                                            case ';':
                                                                result[0] = new char[]{'⋖'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // After "lesseq" the next read picks 'g' for lesseqgtr; or 'q'
                                    // for lesseqqgtr;. The two names differ by one 'q' and store
                                    // different chars.
                                    case 'e':
                                        switch (r.next()) {
                                            case 'q':
                                                switch (r.next()) {
                                                    case 'g':
                                                        switch (r.next()) {
                                                            case 't':
                                                                switch (r.next()) {
                                                                    case 'r':
                                                                        switch (r.next()) {
                                                                            case ';':
                                                                                result[0] = new char[]{'⋚'}; // ⋚
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                    case 'q':
                                                        switch (r.next()) {
                                                            case 'g':
                                                                switch (r.next()) {
                                                                    case 't':
                                                                        switch (r.next()) {
                                                                            case 'r':
                                                                                switch (r.next()) {
                                                                                    case ';':
                                                                                        result[0] = new char[]{'\u2A8B'};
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
                                    case 'g':
                                        switch (r.next()) {
                                            case 't':
                                                switch (r.next()) {
                                                    case 'r':
                                                        switch (r.next()) {
                                                            case ';':
                                                                // lessgtr; is accepted at seven reads and stores the
                                                                // identical escape used by lg;.
                                                                result[0] = new char[]{'\u2276'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    case 's':
                                        switch (r.next()) {
                                            case 'i':
                                                switch (r.next()) {
                                                    case 'm':
                                                        switch (r.next()) {
                                                            case ';':
                                                                // lesssim; is accepted at seven reads and stores the
                                                                // identical escape used by lsim; in the 's' branch.
                                                                result[0] = new char[]{'\u2272'};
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
            // 'f' covers lfisht;, lfloor; and lfr;. The read after "lf" chooses 'i', 'l' or 'r'.
            // lfr; resolves in three reads, the others in six.
            case 'f':
                switch (r.next()) {
                    case 'i':
                        switch (r.next()) {
                            case 's':
                                switch (r.next()) {
                                    case 'h':
                                        switch (r.next()) {
                                            case 't':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u297c'};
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
                        switch (r.next()) {
                            case 'o':
                                switch (r.next()) {
                                    case 'o':
                                        switch (r.next()) {
                                            case 'r':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u230a'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'r':
                        switch (r.next()) {
                            case ';':
                                // lfr; yields two chars that together form one UTF-16 surrogate
                                // pair for a code point above U+FFFF. A caller that treats each
                                // array element as a character on its own would see two halves.
                                result[0] = new char[]{'\uD835', '\uDD29'};
                                break;
                        }
                        break;
                }
                break;
            // lg; resolves at two reads and aliases lessgtr;. lgE; continues on uppercase 'E' to
            // three reads with a different escape.
            case 'g':
                switch (r.next()) {
                    case ';':
                        result[0] = new char[]{'\u2276'};
                        break;
                    case 'E':
                        switch (r.next()) {
                            case ';':
                                result[0] = new char[]{'\u2a91'};
                                break;
                        }
                        break;
                }
                break;
            // 'h' covers lhard;, lharu;, lharul; and lhblk;. Under "lhar", 'd' and 'u' split, and
            // under 'u', ';' and 'l' split again.
            case 'h':
                switch (r.next()) {
                    case 'a':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'd':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u21bd'};
                                                break;
                                        }
                                        break;
                                    // lharu; ends at five reads and lharul; at six. Tracing
                                    // "lharux": 'x' matches neither ';' nor 'l', so the lookup
                                    // ends with null after five reads.
                                    case 'u':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u21bc'};
                                                break;
                                            case 'l':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u296a'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'b':
                        switch (r.next()) {
                            case 'l':
                                switch (r.next()) {
                                    case 'k':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u2584'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // ljcy; is the only name under 'j' and takes four reads. Any other character after
            // "lj" fails at the second read.
            case 'j':
                switch (r.next()) {
                    case 'c':
                        switch (r.next()) {
                            case 'y':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u0459'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'l' as the second letter gives ll; at two reads and llarr;, llcorner;, llhard; and
            // lltri; at five, eight, six and five reads.
            case 'l':
                switch (r.next()) {
                    case ';':
                        result[0] = new char[]{'\u226a'};
                        break;
                    case 'a':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u21c7'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'c':
                        switch (r.next()) {
                            case 'o':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case 'n':
                                                switch (r.next()) {
                                                    case 'e':
                                                        switch (r.next()) {
                                                            case 'r':
                                                                switch (r.next()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'\u231e'};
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
                    case 'h':
                        switch (r.next()) {
                            case 'a':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case 'd':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u296b'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 't':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'i':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u25fa'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'm' covers lmidot;, lmoust; and lmoustache;. The read after "lm" chooses 'i' or 'o'.
            case 'm':
                switch (r.next()) {
                    case 'i':
                        switch (r.next()) {
                            case 'd':
                                switch (r.next()) {
                                    case 'o':
                                        switch (r.next()) {
                                            case 't':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'ŀ'};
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
                        switch (r.next()) {
                            case 'u':
                                switch (r.next()) {
                                    case 's':
                                        switch (r.next()) {
                                            case 't':
                                                switch (r.next()) {
                                                    // lmoust; and lmoustache; store identical escapes.
                                                    // The shorter is accepted when ';' follows "moust"
                                                    // (six reads), and the longer continues on 'a' to
                                                    // ten reads.
                                                    case ';':
                                                        result[0] = new char[]{'\u23B0'};
                                                        break;
                                                    case 'a':
                                                        switch (r.next()) {
                                                            case 'c':
                                                                switch (r.next()) {
                                                                    case 'h':
                                                                        switch (r.next()) {
                                                                            case 'e':
                                                                                switch (r.next()) {
                                                                                    case ';':
                                                                                        result[0] = new char[]{'\u23B0'};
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
            // 'n' covers lnE;, lnap;, lnapprox;, lne;, lneq;, lneqq; and lnsim;. Uppercase 'E' and
            // lowercase 'e' lead to separate subtrees with different results.
            case 'n':
                switch (r.next()) {
                    case 'E':
                        switch (r.next()) {
                            case ';':
                                result[0] = new char[]{'\u2268'};
                                break;
                        }
                        break;
                    case 'a':
                        switch (r.next()) {
                            case 'p':
                                // lnap; (four reads) and lnapprox; (eight) store the same glyph
                                // literal, so they are aliases.
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'⪉'};
                                        break;
                                    case 'p':
                                        switch (r.next()) {
                                            case 'r':
                                                switch (r.next()) {
                                                    case 'o':
                                                        switch (r.next()) {
                                                            case 'x':
                                                                switch (r.next()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'⪉'};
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
                    // lne; and lneq; store identical escapes. lneqq; extends with a second 'q' to
                    // a different char, at five reads.
                    case 'e':
                        switch (r.next()) {
                            case ';':
                                result[0] = new char[]{'\u2A87'};
                                break;
                            case 'q':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u2A87'};
                                        break;
                                    case 'q':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'≨'}; // ≨
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 's':
                        switch (r.next()) {
                            case 'i':
                                switch (r.next()) {
                                    case 'm':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'⋦'}; // ⋦
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'o' has eight subtrees, under a, b, n, o, p, t, w and z. The 'n' and 'o' paths lead
            // to the "long" and "loop" names, which are among the deepest in the method.
            case 'o':
                switch (r.next()) {
                    case 'a':
                        switch (r.next()) {
                            case 'n':
                                switch (r.next()) {
                                    case 'g':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u27ec'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'r':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u21FD'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'b':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'k':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'⟦'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // The "long" family branches after "long" on 'l', 'm' or 'r'. The 'l' path
                    // splits again after "longleft".
                    case 'n':
                        switch (r.next()) {
                            case 'g':
                                switch (r.next()) {
                                    case 'l':
                                        switch (r.next()) {
                                            case 'e':
                                                switch (r.next()) {
                                                    case 'f':
                                                        switch (r.next()) {
                                                            case 't':
                                                                // After "longleft", 'a' gives longleftarrow; and 'r'
                                                                // gives longleftrightarrow;. The latter takes
                                                                // eighteen reads, one fewer than the deepest path in
                                                                // this method.
                                                                switch (r.next()) {
                                                                    case 'a':
                                                                        switch (r.next()) {
                                                                            case 'r':
                                                                                switch (r.next()) {
                                                                                    case 'r':
                                                                                        switch (r.next()) {
                                                                                            case 'o':
                                                                                                switch (r.next()) {
                                                                                                    case 'w':
                                                                                                        switch (r.next()) {
                                                                                                            case ';':
                                                                                                                result[0] = new char[]{'⟵'};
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
                                                                    case 'r':
                                                                        switch (r.next()) {
                                                                            case 'i':
                                                                                switch (r.next()) {
                                                                                    case 'g':
                                                                                        switch (r.next()) {
                                                                                            case 'h':
                                                                                                switch (r.next()) {
                                                                                                    case 't':
                                                                                                        switch (r.next()) {
                                                                                                            case 'a':
                                                                                                                switch (r.next()) {
                                                                                                                    case 'r':
                                                                                                                        switch (r.next()) {
                                                                                                                            case 'r':
                                                                                                                                switch (r.next()) {
                                                                                                                                    case 'o':
                                                                                                                                        switch (r.next()) {
                                                                                                                                            case 'w':
                                                                                                                                                switch (r.next()) {
                                                                                                                                                    case ';':
                                                                                                                                                        result[0] = new char[]{'⟷'};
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
                                    // longmapsto; takes ten reads (o, n, g, m, a, p, s, t, o,
                                    // ';').
                                    case 'm':
                                        switch (r.next()) {
                                            case 'a':
                                                switch (r.next()) {
                                                    case 'p':
                                                        switch (r.next()) {
                                                            case 's':
                                                                switch (r.next()) {
                                                                    case 't':
                                                                        switch (r.next()) {
                                                                            case 'o':
                                                                                switch (r.next()) {
                                                                                    case ';':
                                                                                        result[0] = new char[]{'\u27FC'};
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
                                    // longrightarrow; takes fourteen reads. It shares only "long"
                                    // with the left forms, because 'r' is chosen at the fourth
                                    // read.
                                    case 'r':
                                        switch (r.next()) {
                                            case 'i':
                                                switch (r.next()) {
                                                    case 'g':
                                                        switch (r.next()) {
                                                            case 'h':
                                                                switch (r.next()) {
                                                                    case 't':
                                                                        switch (r.next()) {
                                                                            case 'a':
                                                                                switch (r.next()) {
                                                                                    case 'r':
                                                                                        switch (r.next()) {
                                                                                            case 'r':
                                                                                                switch (r.next()) {
                                                                                                    case 'o':
                                                                                                        switch (r.next()) {
                                                                                                            case 'w':
                                                                                                                switch (r.next()) {
                                                                                                                    case ';':
                                                                                                                        result[0] = new char[]{'⟶'};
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
                    // "looparrow" splits on 'l' or 'r'. looparrowleft; takes thirteen reads and
                    // aliases larrlp;, while looparrowright; takes fourteen.
                    case 'o':
                        switch (r.next()) {
                            case 'p':
                                switch (r.next()) {
                                    case 'a':
                                        switch (r.next()) {
                                            case 'r':
                                                switch (r.next()) {
                                                    case 'r':
                                                        switch (r.next()) {
                                                            case 'o':
                                                                switch (r.next()) {
                                                                    case 'w':
                                                                        switch (r.next()) {
                                                                            case 'l':
                                                                                switch (r.next()) {
                                                                                    case 'e':
                                                                                        switch (r.next()) {
                                                                                            case 'f':
                                                                                                switch (r.next()) {
                                                                                                    case 't':
                                                                                                        switch (r.next()) {
                                                                                                            case ';':
                                                                                                                result[0] = new char[]{'\u21ab'};
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                            case 'r':
                                                                                switch (r.next()) {
                                                                                    case 'i':
                                                                                        switch (r.next()) {
                                                                                            case 'g':
                                                                                                switch (r.next()) {
                                                                                                    case 'h':
                                                                                                        switch (r.next()) {
                                                                                                            case 't':
                                                                                                                switch (r.next()) {
                                                                                                                    case ';':
                                                                                                                        result[0] = new char[]{'\u21ac'};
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
                    // After "lop", 'a', 'f' or 'l' chooses lopar;, lopf; or loplus;. lopf; is the
                    // shortest at four reads.
                    case 'p':
                        switch (r.next()) {
                            case 'a':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'⦅'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'f':
                                switch (r.next()) {
                                    case ';':
                                        // lopf; yields a two-char UTF-16 surrogate pair, so its
                                        // array has length 2 although it is one code point.
                                        result[0] = new char[]{'\uD835', '\uDD5D'};
                                        break;
                                }
                                break;
                            case 'l':
                                switch (r.next()) {
                                    case 'u':
                                        switch (r.next()) {
                                            case 's':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'⨭'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // lotimes; is the only name under "lot" and takes seven reads.
                    case 't':
                        switch (r.next()) {
                            case 'i':
                                switch (r.next()) {
                                    case 'm':
                                        switch (r.next()) {
                                            case 'e':
                                                switch (r.next()) {
                                                    case 's':
                                                        switch (r.next()) {
                                                            case ';':
                                                                result[0] = new char[]{'\u2a34'};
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
                    // lowast; and lowbar; share "low" and split on 'a' or 'b'. Both take six
                    // reads.
                    case 'w':
                        switch (r.next()) {
                            case 'a':
                                switch (r.next()) {
                                    case 's':
                                        switch (r.next()) {
                                            case 't':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u2217'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'b':
                                switch (r.next()) {
                                    case 'a':
                                        switch (r.next()) {
                                            case 'r':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'_'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // loz; and lozenge; store identical escapes and are aliases. lozf; continues
                    // on 'f' to a different escape. The three share the switch after "loz".
                    case 'z':
                        switch (r.next()) {
                            case ';':
                                result[0] = new char[]{'\u25CA'};
                                break;
                            case 'e':
                                switch (r.next()) {
                                    case 'n':
                                        switch (r.next()) {
                                            case 'g':
                                                switch (r.next()) {
                                                    case 'e':
                                                        switch (r.next()) {
                                                            case ';':
                                                                result[0] = new char[]{'\u25CA'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'f':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u29EB'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // lpar; resolves in four reads to '('. lparlt; continues on 'l' and takes six.
            case 'p':
                switch (r.next()) {
                    case 'a':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'('};
                                        break;
                                    case 'l':
                                        switch (r.next()) {
                                            case 't':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u2993'};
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
            // 'r' covers lrarr;, lrcorner;, lrhar;, lrhard;, lrm; and lrtri;. The read after "lr"
            // chooses 'a', 'c', 'h', 'm' or 't'.
            case 'r':
                switch (r.next()) {
                    case 'a':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u21c6'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'c':
                        switch (r.next()) {
                            case 'o':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case 'n':
                                                switch (r.next()) {
                                                    case 'e':
                                                        switch (r.next()) {
                                                            case 'r':
                                                                switch (r.next()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'\u231f'};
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
                    // After "lrhar", ';' accepts lrhar; at five reads and 'd' continues to lrhard;
                    // at six, each with its own escape.
                    case 'h':
                        switch (r.next()) {
                            case 'a':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u21cb'};
                                                break;
                                            case 'd':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u296d'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // lrm; resolves in three reads to a single char.
                    case 'm':
                        switch (r.next()) {
                            case ';':
                                result[0] = new char[]{'\u200e'};
                                break;
                        }
                        break;
                    case 't':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'i':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u22bf'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 's' covers lsaquo;, lscr;, lsh;, lsim;, lsime;, lsimg;, lsqb;, lsquo;, lsquor; and
            // lstrok;. The read after "ls" chooses 'a', 'c', 'h', 'i', 'q' or 't'.
            case 's':
                switch (r.next()) {
                    case 'a':
                        switch (r.next()) {
                            case 'q':
                                switch (r.next()) {
                                    case 'u':
                                        switch (r.next()) {
                                            case 'o':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u2039'};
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
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case ';':
                                        // lscr; yields a two-char surrogate pair, like lfr; and
                                        // lopf;.
                                        result[0] = new char[]{'\uD835', '\uDCC1'};
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'h':
                        switch (r.next()) {
                            case ';':
                                result[0] = new char[]{'\u21b0'};
                                break;
                        }
                        break;
                    // lsim; (four reads) aliases lesssim;. lsime; and lsimg; extend "lsim" by one
                    // letter, to five reads, and store other escapes.
                    case 'i':
                        switch (r.next()) {
                            case 'm':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u2272'};
                                        break;
                                    case 'e':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u2a8d'};
                                                break;
                                        }
                                        break;
                                    case 'g':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u2a8f'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // lsqb; aliases lbrack;, since both store '['. lsquo; and lsquor; share
                    // "lsquo" and split on ';' or 'r'.
                    case 'q':
                        switch (r.next()) {
                            case 'b':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'['};
                                        break;
                                }
                                break;
                            case 'u':
                                switch (r.next()) {
                                    case 'o':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u2018'};
                                                break;
                                            case 'r':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u201a'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // lstrok; takes six reads and is the only name under "lst".
                    case 't':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'o':
                                        switch (r.next()) {
                                            case 'k':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u0142'};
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
            // The 't' branch is the only one with code after its inner switch. Breaks inside leave
            // only their own switch, so control always reaches the null check at the end of this
            // case, whatever path was taken.
            case 't':
                switch (r.next()) {
                    // lt; resolves in two reads to '<'.
                    case ';':
                        result[0] = new char[]{'<'};
                        break;
                    // "ltc" splits on 'c' into ltcc; (four reads) and on 'i' into ltcir; (five).
                    case 'c':
                        switch (r.next()) {
                            case 'c':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u2aa6'};
                                        break;
                                }
                                break;
                            case 'i':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u2a79'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'd':
                        switch (r.next()) {
                            case 'o':
                                switch (r.next()) {
                                    case 't':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u22d6'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'h':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 'e':
                                        switch (r.next()) {
                                            case 'e':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u22cb'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'i':
                        switch (r.next()) {
                            case 'm':
                                switch (r.next()) {
                                    case 'e':
                                        switch (r.next()) {
                                            case 's':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u22c9'};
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
                        switch (r.next()) {
                            case 'a':
                                switch (r.next()) {
                                    case 'r':
                                        switch (r.next()) {
                                            case 'r':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u2976'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'q':
                        switch (r.next()) {
                            case 'u':
                                switch (r.next()) {
                                    case 'e':
                                        switch (r.next()) {
                                            case 's':
                                                switch (r.next()) {
                                                    case 't':
                                                        switch (r.next()) {
                                                            case ';':
                                                                result[0] = new char[]{'\u2a7b'};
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
                    // Uppercase 'P' in ltrPar; is distinct from any lowercase path. "ltri"
                    // continues with ';', 'e' or 'f', giving ltri;, ltrie; and ltrif;.
                    case 'r':
                        switch (r.next()) {
                            case 'P':
                                switch (r.next()) {
                                    case 'a':
                                        switch (r.next()) {
                                            case 'r':
                                                switch (r.next()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u2996'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'i':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u25c3'};
                                        break;
                                    case 'e':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u22b4'};
                                                break;
                                        }
                                        break;
                                    case 'f':
                                        switch (r.next()) {
                                            case ';':
                                                result[0] = new char[]{'\u25c2'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // If no longer name matched, the result becomes '<' however far the descent went.
                // Example: "ltx" reads 't' and 'x' and yields '<'. "ltcir" followed by 'x' reads
                // five characters and also yields '<'. The characters read after "lt" stay
                // consumed either way.
                if (result[0] == null) {
                    result[0] = new char[]{'<'};
                }
                break;
            // 'u' holds lurdshar; (eight reads) and luruhar; (seven). They split on 'd' or 'u'
            // after "lur".
            case 'u':
                switch (r.next()) {
                    case 'r':
                        switch (r.next()) {
                            case 'd':
                                switch (r.next()) {
                                    case 's':
                                        switch (r.next()) {
                                            case 'h':
                                                switch (r.next()) {
                                                    case 'a':
                                                        switch (r.next()) {
                                                            case 'r':
                                                                switch (r.next()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'\u294A'};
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
                            case 'u':
                                switch (r.next()) {
                                    case 'h':
                                        switch (r.next()) {
                                            case 'a':
                                                switch (r.next()) {
                                                    case 'r':
                                                        switch (r.next()) {
                                                            case ';':
                                                                result[0] = new char[]{'\u2966'};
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
            // 'v' holds lvertneqq; (nine reads) and lvnE; (four), which store the identical
            // two-char pair: a base char plus U+FE00. The two are aliases.
            case 'v':
                switch (r.next()) {
                    case 'e':
                        switch (r.next()) {
                            case 'r':
                                switch (r.next()) {
                                    case 't':
                                        switch (r.next()) {
                                            case 'n':
                                                switch (r.next()) {
                                                    case 'e':
                                                        switch (r.next()) {
                                                            case 'q':
                                                                switch (r.next()) {
                                                                    case 'q':
                                                                        switch (r.next()) {
                                                                            case ';':
                                                                                result[0] = new char[]{'\u2268', '\uFE00'};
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
                    case 'n':
                        switch (r.next()) {
                            case 'E':
                                switch (r.next()) {
                                    case ';':
                                        result[0] = new char[]{'\u2268', '\uFE00'};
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
