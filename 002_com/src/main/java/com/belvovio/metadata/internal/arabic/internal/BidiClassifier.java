/*
 * Builds a 65536-entry table, one int cell per char value, when the class loads, and answers
 * per-character lookups from it. Each cell packs four byte-wide properties. The static block fills
 * the table in a fixed order. initDefaults first copies one seed cell to every entry. Then the
 * bidi, category, decomposition-tag and combining-class passes each overwrite only their own byte
 * of the cells they list. Every write goes through writeField and every read through readField,
 * which pick a byte by field number 0 to 3. A name map and a composition table, built in the same
 * block, back getCharName and compose.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.HashMap;

/**
 * Holds only static members, so callers use it through the class name. The getters return table
 * bytes as plain ints, not named values. To interpret a result, a caller has to know the local
 * constants declared inside the init methods. For example, bidi class 1 is the value written for
 * every char in R_RANGES, and category 0 is the value written for UC_UPPERCASE.
 */
public final class BidiClassifier {
    /**
     * One int per char value 0 to 65535, hence the size 65536. Byte 0 is filled by
     * initBidiClasses, byte 1 by initCaseMappings, byte 2 by initCombiningMarks and byte 3 by
     * initShapingTables. It is written only during the static block, by writeField and by the copy
     * loop in initDefaults. After that, only table.get is called on it.
     */
    private static FreeformOptions table = new FreeformOptions(65536);
    /**
     * Assigned once in the static block from GeometryUtils.loadCharNames and read only by
     * getCharName. It is keyed by boxed Character, so a lookup must box the char first.
     */
    private static HashMap<Character, String> charNames;
    /**
     * Assigned once in the static block from a CompositionLoader and read only by compose. It is
     * keyed by two chars packed into a single int.
     */
    private static GlyphTable compositionTable;

    static {
        // initDefaults must run first. Its loop copies cell 0 over entries 1 to 65535, so any byte
        // written to those entries earlier would be replaced by the seed. The four passes after it
        // each write a different byte through writeField: bytes 0, 1, 3 and 2 in that order.
        // Swapping those four among themselves would not change any stored value.
        initDefaults();
        // Fills byte 0. After this call, any char outside every bidi range table still has class 0
        // from the seed cell. isStrongBidi and isLeftToRight both accept class 0.
        initBidiClasses();
        // Fills byte 1, the value getDirectionalFlag returns. Chars that none of its tables list
        // keep 29 from the seed.
        initCaseMappings();
        // Fills byte 3, the value getJoiningType returns. Chars that none of its tables list keep
        // tag 0.
        initShapingTables();
        // Fills byte 2, the value getCombiningClass returns. Only the chars it names one by one
        // get a nonzero value.
        initCombiningMarks();
        // The name map is loaded after the table passes have finished. The JVM completes this
        // static block before another class can call getCharName, so the map is assigned before
        // any lookup from outside.
        charNames = GeometryUtils.loadCharNames();
        // The loader is held only in this local variable. It is disposed below once it has
        // produced its table.
        CompositionLoader loader = new CompositionLoader();
        // compose reads this table on every call, so it has to be assigned before the block ends.
        compositionTable = loader.build();
        // dispose is called only after build has returned. compositionTable keeps the built table,
        // and nothing in the class refers to the loader afterwards.
        loader.dispose();
    }

    /**
     * Returns byte 0 as set by initBidiClasses, always in 0 to 18 following that method's local
     * BidiClass_ constants. For example, '0' (48) lies in EN_RANGES pair (48, 10) and returns 3.
     * Char 1488 lies in R_RANGES pair (1488, 27) and returns 1.
     */
    public static int getBidiClass(char value) {
        return readField(value, 0);
    }

    /**
     * Returns byte 1, filled by initCaseMappings with its local constants 0 to 28, or left at the
     * seed value 29. For example, 'A' (65) falls in UC_UPPERCASE pair (65, 26) and returns 0, and
     * 'a' (97) falls in UC_LOWERCASE pair (97, 26) and returns 1.
     */
    public static int getDirectionalFlag(char value) {
        return readField(value, 1);
    }

    /**
     * Returns byte 2, which is 0 unless initCombiningMarks wrote that char. For example, 0x0301
     * returns 0xe6 (230) and 'A' (0x0041) returns 0.
     */
    public static int getCombiningClass(char value) {
        return readField(value, 2);
    }

    /**
     * Returns byte 3, the tag written by initShapingTables, in 0 to 16. For example, 65163 is
     * listed in INITIAL_RANGES and returns 3 (DECOMPOSITION_INITIAL). 'A' (65) appears in none of
     * those lists and returns 0.
     */
    public static int getJoiningType(char value) {
        return readField(value, 3);
    }

    /**
     * True for bidi classes 0, 1 and 2, the values initBidiClasses uses for L, R and AL. Those
     * constants are local to that method and not visible here, so the literals must be changed
     * together with them.
     */
    public static boolean isStrongBidi(char value) {
        int cls = 0;
        // The assignment inside the first operand reads the table only once. Because || evaluates
        // left to right, cls is set before the later comparisons use it, and a class-0 char
        // returns at the first test. For example, '0' has class 3, fails all three tests and gives
        // false.
        return ((cls = getBidiClass(value)) == 0)
                || (cls == 1)
                || (cls == 2);
    }

    /**
     * True only for classes 1 and 2, the R and AL values. Class 0 and every other class written by
     * initBidiClasses give false.
     */
    public static boolean isRtlStrong(char value) {
        int cls = 0;
        // Uses the same single-read pattern as isStrongBidi. For example, 1568 comes from
        // AL_RANGES pair (1568, 43), has class 2 and passes on the second comparison.
        return ((cls = getBidiClass(value)) == 1)
                || (cls == 2);
    }

    /**
     * No range loop in initBidiClasses ever writes class 0; BidiClass_L is never passed to
     * writeField. So this returns true exactly for chars that appear in none of the bidi tables.
     * For example, 'A' (65) is in no table and returns true.
     */
    public static boolean isLeftToRight(char value) {
        return getBidiClass(value) == 0;
    }

    // Each table cell packs four byte-sized fields: 0 = bidi class, 1 = general category,
    // 2 = canonical combining class, 3 = decomposition type.
    private static int readField(char value, int fieldId) {
        // The char widens to an int index from 0 to 65535, which matches the 65536 cells the table
        // was created with, so every char has a cell.
        int cell = table.get(value);
        // Field 0 needs no shift, so it is masked directly. The result is the same as the general
        // branch would give with a shift of 0.
        if (fieldId == 0) {
            return cell & 255;
        }
        // fieldId << 3 equals fieldId * 8, the bit offset of the byte: 8 for field 1, 16 for field
        // 2 and 24 for field 3. fieldId must be 0 to 3. Java reduces an int shift distance mod 32,
        // so fieldId 4 would give offset 32, act as a shift of 0, and read field 0's byte.
        int fieldFactor = fieldId << 3;
        // Masks out the byte, then shifts it down. For example, a cell of 0x00E61D08 with fieldId
        // 2 gives 0x00E60000 >> 16 = 0xe6. For field 3 the mask is 0xFF000000 and >> is signed.
        // The result therefore equals the stored byte only while that byte is below 128;
        // initShapingTables writes at most 16 there.
        return (cell & (255 << fieldFactor)) >> fieldFactor;
    }

    /**
     * Replaces one byte of a cell and keeps the other three as they were. This is what lets each
     * init pass own a single byte without disturbing the others.
     */
    private static void writeField(char value, int fieldId, int fieldValue) {
        // Read-modify-write: the current cell is loaded first so that the three untouched bytes
        // survive the set at the end.
        int cell = table.get(value);
        // Field 0 again skips the shift. The general branch would compute the same mask, 255, with
        // a shift of 0.
        if (fieldId == 0) {
            // Clears the low byte before the new value is ORed in. Without this step, bits of the
            // old class would remain. For example, old 9 ORed with new 4 would read back as 13.
            cell &= ~255;
            // & 255 keeps only the low 8 bits, so a value above 255 or below 0 cannot spill into
            // byte 1. For example, 300 is stored as 44 and -1 as 255.
            cell |= fieldValue & 255;
        } else {
            // Bit offset of the target byte, 8 * fieldId, computed the same way as in readField.
            int fieldFactor = fieldId << 3;
            // Mask for the target byte: 0x0000FF00, 0x00FF0000 or 0xFF000000 for fields 1, 2 and
            // 3. The last includes the int sign bit.
            int fieldMask = 255 << fieldFactor;
            // Clears only the target byte, so the stale value cannot mix with the new one.
            cell &= ~fieldMask;
            // Masking after the shift keeps any oversized value inside the target byte. For
            // example, writeField(c, 2, 0xe6) ORs in exactly 0x00E60000.
            cell |= (fieldValue << fieldFactor) & fieldMask;
        }
        // The updated cell goes back to the index it was read from. Apart from the copy loop in
        // initDefaults, this is the only place in the class that stores a cell.
        table.set(value, cell);
    }

    public static String getCharName(char value) {
        // Boxes the char because charNames is keyed by Character. The lookup itself, and what it
        // yields for a char with no entry, are left to GeometryUtils.getValue.
        return GeometryUtils.getValue(charNames, Character.valueOf(value));
    }

    public static char compose(char first, char second) {
        // Packs both chars into one int: first fills the upper 16 bits and second the lower 16.
        // char never sign-extends, so the two halves cannot overlap. For example, 0x0041 and
        // 0x0301 give 0x00410301 = 4260609. A first char of 0x8000 or more makes the key negative,
        // but it is still a distinct key.
        char composed = compositionTable.get((first << 16) | second);
        return GlyphTable.isMissing(composed) ? '\uffff' : composed;
    }

    /**
     * Builds one seed cell at index 0 and copies it to every other index, so the passes that
     * follow start from the same value in all four bytes.
     */
    private static void initDefaults() {
        // All four bytes of cell 0 are written, so the seed does not depend on what the table held
        // when it was created. The finished seed is 29 << 8 = 7424.
        writeField((char) 0, 0, 0); // bidi class
        // 29 lies outside the constants 0 to 28 declared in initCaseMappings. A char that no
        // category table lists therefore reads back 29 from getDirectionalFlag, a value that
        // matches none of them.
        writeField((char) 0, 1, 29); // general category
        writeField((char) 0, 3, 0); // decomposition type
        writeField((char) 0, 2, 0); // combining class

        // Read after all four writes, so it holds the complete seed value 7424.
        int nullCell = table.get(0);
        // Starts at 1 because index 0 already holds the seed, and runs to 65535 inclusive, the
        // last char value. Cell 0 changes later: BN_RANGES gives it bidi class 9 and UC_CONTROL
        // gives it category 25. Its copies were taken here, before those writes, so they keep the
        // seed.
        for (int index = 1; index <= 65535; ++index) {
            // Every index receives the same int, so the later per-field writes start from 0, 29, 0
            // and 0 in bytes 0 to 3.
            table.set(index, nullCell);
        }
    }

