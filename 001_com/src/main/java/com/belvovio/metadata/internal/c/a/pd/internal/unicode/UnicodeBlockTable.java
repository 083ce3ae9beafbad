/*
 * Maps each byte key from 0 to 127 to a list of integer code point ranges, and finds which key
 * holds a given character. getBlockRanges builds the whole table from literal bounds on every call
 * and returns a new map each time, with no shared state between calls. findBlockIndex walks the
 * keys in ascending order from 0 and tests the character against every range of each key. The
 * first key with a range that contains the character is returned, and null is returned when no key
 * matches. Nothing needs to be called first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.unicode;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ranges.UnicodeRange;

import java.util.Iterator;

/**
 * Holds only static methods and no fields, so the class keeps no state between calls.
 */
public class UnicodeBlockTable {
    /**
     * Returns a new Dictionary2 with exactly 128 entries, one for each key from 0 through 127,
     * each added once. Keys 0 to 122 get one or more ranges and keys 123 to 127 get empty lists. A
     * key may gather ranges that are far apart in value. Because findBlockIndex rebuilds this map
     * on each lookup, any edit here takes effect on the next lookup.
     */
    public static Dictionary2<Byte, GenericList<UnicodeRange>> getBlockRanges() {
        // The map is local and is returned to the caller, so changes a caller makes to it never
        // reach later calls.
        Dictionary2<Byte, GenericList<UnicodeRange>> blockMap = new Dictionary2<>();
        // One variable is reused for every key. Each block assigns it a new GenericList before any
        // range is added. Adding to a list that was already stored would instead change the entry
        // of the earlier key.
        GenericList<UnicodeRange> ranges;

        // Each UnicodeRange gets two int bounds, the lower first. Key 0 takes the single range 0
        // to 127, so it is the first key findBlockIndex tests.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(0, 127));
        blockMap.addItem((byte) 0, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(128, 255));
        blockMap.addItem((byte) 1, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(256, 383));
        blockMap.addItem((byte) 2, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(384, 591));
        blockMap.addItem((byte) 3, ranges);

        // Keys can hold several ranges, and findBlockIndex checks all of them. For example, a char
        // of value 7500 is outside every range of keys 0 to 3, whose highest bound is 591. It also
        // misses key 4's first range, 592 to 687, but falls between 7424 and 7551, so 4 is
        // returned.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(592, 687));
        ranges.addItem(new UnicodeRange(7424, 7551));
        ranges.addItem(new UnicodeRange(7552, 7615));
        blockMap.addItem((byte) 4, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(688, 767));
        ranges.addItem(new UnicodeRange(42752, 42783));
        blockMap.addItem((byte) 5, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(768, 879));
        ranges.addItem(new UnicodeRange(7616, 7679));
        blockMap.addItem((byte) 6, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(880, 1023));
        blockMap.addItem((byte) 7, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(11392, 11519));
        blockMap.addItem((byte) 8, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(1024, 1279));
        ranges.addItem(new UnicodeRange(1280, 1327));
        ranges.addItem(new UnicodeRange(11744, 11775));
        ranges.addItem(new UnicodeRange(42560, 42655));
        blockMap.addItem((byte) 9, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(1328, 1423));
        blockMap.addItem((byte) 10, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(1424, 1535));
        blockMap.addItem((byte) 11, ranges);

        // Key numbers do not follow the order of the bounds. Key 12 starts at 42240, while key 11
        // ends at 1535. Only the key numbers, not the size of the bounds, decide which key is
        // tested first.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(42240, 42559));
        blockMap.addItem((byte) 12, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(1536, 1791));
        ranges.addItem(new UnicodeRange(1872, 1919));
        blockMap.addItem((byte) 13, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(1984, 2047));
        blockMap.addItem((byte) 14, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(2304, 2431));
        blockMap.addItem((byte) 15, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(2432, 2559));
        blockMap.addItem((byte) 16, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(2560, 2687));
        blockMap.addItem((byte) 17, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(2688, 2815));
        blockMap.addItem((byte) 18, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(2816, 2943));
        blockMap.addItem((byte) 19, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(2944, 3071));
        blockMap.addItem((byte) 20, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(3072, 3199));
        blockMap.addItem((byte) 21, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(3200, 3327));
        blockMap.addItem((byte) 22, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(3328, 3455));
        blockMap.addItem((byte) 23, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(3584, 3711));
        blockMap.addItem((byte) 24, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(3712, 3839));
        blockMap.addItem((byte) 25, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(4256, 4351));
        ranges.addItem(new UnicodeRange(11520, 11567));
        blockMap.addItem((byte) 26, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(6912, 7039));
        blockMap.addItem((byte) 27, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(4352, 4607));
        blockMap.addItem((byte) 28, ranges);

        // Key 29 spans three separate stretches. Its last range starts at 42784, just after the
        // 42783 upper bound of key 5's second range.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(7680, 7935));
        ranges.addItem(new UnicodeRange(11360, 11391));
        ranges.addItem(new UnicodeRange(42784, 43007));
        blockMap.addItem((byte) 29, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(7936, 8191));
        blockMap.addItem((byte) 30, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(8192, 8303));
        ranges.addItem(new UnicodeRange(11776, 11903));
        blockMap.addItem((byte) 31, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(8304, 8351));
        blockMap.addItem((byte) 32, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(8352, 8399));
        blockMap.addItem((byte) 33, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(8400, 8447));
        blockMap.addItem((byte) 34, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(8448, 8527));
        blockMap.addItem((byte) 35, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(8528, 8591));
        blockMap.addItem((byte) 36, ranges);

        // Within a list, ranges do not need any particular order. The lookup tests each range of a
        // key until one contains the character, so reordering a list never changes which key is
        // returned.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(8592, 8703));
        ranges.addItem(new UnicodeRange(10224, 10239));
        ranges.addItem(new UnicodeRange(10496, 10623));
        ranges.addItem(new UnicodeRange(11008, 11263));
        blockMap.addItem((byte) 37, ranges);

        // This list is not sorted: 10752 comes before 10176. Because the lookup scans every range
        // of the key, the order does not change the result.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(8704, 8959));
        ranges.addItem(new UnicodeRange(10752, 11007));
        ranges.addItem(new UnicodeRange(10176, 10223));
        ranges.addItem(new UnicodeRange(10624, 10751));
        blockMap.addItem((byte) 38, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(8960, 9215));
        blockMap.addItem((byte) 39, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(9216, 9279));
        blockMap.addItem((byte) 40, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(9280, 9311));
        blockMap.addItem((byte) 41, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(9312, 9471));
        blockMap.addItem((byte) 42, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(9472, 9599));
        blockMap.addItem((byte) 43, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(9600, 9631));
        blockMap.addItem((byte) 44, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(9632, 9727));
        blockMap.addItem((byte) 45, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(9728, 9983));
        blockMap.addItem((byte) 46, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(9984, 10175));
        blockMap.addItem((byte) 47, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(12288, 12351));
        blockMap.addItem((byte) 48, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(12352, 12447));
        blockMap.addItem((byte) 49, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(12448, 12543));
        ranges.addItem(new UnicodeRange(12784, 12799));
        blockMap.addItem((byte) 50, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(12544, 12591));
        ranges.addItem(new UnicodeRange(12704, 12735));
        blockMap.addItem((byte) 51, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(12592, 12687));
        blockMap.addItem((byte) 52, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(43072, 43135));
        blockMap.addItem((byte) 53, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(12800, 13055));
        blockMap.addItem((byte) 54, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(13056, 13311));
        blockMap.addItem((byte) 55, ranges);

        // A single wide range covering 44032 to 55215. Every char in it resolves to 56, unless a
        // lower key also covers that value.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(44032, 55215));
        blockMap.addItem((byte) 56, ranges);

        // This range spans 65536 to 1114111, above the largest value a Java char can hold. Later
        // keys such as 58, 85 and 101 have bounds that lie inside it. If ranges overlap, the
        // lowest key wins, because findBlockIndex stops at the first match.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(65536, 1114111));
        blockMap.addItem((byte) 57, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(67840, 67871));
        blockMap.addItem((byte) 58, ranges);

        // Key 59 has seven ranges, listed out of numeric order. One starts at 131072, which is
        // above the char range.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(19968, 40959));
        ranges.addItem(new UnicodeRange(11904, 12031));
        ranges.addItem(new UnicodeRange(12032, 12255));
        ranges.addItem(new UnicodeRange(12272, 12287));
        ranges.addItem(new UnicodeRange(13312, 19903));
        ranges.addItem(new UnicodeRange(131072, 173791));
        ranges.addItem(new UnicodeRange(12688, 12703));
        blockMap.addItem((byte) 59, ranges);

        // One range for key 60, from 57344 to 63743.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(57344, 63743));
        blockMap.addItem((byte) 60, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(12736, 12783));
        ranges.addItem(new UnicodeRange(63744, 64255));
        ranges.addItem(new UnicodeRange(194560, 195103));
        blockMap.addItem((byte) 61, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(64256, 64335));
        blockMap.addItem((byte) 62, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(64336, 65023));
        blockMap.addItem((byte) 63, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(65056, 65071));
        blockMap.addItem((byte) 64, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(65040, 65055));
        ranges.addItem(new UnicodeRange(65072, 65103));
        blockMap.addItem((byte) 65, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(65104, 65135));
        blockMap.addItem((byte) 66, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(65136, 65279));
        blockMap.addItem((byte) 67, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(65280, 65519));
        blockMap.addItem((byte) 68, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(65520, 65535));
        blockMap.addItem((byte) 69, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(3840, 4095));
        blockMap.addItem((byte) 70, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(1792, 1871));
        blockMap.addItem((byte) 71, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(1920, 1983));
        blockMap.addItem((byte) 72, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(3456, 3583));
        blockMap.addItem((byte) 73, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(4096, 4255));
        blockMap.addItem((byte) 74, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(4608, 4991));
        ranges.addItem(new UnicodeRange(4992, 5023));
        ranges.addItem(new UnicodeRange(11648, 11743));
        blockMap.addItem((byte) 75, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(5024, 5119));
        blockMap.addItem((byte) 76, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(5120, 5759));
        blockMap.addItem((byte) 77, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(5760, 5791));
        blockMap.addItem((byte) 78, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(5792, 5887));
        blockMap.addItem((byte) 79, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(6016, 6143));
        ranges.addItem(new UnicodeRange(6624, 6655));
        blockMap.addItem((byte) 80, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(6144, 6319));
        blockMap.addItem((byte) 81, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(10240, 10495));
        blockMap.addItem((byte) 82, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(40960, 42127));
        ranges.addItem(new UnicodeRange(42128, 42191));
        blockMap.addItem((byte) 83, ranges);

        // Four ranges that follow one another without gaps, from 5888 to 6015, all mapped to key
        // 84. Together they behave like one range for the lookup.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(5888, 5919));
        ranges.addItem(new UnicodeRange(5920, 5951));
        ranges.addItem(new UnicodeRange(5952, 5983));
        ranges.addItem(new UnicodeRange(5984, 6015));
        blockMap.addItem((byte) 84, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(66304, 66351));
        blockMap.addItem((byte) 85, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(66352, 66383));
        blockMap.addItem((byte) 86, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(66560, 66639));
        blockMap.addItem((byte) 87, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(118784, 119039));
        ranges.addItem(new UnicodeRange(119040, 119295));
        ranges.addItem(new UnicodeRange(119296, 119375));
        blockMap.addItem((byte) 88, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(119808, 120831));
        blockMap.addItem((byte) 89, ranges);

        // Two ranges for key 90. The gap between 1048573 and 1048576 leaves those two values
        // outside this key.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(983040, 1048573));
        ranges.addItem(new UnicodeRange(1048576, 1114109));
        blockMap.addItem((byte) 90, ranges);

        ranges = new GenericList<>();
        // Key 91 joins a range of 16 values, 65024 to 65039, with a range that starts far higher
        // at 917760.
        ranges.addItem(new UnicodeRange(65024, 65039));
        ranges.addItem(new UnicodeRange(917760, 917999));
        blockMap.addItem((byte) 91, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(917504, 917631));
        blockMap.addItem((byte) 92, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(6400, 6479));
        blockMap.addItem((byte) 93, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(6480, 6527));
        blockMap.addItem((byte) 94, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(6528, 6623));
        blockMap.addItem((byte) 95, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(6656, 6687));
        blockMap.addItem((byte) 96, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(11264, 11359));
        blockMap.addItem((byte) 97, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(11568, 11647));
        blockMap.addItem((byte) 98, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(19904, 19967));
        blockMap.addItem((byte) 99, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(43008, 43055));
        blockMap.addItem((byte) 100, ranges);

        // These three ranges for key 101 follow one another, covering 65536 through 65855.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(65536, 65663));
        ranges.addItem(new UnicodeRange(65664, 65791));
        ranges.addItem(new UnicodeRange(65792, 65855));
        blockMap.addItem((byte) 101, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(65856, 65935));
        blockMap.addItem((byte) 102, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(66432, 66463));
        blockMap.addItem((byte) 103, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(66464, 66527));
        blockMap.addItem((byte) 104, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(66640, 66687));
        blockMap.addItem((byte) 105, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(66688, 66735));
        blockMap.addItem((byte) 106, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(67584, 67647));
        blockMap.addItem((byte) 107, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(68096, 68191));
        blockMap.addItem((byte) 108, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(119552, 119647));
        blockMap.addItem((byte) 109, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(73728, 74751));
        ranges.addItem(new UnicodeRange(74752, 74879));
        blockMap.addItem((byte) 110, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(119648, 119679));
        blockMap.addItem((byte) 111, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(7040, 7103));
        blockMap.addItem((byte) 112, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(7168, 7247));
        blockMap.addItem((byte) 113, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(7248, 7295));
        blockMap.addItem((byte) 114, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(43136, 43231));
        blockMap.addItem((byte) 115, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(43264, 43311));
        blockMap.addItem((byte) 116, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(43312, 43359));
        blockMap.addItem((byte) 117, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(43520, 43615));
        blockMap.addItem((byte) 118, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(65936, 65999));
        blockMap.addItem((byte) 119, ranges);

        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(66000, 66047));
        blockMap.addItem((byte) 120, ranges);

