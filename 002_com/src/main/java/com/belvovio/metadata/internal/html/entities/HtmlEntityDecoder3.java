/*
 * Resolves the rest of a named character reference by walking a hard-coded prefix tree of nested
 * switches, where each level calls next() on the reader once, so the depth reached equals the
 * number of characters examined. The single static method reports through the caller's one-slot
 * array instead of a return value, and it clears that slot first so that a miss shows as null.
 * Most names complete only on ';'. The 'ent' and 'opy' branches supply a fallback when a longer
 * name fails, and several different spellings yield identical chars. The walk only moves forward
 * through the reader and never backs up or looks ahead.
 */
package com.belvovio.metadata.internal.html.entities;

/**
 * Declares no fields and no instance methods, so one call shares nothing with another except the
 * reader and the array that each caller passes in. The class exists only to hold the static
 * resolver.
 */
public final class HtmlEntityDecoder3 {

    // Matches the remaining characters of a named character reference and stores
    // the decoded characters in resolvedEntity[0], or null when nothing matches.
    public static void resolveEntity(HtmlEntityDecoder.EntityReader thirdReader, final char[][] resolvedEntity)
    {
        // Clearing the slot first is what makes a miss show up as null. If the array still held a
        // result from an earlier call, a failed lookup would otherwise report that stale value.
        // The guards after 'cedil', 'edil', 'ent', 'opy' and 'urren' also read this slot, and they
        // depend on it starting out empty.
        resolvedEntity[0] = null;
        // The first dispatch reads one char and accepts fifteen lowercase letters: a, c, d, e, f,
        // h, i, l, o, r, s, t, u, w and y. Char case labels compare exact values, so an uppercase
        // first letter, a digit or any other char falls out of this switch. In that case next()
        // has been called once and the slot is still null.
        switch (thirdReader.next()) {
            // Names starting with 'a' are 'acute;', 'aret;', 'aron;' and the seven-member 'ap'
            // family. Each letter of a name costs one next() call, so 'acute;' calls next() six
            // times before it stores anything. A second char other than 'c', 'p' or 'r' ends the
            // walk after two calls.
            case 'a':
                switch (thirdReader.next()) {
                    case 'c':
                        switch (thirdReader.next()) {
                            case 'u':
                                switch (thirdReader.next()) {
                                    case 't':
                                        switch (thirdReader.next()) {
                                            case 'e':
                                                switch (thirdReader.next()) {
                                                    // Nearly every successful path in this method ends on ';'.
                                                    // A name that spells the right letters but is
                                                    // followed by anything else leaves the slot null.
                                                    // For example, "acute" followed by a space resolves
                                                    // to nothing here.
                                                    case ';':
                                                        // Each hit builds a new array literal, so the caller
                                                        // receives its own chars and can keep or change them
                                                        // without affecting later lookups. The same holds
                                                        // for every other store in this method.
                                                        resolvedEntity[0] = new char[]{263};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        // Every break that closes a case is needed, because Java switch falls
                        // through. Without this break, control would run on into the 'p' case body
                        // and call next() again. That would read one more char and could store the
                        // result of the wrong name. Removing any of the breaks below has the same
                        // effect on whichever case follows it.
                        break;
                    // 'ap' is a complete name when ';' follows it, and it is also the shared
                    // prefix of six longer names. That is why this switch mixes a terminating ';'
                    // case with letter cases that keep reading.
                    case 'p':
                        switch (thirdReader.next()) {
                            case ';':
                                // 'ap;' stores one char. The 'aps;' branch below stores this same
                                // char followed by a second one, so the two results differ in
                                // length, one versus two.
                                resolvedEntity[0] = new char[]{8745};
                                break;
                            // 'apand;' takes six calls. If the input is 'apan' followed by
                            // anything other than 'd', the walk stops after five calls and the
                            // slot stays null. Nothing falls back to the shorter 'ap;' result,
                            // because that result needs ';' immediately after 'ap'.
                            case 'a':
                                switch (thirdReader.next()) {
                                    case 'n':
                                        switch (thirdReader.next()) {
                                            case 'd':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{10820};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'apbrcup;' is the deepest name under 'a', at eight calls. It mirrors
                            // 'upbrcap;' in the 'u' branch, which swaps the two inner vowels and
                            // stores a different value. A mistake at any of its eight positions
                            // ends the walk with null.
                            case 'b':
                                switch (thirdReader.next()) {
                                    case 'r':
                                        switch (thirdReader.next()) {
                                            case 'c':
                                                switch (thirdReader.next()) {
                                                    case 'u':
                                                        switch (thirdReader.next()) {
                                                            case 'p':
                                                                switch (thirdReader.next()) {
                                                                    case ';':
                                                                        resolvedEntity[0] = new char[]{10825};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // After 'apc', the fourth char chooses between 'apcap;' and 'apcup;'.
                            // Both names are six chars long and differ only in that position. A
                            // misspelling such as 'apcop;' stops after four calls with null.
                            case 'c':
                                switch (thirdReader.next()) {
                                    case 'a':
                                        switch (thirdReader.next()) {
                                            case 'p':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{10827};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    case 'u':
                                        switch (thirdReader.next()) {
                                            case 'p':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{10823};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'apdot;' needs 'd', 'o', 't' and ';' in that order after 'ap'. A
                            // shortened 'apdo;' makes five calls, meets ';' where 't' was
                            // expected, and leaves null.
                            case 'd':
                                switch (thirdReader.next()) {
                                    case 'o':
                                        switch (thirdReader.next()) {
                                            case 't':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{10816};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'aps;' is one of two names in this method whose result is a base
                            // char plus a second char. The array length therefore tells how many
                            // chars a hit produced; it is not fixed at one.
                            case 's':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{8745, 65024};
                                        break;
                                }
                                break;
                        }
                        break;
                    // The 'ar' branch holds two five-letter names, 'aret;' and 'aron;', which
                    // split on the third char. None of 'ar', 'are' or 'aro' resolves on its own,
                    // even when followed by ';'.
                    case 'r':
                        switch (thirdReader.next()) {
                            case 'e':
                                switch (thirdReader.next()) {
                                    case 't':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{8257};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'o':
                                switch (thirdReader.next()) {
                                    case 'n':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{711};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Names starting with 'c' are 'caps;', 'caron;', 'cedil;', 'circ;', 'cups;' and
            // 'cupssm;'. The second char chooses among 'a', 'e', 'i' and 'u'. Any other second
            // char ends the walk after two calls with null.
            case 'c':
                switch (thirdReader.next()) {
                    case 'a':
                        switch (thirdReader.next()) {
                            // 'caps;' needs all four letters and then ';'. Unlike 'aps;' and
                            // 'ups;', it stores a single char.
                            case 'p':
                                switch (thirdReader.next()) {
                                    case 's':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{10829};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'caron;' shares 'ca' with 'caps;' and splits from it on the third
                            // char, 'r' versus 'p'. 'car;' reads four chars and yields null.
                            case 'r':
                                switch (thirdReader.next()) {
                                    case 'o':
                                        switch (thirdReader.next()) {
                                            case 'n':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{269};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // The 'ce' branch leads only to 'cedil;'. Any deviation after 'ce' ends the
                    // walk with null.
                    case 'e':
                        switch (thirdReader.next()) {
                            case 'd':
                                switch (thirdReader.next()) {
                                    case 'i':
                                        switch (thirdReader.next()) {
                                            case 'l':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{231};
                                                        break;
                                                }
                                                // This guard fires only when the ';' case above has
                                                // already filled the slot, and it then stores the
                                                // same chars again. So 'cedil' followed by any other
                                                // char still ends with null. The 'ent' and 'opy'
                                                // guards test for null instead and supply a value.
                                                if (resolvedEntity[0] != null)
                                                    resolvedEntity[0] = new char[]{231};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'circ;' takes five calls and has no shorter match along its path. 'cir;'
                    // stops after four calls with null.
                    case 'i':
                        switch (thirdReader.next()) {
                            case 'r':
                                switch (thirdReader.next()) {
                                    case 'c':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{265};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'cup' continues only with 's'. A bare 'cup;' reads four chars and yields
                    // null, because nothing here completes at 'cup'.
                    case 'u':
                        switch (thirdReader.next()) {
                            case 'p':
                                switch (thirdReader.next()) {
                                    case 's':
                                        switch (thirdReader.next()) {
                                            // After 'cups', ';' completes the shorter name with
                                            // one char, while 's' continues toward 'cupssm;'.
                                            // 'cupss;' reads six chars, fails where 'm' was
                                            // expected, and yields null rather than the 'cups;'
                                            // value.
                                            case ';':
                                                resolvedEntity[0] = new char[]{10828};
                                                break;
                                            case 's':
                                                switch (thirdReader.next()) {
                                                    case 'm':
                                                        switch (thirdReader.next()) {
                                                            case ';':
                                                                resolvedEntity[0] = new char[]{10832};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'dot;' is the only name under 'd', four calls on a hit. Any mismatch leaves null
            // after two to four calls.
            case 'd':
                switch (thirdReader.next()) {
                    case 'o':
                        switch (thirdReader.next()) {
                            case 't':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{267};
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Names starting with 'e' are 'edil;', 'emptyv;', 'ent;' and 'enterdot;'. 'ent' is the
            // one path here that can produce a value without reading ';', because of the fallback
            // further down.
            case 'e':
                switch (thirdReader.next()) {
                    case 'd':
                        switch (thirdReader.next()) {
                            case 'i':
                                switch (thirdReader.next()) {
                                    case 'l':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{184};
                                                break;
                                        }
                                        // Like the guard after 'cedil', this tests for a value
                                        // already present. It therefore repeats the ';' result,
                                        // and 'edil' followed by any other char stays null.
                                        if (resolvedEntity[0] != null)
                                            resolvedEntity[0] = new char[]{184};
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'emptyv;' runs seven calls deep with no shorter names along the way. Any
                    // mismatch from 'm' onward gives null.
                    case 'm':
                        switch (thirdReader.next()) {
                            case 'p':
                                switch (thirdReader.next()) {
                                    case 't':
                                        switch (thirdReader.next()) {
                                            case 'y':
                                                switch (thirdReader.next()) {
                                                    case 'v':
                                                        switch (thirdReader.next()) {
                                                            case ';':
                                                                resolvedEntity[0] = new char[]{10674};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'ent' begins both 'ent;' and 'enterdot;'. The inner switch tries both, and
                    // the guard after it covers every way that attempt can fail.
                    case 'n':
                        switch (thirdReader.next()) {
                            case 't':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{162};
                                        break;
                                    // The walk moves toward 'enterdot;' only when 'e' follows
                                    // 'ent'. Reaching the final ';' stores the 'enterdot;' value,
                                    // which the fallback guard below then leaves untouched because
                                    // the slot is no longer null.
                                    case 'e':
                                        switch (thirdReader.next()) {
                                            case 'r':
                                                switch (thirdReader.next()) {
                                                    case 'd':
                                                        switch (thirdReader.next()) {
                                                            case 'o':
                                                                switch (thirdReader.next()) {
                                                                    case 't':
                                                                        switch (thirdReader.next()) {
                                                                            case ';':
                                                                                resolvedEntity[0] = new char[]{183};
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                // This is the fallback. When no name under 'ent' matched, the slot
                                // is still null and receives the 'ent;' value. It runs after
                                // however many chars the inner walk read: 'entx' makes four calls,
                                // 'enterx' makes six, and both end with that value. 'en' followed
                                // by 'x' never reaches this guard and stays null.
                                if (resolvedEntity[0] == null)
                                    resolvedEntity[0] = new char[]{162};
                                break;
                        }
                        break;
                }
                break;
            // 'fr;' stores two chars. The first lies in the UTF-16 high-surrogate range and the
            // second in the low-surrogate range, so the pair encodes a single code point above the
            // 16-bit range. This result has length two even though it names one character.
            case 'f':
                switch (thirdReader.next()) {
                    case 'r':
                        switch (thirdReader.next()) {
                            case ';':
                                resolvedEntity[0] = new char[]{55349, 56608};
                                break;
                        }
                        break;
                }
                break;
            // Names starting with 'h' are 'hcy;', 'heck;', 'heckmark;' and 'hi;'. The second char
            // picks 'c', 'e' or 'i'. Anything else ends the walk after two calls.
            case 'h':
                switch (thirdReader.next()) {
                    case 'c':
                        switch (thirdReader.next()) {
                            case 'y':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{1095};
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'e':
                        switch (thirdReader.next()) {
                            case 'c':
                                switch (thirdReader.next()) {
                                    case 'k':
                                        switch (thirdReader.next()) {
                                            // 'heck' either ends on ';' or continues with 'm'
                                            // toward 'heckmark;'. Both names store the same single
                                            // char, so either spelling decodes the same way.
                                            case ';':
                                                resolvedEntity[0] = new char[]{10003};
                                                break;
                                            case 'm':
                                                switch (thirdReader.next()) {
                                                    case 'a':
                                                        switch (thirdReader.next()) {
                                                            case 'r':
                                                                switch (thirdReader.next()) {
                                                                    case 'k':
                                                                        switch (thirdReader.next()) {
                                                                            case ';':
                                                                                // This stores the same value as 'heck;'. The longer
                                                                                // name has no fallback to the shorter one, though:
                                                                                // 'heckmar;' reads eight chars, meets ';' where 'k'
                                                                                // was expected, and yields null.
                                                                                resolvedEntity[0] = new char[]{10003};
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'hi;' is the shortest name under 'h', at three calls.
                    case 'i':
                        switch (thirdReader.next()) {
                            case ';':
                                resolvedEntity[0] = new char[]{967};
                                break;
                        }
                        break;
                }
                break;
            // Names starting with 'i' form the largest subtree, all under 'ir': 'ir;', 'irE;',
            // 'irc;', 'irceq;', the 'ircle' group, 'ire;', 'irfnint;', 'irmid;' and 'irscir;'. A
            // second char other than 'r' ends the walk after two calls.
            case 'i':
                switch (thirdReader.next()) {
                    case 'r':
                        switch (thirdReader.next()) {
                            // 'ir;' completes at this level. Every longer 'ir' name still needs
                            // its own trailing ';', and none of them falls back to this result.
                            case ';':
                                resolvedEntity[0] = new char[]{9675};
                                break;
                            // Case matters here: 'irE;' and 'ire;' are distinct names with
                            // different values, because char case labels compare exact values.
                            // 'IRE;' would fail on the very first char.
                            case 'E':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{10691};
                                        break;
                                }
                                break;
                            // 'irc' completes on ';' and also begins 'irceq;' and the 'ircle'
                            // names. 'ircx' reads four chars and yields null.
                            case 'c':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{710};
                                        break;
                                    case 'e':
                                        switch (thirdReader.next()) {
                                            // 'irceq;' stores the same value as 'ire;' further
                                            // down, so the two spellings are interchangeable even
                                            // though they are reached through different branches.
                                            case 'q':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{8791};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // 'ircle' splits on its sixth char: 'a' leads to the two
                                    // 'irclearrow' names, and 'd' leads to the five 'ircled'
                                    // names. 'ircle' followed by anything else makes six calls and
                                    // yields null.
                                    case 'l':
                                        switch (thirdReader.next()) {
                                            case 'e':
                                                switch (thirdReader.next()) {
                                                    case 'a':
                                                        switch (thirdReader.next()) {
                                                            case 'r':
                                                                switch (thirdReader.next()) {
                                                                    case 'r':
                                                                        switch (thirdReader.next()) {
                                                                            case 'o':
                                                                                switch (thirdReader.next()) {
                                                                                    case 'w':
                                                                                        switch (thirdReader.next()) {
                                                                                            // 'irclearrowleft;' takes fifteen calls. It shares
                                                                                            // the ten-char prefix 'irclearrow' with
                                                                                            // 'irclearrowright;', and the two split on the
                                                                                            // eleventh char, 'l' versus 'r'.
                                                                                            case 'l':
                                                                                                switch (thirdReader.next()) {
                                                                                                    case 'e':
                                                                                                        switch (thirdReader.next()) {
                                                                                                            case 'f':
                                                                                                                switch (thirdReader.next()) {
                                                                                                                    case 't':
                                                                                                                        switch (thirdReader.next()) {
                                                                                                                            case ';':
                                                                                                                                resolvedEntity[0] = new char[]{8634};
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                            // 'irclearrowright;' is the deepest path in the
                                                                                            // method, at sixteen next() calls. A mismatch
                                                                                            // anywhere along it, even on the final ';', discards
                                                                                            // the whole path and leaves null.
                                                                                            case 'r':
                                                                                                switch (thirdReader.next()) {
                                                                                                    case 'i':
                                                                                                        switch (thirdReader.next()) {
                                                                                                            case 'g':
                                                                                                                switch (thirdReader.next()) {
                                                                                                                    case 'h':
                                                                                                                        switch (thirdReader.next()) {
                                                                                                                            case 't':
                                                                                                                                switch (thirdReader.next()) {
                                                                                                                                    case ';':
                                                                                                                                        resolvedEntity[0] = new char[]{8635};
                                                                                                                                        break;
                                                                                                                                }
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                    // After 'ircled', one of five chars follows. 'R' and
                                                    // 'S' finish after one more ';', while 'a', 'c' and
                                                    // 'd' lead to 'ircledast;', 'ircledcirc;' and
                                                    // 'ircleddash;'.
                                                    case 'd':
                                                        switch (thirdReader.next()) {
                                                            // Uppercase 'R' and 'S' are matched exactly. A
                                                            // lowercase 'ircledr;' makes seven calls and yields
                                                            // null.
                                                            case 'R':
                                                                switch (thirdReader.next()) {
                                                                    case ';':
                                                                        resolvedEntity[0] = new char[]{174};
                                                                        break;
                                                                }
                                                                break;
                                                            case 'S':
                                                                switch (thirdReader.next()) {
                                                                    case ';':
                                                                        resolvedEntity[0] = new char[]{9416};
                                                                        break;
                                                                }
                                                                break;
                                                            // 'ircledast;' takes ten calls. 'ircledcirc;' and
                                                            // 'ircleddash;' below take eleven each.
                                                            case 'a':
                                                                switch (thirdReader.next()) {
                                                                    case 's':
                                                                        switch (thirdReader.next()) {
                                                                            case 't':
                                                                                switch (thirdReader.next()) {
                                                                                    case ';':
                                                                                        resolvedEntity[0] = new char[]{8859};
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                            case 'c':
                                                                switch (thirdReader.next()) {
                                                                    case 'i':
                                                                        switch (thirdReader.next()) {
                                                                            case 'r':
                                                                                switch (thirdReader.next()) {
                                                                                    case 'c':
                                                                                        switch (thirdReader.next()) {
                                                                                            case ';':
                                                                                                resolvedEntity[0] = new char[]{8858};
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                            case 'd':
                                                                switch (thirdReader.next()) {
                                                                    case 'a':
                                                                        switch (thirdReader.next()) {
                                                                            case 's':
                                                                                switch (thirdReader.next()) {
                                                                                    case 'h':
                                                                                        switch (thirdReader.next()) {
                                                                                            case ';':
                                                                                                resolvedEntity[0] = new char[]{8861};
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'ire;' gives the same value as 'irceq;'. One is reached via 'ir'
                            // then 'e', the other via 'irc' then 'eq'.
                            case 'e':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{8791};
                                        break;
                                }
                                break;
                            // 'irfnint;' takes eight calls with no branching after 'irf'.
                            // 'irfnin;' stops after seven calls with null.
                            case 'f':
                                switch (thirdReader.next()) {
                                    case 'n':
                                        switch (thirdReader.next()) {
                                            case 'i':
                                                switch (thirdReader.next()) {
                                                    case 'n':
                                                        switch (thirdReader.next()) {
                                                            case 't':
                                                                switch (thirdReader.next()) {
                                                                    case ';':
                                                                        resolvedEntity[0] = new char[]{10768};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'irmid;' takes six calls. 'irmi;' meets ';' where 'd' was expected
                            // and yields null.
                            case 'm':
                                switch (thirdReader.next()) {
                                    case 'i':
                                        switch (thirdReader.next()) {
                                            case 'd':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{10991};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'irscir;' takes seven calls. A prefix such as 'irsc;' stops where
                            // 'i' was expected and yields null.
                            case 's':
                                switch (thirdReader.next()) {
                                    case 'c':
                                        switch (thirdReader.next()) {
                                            case 'i':
                                                switch (thirdReader.next()) {
                                                    case 'r':
                                                        switch (thirdReader.next()) {
                                                            case ';':
                                                                resolvedEntity[0] = new char[]{10690};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // The 'lubs' family is the only group under 'l': 'lubs;' and 'lubsuit;', which store
            // the same single char.
            case 'l':
                switch (thirdReader.next()) {
                    case 'u':
                        switch (thirdReader.next()) {
                            case 'b':
                                switch (thirdReader.next()) {
                                    case 's':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{9827};
                                                break;
                                            // 'lubsu' continues toward 'lubsuit;'. Stopping early,
                                            // as in 'lubsu;', makes six calls and yields null,
                                            // even though 'lubs' alone would have matched had ';'
                                            // come right after it.
                                            case 'u':
                                                switch (thirdReader.next()) {
                                                    case 'i':
                                                        switch (thirdReader.next()) {
                                                            case 't':
                                                                switch (thirdReader.next()) {
                                                                    case ';':
                                                                        resolvedEntity[0] = new char[]{9827};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Names starting with 'o' fall into four groups by their second char: 'ol' ('olon;',
            // 'olone;', 'oloneq;'), 'om' ('omma;', 'ommat;', 'omp;' and its extensions), 'on'
            // ('ong;', 'ongdot;', 'onint;') and 'op' ('opf;', 'oprod;', 'opy;', 'opysr;').
            case 'o':
                switch (thirdReader.next()) {
                    case 'l':
                        switch (thirdReader.next()) {
                            case 'o':
                                switch (thirdReader.next()) {
                                    case 'n':
                                        switch (thirdReader.next()) {
                                            // 'olon' either ends on ';' or continues with 'e'.
                                            // 'olone;' and 'oloneq;' then share one value, so the
                                            // trailing 'q' makes no difference to the result.
                                            case ';':
                                                resolvedEntity[0] = new char[]{58};
                                                break;
                                            case 'e':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{8788};
                                                        break;
                                                    case 'q':
                                                        switch (thirdReader.next()) {
                                                            case ';':
                                                                resolvedEntity[0] = new char[]{8788};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'm':
                        switch (thirdReader.next()) {
                            case 'm':
                                switch (thirdReader.next()) {
                                    case 'a':
                                        switch (thirdReader.next()) {
                                            // 'omma;' and 'ommat;' split after 'omma': ';' ends
                                            // the shorter name, and 't' continues to the longer
                                            // one. Each stores a different single char.
                                            case ';':
                                                resolvedEntity[0] = new char[]{44};
                                                break;
                                            case 't':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{64};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'omp' completes on ';' and also heads 'ompfn;' plus the 'omple'
                            // names. 'omp;' and 'omplement;' store the same value.
                            case 'p':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{8705};
                                        break;
                                    case 'f':
                                        switch (thirdReader.next()) {
                                            case 'n':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{8728};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    // 'omple' splits on 'm' for 'omplement;' (ten calls) and 'x'
                                    // for 'omplexes;' (nine calls). Both need every remaining
                                    // letter and a final ';'.
                                    case 'l':
                                        switch (thirdReader.next()) {
                                            case 'e':
                                                switch (thirdReader.next()) {
                                                    case 'm':
                                                        switch (thirdReader.next()) {
                                                            case 'e':
                                                                switch (thirdReader.next()) {
                                                                    case 'n':
                                                                        switch (thirdReader.next()) {
                                                                            case 't':
                                                                                switch (thirdReader.next()) {
                                                                                    case ';':
                                                                                        resolvedEntity[0] = new char[]{8705};
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                    case 'x':
                                                        switch (thirdReader.next()) {
                                                            case 'e':
                                                                switch (thirdReader.next()) {
                                                                    case 's':
                                                                        switch (thirdReader.next()) {
                                                                            case ';':
                                                                                resolvedEntity[0] = new char[]{8450};
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'on' splits into 'ong' and 'onint;'. 'ong' itself completes on ';' and also
                    // begins 'ongdot;'.
                    case 'n':
                        switch (thirdReader.next()) {
                            case 'g':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{8773};
                                        break;
                                    case 'd':
                                        switch (thirdReader.next()) {
                                            case 'o':
                                                switch (thirdReader.next()) {
                                                    case 't':
                                                        switch (thirdReader.next()) {
                                                            case ';':
                                                                resolvedEntity[0] = new char[]{10861};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'onint;' takes six calls. 'onin;' yields null, because the path
                            // needs 't' before ';'.
                            case 'i':
                                switch (thirdReader.next()) {
                                    case 'n':
                                        switch (thirdReader.next()) {
                                            case 't':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{8750};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'op' branches three ways: 'opf;', 'oprod;' and the 'opy' pair. Only the
                    // 'opy' path has a fallback.
                    case 'p':
                        switch (thirdReader.next()) {
                            case 'f':
                                switch (thirdReader.next()) {
                                    case ';':
                                        // 'opf;' is another surrogate-pair result. Its first char
                                        // matches the first char of the 'fr;' result, and its
                                        // second char differs.
                                        resolvedEntity[0] = new char[]{55349, 56660};
                                        break;
                                }
                                break;
                            case 'r':
                                switch (thirdReader.next()) {
                                    case 'o':
                                        switch (thirdReader.next()) {
                                            case 'd':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{8720};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'opy' completes on ';' and also begins 'opysr;'. Any failure after
                            // 'opy' is caught by the fallback guard below.
                            case 'y':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{169};
                                        break;
                                    case 's':
                                        switch (thirdReader.next()) {
                                            case 'r':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{8471};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                // This fallback works like the one after 'ent'. If nothing under
                                // 'opy' matched, the slot is null and receives the 'opy;' value.
                                // 'opyx' gets it after four calls, 'opysx' after five and 'opysrx'
                                // after six. 'opy;' and 'opysr;' have already set the slot, so
                                // they pass through unchanged.
                                if (resolvedEntity[0] == null)
                                    resolvedEntity[0] = new char[]{169};
                                break;
                        }
                        break;
                }
                break;
            // 'rarr;' and 'ross;' are the two names under 'r', five calls each, with no shorter
            // match along either path.
            case 'r':
                switch (thirdReader.next()) {
                    case 'a':
                        switch (thirdReader.next()) {
                            case 'r':
                                switch (thirdReader.next()) {
                                    case 'r':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{8629};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'o':
                        switch (thirdReader.next()) {
                            case 's':
                                switch (thirdReader.next()) {
                                    case 's':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{10007};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Under 's' sit 'scr;', which returns a two-char surrogate pair like 'fr;' and 'opf;',
            // and the pairs 'sub;'/'sube;' and 'sup;'/'supe;', each of which stores one char.
            case 's':
                switch (thirdReader.next()) {
                    case 'c':
                        switch (thirdReader.next()) {
                            case 'r':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{55349, 56504};
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'u':
                        switch (thirdReader.next()) {
                            // 'sub' ends on ';' or takes one more 'e' before ';', and each form
                            // has its own value. 'subx' reads four chars and yields null.
                            case 'b':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{10959};
                                        break;
                                    case 'e':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{10961};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'sup' follows the same pattern as 'sub'. Only the third char
                            // separates the two families, so 'sux;' stops after three calls.
                            case 'p':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{10960};
                                        break;
                                    case 'e':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{10962};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'tdot;' is the only name under 't', five calls on a hit.
            case 't':
                switch (thirdReader.next()) {
                    case 'd':
                        switch (thirdReader.next()) {
                            case 'o':
                                switch (thirdReader.next()) {
                                    case 't':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{8943};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // Names starting with 'u' form the second large subtree: 'udarrl;', 'udarrr;',
            // 'uepr;', 'uesc;', the 'ularr' and 'up' families, the 'ur' names, 'uvee;' and
            // 'uwed;'. Several short names here store the same value as a longer 'ur' name.
            case 'u':
                switch (thirdReader.next()) {
                    case 'd':
                        switch (thirdReader.next()) {
                            case 'a':
                                switch (thirdReader.next()) {
                                    case 'r':
                                        switch (thirdReader.next()) {
                                            case 'r':
                                                switch (thirdReader.next()) {
                                                    // 'udarr' splits on its sixth char. 'l' and 'r' each
                                                    // need one more ';', giving 'udarrl;' and 'udarrr;'.
                                                    // 'udarr;' yields null.
                                                    case 'l':
                                                        switch (thirdReader.next()) {
                                                            case ';':
                                                                resolvedEntity[0] = new char[]{10552};
                                                                break;
                                                        }
                                                        break;
                                                    case 'r':
                                                        switch (thirdReader.next()) {
                                                            case ';':
                                                                resolvedEntity[0] = new char[]{10549};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'uepr;' stores the same value as 'urlyeqprec;', and 'uesc;' the same as
                    // 'urlyeqsucc;'. Each short name and its long partner sit in different
                    // branches.
                    case 'e':
                        switch (thirdReader.next()) {
                            case 'p':
                                switch (thirdReader.next()) {
                                    case 'r':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{8926};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 's':
                                switch (thirdReader.next()) {
                                    case 'c':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{8927};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'ularr' completes on ';' and also begins 'ularrp;'. 'ularr;' shares its
                    // value with 'urvearrowleft;'.
                    case 'l':
                        switch (thirdReader.next()) {
                            case 'a':
                                switch (thirdReader.next()) {
                                    case 'r':
                                        switch (thirdReader.next()) {
                                            case 'r':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{8630};
                                                        break;
                                                    case 'p':
                                                        switch (thirdReader.next()) {
                                                            case ';':
                                                                resolvedEntity[0] = new char[]{10557};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'up' mirrors 'ap' with 'up;', 'upbrcap;', 'upcap;', 'upcup;', 'updot;',
                    // 'upor;' and 'ups;'. As with 'aps;', 'ups;' yields the 'up;' char followed by
                    // a second one.
                    case 'p':
                        switch (thirdReader.next()) {
                            case ';':
                                resolvedEntity[0] = new char[]{8746};
                                break;
                            case 'b':
                                switch (thirdReader.next()) {
                                    case 'r':
                                        switch (thirdReader.next()) {
                                            case 'c':
                                                switch (thirdReader.next()) {
                                                    case 'a':
                                                        switch (thirdReader.next()) {
                                                            case 'p':
                                                                switch (thirdReader.next()) {
                                                                    case ';':
                                                                        resolvedEntity[0] = new char[]{10824};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // After 'upc', the fourth char picks 'upcap;' or 'upcup;'. Each stores
                            // a value distinct from its 'ap' counterpart.
                            case 'c':
                                switch (thirdReader.next()) {
                                    case 'a':
                                        switch (thirdReader.next()) {
                                            case 'p':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{10822};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                    case 'u':
                                        switch (thirdReader.next()) {
                                            case 'p':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{10826};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'd':
                                switch (thirdReader.next()) {
                                    case 'o':
                                        switch (thirdReader.next()) {
                                            case 't':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{8845};
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'upor;' has no counterpart on the 'ap' side. 'apor;' makes three
                            // calls and stops with null, because 'o' is not a case after 'ap'.
                            case 'o':
                                switch (thirdReader.next()) {
                                    case 'r':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{10821};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'ups;' returns two chars whose first equals the 'up;' result, just
                            // as 'aps;' relates to 'ap;'.
                            case 's':
                                switch (thirdReader.next()) {
                                    case ';':
                                        resolvedEntity[0] = new char[]{8746, 65024};
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'ur' branches on its third char: 'a' for 'urarr;' and 'urarrm;', 'l' for the
                    // 'urly' names, 'r' for 'urren;' and 'v' for the 'urvearrow' names.
                    case 'r':
                        switch (thirdReader.next()) {
                            case 'a':
                                switch (thirdReader.next()) {
                                    case 'r':
                                        switch (thirdReader.next()) {
                                            // 'urarr;' shares its value with 'urvearrowright;',
                                            // and 'urarrm;' continues one char further. 'urarrx'
                                            // makes six calls and yields null.
                                            case 'r':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{8631};
                                                        break;
                                                    case 'm':
                                                        switch (thirdReader.next()) {
                                                            case ';':
                                                                resolvedEntity[0] = new char[]{10556};
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'urly' leads through 'e' and 'q' to 'urlyeqprec;' or 'urlyeqsucc;',
                            // through 'v' to 'urlyvee;', or through 'w' to 'urlywedge;'. 'urlyeq'
                            // without one of its two tails yields null.
                            case 'l':
                                switch (thirdReader.next()) {
                                    case 'y':
                                        switch (thirdReader.next()) {
                                            case 'e':
                                                switch (thirdReader.next()) {
                                                    case 'q':
                                                        switch (thirdReader.next()) {
                                                            case 'p':
                                                                switch (thirdReader.next()) {
                                                                    case 'r':
                                                                        switch (thirdReader.next()) {
                                                                            case 'e':
                                                                                switch (thirdReader.next()) {
                                                                                    case 'c':
                                                                                        switch (thirdReader.next()) {
                                                                                            case ';':
                                                                                                // This stores the same value as 'uepr;', at eleven
                                                                                                // calls here versus five there.
                                                                                                resolvedEntity[0] = new char[]{8926};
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
                                                                switch (thirdReader.next()) {
                                                                    case 'u':
                                                                        switch (thirdReader.next()) {
                                                                            case 'c':
                                                                                switch (thirdReader.next()) {
                                                                                    case 'c':
                                                                                        switch (thirdReader.next()) {
                                                                                            case ';':
                                                                                                // This stores the same value as 'uesc;'. Again the
                                                                                                // long form takes eleven calls against five.
                                                                                                resolvedEntity[0] = new char[]{8927};
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                            case 'v':
                                                switch (thirdReader.next()) {
                                                    case 'e':
                                                        switch (thirdReader.next()) {
                                                            case 'e':
                                                                switch (thirdReader.next()) {
                                                                    case ';':
                                                                        // This stores the same value as 'uvee;' further
                                                                        // down.
                                                                        resolvedEntity[0] = new char[]{8910};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                            case 'w':
                                                switch (thirdReader.next()) {
                                                    case 'e':
                                                        switch (thirdReader.next()) {
                                                            case 'd':
                                                                switch (thirdReader.next()) {
                                                                    case 'g':
                                                                        switch (thirdReader.next()) {
                                                                            case 'e':
                                                                                switch (thirdReader.next()) {
                                                                                    case ';':
                                                                                        // 'urlywedge;' takes ten calls and stores the same
                                                                                        // value as 'uwed;'.
                                                                                        resolvedEntity[0] = new char[]{8911};
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                            case 'r':
                                switch (thirdReader.next()) {
                                    case 'e':
                                        switch (thirdReader.next()) {
                                            case 'n':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{164};
                                                        break;
                                                }
                                                // This guard has the same shape as the one after
                                                // 'cedil'. It re-stores the ';' result only when
                                                // that result is already present, so 'urren' without
                                                // ';' stays null.
                                                if (resolvedEntity[0] != null)
                                                    resolvedEntity[0] = new char[]{164};
                                                break;
                                        }
                                        break;
                                }
                                break;
                            // 'urvearrow' splits on its tenth char into 'left' and 'right'. The
                            // two results match 'ularr;' and 'urarr;' respectively.
                            case 'v':
                                switch (thirdReader.next()) {
                                    case 'e':
                                        switch (thirdReader.next()) {
                                            case 'a':
                                                switch (thirdReader.next()) {
                                                    case 'r':
                                                        switch (thirdReader.next()) {
                                                            case 'r':
                                                                switch (thirdReader.next()) {
                                                                    case 'o':
                                                                        switch (thirdReader.next()) {
                                                                            case 'w':
                                                                                switch (thirdReader.next()) {
                                                                                    case 'l':
                                                                                        switch (thirdReader.next()) {
                                                                                            case 'e':
                                                                                                switch (thirdReader.next()) {
                                                                                                    case 'f':
                                                                                                        switch (thirdReader.next()) {
                                                                                                            case 't':
                                                                                                                switch (thirdReader.next()) {
                                                                                                                    case ';':
                                                                                                                        // This stores the same value as 'ularr;', which
                                                                                                                        // reaches it in six calls instead of fourteen.
                                                                                                                        resolvedEntity[0] = new char[]{8630};
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                    case 'r':
                                                                                        switch (thirdReader.next()) {
                                                                                            case 'i':
                                                                                                switch (thirdReader.next()) {
                                                                                                    case 'g':
                                                                                                        switch (thirdReader.next()) {
                                                                                                            case 'h':
                                                                                                                switch (thirdReader.next()) {
                                                                                                                    case 't':
                                                                                                                        switch (thirdReader.next()) {
                                                                                                                            case ';':
                                                                                                                                // This stores the same value as 'urarr;'. At fifteen
                                                                                                                                // calls it ties 'irclearrowleft;' for the
                                                                                                                                // second-deepest path.
                                                                                                                                resolvedEntity[0] = new char[]{8631};
                                                                                                                                break;
                                                                                                                        }
                                                                                                                        break;
                                                                                                                }
                                                                                                                break;
                                                                                                        }
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'uvee;' takes five calls and stores the same value as 'urlyvee;'.
                    case 'v':
                        switch (thirdReader.next()) {
                            case 'e':
                                switch (thirdReader.next()) {
                                    case 'e':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{8910};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    // 'uwed;' takes five calls and stores the same value as 'urlywedge;'.
                    case 'w':
                        switch (thirdReader.next()) {
                            case 'e':
                                switch (thirdReader.next()) {
                                    case 'd':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{8911};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'w' holds 'wconint;' and 'wint;', which split on the second char and store different
            // values.
            case 'w':
                switch (thirdReader.next()) {
                    case 'c':
                        switch (thirdReader.next()) {
                            case 'o':
                                switch (thirdReader.next()) {
                                    case 'n':
                                        switch (thirdReader.next()) {
                                            case 'i':
                                                switch (thirdReader.next()) {
                                                    case 'n':
                                                        switch (thirdReader.next()) {
                                                            case 't':
                                                                switch (thirdReader.next()) {
                                                                    case ';':
                                                                        resolvedEntity[0] = new char[]{8754};
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case 'i':
                        switch (thirdReader.next()) {
                            case 'n':
                                switch (thirdReader.next()) {
                                    case 't':
                                        switch (thirdReader.next()) {
                                            case ';':
                                                resolvedEntity[0] = new char[]{8753};
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            // 'ylcty;' takes six calls and is the only 'y' name. After this case, as after any
            // other, control leaves the outer switch and the method returns with whatever the slot
            // holds.
            case 'y':
                switch (thirdReader.next()) {
                    case 'l':
                        switch (thirdReader.next()) {
                            case 'c':
                                switch (thirdReader.next()) {
                                    case 't':
                                        switch (thirdReader.next()) {
                                            case 'y':
                                                switch (thirdReader.next()) {
                                                    case ';':
                                                        resolvedEntity[0] = new char[]{9005};
                                                        break;
                                                }
                                                break;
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