    /**
     * Writes byte 0 only. Each *_RANGES array is a flat list of (start, count) pairs, and every
     * char from start to start + count - 1 gets the class of that array. The arrays are applied
     * one after another in the order of the loops below. If two arrays covered the same char, the
     * later loop would win, because each write replaces the whole byte.
     */
    private static void initBidiClasses() {
        // A single pair, so only char 8234 gets class 15.
        final int LRE_RANGES[] = {8234, 1};

        final int LRO_RANGES[] = {8237, 1};

        // Pair (1488, 27) covers 1488 to 1514, and pair (64287, 10) covers 64287 to 64296. All of
        // them get class 1.
        final int R_RANGES[] = {1470, 1, 1472, 1, 1475, 1, 1478, 1, 1488, 27, 1520, 5, 1984, 43, 2036, 2, 2042, 1, 8207,
                1, 64285, 1, 64287, 10, 64298, 13, 64312, 5, 64318, 1, 64320, 2, 64323, 2, 64326, 10};

        // Pair (1568, 43) covers 1568 to 1610. Pair (65142, 135) ends at 65142 + 135 - 1 = 65276
        // because the loop bound is exclusive.
        final int AL_RANGES[] = {1544, 1, 1547, 1, 1549, 1, 1563, 1, 1566, 2, 1568, 43, 1645, 3, 1649, 101, 1765, 2,
                1774, 2, 1786, 20, 1808, 1, 1810, 30, 1869, 89, 1969, 1, 64336, 98, 64467, 363, 64848, 64, 64914, 54,
                65008, 13, 65136, 5, 65142, 135};

        final int RLE_RANGES[] = {8235, 1};

        final int RLO_RANGES[] = {8238, 1};

        final int PDF_RANGES[] = {8236, 1};

        // (48, 10) covers the ASCII digits '0' to '9' (48 to 57), and (65296, 10) covers 65296 to
        // 65305.
        final int EN_RANGES[] = {48, 10, 178, 2, 185, 1, 1776, 10, 8304, 1, 8308, 6, 8320, 10, 9352, 20, 65296, 10};

        // ASCII '+' (43) and '-' (45) appear here as one-char pairs and get class 4.
        final int ES_RANGES[] = {43, 1, 45, 1, 8314, 2, 8330, 2, 8722, 1, 64297, 1, 65122, 2, 65291, 1, 65293, 1};

        // (35, 3) covers '#', '$' and '%' (35 to 37). (8352, 22) covers 8352 to 8373.
        final int ET_RANGES[] = {35, 3, 162, 4, 176, 2, 1545, 2, 1642, 1, 2546, 2, 2801, 1, 3065, 1, 3647, 1, 6107, 1,
                8240, 5, 8352, 22, 8494, 1, 8723, 1, 65119, 1, 65129, 2, 65283, 3, 65504, 2, 65509, 2};

        // (1632, 10) covers 1632 to 1641. UC_DECIMALDIGIT lists the same pair, so these chars read
        // category 8 as well as class 6.
        final int AN_RANGES[] = {1536, 4, 1632, 10, 1643, 2, 1757, 1};

        // ',' (44), '.' and '/' (46 and 47) and ':' (58) all get class 7.
        final int CS_RANGES[] = {44, 1, 46, 2, 58, 1, 160, 1, 1548, 1, 8239, 1, 8260, 1, 65104, 1, 65106, 1, 65109, 1,
                65292, 1, 65294, 2, 65306, 1};

        // (768, 112) spans 768 to 879, i.e. 0x0300 to 0x036f. This is the same block in which
        // initCombiningMarks writes per-char combining classes.
        final int NSM_RANGES[] = {768, 112, 1155, 7, 1425, 45, 1471, 1, 1473, 2, 1476, 2, 1479, 1, 1552, 11, 1611, 20,
                1648, 1, 1750, 7, 1758, 7, 1767, 2, 1770, 4, 1809, 1, 1840, 27, 1958, 11, 2027, 9, 2305, 2, 2364, 1,
                2369, 8, 2381, 1, 2385, 4, 2402, 2, 2433, 1, 2492, 1, 2497, 4, 2509, 1, 2530, 2, 2561, 2, 2620, 1, 2625,
                2, 2631, 2, 2635, 3, 2641, 1, 2672, 2, 2677, 1, 2689, 2, 2748, 1, 2753, 5, 2759, 2, 2765, 1, 2786, 2,
                2817, 1, 2876, 1, 2879, 1, 2881, 4, 2893, 1, 2902, 1, 2914, 2, 2946, 1, 3008, 1, 3021, 1, 3134, 3, 3142,
                3, 3146, 4, 3157, 2, 3170, 2, 3260, 1, 3276, 2, 3298, 2, 3393, 4, 3405, 1, 3426, 2, 3530, 1, 3538, 3,
                3542, 1, 3633, 1, 3636, 7, 3655, 8, 3761, 1, 3764, 6, 3771, 2, 3784, 6, 3864, 2, 3893, 1, 3895, 1, 3897,
                1, 3953, 14, 3968, 5, 3974, 2, 3984, 8, 3993, 36, 4038, 1, 4141, 4, 4146, 6, 4153, 2, 4157, 2, 4184, 2,
                4190, 3, 4209, 4, 4226, 1, 4229, 2, 4237, 1, 4959, 1, 5906, 3, 5938, 3, 5970, 2, 6002, 2, 6071, 7, 6086,
                1, 6089, 11, 6109, 1, 6155, 3, 6313, 1, 6432, 3, 6439, 2, 6450, 1, 6457, 3, 6679, 2, 6912, 4, 6964, 1,
                6966, 5, 6972, 1, 6978, 1, 7019, 9, 7040, 2, 7074, 4, 7080, 2, 7212, 8, 7222, 2, 7616, 39, 7678, 2,
                8400, 33, 11744, 32, 12330, 6, 12441, 2, 42607, 4, 42620, 2, 43010, 1, 43014, 1, 43019, 1, 43045, 2,
                43204, 1, 43302, 8, 43335, 11, 43561, 6, 43569, 2, 43573, 2, 43587, 1, 43596, 1, 64286, 1, 65024, 16,
                65056, 7};

        // (0, 9) includes char 0, so the seed's class 0 at index 0 becomes 9 here. (65534, 2)
        // covers 65534 and 65535; 65535 is the value compose returns when no pair is found.
        final int BN_RANGES[] = {0, 9, 14, 14, 127, 6, 134, 26, 173, 1, 1807, 1, 8203, 3, 8288, 5, 8298, 6, 65279, 1,
                65534, 2};

        // '\n' (10) and '\r' (13) are one-char pairs, (28, 3) covers 28 to 30, and 8233 is a
        // single char.
        final int B_RANGES[] = {10, 1, 13, 1, 28, 3, 133, 1, 8233, 1};

        // '\t' (9), 11 and 31 are each a one-char pair.
        final int S_RANGES[] = {9, 1, 11, 1, 31, 1};

        // The space ' ' (32) and the run (8192, 11), i.e. 8192 to 8202, get class 12.
        final int WS_RANGES[] = {12, 1, 32, 1, 5760, 1, 6158, 1, 8192, 11, 8232, 1, 8287, 1, 12288, 1};

        // (33, 2) covers '!' and '"' (33 and 34). (8592, 130) covers 8592 to 8721, ending just
        // before the 8722 listed in ES_RANGES.
        final int ON_RANGES[] = {33, 2, 38, 5, 59, 6, 91, 6, 123, 4, 161, 1, 166, 4, 171, 2, 174, 2, 180, 1, 182, 3,
                187, 5, 215, 1, 247, 1, 697, 2, 706, 14, 722, 14, 741, 9, 751, 17, 884, 2, 894, 1, 900, 2, 903, 1, 1014,
                1, 1418, 1, 1542, 2, 1550, 2, 1769, 1, 2038, 4, 3059, 6, 3066, 1, 3192, 7, 3313, 2, 3898, 4, 5008, 10,
                5787, 2, 6128, 10, 6144, 11, 6464, 1, 6468, 2, 6622, 34, 8125, 1, 8127, 3, 8141, 3, 8157, 3, 8173, 3,
                8189, 2, 8208, 24, 8245, 15, 8261, 26, 8316, 3, 8332, 3, 8448, 2, 8451, 4, 8456, 2, 8468, 1, 8470, 3,
                8478, 6, 8485, 1, 8487, 1, 8489, 1, 8506, 2, 8512, 5, 8522, 4, 8531, 13, 8592, 130, 8724, 290, 9083, 26,
                9110, 82, 9216, 39, 9280, 11, 9312, 40, 9450, 436, 9888, 12, 9901, 16, 9920, 4, 9985, 4, 9990, 4, 9996,
                28, 10025, 35, 10061, 1, 10063, 4, 10070, 1, 10072, 7, 10081, 52, 10136, 24, 10161, 14, 10176, 11,
                10188, 1, 10192, 48, 10496, 589, 11088, 5, 11493, 6, 11513, 7, 11776, 49, 11904, 26, 11931, 89, 12032,
                214, 12272, 12, 12289, 4, 12296, 25, 12336, 1, 12342, 2, 12349, 3, 12443, 2, 12448, 1, 12539, 1, 12736,
                36, 12829, 2, 12880, 16, 12924, 3, 12977, 15, 13004, 4, 13175, 4, 13278, 2, 13311, 1, 19904, 64, 42128,
                55, 42509, 3, 42611, 1, 42622, 2, 42752, 34, 42888, 1, 43048, 4, 43124, 4, 64830, 2, 65021, 1, 65040,
                10, 65072, 32, 65105, 1, 65108, 1, 65110, 9, 65120, 2, 65124, 3, 65128, 1, 65131, 1, 65281, 2, 65286, 5,
                65307, 6, 65339, 6, 65371, 11, 65506, 3, 65512, 7, 65529, 5};

        // These are the class codes stored in byte 0. Because they are local, isStrongBidi,
        // isRtlStrong and isLeftToRight repeat 0, 1 and 2 as literals. Every value is below 256,
        // so it fits in the byte without truncation.
        final int BidiClass_L = 0;
        final int BidiClass_R = 1;
        final int BidiClass_AL = 2;
        final int BidiClass_EN = 3;
        final int BidiClass_ES = 4;
        final int BidiClass_ET = 5;
        final int BidiClass_AN = 6;
        final int BidiClass_CS = 7;
        final int BidiClass_NSM = 8;
        final int BidiClass_BN = 9;
        final int BidiClass_B = 10;
        final int BidiClass_S = 11;
        final int BidiClass_WS = 12;
        final int BidiClass_ON = 13;
        final int BidiClass_PDF = 14;
        final int BidiClass_LRE = 15;
        final int BidiClass_LRO = 16;
        final int BidiClass_RLE = 17;
        final int BidiClass_RLO = 18;
        // The outer loop walks the pair starts, pos = 0, 2, 4 and so on. Its bound is the array
        // length written as a literal: a smaller bound skips trailing pairs, and a larger one
        // throws ArrayIndexOutOfBoundsException. The inner loop runs value from start up to, but
        // not including, start + count. Here that is 8234 to 8235, a single write.
        for (int pos = 0; pos < 2; pos = pos + 2)
            for (int value = LRE_RANGES[pos],
                 boundary = LRE_RANGES[pos] + LRE_RANGES[pos + 1]; value < boundary; ++value) {
                writeField((char) value, 0, BidiClass_LRE);
            }

        // Same walk as above; LRO_RANGES holds one pair, so only 8237 gets class 16.
        for (int pos = 0; pos < 2; pos = pos + 2)
            for (int value = LRO_RANGES[pos],
                 boundary = LRO_RANGES[pos] + LRO_RANGES[pos + 1]; value < boundary; ++value) {
                writeField((char) value, 0, BidiClass_LRO);
            }

        // Bound 36 is 18 pairs, the full length of R_RANGES.
        for (int pos = 0; pos < 36; pos = pos + 2)
            for (int value = R_RANGES[pos],
                 boundary = R_RANGES[pos] + R_RANGES[pos + 1]; value < boundary; ++value) {
                writeField((char) value, 0, BidiClass_R);
            }

        // Bound 44 equals the 44 ints of AL_RANGES, i.e. 22 pairs.
        for (int pos = 0; pos < 44; pos = pos + 2)
            for (int value = AL_RANGES[pos],
                 boundary = AL_RANGES[pos] + AL_RANGES[pos + 1]; value < boundary; ++value) {
                writeField((char) value, 0, BidiClass_AL);
            }

        // RLE, RLO and PDF each mark one char, 8235, 8238 and 8236, so these three loops each make
        // exactly one write.
        for (int pos = 0; pos < 2; pos = pos + 2)
            for (int value = RLE_RANGES[pos],
                 boundary = RLE_RANGES[pos] + RLE_RANGES[pos + 1]; value < boundary; ++value) {
                writeField((char) value, 0, BidiClass_RLE);
            }

        // One pair; the loop body runs once, for 8238.
        for (int pos = 0; pos < 2; pos = pos + 2)
            for (int value = RLO_RANGES[pos],
                 boundary = RLO_RANGES[pos] + RLO_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0,
                        BidiClass_RLO);
            }

