/*
 * Matches a run of characters pulled one at a time from an EntityLexer.CharSource against a fixed
 * set of sequences, each ending in ';', and returns the UTF-16 chars mapped to the sequence that
 * matched. The single static method walks a hand-written tree of nested switch statements: each
 * level calls source.next() once and either descends into the branch for that character or breaks
 * out with no result. The result travels back through slot 0 of the caller's array, which is
 * cleared first and written only when a ';' completes a known sequence, so null means no match.
 * Every character read is consumed from the source whether or not a match is found, and the method
 * never rewinds it.
 */
package com.belvovio.metadata.internal.html.entities;

/// <summary>
/// Named entity decoding routines.
/// </summary>
public final class NamedEntityDecoder {

    /// <summary>
    /// Resolve named entity.
    /// </summary>
    public static void resolveNamedEntity(EntityLexer.CharSource source, char[][] outEntity)
    {
        // Clearing slot 0 before any read is what makes null the no-match answer, because every
        // failing path just breaks out without touching the slot. The re-assignment checks further
        // down also read this slot and rely on it starting as null. The array must be non-null
        // with at least one element, or this line throws before any character is consumed. If
        // source.next() throws later, the exception propagates and the slot is left null.
        outEntity[0] = null;

        // The first read picks a top-level branch. Matching is case-sensitive: 'A' and 'a' are
        // separate cases, so Arr; and arr; give different values and ARR; matches nothing. Each
        // deeper level repeats the pattern with exactly one source.next() call, so a sequence of n
        // characters costs at most n reads; the longest path, pharpoonright;, takes 14.
        switch (source.next())
        {
            // Branch for a leading 'A', which accepts only Arr; and yields 0x21D1. For input Arx
            // the third read returns 'x', the inner switch has no matching case and no default,
            // and control leaves through each enclosing break with the result still null after
            // three characters have been consumed.
            case 'A':
                switch (source.next())
                {
                    case 'r':
                        switch (source.next())
                        {
                            case 'r':
                                // The innermost switch on every path tests for ';', and no
                                // assignment in this method happens outside such a case, so a
                                // sequence is never accepted without its terminator. Arr followed
                                // by any other character yields nothing even though all three
                                // letters matched.
                                switch (source.next())
                                {
                                    case ';':
                                        // A new one-element array is built on each match, so every
                                        // successful call hands the caller its own array. After
                                        // this write only breaks remain on the way out, so no
                                        // further character is read and the source is left just
                                        // past the ';'.
                                        outEntity[0] = new char[] { 0x21D1 };
                                        break;
                                }
                                // A break only leaves its own switch. The chain of breaks up the
                                // nesting carries control back to the end of the method once a
                                // level has finished, whether it matched or not; there is no
                                // return statement anywhere in the method.
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'H', which accepts only Har; and yields 0x2963, with the same
            // four-read shape as the 'A' branch. Input Ha; fails at its third read, because ';' is
            // not the expected 'r'.
            case 'H':
                switch (source.next())
                {
                    case 'a':
                        switch (source.next())
                        {
                            case 'r':
                                switch (source.next())
                                {
                                    case ';':
                                        outEntity[0] = new char[] { 0x2963 };
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'a', split on the second character: 'c' leads to acute; and 'r'
            // leads to arr;. Any other second character ends the match with nothing written after
            // two reads.
            case 'a':
                switch (source.next())
                {
                    case 'c':
                        switch (source.next())
                        {
                            case 'u':
                                switch (source.next())
                                {
                                    case 't':
                                        switch (source.next())
                                        {
                                            case 'e':
                                                // The sixth read decides acute;: a ';' writes
                                                // 0x00FA, anything else leaves the slot null. Trace
                                                // for acute;: reads a, c, u, t, e, ; in order, each
                                                // taking the single case at its level.
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        outEntity[0] = new char[] { 0x00FA };
                                                        break;
                                                }
                                                // re-assigned only when the terminated form matched
                                                if (outEntity[0] != null)
                                                    outEntity[0] = new char[] { 0x00FA };
                                                // The check above runs after the ';' switch whether
                                                // or not it matched; for input acutex the slot is
                                                // still null from the clearing at the top, so the
                                                // check writes nothing and the result stays null.
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // arr; yields 0x2191, the same value that parrow; produces in the 'p' branch,
                    // so two different sequences can give equal char arrays; callers cannot tell
                    // from the result which spelling was read.
                    case 'r':
                        switch (source.next())
                        {
                            case 'r':
                                switch (source.next())
                                {
                                    case ';':
                                        outEntity[0] = new char[] { 0x2191 };
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'b': after br the third character chooses between brcy;, which
            // yields 0x045E, and breve;, which yields 0x016D. For input brz the third read fails
            // both cases and the result stays null after three characters have been consumed.
            case 'b':
                switch (source.next())
                {
                    case 'r':
                        switch (source.next())
                        {
                            case 'c':
                                switch (source.next())
                                {
                                    case 'y':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x045E };
                                                break;
                                        }
                                        break;
                                }
                                break;

                            // breve; needs six reads in total: b, r, e, v, e and the closing ';'.
                            // A mismatch at any of them leaves the slot null, and there is no
                            // retry of the 'c' path under br.
                            case 'e':
                                switch (source.next())
                                {
                                    case 'v':
                                        switch (source.next())
                                        {
                                            case 'e':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        outEntity[0] = new char[] { 0x016D };
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'c', with two outcomes of different lengths: circ; needs five
            // reads and yields 0x00FB, while cy; needs three and yields 0x0443. A second character
            // other than 'i' or 'y' stops the match after two reads.
            case 'c':
                switch (source.next())
                {
                    case 'i':
                        switch (source.next())
                        {
                            case 'r':
                                switch (source.next())
                                {
                                    case 'c':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x00FB };
                                                break;
                                        }
                                        // re-assigned only when the terminated form matched
                                        if (outEntity[0] != null)
                                            outEntity[0] = new char[] { 0x00FB };
                                        // As with acute;, the check above only finds a non-null
                                        // slot when the ';' case has just written it, so for input
                                        // circx the result stays null.
                                        break;
                                }
                                break;
                        }
                        break;

                    // Trace for cy;: the reads return 'c', 'y', ';'; the 'y' case at the second
                    // level is taken and the ';' case below writes 0x0443 after just three reads.
                    case 'y':
                        switch (source.next())
                        {
                            case ';':
                                outEntity[0] = new char[] { 0x0443 };
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'd', split three ways on the second character: darr; yields
            // 0x21C5, dblac; yields 0x0171 and dhar; yields 0x296E. The paths are independent, so
            // a failure in one never retries another; input dbar fails at its third read under the
            // 'b' case and does not fall back to the 'a' case.
            case 'd':
                switch (source.next())
                {
                    case 'a':
                        switch (source.next())
                        {
                            case 'r':
                                switch (source.next())
                                {
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x21C5 };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // dblac; takes six reads. A prefix match such as dbla followed by ';' fails at
                    // the fifth read, because that level only accepts 'c'.
                    case 'b':
                        switch (source.next())
                        {
                            case 'l':
                                switch (source.next())
                                {
                                    case 'a':
                                        switch (source.next())
                                        {
                                            case 'c':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        outEntity[0] = new char[] { 0x0171 };
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // dhar; takes five reads and shares its last three letters with darr; only in
                    // spelling; the two are reached through different second-level cases and never
                    // interact.
                    case 'h':
                        switch (source.next())
                        {
                            case 'a':
                                switch (source.next())
                                {
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x296E };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'f': fisht; yields 0x297E and fr; yields a two-char array. A
            // second character other than 'i' or 'r' ends the match with nothing written.
            case 'f':
                switch (source.next())
                {
                    case 'i':
                        switch (source.next())
                        {
                            case 's':
                                switch (source.next())
                                {
                                    case 'h':
                                        switch (source.next())
                                        {
                                            case 't':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        outEntity[0] = new char[] { 0x297E };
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
                        switch (source.next())
                        {
                            case ';':
                                // 0xD835 lies in the UTF-16 high-surrogate range and 0xDD32 in the
                                // low-surrogate range, so these two chars together form one code
                                // point; the array has length 2, and callers must treat the result
                                // as UTF-16 text rather than assume one char per match.
                                outEntity[0] = new char[] { (char) 0xD835, (char) 0xDD32 };
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'g', which accepts only grave; and yields 0x00F9 after six
            // reads. Input grav; fails at the fifth read, because ';' is not the expected 'e'.
            case 'g':
                switch (source.next())
                {
                    case 'r':
                        switch (source.next())
                        {
                            case 'a':
                                switch (source.next())
                                {
                                    case 'v':
                                        switch (source.next())
                                        {
                                            case 'e':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        outEntity[0] = new char[] { 0x00F9 };
                                                        break;
                                                }
                                                // re-assigned only when the terminated form matched
                                                if (outEntity[0] != null)
                                                    outEntity[0] = new char[] { 0x00F9 };
                                                // Same pattern as the other re-assignment checks:
                                                // for input gravex the slot is still null when
                                                // tested, so nothing is written.
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'h': under har the fourth character picks harl;, which yields
            // 0x21BF, or harr;, which yields 0x21BE, while hblk; yields 0x2580. Input hara stops
            // after four reads with no result.
            case 'h':
                switch (source.next())
                {
                    case 'a':
                        switch (source.next())
                        {
                            case 'r':
                                switch (source.next())
                                {
                                    case 'l':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x21BF };
                                                break;
                                        }
                                        break;

                                    // harr; gives 0x21BE, the same value as pharpoonright; in the
                                    // 'p' branch; likewise harl; above matches pharpoonleft;. The
                                    // short and long spellings therefore produce equal results.
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x21BE };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    case 'b':
                        switch (source.next())
                        {
                            case 'l':
                                switch (source.next())
                                {
                                    case 'k':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x2580 };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'l': lcorn;, lcorner;, lcrop; and ltri;. After lc the third
            // character chooses between the 'o' path for the corner forms and the 'r' path for
            // lcrop;.
            case 'l':
                switch (source.next())
                {
                    case 'c':
                        switch (source.next())
                        {
                            case 'o':
                                switch (source.next())
                                {
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case 'n':
                                                // At this level one character ends a sequence and
                                                // another extends it: ';' accepts lcorn; and 'e'
                                                // keeps reading. Trace for lcorner;: reads l, c, o,
                                                // r, n, e, r, ; for eight in total, the 'e' case is
                                                // taken here and the ';' two levels down writes
                                                // 0x231C. Input lcorne; fails because the read after
                                                // 'e' returns ';' instead of 'r'.
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        outEntity[0] = new char[] { 0x231C };
                                                        break;

                                                    case 'e':
                                                        switch (source.next())
                                                        {
                                                            case 'r':
                                                                switch (source.next())
                                                                {
                                                                    case ';':
                                                                        outEntity[0] = new char[] { 0x231C };
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;

                            // lcrop; takes six reads and yields 0x230F. It shares the lc prefix
                            // with the corner forms, but the branch is fixed by the third read, so
                            // lcro followed by 'r' cannot reach it.
                            case 'r':
                                switch (source.next())
                                {
                                    case 'o':
                                        switch (source.next())
                                        {
                                            case 'p':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        outEntity[0] = new char[] { 0x230F };
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // ltri; takes five reads and yields 0x25F8. Unlike tri; in the 't' branch,
                    // there is no longer form here, so ltrif; fails at its fifth read.
                    case 't':
                        switch (source.next())
                        {
                            case 'r':
                                switch (source.next())
                                {
                                    case 'i':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x25F8 };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'm': macr; yields 0x016B and ml; yields 0x00A8. Any second
            // character other than 'a' or 'l' ends the match after two reads.
            case 'm':
                switch (source.next())
                {
                    case 'a':
                        switch (source.next())
                        {
                            case 'c':
                                switch (source.next())
                                {
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x016B };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // For ml; the slot is written by the ';' case and then again by the check
                    // below with the same value, so the result is 0x00A8. For ml followed by
                    // anything else both writes are skipped and the result stays null.
                    case 'l':
                        switch (source.next())
                        {
                            case ';':
                                outEntity[0] = new char[] { 0x00A8 };
                                break;
                        }
                        // re-assigned only when the terminated form matched
                        if (outEntity[0] != null)
                            outEntity[0] = new char[] { 0x00A8 };
                        break;
                }
                break;

            // Branch for a leading 'o': ogon; yields 0x0173 after five reads, and opf; yields a
            // two-char surrogate pair after four.
            case 'o':
                switch (source.next())
                {
                    case 'g':
                        switch (source.next())
                        {
                            case 'o':
                                switch (source.next())
                                {
                                    case 'n':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x0173 };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    case 'p':
                        switch (source.next())
                        {
                            case 'f':
                                switch (source.next())
                                {
                                    case ';':
                                        // A high surrogate followed by a low surrogate, so the
                                        // result has length 2, like the results of fr; and scr;.
                                        outEntity[0] = new char[] { (char) 0xD835, (char) 0xDD66 };
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'p', which holds the longest paths: parrow;, pdownarrow;,
            // pharpoonleft;, pharpoonright;, plus;, psi;, psih;, psilon; and puparrows;. The
            // second character fans out to six cases, 'a', 'd', 'h', 'l', 's' and 'u'; any other
            // ends the match after two reads.
            case 'p':
                switch (source.next())
                {
                    case 'a':
                        switch (source.next())
                        {
                            case 'r':
                                switch (source.next())
                                {
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case 'o':
                                                switch (source.next())
                                                {
                                                    case 'w':
                                                        switch (source.next())
                                                        {
                                                            case ';':
                                                                outEntity[0] = new char[] { 0x2191 };
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // pdownarrow; takes eleven reads and yields 0x2195. A failure at any depth
                    // leaves null, and all characters read up to and including the failing one
                    // stay consumed.
                    case 'd':
                        switch (source.next())
                        {
                            case 'o':
                                switch (source.next())
                                {
                                    case 'w':
                                        switch (source.next())
                                        {
                                            case 'n':
                                                switch (source.next())
                                                {
                                                    case 'a':
                                                        switch (source.next())
                                                        {
                                                            case 'r':
                                                                switch (source.next())
                                                                {
                                                                    case 'r':
                                                                        switch (source.next())
                                                                        {
                                                                            case 'o':
                                                                                switch (source.next())
                                                                                {
                                                                                    case 'w':
                                                                                        switch (source.next())
                                                                                        {
                                                                                            case ';':
                                                                                                outEntity[0] = new char[] { 0x2195 };
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // After pharpoon the ninth character chooses 'l' for pharpoonleft; or 'r' for
                    // pharpoonright;. Their results equal those of harl; and harr;. Input
                    // pharpoonx fails after nine reads with nothing written.
                    case 'h':
                        switch (source.next())
                        {
                            case 'a':
                                switch (source.next())
                                {
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case 'p':
                                                switch (source.next())
                                                {
                                                    case 'o':
                                                        switch (source.next())
                                                        {
                                                            case 'o':
                                                                switch (source.next())
                                                                {
                                                                    case 'n':
                                                                        switch (source.next())
                                                                        {
                                                                            case 'l':
                                                                                switch (source.next())
                                                                                {
                                                                                    case 'e':
                                                                                        switch (source.next())
                                                                                        {
                                                                                            case 'f':
                                                                                                switch (source.next())
                                                                                                {
                                                                                                    case 't':
                                                                                                        switch (source.next())
                                                                                                        {
                                                                                                            case ';':
                                                                                                                outEntity[0] = new char[] { 0x21BF };
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;

                                                                            // pharpoonright; is the deepest path, needing 14
                                                                            // reads: p, h, a, r, p, o, o, n, r, i, g, h, t and
                                                                            // ';'. It yields 0x21BE.
                                                                            case 'r':
                                                                                switch (source.next())
                                                                                {
                                                                                    case 'i':
                                                                                        switch (source.next())
                                                                                        {
                                                                                            case 'g':
                                                                                                switch (source.next())
                                                                                                {
                                                                                                    case 'h':
                                                                                                        switch (source.next())
                                                                                                        {
                                                                                                            case 't':
                                                                                                                switch (source.next())
                                                                                                                {
                                                                                                                    case ';':
                                                                                                                        outEntity[0] = new char[] { 0x21BE };
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // plus; takes five reads and yields 0x228E.
                    case 'l':
                        switch (source.next())
                        {
                            case 'u':
                                switch (source.next())
                                {
                                    case 's':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x228E };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // Under psi the next read selects among three outcomes: ';' ends psi; with
                    // 0x03C5, 'h' leads to psih; with 0x03D2, and 'l' leads to psilon;, which
                    // yields 0x03C5 again. Input psix stops after four reads with no result.
                    case 's':
                        switch (source.next())
                        {
                            case 'i':
                                switch (source.next())
                                {
                                    case ';':
                                        outEntity[0] = new char[] { 0x03C5 };
                                        break;

                                    case 'h':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x03D2 };
                                                break;
                                        }
                                        break;

                                    case 'l':
                                        switch (source.next())
                                        {
                                            case 'o':
                                                switch (source.next())
                                                {
                                                    case 'n':
                                                        switch (source.next())
                                                        {
                                                            case ';':
                                                                outEntity[0] = new char[] { 0x03C5 };
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // puparrows; takes ten reads and yields 0x21C8, the same value as uarr; in the
                    // 'u' branch. Input puparrow; fails at the ninth read, because that level only
                    // accepts 's'.
                    case 'u':
                        switch (source.next())
                        {
                            case 'p':
                                switch (source.next())
                                {
                                    case 'a':
                                        switch (source.next())
                                        {
                                            case 'r':
                                                switch (source.next())
                                                {
                                                    case 'r':
                                                        switch (source.next())
                                                        {
                                                            case 'o':
                                                                switch (source.next())
                                                                {
                                                                    case 'w':
                                                                        switch (source.next())
                                                                        {
                                                                            case 's':
                                                                                switch (source.next())
                                                                                {
                                                                                    case ';':
                                                                                        outEntity[0] = new char[] { 0x21C8 };
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'r', laid out like the 'l' branch: rcorn; and rcorner; both
            // give 0x231D, rcrop; gives 0x230E and rtri; gives 0x25F9, while ring; gives 0x016F
            // and has no counterpart under 'l'.
            case 'r':
                switch (source.next())
                {
                    case 'c':
                        switch (source.next())
                        {
                            case 'o':
                                switch (source.next())
                                {
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case 'n':
                                                // As in the 'l' branch, ';' here ends rcorn; at once
                                                // while 'e' continues toward rcorner;, so both
                                                // spellings reach the same value; input rcornx fails
                                                // after six reads.
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        outEntity[0] = new char[] { 0x231D };
                                                        break;

                                                    case 'e':
                                                        switch (source.next())
                                                        {
                                                            case 'r':
                                                                switch (source.next())
                                                                {
                                                                    case ';':
                                                                        outEntity[0] = new char[] { 0x231D };
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;

                            // rcrop; takes six reads and yields 0x230E; the choice between the
                            // corner forms and this path is fixed by the third read.
                            case 'r':
                                switch (source.next())
                                {
                                    case 'o':
                                        switch (source.next())
                                        {
                                            case 'p':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        outEntity[0] = new char[] { 0x230E };
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // ring; takes five reads and yields 0x016F. A mismatch at the third read, such
                    // as rix, drops out with null after three characters.
                    case 'i':
                        switch (source.next())
                        {
                            case 'n':
                                switch (source.next())
                                {
                                    case 'g':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x016F };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // rtri; takes five reads and yields 0x25F9; there is no longer form, so rtrif;
                    // fails at its fifth read.
                    case 't':
                        switch (source.next())
                        {
                            case 'r':
                                switch (source.next())
                                {
                                    case 'i':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x25F9 };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 's': only scr; is accepted, and like fr; and opf; it yields a
            // two-char surrogate pair that begins with 0xD835.
            case 's':
                switch (source.next())
                {
                    case 'c':
                        switch (source.next())
                        {
                            case 'r':
                                switch (source.next())
                                {
                                    case ';':
                                        outEntity[0] = new char[] { (char) 0xD835, (char) 0xDCCA };
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 't', split on the second character into tdot;, which yields
            // 0x22F0, tilde;, which yields 0x0169, and the tri forms. Any other second character
            // ends the match after two reads.
            case 't':
                switch (source.next())
                {
                    case 'd':
                        switch (source.next())
                        {
                            case 'o':
                                switch (source.next())
                                {
                                    case 't':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x22F0 };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    case 'i':
                        switch (source.next())
                        {
                            case 'l':
                                switch (source.next())
                                {
                                    case 'd':
                                        switch (source.next())
                                        {
                                            case 'e':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        outEntity[0] = new char[] { 0x0169 };
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // Under tri, a ';' ends tri; with 0x25B5, while 'f' continues to trif;, which
                    // yields 0x25B4. Trace for trif;: reads t, r, i, f, ; for five in total. Input
                    // trix fails after four reads.
                    case 'r':
                        switch (source.next())
                        {
                            case 'i':
                                switch (source.next())
                                {
                                    case ';':
                                        outEntity[0] = new char[] { 0x25B5 };
                                        break;

                                    case 'f':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x25B4 };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'u': uarr; yields 0x21C8 after five reads, and uml; yields
            // 0x00FC after four.
            case 'u':
                switch (source.next())
                {
                    case 'a':
                        switch (source.next())
                        {
                            case 'r':
                                switch (source.next())
                                {
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case ';':
                                                outEntity[0] = new char[] { 0x21C8 };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    case 'm':
                        switch (source.next())
                        {
                            case 'l':
                                switch (source.next())
                                {
                                    case ';':
                                        outEntity[0] = new char[] { 0x00FC };
                                        break;
                                }
                                // re-assigned only when the terminated form matched
                                if (outEntity[0] != null)
                                    outEntity[0] = new char[] { 0x00FC };
                                // For uml; the check above repeats the write of 0x00FC made by the
                                // ';' case; for umlx the slot is still null and stays null.
                                break;
                        }
                        break;
                }
                break;

            // Branch for a leading 'w', which accepts only wangle; and yields 0x29A7 after seven
            // reads. Input wang; fails at the fifth read, because ';' is not the expected 'l'.
            case 'w':
                switch (source.next())
                {
                    case 'a':
                        switch (source.next())
                        {
                            case 'n':
                                switch (source.next())
                                {
                                    case 'g':
                                        switch (source.next())
                                        {
                                            case 'l':
                                                switch (source.next())
                                                {
                                                    case 'e':
                                                        switch (source.next())
                                                        {
                                                            case ';':
                                                                outEntity[0] = new char[] { 0x29A7 };
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // Last top-level case. The outer switch has no default, so a first character
                // outside A, H, a, b, c, d, f, g, h, l, m, o, p, r, s, t, u and w ends the call
                // after one read with the result null.
                break;
        }
    }
}
