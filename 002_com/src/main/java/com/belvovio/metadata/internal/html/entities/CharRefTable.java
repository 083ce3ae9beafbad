/*
 * Decodes the rest of a named character reference by walking a fixed trie built from nested switch
 * statements, taking one char from the reader at each level. The caller passes a one-slot array
 * that receives the decoded chars, so the method returns nothing and reports a miss as null in
 * that slot. Every accepted name ends in ';', and the walk stops right after it, so on a hit the
 * reader has consumed exactly the name. On a miss the walk stops at the first char with no
 * matching branch, and that char and all before it stay consumed, because nothing is pushed back.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Has no fields, so all state of a lookup lives in the reader and the result array the caller
 * passes in, and the same array can be reused from one call to the next.
 */
public final class CharRefTable {
    /**
     * Reads the rest of a named character reference one character at a time and
     * stores the decoded characters in result[0], or null when the name is unknown.
     */
    public static void resolve(Tokenizer.CharReader reader, char[][] result) {
        // Cleared first so that a hit left by an earlier call with the same array never survives a
        // miss. Every return path below either leaves this null or stores a newly created array.
        // The caller must pass a non-null result with length at least 1, or this line throws.
        result[0] = null;
        // First level of the trie: one char picks the branch, and any char not listed falls to the
        // final default and returns with the null set above. Each deeper switch repeats this
        // pattern, so a name is accepted only when every char on its path, including the closing
        // ';', matches in order and with exact case.
        switch (reader.nextChar()) {
            // Only 'Ecy;' is accepted here. Trace: 'E', 'c', 'y' and ';' reach the assignment and
            // four chars are consumed. For 'Ecz' the third switch hits its default on 'z' and
            // returns null after three chars.
            case 'E':
                switch (reader.nextChar()) {
                    case 'c':
                        switch (reader.nextChar()) {
                            case 'y':
                                switch (reader.nextChar()) {
                                    case ';':
                                        result[0] = new char[]{1045};
                                        return;
                                    // A default like this one ends the walk on the first wrong
                                    // char. Since nothing rewinds, the reader is left past that
                                    // char when the method returns.
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // Only 'Jlig;' is accepted, a five-char path. A shorter input such as 'Jli;' fails at
            // the fourth switch because ';' is not 'g', and that ';' has already been consumed.
            case 'J':
                switch (reader.nextChar()) {
                    case 'l':
                        switch (reader.nextChar()) {
                            case 'i':
                                switch (reader.nextChar()) {
                                    case 'g':
                                        switch (reader.nextChar()) {
                                            case ';':
                                                result[0] = new char[]{306};
                                                return;
                                            default:
                                                return;
                                        }
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // Same shape as the 'E' branch: 'Ocy;' is the only accepted name, so the two differ
            // only in the first char and in the value stored.
            case 'O':
                switch (reader.nextChar()) {
                    case 'c':
                        switch (reader.nextChar()) {
                            case 'y':
                                switch (reader.nextChar()) {
                                    case ';':
                                        result[0] = new char[]{1025};
                                        return;
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // Leads only to 'acute;'. Its last level is built differently from most branches, as
            // described at the inner switch below.
            case 'a':
                switch (reader.nextChar()) {
                    case 'c':
                        switch (reader.nextChar()) {
                            case 'u':
                                switch (reader.nextChar()) {
                                    case 't':
                                        switch (reader.nextChar()) {
                                            case 'e':
                                                // This final switch has no default. On ';' it stores
                                                // the value and breaks out; on any other char it
                                                // leaves result[0] null and falls to the check
                                                // below. The outcome is the same as the usual
                                                // pattern: 'acute;' gives a one-char result, and
                                                // 'acutex' gives null with six chars consumed.
                                                switch (reader.nextChar()) {
                                                    case ';':
                                                        result[0] = new char[]{205};
                                                        break;
                                                }
                                                // Reached on both outcomes. A non-null slot is
                                                // replaced by a new array holding the same value
                                                // before the return, and a null slot is returned as
                                                // it is.
                                                if (result[0] != null) {
                                                    result[0] = new char[]{205};
                                                    return;
                                                }
                                                return;
                                            default:
                                                return;
                                        }
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // Splits on the second char: 'i' continues toward 'circ;', and 'y' gives the short
            // name 'cy;'. A remainder such as 'ca' fails at this switch after two chars.
            case 'c':
                switch (reader.nextChar()) {
                    case 'i':
                        switch (reader.nextChar()) {
                            case 'r':
                                switch (reader.nextChar()) {
                                    case 'c':
                                        // Uses the same no-default shape as 'acute;': only a ';'
                                        // after 'circ' fills the slot, and the if below returns
                                        // either that value or null.
                                        switch (reader.nextChar()) {
                                            case ';':
                                                result[0] = new char[]{206};
                                                break;
                                        }
                                        if (result[0] != null) {
                                            result[0] = new char[]{206};
                                            return;
                                        }
                                        return;
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    // 'cy;' is complete after three chars, so the input 'c', 'y', ';' returns here
                    // without entering the 'circ' path.
                    case 'y':
                        switch (reader.nextChar()) {
                            case ';':
                                result[0] = new char[]{1048};
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // Only 'dot;' is accepted, at one char per level, with four chars consumed on a hit.
            case 'd':
                switch (reader.nextChar()) {
                    case 'o':
                        switch (reader.nextChar()) {
                            case 't':
                                switch (reader.nextChar()) {
                                    case ';':
                                        result[0] = new char[]{304};
                                        return;
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // Only 'fr;' is accepted. It stores the same value as the 'm;' path further down, so
            // these two different remainders decode to identical output.
            case 'f':
                switch (reader.nextChar()) {
                    case 'r':
                        switch (reader.nextChar()) {
                            case ';':
                                result[0] = new char[]{8465};
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            case 'g':
                switch (reader.nextChar()) {
                    case 'r':
                        switch (reader.nextChar()) {
                            case 'a':
                                switch (reader.nextChar()) {
                                    case 'v':
                                        switch (reader.nextChar()) {
                                            case 'e':
                                                // 'grave;' ends with the same no-default switch and
                                                // null check as 'acute;' and 'circ;'. 'gravex'
                                                // returns null after six chars.
                                                switch (reader.nextChar()) {
                                                    case ';':
                                                        result[0] = new char[]{204};
                                                        break;
                                                }
                                                if (result[0] != null) {
                                                    result[0] = new char[]{204};
                                                    return;
                                                }
                                                return;
                                            default:
                                                return;
                                        }
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // The densest branch. 'm;' is itself a complete name, while 'a' and 'p' lead to longer
            // names. Because ';' is tested at the same level as those letters, 'm;' stops after
            // two reads and never looks further.
            case 'm':
                switch (reader.nextChar()) {
                    case ';':
                        result[0] = new char[]{8465};
                        return;
                    // After 'ma' the path splits again: 'c' leads to 'macr;' and 'g' to
                    // 'maginaryI;'. Any other third char, for example in 'mab', returns null after
                    // three chars.
                    case 'a':
                        switch (reader.nextChar()) {
                            case 'c':
                                switch (reader.nextChar()) {
                                    case 'r':
                                        switch (reader.nextChar()) {
                                            case ';':
                                                result[0] = new char[]{298};
                                                return;
                                            default:
                                                return;
                                        }
                                    default:
                                        return;
                                }
                            // After 'mag', seven more chars, 'inaryI;', must all match, each in
                            // its own nested switch. The comparison is exact, so a lowercase 'i'
                            // in place of the capital 'I' before ';' reaches a default and returns
                            // null.
                            case 'g':
                                switch (reader.nextChar()) {
                                    case 'i':
                                        switch (reader.nextChar()) {
                                            case 'n':
                                                switch (reader.nextChar()) {
                                                    case 'a':
                                                        switch (reader.nextChar()) {
                                                            case 'r':
                                                                switch (reader.nextChar()) {
                                                                    case 'y':
                                                                        switch (reader.nextChar()) {
                                                                            case 'I':
                                                                                switch (reader.nextChar()) {
                                                                                    case ';':
                                                                                        result[0] = new char[]{8520};
                                                                                        return;
                                                                                    default:
                                                                                        return;
                                                                                }
                                                                            default:
                                                                                return;
                                                                        }
                                                                    default:
                                                                        return;
                                                                }
                                                            default:
                                                                return;
                                                        }
                                                    default:
                                                        return;
                                                }
                                            default:
                                                return;
                                        }
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    // 'mp' continues only to 'mplies;'. A hit consumes seven chars.
                    case 'p':
                        switch (reader.nextChar()) {
                            case 'l':
                                switch (reader.nextChar()) {
                                    case 'i':
                                        switch (reader.nextChar()) {
                                            case 'e':
                                                switch (reader.nextChar()) {
                                                    case 's':
                                                        switch (reader.nextChar()) {
                                                            case ';':
                                                                result[0] = new char[]{8658};
                                                                return;
                                                            default:
                                                                return;
                                                        }
                                                    default:
                                                        return;
                                                }
                                            default:
                                                return;
                                        }
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // Covers five names. 'nt;', 'ntegral;' and 'ntersection;' share the 't' path, and
            // 'nvisibleComma;' and 'nvisibleTimes;' share the 'v' path.
            case 'n':
                switch (reader.nextChar()) {
                    case 't':
                        switch (reader.nextChar()) {
                            // A ';' right after 'nt' accepts the short name, so 'nt;' returns
                            // after three chars, while 'nte' keeps reading toward 'ntegral;' or
                            // 'ntersection;'.
                            case ';':
                                result[0] = new char[]{8748};
                                return;
                            // After 'nte' the next char chooses between 'g' for 'ntegral;' and 'r'
                            // for 'ntersection;'. The two names share nothing past this point.
                            case 'e':
                                switch (reader.nextChar()) {
                                    case 'g':
                                        switch (reader.nextChar()) {
                                            case 'r':
                                                switch (reader.nextChar()) {
                                                    case 'a':
                                                        switch (reader.nextChar()) {
                                                            case 'l':
                                                                switch (reader.nextChar()) {
                                                                    case ';':
                                                                        result[0] = new char[]{8747};
                                                                        return;
                                                                    default:
                                                                        return;
                                                                }
                                                            default:
                                                                return;
                                                        }
                                                    default:
                                                        return;
                                                }
                                            default:
                                                return;
                                        }
                                    // Needs 'section;' after 'nter', eight more chars, each
                                    // matched by its own nested switch. A wrong char anywhere in
                                    // that run returns null with the reader left just past it.
                                    case 'r':
                                        switch (reader.nextChar()) {
                                            case 's':
                                                switch (reader.nextChar()) {
                                                    case 'e':
                                                        switch (reader.nextChar()) {
                                                            case 'c':
                                                                switch (reader.nextChar()) {
                                                                    case 't':
                                                                        switch (reader.nextChar()) {
                                                                            case 'i':
                                                                                switch (reader.nextChar()) {
                                                                                    case 'o':
                                                                                        switch (reader.nextChar()) {
                                                                                            case 'n':
                                                                                                switch (reader.nextChar()) {
                                                                                                    case ';':
                                                                                                        result[0] = new char[]{8898};
                                                                                                        return;
                                                                                                    default:
                                                                                                        return;
                                                                                                }
                                                                                            default:
                                                                                                return;
                                                                                        }
                                                                                    default:
                                                                                        return;
                                                                                }
                                                                            default:
                                                                                return;
                                                                        }
                                                                    default:
                                                                        return;
                                                                }
                                                            default:
                                                                return;
                                                        }
                                                    default:
                                                        return;
                                                }
                                            default:
                                                return;
                                        }
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    // Walks the shared run 'nvisible' one char per level, then splits on a capital
                    // letter: 'C' for 'nvisibleComma;' and 'T' for 'nvisibleTimes;'.
                    case 'v':
                        switch (reader.nextChar()) {
                            case 'i':
                                switch (reader.nextChar()) {
                                    case 's':
                                        switch (reader.nextChar()) {
                                            case 'i':
                                                switch (reader.nextChar()) {
                                                    case 'b':
                                                        switch (reader.nextChar()) {
                                                            case 'l':
                                                                switch (reader.nextChar()) {
                                                                    case 'e':
                                                                        switch (reader.nextChar()) {
                                                                            // Both endings are checked case-sensitively.
                                                                            // 'nvisiblecomma;' with a lowercase 'c' reaches the
                                                                            // default of the enclosing switch and returns null
                                                                            // after nine chars.
                                                                            case 'C':
                                                                                switch (reader.nextChar()) {
                                                                                    case 'o':
                                                                                        switch (reader.nextChar()) {
                                                                                            case 'm':
                                                                                                switch (reader.nextChar()) {
                                                                                                    case 'm':
                                                                                                        switch (reader.nextChar()) {
                                                                                                            case 'a':
                                                                                                                switch (reader.nextChar()) {
                                                                                                                    case ';':
                                                                                                                        result[0] = new char[]{8291};
                                                                                                                        return;
                                                                                                                    default:
                                                                                                                        return;
                                                                                                                }
                                                                                                            default:
                                                                                                                return;
                                                                                                        }
                                                                                                    default:
                                                                                                        return;
                                                                                                }
                                                                                            default:
                                                                                                return;
                                                                                        }
                                                                                    default:
                                                                                        return;
                                                                                }
                                                                            // 'Times;' has the same depth as 'Comma;', so both
                                                                            // names are fourteen chars long including ';' and
                                                                            // consume fourteen chars on a hit.
                                                                            case 'T':
                                                                                switch (reader.nextChar()) {
                                                                                    case 'i':
                                                                                        switch (reader.nextChar()) {
                                                                                            case 'm':
                                                                                                switch (reader.nextChar()) {
                                                                                                    case 'e':
                                                                                                        switch (reader.nextChar()) {
                                                                                                            case 's':
                                                                                                                switch (reader.nextChar()) {
                                                                                                                    case ';':
                                                                                                                        result[0] = new char[]{8290};
                                                                                                                        return;
                                                                                                                    default:
                                                                                                                        return;
                                                                                                                }
                                                                                                            default:
                                                                                                                return;
                                                                                                        }
                                                                                                    default:
                                                                                                        return;
                                                                                                }
                                                                                            default:
                                                                                                return;
                                                                                        }
                                                                                    default:
                                                                                        return;
                                                                                }
                                                                            default:
                                                                                return;
                                                                        }
                                                                    default:
                                                                        return;
                                                                }
                                                            default:
                                                                return;
                                                        }
                                                    default:
                                                        return;
                                                }
                                            default:
                                                return;
                                        }
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // Splits three ways on the second char: 'g' toward 'ogon;', 'p' toward 'opf;' and 't'
            // toward 'ota;'. Any other second char returns null after two reads.
            case 'o':
                switch (reader.nextChar()) {
                    case 'g':
                        switch (reader.nextChar()) {
                            case 'o':
                                switch (reader.nextChar()) {
                                    case 'n':
                                        switch (reader.nextChar()) {
                                            case ';':
                                                result[0] = new char[]{302};
                                                return;
                                            default:
                                                return;
                                        }
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    case 'p':
                        switch (reader.nextChar()) {
                            case 'f':
                                switch (reader.nextChar()) {
                                    case ';':
                                        // The only entry in this method whose result holds two
                                        // chars instead of one. A caller that emits result[0]
                                        // needs its full length, not only the first element.
                                        result[0] = new char[]{55349, 56640};
                                        return;
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    case 't':
                        switch (reader.nextChar()) {
                            case 'a':
                                switch (reader.nextChar()) {
                                    case ';':
                                        result[0] = new char[]{921};
                                        return;
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // Only 'scr;' is accepted, with four chars consumed on a hit.
            case 's':
                switch (reader.nextChar()) {
                    case 'c':
                        switch (reader.nextChar()) {
                            case 'r':
                                switch (reader.nextChar()) {
                                    case ';':
                                        result[0] = new char[]{8464};
                                        return;
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // Only 'tilde;' is accepted, at one char per level, with six chars consumed on a hit.
            case 't':
                switch (reader.nextChar()) {
                    case 'i':
                        switch (reader.nextChar()) {
                            case 'l':
                                switch (reader.nextChar()) {
                                    case 'd':
                                        switch (reader.nextChar()) {
                                            case 'e':
                                                switch (reader.nextChar()) {
                                                    case ';':
                                                        result[0] = new char[]{296};
                                                        return;
                                                    default:
                                                        return;
                                                }
                                            default:
                                                return;
                                        }
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // Splits on the second char into 'ukcy;' and 'uml;'.
            case 'u':
                switch (reader.nextChar()) {
                    case 'k':
                        switch (reader.nextChar()) {
                            case 'c':
                                switch (reader.nextChar()) {
                                    case 'y':
                                        switch (reader.nextChar()) {
                                            case ';':
                                                result[0] = new char[]{1030};
                                                return;
                                            default:
                                                return;
                                        }
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    case 'm':
                        switch (reader.nextChar()) {
                            case 'l':
                                // 'uml;' ends with the same no-default switch and null check as
                                // 'acute;'. Any char other than ';' after 'uml' yields null with
                                // four chars consumed.
                                switch (reader.nextChar()) {
                                    case ';':
                                        result[0] = new char[]{207};
                                        break;
                                }
                                if (result[0] != null) {
                                    result[0] = new char[]{207};
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // A first char with no branch, including any digit and any letter not listed above,
            // returns at once with null after one read.
            default:
                return;
        }
    }
}