        // One pair; the loop body runs once, for 8236.
        for (int pos = 0; pos < 2; pos = pos + 2)
            for (int value = PDF_RANGES[pos],
                 boundary = PDF_RANGES[pos] + PDF_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0, BidiClass_PDF);
            }

        // Bound 18 covers the nine pairs of EN_RANGES. For example, '5' (53) receives class 3
        // here.
        for (int pos = 0; pos < 18; pos = pos + 2)
            for (int value = EN_RANGES[pos],
                 boundary = EN_RANGES[pos] + EN_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0,
                        BidiClass_EN);
            }

        // Bound 18: nine pairs, all of them single chars except (8314, 2), (8330, 2) and (65122,
        // 2).
        for (int pos = 0; pos < 18; pos = pos + 2)
            for (int value = ES_RANGES[pos],
                 boundary = ES_RANGES[pos] + ES_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0,
                        BidiClass_ES);
            }

        // Bound 38 covers the 19 pairs of ET_RANGES.
        for (int pos = 0; pos < 38; pos = pos + 2)
            for (int value = ET_RANGES[pos],
                 boundary = ET_RANGES[pos] + ET_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0,
                        BidiClass_ET);
            }

        // Four pairs, so the bound is 8.
        for (int pos = 0; pos < 8; pos = pos + 2)
            for (int value = AN_RANGES[pos],
                 boundary = AN_RANGES[pos] + AN_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0,
                        BidiClass_AN);
            }

        // Bound 26: 13 pairs.
        for (int pos = 0; pos < 26; pos = pos + 2)
            for (int value = CS_RANGES[pos],
                 boundary = CS_RANGES[pos] + CS_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0,
                        BidiClass_CS);
            }

        // Bound 288 walks 144 pairs. The literal has to track NSM_RANGES whenever pairs are added
        // or removed.
        for (int pos = 0; pos < 288; pos = pos + 2)
            for (int value = NSM_RANGES[pos],
                 boundary = NSM_RANGES[pos] + NSM_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0,
                        BidiClass_NSM);
            }

        // Eleven pairs; for example, the run (134, 26) ends at 159.
        for (int pos = 0; pos < 22; pos = pos + 2)
            for (int value = BN_RANGES[pos],
                 boundary = BN_RANGES[pos] + BN_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0,
                        BidiClass_BN);
            }

        // Five pairs, 1 + 1 + 3 + 1 + 1 = 7 chars in all.
        for (int pos = 0; pos < 10; pos = pos + 2)
            for (int value = B_RANGES[pos],
                 boundary = B_RANGES[pos] + B_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0,
                        BidiClass_B);
            }

        // Three one-char pairs.
        for (int pos = 0; pos < 6; pos = pos + 2)
            for (int value = S_RANGES[pos],
                 boundary = S_RANGES[pos] + S_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0,
                        BidiClass_S);
            }

        // Bound 16: eight pairs.
        for (int pos = 0; pos < 16; pos = pos + 2)
            for (int value = WS_RANGES[pos],
                 boundary = WS_RANGES[pos] + WS_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0,
                        BidiClass_WS);
            }

        // ON runs last among the bidi loops. If an ON range ever covered a char listed above,
        // class 13 is the value getBidiClass would return for it.
        for (int pos = 0; pos < 288; pos = pos + 2)
            for (int value = ON_RANGES[pos],
                 boundary = ON_RANGES[pos] + ON_RANGES[pos + 1];
                 value < boundary; ++value) {
                writeField((char) value, 0, BidiClass_ON);
            }
    }

    /**
     * Writes byte 1, which getDirectionalFlag reads back. The tables use the same (start, count)
     * pair format as initBidiClasses, and each table's loop stores one of the constants declared
     * below.
     */
    private static void initCaseMappings() {
        // Local category codes 0 to 28. None of them equals 29, the seed value, so a char that no
        // table lists can be told apart from every listed one.
        final int UPPERCASE_LETTER = 0;
        final int LOWERCASE_LETTER = 1;
        final int TITLECASE_LETTER = 2;
        final int MODIFIER_LETTER = 3;
        final int OTHER_LETTER = 4;
        final int NONSPACING_MARK = 5;
        final int SPACING_MARK = 6;
        final int ENCLOSING_MARK = 7;
        final int DECIMAL_DIGIT_NUMBER = 8;
        final int LETTER_NUMBER = 9;
        final int OTHER_NUMBER = 10;
        final int CONNECTOR_PUNCTUATION = 11;
        final int DASH_PUNCTUATION = 12;
        final int OPEN_PUNCTUATION = 13;
        final int CLOSE_PUNCTUATION = 14;
        final int INITIAL_QUOTE_PUNCTUATION = 15;
        final int FINAL_QUOTE_PUNCTUATION = 16;
        final int OTHER_PUNCTUATION = 17;
        final int MATH_SYMBOL = 18;
        final int CURRENCY_SYMBOL = 19;
        final int MODIFIER_SYMBOL = 20;
        final int OTHER_SYMBOL = 21;
        final int SPACE_SEPARATOR = 22;
        final int LINE_SEPARATOR = 23;
        final int PARAGRAPH_SEPARATOR = 24;
        final int CONTROL = 25;
        final int FORMAT = 26;
        final int SURROGATE = 27;
        final int PRIVATE_USE = 28;

        // (65, 26) covers 'A' to 'Z'. (192, 23) and (216, 7) cover 192 to 214 and 216 to 222,
        // leaving 215 to UC_MATHSYMBOL.
        final int UC_UPPERCASE[] = {65, 26, 192, 23, 216, 7, 256, 1, 258, 1, 260, 1, 262, 1, 264, 1, 266, 1, 268, 1,
                270, 1, 272, 1, 274, 1, 276, 1, 278, 1, 280, 1, 282, 1, 284, 1, 286, 1, 288, 1, 290, 1, 292, 1, 294, 1,
                296, 1, 298, 1, 300, 1, 302, 1, 304, 1, 306, 1, 308, 1, 310, 1, 313, 1, 315, 1, 317, 1, 319, 1, 321, 1,
                323, 1, 325, 1, 327, 1, 330, 1, 332, 1, 334, 1, 336, 1, 338, 1, 340, 1, 342, 1, 344, 1, 346, 1, 348, 1,
                350, 1, 352, 1, 354, 1, 356, 1, 358, 1, 360, 1, 362, 1, 364, 1, 366, 1, 368, 1, 370, 1, 372, 1, 374, 1,
                376, 2, 379, 1, 381, 1, 385, 2, 388, 1, 390, 2, 393, 3, 398, 4, 403, 2, 406, 3, 412, 2, 415, 2, 418, 1,
                420, 1, 422, 2, 425, 1, 428, 1, 430, 2, 433, 3, 437, 1, 439, 2, 444, 1, 452, 1, 455, 1, 458, 1, 461, 1,
                463, 1, 465, 1, 467, 1, 469, 1, 471, 1, 473, 1, 475, 1, 478, 1, 480, 1, 482, 1, 484, 1, 486, 1, 488, 1,
                490, 1, 492, 1, 494, 1, 497, 1, 500, 1, 502, 3, 506, 1, 508, 1, 510, 1, 512, 1, 514, 1, 516, 1, 518, 1,
                520, 1, 522, 1, 524, 1, 526, 1, 528, 1, 530, 1, 532, 1, 534, 1, 536, 1, 538, 1, 540, 1, 542, 1, 544, 1,
                546, 1, 548, 1, 550, 1, 552, 1, 554, 1, 556, 1, 558, 1, 560, 1, 562, 1, 570, 2, 573, 2, 577, 1, 579, 4,
                584, 1, 586, 1, 588, 1, 590, 1, 880, 1, 882, 1, 886, 1, 902, 1, 904, 3, 908, 1, 910, 2, 913, 17, 931, 9,
                975, 1, 978, 3, 984, 1, 986, 1, 988, 1, 990, 1, 992, 1, 994, 1, 996, 1, 998, 1, 1000, 1, 1002, 1, 1004,
                1, 1006, 1, 1012, 1, 1015, 1, 1017, 2, 1021, 51, 1120, 1, 1122, 1, 1124, 1, 1126, 1, 1128, 1, 1130, 1,
                1132, 1, 1134, 1, 1136, 1, 1138, 1, 1140, 1, 1142, 1, 1144, 1, 1146, 1, 1148, 1, 1150, 1, 1152, 1, 1162,
                1, 1164, 1, 1166, 1, 1168, 1, 1170, 1, 1172, 1, 1174, 1, 1176, 1, 1178, 1, 1180, 1, 1182, 1, 1184, 1,
                1186, 1, 1188, 1, 1190, 1, 1192, 1, 1194, 1, 1196, 1, 1198, 1, 1200, 1, 1202, 1, 1204, 1, 1206, 1, 1208,
                1, 1210, 1, 1212, 1, 1214, 1, 1216, 2, 1219, 1, 1221, 1, 1223, 1, 1225, 1, 1227, 1, 1229, 1, 1232, 1,
                1234, 1, 1236, 1, 1238, 1, 1240, 1, 1242, 1, 1244, 1, 1246, 1, 1248, 1, 1250, 1, 1252, 1, 1254, 1, 1256,
                1, 1258, 1, 1260, 1, 1262, 1, 1264, 1, 1266, 1, 1268, 1, 1270, 1, 1272, 1, 1274, 1, 1276, 1, 1278, 1,
                1280, 1, 1282, 1, 1284, 1, 1286, 1, 1288, 1, 1290, 1, 1292, 1, 1294, 1, 1296, 1, 1298, 1, 1300, 1, 1302,
                1, 1304, 1, 1306, 1, 1308, 1, 1310, 1, 1312, 1, 1314, 1, 1329, 38, 4256, 38, 7680, 1, 7682, 1, 7684, 1,
                7686, 1, 7688, 1, 7690, 1, 7692, 1, 7694, 1, 7696, 1, 7698, 1, 7700, 1, 7702, 1, 7704, 1, 7706, 1, 7708,
                1, 7710, 1, 7712, 1, 7714, 1, 7716, 1, 7718, 1, 7720, 1, 7722, 1, 7724, 1, 7726, 1, 7728, 1, 7730, 1,
                7732, 1, 7734, 1, 7736, 1, 7738, 1, 7740, 1, 7742, 1, 7744, 1, 7746, 1, 7748, 1, 7750, 1, 7752, 1, 7754,
                1, 7756, 1, 7758, 1, 7760, 1, 7762, 1, 7764, 1, 7766, 1, 7768, 1, 7770, 1, 7772, 1, 7774, 1, 7776, 1,
                7778, 1, 7780, 1, 7782, 1, 7784, 1, 7786, 1, 7788, 1, 7790, 1, 7792, 1, 7794, 1, 7796, 1, 7798, 1, 7800,
                1, 7802, 1, 7804, 1, 7806, 1, 7808, 1, 7810, 1, 7812, 1, 7814, 1, 7816, 1, 7818, 1, 7820, 1, 7822, 1,
                7824, 1, 7826, 1, 7828, 1, 7838, 1, 7840, 1, 7842, 1, 7844, 1, 7846, 1, 7848, 1, 7850, 1, 7852, 1, 7854,
                1, 7856, 1, 7858, 1, 7860, 1, 7862, 1, 7864, 1, 7866, 1, 7868, 1, 7870, 1, 7872, 1, 7874, 1, 7876, 1,
                7878, 1, 7880, 1, 7882, 1, 7884, 1, 7886, 1, 7888, 1, 7890, 1, 7892, 1, 7894, 1, 7896, 1, 7898, 1, 7900,
                1, 7902, 1, 7904, 1, 7906, 1, 7908, 1, 7910, 1, 7912, 1, 7914, 1, 7916, 1, 7918, 1, 7920, 1, 7922, 1,
                7924, 1, 7926, 1, 7928, 1, 7930, 1, 7932, 1, 7934, 1, 7944, 8, 7960, 6, 7976, 8, 7992, 8, 8008, 6, 8025,
                1, 8027, 1, 8029, 1, 8031, 1, 8040, 8, 8120, 4, 8136, 4, 8152, 4, 8168, 5, 8184, 4, 8450, 1, 8455, 1,
                8459, 3, 8464, 3, 8469, 1, 8473, 5, 8484, 1, 8486, 1, 8488, 1, 8490, 4, 8496, 4, 8510, 2, 8517, 1, 8579,
                1, 11264, 47, 11360, 1, 11362, 3, 11367, 1, 11369, 1, 11371, 1, 11373, 3, 11378, 1, 11381, 1, 11392, 1,
                11394, 1, 11396, 1, 11398, 1, 11400, 1, 11402, 1, 11404, 1, 11406, 1, 11408, 1, 11410, 1, 11412, 1,
                11414, 1, 11416, 1, 11418, 1, 11420, 1, 11422, 1, 11424, 1, 11426, 1, 11428, 1, 11430, 1, 11432, 1,
                11434, 1, 11436, 1, 11438, 1, 11440, 1, 11442, 1, 11444, 1, 11446, 1, 11448, 1, 11450, 1, 11452, 1,
                11454, 1, 11456, 1, 11458, 1, 11460, 1, 11462, 1, 11464, 1, 11466, 1, 11468, 1, 11470, 1, 11472, 1,
                11474, 1, 11476, 1, 11478, 1, 11480, 1, 11482, 1, 11484, 1, 11486, 1, 11488, 1, 11490, 1, 42560, 1,
                42562, 1, 42564, 1, 42566, 1, 42568, 1, 42570, 1, 42572, 1, 42574, 1, 42576, 1, 42578, 1, 42580, 1,
                42582, 1, 42584, 1, 42586, 1, 42588, 1, 42590, 1, 42594, 1, 42596, 1, 42598, 1, 42600, 1, 42602, 1,
                42604, 1, 42624, 1, 42626, 1, 42628, 1, 42630, 1, 42632, 1, 42634, 1, 42636, 1, 42638, 1, 42640, 1,
                42642, 1, 42644, 1, 42646, 1, 42786, 1, 42788, 1, 42790, 1, 42792, 1, 42794, 1, 42796, 1, 42798, 1,
                42802, 1, 42804, 1, 42806, 1, 42808, 1, 42810, 1, 42812, 1, 42814, 1, 42816, 1, 42818, 1, 42820, 1,
                42822, 1, 42824, 1, 42826, 1, 42828, 1, 42830, 1, 42832, 1, 42834, 1, 42836, 1, 42838, 1, 42840, 1,
                42842, 1, 42844, 1, 42846, 1, 42848, 1, 42850, 1, 42852, 1, 42854, 1, 42856, 1, 42858, 1, 42860, 1,
                42862, 1, 42873, 1, 42875, 1, 42877, 2, 42880, 1, 42882, 1, 42884, 1, 42886, 1, 42891, 1, 65313, 26};

        // (97, 26) covers 'a' to 'z', (223, 24) covers 223 to 246, and (248, 8) covers 248 to 255.
        // That leaves 247 to UC_MATHSYMBOL.
        final int UC_LOWERCASE[] = {97, 26, 170, 1, 181, 1, 186, 1, 223, 24, 248, 8, 257, 1, 259, 1, 261, 1, 263, 1,
                265, 1, 267, 1, 269, 1, 271, 1, 273, 1, 275, 1, 277, 1, 279, 1, 281, 1, 283, 1, 285, 1, 287, 1, 289, 1,
                291, 1, 293, 1, 295, 1, 297, 1, 299, 1, 301, 1, 303, 1, 305, 1, 307, 1, 309, 1, 311, 2, 314, 1, 316, 1,
                318, 1, 320, 1, 322, 1, 324, 1, 326, 1, 328, 2, 331, 1, 333, 1, 335, 1, 337, 1, 339, 1, 341, 1, 343, 1,
                345, 1, 347, 1, 349, 1, 351, 1, 353, 1, 355, 1, 357, 1, 359, 1, 361, 1, 363, 1, 365, 1, 367, 1, 369, 1,
                371, 1, 373, 1, 375, 1, 378, 1, 380, 1, 382, 3, 387, 1, 389, 1, 392, 1, 396, 2, 402, 1, 405, 1, 409, 3,
                414, 1, 417, 1, 419, 1, 421, 1, 424, 1, 426, 2, 429, 1, 432, 1, 436, 1, 438, 1, 441, 2, 445, 3, 454, 1,
                457, 1, 460, 1, 462, 1, 464, 1, 466, 1, 468, 1, 470, 1, 472, 1, 474, 1, 476, 2, 479, 1, 481, 1, 483, 1,
                485, 1, 487, 1, 489, 1, 491, 1, 493, 1, 495, 2, 499, 1, 501, 1, 505, 1, 507, 1, 509, 1, 511, 1, 513, 1,
                515, 1, 517, 1, 519, 1, 521, 1, 523, 1, 525, 1, 527, 1, 529, 1, 531, 1, 533, 1, 535, 1, 537, 1, 539, 1,
                541, 1, 543, 1, 545, 1, 547, 1, 549, 1, 551, 1, 553, 1, 555, 1, 557, 1, 559, 1, 561, 1, 563, 7, 572, 1,
                575, 2, 578, 1, 583, 1, 585, 1, 587, 1, 589, 1, 591, 69, 661, 27, 881, 1, 883, 1, 887, 1, 891, 3, 912, 1,
                940, 35, 976, 2, 981, 3, 985, 1, 987, 1, 989, 1, 991, 1, 993, 1, 995, 1, 997, 1, 999, 1, 1001, 1, 1003,
                1, 1005, 1, 1007, 5, 1013, 1, 1016, 1, 1019, 2, 1072, 48, 1121, 1, 1123, 1, 1125, 1, 1127, 1, 1129, 1,
                1131, 1, 1133, 1, 1135, 1, 1137, 1, 1139, 1, 1141, 1, 1143, 1, 1145, 1, 1147, 1, 1149, 1, 1151, 1, 1153,
                1, 1163, 1, 1165, 1, 1167, 1, 1169, 1, 1171, 1, 1173, 1, 1175, 1, 1177, 1, 1179, 1, 1181, 1, 1183, 1,
                1185, 1, 1187, 1, 1189, 1, 1191, 1, 1193, 1, 1195, 1, 1197, 1, 1199, 1, 1201, 1, 1203, 1, 1205, 1, 1207,
                1, 1209, 1, 1211, 1, 1213, 1, 1215, 1, 1218, 1, 1220, 1, 1222, 1, 1224, 1, 1226, 1, 1228, 1, 1230, 2,
                1233, 1, 1235, 1, 1237, 1, 1239, 1, 1241, 1, 1243, 1, 1245, 1, 1247, 1, 1249, 1, 1251, 1, 1253, 1, 1255,
                1, 1257, 1, 1259, 1, 1261, 1, 1263, 1, 1265, 1, 1267, 1, 1269, 1, 1271, 1, 1273, 1, 1275, 1, 1277, 1,
                1279, 1, 1281, 1, 1283, 1, 1285, 1, 1287, 1, 1289, 1, 1291, 1, 1293, 1, 1295, 1, 1297, 1, 1299, 1, 1301,
                1, 1303, 1, 1305, 1, 1307, 1, 1309, 1, 1311, 1, 1313, 1, 1315, 1, 1377, 39, 7424, 44, 7522, 22, 7545,
                34, 7681, 1, 7683, 1, 7685, 1, 7687, 1, 7689, 1, 7691, 1, 7693, 1, 7695, 1, 7697, 1, 7699, 1, 7701, 1,
                7703, 1, 7705, 1, 7707, 1, 7709, 1, 7711, 1, 7713, 1, 7715, 1, 7717, 1, 7719, 1, 7721, 1, 7723, 1, 7725,
                1, 7727, 1, 7729, 1, 7731, 1, 7733, 1, 7735, 1, 7737, 1, 7739, 1, 7741, 1, 7743, 1, 7745, 1, 7747, 1,
                7749, 1, 7751, 1, 7753, 1, 7755, 1, 7757, 1, 7759, 1, 7761, 1, 7763, 1, 7765, 1, 7767, 1, 7769, 1, 7771,
                1, 7773, 1, 7775, 1, 7777, 1, 7779, 1, 7781, 1, 7783, 1, 7785, 1, 7787, 1, 7789, 1, 7791, 1, 7793, 1,
                7795, 1, 7797, 1, 7799, 1, 7801, 1, 7803, 1, 7805, 1, 7807, 1, 7809, 1, 7811, 1, 7813, 1, 7815, 1, 7817,
                1, 7819, 1, 7821, 1, 7823, 1, 7825, 1, 7827, 1, 7829, 9, 7839, 1, 7841, 1, 7843, 1, 7845, 1, 7847, 1,
                7849, 1, 7851, 1, 7853, 1, 7855, 1, 7857, 1, 7859, 1, 7861, 1, 7863, 1, 7865, 1, 7867, 1, 7869, 1, 7871,
                1, 7873, 1, 7875, 1, 7877, 1, 7879, 1, 7881, 1, 7883, 1, 7885, 1, 7887, 1, 7889, 1, 7891, 1, 7893, 1,
                7895, 1, 7897, 1, 7899, 1, 7901, 1, 7903, 1, 7905, 1, 7907, 1, 7909, 1, 7911, 1, 7913, 1, 7915, 1, 7917,
                1, 7919, 1, 7921, 1, 7923, 1, 7925, 1, 7927, 1, 7929, 1, 7931, 1, 7933, 1, 7935, 9, 7952, 6, 7968, 8,
                7984, 8, 8000, 6, 8016, 8, 8032, 8, 8048, 14, 8064, 8, 8080, 8, 8096, 8, 8112, 5, 8118, 2, 8126, 1, 8130,
                3, 8134, 2, 8144, 4, 8150, 2, 8160, 8, 8178, 3, 8182, 2, 8305, 1, 8319, 1, 8458, 1, 8462, 2, 8467, 1,
                8495, 1, 8500, 1, 8505, 1, 8508, 2, 8518, 4, 8526, 1, 8580, 1, 11312, 47, 11361, 1, 11365, 2, 11368, 1,
                11370, 1, 11372, 1, 11377, 1, 11379, 2, 11382, 7, 11393, 1, 11395, 1, 11397, 1, 11399, 1, 11401, 1,
                11403, 1, 11405, 1, 11407, 1, 11409, 1, 11411, 1, 11413, 1, 11415, 1, 11417, 1, 11419, 1, 11421, 1,
                11423, 1, 11425, 1, 11427, 1, 11429, 1, 11431, 1, 11433, 1, 11435, 1, 11437, 1, 11439, 1, 11441, 1,
                11443, 1, 11445, 1, 11447, 1, 11449, 1, 11451, 1, 11453, 1, 11455, 1, 11457, 1, 11459, 1, 11461, 1,
                11463, 1, 11465, 1, 11467, 1, 11469, 1, 11471, 1, 11473, 1, 11475, 1, 11477, 1, 11479, 1, 11481, 1,
                11483, 1, 11485, 1, 11487, 1, 11489, 1, 11491, 2, 11520, 38, 42561, 1, 42563, 1, 42565, 1, 42567, 1,
                42569, 1, 42571, 1, 42573, 1, 42575, 1, 42577, 1, 42579, 1, 42581, 1, 42583, 1, 42585, 1, 42587, 1,
                42589, 1, 42591, 1, 42595, 1, 42597, 1, 42599, 1, 42601, 1, 42603, 1, 42605, 1, 42625, 1, 42627, 1,
                42629, 1, 42631, 1, 42633, 1, 42635, 1, 42637, 1, 42639, 1, 42641, 1, 42643, 1, 42645, 1, 42647, 1,
                42787, 1, 42789, 1, 42791, 1, 42793, 1, 42795, 1, 42797, 1, 42799, 3, 42803, 1, 42805, 1, 42807, 1,
                42809, 1, 42811, 1, 42813, 1, 42815, 1, 42817, 1, 42819, 1, 42821, 1, 42823, 1, 42825, 1, 42827, 1,
                42829, 1, 42831, 1, 42833, 1, 42835, 1, 42837, 1, 42839, 1, 42841, 1, 42843, 1, 42845, 1, 42847, 1,
                42849, 1, 42851, 1, 42853, 1, 42855, 1, 42857, 1, 42859, 1, 42861, 1, 42863, 1, 42865, 8, 42874, 1,
                42876, 1, 42879, 1, 42881, 1, 42883, 1, 42885, 1, 42887, 1, 42892, 1, 64256, 7, 64275, 5, 65345, 26};

        // (8072, 8) covers 8072 to 8079. The ten pairs write 1 + 1 + 1 + 1 + 8 + 8 + 8 + 1 + 1 + 1
        // = 31 chars.
        final int UC_TITLECASE[] = {453, 1, 456, 1, 459, 1, 498, 1, 8072, 8, 8088, 8, 8104, 8, 8124, 1, 8140, 1, 8188, 1};

        // (688, 18) covers 688 to 705, and SUPER_RANGES pair (688, 9) also lists part of that run.
        // The two tables write different bytes, so neither overrides the other.
        final int UC_MODIFIERLETTER[] = {688, 18, 710, 12, 736, 5, 748, 1, 750, 1, 884, 1, 890, 1, 1369, 1, 1600, 1,
                1765, 2, 2036, 2, 2042, 1, 2417, 1, 3654, 1, 3782, 1, 4348, 1, 6103, 1, 6211, 1, 7288, 6, 7468, 54,
                7544, 1, 7579, 37, 8336, 5, 11389, 1, 11631, 1, 11823, 1, 12293, 1, 12337, 5, 12347, 1, 12445, 2,
                12540, 3, 40981, 1, 42508, 1, 42623, 1, 42775, 9, 42864, 1, 42888, 1, 65392, 1, 65438, 2};

        // (1488, 27) repeats the R_RANGES run 1488 to 1514 for byte 1, so char 1488 reads category
        // 4 and bidi class 1.
        final int UC_OTHERLETTER[] = {443, 1, 448, 4, 660, 1, 1488, 27, 1520, 3, 1569, 31, 1601, 10, 1646, 2, 1649, 99,
                1749, 1, 1774, 2, 1786, 3, 1791, 1, 1808, 1, 1810, 30, 1869, 89, 1969, 1, 1994, 33, 2308, 54, 2365, 1,
                2384, 1, 2392, 10, 2418, 1, 2427, 5, 2437, 8, 2447, 2, 2451, 22, 2474, 7, 2482, 1, 2486, 4, 2493, 1,
                2510, 1, 2524, 2, 2527, 3, 2544, 2, 2565, 6, 2575, 2, 2579, 22, 2602, 7, 2610, 2, 2613, 2, 2616, 2,
                2649, 4, 2654, 1, 2674, 3, 2693, 9, 2703, 3, 2707, 22, 2730, 7, 2738, 2, 2741, 5, 2749, 1, 2768, 1,
                2784, 2, 2821, 8, 2831, 2, 2835, 22, 2858, 7, 2866, 2, 2869, 5, 2877, 1, 2908, 2, 2911, 3, 2929, 1,
                2947, 1, 2949, 6, 2958, 3, 2962, 4, 2969, 2, 2972, 1, 2974, 2, 2979, 2, 2984, 3, 2990, 12, 3024, 1,
                3077, 8, 3086, 3, 3090, 23, 3114, 10, 3125, 5, 3133, 1, 3160, 2, 3168, 2, 3205, 8, 3214, 3, 3218, 23,
                3242, 10, 3253, 5, 3261, 1, 3294, 1, 3296, 2, 3333, 8, 3342, 3, 3346, 23, 3370, 16, 3389, 1, 3424, 2,
                3450, 6, 3461, 18, 3482, 24, 3507, 9, 3517, 1, 3520, 7, 3585, 48, 3634, 2, 3648, 6, 3713, 2, 3716, 1,
                3719, 2, 3722, 1, 3725, 1, 3732, 4, 3737, 7, 3745, 3, 3749, 1, 3751, 1, 3754, 2, 3757, 4, 3762, 2, 3773,
                1, 3776, 5, 3804, 2, 3840, 1, 3904, 8, 3913, 36, 3976, 4, 4096, 43, 4159, 1, 4176, 6, 4186, 4, 4193, 1,
                4197, 2, 4206, 3, 4213, 13, 4238, 1, 4304, 43, 4352, 90, 4447, 68, 4520, 82, 4608, 73, 4682, 4, 4688,
                7, 4696, 1, 4698, 4, 4704, 41, 4746, 4, 4752, 33, 4786, 4, 4792, 7, 4800, 1, 4802, 4, 4808, 15, 4824,
                57, 4882, 4, 4888, 67, 4992, 16, 5024, 85, 5121, 620, 5743, 8, 5761, 26, 5792, 75, 5888, 13, 5902, 4,
                5920, 18, 5952, 18, 5984, 13, 5998, 3, 6016, 52, 6108, 1, 6176, 35, 6212, 52, 6272, 41, 6314, 1, 6400,
                29, 6480, 30, 6512, 5, 6528, 42, 6593, 7, 6656, 23, 6917, 47, 6981, 7, 7043, 30, 7086, 2, 7168, 36,
                7245, 3, 7258, 30, 8501, 4, 11568, 54, 11648, 23, 11680, 7, 11688, 7, 11696, 7, 11704, 7, 11712, 7,
                11720, 7, 11728, 7, 11736, 7, 12294, 1, 12348, 1, 12353, 86, 12447, 1, 12449, 90, 12543, 1, 12549, 41,
                12593, 94, 12704, 24, 12784, 16, 13312, 1, 19893, 1, 19968, 1, 40899, 1, 40960, 21, 40982, 1143, 42240,
                268, 42512, 16, 42538, 2, 42606, 1, 43003, 7, 43011, 3, 43015, 4, 43020, 23, 43072, 52, 43138, 50,
                43274, 28, 43312, 23, 43520, 41, 43584, 3, 43588, 8, 44032, 1, 55203, 1, 63744, 302, 64048, 59, 64112,
                106, 64285, 1, 64287, 10, 64298, 13, 64312, 5, 64318, 1, 64320, 2, 64323, 2, 64326, 108, 64467, 363,
                64848, 64, 64914, 54, 65008, 12, 65136, 5, 65142, 135, 65382, 10, 65393, 45, 65440, 31, 65474, 6, 65482,
                6, 65490, 6, 65498, 3};

        // (768, 112) here matches the NSM_RANGES run, so chars 768 to 879 read category 5 and bidi
        // class 8.
        final int UC_NONSPACINGMARK[] = {768, 112, 1155, 5, 1425, 45, 1471, 1, 1473, 2, 1476, 2, 1479, 1, 1552, 11,
                1611, 20, 1648, 1, 1750, 7, 1759, 6, 1767, 2, 1770, 4, 1809, 1, 1840, 27, 1958, 11, 2027, 9, 2305, 2,
                2364, 1, 2369, 8, 2381, 1, 2385, 4, 2402, 2, 2433, 1, 2492, 1, 2497, 4, 2509, 1, 2530, 2, 2561, 2, 2620,
                1, 2625, 2, 2631, 2, 2635, 3, 2641, 1, 2672, 2, 2677, 1, 2689, 2, 2748, 1, 2753, 5, 2759, 2, 2765, 1,
                2786, 2, 2817, 1, 2876, 1, 2879, 1, 2881, 4, 2893, 1, 2902, 1, 2914, 2, 2946, 1, 3008, 1, 3021, 1, 3134,
                3, 3142, 3, 3146, 4, 3157, 2, 3170, 2, 3260, 1, 3263, 1, 3270, 1, 3276, 2, 3298, 2, 3393, 4, 3405, 1,
                3426, 2, 3530, 1, 3538, 3, 3542, 1, 3633, 1, 3636, 7, 3655, 8, 3761, 1, 3764, 6, 3771, 2, 3784, 6, 3864,
                2, 3893, 1, 3895, 1, 3897, 1, 3953, 14, 3968, 5, 3974, 2, 3984, 8, 3993, 36, 4038, 1, 4141, 4, 4146, 6,
                4153, 2, 4157, 2, 4184, 2, 4190, 3, 4209, 4, 4226, 1, 4229, 2, 4237, 1, 4959, 1, 5906, 3, 5938, 3, 5970,
                2, 6002, 2, 6071, 7, 6086, 1, 6089, 11, 6109, 1, 6155, 3, 6313, 1, 6432, 3, 6439, 2, 6450, 1, 6457, 3,
                6679, 2, 6912, 4, 6964, 1, 6966, 5, 6972, 1, 6978, 1, 7019, 9, 7040, 2, 7074, 4, 7080, 2, 7212, 8, 7222,
                2, 7616, 39, 7678, 2, 8400, 13, 8417, 1, 8421, 12, 11744, 32, 12330, 6, 12441, 2, 42607, 1, 42620, 2,
                43010, 1, 43014, 1, 43019, 1, 43045, 2, 43204, 1, 43302, 8, 43335, 11, 43561, 6, 43569, 2, 43573, 2,
                43587, 1, 43596, 1, 64286, 1, 65024, 16, 65056, 7};

        // (2366, 3) covers 2366 to 2368, and (6576, 17) covers 6576 to 6592.
        final int UC_SPACINGMARK[] = {2307, 1, 2366, 3, 2377, 4, 2434, 2, 2494, 3, 2503, 2, 2507, 2, 2519, 1, 2563, 1,
                2622, 3, 2691, 1, 2750, 3, 2761, 1, 2763, 2, 2818, 2, 2878, 1, 2880, 1, 2887, 2, 2891, 2, 2903, 1, 3006,
                2, 3009, 2, 3014, 3, 3018, 3, 3031, 1, 3073, 3, 3137, 4, 3202, 2, 3262, 1, 3264, 5, 3271, 2, 3274, 2,
                3285, 2, 3330, 2, 3390, 3, 3398, 3, 3402, 3, 3415, 1, 3458, 2, 3535, 3, 3544, 8, 3570, 2, 3902, 2, 3967,
                1, 4139, 2, 4145, 1, 4152, 1, 4155, 2, 4182, 2, 4194, 3, 4199, 7, 4227, 2, 4231, 6, 4239, 1, 6070, 1,
                6078, 8, 6087, 2, 6435, 4, 6441, 3, 6448, 2, 6451, 6, 6576, 17, 6600, 2, 6681, 3, 6916, 1, 6965, 1,
                6971, 1, 6973, 5, 6979, 2, 7042, 1, 7073, 1, 7078, 2, 7082, 1, 7204, 8, 7220, 2, 43043, 2, 43047, 1,
                43136, 2, 43188, 16, 43346, 2, 43567, 2, 43571, 2, 43597, 1};

        // Five pairs, 2 + 1 + 4 + 3 + 3 = 13 chars.
        final int UC_ENCLOSINGMARK[] = {1160, 2, 1758, 1, 8413, 4, 8418, 3, 42608, 3};

        // 31 runs of 10 consecutive chars each. (48, 10) gives '0' to '9' category 8.
        final int UC_DECIMALDIGIT[] = {48, 10, 1632, 10, 1776, 10, 1984, 10, 2406, 10, 2534, 10, 2662, 10, 2790, 10,
                2918, 10, 3046, 10, 3174, 10, 3302, 10, 3430, 10, 3664, 10, 3792, 10, 3872, 10, 4160, 10, 4240, 10,
                6112, 10, 6160, 10, 6470, 10, 6608, 10, 6992, 10, 7088, 10, 7232, 10, 7248, 10, 42528, 10, 43216, 10,
                43264, 10, 43600, 10, 65296, 10};

        final int UC_LETTERNUMBER[] = {5870, 3, 8544, 35, 8581, 4, 12295, 1, 12321, 9, 12344, 3};

        final int UC_OTHERNUMBER[] = {178, 2, 185, 1, 188, 3, 2548, 6, 3056, 3, 3192, 7, 3440, 6, 3882, 10, 4969, 20,
                6128, 10, 8304, 1, 8308, 6, 8320, 10, 8531, 13, 9312, 60, 9450, 22, 10102, 30, 11517, 1, 12690, 4,
                12832, 10, 12881, 15, 12928, 10, 12977, 15};

        // '_' (95) is the first pair.
        final int UC_CONNECTORPUNCTUATION[] = {95, 1, 8255, 2, 8276, 1, 65075, 2, 65101, 3, 65343, 1};

        // '-' (45) gets category 12 here and bidi class 4 from ES_RANGES. The two writes go to
        // different bytes of the same cell.
        final int UC_DASHPUNCTUATION[] = {45, 1, 1418, 1, 1470, 1, 6150, 1, 8208, 6, 11799, 1, 11802, 1, 12316, 1,
                12336, 1, 12448, 1, 65073, 2, 65112, 1, 65123, 1, 65293, 1};

        // '(' (40), '[' (91) and '{' (123) start this list. UC_CLOSEPUNCTUATION starts with 41, 93
        // and 125.
        final int UC_OPENPUNCTUATION[] = {40, 1, 91, 1, 123, 1, 3898, 1, 3900, 1, 5787, 1, 8218, 1, 8222, 1, 8261, 1,
                8317, 1, 8333, 1, 9001, 1, 10088, 1, 10090, 1, 10092, 1, 10094, 1, 10096, 1, 10098, 1, 10100, 1, 10181,
                1, 10214, 1, 10216, 1, 10218, 1, 10220, 1, 10222, 1, 10627, 1, 10629, 1, 10631, 1, 10633, 1, 10635, 1,
                10637, 1, 10639, 1, 10641, 1, 10643, 1, 10645, 1, 10647, 1, 10712, 1, 10714, 1, 10748, 1, 11810, 1,
                11812, 1, 11814, 1, 11816, 1, 12296, 1, 12298, 1, 12300, 1, 12302, 1, 12304, 1, 12308, 1, 12310, 1,
                12312, 1, 12314, 1, 12317, 1, 64830, 1, 65047, 1, 65077, 1, 65079, 1, 65081, 1, 65083, 1, 65085, 1,
                65087, 1, 65089, 1, 65091, 1, 65095, 1, 65113, 1, 65115, 1, 65117, 1, 65288, 1, 65339, 1, 65371, 1,
                65375, 1, 65378, 1};

        final int UC_CLOSEPUNCTUATION[] = {41, 1, 93, 1, 125, 1, 3899, 1, 3901, 1, 5788, 1, 8262, 1, 8318, 1, 8334, 1,
                9002, 1, 10089, 1, 10091, 1, 10093, 1, 10095, 1, 10097, 1, 10099, 1, 10101, 1, 10182, 1, 10215, 1,
                10217, 1, 10219, 1, 10221, 1, 10223, 1, 10628, 1, 10630, 1, 10632, 1, 10634, 1, 10636, 1, 10638, 1,
                10640, 1, 10642, 1, 10644, 1, 10646, 1, 10648, 1, 10713, 1, 10715, 1, 10749, 1, 11811, 1, 11813, 1,
                11815, 1, 11817, 1, 12297, 1, 12299, 1, 12301, 1, 12303, 1, 12305, 1, 12309, 1, 12311, 1, 12313, 1,
                12315, 1, 12318, 2, 64831, 1, 65048, 1, 65078, 1, 65080, 1, 65082, 1, 65084, 1, 65086, 1, 65088, 1,
                65090, 1, 65092, 1, 65096, 1, 65114, 1, 65116, 1, 65118, 1, 65289, 1, 65341, 1, 65373, 1, 65376, 1,
                65379, 1};

        final int UC_INITIALPUNCTUATION[] = {171, 1, 8216, 1, 8219, 2, 8223, 1, 8249, 1, 11778, 1, 11780, 1, 11785, 1,
                11788, 1, 11804, 1, 11808, 1};

        final int UC_FINALPUNCTUATION[] = {187, 1, 8217, 1, 8221, 1, 8250, 1, 11779, 1, 11781, 1, 11786, 1, 11789, 1,
                11805, 1, 11809, 1};

        // (33, 3) covers '!', '"' and '#'. '$' (36) is not listed here; it is listed in
        // UC_CURRENCYSYMBOL. (37, 3) then covers 37 to 39.
        final int UC_OTHERPUNCTUATION[] = {33, 3, 37, 3, 42, 1, 44, 1, 46, 2, 58, 2, 63, 2, 92, 1, 161, 1, 183, 1, 191,
                1, 894, 1, 903, 1, 1370, 6, 1417, 1, 1472, 1, 1475, 1, 1478, 1, 1523, 2, 1545, 2, 1548, 2, 1563, 1,
                1566, 2, 1642, 4, 1748, 1, 1792, 14, 2039, 3, 2404, 2, 2416, 1, 3572, 1, 3663, 1, 3674, 2, 3844, 15,
                3973, 1, 4048, 5, 4170, 6, 4347, 1, 4961, 8, 5741, 2, 5867, 3, 5941, 2, 6100, 3, 6104, 3, 6144, 6, 6151,
                4, 6468, 2, 6622, 2, 6686, 2, 7002, 7, 7227, 5, 7294, 2, 8214, 2, 8224, 8, 8240, 9, 8251, 4, 8257, 3,
                8263, 11, 8275, 1, 8277, 10, 11513, 4, 11518, 2, 11776, 2, 11782, 3, 11787, 1, 11790, 9, 11800, 2,
                11803, 1, 11806, 2, 11818, 5, 11824, 1, 12289, 3, 12349, 1, 12539, 1, 42509, 3, 42611, 1, 42622, 1,
                43124, 4, 43214, 2, 43310, 2, 43359, 1, 43612, 4, 65040, 7, 65049, 1, 65072, 1, 65093, 2, 65097, 4,
                65104, 3, 65108, 4, 65119, 3, 65128, 1, 65130, 2, 65281, 3, 65285, 3, 65290, 1, 65292, 1, 65294, 2,
                65306, 2, 65311, 2, 65340, 1, 65377, 1, 65380, 2};

        // (60, 3) covers '<', '=' and '>', and (8692, 268) covers 8692 to 8959.
        final int UC_MATHSYMBOL[] = {43, 1, 60, 3, 124, 1, 126, 1, 172, 1, 177, 1, 215, 1, 247, 1, 1014, 1, 1542, 3,
                8260, 1, 8274, 1, 8314, 3, 8330, 3, 8512, 5, 8523, 1, 8592, 5, 8602, 2, 8608, 1, 8611, 1, 8614, 1, 8622,
                1, 8654, 2, 8658, 1, 8660, 1, 8692, 268, 8968, 4, 8992, 2, 9084, 1, 9115, 25, 9180, 6, 9655, 1, 9665, 1,
                9720, 8, 9839, 1, 10176, 5, 10183, 4, 10188, 1, 10192, 22, 10224, 16, 10496, 131, 10649, 63, 10716, 32,
                10750, 258, 11056, 21, 11079, 6, 64297, 1, 65122, 1, 65124, 3, 65291, 1, 65308, 3, 65372, 1, 65374, 1,
                65506, 1, 65513, 4};

        // (162, 4) covers 162 to 165, and (8352, 22) covers 8352 to 8373, the same run ET_RANGES
        // gives bidi class 5.
        final int UC_CURRENCYSYMBOL[] = {36, 1, 162, 4, 1547, 1, 2546, 2, 2801, 1, 3065, 1, 3647, 1, 6107, 1, 8352, 22,
                65020, 1, 65129, 1, 65284, 1, 65504, 2, 65509, 2};

        final int UC_MODIFIERSYMBOL[] = {94, 1, 96, 1, 168, 1, 175, 1, 180, 1, 184, 1, 706, 4, 722, 14, 741, 7, 749, 1,
                751, 17, 885, 1, 900, 2, 8125, 1, 8127, 3, 8141, 3, 8157, 3, 8173, 3, 8189, 2, 12443, 2, 42752, 23,
                42784, 2, 42889, 2, 65342, 1, 65344, 1, 65507, 1};

        final int UC_OTHERSYMBOL[] = {166, 2, 169, 1, 174, 1, 176, 1, 182, 1, 1154, 1, 1550, 2, 1769, 1, 1789, 2, 2038,
                1, 2554, 1, 2928, 1, 3059, 6, 3066, 1, 3199, 1, 3313, 2, 3449, 1, 3841, 3, 3859, 5, 3866, 6, 3892, 1,
                3894, 1, 3896, 1, 4030, 8, 4039, 6, 4046, 2, 4254, 2, 4960, 1, 5008, 10, 6464, 1, 6624, 32, 7009, 10,
                7028, 9, 8448, 2, 8451, 4, 8456, 2, 8468, 1, 8470, 3, 8478, 6, 8485, 1, 8487, 1, 8489, 1, 8494, 1, 8506,
                2, 8522, 1, 8524, 2, 8527, 1, 8597, 5, 8604, 4, 8609, 2, 8612, 2, 8615, 7, 8623, 31, 8656, 2, 8659, 1,
                8661, 31, 8960, 8, 8972, 20, 8994, 7, 9003, 81, 9085, 30, 9140, 40, 9186, 6, 9216, 39, 9280, 11, 9372,
                78, 9472, 183, 9656, 9, 9666, 54, 9728, 111, 9840, 46, 9888, 29, 9920, 4, 9985, 4, 9990, 4, 9996, 28,
                10025, 35, 10061, 1, 10063, 4, 10070, 1, 10072, 7, 10081, 7, 10132, 1, 10136, 24, 10161, 14, 10240, 256,
                11008, 48, 11077, 2, 11088, 5, 11493, 6, 11904, 26, 11931, 89, 12032, 214, 12272, 12, 12292, 1, 12306,
                2, 12320, 1, 12342, 2, 12350, 2, 12688, 2, 12694, 10, 12736, 36, 12800, 31, 12842, 26, 12880, 1, 12896,
                32, 12938, 39, 12992, 63, 13056, 256, 19904, 64, 42128, 55, 43048, 4, 65021, 1, 65508, 1, 65512, 1,
                65517, 2, 65532, 2};

        // (8192, 11) matches the WS_RANGES run, so 8192 to 8202 read category 22 and bidi class
        // 12.
        final int UC_SPACESEPARATOR[] = {32, 1, 160, 1, 5760, 1, 6158, 1, 8192, 11, 8239, 1, 8287, 1, 12288, 1};

        // Only 8232, which WS_RANGES gives bidi class 12.
        final int UC_LINESEPARATOR[] = {8232, 1};

        // Only 8233, which B_RANGES gives bidi class 10.
        final int UC_PARAGRAPHSEPARATOR[] = {8233, 1};

        // (0, 32) covers 0 to 31, and (127, 33) covers 127 to 159. Writing 25 into cell 0 here
        // does not affect the other cells, which took their copies in initDefaults.
        final int UC_CONTROL[] = {0, 32, 127, 33};

        // (8234, 5) covers 8234 to 8238, the chars that the LRE, RLE, PDF, LRO and RLO arrays each
        // classify one at a time. (8203, 5) covers 8203 to 8207.
        final int UC_FORMAT[] = {173, 1, 1536, 4, 1757, 1, 1807, 1, 6068, 2, 8203, 5, 8234, 5, 8288, 5, 8298, 6, 65279,
                1, 65529, 3};

        final int UC_SURROGATE[] = {55296, 1, 56191, 2, 56319, 2, 57343, 1};

        final int UC_PRIVATEUSE[] = {57344, 1, 63743, 1};

        // Bound 1118 is 559 pairs. As in initBidiClasses, the literal must follow the array
        // length. For any char listed in two tables, the later loop's constant is the one kept.
        for (int pos = 0; pos < 1118; pos = pos + 2)
            for (int code = UC_UPPERCASE[pos],
                 stop = UC_UPPERCASE[pos] + UC_UPPERCASE[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1,
                        UPPERCASE_LETTER);
            }

        // Bound 1138 walks 569 pairs of UC_LOWERCASE.
        for (int pos = 0; pos < 1138; pos = pos + 2)
            for (int code = UC_LOWERCASE[pos],
                 stop = UC_LOWERCASE[pos] + UC_LOWERCASE[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, LOWERCASE_LETTER);
            }

        // Bound 20: the ten pairs of UC_TITLECASE.
        for (int pos = 0; pos < 20; pos = pos + 2)
            for (int code = UC_TITLECASE[pos],
                 stop = UC_TITLECASE[pos] + UC_TITLECASE[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, TITLECASE_LETTER);
            }

        // Bound 78: the 39 pairs of UC_MODIFIERLETTER.
        for (int pos = 0; pos < 78; pos = pos + 2)
            for (int code = UC_MODIFIERLETTER[pos],
                 stop = UC_MODIFIERLETTER[pos] + UC_MODIFIERLETTER[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, MODIFIER_LETTER);
            }

        // Bound 508 walks 254 pairs of UC_OTHERLETTER.
        for (int pos = 0; pos < 508; pos = pos + 2)
            for (int code = UC_OTHERLETTER[pos],
                 stop = UC_OTHERLETTER[pos] + UC_OTHERLETTER[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, OTHER_LETTER);
            }

        // Bound 296 walks 148 pairs of UC_NONSPACINGMARK.
        for (int pos = 0; pos < 296; pos = pos + 2)
            for (int code = UC_NONSPACINGMARK[pos],
                 stop = UC_NONSPACINGMARK[pos] + UC_NONSPACINGMARK[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, NONSPACING_MARK);
            }

        // Bound 166: 83 pairs.
        for (int pos = 0; pos < 166; pos = pos + 2)
            for (int code = UC_SPACINGMARK[pos],
                 stop = UC_SPACINGMARK[pos] + UC_SPACINGMARK[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, SPACING_MARK);
            }

        // Bound 10: the five pairs of UC_ENCLOSINGMARK.
        for (int pos = 0; pos < 10; pos = pos + 2)
            for (int code = UC_ENCLOSINGMARK[pos],
                 stop = UC_ENCLOSINGMARK[pos] + UC_ENCLOSINGMARK[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, ENCLOSING_MARK);
            }

        // Bound 62: the 31 digit runs.
        for (int pos = 0; pos < 62; pos = pos + 2)
            for (int code = UC_DECIMALDIGIT[pos],
                 stop = UC_DECIMALDIGIT[pos] + UC_DECIMALDIGIT[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, DECIMAL_DIGIT_NUMBER);
            }

        // Six pairs; (8544, 35) covers 8544 to 8578.
        for (int pos = 0; pos < 12; pos = pos + 2)
            for (int code = UC_LETTERNUMBER[pos],
                 stop = UC_LETTERNUMBER[pos] + UC_LETTERNUMBER[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, LETTER_NUMBER);
            }

        // Bound 46: 23 pairs. For example, (9312, 60) covers 9312 to 9371.
        for (int pos = 0; pos < 46; pos = pos + 2)
            for (int code = UC_OTHERNUMBER[pos],
                 stop = UC_OTHERNUMBER[pos] + UC_OTHERNUMBER[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, OTHER_NUMBER);
            }

        // Six pairs; (65101, 3) covers 65101 to 65103.
        for (int pos = 0; pos < 12; pos = pos + 2)
            for (int code = UC_CONNECTORPUNCTUATION[pos],
                 stop =
                         UC_CONNECTORPUNCTUATION[pos] + UC_CONNECTORPUNCTUATION[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1,
                        CONNECTOR_PUNCTUATION);
            }

        // Bound 28: 14 pairs; (8208, 6) covers 8208 to 8213.
        for (int pos = 0; pos < 28; pos = pos + 2)
            for (int code = UC_DASHPUNCTUATION[pos],
                 stop = UC_DASHPUNCTUATION[pos] + UC_DASHPUNCTUATION[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, DASH_PUNCTUATION);
            }

        // Bound 144: 72 pairs, all of them single chars.
        for (int pos = 0; pos < 144; pos = pos + 2)
            for (int code = UC_OPENPUNCTUATION[pos],
                 stop = UC_OPENPUNCTUATION[pos] + UC_OPENPUNCTUATION[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, OPEN_PUNCTUATION);
            }

        // Bound 140: 70 pairs, all single chars except (12318, 2).
        for (int pos = 0; pos < 140; pos = pos + 2)
            for (int code = UC_CLOSEPUNCTUATION[pos],
                 stop =
                         UC_CLOSEPUNCTUATION[pos] + UC_CLOSEPUNCTUATION[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1,
                        CLOSE_PUNCTUATION);
            }

        // Bound 22: eleven pairs; (8219, 2) covers 8219 and 8220.
        for (int pos = 0; pos < 22; pos = pos + 2)
            for (int code = UC_INITIALPUNCTUATION[pos],
                 stop =
                         UC_INITIALPUNCTUATION[pos] + UC_INITIALPUNCTUATION[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1,
                        INITIAL_QUOTE_PUNCTUATION);
            }

        // Bound 20: ten pairs, all of them single chars.
        for (int pos = 0; pos < 20; pos = pos + 2)
            for (int code = UC_FINALPUNCTUATION[pos],
                 stop =
                         UC_FINALPUNCTUATION[pos] + UC_FINALPUNCTUATION[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1,
                        FINAL_QUOTE_PUNCTUATION);
            }

        // Bound 202: 101 pairs.
        for (int pos = 0; pos < 202; pos = pos + 2)
            for (int code = UC_OTHERPUNCTUATION[pos],
                 stop =
                         UC_OTHERPUNCTUATION[pos] + UC_OTHERPUNCTUATION[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1,
                        OTHER_PUNCTUATION);
            }

        // Bound 110: 55 pairs.
        for (int pos = 0; pos < 110; pos = pos + 2)
            for (int code = UC_MATHSYMBOL[pos],
                 stop = UC_MATHSYMBOL[pos] + UC_MATHSYMBOL[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, MATH_SYMBOL);
            }

        // Bound 28: 14 pairs.
        for (int pos = 0; pos < 28; pos = pos + 2)
            for (int code = UC_CURRENCYSYMBOL[pos],
                 stop = UC_CURRENCYSYMBOL[pos] + UC_CURRENCYSYMBOL[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, CURRENCY_SYMBOL);
            }

        // Bound 52: 26 pairs.
        for (int pos = 0; pos < 52; pos = pos + 2)
            for (int code = UC_MODIFIERSYMBOL[pos],
                 stop = UC_MODIFIERSYMBOL[pos] + UC_MODIFIERSYMBOL[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1,
                        MODIFIER_SYMBOL);
            }

        // Bound 234: 117 pairs; (13056, 256) covers 13056 to 13311.
        for (int pos = 0; pos < 234; pos = pos + 2)
            for (int code = UC_OTHERSYMBOL[pos],
                 stop = UC_OTHERSYMBOL[pos] + UC_OTHERSYMBOL[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, OTHER_SYMBOL);
            }

        // Bound 16: eight pairs.
        for (int pos = 0; pos < 16; pos = pos + 2)
            for (int code = UC_SPACESEPARATOR[pos],
                 stop = UC_SPACESEPARATOR[pos] + UC_SPACESEPARATOR[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, SPACE_SEPARATOR);
            }

        // One pair, so the body runs once, for 8232.
        for (int pos = 0; pos < 2; pos = pos + 2)
            for (int code = UC_LINESEPARATOR[pos],
                 stop = UC_LINESEPARATOR[pos] + UC_LINESEPARATOR[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, LINE_SEPARATOR);
            }

        // One pair, so the body runs once, for 8233.
        for (int pos = 0; pos < 2; pos = pos + 2)
            for (int code = UC_PARAGRAPHSEPARATOR[pos],
                 stop =
                         UC_PARAGRAPHSEPARATOR[pos] + UC_PARAGRAPHSEPARATOR[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, PARAGRAPH_SEPARATOR);
            }

        // Two pairs; the loop writes 32 + 33 = 65 chars.
        for (int pos = 0; pos < 4; pos = pos + 2)
            for (int code = UC_CONTROL[pos],
                 stop = UC_CONTROL[pos] + UC_CONTROL[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, CONTROL);
            }

        for (int pos = 0; pos < 22; pos = pos + 2)
            for (int code = UC_FORMAT[pos],
                 stop = UC_FORMAT[pos] + UC_FORMAT[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, FORMAT);
            }

        // Bound 8: four pairs; each one is written from start to start + count - 1, like every
        // other table.
        for (int pos = 0; pos < 8; pos = pos + 2)
            for (int code = UC_SURROGATE[pos],
                 stop =
                         UC_SURROGATE[pos] + UC_SURROGATE[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1,
                        SURROGATE);
            }

        // Two one-char pairs, 57344 and 63743.
        for (int pos = 0; pos < 4; pos = pos + 2)
            for (int code = UC_PRIVATEUSE[pos],
                 stop = UC_PRIVATEUSE[pos] + UC_PRIVATEUSE[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 1, PRIVATE_USE);
            }
    }

    // Compatibility decomposition tags (field 3).
    private static void initShapingTables() {
        // Tag codes 1 to 16 for byte 3, read back by getJoiningType. 0 has no constant here; it is
        // the value unlisted chars keep from the seed cell. All the codes are below 128, so
        // readField's signed shift of field 3 returns them unchanged.
        final int DECOMPOSITION_FONT = 1;
        final int DECOMPOSITION_NO_BREAK = 2;
        final int DECOMPOSITION_INITIAL = 3;
        final int DECOMPOSITION_MEDIAL = 4;
        final int DECOMPOSITION_FINAL = 5;
        final int DECOMPOSITION_ISOLATED = 6;
        final int DECOMPOSITION_CIRCLE = 7;
        final int DECOMPOSITION_SUPER = 8;
        final int DECOMPOSITION_SUB = 9;
        final int DECOMPOSITION_VERTICAL = 10;
        final int DECOMPOSITION_WIDE = 11;
        final int DECOMPOSITION_NARROW = 12;
        final int DECOMPOSITION_SMALL = 13;
        final int DECOMPOSITION_SQUARE = 14;
        final int DECOMPOSITION_FRACTION = 15;
        final int DECOMPOSITION_COMPAT = 16;

        // (8458, 10) covers 8458 to 8467, and (64288, 10) covers 64288 to 64297.
        final int FONT_RANGES[] = {8450, 1, 8458, 10, 8469, 1, 8473, 5, 8484, 1, 8488, 1, 8492, 2, 8495, 3, 8499, 2,
                8505, 1, 8508, 5, 8517, 5, 64288, 10};

        // 160, 3852, 8199, 8209 and 8239, one char each.
        final int NO_BREAK_RANGES[] = {160, 1, 3852, 1, 8199, 1, 8209, 1, 8239, 1};

        // (64663, 72) runs from 64663 to 64734. It sits between FINAL's (64612, 51) and MEDIAL's
        // (64735, 22).
        final int INITIAL_RANGES[] = {64340, 1, 64344, 1, 64348, 1, 64352, 1, 64356, 1, 64360, 1, 64364, 1, 64368, 1,
                64372, 1, 64376, 1, 64380, 1, 64384, 1, 64400, 1, 64404, 1, 64408, 1, 64412, 1, 64418, 1, 64424, 1,
                64428, 1, 64469, 1, 64486, 1, 64488, 1, 64504, 1, 64507, 1, 64510, 1, 64663, 72, 64813, 7, 64848, 1,
                64850, 6, 64857, 1, 64860, 2, 64864, 2, 64867, 1, 64869, 1, 64872, 1, 64875, 1, 64877, 1, 64880, 1,
                64882, 2, 64887, 1, 64893, 1, 64899, 1, 64902, 1, 64904, 3, 64908, 4, 64914, 4, 64920, 1, 64925, 1,
                64948, 2, 64952, 1, 64954, 1, 64963, 3, 65163, 1, 65169, 1, 65175, 1, 65179, 1, 65183, 1, 65187, 1,
                65191, 1, 65203, 1, 65207, 1, 65211, 1, 65215, 1, 65219, 1, 65223, 1, 65227, 1, 65231, 1, 65235, 1,
                65239, 1, 65243, 1, 65247, 1, 65251, 1, 65255, 1, 65259, 1, 65267, 1};

        // For example, 64341 follows INITIAL's 64340, and 65164 follows 65163. The runs (64735,
        // 22) and (64820, 8) belong to the span described at ISOLATED_RANGES.
        final int MEDIAL_RANGES[] = {64341, 1, 64345, 1, 64349, 1, 64353, 1, 64357, 1, 64361, 1, 64365, 1, 64369, 1,
                64373, 1, 64377, 1, 64381, 1, 64385, 1, 64401, 1, 64405, 1, 64409, 1, 64413, 1, 64419, 1, 64425, 1,
                64429, 1, 64470, 1, 64487, 1, 64489, 1, 64511, 1, 64735, 22, 64820, 8, 65137, 1, 65143, 1, 65145, 1,
                65147, 1, 65149, 1, 65151, 1, 65164, 1, 65170, 1, 65176, 1, 65180, 1, 65184, 1, 65188, 1, 65192, 1,
                65204, 1, 65208, 1, 65212, 1, 65216, 1, 65220, 1, 65224, 1, 65228, 1, 65232, 1, 65236, 1, 65240, 1,
                65244, 1, 65248, 1, 65252, 1, 65256, 1, 65260, 1, 65268, 1};

        // (64612, 51) covers 64612 to 64662, and (64926, 22) covers 64926 to 64947.
        final int FINAL_RANGES[] = {64337, 1, 64339, 1, 64343, 1, 64347, 1, 64351, 1, 64355, 1, 64359, 1, 64363, 1,
                64367, 1, 64371, 1, 64375, 1, 64379, 1, 64383, 1, 64387, 1, 64389, 1, 64391, 1, 64393, 1, 64395, 1,
                64397, 1, 64399, 1, 64403, 1, 64407, 1, 64411, 1, 64415, 1, 64417, 1, 64421, 1, 64423, 1, 64427, 1,
                64431, 1, 64433, 1, 64468, 1, 64472, 1, 64474, 1, 64476, 1, 64479, 1, 64481, 1, 64483, 1, 64485, 1,
                64491, 1, 64493, 1, 64495, 1, 64497, 1, 64499, 1, 64501, 1, 64503, 1, 64506, 1, 64509, 1, 64612, 51,
                64785, 28, 64828, 1, 64849, 1, 64856, 1, 64858, 2, 64862, 2, 64866, 1, 64868, 1, 64870, 2, 64873, 2,
                64876, 1, 64878, 2, 64881, 1, 64884, 3, 64888, 5, 64894, 5, 64900, 2, 64903, 1, 64907, 1, 64918, 2,
                64921, 4, 64926, 22, 64950, 2, 64953, 1, 64955, 8, 64966, 2, 65154, 1, 65156, 1, 65158, 1, 65160, 1,
                65162, 1, 65166, 1, 65168, 1, 65172, 1, 65174, 1, 65178, 1, 65182, 1, 65186, 1, 65190, 1, 65194, 1,
                65196, 1, 65198, 1, 65200, 1, 65202, 1, 65206, 1, 65210, 1, 65214, 1, 65218, 1, 65222, 1, 65226, 1,
                65230, 1, 65234, 1, 65238, 1, 65242, 1, 65246, 1, 65250, 1, 65254, 1, 65258, 1, 65262, 1, 65264, 1,
                65266, 1, 65270, 1, 65272, 1, 65274, 1, 65276, 1};

        // From 64512 the runs of the four shaping tables tile 64512 to 64829 with no gap or
        // overlap: ISOLATED (64512, 100), FINAL (64612, 51), INITIAL (64663, 72), MEDIAL (64735,
        // 22), ISOLATED (64757, 28), FINAL (64785, 28), INITIAL (64813, 7), MEDIAL (64820, 8),
        // then FINAL 64828 and ISOLATED 64829. Each start equals the previous start plus its
        // count.
        final int ISOLATED_RANGES[] = {64336, 1, 64338, 1, 64342, 1, 64346, 1, 64350, 1, 64354, 1, 64358, 1, 64362, 1,
                64366, 1, 64370, 1, 64374, 1, 64378, 1, 64382, 1, 64386, 1, 64388, 1, 64390, 1, 64392, 1, 64394, 1,
                64396, 1, 64398, 1, 64402, 1, 64406, 1, 64410, 1, 64414, 1, 64416, 1, 64420, 1, 64422, 1, 64426, 1,
                64430, 1, 64432, 1, 64467, 1, 64471, 1, 64473, 1, 64475, 1, 64477, 2, 64480, 1, 64482, 1, 64484, 1,
                64490, 1, 64492, 1, 64494, 1, 64496, 1, 64498, 1, 64500, 1, 64502, 1, 64505, 1, 64508, 1, 64512, 100,
                64757, 28, 64829, 1, 65008, 13, 65136, 1, 65138, 1, 65140, 1, 65142, 1, 65144, 1, 65146, 1, 65148, 1,
                65150, 1, 65152, 2, 65155, 1, 65157, 1, 65159, 1, 65161, 1, 65165, 1, 65167, 1, 65171, 1, 65173, 1,
                65177, 1, 65181, 1, 65185, 1, 65189, 1, 65193, 1, 65195, 1, 65197, 1, 65199, 1, 65201, 1, 65205, 1,
                65209, 1, 65213, 1, 65217, 1, 65221, 1, 65225, 1, 65229, 1, 65233, 1, 65237, 1, 65241, 1, 65245, 1,
                65249, 1, 65253, 1, 65257, 1, 65261, 1, 65263, 1, 65265, 1, 65269, 1, 65271, 1, 65273, 1, 65275, 1};

        // (9312, 20) covers 9312 to 9331. These chars also get bidi class 13 from ON's (9312, 40)
        // and category 10 from UC_OTHERNUMBER's (9312, 60).
        final int CIRCLE_RANGES[] = {9312, 20, 9398, 53, 12881, 46, 12928, 64, 13008, 47};

        // (178, 2) and (185, 2) cover 178, 179, 185 and 186.
        final int SUPER_RANGES[] = {170, 1, 178, 2, 185, 2, 688, 9, 736, 5, 4348, 1, 7468, 3, 7472, 11, 7484, 18, 7503,
                19, 7544, 1, 7579, 37, 8304, 2, 8308, 12, 8480, 1, 8482, 1, 11389, 1, 11631, 1, 12690, 14, 42864, 1};

        // (8320, 15) covers 8320 to 8334.
        final int SUB_RANGES[] = {7522, 9, 8320, 15, 8336, 5, 11388, 1};

        // (65072, 21) covers 65072 to 65092.
        final int VERTICAL_RANGES[] = {12447, 1, 12543, 1, 65040, 10, 65072, 21, 65095, 2};

        // (65281, 96) covers 65281 to 65376, and NARROW's (65377, 94) starts at the next char.
        final int WIDE_RANGES[] = {12288, 1, 65281, 96, 65504, 7};

        // (65377, 94) covers 65377 to 65470.
        final int NARROW_RANGES[] = {65377, 94, 65474, 6, 65482, 6, 65490, 6, 65498, 3, 65512, 7};

        // (65108, 19) covers 65108 to 65126.
        final int SMALL_RANGES[] = {65104, 3, 65108, 19, 65128, 4};

        // (13169, 111) covers 13169 to 13279.
        final int SQUARE_RANGES[] = {12880, 1, 13004, 4, 13056, 88, 13169, 111, 13311, 1};

        // (188, 3) covers 188, 189 and 190. The same three chars get category 10 from
        // UC_OTHERNUMBER's (188, 3).
        final int FRACTION_RANGES[] = {188, 3, 8531, 13};

        // (12032, 214) covers 12032 to 12245.
        final int COMPAT_RANGES[] = {168, 1, 175, 1, 180, 2, 184, 1, 306, 2, 319, 2, 329, 1, 383, 1, 452, 9, 497, 3,
                728, 6, 890, 1, 900, 1, 976, 3, 981, 2, 1008, 3, 1012, 2, 1017, 1, 1415, 1, 1653, 4, 3635, 1, 3763, 1,
                3804, 2, 3959, 1, 3961, 1, 7834, 1, 8125, 1, 8127, 2, 8190, 1, 8194, 5, 8200, 3, 8215, 1, 8228, 3, 8243,
                2, 8246, 2, 8252, 1, 8254, 1, 8263, 3, 8279, 1, 8287, 1, 8360, 1, 8448, 2, 8451, 1, 8453, 3, 8457, 1,
                8470, 1, 8481, 1, 8501, 4, 8507, 1, 8544, 32, 8748, 2, 8751, 2, 9332, 66, 10764, 1, 10868, 3, 11935, 1,
                12019, 1, 12032, 214, 12342, 1, 12344, 3, 12443, 2, 12593, 94, 12800, 31, 12832, 36, 12992, 12, 13144,
                25, 13280, 31, 64256, 7, 64275, 5, 64335, 1, 65097, 7};

        // Same walk over (start, count) pairs as the other init methods, but writing byte 3. If a
        // char were listed in two of these tables, it would keep the tag of the later loop.
        for (int pos = 0; pos < 26; pos = pos + 2)
            for (int code = FONT_RANGES[pos],
                 stop = FONT_RANGES[pos] + FONT_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_FONT);
            }

        // Bound 10: five one-char pairs.
        for (int pos = 0; pos < 10; pos = pos + 2)
            for (int code = NO_BREAK_RANGES[pos],
                 stop = NO_BREAK_RANGES[pos] + NO_BREAK_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_NO_BREAK);
            }

        // Bound 150: 75 pairs.
        for (int pos = 0; pos < 150; pos = pos + 2)
            for (int code = INITIAL_RANGES[pos],
                 stop = INITIAL_RANGES[pos] + INITIAL_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_INITIAL);
            }

        // Bound 108: 54 pairs.
        for (int pos = 0; pos < 108; pos = pos + 2)
            for (int code = MEDIAL_RANGES[pos],
                 stop = MEDIAL_RANGES[pos] + MEDIAL_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_MEDIAL);
            }

        // Bound 226: 113 pairs.
        for (int pos = 0; pos < 226; pos = pos + 2)
            for (int code = FINAL_RANGES[pos],
                 stop = FINAL_RANGES[pos] + FINAL_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_FINAL);
            }

        // Bound 196: 98 pairs.
        for (int pos = 0; pos < 196; pos = pos + 2)
            for (int code = ISOLATED_RANGES[pos],
                 stop = ISOLATED_RANGES[pos] + ISOLATED_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_ISOLATED);
            }

        // Bound 10: five pairs.
        for (int pos = 0; pos < 10; pos = pos + 2)
            for (int code = CIRCLE_RANGES[pos],
                 stop = CIRCLE_RANGES[pos] + CIRCLE_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_CIRCLE);
            }

        // Bound 40: 20 pairs.
        for (int pos = 0; pos < 40; pos = pos + 2)
            for (int code = SUPER_RANGES[pos],
                 stop = SUPER_RANGES[pos] + SUPER_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_SUPER);
            }

        // Bound 8: four pairs.
        for (int pos = 0; pos < 8; pos = pos + 2)
            for (int code = SUB_RANGES[pos],
                 stop = SUB_RANGES[pos] + SUB_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_SUB);
            }

        // Bound 10: five pairs.
        for (int pos = 0; pos < 10; pos = pos + 2)
            for (int code = VERTICAL_RANGES[pos],
                 stop = VERTICAL_RANGES[pos] + VERTICAL_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_VERTICAL);
            }

        // Bound 6: three pairs.
        for (int pos = 0; pos < 6; pos = pos + 2)
            for (int code = WIDE_RANGES[pos],
                 stop = WIDE_RANGES[pos] + WIDE_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_WIDE);
            }

        // Bound 12: six pairs.
        for (int pos = 0; pos < 12; pos = pos + 2)
            for (int code = NARROW_RANGES[pos],
                 stop = NARROW_RANGES[pos] + NARROW_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_NARROW);
            }

        // Bound 6: three pairs.
        for (int pos = 0; pos < 6; pos = pos + 2)
            for (int code = SMALL_RANGES[pos],
                 stop = SMALL_RANGES[pos] + SMALL_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_SMALL);
            }

        // Bound 10: five pairs.
        for (int pos = 0; pos < 10; pos = pos + 2)
            for (int code = SQUARE_RANGES[pos],
                 stop = SQUARE_RANGES[pos] + SQUARE_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_SQUARE);
            }

        // Bound 4: two pairs.
        for (int pos = 0; pos < 4; pos = pos + 2)
            for (int code = FRACTION_RANGES[pos],
                 stop = FRACTION_RANGES[pos] + FRACTION_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_FRACTION);
            }

        // COMPAT runs last among the tag loops. If it shared a char with an earlier list, 16 would
        // be the tag kept.
        for (int pos = 0; pos < 142; pos = pos + 2)
            for (int code = COMPAT_RANGES[pos],
                 stop = COMPAT_RANGES[pos] + COMPAT_RANGES[pos + 1];
                 code < stop; ++code) {
                writeField((char) code, 3, DECOMPOSITION_COMPAT);
            }
    }

    /**
     * Writes byte 2 one char at a time, with no range tables. A char not named here keeps 0 from
     * the seed cell. Every value is a hex byte literal no higher than 0xf0 (240), so writeField
     * stores each one without truncation.
     */
    private static void initCombiningMarks() {
        // After this call, getCombiningClass((char) 0x0300) returns 0xe6 = 230. NSM's (768, 112)
        // also gives these chars bidi class 8, in a different byte of the same cells.
        writeField((char) 0x0300, 2, 0xe6); // most above
        writeField((char) 0x0301, 2, 0xe6); // most above
        writeField((char) 0x0302, 2, 0xe6); // most above
        writeField((char) 0x0303, 2, 0xe6); // most above
        writeField((char) 0x0304, 2, 0xe6); // most above
        writeField((char) 0x0305, 2, 0xe6); // most above
        writeField((char) 0x0306, 2, 0xe6); // most above
        writeField((char) 0x0307, 2, 0xe6); // most above
        writeField((char) 0x0308, 2, 0xe6); // most above
        writeField((char) 0x0309, 2, 0xe6); // most above
        writeField((char) 0x030a, 2, 0xe6); // most above
        writeField((char) 0x030b, 2, 0xe6); // most above
        writeField((char) 0x030c, 2, 0xe6); // most above
        writeField((char) 0x030d, 2, 0xe6); // most above
        writeField((char) 0x030e, 2, 0xe6); // most above
        writeField((char) 0x030f, 2, 0xe6); // most above
        writeField((char) 0x0310, 2, 0xe6); // most above
        writeField((char) 0x0311, 2, 0xe6); // most above
        writeField((char) 0x0312, 2, 0xe6); // most above
        writeField((char) 0x0313, 2, 0xe6); // most above
        writeField((char) 0x0314, 2, 0xe6); // most above
        // 0xe8 = 232.
        writeField((char) 0x0315, 2, 0xe8); // above right
        // 0xdc = 220.
        writeField((char) 0x0316, 2, 0xdc); // most below
        writeField((char) 0x0317, 2, 0xdc); // most below
        writeField((char) 0x0318, 2, 0xdc); // most below
        writeField((char) 0x0319, 2, 0xdc); // most below
        writeField((char) 0x031a, 2, 0xe8); // above right
        // 0xd8 = 216.
        writeField((char) 0x031b, 2, 0xd8); // attached above right
        writeField((char) 0x031c, 2, 0xdc); // most below
        writeField((char) 0x031d, 2, 0xdc); // most below
        writeField((char) 0x031e, 2, 0xdc); // most below
        writeField((char) 0x031f, 2, 0xdc); // most below
        writeField((char) 0x0320, 2, 0xdc); // most below
        // 0xca = 202.
        writeField((char) 0x0321, 2, 0xca); // attached below
        writeField((char) 0x0322, 2, 0xca); // attached below
        writeField((char) 0x0323, 2, 0xdc); // most below
        writeField((char) 0x0324, 2, 0xdc); // most below
        writeField((char) 0x0325, 2, 0xdc); // most below
        writeField((char) 0x0326, 2, 0xdc); // most below
        writeField((char) 0x0327, 2, 0xca); // attached below
        writeField((char) 0x0328, 2, 0xca); // attached below
        writeField((char) 0x0329, 2, 0xdc); // most below
        writeField((char) 0x032a, 2, 0xdc); // most below
        writeField((char) 0x032b, 2, 0xdc); // most below
        writeField((char) 0x032c, 2, 0xdc); // most below
        writeField((char) 0x032d, 2, 0xdc); // most below
        writeField((char) 0x032e, 2, 0xdc); // most below
        writeField((char) 0x032f, 2, 0xdc); // most below
        writeField((char) 0x0330, 2, 0xdc); // most below
        writeField((char) 0x0331, 2, 0xdc); // most below
        writeField((char) 0x0332, 2, 0xdc); // most below
        writeField((char) 0x0333, 2, 0xdc); // most below
        // 0x01 = 1 for 0x0334 to 0x0338, the smallest nonzero value written here.
        writeField((char) 0x0334, 2, 0x01); // can be overlaid
        writeField((char) 0x0335, 2, 0x01); // can be overlaid
        writeField((char) 0x0336, 2, 0x01); // can be overlaid
        writeField((char) 0x0337, 2, 0x01); // can be overlaid
        writeField((char) 0x0338, 2, 0x01); // can be overlaid
        writeField((char) 0x0339, 2, 0xdc); // most below
        writeField((char) 0x033a, 2, 0xdc); // most below
        writeField((char) 0x033b, 2, 0xdc); // most below
        writeField((char) 0x033c, 2, 0xdc); // most below
        writeField((char) 0x033d, 2, 0xe6); // most above
        writeField((char) 0x033e, 2, 0xe6); // most above
        writeField((char) 0x033f, 2, 0xe6); // most above
        writeField((char) 0x0340, 2, 0xe6); // most above
        writeField((char) 0x0341, 2, 0xe6); // most above
        writeField((char) 0x0342, 2, 0xe6); // most above
        writeField((char) 0x0343, 2, 0xe6); // most above
        writeField((char) 0x0344, 2, 0xe6); // most above
        // 0xf0 = 240, the largest value this method writes.
        writeField((char) 0x0345, 2, 0xf0); // greek ypogegrammeni
        writeField((char) 0x0346, 2, 0xe6); // most above
        writeField((char) 0x0347, 2, 0xdc); // most below
        writeField((char) 0x0348, 2, 0xdc); // most below
        writeField((char) 0x0349, 2, 0xdc); // most below
        writeField((char) 0x034a, 2, 0xe6); // most above
        writeField((char) 0x034b, 2, 0xe6); // most above
        writeField((char) 0x034c, 2, 0xe6); // most above
        writeField((char) 0x034d, 2, 0xdc); // most below
        writeField((char) 0x034e, 2, 0xdc); // most below
        // No write is made for 0x034f, which lies between 0x034e and 0x0350, so its byte 2 stays
        // 0.
        writeField((char) 0x0350, 2, 0xe6); // most above
        writeField((char) 0x0351, 2, 0xe6); // most above
        writeField((char) 0x0352, 2, 0xe6); // most above
        writeField((char) 0x0353, 2, 0xdc); // most below
        writeField((char) 0x0354, 2, 0xdc); // most below
        writeField((char) 0x0355, 2, 0xdc); // most below
        writeField((char) 0x0356, 2, 0xdc); // most below
        writeField((char) 0x0357, 2, 0xe6); // most above
        writeField((char) 0x0358, 2, 0xe8); // above right
        writeField((char) 0x0359, 2, 0xdc); // most below
        writeField((char) 0x035a, 2, 0xdc); // most below
        writeField((char) 0x035b, 2, 0xe6); // most above
        // 0xe9 = 233 and 0xea = 234 alternate across 0x035c to 0x0362.
        writeField((char) 0x035c, 2, 0xe9); // double below
        writeField((char) 0x035d, 2, 0xea); // double above
        writeField((char) 0x035e, 2, 0xea); // double above
        writeField((char) 0x035f, 2, 0xe9); // double below
        writeField((char) 0x0360, 2, 0xea); // double above
        writeField((char) 0x0361, 2, 0xea); // double above
        writeField((char) 0x0362, 2, 0xe9); // double below
        writeField((char) 0x0363, 2, 0xe6); // most above
        writeField((char) 0x0364, 2, 0xe6); // most above
        writeField((char) 0x0365, 2, 0xe6); // most above
        writeField((char) 0x0366, 2, 0xe6); // most above
        writeField((char) 0x0367, 2, 0xe6); // most above
        writeField((char) 0x0368, 2, 0xe6); // most above
        writeField((char) 0x0369, 2, 0xe6); // most above
        writeField((char) 0x036a, 2, 0xe6); // most above
        writeField((char) 0x036b, 2, 0xe6); // most above
        writeField((char) 0x036c, 2, 0xe6); // most above
        writeField((char) 0x036d, 2, 0xe6); // most above
        writeField((char) 0x036e, 2, 0xe6); // most above
        writeField((char) 0x036f, 2, 0xe6); // most above
        // 0x0483 to 0x0487 are exactly UC_NONSPACINGMARK's (1155, 5), because 1155 = 0x0483.
        writeField((char) 0x0483, 2, 0xe6); // most above
        writeField((char) 0x0484, 2, 0xe6); // most above
        writeField((char) 0x0485, 2, 0xe6); // most above
        writeField((char) 0x0486, 2, 0xe6); // most above
        writeField((char) 0x0487, 2, 0xe6); // most above
        // The chars from 0x0591 to 0x05af use 0xdc (220) and 0xe6 (230), plus 0xde (222) and 0xe4
        // (228).
        writeField((char) 0x0591, 2, 0xdc); // below
        writeField((char) 0x0592, 2, 0xe6); // above
        writeField((char) 0x0593, 2, 0xe6); // above
        writeField((char) 0x0594, 2, 0xe6); // above
        writeField((char) 0x0595, 2, 0xe6); // above
        writeField((char) 0x0596, 2, 0xdc); // below
        writeField((char) 0x0597, 2, 0xe6); // above
        writeField((char) 0x0598, 2, 0xe6); // above
        writeField((char) 0x0599, 2, 0xe6); // above
        writeField((char) 0x059a, 2, 0xde); // below right
        writeField((char) 0x059b, 2, 0xdc); // below
        writeField((char) 0x059c, 2, 0xe6); // above
        writeField((char) 0x059d, 2, 0xe6); // above
        writeField((char) 0x059e, 2, 0xe6); // above
        writeField((char) 0x059f, 2, 0xe6); // above
        writeField((char) 0x05a0, 2, 0xe6); // above
        writeField((char) 0x05a1, 2, 0xe6); // above
        writeField((char) 0x05a2, 2, 0xdc); // below
        writeField((char) 0x05a3, 2, 0xdc); // below
        writeField((char) 0x05a4, 2, 0xdc); // below
        writeField((char) 0x05a5, 2, 0xdc); // below
        writeField((char) 0x05a6, 2, 0xdc); // below
        writeField((char) 0x05a7, 2, 0xdc); // below
        writeField((char) 0x05a8, 2, 0xe6); // above
        writeField((char) 0x05a9, 2, 0xe6); // above
        writeField((char) 0x05aa, 2, 0xdc); // below
        writeField((char) 0x05ab, 2, 0xe6); // above
        writeField((char) 0x05ac, 2, 0xe6); // above
        writeField((char) 0x05ad, 2, 0xde); // below right
        // 0xe4 = 228.
        writeField((char) 0x05ae, 2, 0xe4); // above left
        writeField((char) 0x05af, 2, 0xe6); // above
        // 0x05b0 to 0x05bd get consecutive values 0x0a to 0x16 (10 to 22), except that 0x05b9 and
        // 0x05ba share 0x13 (19).
        writeField((char) 0x05b0, 2, 0x0a);
        writeField((char) 0x05b1, 2, 0x0b);
        writeField((char) 0x05b2, 2, 0x0c);
        writeField((char) 0x05b3, 2, 0x0d);
        writeField((char) 0x05b4, 2, 0x0e);
        writeField((char) 0x05b5, 2, 0x0f);
        writeField((char) 0x05b6, 2, 0x10);
        writeField((char) 0x05b7, 2, 0x11);
        writeField((char) 0x05b8, 2, 0x12);
        writeField((char) 0x05b9, 2, 0x13);
        writeField((char) 0x05ba, 2, 0x13);
        writeField((char) 0x05bb, 2, 0x14);
        writeField((char) 0x05bc, 2, 0x15);
        writeField((char) 0x05bd, 2, 0x16);
        // 0x05be and 0x05c0 are skipped, so 0x05bf, 0x05c1 and 0x05c2 take 0x17, 0x18 and 0x19 (23
        // to 25).
        writeField((char) 0x05bf, 2, 0x17);
        writeField((char) 0x05c1, 2, 0x18);
        writeField((char) 0x05c2, 2, 0x19);
        writeField((char) 0x05c4, 2, 0xe6); // above
        writeField((char) 0x05c5, 2, 0xdc); // below
        // 0x05c7 reuses 0x12 (18), the value of 0x05b8.
        writeField((char) 0x05c7, 2, 0x12);
        writeField((char) 0x0610, 2, 0xe6); // above
        writeField((char) 0x0611, 2, 0xe6); // above
        writeField((char) 0x0612, 2, 0xe6); // above
        writeField((char) 0x0613, 2, 0xe6); // above
        writeField((char) 0x0614, 2, 0xe6); // above
        writeField((char) 0x0615, 2, 0xe6); // above
        writeField((char) 0x0616, 2, 0xe6); // above
        writeField((char) 0x0617, 2, 0xe6); // above
        // 0x0618 to 0x061a take 0x1e to 0x20 (30 to 32), the same values given below to 0x064e to
        // 0x0650.
        writeField((char) 0x0618, 2, 0x1e);
        writeField((char) 0x0619, 2, 0x1f);
        writeField((char) 0x061a, 2, 0x20);
        // 0x064b to 0x0652 run from 0x1b to 0x22, i.e. 27 to 34, one value per char.
        writeField((char) 0x064b, 2, 0x1b);
        writeField((char) 0x064c, 2, 0x1c);
        writeField((char) 0x064d, 2, 0x1d);
        writeField((char) 0x064e, 2, 0x1e);
        writeField((char) 0x064f, 2, 0x1f);
        writeField((char) 0x0650, 2, 0x20);
        writeField((char) 0x0651, 2, 0x21);
        writeField((char) 0x0652, 2, 0x22);
        writeField((char) 0x0653, 2, 0xe6); // above
        writeField((char) 0x0654, 2, 0xe6); // above
        writeField((char) 0x0655, 2, 0xdc); // below
        writeField((char) 0x0656, 2, 0xdc); // below
        writeField((char) 0x0657, 2, 0xe6); // above
        writeField((char) 0x0658, 2, 0xe6); // above
        writeField((char) 0x0659, 2, 0xe6); // above
        writeField((char) 0x065a, 2, 0xe6); // above
        writeField((char) 0x065b, 2, 0xe6); // above
        writeField((char) 0x065c, 2, 0xdc); // below
        writeField((char) 0x065d, 2, 0xe6); // above
        writeField((char) 0x065e, 2, 0xe6); // above
        // 0x23 = 35, one above the 34 given to 0x0652.
        writeField((char) 0x0670, 2, 0x23);
        writeField((char) 0x06d6, 2, 0xe6); // above
        writeField((char) 0x06d7, 2, 0xe6); // above
        writeField((char) 0x06d8, 2, 0xe6); // above
        writeField((char) 0x06d9, 2, 0xe6); // above
        writeField((char) 0x06da, 2, 0xe6); // above
        writeField((char) 0x06db, 2, 0xe6); // above
        writeField((char) 0x06dc, 2, 0xe6); // above
        writeField((char) 0x06df, 2, 0xe6); // above
        writeField((char) 0x06e0, 2, 0xe6); // above
        writeField((char) 0x06e1, 2, 0xe6); // above
        writeField((char) 0x06e2, 2, 0xe6); // above
        writeField((char) 0x06e3, 2, 0xdc); // below
        writeField((char) 0x06e4, 2, 0xe6); // above
        writeField((char) 0x06e7, 2, 0xe6); // above
        writeField((char) 0x06e8, 2, 0xe6); // above
        writeField((char) 0x06ea, 2, 0xdc); // below
        writeField((char) 0x06eb, 2, 0xe6); // above
        writeField((char) 0x06ec, 2, 0xe6); // above
        writeField((char) 0x06ed, 2, 0xdc); // below
        // 0x24 = 36.
        writeField((char) 0x0711, 2, 0x24);
        writeField((char) 0x0730, 2, 0xe6); // above
        writeField((char) 0x0731, 2, 0xdc); // below
        writeField((char) 0x0732, 2, 0xe6); // above
        writeField((char) 0x0733, 2, 0xe6); // above
        writeField((char) 0x0734, 2, 0xdc); // below
        writeField((char) 0x0735, 2, 0xe6); // above
        writeField((char) 0x0736, 2, 0xe6); // above
        writeField((char) 0x0737, 2, 0xdc); // below
        writeField((char) 0x0738, 2, 0xdc); // below
        writeField((char) 0x0739, 2, 0xdc); // below
        writeField((char) 0x073a, 2, 0xe6); // above
        writeField((char) 0x073b, 2, 0xdc); // below
        writeField((char) 0x073c, 2, 0xdc); // below
        writeField((char) 0x073d, 2, 0xe6); // above
        writeField((char) 0x073e, 2, 0xdc); // below
        writeField((char) 0x073f, 2, 0xe6); // above
        writeField((char) 0x0740, 2, 0xe6); // above
        writeField((char) 0x0741, 2, 0xe6); // above
        writeField((char) 0x0742, 2, 0xdc); // below
        writeField((char) 0x0743, 2, 0xe6); // above
        writeField((char) 0x0744, 2, 0xdc); // below
        writeField((char) 0x0745, 2, 0xe6); // above
        writeField((char) 0x0746, 2, 0xdc); // below
        writeField((char) 0x0747, 2, 0xe6); // above
        writeField((char) 0x0748, 2, 0xdc); // below
        writeField((char) 0x0749, 2, 0xe6); // above
        writeField((char) 0x074a, 2, 0xe6); // above
        writeField((char) 0x07eb, 2, 0xe6); // above
        writeField((char) 0x07ec, 2, 0xe6); // above
        writeField((char) 0x07ed, 2, 0xe6); // above
        writeField((char) 0x07ee, 2, 0xe6); // above
        writeField((char) 0x07ef, 2, 0xe6); // above
        writeField((char) 0x07f0, 2, 0xe6); // above
        writeField((char) 0x07f1, 2, 0xe6); // above
        writeField((char) 0x07f2, 2, 0xdc); // below
        writeField((char) 0x07f3, 2, 0xe6); // above
        // 0x07 and 0x09 are 7 and 9. The same two values recur below for each char tagged Nukta or
        // Virama.
        writeField((char) 0x093c, 2, 0x07); // Nukta
        writeField((char) 0x094d, 2, 0x09); // Virama
        writeField((char) 0x0951, 2, 0xe6); // above
        writeField((char) 0x0952, 2, 0xdc); // below
        writeField((char) 0x0953, 2, 0xe6); // above
        writeField((char) 0x0954, 2, 0xe6); // above
        writeField((char) 0x09bc, 2, 0x07); // Nukta
        writeField((char) 0x09cd, 2, 0x09); // Virama
        writeField((char) 0x0a3c, 2, 0x07); // Nukta
        writeField((char) 0x0a4d, 2, 0x09); // Virama
        writeField((char) 0x0abc, 2, 0x07); // Nukta
        writeField((char) 0x0acd, 2, 0x09); // Virama
        writeField((char) 0x0b3c, 2, 0x07); // Nukta
        writeField((char) 0x0b4d, 2, 0x09); // Virama
        writeField((char) 0x0bcd, 2, 0x09); // Virama
        writeField((char) 0x0c4d, 2, 0x09); // Virama
        // 0x54 = 84 and 0x5b = 91.
        writeField((char) 0x0c55, 2, 0x54); // Length mark
        writeField((char) 0x0c56, 2, 0x5b); // Ai length mark
        writeField((char) 0x0cbc, 2, 0x07); // Nukta
        writeField((char) 0x0ccd, 2, 0x09); // Virama
        writeField((char) 0x0d4d, 2, 0x09); // Virama
        writeField((char) 0x0dca, 2, 0x09); // Virama
        // 0x67 = 103. 0x0e48 to 0x0e4b then share 0x6b = 107.
        writeField((char) 0x0e38, 2, 0x67);
        writeField((char) 0x0e39, 2, 0x67);
        writeField((char) 0x0e3a, 2, 0x09); // Virama
        writeField((char) 0x0e48, 2, 0x6b);
        writeField((char) 0x0e49, 2, 0x6b);
        writeField((char) 0x0e4a, 2, 0x6b);
        writeField((char) 0x0e4b, 2, 0x6b);
        // 0x76 = 118. 0x0ec8 to 0x0ecb then share 0x7a = 122.
        writeField((char) 0x0eb8, 2, 0x76);
        writeField((char) 0x0eb9, 2, 0x76);
        writeField((char) 0x0ec8, 2, 0x7a);
        writeField((char) 0x0ec9, 2, 0x7a);
        writeField((char) 0x0eca, 2, 0x7a);
        writeField((char) 0x0ecb, 2, 0x7a);
        writeField((char) 0x0f18, 2, 0xdc); // below
        writeField((char) 0x0f19, 2, 0xdc); // below
        writeField((char) 0x0f35, 2, 0xdc); // below
        writeField((char) 0x0f37, 2, 0xdc); // below
        writeField((char) 0x0f39, 2, 0xd8); // attached above right
        // 0x81, 0x82 and 0x84 are 129, 130 and 132. 0x0f7a to 0x0f7d and 0x0f80 repeat 130.
        writeField((char) 0x0f71, 2, 0x81);
        writeField((char) 0x0f72, 2, 0x82);
        writeField((char) 0x0f74, 2, 0x84);
        writeField((char) 0x0f7a, 2, 0x82);
        writeField((char) 0x0f7b, 2, 0x82);
        writeField((char) 0x0f7c, 2, 0x82);
        writeField((char) 0x0f7d, 2, 0x82);
        writeField((char) 0x0f80, 2, 0x82);
        writeField((char) 0x0f82, 2, 0xe6); // above
        writeField((char) 0x0f83, 2, 0xe6); // above
        writeField((char) 0x0f84, 2, 0x09); // Virama
        writeField((char) 0x0f86, 2, 0xe6); // above
        writeField((char) 0x0f87, 2, 0xe6); // above
        writeField((char) 0x0fc6, 2, 0xdc); // below
        // 0x07 again, the same value as the Nukta entries.
        writeField((char) 0x1037, 2, 0x07); // Dot Below
        writeField((char) 0x1039, 2, 0x09); // Virama
        writeField((char) 0x103a, 2, 0x09); // Asat
        writeField((char) 0x108d, 2, 0xdc); // below
        writeField((char) 0x135f, 2, 0xe6); // above
        writeField((char) 0x1714, 2, 0x09); // Virama
        writeField((char) 0x1734, 2, 0x09); // Virama
        writeField((char) 0x17d2, 2, 0x09); // Virama
        writeField((char) 0x17dd, 2, 0xe6); // above
        writeField((char) 0x18a9, 2, 0xe4); // above left
        writeField((char) 0x1939, 2, 0xde); // below right
        writeField((char) 0x193a, 2, 0xe6); // above
        writeField((char) 0x193b, 2, 0xdc); // below
        writeField((char) 0x1a17, 2, 0xe6); // above
        writeField((char) 0x1a18, 2, 0xdc); // below
        writeField((char) 0x1b34, 2, 0x07); // Nukta
        writeField((char) 0x1b44, 2, 0x09); // Virama
        writeField((char) 0x1b6b, 2, 0xe6); // above
        writeField((char) 0x1b6c, 2, 0xdc); // below
        writeField((char) 0x1b6d, 2, 0xe6); // above
        writeField((char) 0x1b6e, 2, 0xe6); // above
        writeField((char) 0x1b6f, 2, 0xe6); // above
        writeField((char) 0x1b70, 2, 0xe6); // above
        writeField((char) 0x1b71, 2, 0xe6); // above
        writeField((char) 0x1b72, 2, 0xe6); // above
        writeField((char) 0x1b73, 2, 0xe6); // above
        writeField((char) 0x1baa, 2, 0x09); // Virama
        writeField((char) 0x1c37, 2, 0x07); // Nukta
        writeField((char) 0x1dc0, 2, 0xe6); // above
        writeField((char) 0x1dc1, 2, 0xe6); // above
        writeField((char) 0x1dc2, 2, 0xdc); // below
        writeField((char) 0x1dc3, 2, 0xe6); // above
        writeField((char) 0x1dc4, 2, 0xe6); // above
        writeField((char) 0x1dc5, 2, 0xe6); // above
        writeField((char) 0x1dc6, 2, 0xe6); // above
        writeField((char) 0x1dc7, 2, 0xe6); // above
        writeField((char) 0x1dc8, 2, 0xe6); // above
        writeField((char) 0x1dc9, 2, 0xe6); // above
        writeField((char) 0x1dca, 2, 0xdc); // below
        writeField((char) 0x1dcb, 2, 0xe6); // above
        writeField((char) 0x1dcc, 2, 0xe6); // above
        // 0xea = 234 and 0xd6 = 214.
        writeField((char) 0x1dcd, 2, 0xea); // double above
        writeField((char) 0x1dce, 2, 0xd6); // attached above
        writeField((char) 0x1dcf, 2, 0xdc); // below
        writeField((char) 0x1dd0, 2, 0xca); // attached below
        writeField((char) 0x1dd1, 2, 0xe6); // above
        writeField((char) 0x1dd2, 2, 0xe6); // above
        writeField((char) 0x1dd3, 2, 0xe6); // above
        writeField((char) 0x1dd4, 2, 0xe6); // above
        writeField((char) 0x1dd5, 2, 0xe6); // above
        writeField((char) 0x1dd6, 2, 0xe6); // above
        writeField((char) 0x1dd7, 2, 0xe6); // above
        writeField((char) 0x1dd8, 2, 0xe6); // above
        writeField((char) 0x1dd9, 2, 0xe6); // above
        writeField((char) 0x1dda, 2, 0xe6); // above
        writeField((char) 0x1ddb, 2, 0xe6); // above
        writeField((char) 0x1ddc, 2, 0xe6); // above
        writeField((char) 0x1ddd, 2, 0xe6); // above
        writeField((char) 0x1dde, 2, 0xe6); // above
        writeField((char) 0x1ddf, 2, 0xe6); // above
        writeField((char) 0x1de0, 2, 0xe6); // above
        writeField((char) 0x1de1, 2, 0xe6); // above
        writeField((char) 0x1de2, 2, 0xe6); // above
        writeField((char) 0x1de3, 2, 0xe6); // above
        writeField((char) 0x1de4, 2, 0xe6); // above
        writeField((char) 0x1de5, 2, 0xe6); // above
        writeField((char) 0x1de6, 2, 0xe6); // above
        writeField((char) 0x1dfe, 2, 0xe6); // above
        writeField((char) 0x1dff, 2, 0xdc); // below
        // 0x20d0 to 0x20f0 mix 0xe6, 0xdc and 0x01. Chars in that span that are not listed, such
        // as 0x20dd to 0x20e0, stay 0.
        writeField((char) 0x20d0, 2, 0xe6); // above
        writeField((char) 0x20d1, 2, 0xe6); // above
        writeField((char) 0x20d2, 2, 0x01); // can be overlaid
        writeField((char) 0x20d3, 2, 0x01); // can be overlaid
        writeField((char) 0x20d4, 2, 0xe6); // above
        writeField((char) 0x20d5, 2, 0xe6); // above
        writeField((char) 0x20d6, 2, 0xe6); // above
        writeField((char) 0x20d7, 2, 0xe6); // above
        writeField((char) 0x20d8, 2, 0x01); // can be overlaid
        writeField((char) 0x20d9, 2, 0x01); // can be overlaid
        writeField((char) 0x20da, 2, 0x01); // can be overlaid
        writeField((char) 0x20db, 2, 0xe6); // above
        writeField((char) 0x20dc, 2, 0xe6); // above
        writeField((char) 0x20e1, 2, 0xe6); // above
        writeField((char) 0x20e5, 2, 0x01); // can be overlaid
        writeField((char) 0x20e6, 2, 0x01); // can be overlaid
        writeField((char) 0x20e7, 2, 0xe6); // above
        writeField((char) 0x20e8, 2, 0xdc); // below
        writeField((char) 0x20e9, 2, 0xe6); // above
        writeField((char) 0x20ea, 2, 0x01); // can be overlaid
        writeField((char) 0x20eb, 2, 0x01); // can be overlaid
        writeField((char) 0x20ec, 2, 0xdc); // below
        writeField((char) 0x20ed, 2, 0xdc); // below
        writeField((char) 0x20ee, 2, 0xdc); // below
        writeField((char) 0x20ef, 2, 0xdc); // below
        writeField((char) 0x20f0, 2, 0xe6); // above
        // 0x2de0 to 0x2dff, 32 chars, all get 0xe6. UC_NONSPACINGMARK's (11744, 32) covers the
        // same span, because 11744 = 0x2de0.
        writeField((char) 0x2de0, 2, 0xe6); // above
        writeField((char) 0x2de1, 2, 0xe6); // above
        writeField((char) 0x2de2, 2, 0xe6); // above
        writeField((char) 0x2de3, 2, 0xe6); // above
        writeField((char) 0x2de4, 2, 0xe6); // above
        writeField((char) 0x2de5, 2, 0xe6); // above
        writeField((char) 0x2de6, 2, 0xe6); // above
        writeField((char) 0x2de7, 2, 0xe6); // above
        writeField((char) 0x2de8, 2, 0xe6); // above
        writeField((char) 0x2de9, 2, 0xe6); // above
        writeField((char) 0x2dea, 2, 0xe6); // above
        writeField((char) 0x2deb, 2, 0xe6); // above
        writeField((char) 0x2dec, 2, 0xe6); // above
        writeField((char) 0x2ded, 2, 0xe6); // above
        writeField((char) 0x2dee, 2, 0xe6); // above
        writeField((char) 0x2def, 2, 0xe6); // above
        writeField((char) 0x2df0, 2, 0xe6); // above
        writeField((char) 0x2df1, 2, 0xe6); // above
        writeField((char) 0x2df2, 2, 0xe6); // above
        writeField((char) 0x2df3, 2, 0xe6); // above
        writeField((char) 0x2df4, 2, 0xe6); // above
        writeField((char) 0x2df5, 2, 0xe6); // above
        writeField((char) 0x2df6, 2, 0xe6); // above
        writeField((char) 0x2df7, 2, 0xe6); // above
        writeField((char) 0x2df8, 2, 0xe6); // above
        writeField((char) 0x2df9, 2, 0xe6); // above
        writeField((char) 0x2dfa, 2, 0xe6); // above
        writeField((char) 0x2dfb, 2, 0xe6); // above
        writeField((char) 0x2dfc, 2, 0xe6); // above
        writeField((char) 0x2dfd, 2, 0xe6); // above
        writeField((char) 0x2dfe, 2, 0xe6); // above
        writeField((char) 0x2dff, 2, 0xe6); // above
        // In decimal these six values are 218, 228, 232, 222, 224 and 224.
        writeField((char) 0x302a, 2, 0xda);
        writeField((char) 0x302b, 2, 0xe4);
        writeField((char) 0x302c, 2, 0xe8);
        writeField((char) 0x302d, 2, 0xde);
        writeField((char) 0x302e, 2, 0xe0);
        writeField((char) 0x302f, 2, 0xe0);
        // 0x08 = 8 for both 0x3099 and 0x309a.
        writeField((char) 0x3099, 2, 0x08); // Kana voicing
        writeField((char) 0x309a, 2, 0x08); // semi voicing
        writeField((char) 0xa66f, 2, 0xe6); // above
        writeField((char) 0xa67c, 2, 0xe6);
        writeField((char) 0xa67d, 2, 0xe6);
        writeField((char) 0xa806, 2, 0x09); // Virama
        writeField((char) 0xa8c4, 2, 0x09); // Virama
        writeField((char) 0xa92b, 2, 0xdc); // Below
        writeField((char) 0xa92c, 2, 0xdc);
        writeField((char) 0xa92d, 2, 0xdc);
        writeField((char) 0xa953, 2, 0x09); // Virama
        // 0x1a = 26, which lies between the 25 given to 0x05c2 and the 27 given to 0x064b.
        writeField((char) 0xfb1e, 2, 0x1a); // Judeo-Spanish Above
        // 0xfe20 to 0xfe26, seven chars, all get 0xe6. UC_NONSPACINGMARK's (65056, 7) names the
        // same run, because 65056 = 0xfe20.
        writeField((char) 0xfe20, 2, 0xe6);
        writeField((char) 0xfe21, 2, 0xe6);
        writeField((char) 0xfe22, 2, 0xe6);
        writeField((char) 0xfe23, 2, 0xe6);
        writeField((char) 0xfe24, 2, 0xe6);
        writeField((char) 0xfe25, 2, 0xe6);
        // This is the last write of the final table pass. When it returns, the static block loads
        // charNames and compositionTable, and the table is not written again.
        writeField((char) 0xfe26, 2, 0xe6);
    }
}