        // Out of order again: the range starting at 66208 is listed before the one starting at
        // 66176. The lookup is not affected.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(66208, 66271));
        ranges.addItem(new UnicodeRange(66176, 66207));
        ranges.addItem(new UnicodeRange(67872, 67903));
        blockMap.addItem((byte) 121, ranges);

        // Key 122's two ranges are listed with the higher one first. They also meet without a gap,
        // at 127023 and 127024.
        ranges = new GenericList<>();
        ranges.addItem(new UnicodeRange(127024, 127135));
        ranges.addItem(new UnicodeRange(126976, 127023));
        blockMap.addItem((byte) 122, ranges);

        // Keys 123 to 127 get empty lists. Their iterators yield nothing, so findBlockIndex can
        // never return them. They still count toward the map size of 128 that bounds the lookup
        // loop.
        blockMap.addItem((byte) 123, new GenericList<UnicodeRange>());

        blockMap.addItem((byte) 124, new GenericList<UnicodeRange>());

        blockMap.addItem((byte) 125, new GenericList<UnicodeRange>());

        blockMap.addItem((byte) 126, new GenericList<UnicodeRange>());

        blockMap.addItem((byte) 127, new GenericList<UnicodeRange>());

        // The caller gets the new map. A later call builds a separate one with the same contents.
        return blockMap;
    }

    /**
     * Returns a boxed Byte that is null when no range of any key contains the character. A caller
     * that unboxes the result into a primitive byte gets a NullPointerException for such a
     * character. A null result is distinct from a match on key 0, such as for 'A' (65), which
     * falls inside key 0's range of 0 to 127.
     */
    public static Byte findBlockIndex(char ch) {
        // Keys are tested in ascending order from 0, so the lowest matching key wins. The index is
        // converted through ValueConverter.toIntClamped and then compared with the size of a map
        // built afresh by getBlockRanges. The body calls getBlockRanges again, so each key tested
        // builds two complete tables.
        for (byte index = 0; ValueConverter.toIntClamped(index, 6) < getBlockRanges().size(); index++) {
            // check if character is inside block

            Iterator<UnicodeRange> blockRangeEnum = getBlockRanges().get_Item(index).iterator();

            // The try/finally makes the disposal check run on every exit from the scan: when a
            // match returns early, when the list runs out, and when next or contains throws.
            try {
                while (blockRangeEnum.hasNext()) {
                    UnicodeRange blockRange = blockRangeEnum.next();

                    // The range decides membership. Once a range of the current key contains ch,
                    // that key is returned right away. Later ranges of the same key and all higher
                    // keys are then never tested.
                    if (blockRange.contains(ch)) {
                        return index;
                    }
                }
            } finally {
                // Only iterators that implement Disposable are disposed. Other iterators are left
                // alone, and the loop moves on to the next key.
                if (ValueConverter.isInstanceOf(blockRangeEnum, Disposable.class)) {
                    ((Disposable) blockRangeEnum).dispose();
                }
            }
        }

        // index not found
        return null;
    }
}
