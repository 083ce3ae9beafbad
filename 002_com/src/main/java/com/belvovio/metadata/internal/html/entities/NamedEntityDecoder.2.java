/*
 * Decodes the tail of a named character reference by walking a fixed prefix tree built from nested
 * switch statements, with one level per character. Each level calls reader.next() once and
 * compares the returned code against decimal character codes. The number of calls is therefore the
 * length of the matched prefix, plus the one character that ended the match when it fails. A
 * recognised name is written into the caller's one-slot array as a newly allocated char array,
 * either a single UTF-16 unit or a surrogate pair; an unrecognised one leaves that slot null.
 * Every accepted path ends on code 59, the semicolon, and nothing is kept between calls.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Has no fields, only the static decoding method, so separate calls share nothing except the
 * reader and array their callers hand in.
 */
public final class NamedEntityDecoder {
    // Reads the rest of an entity name one character at a time; result[0] receives
    // the decoded characters, or stays null when the name is not recognised.
    public static void decodeNamedEntity(EntityDecoder.EntityReader reader, char[][] result)
    {
        // Clearing the slot first is what makes null the failure signal. No mismatch path below
        // ever writes to result[0], so without this line a caller reusing the array would see the
        // value from an earlier decode and mistake a failed name for a match. The array must be
        // non-null with at least one slot, or this line throws before any character is read.
        result[0] = null;


        // The first character picks the branch. Case labels are UTF-16 code units written in
        // decimal, so 97 is 'a', 98 'b', 99 'c' and so on up to 117 'u'; uppercase letters appear
        // deeper, as 65 'A' through 84 'T'. Only a, b, c, d, f, g, m, n, o, p, r, s, t and u lead
        // anywhere. For any other first character the switch matches nothing, exactly one
        // character has been consumed, and the method returns with the slot still null.
        switch (reader.next())
        {
            // Two groups continue after 'a': "acute;" under the 'c' label, and the pair "arr;" and
            // "arrocir;" under the 'r' label further down. They share only this first letter, so
            // the second read decides between them.
            case 97:

                // Second read of the 'a' branch: 99 ('c') starts "cute;" and 114 ('r') starts
                // "rr". Anything else drops straight to the break below, leaving two characters
                // consumed and no result.
                switch (reader.next())
                {
                    case 99:

                        // Inside "ac" only 117 ('u') advances, because no other name in this
                        // method starts with these letters; any other third character ends the
                        // match with null.
                        switch (reader.next())
                        {
                            case 117:

                                switch (reader.next())
                                {
                                    case 116:

                                        switch (reader.next())
                                        {
                                            case 101:

                                                // Input "acute;" traced: the reads return 97, 99,
                                                // 117, 116, 101 and finally 59, six calls in total,
                                                // and only that sixth code, the semicolon, writes a
                                                // result. If "acute" is followed by some other
                                                // character, this switch matches nothing and the
                                                // slot stays null.
                                                switch (reader.next())
                                                {
                                                    case 59:
                                                        // 218 is U+00DA, a single character in the Basic
                                                        // Multilingual Plane, so one char is enough. Each
                                                        // match allocates a new array rather than sharing a
                                                        // constant, so a caller may alter what it receives
                                                        // without affecting later decodes.
                                                        result[0] = new char[] {((char)218)};
                                                        break;
                                                }


                                                if (result[0] != null)
                                                {
                                                    result[0] = new char[] {((char)218)};
                                                }


                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        // This break ends the 'c' case of the second-level switch. Without it,
                        // Java would fall through into case 114 and run its switch. That would
                        // call reader.next() once more after a failed "ac..." match, consuming a
                        // character that is not part of this name and possibly matching the "rr"
                        // subtree on the wrong input.
                        break;

                    // The 'r' path holds two names with a shared prefix: "arr;" ends after three
                    // letters, while "arrocir;" continues. The split happens one read later, at
                    // the character after the second 'r'.
                    case 114:

                        switch (reader.next())
                        {
                            case 114:

                                // After "arr" the next character decides: 59 finishes the short
                                // name and 111 ('o') commits to the longer one. Input "arro;"
                                // reads a, r, r, o and then the semicolon, which fails the test
                                // for 'c' one level down, so five characters are consumed and
                                // nothing is returned.
                                switch (reader.next())
                                {
                                    case 59:
                                        // 8607 is U+219F, written when the semicolon follows "arr"
                                        // directly.
                                        result[0] = new char[] {((char)8607)};
                                        // This break is needed before the next case label. Falling
                                        // through into case 111 would call reader.next() again
                                        // past the semicolon, reading text that follows the
                                        // reference. If that text happened to be "cir;", the
                                        // result would be overwritten with 10569.
                                        break;

                                    case 111:

                                        switch (reader.next())
                                        {
                                            case 99:

                                                switch (reader.next())
                                                {
                                                    case 105:

                                                        switch (reader.next())
                                                        {
                                                            case 114:

                                                                switch (reader.next())
                                                                {
                                                                    case 59:
                                                                        // Reached only after all eight characters of
                                                                        // "arrocir;" have matched in order. 10569 is U+2949,
                                                                        // still inside the Basic Multilingual Plane, so one
                                                                        // char holds it.
                                                                        result[0] = new char[] {((char)10569)};
                                                                        break;
                                                                }

                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;
                }

                // Ends the whole 'a' branch of the first-level switch. Removing it would let every
                // 'a' input fall into case 98 and read another character for the 'b' subtree.
                break;

            // After 'b' only 'r' continues. The two names "brcy;" and "breve;" split at the third
            // character, 'c' versus 'e'.
            case 98:

                switch (reader.next())
                {
                    case 114:

                        // Third read of the 'b' branch: 99 leads to "brcy;" (five reads in total)
                        // and 101 leads to "breve;" (six reads). The break at the end of the 'c'
                        // case keeps a failed "brc..." match from falling into the 'e' case and
                        // reading yet another character.
                        switch (reader.next())
                        {
                            case 99:

                                switch (reader.next())
                                {
                                    case 121:

                                        switch (reader.next())
                                        {
                                            case 59:
                                                // 1038 is U+040E, returned for the complete input
                                                // "brcy;".
                                                result[0] = new char[] {((char)1038)};
                                                break;
                                        }

                                        break;
                                }

                                break;

                            case 101:

                                switch (reader.next())
                                {
                                    case 118:

                                        switch (reader.next())
                                        {
                                            case 101:

                                                switch (reader.next())
                                                {
                                                    case 59:
                                                        // 364 is U+016C, returned only when "breve" is
                                                        // followed at once by a semicolon. For "brev;", the
                                                        // fifth read sees 59 where 101 is required, and the
                                                        // match ends with null.
                                                        result[0] = new char[] {((char)364)};
                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;

            // After 'c' two names diverge immediately: 105 ('i') begins "circ;" and 121 ('y')
            // begins "cy;". The latter is the shortest name here and needs only three reads.
            case 99:

                switch (reader.next())
                {
                    case 105:

                        switch (reader.next())
                        {
                            case 114:

                                switch (reader.next())
                                {
                                    case 99:

                                        // Fifth read of "circ;". Only the semicolon is accepted,
                                        // so input that continues "circ" with 'l' consumes five
                                        // characters and returns null.
                                        switch (reader.next())
                                        {
                                            case 59:
                                                // 219 is U+00DB, returned after the five reads of
                                                // "circ;".
                                                result[0] = new char[] {((char)219)};
                                                break;
                                        }


                                        if (result[0] != null)
                                        {
                                            result[0] = new char[] {((char)219)};
                                        }


                                        break;
                                }

                                break;
                        }

                        break;

                    // For "cy;" the semicolon must be the third character. Input "cyx" consumes
                    // all three characters and returns null, because the switch below has no case
                    // for 'x'.
                    case 121:

                        switch (reader.next())
                        {
                            case 59:
                                // 1059 is U+0423, a single UTF-16 unit.
                                result[0] = new char[] {((char)1059)};
                                break;
                        }

                        break;
                }

                break;

            // The 'd' branch has one name, "dblac;", checked strictly letter by letter. There is
            // no partial result along the way, so "dbl;" reads four characters and yields null.
            case 100:

                switch (reader.next())
                {
                    case 98:

                        switch (reader.next())
                        {
                            case 108:

                                switch (reader.next())
                                {
                                    case 97:

                                        switch (reader.next())
                                        {
                                            case 99:

                                                switch (reader.next())
                                                {
                                                    case 59:
                                                        // 368 is U+0170.
                                                        result[0] = new char[] {((char)368)};
                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;

            // The 'f' branch accepts only "fr;", whose value lies outside the Basic Multilingual
            // Plane and so needs two chars.
            case 102:

                switch (reader.next())
                {
                    case 114:

                        // A single check for the semicolon: "fr" followed by anything else
                        // consumes three characters and returns null.
                        switch (reader.next())
                        {
                            case 59:
                                // The two chars form a UTF-16 surrogate pair: 55349 is 0xD835, a
                                // high surrogate, and 56600 is 0xDD18, a low surrogate. Combining
                                // them as 0x10000 + ((0xD835 - 0xD800) << 10) + (0xDD18 - 0xDC00)
                                // = 0x10000 + 0xD400 + 0x118 gives code point U+1D518. The high
                                // surrogate must come first for the array to be a valid UTF-16
                                // sequence, and the result array has length two rather than one.
                                result[0] = new char[] {((char)55349)
                                    , ((char)56600)};
                                break;
                        }

                        break;
                }

                break;

            // The 'g' branch holds only "grave;"; six reads are needed before a result is written.
            case 103:

                switch (reader.next())
                {
                    case 114:

                        switch (reader.next())
                        {
                            case 97:

                                switch (reader.next())
                                {
                                    case 118:

                                        switch (reader.next())
                                        {
                                            case 101:

                                                switch (reader.next())
                                                {
                                                    case 59:
                                                        // 217 is U+00D9.
                                                        result[0] = new char[] {((char)217)};
                                                        break;
                                                }


                                                if (result[0] != null)
                                                {
                                                    result[0] = new char[] {((char)217)};
                                                }


                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;

            // The 'm' branch holds only "macr;", five reads long.
            case 109:

                switch (reader.next())
                {
                    case 97:

                        switch (reader.next())
                        {
                            case 99:

                                switch (reader.next())
                                {
                                    case 114:

                                        switch (reader.next())
                                        {
                                            case 59:
                                                // 362 is U+016A.
                                                result[0] = new char[] {((char)362)};
                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;

            // 'n' leads to the largest group: "nder" followed by Bar, Brace, Bracket or
            // Parenthesis, and "nion" with or without a Plus suffix. The second read chooses
            // between 100 ('d') and 105 ('i').
            case 110:

                switch (reader.next())
                {
                    case 100:

                        switch (reader.next())
                        {
                            case 101:

                                switch (reader.next())
                                {
                                    case 114:

                                        switch (reader.next())
                                        {
                                            // Case matters at this level: 66 is uppercase 'B' and
                                            // 80, further down, is uppercase 'P'. A lowercase 'b'
                                            // (98) has no case here, so "nderbar;" fails on its
                                            // fifth read.
                                            case 66:

                                                // After "nderB", 97 ('a') leads to "Bar;" and 114
                                                // ('r') to the "Brac" stem shared by Brace and
                                                // Bracket. The break closing the 'a' case stops a
                                                // failed "nderBa..." match from falling into the 'r'
                                                // case.
                                                switch (reader.next())
                                                {
                                                    case 97:

                                                        switch (reader.next())
                                                        {
                                                            case 114:

                                                                switch (reader.next())
                                                                {
                                                                    case 59:
                                                                        // 95 is U+005F, the ASCII low line, returned for the
                                                                        // eight-character input "nderBar;".
                                                                        result[0] = new char[] {((char)95)};
                                                                        break;
                                                                }

                                                                break;
                                                        }

                                                        break;

                                                    case 114:

                                                        switch (reader.next())
                                                        {
                                                            case 97:

                                                                switch (reader.next())
                                                                {
                                                                    case 99:

                                                                        // The shared stem "nderBrac" splits here: 101 ('e')
                                                                        // ends with the semicolon on the next read, while
                                                                        // 107 ('k') needs three more characters, "et;".
                                                                        // Input "nderBracket;" therefore makes twelve next()
                                                                        // calls and "nderBrace;" makes ten.
                                                                        switch (reader.next())
                                                                        {
                                                                            case 101:

                                                                                switch (reader.next())
                                                                                {
                                                                                    case 59:
                                                                                        // 9183 is U+23DF.
                                                                                        result[0] = new char[] {((char)9183)};
                                                                                        break;
                                                                                }

                                                                                // Needed because case 107 follows. Without it, a
                                                                                // completed "nderBrace;" would fall into that case
                                                                                // and read one more character past the semicolon.
                                                                                break;

                                                                            case 107:

                                                                                switch (reader.next())
                                                                                {
                                                                                    case 101:

                                                                                        switch (reader.next())
                                                                                        {
                                                                                            case 116:

                                                                                                switch (reader.next())
                                                                                                {
                                                                                                    case 59:
                                                                                                        // 9141 is U+23B5, reached after twelve matching
                                                                                                        // reads.
                                                                                                        result[0] = new char[] {((char)9141)};
                                                                                                        break;
                                                                                                }

                                                                                                break;
                                                                                        }

                                                                                        break;
                                                                                }

                                                                                break;
                                                                        }

                                                                        break;
                                                                }

                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;

                                            // 80 is uppercase 'P', starting "nderParenthesis;".
                                            // With "pArrowDownArrow;", this is one of the two
                                            // longest paths in this method at sixteen characters,
                                            // so a full match makes sixteen next() calls through
                                            // sixteen nested switches.
                                            case 80:

                                                switch (reader.next())
                                                {
                                                    case 97:

                                                        switch (reader.next())
                                                        {
                                                            case 114:

                                                                switch (reader.next())
                                                                {
                                                                    case 101:

                                                                        switch (reader.next())
                                                                        {
                                                                            case 110:

                                                                                switch (reader.next())
                                                                                {
                                                                                    case 116:

                                                                                        switch (reader.next())
                                                                                        {
                                                                                            case 104:

                                                                                                switch (reader.next())
                                                                                                {
                                                                                                    case 101:

                                                                                                        switch (reader.next())
                                                                                                        {
                                                                                                            case 115:

                                                                                                                switch (reader.next())
                                                                                                                {
                                                                                                                    case 105:

                                                                                                                        switch (reader.next())
                                                                                                                        {
                                                                                                                            case 115:

                                                                                                                                switch (reader.next())
                                                                                                                                {
                                                                                                                                    case 59:
                                                                                                                                        // 9181 is U+23DD. Any mismatch among the sixteen
                                                                                                                                        // characters, such as input "nderParenthesi;",
                                                                                                                                        // returns null after consuming everything up to and
                                                                                                                                        // including the wrong character.
                                                                                                                                        result[0] = new char[] {((char)9181)};
                                                                                                                                        break;
                                                                                                                                }

                                                                                                                                break;
                                                                                                                        }

                                                                                                                        break;
                                                                                                                }

                                                                                                                break;
                                                                                                        }

                                                                                                        break;
                                                                                                }

                                                                                                break;
                                                                                        }

                                                                                        break;
                                                                                }

                                                                                break;
                                                                        }

                                                                        break;
                                                                }

                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;

                    // The second family under 'n': "nion" followed either by the semicolon or by
                    // "Plus;".
                    case 105:

                        switch (reader.next())
                        {
                            case 111:

                                switch (reader.next())
                                {
                                    case 110:

                                        // After "nion" the fifth read decides: 59 completes
                                        // "nion;" and nothing after the semicolon is read, while
                                        // 80 ('P') continues toward "nionPlus;". The break after
                                        // the semicolon case is what stops the completed short
                                        // name from falling into the 'P' case and reading further.
                                        switch (reader.next())
                                        {
                                            case 59:
                                                // 8899 is U+22C3.
                                                result[0] = new char[] {((char)8899)};
                                                break;

                                            case 80:

                                                switch (reader.next())
                                                {
                                                    case 108:

                                                        switch (reader.next())
                                                        {
                                                            case 117:

                                                                switch (reader.next())
                                                                {
                                                                    case 115:

                                                                        switch (reader.next())
                                                                        {
                                                                            case 59:
                                                                                // 8846 is U+228E, written after the nine reads of
                                                                                // "nionPlus;".
                                                                                result[0] = new char[] {((char)8846)};
                                                                                break;
                                                                        }

                                                                        break;
                                                                }

                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;

            // 'o' has two names that split at once: 103 ('g') for "ogon;" and 112 ('p') for
            // "opf;".
            case 111:

                switch (reader.next())
                {
                    case 103:

                        switch (reader.next())
                        {
                            case 111:

                                switch (reader.next())
                                {
                                    case 110:

                                        switch (reader.next())
                                        {
                                            case 59:
                                                // 370 is U+0172.
                                                result[0] = new char[] {((char)370)};
                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;

                    case 112:

                        switch (reader.next())
                        {
                            case 102:

                                switch (reader.next())
                                {
                                    case 59:
                                        // Another surrogate pair: 0xD835 followed by 56652, which
                                        // is 0xDD4C. 0x10000 + 0xD400 + 0x14C gives U+1D54C. As in
                                        // the 'f' and 's' branches, two chars are required because
                                        // the value exceeds 0xFFFF.
                                        result[0] = new char[] {((char)55349)
                                            , ((char)56652)};
                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;

            // 'p' has the most second-level cases, eight, and they are case-sensitive. 65 'A', 68
            // 'D', 69 'E' and 84 'T' are uppercase; 97 'a', 100 'd', 112 'p' and 115 's' are
            // lowercase. Names differing only in case map to different values: "pArrow;" gives
            // 8593 but "parrow;" gives 8657, and "pDownArrow;" gives 8597 while "pdownarrow;"
            // gives 8661.
            case 112:

                switch (reader.next())
                {
                    case 65:

                        // 114 ('r') must follow "pA", and the path then requires "row" before
                        // offering its three endings.
                        switch (reader.next())
                        {
                            case 114:

                                switch (reader.next())
                                {
                                    case 114:

                                        switch (reader.next())
                                        {
                                            case 111:

                                                switch (reader.next())
                                                {
                                                    case 119:

                                                        // The stem "pArrow" has three continuations, chosen
                                                        // on the seventh read: 59 ends it, 66 ('B') leads to
                                                        // "Bar;" and 68 ('D') leads to "DownArrow;". Each
                                                        // case ends in a break, so a completed or failed
                                                        // shorter name cannot fall into the next label and
                                                        // read more.
                                                        switch (reader.next())
                                                        {
                                                            case 59:
                                                                // 8593 is U+2191, returned for the seven-character
                                                                // "pArrow;". No further call to reader.next() is
                                                                // made once the semicolon has matched.
                                                                result[0] = new char[] {((char)8593)};
                                                                break;

                                                            case 66:

                                                                switch (reader.next())
                                                                {
                                                                    case 97:

                                                                        switch (reader.next())
                                                                        {
                                                                            case 114:

                                                                                switch (reader.next())
                                                                                {
                                                                                    case 59:
                                                                                        // 10514 is U+2912, written after ten reads for
                                                                                        // "pArrowBar;".
                                                                                        result[0] = new char[] {((char)10514)};
                                                                                        break;
                                                                                }

                                                                                break;
                                                                        }

                                                                        break;
                                                                }

                                                                break;

                                                            // 68 is uppercase 'D'. This path repeats "Arrow"
                                                            // after "Down", so the full input "pArrowDownArrow;"
                                                            // takes sixteen reads. Matching stops at the first
                                                            // character that differs, with no fallback to the
                                                            // shorter "pArrow;" already passed, so "pArrowD;"
                                                            // returns null.
                                                            case 68:

                                                                switch (reader.next())
                                                                {
                                                                    case 111:

                                                                        switch (reader.next())
                                                                        {
                                                                            case 119:

                                                                                switch (reader.next())
                                                                                {
                                                                                    case 110:

                                                                                        switch (reader.next())
                                                                                        {
                                                                                            case 65:

                                                                                                switch (reader.next())
                                                                                                {
                                                                                                    case 114:

                                                                                                        switch (reader.next())
                                                                                                        {
                                                                                                            case 114:

                                                                                                                switch (reader.next())
                                                                                                                {
                                                                                                                    case 111:

                                                                                                                        switch (reader.next())
                                                                                                                        {
                                                                                                                            case 119:

                                                                                                                                switch (reader.next())
                                                                                                                                {
                                                                                                                                    case 59:
                                                                                                                                        // 8645 is U+21C5.
                                                                                                                                        result[0] = new char[] {((char)8645)};
                                                                                                                                        break;
                                                                                                                                }

                                                                                                                                break;
                                                                                                                        }

                                                                                                                        break;
                                                                                                                }

                                                                                                                break;
                                                                                                        }

                                                                                                        break;
                                                                                                }

                                                                                                break;
                                                                                        }

                                                                                        break;
                                                                                }

                                                                                break;
                                                                        }

                                                                        break;
                                                                }

                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;

                    // Uppercase 'D' in the second position selects "pDownArrow;". This path is
                    // separate from the lowercase "pdownarrow;" under case 100 further down.
                    case 68:

                        switch (reader.next())
                        {
                            case 111:

                                switch (reader.next())
                                {
                                    case 119:

                                        switch (reader.next())
                                        {
                                            case 110:

                                                switch (reader.next())
                                                {
                                                    case 65:

                                                        switch (reader.next())
                                                        {
                                                            case 114:

                                                                switch (reader.next())
                                                                {
                                                                    case 114:

                                                                        switch (reader.next())
                                                                        {
                                                                            case 111:

                                                                                switch (reader.next())
                                                                                {
                                                                                    case 119:

                                                                                        switch (reader.next())
                                                                                        {
                                                                                            case 59:
                                                                                                // 8597 is U+2195, written after eleven reads.
                                                                                                result[0] = new char[] {((char)8597)};
                                                                                                break;
                                                                                        }

                                                                                        break;
                                                                                }

                                                                                break;
                                                                        }

                                                                        break;
                                                                }

                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;

                    // 69 is uppercase 'E'. The only name here is "pEquilibrium;", thirteen
                    // characters, each checked in turn with no shortcut.
                    case 69:

                        switch (reader.next())
                        {
                            case 113:

                                switch (reader.next())
                                {
                                    case 117:

                                        switch (reader.next())
                                        {
                                            case 105:

                                                switch (reader.next())
                                                {
                                                    case 108:

                                                        switch (reader.next())
                                                        {
                                                            case 105:

                                                                switch (reader.next())
                                                                {
                                                                    case 98:

                                                                        switch (reader.next())
                                                                        {
                                                                            case 114:

                                                                                switch (reader.next())
                                                                                {
                                                                                    case 105:

                                                                                        switch (reader.next())
                                                                                        {
                                                                                            case 117:

                                                                                                switch (reader.next())
                                                                                                {
                                                                                                    case 109:

                                                                                                        switch (reader.next())
                                                                                                        {
                                                                                                            case 59:
                                                                                                                // 10606 is U+296E.
                                                                                                                result[0] = new char[] {((char)10606)};
                                                                                                                break;
                                                                                                        }

                                                                                                        break;
                                                                                                }

                                                                                                break;
                                                                                        }

                                                                                        break;
                                                                                }

                                                                                break;
                                                                        }

                                                                        break;
                                                                }

                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;

                    // 84 is uppercase 'T'. "pTee;" and "pTeeArrow;" share the stem "pTee" and
                    // split on the fifth read.
                    case 84:

                        switch (reader.next())
                        {
                            case 101:

                                switch (reader.next())
                                {
                                    case 101:

                                        // After "pTee", 59 finishes the short name and 65 ('A')
                                        // continues to "Arrow;". The break after the semicolon
                                        // case keeps a finished "pTee;" from reading into the 'A'
                                        // case.
                                        switch (reader.next())
                                        {
                                            case 59:
                                                // 8869 is U+22A5.
                                                result[0] = new char[] {((char)8869)};
                                                break;

                                            case 65:

                                                switch (reader.next())
                                                {
                                                    case 114:

                                                        switch (reader.next())
                                                        {
                                                            case 114:

                                                                switch (reader.next())
                                                                {
                                                                    case 111:

                                                                        switch (reader.next())
                                                                        {
                                                                            case 119:

                                                                                switch (reader.next())
                                                                                {
                                                                                    case 59:
                                                                                        // 8613 is U+21A5, written after ten reads for
                                                                                        // "pTeeArrow;".
                                                                                        result[0] = new char[] {((char)8613)};
                                                                                        break;
                                                                                }

                                                                                break;
                                                                        }

                                                                        break;
                                                                }

                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;

                    // Lowercase 'a' selects "parrow;", which differs from "pArrow;" only in case
                    // and yields a different value.
                    case 97:

                        switch (reader.next())
                        {
                            case 114:

                                switch (reader.next())
                                {
                                    case 114:

                                        switch (reader.next())
                                        {
                                            case 111:

                                                switch (reader.next())
                                                {
                                                    case 119:

                                                        switch (reader.next())
                                                        {
                                                            case 59:
                                                                // 8657 is U+21D1.
                                                                result[0] = new char[] {((char)8657)};
                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;

                    // 100 is lowercase 'd'. "pdownarrow;" is matched wholly in lowercase, so a
                    // mixed form such as "pdownArrow;" fails at the 'A', where 97 is required.
                    case 100:

                        switch (reader.next())
                        {
                            case 111:

                                switch (reader.next())
                                {
                                    case 119:

                                        switch (reader.next())
                                        {
                                            case 110:

                                                switch (reader.next())
                                                {
                                                    case 97:

                                                        switch (reader.next())
                                                        {
                                                            case 114:

                                                                switch (reader.next())
                                                                {
                                                                    case 114:

                                                                        switch (reader.next())
                                                                        {
                                                                            case 111:

                                                                                switch (reader.next())
                                                                                {
                                                                                    case 119:

                                                                                        switch (reader.next())
                                                                                        {
                                                                                            case 59:
                                                                                                // 8661 is U+21D5.
                                                                                                result[0] = new char[] {((char)8661)};
                                                                                                break;
                                                                                        }

                                                                                        break;
                                                                                }

                                                                                break;
                                                                        }

                                                                        break;
                                                                }

                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;

                    // Lowercase 'p' in the second position starts "pperLeftArrow;" and
                    // "pperRightArrow;". They share "pper" and split on the fifth read.
                    case 112:

                        switch (reader.next())
                        {
                            case 101:

                                switch (reader.next())
                                {
                                    case 114:

                                        // 76 is uppercase 'L' and 82 is uppercase 'R'. Both
                                        // continuations end in "Arrow;", but each spells it out in
                                        // its own nested switches, so editing one name's path
                                        // leaves the other untouched.
                                        switch (reader.next())
                                        {
                                            case 76:

                                                switch (reader.next())
                                                {
                                                    case 101:

                                                        switch (reader.next())
                                                        {
                                                            case 102:

                                                                switch (reader.next())
                                                                {
                                                                    case 116:

                                                                        switch (reader.next())
                                                                        {
                                                                            case 65:

                                                                                switch (reader.next())
                                                                                {
                                                                                    case 114:

                                                                                        switch (reader.next())
                                                                                        {
                                                                                            case 114:

                                                                                                switch (reader.next())
                                                                                                {
                                                                                                    case 111:

                                                                                                        switch (reader.next())
                                                                                                        {
                                                                                                            case 119:

                                                                                                                switch (reader.next())
                                                                                                                {
                                                                                                                    case 59:
                                                                                                                        // 8598 is U+2196, written after fourteen reads.
                                                                                                                        result[0] = new char[] {((char)8598)};
                                                                                                                        break;
                                                                                                                }

                                                                                                                break;
                                                                                                        }

                                                                                                        break;
                                                                                                }

                                                                                                break;
                                                                                        }

                                                                                        break;
                                                                                }

                                                                                break;
                                                                        }

                                                                        break;
                                                                }

                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;

                                            case 82:

                                                // The 'R' side checks "ight" letter by letter before
                                                // its own "Arrow;" tail. A misspelling such as
                                                // "pperRigt" fails on the eighth read, at the 't'
                                                // where 104 ('h') is expected.
                                                switch (reader.next())
                                                {
                                                    case 105:

                                                        switch (reader.next())
                                                        {
                                                            case 103:

                                                                switch (reader.next())
                                                                {
                                                                    case 104:

                                                                        switch (reader.next())
                                                                        {
                                                                            case 116:

                                                                                switch (reader.next())
                                                                                {
                                                                                    case 65:

                                                                                        switch (reader.next())
                                                                                        {
                                                                                            case 114:

                                                                                                switch (reader.next())
                                                                                                {
                                                                                                    case 114:

                                                                                                        switch (reader.next())
                                                                                                        {
                                                                                                            case 111:

                                                                                                                switch (reader.next())
                                                                                                                {
                                                                                                                    case 119:

                                                                                                                        switch (reader.next())
                                                                                                                        {
                                                                                                                            case 59:
                                                                                                                                // 8599 is U+2197, written after fifteen reads for
                                                                                                                                // "pperRightArrow;".
                                                                                                                                result[0] = new char[] {((char)8599)};
                                                                                                                                break;
                                                                                                                        }

                                                                                                                        break;
                                                                                                                }

                                                                                                                break;
                                                                                                        }

                                                                                                        break;
                                                                                                }

                                                                                                break;
                                                                                        }

                                                                                        break;
                                                                                }

                                                                                break;
                                                                        }

                                                                        break;
                                                                }

                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;

                    // 115 is lowercase 's'. "psi;" and "psilon;" share "psi", and the fourth read
                    // chooses between the semicolon and 108 ('l').
                    case 115:

                        switch (reader.next())
                        {
                            case 105:

                                switch (reader.next())
                                {
                                    case 59:
                                        // 978 is U+03D2. The match ends on this semicolon, so
                                        // input "psi;lon;" yields 978 after four reads and leaves
                                        // the remaining characters unread.
                                        result[0] = new char[] {((char)978)};
                                        break;

                                    case 108:

                                        switch (reader.next())
                                        {
                                            case 111:

                                                switch (reader.next())
                                                {
                                                    case 110:

                                                        switch (reader.next())
                                                        {
                                                            case 59:
                                                                // 933 is U+03A5, written after seven reads.
                                                                result[0] = new char[] {((char)933)};
                                                                break;
                                                        }

                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;

            // The 'r' branch holds only "ring;".
            case 114:

                switch (reader.next())
                {
                    case 105:

                        switch (reader.next())
                        {
                            case 110:

                                switch (reader.next())
                                {
                                    case 103:

                                        switch (reader.next())
                                        {
                                            case 59:
                                                // 366 is U+016E.
                                                result[0] = new char[] {((char)366)};
                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;

            // The 's' branch holds only "scr;", whose value is again outside the Basic
            // Multilingual Plane.
            case 115:

                switch (reader.next())
                {
                    case 99:

                        switch (reader.next())
                        {
                            case 114:

                                switch (reader.next())
                                {
                                    case 59:
                                        // 0xD835 followed by 56496, which is 0xDCB0, encodes
                                        // 0x10000 + 0xD400 + 0xB0 = U+1D4B0. All three two-char
                                        // results in this method share the high surrogate 0xD835
                                        // and differ only in the low one.
                                        result[0] = new char[] {((char)55349)
                                            , ((char)56496)};
                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;

            // The 't' branch holds only "tilde;", six reads long.
            case 116:

                switch (reader.next())
                {
                    case 105:

                        switch (reader.next())
                        {
                            case 108:

                                switch (reader.next())
                                {
                                    case 100:

                                        switch (reader.next())
                                        {
                                            case 101:

                                                switch (reader.next())
                                                {
                                                    case 59:
                                                        // 360 is U+0168.
                                                        result[0] = new char[] {((char)360)};
                                                        break;
                                                }

                                                break;
                                        }

                                        break;
                                }

                                break;
                        }

                        break;
                }

                break;

            // The 'u' branch holds only "uml;", four reads long.
            case 117:

                switch (reader.next())
                {
                    case 109:

                        switch (reader.next())
                        {
                            case 108:

                                switch (reader.next())
                                {
                                    case 59:
                                        // 220 is U+00DC.
                                        result[0] = new char[] {((char)220)};
                                        break;
                                }


                                if (result[0] != null)
                                {
                                    result[0] = new char[] {((char)220)};
                                }


                                break;
                        }

                        break;
                }

                // Last case of the outermost switch. After it, control reaches the end of the
                // method, so the only output is whatever result[0] holds at this point.
                break;
        }
    }
}
