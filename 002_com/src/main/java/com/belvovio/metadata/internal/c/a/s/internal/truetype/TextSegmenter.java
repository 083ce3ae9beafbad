/*
 * Splits a string into runs and rebuilds each run as grouped characters, each tagged with a mask.
 * segmentText picks a per-script ISTable through getScriptTable. scanRun walks the transition
 * table over character classes to find where each run ends. segment then uses the class of the
 * run's first character to decide how the run's characters go into a SegmentBuilder, which yields
 * the text, starts and ends of the SegmentResult. Each call builds its own SegmentBuilder, so
 * calls share only the static tables.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter;

public class TextSegmenter {
    /**
     * Class data handed to scriptTableDefault; segment reads classes through ISTable.classOf and
     * keeps only their low 16 bits as a transitionTable column.
     */
    private static final long[] classTableA = new long[]{0L, 1048577L, 1048577L, 1L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L,
            3L, 3L, 3L, 3L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L,
            2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L,
            2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483654L, 2147483653L, 2147483653L,
            2147483653L, 2147483653L, 2147483653L, 2147483653L, 4026531845L, 2147483654L, 2147483653L, 2147483653L,
            2147483654L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 2147483653L, 0L, 0L, 7L, 0L, 8L, 3145736L,
            8L, 2097160L, 2097160L, 2097160L, 2097160L, 1048584L, 1048584L, 1048584L, 1048584L, 8L, 8L, 8L, 8L, 12L, 0L,
            0L, 0L, 1048578L, 2097154L, 1048578L, 1048578L, 0L, 0L, 0L, 2147483654L, 2147483654L, 2147483654L,
            2147483654L, 2147483654L, 2147483654L, 2147483654L, 2147483654L, 3L, 3L, 2097160L, 2097160L, 0L, 0L, 0L, 0L,
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L};
    /**
     * Class data handed to scriptTableIndic, used the same way as classTableA.
     */
    private static final long[] classTableB = new long[]{0L, 1L, 1L, 1L, 0L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 3L, 0L, 3L, 3L, 3L, 0L, 3L, 3L,
            3L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L,
            2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L, 2415919109L,
            2415919109L, 2415919109L, 2415919109L, 2415919109L, 0L, 2415919109L, 2415919109L, 2415919109L, 2415919109L,
            2415919109L, 2415919109L, 2415919109L, 2147483653L, 2415919109L, 2415919109L, 0L, 2415919109L, 2415919109L,
            2415919109L, 2415919109L, 2415919109L, 0L, 0L, 0L, 0L, 1048584L, 1048584L, 1048584L, 8L, 8L, 8L, 8L, 0L,
            1048585L, 1048584L, 65544L, 0L, 1048584L, 1048584L, 1048584L, 12L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 1048584L,
            67108874L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 3L, 3L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
            0L};
    private static long[][] scriptRanges = new long[1][];
    /**
     * Chosen by script code 10. Its flags 0x20007fff give a letter budget of 0x7fff, and among the
     * tested bits set only 0x20000000, so a joiner after a leading pair can join the prefix.
     */
    private static final ISTable scriptTableDefault = new ISTable(0x900, 2, 0x20007fffL, classTableA, null);
    /**
     * Chosen by script code 36. Its flags 0x80000003 give a letter budget of 3 and set only the
     * 0x80000000 bit, so the group is closed and addMarkLeft runs right after the tail.
     */
    private static final ISTable scriptTableIndic = new ISTable(0xc00, 3, 0x80000003L, classTableB, scriptRanges);
    static
    {
        // scriptTableIndic keeps the earlier array, whose only entry stays null
        scriptRanges = new long[1][];
        scriptRanges[0] = new long[] { 0xc46, 0xc56, 0 };
    }

    private static final long tag0 = TypeConverter.toInt64Clamped(1853188980L, 12);

    private static final long tag1 = TypeConverter.toInt64Clamped(1634429038L, 12);

    private static final long tag2 = TypeConverter.toInt64Clamped(1919969382L, 12);

    private static final long tag3 = TypeConverter.toInt64Clamped(1651275622L, 12);

    private static final long tag4 = TypeConverter.toInt64Clamped(1751215206L, 12);

    private static final long tag5 = TypeConverter.toInt64Clamped(1886614630L, 12);

    private static final long tag6 = TypeConverter.toInt64Clamped(1986098293L, 12);

    private static final long tag7 = TypeConverter.toInt64Clamped(1886545267L, 12);

    private static final long tag8 = TypeConverter.toInt64Clamped(1651275635L, 12);

    private static final long tag9 = TypeConverter.toInt64Clamped(1633842803L, 12);

    private static final long tag10 = TypeConverter.toInt64Clamped(1886614643L, 12);

    private static final long tag11 = TypeConverter.toInt64Clamped(1751215214L, 12);

    private static final long tag12 = TypeConverter.toInt64Clamped(1651275629L, 12);

    private static final long tag13 = TypeConverter.toInt64Clamped(1633842797L, 12);

    private static final long tag14 = TypeConverter.toInt64Clamped(1684632436L, 12);

    private static final long[] tagOrderA = new long[] { tag0, tag1, tag2, tag3, tag4, tag5, tag6, tag7, tag8, tag9, tag10, tag11, tag12, tag13, tag14, 0 };

    /**
     * Each mask adds one low bit to the one before (0xC000, 0xC004, 0xC00C, 0xC01C, 0xC03C).
     * segment uses index 1 for plain characters, 0 for a leading pair placed after the cluster, 2
     * for the start of a group, 3 for the k2..m range and 4 for tail and joined characters.
     */
    private static final long[] classMasks = new long[] {
        49152L,
        49156L,
        49164L,
        49180L,
        49212L,
    };

    private static final long[] tagOrderB = new long[] { tag2, tag3, tag4, tag5, tag0, tag1, tag6, tag7, tag8, tag9, tag10, tag11, tag12, tag13, tag14, 0 };

    /**
     * Rows are scan states and columns are character classes 0 to 13; an entry gives the next
     * state, and -1 ends the run before that character. Row 0 has no -1, so a run always takes its
     * first character. Row 1 is all -1, so reaching state 1 ends the run after the current
     * character.
     */
    private static final int[][] transitionTable = new int[][] {
        new int[] {
            1,
            1,
            1,
            5,
            8,
            3,
            2,
            1,
            5,
            9,
            5,
            1,
            1,
            1,
        },
        new int[] {
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
        },
        new int[] {
            -1,
            6,
            1,
            -1,
            -1,
            -1,
            -1,
            -1,
            5,
            9,
            5,
            5,
            4,
            -1,
        },
        new int[] {
            -1,
            6,
            1,
            -1,
            -1,
            -1,
            -1,
            2,
            5,
            9,
            5,
            5,
            4,
            -1,
        },
        new int[] {
            -1,
            -1,
            -1,
            -1,
            -1,
            3,
            2,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            7,
        },
        new int[] {
            -1,
            6,
            1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
        },
        new int[] {
            -1,
            -1,
            1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
        },
        new int[] {
            -1,
            -1,
            -1,
            -1,
            -1,
            3,
            2,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
        },
        new int[] {
            -1,
            6,
            1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            4,
            -1,
        },
        new int[] {
            -1,
            6,
            1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            10,
            5,
            -1,
            -1,
        },
        new int[] {
            -1,
            6,
            1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            -1,
            5,
            -1,
            -1,
        },
    };
    

    // Returns the index at which the run starting at startIndex ends.
    private int scanRun(ISTable table, String text, int startIndex, int endIndex) {
        // The state starts at 0 for every run. Example: classes 5, 1, 2 step through states 3, 6
        // and 1, and any fourth character hits -1, so the run is three characters long. The
        // returned index is exclusive and, when startIndex < endIndex, at least startIndex + 1.
        int Class = 0;
        int index = startIndex;
        for (; index < endIndex; ++index) {
            int oldClass = Class;
            // Only the low 16 bits of the class select the column; a value of 14 or more would
            // overrun the row.
            Class = (int) (table.classOf(text.charAt(index)) & 0xffffL & 0xffffffffL);
            Class = transitionTable[oldClass][Class];
            if (Class < 0) {
                break;
            }
        }
        return index;
    }
    
    
    /**
     * Runs are handled left to right: each pass trims trailing marks, locates the cluster parts,
     * then appends the run according to its first character's class.
     */
    private SegmentResult segment(String text, int scriptCode) {
        SegmentFlags segmentFlags = null;
        ISTable table = getScriptTable(scriptCode);

        int run;
        int i = 0;
        int length = text.length();
        // Per-position flags are allocated only when the table sets bit 0x10000000; otherwise the
        // builder gets null.
        if ((table.flags & 0x10000000L & 0xffffffffL) != 0L) {
            segmentFlags = new SegmentFlags(length);
        }
        SegmentBuilder sb = new SegmentBuilder(segmentFlags, length);
        while (i < length) {
            run = i;
            // scanRun always advances at least one character, so the loop ends and i - 1 is a
            // valid index for the trailing checks.
            int limit = scanRun(table, text, i, length);
            i = limit;
            sb.startRun();
            // A trailing combining character is handed over on its own and cut from the run's end,
            // then a trailing spacing mark likewise, so the steps below see i shortened by up to
            // two.
            if (table.isCombining(text.charAt(i - 1))) {
                sb.appendMark(table, text.charAt(i - 1), i - 1,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[1],10));
                --i;
            }
            if (table.isSpacingMark(text.charAt(i - 1))) {
                sb.appendSuffix(table, text.charAt(i - 1), i - 1,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[1],10));
                --i;
            }
            // j walks left from the new end while the builder accepts characters, stopping at the
            // first refused one or at the run start; later it is checked as a possible following
            // character after the cluster.
            int j = i - 1;
            while (sb.accept(table, text.charAt(j), j,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[1],10))) {
                if (j == run) {
                    break;
                }
                --j;
            }
            switch ((int) (table.classOf(text.charAt(run)) & 0xffffL & 0xffffffffL)) {
                case 7:
                case 12: {
                    // A run starting with a class 7 or 12 character gets a U+25CC dotted circle
                    // placed before that character, both tagged with source index run.
                    sb.append('\u25cc', run,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[1],10));
                    sb.append(text.charAt(run), run,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[1],10));
                    break;
                }
                case 4:
                case 5:
                case 6: {
                    // lps is where the cluster proper starts after an optional leading pair.
                    // Example: a run of length 4 holding a leading-pair character, a following
                    // character and U+200D zero width joiner, on a table with bit 0x20000000,
                    // gives lps = run + 3. With length 3 the skip is undone and lps stays at run.
                    int runLength = i - run;
                    int flag2 = i - 1;
                    int lps = run;
                    if ((runLength & 0xffffffffL) > 2L && table.isLeadingPair(text.charAt(run)) && table.isFollowing(text.charAt(run + 1))) {
                        lps += 2;
                        if ((table.flags & 0x20000000L & 0xffffffffL) != 0L && text.charAt(lps) == '\u200d') {
                            if ((runLength & 0xffffffffL) > 3L) {
                                ++lps;
                            } else {
                                lps -= 2;
                            }
                        }
                    }
                    // k scans left from the run's last character for the last break character
                    // after lps, stopping at lps if there is none; m keeps that position so later
                    // steps can tell whether the letter scan moved k.
                    int k = flag2;
                    while (k > lps) {
                        if (table.isBreakChar(text.charAt(k))) {
                            break;
                        }
                        k--;
                    }
                    int m = k;
                    // k2 is the position after k, clamped to the last index of the text; it moves
                    // one further past a modifier and is clamped again.
                    int k2 = k + 1;
                    if (k2 == length) {
                        k2 = length - 1;
                    }
                    // The low 16 bits of the table flags cap how many letters the scan below may
                    // step over.
                    int flag3 = (int)(table.flags & (long) 0xffffL);
                    boolean prevIsFirstMark = false;
                    int prevIsLastMark = 0;
                    if (table.isModifier(text.charAt(k2)) && ++k2 == length) {
                        k2 = length - 1;
                    }
                    // Walking left from k, non-letters cost nothing and each letter costs one from
                    // the budget. The scan stops on a letter when the budget is spent, the
                    // previous letter was strong, the character before it is not following, or it
                    // is not openable. A first-mark letter moves k2 to itself unless a last-mark
                    // letter was already passed, in which case the scan stops there.
                    for (; k > lps; k--) {
                        long cls = table.classOf(text.charAt(k));
                        if (ISTable.isLetter(cls)) {
                            if (flag3 == 0 || prevIsFirstMark || k > lps && !table.isFollowing(text.charAt(k - 1)) || !ISTable.isOpenable(cls)) {
                                break;
                            }
                            prevIsFirstMark = ISTable.isStrong(cls);
                            if (ISTable.isFirstMark(cls)) {
                                if (prevIsLastMark != 0) {
                                    break;
                                }
                                k2 = k;
                            } else {
                                if (ISTable.isLastMark(cls)) {
                                    prevIsLastMark = 1;
                                }
                            }
                            flag3--;
                        }
                    }
                    sb.openGroup();
                    // Only when a leading pair plus joiner was taken are those three characters
                    // put first in the group, all with mask 2.
                    if (lps == run + 3) {
                        sb.append(text.charAt(run), run,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[2],10));
                        sb.append(text.charAt(run + 1), run + 1,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[2],10));
                        sb.append(text.charAt(run + 2), run + 2,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[2],10));
                    }
                    // Characters from lps up to k come next. The first gets mask 2 and the rest
                    // mask 1. A strong letter whose previous letter in this range was strong or
                    // absent gets mask 4, and so does a joiner followed by U+200C zero width
                    // non-joiner.
                    boolean prevIsLetter = true;
                    for (int l = lps; l < k; l++) {
                        char ch = text.charAt(l);
                        long mask;
                        if (l == lps) {
                            mask = com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[2],10);
                        } else {
                            mask = com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[1],10);
                        }
                        long cls = table.classOf(ch);
                        if (ISTable.isLetter(cls)) {
                            if (ISTable.isStrong(cls) && prevIsLetter) {
                                mask = com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[4],10);
                            }
                            prevIsLetter = ISTable.isStrong(cls);
                        } else {
                            if (ISTable.isJoiner(cls) && text.charAt(l + 1) == '\u200c') {
                                mask = com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[4],10);
                            }
                        }
                        sb.append(ch, l,mask);
                    }
                    // lmask is the exclusive end of the tail starting at k: one past k, one more
                    // for a modifier, and, when k did not move, also a following character and a
                    // U+200C after it. Example with k == m and a modifier, following character and
                    // U+200C at k+1 to k+3, all before i: lmask = k + 4.
                    int lmask = k + 1;
                    if (lmask < i) {
                        if (table.isModifier(text.charAt(lmask))) {
                            ++lmask;
                        }
                    }
                    if (k == m && lmask < i) {
                        if (table.isFollowing(text.charAt(lmask))) {
                            ++lmask;
                            if (lmask < i) {
                                if (text.charAt(lmask) == '\u200c') {
                                    ++lmask;
                                }
                            }
                        }
                    }
                    sb.startTail();
                    for (int i32 = k; i32 < lmask; ++i32) {
                        sb.append(text.charAt(i32), i32,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[4],10));
                    }
                    // Bit 0x80000000 decides whether the group is closed and addMarkLeft called
                    // here, right after the tail, or after the moved characters below. The later
                    // test on the same bit is its complement, so each step runs exactly once.
                    if ((table.flags & 0x80000000L & 0xffffffffL) != 0L) {
                        sb.closeGroup();
                        sb.markStart();
                        sb.markEnd();
                        sb.addMarkLeft();
                    }
                    // These appends happen only when the letter scan moved k: characters from
                    // lmask + 1 up to k2 go in with mask 1, followed by the character at lmask
                    // when k2 lies past m.
                    if (k != m) {
                        for (int i32 = lmask + 1; i32 < k2; ++i32) {
                            sb.append(text.charAt(i32), i32,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[1],10));
                        }
                        if (k2 > m) {
                            sb.append(text.charAt(lmask), lmask,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[1],10));
                        }
                    }
                    if ((table.flags & 0x80000000L & 0xffffffffL) == 0L) {
                        sb.closeGroup();
                        sb.markStart();
                        sb.markEnd();
                    }
                    // Bit 0x40000000 likewise decides whether a leading pair kept outside the
                    // cluster (lps == run + 2) and the pad calls come before or after
                    // addMarkRight; the pair gets mask 0 either way.
                    if ((table.flags & 0x40000000L & 0xffffffffL) != 0L) {
                        if (lps == run + 2) {
                            sb.append(text.charAt(run), run,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[0],10));
                            sb.append(text.charAt(run + 1), run + 1,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[0],10));
                        }
                        sb.addPadStart();
                        sb.addPadEnd();
                    }
                    if (k != m) {
                        // When k2 did not pass m, the range k2..m is appended with mask 3 and then
                        // the character at lmask with mask 1; a following character at j beyond m
                        // is added last with mask 4.
                        if (k2 <= m) {
                            for (int i33 = k2; i33 <= m; ++i33) {
                                sb.append(text.charAt(i33), i33,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[3],10));
                            }
                            sb.append(text.charAt(lmask), lmask, com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[1],10));
                        }
                        if (m < j && table.isFollowing(text.charAt(j))) {
                            sb.append(text.charAt(j), j,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[4],10));
                        }
                    }
                    if ((table.flags & 0x80000000L & 0xffffffffL) == 0L) {
                        sb.addMarkLeft();
                    }
                    sb.addMarkRight();
                    if ((table.flags & 0x40000000L & 0xffffffffL) == 0L) {
                        if (lps == run + 2) {
                            sb.append(text.charAt(run), run,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[0],10));
                            sb.append(text.charAt(run + 1), run + 1,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[0],10));
                        }
                        sb.addPadStart();
                        sb.addPadEnd();
                    }
                    // Whatever the flags, this case opens, closes and finishes the group exactly
                    // once each, with finishGroup after addMarkRight.
                    sb.finishGroup();
                    break;
                }
                case 1:
                case 2:
                case 8:
                case 9:
                case 10:
                case 11: {
                    sb.openGroup();
                    // A run starting with a class 1, 2, 8, 9, 10 or 11 character gets a group
                    // holding only U+25CC at index run, with the same mark and pad ordering rules
                    // as the cluster case.
                    sb.append('\u25cc', run,com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[1],10));
                    sb.closeGroup();
                    sb.markStart();
                    sb.markEnd();
                    if ((table.flags & 0x80000000L & 0xffffffffL) != 0L) {
                        sb.addMarkLeft();
                    }
                    if ((table.flags & 0x40000000L & 0xffffffffL) != 0L) {
                        sb.addPadStart();
                        sb.addPadEnd();
                    }
                    if ((table.flags & 0x80000000L & 0xffffffffL) == 0L) {
                        sb.addMarkLeft();
                    }
                    sb.addMarkRight();
                    if ((table.flags & 0x40000000L & 0xffffffffL) == 0L) {
                        sb.addPadStart();
                        sb.addPadEnd();
                    }
                    sb.finishGroup();
                    break;
                }
                case 0:
                case 3:
                case 13: {
                    // Runs starting with class 0, 3 or 13 are copied from run up to limit in
                    // order, all with mask 1.
                    for (int scanLimit = run; scanLimit < limit; ++scanLimit) {
                        sb.append(text.charAt(scanLimit), scanLimit, com.belvovio.metadata.internal.core.api.shared.internal.conversion.TypeConverter.toInt64Clamped(classMasks[1],10));
                    }
                    break;
                }
            }
            // the next run starts after the whole scanned span
            i = limit;
        }
        // For an empty string the loop never runs and the result holds whatever a fresh builder
        // returns.
        return new SegmentResult(sb.getText(), sb.getStarts(), sb.getEnds());

    }

    /**
     * Only script codes 10 and 36 are accepted; any other code throws ScriptCodeException carrying
     * the code's ScriptCode name.
     */
    private com.belvovio.metadata.internal.core.api.shared.internal.truetype.ISTable getScriptTable(int s) {
        switch (s) {
            case 10: {
                return scriptTableDefault;
            }
            case 36: {
                return scriptTableIndic;
            }
            default: {
                throw new ScriptCodeException(com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper.format("Incorrect script code({0}) used", com.belvovio.metadata.internal.core.api.shared.ms.System.EnumHelper2.nameOf(ScriptCode.class, (int)s)));
            }
        }

    }

    /**
     * Each call runs a full segmentation with its own builder, so results of earlier calls are not
     * affected.
     */
    public final SegmentResult segmentText(String text, int scriptCode) {
        return segment(text, scriptCode);
    }
}
