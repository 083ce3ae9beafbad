/*
 * Builds a fixed table of 100 entries that pair code points from 0x0250 to 0x03A7 with a one-byte
 * code. Some entries also carry an int array of target code points or a second byte. The class
 * plugs into CharTable by overriding createEntries, and passes itself as the type argument; how
 * the base class calls the method and searches the result is decided there. The entries run in
 * ascending order and together cover every value from 0x0250 to 0x03A7, each value once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Package-private with no fields of its own, so it holds no state beyond what CharTable keeps, and
 * each call to createEntries builds a new array.
 */
class CharacterPropertyTable extends CharTable<CharacterPropertyTable> {

    @Override
    protected MappingEntry[] createEntries() {
        // The array length must match the number of assignments below: indices 0 to 99 are all
        // filled here, and any slot left unassigned would stay null in the returned array.
        MappingEntry[] result = new MappingEntry[100];
        // Each entry starts one past the last value of the entry before it (0x02A8, then 0x02A9),
        // which keeps the keys unbroken; these first three ranges carry the same arguments but
        // stay separate entries.
        result[0] = new MappingEntry(new CodePointRange(0x0250, 0x02A8), (byte) 0);
        result[1] = new MappingEntry(new CodePointRange(0x02A9, 0x02AD), (byte) 0);
        result[2] = new MappingEntry(new CodePointRange(0x02AE, 0x02AF), (byte) 0);
        // Code 2 entries carry an int array, and from here to 0x02B8 each single code point gets a
        // one-element array, e.g. 0x02B0 gets {0x0068}.
        result[3] = new MappingEntry(new CodePoint(0x02B0), (byte) 2, new int[] { 0x0068 });
        result[4] = new MappingEntry(new CodePoint(0x02B1), (byte) 2, new int[] { 0x0266 });
        result[5] = new MappingEntry(new CodePoint(0x02B2), (byte) 2, new int[] { 0x006A });
        result[6] = new MappingEntry(new CodePoint(0x02B3), (byte) 2, new int[] { 0x0072 });
        result[7] = new MappingEntry(new CodePoint(0x02B4), (byte) 2, new int[] { 0x0279 });
        result[8] = new MappingEntry(new CodePoint(0x02B5), (byte) 2, new int[] { 0x027B });
        result[9] = new MappingEntry(new CodePoint(0x02B6), (byte) 2, new int[] { 0x0281 });
        result[10] = new MappingEntry(new CodePoint(0x02B7), (byte) 2, new int[] { 0x0077 });
        result[11] = new MappingEntry(new CodePoint(0x02B8), (byte) 2, new int[] { 0x0079 });
        result[12] = new MappingEntry(new CodePointRange(0x02B9, 0x02C1), (byte) 0);
        // Entries with a second byte argument instead of an array use a different constructor;
        // 0x02C2 to 0x02C5 was set this way, unlike its neighbours 0x02B9 to 0x02C1 and 0x02C6 to
        // 0x02D1, which take the single byte 0 only.
        result[13] = new MappingEntry(new CodePointRange(0x02C2, 0x02C5), (byte) 0, (byte) 0);
        result[14] = new MappingEntry(new CodePointRange(0x02C6, 0x02D1), (byte) 0);
        result[15] = new MappingEntry(new CodePointRange(0x02D2, 0x02D7), (byte) 0, (byte) 0);
        // Code 6 entries here hold two-element arrays that start with 0x0020 and end with a value
        // from 0x0300 to 0x0328, e.g. 0x02D8 gives {0x0020, 0x0306}.
        result[16] = new MappingEntry(new CodePoint(0x02D8), (byte) 6, new int[] { 0x0020, 0x0306 });//BREVE
        result[17] = new MappingEntry(new CodePoint(0x02D9), (byte) 6, new int[] { 0x0020, 0x0307 });//DOT ABOVE
        result[18] = new MappingEntry(new CodePoint(0x02DA), (byte) 6, new int[] { 0x0020, 0x030A });//RING ABOVE
        result[19] = new MappingEntry(new CodePoint(0x02DB), (byte) 6, new int[] { 0x0020, 0x0328 });//OGONEK
        result[20] = new MappingEntry(new CodePoint(0x02DC), (byte) 6, new int[] { 0x0020, 0x0303 });//SMALL TILDE
        result[21] = new MappingEntry(new CodePoint(0x02DD), (byte) 6, new int[] { 0x0020, 0x030B });//DOUBLE ACUTE ACCENT
        result[22] = new MappingEntry(new CodePoint(0x02DE), (byte) 0, (byte) 0);// RHOTIC HOOK
        result[23] = new MappingEntry(new CodePoint(0x02DF), (byte) 0, (byte) 0);// CROSS ACCENT
        result[24] = new MappingEntry(new CodePoint(0x02E0), (byte) 2, new int[] { 0x0263 });
        result[25] = new MappingEntry(new CodePoint(0x02E1), (byte) 2, new int[] { 0x006C });
        result[26] = new MappingEntry(new CodePoint(0x02E2), (byte) 2, new int[] { 0x0073 });
        result[27] = new MappingEntry(new CodePoint(0x02E3), (byte) 2, new int[] { 0x0078 });
        result[28] = new MappingEntry(new CodePoint(0x02E4), (byte) 2, new int[] { 0x0295 });
        result[29] = new MappingEntry(new CodePointRange(0x02E5, 0x02E9), (byte) 0, (byte) 0);
        result[30] = new MappingEntry(new CodePointRange(0x02EA, 0x02EB), (byte) 0, (byte) 0);
        result[31] = new MappingEntry(new CodePoint(0x02EC), (byte) 0);
        result[32] = new MappingEntry(new CodePoint(0x02ED), (byte) 0, (byte) 0);
        result[33] = new MappingEntry(new CodePoint(0x02EE), (byte) 0);
        result[34] = new MappingEntry(new CodePointRange(0x02EF, 0x02FF), (byte) 0, (byte) 0);
        // One range entry stands for all 64 values from 0x0300 to 0x033F, so giving any one of
        // them different data means splitting this range.
        result[35] = new MappingEntry(new CodePointRange(0x0300, 0x033F), (byte) 0);//COMBINING_DIACRITICAL_MARKS
        // Across 0x0340 to 0x0345 most points get an array, but 0x0342 takes only the code, and
        // 0x0344 is the one entry in this run whose array holds two values, {0x0308, 0x0301}.
        result[36] = new MappingEntry(new CodePoint(0x0340), (byte) 2, new int[] { 0x0300 });
        result[37] = new MappingEntry(new CodePoint(0x0341), (byte) 2, new int[] { 0x0301 });
        result[38] = new MappingEntry(new CodePoint(0x0342), (byte) 0);
        result[39] = new MappingEntry(new CodePoint(0x0343), (byte) 2, new int[] { 0x0313 });
        result[40] = new MappingEntry(new CodePoint(0x0344), (byte) 2, new int[] { 0x0308, 0x0301 });
        result[41] = new MappingEntry(new CodePoint(0x0345), (byte) 2, new int[] { 0x03B9 });
        result[42] = new MappingEntry(new CodePointRange(0x0346, 0x034E), (byte) 0);
        // 0x034F is the only entry in this table with code 1.
        result[43] = new MappingEntry(new CodePoint(0x034F), (byte) 1);
        result[44] = new MappingEntry(new CodePointRange(0x0350, 0x0357), (byte) 0);
        result[45] = new MappingEntry(new CodePointRange(0x0358, 0x035C), (byte) 0);
        result[46] = new MappingEntry(new CodePointRange(0x035D, 0x035F), (byte) 0);
        result[47] = new MappingEntry(new CodePointRange(0x0360, 0x0361), (byte) 0);
        result[48] = new MappingEntry(new CodePoint(0x0362), (byte) 0);
        result[49] = new MappingEntry(new CodePointRange(0x0363, 0x036F), (byte) 0);
        // From 0x0370 to 0x0377 the entries alternate: each even code point maps to the next one
        // up (0x0370 to 0x0371), and the odd one after it takes only code 0. 0x0374 breaks the
        // pattern by mapping down to 0x02B9.
        result[50] = new MappingEntry(new CodePoint(0x0370), (byte) 2, new int[] { 0x0371 });
        result[51] = new MappingEntry(new CodePoint(0x0371), (byte) 0);
        result[52] = new MappingEntry(new CodePoint(0x0372), (byte) 2, new int[] { 0x0373 });
        result[53] = new MappingEntry(new CodePoint(0x0373), (byte) 0);
        result[54] = new MappingEntry(new CodePoint(0x0374), (byte) 2, new int[] { 0x02B9 });
        result[55] = new MappingEntry(new CodePoint(0x0375), (byte) 0);
        result[56] = new MappingEntry(new CodePoint(0x0376), (byte) 2, new int[] { 0x0377 });
        result[57] = new MappingEntry(new CodePoint(0x0377), (byte) 0);
        // Code 4 entries, here 0x0378 to 0x0379 and later 0x0380 to 0x0383, 0x038B, 0x038D and
        // 0x03A2, take no array and no second byte.
        result[58] = new MappingEntry(new CodePointRange(0x0378, 0x0379), (byte) 4);
        result[59] = new MappingEntry(new CodePoint(0x037A), (byte) 6, new int[] { 0x0020, 0x03B9 });
        result[60] = new MappingEntry(new CodePointRange(0x037B, 0x037D), (byte) 0);
        // 0x037E breaks the code-6 pattern, because its array holds one value, 0x003B, with no
        // leading 0x0020.
        result[61] = new MappingEntry(new CodePoint(0x037E), (byte) 6, new int[] { 0x003B });
        result[62] = new MappingEntry(new CodePoint(0x037F), (byte) 2, new int[] { 0x03F3 });
        result[63] = new MappingEntry(new CodePointRange(0x0380, 0x0383), (byte) 4);
        result[64] = new MappingEntry(new CodePoint(0x0384), (byte) 6, new int[] { 0x0020, 0x0301 });
        // 0x0385 is the only code-6 entry with three values: 0x0020 followed by the same pair,
        // 0x0308 and 0x0301, that 0x0344 maps to.
        result[65] = new MappingEntry(new CodePoint(0x0385), (byte) 6, new int[] { 0x0020, 0x0308, 0x0301});
        result[66] = new MappingEntry(new CodePoint(0x0386), (byte) 2, new int[] { 0x03AC });
        result[67] = new MappingEntry(new CodePoint(0x0387), (byte) 2, new int[] { 0x00B7 });
        result[68] = new MappingEntry(new CodePoint(0x0388), (byte) 2, new int[] { 0x03AD });
        result[69] = new MappingEntry(new CodePoint(0x0389), (byte) 2, new int[] { 0x03AE });
        result[70] = new MappingEntry(new CodePoint(0x038A), (byte) 2, new int[] { 0x03AF });
        result[71] = new MappingEntry(new CodePoint(0x038B), (byte) 4);
        result[72] = new MappingEntry(new CodePoint(0x038C), (byte) 2, new int[] { 0x03CC });
        result[73] = new MappingEntry(new CodePoint(0x038D), (byte) 4);
        result[74] = new MappingEntry(new CodePoint(0x038E), (byte) 2, new int[] { 0x03CD });
        result[75] = new MappingEntry(new CodePoint(0x038F), (byte) 2, new int[] { 0x03CE });
        result[76] = new MappingEntry(new CodePoint(0x0390), (byte) 0);
        // From 0x0391 each code point maps to the value 0x20 higher, e.g. 0x0391 to 0x03B1 and
        // 0x03A7 to 0x03C7. The code-4 key 0x03A2 interrupts this run, and the table stops at
        // 0x03A7.
        result[77] = new MappingEntry(new CodePoint(0x0391), (byte) 2, new int[] { 0x03B1 });
        result[78] = new MappingEntry(new CodePoint(0x0392), (byte) 2, new int[] { 0x03B2 });
        result[79] = new MappingEntry(new CodePoint(0x0393), (byte) 2, new int[] { 0x03B3 });
        result[80] = new MappingEntry(new CodePoint(0x0394), (byte) 2, new int[] { 0x03B4 });
        result[81] = new MappingEntry(new CodePoint(0x0395), (byte) 2, new int[] { 0x03B5 });
        result[82] = new MappingEntry(new CodePoint(0x0396), (byte) 2, new int[] { 0x03B6 });
        result[83] = new MappingEntry(new CodePoint(0x0397), (byte) 2, new int[] { 0x03B7 });
        result[84] = new MappingEntry(new CodePoint(0x0398), (byte) 2, new int[] { 0x03B8 });
        result[85] = new MappingEntry(new CodePoint(0x0399), (byte) 2, new int[] { 0x03B9 });
        result[86] = new MappingEntry(new CodePoint(0x039A), (byte) 2, new int[] { 0x03BA });
        result[87] = new MappingEntry(new CodePoint(0x039B), (byte) 2, new int[] { 0x03BB });
        result[88] = new MappingEntry(new CodePoint(0x039C), (byte) 2, new int[] { 0x03BC });
        result[89] = new MappingEntry(new CodePoint(0x039D), (byte) 2, new int[] { 0x03BD });
        result[90] = new MappingEntry(new CodePoint(0x039E), (byte) 2, new int[] { 0x03BE });
        result[91] = new MappingEntry(new CodePoint(0x039F), (byte) 2, new int[] { 0x03BF });
        result[92] = new MappingEntry(new CodePoint(0x03A0), (byte) 2, new int[] { 0x03C0 });
        result[93] = new MappingEntry(new CodePoint(0x03A1), (byte) 2, new int[] { 0x03C1 });
        result[94] = new MappingEntry(new CodePoint(0x03A2), (byte) 4);
        result[95] = new MappingEntry(new CodePoint(0x03A3), (byte) 2, new int[] { 0x03C3 });
        result[96] = new MappingEntry(new CodePoint(0x03A4), (byte) 2, new int[] { 0x03C4 });
        result[97] = new MappingEntry(new CodePoint(0x03A5), (byte) 2, new int[] { 0x03C5 });
        result[98] = new MappingEntry(new CodePoint(0x03A6), (byte) 2, new int[] { 0x03C6 });
        result[99] = new MappingEntry(new CodePoint(0x03A7), (byte) 2, new int[] { 0x03C7 });
        // The entries are already in ascending key order, so nothing here sorts them before they
        // are returned.
        return result;
    }

}
