/*
 * Maps a sequence of input values, read one at a time from an EntityParser.EntityReader, to the
 * char array it stands for by walking a hand-built decision tree of nested switch statements. Each
 * level calls reader.next() once and picks a branch by the value returned, so the path through the
 * switches is the key itself and no table or map is consulted. The answer comes back through the
 * caller's one-element result array rather than a return value: a fresh char array on a match,
 * null otherwise. Every match ends on a value of 59 at its last level, so no partial key produces
 * a result.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Declared final and holds no fields, so resolveEntity depends only on its arguments; concurrent
 * calls with separate readers and result arrays do not interfere through this class.
 */
public final class HtmlEntityLookup {
    // Matches the rest of an entity name one character at a time; result[0] stays null when nothing matches.
    public static void resolveEntity(EntityParser.EntityReader reader, char[][] result) {
        // Clearing the slot first lets a caller reuse one result array across lookups: a failed
        // lookup below never writes to it, so without this line a stale array from an earlier
        // match would look like a new hit. The result array must be non-null and hold at least one
        // element; an empty array throws ArrayIndexOutOfBoundsException here, before the reader is
        // touched.
        result[0] = null;
        // First read of the lookup. Only twelve first values start a branch (74, 84, 97, 98, 99,
        // 100, 102, 103, 111, 114, 115, 116). Any other value falls out of the switch after this
        // single call, and result[0] stays null. The method does not report how many values it
        // read, so on a miss the caller learns only that result[0] is null, not at which level the
        // mismatch happened.
        switch (reader.next()) {
            // A straight chain with no siblings: the values 99, 121 and 59 must follow in that
            // order, four reads in all, to produce the single character below.
            case 74:
                switch (reader.next()) {
                    case 99:
                        switch (reader.next()) {
                            case 121:
                                switch (reader.next()) {
                                    case 59:
                                        // Each hit allocates a new array, so a caller that keeps
                                        // or edits the returned array cannot disturb later lookups
                                        // that produce the same character.
                                        result[0] = new char[]{'Ѓ'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // Without this break, control would fall from case 74 into case 84 and call
                // reader.next() once more. A failed or even a successful 74 path could then end
                // with result[0] set to '>' after consuming an extra value. The same closing break
                // guards every case at every level of the method.
                break;
            // Two-read key: 84 followed by 59 gives '>'. Any other second value leaves result[0]
            // null.
            case 84:
                switch (reader.next()) {
                    case 59:
                        result[0] = new char[]{'>'};
                        break;
                }
                // Reached whether or not the inner switch matched. When it did, result[0] is
                // replaced by another new one-element array holding the same '>' and the case
                // ends. When it did not, result[0] is still null from the reset and the break
                // below ends the case instead. Both paths therefore leave this case with the
                // outcome the inner switch produced.
                if (result[0] != null) {
                    result[0] = new char[]{'>'};
                    break;
                }
                break;
            // Branch with a shared prefix: after 97, 109, 109, 97, the fifth read decides between
            // two keys. A 59 gives 'Γ' straight away, while 100 needs one more read of 59 to give
            // 'Ϝ'. Example: 97, 109, 109, 97, 100, 59 takes six reads and yields 'Ϝ'. The sequence
            // 97, 109, 109, 97, 100, 100 also takes six reads but yields null.
            case 97:
                switch (reader.next()) {
                    case 109:
                        switch (reader.next()) {
                            case 109:
                                switch (reader.next()) {
                                    case 97:
                                        switch (reader.next()) {
                                            case 59:
                                                // The shorter key wins only when 59 comes right
                                                // after the shared prefix. The code never looks
                                                // ahead, so it cannot return this value and then
                                                // continue on to the longer key.
                                                result[0] = new char[]{'Γ'};
                                                break;
                                            case 100:
                                                switch (reader.next()) {
                                                    case 59:
                                                        result[0] = new char[]{'Ϝ'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Six reads for a hit: 98, 114, 101, 118, 101, then 59. A miss at any level stops
            // reading at the mismatching value.
            case 98:
                switch (reader.next()) {
                    case 114:
                        switch (reader.next()) {
                            case 101:
                                switch (reader.next()) {
                                    case 118:
                                        switch (reader.next()) {
                                            case 101:
                                                switch (reader.next()) {
                                                    case 59:
                                                        result[0] = new char[]{'Ğ'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Three sibling branches share the first value 99 and split on the second read. A 101
            // leads to a six-read key, 105 to a five-read key, and 121 to a three-read key.
            // Example: 99, 121, 59 yields 'Г' after three calls, and 99, 105, 114, 99, 59 yields
            // 'Ĝ' after five.
            case 99:
                switch (reader.next()) {
                    case 101:
                        switch (reader.next()) {
                            case 100:
                                switch (reader.next()) {
                                    case 105:
                                        switch (reader.next()) {
                                            case 108:
                                                switch (reader.next()) {
                                                    case 59:
                                                        result[0] = new char[]{'Ģ'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        // This break ends case 101 of the second-level switch. Without it, a miss
                        // deeper in that branch would fall into case 105 and call reader.next()
                        // again, matching against a value the input never placed at that position.
                        break;
                    case 105:
                        switch (reader.next()) {
                            case 114:
                                switch (reader.next()) {
                                    case 99:
                                        switch (reader.next()) {
                                            case 59:
                                                result[0] = new char[]{'Ĝ'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 121:
                        switch (reader.next()) {
                            case 59:
                                result[0] = new char[]{'Г'};
                                break;
                        }
                        break;
                }
                break;
            // Four reads for a hit: 100, 111, 116, 59.
            case 100:
                switch (reader.next()) {
                    case 111:
                        switch (reader.next()) {
                            case 116:
                                switch (reader.next()) {
                                    case 59:
                                        result[0] = new char[]{'Ġ'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Keys under 102, 111 and 115 yield two chars instead of one. In each pair given as
            // numbers, such as 55349 with 56586, the first value lies in the UTF-16 high-surrogate
            // range (55296 to 56319) and the second in the low-surrogate range (56320 to 57343).
            // Together they encode one code point above the Basic Multilingual Plane, which a
            // single char literal cannot hold.
            case 102:
                switch (reader.next()) {
                    case 114:
                        switch (reader.next()) {
                            case 59:
                                // Callers must use the whole array, not just its first element.
                                // Taking result[0][0] alone would keep half of the pair and
                                // produce an unpaired surrogate.
                                result[0] = new char[]{55349, 56586};
                                break;
                        }
                        break;
                }
                break;
            // Two-read key: 103 then 59 gives '⋙'. This branch has no longer keys, so anything
            // else after 103 is a miss.
            case 103:
                switch (reader.next()) {
                    case 59:
                        result[0] = new char[]{'⋙'};
                        break;
                }
                break;
            // Four reads for a hit (111, 112, 102, 59), producing a surrogate pair as in the 102
            // branch.
            case 111:
                switch (reader.next()) {
                    case 112:
                        switch (reader.next()) {
                            case 102:
                                switch (reader.next()) {
                                    case 59:
                                        result[0] = new char[]{55349, 56638};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Largest branch: every key under 114 shares the six-value prefix 114, 101, 97, 116,
            // 101, 114. It then splits on the seventh read into six sub-branches (69, 70, 71, 76,
            // 83, 84). A miss anywhere in the prefix stops before the split. Example: 114, 101,
            // 97, 120 costs four reads and leaves null.
            case 114:
                switch (reader.next()) {
                    case 101:
                        switch (reader.next()) {
                            case 97:
                                switch (reader.next()) {
                                    case 116:
                                        switch (reader.next()) {
                                            case 101:
                                                switch (reader.next()) {
                                                    case 114:
                                                        switch (reader.next()) {
                                                            // The 69 sub-branch continues through 113, 117, 97,
                                                            // 108 and then splits again on its twelfth read.
                                                            case 69:
                                                                switch (reader.next()) {
                                                                    case 113:
                                                                        switch (reader.next()) {
                                                                            case 117:
                                                                                switch (reader.next()) {
                                                                                    case 97:
                                                                                        switch (reader.next()) {
                                                                                            case 108:
                                                                                                // Twelfth read: 59 ends the shorter key with '≥'
                                                                                                // after twelve reads in all. A 76 instead continues
                                                                                                // through 101, 115, 115, 59 and gives '⋛' after
                                                                                                // sixteen. Because the 59 case breaks before the 76
                                                                                                // label, a match here never reads further.
                                                                                                switch (reader.next()) {
                                                                                                    case 59:
                                                                                                        result[0] = new char[]{'≥'};
                                                                                                        break;
                                                                                                    case 76:
                                                                                                        switch (reader.next()) {
                                                                                                            case 101:
                                                                                                                switch (reader.next()) {
                                                                                                                    case 115:
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 115:
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 59:
                                                                                                                                        result[0] = new char[]{'⋛'};
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                            // Sixteen reads for a hit: the shared prefix, then
                                                            // 70, 117, 108, 108, 69, 113, 117, 97, 108, 59.
                                                            case 70:
                                                                switch (reader.next()) {
                                                                    case 117:
                                                                        switch (reader.next()) {
                                                                            case 108:
                                                                                switch (reader.next()) {
                                                                                    case 108:
                                                                                        switch (reader.next()) {
                                                                                            case 69:
                                                                                                switch (reader.next()) {
                                                                                                    case 113:
                                                                                                        switch (reader.next()) {
                                                                                                            case 117:
                                                                                                                switch (reader.next()) {
                                                                                                                    case 97:
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 108:
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 59:
                                                                                                                                        result[0] = new char[]{'≧'};
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                            // Fourteen reads for a hit: the shared prefix, then
                                                            // 71, 114, 101, 97, 116, 101, 114, 59.
                                                            case 71:
                                                                switch (reader.next()) {
                                                                    case 114:
                                                                        switch (reader.next()) {
                                                                            case 101:
                                                                                switch (reader.next()) {
                                                                                    case 97:
                                                                                        switch (reader.next()) {
                                                                                            case 116:
                                                                                                switch (reader.next()) {
                                                                                                    case 101:
                                                                                                        switch (reader.next()) {
                                                                                                            case 114:
                                                                                                                switch (reader.next()) {
                                                                                                                    case 59:
                                                                                                                        result[0] = new char[]{'⪢'};
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                            // Eleven reads for a hit: the shared prefix, then
                                                            // 76, 101, 115, 115, 59.
                                                            case 76:
                                                                switch (reader.next()) {
                                                                    case 101:
                                                                        switch (reader.next()) {
                                                                            case 115:
                                                                                switch (reader.next()) {
                                                                                    case 115:
                                                                                        switch (reader.next()) {
                                                                                            case 59:
                                                                                                result[0] = new char[]{'≷'};
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                            // The longest key in the method is seventeen reads:
                                                            // the shared prefix plus 83, 108, 97, 110, 116, 69,
                                                            // 113, 117, 97, 108, 59. This bounds how many values
                                                            // any single call can consume, on a hit or a miss.
                                                            case 83:
                                                                switch (reader.next()) {
                                                                    case 108:
                                                                        switch (reader.next()) {
                                                                            case 97:
                                                                                switch (reader.next()) {
                                                                                    case 110:
                                                                                        switch (reader.next()) {
                                                                                            case 116:
                                                                                                switch (reader.next()) {
                                                                                                    case 69:
                                                                                                        switch (reader.next()) {
                                                                                                            case 113:
                                                                                                                switch (reader.next()) {
                                                                                                                    case 117:
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 97:
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 108:
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 59:
                                                                                                                                                result[0] = new char[]{'⩾'};
                                                                                                                                                break;
                                                                                                                                        }
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                            // Twelve reads for a hit: the shared prefix, then
                                                            // 84, 105, 108, 100, 101, 59.
                                                            case 84:
                                                                switch (reader.next()) {
                                                                    case 105:
                                                                        switch (reader.next()) {
                                                                            case 108:
                                                                                switch (reader.next()) {
                                                                                    case 100:
                                                                                        switch (reader.next()) {
                                                                                            case 101:
                                                                                                switch (reader.next()) {
                                                                                                    case 59:
                                                                                                        result[0] = new char[]{'≳'};
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Four reads for a hit (115, 99, 114, 59), again yielding a two-char surrogate pair.
            case 115:
                switch (reader.next()) {
                    case 99:
                        switch (reader.next()) {
                            case 114:
                                switch (reader.next()) {
                                    case 59:
                                        result[0] = new char[]{55349, 56482};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Last top-level branch: 116 then 59 gives '≫'. A value after 116 other than 59 ends
            // the method with result[0] still null, since no switch at any level has a default
            // case.
            case 116:
                switch (reader.next()) {
                    case 59:
                        result[0] = new char[]{'≫'};
                        break;
                }
                break;
        }
    }
}
