/*
 * Decodes a fixed set of named character references by walking a hard-coded trie. Each nested
 * switch makes one r.readChar() call and picks the branch for the character it returns. The single
 * static method keeps nothing between calls. Its only output is the char array it leaves in the
 * caller's one-slot result array, or null when the characters returned form no known name.
 * Matching stops at the first character no branch expects, so the number of readChar calls is the
 * length of the longest matched prefix plus at most one. Each accepted name has its own path, and
 * several paths store equal values.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Has no fields and one static method, so calls share no state through this class; all they share
 * is what the caller passes in.
 */
public final class EntityDecoder2 {
    // Matches the rest of a named character reference read from the source and stores
    // its characters in result[0], or null when no name matches.
    public static void decodeEntity(EntityInput.CharSource r, char[][] result) {
        // Cleared before any read, so a result array reused across calls never keeps the value
        // from an earlier match when this one fails. The caller must pass a non-null array with at
        // least one slot, or this store throws NullPointerException or
        // ArrayIndexOutOfBoundsException before anything is read.
        result[0] = null;
        // Nearly every accepted name ends in ';'. A prefix that would be a complete name is not
        // accepted unless the next character read is ';'. The legacy name "imes" is the exception:
        // followed by any other character it still yields its own value, while it also leads on to
        // longer names.
        switch (r.readChar()) {
            // Two names begin here, "arget;" and "au;". For the input "arx" the third switch has
            // no case for 'x', so the method returns null after exactly three reads.
            case 'a':
                switch (r.readChar()) {
                    case 'r':
                        // Inside "ar" only 'g' can continue. The name "arget;" needs six reads,
                        // and a stop anywhere before ';' leaves null even though "arg" or "arge"
                        // were matched on the way.
                        switch (r.readChar()) {
                            case 'g':
                                switch (r.readChar()) {
                                    case 'e':
                                        switch (r.readChar()) {
                                            case 't':
                                                switch (r.readChar()) {
                                                    // Reaching ';' completes the name, and no further
                                                    // character is requested after it. The one-character
                                                    // array is a new allocation on every match, so a
                                                    // caller may keep or change it without touching
                                                    // later results.
                                                    case ';':
                                                        result[0] = new char[]{'\u2316'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        // This break ends the 'r' case of the second-level switch. Without it,
                        // control would fall into case 'u' and read once more. An input such as
                        // "arx;" would then fail under 'r', read ';' in the 'u' body and return
                        // the value meant for "au;". Every break placed straight after a nested
                        // switch guards against the same kind of fall-through.
                        break;
                    // The shortest names in this method, such as "au;", take three reads: two
                    // letters and the terminator.
                    case 'u':
                        switch (r.readChar()) {
                            case ';':
                                // A char literal is a single UTF-16 unit, so the stored array has
                                // length 1 here.
                                result[0] = new char[]{'τ'};
                                break;
                        }
                        break;
                }
                break;
            // Only "brk;" starts with 'b'. A wrong second, third or fourth character ends the walk
            // with null.
            case 'b':
                switch (r.readChar()) {
                    case 'r':
                        switch (r.readChar()) {
                            case 'k':
                                switch (r.readChar()) {
                                    case ';':
                                        result[0] = new char[]{'⎴'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Three names share the 'c' start: "caron;", "cedil;" and "cy;". The second character
            // alone decides which one is still possible, since 'a', 'e' and 'y' each lead to just
            // one name.
            case 'c':
                switch (r.readChar()) {
                    case 'a':
                        // 'a' after 'c' commits to "caron;", which takes six reads to complete.
                        switch (r.readChar()) {
                            case 'r':
                                switch (r.readChar()) {
                                    case 'o':
                                        switch (r.readChar()) {
                                            case 'n':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'ť'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'e' commits to "cedil;", also six reads; it shares only its first letter
                    // with "caron;".
                    case 'e':
                        switch (r.readChar()) {
                            case 'd':
                                switch (r.readChar()) {
                                    case 'i':
                                        switch (r.readChar()) {
                                            case 'l':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'ţ'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // "cy;" needs three reads. A 'y' followed by anything but ';' gives null, with
                    // no fallback like the one used after "imes".
                    case 'y':
                        switch (r.readChar()) {
                            case ';':
                                result[0] = new char[]{'т'};
                                break;
                        }
                        break;
                }
                break;
            // Only "dot;" is accepted under 'd'. It stores a single char written as a Unicode
            // escape.
            case 'd':
                switch (r.readChar()) {
                    case 'o':
                        switch (r.readChar()) {
                            case 't':
                                switch (r.readChar()) {
                                    case ';':
                                        result[0] = new char[]{'\u20db'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Only "elrec;" is accepted under 'e'. It is a six-read path with no branching after
            // the first letter.
            case 'e':
                switch (r.readChar()) {
                    case 'l':
                        switch (r.readChar()) {
                            case 'r':
                                switch (r.readChar()) {
                                    case 'e':
                                        switch (r.readChar()) {
                                            case 'c':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'⌕'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Only "fr;" is accepted under 'f'.
            case 'f':
                switch (r.readChar()) {
                    case 'r':
                        switch (r.readChar()) {
                            case ';':
                                // This value is two chars, a UTF-16 surrogate pair for one
                                // supplementary code point, so result[0].length is 2 here. Code
                                // that reads only result[0][0] would keep half of the character.
                                result[0] = new char[]{'\uD835', '\uDD31'};
                                break;
                        }
                        break;
                }
                break;
            // The largest first-letter group: "here4;", "herefore;", "heta;", "hetasym;",
            // "hetav;", "hickapprox;", "hicksim;", "hinsp;", "hkap;", "hksim;" and "horn;". The
            // second character splits them into the 'e', 'i', 'k' and 'o' groups.
            case 'h':
                switch (r.readChar()) {
                    case 'e':
                        // After "he", the third character separates the "here" names from the
                        // "heta" names; no name continues with any other letter.
                        switch (r.readChar()) {
                            case 'r':
                                switch (r.readChar()) {
                                    case 'e':
                                        // After "here", 'f' leads to "herefore;" and '4' leads to
                                        // "here4;". Both paths store the same character, written
                                        // as two separate literals, so an edit to one value does
                                        // not carry over to the other.
                                        switch (r.readChar()) {
                                            case 'f':
                                                switch (r.readChar()) {
                                                    case 'o':
                                                        switch (r.readChar()) {
                                                            case 'r':
                                                                switch (r.readChar()) {
                                                                    case 'e':
                                                                        switch (r.readChar()) {
                                                                            case ';':
                                                                                // Nine reads complete "herefore;", against six for
                                                                                // "here4;", for the same result.
                                                                                result[0] = new char[]{'∴'};
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                            case '4':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'∴'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 't':
                                // The "het" prefix continues only with 'a'.
                                switch (r.readChar()) {
                                    case 'a':
                                        // After "heta" three outcomes remain: ';' finishes
                                        // "heta;", 's' goes on toward "hetasym;", and 'v' goes
                                        // toward "hetav;". Unlike "imes", the bare prefix has no
                                        // fallback, so "hetax" returns null after five reads.
                                        switch (r.readChar()) {
                                            case ';':
                                                result[0] = new char[]{'θ'};
                                                break;
                                            case 's':
                                                switch (r.readChar()) {
                                                    case 'y':
                                                        switch (r.readChar()) {
                                                            case 'm':
                                                                switch (r.readChar()) {
                                                                    case ';':
                                                                        // Equal to the value stored for "hetav;" just below.
                                                                        // The two names are aliases kept as separate
                                                                        // literals, and "hetasym;" needs eight reads against
                                                                        // six for "hetav;".
                                                                        result[0] = new char[]{'ϑ'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                            case 'v':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'ϑ'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // Under "hi" the third character decides: 'c' leads to the "hick" names and
                    // 'n' leads to "hinsp;".
                    case 'i':
                        switch (r.readChar()) {
                            case 'c':
                                switch (r.readChar()) {
                                    case 'k':
                                        // After "hick", 'a' continues to "hickapprox;" (eleven
                                        // reads in all) and 's' continues to "hicksim;" (eight
                                        // reads).
                                        switch (r.readChar()) {
                                            case 'a':
                                                switch (r.readChar()) {
                                                    case 'p':
                                                        switch (r.readChar()) {
                                                            case 'p':
                                                                switch (r.readChar()) {
                                                                    case 'r':
                                                                        switch (r.readChar()) {
                                                                            case 'o':
                                                                                switch (r.readChar()) {
                                                                                    case 'x':
                                                                                        switch (r.readChar()) {
                                                                                            case ';':
                                                                                                // This value reappears under the "hk" branch. A trie
                                                                                                // has no way to share a leaf between two paths, so
                                                                                                // each alias needs its own case and literal.
                                                                                                result[0] = new char[]{'≈'};
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                            case 's':
                                                switch (r.readChar()) {
                                                    case 'i':
                                                        switch (r.readChar()) {
                                                            case 'm':
                                                                switch (r.readChar()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'∼'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'n' after "hi" allows only "hinsp;", which takes six reads; it
                            // stores one char written as a Unicode escape.
                            case 'n':
                                switch (r.readChar()) {
                                    case 's':
                                        switch (r.readChar()) {
                                            case 'p':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u2009'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // The 'k' branch holds the short spellings "hkap;" and "hksim;". They store
                    // the same values as "hickapprox;" and "hicksim;" in five reads each instead
                    // of eleven and eight.
                    case 'k':
                        switch (r.readChar()) {
                            case 'a':
                                switch (r.readChar()) {
                                    case 'p':
                                        switch (r.readChar()) {
                                            case ';':
                                                result[0] = new char[]{'≈'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 's':
                                switch (r.readChar()) {
                                    case 'i':
                                        switch (r.readChar()) {
                                            case 'm':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'∼'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // Only "horn;" lies under "ho".
                    case 'o':
                        switch (r.readChar()) {
                            case 'r':
                                switch (r.readChar()) {
                                    // After "horn", the value is kept only when the next character
                                    // is ';'. Any other character leaves result[0] null, so this
                                    // name has no bare form.
                                    case 'n':
                                        switch (r.readChar()) {
                                            case ';':
                                                result[0] = new char[]{'þ'};
                                                break;
                                        }
                                        if (result[0] != null) {
                                            result[0] = new char[]{'þ'};
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Three name groups start with 'i': "ilde;", the "imes" family and "int;".
            case 'i':
                switch (r.readChar()) {
                    // "ilde;" has a single path of five reads.
                    case 'l':
                        switch (r.readChar()) {
                            case 'd':
                                switch (r.readChar()) {
                                    case 'e':
                                        switch (r.readChar()) {
                                            case ';':
                                                result[0] = new char[]{'˜'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // The "imes" family is "imes;", "imesb;", "imesbar;" and "imesd;". The bare
                    // "imes" is also covered by the fallback after the inner switch.
                    case 'm':
                        switch (r.readChar()) {
                            case 'e':
                                switch (r.readChar()) {
                                    case 's':
                                        // The character after "imes" is always read. ';' stores
                                        // the plain value, 'b' and 'd' continue to the longer
                                        // names, and any other character leaves result[0] null for
                                        // the fallback below.
                                        switch (r.readChar()) {
                                            case ';':
                                                result[0] = new char[]{'×'};
                                                break;
                                            case 'b':
                                                // After "imesb", ';' ends "imesb;", and 'a' must be
                                                // followed by "r;" to give "imesbar;". A partial
                                                // match such as "imesba" followed by 'x' still ends
                                                // null inside this switch.
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'⊠'};
                                                        break;
                                                    case 'a':
                                                        switch (r.readChar()) {
                                                            case 'r':
                                                                switch (r.readChar()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'⨱'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                            // Only ';' completes "imesd;". "imesd" followed by
                                            // anything else reaches the fallback like the other
                                            // failed continuations.
                                            case 'd':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'⨰'};
                                                        break;
                                                }
                                                break;
                                        }
                                        // Any path below "imes" that stored no value arrives here
                                        // with null and takes the plain value instead. For
                                        // example, "imesx" reads five characters and yields the
                                        // same value as "imes;". "imesbax" reads seven and also
                                        // yields it, and "imesdx" reads six. The method does not
                                        // report how many characters it read past "imes".
                                        if (result[0] == null) {
                                            result[0] = new char[]{'×'};
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // Only "int;" lies under "in", four reads.
                    case 'n':
                        switch (r.readChar()) {
                            case 't':
                                switch (r.readChar()) {
                                    case ';':
                                        result[0] = new char[]{'∭'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Names under 'o' are "oea;", "op;", "opbot;", "opcir;", "opf;", "opfork;" and "osa;".
            case 'o':
                switch (r.readChar()) {
                    // "oea;" takes four reads with no branching after "oe".
                    case 'e':
                        switch (r.readChar()) {
                            case 'a':
                                switch (r.readChar()) {
                                    case ';':
                                        result[0] = new char[]{'\u2928'};
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'p':
                        // After "op", ';' completes "op;" at once, while 'b', 'c' and 'f' lead to
                        // longer names. As with "heta", a bare "op" followed by another character
                        // has no fallback and returns null.
                        switch (r.readChar()) {
                            case ';':
                                result[0] = new char[]{'⊤'};
                                break;
                            // "opbot;" takes six reads.
                            case 'b':
                                switch (r.readChar()) {
                                    case 'o':
                                        switch (r.readChar()) {
                                            case 't':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'⌶'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // "opcir;" also takes six reads; its third character differs from
                            // "opbot;" so the two never compete.
                            case 'c':
                                switch (r.readChar()) {
                                    case 'i':
                                        switch (r.readChar()) {
                                            case 'r':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'⫱'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'f':
                                // Here the ';' case is listed after 'o', but case order does not
                                // matter in a switch. ';' yields "opf;" after four reads, and 'o'
                                // must be followed by "rk;" for "opfork;" after seven.
                                switch (r.readChar()) {
                                    case 'o':
                                        switch (r.readChar()) {
                                            case 'r':
                                                switch (r.readChar()) {
                                                    case 'k':
                                                        switch (r.readChar()) {
                                                            case ';':
                                                                result[0] = new char[]{'⫚'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    case ';':
                                        // Like "fr;", "opf;" stores a surrogate pair, so its array
                                        // has length 2.
                                        result[0] = new char[]{'\uD835', '\uDD65'};
                                        break;
                                }
                                break;
                        }
                        break;
                    // Only "osa;" lies under "os".
                    case 's':
                        switch (r.readChar()) {
                            case 'a':
                                switch (r.readChar()) {
                                    case ';':
                                        result[0] = new char[]{'\u2929'};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Only "prime;" lies under 'p', six reads; "rpezium;" sits under 'r', not here.
            case 'p':
                switch (r.readChar()) {
                    case 'r':
                        switch (r.readChar()) {
                            case 'i':
                                switch (r.readChar()) {
                                    case 'm':
                                        switch (r.readChar()) {
                                            case 'e':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'‴'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // The 'r' group holds "rade;", the "ri" names and "rpezium;". The second character
            // picks among 'a', 'i' and 'p'.
            case 'r':
                switch (r.readChar()) {
                    // "rade;" takes five reads.
                    case 'a':
                        switch (r.readChar()) {
                            case 'd':
                                switch (r.readChar()) {
                                    case 'e':
                                        switch (r.readChar()) {
                                            case ';':
                                                result[0] = new char[]{'\u2122'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // Under "ri", the third character picks between the "riangle" names and the
                    // shorter "ridot;", "rie;", "riminus;", "riplus;", "risb;" and "ritime;".
                    case 'i':
                        switch (r.readChar()) {
                            case 'a':
                                switch (r.readChar()) {
                                    case 'n':
                                        switch (r.readChar()) {
                                            case 'g':
                                                switch (r.readChar()) {
                                                    case 'l':
                                                        switch (r.readChar()) {
                                                            case 'e':
                                                                // After "riangle", ';' finishes "riangle;". 'd',
                                                                // 'l', 'q' and 'r' lead on to "riangledown;",
                                                                // "riangleleft;" or "rianglelefteq;", "riangleq;",
                                                                // and "riangleright;" or "rianglerighteq;". A bare
                                                                // "riangle" followed by another letter returns null.
                                                                switch (r.readChar()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'\u25b5'};
                                                                        break;
                                                                    // "riangledown;" takes twelve reads.
                                                                    case 'd':
                                                                        switch (r.readChar()) {
                                                                            case 'o':
                                                                                switch (r.readChar()) {
                                                                                    case 'w':
                                                                                        switch (r.readChar()) {
                                                                                            case 'n':
                                                                                                switch (r.readChar()) {
                                                                                                    case ';':
                                                                                                        result[0] = new char[]{'\u25bf'};
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                    // The 'l' branch covers "riangleleft;" and
                                                                    // "rianglelefteq;".
                                                                    case 'l':
                                                                        switch (r.readChar()) {
                                                                            case 'e':
                                                                                switch (r.readChar()) {
                                                                                    case 'f':
                                                                                        switch (r.readChar()) {
                                                                                            case 't':
                                                                                                // After "riangleleft", ';' ends that name, and 'e'
                                                                                                // must be followed by "q;" for "rianglelefteq;",
                                                                                                // fourteen reads in all.
                                                                                                switch (r.readChar()) {
                                                                                                    case ';':
                                                                                                        result[0] = new char[]{'\u25c3'};
                                                                                                        break;
                                                                                                    case 'e':
                                                                                                        switch (r.readChar()) {
                                                                                                            case 'q':
                                                                                                                switch (r.readChar()) {
                                                                                                                    case ';':
                                                                                                                        result[0] = new char[]{'\u22b4'};
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                    // "riangleq;" stores the same value as "rie;"
                                                                    // further down, as two separate literals.
                                                                    case 'q':
                                                                        switch (r.readChar()) {
                                                                            case ';':
                                                                                result[0] = new char[]{'≜'};
                                                                                break;
                                                                        }
                                                                        break;
                                                                    // The 'r' branch mirrors the 'l' branch one level
                                                                    // deeper.
                                                                    case 'r':
                                                                        switch (r.readChar()) {
                                                                            case 'i':
                                                                                switch (r.readChar()) {
                                                                                    case 'g':
                                                                                        switch (r.readChar()) {
                                                                                            case 'h':
                                                                                                switch (r.readChar()) {
                                                                                                    case 't':
                                                                                                        // ';' ends "riangleright;", and 'e' then "q;" gives
                                                                                                        // "rianglerighteq;", fifteen reads, the longest path
                                                                                                        // under 'r'.
                                                                                                        switch (r.readChar()) {
                                                                                                            case ';':
                                                                                                                result[0] = new char[]{'▹'};
                                                                                                                break;
                                                                                                            case 'e':
                                                                                                                switch (r.readChar()) {
                                                                                                                    case 'q':
                                                                                                                        switch (r.readChar()) {
                                                                                                                            case ';':
                                                                                                                                result[0] = new char[]{'⊵'};
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'd' here yields "ridot;" after six reads. The third character
                            // already differs from 'a', so the triangle names are no longer
                            // possible.
                            case 'd':
                                switch (r.readChar()) {
                                    case 'o':
                                        switch (r.readChar()) {
                                            case 't':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'\u25ec'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // Four reads complete "rie;", the shortest name under "ri". An 'e'
                            // followed by anything but ';' returns null.
                            case 'e':
                                switch (r.readChar()) {
                                    case ';':
                                        result[0] = new char[]{'≜'};
                                        break;
                                }
                                break;
                            // 'm' gives "riminus;" after eight reads. Each remaining step has one
                            // continuation, so any stray character ends with null.
                            case 'm':
                                switch (r.readChar()) {
                                    case 'i':
                                        switch (r.readChar()) {
                                            case 'n':
                                                switch (r.readChar()) {
                                                    case 'u':
                                                        switch (r.readChar()) {
                                                            case 's':
                                                                switch (r.readChar()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'\u2a3a'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'p' gives "riplus;" after seven reads.
                            case 'p':
                                switch (r.readChar()) {
                                    case 'l':
                                        switch (r.readChar()) {
                                            case 'u':
                                                switch (r.readChar()) {
                                                    case 's':
                                                        switch (r.readChar()) {
                                                            case ';':
                                                                result[0] = new char[]{'\u2a39'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 's' gives "risb;" after five reads.
                            case 's':
                                switch (r.readChar()) {
                                    case 'b':
                                        switch (r.readChar()) {
                                            case ';':
                                                result[0] = new char[]{'\u29cd'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 't' gives "ritime;" after seven reads.
                            case 't':
                                switch (r.readChar()) {
                                    case 'i':
                                        switch (r.readChar()) {
                                            case 'm':
                                                switch (r.readChar()) {
                                                    case 'e':
                                                        switch (r.readChar()) {
                                                            case ';':
                                                                result[0] = new char[]{'\u2a3b'};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // "rpezium;" is the only name under "rp", eight reads.
                    case 'p':
                        switch (r.readChar()) {
                            case 'e':
                                switch (r.readChar()) {
                                    case 'z':
                                        switch (r.readChar()) {
                                            case 'i':
                                                switch (r.readChar()) {
                                                    case 'u':
                                                        switch (r.readChar()) {
                                                            case 'm':
                                                                switch (r.readChar()) {
                                                                    case ';':
                                                                        result[0] = new char[]{'\u23e2'};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // The 's' group holds "scr;", "scy;", "shcy;" and "strok;".
            case 's':
                switch (r.readChar()) {
                    // After "sc", 'r' leads to "scr;" and 'y' leads to "scy;"; both are four
                    // reads.
                    case 'c':
                        switch (r.readChar()) {
                            case 'r':
                                switch (r.readChar()) {
                                    case ';':
                                        // Another surrogate pair, so this result array has length
                                        // 2 while "scy;" gives length 1.
                                        result[0] = new char[]{'\uD835', '\uDCC9'};
                                        break;
                                }
                                break;
                            case 'y':
                                switch (r.readChar()) {
                                    case ';':
                                        result[0] = new char[]{'ц'};
                                        break;
                                }
                                break;
                        }
                        break;
                    // "shcy;" takes five reads.
                    case 'h':
                        switch (r.readChar()) {
                            case 'c':
                                switch (r.readChar()) {
                                    case 'y':
                                        switch (r.readChar()) {
                                            case ';':
                                                result[0] = new char[]{'ћ'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // "strok;" takes six reads.
                    case 't':
                        switch (r.readChar()) {
                            case 'r':
                                switch (r.readChar()) {
                                    case 'o':
                                        switch (r.readChar()) {
                                            case 'k':
                                                switch (r.readChar()) {
                                                    case ';':
                                                        result[0] = new char[]{'ŧ'};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // The 'w' group holds "wixt;" and the two "wohead" names, the longest paths in the
            // method.
            case 'w':
                switch (r.readChar()) {
                    // "wixt;" takes five reads.
                    case 'i':
                        switch (r.readChar()) {
                            case 'x':
                                switch (r.readChar()) {
                                    case 't':
                                        switch (r.readChar()) {
                                            case ';':
                                                result[0] = new char[]{'≬'};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // "woh" must be followed by "ead" and then 'l' or 'r'; any other character on
                    // the way returns null.
                    case 'o':
                        switch (r.readChar()) {
                            case 'h':
                                switch (r.readChar()) {
                                    case 'e':
                                        switch (r.readChar()) {
                                            case 'a':
                                                switch (r.readChar()) {
                                                    case 'd':
                                                        // After "wohead", the seventh character picks left
                                                        // or right. "woheadrightarrow;" takes 17 reads, the
                                                        // most any path needs, so one call never makes more
                                                        // than 17 readChar calls.
                                                        switch (r.readChar()) {
                                                            case 'l':
                                                                switch (r.readChar()) {
                                                                    case 'e':
                                                                        switch (r.readChar()) {
                                                                            case 'f':
                                                                                switch (r.readChar()) {
                                                                                    case 't':
                                                                                        switch (r.readChar()) {
                                                                                            case 'a':
                                                                                                switch (r.readChar()) {
                                                                                                    case 'r':
                                                                                                        switch (r.readChar()) {
                                                                                                            case 'r':
                                                                                                                switch (r.readChar()) {
                                                                                                                    case 'o':
                                                                                                                        switch (r.readChar()) {
                                                                                                                            case 'w':
                                                                                                                                switch (r.readChar()) {
                                                                                                                                    case ';':
                                                                                                                                        // Reached after 16 reads, one fewer than the
                                                                                                                                        // right-hand name.
                                                                                                                                        result[0] = new char[]{'↞'};
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                            // The right-hand path runs parallel to the left one,
                                                            // with "right" in place of "left".
                                                            case 'r':
                                                                switch (r.readChar()) {
                                                                    case 'i':
                                                                        switch (r.readChar()) {
                                                                            case 'g':
                                                                                switch (r.readChar()) {
                                                                                    case 'h':
                                                                                        switch (r.readChar()) {
                                                                                            case 't':
                                                                                                switch (r.readChar()) {
                                                                                                    case 'a':
                                                                                                        switch (r.readChar()) {
                                                                                                            case 'r':
                                                                                                                switch (r.readChar()) {
                                                                                                                    case 'r':
                                                                                                                        switch (r.readChar()) {
                                                                                                                            case 'o':
                                                                                                                                switch (r.readChar()) {
                                                                                                                                    case 'w':
                                                                                                                                        switch (r.readChar()) {
                                                                                                                                            case ';':
                                                                                                                                                result[0] = new char[]{'↠'};
                                                                                                                                                break;
                                                                                                                                        }
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // This ends the last case. The outer switch has no default, so any first character
                // outside the 13 listed ('a', 'b', 'c', 'd', 'e', 'f', 'h', 'i', 'o', 'p', 'r',
                // 's', 'w') returns null after a single read.
                break;
        }
    }
}
