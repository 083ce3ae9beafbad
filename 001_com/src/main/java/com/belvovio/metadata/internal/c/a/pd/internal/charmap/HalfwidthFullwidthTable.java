/*
 * Builds a fixed table of 100 MappingEntry objects whose keys run without gaps from 65479 (U+FFC7)
 * to 66563 (U+10403), crossing from the Basic Multilingual Plane into the supplementary planes at
 * entry 40. The class's one method overrides CharTable's protected createEntries and fills every
 * index in ascending key order. The class passes itself as CharTable's type argument and keeps no
 * fields, so each call builds a new array of new entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Entries from the end of the Halfwidth and Fullwidth Forms into the supplementary plane.
 */
class HalfwidthFullwidthTable extends CharTable<HalfwidthFullwidthTable> {

    /**
     * Entries here take four shapes: a key with Byte 2 and a one-element array; a key with Byte 6
     * and a two-element array (entry 23 only); a key with a lone Byte 4 or Byte 0; and a key with
     * a primitive byte 0 plus Byte 0. If range bounds are read as inclusive, each entry starts one
     * past the previous end; for example, entry 39 ends at 65535 and entry 40 starts at 65536.
     * Inserting an entry means renumbering later indices and the array length together.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // The length must equal the count of assignments. Indices 0 through 99 are each assigned
        // exactly once, so no slot is returned null.
        MappingEntry[] entries = new MappingEntry[100];

        // Entries 0 to 18 map single keys to the consecutive values 4454 to 4469 (U+1166 to
        // U+1175). The ranges in between use up keys but not values, so the key-minus-value offset
        // grows by two at each two-wide gap: 65479 - 4454 = 61025, 65482 - 4455 = 61027, 65490 -
        // 4461 = 61029 and 65498 - 4467 = 61031.
        entries[0] = new MappingEntry(new CodePoint(65479), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4454,

                        }
        );
        // Keys 65480 and 65481 share one entry with Byte 4 and no array. The ranges 65488 to 65489
        // and 65496 to 65497 have the same shape, and the run of values in entries 0 to 18 steps
        // over these three ranges.
        entries[1] = new MappingEntry(new CodePointRange(65480, 65481), Byte.valueOf((byte) 4));
        entries[2] = new MappingEntry(new CodePoint(65482), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4455,

                        }
        );
        entries[3] = new MappingEntry(new CodePoint(65483), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4456,

                        }
        );
        entries[4] = new MappingEntry(new CodePoint(65484), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4457,

                        }
        );
        entries[5] = new MappingEntry(new CodePoint(65485), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4458,

                        }
        );
        entries[6] = new MappingEntry(new CodePoint(65486), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4459,

                        }
        );
        entries[7] = new MappingEntry(new CodePoint(65487), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4460,

                        }
        );
        entries[8] = new MappingEntry(new CodePointRange(65488, 65489), Byte.valueOf((byte) 4));
        entries[9] = new MappingEntry(new CodePoint(65490), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4461,

                        }
        );
        entries[10] = new MappingEntry(new CodePoint(65491), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4462,

                        }
        );
        entries[11] = new MappingEntry(new CodePoint(65492), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4463,

                        }
        );
        entries[12] = new MappingEntry(new CodePoint(65493), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4464,

                        }
        );
        entries[13] = new MappingEntry(new CodePoint(65494), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4465,

                        }
        );
        entries[14] = new MappingEntry(new CodePoint(65495), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4466,

                        }
        );
        entries[15] = new MappingEntry(new CodePointRange(65496, 65497), Byte.valueOf((byte) 4));
        entries[16] = new MappingEntry(new CodePoint(65498), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4467,

                        }
        );
        entries[17] = new MappingEntry(new CodePoint(65499), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4468,

                        }
        );
        entries[18] = new MappingEntry(new CodePoint(65500), Byte.valueOf((byte) 2),
                new int[]
                        {
                                4469,

                        }
        );
        entries[19] = new MappingEntry(new CodePointRange(65501, 65503), Byte.valueOf((byte) 4));
        // From 65504 (U+FFE0) to 65518, the values no longer follow a counter. For example, 65504
        // gives 162 (U+00A2) and 65510 gives 8361 (U+20A9). Only 65513 to 65516 form a consecutive
        // run, giving 8592 to 8595, and 65511 alone has no array.
        entries[20] = new MappingEntry(new CodePoint(65504), Byte.valueOf((byte) 2),
                new int[]
                        {
                                162,

                        }
        );
        entries[21] = new MappingEntry(new CodePoint(65505), Byte.valueOf((byte) 2),
                new int[]
                        {
                                163,

                        }
        );
        entries[22] = new MappingEntry(new CodePoint(65506), Byte.valueOf((byte) 2),
                new int[]
                        {
                                172,

                        }
        );
        // This is the only entry with Byte 6 and the only array here with more than one element:
        // 65507 maps to 32 and then 772. Every other entry with an array in this table carries
        // Byte 2 and exactly one value.
        entries[23] = new MappingEntry(new CodePoint(65507), Byte.valueOf((byte) 6),
                new int[]
                        {
                                32, 772,

                        }
        );
        entries[24] = new MappingEntry(new CodePoint(65508), Byte.valueOf((byte) 2),
                new int[]
                    {
                        166,

             }
        );
        entries[25] = new MappingEntry(new CodePoint(65509), Byte.valueOf((byte) 2),
                new int[]
                        {
                                165,

                        }
        );
        entries[26] = new MappingEntry(new CodePoint(65510), Byte.valueOf((byte) 2),
                new int[]
                        {
                                8361,

                        }
        );
        entries[27] = new MappingEntry(new CodePoint(65511), Byte.valueOf((byte) 4));
        entries[28] = new MappingEntry(new CodePoint(65512), Byte.valueOf((byte) 2),
                new int[]
                        {
                                9474,

                        }
        );
        entries[29] = new MappingEntry(new CodePoint(65513), Byte.valueOf((byte) 2),
                new int[]
                        {
                                8592,

                        }
        );
        entries[30] = new MappingEntry(new CodePoint(65514), Byte.valueOf((byte) 2),
                new int[]
                        {
                                8593,

                        }
        );
        entries[31] = new MappingEntry(new CodePoint(65515), Byte.valueOf((byte) 2),
                new int[]
                        {
                                8594,

                        }
        );
        entries[32] = new MappingEntry(new CodePoint(65516), Byte.valueOf((byte) 2),
                new int[]
                        {
                                8595,

                        }
        );
        entries[33] = new MappingEntry(new CodePoint(65517), Byte.valueOf((byte) 2),
                new int[]
                        {
                                9632,

                        }
        );
        entries[34] = new MappingEntry(new CodePoint(65518), Byte.valueOf((byte) 2),
                new int[]
                        {
                                9675,

                        }
        );
        // Entries 35 to 39 carry only Byte 4 and together cover 65519 to 65535 (U+FFEF to U+FFFF).
        // They are written as five separate entries, not one range, so merging them would shift
        // every later index and change the array length.
        entries[35] = new MappingEntry(new CodePointRange(65519, 65528), Byte.valueOf((byte) 4));
        entries[36] = new MappingEntry(new CodePointRange(65529, 65531), Byte.valueOf((byte) 4));
        entries[37] = new MappingEntry(new CodePoint(65532), Byte.valueOf((byte) 4));
        entries[38] = new MappingEntry(new CodePoint(65533), Byte.valueOf((byte) 4));
        entries[39] = new MappingEntry(new CodePointRange(65534, 65535), Byte.valueOf((byte) 4));
        // Entry 40 starts at 65536 (U+10000), the first code point above 0xFFFF. From here on a
        // key does not fit in one Java char; in a String it takes a surrogate pair of two chars,
        // so it has to be handled as an int code point. Entries 40 to 95 carry no arrays.
        entries[40] = new MappingEntry(new CodePointRange(65536, 65547), Byte.valueOf((byte) 0));
        entries[41] = new MappingEntry(new CodePoint(65548), Byte.valueOf((byte) 4));
        entries[42] = new MappingEntry(new CodePointRange(65549, 65574), Byte.valueOf((byte) 0));
        entries[43] = new MappingEntry(new CodePoint(65575), Byte.valueOf((byte) 4));
        entries[44] = new MappingEntry(new CodePointRange(65576, 65594), Byte.valueOf((byte) 0));
        entries[45] = new MappingEntry(new CodePoint(65595), Byte.valueOf((byte) 4));
        entries[46] = new MappingEntry(new CodePointRange(65596, 65597), Byte.valueOf((byte) 0));
        entries[47] = new MappingEntry(new CodePoint(65598), Byte.valueOf((byte) 4));
        entries[48] = new MappingEntry(new CodePointRange(65599, 65613), Byte.valueOf((byte) 0));
        entries[49] = new MappingEntry(new CodePointRange(65614, 65615), Byte.valueOf((byte) 4));
        entries[50] = new MappingEntry(new CodePointRange(65616, 65629), Byte.valueOf((byte) 0));
        entries[51] = new MappingEntry(new CodePointRange(65630, 65663), Byte.valueOf((byte) 4));
        entries[52] = new MappingEntry(new CodePointRange(65664, 65786), Byte.valueOf((byte) 0));
        entries[53] = new MappingEntry(new CodePointRange(65787, 65791), Byte.valueOf((byte) 4));
        entries[54] = new MappingEntry(new CodePointRange(65792, 65794), (byte) 0, Byte.valueOf((byte) 0));
        entries[55] = new MappingEntry(new CodePointRange(65795, 65798), Byte.valueOf((byte) 4));
        entries[56] = new MappingEntry(new CodePointRange(65799, 65843), (byte) 0, Byte.valueOf((byte) 0));
        entries[57] = new MappingEntry(new CodePointRange(65844, 65846), Byte.valueOf((byte) 4));
        // Entries 58 to 61 are four adjacent ranges with identical arguments, covering 65847 to
        // 65934. Like entries 35 to 39, they stay as separate entries.
        entries[58] = new MappingEntry(new CodePointRange(65847, 65855), (byte) 0, Byte.valueOf((byte) 0));
        entries[59] = new MappingEntry(new CodePointRange(65856, 65930), (byte) 0, Byte.valueOf((byte) 0));
        entries[60] = new MappingEntry(new CodePointRange(65931, 65932), (byte) 0, Byte.valueOf((byte) 0));
        entries[61] = new MappingEntry(new CodePointRange(65933, 65934), (byte) 0, Byte.valueOf((byte) 0));
        entries[62] = new MappingEntry(new CodePoint(65935), Byte.valueOf((byte) 4));
        entries[63] = new MappingEntry(new CodePointRange(65936, 65947), (byte) 0, Byte.valueOf((byte) 0));
        entries[64] = new MappingEntry(new CodePointRange(65948, 65951), Byte.valueOf((byte) 4));
        entries[65] = new MappingEntry(new CodePoint(65952), (byte) 0, Byte.valueOf((byte) 0));
        entries[66] = new MappingEntry(new CodePointRange(65953, 65999), Byte.valueOf((byte) 4));
        entries[67] = new MappingEntry(new CodePointRange(66000, 66044), (byte) 0, Byte.valueOf((byte) 0));
        entries[68] = new MappingEntry(new CodePoint(66045), Byte.valueOf((byte) 0));
        entries[69] = new MappingEntry(new CodePointRange(66046, 66175), Byte.valueOf((byte) 4));
        entries[70] = new MappingEntry(new CodePointRange(66176, 66204), Byte.valueOf((byte) 0));
        entries[71] = new MappingEntry(new CodePointRange(66205, 66207), Byte.valueOf((byte) 4));
        entries[72] = new MappingEntry(new CodePointRange(66208, 66256), Byte.valueOf((byte) 0));
        entries[73] = new MappingEntry(new CodePointRange(66257, 66271), Byte.valueOf((byte) 4));
        entries[74] = new MappingEntry(new CodePoint(66272), Byte.valueOf((byte) 0));
        entries[75] = new MappingEntry(new CodePointRange(66273, 66299), (byte) 0, Byte.valueOf((byte) 0));
        entries[76] = new MappingEntry(new CodePointRange(66300, 66303), Byte.valueOf((byte) 4));
        entries[77] = new MappingEntry(new CodePointRange(66304, 66334), Byte.valueOf((byte) 0));
        entries[78] = new MappingEntry(new CodePoint(66335), Byte.valueOf((byte) 0));
        entries[79] = new MappingEntry(new CodePointRange(66336, 66339), (byte) 0, Byte.valueOf((byte) 0));
        entries[80] = new MappingEntry(new CodePointRange(66340, 66351), Byte.valueOf((byte) 4));
        entries[81] = new MappingEntry(new CodePointRange(66352, 66368), Byte.valueOf((byte) 0));
        // The two byte-0 forms sit side by side. Here 66369 and 66378 use a primitive byte 0 plus
        // Byte 0, while 66370 to 66377 between them use Byte 0 alone, so copy the exact argument
        // list when changing an entry in this area.
        entries[82] = new MappingEntry(new CodePoint(66369), (byte) 0, Byte.valueOf((byte) 0));
        entries[83] = new MappingEntry(new CodePointRange(66370, 66377), Byte.valueOf((byte) 0));
        entries[84] = new MappingEntry(new CodePoint(66378), (byte) 0, Byte.valueOf((byte) 0));
        entries[85] = new MappingEntry(new CodePointRange(66379, 66383), Byte.valueOf((byte) 4));
        entries[86] = new MappingEntry(new CodePointRange(66384, 66426), Byte.valueOf((byte) 0));
        entries[87] = new MappingEntry(new CodePointRange(66427, 66431), Byte.valueOf((byte) 4));
        entries[88] = new MappingEntry(new CodePointRange(66432, 66461), Byte.valueOf((byte) 0));
        entries[89] = new MappingEntry(new CodePoint(66462), Byte.valueOf((byte) 4));
        entries[90] = new MappingEntry(new CodePoint(66463), (byte) 0, Byte.valueOf((byte) 0));
        entries[91] = new MappingEntry(new CodePointRange(66464, 66499), Byte.valueOf((byte) 0));
        entries[92] = new MappingEntry(new CodePointRange(66500, 66503), Byte.valueOf((byte) 4));
        entries[93] = new MappingEntry(new CodePointRange(66504, 66511), Byte.valueOf((byte) 0));
        entries[94] = new MappingEntry(new CodePointRange(66512, 66517), (byte) 0, Byte.valueOf((byte) 0));
        // This range ends at 66559 (U+103FF), so the entries with arrays begin exactly at 66560
        // (U+10400).
        entries[95] = new MappingEntry(new CodePointRange(66518, 66559), Byte.valueOf((byte) 4));
        // Entries 96 to 99 return to Byte 2 with one-element arrays, and each value is exactly 40
        // above its key: 66560 + 40 = 66600, up through 66563 + 40 = 66603. The run stops at index
        // 99 because the array is full.
        entries[96] = new MappingEntry(new CodePoint(66560), Byte.valueOf((byte) 2),
                new int[]
                        {
                                66600,

                        }
        );
        entries[97] = new MappingEntry(new CodePoint(66561), Byte.valueOf((byte) 2),
                new int[]
                        {
                                66601,

                        }
        );
        entries[98] = new MappingEntry(new CodePoint(66562), Byte.valueOf((byte) 2),
                new int[]
                        {
                                66602,

                        }
        );
        entries[99] = new MappingEntry(new CodePoint(66563), Byte.valueOf((byte) 2),
                new int[]
                        {
                                66603,

                        }
        );
        // The array is a local variable and the class keeps no reference to it, so the caller
        // holds the only reference.
        return entries;
    }
}
