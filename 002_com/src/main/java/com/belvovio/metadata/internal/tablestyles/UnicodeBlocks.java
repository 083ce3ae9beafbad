/*
 * Maps an int character code to an entry in a static table of inclusive code-point ranges. The
 * table is sorted by ascending start, spans 0 to 1114111, and has gaps between some entries. Each
 * entry is a UnicodeRange carrying its bounds and a list of names; lookupNames returns that list
 * as an array, and findRange returns the entry itself. Both lookups run the same steps: reject
 * codes below the first start, scan the table from the beginning, and take the first entry whose
 * bounds enclose the code. The table is built once when the class is initialised and is only read
 * afterwards. Every entry is given an empty name array, so a covered code yields an empty array
 * from lookupNames.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;

/**
 * Table of Unicode block ranges.
 */
class UnicodeBlocks {
    /**
     * One row of the table: an inclusive range from start to end and the names attached to it. All
     * three fields are final and have no setters. Both lookups include both ends in their
     * comparison, so a row such as 0..127 covers 128 codes.
     */
    static class UnicodeRange {
        /**
         * Both bounds are inclusive code points. Nothing checks that start does not exceed end; a
         * row with start > end could never satisfy both comparisons, so it would never match.
         */
        private final int start, end;
        /**
         * Names are held as an ItemList built from the constructor's array; lookupNames converts
         * the list back to a String array for callers.
         */
        private final ItemList<String> names;

        /**
         * Inclusive lower bound. For the first table row this is 0, and the lookups' early exit
         * also uses that value as the global minimum.
         */
        public final int getStart() {
            return this.start;
        }

        /**
         * Inclusive upper bound; a row covers end - start + 1 codes, so 128..255 covers 128.
         */
        public final int getEnd() {
            return this.end;
        }

        /**
         * Returns the stored list field itself, so repeated calls on the same row hand back the
         * same list object.
         */
        public final ItemList<String> getNames() {
            return this.names;
        }

        /**
         * The constructor accepts any bounds. Whether rows overlap or stay ordered depends only on
         * how the table below is written.
         */
        public UnicodeRange(int start, int end, String[] names) {
            this.start = start;
            this.end = end;
            // The names array is wrapped first by SystemArray.asFixedList and then by ItemList.
            // With the empty arrays used throughout the table, every row's list has zero elements.
            this.names = new ItemList<String>(SystemArray.asFixedList(names));
        }
    }

