/*
 * Matches the next characters from a Tokenizer.CharSource against a fixed set of character
 * sequences, using hand-unrolled nested switches with one nextChar() call per level. Each sequence
 * ends in ';', and a full match stores a newly allocated char array in value[0], the caller's
 * one-element output slot. Sequences that share leading characters share switch levels and branch
 * where they first differ, so a single pass over the input decides the result without
 * backtracking. Reading stops at the first character that fits no case, and that character is
 * consumed rather than pushed back.
 */
package com.belvovio.metadata.internal.html.entities;

public final class NamedEntityLookupLow {
    // Reads the remaining characters of a named character reference and stores the
    // matching characters in value[0], or leaves it null when no name matches.
    public static void resolveLowerEntity(Tokenizer.CharSource input, char[][] value) {
        // Cleared first so that every early return below, including a mismatch on the very first
        // read, reports no match; the caller can test value[0] against null without resetting it.
        value[0] = null;
        // Every path inside each case ends in return, so no case ever falls through into the next
        // label, and each level costs exactly one nextChar() call.
        switch (input.nextChar()) {
            // Example: 'f','r',';' takes three reads and stores a two-char array, while
            // 'f','r','x' also takes three reads but returns with value[0] still null.
            case 102/*'f'*/:
                switch (input.nextChar()) {
                    case 114/*'r'*/:
                        switch (input.nextChar()) {
                            case 59/*';'*/:
                                // The two chars form one UTF-16 surrogate pair, so the array has
                                // length 2 even though it stands for a single code point above
                                // U+FFFF; consumers should use the array length rather than assume
                                // one char.
                                value[0] = new char[]{'\ud835', '\udd35'};
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            // This sequence needs five reads in all ('d','t','r','i',';'). Each mismatch along the
            // way returns immediately, so 'd','t','x' stops after three reads.
            case 100/*'d'*/:
                switch (input.nextChar()) {
                    case 116/*'t'*/:
                        switch (input.nextChar()) {
                            case 114/*'r'*/:
                                switch (input.nextChar()) {
                                    case 105/*'i'*/:
                                        switch (input.nextChar()) {
                                            case 59/*';'*/:
                                                // Each match allocates a fresh array, so a caller
                                                // can change the returned chars without affecting
                                                // any later lookup.
                                                value[0] = new char[]{'▽'};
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
            // One of the longest paths in the method: 'w','e','d','g','e',';' takes six reads
            // before anything is stored.
            case 119/*'w'*/:
                switch (input.nextChar()) {
                    case 101/*'e'*/:
                        switch (input.nextChar()) {
                            case 100/*'d'*/:
                                switch (input.nextChar()) {
                                    case 103/*'g'*/:
                                        switch (input.nextChar()) {
                                            case 101/*'e'*/:
                                                switch (input.nextChar()) {
                                                    case 59/*';'*/:
                                                        value[0] = new char[]{'⋀'};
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
            // Only 'v','e','e',';' matches here; 'v','e' followed by any other character returns
            // after the third read.
            case 118/*'v'*/:
                switch (input.nextChar()) {
                    case 101/*'e'*/:
                        switch (input.nextChar()) {
                            case 101/*'e'*/:
                                switch (input.nextChar()) {
                                    case 59/*';'*/:
                                        value[0] = new char[]{'⋁'};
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
            // The leading 'c' branches three ways on the second read ('a', 'u' or 'i'), and that
            // read alone decides which sequence can still match. For example, 'c','u','p',';'
            // yields one result, while 'c','u','r' yields nothing after three reads.
            case 99/*'c'*/:
                switch (input.nextChar()) {
                    case 97/*'a'*/:
                        switch (input.nextChar()) {
                            case 112/*'p'*/:
                                switch (input.nextChar()) {
                                    case 59/*';'*/:
                                        value[0] = new char[]{'⋂'};
                                        return;
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    case 117/*'u'*/:
                        switch (input.nextChar()) {
                            case 112/*'p'*/:
                                switch (input.nextChar()) {
                                    case 59/*';'*/:
                                        value[0] = new char[]{'⋃'};
                                        return;
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    // This branch is one level deeper than its 'a' and 'u' siblings:
                    // 'c','i','r','c',';' needs five reads.
                    case 105/*'i'*/:
                        switch (input.nextChar()) {
                            case 114/*'r'*/:
                                switch (input.nextChar()) {
                                    case 99/*'c'*/:
                                        switch (input.nextChar()) {
                                            case 59/*';'*/:
                                                value[0] = new char[]{'◯'};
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
            // The 'o' subtree has the widest fan-out. The second read picks 'p', 't' or 'd', and
            // under 'p' the third read picks 'f' or 'l', so 'o','p' is a shared prefix of two
            // sequences.
            case 111/*'o'*/:
                switch (input.nextChar()) {
                    case 112/*'p'*/:
                        switch (input.nextChar()) {
                            case 102/*'f'*/:
                                switch (input.nextChar()) {
                                    case 59/*';'*/:
                                        // Another surrogate pair, so this is also a length-2 array
                                        // for one supplementary code point.
                                        value[0] = new char[]{'\ud835', '\udd69'};
                                        return;
                                    default:
                                        return;
                                }
                            // 'o','p','l','u','s',';' takes six reads; a stream such as
                            // 'o','p','l','x' stops after four with no match.
                            case 108/*'l'*/:
                                switch (input.nextChar()) {
                                    case 117/*'u'*/:
                                        switch (input.nextChar()) {
                                            case 115/*'s'*/:
                                                switch (input.nextChar()) {
                                                    case 59/*';'*/:
                                                        value[0] = new char[]{'⨁'};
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
                    // 'o','t','i','m','e',';' also needs six reads, and all five levels after
                    // 'o','t' accept exactly one character.
                    case 116/*'t'*/:
                        switch (input.nextChar()) {
                            case 105/*'i'*/:
                                switch (input.nextChar()) {
                                    case 109/*'m'*/:
                                        switch (input.nextChar()) {
                                            case 101/*'e'*/:
                                                switch (input.nextChar()) {
                                                    case 59/*';'*/:
                                                        value[0] = new char[]{'⨂'};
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
                    // Under 'o','d' only 'o','t',';' can follow, so this path is five reads long.
                    case 100/*'d'*/:
                        switch (input.nextChar()) {
                            case 111/*'o'*/:
                                switch (input.nextChar()) {
                                    case 116/*'t'*/:
                                        switch (input.nextChar()) {
                                            case 59/*';'*/:
                                                value[0] = new char[]{'⨀'};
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
            // The 'm' branch accepts a single sequence, 'm','a','p',';'; anything else returns
            // within four reads.
            case 109/*'m'*/:
                switch (input.nextChar()) {
                    case 97/*'a'*/:
                        switch (input.nextChar()) {
                            case 112/*'p'*/:
                                switch (input.nextChar()) {
                                    case 59/*';'*/:
                                        value[0] = new char[]{'⟼'};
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
            // Matching is case-sensitive at every level, so lower- and upper-case second
            // characters are separate cases: 'l','a','r','r',';' stores '⟵' while
            // 'l','A','r','r',';' stores '⟸'.
            case 108/*'l'*/:
                switch (input.nextChar()) {
                    case 97/*'a'*/:
                        switch (input.nextChar()) {
                            case 114/*'r'*/:
                                switch (input.nextChar()) {
                                    case 114/*'r'*/:
                                        switch (input.nextChar()) {
                                            case 59/*';'*/:
                                                value[0] = new char[]{'⟵'};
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
                    case 65/*'A'*/:
                        switch (input.nextChar()) {
                            case 114/*'r'*/:
                                switch (input.nextChar()) {
                                    case 114/*'r'*/:
                                        switch (input.nextChar()) {
                                            case 59/*';'*/:
                                                value[0] = new char[]{'⟸'};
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
            // Same shape as the 'l' branch: the second read picks 'a' or 'A', and both continue
            // with 'r','r',';' to reach different results.
            case 104/*'h'*/:
                switch (input.nextChar()) {
                    case 97/*'a'*/:
                        switch (input.nextChar()) {
                            case 114/*'r'*/:
                                switch (input.nextChar()) {
                                    case 114/*'r'*/:
                                        switch (input.nextChar()) {
                                            case 59/*';'*/:
                                                value[0] = new char[]{'⟷'};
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
                    case 65/*'A'*/:
                        switch (input.nextChar()) {
                            case 114/*'r'*/:
                                switch (input.nextChar()) {
                                    case 114/*'r'*/:
                                        switch (input.nextChar()) {
                                            case 59/*';'*/:
                                                value[0] = new char[]{'⟺'};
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
            // Same shape again, with 'a' or 'A' second; 'r','a','r','r',';' and
            // 'r','A','r','r',';' each take five reads.
            case 114/*'r'*/:
                switch (input.nextChar()) {
                    case 97/*'a'*/:
                        switch (input.nextChar()) {
                            case 114/*'r'*/:
                                switch (input.nextChar()) {
                                    case 114/*'r'*/:
                                        switch (input.nextChar()) {
                                            case 59/*';'*/:
                                                value[0] = new char[]{'⟶'};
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
                    case 65/*'A'*/:
                        switch (input.nextChar()) {
                            case 114/*'r'*/:
                                switch (input.nextChar()) {
                                    case 114/*'r'*/:
                                        switch (input.nextChar()) {
                                            case 59/*';'*/:
                                                value[0] = new char[]{'⟹'};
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
            // The shortest match in the method, at two reads: 'i' followed directly by ';'.
            case 105/*'i'*/:
                switch (input.nextChar()) {
                    case 59/*';'*/:
                        value[0] = new char[]{'ξ'};
                        return;
                    default:
                        return;
                }
            // 'n','i','s',';' is the only sequence under 'n'; for example, 'n','o' returns after
            // two reads.
            case 110/*'n'*/:
                switch (input.nextChar()) {
                    case 105/*'i'*/:
                        switch (input.nextChar()) {
                            case 115/*'s'*/:
                                switch (input.nextChar()) {
                                    case 59/*';'*/:
                                        value[0] = new char[]{'⋻'};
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
            // 'u' branches on the second read into 'p' (continuing 'l','u','s',';', six reads in
            // all) or 't' (continuing 'r','i',';', five reads).
            case 117/*'u'*/:
                switch (input.nextChar()) {
                    case 112/*'p'*/:
                        switch (input.nextChar()) {
                            case 108/*'l'*/:
                                switch (input.nextChar()) {
                                    case 117/*'u'*/:
                                        switch (input.nextChar()) {
                                            case 115/*'s'*/:
                                                switch (input.nextChar()) {
                                                    case 59/*';'*/:
                                                        value[0] = new char[]{'⨄'};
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
                    case 116/*'t'*/:
                        switch (input.nextChar()) {
                            case 114/*'r'*/:
                                switch (input.nextChar()) {
                                    case 105/*'i'*/:
                                        switch (input.nextChar()) {
                                            case 59/*';'*/:
                                                value[0] = new char[]{'△'};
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
            // The 's' branch splits into 'c', a short path ending in a surrogate-pair result, and
            // 'q', a six-read path.
            case 115/*'s'*/:
                switch (input.nextChar()) {
                    case 99/*'c'*/:
                        switch (input.nextChar()) {
                            case 114/*'r'*/:
                                switch (input.nextChar()) {
                                    case 59/*';'*/:
                                        // The result is a two-char surrogate pair, like the other
                                        // supplementary-plane results.
                                        value[0] = new char[]{'\ud835', '\udccd'};
                                        return;
                                    default:
                                        return;
                                }
                            default:
                                return;
                        }
                    case 113/*'q'*/:
                        switch (input.nextChar()) {
                            case 99/*'c'*/:
                                switch (input.nextChar()) {
                                    case 117/*'u'*/:
                                        switch (input.nextChar()) {
                                            case 112/*'p'*/:
                                                switch (input.nextChar()) {
                                                    // Reached only after 's','q','c','u','p'; a missing
                                                    // ';' here still leaves value[0] null even though
                                                    // five characters matched.
                                                    case 59/*';'*/:
                                                        value[0] = new char[]{'⨆'};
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
            // Any other first character returns after a single read, with value[0] null from the
            // initial clear.
            default:
                return;
        }
    }
}
