/*
 * Matches characters pulled one at a time from an EntityDecoder2.EntityReader against a fixed set
 * of 54 sequences, each ending in ';', and on a match hands back the UTF-16 chars mapped to that
 * sequence. The one static method is an unrolled trie: each nested switch reads exactly one more
 * character, and its case labels are the only characters that may follow the prefix read so far.
 * The outcome goes through slot 0 of a char[][] the caller supplies, not through a return value.
 * The reader stays advanced by however many characters the walk consumed, and there is no rewind
 * when nothing matches.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Declared final and holding no fields, so the method touches no static or instance state.
 * Concurrent calls interact only through the reader and result holder each one is given, and
 * nothing carries over from one call to the next.
 */
public final class HtmlEntityResolver {

    // Walks the entity name one character at a time; result[0] stays null when nothing matches.
    public static void resolveEntity(EntityDecoder2.EntityReader reader, char[][] result) {
        // Clearing the slot first is what lets null mean no match. Every store below sits in a ';'
        // case, so a walk that stops early never writes again. Without this line, a stale array
        // left in a reused holder by an earlier call would look like a hit. The holder must be
        // non-null with length at least one, or this line throws NullPointerException or
        // ArrayIndexOutOfBoundsException before any character is read.
        result[0] = null;

        // First read. Matching is by exact character code and is case-sensitive, so 0x44 and 0x64
        // are different labels. At most 24 characters are ever read, for oubleLongLeftRightArrow;,
        // the longest accepted sequence. At least one is read, when the first character matches
        // none of the eleven top-level labels. No switch anywhere has a default, so an unlisted
        // value at any depth just drops through to the end of the method. Labels here run in
        // ascending code order, but a Java switch matches by value, so the order has no effect.
        switch (reader.next()) {
            // Two sequences start here, D; and Dotrahd;, split by the second read. Example: input
            // D then x reads 0x44, which matches, then reads 0x78, which finds no label. The
            // method returns with result[0] null and two characters consumed.
            case 0x44: // D
                switch (reader.next()) {
                    // The shortest accepted sequence in the table: two reads, D and ';', produce
                    // the one-char array below.
                    case 0x3B: // ;
                        // Each match allocates a new array, so a caller may keep or change the
                        // returned chars without affecting what later calls produce for the same
                        // sequence.
                        result[0] = new char[] { 0x02145 };
                        // This break keeps a finished match from falling into the o case below.
                        // Without it, the o case body would call reader.next() again right after
                        // the ';'. If the following characters happened to be t, r, a, h, d, ';',
                        // result[0] would be overwritten with the Dotrahd; value.
                        break;
                    // Start of Dotrahd;, seven characters after the leading D. There is no
                    // accepting point between D; and the final ';' of this path. Input such as D,
                    // o, t, r, a, x therefore consumes six characters and leaves the slot null.
                    case 0x6F: // o
                        // Under D and o, only t can continue. D, o, u reads three characters and
                        // stops, because no sequence here goes on with u.
                        switch (reader.next()) {
                            case 0x74: // t
                                switch (reader.next()) {
                                    case 0x72: // r
                                        switch (reader.next()) {
                                            case 0x61: // a
                                                // Five characters (D, o, t, r, a) have matched at
                                                // this depth; the remaining h, d and ';' must follow
                                                // exactly, one per nested switch.
                                                switch (reader.next()) {
                                                    case 0x68: // h
                                                        switch (reader.next()) {
                                                            case 0x64: // d
                                                                switch (reader.next()) {
                                                                    case 0x3B: // ;
                                                                        // Reached only after eight reads in total: D, o, t,
                                                                        // r, a, h, d, ';'.
                                                                        result[0] = new char[] { 0x02911 };
                                                                        // Each break leaves only its own switch. The
                                                                        // enclosing case then hits its own break, so after a
                                                                        // store control unwinds through every level without
                                                                        // reading anything more.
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
                // Every top-level case ends with a break, so control never falls into the next
                // letter's case. Without it, a D walk would continue into the J branch body and
                // call reader.next() again.
                break;
            // Only Jcy; lives under J. Example: J, c, y, ';' takes four reads and stores the array
            // below, while J, c, z takes three reads and stores nothing.
            case 0x4A: // J
                switch (reader.next()) {
                    case 0x63: // c
                        switch (reader.next()) {
                            case 0x79: // y
                                switch (reader.next()) {
                                    case 0x3B: // ;
                                        // Four reads reach this store; the value differs from the
                                        // ones stored for Scy; and Zcy;, though the three paths
                                        // have the same shape.
                                        result[0] = new char[] { 0x00402 };
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Same shape as the J branch with a different stored value: only Scy; is accepted. S
            // followed by capital C (0x43) matches no label, since only lowercase c (0x63) is
            // listed.
            case 0x53: // S
                switch (reader.next()) {
                    case 0x63: // c
                        switch (reader.next()) {
                            case 0x79: // y
                                switch (reader.next()) {
                                    case 0x3B: // ;
                                        result[0] = new char[] { 0x00405 };
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Only Zcy;. The labels 0x44, 0x4A, 0x53 and 0x5A at the top level are uppercase and
            // the other seven are lowercase. A new sequence must go under its exact first
            // character code, not under the other case of that letter.
            case 0x5A: // Z
                switch (reader.next()) {
                    case 0x63: // c
                        switch (reader.next()) {
                            case 0x79: // y
                                switch (reader.next()) {
                                    case 0x3B: // ;
                                        result[0] = new char[] { 0x0040F };
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Three sequences split on the second read: agger;, arr; and ashv;. Another sequence
            // starting with a and g has to extend the existing g case, because duplicate case
            // labels in one switch do not compile.
            case 0x61: // a
                switch (reader.next()) {
                    // agger; needs six reads. Input a, g, g, e, ';' stops at the fifth read
                    // because ';' is not r. Five characters are consumed and nothing is stored.
                    case 0x67: // g
                        switch (reader.next()) {
                            // The second and third reads both test 0x67, each in its own switch;
                            // the nesting depth, not the character, tells the two positions apart.
                            case 0x67: // g
                                switch (reader.next()) {
                                    case 0x65: // e
                                        switch (reader.next()) {
                                            case 0x72: // r
                                                switch (reader.next()) {
                                                    case 0x3B: // ;
                                                        result[0] = new char[] { 0x02021 };
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // arr; takes four reads. A longer run such as a, r, r, o is not accepted:
                    // after the second r only ';' is listed, so o ends the walk with four
                    // characters consumed.
                    case 0x72: // r
                        switch (reader.next()) {
                            case 0x72: // r
                                switch (reader.next()) {
                                    case 0x3B: // ;
                                        result[0] = new char[] { 0x021A1 };
                                        break;
                                }
                                break;
                        }
                        break;
                    // ashv; stores 0x02AE4, the same value oubleLeftTee; stores further down. The
                    // two paths share nothing else, so editing one entry leaves the other
                    // unchanged.
                    case 0x73: // s
                        switch (reader.next()) {
                            case 0x68: // h
                                switch (reader.next()) {
                                    // a, s, h must be followed by v. a, s, h, ';' stops at the
                                    // fourth read with the slot still null.
                                    case 0x76: // v
                                        switch (reader.next()) {
                                            case 0x3B: // ;
                                                result[0] = new char[] { 0x02AE4 };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Two sequences: caron; and cy;. After c, a second read of a or y picks the branch;
            // anything else stops after two reads.
            case 0x63: // c
                switch (reader.next()) {
                    // caron; requires six reads, and the value stored at its end differs from the
                    // one cy; stores.
                    case 0x61: // a
                        switch (reader.next()) {
                            case 0x72: // r
                                switch (reader.next()) {
                                    case 0x6F: // o
                                        // c, a, r, o must be followed by n; c, a, r, o, ';' is
                                        // rejected after five reads.
                                        switch (reader.next()) {
                                            case 0x6E: // n
                                                switch (reader.next()) {
                                                    case 0x3B: // ;
                                                        result[0] = new char[] { 0x0010E };
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // cy; is complete after three reads. Trace: 0x63 selects this branch, 0x79
                    // selects this case, and 0x3B stores a one-char array.
                    case 0x79: // y
                        switch (reader.next()) {
                            case 0x3B: // ;
                                result[0] = new char[] { 0x00414 };
                                break;
                        }
                        break;
                }
                break;
            // e leads only to l, after which ';' or t picks between el; and elta;. Here one
            // accepted sequence is a prefix of another: el; ends where elta; continues.
            case 0x65: // e
                switch (reader.next()) {
                    case 0x6C: // l
                        switch (reader.next()) {
                            // When ';' follows e, l, the walk ends with three reads; a t instead
                            // keeps going. The ';' is required, so input e, l, t, x is not
                            // reported as el;. The walk has already moved past that point and ends
                            // with null after four reads.
                            case 0x3B: // ;
                                result[0] = new char[] { 0x02207 };
                                // Without this break, a finished el; would fall into the t case
                                // and read again. Following characters a, ';' would then replace
                                // the stored array with the elta; value.
                                break;
                            // elta; takes five reads: e, l, t, a, ';'.
                            case 0x74: // t
                                switch (reader.next()) {
                                    // After e, l, t the only way on is a and then ';'; e, l, t,
                                    // ';' stops at the fourth read with null.
                                    case 0x61: // a
                                        switch (reader.next()) {
                                            case 0x3B: // ;
                                                result[0] = new char[] { 0x00394 };
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Only fr; lives under f. It is one of three sequences, with opf; and scr;, whose
            // result is two chars instead of one.
            case 0x66: // f
                switch (reader.next()) {
                    case 0x72: // r
                        // Only ';' may follow f, r; f, r, a is rejected after three reads.
                        switch (reader.next()) {
                            case 0x3B: // ;
                                // A two-element array: 0xD835 lies in the UTF-16 high-surrogate
                                // range and 0xDD07 in the low-surrogate range, so together they
                                // form one code point above U+FFFF. A caller that copies only
                                // result[0][0] would emit an unpaired surrogate, so both elements
                                // are needed, in this order.
                                result[0] = new char[] { 0xD835, 0xDD07 };
                                break;
                        }
                        break;
                }
                break;
            // Seven sequences start with i. Six begin iacritical and differ from the eleventh
            // character on; the other two are iamond; and ifferentialD;. The second read chooses a
            // or f, and under a the third read chooses c or m.
            case 0x69: // i
                switch (reader.next()) {
                    case 0x61: // a
                        switch (reader.next()) {
                            // The shared stem i, a, c, r, i, t, i, c, a, l takes ten reads, and
                            // the eleventh picks among A, D, G and T. A mismatch inside the stem,
                            // such as i, a, c, r, x, consumes five characters and writes nothing.
                            case 0x63: // c
                                switch (reader.next()) {
                                    case 0x72: // r
                                        switch (reader.next()) {
                                            case 0x69: // i
                                                switch (reader.next()) {
                                                    case 0x74: // t
                                                        switch (reader.next()) {
                                                            // Seven reads have matched here (i, a, c, r, i, t,
                                                            // i). The stem tests i at reads one, five and seven,
                                                            // each in a different switch.
                                                            case 0x69: // i
                                                                switch (reader.next()) {
                                                                    case 0x63: // c
                                                                        switch (reader.next()) {
                                                                            case 0x61: // a
                                                                                switch (reader.next()) {
                                                                                    case 0x6C: // l
                                                                                        switch (reader.next()) {
                                                                                            // iacriticalAcute; needs 16 reads: ten for the stem,
                                                                                            // five for Acute and one for ';'.
                                                                                            case 0x41: // A
                                                                                                switch (reader.next()) {
                                                                                                    case 0x63: // c
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x75: // u
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x74: // t
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x65: // e
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x3B: // ;
                                                                                                                                        result[0] = new char[] { 0x000B4 };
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
                                                                                            // iacriticalDot; and iacriticalDoubleAcute; share i,
                                                                                            // a, c, r, i, t, i, c, a, l, D, o, twelve reads in
                                                                                            // all. The thirteenth read, t or u, decides between
                                                                                            // them.
                                                                                            case 0x44: // D
                                                                                                switch (reader.next()) {
                                                                                                    case 0x6F: // o
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x74: // t
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x3B: // ;
                                                                                                                        // Stored on the fourteenth read, when ';' follows
                                                                                                                        // the t.
                                                                                                                        result[0] = new char[] { 0x002D9 };
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                            // iacriticalDoubleAcute; is 22 characters, the
                                                                                                            // longest sequence under i. Input that only fails at
                                                                                                            // the end still consumes everything up to the
                                                                                                            // mismatch. For example, ending in A, c, u, t, f
                                                                                                            // uses 21 characters and stores nothing.
                                                                                                            case 0x75: // u
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x62: // b
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x6C: // l
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x65: // e
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            // After iacriticalDouble only A continues. D or G at
                                                                                                                                            // this point are not accepted, even though those
                                                                                                                                            // letters start other sequences one level up.
                                                                                                                                            case 0x41: // A
                                                                                                                                                switch (reader.next()) {
                                                                                                                                                    case 0x63: // c
                                                                                                                                                        switch (reader.next()) {
                                                                                                                                                            case 0x75: // u
                                                                                                                                                                switch (reader.next()) {
                                                                                                                                                                    case 0x74: // t
                                                                                                                                                                        switch (reader.next()) {
                                                                                                                                                                            case 0x65: // e
                                                                                                                                                                                switch (reader.next()) {
                                                                                                                                                                                    case 0x3B: // ;
                                                                                                                                                                                        result[0] = new char[] { 0x002DD };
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
                                                                                            // iacriticalGrave; takes 16 reads, the same length
                                                                                            // as iacriticalAcute;, and stores a different single
                                                                                            // char.
                                                                                            case 0x47: // G
                                                                                                switch (reader.next()) {
                                                                                                    case 0x72: // r
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x61: // a
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x76: // v
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x65: // e
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x3B: // ;
                                                                                                                                        result[0] = new char[] { 0x00060 };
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
                                                                                            // iacriticalTilde; also takes 16 reads. Its T is
                                                                                            // 0x54, so a lowercase t at this position matches
                                                                                            // nothing and ends the walk after eleven reads.
                                                                                            case 0x54: // T
                                                                                                switch (reader.next()) {
                                                                                                    case 0x69: // i
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x6C: // l
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x64: // d
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x65: // e
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x3B: // ;
                                                                                                                                        result[0] = new char[] { 0x002DC };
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
                            // iamond; leaves the i, a stem at the third read (m instead of c). It
                            // needs seven reads: i, a, m, o, n, d, ';'.
                            case 0x6D: // m
                                switch (reader.next()) {
                                    case 0x6F: // o
                                        switch (reader.next()) {
                                            case 0x6E: // n
                                                switch (reader.next()) {
                                                    case 0x64: // d
                                                        switch (reader.next()) {
                                                            case 0x3B: // ;
                                                                result[0] = new char[] { 0x022C4 };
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
                    // ifferentialD; is reached through f at the second read and takes thirteen
                    // reads in total. Its last letter before ';' is uppercase D (0x44), and a
                    // lowercase d there is not accepted.
                    case 0x66: // f
                        switch (reader.next()) {
                            case 0x66: // f
                                switch (reader.next()) {
                                    case 0x65: // e
                                        switch (reader.next()) {
                                            case 0x72: // r
                                                switch (reader.next()) {
                                                    case 0x65: // e
                                                        switch (reader.next()) {
                                                            case 0x6E: // n
                                                                switch (reader.next()) {
                                                                    case 0x74: // t
                                                                        switch (reader.next()) {
                                                                            case 0x69: // i
                                                                                switch (reader.next()) {
                                                                                    case 0x61: // a
                                                                                        switch (reader.next()) {
                                                                                            case 0x6C: // l
                                                                                                switch (reader.next()) {
                                                                                                    // The twelfth read is tested against 0x44 only;
                                                                                                    // after it, ';' is the single accepted continuation.
                                                                                                    case 0x44: // D
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x3B: // ;
                                                                                                                result[0] = new char[] { 0x02146 };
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
            // The largest branch: 32 of the 54 sequences start with o. The second read picks p
            // (opf;), t (ot; and two longer forms), u (the ouble family) or w (the own family).
            case 0x6F: // o
                switch (reader.next()) {
                    // opf; is four reads and yields a two-char array.
                    case 0x70: // p
                        switch (reader.next()) {
                            case 0x66: // f
                                // o, p, f, ';' is the only path here; o, p followed by anything
                                // but f stops after three reads.
                                switch (reader.next()) {
                                    case 0x3B: // ;
                                        // 0xD835 is a high surrogate and 0xDD3B a low surrogate,
                                        // so the pair is one supplementary code point; both chars
                                        // have to be emitted together, in this order.
                                        result[0] = new char[] { 0xD835, 0xDD3B };
                                        break;
                                }
                                break;
                        }
                        break;
                    // Three sequences share o, t. ot; ends on the third read, while otDot; and
                    // otEqual; continue with uppercase D or E.
                    case 0x74: // t
                        switch (reader.next()) {
                            case 0x3B: // ;
                                // The same value is stored for oubleDot; further down, so two
                                // different inputs give equal arrays.
                                result[0] = new char[] { 0x000A8 };
                                // Without this break, a finished ot; would fall into the D case
                                // and keep reading. Following characters o, t, ';' would then
                                // overwrite the slot with the otDot; value.
                                break;
                            // otDot; takes six reads: o, t, D, o, t, ';'. The walk tests o and t
                            // twice, at different depths.
                            case 0x44: // D
                                switch (reader.next()) {
                                    case 0x6F: // o
                                        switch (reader.next()) {
                                            case 0x74: // t
                                                switch (reader.next()) {
                                                    case 0x3B: // ;
                                                        result[0] = new char[] { 0x020DC };
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // otEqual; takes eight reads. Input o, t, E, q, u, a, l followed by
                            // anything other than ';' leaves the slot null even though every
                            // letter matched, because a match is accepted only on the closing ';'.
                            case 0x45: // E
                                switch (reader.next()) {
                                    case 0x71: // q
                                        switch (reader.next()) {
                                            case 0x75: // u
                                                switch (reader.next()) {
                                                    case 0x61: // a
                                                        switch (reader.next()) {
                                                            case 0x6C: // l
                                                                switch (reader.next()) {
                                                                    case 0x3B: // ;
                                                                        result[0] = new char[] { 0x02250 };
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
                    // The ouble stem is o, u, b, l, e (five reads). The sixth read then picks
                    // among C, D, L, R, U and V, which together cover 14 sequences.
                    case 0x75: // u
                        switch (reader.next()) {
                            case 0x62: // b
                                switch (reader.next()) {
                                    case 0x6C: // l
                                        switch (reader.next()) {
                                            case 0x65: // e
                                                switch (reader.next()) {
                                                    // oubleContourIntegral; needs 21 reads, with no
                                                    // branching after C; any mismatch inside Contour or
                                                    // Integral ends the walk at that character.
                                                    case 0x43: // C
                                                        switch (reader.next()) {
                                                            case 0x6F: // o
                                                                switch (reader.next()) {
                                                                    case 0x6E: // n
                                                                        switch (reader.next()) {
                                                                            case 0x74: // t
                                                                                switch (reader.next()) {
                                                                                    case 0x6F: // o
                                                                                        switch (reader.next()) {
                                                                                            case 0x75: // u
                                                                                                switch (reader.next()) {
                                                                                                    case 0x72: // r
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x49: // I
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x6E: // n
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x74: // t
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x65: // e
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 0x67: // g
                                                                                                                                                switch (reader.next()) {
                                                                                                                                                    case 0x72: // r
                                                                                                                                                        switch (reader.next()) {
                                                                                                                                                            case 0x61: // a
                                                                                                                                                                switch (reader.next()) {
                                                                                                                                                                    case 0x6C: // l
                                                                                                                                                                        switch (reader.next()) {
                                                                                                                                                                            case 0x3B: // ;
                                                                                                                                                                                result[0] = new char[] { 0x0222F };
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
                                                    // After ouble and D the seventh read must be o. The
                                                    // eighth read splits t (oubleDot;) from w
                                                    // (oubleDownArrow;).
                                                    case 0x44: // D
                                                        switch (reader.next()) {
                                                            case 0x6F: // o
                                                                switch (reader.next()) {
                                                                    case 0x74: // t
                                                                        switch (reader.next()) {
                                                                            case 0x3B: // ;
                                                                                // Stores the same value as ot; does above, reached
                                                                                // after nine reads instead of three.
                                                                                result[0] = new char[] { 0x000A8 };
                                                                                break;
                                                                        }
                                                                        break;
                                                                    // oubleDownArrow; takes 15 reads. Its stored value
                                                                    // equals the one for ownarrow; in the w branch.
                                                                    case 0x77: // w
                                                                        switch (reader.next()) {
                                                                            case 0x6E: // n
                                                                                switch (reader.next()) {
                                                                                    // Nine reads precede this A (o, u, b, l, e, D, o, w,
                                                                                    // n); r, r, o, w and ';' follow.
                                                                                    case 0x41: // A
                                                                                        switch (reader.next()) {
                                                                                            case 0x72: // r
                                                                                                switch (reader.next()) {
                                                                                                    case 0x72: // r
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x6F: // o
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x77: // w
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x3B: // ;
                                                                                                                                result[0] = new char[] { 0x021D3 };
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
                                                    // oubleLeft is shared by three sequences. After o,
                                                    // u, b, l, e, L, e, f, t (nine reads), the tenth
                                                    // read is A (oubleLeftArrow;), R
                                                    // (oubleLeftRightArrow;) or T (oubleLeftTee;).
                                                    case 0x4C: // L
                                                        switch (reader.next()) {
                                                            case 0x65: // e
                                                                switch (reader.next()) {
                                                                    case 0x66: // f
                                                                        switch (reader.next()) {
                                                                            case 0x74: // t
                                                                                switch (reader.next()) {
                                                                                    // oubleLeftArrow; completes in 15 reads.
                                                                                    case 0x41: // A
                                                                                        switch (reader.next()) {
                                                                                            case 0x72: // r
                                                                                                switch (reader.next()) {
                                                                                                    case 0x72: // r
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x6F: // o
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x77: // w
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x3B: // ;
                                                                                                                                result[0] = new char[] { 0x021D0 };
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
                                                                                    // oubleLeftRightArrow; completes in 20 reads. A
                                                                                    // failure right after Right, for example a lowercase
                                                                                    // a, consumes 15 characters.
                                                                                    case 0x52: // R
                                                                                        switch (reader.next()) {
                                                                                            case 0x69: // i
                                                                                                switch (reader.next()) {
                                                                                                    case 0x67: // g
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x68: // h
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x74: // t
                                                                                                                        switch (reader.next()) {
                                                                                                                            // This A is the fifteenth read and the last
                                                                                                                            // branching point on this path; every level after it
                                                                                                                            // has a single label.
                                                                                                                            case 0x41: // A
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x72: // r
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 0x72: // r
                                                                                                                                                switch (reader.next()) {
                                                                                                                                                    case 0x6F: // o
                                                                                                                                                        switch (reader.next()) {
                                                                                                                                                            case 0x77: // w
                                                                                                                                                                switch (reader.next()) {
                                                                                                                                                                    case 0x3B: // ;
                                                                                                                                                                        result[0] = new char[] { 0x021D4 };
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
                                                                                    // oubleLeftTee; stores 0x02AE4, the same value as
                                                                                    // ashv;, after 13 reads.
                                                                                    case 0x54: // T
                                                                                        switch (reader.next()) {
                                                                                            case 0x65: // e
                                                                                                switch (reader.next()) {
                                                                                                    case 0x65: // e
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x3B: // ;
                                                                                                                result[0] = new char[] { 0x02AE4 };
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
                                                            // The seventh read under ouble, L is either e (the
                                                            // Left forms) or o (the Long forms). Here o must be
                                                            // followed by n at read eight and g at read nine.
                                                            case 0x6F: // o
                                                                switch (reader.next()) {
                                                                    case 0x6E: // n
                                                                        switch (reader.next()) {
                                                                            case 0x67: // g
                                                                                switch (reader.next()) {
                                                                                    // After oubleLong the tenth read is L or R. Under L,
                                                                                    // the walk reads e, f, t and then splits on A or R
                                                                                    // at the fourteenth read.
                                                                                    case 0x4C: // L
                                                                                        switch (reader.next()) {
                                                                                            case 0x65: // e
                                                                                                switch (reader.next()) {
                                                                                                    case 0x66: // f
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x74: // t
                                                                                                                switch (reader.next()) {
                                                                                                                    // oubleLongLeftArrow; completes in 19 reads.
                                                                                                                    case 0x41: // A
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x72: // r
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x72: // r
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 0x6F: // o
                                                                                                                                                switch (reader.next()) {
                                                                                                                                                    case 0x77: // w
                                                                                                                                                        switch (reader.next()) {
                                                                                                                                                            case 0x3B: // ;
                                                                                                                                                                result[0] = new char[] { 0x027F8 };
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
                                                                                                                    // oubleLongLeftRightArrow; is the deepest path, 24
                                                                                                                    // reads. Every one of its nested switches must match
                                                                                                                    // for the store below to run.
                                                                                                                    case 0x52: // R
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x69: // i
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x67: // g
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 0x68: // h
                                                                                                                                                switch (reader.next()) {
                                                                                                                                                    case 0x74: // t
                                                                                                                                                        switch (reader.next()) {
                                                                                                                                                            // This A is read 19; r, r, o, w and ';' make reads
                                                                                                                                                            // 20 through 24.
                                                                                                                                                            case 0x41: // A
                                                                                                                                                                switch (reader.next()) {
                                                                                                                                                                    case 0x72: // r
                                                                                                                                                                        switch (reader.next()) {
                                                                                                                                                                            case 0x72: // r
                                                                                                                                                                                switch (reader.next()) {
                                                                                                                                                                                    case 0x6F: // o
                                                                                                                                                                                        switch (reader.next()) {
                                                                                                                                                                                            case 0x77: // w
                                                                                                                                                                                                switch (reader.next()) {
                                                                                                                                                                                                    case 0x3B: // ;
                                                                                                                                                                                                        // Stored only after the 24th read matches ';'.
                                                                                                                                                                                                        result[0] = new char[] { 0x027FA };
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
                                                                                    // oubleLongRightArrow; completes in 20 reads: ouble,
                                                                                    // Long, Right, Arrow and ';'.
                                                                                    case 0x52: // R
                                                                                        switch (reader.next()) {
                                                                                            case 0x69: // i
                                                                                                switch (reader.next()) {
                                                                                                    case 0x67: // g
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x68: // h
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x74: // t
                                                                                                                        switch (reader.next()) {
                                                                                                                            // The same Right and Arrow tail as the
                                                                                                                            // Long-Left-Right path, but this A is read 15, four
                                                                                                                            // reads earlier than there.
                                                                                                                            case 0x41: // A
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x72: // r
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 0x72: // r
                                                                                                                                                switch (reader.next()) {
                                                                                                                                                    case 0x6F: // o
                                                                                                                                                        switch (reader.next()) {
                                                                                                                                                            case 0x77: // w
                                                                                                                                                                switch (reader.next()) {
                                                                                                                                                                    case 0x3B: // ;
                                                                                                                                                                        result[0] = new char[] { 0x027F9 };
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
                                                    // oubleRight forks at the eleventh read between A
                                                    // (oubleRightArrow;) and T (oubleRightTee;).
                                                    case 0x52: // R
                                                        switch (reader.next()) {
                                                            case 0x69: // i
                                                                switch (reader.next()) {
                                                                    case 0x67: // g
                                                                        switch (reader.next()) {
                                                                            case 0x68: // h
                                                                                switch (reader.next()) {
                                                                                    case 0x74: // t
                                                                                        switch (reader.next()) {
                                                                                            case 0x41: // A
                                                                                                switch (reader.next()) {
                                                                                                    case 0x72: // r
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x72: // r
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x6F: // o
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x77: // w
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x3B: // ;
                                                                                                                                        // oubleRightArrow; completes in 16 reads.
                                                                                                                                        result[0] = new char[] { 0x021D2 };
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
                                                                                            case 0x54: // T
                                                                                                switch (reader.next()) {
                                                                                                    case 0x65: // e
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x65: // e
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x3B: // ;
                                                                                                                        // oubleRightTee; completes in 14 reads.
                                                                                                                        result[0] = new char[] { 0x022A8 };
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
                                                    // oubleUp forks at the eighth read: A for
                                                    // oubleUpArrow; and D for oubleUpDownArrow;.
                                                    case 0x55: // U
                                                        switch (reader.next()) {
                                                            case 0x70: // p
                                                                switch (reader.next()) {
                                                                    case 0x41: // A
                                                                        switch (reader.next()) {
                                                                            case 0x72: // r
                                                                                switch (reader.next()) {
                                                                                    case 0x72: // r
                                                                                        switch (reader.next()) {
                                                                                            case 0x6F: // o
                                                                                                switch (reader.next()) {
                                                                                                    case 0x77: // w
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x3B: // ;
                                                                                                                // oubleUpArrow; completes in 13 reads.
                                                                                                                result[0] = new char[] { 0x021D1 };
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
                                                                    // oubleUpDownArrow; takes 17 reads. Its stored value
                                                                    // differs from both oubleUpArrow; and
                                                                    // oubleDownArrow;.
                                                                    case 0x44: // D
                                                                        switch (reader.next()) {
                                                                            case 0x6F: // o
                                                                                switch (reader.next()) {
                                                                                    case 0x77: // w
                                                                                        switch (reader.next()) {
                                                                                            case 0x6E: // n
                                                                                                switch (reader.next()) {
                                                                                                    case 0x41: // A
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x72: // r
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x72: // r
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x6F: // o
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x77: // w
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 0x3B: // ;
                                                                                                                                                result[0] = new char[] { 0x021D5 };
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
                                                    // oubleVerticalBar; takes 17 reads and has no
                                                    // branching after V.
                                                    case 0x56: // V
                                                        switch (reader.next()) {
                                                            case 0x65: // e
                                                                switch (reader.next()) {
                                                                    case 0x72: // r
                                                                        switch (reader.next()) {
                                                                            case 0x74: // t
                                                                                switch (reader.next()) {
                                                                                    case 0x69: // i
                                                                                        switch (reader.next()) {
                                                                                            case 0x63: // c
                                                                                                switch (reader.next()) {
                                                                                                    case 0x61: // a
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x6C: // l
                                                                                                                switch (reader.next()) {
                                                                                                                    // B follows Vertical as read 14; a, r and ';' are
                                                                                                                    // then the only accepted continuations.
                                                                                                                    case 0x42: // B
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x61: // a
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x72: // r
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 0x3B: // ;
                                                                                                                                                result[0] = new char[] { 0x02225 };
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
                    // The w branch holds 14 sequences. After o, w, n the fourth read picks A, B,
                    // L, R, T or lowercase a. Capital A and lowercase a lead to different entries,
                    // ownArrow; and ownarrow;, with different stored values.
                    case 0x77: // w
                        switch (reader.next()) {
                            case 0x6E: // n
                                switch (reader.next()) {
                                    case 0x41: // A
                                        switch (reader.next()) {
                                            case 0x72: // r
                                                switch (reader.next()) {
                                                    case 0x72: // r
                                                        switch (reader.next()) {
                                                            case 0x6F: // o
                                                                switch (reader.next()) {
                                                                    case 0x77: // w
                                                                        switch (reader.next()) {
                                                                            // ownArrow; takes nine reads. The same prefix
                                                                            // followed by B or U continues to ownArrowBar; or
                                                                            // ownArrowUpArrow;, so this sequence is a prefix of
                                                                            // two longer accepted ones.
                                                                            case 0x3B: // ;
                                                                                result[0] = new char[] { 0x02193 };
                                                                                // This break keeps a finished ownArrow; from falling
                                                                                // into the B case. Falling through would call
                                                                                // reader.next() again, and following characters a,
                                                                                // r, ';' would overwrite the slot with the
                                                                                // ownArrowBar; value.
                                                                                break;
                                                                            // ownArrowBar; completes on the twelfth read.
                                                                            case 0x42: // B
                                                                                switch (reader.next()) {
                                                                                    case 0x61: // a
                                                                                        switch (reader.next()) {
                                                                                            case 0x72: // r
                                                                                                switch (reader.next()) {
                                                                                                    case 0x3B: // ;
                                                                                                        result[0] = new char[] { 0x02913 };
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                            // ownArrowUpArrow; completes in 16 reads.
                                                                            case 0x55: // U
                                                                                switch (reader.next()) {
                                                                                    case 0x70: // p
                                                                                        switch (reader.next()) {
                                                                                            case 0x41: // A
                                                                                                switch (reader.next()) {
                                                                                                    case 0x72: // r
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x72: // r
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x6F: // o
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x77: // w
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x3B: // ;
                                                                                                                                        result[0] = new char[] { 0x021F5 };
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
                                    // ownBreve; takes nine reads: o, w, n, B, r, e, v, e, ';'.
                                    case 0x42: // B
                                        switch (reader.next()) {
                                            case 0x72: // r
                                                switch (reader.next()) {
                                                    case 0x65: // e
                                                        switch (reader.next()) {
                                                            case 0x76: // v
                                                                switch (reader.next()) {
                                                                    case 0x65: // e
                                                                        switch (reader.next()) {
                                                                            case 0x3B: // ;
                                                                                result[0] = new char[] { 0x00311 };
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
                                    // ownLeft forks after o, w, n, L, e, f, t (seven reads) into
                                    // R, T or V at the eighth.
                                    case 0x4C: // L
                                        switch (reader.next()) {
                                            case 0x65: // e
                                                switch (reader.next()) {
                                                    case 0x66: // f
                                                        switch (reader.next()) {
                                                            case 0x74: // t
                                                                switch (reader.next()) {
                                                                    // ownLeftRightVector; completes in 19 reads.
                                                                    case 0x52: // R
                                                                        switch (reader.next()) {
                                                                            case 0x69: // i
                                                                                switch (reader.next()) {
                                                                                    case 0x67: // g
                                                                                        switch (reader.next()) {
                                                                                            case 0x68: // h
                                                                                                switch (reader.next()) {
                                                                                                    case 0x74: // t
                                                                                                        switch (reader.next()) {
                                                                                                            // This V is read 13; e, c, t, o, r and ';' must
                                                                                                            // follow.
                                                                                                            case 0x56: // V
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x65: // e
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x63: // c
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x74: // t
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 0x6F: // o
                                                                                                                                                switch (reader.next()) {
                                                                                                                                                    case 0x72: // r
                                                                                                                                                        switch (reader.next()) {
                                                                                                                                                            case 0x3B: // ;
                                                                                                                                                                result[0] = new char[] { 0x02950 };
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
                                                                    // ownLeftTeeVector; completes in 17 reads.
                                                                    case 0x54: // T
                                                                        switch (reader.next()) {
                                                                            case 0x65: // e
                                                                                switch (reader.next()) {
                                                                                    case 0x65: // e
                                                                                        switch (reader.next()) {
                                                                                            // V here is read 11, after T, e, e.
                                                                                            case 0x56: // V
                                                                                                switch (reader.next()) {
                                                                                                    case 0x65: // e
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x63: // c
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x74: // t
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x6F: // o
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x72: // r
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 0x3B: // ;
                                                                                                                                                result[0] = new char[] { 0x0295E };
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
                                                                    // ownLeftVector; and ownLeftVectorBar; share 13
                                                                    // characters. The fourteenth read is ';' for the
                                                                    // shorter one or B for the longer one.
                                                                    case 0x56: // V
                                                                        switch (reader.next()) {
                                                                            case 0x65: // e
                                                                                switch (reader.next()) {
                                                                                    case 0x63: // c
                                                                                        switch (reader.next()) {
                                                                                            case 0x74: // t
                                                                                                switch (reader.next()) {
                                                                                                    case 0x6F: // o
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x72: // r
                                                                                                                switch (reader.next()) {
                                                                                                                    // ownLeftVector; ends after 14 reads.
                                                                                                                    case 0x3B: // ;
                                                                                                                        // Without this break, the walk would fall into the B
                                                                                                                        // case and read on. Following characters a, r, ';'
                                                                                                                        // would replace the stored array with the
                                                                                                                        // ownLeftVectorBar; value.
                                                                                                                        result[0] = new char[] { 0x021BD };
                                                                                                                        break;
                                                                                                                    // ownLeftVectorBar; ends after 17 reads. Input
                                                                                                                    // ownLeftVectorB followed by ';' is rejected after
                                                                                                                    // 15 reads, because only a is listed after B.
                                                                                                                    case 0x42: // B
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x61: // a
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x72: // r
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 0x3B: // ;
                                                                                                                                                result[0] = new char[] { 0x02956 };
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
                                    // ownRight, eight characters, forks at the ninth read into T
                                    // (ownRightTeeVector;) or V (ownRightVector; and
                                    // ownRightVectorBar;).
                                    case 0x52: // R
                                        switch (reader.next()) {
                                            case 0x69: // i
                                                switch (reader.next()) {
                                                    case 0x67: // g
                                                        switch (reader.next()) {
                                                            case 0x68: // h
                                                                switch (reader.next()) {
                                                                    case 0x74: // t
                                                                        switch (reader.next()) {
                                                                            // ownRightTeeVector; needs 18 reads.
                                                                            case 0x54: // T
                                                                                switch (reader.next()) {
                                                                                    case 0x65: // e
                                                                                        switch (reader.next()) {
                                                                                            case 0x65: // e
                                                                                                switch (reader.next()) {
                                                                                                    // This V is read 12, after own, Right and T, e, e.
                                                                                                    case 0x56: // V
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x65: // e
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x63: // c
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x74: // t
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x6F: // o
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 0x72: // r
                                                                                                                                                switch (reader.next()) {
                                                                                                                                                    case 0x3B: // ;
                                                                                                                                                        result[0] = new char[] { 0x0295F };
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
                                                                            // ownRightVector; ends on read 15 and
                                                                            // ownRightVectorBar; on read 18. The pair mirrors
                                                                            // the Left pair above, with different stored values.
                                                                            case 0x56: // V
                                                                                switch (reader.next()) {
                                                                                    case 0x65: // e
                                                                                        switch (reader.next()) {
                                                                                            case 0x63: // c
                                                                                                switch (reader.next()) {
                                                                                                    case 0x74: // t
                                                                                                        switch (reader.next()) {
                                                                                                            case 0x6F: // o
                                                                                                                switch (reader.next()) {
                                                                                                                    case 0x72: // r
                                                                                                                        switch (reader.next()) {
                                                                                                                            case 0x3B: // ;
                                                                                                                                // The same fall-through concern as for
                                                                                                                                // ownLeftVector;: without this break, following
                                                                                                                                // characters a, r, ';' would overwrite the slot with
                                                                                                                                // the ownRightVectorBar; value.
                                                                                                                                result[0] = new char[] { 0x021C1 };
                                                                                                                                break;
                                                                                                                            case 0x42: // B
                                                                                                                                switch (reader.next()) {
                                                                                                                                    case 0x61: // a
                                                                                                                                        switch (reader.next()) {
                                                                                                                                            case 0x72: // r
                                                                                                                                                switch (reader.next()) {
                                                                                                                                                    case 0x3B: // ;
                                                                                                                                                        result[0] = new char[] { 0x02957 };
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
                                    // ownTee is six characters. The seventh read is ';' for
                                    // ownTee; or A for ownTeeArrow;.
                                    case 0x54: // T
                                        switch (reader.next()) {
                                            case 0x65: // e
                                                switch (reader.next()) {
                                                    case 0x65: // e
                                                        switch (reader.next()) {
                                                            case 0x3B: // ;
                                                                result[0] = new char[] { 0x022A4 };
                                                                // Without this break a finished ownTee; would fall
                                                                // into the A case. Following characters r, r, o, w,
                                                                // ';' would then overwrite the slot.
                                                                break;
                                                            // ownTeeArrow; completes in twelve reads.
                                                            case 0x41: // A
                                                                switch (reader.next()) {
                                                                    case 0x72: // r
                                                                        switch (reader.next()) {
                                                                            case 0x72: // r
                                                                                switch (reader.next()) {
                                                                                    case 0x6F: // o
                                                                                        switch (reader.next()) {
                                                                                            case 0x77: // w
                                                                                                switch (reader.next()) {
                                                                                                    case 0x3B: // ;
                                                                                                        result[0] = new char[] { 0x021A7 };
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
                                    // Lowercase a after o, w, n selects ownarrow; (nine reads). It
                                    // stores the same value as oubleDownArrow;, while ownArrow;,
                                    // which differs only in the case of one letter, stores a
                                    // different one.
                                    case 0x61: // a
                                        switch (reader.next()) {
                                            case 0x72: // r
                                                switch (reader.next()) {
                                                    case 0x72: // r
                                                        switch (reader.next()) {
                                                            case 0x6F: // o
                                                                switch (reader.next()) {
                                                                    case 0x77: // w
                                                                        switch (reader.next()) {
                                                                            case 0x3B: // ;
                                                                                result[0] = new char[] { 0x021D3 };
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
            // s leads to scr; and strok;, split at the second read; any other second character
            // stops the walk after two reads.
            case 0x73: // s
                switch (reader.next()) {
                    // scr; is four reads and yields a surrogate pair, like fr; and opf;.
                    case 0x63: // c
                        switch (reader.next()) {
                            case 0x72: // r
                                switch (reader.next()) {
                                    case 0x3B: // ;
                                        // 0xD835 is the high half and 0xDC9F the low half of one
                                        // supplementary code point; a caller that copies only
                                        // result[0][0] would emit an unpaired surrogate.
                                        result[0] = new char[] { 0xD835, 0xDC9F };
                                        break;
                                }
                                break;
                        }
                        break;
                    // strok; takes six reads; s, t, r, o followed by anything but k stops after
                    // five.
                    case 0x74: // t
                        switch (reader.next()) {
                            case 0x72: // r
                                switch (reader.next()) {
                                    case 0x6F: // o
                                        switch (reader.next()) {
                                            case 0x6B: // k
                                                switch (reader.next()) {
                                                    case 0x3B: // ;
                                                        result[0] = new char[] { 0x00110 };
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
                // Last top-level break. The method then returns with result[0] either null or the
                // array stored along the matched path, and with the reader advanced by every
                // character read.
                break;
        }
    }
}
