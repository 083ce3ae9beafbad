/*
 * Matches the characters pulled one at a time from an EntityDecoder2.EntityReader against a fixed
 * set of spellings. When a whole spelling ending in ';' has been read, it returns that spelling's
 * Unicode text through the caller's one-slot array. The lookup is an unrolled trie: each nested
 * switch calls reader.next() once and picks a branch on the exact char value, so the nesting depth
 * equals the number of characters read. The spellings and their results are the HTML named
 * character references that begin with a capital S, with that leading 'S' left off, for example
 * 'caron;' for Scaron and 'igma;' for Sigma. A character with no matching case ends the search,
 * and the slot stays null.
 */
package com.belvovio.metadata.internal.common.markup.html.internal.entities;

/**
 * Has no fields, so calls share no state beyond the reader and array passed in. Calls that use
 * separate readers and separate arrays cannot affect each other through this class.
 */
public final class TableReader {

    // Reads the rest of a named entity and stores its characters in out[0], or null when nothing matches.
    public static void resolveEntity(EntityDecoder2.EntityReader reader, char[][] out) {
        // Clearing the slot first is what makes a miss visible. Every path that never reaches a
        // ';' case falls out of the switches without writing, so a value left in the same array by
        // an earlier call would otherwise survive. This write also runs before any character is
        // read, so a zero-length array fails with ArrayIndexOutOfBoundsException and a null array
        // with NullPointerException, and in both cases the reader is untouched.
        out[0] = null;
        // The first character picks one of thirteen branches: 'H', 'O', 'a', 'c', 'f', 'h', 'i',
        // 'm', 'o', 'q', 's', 't' or 'u'. No switch in the method has a default case, so any other
        // first character makes exactly one next() call and leaves out[0] null. Matching is
        // case-sensitive throughout: 'h' and 'H' lead to unrelated subtrees.
        switch (reader.next()) {
            // 'H' holds two Cyrillic results, told apart by the second character. 'C' must be
            // followed by 'H', 'c', 'y', ';', which is six reads in all. 'c' needs only 'y', ';',
            // which is four reads.
            case 'H':
                switch (reader.next()) {
                    // Capital 'C' here leads only to 'HCHcy;'. Input 'H', 'C', 'x' fails on the
                    // third read, and the breaks below carry control out with nothing stored.
                    case 'C':
                        switch (reader.next()) {
                            case 'H':
                                switch (reader.next()) {
                                    case 'c':
                                        switch (reader.next()) {
                                            case 'y':
                                                switch (reader.next()) {
                                                    case ';'/* ; */:
                                                        // Reached after the six reads 'H', 'C', 'H', 'c',
                                                        // 'y', ';'. The array holds a single char because
                                                        // this code point fits in one UTF-16 unit. Returning
                                                        // right after the ';' means no further next() call
                                                        // is made for this spelling.
                                                        out[0] = new char[]{'\u0429'}; /*Щ;*/
                                                        return;
                                                }
                                                // A character other than ';' after 'HCHcy' lands
                                                // here. Each enclosing break then passes control
                                                // outward to the end of the method with out[0] still
                                                // null. The method does not hand back or count the
                                                // characters it has already read.
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'Hcy;' is a shorter sibling of 'HCHcy;' in the same switch. Lower-case 'h'
                    // as the first character never reaches this case; it goes to the 'h' branch,
                    // which needs 'o' next, so input 'hcy;' misses on the second read.
                    case 'c':
                        switch (reader.next()) {
                            case 'y':
                                switch (reader.next()) {
                                    case ';'/* ; */:
                                        out[0] = new char[]{'\u0428'}; /*Ш;*/
                                        return;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'O' has a single chain, 'F', 'T', 'c', 'y', ';'. Input 'O', 'F', 'T', 'c', 'x' fails
            // on the fifth read and stores nothing.
            case 'O':
                switch (reader.next()) {
                    case 'F':
                        switch (reader.next()) {
                            case 'T':
                                switch (reader.next()) {
                                    case 'c':
                                        switch (reader.next()) {
                                            case 'y':
                                                switch (reader.next()) {
                                                    case ';'/* ; */:
                                                        // Reached only after the exact six characters
                                                        // 'OFTcy;'. The leading capitals must match exactly,
                                                        // so 'Oftcy;' misses at the second read.
                                                        out[0] = new char[]{'\u042C'}; /*Ь;*/
                                                        return;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'acute;' is the only spelling under 'a'. No case along the way accepts ';' early, so
            // 'a;' and 'acu;' both miss after two and four reads respectively.
            case 'a':
                switch (reader.next()) {
                    case 'c':
                        switch (reader.next()) {
                            case 'u':
                                switch (reader.next()) {
                                    case 't':
                                        switch (reader.next()) {
                                            case 'e':
                                                switch (reader.next()) {
                                                    case ';'/* ; */:
                                                        // Six reads end here: 'a', 'c', 'u', 't', 'e', ';'.
                                                        out[0] = new char[]{'\u015A'}; /*Ś;*/
                                                        return;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // After 'c' the second character is one of 'a', ';', 'e', 'i' or 'y'. Each of the five
            // leads to a separate result, so this switch decides which family is read from here
            // on.
            case 'c':
                switch (reader.next()) {
                    case 'a':
                        switch (reader.next()) {
                            // 'caron;' is matched one letter per level. Input 'c', 'a', 'r', 'x'
                            // fails on the fourth read with out[0] null.
                            case 'r':
                                switch (reader.next()) {
                                    case 'o':
                                        switch (reader.next()) {
                                            case 'n':
                                                switch (reader.next()) {
                                                    case ';'/* ; */:
                                                        out[0] = new char[]{'\u0160'}; /*Š;*/
                                                        return;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'c' followed by ';' is the shortest successful path in the method, at two
                    // reads. Because this case sits beside 'a', 'e', 'i' and 'y' in the same
                    // switch, the longer spellings 'caron;', 'cedil;', 'circ;' and 'cy;' stay
                    // reachable whenever the second character is not ';'.
                    case ';'/* ; */:
                        out[0] = new char[]{'\u2ABC'}; /*⪼;*/
                        return;
                    // 'cedil;' needs six reads. The third character must be 'd', so 'ce;' misses
                    // on its third read rather than matching early.
                    case 'e':
                        switch (reader.next()) {
                            case 'd':
                                switch (reader.next()) {
                                    case 'i':
                                        switch (reader.next()) {
                                            case 'l':
                                                switch (reader.next()) {
                                                    case ';'/* ; */:
                                                        out[0] = new char[]{'\u015E'}; /*Ş;*/
                                                        return;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'circ;' is five reads. There is no shorter 'ci;' or 'cir;' spelling, so a
                    // ';' at either of those points falls through to a miss.
                    case 'i':
                        switch (reader.next()) {
                            case 'r':
                                switch (reader.next()) {
                                    case 'c':
                                        switch (reader.next()) {
                                            case ';'/* ; */:
                                                out[0] = new char[]{'\u015C'}; /*Ŝ;*/
                                                return;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'cy;' is three reads and returns a Cyrillic letter different from the one
                    // 'Hcy;' returns. The two share the ending 'cy;' but sit in separate subtrees
                    // chosen by the first character, so neither can be reached through the other.
                    case 'y':
                        switch (reader.next()) {
                            case ';'/* ; */:
                                out[0] = new char[]{'\u0421'}; /*С;*/
                                return;
                        }
                        break;
                }
                break;
            // 'fr;' takes three reads and is the first of three spellings here whose result needs
            // two chars. The others are 'opf;' and 'scr;'.
            case 'f':
                switch (reader.next()) {
                    case 'r':
                        switch (reader.next()) {
                            case ';'/* ; */:
                                // The code point lies outside the Basic Multilingual Plane, so it
                                // is stored as a high surrogate followed by a low surrogate. A
                                // caller that copies only element 0 of the result would keep half
                                // a pair; the array's length, 1 or 2, tells how many chars to
                                // take.
                                out[0] = new char[]{'\uD835', '\uDD16'}; /*𝔖;*/
                                return;
                        }
                        break;
                }
                break;
            // 'h' opens four chains that share the prefix 'hort' and split on the fifth character,
            // 'D', 'L', 'R' or 'U', each ending in 'Arrow;'. They take 14, 14, 15 and 12 reads
            // respectively. A miss anywhere inside the shared prefix, such as 'hor;', ends on that
            // character.
            case 'h':
                switch (reader.next()) {
                    case 'o':
                        switch (reader.next()) {
                            case 'r':
                                switch (reader.next()) {
                                    case 't':
                                        switch (reader.next()) {
                                            // After 'hort', 'D' must be followed by 'ownArrow;'.
                                            // The letters of 'Arrow;' are matched again inside
                                            // each of the four sub-branches rather than shared, so
                                            // changing that tail means editing all four chains.
                                            case 'D':
                                                switch (reader.next()) {
                                                    case 'o':
                                                        switch (reader.next()) {
                                                            case 'w':
                                                                switch (reader.next()) {
                                                                    case 'n':
                                                                        switch (reader.next()) {
                                                                            case 'A':
                                                                                switch (reader.next()) {
                                                                                    case 'r':
                                                                                        switch (reader.next()) {
                                                                                            case 'r':
                                                                                                switch (reader.next()) {
                                                                                                    case 'o':
                                                                                                        switch (reader.next()) {
                                                                                                            case 'w':
                                                                                                                switch (reader.next()) {
                                                                                                                    case ';'/* ; */:
                                                                                                                        // Reached after fourteen reads, 'hortDownArrow;'.
                                                                                                                        // Input 'hortDownArrow' followed by anything but ';'
                                                                                                                        // stops one level short and leaves out[0] null.
                                                                                                                        out[0] = new char[]{'\u2193'}; /*↓;*/
                                                                                                                        return;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                            // 'L' must be followed by 'eftArrow;'. For example,
                                            // 'hortLeftArro' then 'x' fails on the thirteenth
                                            // read.
                                            case 'L':
                                                switch (reader.next()) {
                                                    case 'e':
                                                        switch (reader.next()) {
                                                            case 'f':
                                                                switch (reader.next()) {
                                                                    case 't':
                                                                        switch (reader.next()) {
                                                                            case 'A':
                                                                                switch (reader.next()) {
                                                                                    case 'r':
                                                                                        switch (reader.next()) {
                                                                                            case 'r':
                                                                                                switch (reader.next()) {
                                                                                                    case 'o':
                                                                                                        switch (reader.next()) {
                                                                                                            case 'w':
                                                                                                                switch (reader.next()) {
                                                                                                                    case ';'/* ; */:
                                                                                                                        // Fourteen reads end here.
                                                                                                                        out[0] = new char[]{'\u2190'}; /*←;*/
                                                                                                                        return;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                            // 'R' takes the longest arrow chain, 'ightArrow;'
                                            // after 'hortR', for fifteen reads in all.
                                            case 'R':
                                                switch (reader.next()) {
                                                    case 'i':
                                                        switch (reader.next()) {
                                                            case 'g':
                                                                switch (reader.next()) {
                                                                    case 'h':
                                                                        switch (reader.next()) {
                                                                            case 't':
                                                                                switch (reader.next()) {
                                                                                    case 'A':
                                                                                        switch (reader.next()) {
                                                                                            case 'r':
                                                                                                switch (reader.next()) {
                                                                                                    case 'r':
                                                                                                        switch (reader.next()) {
                                                                                                            case 'o':
                                                                                                                switch (reader.next()) {
                                                                                                                    case 'w':
                                                                                                                        switch (reader.next()) {
                                                                                                                            case ';'/* ; */:
                                                                                                                                // Reached after 'hortRightArrow;'. The result is a
                                                                                                                                // single char.
                                                                                                                                out[0] = new char[]{'\u2192'}; /*→;*/
                                                                                                                                return;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                            // 'U' is the shortest of the four chains: 'pArrow;'
                                            // after 'hortU', twelve reads.
                                            case 'U':
                                                switch (reader.next()) {
                                                    case 'p':
                                                        switch (reader.next()) {
                                                            case 'A':
                                                                switch (reader.next()) {
                                                                    case 'r':
                                                                        switch (reader.next()) {
                                                                            case 'r':
                                                                                switch (reader.next()) {
                                                                                    case 'o':
                                                                                        switch (reader.next()) {
                                                                                            case 'w':
                                                                                                switch (reader.next()) {
                                                                                                    case ';'/* ; */:
                                                                                                        // Twelve reads end here. Like the other three arrow
                                                                                                        // results, this one is a single char.
                                                                                                        out[0] = new char[]{'\u2191'}; /*↑;*/
                                                                                                        return;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'igma;' is five reads, and its only branch point is the first character.
            case 'i':
                switch (reader.next()) {
                    case 'g':
                        switch (reader.next()) {
                            case 'm':
                                switch (reader.next()) {
                                    case 'a':
                                        switch (reader.next()) {
                                            case ';'/* ; */:
                                                // Reached only when 'g', 'm', 'a', ';' follow the
                                                // leading 'i'. A capital letter anywhere in the name
                                                // misses.
                                                out[0] = new char[]{'\u03A3'}; /*Σ;*/
                                                return;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'mallCircle;' needs eleven reads, with a capital 'C' as the fifth character.
            // 'mallcircle;' misses on that fifth read.
            case 'm':
                switch (reader.next()) {
                    case 'a':
                        switch (reader.next()) {
                            case 'l':
                                switch (reader.next()) {
                                    case 'l':
                                        switch (reader.next()) {
                                            case 'C':
                                                switch (reader.next()) {
                                                    case 'i':
                                                        switch (reader.next()) {
                                                            case 'r':
                                                                switch (reader.next()) {
                                                                    case 'c':
                                                                        switch (reader.next()) {
                                                                            case 'l':
                                                                                switch (reader.next()) {
                                                                                    case 'e':
                                                                                        switch (reader.next()) {
                                                                                            case ';'/* ; */:
                                                                                                // Eleven reads end here. This is the only result
                                                                                                // under 'm'.
                                                                                                out[0] = new char[]{'\u2218'}; /*∘;*/
                                                                                                return;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'opf;' is four reads. Like 'fr;' and 'scr;' it returns a surrogate pair rather than
            // a single char.
            case 'o':
                switch (reader.next()) {
                    case 'p':
                        switch (reader.next()) {
                            case 'f':
                                switch (reader.next()) {
                                    case ';'/* ; */:
                                        // Two chars, high surrogate first. The whole array stands
                                        // for one character.
                                        out[0] = new char[]{'\uD835', '\uDD4A'}; /*𝕊;*/
                                        return;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'q' splits on its second character: 'r' leads to 'qrt;', and 'u' leads to the
            // 'quare' family with its six results.
            case 'q':
                switch (reader.next()) {
                    case 'r':
                        switch (reader.next()) {
                            case 't':
                                switch (reader.next()) {
                                    case ';'/* ; */:
                                        // Four reads, 'q', 'r', 't', ';'.
                                        out[0] = new char[]{'\u221A'}; /*√;*/
                                        return;
                                }
                                break;
                        }
                        break;
                    // 'quare' is a shared prefix of five reads. After it, the sixth character
                    // chooses between ';' (finished), 'I', 'S' and 'U'. So 'quare;' resolves after
                    // six reads, and any longer spelling must continue with one of those three
                    // capitals.
                    case 'u':
                        switch (reader.next()) {
                            case 'a':
                                switch (reader.next()) {
                                    case 'r':
                                        switch (reader.next()) {
                                            case 'e':
                                                // This switch is the branch point for the whole
                                                // 'quare' family. A lower-case sixth character such
                                                // as 's' matches no case and misses.
                                                switch (reader.next()) {
                                                    case ';'/* ; */:
                                                        // Six reads, 'quare;'. Returning here means a caller
                                                        // never sees the longer 'quareSubset;' and its
                                                        // siblings unless the sixth character is a capital.
                                                        out[0] = new char[]{'\u25A1'}; /*□;*/
                                                        return;
                                                    // 'quareIntersection;' needs eighteen reads. Input
                                                    // that differs only at the last letter, such as
                                                    // 'quareIntersectiom;', still reads seventeen
                                                    // characters before missing.
                                                    case 'I':
                                                        switch (reader.next()) {
                                                            case 'n':
                                                                switch (reader.next()) {
                                                                    case 't':
                                                                        switch (reader.next()) {
                                                                            case 'e':
                                                                                switch (reader.next()) {
                                                                                    case 'r':
                                                                                        switch (reader.next()) {
                                                                                            case 's':
                                                                                                switch (reader.next()) {
                                                                                                    case 'e':
                                                                                                        switch (reader.next()) {
                                                                                                            case 'c':
                                                                                                                switch (reader.next()) {
                                                                                                                    case 't':
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 'i':
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 'o':
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 'n':
                                                                                                                                                switch (reader.next()) {
                                                                                                                                                    case ';'/* ; */:
                                                                                                                                                        // Eighteen reads end here.
                                                                                                                                                        out[0] = new char[]{'\u2293'}; /*⊓;*/
                                                                                                                                                        return;
                                                                                                                                                }
                                                                                                                                                break;
                                                                                                                                        }
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                    // After 'quareS' the chain needs 'u' and then splits
                                                    // on 'b' or 'p' into 'quareSubset' and
                                                    // 'quareSuperset'. Each of these either ends with
                                                    // ';' or continues with 'Equal;'.
                                                    case 'S':
                                                        switch (reader.next()) {
                                                            case 'u':
                                                                switch (reader.next()) {
                                                                    case 'b':
                                                                        switch (reader.next()) {
                                                                            case 's':
                                                                                switch (reader.next()) {
                                                                                    case 'e':
                                                                                        switch (reader.next()) {
                                                                                            case 't':
                                                                                                // After 'quareSubset' the twelfth character picks
                                                                                                // ';' for the plain result or 'E' to go on toward
                                                                                                // 'Equal;'. Anything else misses after twelve reads.
                                                                                                switch (reader.next()) {
                                                                                                    case ';'/* ; */:
                                                                                                        out[0] = new char[]{'\u228F'}; /*⊏;*/
                                                                                                        return;
                                                                                                    // Input 'quareSubsetE;' reads thirteen characters,
                                                                                                    // finds ';' where 'q' is needed, and misses. The
                                                                                                    // shorter 'quareSubset;' result is not used as a
                                                                                                    // fallback, because the method never steps back to
                                                                                                    // an earlier match.
                                                                                                    case 'E':
                                                                                                        switch (reader.next()) {
                                                                                                            case 'q':
                                                                                                                switch (reader.next()) {
                                                                                                                    case 'u':
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 'a':
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 'l':
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case ';'/* ; */:
                                                                                                                                                // Seventeen reads, 'quareSubsetEqual;'.
                                                                                                                                                out[0] = new char[]{'\u2291'}; /*⊑;*/
                                                                                                                                                return;
                                                                                                                                        }
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                    // 'p' leads to 'erset' and then the same
                                                                    // ';'-or-'Equal;' choice as the subset chain, each
                                                                    // spelling one character longer because 'uper' is
                                                                    // longer than 'ub'.
                                                                    case 'p':
                                                                        switch (reader.next()) {
                                                                            case 'e':
                                                                                switch (reader.next()) {
                                                                                    case 'r':
                                                                                        switch (reader.next()) {
                                                                                            case 's':
                                                                                                switch (reader.next()) {
                                                                                                    case 'e':
                                                                                                        switch (reader.next()) {
                                                                                                            case 't':
                                                                                                                // After 'quareSuperset' (thirteen reads), ';'
                                                                                                                // finishes and 'E' continues.
                                                                                                                switch (reader.next()) {
                                                                                                                    case ';'/* ; */:
                                                                                                                        out[0] = new char[]{'\u2290'}; /*⊐;*/
                                                                                                                        return;
                                                                                                                    // 'quareSupersetEqual;' is the longest accepted
                                                                                                                    // spelling in the method, at nineteen reads. A ';'
                                                                                                                    // appearing anywhere inside 'Equal' makes it miss.
                                                                                                                    case 'E':
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 'q':
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 'u':
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 'a':
                                                                                                                                                switch (reader.next()) {
                                                                                                                                                    case 'l':
                                                                                                                                                        switch (reader.next()) {
                                                                                                                                                            case ';'/* ; */:
                                                                                                                                                                // Nineteen reads end here.
                                                                                                                                                                out[0] = new char[]{'\u2292'}; /*⊒;*/
                                                                                                                                                                return;
                                                                                                                                                        }
                                                                                                                                                        break;
                                                                                                                                                }
                                                                                                                                                break;
                                                                                                                                        }
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                    // 'U' after 'quare' needs 'nion;', eleven reads in
                                                    // all. 'quareUnio;' misses on the tenth read.
                                                    case 'U':
                                                        switch (reader.next()) {
                                                            case 'n':
                                                                switch (reader.next()) {
                                                                    case 'i':
                                                                        switch (reader.next()) {
                                                                            case 'o':
                                                                                switch (reader.next()) {
                                                                                    case 'n':
                                                                                        switch (reader.next()) {
                                                                                            case ';'/* ; */:
                                                                                                // Eleven reads end here.
                                                                                                out[0] = new char[]{'\u2294'}; /*⊔;*/
                                                                                                return;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'scr;' is four reads and yields a surrogate pair, the third of the two-char results.
            case 's':
                switch (reader.next()) {
                    case 'c':
                        switch (reader.next()) {
                            case 'r':
                                switch (reader.next()) {
                                    case ';'/* ; */:
                                        // Two chars are stored. Callers must keep both, as for
                                        // 'fr;' and 'opf;'.
                                        out[0] = new char[]{'\uD835', '\uDCAE'}; /*𝒮;*/
                                        return;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'tar;' is four reads, with no branch after the first character.
            case 't':
                switch (reader.next()) {
                    case 'a':
                        switch (reader.next()) {
                            case 'r':
                                switch (reader.next()) {
                                    case ';'/* ; */:
                                        // Single-char result after 't', 'a', 'r', ';'.
                                        out[0] = new char[]{'\u22C6'}; /*⋆;*/
                                        return;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'u' has the largest subtree here. The second character, 'b', 'c', 'm' or 'p',
            // separates the subset, succeeds/such-that, sum and superset families.
            case 'u':
                switch (reader.next()) {
                    // After 'ub' the third character picks ';' (finished at three reads) or 's'
                    // (continue toward 'ubset').
                    case 'b':
                        switch (reader.next()) {
                            case ';'/* ; */:
                                // 'ub;' and 'ubset;' both store the same code point, so two
                                // spellings share one result. Each match still allocates its own
                                // new array.
                                out[0] = new char[]{'\u22D0'}; /*⋐;*/
                                return;
                            // 's' needs 'e', 't' next. After 'ubset', ';' or 'E' chooses between
                            // the plain result and 'Equal;'.
                            case 's':
                                switch (reader.next()) {
                                    case 'e':
                                        switch (reader.next()) {
                                            case 't':
                                                switch (reader.next()) {
                                                    case ';'/* ; */:
                                                        // Six reads, 'ubset;'. The result is equal to the
                                                        // 'ub;' result.
                                                        out[0] = new char[]{'\u22D0'}; /*⋐;*/
                                                        return;
                                                    // 'ubsetEqual;' is eleven reads. Stopping early at
                                                    // 'ubsetE;' misses instead of falling back to
                                                    // 'ubset;'.
                                                    case 'E':
                                                        switch (reader.next()) {
                                                            case 'q':
                                                                switch (reader.next()) {
                                                                    case 'u':
                                                                        switch (reader.next()) {
                                                                            case 'a':
                                                                                switch (reader.next()) {
                                                                                    case 'l':
                                                                                        switch (reader.next()) {
                                                                                            case ';'/* ; */:
                                                                                                // Eleven reads end here.
                                                                                                out[0] = new char[]{'\u2286'}; /*⊆;*/
                                                                                                return;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // After 'uc', a third character 'c' leads to the 'ucceeds' chain and 'h' leads
                    // to 'uchThat;'.
                    case 'c':
                        switch (reader.next()) {
                            case 'c':
                                switch (reader.next()) {
                                    case 'e':
                                        switch (reader.next()) {
                                            case 'e':
                                                switch (reader.next()) {
                                                    case 'd':
                                                        switch (reader.next()) {
                                                            case 's':
                                                                // After 'ucceeds' (seven reads), the eighth
                                                                // character picks among ';', 'E', 'S' and 'T': the
                                                                // plain result, 'Equal;', 'SlantEqual;' or 'Tilde;'.
                                                                // Any other eighth character misses.
                                                                switch (reader.next()) {
                                                                    case ';'/* ; */:
                                                                        // Eight reads, 'ucceeds;'.
                                                                        out[0] = new char[]{'\u227B'}; /*≻;*/
                                                                        return;
                                                                    // 'ucceedsEqual;' is thirteen reads.
                                                                    case 'E':
                                                                        switch (reader.next()) {
                                                                            case 'q':
                                                                                switch (reader.next()) {
                                                                                    case 'u':
                                                                                        switch (reader.next()) {
                                                                                            case 'a':
                                                                                                switch (reader.next()) {
                                                                                                    case 'l':
                                                                                                        switch (reader.next()) {
                                                                                                            case ';'/* ; */:
                                                                                                                // Thirteen reads end here.
                                                                                                                out[0] = new char[]{'\u2AB0'}; /*⪰;*/
                                                                                                                return;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                    // 'ucceedsSlantEqual;' needs eighteen reads,
                                                                    // matching 'lantEqual;' one letter per level after
                                                                    // 'S'.
                                                                    case 'S':
                                                                        switch (reader.next()) {
                                                                            case 'l':
                                                                                switch (reader.next()) {
                                                                                    case 'a':
                                                                                        switch (reader.next()) {
                                                                                            case 'n':
                                                                                                switch (reader.next()) {
                                                                                                    case 't':
                                                                                                        switch (reader.next()) {
                                                                                                            case 'E':
                                                                                                                switch (reader.next()) {
                                                                                                                    case 'q':
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 'u':
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 'a':
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 'l':
                                                                                                                                                switch (reader.next()) {
                                                                                                                                                    case ';'/* ; */:
                                                                                                                                                        // Eighteen reads end here.
                                                                                                                                                        out[0] = new char[]{'\u227D'}; /*≽;*/
                                                                                                                                                        return;
                                                                                                                                                }
                                                                                                                                                break;
                                                                                                                                        }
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
                                                                                }
                                                                        }
                                                                        // A miss anywhere inside 'lantEqual;' ends up here,
                                                                        // because each inner switch has only one case and
                                                                        // control falls out of it to this break. From here
                                                                        // the outer breaks carry it out of the 'u' subtree
                                                                        // with out[0] null.
                                                                        break;
                                                                    // 'ucceedsTilde;' is thirteen reads. 'ucceedsTild;'
                                                                    // misses on the twelfth.
                                                                    case 'T':
                                                                        switch (reader.next()) {
                                                                            case 'i':
                                                                                switch (reader.next()) {
                                                                                    case 'l':
                                                                                        switch (reader.next()) {
                                                                                            case 'd':
                                                                                                switch (reader.next()) {
                                                                                                    case 'e':
                                                                                                        switch (reader.next()) {
                                                                                                            case ';'/* ; */:
                                                                                                                // Thirteen reads end here.
                                                                                                                out[0] = new char[]{'\u227F'}; /*≿;*/
                                                                                                                return;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'uchThat;' is eight reads, with a capital 'T' as the fifth
                            // character.
                            case 'h':
                                switch (reader.next()) {
                                    case 'T':
                                        switch (reader.next()) {
                                            case 'h':
                                                switch (reader.next()) {
                                                    case 'a':
                                                        switch (reader.next()) {
                                                            case 't':
                                                                switch (reader.next()) {
                                                                    case ';'/* ; */:
                                                                        // Eight reads end here.
                                                                        out[0] = new char[]{'\u220B'}; /*∋;*/
                                                                        return;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'um;' is three reads, and the only result under 'um'.
                    case 'm':
                        switch (reader.next()) {
                            case ';'/* ; */:
                                // Single char stored after 'u', 'm', ';'.
                                out[0] = new char[]{'\u2211'}; /*∑;*/
                                return;
                        }
                        break;
                    // 'up' mirrors 'ub'. 'up;' and 'upset;' give the same result, while 'uperset;'
                    // and 'upersetEqual;' give two others. The third character, ';', 's' or 'e',
                    // picks the path.
                    case 'p':
                        switch (reader.next()) {
                            case ';'/* ; */:
                                // Three reads. This result is the same as 'upset;'.
                                out[0] = new char[]{'\u22D1'}; /*⋑;*/
                                return;
                            // 's' leads to 'upset;', six reads. It has no 'Equal' continuation, so
                            // 'upsetE' misses.
                            case 's':
                                switch (reader.next()) {
                                    case 'e':
                                        switch (reader.next()) {
                                            case 't':
                                                switch (reader.next()) {
                                                    case ';'/* ; */:
                                                        // Six reads, sharing its result with 'up;'.
                                                        out[0] = new char[]{'\u22D1'}; /*⋑;*/
                                                        return;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'e' leads to 'uperset', after which ';' or 'E' decides between
                            // 'uperset;' (eight reads) and 'upersetEqual;' (thirteen reads).
                            case 'e':
                                switch (reader.next()) {
                                    case 'r':
                                        switch (reader.next()) {
                                            case 's':
                                                switch (reader.next()) {
                                                    case 'e':
                                                        switch (reader.next()) {
                                                            case 't':
                                                                switch (reader.next()) {
                                                                    case ';'/* ; */:
                                                                        // Eight reads, 'uperset;'. This result differs from
                                                                        // the 'up;' and 'upset;' result.
                                                                        out[0] = new char[]{'\u2283'}; /*⊃;*/
                                                                        return;
                                                                    // 'E' must be followed by 'qual;'. 'upersetEq;'
                                                                    // misses on the tenth read.
                                                                    case 'E':
                                                                        switch (reader.next()) {
                                                                            case 'q':
                                                                                switch (reader.next()) {
                                                                                    case 'u':
                                                                                        switch (reader.next()) {
                                                                                            case 'a':
                                                                                                switch (reader.next()) {
                                                                                                    case 'l':
                                                                                                        switch (reader.next()) {
                                                                                                            case ';'/* ; */:
                                                                                                                // Thirteen reads end here.
                                                                                                                out[0] = new char[]{'\u2287'}; /*⊇;*/
                                                                                                                return;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // Every miss, at any depth, ends by leaving this outermost switch. The method then
                // returns normally with out[0] still null from the first statement, and the caller
                // gets no indication of how many characters matched before the miss.
                break;

        }
    }
}
