/*
 * Matches an entity name one character at a time against a fixed set of spellings and yields the
 * UTF-16 chars each spelling maps to. The single entry point walks a hand-built trie of nested
 * switches. Each nesting level pulls exactly one char from the caller's EntityReader.CharSource
 * and picks the branch for it, so the depth of a case equals the number of chars consumed. A match
 * is recorded only when a ';' closes a spelling. The result goes back through the one-element
 * array the caller supplies, not as a return value, and the class keeps no state between calls.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Final class with one static method and no fields, so it is never instantiated and all working
 * data lives in the CharSource and array each caller passes in.
 */
public final class HtmlEntityDecoder4 {

    // Reads the rest of an entity name from the source and stores the decoded
    // characters in value[0], or null when the name is not recognized.
    public static void lookupEntity(EntityReader.CharSource f, char[][] value) {
        // Cleared first so that every path leaving the switches without reaching a ';' case
        // reports no match. The caller's array may still hold an earlier result, which would
        // otherwise read as a hit. value must have at least one element, or this line throws
        // ArrayIndexOutOfBoundsException; a null array throws NullPointerException.
        value[0] = null;

        // The first char picks the branch. Any char without a case ends the walk with value[0]
        // still null, after only one read. Because a switch on char compares exactly, an uppercase
        // letter here never matches. Unlike every deeper level, this switch has no ';' case, so a
        // remainder that is only ';' is not a spelling.
        switch (f.nextChar()) { 
            // Branch 'a' accepts only "acute;". Trace: a, c, u, t, e, ';' is six reads and stores
            // 0xED. Input "acut" followed by any other char stops after five reads with value[0]
            // null. The chars already read stay consumed either way.
            case 'a': {
                switch (f.nextChar()) { 
                    case 'c': {
                        switch (f.nextChar()) { 
                            case 'u': {
                                switch (f.nextChar()) { 
                                    case 't': {
                                        switch (f.nextChar()) { 
                                            case 'e': {
                                                switch (f.nextChar()) { 
                                                    case ';': {
                                                        // A new array is built on every hit, so a caller
                                                        // that edits the returned chars leaves later lookups
                                                        // of the same name unaffected.
                                                        value[0] = new char[] { (char)0xED };
                                                    }
                                                    break;
                                                }

                                                // Runs after the inner switch whatever char it read.
                                                // The test passes only when the ';' case has already
                                                // stored the value. "acute;" therefore keeps 0xED,
                                                // while "acute" followed by a space or letter stays
                                                // null. No spelling in this branch is accepted
                                                // without its closing semicolon.
                                                if(value[0] != null) {
                                                    value[0] = new char[] { (char)0xED };
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 'c' holds three spellings of different lengths. ";" at once gives 0x2063
            // after two reads, "cy;" gives 0x438 after three, and "circ;" gives 0xEE after five.
            // Since ';' is a case at each level, a short name that is a prefix of nothing longer
            // still ends cleanly.
            case 'c': {
                switch (f.nextChar()) { 
                    case ';': {
                        value[0] = new char[] { (char)0x2063 };
                    }
                    break;

                    // 'i' after 'c' is reached only on the way to "circ;". Any other char at the
                    // third or fourth read leaves null, with those chars already consumed.
                    case 'i': {
                        switch (f.nextChar()) { 
                            case 'r': {
                                switch (f.nextChar()) { 
                                    case 'c': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0xEE };
                                            }
                                            break;
                                        }

                                        // Same guard as after "acute". The value for "circ"
                                        // survives only when its ';' was read, so "circ" without
                                        // the terminator yields null.
                                        if(value[0] != null) {
                                            value[0] = new char[] { (char)0xEE };
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    // 'y' is a sibling of 'i' under 'c', so "cy;" and "circ;" share only their
                    // first char. Reading c, y and then anything other than ';' stops after three
                    // reads with no result.
                    case 'y': {
                        switch (f.nextChar()) { 
                            case ';': {
                                value[0] = new char[] { (char)0x438 };
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 'e' forks on its second char. 'c' leads to "ecy;" (0x435, four reads) and 'x'
            // leads to "excl;" (0xA1). Trace of "excl;": e, x, c, l, ';' is five reads.
            case 'e': {
                switch (f.nextChar()) { 
                    case 'c': {
                        switch (f.nextChar()) { 
                            case 'y': {
                                switch (f.nextChar()) { 
                                    case ';': {
                                        value[0] = new char[] { (char)0x435 };
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    case 'x': {
                        switch (f.nextChar()) { 
                            case 'c': {
                                switch (f.nextChar()) { 
                                    case 'l': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0xA1 };
                                            }
                                            break;
                                        }

                                        // Keeps 0xA1 only when the ';' case just ran. As with
                                        // "acute" and "circ", the name without its semicolon ends
                                        // with value[0] null.
                                        if(value[0] != null) {
                                            value[0] = new char[] { (char)0xA1 };
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 'f': "ff;" and "fr;" are both three reads long and differ only in their
            // second char. The first yields the single char 0x21D4, the second a two-char result.
            case 'f': {
                switch (f.nextChar()) { 
                    case 'f': {
                        switch (f.nextChar()) { 
                            case ';': {
                                value[0] = new char[] { (char)0x21D4 };
                            }
                            break;
                        }
                    }
                    break;

                    case 'r': {
                        switch (f.nextChar()) { 
                            case ';': {
                                // The two chars are a UTF-16 high and low surrogate pair, so a
                                // result can be longer than one char. Code that copies value[0]
                                // into output has to take its full length, not just element 0.
                                value[0] = new char[] { (char)0xD835, (char)0xDD26 };
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 'g' accepts only "grave;", which is six reads and stores 0xEC. Any char off
            // that path ends with null at the depth where it was read.
            case 'g': {
                switch (f.nextChar()) { 
                    case 'r': {
                        switch (f.nextChar()) { 
                            case 'a': {
                                switch (f.nextChar()) { 
                                    case 'v': {
                                        switch (f.nextChar()) { 
                                            case 'e': {
                                                switch (f.nextChar()) { 
                                                    case ';': {
                                                        value[0] = new char[] { (char)0xEC };
                                                    }
                                                    break;
                                                }

                                                // Same semicolon guard as the other guarded names.
                                                // "grave;" keeps 0xEC, while "grave" followed by
                                                // anything else leaves null.
                                                if(value[0] != null) {
                                                    value[0] = new char[] { (char)0xEC };
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 'i' covers several names: ";" at once gives 0x2148, then "iiint;", "iint;",
            // "infin;" and "iota;". Trace of "iint;": i, i, n, t, ';' stores 0x222D after five
            // reads. "iiint;" takes 'i' as its third char and needs six reads.
            case 'i': {
                switch (f.nextChar()) { 
                    case ';': {
                        value[0] = new char[] { (char)0x2148 };
                    }
                    break;

                    // After "ii" the third char picks between the longer "iiint;" ('i') and
                    // "iint;" ('n'). Neither accepts ';' at this depth, so "ii;" gives null.
                    case 'i': {
                        switch (f.nextChar()) { 
                            case 'i': {
                                switch (f.nextChar()) { 
                                    case 'n': {
                                        switch (f.nextChar()) { 
                                            case 't': {
                                                switch (f.nextChar()) { 
                                                    case ';': {
                                                        value[0] = new char[] { (char)0x2A0C };
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;

                            case 'n': {
                                switch (f.nextChar()) { 
                                    case 't': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x222D };
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    // Under top-level 'i', 'n' leads only to "infin;", which stores 0x29DC after
                    // six reads. It is separate from the top-level 'n' branch further down, which
                    // handles names that start with 'n'.
                    case 'n': {
                        switch (f.nextChar()) { 
                            case 'f': {
                                switch (f.nextChar()) { 
                                    case 'i': {
                                        switch (f.nextChar()) { 
                                            case 'n': {
                                                switch (f.nextChar()) { 
                                                    case ';': {
                                                        value[0] = new char[] { (char)0x29DC };
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    // "iota;" stores 0x2129 after five reads. Input such as "io;" fails at the
                    // third read because only 't' has a case there.
                    case 'o': {
                        switch (f.nextChar()) { 
                            case 't': {
                                switch (f.nextChar()) { 
                                    case 'a': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x2129 };
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 'j' accepts only "jlig;", which is five reads and stores 0x133.
            case 'j': {
                switch (f.nextChar()) { 
                    case 'l': {
                        switch (f.nextChar()) { 
                            case 'i': {
                                switch (f.nextChar()) { 
                                    case 'g': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x133 };
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 'm' holds seven spellings: "macr;", "mage;", "magline;", "magpart;", "math;",
            // "mof;" and "mped;". After m and a, the third char picks among 'c', 'g' and 't', and
            // 'g' forks again on its fourth char.
            case 'm': {
                switch (f.nextChar()) { 
                    case 'a': {
                        switch (f.nextChar()) { 
                            case 'c': {
                                switch (f.nextChar()) { 
                                    case 'r': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                // "macr;" is five reads and stores 0x12B. It shares
                                                // only "ma" with the 'g' and 't' subtrees.
                                                value[0] = new char[] { (char)0x12B };
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;

                            // After "mag" the fourth char decides. 'e' closes quickly as "mage;",
                            // while 'l' and 'p' lead to the eight-char "magline;" and "magpart;".
                            case 'g': {
                                switch (f.nextChar()) { 
                                    case 'e': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x2111 };
                                            }
                                            break;
                                        }
                                    }
                                    break;

                                    case 'l': {
                                        switch (f.nextChar()) { 
                                            case 'i': {
                                                switch (f.nextChar()) { 
                                                    case 'n': {
                                                        switch (f.nextChar()) { 
                                                            case 'e': {
                                                                switch (f.nextChar()) { 
                                                                    case ';': {
                                                                        // "magline;" needs eight reads: m, a, g, l, i, n, e,
                                                                        // ';'. It stores 0x2110, one below the value for
                                                                        // "mage;".
                                                                        value[0] = new char[] { (char)0x2110 };
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;

                                    case 'p': {
                                        switch (f.nextChar()) { 
                                            case 'a': {
                                                switch (f.nextChar()) { 
                                                    case 'r': {
                                                        switch (f.nextChar()) { 
                                                            case 't': {
                                                                switch (f.nextChar()) { 
                                                                    case ';': {
                                                                        // Stores 0x2111, the same value as "mage;", so two
                                                                        // spellings map to one result. Changing one value
                                                                        // leaves the other as it was, because each case
                                                                        // builds its own array.
                                                                        value[0] = new char[] { (char)0x2111 };
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;

                            // "math;" is five reads and stores 0x131. "nodot;" in the 'n' branch
                            // yields that same value.
                            case 't': {
                                switch (f.nextChar()) { 
                                    case 'h': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x131 };
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    // "mof;" is four reads and stores 0x22B7. Any char other than 'f' after "mo"
                    // ends with null.
                    case 'o': {
                        switch (f.nextChar()) { 
                            case 'f': {
                                switch (f.nextChar()) { 
                                    case ';': {
                                        value[0] = new char[] { (char)0x22B7 };
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    // "mped;" is five reads and stores 0x1B5.
                    case 'p': {
                        switch (f.nextChar()) { 
                            case 'e': {
                                switch (f.nextChar()) { 
                                    case 'd': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x1B5 };
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 'n' is the largest. ";" at once gives 0x2208, then "ncare;", "nfin;" and
            // "nfintie;", "nodot;", and a 't' subtree with six names. The longest accepted
            // spelling, "ntegers;", takes eight reads.
            case 'n': {
                switch (f.nextChar()) { 
                    case ';': {
                        value[0] = new char[] { (char)0x2208 };
                    }
                    break;

                    // "ncare;" is six reads and stores 0x2105. Only 'a' is accepted after "nc".
                    case 'c': {
                        switch (f.nextChar()) { 
                            case 'a': {
                                switch (f.nextChar()) { 
                                    case 'r': {
                                        switch (f.nextChar()) { 
                                            case 'e': {
                                                switch (f.nextChar()) { 
                                                    case ';': {
                                                        value[0] = new char[] { (char)0x2105 };
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    case 'f': {
                        switch (f.nextChar()) { 
                            case 'i': {
                                switch (f.nextChar()) { 
                                    case 'n': {
                                        // After "nfin", a ';' closes the shorter name with 0x221E,
                                        // while 't' continues toward "nfintie;" (0x29DD). Any
                                        // other char gives null after five reads.
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x221E };
                                            }
                                            break;

                                            case 't': {
                                                switch (f.nextChar()) { 
                                                    case 'i': {
                                                        switch (f.nextChar()) { 
                                                            case 'e': {
                                                                switch (f.nextChar()) { 
                                                                    case ';': {
                                                                        value[0] = new char[] { (char)0x29DD };
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    // "nodot;" stores 0x131, the same value as "math;" in the 'm' branch, after
                    // six reads.
                    case 'o': {
                        switch (f.nextChar()) { 
                            case 'd': {
                                switch (f.nextChar()) { 
                                    case 'o': {
                                        switch (f.nextChar()) { 
                                            case 't': {
                                                switch (f.nextChar()) { 
                                                    case ';': {
                                                        value[0] = new char[] { (char)0x131 };
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    // After "nt", a ';' accepts "nt;" (0x222B), so this three-char name is a
                    // prefix of five longer ones. Each longer branch starts with a distinct fourth
                    // char: 'c', 'e', 'l' or 'p'.
                    case 't': {
                        switch (f.nextChar()) { 
                            case ';': {
                                value[0] = new char[] { (char)0x222B };
                            }
                            break;

                            // "ntcal;" stores 0x22BA after six reads. "ntercal;" below yields that
                            // same value with two more chars.
                            case 'c': {
                                switch (f.nextChar()) { 
                                    case 'a': {
                                        switch (f.nextChar()) { 
                                            case 'l': {
                                                switch (f.nextChar()) { 
                                                    case ';': {
                                                        value[0] = new char[] { (char)0x22BA };
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;

                            // After "nte" the fifth char splits "ntegers;" ('g', 0x2124) from
                            // "ntercal;" ('r', 0x22BA). "nte;" yields null because this level has
                            // no ';' case.
                            case 'e': {
                                switch (f.nextChar()) { 
                                    case 'g': {
                                        switch (f.nextChar()) { 
                                            case 'e': {
                                                switch (f.nextChar()) { 
                                                    case 'r': {
                                                        switch (f.nextChar()) { 
                                                            case 's': {
                                                                switch (f.nextChar()) { 
                                                                    case ';': {
                                                                        value[0] = new char[] { (char)0x2124 };
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;

                                    case 'r': {
                                        switch (f.nextChar()) { 
                                            case 'c': {
                                                switch (f.nextChar()) { 
                                                    case 'a': {
                                                        switch (f.nextChar()) { 
                                                            case 'l': {
                                                                switch (f.nextChar()) { 
                                                                    case ';': {
                                                                        // Same 0x22BA as "ntcal;"; this spelling takes eight
                                                                        // reads to get there.
                                                                        value[0] = new char[] { (char)0x22BA };
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;

                            // "ntlarhk;" is eight reads and stores 0x2A17. Each char of it is
                            // checked at its own depth.
                            case 'l': {
                                switch (f.nextChar()) { 
                                    case 'a': {
                                        switch (f.nextChar()) { 
                                            case 'r': {
                                                switch (f.nextChar()) { 
                                                    case 'h': {
                                                        switch (f.nextChar()) { 
                                                            case 'k': {
                                                                switch (f.nextChar()) { 
                                                                    case ';': {
                                                                        value[0] = new char[] { (char)0x2A17 };
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;

                            // "ntprod;" stores 0x2A3C, the same value as "prod;" in the 'p'
                            // branch, after seven reads.
                            case 'p': {
                                switch (f.nextChar()) { 
                                    case 'r': {
                                        switch (f.nextChar()) { 
                                            case 'o': {
                                                switch (f.nextChar()) { 
                                                    case 'd': {
                                                        switch (f.nextChar()) { 
                                                            case ';': {
                                                                value[0] = new char[] { (char)0x2A3C };
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 'o' has four names, each decided by its second char: "ocy;" (0x451), "ogon;"
            // (0x12F), "opf;" (a surrogate pair) and "ota;" (0x3B9).
            case 'o': {
                switch (f.nextChar()) { 
                    case 'c': {
                        switch (f.nextChar()) { 
                            case 'y': {
                                switch (f.nextChar()) { 
                                    case ';': {
                                        value[0] = new char[] { (char)0x451 };
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    case 'g': {
                        switch (f.nextChar()) { 
                            case 'o': {
                                switch (f.nextChar()) { 
                                    case 'n': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x12F };
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    case 'p': {
                        switch (f.nextChar()) { 
                            case 'f': {
                                switch (f.nextChar()) { 
                                    case ';': {
                                        // Another two-char surrogate-pair result. Like "fr;" and
                                        // "scr;", its length is 2, not 1.
                                        value[0] = new char[] { (char)0xD835, (char)0xDD5A };
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    // "ota;" is four reads. It differs from "iota;" in the 'i' branch only by that
                    // branch's leading char.
                    case 't': {
                        switch (f.nextChar()) { 
                            case 'a': {
                                switch (f.nextChar()) { 
                                    case ';': {
                                        value[0] = new char[] { (char)0x3B9 };
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 'p' accepts only "prod;", five reads, giving the same 0x2A3C as "ntprod;".
            case 'p': {
                switch (f.nextChar()) { 
                    case 'r': {
                        switch (f.nextChar()) { 
                            case 'o': {
                                switch (f.nextChar()) { 
                                    case 'd': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x2A3C };
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 'q' accepts only "quest;", six reads, storing 0xBF, with the same semicolon
            // guard as the other guarded names.
            case 'q': {
                switch (f.nextChar()) { 
                    case 'u': {
                        switch (f.nextChar()) { 
                            case 'e': {
                                switch (f.nextChar()) { 
                                    case 's': {
                                        switch (f.nextChar()) { 
                                            case 't': {
                                                switch (f.nextChar()) { 
                                                    case ';': {
                                                        value[0] = new char[] { (char)0xBF };
                                                    }
                                                    break;
                                                }

                                                // "quest;" keeps 0xBF here. "quest" followed by any
                                                // char other than ';' ends with null.
                                                if(value[0] != null) {
                                                    value[0] = new char[] { (char)0xBF };
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 's' has "scr;" (a surrogate pair) and the "sin" subtree. After "sin" the
            // fourth char picks ';', 'E', 'd', 's' or 'v'. Both "sin;" and "sinv;" give 0x2208,
            // the same as the top-level "n;".
            case 's': {
                switch (f.nextChar()) { 
                    case 'c': {
                        switch (f.nextChar()) { 
                            case 'r': {
                                switch (f.nextChar()) { 
                                    case ';': {
                                        value[0] = new char[] { (char)0xD835, (char)0xDCBE };
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    case 'i': {
                        switch (f.nextChar()) { 
                            case 'n': {
                                switch (f.nextChar()) { 
                                    case ';': {
                                        value[0] = new char[] { (char)0x2208 };
                                    }
                                    break;

                                    // This is the only uppercase label in the table. A lowercase
                                    // 'e' at this point has no case and leaves null, because char
                                    // switches compare exactly. Trace: s, i, n, E, ';' stores
                                    // 0x22F9.
                                    case 'E': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x22F9 };
                                            }
                                            break;
                                        }
                                    }
                                    break;

                                    // "sindot;" is seven reads and stores 0x22F5.
                                    case 'd': {
                                        switch (f.nextChar()) { 
                                            case 'o': {
                                                switch (f.nextChar()) { 
                                                    case 't': {
                                                        switch (f.nextChar()) { 
                                                            case ';': {
                                                                value[0] = new char[] { (char)0x22F5 };
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;

                                    // After "sins", a ';' gives 0x22F4 after five reads, while 'v'
                                    // and then ';' gives 0x22F3 after six. Any other char ends
                                    // with null.
                                    case 's': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x22F4 };
                                            }
                                            break;

                                            case 'v': {
                                                switch (f.nextChar()) { 
                                                    case ';': {
                                                        value[0] = new char[] { (char)0x22F3 };
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;

                                    // "sinv;" is a third spelling for 0x2208, along with "n;" and
                                    // "sin;".
                                    case 'v': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x2208 };
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 't': ";" at once gives 0x2062 after two reads, and "tilde;" gives 0x129 after
            // six. Nothing else starting with 't' is accepted.
            case 't': {
                switch (f.nextChar()) { 
                    case ';': {
                        value[0] = new char[] { (char)0x2062 };
                    }
                    break;

                    case 'i': {
                        switch (f.nextChar()) { 
                            case 'l': {
                                switch (f.nextChar()) { 
                                    case 'd': {
                                        switch (f.nextChar()) { 
                                            case 'e': {
                                                switch (f.nextChar()) { 
                                                    case ';': {
                                                        value[0] = new char[] { (char)0x129 };
                                                    }
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            break;

            // Branch 'u': "ukcy;" stores 0x456 after five reads, and "uml;" stores 0xEF after
            // four. 'k' and 'm' are the only second chars with cases.
            case 'u': {
                switch (f.nextChar()) { 
                    case 'k': {
                        switch (f.nextChar()) { 
                            case 'c': {
                                switch (f.nextChar()) { 
                                    case 'y': {
                                        switch (f.nextChar()) { 
                                            case ';': {
                                                value[0] = new char[] { (char)0x456 };
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;

                    case 'm': {
                        switch (f.nextChar()) { 
                            case 'l': {
                                switch (f.nextChar()) { 
                                    case ';': {
                                        value[0] = new char[] { (char)0xEF };
                                    }
                                    break;
                                }

                                // Semicolon guard for "uml". 0xEF stays only when ';' followed
                                // "uml", so "uml" followed by any other char yields null.
                                if(value[0] != null) {
                                    value[0] = new char[] { (char)0xEF };
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            // Every branch ends here. The method returns nothing, and the only output is value[0],
            // either an array or null. How many chars were consumed is not reported, so the caller
            // learns the read position only from the CharSource itself.
            break;
        }
    }
}
