/*
 * Holds prefix-code tables as arrays of HuffmanEntry, each tying a code length and code bits to a
 * base value, a count of extra bits and a kind. The fifteen built-in tables carry their codes as
 * literals. BitReader.decode grows a bit string and calls findEntry with its length until an entry
 * matches, then uses that entry's kind and extra bits to form the value. canonicalCodes derives
 * codes from lengths alone, and assignCodes writes those codes over the entries' current ones.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bitstream2;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public class HuffmanTable {
    /**
     * Searched in array order by findEntry; the first entry with a matching length and code wins.
     */
    private HuffmanEntry[] entries;

    /**
     * Returns the array itself, so changes to it or to its entries affect later lookups.
     */
    public HuffmanEntry[] getEntries() {
        return entries;
    }

    public void setEntries(HuffmanEntry[] value) {
        entries = value;
    }

    /**
     * Entry arguments are value, code length, extra bits and code. Prefix 0 takes 4 extra bits, so
     * 0 then 0101 decodes to 5; this table has no out-of-band entry.
     */
    public static final HuffmanTable TABLE_1 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(0, 1, 4, 0x0),
            new HuffmanEntry(16, 2, 8, 0x2),
            new HuffmanEntry(272, 3, 16, 0x6),
            new HuffmanEntry(65808, 3, 32, 0x7)
    });

    /**
     * Entries without extra bits decode from the prefix alone: 0 gives 0, 10 gives 1, 110 gives 2.
     * The two-argument entry at the end, six ones, is out-of-band, so decode returns false for it.
     */
    public static final HuffmanTable TABLE_2 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(0, 1, 0, 0x0),
            new HuffmanEntry(1, 2, 0, 0x2),
            new HuffmanEntry(2, 3, 0, 0x6),
            new HuffmanEntry(3, 4, 3, 0xe),
            new HuffmanEntry(11, 5, 6, 0x1e),
            new HuffmanEntry(75, 6, 32, 0x3e),
            new HuffmanEntry(6, 0x3f)
    });

    /**
     * Five-argument entries start with a kind; kind 1 is LOWER_RANGE, so after code 0xff of length
     * 8 the 32 extra bits are subtracted from -257. The last entry is out-of-band with code
     * 111110.
     */
    public static final HuffmanTable TABLE_3 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(-256, 8, 8, 0xfe),
            new HuffmanEntry(0, 1, 0, 0x0),
            new HuffmanEntry(1, 2, 0, 0x2),
            new HuffmanEntry(2, 3, 0, 0x6),
            new HuffmanEntry(3, 4, 3, 0xe),
            new HuffmanEntry(11, 5, 6, 0x1e),
            new HuffmanEntry(1, -257, 8, 32, 0xff),
            new HuffmanEntry(75, 7, 32, 0x7e),
            new HuffmanEntry(6, 0x3e)
    });

    /**
     * All values here start at 1; 1110 followed by the 3 extra bits 010 decodes to 4 + 2 = 6.
     */
    public static final HuffmanTable TABLE_4 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(1, 1, 0, 0x0),
            new HuffmanEntry(2, 2, 0, 0x2),
            new HuffmanEntry(3, 3, 0, 0x6),
            new HuffmanEntry(4, 4, 3, 0xe),
            new HuffmanEntry(12, 5, 6, 0x1e),
            new HuffmanEntry(76, 5, 32, 0x1f)
    });

    /**
     * Adds a lower-range entry and a negative-base entry, with no out-of-band code; 1111110
     * followed by 8 extra bits adds them to -255.
     */
    public static final HuffmanTable TABLE_5 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(-255, 7, 8, 0x7e),
            new HuffmanEntry(1, 1, 0, 0x0),
            new HuffmanEntry(2, 2, 0, 0x2),
            new HuffmanEntry(3, 3, 0, 0x6),
            new HuffmanEntry(4, 4, 3, 0xe),
            new HuffmanEntry(12, 5, 6, 0x1e),
            new HuffmanEntry(1, -256, 7, 32, 0x7f),
            new HuffmanEntry(76, 6, 32, 0x3e)
    });

    /**
     * Most entries cover a run of values through extra bits: prefix 00 with 7 extra bits gives 0
     * to 127, and 010 with 7 extra bits continues at 128. The lower-range entry and the 2048 entry
     * take 32 extra bits each.
     */
    public static final HuffmanTable TABLE_6 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(-2048, 5, 10, 0x1c),
            new HuffmanEntry(-1024, 4, 9, 0x8),
            new HuffmanEntry(-512, 4, 8, 0x9),
            new HuffmanEntry(-256, 4, 7, 0xa),
            new HuffmanEntry(-128, 5, 6, 0x1d),
            new HuffmanEntry(-64, 5, 5, 0x1e),
            new HuffmanEntry(-32, 4, 5, 0xb),
            new HuffmanEntry(0, 2, 7, 0x0),
            new HuffmanEntry(128, 3, 7, 0x2),
            new HuffmanEntry(256, 3, 8, 0x3),
            new HuffmanEntry(512, 4, 9, 0xc),
            new HuffmanEntry(1024, 4, 10, 0xd),
            new HuffmanEntry(1, -2049, 6, 32, 0x3e),
            new HuffmanEntry(2048, 6, 32, 0x3f)
    });

    /**
     * Same layout as TABLE_6 with different codes; code 000 with 8 extra bits gives -512 to -257.
     */
    public static final HuffmanTable TABLE_7 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(-1024, 4, 9, 0x8),
            new HuffmanEntry(-512, 3, 8, 0x0),
            new HuffmanEntry(-256, 4, 7, 0x9),
            new HuffmanEntry(-128, 5, 6, 0x1a),
            new HuffmanEntry(-64, 5, 5, 0x1b),
            new HuffmanEntry(-32, 4, 5, 0xa),
            new HuffmanEntry(0, 4, 5, 0xb),
            new HuffmanEntry(32, 5, 5, 0x1c),
            new HuffmanEntry(64, 5, 6, 0x1d),
            new HuffmanEntry(128, 4, 7, 0xc),
            new HuffmanEntry(256, 3, 8, 0x1),
            new HuffmanEntry(512, 3, 9, 0x2),
            new HuffmanEntry(1024, 3, 10, 0x3),
            new HuffmanEntry(1, -1025, 5, 32, 0x1e),
            new HuffmanEntry(2048, 5, 32, 0x1f)
    });

    /**
     * Has its own out-of-band code 01 of length 2; codes with no extra bits, such as 0x1fd of
     * length 9, decode to a fixed value, here -3.
     */
    public static final HuffmanTable TABLE_8 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(-15, 8, 3, 0xfc),
            new HuffmanEntry(-7, 9, 1, 0x1fc),
            new HuffmanEntry(-5, 8, 1, 0xfd),
            new HuffmanEntry(-3, 9, 0, 0x1fd),
            new HuffmanEntry(-2, 7, 0, 0x7c),
            new HuffmanEntry(-1, 4, 0, 0xa),
            new HuffmanEntry(0, 2, 1, 0x0),
            new HuffmanEntry(2, 5, 0, 0x1a),
            new HuffmanEntry(3, 6, 0, 0x3a),
            new HuffmanEntry(4, 3, 4, 0x4),
            new HuffmanEntry(20, 6, 1, 0x3b),
            new HuffmanEntry(22, 4, 4, 0xb),
            new HuffmanEntry(38, 4, 5, 0xc),
            new HuffmanEntry(70, 5, 6, 0x1b),
            new HuffmanEntry(134, 5, 7, 0x1c),
            new HuffmanEntry(262, 6, 7, 0x3c),
            new HuffmanEntry(390, 7, 8, 0x7d),
            new HuffmanEntry(646, 6, 10, 0x3d),
            new HuffmanEntry(1, -16, 9, 32, 0x1fe),
            new HuffmanEntry(1670, 9, 32, 0x1ff),
            new HuffmanEntry(2, 0x1)
    });

    /**
     * The out-of-band code is 00 of length 2, and values near zero come in pairs: 010 with 1 extra
     * bit gives -1 or 0, 011 gives 1 or 2.
     */
    public static final HuffmanTable TABLE_9 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(-31, 8, 4, 0xfc),
            new HuffmanEntry(-15, 9, 2, 0x1fc),
            new HuffmanEntry(-11, 8, 2, 0xfd),
            new HuffmanEntry(-7, 9, 1, 0x1fd),
            new HuffmanEntry(-5, 7, 1, 0x7c),
            new HuffmanEntry(-3, 4, 1, 0xa),
            new HuffmanEntry(-1, 3, 1, 0x2),
            new HuffmanEntry(1, 3, 1, 0x3),
            new HuffmanEntry(3, 5, 1, 0x1a),
            new HuffmanEntry(5, 6, 1, 0x3a),
            new HuffmanEntry(7, 3, 5, 0x4),
            new HuffmanEntry(39, 6, 2, 0x3b),
            new HuffmanEntry(43, 4, 5, 0xb),
            new HuffmanEntry(75, 4, 6, 0xc),
            new HuffmanEntry(139, 5, 7, 0x1b),
            new HuffmanEntry(267, 5, 8, 0x1c),
            new HuffmanEntry(523, 6, 8, 0x3c),
            new HuffmanEntry(779, 7, 9, 0x7d),
            new HuffmanEntry(1291, 6, 11, 0x3d),
            new HuffmanEntry(1, -32, 9, 32, 0x1fe),
            new HuffmanEntry(3339, 9, 32, 0x1ff),
            new HuffmanEntry(2, 0)
    });

    /**
     * The out-of-band code is 10 of length 2; prefix 00 with 2 extra bits gives -2 to 1, and 01
     * with 6 extra bits gives 6 to 69.
     */
    public static final HuffmanTable TABLE_10 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(-21, 7, 4, 0x7a),
            new HuffmanEntry(-5, 8, 0, 0xfc),
            new HuffmanEntry(-4, 7, 0, 0x7b),
            new HuffmanEntry(-3, 5, 0, 0x18),
            new HuffmanEntry(-2, 2, 2, 0x0),
            new HuffmanEntry(2, 5, 0, 0x19),
            new HuffmanEntry(3, 6, 0, 0x36),
            new HuffmanEntry(4, 7, 0, 0x7c),
            new HuffmanEntry(5, 8, 0, 0xfd),
            new HuffmanEntry(6, 2, 6, 0x1),
            new HuffmanEntry(70, 5, 5, 0x1a),
            new HuffmanEntry(102, 6, 5, 0x37),
            new HuffmanEntry(134, 6, 6, 0x38),
            new HuffmanEntry(198, 6, 7, 0x39),
            new HuffmanEntry(326, 6, 8, 0x3a),
            new HuffmanEntry(582, 6, 9, 0x3b),
            new HuffmanEntry(1094, 6, 10, 0x3c),
            new HuffmanEntry(2118, 7, 11, 0x7d),
            new HuffmanEntry(1, -22, 8, 32, 0xfe),
            new HuffmanEntry(4166, 8, 32, 0xff),
            new HuffmanEntry(2, 2)
    });

    /**
     * Values start at 1 with no negative or out-of-band entries; 10 plus one extra bit gives 2 or
     * 3, and code 1111111 takes 32 extra bits added to 141.
     */
    public static final HuffmanTable TABLE_11 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(1, 1, 0, 0x0),
            new HuffmanEntry(2, 2, 1, 0x2),
            new HuffmanEntry(4, 4, 0, 0xc),
            new HuffmanEntry(5, 4, 1, 0xd),
            new HuffmanEntry(7, 5, 1, 0x1c),
            new HuffmanEntry(9, 5, 2, 0x1d),
            new HuffmanEntry(13, 6, 2, 0x3c),
            new HuffmanEntry(17, 7, 2, 0x7a),
            new HuffmanEntry(21, 7, 3, 0x7b),
            new HuffmanEntry(29, 7, 4, 0x7c),
            new HuffmanEntry(45, 7, 5, 0x7d),
            new HuffmanEntry(77, 7, 6, 0x7e),
            new HuffmanEntry(141, 7, 32, 0x7f)
    });

    /**
     * Values again start at 1; the only 8-bit codes are 11111110 with 5 extra bits, giving 41 to
     * 72, and 11111111 with 32.
     */
    public static final HuffmanTable TABLE_12 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(1, 1, 0, 0x0),
            new HuffmanEntry(2, 2, 0, 0x2),
            new HuffmanEntry(3, 3, 1, 0x6),
            new HuffmanEntry(5, 5, 0, 0x1c),
            new HuffmanEntry(6, 5, 1, 0x1d),
            new HuffmanEntry(8, 6, 1, 0x3c),
            new HuffmanEntry(10, 7, 0, 0x7a),
            new HuffmanEntry(11, 7, 1, 0x7b),
            new HuffmanEntry(13, 7, 2, 0x7c),
            new HuffmanEntry(17, 7, 3, 0x7d),
            new HuffmanEntry(25, 7, 4, 0x7e),
            new HuffmanEntry(41, 8, 5, 0xfe),
            new HuffmanEntry(73, 8, 32, 0xff)
    });

    /**
     * Entries are not sorted by code length in the array; 100 of length 3 gives 2, while 101 with
     * 3 extra bits gives 7 to 14.
     */
    public static final HuffmanTable TABLE_13 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(1, 1, 0, 0x0),
            new HuffmanEntry(2, 3, 0, 0x4),
            new HuffmanEntry(3, 4, 0, 0xc),
            new HuffmanEntry(4, 5, 0, 0x1c),
            new HuffmanEntry(5, 4, 1, 0xd),
            new HuffmanEntry(7, 3, 3, 0x5),
            new HuffmanEntry(15, 6, 1, 0x3a),
            new HuffmanEntry(17, 6, 2, 0x3b),
            new HuffmanEntry(21, 6, 3, 0x3c),
            new HuffmanEntry(29, 6, 4, 0x3d),
            new HuffmanEntry(45, 6, 5, 0x3e),
            new HuffmanEntry(77, 7, 6, 0x7e),
            new HuffmanEntry(141, 7, 32, 0x7f)
    });

    /**
     * Five fixed values and no extra bits: 0 gives 0, 100 gives -2, 101 gives -1, 110 gives 1 and
     * 111 gives 2.
     */
    public static final HuffmanTable TABLE_14 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(-2, 3, 0, 0x4),
            new HuffmanEntry(-1, 3, 0, 0x5),
            new HuffmanEntry(0, 1, 0, 0x0),
            new HuffmanEntry(1, 3, 0, 0x6),
            new HuffmanEntry(2, 3, 0, 0x7)
    });

    /**
     * Both ends use 7-bit codes, a lower-range entry at -25 and a 32-extra-bit entry at 25; in
     * between, 11101 with one extra bit gives 3 or 4.
     */
    public static final HuffmanTable TABLE_15 = new HuffmanTable(new HuffmanEntry[] {
            new HuffmanEntry(-24, 7, 4, 0x7c),
            new HuffmanEntry(-8, 6, 2, 0x3c),
            new HuffmanEntry(-4, 5, 1, 0x1c),
            new HuffmanEntry(-2, 4, 0, 0xc),
            new HuffmanEntry(-1, 3, 0, 0x4),
            new HuffmanEntry(0, 1, 0, 0x0),
            new HuffmanEntry(1, 3, 0, 0x5),
            new HuffmanEntry(2, 4, 0, 0xd),
            new HuffmanEntry(3, 5, 1, 0x1d),
            new HuffmanEntry(5, 6, 2, 0x3d),
            new HuffmanEntry(9, 7, 4, 0x7d),
            new HuffmanEntry(1, -25, 7, 32, 0x7e),
            new HuffmanEntry(25, 7, 32, 0x7f)
    });

    /**
     * Value type (enumeration)
     */
    public static final class HuffmanTableKind extends EnumUtils {
        private HuffmanTableKind() {
        }

        static {
            // Registers names for the three kind values with EnumUtils; the int constants below
            // are what HuffmanEntry.getType returns and BitReader compares against.
            register(new EnumRegistration(HuffmanTable.HuffmanTableKind.class, Integer.class) {
                {
                    addConstant("Normal", 0L);
                    addConstant("LowerRange", 1L);
                    addConstant("OutOfBand", 2L);
                }
            });
        }

        public static final int NORMAL = 0;
        public static final int LOWER_RANGE = 1;
        public static final int OUT_OF_BAND = 2;
    }

    /**
     * Stores the given array as is rather than a copy.
     */
    HuffmanTable(HuffmanEntry[] entries) {
        setEntries(entries);
    }

    /**
     * Fills a new array from the list, converting each item with castTo.
     */
    HuffmanTable(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<HuffmanEntry> entries) {
        setEntries(new HuffmanEntry[entries.size()]);
        for (int i = 0; i < entries.size(); i++) {
            this.getEntries()[i] = ValueConverter.castTo(entries.get_Item(i), HuffmanEntry.class);
        }
    }

    /**
     * Replaces each entry's code with the canonical code derived from all entries' lengths in
     * array order, so codes given to the constructors are overwritten.
     */
    void assignCodes() {
        long[] lst_len = new long[this.getEntries().length];
            for (int i = 0; i < lst_len.length; i++) {
                lst_len[i] = this.getEntries()[i].getLength();
            }
        long[] codes = HuffmanTable.canonicalCodes(lst_len);
            for (int i = 0; i < lst_len.length; i++) {
                this.getEntries()[i].setCode(codes[i]);
            }
    }

    /**
     * Linear scan comparing the length as unsigned 32 bits; null means no entry of that length has
     * that code yet, which makes decode read another bit.
     */
    public HuffmanEntry findEntry(int length, long code) {
        for (HuffmanEntry entry : this.getEntries()) {
            if ((entry.getLength() & 0xFFFFFFFFL) == length && entry.getCode() == code) {
                return entry;
            }
        }
        return null;
    }

    /// <summary>
    /// Given a list of code lengths, return a list of cannonical codes.
    /// </summary>
    /// <param name="lengthList">List of code lengths, one for every symbol in the tree in the order that they will be encoded in.</param>
    /// <returns>List of cannonical codes in the same order as the input list.</returns>
    public static long[] canonicalCodes(long[] lengthList) {
            // Count arrays are sized by the largest code length, so every length has a slot.
            int n = lengthList.length;
            // The largest length sizes the count and first-code arrays, so each length has a slot;
            // lengths must not be negative or the count index throws.
            long maxLength = 0;
            for (long length : lengthList) {
                if (length > maxLength) {
                    maxLength = length;
                }
            }

            long[] lengthCount = new long[(int) maxLength + 1];
            for (long length : lengthList) {
                lengthCount[(int) length] += 1;
            }

            long max_len = 0;
            for (int i = 0; i < lengthCount.length; i++) {
                if ((lengthCount[i] & 0xFFFFFFFFL) > 0) {
                    max_len = i;
                }
            }

            long minimum_code = 0;
            long code = 0;
            int next;

            long[] lengthBase = new long[n];
            long[] lengthFirstCode = new long[(int) maxLength + 1];
            lengthFirstCode[0] = 0;
            // A length of 0 means the symbol gets no code, so its count is cleared before first
            // codes are built; such symbols keep 0 in the zero-filled result.
            lengthCount[0] = 0;

            next = 1;//first code length
            long test1 = 0, test2 = 0;
            while (next <= max_len) {
                test1 = lengthFirstCode[next - 1] & 0xFFFFFFFFL;
                test2 = lengthCount[next - 1] & 0xFFFFFFFFL;
                // Each length's first code is the previous first code plus the previous length's
                // count, doubled. For lengths [1, 2, 3, 3] the counts are 1, 1, 2, the first codes
                // are 0, (0 + 1) * 2 = 2 and (2 + 1) * 2 = 6, and the result is 0, 2, 6, 7.
                lengthFirstCode[next] = (test1 + test2) * 2;
                minimum_code = lengthFirstCode[next];
                code = minimum_code;
                try {
                    // Symbols of the current length get consecutive codes in input order.
                    for (int i = 0; i < n; ++i) {
                        if ((lengthList[i] & 0xFFFFFFFFL) == next) {
                            lengthBase[i] = code;
                            code = (code & 0xFFFFFFFFL) + 1;
                        }
                    }
                } finally {
                    next++;
                }
            }
            // Results keep input order; empty input gives an empty array.
            return lengthBase;
        }

    /**
     * One table row: length and codeBits form the prefix, the field named code holds the base
     * value that getValue returns, extraBits counts the bits that follow, and type is a
     * HuffmanTableKind value.
     */
    public static class HuffmanEntry {
        static final int ZERO = 0;

        public long getLength() {
            return length;
        }

        public long getCode() {
            return codeBits;
        }

        public void setCode(long value) {
            codeBits = value;
        }

        public int getType() {
            return type;
        }

        public int getValue() {
            return code;
        }

        public int getExtraBits() {
            return extraBits;
        }

        private int code;
        private long length;
        private int extraBits;
        private long codeBits;

        private int type = 0;

        /**
         * Takes an explicit kind first; the tables pass 1 here for LOWER_RANGE entries.
         */
        HuffmanEntry(int type, int code, long length, int extraBits, long bits) {
            this(code, length, extraBits, bits);
            this.type = type;
        }

        /**
         * Makes an out-of-band entry with value -1 and -1 extra bits; decode returns before
         * reading extra bits for it.
         */
        HuffmanEntry(long length, long codeBits) {
            this(2, -1, length, -1, codeBits);
        }

        /**
         * Kind stays 0, NORMAL, from the field initializer.
         */
        HuffmanEntry(int Value, long length, int extraBits, long codeBits) {
            this.code = Value;
            this.length = length;
            this.extraBits = extraBits;
            this.codeBits = codeBits;
        }
    }
}
