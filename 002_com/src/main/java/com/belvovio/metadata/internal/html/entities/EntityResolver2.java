/*
 * Matches a fixed set of twenty-five character sequences, read one value at a time from an
 * EntityDecoder2.EntityReader, and on a full match stores the replacement characters in result[0].
 * The nested switches form a hand-unrolled trie: each level calls next() once and picks a branch
 * by that value, so sequences with a common prefix share the outer cases and split where their
 * characters differ. Every store sits under a ';' case, so a sequence resolves only when its last
 * read is a semicolon. Any unmatched value falls out of the switches and leaves result[0] null.
 * The class has no fields, so what carries over between calls lives only in the reader and the
 * caller's array.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Holds only the static resolveEntity method and no fields, so calls share nothing through this
 * class; two callers can affect each other only by sharing a reader or a result array.
 */
public final class EntityResolver2 {
    /**
     * The reader supplies the values to match, and the caller-supplied holder receives the answer
     * in slot 0; the array must be non-null with length at least one, or the first statement
     * throws. On return result[0] is a newly allocated array holding one char, or two chars for
     * the surrogate-pair leaves, or null when the values read matched no full sequence. The method
     * returns nothing, and how far it read shows only in the reader.
     */
    public static void resolveEntity(EntityDecoder2.EntityReader __reader, char[][] result) {
        // Clears the slot first so a value left by an earlier call can never leak into this one;
        // callers can then read null after return as no match, and the later 'result[0] == null'
        // guards depend on it. Example: if a previous call stored an array and this call reads 'z'
        // first, no case matches and the caller sees null rather than the old array.
        result[0] = null;
        // Each switch level calls next() exactly once before choosing a branch, so matching an
        // n-value sequence makes n calls. On a mismatch, the call that produced the unmatched
        // value has already happened, and nothing in this method undoes it. No level has a default
        // case, so an unmatched value just exits that switch and the breaks carry control outward.
        switch (__reader.next()) {
            // Sequence 'acute;': five letters and then the terminating semicolon, six calls to
            // next() on a full match.
            case 'a': {
                switch (__reader.next()) {
                    case 'c': {
                        switch (__reader.next()) {
                            case 'u': {
                                switch (__reader.next()) {
                                    case 't': {
                                        switch (__reader.next()) {
                                            case 'e': {
                                                switch (__reader.next()) {
                                                    // The sixth read must be ';'; any other value leaves
                                                    // the slot null and drops to the statement after
                                                    // this inner switch.
                                                    case ';': {
                                                        // The slot is always null here, because it was
                                                        // cleared on entry and nothing earlier on this path
                                                        // writes it, so the guard never blocks. It would
                                                        // matter only if two leaves could run in one call,
                                                        // which the single-path walk of the trie rules out.
                                                        if (result[0] == null) result[0] = new char[] { '\u00C9' };
                                                        // This break leaves only the inner switch, so the
                                                        // statement just after it still runs on every path
                                                        // through the 'e' case.
                                                        break;
                                                    }
                                                }
                                                // Acts only when the ';' case above has just filled
                                                // the slot, replacing that array with a new one
                                                // holding the same character, so the caller gets an
                                                // equal result. When the semicolon was missing the
                                                // slot is still null and this line does nothing, so
                                                // reading 'acute' followed by any non-';' value
                                                // yields null.
                                                if (result[0] != null) result[0] = new char[] { '\u00C9' };
                                                break;
                                            }
                                        }
                                        // Each of these stacked breaks closes one level of the
                                        // trie; together they unwind a finished or failed match
                                        // straight out of the method without touching the reader
                                        // again.
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                // Ends the outermost 'a' case. Java switch cases fall through, so without this
                // break a finished or failed 'acute' walk would run on into the 'N' case body,
                // call next() again and possibly store a second, unrelated value. Every case in
                // the method ends with such a break for the same reason.
                break;
            }
            // Sequence 'NG;', the shortest form here at three reads. It has no trailing re-store
            // line, so 'NG' followed by anything other than ';' gives null.
            case 'N': {
                switch (__reader.next()) {
                    case 'G': {
                        switch (__reader.next()) {
                            case ';': {
                                // Trace: reads 'N', 'G', ';' store the one-char array after three
                                // calls; reads 'N', 'G', 'x' end after three calls with the slot
                                // null.
                                if (result[0] == null) result[0] = new char[] { '\u014A' };
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Sequence 'grave;', shaped like 'acute;', including the re-store line after the
            // semicolon switch, so it too needs the ';' to yield a value.
            case 'g': {
                switch (__reader.next()) {
                    case 'r': {
                        switch (__reader.next()) {
                            case 'a': {
                                switch (__reader.next()) {
                                    case 'v': {
                                        switch (__reader.next()) {
                                            case 'e': {
                                                switch (__reader.next()) {
                                                    case ';': {
                                                        if (result[0] == null) result[0] = new char[] { '\u00C8' };
                                                        break;
                                                    }
                                                }
                                                // Same effect as the matching line in the 'acute'
                                                // branch: it only re-stores an already-filled slot
                                                // with an equal one-char array.
                                                if (result[0] != null) result[0] = new char[] { '\u00C8' };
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
            // Three sequences start with 'c' and split on the second read: 'i' leads to 'circ;',
            // 'a' to 'caron;' and 'y' to 'cy;'. Example: reading c, a, r, o, n, ';' stores the
            // caron value after six calls, while reading c, a, t stops after three calls with null
            // because 't' has no case under 'a'.
            case 'c': {
                switch (__reader.next()) {
                    case 'i': {
                        switch (__reader.next()) {
                            case 'r': {
                                switch (__reader.next()) {
                                    case 'c': {
                                        switch (__reader.next()) {
                                            case ';': {
                                                if (result[0] == null) result[0] = new char[] { '\u00CA' };
                                                break;
                                            }
                                        }
                                        // Sits after the 'circ' semicolon switch like the other
                                        // re-store lines: a filled slot gets an equal fresh array,
                                        // and a null slot stays null.
                                        if (result[0] != null) result[0] = new char[] { '\u00CA' };
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    // 'caron;' has no re-store line after its semicolon switch, unlike 'circ;',
                    // yet the outcome for a missing semicolon is the same: null.
                    case 'a': {
                        switch (__reader.next()) {
                            case 'r': {
                                switch (__reader.next()) {
                                    case 'o': {
                                        switch (__reader.next()) {
                                            case 'n': {
                                                switch (__reader.next()) {
                                                    case ';': {
                                                        // Each match allocates a new array, so the caller
                                                        // may change its contents without affecting later
                                                        // calls that resolve the same sequence.
                                                        if (result[0] == null) result[0] = new char[] { '\u011A' };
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
                    // 'cy;' matches in three reads.
                    case 'y': {
                        switch (__reader.next()) {
                            case ';': {
                                if (result[0] == null) result[0] = new char[] { '\u042D' };
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Sequences starting with 'm' split on the second read into 'macr;' and the long
            // 'mpty' family.
            case 'm': {
                switch (__reader.next()) {
                    case 'a': {
                        switch (__reader.next()) {
                            case 'c': {
                                switch (__reader.next()) {
                                    case 'r': {
                                        switch (__reader.next()) {
                                            case ';': {
                                                // Five reads for 'macr;'; a fourth value other than
                                                // 'r' ends the walk with null.
                                                if (result[0] == null) result[0] = new char[] { '\u0112' };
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
                    // 'mpty' is a shared four-letter prefix; the fifth read picks 'S' for
                    // 'mptySmallSquare;' or 'V' for 'mptyVerySmallSquare;'. A full match of the
                    // 'V' form calls next() twenty times, nineteen letters plus ';', the deepest
                    // path in the method.
                    case 'p': {
                        switch (__reader.next()) {
                            case 't': {
                                switch (__reader.next()) {
                                    case 'y': {
                                        switch (__reader.next()) {
                                            // Branch for 'mptySmallSquare;': fifteen letters then
                                            // ';', sixteen reads on a full match. A mismatch at
                                            // any depth unwinds through the breaks below with the
                                            // slot still null.
                                            case 'S': {
                                                switch (__reader.next()) {
                                                    case 'm': {
                                                        switch (__reader.next()) {
                                                            case 'a': {
                                                                switch (__reader.next()) {
                                                                    case 'l': {
                                                                        switch (__reader.next()) {
                                                                            case 'l': {
                                                                                switch (__reader.next()) {
                                                                                    case 'S': {
                                                                                        switch (__reader.next()) {
                                                                                            case 'q': {
                                                                                                switch (__reader.next()) {
                                                                                                    case 'u': {
                                                                                                        switch (__reader.next()) {
                                                                                                            case 'a': {
                                                                                                                switch (__reader.next()) {
                                                                                                                    case 'r': {
                                                                                                                        switch (__reader.next()) {
                                                                                                                            case 'e': {
                                                                                                                                switch (__reader.next()) {
                                                                                                                                    case ';': {
                                                                                                                                        // Deepest store of the 'S' branch, reached, like
                                                                                                                                        // every leaf, only when the value just read is ';'.
                                                                                                                                        if (result[0] == null) result[0] = new char[] { '\u25FB' };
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
                                            // Branch for 'mptyVerySmallSquare;'. Its 'SmallSquare'
                                            // tail repeats the spelling of the 'S' branch but not
                                            // its code, because a trie can share prefixes only, so
                                            // a change to that tail has to be made in both
                                            // branches.
                                            case 'V': {
                                                switch (__reader.next()) {
                                                    case 'e': {
                                                        switch (__reader.next()) {
                                                            case 'r': {
                                                                switch (__reader.next()) {
                                                                    case 'y': {
                                                                        switch (__reader.next()) {
                                                                            case 'S': {
                                                                                switch (__reader.next()) {
                                                                                    case 'm': {
                                                                                        switch (__reader.next()) {
                                                                                            case 'a': {
                                                                                                switch (__reader.next()) {
                                                                                                    case 'l': {
                                                                                                        switch (__reader.next()) {
                                                                                                            case 'l': {
                                                                                                                switch (__reader.next()) {
                                                                                                                    case 'S': {
                                                                                                                        switch (__reader.next()) {
                                                                                                                            case 'q': {
                                                                                                                                switch (__reader.next()) {
                                                                                                                                    case 'u': {
                                                                                                                                        switch (__reader.next()) {
                                                                                                                                            case 'a': {
                                                                                                                                                switch (__reader.next()) {
                                                                                                                                                    case 'r': {
                                                                                                                                                        switch (__reader.next()) {
                                                                                                                                                            case 'e': {
                                                                                                                                                                switch (__reader.next()) {
                                                                                                                                                                    case ';': {
                                                                                                                                                                        // Stored only after all twenty reads have matched in
                                                                                                                                                                        // order.
                                                                                                                                                                        if (result[0] == null) result[0] = new char[] { '\u25AB' };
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
                    }
                }
                break;
            }
            // Sequences starting with 'qu' split on the third read: 'a' leads into 'qual' and 'i'
            // into 'quilibrium;'.
            case 'q': {
                switch (__reader.next()) {
                    case 'u': {
                        switch (__reader.next()) {
                            case 'a': {
                                switch (__reader.next()) {
                                    case 'l': {
                                        // After 'qual' the fifth read decides: ';' completes the
                                        // short form at once, while 'T' continues toward
                                        // 'qualTilde;'. Example: q, u, a, l, ';' stores after five
                                        // calls; q, u, a, l, T, i, l, d, e, ';' stores the other
                                        // value after ten; q, u, a, l, T, x stops with null after
                                        // six.
                                        switch (__reader.next()) {
                                            case 'T': {
                                                switch (__reader.next()) {
                                                    case 'i': {
                                                        switch (__reader.next()) {
                                                            case 'l': {
                                                                switch (__reader.next()) {
                                                                    case 'd': {
                                                                        switch (__reader.next()) {
                                                                            case 'e': {
                                                                                switch (__reader.next()) {
                                                                                    case ';': {
                                                                                        // Ten-read match for 'qualTilde;'.
                                                                                        if (result[0] == null) result[0] = new char[] { '\u2242' };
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
                                            // A prefix of a longer sequence can itself be a
                                            // complete match, because this ';' case sits beside
                                            // the 'T' case in the same switch. Adding another
                                            // sequence that extends 'qual' means adding a sibling
                                            // case here.
                                            case ';': {
                                                if (result[0] == null) result[0] = new char[] { '\u2A75' };
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            // 'quilibrium;' leaves the 'qual' path at the third read and takes
                            // eleven reads on a full match.
                            case 'i': {
                                switch (__reader.next()) {
                                    case 'l': {
                                        switch (__reader.next()) {
                                            case 'i': {
                                                switch (__reader.next()) {
                                                    case 'b': {
                                                        switch (__reader.next()) {
                                                            case 'r': {
                                                                switch (__reader.next()) {
                                                                    case 'i': {
                                                                        switch (__reader.next()) {
                                                                            case 'u': {
                                                                                switch (__reader.next()) {
                                                                                    case 'm': {
                                                                                        switch (__reader.next()) {
                                                                                            case ';': {
                                                                                                // Reached only after the value read following 'm' is
                                                                                                // ';'; 'quilibrium' followed by anything else
                                                                                                // returns null after eleven calls.
                                                                                                if (result[0] == null) result[0] = new char[] { '\u21CC' };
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
            // 'scr;' and 'sim;' share only the 's'; the second read chooses 'c' or 'i', and both
            // complete in four reads.
            case 's': {
                switch (__reader.next()) {
                    case 'c': {
                        switch (__reader.next()) {
                            case 'r': {
                                switch (__reader.next()) {
                                    case ';': {
                                        if (result[0] == null) result[0] = new char[] { '\u2130' };
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 'i': {
                        switch (__reader.next()) {
                            case 'm': {
                                switch (__reader.next()) {
                                    case ';': {
                                        if (result[0] == null) result[0] = new char[] { '\u2A73' };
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
            // 'ta;' matches in three reads. Labels compare exact values and are case-sensitive, so
            // a first read of 't' comes here while 'T' goes to the 'TH;' case.
            case 't': {
                switch (__reader.next()) {
                    case 'a': {
                        switch (__reader.next()) {
                            case ';': {
                                if (result[0] == null) result[0] = new char[] { '\u0397' };
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // 'psilon;' needs seven reads. It is the only sequence starting with 'p', so any
            // second value other than 's' ends the call with null.
            case 'p': {
                switch (__reader.next()) {
                    case 's': {
                        switch (__reader.next()) {
                            case 'i': {
                                switch (__reader.next()) {
                                    case 'l': {
                                        switch (__reader.next()) {
                                            case 'o': {
                                                switch (__reader.next()) {
                                                    case 'n': {
                                                        switch (__reader.next()) {
                                                            case ';': {
                                                                if (result[0] == null) result[0] = new char[] { '\u0395' };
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
            }
            // 'dot;' matches in four reads.
            case 'd': {
                switch (__reader.next()) {
                    case 'o': {
                        switch (__reader.next()) {
                            case 't': {
                                switch (__reader.next()) {
                                    case ';': {
                                        if (result[0] == null) result[0] = new char[] { '\u0116' };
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
            // 'TH;' follows the 'acute;' pattern, with a re-store line after the semicolon switch
            // that only repeats an already-set value, so plain 'TH' without ';' still gives null.
            case 'T': {
                switch (__reader.next()) {
                    case 'H': {
                        switch (__reader.next()) {
                            case ';': {
                                if (result[0] == null) result[0] = new char[] { '\u00D0' };
                                break;
                            }
                        }
                        if (result[0] != null) result[0] = new char[] { '\u00D0' };
                        break;
                    }
                }
                break;
            }
            // 'x' opens two sequences: 'xists;' when the second read is 'i' and 'xponentialE;'
            // when it is 'p'.
            case 'x': {
                switch (__reader.next()) {
                    case 'i': {
                        switch (__reader.next()) {
                            case 's': {
                                switch (__reader.next()) {
                                    case 't': {
                                        switch (__reader.next()) {
                                            case 's': {
                                                switch (__reader.next()) {
                                                    case ';': {
                                                        if (result[0] == null) result[0] = new char[] { '\u2203' };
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
                    // 'xponentialE;' takes twelve reads, and its last letter must be a capital
                    // 'E', because each label matches one exact value.
                    case 'p': {
                        switch (__reader.next()) {
                            case 'o': {
                                switch (__reader.next()) {
                                    case 'n': {
                                        switch (__reader.next()) {
                                            case 'e': {
                                                switch (__reader.next()) {
                                                    case 'n': {
                                                        switch (__reader.next()) {
                                                            case 't': {
                                                                switch (__reader.next()) {
                                                                    case 'i': {
                                                                        switch (__reader.next()) {
                                                                            case 'a': {
                                                                                switch (__reader.next()) {
                                                                                    case 'l': {
                                                                                        switch (__reader.next()) {
                                                                                            case 'E': {
                                                                                                switch (__reader.next()) {
                                                                                                    case ';': {
                                                                                                        if (result[0] == null) result[0] = new char[] { '\u2147' };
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
            // 'o' splits into 'ogon;' and 'opf;' on the second read.
            case 'o': {
                switch (__reader.next()) {
                    case 'g': {
                        switch (__reader.next()) {
                            case 'o': {
                                switch (__reader.next()) {
                                    case 'n': {
                                        switch (__reader.next()) {
                                            case ';': {
                                                if (result[0] == null) result[0] = new char[] { '\u0118' };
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
                    case 'p': {
                        switch (__reader.next()) {
                            case 'f': {
                                switch (__reader.next()) {
                                    case ';': {
                                        // Stores two chars: a UTF-16 high surrogate (0xD835 lies
                                        // in 0xD800-0xDBFF) then a low surrogate (0xDD3C lies in
                                        // 0xDC00-0xDFFF), which together encode one supplementary
                                        // code point: (0xD835-0xD800)*0x400 + (0xDD3C-0xDC00) +
                                        // 0x10000 = 0x1D53C. Callers must copy the whole array,
                                        // since taking element 0 alone would leave an unpaired
                                        // surrogate.
                                        if (result[0] == null) result[0] = new char[] { '\uD835', '\uDD3C' };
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
            // 'fr;' is a three-read match whose result is also two chars long.
            case 'f': {
                switch (__reader.next()) {
                    case 'r': {
                        switch (__reader.next()) {
                            case ';': {
                                // Also a surrogate pair: 0xD400 + (0xDD08-0xDC00) + 0x10000 =
                                // 0x1D508, so the caller receives an array of length two for a
                                // single code point.
                                if (result[0] == null) result[0] = new char[] { '\uD835', '\uDD08' };
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // 'uml;' carries a re-store line at its 'l' level as well, so a non-null result still
            // needs the semicolon.
            case 'u': {
                switch (__reader.next()) {
                    case 'm': {
                        switch (__reader.next()) {
                            case 'l': {
                                switch (__reader.next()) {
                                    case ';': {
                                        if (result[0] == null) result[0] = new char[] { '\u00CB' };
                                        break;
                                    }
                                }
                                // As with the other re-store lines, this changes nothing when the
                                // slot is null and swaps in an equal array when it is not.
                                if (result[0] != null) result[0] = new char[] { '\u00CB' };
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // 'lement;' is the last sequence, taking seven reads; after its breaks control leaves
            // the outer switch and the method returns with whatever the slot holds.
            case 'l': {
                switch (__reader.next()) {
                    case 'e': {
                        switch (__reader.next()) {
                            case 'm': {
                                switch (__reader.next()) {
                                    case 'e': {
                                        switch (__reader.next()) {
                                            case 'n': {
                                                switch (__reader.next()) {
                                                    case 't': {
                                                        switch (__reader.next()) {
                                                            case ';': {
                                                                if (result[0] == null) result[0] = new char[] { '\u2208' };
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
                // Ends the last case. A first value outside the sixteen top-level labels matches
                // no case at all, so the method returns after a single next() call with result[0]
                // still null.
                break;
            }
        }
    }
}
