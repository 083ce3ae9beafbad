/*
 * Builds a fixed table of 133 code-page descriptors and a companion byte array once, during class
 * initialization, and exposes both through static getters. Each CodePageInfo holds a code page
 * number, some numeric and boolean properties and an ordered array of CodePageRange records. Each
 * CodePageRange has a start, an end, an offset and a one-byte flag. The outer static block fills
 * the array slot by slot and hands it to setCodePages. It then stores, through setBytes, the bytes
 * that CodePageRegistry.initialize returns. Both record types support field-by-field equality,
 * hashing and copying.
 */
package com.belvovio.metadata.internal.mime;

import java.util.Arrays;

import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.core.runtime.mime.internal.hashtable.ObjectFactory;
import com.belvovio.metadata.internal.core.runtime.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.core.runtime.mime.system.ObjectBase;
import com.belvovio.metadata.internal.core.runtime.mime.system.SystemArray;

// Table of code pages with the Unicode ranges each of them maps.
/* package-private */ class CodePageTable {
    /**
     * One span of a code page: the bounds rangeStart..rangeEnd plus an offset and a one-byte flag,
     * all public and mutable. In every range of the table rangeStart is no greater than rangeEnd
     * and no rangeEnd is above 65510. Within an entry the ranges ascend by rangeStart without
     * overlapping, and the first one always starts at 0.
     */
    protected static class CodePageRange extends ObjectBase {
        /**
         * Lower bound of the span. Several ranges, such as 8364..8364, have rangeStart equal to
         * rangeEnd, so rangeEnd has to be read as inclusive for those ranges to cover any value at
         * all.
         */
        public int rangeStart;
        /**
         * Upper bound, compared as a plain int. Nothing in this class checks it against
         * rangeStart, so the ordering rests entirely on the literal data.
         */
        public int rangeEnd;
        /**
         * Stored exactly as given, and both equals and hashCode include it. In every range of the
         * table, offset is 65535 exactly when flags is 0, so keep the two paired when editing an
         * entry.
         */
        public int offset;
        /**
         * Holds 0 or a single bit from 1 to 128. The cast (byte)128 stores -128 because byte is
         * signed, so code that tests this field against 128 or shifts it has to mask with 0xFF
         * first. hashCode adds the signed value.
         */
        public byte flags;

        /**
         * Leaves every field at 0. copy() starts from this constructor and then overwrites all
         * four fields through copyTo.
         */
        public CodePageRange() {
        }

        /**
         * Stores the four values as passed, with no check on order or range.
         */
        public CodePageRange(int rangeStart, int rangeEnd, int offset, byte flags) {
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            this.offset = offset;
            this.flags = flags;
        }

        /**
         * Overwrites all four fields of other, which must not be null. Every field is primitive,
         * so afterwards other is fully independent of this range.
         */
        public void copyTo(CodePageRange other) {
            other.rangeStart = this.rangeStart;
            other.rangeEnd = this.rangeEnd;
            other.offset = this.offset;
            other.flags = this.flags;
        }

        /**
         * Returns a separate range equal to this one: matches() on the pair is true and both give
         * the same hashCode.
         */
        public CodePageRange copy() {
            CodePageRange other = new CodePageRange();
            this.copyTo(other);
            return other;
        }

        /**
         * Both clone() and Clone() delegate to copy(), so either one returns a new CodePageRange
         * typed as Object without calling Object.clone.
         */
        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Field-by-field comparison that equals uses after its type check. It tests the same four
         * fields that hashCode mixes, so ranges that are equal also hash alike.
         */
        private boolean matches(CodePageRange other) {
            return (other.rangeStart == this.rangeStart)
                && (other.rangeEnd == this.rangeEnd)
                && (other.offset == this.offset)
                && (other.flags == this.flags);
        }

        /**
         * Multiplier-31 fold over the four fields. For the range (0, 255, 65535, 0): 31*1+0 = 31,
         * then 31*31+255 = 1216, then 31*1216+0 (flags) = 37696, then 31*37696+65535 (offset) =
         * 1234111.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int hash = 1;
            hash = (prime * hash) + this.rangeStart;
            hash = (prime * hash) + this.rangeEnd;
            // flags is folded in before offset, which is not the declaration order. The order
            // changes the resulting numbers but not consistency with matches. Products may
            // overflow int and wrap, which Java defines and which does no harm in a hash.
            hash = (prime * hash) + this.flags;
            return (prime * hash) + this.offset;
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled (-ea), a null argument fails here with AssertionError and
            // never reaches the null branch below. Without assertions it falls through to that
            // branch.
            assert obj != null;
            if (ObjectEquality.referenceEquals(null, obj))
                return false;
            // Comparing an instance with itself returns true before any field is read.
            if (ObjectEquality.referenceEquals(this, obj))
                return true;
            // instanceof also accepts subclasses, and matches then compares only the four fields
            // declared in this class.
            if (!(obj instanceof CodePageRange))
                return false;
            return matches((CodePageRange) obj);
        }

        /**
         * Capital-C clone entry point, overridden from a supertype. It returns the same kind of
         * independent copy as clone().
         */
        @Override
        public Object Clone() {
            return copy();
        }
    }

    /**
     * Descriptor for one code page number: its properties plus the ordered ranges. In the table,
     * isWindows is true exactly for the entries whose flagBits is non-zero. Every non-zero
     * flagBits is a single power of two. isStateful is true only at indices 114 to 117, and each
     * of those entries has byteCount 1.
     */
    protected static class CodePageInfo extends ObjectBase {
        /**
         * Key of the entry. It is unique across the table and rises with the array index.
         */
        public int codePage;
        /**
         * Ordered span list. copyTo passes on this array reference rather than duplicating it, so
         * a copy and its source see the same CodePageRange objects.
         */
        public CodePageRange[] ranges;
        /**
         * Takes the values 0, 1, 2 or 3 across the table. The constructor stores it without
         * checks.
         */
        public int byteCount;
        /**
         * True only for the entries at indices 114 to 117.
         */
        public boolean isStateful;
        /**
         * Across the table this is true exactly when flagBits is non-zero.
         */
        public boolean isWindows;
        /**
         * Declared long because the largest value, 2147483648L (2^31) at index 122, does not fit
         * in an int. Every other entry uses a smaller power of two or 0.
         */
        public long flagBits;
        /**
         * Either 0 or the number of another entry in this table, and that entry always carries the
         * same flagBits. For example, index 0 (code page 37, flagBits 2) names 28591, and index
         * 101 is code page 28591 with flagBits 2. Every target entry has webCodePage 0 itself.
         */
        public int webCodePage;

        static {
            // Registers an ObjectFactory for CodePageInfo with NumberUtil when this nested class
            // is initialized. That happens no later than the first new CodePageInfo in the outer
            // static block.
            NumberUtil.registerFactory(CodePageInfo.class, new ObjectFactory() {
                // Typed creator that returns an instance with default fields: 0, null and false.
                public CodePageInfo createInstance() {
                    return new CodePageInfo();
                }

                // The generic ObjectFactory entry point forwards to createInstance, so both paths
                // produce the same kind of object.
                @Override
                public Object create() {
                    return createInstance();
                }
            });
        }

        /**
         * Leaves ranges null and every number at zero. hashCode still works on such an instance,
         * because Arrays.hashCode(null) returns 0.
         */
        public CodePageInfo() {
        }

        /**
         * The parameter order differs from the field order: byteCount comes second and ranges
         * comes last. The array is kept by reference, so later writes to it show through this
         * entry.
         */
        public CodePageInfo(int codePage, int byteCount, boolean isStateful, boolean isWindows, long flagBits, int webCodePage, CodePageRange[] ranges) {
            this.codePage = codePage;
            this.byteCount = byteCount;
            this.isStateful = isStateful;
            this.isWindows = isWindows;
            this.flagBits = flagBits;
            this.webCodePage = webCodePage;
            this.ranges = ranges;
        }

        /**
         * Copies every field into other. Six of them are primitives, but ranges is copied only as
         * a reference.
         */
        public void copyTo(CodePageInfo other) {
            other.codePage = this.codePage;
            // Shared, not deep-copied, so writing other.ranges[i] also changes this entry. Apply
            // CodePageRange.copy to each element where an independent list is needed.
            other.ranges = this.ranges;
            other.byteCount = this.byteCount;
            other.isStateful = this.isStateful;
            other.isWindows = this.isWindows;
            other.flagBits = this.flagBits;
            other.webCodePage = this.webCodePage;
        }

        /**
         * Returns a new CodePageInfo that matches this one and shares its ranges array.
         */
        public CodePageInfo copy() {
            CodePageInfo other = new CodePageInfo();
            this.copyTo(other);
            return other;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Compares all seven fields. ranges goes through ObjectEquality.deepEquals, and the rest
         * use ==.
         */
        private boolean matches(CodePageInfo other) {
            return (other.codePage == this.codePage)
                && (ObjectEquality.deepEquals(other.ranges, this.ranges))
                && (other.byteCount == this.byteCount)
                && (other.isStateful == this.isStateful)
                && (other.isWindows == this.isWindows)
                && (other.flagBits == this.flagBits)
                && (other.webCodePage == this.webCodePage);
        }

        /**
         * Folds every field with multiplier 31, starting with byteCount and ending with ranges.
         * Booleans map to 1231 or 1237. Arrays.hashCode combines the hashCode of each range and
         * gives 0 for a null array.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int hash = 1;
            hash = (prime * hash) + this.byteCount;
            hash = (prime * hash) + this.codePage;
            hash = (prime * hash) + this.webCodePage;
            // Reduces the 64-bit value to 32 bits by xoring its halves. For 2147483648L at index
            // 122 the upper half is 0, so the xor leaves 0x80000000 and the cast gives
            // -2147483648. For any value below 2^31 the cast returns the value unchanged.
            hash = (prime * hash) + (int) (this.flagBits ^ (this.flagBits >>> 32));
            hash = (prime * hash) + (this.isWindows ? 1231 : 1237);
            hash = (prime * hash) + (this.isStateful ? 1231 : 1237);
            // Each element contributes CodePageRange.hashCode. Entries whose range lists are
            // separate objects but equal field by field, such as 1140 to 1149, therefore
            // contribute the same value here.
            return (prime * hash) + Arrays.hashCode(this.ranges);
        }

        @Override
        public boolean equals(Object obj) {
            // Same rule as CodePageRange.equals: with -ea enabled, a null argument raises
            // AssertionError at this line.
            assert obj != null;
            if (ObjectEquality.referenceEquals(null, obj))
                return false;
            if (ObjectEquality.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof CodePageInfo))
                return false;
            // Reached only for another CodePageInfo or a subclass of it. Only the seven fields
            // declared in this class are compared.
            return matches((CodePageInfo) obj);
        }

        /**
         * Capital-C clone overridden from a supertype. Like clone(), it shares the ranges array
         * with its result.
         */
        @Override
        public Object Clone() {
            return copy();
        }
    }

    static {
        // Allocates 133 slots through SystemArray and casts the unwrapped array to CodePageInfo[].
        // Indices 0 to 132 below fill every slot exactly once. Adding an entry needs this length
        // raised, or the new index throws ArrayIndexOutOfBoundsException. A length larger than the
        // filled count leaves null slots.
        CodePageInfo[] codePages = (CodePageInfo[]) SystemArray.unwrap(SystemArray.newArray(NumberUtil.typeOf(CodePageInfo.class), 133));
        // Entries are sorted by ascending code page number with no duplicates, from 37 at index 0
        // to 57011 at index 132. Keep that order when inserting, and shift every later index by
        // one.
        codePages[0] = new CodePageInfo(37, 2, false, true, 2L, 28591, new CodePageRange[] {
                new CodePageRange(0, 255, 65535, (byte)0),
            });

        // Every entry with isWindows false has flagBits 0 and webCodePage 0, and 437 is the first
        // of these. Its two ranges show the usual shape: a span starting at 0, then a later span
        // that starts above the first one's end (966 is below 8319).
        codePages[1] = new CodePageInfo(437, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 966, 36933, (byte)32),
                new CodePageRange(8319, 9632, 29651, (byte)4),
            });

        codePages[2] = new CodePageInfo(500, 2, false, true, 2L, 28591, new CodePageRange[] {
                new CodePageRange(0, 255, 65535, (byte)0),
            });

        codePages[3] = new CodePageInfo(708, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 251, 42045, (byte)32),
                new CodePageRange(1548, 1618, 24285, (byte)1),
                new CodePageRange(9472, 9632, 30402, (byte)64),
                new CodePageRange(63681, 63687, 65535, (byte)0),
            });

        codePages[4] = new CodePageInfo(720, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 251, 42044, (byte)16),
                new CodePageRange(1569, 1618, 24306, (byte)1),
                new CodePageRange(8319, 9632, 30063, (byte)2),
            });

        codePages[5] = new CodePageInfo(737, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 974, 35928, (byte)1),
                new CodePageRange(8319, 9632, 30330, (byte)32),
            });

        codePages[6] = new CodePageInfo(775, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 382, 41125, (byte)2),
                new CodePageRange(8217, 9632, 29165, (byte)1),
            });

        codePages[7] = new CodePageInfo(850, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 402, 40727, (byte)64),
                new CodePageRange(8215, 8215, 65535, (byte)0),
                new CodePageRange(9472, 9632, 31565, (byte)64),
            });

        codePages[8] = new CodePageInfo(852, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 733, 38810, (byte)8),
                new CodePageRange(9472, 9632, 31565, (byte)64),
            });

        codePages[9] = new CodePageInfo(855, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1119, 31377, (byte)2),
                new CodePageRange(8470, 9632, 30563, (byte)64),
            });

        codePages[10] = new CodePageInfo(857, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 351, 41148, (byte)8),
                new CodePageRange(9472, 9632, 31565, (byte)64),
                new CodePageRange(63675, 63677, 65535, (byte)0),
            });

        codePages[11] = new CodePageInfo(858, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 402, 40729, (byte)16),
                new CodePageRange(8215, 8364, 42520, (byte)16),
                new CodePageRange(9472, 9632, 31565, (byte)64),
            });

        codePages[12] = new CodePageInfo(860, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 966, 36903, (byte)1),
                new CodePageRange(8319, 9632, 29174, (byte)8),
            });

        codePages[13] = new CodePageInfo(861, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 966, 36933, (byte)128),
                new CodePageRange(8319, 9632, 29651, (byte)4),
            });

        codePages[14] = new CodePageInfo(862, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1514, 27659, (byte)8),
                new CodePageRange(8319, 9632, 29651, (byte)4),
            });

        codePages[15] = new CodePageInfo(863, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 966, 36936, (byte)16),
                new CodePageRange(8215, 9632, 29145, (byte)64),
            });

        codePages[16] = new CodePageInfo(864, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1641, 24167, (byte)128),
                new CodePageRange(8729, 9632, 37903, (byte)16),
                new CodePageRange(63678, 63680, 65535, (byte)0),
                new CodePageRange(65149, 65276, 42524, (byte)64),
            });

        codePages[17] = new CodePageInfo(865, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 966, 36939, (byte)8),
                new CodePageRange(8319, 9632, 29651, (byte)4),
            });

        codePages[18] = new CodePageInfo(866, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1118, 31726, (byte)64),
                new CodePageRange(8470, 9632, 30581, (byte)1),
            });

        codePages[19] = new CodePageInfo(869, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 974, 34990, (byte)8),
                new CodePageRange(8213, 8217, 24445, (byte)8),
                new CodePageRange(9472, 9632, 31565, (byte)64),
            });

        // Names webCodePage 28592, which is index 102. That entry has the same flagBits 4 and the
        // same single range: 0..733 with offset 38804 and flags (byte)128.
        codePages[20] = new CodePageInfo(870, 2, false, true, 4L, 28592, new CodePageRange[] {
                new CodePageRange(0, 733, 38804, (byte)128),
            });

        codePages[21] = new CodePageInfo(874, 0, false, true, 4194304L, 0, new CodePageRange[] {
                new CodePageRange(0, 160, 42483, (byte)2),
                new CodePageRange(3585, 3675, 42649, (byte)128),
                new CodePageRange(8211, 8364, 42485, (byte)32),
                new CodePageRange(63681, 63688, 65535, (byte)0),
            });

        codePages[22] = new CodePageInfo(875, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 974, 34983, (byte)128),
                new CodePageRange(8213, 8217, 24445, (byte)8),
            });

        codePages[23] = new CodePageInfo(932, 0, false, true, 8388608L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 32846, (byte)16),
                new CodePageRange(8208, 9839, 24484, (byte)1),
                new CodePageRange(12288, 13261, 35962, (byte)16),
                new CodePageRange(19968, 40864, 0, (byte)16),
                new CodePageRange(57344, 59223, 65535, (byte)0),
                new CodePageRange(63728, 64045, 41169, (byte)128),
                new CodePageRange(65281, 65509, 42291, (byte)128),
            });

        codePages[24] = new CodePageInfo(936, 0, false, true, 67108864L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 32764, (byte)32),
                new CodePageRange(8208, 9794, 26072, (byte)8),
                new CodePageRange(12288, 13269, 34946, (byte)1),
                new CodePageRange(19968, 40869, 65535, (byte)0),
                new CodePageRange(57344, 59492, 65535, (byte)0),
                new CodePageRange(63733, 64041, 41480, (byte)4),
                new CodePageRange(65072, 65509, 40687, (byte)2),
            });

        codePages[25] = new CodePageInfo(949, 0, false, true, 16777216L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 33603, (byte)2),
                new CodePageRange(8213, 9837, 25809, (byte)128),
                new CodePageRange(12288, 13277, 33956, (byte)1),
                new CodePageRange(19968, 40860, 0, (byte)64),
                new CodePageRange(44032, 55203, 65535, (byte)0),
                new CodePageRange(57344, 57531, 65535, (byte)0),
                new CodePageRange(63735, 64011, 41513, (byte)64),
                new CodePageRange(65281, 65510, 42061, (byte)128),
            });

        codePages[26] = new CodePageInfo(950, 0, false, true, 33554432L, 0, new CodePageRange[] {
                new CodePageRange(0, 969, 36666, (byte)2),
                new CodePageRange(8211, 9794, 27015, (byte)2),
                new CodePageRange(12288, 13269, 34709, (byte)2),
                new CodePageRange(19968, 40868, 0, (byte)2),
                new CodePageRange(57344, 64013, 20893, (byte)64),
                new CodePageRange(65072, 65509, 40341, (byte)4),
            });

        // Names 28599, which is index 109 and has the same flagBits 4096 and the same single
        // range: 0..351 with offset 41146 and flags 32.
        codePages[27] = new CodePageInfo(1026, 2, false, true, 4096L, 28599, new CodePageRange[] {
                new CodePageRange(0, 351, 41146, (byte)32),
            });

        codePages[28] = new CodePageInfo(1047, 2, false, true, 2L, 28591, new CodePageRange[] {
                new CodePageRange(0, 255, 65535, (byte)0),
            });

        // Indices 29 to 38 (1140 to 1149) carry identical properties and ranges. Each line still
        // builds its own arrays, so the entries are equal by matches but not by reference.
        codePages[29] = new CodePageInfo(1140, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 255, 41790, (byte)64),
                new CodePageRange(8364, 8364, 65535, (byte)0),
            });

        codePages[30] = new CodePageInfo(1141, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 255, 41790, (byte)64),
                new CodePageRange(8364, 8364, 65535, (byte)0),
            });

        codePages[31] = new CodePageInfo(1142, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 255, 41790, (byte)64),
                new CodePageRange(8364, 8364, 65535, (byte)0),
            });

        codePages[32] = new CodePageInfo(1143, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 255, 41790, (byte)64),
                new CodePageRange(8364, 8364, 65535, (byte)0),
            });

        codePages[33] = new CodePageInfo(1144, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 255, 41790, (byte)64),
                new CodePageRange(8364, 8364, 65535, (byte)0),
            });

        codePages[34] = new CodePageInfo(1145, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 255, 41790, (byte)64),
                new CodePageRange(8364, 8364, 65535, (byte)0),
            });

        codePages[35] = new CodePageInfo(1146, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 255, 41790, (byte)64),
                new CodePageRange(8364, 8364, 65535, (byte)0),
            });

        codePages[36] = new CodePageInfo(1147, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 255, 41790, (byte)64),
                new CodePageRange(8364, 8364, 65535, (byte)0),
            });

        codePages[37] = new CodePageInfo(1148, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 255, 41790, (byte)64),
                new CodePageRange(8364, 8364, 65535, (byte)0),
            });

        codePages[38] = new CodePageInfo(1149, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 255, 41790, (byte)64),
                new CodePageRange(8364, 8364, 65535, (byte)0),
            });

        // Indices 39 to 47 (1250 to 1258) are all isWindows entries. Each has a distinct
        // single-bit flagBits between 8192 (2^13) and 2097152 (2^21), and the bits do not follow
        // code page order.
        codePages[39] = new CodePageInfo(1250, 0, false, true, 16384L, 0, new CodePageRange[] {
                new CodePageRange(0, 733, 38831, (byte)1),
                new CodePageRange(8211, 8482, 41519, (byte)1),
            });

        codePages[40] = new CodePageInfo(1251, 0, false, true, 32768L, 0, new CodePageRange[] {
                new CodePageRange(0, 1169, 30481, (byte)128),
                new CodePageRange(8211, 8482, 41788, (byte)2),
            });

        codePages[41] = new CodePageInfo(1252, 0, false, true, 8192L, 0, new CodePageRange[] {
                new CodePageRange(0, 732, 39013, (byte)4),
                new CodePageRange(8211, 8482, 41519, (byte)1),
            });

        codePages[42] = new CodePageInfo(1253, 0, false, true, 65536L, 0, new CodePageRange[] {
                new CodePageRange(0, 974, 35057, (byte)64),
                new CodePageRange(8211, 8482, 41788, (byte)8),
                new CodePageRange(63737, 63739, 65535, (byte)0),
            });

        codePages[43] = new CodePageInfo(1254, 0, false, true, 131072L, 0, new CodePageRange[] {
                new CodePageRange(0, 732, 38861, (byte)32),
                new CodePageRange(8211, 8482, 41519, (byte)1),
            });

        codePages[44] = new CodePageInfo(1255, 0, false, true, 2097152L, 0, new CodePageRange[] {
                new CodePageRange(0, 1524, 27567, (byte)16),
                new CodePageRange(8206, 8482, 41784, (byte)128),
                new CodePageRange(63629, 63638, 65535, (byte)0),
            });

        codePages[45] = new CodePageInfo(1256, 0, false, true, 1048576L, 0, new CodePageRange[] {
                new CodePageRange(0, 1746, 22737, (byte)1),
                new CodePageRange(8204, 8482, 41512, (byte)1),
            });

        codePages[46] = new CodePageInfo(1257, 0, false, true, 262144L, 0, new CodePageRange[] {
                new CodePageRange(0, 731, 39401, (byte)2),
                new CodePageRange(8211, 8482, 41519, (byte)1),
                new CodePageRange(63740, 63741, 65535, (byte)0),
            });

        codePages[47] = new CodePageInfo(1258, 0, false, true, 524288L, 0, new CodePageRange[] {
                new CodePageRange(0, 803, 38597, (byte)2),
                new CodePageRange(8211, 8482, 41789, (byte)4),
            });

        codePages[48] = new CodePageInfo(1361, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 32850, (byte)1),
                new CodePageRange(4352, 4575, 42296, (byte)16),
                new CodePageRange(8213, 9837, 25809, (byte)128),
                new CodePageRange(12288, 13277, 34312, (byte)4),
                new CodePageRange(19968, 40860, 0, (byte)64),
                new CodePageRange(44032, 55203, 65535, (byte)0),
                new CodePageRange(57344, 57531, 65535, (byte)0),
                new CodePageRange(63724, 64011, 41500, (byte)8),
                new CodePageRange(65281, 65510, 42061, (byte)128),
            });

        codePages[49] = new CodePageInfo(10000, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 960, 37002, (byte)64),
                new CodePageRange(8211, 9674, 28187, (byte)4),
                new CodePageRange(63743, 64258, 40270, (byte)128),
            });

        codePages[50] = new CodePageInfo(10001, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 33206, (byte)4),
                new CodePageRange(8208, 9839, 24440, (byte)8),
                new CodePageRange(12288, 13261, 35962, (byte)16),
                new CodePageRange(19968, 40864, 0, (byte)16),
                new CodePageRange(57344, 59223, 65535, (byte)0),
                new CodePageRange(63785, 64045, 41219, (byte)4),
                new CodePageRange(65281, 65509, 42291, (byte)128),
            });

        codePages[51] = new CodePageInfo(10002, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 969, 36277, (byte)4),
                new CodePageRange(8211, 9794, 27282, (byte)32),
                new CodePageRange(12288, 13269, 34709, (byte)2),
                new CodePageRange(19968, 40868, 0, (byte)2),
                new CodePageRange(57344, 64013, 20897, (byte)16),
                new CodePageRange(65072, 65509, 40341, (byte)4),
            });

        // webCodePage 51949 is index 121. Index 98 (20949) names the same target, and all three
        // entries share flagBits 536870912 and identical range lists.
        codePages[52] = new CodePageInfo(10003, 0, false, true, 536870912L, 51949, new CodePageRange[] {
                new CodePageRange(0, 1105, 31744, (byte)1),
                new CodePageRange(8213, 9837, 25809, (byte)128),
                new CodePageRange(12288, 13277, 33956, (byte)1),
                new CodePageRange(19968, 40860, 0, (byte)64),
                new CodePageRange(44032, 55197, 0, (byte)128),
                new CodePageRange(63718, 64011, 41498, (byte)32),
                new CodePageRange(65281, 65510, 42061, (byte)128),
            });

        codePages[53] = new CodePageInfo(10004, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 252, 42044, (byte)1),
                new CodePageRange(1548, 1749, 42297, (byte)1),
                new CodePageRange(8230, 8230, 65535, (byte)0),
                new CodePageRange(63527, 63552, 65535, (byte)0),
            });

        codePages[54] = new CodePageInfo(10005, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 252, 41792, (byte)32),
                new CodePageRange(1456, 1514, 42654, (byte)8),
                new CodePageRange(8211, 8362, 42499, (byte)1),
                new CodePageRange(63484, 63526, 65535, (byte)0),
            });

        codePages[55] = new CodePageInfo(10006, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 974, 35958, (byte)128),
                new CodePageRange(8211, 8805, 39746, (byte)4),
                new CodePageRange(63648, 63648, 65535, (byte)0),
            });

        codePages[56] = new CodePageInfo(10007, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1119, 31644, (byte)32),
                new CodePageRange(8211, 8805, 39594, (byte)32),
            });

        codePages[57] = new CodePageInfo(10008, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 33884, (byte)8),
                new CodePageRange(8213, 9794, 27563, (byte)64),
                new CodePageRange(12288, 12841, 40173, (byte)64),
                new CodePageRange(19968, 40864, 0, (byte)32),
                new CodePageRange(63704, 63743, 65535, (byte)0),
                new CodePageRange(65281, 65509, 40917, (byte)32),
            });

        codePages[58] = new CodePageInfo(10010, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 960, 37636, (byte)2),
                new CodePageRange(8211, 9674, 29017, (byte)128),
                new CodePageRange(63743, 63743, 65535, (byte)0),
            });

        codePages[59] = new CodePageInfo(10017, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1169, 30556, (byte)16),
                new CodePageRange(8211, 8805, 39578, (byte)64),
            });

        // The only entry with byteCount 1 whose isStateful is false. The other entries with
        // byteCount 1 are at indices 114 to 117.
        codePages[60] = new CodePageInfo(10021, 1, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 187, 42297, (byte)32),
                new CodePageRange(3585, 3673, 42651, (byte)1),
                new CodePageRange(8203, 8482, 41508, (byte)2),
                new CodePageRange(65279, 65279, 65535, (byte)0),
            });

        codePages[61] = new CodePageInfo(10029, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 711, 39565, (byte)1),
                new CodePageRange(8211, 9674, 28599, (byte)2),
            });

        codePages[62] = new CodePageInfo(10079, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 960, 37870, (byte)1),
                new CodePageRange(8211, 9674, 28866, (byte)32),
                new CodePageRange(63743, 63743, 65535, (byte)0),
            });

        codePages[63] = new CodePageInfo(10081, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 960, 37900, (byte)32),
                new CodePageRange(8211, 9674, 29092, (byte)16),
                new CodePageRange(63648, 63743, 42644, (byte)2),
            });

        codePages[64] = new CodePageInfo(10082, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 960, 37247, (byte)4),
                new CodePageRange(8211, 9674, 27701, (byte)1),
                new CodePageRange(63743, 63743, 65535, (byte)0),
            });

        codePages[65] = new CodePageInfo(20000, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 32771, (byte)128),
                new CodePageRange(8211, 10045, 20902, (byte)1),
                new CodePageRange(12288, 13269, 34976, (byte)32),
                new CodePageRange(16730, 16730, 65535, (byte)0),
                new CodePageRange(19968, 40868, 0, (byte)4),
                new CodePageRange(57344, 60882, 20901, (byte)8),
                new CodePageRange(63728, 63729, 65535, (byte)0),
                new CodePageRange(65072, 65509, 40274, (byte)8),
            });

        codePages[66] = new CodePageInfo(20001, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 33877, (byte)128),
                new CodePageRange(8211, 10045, 20902, (byte)1),
                new CodePageRange(12288, 13269, 34976, (byte)32),
                new CodePageRange(16730, 16730, 65535, (byte)0),
                new CodePageRange(19968, 40868, 0, (byte)4),
                new CodePageRange(57344, 63728, 20897, (byte)32),
                new CodePageRange(65072, 65509, 40274, (byte)8),
            });

        codePages[67] = new CodePageInfo(20002, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 32100, (byte)4),
                new CodePageRange(8211, 10045, 20902, (byte)1),
                new CodePageRange(12288, 13269, 34976, (byte)32),
                new CodePageRange(16730, 16730, 65535, (byte)0),
                new CodePageRange(19968, 40868, 0, (byte)4),
                new CodePageRange(57344, 58369, 65535, (byte)0),
                new CodePageRange(63674, 63719, 65535, (byte)0),
                new CodePageRange(65072, 65509, 40274, (byte)8),
            });

        // Splits 19968..40868 into 19968..20995 and 20998..40868, so 20996 and 20997 fall in
        // neither piece. Each piece has its own offset and flags.
        codePages[68] = new CodePageInfo(20003, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 32100, (byte)4),
                new CodePageRange(8211, 10045, 22332, (byte)128),
                new CodePageRange(12288, 13269, 34976, (byte)32),
                new CodePageRange(19968, 20995, 33952, (byte)16),
                new CodePageRange(20998, 40868, 1030, (byte)4),
                new CodePageRange(57344, 62231, 65535, (byte)0),
                new CodePageRange(63651, 64013, 41132, (byte)16),
                new CodePageRange(65074, 65509, 40712, (byte)8),
            });

        codePages[69] = new CodePageInfo(20004, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 729, 39544, (byte)8),
                new CodePageRange(8245, 8764, 40189, (byte)32),
                new CodePageRange(12290, 12585, 41495, (byte)16),
                new CodePageRange(19968, 40868, 0, (byte)8),
                new CodePageRange(57344, 58139, 38782, (byte)64),
                new CodePageRange(63618, 63650, 65535, (byte)0),
                new CodePageRange(65077, 65373, 41487, (byte)128),
            });

        // Index 70 has the most ranges, eleven. Its span from 19968 to 40868 is cut into five
        // pieces, each with its own offset, and they still ascend without overlap (26081 then
        // 26082, 30097 then 30100).
        codePages[70] = new CodePageInfo(20005, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 969, 36032, (byte)64),
                new CodePageRange(8211, 9794, 26603, (byte)4),
                new CodePageRange(12288, 13269, 34980, (byte)16),
                new CodePageRange(19968, 26081, 20901, (byte)2),
                new CodePageRange(26082, 30097, 6114, (byte)2),
                new CodePageRange(30100, 30325, 10132, (byte)2),
                new CodePageRange(30328, 36788, 10360, (byte)4),
                new CodePageRange(36799, 40868, 20901, (byte)4),
                new CodePageRange(57344, 62317, 65535, (byte)0),
                new CodePageRange(63600, 64013, 40715, (byte)1),
                new CodePageRange(65072, 65509, 40277, (byte)1),
            });

        // The entries with byteCount 3 are at indices 71 to 74, 76, 77, 86, 87 and 112.
        codePages[71] = new CodePageInfo(20105, 3, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 164, 42482, (byte)4),
                new CodePageRange(8254, 8711, 40271, (byte)16),
            });

        codePages[72] = new CodePageInfo(20106, 3, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 252, 41791, (byte)1),
            });

        codePages[73] = new CodePageInfo(20107, 3, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 252, 41791, (byte)16),
            });

        codePages[74] = new CodePageInfo(20108, 3, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 248, 42046, (byte)64),
            });

        // flagBits 1 (2^0) is the smallest bit used. The single range 0..127 is the narrowest
        // first range in the table.
        codePages[75] = new CodePageInfo(20127, 0, false, true, 1L, 0, new CodePageRange[] {
                new CodePageRange(0, 127, 65535, (byte)0),
            });

        codePages[76] = new CodePageInfo(20261, 3, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 733, 38807, (byte)16),
                new CodePageRange(7682, 8486, 38208, (byte)4),
                new CodePageRange(63709, 63743, 65535, (byte)0),
            });

        codePages[77] = new CodePageInfo(20269, 3, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 818, 37963, (byte)64),
                new CodePageRange(8213, 8595, 40779, (byte)4),
                new CodePageRange(9833, 9833, 65535, (byte)0),
                new CodePageRange(63734, 63743, 65535, (byte)0),
            });

        // Indices 0, 2, 28, 78 to 83, 85 and 92 all set webCodePage to 28591. Each repeats its
        // flagBits 2 and its single range 0..255 with offset 65535 and flags 0.
        codePages[78] = new CodePageInfo(20273, 2, false, true, 2L, 28591, new CodePageRange[] {
                new CodePageRange(0, 255, 65535, (byte)0),
            });

        codePages[79] = new CodePageInfo(20277, 2, false, true, 2L, 28591, new CodePageRange[] {
                new CodePageRange(0, 255, 65535, (byte)0),
            });

        codePages[80] = new CodePageInfo(20278, 2, false, true, 2L, 28591, new CodePageRange[] {
                new CodePageRange(0, 255, 65535, (byte)0),
            });

        codePages[81] = new CodePageInfo(20280, 2, false, true, 2L, 28591, new CodePageRange[] {
                new CodePageRange(0, 255, 65535, (byte)0),
            });

        codePages[82] = new CodePageInfo(20284, 2, false, true, 2L, 28591, new CodePageRange[] {
                new CodePageRange(0, 255, 65535, (byte)0),
            });

        codePages[83] = new CodePageInfo(20285, 2, false, true, 2L, 28591, new CodePageRange[] {
                new CodePageRange(0, 255, 65535, (byte)0),
            });

        codePages[84] = new CodePageInfo(20290, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 172, 42309, (byte)4),
                new CodePageRange(8254, 8254, 65535, (byte)0),
                new CodePageRange(65377, 65439, 65535, (byte)0),
            });

        codePages[85] = new CodePageInfo(20297, 2, false, true, 2L, 28591, new CodePageRange[] {
                new CodePageRange(0, 255, 65535, (byte)0),
            });

        codePages[86] = new CodePageInfo(20420, 3, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 247, 42061, (byte)4),
                new CodePageRange(1548, 1641, 42647, (byte)4),
                new CodePageRange(8199, 8199, 65535, (byte)0),
                new CodePageRange(63732, 63740, 42713, (byte)8),
                new CodePageRange(65148, 65276, 42520, (byte)128),
            });

        codePages[87] = new CodePageInfo(20423, 3, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 974, 35958, (byte)32),
            });

        codePages[88] = new CodePageInfo(20424, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 247, 42060, (byte)2),
                new CodePageRange(1488, 1514, 65535, (byte)0),
                new CodePageRange(8215, 8254, 42670, (byte)16),
            });

        codePages[89] = new CodePageInfo(20833, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 172, 42481, (byte)8),
                new CodePageRange(8254, 8361, 42639, (byte)32),
                new CodePageRange(65440, 65500, 42652, (byte)64),
            });

        codePages[90] = new CodePageInfo(20838, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 172, 42308, (byte)8),
                new CodePageRange(3585, 3675, 42649, (byte)128),
            });

        codePages[91] = new CodePageInfo(20866, 0, false, true, 8L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 32497, (byte)2),
                new CodePageRange(8729, 9632, 37900, (byte)128),
            });

        codePages[92] = new CodePageInfo(20871, 2, false, true, 2L, 28591, new CodePageRange[] {
                new CodePageRange(0, 255, 65535, (byte)0),
            });

        codePages[93] = new CodePageInfo(20880, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1119, 31651, (byte)128),
                new CodePageRange(8470, 8470, 65535, (byte)0),
            });

        codePages[94] = new CodePageInfo(20905, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 729, 39541, (byte)16),
            });

        codePages[95] = new CodePageInfo(20924, 2, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 382, 41130, (byte)64),
                new CodePageRange(8364, 8364, 65535, (byte)0),
            });

        codePages[96] = new CodePageInfo(20932, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1119, 31658, (byte)8),
                new CodePageRange(8208, 9839, 24971, (byte)4),
                new CodePageRange(12288, 13261, 35965, (byte)8),
                new CodePageRange(19968, 40869, 0, (byte)1),
                new CodePageRange(57344, 59223, 65535, (byte)0),
                new CodePageRange(63728, 64045, 41162, (byte)4),
                new CodePageRange(65281, 65509, 42295, (byte)64),
            });

        codePages[97] = new CodePageInfo(20936, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 33884, (byte)8),
                new CodePageRange(8213, 9794, 27563, (byte)64),
                new CodePageRange(12288, 12841, 40173, (byte)64),
                new CodePageRange(19968, 40864, 0, (byte)32),
                new CodePageRange(63704, 63743, 65535, (byte)0),
                new CodePageRange(65281, 65509, 40917, (byte)32),
            });

        codePages[98] = new CodePageInfo(20949, 0, false, true, 536870912L, 51949, new CodePageRange[] {
                new CodePageRange(0, 1105, 31744, (byte)1),
                new CodePageRange(8213, 9837, 25809, (byte)128),
                new CodePageRange(12288, 13277, 33956, (byte)1),
                new CodePageRange(19968, 40860, 0, (byte)64),
                new CodePageRange(44032, 55197, 0, (byte)128),
                new CodePageRange(63718, 64011, 41498, (byte)32),
                new CodePageRange(65281, 65510, 42061, (byte)128),
            });

        codePages[99] = new CodePageInfo(21025, 2, false, true, 32L, 28595, new CodePageRange[] {
                new CodePageRange(0, 1119, 31726, (byte)16),
                new CodePageRange(8470, 8470, 65535, (byte)0),
            });

        codePages[100] = new CodePageInfo(21866, 0, false, true, 16L, 0, new CodePageRange[] {
                new CodePageRange(0, 1169, 30488, (byte)8),
                new CodePageRange(8729, 9632, 37906, (byte)8),
            });

        // Index 101 is the target of the 28591 references. Like every entry that another entry
        // names, its own webCodePage is 0.
        codePages[101] = new CodePageInfo(28591, 0, false, true, 2L, 0, new CodePageRange[] {
                new CodePageRange(0, 255, 65535, (byte)0),
            });

        codePages[102] = new CodePageInfo(28592, 0, false, true, 4L, 0, new CodePageRange[] {
                new CodePageRange(0, 733, 38804, (byte)128),
            });

        codePages[103] = new CodePageInfo(28593, 0, false, true, 128L, 0, new CodePageRange[] {
                new CodePageRange(0, 729, 39541, (byte)16),
                new CodePageRange(63477, 63483, 65535, (byte)0),
            });

        codePages[104] = new CodePageInfo(28594, 0, false, true, 256L, 0, new CodePageRange[] {
                new CodePageRange(0, 731, 39538, (byte)128),
            });

        codePages[105] = new CodePageInfo(28595, 0, false, true, 32L, 0, new CodePageRange[] {
                new CodePageRange(0, 1119, 31726, (byte)16),
                new CodePageRange(8470, 8470, 65535, (byte)0),
            });

        codePages[106] = new CodePageInfo(28596, 0, false, true, 512L, 0, new CodePageRange[] {
                new CodePageRange(0, 173, 31651, (byte)128),
                new CodePageRange(1548, 1618, 24285, (byte)1),
                new CodePageRange(63432, 63476, 65535, (byte)0),
            });

        codePages[107] = new CodePageInfo(28597, 0, false, true, 64L, 0, new CodePageRange[] {
                new CodePageRange(0, 974, 35691, (byte)2),
                new CodePageRange(8213, 8213, 65535, (byte)0),
                new CodePageRange(63426, 63431, 65535, (byte)0),
            });

        // Names 38598 (index 113), whose flagBits 1024 and four ranges are identical to these.
        codePages[108] = new CodePageInfo(28598, 0, false, true, 1024L, 38598, new CodePageRange[] {
                new CodePageRange(0, 247, 42060, (byte)8),
                new CodePageRange(1488, 1514, 65535, (byte)0),
                new CodePageRange(8215, 8254, 42710, (byte)16),
                new CodePageRange(63388, 63425, 65535, (byte)0),
            });

        codePages[109] = new CodePageInfo(28599, 0, false, true, 4096L, 0, new CodePageRange[] {
                new CodePageRange(0, 351, 41146, (byte)32),
            });

        codePages[110] = new CodePageInfo(28603, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 382, 41129, (byte)1),
                new CodePageRange(8217, 8222, 29165, (byte)1),
            });

        codePages[111] = new CodePageInfo(28605, 0, false, true, 2048L, 0, new CodePageRange[] {
                new CodePageRange(0, 382, 40786, (byte)128),
                new CodePageRange(8364, 8364, 65535, (byte)0),
            });

        codePages[112] = new CodePageInfo(29001, 3, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 974, 35302, (byte)4),
                new CodePageRange(8252, 9836, 26116, (byte)1),
                new CodePageRange(63743, 63743, 65535, (byte)0),
            });

        codePages[113] = new CodePageInfo(38598, 0, false, true, 1024L, 0, new CodePageRange[] {
                new CodePageRange(0, 247, 42060, (byte)8),
                new CodePageRange(1488, 1514, 65535, (byte)0),
                new CodePageRange(8215, 8254, 42710, (byte)16),
                new CodePageRange(63388, 63425, 65535, (byte)0),
            });

        // Indices 114 to 117 are the only entries with isStateful true. 50220 and 50225 are also
        // isWindows, with bits 2^27 and 2^30. 50221 and 50222 are not, and carry flagBits 0.
        codePages[114] = new CodePageInfo(50220, 1, true, true, 134217728L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 32845, (byte)64),
                new CodePageRange(8208, 9839, 24484, (byte)1),
                new CodePageRange(12288, 13261, 35962, (byte)16),
                new CodePageRange(19968, 40864, 0, (byte)16),
                new CodePageRange(57344, 59223, 65535, (byte)0),
                new CodePageRange(63728, 64045, 41169, (byte)128),
                new CodePageRange(65281, 65509, 40896, (byte)2),
            });

        codePages[115] = new CodePageInfo(50221, 1, true, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 32778, (byte)8),
                new CodePageRange(8208, 9839, 24484, (byte)1),
                new CodePageRange(12288, 13261, 35962, (byte)16),
                new CodePageRange(19968, 40864, 0, (byte)16),
                new CodePageRange(57344, 59223, 65535, (byte)0),
                new CodePageRange(63728, 64045, 41169, (byte)128),
                new CodePageRange(65281, 65509, 42291, (byte)128),
            });

        codePages[116] = new CodePageInfo(50222, 1, true, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 32778, (byte)8),
                new CodePageRange(8208, 9839, 24484, (byte)1),
                new CodePageRange(12288, 13261, 35962, (byte)16),
                new CodePageRange(19968, 40864, 0, (byte)16),
                new CodePageRange(57344, 59223, 65535, (byte)0),
                new CodePageRange(63728, 64045, 41169, (byte)128),
                new CodePageRange(65281, 65509, 42291, (byte)128),
            });

        codePages[117] = new CodePageInfo(50225, 1, true, true, 1073741824L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 33951, (byte)64),
                new CodePageRange(8213, 9837, 25809, (byte)128),
                new CodePageRange(12288, 13277, 33956, (byte)1),
                new CodePageRange(19968, 40860, 0, (byte)64),
                new CodePageRange(44032, 55197, 11166, (byte)128),
                new CodePageRange(57344, 57531, 65535, (byte)0),
                new CodePageRange(63744, 64011, 65535, (byte)0),
                new CodePageRange(65281, 65510, 42061, (byte)128),
            });

        // Both 50227 and 51936 (index 120) name 936 (index 24) and repeat its flagBits 67108864
        // (2^26) and all seven of its ranges.
        codePages[118] = new CodePageInfo(50227, 0, false, true, 67108864L, 936, new CodePageRange[] {
                new CodePageRange(0, 1105, 32764, (byte)32),
                new CodePageRange(8208, 9794, 26072, (byte)8),
                new CodePageRange(12288, 13269, 34946, (byte)1),
                new CodePageRange(19968, 40869, 65535, (byte)0),
                new CodePageRange(57344, 59492, 65535, (byte)0),
                new CodePageRange(63733, 64041, 41480, (byte)4),
                new CodePageRange(65072, 65509, 40687, (byte)2),
            });

        codePages[119] = new CodePageInfo(51932, 0, false, true, 268435456L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 32846, (byte)16),
                new CodePageRange(8208, 9839, 24484, (byte)1),
                new CodePageRange(12288, 13261, 35962, (byte)16),
                new CodePageRange(19968, 40864, 0, (byte)16),
                new CodePageRange(63728, 64045, 41162, (byte)4),
                new CodePageRange(65281, 65509, 42291, (byte)128),
            });

        codePages[120] = new CodePageInfo(51936, 0, false, true, 67108864L, 936, new CodePageRange[] {
                new CodePageRange(0, 1105, 32764, (byte)32),
                new CodePageRange(8208, 9794, 26072, (byte)8),
                new CodePageRange(12288, 13269, 34946, (byte)1),
                new CodePageRange(19968, 40869, 65535, (byte)0),
                new CodePageRange(57344, 59492, 65535, (byte)0),
                new CodePageRange(63733, 64041, 41480, (byte)4),
                new CodePageRange(65072, 65509, 40687, (byte)2),
            });

        codePages[121] = new CodePageInfo(51949, 0, false, true, 536870912L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 31744, (byte)1),
                new CodePageRange(8213, 9837, 25809, (byte)128),
                new CodePageRange(12288, 13277, 33956, (byte)1),
                new CodePageRange(19968, 40860, 0, (byte)64),
                new CodePageRange(44032, 55197, 0, (byte)128),
                new CodePageRange(63718, 64011, 41498, (byte)32),
                new CodePageRange(65281, 65510, 42061, (byte)128),
            });

        // flagBits 2147483648L is 2^31, the largest bit in the table. It is why the field and this
        // literal are long: an int literal of that size would not compile.
        codePages[122] = new CodePageInfo(52936, 0, false, true, 2147483648L, 0, new CodePageRange[] {
                new CodePageRange(0, 1105, 33870, (byte)32),
                new CodePageRange(8212, 9794, 27434, (byte)128),
                new CodePageRange(12288, 12841, 40133, (byte)2),
                new CodePageRange(19968, 40864, 0, (byte)32),
                new CodePageRange(57344, 57907, 65535, (byte)0),
                new CodePageRange(59238, 59412, 42308, (byte)2),
                new CodePageRange(63733, 63733, 65535, (byte)0),
                new CodePageRange(65073, 65509, 40709, (byte)32),
            });

        // Indices 123 to 132 (57002 to 57011) share one shape: 0..159 with offset 65535 and flags
        // 0, then 2305..3439 with offset 30965 and flags 4.
        codePages[123] = new CodePageInfo(57002, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 159, 65535, (byte)0),
                new CodePageRange(2305, 3439, 30965, (byte)4),
            });

        codePages[124] = new CodePageInfo(57003, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 159, 65535, (byte)0),
                new CodePageRange(2305, 3439, 30965, (byte)4),
            });

        codePages[125] = new CodePageInfo(57004, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 159, 65535, (byte)0),
                new CodePageRange(2305, 3439, 30965, (byte)4),
            });

        codePages[126] = new CodePageInfo(57005, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 159, 65535, (byte)0),
                new CodePageRange(2305, 3439, 30965, (byte)4),
            });

        codePages[127] = new CodePageInfo(57006, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 159, 65535, (byte)0),
                new CodePageRange(2305, 3439, 30965, (byte)4),
            });

        codePages[128] = new CodePageInfo(57007, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 159, 65535, (byte)0),
                new CodePageRange(2305, 3439, 30965, (byte)4),
            });

        codePages[129] = new CodePageInfo(57008, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 159, 65535, (byte)0),
                new CodePageRange(2305, 3439, 30965, (byte)4),
            });

        codePages[130] = new CodePageInfo(57009, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 159, 65535, (byte)0),
                new CodePageRange(2305, 3439, 30965, (byte)4),
            });

        codePages[131] = new CodePageInfo(57010, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 159, 65535, (byte)0),
                new CodePageRange(2305, 3439, 30965, (byte)4),
            });

        codePages[132] = new CodePageInfo(57011, 0, false, false, 0L, 0, new CodePageRange[] {
                new CodePageRange(0, 159, 65535, (byte)0),
                new CodePageRange(2305, 3439, 30965, (byte)4),
            });

        // Publishes the array only after all 133 slots are set. The static initializer of
        // CodePageInfo has already run by this point, because the entries above created instances
        // of it.
        setCodePages(codePages);
        // Runs after setCodePages. The byte array is whatever CodePageRegistry.initialize returns
        // for its defaultTable, and this class keeps that reference for getBytes.
        setBytes(CodePageRegistry.initialize(CodePageRegistry.defaultTable));
    }

    /**
     * Declared without an initializer, after the static block that assigns it. Static initializers
     * run in textual order, so an initializer here, even = null, would run after that block and
     * overwrite the value setBytes stored.
     */
    private static byte[] _bytes;

    /**
     * The codePages field
     *
     */
    protected static CodePageInfo[] getCodePages() {
        // Returns the live array, not a copy. A caller that writes into it changes the table for
        // every other reader.
        return codePages;
    }

    /**
     * Called only from the outer static block, once.
     */
    private static void setCodePages(CodePageInfo[] value) {
        codePages = value;
    }

    /**
     * Like _bytes, this field has no initializer, so the value stored by the earlier static block
     * survives. Adding = null here would reset it to null when class initialization ends.
     */
    private static CodePageInfo[] codePages;

    /**
     * The bytes field
     *
     */
    /* package-private */
    static byte[] getBytes() {
        // Returns the stored reference itself. Any change a caller makes to these bytes is visible
        // to every other caller.
        return _bytes;
    }

    /**
     * Called only from the static block, with the result of CodePageRegistry.initialize.
     */
    private static void setBytes(byte[] value) {
        _bytes = value;
    }
}
