/*
 * Builds a fixed list of 100 MappingEntry objects that covers code points 0x1F108 through 0x1F214
 * in ascending order, each entry starting one past where the previous one ends. Each entry carries
 * a small byte value, and some also carry a replacement sequence of code points. The only method,
 * createEntries, overrides a method declared in CharTable and is never called from this class.
 * Every call allocates a fresh array and fresh entries, so no state is kept between calls. Single
 * code points use CodePoint and runs use CodePointRange.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes its own type as CharTable's type argument and declares no fields, so the entries returned
 * by createEntries are all it contributes.
 */
class EnclosedAlphanumericMappingTable extends CharTable<EnclosedAlphanumericMappingTable> {

    @Override
    protected MappingEntry[] createEntries()
    {
        // The length must equal the number of assignments below: indices 0 through 99 are each
        // filled exactly once. Adding an entry without raising 100 throws
        // ArrayIndexOutOfBoundsException, and removing one leaves a null slot at the end.
        MappingEntry[] enty = new MappingEntry[100];

        // Entries 0 to 2 give 0x1F108 to 0x1F10A byte 6 and a two-element sequence whose first
        // value rises with the code point: 0x1F108 gets 0x0037, 0x1F109 gets 0x0038 and 0x1F10A
        // gets 0x0039, each followed by 0x002C.
        enty[0] = new MappingEntry(new CodePoint(0x1F108), Byte.valueOf((byte)6), new int[] { 0x0037, 0x002C });
        enty[1] = new MappingEntry(new CodePoint(0x1F109), Byte.valueOf((byte)6), new int[] { 0x0038, 0x002C });
        enty[2] = new MappingEntry(new CodePoint(0x1F10A), Byte.valueOf((byte)6), new int[] { 0x0039, 0x002C });
        // This form passes a primitive byte, then a boxed Byte, and no sequence. Java picks the
        // constructor from these static types, so swapping which argument is boxed, or dropping
        // the primitive one, can select a different MappingEntry overload, such as the
        // two-argument form used on the next entry.
        enty[3] = new MappingEntry(new CodePointRange(0x1F10B, 0x1F10C), (byte)0, Byte.valueOf((byte)0));
        // The two-argument form gives one byte value, 4, to all three code points 0x1F10D, 0x1F10E
        // and 0x1F10F, with no sequence.
        enty[4] = new MappingEntry(new CodePointRange(0x1F10D, 0x1F10F), Byte.valueOf((byte)4));
        // Entries 5 to 30 map 0x1F110 through 0x1F129 to three-element sequences that keep 0x0028
        // and 0x0029 at the ends and step the middle value with the code point. For example,
        // 0x1F110 gets 0x0061, 0x1F111 gets 0x0062, and 0x1F129, 25 steps on, gets 0x0061 + 25 =
        // 0x007A.
        enty[5] = new MappingEntry(new CodePoint(0x1F110), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0061, 0x0029 });
        enty[6] = new MappingEntry(new CodePoint(0x1F111), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0062, 0x0029 });
        enty[7] = new MappingEntry(new CodePoint(0x1F112), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0063, 0x0029 });
        enty[8] = new MappingEntry(new CodePoint(0x1F113), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0064, 0x0029 });
        enty[9] = new MappingEntry(new CodePoint(0x1F114), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0065, 0x0029 });
        enty[10] = new MappingEntry(new CodePoint(0x1F115), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0066, 0x0029 });
        enty[11] = new MappingEntry(new CodePoint(0x1F116), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0067, 0x0029 });
        enty[12] = new MappingEntry(new CodePoint(0x1F117), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0068, 0x0029 });
        enty[13] = new MappingEntry(new CodePoint(0x1F118), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0069, 0x0029 });
        enty[14] = new MappingEntry(new CodePoint(0x1F119), Byte.valueOf((byte)6), new int[] { 0x0028, 0x006A, 0x0029 });
        enty[15] = new MappingEntry(new CodePoint(0x1F11A), Byte.valueOf((byte)6), new int[] { 0x0028, 0x006B, 0x0029 });
        enty[16] = new MappingEntry(new CodePoint(0x1F11B), Byte.valueOf((byte)6), new int[] { 0x0028, 0x006C, 0x0029 });
        enty[17] = new MappingEntry(new CodePoint(0x1F11C), Byte.valueOf((byte)6), new int[] { 0x0028, 0x006D, 0x0029 });
        enty[18] = new MappingEntry(new CodePoint(0x1F11D), Byte.valueOf((byte)6), new int[] { 0x0028, 0x006E, 0x0029 });
        enty[19] = new MappingEntry(new CodePoint(0x1F11E), Byte.valueOf((byte)6), new int[] { 0x0028, 0x006F, 0x0029 });
        enty[20] = new MappingEntry(new CodePoint(0x1F11F), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0070, 0x0029 });
        enty[21] = new MappingEntry(new CodePoint(0x1F120), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0071, 0x0029 });
        enty[22] = new MappingEntry(new CodePoint(0x1F121), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0072, 0x0029 });
        enty[23] = new MappingEntry(new CodePoint(0x1F122), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0073, 0x0029 });
        enty[24] = new MappingEntry(new CodePoint(0x1F123), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0074, 0x0029 });
        enty[25] = new MappingEntry(new CodePoint(0x1F124), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0075, 0x0029 });
        enty[26] = new MappingEntry(new CodePoint(0x1F125), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0076, 0x0029 });
        enty[27] = new MappingEntry(new CodePoint(0x1F126), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0077, 0x0029 });
        enty[28] = new MappingEntry(new CodePoint(0x1F127), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0078, 0x0029 });
        enty[29] = new MappingEntry(new CodePoint(0x1F128), Byte.valueOf((byte)6), new int[] { 0x0028, 0x0079, 0x0029 });
        enty[30] = new MappingEntry(new CodePoint(0x1F129), Byte.valueOf((byte)6), new int[] { 0x0028, 0x007A, 0x0029 });
        // From here the sequences carry byte 2 instead of 6. This first one keeps the
        // three-element shape but uses 0x3014 and 0x3015 as its outer values rather than 0x0028
        // and 0x0029.
        enty[31] = new MappingEntry(new CodePoint(0x1F12A), Byte.valueOf((byte)2), new int[] { 0x3014, 0x0073, 0x3015 });
        // A sequence may hold a single value as well as several: 0x1F12B and 0x1F12C each map to
        // one code point, and the next two map to pairs.
        enty[32] = new MappingEntry(new CodePoint(0x1F12B), Byte.valueOf((byte)2), new int[] { 0x0063 });
        enty[33] = new MappingEntry(new CodePoint(0x1F12C), Byte.valueOf((byte)2), new int[] { 0x0072 });
        enty[34] = new MappingEntry(new CodePoint(0x1F12D), Byte.valueOf((byte)2), new int[] { 0x0063, 0x0064 });
        enty[35] = new MappingEntry(new CodePoint(0x1F12E), Byte.valueOf((byte)2), new int[] { 0x0077, 0x007A }); 
        // 0x1F12F is the only code point from 0x1F12A to 0x1F14F that gets byte 4 and no sequence,
        // breaking the run of byte-2 mappings.
        enty[36] = new MappingEntry(new CodePoint(0x1F12F), Byte.valueOf((byte)4));
        // Entries 37 to 62 give 0x1F130 through 0x1F149 one-value sequences equal to the code
        // point minus 0x1F0CF. For example, 0x1F130 − 0x1F0CF = 0x0061 and 0x1F149 − 0x1F0CF =
        // 0x007A.
        enty[37] = new MappingEntry(new CodePoint(0x1F130), Byte.valueOf((byte)2), new int[] { 0x0061 });
        enty[38] = new MappingEntry(new CodePoint(0x1F131), Byte.valueOf((byte)2), new int[] { 0x0062 });
        enty[39] = new MappingEntry(new CodePoint(0x1F132), Byte.valueOf((byte)2), new int[] { 0x0063 });
        enty[40] = new MappingEntry(new CodePoint(0x1F133), Byte.valueOf((byte)2), new int[] { 0x0064 });
        enty[41] = new MappingEntry(new CodePoint(0x1F134), Byte.valueOf((byte)2), new int[] { 0x0065 });
        enty[42] = new MappingEntry(new CodePoint(0x1F135), Byte.valueOf((byte)2), new int[] { 0x0066 });
        enty[43] = new MappingEntry(new CodePoint(0x1F136), Byte.valueOf((byte)2), new int[] { 0x0067 });
        enty[44] = new MappingEntry(new CodePoint(0x1F137), Byte.valueOf((byte)2), new int[] { 0x0068 });
        enty[45] = new MappingEntry(new CodePoint(0x1F138), Byte.valueOf((byte)2), new int[] { 0x0069 });
        enty[46] = new MappingEntry(new CodePoint(0x1F139), Byte.valueOf((byte)2), new int[] { 0x006A });
        enty[47] = new MappingEntry(new CodePoint(0x1F13A), Byte.valueOf((byte)2), new int[] { 0x006B });
        enty[48] = new MappingEntry(new CodePoint(0x1F13B), Byte.valueOf((byte)2), new int[] { 0x006C });
        enty[49] = new MappingEntry(new CodePoint(0x1F13C), Byte.valueOf((byte)2), new int[] { 0x006D });
        enty[50] = new MappingEntry(new CodePoint(0x1F13D), Byte.valueOf((byte)2), new int[] { 0x006E });
        enty[51] = new MappingEntry(new CodePoint(0x1F13E), Byte.valueOf((byte)2), new int[] { 0x006F });
        enty[52] = new MappingEntry(new CodePoint(0x1F13F), Byte.valueOf((byte)2), new int[] { 0x0070 });
        enty[53] = new MappingEntry(new CodePoint(0x1F140), Byte.valueOf((byte)2), new int[] { 0x0071 });
        enty[54] = new MappingEntry(new CodePoint(0x1F141), Byte.valueOf((byte)2), new int[] { 0x0072 });
        enty[55] = new MappingEntry(new CodePoint(0x1F142), Byte.valueOf((byte)2), new int[] { 0x0073 });
        enty[56] = new MappingEntry(new CodePoint(0x1F143), Byte.valueOf((byte)2), new int[] { 0x0074 });
        enty[57] = new MappingEntry(new CodePoint(0x1F144), Byte.valueOf((byte)2), new int[] { 0x0075 });
        enty[58] = new MappingEntry(new CodePoint(0x1F145), Byte.valueOf((byte)2), new int[] { 0x0076 });
        enty[59] = new MappingEntry(new CodePoint(0x1F146), Byte.valueOf((byte)2), new int[] { 0x0077 });
        enty[60] = new MappingEntry(new CodePoint(0x1F147), Byte.valueOf((byte)2), new int[] { 0x0078 });
        enty[61] = new MappingEntry(new CodePoint(0x1F148), Byte.valueOf((byte)2), new int[] { 0x0079 });
        enty[62] = new MappingEntry(new CodePoint(0x1F149), Byte.valueOf((byte)2), new int[] { 0x007A });
        // Entries 63 to 68 map 0x1F14A through 0x1F14F to two- or three-element sequences with no
        // arithmetic link to the code point, so each value has to be checked on its own when
        // editing.
        enty[63] = new MappingEntry(new CodePoint(0x1F14A), Byte.valueOf((byte)2), new int[] { 0x0068, 0x0076 });
        enty[64] = new MappingEntry(new CodePoint(0x1F14B), Byte.valueOf((byte)2), new int[] { 0x006D, 0x0076 });
        enty[65] = new MappingEntry(new CodePoint(0x1F14C), Byte.valueOf((byte)2), new int[] { 0x0073, 0x0064 });
        enty[66] = new MappingEntry(new CodePoint(0x1F14D), Byte.valueOf((byte)2), new int[] { 0x0073, 0x0073 });
        enty[67] = new MappingEntry(new CodePoint(0x1F14E), Byte.valueOf((byte)2), new int[] { 0x0070, 0x0070, 0x0076 });
        enty[68] = new MappingEntry(new CodePoint(0x1F14F), Byte.valueOf((byte)2), new int[] { 0x0077, 0x0063 });

        // Entries 69 to 73 split 0x1F150–0x1F169 into five pieces that all pass the same primitive
        // and boxed zero. They are separate entries, so merging them would change the count of 100
        // that the array length depends on.
        enty[69] = new MappingEntry(new CodePointRange(0x1F150, 0x1F156), (byte)0, Byte.valueOf((byte)0));
        enty[70] = new MappingEntry(new CodePoint(0x1F157), (byte)0, Byte.valueOf((byte)0));
        enty[71] = new MappingEntry(new CodePointRange(0x1F158, 0x1F15E), (byte)0, Byte.valueOf((byte)0));
        enty[72] = new MappingEntry(new CodePoint(0x1F15F), (byte)0, Byte.valueOf((byte)0));
        enty[73] = new MappingEntry(new CodePointRange(0x1F160, 0x1F169), (byte)0, Byte.valueOf((byte)0));

        // 0x1F16A and 0x1F16B are byte-2 pair mappings. The rest of the stretch up to 0x1F16F gets
        // byte 4 in the next entry.
        enty[74] = new MappingEntry(new CodePoint(0x1F16A), Byte.valueOf((byte)2), new int[] { 0x006D, 0x0063 });
        enty[75] = new MappingEntry(new CodePoint(0x1F16B), Byte.valueOf((byte)2), new int[] { 0x006D, 0x0064 });

        enty[76] = new MappingEntry(new CodePointRange(0x1F16C, 0x1F16F), Byte.valueOf((byte)4));
        // Entries 77 to 85 split the contiguous stretch 0x1F170 through 0x1F18F into nine
        // identically argued pieces, mixing ranges and single code points.
        enty[77] = new MappingEntry(new CodePointRange(0x1F170, 0x1F178), (byte)0, Byte.valueOf((byte)0));
        enty[78] = new MappingEntry(new CodePoint(0x1F179), (byte)0, Byte.valueOf((byte)0));
        enty[79] = new MappingEntry(new CodePoint(0x1F17A), (byte)0, Byte.valueOf((byte)0));
        enty[80] = new MappingEntry(new CodePointRange(0x1F17B, 0x1F17C), (byte)0, Byte.valueOf((byte)0));
        enty[81] = new MappingEntry(new CodePointRange(0x1F17D, 0x1F17E), (byte)0, Byte.valueOf((byte)0));
        enty[82] = new MappingEntry(new CodePoint(0x1F17F), (byte)0, Byte.valueOf((byte)0));
        enty[83] = new MappingEntry(new CodePointRange(0x1F180, 0x1F189), (byte)0, Byte.valueOf((byte)0));
        enty[84] = new MappingEntry(new CodePointRange(0x1F18A, 0x1F18D), (byte)0, Byte.valueOf((byte)0));
        enty[85] = new MappingEntry(new CodePointRange(0x1F18E, 0x1F18F), (byte)0, Byte.valueOf((byte)0));

        // 0x1F190 is a lone byte-2 pair mapping between two zero-tagged stretches: 0x1F170–0x1F18F
        // before it and 0x1F191–0x1F1AC after it.
        enty[86] = new MappingEntry(new CodePoint(0x1F190), Byte.valueOf((byte)2), new int[] { 0x0064, 0x006A });

        enty[87] = new MappingEntry(new CodePointRange(0x1F191, 0x1F19A), (byte)0, Byte.valueOf((byte)0));
        enty[88] = new MappingEntry(new CodePointRange(0x1F19B, 0x1F1AC), (byte)0, Byte.valueOf((byte)0));

        // The widest byte-4 range in this table: one entry covers 0x1F1E5 − 0x1F1AD + 1 = 57 code
        // points.
        enty[89] = new MappingEntry(new CodePointRange(0x1F1AD, 0x1F1E5), Byte.valueOf((byte)4));

        enty[90] = new MappingEntry(new CodePointRange(0x1F1E6, 0x1F1FF), (byte)0, Byte.valueOf((byte)0));
        // Entries 91 to 93 and 95 to 99 map single code points to sequences of one or two values,
        // all with byte 2. Only 0x1F203–0x1F20F, between them, gets byte 4.
        enty[91] = new MappingEntry(new CodePoint(0x1F200), Byte.valueOf((byte)2), new int[] { 0x307B, 0x304B });
        enty[92] = new MappingEntry(new CodePoint(0x1F201), Byte.valueOf((byte)2), new int[] { 0x30B3, 0x30B3 });

        enty[93] = new MappingEntry(new CodePoint(0x1F202), Byte.valueOf((byte)2), new int[] { 0x30B5 });

        // Ends at 0x1F20F, one before the next entry's 0x1F210, which keeps the coverage free of
        // gaps.
        enty[94] = new MappingEntry(new CodePointRange(0x1F203, 0x1F20F), Byte.valueOf((byte)4));
        enty[95] = new MappingEntry(new CodePoint(0x1F210), Byte.valueOf((byte)2), new int[] { 0x624B });
        enty[96] = new MappingEntry(new CodePoint(0x1F211), Byte.valueOf((byte)2), new int[] { 0x5B57 });
        enty[97] = new MappingEntry(new CodePoint(0x1F212), Byte.valueOf((byte)2), new int[] { 0x53CC });
        enty[98] = new MappingEntry(new CodePoint(0x1F213), Byte.valueOf((byte)2), new int[] { 0x30C7 });
        // 0x1F214 is the last code point this table covers, and no entry here reaches past it.
        enty[99] = new MappingEntry(new CodePoint(0x1F214), Byte.valueOf((byte)2), new int[] { 0x4E8C }); 

        // The array is handed back directly. Since each call allocates it anew, no two calls share
        // an array.
        return enty;

    }
}
