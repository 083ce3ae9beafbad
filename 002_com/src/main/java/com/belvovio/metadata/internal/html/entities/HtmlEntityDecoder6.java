/*
 * Decodes the tail of a named character reference by pulling characters one at a time from an
 * EntityDecoder2.EntityReader and walking a fixed tree of nested switch statements, one level per
 * character read. An accepting leaf is reached on ';' and writes a newly allocated char array into
 * slot 0 of the caller's array: one char for most results, a UTF-16 surrogate pair for three of
 * them. A character with no label at its level ends the walk and leaves the slot null. The one
 * exception is a walk that has reached 'i','v','i','d','e', which falls back to U+00F7. The class
 * has no fields, so calls share nothing but the reader they are given.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Holds no fields and has a single static method, so nothing needs setting up before a call and
 * nothing is kept between calls. Two threads may call it at the same time as long as each passes
 * its own reader and its own output array, since the only writes go to out[0].
 */
public final class HtmlEntityDecoder6 {

    /**
     * Matches the remaining characters of a named character reference, one character at a time.
     * out[0] receives the decoded characters, or null when nothing matches.
     */
    public static void decodeEntity(com.belvovio.metadata.internal.html.entities.EntityDecoder2.EntityReader reader,
                                    char[][] out) {
        // Clearing the slot first matters because values are stored only at accepting leaves;
        // without it, a value left by an earlier call would come back for a spelling that fails.
        // An empty array throws ArrayIndexOutOfBoundsException here and a null array throws
        // NullPointerException, both before any character is read.
        out[0] = null;
        // next() returns an int and each char label is widened to int for the comparison, so only
        // exact character values select a branch. Any value that matches no top-level label skips
        // every case, and the method ends after exactly one read with the slot still null.
        int ch = reader.next();
        switch (ch) {
            // Uppercase 'A' opens a branch whose only accepted spelling is 'A','r','r',';', stored
            // as U+21D3 after four reads. Labels are case-sensitive, so lowercase 'a','r','r',';'
            // goes to the 'a' branch below and yields U+2193 instead.
            case 'A':
                ch = reader.next();
                switch (ch) {
                    case 'r':
                        ch = reader.next();
                        switch (ch) {
                            case 'r':
                                ch = reader.next();
                                switch (ch) {
                                    // Success here means ';' was the fourth read. After any value
                                    // is stored, no branch calls next() again, so the number of
                                    // characters taken from the reader equals the length of the
                                    // accepted spelling, here four.
                                    case ';':
                                        // Each accepting leaf allocates a new array rather than
                                        // reusing a shared one, so a caller may keep or change
                                        // out[0] without altering what any later call returns.
                                        out[0] = new char[]{'\u21D3'};
                                        break;
                                }
                                // This break leaves the case of the enclosing switch, and each
                                // following break leaves one more level. Control therefore unwinds
                                // straight to the end of the method, whether or not the inner
                                // switch stored a value.
                                break;
                        }
                        break;
                }
                break;
            // Uppercase 'H' accepts only 'H','a','r',';' and stores U+2965. Each level costs one
            // read, so an input such as 'H','a','x' stops at the third read, matches nothing, and
            // leaves the slot null.
            case 'H':
                ch = reader.next();
                switch (ch) {
                    case 'a':
                        ch = reader.next();
                        switch (ch) {
                            case 'r':
                                ch = reader.next();
                                switch (ch) {
                                    case ';':
                                        out[0] = new char[]{'\u2965'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Lowercase 'a' fans out on the second character into four sub-branches: 'g' continues
            // toward 'g','e','r',';', 'l' toward 'e','t','h',';', 'r' toward 'r',';', and 's'
            // toward 'h',';' or 'h','v',';'. Any other second character ends the walk with null
            // after two reads.
            case 'a':
                ch = reader.next();
                switch (ch) {
                    // 'a','g','g','e','r',';' stores U+2020 after six reads. The 'd' branch
                    // accepts 'd','a','g','g','e','r',';' but stores U+2021, so the first
                    // character alone separates the two results.
                    case 'g':
                        ch = reader.next();
                        switch (ch) {
                            case 'g':
                                ch = reader.next();
                                switch (ch) {
                                    case 'e':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'r':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case ';':
                                                        out[0] = new char[]{'\u2020'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        // Without this break a finished 'a','g' walk would fall into the 'l' label
                        // below, read another character and test it against 'e', taking input that
                        // lies beyond the reference. The stored value would survive unless the
                        // following text happened to spell 'e','t','h',';'.
                        break;
                    // 'a','l','e','t','h',';' is the only spelling accepted under 'a','l' and
                    // stores U+2138 after six reads. An early mismatch such as 'a','l','e','x'
                    // ends with null after four reads.
                    case 'l':
                        ch = reader.next();
                        switch (ch) {
                            case 'e':
                                ch = reader.next();
                                switch (ch) {
                                    case 't':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'h':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case ';':
                                                        out[0] = new char[]{'\u2138'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'a','r','r',';' stores U+2193 after four reads. The 'o' branch reaches the
                    // same code point through 'o','w','n','a','r','r','o','w',';', so two
                    // different spellings decode to equal values in separate arrays.
                    case 'r':
                        ch = reader.next();
                        switch (ch) {
                            case 'r':
                                ch = reader.next();
                                switch (ch) {
                                    case ';':
                                        out[0] = new char[]{'\u2193'};
                                        break;
                                }
                                break;
                        }
                        break;
                    // Under 'a','s' the only path continues with 'h'. The level after that has two
                    // labels, so this is the first spot in the 'a' branch where one prefix leads
                    // to two accepted names.
                    case 's':
                        ch = reader.next();
                        switch (ch) {
                            case 'h':
                                ch = reader.next();
                                // After 'a','s','h', the fourth character chooses between the
                                // shorter name, accepted at once on ';' with U+2010, and the
                                // longer one, which needs 'v' and then ';' to give U+22A3.
                                // 'a','s','h','x' matches neither and leaves null.
                                switch (ch) {
                                    case ';':
                                        out[0] = new char[]{'\u2010'};
                                        // This break is required. Without it, control would fall
                                        // into the 'v' label, read one more character and, unless
                                        // that character were ';', return U+2010 with an extra
                                        // character taken from the reader.
                                        break;
                                    case 'v':
                                        ch = reader.next();
                                        switch (ch) {
                                            case ';':
                                                out[0] = new char[]{'\u22A3'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'b' splits on the second character: 'k' continues toward 'a','r','o','w',';' and 'l'
            // toward 'a','c',';'. No other second character is accepted, so for example 'b','x'
            // gives null after two reads.
            case 'b':
                ch = reader.next();
                switch (ch) {
                    // 'b','k','a','r','o','w',';' stores U+290F after seven reads. The 'r' branch
                    // spells the same tail after 'r' and stores U+2910, so the two branches are
                    // not interchangeable even though their tails match.
                    case 'k':
                        ch = reader.next();
                        switch (ch) {
                            case 'a':
                                ch = reader.next();
                                switch (ch) {
                                    case 'r':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'o':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'w':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case ';':
                                                                out[0] = new char[]{'\u290F'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'b','l','a','c',';' stores U+02DD after five reads. It shares no characters
                    // past the first with the 'k' path, so the two diverge at the second read.
                    case 'l':
                        ch = reader.next();
                        switch (ch) {
                            case 'a':
                                ch = reader.next();
                                switch (ch) {
                                    case 'c':
                                        ch = reader.next();
                                        switch (ch) {
                                            case ';':
                                                out[0] = new char[]{'\u02DD'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'c' covers two names, 'c','a','r','o','n',';' giving U+010F and 'c','y',';' giving
            // U+0434. The second character decides between them, and anything other than 'a' or
            // 'y' there gives null.
            case 'c':
                ch = reader.next();
                switch (ch) {
                    case 'a':
                        ch = reader.next();
                        switch (ch) {
                            case 'r':
                                ch = reader.next();
                                switch (ch) {
                                    case 'o':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'n':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case ';':
                                                        out[0] = new char[]{'\u010F'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'c','y',';' is the shortest spelling in this branch, at three reads. The
                    // same tail under 'j', 's' and 'z' gives U+0452, U+0455 and U+045F, so only
                    // the first character tells these four results apart.
                    case 'y':
                        ch = reader.next();
                        switch (ch) {
                            case ';':
                                out[0] = new char[]{'\u0434'};
                                break;
                        }
                        break;
                }
                break;
            // 'd' has three labels at the second read: 'a' leads toward 'g','g','e','r',';' or
            // 'r','r',';', 'o' leads toward 't','s','e','q',';', and ';' is accepted directly. A
            // ';' at this level is checked like any other label, so its position in the switch
            // does not matter.
            case 'd':
                ch = reader.next();
                switch (ch) {
                    // Under 'd','a' the third character picks 'g' for 'd','a','g','g','e','r',';'
                    // with U+2021, or 'r' for 'd','a','r','r',';' with U+21CA. A third character
                    // of 'x', for example, ends with null after three reads.
                    case 'a':
                        ch = reader.next();
                        switch (ch) {
                            case 'g':
                                ch = reader.next();
                                switch (ch) {
                                    case 'g':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'e':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'r':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case ';':
                                                                out[0] = new char[]{'\u2021'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'd','a','r','r',';' stores U+21CA, the same value as the much longer
                            // 'o','w','n','d','o','w','n','a','r','r','o','w','s',';' path, so
                            // both spellings decode alike.
                            case 'r':
                                ch = reader.next();
                                switch (ch) {
                                    case 'r':
                                        ch = reader.next();
                                        switch (ch) {
                                            case ';':
                                                out[0] = new char[]{'\u21CA'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'd','o','t','s','e','q',';' stores U+2A77 after seven reads. The 'o' branch
                    // also has names that start with 'o','t', but those follow a different first
                    // character and never reach this level.
                    case 'o':
                        ch = reader.next();
                        switch (ch) {
                            case 't':
                                ch = reader.next();
                                switch (ch) {
                                    case 's':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'e':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'q':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case ';':
                                                                out[0] = new char[]{'\u2A77'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'd',';' is the shortest accepted input in the whole tree, at two reads, and
                    // gives U+2146. Because ';' has its own label at this level, it cannot be
                    // mistaken for the start of the longer 'a' or 'o' names.
                    case ';':
                        out[0] = new char[]{'\u2146'};
                        break;
                }
                break;
            // 'e' splits on the second character into 'g' (toward ';'), 'l' (toward 't','a',';')
            // and 'm' (toward 'p','t','y','v',';'). No other second character is accepted.
            case 'e':
                ch = reader.next();
                switch (ch) {
                    // 'e','g',';' is the only way to get U+00B0. The ';' is required: 'e','g'
                    // followed by any other character leaves the slot null after three reads.
                    case 'g':
                        ch = reader.next();
                        switch (ch) {
                            case ';':
                                out[0] = new char[]{'\u00B0'};
                                break;
                        }
                        // When the third read was ';', the inner switch has already stored U+00B0,
                        // so this check stores the same value again. For any other third character
                        // the slot is still null and the check does nothing. The result for
                        // 'e','g' without ';' is therefore null, unlike the fallback used after
                        // 'i','v','i','d','e'.
                        if (out[0] != null) {
                            out[0] = new char[]{'\u00B0'};
                        }
                        break;
                    // 'e','l','t','a',';' stores U+03B4 after five reads. A mismatch at any of
                    // those positions ends that level without a store, and the breaks unwind to
                    // the end with null.
                    case 'l':
                        ch = reader.next();
                        switch (ch) {
                            case 't':
                                ch = reader.next();
                                switch (ch) {
                                    case 'a':
                                        ch = reader.next();
                                        switch (ch) {
                                            case ';':
                                                out[0] = new char[]{'\u03B4'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'e','m','p','t','y','v',';' stores U+29B1 after seven reads. This is the
                    // deepest path under 'e'.
                    case 'm':
                        ch = reader.next();
                        switch (ch) {
                            case 'p':
                                ch = reader.next();
                                switch (ch) {
                                    case 't':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'y':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'v':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case ';':
                                                                out[0] = new char[]{'\u29B1'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'f' splits on the second character into 'i', toward 's','h','t',';' with U+297F, and
            // 'r', which needs only ';' next.
            case 'f':
                ch = reader.next();
                switch (ch) {
                    case 'i':
                        ch = reader.next();
                        switch (ch) {
                            case 's':
                                ch = reader.next();
                                switch (ch) {
                                    case 'h':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 't':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case ';':
                                                        out[0] = new char[]{'\u297F'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'f','r',';' is one of the three spellings whose result lies outside the
                    // Basic Multilingual Plane, so its stored array has length two rather than
                    // one.
                    case 'r':
                        ch = reader.next();
                        switch (ch) {
                            case ';':
                                // Two chars are stored because the code point is above U+FFFF, and
                                // UTF-16 then needs a surrogate pair: (0xD835 - 0xD800) * 0x400 +
                                // (0xDD21 - 0xDC00) + 0x10000 = 0xD400 + 0x121 + 0x10000 =
                                // U+1D521. Callers must use the whole array, not just element 0,
                                // or an unpaired high surrogate results.
                                out[0] = new char[]{'\uD835', '\uDD21'};
                                break;
                        }
                        break;
                }
                break;
            // 'h' accepts only names starting 'h','a','r'. The fourth character then chooses
            // between 'l' and 'r', each of which must be followed by ';'.
            case 'h':
                ch = reader.next();
                switch (ch) {
                    case 'a':
                        ch = reader.next();
                        switch (ch) {
                            case 'r':
                                ch = reader.next();
                                switch (ch) {
                                    // 'h','a','r','l',';' stores U+21C3 after five reads, the same
                                    // value as
                                    // 'o','w','n','h','a','r','p','o','o','n','l','e','f','t',';',
                                    // so the short and long spellings decode alike.
                                    case 'l':
                                        ch = reader.next();
                                        switch (ch) {
                                            case ';':
                                                out[0] = new char[]{'\u21C3'};
                                                break;
                                        }
                                        break;
                                    // 'h','a','r','r',';' stores U+21C2, matching the result of
                                    // 'o','w','n','h','a','r','p','o','o','n','r','i','g','h','t',';'.
                                    // A fourth character other than 'l' or 'r' leaves null after
                                    // four reads.
                                    case 'r':
                                        ch = reader.next();
                                        switch (ch) {
                                            case ';':
                                                out[0] = new char[]{'\u21C2'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'i' is the widest branch. The second character selects 'a' (toward 'm' and its
            // variants), 'e', 'g', 's' or 'v'. Several results appear twice under different
            // spellings: U+22C4, U+2666, U+00F7 and U+22C7 each have two or three accepted forms.
            case 'i':
                ch = reader.next();
                switch (ch) {
                    // Every name under 'i','a' continues with 'm'. The level after 'i','a','m' is
                    // where short and long spellings split.
                    case 'a':
                        ch = reader.next();
                        switch (ch) {
                            case 'm':
                                ch = reader.next();
                                // After 'i','a','m' the fourth character picks one of three
                                // labels: 'o' continues toward the long names, ';' accepts
                                // 'i','a','m',';' with U+22C4, and 's' needs ';' next for U+2666.
                                switch (ch) {
                                    case 'o':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'n':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'd':
                                                        ch = reader.next();
                                                        // After 'i','a','m','o','n','d' the seventh
                                                        // character chooses between ';', which stores
                                                        // U+22C4, and 's', which must be followed by
                                                        // 'u','i','t',';' to store U+2666.
                                                        switch (ch) {
                                                            case ';':
                                                                out[0] = new char[]{'\u22C4'};
                                                                // This break keeps the ';' case from falling into
                                                                // the 's' label, which would call next() again and
                                                                // test the character after the ';' against 'u'.
                                                                break;
                                                            // 'i','a','m','o','n','d','s','u','i','t',';' takes
                                                            // eleven reads and stores U+2666. Stopping early,
                                                            // for example at 'i','a','m','o','n','d','s','x',
                                                            // leaves null, because no fallback exists in this
                                                            // branch.
                                                            case 's':
                                                                ch = reader.next();
                                                                switch (ch) {
                                                                    case 'u':
                                                                        ch = reader.next();
                                                                        switch (ch) {
                                                                            case 'i':
                                                                                ch = reader.next();
                                                                                switch (ch) {
                                                                                    case 't':
                                                                                        ch = reader.next();
                                                                                        switch (ch) {
                                                                                            case ';':
                                                                                                out[0] = new char[]{'\u2666'};
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // 'i','a','m',';' gives the same U+22C4 as
                                    // 'i','a','m','o','n','d',';', in four reads instead of seven.
                                    case ';':
                                        out[0] = new char[]{'\u22C4'};
                                        break;
                                    // 'i','a','m','s',';' gives U+2666 in five reads, the same
                                    // value as the eleven-read
                                    // 'i','a','m','o','n','d','s','u','i','t',';'.
                                    case 's':
                                        ch = reader.next();
                                        switch (ch) {
                                            case ';':
                                                out[0] = new char[]{'\u2666'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'i','e',';' stores U+00A8 after three reads. Any third character other than
                    // ';' gives null.
                    case 'e':
                        ch = reader.next();
                        switch (ch) {
                            case ';':
                                out[0] = new char[]{'\u00A8'};
                                break;
                        }
                        break;
                    // 'i','g','a','m','m','a',';' stores U+03DD after seven reads. Each 'm' is
                    // checked at its own level, so 'i','g','a','m','a' fails at the fifth read.
                    case 'g':
                        ch = reader.next();
                        switch (ch) {
                            case 'a':
                                ch = reader.next();
                                switch (ch) {
                                    case 'm':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'm':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'a':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case ';':
                                                                out[0] = new char[]{'\u03DD'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'i','s','i','n',';' stores U+22F2 after five reads. It is the only name
                    // under 'i','s'.
                    case 's':
                        ch = reader.next();
                        switch (ch) {
                            case 'i':
                                ch = reader.next();
                                switch (ch) {
                                    case 'n':
                                        ch = reader.next();
                                        switch (ch) {
                                            case ';':
                                                out[0] = new char[]{'\u22F2'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // Under 'i','v' the third character selects ';', which accepts 'i','v',';'
                    // with U+00F7, or 'i', which leads on to the 'd','e' names and the 'o','n','x'
                    // name.
                    case 'v':
                        ch = reader.next();
                        switch (ch) {
                            // 'i','v',';' is the shortest of the three spellings that produce
                            // U+00F7, at three reads. The other two are 'i','v','i','d','e',';'
                            // and the fallback described further down.
                            case ';':
                                out[0] = new char[]{'\u00F7'};
                                break;
                            // Under 'i','v','i' the fourth character picks 'd' (toward 'e') or 'o'
                            // (toward 'n','x',';'). Only the 'd' path ends in a fallback; the 'o'
                            // path needs its exact spelling.
                            case 'i':
                                ch = reader.next();
                                switch (ch) {
                                    case 'd':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'e':
                                                ch = reader.next();
                                                // After 'i','v','i','d','e', the sixth character
                                                // picks ';', which stores U+00F7 directly, or 'o',
                                                // which starts the long name. Any other character
                                                // still gets a result, through the check that
                                                // follows this switch.
                                                switch (ch) {
                                                    case ';':
                                                        out[0] = new char[]{'\u00F7'};
                                                        break;
                                                    // 'i','v','i','d','e','o','n','t','i','m','e','s',';'
                                                    // takes thirteen reads and stores U+22C7. Because
                                                    // the slot is then non-null, the check below leaves
                                                    // that value in place.
                                                    case 'o':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case 'n':
                                                                ch = reader.next();
                                                                switch (ch) {
                                                                    case 't':
                                                                        ch = reader.next();
                                                                        switch (ch) {
                                                                            case 'i':
                                                                                ch = reader.next();
                                                                                switch (ch) {
                                                                                    case 'm':
                                                                                        ch = reader.next();
                                                                                        switch (ch) {
                                                                                            case 'e':
                                                                                                ch = reader.next();
                                                                                                switch (ch) {
                                                                                                    case 's':
                                                                                                        ch = reader.next();
                                                                                                        switch (ch) {
                                                                                                            case ';':
                                                                                                                out[0] = new char[]{'\u22C7'};
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                // Once 'i','v','i','d','e' has been matched, any
                                                // miss afterwards still yields U+00F7. For example,
                                                // 'i','v','i','d','e','x' stops after six reads, and
                                                // 'i','v','i','d','e','o','n','x' stops after eight;
                                                // both fill the slot with U+00F7. This is the only
                                                // place where an input that does not end on ';'
                                                // produces a value.
                                                if (out[0] == null) {
                                                    out[0] = new char[]{'\u00F7'};
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'i','v','o','n','x',';' stores U+22C7 after six reads, the same
                            // value as the long
                            // 'i','v','i','d','e','o','n','t','i','m','e','s',';' spelling. A miss
                            // on this path leaves null, since the fallback above covers only the
                            // 'd','e' path.
                            case 'o':
                                ch = reader.next();
                                switch (ch) {
                                    case 'n':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'x':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case ';':
                                                        out[0] = new char[]{'\u22C7'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'j' accepts only 'j','c','y',';', storing U+0452 after four reads.
            case 'j':
                ch = reader.next();
                switch (ch) {
                    case 'c':
                        ch = reader.next();
                        switch (ch) {
                            case 'y':
                                ch = reader.next();
                                switch (ch) {
                                    case ';':
                                        out[0] = new char[]{'\u0452'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'l' accepts only names starting 'l','c'. The third character then picks 'o' for
            // 'r','n',';' or 'r' for 'o','p',';'.
            case 'l':
                ch = reader.next();
                switch (ch) {
                    // 'l','c','o','r','n',';' stores U+231E, while 'r','c','o','r','n',';' in the
                    // 'r' branch stores U+231F, so the first character changes the result by one
                    // code point.
                    case 'c':
                        ch = reader.next();
                        switch (ch) {
                            case 'o':
                                ch = reader.next();
                                switch (ch) {
                                    case 'r':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'n':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case ';':
                                                        out[0] = new char[]{'\u231E'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'l','c','r','o','p',';' stores U+230D. Its counterpart
                            // 'r','c','r','o','p',';' stores U+230C, so these two run in the
                            // opposite direction to the 'c','o','r','n' pair above.
                            case 'r':
                                ch = reader.next();
                                switch (ch) {
                                    case 'o':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'p':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case ';':
                                                        out[0] = new char[]{'\u230D'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'o' splits on the second character into 'l', 'p', 't', 'u' and 'w'. The 't' and 'w'
            // sub-branches each lead to several names, and this branch holds the deepest paths in
            // the tree.
            case 'o':
                ch = reader.next();
                switch (ch) {
                    // 'o','l','l','a','r',';' is accepted after six reads. Both 'l' characters
                    // must be present; 'o','l','a' fails at the third read.
                    case 'l':
                        ch = reader.next();
                        switch (ch) {
                            case 'l':
                                ch = reader.next();
                                switch (ch) {
                                    case 'a':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'r':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case ';':
                                                        // The only result in the tree that is a plain ASCII
                                                        // character. It is still returned as a one-element
                                                        // array, like every other result.
                                                        out[0] = new char[]{'$'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'o','p','f',';' is accepted after four reads and gives a two-char surrogate
                    // pair, like 'f','r',';' and 's','c','r',';'.
                    case 'p':
                        ch = reader.next();
                        switch (ch) {
                            case 'f':
                                ch = reader.next();
                                switch (ch) {
                                    case ';':
                                        // Surrogate-pair arithmetic as above: (0xD835 - 0xD800) *
                                        // 0x400 + (0xDD55 - 0xDC00) + 0x10000 = 0xD400 + 0x155 +
                                        // 0x10000 = U+1D555.
                                        out[0] = new char[]{'\uD835', '\uDD55'};
                                        break;
                                }
                                break;
                        }
                        break;
                    // Under 'o','t' the third character picks ';' for U+02D9, or 'e', 'm', 'p' or
                    // 's' for the longer names. This makes 'o','t' a prefix that is accepted on
                    // its own and also extended.
                    case 't':
                        ch = reader.next();
                        switch (ch) {
                            // 'o','t',';' stores U+02D9 after three reads. The break below stops
                            // this case from falling into 'e' and reading a fourth character.
                            case ';':
                                out[0] = new char[]{'\u02D9'};
                                break;
                            // Under 'o','t','e' only 'q' continues. The level after
                            // 'o','t','e','q' then accepts ';' or extends with 'd','o','t',';'.
                            case 'e':
                                ch = reader.next();
                                switch (ch) {
                                    case 'q':
                                        ch = reader.next();
                                        switch (ch) {
                                            // 'o','t','e','q',';' stores U+2250 after five reads.
                                            case ';':
                                                out[0] = new char[]{'\u2250'};
                                                break;
                                            // 'o','t','e','q','d','o','t',';' stores U+2251 after
                                            // eight reads, a code point next to the shorter
                                            // name's. Stopping at 'o','t','e','q','d','x' leaves
                                            // null.
                                            case 'd':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'o':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case 't':
                                                                ch = reader.next();
                                                                switch (ch) {
                                                                    case ';':
                                                                        out[0] = new char[]{'\u2251'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'o','t','m','i','n','u','s',';' stores U+2238 after eight reads. A
                            // miss anywhere along the path ends with null.
                            case 'm':
                                ch = reader.next();
                                switch (ch) {
                                    case 'i':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'n':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'u':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case 's':
                                                                ch = reader.next();
                                                                switch (ch) {
                                                                    case ';':
                                                                        out[0] = new char[]{'\u2238'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'o','t','p','l','u','s',';' stores U+2214 after seven reads.
                            case 'p':
                                ch = reader.next();
                                switch (ch) {
                                    case 'l':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'u':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 's':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case ';':
                                                                out[0] = new char[]{'\u2214'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'o','t','s','q','u','a','r','e',';' stores U+22A1 after nine reads.
                            case 's':
                                ch = reader.next();
                                switch (ch) {
                                    case 'q':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'u':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'a':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case 'r':
                                                                ch = reader.next();
                                                                switch (ch) {
                                                                    case 'e':
                                                                        ch = reader.next();
                                                                        switch (ch) {
                                                                            case ';':
                                                                                out[0] = new char[]{'\u22A1'};
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'o','u','b','l','e','b','a','r','w','e','d','g','e',';' needs fourteen reads
                    // to store U+2306, and every one of those characters is checked at its own
                    // level.
                    case 'u':
                        ch = reader.next();
                        switch (ch) {
                            case 'b':
                                ch = reader.next();
                                switch (ch) {
                                    case 'l':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'e':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'b':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case 'a':
                                                                ch = reader.next();
                                                                switch (ch) {
                                                                    case 'r':
                                                                        ch = reader.next();
                                                                        switch (ch) {
                                                                            case 'w':
                                                                                ch = reader.next();
                                                                                switch (ch) {
                                                                                    case 'e':
                                                                                        ch = reader.next();
                                                                                        switch (ch) {
                                                                                            case 'd':
                                                                                                ch = reader.next();
                                                                                                switch (ch) {
                                                                                                    case 'g':
                                                                                                        ch = reader.next();
                                                                                                        switch (ch) {
                                                                                                            case 'e':
                                                                                                                ch = reader.next();
                                                                                                                switch (ch) {
                                                                                                                    case ';':
                                                                                                                        out[0] = new char[]{'\u2306'};
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // Under 'o','w' only 'n' continues. The fourth character then picks 'a', 'd'
                    // or 'h', three names of very different lengths.
                    case 'w':
                        ch = reader.next();
                        switch (ch) {
                            // After 'o','w','n', 'a' leads to 'r','r','o','w',';' (U+2193), 'd' to
                            // 'o','w','n','a','r','r','o','w','s',';' (U+21CA), and 'h' to the
                            // 'a','r','p','o','o','n' pair that ends in 'l','e','f','t' or
                            // 'r','i','g','h','t'.
                            case 'n':
                                ch = reader.next();
                                switch (ch) {
                                    case 'a':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'r':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'r':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case 'o':
                                                                ch = reader.next();
                                                                switch (ch) {
                                                                    case 'w':
                                                                        ch = reader.next();
                                                                        switch (ch) {
                                                                            // 'o','w','n','a','r','r','o','w',';' stores U+2193
                                                                            // after nine reads, the same value as
                                                                            // 'a','r','r',';'.
                                                                            case ';':
                                                                                out[0] = new char[]{'\u2193'};
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // 'o','w','n','d','o','w','n','a','r','r','o','w','s',';'
                                    // takes fourteen reads and stores U+21CA, matching
                                    // 'd','a','r','r',';'. Unlike the 'i','v','i','d','e' path, a
                                    // miss near the end, for example after 'o','w','s', still
                                    // leaves null.
                                    case 'd':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'o':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'w':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case 'n':
                                                                ch = reader.next();
                                                                switch (ch) {
                                                                    case 'a':
                                                                        ch = reader.next();
                                                                        switch (ch) {
                                                                            case 'r':
                                                                                ch = reader.next();
                                                                                switch (ch) {
                                                                                    case 'r':
                                                                                        ch = reader.next();
                                                                                        switch (ch) {
                                                                                            case 'o':
                                                                                                ch = reader.next();
                                                                                                switch (ch) {
                                                                                                    case 'w':
                                                                                                        ch = reader.next();
                                                                                                        switch (ch) {
                                                                                                            case 's':
                                                                                                                ch = reader.next();
                                                                                                                switch (ch) {
                                                                                                                    case ';':
                                                                                                                        out[0] = new char[]{'\u21CA'};
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // Under 'o','w','n','h' the characters 'a','r','p','o','o','n'
                                    // must all match before the eleventh read picks 'l' or 'r'.
                                    case 'h':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'a':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'r':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case 'p':
                                                                ch = reader.next();
                                                                switch (ch) {
                                                                    case 'o':
                                                                        ch = reader.next();
                                                                        switch (ch) {
                                                                            case 'o':
                                                                                ch = reader.next();
                                                                                switch (ch) {
                                                                                    case 'n':
                                                                                        ch = reader.next();
                                                                                        // The eleventh read selects 'l' for 'e','f','t',';'
                                                                                        // or 'r' for 'i','g','h','t',';'. Any other
                                                                                        // character leaves null after eleven reads.
                                                                                        switch (ch) {
                                                                                            case 'l':
                                                                                                ch = reader.next();
                                                                                                switch (ch) {
                                                                                                    case 'e':
                                                                                                        ch = reader.next();
                                                                                                        switch (ch) {
                                                                                                            case 'f':
                                                                                                                ch = reader.next();
                                                                                                                switch (ch) {
                                                                                                                    case 't':
                                                                                                                        ch = reader.next();
                                                                                                                        switch (ch) {
                                                                                                                            case ';':
                                                                                                                                // 'o','w','n','h','a','r','p','o','o','n','l','e','f','t',';'
                                                                                                                                // stores U+21C3 after fifteen reads, the same as
                                                                                                                                // 'h','a','r','l',';'.
                                                                                                                                out[0] = new char[]{'\u21C3'};
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                            // 'o','w','n','h','a','r','p','o','o','n','r','i','g','h','t',';'
                                                                                            // is the longest accepted path, at sixteen reads. No
                                                                                            // call therefore reads more than sixteen characters
                                                                                            // from the reader.
                                                                                            case 'r':
                                                                                                ch = reader.next();
                                                                                                switch (ch) {
                                                                                                    case 'i':
                                                                                                        ch = reader.next();
                                                                                                        switch (ch) {
                                                                                                            case 'g':
                                                                                                                ch = reader.next();
                                                                                                                switch (ch) {
                                                                                                                    case 'h':
                                                                                                                        ch = reader.next();
                                                                                                                        switch (ch) {
                                                                                                                            case 't':
                                                                                                                                ch = reader.next();
                                                                                                                                switch (ch) {
                                                                                                                                    case ';':
                                                                                                                                        // The stored U+21C2 matches 'h','a','r','r',';', in
                                                                                                                                        // the same way that the 'l' path matches
                                                                                                                                        // 'h','a','r','l',';'.
                                                                                                                                        out[0] = new char[]{'\u21C2'};
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'r' splits on the second character into 'b', toward 'k','a','r','o','w',';', and
            // 'c', which then forks on 'o' or 'r'. Its names mirror those of the 'b' and 'l'
            // branches with different results.
            case 'r':
                ch = reader.next();
                switch (ch) {
                    // 'r','b','k','a','r','o','w',';' stores U+2910 after eight reads. It is the
                    // counterpart of 'b','k','a','r','o','w',';', which gives U+290F.
                    case 'b':
                        ch = reader.next();
                        switch (ch) {
                            case 'k':
                                ch = reader.next();
                                switch (ch) {
                                    case 'a':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'r':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'o':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case 'w':
                                                                ch = reader.next();
                                                                switch (ch) {
                                                                    case ';':
                                                                        out[0] = new char[]{'\u2910'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // Under 'r','c' the third character picks 'o' for 'r','n',';', giving U+231F,
                    // or 'r' for 'o','p',';', giving U+230C.
                    case 'c':
                        ch = reader.next();
                        switch (ch) {
                            case 'o':
                                ch = reader.next();
                                switch (ch) {
                                    case 'r':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'n':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case ';':
                                                        out[0] = new char[]{'\u231F'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'r':
                                ch = reader.next();
                                switch (ch) {
                                    case 'o':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'p':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case ';':
                                                        out[0] = new char[]{'\u230C'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 's' splits on the second character into 'c', 'o' and 't'. The 'c' sub-branch holds
            // two names, and the other two hold one each.
            case 's':
                ch = reader.next();
                switch (ch) {
                    // After 's','c', 'r',';' gives a surrogate pair and 'y',';' gives U+0455. Both
                    // are accepted after four reads.
                    case 'c':
                        ch = reader.next();
                        switch (ch) {
                            case 'r':
                                ch = reader.next();
                                switch (ch) {
                                    case ';':
                                        // Surrogate-pair arithmetic as above: (0xD835 - 0xD800) *
                                        // 0x400 + (0xDCB9 - 0xDC00) + 0x10000 = 0xD400 + 0xB9 +
                                        // 0x10000 = U+1D4B9.
                                        out[0] = new char[]{'\uD835', '\uDCB9'};
                                        break;
                                }
                                break;
                            case 'y':
                                ch = reader.next();
                                switch (ch) {
                                    case ';':
                                        out[0] = new char[]{'\u0455'};
                                        break;
                                }
                                break;
                        }
                        break;
                    // 's','o','l',';' stores U+29F6 after four reads.
                    case 'o':
                        ch = reader.next();
                        switch (ch) {
                            case 'l':
                                ch = reader.next();
                                switch (ch) {
                                    case ';':
                                        out[0] = new char[]{'\u29F6'};
                                        break;
                                }
                                break;
                        }
                        break;
                    // 's','t','r','o','k',';' stores U+0111 after six reads.
                    case 't':
                        ch = reader.next();
                        switch (ch) {
                            case 'r':
                                ch = reader.next();
                                switch (ch) {
                                    case 'o':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'k':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case ';':
                                                        out[0] = new char[]{'\u0111'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 't' splits on the second character into 'd', toward 'o','t',';' with U+22F1, and
            // 'r', toward the 'i' names.
            case 't':
                ch = reader.next();
                switch (ch) {
                    case 'd':
                        ch = reader.next();
                        switch (ch) {
                            case 'o':
                                ch = reader.next();
                                switch (ch) {
                                    case 't':
                                        ch = reader.next();
                                        switch (ch) {
                                            case ';':
                                                out[0] = new char[]{'\u22F1'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // Under 't','r' only 'i' continues. The next level then accepts ';' at once or
                    // extends with 'f',';'.
                    case 'r':
                        ch = reader.next();
                        switch (ch) {
                            case 'i':
                                ch = reader.next();
                                // 't','r','i',';' stores U+25BF after four reads, and
                                // 't','r','i','f',';' stores U+25BE after five. The break after
                                // the first store stops the ';' case from falling into the 'f'
                                // label.
                                switch (ch) {
                                    case ';':
                                        out[0] = new char[]{'\u25BF'};
                                        break;
                                    case 'f':
                                        ch = reader.next();
                                        switch (ch) {
                                            case ';':
                                                out[0] = new char[]{'\u25BE'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'u' splits on the second character into 'a', toward 'r','r',';' with U+21F5, and
            // 'h', toward 'a','r',';' with U+296F. Both names are four reads long.
            case 'u':
                ch = reader.next();
                switch (ch) {
                    case 'a':
                        ch = reader.next();
                        switch (ch) {
                            case 'r':
                                ch = reader.next();
                                switch (ch) {
                                    case 'r':
                                        ch = reader.next();
                                        switch (ch) {
                                            case ';':
                                                out[0] = new char[]{'\u21F5'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'u','h','a','r',';' shares its last three characters with 'H','a','r',';',
                    // but it is reached from a different first character and stores U+296F instead
                    // of U+2965.
                    case 'h':
                        ch = reader.next();
                        switch (ch) {
                            case 'a':
                                ch = reader.next();
                                switch (ch) {
                                    case 'r':
                                        ch = reader.next();
                                        switch (ch) {
                                            case ';':
                                                out[0] = new char[]{'\u296F'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'w' accepts only 'w','a','n','g','l','e',';', storing U+29A6 after seven reads.
            case 'w':
                ch = reader.next();
                switch (ch) {
                    case 'a':
                        ch = reader.next();
                        switch (ch) {
                            case 'n':
                                ch = reader.next();
                                switch (ch) {
                                    case 'g':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'l':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'e':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case ';':
                                                                out[0] = new char[]{'\u29A6'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'z' splits on the second character into 'c', toward 'y',';' with U+045F, and 'i',
            // toward 'g','r','a','r','r',';' with U+27FF.
            case 'z':
                ch = reader.next();
                switch (ch) {
                    case 'c':
                        ch = reader.next();
                        switch (ch) {
                            case 'y':
                                ch = reader.next();
                                switch (ch) {
                                    case ';':
                                        out[0] = new char[]{'\u045F'};
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'z','i','g','r','a','r','r',';' stores U+27FF after eight reads. Both 'r'
                    // characters after the 'a' are checked, so 'z','i','g','r','a','r',';' fails
                    // at the seventh read.
                    case 'i':
                        ch = reader.next();
                        switch (ch) {
                            case 'g':
                                ch = reader.next();
                                switch (ch) {
                                    case 'r':
                                        ch = reader.next();
                                        switch (ch) {
                                            case 'a':
                                                ch = reader.next();
                                                switch (ch) {
                                                    case 'r':
                                                        ch = reader.next();
                                                        switch (ch) {
                                                            case 'r':
                                                                ch = reader.next();
                                                                switch (ch) {
                                                                    case ';':
                                                                        out[0] = new char[]{'\u27FF'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // A first character with no top-level label, such as 'g', 'k', 'm', 'n', 'p', 'q',
                // 'v', 'x', 'y' or ';' itself, skips every case and reaches the end of the method
                // after one read with the slot null.
                break;
        }
    }
}
