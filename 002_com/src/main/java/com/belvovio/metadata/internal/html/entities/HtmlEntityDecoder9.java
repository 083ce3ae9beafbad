/*
 * Walks a fixed tree of nested switch statements to map a short run of character codes, read one
 * at a time from a CharSource, to the chars of one replacement text. readEntity first sets
 * result[0] to null. Each switch level then makes one source.nextChar() call and picks a branch by
 * the code it gets; a code with no branch ends the walk. A name is accepted only when its last
 * code is 59, and then result[0] gets a newly allocated array of one or two chars. The caller
 * passes a one-slot holder array and reads result[0] afterwards, where null means no match.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Has no fields. A call only touches the CharSource it reads and the holder array it writes, so
 * nothing carries over from one call to the next.
 */
public final class HtmlEntityDecoder9
{
    // Matches the entity name read from the source and stores its characters in result[0]; null if none matches.
    public static void readEntity(CharSource source, char[][] result)
    {
        // Cleared first so that a holder reused from an earlier call cannot keep a stale match;
        // every path below that fails to reach a closing 59 leaves this null. The caller must pass
        // a non-null array of length at least 1, or this line throws before any character is read.
        result[0] = null;
        // First of at most eight nextChar calls; the deepest paths, such as 110, 103, 109, 115,
        // 100, 97, 97, 59, take all eight. Only sixteen first codes lead anywhere: 97, 98, 99,
        // 101, 102, 103, 108, 109, 110, 111, 112, 114, 115, 116, 117 and 119. Any other code ends
        // the method after this one call with result[0] null.
        switch (source.nextChar())
        {
            // For first code 97 the only accepted sequence is 97, 99, 117, 116, 101, 59, which
            // gives U+00E1 after six reads. Every level on this path has a single case, so a
            // different code at any depth falls to that level's default and unwinds with no
            // result.
            case 97:
                switch (source.nextChar())
                {
                    // Second read on this path. A code other than 99, for example 98, leaves the
                    // method after two reads with result[0] still null.
                    case 99:
                        switch (source.nextChar())
                        {
                            case 117:
                                switch (source.nextChar())
                                {
                                    case 116:
                                        switch (source.nextChar())
                                        {
                                            // After 97, 99, 117, 116 the fifth code must be 101;
                                            // with any other fifth code the walk ends at five
                                            // reads and never reaches the terminator check.
                                            case 101:
                                                switch (source.nextChar())
                                                {
                                                    // Code 59 is the terminator on every accepting path
                                                    // in this method. Each assignment of a new result
                                                    // sits under a case 59, so a sequence that matches a
                                                    // name's letters but is followed by another code is
                                                    // rejected rather than giving a partial match.
                                                    case 59:
                                                        result[0] = new char[]{'\u00e1'};
                                                        break;
                                                    default:
                                                        // On a mismatch the method just unwinds. It does no
                                                        // rewinding of source, so the number of codes used
                                                        // on failure equals the depth reached: for example
                                                        // 97, 99, 120 uses three reads. Restoring any
                                                        // position is left to the caller.
                                                        break;
                                                }

                                                if (result[0] != null)
                                                {
                                                    result[0] = new char[]{'\u00e1'};
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // These breaks after each inner switch stop control from falling into the next
                // outer case label. Without this one, a walk that finished the 97 branch would run
                // straight into the 98 branch's code and call nextChar again.
                break;
            // For first code 98 the only accepted sequence is 98, 114, 101, 118, 101, 59, which
            // gives U+0103. A shorter run such as 98, 114, 101, 59 is rejected, because its 59
            // arrives at a level whose only case is 118.
            case 98:
                switch (source.nextChar())
                {
                    case 114:
                        switch (source.nextChar())
                        {
                            case 101:
                                switch (source.nextChar())
                                {
                                    case 118:
                                        switch (source.nextChar())
                                        {
                                            case 101:
                                                switch (source.nextChar())
                                                {
                                                    // Reached only after five exact matches; U+0103 here
                                                    // is a fresh one-element array, so the caller may
                                                    // keep or change it without affecting later calls.
                                                    case 59:
                                                        result[0] = new char[]{'\u0103'};
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // The branch for first code 99 accepts names at several depths. Traced: 99, 59 stops
            // after two reads with U+223E; 99, 69, 59 gives the two chars U+223E and U+0333; 99,
            // 100, 59 gives U+223F. Longer names here start with 99, 105, with 99, 117 or with 99,
            // 121.
            case 99:
                switch (source.nextChar())
                {
                    // A 59 straight after the first code is the shortest accepting path in the
                    // method: two reads in total.
                    case 59:
                        result[0] = new char[]{'\u223e'};
                        break;
                    // Codes are compared exactly, so 69 and 101 are different branches. Under
                    // first code 99 only 69 has a case; 99, 101 falls to the default and ends with
                    // no result.
                    case 69:
                        switch (source.nextChar())
                        {
                            case 59:
                                // This result holds two chars that are each complete values in the
                                // Basic Multilingual Plane, not a surrogate pair. A caller must
                                // append the whole array, not just element 0, to reproduce it.
                                result[0] = new char[]{'\u223e', '\u0333'};
                                break;
                            default:
                                break;
                        }
                        break;
                    // 99, 100, 59 yields U+223F, one code point above the U+223E given by 99, 59.
                    // The two names differ only by the extra 100 in the middle.
                    case 100:
                        switch (source.nextChar())
                        {
                            case 59:
                                result[0] = new char[]{'\u223f'};
                                break;
                            default:
                                break;
                        }
                        break;
                    // 99, 105, 114, 99, 59 yields U+00E2 after five reads. A run that stops at 99,
                    // 105, 114 and then gives a non-99 code uses four reads and returns null.
                    case 105:
                        switch (source.nextChar())
                        {
                            case 114:
                                switch (source.nextChar())
                                {
                                    case 99:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u00e2'};
                                                break;
                                            default:
                                                break;
                                        }
                                        if (result[0] != null)
                                        {
                                            result[0] = new char[]{'\u00e2'};
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // 99, 117, 116, 101, 59 yields U+00B4. It shares codes with 97, 99, 117, 116,
                    // 101, 59 under the 97 branch, but the tree is keyed on position as well as
                    // code, so the two are separate chains.
                    case 117:
                        switch (source.nextChar())
                        {
                            case 116:
                                switch (source.nextChar())
                                {
                                    case 101:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u00b4'};
                                                break;
                                            default:
                                                break;
                                        }
                                        if (result[0] != null)
                                        {
                                            result[0] = new char[]{'\u00b4'};
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // 99, 121, 59 yields U+0430. Any code other than 59 after 121 ends the walk
                    // with three codes used and no result.
                    case 121:
                        switch (source.nextChar())
                        {
                            case 59:
                                result[0] = new char[]{'\u0430'};
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // For first code 101 the only accepted sequence is 101, 108, 105, 103, 59, which gives
            // U+00E6 after five reads.
            case 101:
                switch (source.nextChar())
                {
                    case 108:
                        switch (source.nextChar())
                        {
                            case 105:
                                switch (source.nextChar())
                                {
                                    case 103:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u00e6'};
                                                break;
                                            default:
                                                break;
                                        }
                                        if (result[0] != null)
                                        {
                                            result[0] = new char[]{'\u00e6'};
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // First code 102 has two names: 102, 59 gives U+2061 after two reads, and 102, 114, 59
            // gives a two-char result after three reads.
            case 102:
                switch (source.nextChar())
                {
                    case 59:
                        result[0] = new char[]{'\u2061'};
                        break;
                    // Reached when the second code is 114 rather than the terminator. The shorter
                    // 102, 59 name is then out of reach for this call, because no path goes back
                    // up the tree.
                    case 114:
                        switch (source.nextChar())
                        {
                            case 59:
                                // U+D835 is a high surrogate and U+DD1E a low surrogate, so
                                // together they encode one code point above U+FFFF in UTF-16.
                                // Keeping both in one array lets the caller append them without
                                // splitting the pair.
                                result[0] = new char[]{'\ud835', '\udd1e'};
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // For first code 103 the only accepted sequence is 103, 114, 97, 118, 101, 59, which
            // gives U+00E0. Every intermediate level has a single case, as in the 97 branch.
            case 103:
                switch (source.nextChar())
                {
                    case 114:
                        switch (source.nextChar())
                        {
                            case 97:
                                switch (source.nextChar())
                                {
                                    case 118:
                                        switch (source.nextChar())
                                        {
                                            case 101:
                                                switch (source.nextChar())
                                                {
                                                    case 59:
                                                        result[0] = new char[]{'\u00e0'};
                                                        break;
                                                    default:
                                                        break;
                                                }

                                                if (result[0] != null)
                                                {
                                                    result[0] = new char[]{'\u00e0'};
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // First code 108 splits on its second code: 101 leads to two names, 112 to one. The
            // two under 101 both yield U+2135: 108, 101, 102, 115, 121, 109, 59 after seven reads
            // and 108, 101, 112, 104, 59 after five reads. Different paths can therefore give
            // equal output, and result alone does not show which name was read.
            case 108:
                switch (source.nextChar())
                {
                    case 101:
                        switch (source.nextChar())
                        {
                            // The third code chooses between the 102 chain, four more codes
                            // including the 59, and the 112 chain, two more codes. A third code of
                            // 59 is not a case here, so 108, 101, 59 returns null.
                            case 102:
                                switch (source.nextChar())
                                {
                                    case 115:
                                        switch (source.nextChar())
                                        {
                                            case 121:
                                                switch (source.nextChar())
                                                {
                                                    case 109:
                                                        switch (source.nextChar())
                                                        {
                                                            case 59:
                                                                result[0] = new char[]{'\u2135'};
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 112:
                                switch (source.nextChar())
                                {
                                    case 104:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u2135'};
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // 108, 112, 104, 97, 59 yields U+03B1. This 112 is a sibling of the 101 above
                    // and shares only the first code with it.
                    case 112:
                        switch (source.nextChar())
                        {
                            case 104:
                                switch (source.nextChar())
                                {
                                    case 97:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u03b1'};
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // First code 109 covers three names: 109, 97, 99, 114, 59 gives U+0101; 109, 97, 108,
            // 103, 59 gives U+2A3F; 109, 112, 59 gives a one-char array holding '&'.
            case 109:
                switch (source.nextChar())
                {
                    // After 109, 97 the third code picks 99 or 108. Each leads to one more fixed
                    // code and then 59, so both of these names take five reads.
                    case 97:
                        switch (source.nextChar())
                        {
                            case 99:
                                switch (source.nextChar())
                                {
                                    case 114:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u0101'};
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 108:
                                switch (source.nextChar())
                                {
                                    case 103:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u2a3f'};
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // This path needs only three reads; no fourth code is requested once the third
                    // level sees 59 or a mismatch.
                    case 112:
                        switch (source.nextChar())
                        {
                            case 59:
                                result[0] = new char[]{'&'};
                                break;
                            default:
                                break;
                        }
                        if (result[0] != null)
                        {
                            result[0] = new char[]{'&'};
                        }
                        break;
                    default:
                        break;
                }
                break;
            // First code 110 opens the largest subtree. Its second code picks 100, which holds
            // five names, or 103, which holds eighteen; any other second code ends the walk after
            // two reads with no result.
            case 110:
                switch (source.nextChar())
                {
                    case 100:
                        switch (source.nextChar())
                        {
                            // 110, 100, 59 yields U+2227 after three reads. If the third code is
                            // 97, 100, 115 or 118 instead, the walk goes one level deeper and
                            // U+2227 is not set, because an assignment happens only on 59.
                            case 59:
                                result[0] = new char[]{'\u2227'};
                                break;
                            // 110, 100, 97, 110, 100, 59 yields U+2A55 after six reads. The 110
                            // and 100 repeat codes seen earlier, but each is matched by its own
                            // switch at its own position.
                            case 97:
                                switch (source.nextChar())
                                {
                                    case 110:
                                        switch (source.nextChar())
                                        {
                                            case 100:
                                                switch (source.nextChar())
                                                {
                                                    case 59:
                                                        result[0] = new char[]{'\u2a55'};
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // 110, 100, 100, 59 yields U+2A5C after four reads.
                            case 100:
                                switch (source.nextChar())
                                {
                                    case 59:
                                        result[0] = new char[]{'\u2a5c'};
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // This is the deepest path under 110, 100: 110, 100, 115, 108, 111,
                            // 112, 101, 59 takes eight reads and gives U+2A58.
                            case 115:
                                switch (source.nextChar())
                                {
                                    case 108:
                                        switch (source.nextChar())
                                        {
                                            case 111:
                                                switch (source.nextChar())
                                                {
                                                    case 112:
                                                        switch (source.nextChar())
                                                        {
                                                            case 101:
                                                                switch (source.nextChar())
                                                                {
                                                                    case 59:
                                                                        result[0] = new char[]{'\u2a58'};
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // 110, 100, 118, 59 yields U+2A5A after four reads.
                            case 118:
                                switch (source.nextChar())
                                {
                                    case 59:
                                        result[0] = new char[]{'\u2a5a'};
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // Second code 103 opens the eighteen-name subtree; 110, 103, 59 gives U+2220
                    // after three reads.
                    case 103:
                        switch (source.nextChar())
                        {
                            case 59:
                                result[0] = new char[]{'\u2220'};
                                break;
                            // 110, 103, 101, 59 yields U+29A4. A fourth code other than 59 ends
                            // the walk after four reads.
                            case 101:
                                switch (source.nextChar())
                                {
                                    case 59:
                                        result[0] = new char[]{'\u29a4'};
                                        break;
                                    default:
                                        break;
                                }

                                break;
                            // 110, 103, 108, 101, 59 also yields U+2220, the same value as the
                            // three-read path 110, 103, 59.
                            case 108:
                                switch (source.nextChar())
                                {
                                    case 101:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u2220'};
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // After 110, 103, 109, 115, 100 the sixth code decides. 59 gives
                            // U+2221, while 97 opens eight more names whose seventh code runs from
                            // 97 to 104 and whose results rise in step from U+29A8 to U+29AF.
                            case 109:
                                switch (source.nextChar())
                                {
                                    case 115:
                                        switch (source.nextChar())
                                        {
                                            case 100:
                                                switch (source.nextChar())
                                                {
                                                    case 59:
                                                        result[0] = new char[]{'\u2221'};
                                                        break;
                                                    case 97:
                                                        // A seventh code c from 97 to 104, followed by an
                                                        // eighth code of 59, maps to U+29A8 + (c - 97). For
                                                        // example, 101 gives U+29A8 + 4 = U+29AC. A seventh
                                                        // code outside 97 to 104 falls to the default, with
                                                        // seven reads used and no result.
                                                        switch (source.nextChar())
                                                        {
                                                            case 97:
                                                                switch (source.nextChar())
                                                                {
                                                                    case 59:
                                                                        result[0] = new char[]{'\u29a8'};
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 98:
                                                                switch (source.nextChar())
                                                                {
                                                                    case 59:
                                                                        result[0] = new char[]{'\u29a9'};
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 99:
                                                                switch (source.nextChar())
                                                                {
                                                                    case 59:
                                                                        result[0] = new char[]{'\u29aa'};
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 100:
                                                                switch (source.nextChar())
                                                                {
                                                                    case 59:
                                                                        result[0] = new char[]{'\u29ab'};
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 101:
                                                                switch (source.nextChar())
                                                                {
                                                                    case 59:
                                                                        result[0] = new char[]{'\u29ac'};
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 102:
                                                                switch (source.nextChar())
                                                                {
                                                                    case 59:
                                                                        result[0] = new char[]{'\u29ad'};
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 103:
                                                                switch (source.nextChar())
                                                                {
                                                                    case 59:
                                                                        result[0] = new char[]{'\u29ae'};
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            case 104:
                                                                switch (source.nextChar())
                                                                {
                                                                    case 59:
                                                                        result[0] = new char[]{'\u29af'};
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // 110, 103, 114, 116, 59 yields U+221F. The walk can go on with 118,
                            // 98, then either 59 for U+22BE or 100, 59 for U+299D. So the U+22BE
                            // name is a prefix of the U+299D one and is chosen only when 59 comes
                            // directly after 98.
                            case 114:
                                switch (source.nextChar())
                                {
                                    case 116:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u221f'};
                                                break;
                                            // Reaching 118 here means the fifth code was not 59,
                                            // so U+221F is no longer possible for this call and
                                            // only the two longer names remain.
                                            case 118:
                                                switch (source.nextChar())
                                                {
                                                    case 98:
                                                        switch (source.nextChar())
                                                        {
                                                            case 59:
                                                                result[0] = new char[]{'\u22be'};
                                                                break;
                                                            case 100:
                                                                switch (source.nextChar())
                                                                {
                                                                    case 59:
                                                                        result[0] = new char[]{'\u299d'};
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // Third code 115 splits again: 112, 104, 59 gives U+2222, and 116, 59
                            // gives U+00C5.
                            case 115:
                                switch (source.nextChar())
                                {
                                    case 112:
                                        switch (source.nextChar())
                                        {
                                            case 104:
                                                switch (source.nextChar())
                                                {
                                                    case 59:
                                                        result[0] = new char[]{'\u2222'};
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 116:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u00c5'};
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            // 110, 103, 122, 97, 114, 114, 59 yields U+237C after seven reads. The
                            // repeated 114 is matched by two separate switches, one for each
                            // position.
                            case 122:
                                switch (source.nextChar())
                                {
                                    case 97:
                                        switch (source.nextChar())
                                        {
                                            case 114:
                                                switch (source.nextChar())
                                                {
                                                    case 114:
                                                        switch (source.nextChar())
                                                        {
                                                            case 59:
                                                                result[0] = new char[]{'\u237c'};
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // First code 111 has two names: 111, 103, 111, 110, 59 gives U+0105, and 111, 112,
            // 102, 59 gives a surrogate pair.
            case 111:
                switch (source.nextChar())
                {
                    case 103:
                        switch (source.nextChar())
                        {
                            case 111:
                                switch (source.nextChar())
                                {
                                    case 110:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u0105'};
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 112:
                        switch (source.nextChar())
                        {
                            case 102:
                                switch (source.nextChar())
                                {
                                    case 59:
                                        // The result is a surrogate pair again. Like the pairs
                                        // under first codes 102 and 115, it holds one code point
                                        // above U+FFFF in two chars.
                                        result[0] = new char[]{'\ud835', '\udd52'};
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // First code 112 has eight names. Two of them give U+2248: 112, 59 and 112, 112, 114,
            // 111, 120, 59. Two give U+224A: 112, 101, 59 and 112, 112, 114, 111, 120, 101, 113,
            // 59.
            case 112:
                switch (source.nextChar())
                {
                    case 59:
                        result[0] = new char[]{'\u2248'};
                        break;
                    // 112, 69, 59 gives U+2A70, while the lower-value code 101 at the same
                    // position leads to 112, 101, 59 and U+224A. The two branches never share
                    // reads after the second code.
                    case 69:
                        switch (source.nextChar())
                        {
                            case 59:
                                result[0] = new char[]{'\u2a70'};
                                break;
                            default:
                                break;
                        }
                        break;
                    // 112, 97, 99, 105, 114, 59 yields U+2A6F after six reads.
                    case 97:
                        switch (source.nextChar())
                        {
                            case 99:
                                switch (source.nextChar())
                                {
                                    case 105:
                                        switch (source.nextChar())
                                        {
                                            case 114:
                                                switch (source.nextChar())
                                                {
                                                    case 59:
                                                        result[0] = new char[]{'\u2a6f'};
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 101:
                        switch (source.nextChar())
                        {
                            case 59:
                                result[0] = new char[]{'\u224a'};
                                break;
                            default:
                                break;
                        }
                        break;
                    // 112, 105, 100, 59 yields U+224B after four reads.
                    case 105:
                        switch (source.nextChar())
                        {
                            case 100:
                                switch (source.nextChar())
                                {
                                    case 59:
                                        result[0] = new char[]{'\u224b'};
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // 112, 111, 115, 59 yields a one-char array holding the apostrophe.
                    case 111:
                        switch (source.nextChar())
                        {
                            case 115:
                                switch (source.nextChar())
                                {
                                    case 59:
                                        result[0] = new char[]{'\''};
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 112:
                        switch (source.nextChar())
                        {
                            case 114:
                                switch (source.nextChar())
                                {
                                    case 111:
                                        switch (source.nextChar())
                                        {
                                            case 120:
                                                // After 112, 112, 114, 111, 120 the sixth code picks
                                                // 59 for U+2248, or 101 and then 113, 59 for U+224A.
                                                // These are the same values reached by the shorter
                                                // paths 112, 59 and 112, 101, 59.
                                                switch (source.nextChar())
                                                {
                                                    case 59:
                                                        result[0] = new char[]{'\u2248'};
                                                        break;
                                                    case 101:
                                                        switch (source.nextChar())
                                                        {
                                                            case 113:
                                                                switch (source.nextChar())
                                                                {
                                                                    case 59:
                                                                        result[0] = new char[]{'\u224a'};
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // For first code 114 the only accepted sequence is 114, 105, 110, 103, 59, which gives
            // U+00E5.
            case 114:
                switch (source.nextChar())
                {
                    case 105:
                        switch (source.nextChar())
                        {
                            case 110:
                                switch (source.nextChar())
                                {
                                    case 103:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u00e5'};
                                                break;
                                            default:
                                                break;
                                        }

                                        if (result[0] != null)
                                        {
                                            result[0] = new char[]{'\u00e5'};
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // First code 115 holds four names: 115, 99, 114, 59 gives a surrogate pair; 115, 116,
            // 59 gives '*'; 115, 121, 109, 112, 59 gives U+2248; 115, 121, 109, 112, 101, 113, 59
            // gives U+224D.
            case 115:
                switch (source.nextChar())
                {
                    case 99:
                        switch (source.nextChar())
                        {
                            case 114:
                                switch (source.nextChar())
                                {
                                    case 59:
                                        result[0] = new char[]{'\ud835', '\udcb6'};
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // 115, 116, 59 is one of the three-read names; it yields a single '*' char.
                    case 116:
                        switch (source.nextChar())
                        {
                            case 59:
                                result[0] = new char[]{'*'};
                                break;
                            default:
                                break;
                        }
                        break;
                    case 121:
                        switch (source.nextChar())
                        {
                            case 109:
                                switch (source.nextChar())
                                {
                                    case 112:
                                        switch (source.nextChar())
                                        {
                                            // A 59 here ends a five-read name, while 101 goes on
                                            // toward the seven-read one. Any other fifth code, or
                                            // a sixth code other than 113, leaves result[0] null
                                            // even though a shorter name was a prefix.
                                            case 59:
                                                result[0] = new char[]{'\u2248'};
                                                break;
                                            case 101:
                                                switch (source.nextChar())
                                                {
                                                    case 113:
                                                        switch (source.nextChar())
                                                        {
                                                            case 59:
                                                                result[0] = new char[]{'\u224d'};
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // For first code 116 the only accepted sequence is 116, 105, 108, 100, 101, 59, which
            // gives U+00E3.
            case 116:
                switch (source.nextChar())
                {
                    case 105:
                        switch (source.nextChar())
                        {
                            case 108:
                                switch (source.nextChar())
                                {
                                    case 100:
                                        switch (source.nextChar())
                                        {
                                            case 101:
                                                switch (source.nextChar())
                                                {
                                                    case 59:
                                                        result[0] = new char[]{'\u00e3'};
                                                        break;
                                                    default:
                                                        break;
                                                }

                                                if (result[0] != null)
                                                {
                                                    result[0] = new char[]{'\u00e3'};
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // For first code 117 the only accepted sequence is 117, 109, 108, 59, which gives
            // U+00E4 after four reads.
            case 117:
                switch (source.nextChar())
                {
                    case 109:
                        switch (source.nextChar())
                        {
                            case 108:
                                switch (source.nextChar())
                                {
                                    case 59:
                                        result[0] = new char[]{'\u00e4'};
                                        break;
                                    default:
                                        break;
                                }

                                if (result[0] != null)
                                {
                                    result[0] = new char[]{'\u00e4'};
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // First code 119 has two names: 119, 99, 111, 110, 105, 110, 116, 59 takes eight reads
            // and gives U+2233, and 119, 105, 110, 116, 59 takes five reads and gives U+2A11. Both
            // end in 105, 110, 116, 59, but at different depths, so each has its own chain of
            // switches.
            case 119:
                switch (source.nextChar())
                {
                    case 99:
                        switch (source.nextChar())
                        {
                            case 111:
                                switch (source.nextChar())
                                {
                                    case 110:
                                        switch (source.nextChar())
                                        {
                                            case 105:
                                                switch (source.nextChar())
                                                {
                                                    case 110:
                                                        switch (source.nextChar())
                                                        {
                                                            case 116:
                                                                switch (source.nextChar())
                                                                {
                                                                    case 59:
                                                                        result[0] = new char[]{'\u2233'};
                                                                        break;
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // A second code of 105 goes straight to the shorter name; from this point 110,
                    // 116, 59 must follow exactly, or the walk ends with no result.
                    case 105:
                        switch (source.nextChar())
                        {
                            case 110:
                                switch (source.nextChar())
                                {
                                    case 116:
                                        switch (source.nextChar())
                                        {
                                            case 59:
                                                result[0] = new char[]{'\u2a11'};
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Every first code outside the sixteen cases ends here, after a single read, with
            // result[0] still null from the start of the method.
            default:
                break;
        }
    }
}