    /**
     * Rows are listed in ascending order of start, ending with 1048576..1114111. The early exit in
     * both lookups relies on the first row holding the smallest start. Codes in the gaps between
     * rows are not covered: 2160 lies after 2144..2159 and before 2208..2303, and 12256 lies after
     * 12032..12255 and before 12272..12287, so both lookups return null for them. Because the scan
     * takes the first enclosing row, an overlapping row placed later would never be reached for
     * codes an earlier row already covers.
     */
    private static final UnicodeRange[] ranges = new UnicodeRange[] {
        new UnicodeRange(0, 127, new String[0]),
        new UnicodeRange(128, 255, new String[0]),
        new UnicodeRange(256, 383, new String[0]),
        new UnicodeRange(384, 591, new String[0]),
        new UnicodeRange(592, 687, new String[0]),
        new UnicodeRange(688, 767, new String[0]),
        new UnicodeRange(768, 879, new String[0]),
        new UnicodeRange(880, 1023, new String[0]),
        new UnicodeRange(1024, 1279, new String[0]),
        new UnicodeRange(1280, 1327, new String[0]),
        new UnicodeRange(1328, 1423, new String[0]),
        new UnicodeRange(1424, 1535, new String[0]),
        new UnicodeRange(1536, 1791, new String[0]),
        new UnicodeRange(1792, 1871, new String[0]),
        new UnicodeRange(1872, 1919, new String[0]),
        new UnicodeRange(1920, 1983, new String[0]),
        new UnicodeRange(1984, 2047, new String[0]),
        new UnicodeRange(2048, 2111, new String[0]),
        new UnicodeRange(2112, 2143, new String[0]),
        new UnicodeRange(2144, 2159, new String[0]),
        new UnicodeRange(2208, 2303, new String[0]),
        new UnicodeRange(2304, 2431, new String[0]),
        new UnicodeRange(2432, 2559, new String[0]),
        new UnicodeRange(2560, 2687, new String[0]),
        new UnicodeRange(2688, 2815, new String[0]),
        new UnicodeRange(2816, 2943, new String[0]),
        new UnicodeRange(2944, 3071, new String[0]),
        new UnicodeRange(3072, 3199, new String[0]),
        new UnicodeRange(3200, 3327, new String[0]),
        new UnicodeRange(3328, 3455, new String[0]),
        new UnicodeRange(3456, 3583, new String[0]),
        new UnicodeRange(3584, 3711, new String[0]),
        new UnicodeRange(3712, 3839, new String[0]),
        new UnicodeRange(3840, 4095, new String[0]),
        new UnicodeRange(4096, 4255, new String[0]),
        new UnicodeRange(4256, 4351, new String[0]),
        new UnicodeRange(4352, 4607, new String[0]),
        new UnicodeRange(4608, 4991, new String[0]),
        new UnicodeRange(4992, 5023, new String[0]),
        new UnicodeRange(5024, 5119, new String[0]),
        new UnicodeRange(5120, 5759, new String[0]),
        new UnicodeRange(5760, 5791, new String[0]),
        new UnicodeRange(5792, 5887, new String[0]),
        new UnicodeRange(5888, 5919, new String[0]),
        new UnicodeRange(5920, 5951, new String[0]),
        new UnicodeRange(5952, 5983, new String[0]),
        new UnicodeRange(5984, 6015, new String[0]),
        new UnicodeRange(6016, 6143, new String[0]),
        new UnicodeRange(6144, 6319, new String[0]),
        new UnicodeRange(6320, 6399, new String[0]),
        new UnicodeRange(6400, 6479, new String[0]),
        new UnicodeRange(6480, 6527, new String[0]),
        new UnicodeRange(6528, 6623, new String[0]),
        new UnicodeRange(6624, 6655, new String[0]),
        new UnicodeRange(6656, 6687, new String[0]),
        new UnicodeRange(6688, 6831, new String[0]),
        new UnicodeRange(6832, 6911, new String[0]),
        new UnicodeRange(6912, 7039, new String[0]),
        new UnicodeRange(7040, 7103, new String[0]),
        new UnicodeRange(7104, 7167, new String[0]),
        new UnicodeRange(7168, 7247, new String[0]),
        new UnicodeRange(7248, 7295, new String[0]),
        new UnicodeRange(7296, 7311, new String[0]),
        new UnicodeRange(7312, 7359, new String[0]),
        new UnicodeRange(7360, 7375, new String[0]),
        new UnicodeRange(7376, 7423, new String[0]),
        new UnicodeRange(7424, 7551, new String[0]),
        new UnicodeRange(7552, 7615, new String[0]),
        new UnicodeRange(7616, 7679, new String[0]),
        new UnicodeRange(7680, 7935, new String[0]),
        new UnicodeRange(7936, 8191, new String[0]),
        new UnicodeRange(8192, 8303, new String[0]),
        new UnicodeRange(8304, 8351, new String[0]),
        new UnicodeRange(8352, 8399, new String[0]),
        new UnicodeRange(8400, 8447, new String[0]),
        new UnicodeRange(8448, 8527, new String[0]),
        new UnicodeRange(8528, 8591, new String[0]),
        new UnicodeRange(8592, 8703, new String[0]),
        new UnicodeRange(8704, 8959, new String[0]),
        new UnicodeRange(8960, 9215, new String[0]),
        new UnicodeRange(9216, 9279, new String[0]),
        new UnicodeRange(9280, 9311, new String[0]),
        new UnicodeRange(9312, 9471, new String[0]),
        new UnicodeRange(9472, 9599, new String[0]),
        new UnicodeRange(9600, 9631, new String[0]),
        new UnicodeRange(9632, 9727, new String[0]),
        new UnicodeRange(9728, 9983, new String[0]),
        new UnicodeRange(9984, 10175, new String[0]),
        new UnicodeRange(10176, 10223, new String[0]),
        new UnicodeRange(10224, 10239, new String[0]),
        new UnicodeRange(10240, 10495, new String[0]),
        new UnicodeRange(10496, 10623, new String[0]),
        new UnicodeRange(10624, 10751, new String[0]),
        new UnicodeRange(10752, 11007, new String[0]),
        new UnicodeRange(11008, 11263, new String[0]),
        new UnicodeRange(11264, 11359, new String[0]),
        new UnicodeRange(11360, 11391, new String[0]),
        new UnicodeRange(11392, 11519, new String[0]),
        new UnicodeRange(11520, 11567, new String[0]),
        new UnicodeRange(11568, 11647, new String[0]),
        new UnicodeRange(11648, 11743, new String[0]),
        new UnicodeRange(11744, 11775, new String[0]),
        new UnicodeRange(11776, 11903, new String[0]),
        new UnicodeRange(11904, 12031, new String[0]),
        new UnicodeRange(12032, 12255, new String[0]),
        new UnicodeRange(12272, 12287, new String[0]),
        new UnicodeRange(12288, 12351, new String[0]),
        new UnicodeRange(12352, 12447, new String[0]),
        new UnicodeRange(12448, 12543, new String[0]),
        new UnicodeRange(12544, 12591, new String[0]),
        new UnicodeRange(12592, 12687, new String[0]),
        new UnicodeRange(12688, 12703, new String[0]),
        new UnicodeRange(12704, 12735, new String[0]),
        new UnicodeRange(12736, 12783, new String[0]),
        new UnicodeRange(12784, 12799, new String[0]),
        new UnicodeRange(12800, 13055, new String[0]),
        new UnicodeRange(13056, 13311, new String[0]),
        new UnicodeRange(13312, 19903, new String[0]),
        new UnicodeRange(19904, 19967, new String[0]),
        new UnicodeRange(19968, 40959, new String[0]),
        new UnicodeRange(40960, 42127, new String[0]),
        new UnicodeRange(42128, 42191, new String[0]),
        new UnicodeRange(42192, 42239, new String[0]),
        new UnicodeRange(42240, 42559, new String[0]),
        new UnicodeRange(42560, 42655, new String[0]),
        new UnicodeRange(42656, 42751, new String[0]),
        new UnicodeRange(42752, 42783, new String[0]),
        new UnicodeRange(42784, 43007, new String[0]),
        new UnicodeRange(43008, 43055, new String[0]),
        new UnicodeRange(43056, 43071, new String[0]),
        new UnicodeRange(43072, 43135, new String[0]),
        new UnicodeRange(43136, 43231, new String[0]),
        new UnicodeRange(43232, 43263, new String[0]),
        new UnicodeRange(43264, 43311, new String[0]),
        new UnicodeRange(43312, 43359, new String[0]),
        new UnicodeRange(43360, 43391, new String[0]),
        new UnicodeRange(43392, 43487, new String[0]),
        new UnicodeRange(43488, 43519, new String[0]),
        new UnicodeRange(43520, 43615, new String[0]),
        new UnicodeRange(43616, 43647, new String[0]),
        new UnicodeRange(43648, 43743, new String[0]),
        new UnicodeRange(43744, 43775, new String[0]),
        new UnicodeRange(43776, 43823, new String[0]),
        new UnicodeRange(43824, 43887, new String[0]),
        new UnicodeRange(43888, 43967, new String[0]),
        new UnicodeRange(43968, 44031, new String[0]),
        new UnicodeRange(44032, 55215, new String[0]),
        new UnicodeRange(55216, 55295, new String[0]),
        new UnicodeRange(55296, 56191, new String[0]),
        new UnicodeRange(56192, 56319, new String[0]),
        new UnicodeRange(56320, 57343, new String[0]),
        new UnicodeRange(57344, 63743, new String[0]),
        new UnicodeRange(63744, 64255, new String[0]),
        new UnicodeRange(64256, 64335, new String[0]),
        new UnicodeRange(64336, 65023, new String[0]),
        new UnicodeRange(65024, 65039, new String[0]),
        new UnicodeRange(65040, 65055, new String[0]),
        new UnicodeRange(65056, 65071, new String[0]),
        new UnicodeRange(65072, 65103, new String[0]),
        new UnicodeRange(65104, 65135, new String[0]),
        new UnicodeRange(65136, 65279, new String[0]),
        new UnicodeRange(65280, 65519, new String[0]),
        new UnicodeRange(65520, 65535, new String[0]),
        new UnicodeRange(65536, 65663, new String[0]),
        new UnicodeRange(65664, 65791, new String[0]),
        new UnicodeRange(65792, 65855, new String[0]),
        new UnicodeRange(65856, 65935, new String[0]),
        new UnicodeRange(65936, 65999, new String[0]),
        new UnicodeRange(66000, 66047, new String[0]),
        new UnicodeRange(66176, 66207, new String[0]),
        new UnicodeRange(66208, 66271, new String[0]),
        new UnicodeRange(66272, 66303, new String[0]),
        new UnicodeRange(66304, 66351, new String[0]),
        new UnicodeRange(66352, 66383, new String[0]),
        new UnicodeRange(66384, 66431, new String[0]),
        new UnicodeRange(66432, 66463, new String[0]),
        new UnicodeRange(66464, 66527, new String[0]),
        new UnicodeRange(66560, 66639, new String[0]),
        new UnicodeRange(66640, 66687, new String[0]),
        new UnicodeRange(66688, 66735, new String[0]),
        new UnicodeRange(66736, 66815, new String[0]),
        new UnicodeRange(66816, 66863, new String[0]),
        new UnicodeRange(66864, 66927, new String[0]),
        new UnicodeRange(67072, 67455, new String[0]),
        new UnicodeRange(67584, 67647, new String[0]),
        new UnicodeRange(67648, 67679, new String[0]),
        new UnicodeRange(67680, 67711, new String[0]),
        new UnicodeRange(67712, 67759, new String[0]),
        new UnicodeRange(67808, 67839, new String[0]),
        new UnicodeRange(67840, 67871, new String[0]),
        new UnicodeRange(67872, 67903, new String[0]),
        new UnicodeRange(67968, 67999, new String[0]),
        new UnicodeRange(68000, 68095, new String[0]),
        new UnicodeRange(68096, 68191, new String[0]),
        new UnicodeRange(68192, 68223, new String[0]),
        new UnicodeRange(68224, 68255, new String[0]),
        new UnicodeRange(68288, 68351, new String[0]),
        new UnicodeRange(68352, 68415, new String[0]),
        new UnicodeRange(68416, 68447, new String[0]),
        new UnicodeRange(68448, 68479, new String[0]),
        new UnicodeRange(68480, 68527, new String[0]),
        new UnicodeRange(68608, 68687, new String[0]),
        new UnicodeRange(68736, 68863, new String[0]),
        new UnicodeRange(68864, 68927, new String[0]),
        new UnicodeRange(69216, 69247, new String[0]),
        new UnicodeRange(69376, 69423, new String[0]),
        new UnicodeRange(69424, 69487, new String[0]),
        new UnicodeRange(69600, 69631, new String[0]),
        new UnicodeRange(69632, 69759, new String[0]),
        new UnicodeRange(69760, 69839, new String[0]),
        new UnicodeRange(69840, 69887, new String[0]),
        new UnicodeRange(69888, 69967, new String[0]),
        new UnicodeRange(69968, 70015, new String[0]),
        new UnicodeRange(70016, 70111, new String[0]),
        new UnicodeRange(70112, 70143, new String[0]),
        new UnicodeRange(70144, 70223, new String[0]),
        new UnicodeRange(70272, 70319, new String[0]),
        new UnicodeRange(70320, 70399, new String[0]),
        new UnicodeRange(70400, 70527, new String[0]),
        new UnicodeRange(70656, 70783, new String[0]),
        new UnicodeRange(70784, 70879, new String[0]),
        new UnicodeRange(71040, 71167, new String[0]),
        new UnicodeRange(71168, 71263, new String[0]),
        new UnicodeRange(71264, 71295, new String[0]),
        new UnicodeRange(71296, 71375, new String[0]),
        new UnicodeRange(71424, 71487, new String[0]),
        new UnicodeRange(71680, 71759, new String[0]),
        new UnicodeRange(71840, 71935, new String[0]),
        new UnicodeRange(72096, 72191, new String[0]),
        new UnicodeRange(72192, 72271, new String[0]),
        new UnicodeRange(72272, 72367, new String[0]),
        new UnicodeRange(72384, 72447, new String[0]),
        new UnicodeRange(72704, 72815, new String[0]),
        new UnicodeRange(72816, 72895, new String[0]),
        new UnicodeRange(72960, 73055, new String[0]),
        new UnicodeRange(73056, 73135, new String[0]),
        new UnicodeRange(73440, 73471, new String[0]),
        new UnicodeRange(73664, 73727, new String[0]),
        new UnicodeRange(73728, 74751, new String[0]),
        new UnicodeRange(74752, 74879, new String[0]),
        new UnicodeRange(74880, 75087, new String[0]),
        new UnicodeRange(77824, 78895, new String[0]),
        new UnicodeRange(78896, 78911, new String[0]),
        new UnicodeRange(82944, 83583, new String[0]),
        new UnicodeRange(92160, 92735, new String[0]),
        new UnicodeRange(92736, 92783, new String[0]),
        new UnicodeRange(92880, 92927, new String[0]),
        new UnicodeRange(92928, 93071, new String[0]),
        new UnicodeRange(93760, 93855, new String[0]),
        new UnicodeRange(93952, 94111, new String[0]),
        new UnicodeRange(94176, 94207, new String[0]),
        new UnicodeRange(94208, 100351, new String[0]),
        new UnicodeRange(100352, 101119, new String[0]),
        new UnicodeRange(110592, 110847, new String[0]),
        new UnicodeRange(110848, 110895, new String[0]),
        new UnicodeRange(110896, 110959, new String[0]),
        new UnicodeRange(110960, 111359, new String[0]),
        new UnicodeRange(113664, 113823, new String[0]),
        new UnicodeRange(113824, 113839, new String[0]),
        new UnicodeRange(118784, 119039, new String[0]),
        new UnicodeRange(119040, 119295, new String[0]),
        new UnicodeRange(119296, 119375, new String[0]),
        new UnicodeRange(119520, 119551, new String[0]),
        new UnicodeRange(119552, 119647, new String[0]),
        new UnicodeRange(119648, 119679, new String[0]),
        new UnicodeRange(119808, 120831, new String[0]),
        new UnicodeRange(120832, 121519, new String[0]),
        new UnicodeRange(122880, 122927, new String[0]),
        new UnicodeRange(123136, 123215, new String[0]),
        new UnicodeRange(123584, 123647, new String[0]),
        new UnicodeRange(124928, 125151, new String[0]),
        new UnicodeRange(125184, 125279, new String[0]),
        new UnicodeRange(126064, 126143, new String[0]),
        new UnicodeRange(126208, 126287, new String[0]),
        new UnicodeRange(126464, 126719, new String[0]),
        new UnicodeRange(126976, 127023, new String[0]),
        new UnicodeRange(127024, 127135, new String[0]),
        new UnicodeRange(127136, 127231, new String[0]),
        new UnicodeRange(127232, 127487, new String[0]),
        new UnicodeRange(127488, 127743, new String[0]),
        new UnicodeRange(127744, 128511, new String[0]),
        new UnicodeRange(128512, 128591, new String[0]),
        new UnicodeRange(128592, 128639, new String[0]),
        new UnicodeRange(128640, 128767, new String[0]),
        new UnicodeRange(128768, 128895, new String[0]),
        new UnicodeRange(128896, 129023, new String[0]),
        new UnicodeRange(129024, 129279, new String[0]),
        new UnicodeRange(129280, 129535, new String[0]),
        new UnicodeRange(129536, 129647, new String[0]),
        new UnicodeRange(129648, 129791, new String[0]),
        new UnicodeRange(131072, 173791, new String[0]),
        new UnicodeRange(173824, 177983, new String[0]),
        new UnicodeRange(177984, 178207, new String[0]),
        new UnicodeRange(178208, 183983, new String[0]),
        new UnicodeRange(183984, 191471, new String[0]),
        new UnicodeRange(194560, 195103, new String[0]),
        new UnicodeRange(917504, 917631, new String[0]),
        new UnicodeRange(917760, 917999, new String[0]),
        new UnicodeRange(983040, 1048575, new String[0]),
        new UnicodeRange(1048576, 1114111, new String[0]),
    };

