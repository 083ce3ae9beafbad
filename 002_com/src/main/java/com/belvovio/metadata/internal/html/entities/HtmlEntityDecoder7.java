/*
 * Decodes the rest of a named character reference by walking a fixed tree of nested switch
 * statements. Each level reads exactly one character from a HtmlEntityReader.CharSource and never
 * goes back. The caller passes a one-slot holder array: decodeEntity clears slot 0, then either
 * stores a newly allocated char array holding the decoded text or leaves the slot null once a
 * character falls outside the tree. There are no fields, so calls share no state and can run in
 * any order, but every call advances the source by however many characters it read, whether it
 * matched or not.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Stateless decoder for one branch of the named-reference table: each nested switch reads one more
 * character, and a reference decodes when its full name and the closing ';' have been read in
 * order. A few legacy names also decode without the closing ';'.
 */
public final class HtmlEntityDecoder7
{
    /**
     * Matches the rest of a named character reference that starts with 'O',
     * reading one character at a time from the source. On a match the decoded
     * characters are stored in output[0], otherwise output[0] stays null.
     */
    public static void decodeEntity(final HtmlEntityReader.CharSource source, final char[][] output)
    {
        // Clearing the slot first matters for two reasons. A holder reused across calls would
        // otherwise still carry the previous match when this call fails. The legacy branches also
        // test output[0] == null to learn whether their ';' case fired, which only works if
        // nothing was stored beforehand. A holder of length zero fails here with
        // ArrayIndexOutOfBoundsException, and a null holder with NullPointerException, before any
        // character is read.
        output[0] = null;
        // First level of the tree, with fourteen single-letter cases. The comparison is exact, so
        // 'E' and 'e' are different keys and only the uppercase one is handled. Every deeper
        // switch has the same shape: a matching case reads the next character, and anything else
        // drops past the switch to a bare return.
        switch (source.nextChar())
        {
            // The 'E' branch needs exactly 'E','l','i','g',';', five reads in all, and stores one
            // 'Œ'. Unlike the accented-vowel branches below, it has no fallback when the fifth
            // character is something else.
            case 'E':
                switch (source.nextChar())
                {
                    case 'l':
                        switch (source.nextChar())
                        {
                            case 'i':
                                switch (source.nextChar())
                                {
                                    case 'g':
                                        switch (source.nextChar())
                                        {
                                            case ';':
                                                // This name is accepted only with its ending ';'.
                                                // A name that is only a prefix, such as "OElig"
                                                // without the semicolon, falls through to a return
                                                // with output[0] still null.
                                                output[0] = new char[] { 'Œ' };
                                                // Returning from inside the ';' case keeps this
                                                // branch away from any shared fallback, unlike the
                                                // branches that use break and then a null check.
                                                return;
                                        }
                                        // Reached when the fifth character is not ';'. For
                                        // example, 'E','l','i','g',' ' ends here after five reads
                                        // with output[0] still null, and that space has already
                                        // been taken from the source.
                                        return;
                                }
                                // Reached when the fourth character is not 'g', after four reads;
                                // the failing character is consumed like the matching ones before
                                // it.
                                return;
                        }
                        return;
                }
                return;
            // "Oacute" is handled with its terminating ';' and also in the legacy form without
            // it.
            case 'a':
                // Second read of the 'a' branch. Only 'c' continues, and the chain must then spell
                // 'u','t','e' before the character after it is checked for ';'.
                switch (source.nextChar())
                {
                    case 'c':
                        switch (source.nextChar())
                        {
                            case 'u':
                                switch (source.nextChar())
                                {
                                    case 't':
                                        switch (source.nextChar())
                                        {
                                            case 'e':
                                                switch (source.nextChar())
                                                {
                                                    case ';':
                                                        output[0] = new char[] { 'Ó' };
                                                        // This uses break rather than return so that control
                                                        // reaches the null check below on both paths. If ';'
                                                        // was read, output[0] is set here and the check is
                                                        // skipped. If any other character was read, such as
                                                        // a space, the check finds null and stores the same
                                                        // 'Ó'. Either way, once 'a','c','u','t','e' have
                                                        // been read, this branch produces a value.
                                                        break;
                                                }
                                                // output[0] is null here only when the character
                                                // after "Oacute" was not ';', and this block then
                                                // stores the same single character as the legacy
                                                // form.
                                                if (output[0] == null) {
                                                    // Each path allocates its own array, so a caller
                                                    // that edits the array it receives does not change
                                                    // what a later call returns.
                                                    output[0] = new char[] { 'Ó' };
                                                }
                                                // This exit always leaves output[0] non-null. The
                                                // character read after 'e' is consumed whether or
                                                // not it was ';', and output carries the same
                                                // content in both cases. A caller that needs to tell
                                                // the two apart has to do so from the source side.
                                                return;
                                        }
                                        return;
                                }
                                return;
                        }
                        return;
                }
                // Reached when the second character of this branch is not 'c'; two characters have
                // been read and the result is null.
                return;
            // 'c' is a shared prefix. The next read chooses between the 'i','r','c' chain, which
            // has the semicolon-optional fallback, and 'y', which must be followed directly by
            // ';'.
            case 'c':
                switch (source.nextChar())
                {
                    case 'i':
                        switch (source.nextChar())
                        {
                            case 'r':
                                switch (source.nextChar())
                                {
                                    case 'c':
                                        switch (source.nextChar())
                                        {
                                            case ';':
                                                output[0] = new char[] { 'Ô' };
                                                // Same break-then-check pattern as the acute branch:
                                                // a ';' stores 'Ô' here, and the null check that
                                                // follows supplies it for any other fifth character.
                                                break;
                                        }
                                        // output[0] is set only when the character after "Ocirc"
                                        // was ';'. Reading anything else leaves it null, and this
                                        // block then decodes "&Ocirc" with no semicolon as well.
                                        if (output[0] == null) {
                                            // Reached after five reads ('c','i','r','c' and one
                                            // more) when that fifth character was not ';'.
                                            output[0] = new char[] { 'Ô' };
                                        }
                                        return;
                                }
                                return;
                        }
                        return;
                    // The 'y' arm is the shortest name under 'c': three reads, 'c','y',';', give
                    // one escaped char. There is no fallback, so 'c','y' followed by anything else
                    // returns null after three reads.
                    case 'y':
                        switch (source.nextChar())
                        {
                            case ';':
                                // The value is written as a Unicode escape rather than a literal,
                                // but it is still one char, so the stored array has length one.
                                output[0] = new char[] { '\u041e' };
                                return;
                        }
                        return;
                }
                // Reached when the character after 'c' is neither 'i' nor 'y', after two reads.
                return;
            // The 'd' branch accepts only 'd','b','l','a','c',';', six reads, and stores one 'Ő'.
            // Any departure returns null at the depth where it happens, with every character up to
            // and including the mismatch consumed.
            case 'd':
                switch (source.nextChar())
                {
                    case 'b':
                        switch (source.nextChar())
                        {
                            case 'l':
                                switch (source.nextChar())
                                {
                                    case 'a':
                                        switch (source.nextChar())
                                        {
                                            case 'c':
                                                switch (source.nextChar())
                                                {
                                                    case ';':
                                                        output[0] = new char[] { 'Ő' };
                                                        return;
                                                }
                                                return;
                                        }
                                        return;
                                }
                                return;
                        }
                        return;
                }
                return;
            // 'f','r',';' is a three-read name whose result needs two chars instead of one.
            case 'f':
                switch (source.nextChar())
                {
                    case 'r':
                        switch (source.nextChar())
                        {
                            case ';':
                                // These two chars are a UTF-16 high surrogate followed by a low
                                // surrogate, which together encode one code point beyond the Basic
                                // Multilingual Plane. The array has length two, so a caller must
                                // take the whole array; taking only element 0 would leave an
                                // unpaired surrogate.
                                output[0] = new char[] { '\ud835', '\udd12' };
                                return;
                        }
                        return;
                }
                return;
            // The 'g' branch reads 'g','r','a','v','e' and then one more character. As with the
            // acute and circumflex branches, that sixth character may be anything and the result
            // is still 'Ò'.
            case 'g':
                switch (source.nextChar())
                {
                    case 'r':
                        switch (source.nextChar())
                        {
                            case 'a':
                                switch (source.nextChar())
                                {
                                    case 'v':
                                        switch (source.nextChar())
                                        {
                                            case 'e':
                                                switch (source.nextChar())
                                                {
                                                    case ';':
                                                        output[0] = new char[] { 'Ò' };
                                                        // Here break passes control to the null check below
                                                        // instead of returning from inside the switch, so
                                                        // the ';' path and the fallback path leave through
                                                        // the same return.
                                                        break;
                                                }
                                                // As with the other accented letters, output[0] is
                                                // null only when the ';' branch did not match, and
                                                // this assignment then stores the same 'Ò' for the
                                                // legacy form without a semicolon.
                                                if (output[0] == null) {
                                                    output[0] = new char[] { 'Ò' };
                                                }
                                                return;
                                        }
                                        return;
                                }
                                return;
                        }
                        return;
                }
                return;
            // 'm' forks three ways on its second read. 'a' leads to 'c','r',';' (five reads), 'e'
            // to 'g','a',';' (five reads), and 'i' to 'c','r','o','n',';' (seven reads). None of
            // the three has a fallback, so each needs its ';'.
            case 'm':
                switch (source.nextChar())
                {
                    case 'a':
                        switch (source.nextChar())
                        {
                            case 'c':
                                switch (source.nextChar())
                                {
                                    case 'r':
                                        switch (source.nextChar())
                                        {
                                            case ';':
                                                // Stores one 'Ō' only after the full five-read
                                                // sequence 'm','a','c','r',';'.
                                                output[0] = new char[] { 'Ō' };
                                                return;
                                        }
                                        return;
                                }
                                return;
                        }
                        return;
                    case 'e':
                        switch (source.nextChar())
                        {
                            case 'g':
                                switch (source.nextChar())
                                {
                                    case 'a':
                                        switch (source.nextChar())
                                        {
                                            case ';':
                                                // The escaped value is one char. As at every other
                                                // exit, it goes into a newly allocated array.
                                                output[0] = new char[] { '\u03a9' };
                                                return;
                                        }
                                        return;
                                }
                                return;
                        }
                        return;
                    case 'i':
                        switch (source.nextChar())
                        {
                            case 'c':
                                switch (source.nextChar())
                                {
                                    case 'r':
                                        switch (source.nextChar())
                                        {
                                            case 'o':
                                                switch (source.nextChar())
                                                {
                                                    case 'n':
                                                        switch (source.nextChar())
                                                        {
                                                            case ';':
                                                                // Seven reads deep, this is the longest name under
                                                                // 'm'. A ';' read early, for instance right after
                                                                // 'm','i','c','r', does not match, because that
                                                                // switch only accepts 'o'.
                                                                output[0] = new char[] { '\u039f' };
                                                                return;
                                                        }
                                                        return;
                                                }
                                                return;
                                        }
                                        return;
                                }
                                return;
                        }
                        return;
                }
                // Reached when the character after 'm' is none of 'a', 'e' or 'i'; two reads have
                // been made.
                return;
            // The 'o' branch reads 'o','p','f',';', four reads, and, like the 'f' arm and the
            // 's','c' arm, yields a surrogate pair.
            case 'o':
                switch (source.nextChar())
                {
                    case 'p':
                        switch (source.nextChar())
                        {
                            case 'f':
                                switch (source.nextChar())
                                {
                                    case ';':
                                        // Two chars again, a high surrogate then a low one. Code
                                        // that measures the decoded length should use the array
                                        // length, here two, and not assume one char per reference.
                                        output[0] = new char[] { '\ud835', '\udd46' };
                                        return;
                                }
                                return;
                        }
                        return;
                }
                return;
            // The 'p' branch is the deepest in the tree. Its first eight reads,
            // 'p','e','n','C','u','r','l','y', are shared, and the ninth picks 'D' or 'Q'. The 'D'
            // path continues through 'o','u','b','l','e','Q','u','o','t','e',';', twenty reads in
            // all. The 'Q' path continues through 'u','o','t','e',';', fourteen reads in all.
            case 'p':
                switch (source.nextChar())
                {
                    case 'e':
                        switch (source.nextChar())
                        {
                            case 'n':
                                switch (source.nextChar())
                                {
                                    case 'C':
                                        switch (source.nextChar())
                                        {
                                            case 'u':
                                                switch (source.nextChar())
                                                {
                                                    case 'r':
                                                        switch (source.nextChar())
                                                        {
                                                            case 'l':
                                                                switch (source.nextChar())
                                                                {
                                                                    case 'y':
                                                                        // Ninth read, the fork between the two quote names.
                                                                        // Reading 'D' commits to the longer name, so 'D'
                                                                        // followed directly by 'Q' returns null after ten
                                                                        // reads, because the switch after 'D' only accepts
                                                                        // 'o'.
                                                                        switch (source.nextChar())
                                                                        {
                                                                            case 'D':
                                                                                switch (source.nextChar())
                                                                                {
                                                                                    case 'o':
                                                                                        switch (source.nextChar())
                                                                                        {
                                                                                            case 'u':
                                                                                                switch (source.nextChar())
                                                                                                {
                                                                                                    case 'b':
                                                                                                        switch (source.nextChar())
                                                                                                        {
                                                                                                            case 'l':
                                                                                                                switch (source.nextChar())
                                                                                                                {
                                                                                                                    case 'e':
                                                                                                                        switch (source.nextChar())
                                                                                                                        {
                                                                                                                            case 'Q':
                                                                                                                                switch (source.nextChar())
                                                                                                                                {
                                                                                                                                    case 'u':
                                                                                                                                        switch (source.nextChar())
                                                                                                                                        {
                                                                                                                                            case 'o':
                                                                                                                                                switch (source.nextChar())
                                                                                                                                                {
                                                                                                                                                    case 't':
                                                                                                                                                        switch (source.nextChar())
                                                                                                                                                        {
                                                                                                                                                            case 'e':
                                                                                                                                                                switch (source.nextChar())
                                                                                                                                                                {
                                                                                                                                                                    case ';':
                                                                                                                                                                        // Twenty reads lead to this store of one '“'; no
                                                                                                                                                                        // shorter path reaches it.
                                                                                                                                                                        output[0] = new char[] { '“' };
                                                                                                                                                                        return;
                                                                                                                                                                }
                                                                                                                                                                return;
                                                                                                                                                        }
                                                                                                                                                        return;
                                                                                                                                                }
                                                                                                                                                return;
                                                                                                                                        }
                                                                                                                                        return;
                                                                                                                                }
                                                                                                                                return;
                                                                                                                        }
                                                                                                                        return;
                                                                                                                }
                                                                                                                return;
                                                                                                        }
                                                                                                        return;
                                                                                                }
                                                                                                return;
                                                                                        }
                                                                                        return;
                                                                                }
                                                                                // Reached when the character after 'D' is not 'o';
                                                                                // ten reads have been made and the result is null.
                                                                                return;
                                                                            // The short arm: 'Q','u','o','t','e',';' after the
                                                                            // eight shared characters.
                                                                            case 'Q':
                                                                                switch (source.nextChar())
                                                                                {
                                                                                    case 'u':
                                                                                        switch (source.nextChar())
                                                                                        {
                                                                                            case 'o':
                                                                                                switch (source.nextChar())
                                                                                                {
                                                                                                    case 't':
                                                                                                        switch (source.nextChar())
                                                                                                        {
                                                                                                            case 'e':
                                                                                                                switch (source.nextChar())
                                                                                                                {
                                                                                                                    case ';':
                                                                                                                        // Stores one '‘' after fourteen reads in all.
                                                                                                                        output[0] = new char[] { '‘' };
                                                                                                                        return;
                                                                                                                }
                                                                                                                return;
                                                                                                        }
                                                                                                        return;
                                                                                                }
                                                                                                return;
                                                                                        }
                                                                                        return;
                                                                                }
                                                                                return;
                                                                        }
                                                                        // Reached when the ninth character is neither 'D'
                                                                        // nor 'Q', after nine reads.
                                                                        return;
                                                                }
                                                                return;
                                                        }
                                                        return;
                                                }
                                                return;
                                        }
                                        return;
                                }
                                return;
                        }
                        return;
                }
                // Reached when the character after 'p' is not 'e', after two reads.
                return;
            // The shortest name in the tree: 'r' then ';', two reads, storing '⩔'. Any character
            // other than ';' after 'r' returns null after those two reads.
            case 'r':
                switch (source.nextChar())
                {
                    case ';':
                        output[0] = new char[] { '⩔' };
                        return;
                }
                return;
            // 's' forks on its second read. 'c' leads to 'r',';' and a surrogate pair, while 'l'
            // leads to 'a','s','h' and the semicolon-optional form of 'Ø'.
            case 's':
                switch (source.nextChar())
                {
                    case 'c':
                        switch (source.nextChar())
                        {
                            case 'r':
                                switch (source.nextChar())
                                {
                                    case ';':
                                        // Another two-char surrogate pair, reached after four
                                        // reads: 's','c','r',';'.
                                        output[0] = new char[] { '\ud835', '\udcaa' };
                                        return;
                                }
                                return;
                        }
                        return;
                    case 'l':
                        switch (source.nextChar())
                        {
                            case 'a':
                                switch (source.nextChar())
                                {
                                    case 's':
                                        switch (source.nextChar())
                                        {
                                            case 'h':
                                                switch (source.nextChar())
                                                {
                                                    case ';':
                                                        output[0] = new char[] { 'Ø' };
                                                        // break sends control to the null check below. When
                                                        // ';' has already filled the slot, that check leaves
                                                        // the value as it is.
                                                        break;
                                                }
                                                // When ';' did not follow "Oslash", this block
                                                // assigns the same 'Ø' that the ';' case stores.
                                                if (output[0] == null) {
                                                    output[0] = new char[] { 'Ø' };
                                                }
                                                // Six reads ('s','l','a','s','h' plus one) always
                                                // end here with 'Ø' stored, whatever the sixth
                                                // character was.
                                                return;
                                        }
                                        return;
                                }
                                return;
                        }
                        return;
                }
                return;
            // 't' leads to 'i' and then forks. 'l' continues to 'd','e' with the
            // semicolon-optional fallback, and 'm' continues to 'e','s',';' with no fallback.
            case 't':
                switch (source.nextChar())
                {
                    case 'i':
                        switch (source.nextChar())
                        {
                            case 'l':
                                switch (source.nextChar())
                                {
                                    case 'd':
                                        switch (source.nextChar())
                                        {
                                            case 'e':
                                                switch (source.nextChar())
                                                {
                                                    case ';':
                                                        output[0] = new char[] { 'Õ' };
                                                        break;
                                                }
                                                // output[0] is null unless the ';' matched. This
                                                // assignment then writes the same 'Õ', so a caller
                                                // sees 'Õ' with or without the semicolon.
                                                if (output[0] == null) {
                                                    output[0] = new char[] { 'Õ' };
                                                }
                                                // Six reads ('t','i','l','d','e' plus one) always
                                                // end here with 'Õ' stored.
                                                return;
                                        }
                                        return;
                                }
                                return;
                            // The 'm' arm needs 'e','s',';' and stores '⨷', six reads in all
                            // counting 't','i','m'. If the sixth character is not ';', it returns
                            // null.
                            case 'm':
                                switch (source.nextChar())
                                {
                                    case 'e':
                                        switch (source.nextChar())
                                        {
                                            case 's':
                                                switch (source.nextChar())
                                                {
                                                    case ';':
                                                        output[0] = new char[] { '⨷' };
                                                        return;
                                                }
                                                return;
                                        }
                                        return;
                                }
                                return;
                        }
                        // Reached when the character after 't','i' is neither 'l' nor 'm', after
                        // three reads.
                        return;
                }
                return;
            // The 'u' branch is the shortest legacy name. After 'u','m','l', the fourth read only
            // decides whether the ';' case or the fallback stores 'Ö'.
            case 'u':
                switch (source.nextChar())
                {
                    case 'm':
                        switch (source.nextChar())
                        {
                            case 'l':
                                switch (source.nextChar())
                                {
                                    case ';':
                                        output[0] = new char[] { 'Ö' };
                                        // break leads to the null check. For the input
                                        // 'u','m','l',';' the slot is already set, so the check
                                        // below does nothing.
                                        break;
                                }
                                // Only a ';' after "Ouml" leaves a value here. Otherwise this block
                                // assigns the same single 'Ö' for the legacy form.
                                if (output[0] == null) {
                                    output[0] = new char[] { 'Ö' };
                                }
                                // Four reads always end here with 'Ö'. If the fourth character was
                                // not ';', it is consumed all the same.
                                return;
                        }
                        return;
                }
                return;
            // 'v' reads 'v','e','r' and then forks on 'B' or 'P'. Under 'B', 'a' leads to 'r',';',
            // while 'r' leads to 'a','c' and a last fork between 'e',';' and 'k','e','t',';'. None
            // of these names has a fallback.
            case 'v':
                switch (source.nextChar())
                {
                    case 'e':
                        switch (source.nextChar())
                        {
                            case 'r':
                                switch (source.nextChar())
                                {
                                    case 'B':
                                        switch (source.nextChar())
                                        {
                                            case 'a':
                                                switch (source.nextChar())
                                                {
                                                    case 'r':
                                                        switch (source.nextChar())
                                                        {
                                                            case ';':
                                                                // 'v','e','r','B','a','r',';' is seven reads and
                                                                // stores '‾'.
                                                                output[0] = new char[] { '‾' };
                                                                return;
                                                        }
                                                        return;
                                                }
                                                return;
                                            // Second arm under 'B': 'r','a','c' is shared by two
                                            // names, and the read after it chooses between them.
                                            case 'r':
                                                switch (source.nextChar())
                                                {
                                                    case 'a':
                                                        switch (source.nextChar())
                                                        {
                                                            case 'c':
                                                                // Reached after seven reads:
                                                                // 'v','e','r','B','r','a','c'. 'e' then ';' stores
                                                                // '⏞' after nine reads, while 'k','e','t',';' stores
                                                                // '⎴' after eleven.
                                                                switch (source.nextChar())
                                                                {
                                                                    case 'e':
                                                                        switch (source.nextChar())
                                                                        {
                                                                            case ';':
                                                                                output[0] = new char[] { '⏞' };
                                                                                return;
                                                                        }
                                                                        return;
                                                                    case 'k':
                                                                        switch (source.nextChar())
                                                                        {
                                                                            case 'e':
                                                                                switch (source.nextChar())
                                                                                {
                                                                                    case 't':
                                                                                        switch (source.nextChar())
                                                                                        {
                                                                                            case ';':
                                                                                                output[0] = new char[] { '⎴' };
                                                                                                return;
                                                                                        }
                                                                                        return;
                                                                                }
                                                                                return;
                                                                        }
                                                                        return;
                                                                }
                                                                return;
                                                        }
                                                        return;
                                                }
                                                return;
                                        }
                                        return;
                                    // The 'P' arm spells 'a','r','e','n','t','h','e','s','i','s'
                                    // and needs a closing ';', fifteen reads in all counting
                                    // 'v','e','r','P'.
                                    case 'P':
                                        switch (source.nextChar())
                                        {
                                            case 'a':
                                                switch (source.nextChar())
                                                {
                                                    case 'r':
                                                        switch (source.nextChar())
                                                        {
                                                            case 'e':
                                                                switch (source.nextChar())
                                                                {
                                                                    case 'n':
                                                                        switch (source.nextChar())
                                                                        {
                                                                            case 't':
                                                                                switch (source.nextChar())
                                                                                {
                                                                                    case 'h':
                                                                                        switch (source.nextChar())
                                                                                        {
                                                                                            case 'e':
                                                                                                switch (source.nextChar())
                                                                                                {
                                                                                                    case 's':
                                                                                                        switch (source.nextChar())
                                                                                                        {
                                                                                                            case 'i':
                                                                                                                switch (source.nextChar())
                                                                                                                {
                                                                                                                    case 's':
                                                                                                                        switch (source.nextChar())
                                                                                                                        {
                                                                                                                            case ';':
                                                                                                                                // The only store on the 'P' path; every earlier
                                                                                                                                // mismatch along it returns null.
                                                                                                                                output[0] = new char[] { '⏜' };
                                                                                                                                return;
                                                                                                                        }
                                                                                                                        return;
                                                                                                                }
                                                                                                                return;
                                                                                                        }
                                                                                                        return;
                                                                                                }
                                                                                                return;
                                                                                        }
                                                                                        return;
                                                                                }
                                                                                return;
                                                                        }
                                                                        return;
                                                                }
                                                                return;
                                                        }
                                                        return;
                                                }
                                                return;
                                        }
                                        return;
                                }
                                return;
                        }
                        // Reached when the third character of the 'v' branch is not 'r', after
                        // three reads.
                        return;
                }
                // Reached when the character after 'v' is not 'e'. The outer switch closes right
                // after this, so a first character outside its fourteen cases runs to the end of
                // the method with output[0] null and exactly one character consumed.
                return;
        }
    }
}
