/*
 * Decodes what follows the leading 'b' of an HTML named character reference, reading one character
 * at a time from an EntityDecoder2.EntityReader and writing the decoded chars into slot 0 of an
 * array the caller supplies. The single static method is a hand-written trie: each nested switch
 * reads exactly one character with source.next() and either moves into the branch for that
 * character or drops out with no result. A name is accepted only when the last character read is
 * ';', and at that point a new array of one or two chars is stored. Nothing is kept between calls,
 * and the only state the method touches is the reader's position and the result slot, both owned
 * by the caller.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Matches HTML named character references by walking a fixed trie written as nested switches, one
 * switch per character read. Every path spells an HTML name that starts with 'b' once a 'b' is put
 * in front of it: 'eta;' pairs with '&beta;' and 'ox' + 'H;' with '&boxH;'. That leading 'b' is
 * not one of the characters this method reads. The class holds no state, so calls share nothing
 * except the arguments they are given.
 */
public final class NamedEntityResolver {
    /**
     * The reader should be positioned just past the leading 'b'. The second parameter is a
     * char[][] whose brackets are written after the name. The caller must pass a non-null array of
     * length at least one; otherwise the first assignment throws NullPointerException or
     * ArrayIndexOutOfBoundsException before any character is read. On return, result[0] holds
     * either a new array or null. The reader has moved forward by however many characters the walk
     * consumed, whether or not a name matched.
     */
    public static void decodeEntity(EntityDecoder2.EntityReader source, char[] result[])
    {
        // Parse a named entity; result[0] stays null when no name matches

        result[0] = null;

        // This is the root of the trie, and one character is always read here. None of the
        // switches has a default label, so a value that matches no case label ends the lookup at
        // that depth with result[0] still null. Characters are never pushed back: after a miss,
        // the reader stays wherever the last next() call left it. For example, input 'z' costs one
        // read, matches no root label and returns null.
        switch (source.next())
        {
            // Upper-case 'N' has its own branch, separate from the lower-case 'n' further down,
            // because each switch compares chars exactly with no case folding. The input 'Not;'
            // reads four characters and yields ⫭, while 'not;' goes down the 'n' branch and yields
            // ⌐.
            case 'N':
                switch (source.next())
                {
                    case 'o':
                        switch (source.next())
                        {
                            case 't':
                                switch (source.next())
                                {
                                    // A name is complete only at a ';' case. Reaching 'Not' and
                                    // then reading any other character ends with null, even though
                                    // the letters so far matched.
                                    case ';':
                                        // Each leaf builds a new array instead of sharing a
                                        // constant. A caller can therefore change the returned
                                        // chars without affecting what later lookups return.
                                        result[0] = new char[] {'⫭'};
                                        break;
                                }
                                // Every inner switch is followed by a break like this one. Without
                                // it, control would fall through into the next case label of the
                                // enclosing switch and call source.next() again for an unrelated
                                // branch. That would consume an extra character and could produce
                                // a result for a name that never appeared in the input.
                                break;
                        }
                        break;
                }
                break;

            // This branch covers names whose first read is 'a': 'ackcong;', 'ackepsilon;',
            // 'ackprime;', 'acksim;', 'acksimeq;', 'arvee;', 'arwed;' and 'arwedge;'. The second
            // read must be 'c' or 'r'. After 'ack', the fourth read picks one of 'c', 'e', 'p' or
            // 's', so any other fourth character stops the walk after four reads with null.
            case 'a':
                switch (source.next())
                {
                    case 'c':
                        switch (source.next())
                        {
                            case 'k':
                                switch (source.next())
                                {
                                    // The path 'ackcong;' yields ≌, the same char that 'cong;'
                                    // reaches under the root 'c' branch. The two names reach it
                                    // through separate paths with separate assignments, so
                                    // changing one output leaves the other unchanged. Trace: a, c,
                                    // k, c, o, n, g, ; is eight reads, ending at the assignment
                                    // below.
                                    case 'c':
                                        switch (source.next())
                                        {
                                            case 'o':
                                                switch (source.next())
                                                {
                                                    case 'n':
                                                        switch (source.next())
                                                        {
                                                            case 'g':
                                                                switch (source.next())
                                                                {
                                                                    case ';':
                                                                        result[0] = new char[] {'≌'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;

                                    // The path 'ackepsilon;' reaches ϶ after eleven reads, and the
                                    // root 'e' branch reaches the same char through 'epsi;'. A
                                    // cut-short input such as 'ackeps;' reads a, c, k, e, p, s and
                                    // then ';' on its seventh read. That switch expects 'i', so
                                    // the lookup ends with null.
                                    case 'e':
                                        switch (source.next())
                                        {
                                            case 'p':
                                                switch (source.next())
                                                {
                                                    case 's':
                                                        switch (source.next())
                                                        {
                                                            case 'i':
                                                                switch (source.next())
                                                                {
                                                                    case 'l':
                                                                        switch (source.next())
                                                                        {
                                                                            case 'o':
                                                                                switch (source.next())
                                                                                {
                                                                                    // A miss late in a path still consumes everything
                                                                                    // read up to it. 'ackepsilo;' reads ten characters,
                                                                                    // and the tenth, ';', meets a switch that accepts
                                                                                    // only 'n'. The method returns null with the reader
                                                                                    // ten characters further on.
                                                                                    case 'n':
                                                                                        switch (source.next())
                                                                                        {
                                                                                            case ';':
                                                                                                result[0] = new char[] {'϶'};
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;

                                    // The path 'ackprime;' ends at ‵ after nine reads. The root
                                    // 'p' branch gives the same char for 'prime;', which spells
                                    // the same letters without the 'ack' in front.
                                    case 'p':
                                        switch (source.next())
                                        {
                                            case 'r':
                                                switch (source.next())
                                                {
                                                    case 'i':
                                                        switch (source.next())
                                                        {
                                                            case 'm':
                                                                switch (source.next())
                                                                {
                                                                    case 'e':
                                                                        switch (source.next())
                                                                        {
                                                                            case ';':
                                                                                result[0] = new char[] {'‵'};
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;

                                    // Here one node has both a leaf and a longer continuation.
                                    // After 'acksim', a ';' finishes with ∽, while 'e' continues
                                    // toward 'acksimeq;' and ⋍. The choice is made on a single
                                    // read, so 'acksim' followed by anything other than ';' or 'e'
                                    // returns null after seven reads. The shorter match is not
                                    // used as a fallback.
                                    case 's':
                                        switch (source.next())
                                        {
                                            case 'i':
                                                switch (source.next())
                                                {
                                                    case 'm':
                                                        switch (source.next())
                                                        {
                                                            case ';':
                                                                result[0] = new char[] {'∽'};
                                                                break;

                                                            // This continuation runs past the 'acksim' leaf:
                                                            // 'e', 'q', ';' gives ⋍ after ten reads in total.
                                                            // 'acksime;' is not a path here. Its ';' arrives on
                                                            // the eighth read at a switch expecting 'q', so the
                                                            // lookup ends with null.
                                                            case 'e':
                                                                switch (source.next())
                                                                {
                                                                    case 'q':
                                                                        switch (source.next())
                                                                        {
                                                                            case ';':
                                                                                result[0] = new char[] {'⋍'};
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // This is the second sub-branch under 'a'. After 'ar', the third read picks
                    // 'v' for 'arvee;' or 'w' for the 'arwed' names, and any other character ends
                    // the walk after three reads.
                    case 'r':
                        switch (source.next())
                        {
                            case 'v':
                                switch (source.next())
                                {
                                    case 'e':
                                        switch (source.next())
                                        {
                                            case 'e':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        // 'arvee;' is six reads (a, r, v, e, e, ;) and
                                                        // stores the single char ⊽.
                                                        result[0] = new char[] {'⊽'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;

                            case 'w':
                                switch (source.next())
                                {
                                    case 'e':
                                        switch (source.next())
                                        {
                                            // After 'arwed', a ';' gives ⌅ at six reads, and 'g'
                                            // continues to 'arwedge;', which gives ⌅ again at
                                            // eight reads. The two spellings have one output but
                                            // separate array allocations. The input 'arwedg;'
                                            // fails on its seventh read, because only 'e' may
                                            // follow 'g'.
                                            case 'd':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'⌅'};
                                                        break;
                                                    case 'g':
                                                        switch (source.next())
                                                        {
                                                            case 'e':
                                                                switch (source.next())
                                                                {
                                                                    case ';':
                                                                        result[0] = new char[] {'⌅'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // The path 'brk;' yields ⎵ after four reads, and 'brktbrk;' continues from the same
            // 'k' node with 't' to reach ⎶ after eight. Reading 't' in the fourth position commits
            // the walk to the longer name. So 'brkt;' fails on its fifth read with null and does
            // not fall back to the 'brk;' result.
            case 'b':
                switch (source.next())
                {
                    case 'r':
                        switch (source.next())
                        {
                            case 'k':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'⎵'};
                                        break;

                                    case 't':
                                        switch (source.next())
                                        {
                                            case 'b':
                                                switch (source.next())
                                                {
                                                    case 'r':
                                                        switch (source.next())
                                                        {
                                                            case 'k':
                                                                switch (source.next())
                                                                {
                                                                    case ';':
                                                                        result[0] = new char[] {'⎶'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // In the root 'c' branch, 'cy;' gives the single Cyrillic letter б and 'cong;' gives
            // ≌. The second character alone separates them, so 'c' followed by anything other than
            // 'y' or 'o' costs two reads and returns null.
            case 'c':
                switch (source.next())
                {
                    case 'y':
                        switch (source.next())
                        {
                            case ';':
                                result[0] = new char[] {'б'};
                                break;
                        }
                        break;

                    case 'o':
                        switch (source.next())
                        {
                            case 'n':
                                switch (source.next())
                                {
                                    case 'g':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'≌'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // 'dquo;' is the only path under 'd'. It stores the single low double quotation mark „
            // after five reads.
            case 'd':
                switch (source.next())
                {
                    case 'q':
                        switch (source.next())
                        {
                            case 'u':
                                switch (source.next())
                                {
                                    case 'o':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'„'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // The root 'e' branch has five sub-branches, chosen by the second read: 'c' for
            // 'ecaus;' and 'ecause;', 'm' for 'emptyv;', 'p' for 'epsi;', 'r' for 'ernou;', and
            // 't' for 'eta;', 'eth;' and 'etween;'.
            case 'e':
                switch (source.next())
                {
                    case 'c':
                        switch (source.next())
                        {
                            case 'a':
                                switch (source.next())
                                {
                                    case 'u':
                                        switch (source.next())
                                        {
                                            // 'ecaus;' and 'ecause;' both produce ∵. After
                                            // 'ecaus', a ';' stops at six reads, while an 'e'
                                            // leads to a seventh read that must be ';'. Any other
                                            // seventh character gives null.
                                            case 's':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'∵'};
                                                        break;

                                                    case 'e':
                                                        switch (source.next())
                                                        {
                                                            case ';':
                                                                result[0] = new char[] {'∵'};
                                                                break;
                                                        }
                                                        break;
                                                }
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
                            case 'p':
                                switch (source.next())
                                {
                                    case 't':
                                        switch (source.next())
                                        {
                                            case 'y':
                                                switch (source.next())
                                                {
                                                    // 'emptyv;' reads seven characters and yields ⦰. The
                                                    // input 'empty;' fails on its sixth read, because
                                                    // the node after 'y' accepts only 'v'.
                                                    case 'v':
                                                        switch (source.next())
                                                        {
                                                            case ';':
                                                                result[0] = new char[] {'⦰'};
                                                                break;
                                                        }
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
                        switch (source.next())
                        {
                            // 'epsi;' yields ϶ after five reads. This is the same char as
                            // 'ackepsilon;' in the 'a' branch, and each path allocates its own
                            // array.
                            case 's':
                                switch (source.next())
                                {
                                    case 'i':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'϶'};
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
                            // 'ernou;' ends at ℬ after six reads. The walk passes r, n, o, u, and
                            // each step has exactly one accepted character.
                            case 'n':
                                switch (source.next())
                                {
                                    case 'o':
                                        switch (source.next())
                                        {
                                            case 'u':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'ℬ'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // After 'et', the third read splits three ways: 'a' then ';' gives β, 'h' then
                    // ';' gives ℶ, and 'w' starts the longer 'etween;', which ends in ≬. For
                    // example, 'eta;' reads e, t, a, ; (four characters) and stores β as a
                    // one-element array.
                    case 't':
                        switch (source.next())
                        {
                            case 'a':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'β'};
                                        break;
                                }
                                break;

                            case 'h':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'ℶ'};
                                        break;
                                }
                                break;

                            // 'etween;' needs seven reads: e, t, w, e, e, n, ;. The input 'etwen;'
                            // fails on its fifth read, where 'n' meets a switch that accepts only
                            // 'e'.
                            case 'w':
                                switch (source.next())
                                {
                                    case 'e':
                                        switch (source.next())
                                        {
                                            case 'e':
                                                switch (source.next())
                                                {
                                                    case 'n':
                                                        switch (source.next())
                                                        {
                                                            case ';':
                                                                result[0] = new char[] {'≬'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // 'fr;' gives the first two-element result: a high surrogate followed by a low
            // surrogate, which together encode one code point above U+FFFF. Callers must copy the
            // whole array, because taking only element 0 would leave an unpaired surrogate. The
            // walk is three reads.
            case 'f':
                switch (source.next())
                {
                    case 'r':
                        switch (source.next())
                        {
                            case ';':
                                result[0] = new char[] {'\uD835', '\uDD1F'};
                                break;
                        }
                        break;
                }
                break;

            // The root 'i' branch accepts only 'g' as its second read. The third read then picks
            // among 'c', 'o', 's', 't', 'u', 'v' and 'w'. Every name here therefore begins 'ig',
            // and an input such as 'if' stops after two reads with null.
            case 'i':
                switch (source.next())
                {
                    case 'g':
                        switch (source.next())
                        {
                            // After 'igc', the fourth read picks 'a' for 'igcap;' (⋂), 'i' for
                            // 'igcirc;' (◯) or 'u' for 'igcup;' (⋃). Each leaf comes one ';' after
                            // the last letter, so 'igcap;' and 'igcup;' are six reads and
                            // 'igcirc;' is seven.
                            case 'c':
                                switch (source.next())
                                {
                                    case 'a':
                                        switch (source.next())
                                        {
                                            case 'p':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'⋂'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;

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
                                                                result[0] = new char[] {'◯'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;

                                    case 'u':
                                        switch (source.next())
                                        {
                                            case 'p':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'⋃'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // This case label, like the 's', 't', 'u', 'v' and 'w' labels after
                            // it, belongs to the switch opened after 'ig', not to the 'c' branch
                            // above, even though no blank line separates them. The three names
                            // that share 'igo' are 'igodot;' (⨀, seven reads), 'igoplus;' (⨁,
                            // eight reads) and 'igotimes;' (⨂, nine reads).
                            case 'o':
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
                                                                result[0] = new char[] {'⨀'};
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
                                                                        result[0] = new char[] {'⨁'};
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
                                        switch (source.next())
                                        {
                                            case 'i':
                                                switch (source.next())
                                                {
                                                    case 'm':
                                                        switch (source.next())
                                                        {
                                                            case 'e':
                                                                switch (source.next())
                                                                {
                                                                    case 's':
                                                                        switch (source.next())
                                                                        {
                                                                            case ';':
                                                                                result[0] = new char[] {'⨂'};
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // After 'igs', 'q' leads toward 'igsqcup;' (⨆, eight reads) and 't'
                            // toward 'igstar;' (★, seven reads). A fourth character other than
                            // these two ends the walk with null after four reads.
                            case 's':
                                switch (source.next())
                                {
                                    case 'q':
                                        switch (source.next())
                                        {
                                            case 'c':
                                                switch (source.next())
                                                {
                                                    case 'u':
                                                        switch (source.next())
                                                        {
                                                            case 'p':
                                                                switch (source.next())
                                                                {
                                                                    case ';':
                                                                        result[0] = new char[] {'⨆'};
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
                                        switch (source.next())
                                        {
                                            case 'a':
                                                switch (source.next())
                                                {
                                                    case 'r':
                                                        switch (source.next())
                                                        {
                                                            case ';':
                                                                result[0] = new char[] {'★'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // This is the deepest branch under 'i'. After 'igtriangle', the next
                            // read chooses 'd' for 'igtriangledown;' (▽, fifteen reads) or 'u' for
                            // 'igtriangleup;' (△, thirteen reads). There is no leaf at
                            // 'igtriangle' itself, so 'igtriangle;' reads eleven characters and
                            // returns null.
                            case 't':
                                switch (source.next())
                                {
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case 'i':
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
                                                                                                                            case ';':
                                                                                                                                result[0] = new char[] {'▽'};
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
                                                                                                switch (source.next())
                                                                                                {
                                                                                                    case 'p':
                                                                                                        switch (source.next())
                                                                                                        {
                                                                                                            case ';':
                                                                                                                result[0] = new char[] {'△'};
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'iguplus;' yields ⨄ after eight reads: i, g, u, p, l, u, s, ;.
                            case 'u':
                                switch (source.next())
                                {
                                    case 'p':
                                        switch (source.next())
                                        {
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
                                                                        result[0] = new char[] {'⨄'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'igvee;' yields ⋁ after six reads, and the 'w' case below gives ⋀
                            // for 'igwedge;' after eight.
                            case 'v':
                                switch (source.next())
                                {
                                    case 'e':
                                        switch (source.next())
                                        {
                                            case 'e':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'⋁'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'w':
                                switch (source.next())
                                {
                                    case 'e':
                                        switch (source.next())
                                        {
                                            case 'd':
                                                switch (source.next())
                                                {
                                                    case 'g':
                                                        switch (source.next())
                                                        {
                                                            case 'e':
                                                                switch (source.next())
                                                                {
                                                                    case ';':
                                                                        result[0] = new char[] {'⋀'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // 'karow;' is the only name under 'k'. It stores ⤍ after six reads, and any other
            // second character returns null after two.
            case 'k':
                switch (source.next())
                {
                    case 'a':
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
                                                        result[0] = new char[] {'⤍'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // In the root 'l' branch, 'lack' leads to 'lacklozenge;', 'lacksquare;' and four
            // 'lacktriangle' names. 'lank;' leaves the 'la' node through 'n', 'lk' takes digit
            // pairs, and 'lock;' goes through 'o'. This branch contains the longest path in the
            // whole trie.
            case 'l':
                switch (source.next())
                {
                    case 'a':
                        switch (source.next())
                        {
                            case 'c':
                                switch (source.next())
                                {
                                    case 'k':
                                        switch (source.next())
                                        {
                                            // 'lacklozenge;' yields ⧫ after twelve reads: l, a, c,
                                            // k, l, o, z, e, n, g, e, ;.
                                            case 'l':
                                                switch (source.next())
                                                {
                                                    case 'o':
                                                        switch (source.next())
                                                        {
                                                            case 'z':
                                                                switch (source.next())
                                                                {
                                                                    case 'e':
                                                                        switch (source.next())
                                                                        {
                                                                            case 'n':
                                                                                switch (source.next())
                                                                                {
                                                                                    case 'g':
                                                                                        switch (source.next())
                                                                                        {
                                                                                            case 'e':
                                                                                                switch (source.next())
                                                                                                {
                                                                                                    case ';':
                                                                                                        result[0] = new char[] {'⧫'};
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;

                                            // 'lacksquare;' yields ▪ after eleven reads. The input
                                            // 'lacksq;' fails on its seventh read, where only 'u'
                                            // is accepted.
                                            case 's':
                                                switch (source.next())
                                                {
                                                    case 'q':
                                                        switch (source.next())
                                                        {
                                                            case 'u':
                                                                switch (source.next())
                                                                {
                                                                    case 'a':
                                                                        switch (source.next())
                                                                        {
                                                                            case 'r':
                                                                                switch (source.next())
                                                                                {
                                                                                    case 'e':
                                                                                        switch (source.next())
                                                                                        {
                                                                                            case ';':
                                                                                                result[0] = new char[] {'▪'};
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;

                                            // After 'lacktriangle' (twelve characters), the
                                            // thirteenth read picks the variant: ';' for ▴, 'd'
                                            // for ▾, 'l' for ◂ and 'r' for ▸. The 'right' path is
                                            // the longest anywhere in the method. l, a, c, k, t,
                                            // r, i, a, n, g, l, e, r, i, g, h, t, ; makes 18 calls
                                            // to source.next(), so no lookup here reads more than
                                            // 18 characters.
                                            case 't':
                                                switch (source.next())
                                                {
                                                    case 'r':
                                                        switch (source.next())
                                                        {
                                                            case 'i':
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
                                                                                                                result[0] = new char[] {'▴'};
                                                                                                                break;

                                                                                                            // 'lacktriangledown;' reaches ▾ on its seventeenth
                                                                                                            // read. Unlike the 'igtriangle' names,
                                                                                                            // 'lacktriangle;' itself is a leaf, so the shorter
                                                                                                            // form also matches.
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
                                                                                                                                            case ';':
                                                                                                                                                result[0] = new char[] {'▾'};
                                                                                                                                                break;
                                                                                                                                        }
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;

                                                                                                            // 'lacktriangleleft;' reaches ◂ on its seventeenth
                                                                                                            // read. At this depth 'l' and 'r' are separate
                                                                                                            // cases, so 'lacktrianglel' followed by anything
                                                                                                            // other than 'e' stops with null.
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
                                                                                                                                                result[0] = new char[] {'◂'};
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
                                                                                                                                                        result[0] = new char[] {'▸'};
                                                                                                                                                        break;
                                                                                                                                                }
                                                                                                                                                break;
                                                                                                                                        }
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;

                            // 'lank;' yields ␣ after five reads. It shares only 'la' with the
                            // 'lack' names, so the split happens on the third read.
                            case 'n':
                                switch (source.next())
                                {
                                    case 'k':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'␣'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // Digits are matched just like letters. After 'lk', the next two reads must be
                    // '1' then '2' or '4', or '3' then '4'. The three leaves give ▒ for 'lk12;', ░
                    // for 'lk14;' and ▓ for 'lk34;', five reads each. A pair such as 'lk32;' fails
                    // on its fourth read.
                    case 'k':
                        switch (source.next())
                        {
                            case '1':
                                switch (source.next())
                                {
                                    case '2':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'▒'};
                                                break;
                                        }
                                        break;

                                    case '4':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'░'};
                                                break;
                                        }
                                        break;
                                }
                                break;

                            case '3':
                                switch (source.next())
                                {
                                    case '4':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'▓'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // 'lock;' yields █ after five reads. This path leaves the 'l' node through
                    // 'o', so it shares nothing with the 'lack' names beyond the first letter.
                    case 'o':
                        switch (source.next())
                        {
                            case 'c':
                                switch (source.next())
                                {
                                    case 'k':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'█'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // In the root 'n' branch, 'ne;' and 'nequiv;' both produce two-element arrays: a base
            // symbol followed by the same second char ⃥. 'not;' produces the single char ⌐.
            case 'n':
                switch (source.next())
                {
                    case 'e':
                        switch (source.next())
                        {
                            // 'ne;' stores '=' and ⃥ together after three reads. 'neq' without
                            // 'uiv;' ends with null; for example, 'neq;' fails on its fourth read,
                            // where the switch expects 'u'.
                            case ';':
                                result[0] = new char[] {'=', '⃥'};
                                break;
                            case 'q':
                                switch (source.next())
                                {
                                    case 'u':
                                        switch (source.next())
                                        {
                                            case 'i':
                                                switch (source.next())
                                                {
                                                    case 'v':
                                                        switch (source.next())
                                                        {
                                                            // 'nequiv;' reaches this leaf after seven reads and
                                                            // stores ≡ followed by ⃥. The array has length two
                                                            // even though the name ends in a single semicolon.
                                                            case ';':
                                                                result[0] = new char[] {'≡', '⃥'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // 'not;' yields ⌐ after four reads. It differs from 'Not;' at the top only in
                    // the case of its first letter, and the two give different chars.
                    case 'o':
                        switch (source.next())
                        {
                            case 't':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'⌐'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // In the root 'o' branch, 'opf;' gives a surrogate pair, 'ot;' and 'ottom;' give ⊥,
            // 'owtie;' gives ⋈, and 'ox' opens the largest family in the trie.
            case 'o':
                switch (source.next())
                {
                    case 'p':
                        switch (source.next())
                        {
                            // 'opf;' takes four reads and stores two UTF-16 units, like 'fr;' and
                            // 'scr;'. Code that counts output length by array length gets two for
                            // this single symbol.
                            case 'f':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'\uD835', '\uDD53'};
                                        break;
                                }
                                break;

                        }
                        break;

                    case 't':
                        switch (source.next())
                        {
                            // After 'ot', a ';' yields ⊥ at three reads. A second 't' instead
                            // continues to 'ottom;', which yields the same ⊥ at six reads.
                            case ';':
                                result[0] = new char[] {'⊥'};
                                break;

                            case 't':
                                switch (source.next())
                                {
                                    case 'o':
                                        switch (source.next())
                                        {
                                            case 'm':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'⊥'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // 'owtie;' yields ⋈ after six reads: o, w, t, i, e, ;.
                    case 'w':
                        switch (source.next())
                        {
                            case 't':
                                switch (source.next())
                                {
                                    case 'i':
                                        switch (source.next())
                                        {
                                            case 'e':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'⋈'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    // After 'ox', the third read picks the group. As the stored glyphs show,
                    // upper-case letters select double-line pieces and lower-case letters select
                    // single-line ones: 'oxDL;' gives ╗, 'oxdl;' gives ┐, and the mixed 'oxDl;'
                    // gives ╖. The 'b', 'm', 'p' and 't' cases instead lead to the spelled-out
                    // names 'oxbox;', 'oxminus;', 'oxplus;' and 'oxtimes;'.
                    case 'x':
                        switch (source.next())
                        {
                            // 'oxD' must be followed by one of 'L', 'R', 'l' or 'r' and then ';',
                            // giving four leaves of five reads each. There is no 'oxD;' leaf, so
                            // 'oxD;' returns null on its fourth read.
                            case 'D':
                                switch (source.next())
                                {
                                    case 'L':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╗'};
                                                break;
                                        }
                                        break;
                                    case 'R':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╔'};
                                                break;
                                        }
                                        break;
                                    case 'l':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╖'};
                                                break;
                                        }
                                        break;
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╓'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'oxH' has a leaf of its own: a ';' straight after 'H' yields ═ at
                            // four reads. 'D', 'U', 'd' or 'u' instead extend the name to five
                            // reads, for ╦, ╩, ╤ and ╧.
                            case 'H':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'═'};
                                        break;
                                    case 'D':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╦'};
                                                break;
                                        }
                                        break;
                                    case 'U':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╩'};
                                                break;
                                        }
                                        break;
                                    case 'd':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╤'};
                                                break;
                                        }
                                        break;
                                    case 'u':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╧'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'oxU' takes the same four letters as 'oxD' and ends in ╝, ╚, ╜ and
                            // ╙. There is no 'oxU;' leaf.
                            case 'U':
                                switch (source.next())
                                {
                                    case 'L':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╝'};
                                                break;
                                        }
                                        break;
                                    case 'R':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╚'};
                                                break;
                                        }
                                        break;
                                    case 'l':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╜'};
                                                break;
                                        }
                                        break;
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╙'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'oxV' has a leaf at ';' for ║ and six continuations, 'H', 'L', 'R',
                            // 'h', 'l' and 'r', which give ╬, ╣, ╠, ╫, ╢ and ╟ after five reads
                            // each.
                            case 'V':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'║'};
                                        break;
                                    case 'H':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╬'};
                                                break;
                                        }
                                        break;
                                    case 'L':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╣'};
                                                break;
                                        }
                                        break;
                                    case 'R':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╠'};
                                                break;
                                        }
                                        break;
                                    case 'h':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╫'};
                                                break;
                                        }
                                        break;
                                    case 'l':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╢'};
                                                break;
                                        }
                                        break;
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╟'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'oxbox;' yields ⧉ after six reads. The 'b' read here is an ordinary
                            // letter of the name, compared like any other.
                            case 'b':
                                switch (source.next())
                                {
                                    case 'o':
                                        switch (source.next())
                                        {
                                            case 'x':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'⧉'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // Lower-case 'd' repeats the pattern of 'D', with results 'oxdL;' ╕,
                            // 'oxdR;' ╒, 'oxdl;' ┐ and 'oxdr;' ┌. There is no 'oxd;' leaf.
                            case 'd':
                                switch (source.next())
                                {
                                    case 'L':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╕'};
                                                break;
                                        }
                                        break;
                                    case 'R':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╒'};
                                                break;
                                        }
                                        break;
                                    case 'l':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'┐'};
                                                break;
                                        }
                                        break;
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'┌'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'oxh;' yields ─, and its continuations 'D', 'U', 'd' and 'u' give ╥,
                            // ╨, ┬ and ┴. The cases mirror the 'oxH' group but store different
                            // chars.
                            case 'h':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'─'};
                                        break;
                                    case 'D':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╥'};
                                                break;
                                        }
                                        break;
                                    case 'U':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╨'};
                                                break;
                                        }
                                        break;
                                    case 'd':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'┬'};
                                                break;
                                        }
                                        break;
                                    case 'u':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'┴'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'oxminus;', 'oxplus;' and 'oxtimes;' give ⊟, ⊞ and ⊠ after eight,
                            // seven and eight reads. Each has exactly one accepted character per
                            // step after the third.
                            case 'm':
                                switch (source.next())
                                {
                                    case 'i':
                                        switch (source.next())
                                        {
                                            case 'n':
                                                switch (source.next())
                                                {
                                                    case 'u':
                                                        switch (source.next())
                                                        {
                                                            case 's':
                                                                switch (source.next())
                                                                {
                                                                    case ';':
                                                                        result[0] = new char[] {'⊟'};
                                                                        break;
                                                                }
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
                                switch (source.next())
                                {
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
                                                                result[0] = new char[] {'⊞'};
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
                                switch (source.next())
                                {
                                    case 'i':
                                        switch (source.next())
                                        {
                                            case 'm':
                                                switch (source.next())
                                                {
                                                    case 'e':
                                                        switch (source.next())
                                                        {
                                                            case 's':
                                                                switch (source.next())
                                                                {
                                                                    case ';':
                                                                        result[0] = new char[] {'⊠'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'oxu' repeats the letters of 'oxU' and gives ╛, ╘, ┘ and └. It has
                            // no leaf of its own.
                            case 'u':
                                switch (source.next())
                                {
                                    case 'L':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╛'};
                                                break;
                                        }
                                        break;
                                    case 'R':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╘'};
                                                break;
                                        }
                                        break;
                                    case 'l':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'┘'};
                                                break;
                                        }
                                        break;
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'└'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'oxv;' yields │, and six continuations follow. For example, 'oxvh;'
                            // gives ┼ while 'oxVH;' above gives ╬, so the case of both letters
                            // matters.
                            case 'v':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'│'};
                                        break;
                                    case 'H':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╪'};
                                                break;
                                        }
                                        break;
                                    case 'L':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╡'};
                                                break;
                                        }
                                        break;
                                    case 'R':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'╞'};
                                                break;
                                        }
                                        break;
                                    case 'h':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'┼'};
                                                break;
                                        }
                                        break;
                                    case 'l':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'┤'};
                                                break;
                                        }
                                        break;
                                    case 'r':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'├'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // 'prime;' yields ‵ after six reads. This is the same char as 'ackprime;' in the 'a'
            // branch.
            case 'p':
                switch (source.next())
                {
                    case 'r':
                        switch (source.next())
                        {
                            case 'i':
                                switch (source.next())
                                {
                                    case 'm':
                                        switch (source.next())
                                        {
                                            case 'e':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'‵'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // In the root 'r' branch, 'reve;' yields ˘ after five reads and 'rvbar;' yields ¦
            // after six. The second read picks 'e' or 'v'.
            case 'r':
                switch (source.next())
                {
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
                                                result[0] = new char[] {'˘'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    case 'v':
                        switch (source.next())
                        {
                            case 'b':
                                switch (source.next())
                                {
                                    case 'a':
                                        switch (source.next())
                                        {
                                            case 'r':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'¦'};
                                                        break;
                                                }

                                                // This check runs after the inner switch, whatever
                                                // character was read. result[0] is non-null here
                                                // only when the ';' case just ran, and in that case
                                                // a new array holding the same ¦ replaces it. The
                                                // outcome therefore matches the other leaves: ¦
                                                // after six reads on a match, null otherwise.
                                                if (result[0] != null)
                                                {
                                                    result[0] = new char[] {'¦'};
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // In the root 's' branch, 'scr;' gives a surrogate pair and 'semi;' gives ⁏. 'sim;'
            // and 'sime;' give the same chars as 'acksim;' and 'acksimeq;'. The 'sol' names lead
            // to a backslash, ⧅ or ⟈.
            case 's':
                switch (source.next())
                {
                    case 'c':
                        switch (source.next())
                        {
                            // 'scr;' reads four characters and returns two UTF-16 units. Code that
                            // measures decoded text by array length will count two here for one
                            // code point.
                            case 'r':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'\uD835', '\uDCB7'};
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'e':
                        switch (source.next())
                        {
                            // 'semi;' yields ⁏ after five reads. 'sem' followed by anything other
                            // than 'i' ends with null.
                            case 'm':
                                switch (source.next())
                                {
                                    case 'i':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'⁏'};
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
                            // After 'sim', a ';' yields ∽ at four reads and 'e;' yields ⋍ at five.
                            // 'simeq;' is not a path here and fails on its sixth read, where ';'
                            // is required.
                            case 'm':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'∽'};
                                        break;

                                    case 'e':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'⋍'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;

                    case 'o':
                        switch (source.next())
                        {
                            // 'sol;' yields one backslash character; the literal '\\' is the
                            // escaped form of a single char. 'solb;' yields ⧅ after five reads,
                            // and 'solhsub;' yields ⟈ after eight.
                            case 'l':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'\\'};
                                        break;

                                    case 'b':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'⧅'};
                                                break;
                                        }
                                        break;

                                    case 'h':
                                        switch (source.next())
                                        {
                                            case 's':
                                                switch (source.next())
                                                {
                                                    case 'u':
                                                        switch (source.next())
                                                        {
                                                            case 'b':
                                                                switch (source.next())
                                                                {
                                                                    case ';':
                                                                        result[0] = new char[] {'⟈'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;

            // In the root 'u' branch, 'ull;' and 'ullet;' give •, while 'ump' leads to ≎, ⪮ or ≏
            // depending on what follows.
            case 'u':
                switch (source.next())
                {
                    case 'l':
                        switch (source.next())
                        {
                            // 'ull;' stops at four reads and 'ullet;' at six, and both build a
                            // one-element array holding •. 'ulle;' fails on its fifth read, where
                            // 't' is required.
                            case 'l':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'•'};
                                        break;

                                    case 'e':
                                        switch (source.next())
                                        {
                                            case 't':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'•'};
                                                        break;
                                                }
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
                            // After 'ump', the fourth read picks ';' for ≎, 'E' for 'umpE;' and ⪮,
                            // or 'e' for the 'umpe' names; upper and lower 'E' lead to different
                            // chars. 'umpe' has its own ';' leaf and a 'q' continuation, both
                            // giving ≏. So 'umpe;' is five reads and 'umpeq;' is six.
                            case 'p':
                                switch (source.next())
                                {
                                    case ';':
                                        result[0] = new char[] {'≎'};
                                        break;

                                    case 'E':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'⪮'};
                                                break;
                                        }
                                        break;

                                    case 'e':
                                        switch (source.next())
                                        {
                                            case ';':
                                                result[0] = new char[] {'≏'};
                                                break;

                                            case 'q':
                                                switch (source.next())
                                                {
                                                    case ';':
                                                        result[0] = new char[] {'≏'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // This is the last root case. After it the outer switch ends and the method
                // returns, leaving result[0] as the path set it, or null.
                break;
        }
    }
}
