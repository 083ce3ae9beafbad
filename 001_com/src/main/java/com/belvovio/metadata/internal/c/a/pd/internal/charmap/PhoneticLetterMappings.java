/*
 * Builds a fixed table of 100 mapping entries for keys 7494 to 7692. Each entry links a single
 * code point or a two-number span to a boxed byte tag, and tag-2 entries also carry a one-int
 * array. createEntries, the only override of the IntegerCollection base, fills a new array in key
 * order and returns it, keeping no state between calls. Keys rise with each entry starting one
 * above the previous one's end, so there is no gap or overlap if a range's second number is its
 * last value. Only tags 0, 2 and 4 occur, and no entry here uses the
 * primitive-byte-plus-boxed-byte form.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Package-private and parameterized with its own type, like NumberFormMappings in this package.
 */
class PhoneticLetterMappings extends IntegerCollection<PhoneticLetterMappings> {
    /**
     * Gets entries array
     */
    @Override
    protected MappingEntry[] createEntries() {
        // Exactly 100 slots, matching assignments 0 to 99 below. An extra entry without a larger
        // length would throw ArrayIndexOutOfBoundsException, and dropping one would leave a null
        // slot at the end.
        MappingEntry[] entries = new MappingEntry[100];
        // Keys 7494 to 7530 map one-to-one to a single int, except 7502, which has tag 0 and no
        // array. Targets repeat, so the mapping cannot be reversed: 7512 and 7524 both give 117,
        // and 7500 and 7583 both give 604.
        entries[0] = new MappingEntry(new CodePoint(7494), Byte.valueOf((byte) 2), new int[]{7426});
        entries[1] = new MappingEntry(new CodePoint(7495), Byte.valueOf((byte) 2), new int[]{98});
        entries[2] = new MappingEntry(new CodePoint(7496), Byte.valueOf((byte) 2), new int[]{100});
        entries[3] = new MappingEntry(new CodePoint(7497), Byte.valueOf((byte) 2), new int[]{101});
        entries[4] = new MappingEntry(new CodePoint(7498), Byte.valueOf((byte) 2), new int[]{601});
        entries[5] = new MappingEntry(new CodePoint(7499), Byte.valueOf((byte) 2), new int[]{603});
        entries[6] = new MappingEntry(new CodePoint(7500), Byte.valueOf((byte) 2), new int[]{604});
        entries[7] = new MappingEntry(new CodePoint(7501), Byte.valueOf((byte) 2), new int[]{103});
        // Tag 0 with no array sits inside a run of mapped keys, so lookup code must not assume
        // every key from 7494 to 7530 yields an array.
        entries[8] = new MappingEntry(new CodePoint(7502), Byte.valueOf((byte) 0));
        entries[9] = new MappingEntry(new CodePoint(7503), Byte.valueOf((byte) 2), new int[]{107});
        entries[10] = new MappingEntry(new CodePoint(7504), Byte.valueOf((byte) 2), new int[]{109});
        entries[11] = new MappingEntry(new CodePoint(7505), Byte.valueOf((byte) 2), new int[]{331});
        entries[12] = new MappingEntry(new CodePoint(7506), Byte.valueOf((byte) 2), new int[]{111});
        entries[13] = new MappingEntry(new CodePoint(7507), Byte.valueOf((byte) 2), new int[]{596});
        entries[14] = new MappingEntry(new CodePoint(7508), Byte.valueOf((byte) 2), new int[]{7446});
        entries[15] = new MappingEntry(new CodePoint(7509), Byte.valueOf((byte) 2), new int[]{7447});
        entries[16] = new MappingEntry(new CodePoint(7510), Byte.valueOf((byte) 2), new int[]{112});
        entries[17] = new MappingEntry(new CodePoint(7511), Byte.valueOf((byte) 2), new int[]{116});
        entries[18] = new MappingEntry(new CodePoint(7512), Byte.valueOf((byte) 2), new int[]{117});
        entries[19] = new MappingEntry(new CodePoint(7513), Byte.valueOf((byte) 2), new int[]{7453});
        entries[20] = new MappingEntry(new CodePoint(7514), Byte.valueOf((byte) 2), new int[]{623});
        entries[21] = new MappingEntry(new CodePoint(7515), Byte.valueOf((byte) 2), new int[]{118});
        entries[22] = new MappingEntry(new CodePoint(7516), Byte.valueOf((byte) 2), new int[]{7461});
        entries[23] = new MappingEntry(new CodePoint(7517), Byte.valueOf((byte) 2), new int[]{946});
        entries[24] = new MappingEntry(new CodePoint(7518), Byte.valueOf((byte) 2), new int[]{947});
        entries[25] = new MappingEntry(new CodePoint(7519), Byte.valueOf((byte) 2), new int[]{948});
        entries[26] = new MappingEntry(new CodePoint(7520), Byte.valueOf((byte) 2), new int[]{966});
        entries[27] = new MappingEntry(new CodePoint(7521), Byte.valueOf((byte) 2), new int[]{967});
        entries[28] = new MappingEntry(new CodePoint(7522), Byte.valueOf((byte) 2), new int[]{105});
        entries[29] = new MappingEntry(new CodePoint(7523), Byte.valueOf((byte) 2), new int[]{114});
        entries[30] = new MappingEntry(new CodePoint(7524), Byte.valueOf((byte) 2), new int[]{117});
        entries[31] = new MappingEntry(new CodePoint(7525), Byte.valueOf((byte) 2), new int[]{118});
        entries[32] = new MappingEntry(new CodePoint(7526), Byte.valueOf((byte) 2), new int[]{946});
        entries[33] = new MappingEntry(new CodePoint(7527), Byte.valueOf((byte) 2), new int[]{947});
        entries[34] = new MappingEntry(new CodePoint(7528), Byte.valueOf((byte) 2), new int[]{961});
        entries[35] = new MappingEntry(new CodePoint(7529), Byte.valueOf((byte) 2), new int[]{966});
        entries[36] = new MappingEntry(new CodePoint(7530), Byte.valueOf((byte) 2), new int[]{967});
        // 7531 through 7543 are covered by one single-point entry and one range, both tag 0,
        // before the next mapped point, 7544.
        entries[37] = new MappingEntry(new CodePoint(7531), Byte.valueOf((byte) 0));
        entries[38] = new MappingEntry(new CodePointRange(7532, 7543), Byte.valueOf((byte) 0));
        // 7544 maps to 1085, which lies outside this table's key span, so targets need not be keys
        // in this table.
        entries[39] = new MappingEntry(new CodePoint(7544), Byte.valueOf((byte) 2), new int[]{1085});
        // One tag-0 entry covers the whole stretch from 7545 to 7578, filling the gap between the
        // two mapped runs.
        entries[40] = new MappingEntry(new CodePointRange(7545, 7578), Byte.valueOf((byte) 0));
        // Second one-to-one run, 7579 to 7615 with no gap. Several targets are small values such
        // as 99 for 7580 and 122 for 7611, far below the keys.
        entries[41] = new MappingEntry(new CodePoint(7579), Byte.valueOf((byte) 2), new int[]{594});
        entries[42] = new MappingEntry(new CodePoint(7580), Byte.valueOf((byte) 2), new int[]{99});
        entries[43] = new MappingEntry(new CodePoint(7581), Byte.valueOf((byte) 2), new int[]{597});
        entries[44] = new MappingEntry(new CodePoint(7582), Byte.valueOf((byte) 2), new int[]{240});
        entries[45] = new MappingEntry(new CodePoint(7583), Byte.valueOf((byte) 2), new int[]{604});
        entries[46] = new MappingEntry(new CodePoint(7584), Byte.valueOf((byte) 2), new int[]{102});
        entries[47] = new MappingEntry(new CodePoint(7585), Byte.valueOf((byte) 2), new int[]{607});
        entries[48] = new MappingEntry(new CodePoint(7586), Byte.valueOf((byte) 2), new int[]{609});
        entries[49] = new MappingEntry(new CodePoint(7587), Byte.valueOf((byte) 2), new int[]{613});
        entries[50] = new MappingEntry(new CodePoint(7588), Byte.valueOf((byte) 2), new int[]{616});
        entries[51] = new MappingEntry(new CodePoint(7589), Byte.valueOf((byte) 2), new int[]{617});
        entries[52] = new MappingEntry(new CodePoint(7590), Byte.valueOf((byte) 2), new int[]{618});
        entries[53] = new MappingEntry(new CodePoint(7591), Byte.valueOf((byte) 2), new int[]{7547});
        entries[54] = new MappingEntry(new CodePoint(7592), Byte.valueOf((byte) 2), new int[]{669});
        entries[55] = new MappingEntry(new CodePoint(7593), Byte.valueOf((byte) 2), new int[]{621});
        entries[56] = new MappingEntry(new CodePoint(7594), Byte.valueOf((byte) 2), new int[]{7557});
        entries[57] = new MappingEntry(new CodePoint(7595), Byte.valueOf((byte) 2), new int[]{671});
        entries[58] = new MappingEntry(new CodePoint(7596), Byte.valueOf((byte) 2), new int[]{625});
        entries[59] = new MappingEntry(new CodePoint(7597), Byte.valueOf((byte) 2), new int[]{624});
        entries[60] = new MappingEntry(new CodePoint(7598), Byte.valueOf((byte) 2), new int[]{626});
        entries[61] = new MappingEntry(new CodePoint(7599), Byte.valueOf((byte) 2), new int[]{627});
        entries[62] = new MappingEntry(new CodePoint(7600), Byte.valueOf((byte) 2), new int[]{628});
        entries[63] = new MappingEntry(new CodePoint(7601), Byte.valueOf((byte) 2), new int[]{629});
        entries[64] = new MappingEntry(new CodePoint(7602), Byte.valueOf((byte) 2), new int[]{632});
        entries[65] = new MappingEntry(new CodePoint(7603), Byte.valueOf((byte) 2), new int[]{642});
        entries[66] = new MappingEntry(new CodePoint(7604), Byte.valueOf((byte) 2), new int[]{643});
        entries[67] = new MappingEntry(new CodePoint(7605), Byte.valueOf((byte) 2), new int[]{427});
        entries[68] = new MappingEntry(new CodePoint(7606), Byte.valueOf((byte) 2), new int[]{649});
        entries[69] = new MappingEntry(new CodePoint(7607), Byte.valueOf((byte) 2), new int[]{650});
        entries[70] = new MappingEntry(new CodePoint(7608), Byte.valueOf((byte) 2), new int[]{7452});
        entries[71] = new MappingEntry(new CodePoint(7609), Byte.valueOf((byte) 2), new int[]{651});
        entries[72] = new MappingEntry(new CodePoint(7610), Byte.valueOf((byte) 2), new int[]{652});
        entries[73] = new MappingEntry(new CodePoint(7611), Byte.valueOf((byte) 2), new int[]{122});
        entries[74] = new MappingEntry(new CodePoint(7612), Byte.valueOf((byte) 2), new int[]{656});
        entries[75] = new MappingEntry(new CodePoint(7613), Byte.valueOf((byte) 2), new int[]{657});
        entries[76] = new MappingEntry(new CodePoint(7614), Byte.valueOf((byte) 2), new int[]{658});
        entries[77] = new MappingEntry(new CodePoint(7615), Byte.valueOf((byte) 2), new int[]{952});
        // Four consecutive tag-0 ranges spanning 7616 to 7669 stay as separate entries although
        // their arguments match. Merging them would change the entry count and so the required
        // array length.
        entries[78] = new MappingEntry(new CodePointRange(7616, 7619), Byte.valueOf((byte) 0));
        entries[79] = new MappingEntry(new CodePointRange(7620, 7626), Byte.valueOf((byte) 0));
        entries[80] = new MappingEntry(new CodePointRange(7627, 7654), Byte.valueOf((byte) 0));
        entries[81] = new MappingEntry(new CodePointRange(7655, 7669), Byte.valueOf((byte) 0));
        // The only tag-4 entry in this table, covering 7670 through 7674.
        entries[82] = new MappingEntry(new CodePointRange(7670, 7674), Byte.valueOf((byte) 4));
        // 7675, 7676 and 7677 each get their own tag-0 entry rather than a shared range, and each
        // takes one of the 100 slots.
        entries[83] = new MappingEntry(new CodePoint(7675), Byte.valueOf((byte) 0));
        entries[84] = new MappingEntry(new CodePoint(7676), Byte.valueOf((byte) 0));
        entries[85] = new MappingEntry(new CodePoint(7677), Byte.valueOf((byte) 0));
        entries[86] = new MappingEntry(new CodePointRange(7678, 7679), Byte.valueOf((byte) 0));
        // From 7680 on, entries alternate: each even key maps to the odd key one above it, and
        // that odd key has its own tag-0 entry with no array. For example, 7680 gives {7681}, and
        // the next entry holds 7681 with tag 0, so following such a value back into this table
        // reaches a tag-0 entry after one step.
        entries[87] = new MappingEntry(new CodePoint(7680), Byte.valueOf((byte) 2), new int[]{7681});
        entries[88] = new MappingEntry(new CodePoint(7681), Byte.valueOf((byte) 0));
        entries[89] = new MappingEntry(new CodePoint(7682), Byte.valueOf((byte) 2), new int[]{7683});
        entries[90] = new MappingEntry(new CodePoint(7683), Byte.valueOf((byte) 0));
        entries[91] = new MappingEntry(new CodePoint(7684), Byte.valueOf((byte) 2), new int[]{7685});
        entries[92] = new MappingEntry(new CodePoint(7685), Byte.valueOf((byte) 0));
        entries[93] = new MappingEntry(new CodePoint(7686), Byte.valueOf((byte) 2), new int[]{7687});
        entries[94] = new MappingEntry(new CodePoint(7687), Byte.valueOf((byte) 0));
        entries[95] = new MappingEntry(new CodePoint(7688), Byte.valueOf((byte) 2), new int[]{7689});
        entries[96] = new MappingEntry(new CodePoint(7689), Byte.valueOf((byte) 0));
        entries[97] = new MappingEntry(new CodePoint(7690), Byte.valueOf((byte) 2), new int[]{7691});
        entries[98] = new MappingEntry(new CodePoint(7691), Byte.valueOf((byte) 0));
        // Maps 7692 to 7693. 7693 has no entry in this table, because the array ends with this
        // slot.
        entries[99] = new MappingEntry(new CodePoint(7692), Byte.valueOf((byte) 2), new int[]{7693});
        // Returns the new array; every call rebuilds both the array and its entries, so callers
        // never share one instance.
        return entries;
    }
}