    /**
     * Get Unicode blocks names for the character passed.
     */
    public static String[] lookupNames(int ch) {
        // The first row's start is 0, so only negative codes return null here; for example, -1 is
        // rejected before the scan. If the table were reordered so that its first row did not hold
        // the lowest start, valid codes below that start would be rejected too.
        if (ch < ranges[0].getStart())
            return null;

        // Linear scan in table order; the first row whose inclusive bounds enclose the code wins.
        // For ch = 65 the first row, 0..127, matches at once, while ch = 1114111 matches only the
        // last row after every earlier row has been tested. The code is compared as a plain int,
        // so a UTF-16 surrogate passed on its own, such as 55296, matches the 55296..56191 row.
        // Only an int above 65535, such as a full code point, can reach the supplementary rows.
        for (final UnicodeRange range : ranges)
            if ((ch >= range.getStart()) && (ch <= range.getEnd()))
                return range.getNames().toArray(new String[0]);

        // Reached for codes above 1114111 and for codes in gaps between rows, after every row has
        // been checked. Callers therefore need to tell null (no row) apart from an empty array (a
        // row with no names), which is what every covered code yields with this table.
        return null;
    }

    /**
     * Finds unicode range by char code ( using ranges array)
     */
    public static UnicodeRange findRange(int ch) {
        // The guard and scan are the same as in lookupNames, so findRange returns null for exactly
        // the codes for which lookupNames does.
        if (ch < ranges[0].getStart())
            return null;

        // Returns the row object held in the static table, so its bounds can be used to test
        // neighbouring codes without another scan. For example, ch = 1000 finds row 880..1023,
        // which also covers every code from 880 to 1023.
        for (final UnicodeRange range : ranges)
            if ((ch >= range.getStart()) && (ch <= range.getEnd()))
                return range;

        // Null means no row encloses the code: negative codes stop at the guard, while gap codes
        // such as 2160 and codes above 1114111 end here after a full scan.
        return null;
    }

}
