/*
 * Supplies CharTable with 100 entries whose keys rise without a gap from code point 128536 up to
 * 194589. Four constructor shapes appear. The first is a key with a plain byte 0 and a boxed Byte
 * 0. The second is a key with a lone Byte 4. The third is a key with a lone Byte 0, used only for
 * four wide ranges. The fourth is a key with Byte 2 and a one-element int array naming a target
 * code point, used for every entry from 194560 onward. Because one range entry can cover thousands
 * of code points, the entry count says nothing about the span covered.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes its own type as CharTable's type argument and, like its sibling table, carries nothing
 * but the createEntries override.
 */
class PropertyTableLow extends CharTable<PropertyTableLow> {
    /**
     * Fills every slot by index and returns the array. Each call creates a fresh array and fresh
     * entry objects, so no array is shared between two calls.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // All 100 indices are assigned below. Growing the list means raising this length, or the
        // extra assignment throws ArrayIndexOutOfBoundsException. Shrinking it without care leaves
        // null slots.
        MappingEntry[] entries = new MappingEntry[100];
        // This shape passes a primitive byte 0 followed by a boxed Byte 0. A boxed Byte cannot
        // fill an int[] parameter, so this call binds to a different constructor overload from the
        // Byte-plus-int[] entries further down.
        entries[0] = new MappingEntry(new CodePoint(128536), (byte) 0, Byte.valueOf((byte) 0));
        entries[1] = new MappingEntry(new CodePoint(128537), (byte) 0, Byte.valueOf((byte) 0));
        entries[2] = new MappingEntry(new CodePoint(128538), (byte) 0, Byte.valueOf((byte) 0));
        entries[3] = new MappingEntry(new CodePoint(128539), (byte) 0, Byte.valueOf((byte) 0));
        // Each range starts exactly one past the end of the previous key. Read with both ends
        // inclusive, this entry covers three code points, 128540, 128541 and 128542, and the keys
        // tile the span with no gap or overlap.
        entries[4] = new MappingEntry(new CodePointRange(128540, 128542), (byte) 0, Byte.valueOf((byte) 0));
        entries[5] = new MappingEntry(new CodePoint(128543), (byte) 0, Byte.valueOf((byte) 0));
        entries[6] = new MappingEntry(new CodePointRange(128544, 128549), (byte) 0, Byte.valueOf((byte) 0));
        entries[7] = new MappingEntry(new CodePointRange(128550, 128551), (byte) 0, Byte.valueOf((byte) 0));
        entries[8] = new MappingEntry(new CodePointRange(128552, 128555), (byte) 0, Byte.valueOf((byte) 0));
        entries[9] = new MappingEntry(new CodePoint(128556), (byte) 0, Byte.valueOf((byte) 0));
        entries[10] = new MappingEntry(new CodePoint(128557), (byte) 0, Byte.valueOf((byte) 0));
        entries[11] = new MappingEntry(new CodePointRange(128558, 128559), (byte) 0, Byte.valueOf((byte) 0));
        entries[12] = new MappingEntry(new CodePointRange(128560, 128563), (byte) 0, Byte.valueOf((byte) 0));
        entries[13] = new MappingEntry(new CodePoint(128564), (byte) 0, Byte.valueOf((byte) 0));
        entries[14] = new MappingEntry(new CodePointRange(128565, 128576), (byte) 0, Byte.valueOf((byte) 0));
        entries[15] = new MappingEntry(new CodePointRange(128577, 128578), (byte) 0, Byte.valueOf((byte) 0));
        entries[16] = new MappingEntry(new CodePointRange(128579, 128580), (byte) 0, Byte.valueOf((byte) 0));
        entries[17] = new MappingEntry(new CodePointRange(128581, 128591), (byte) 0, Byte.valueOf((byte) 0));
        entries[18] = new MappingEntry(new CodePointRange(128592, 128639), (byte) 0, Byte.valueOf((byte) 0));
        entries[19] = new MappingEntry(new CodePointRange(128640, 128709), (byte) 0, Byte.valueOf((byte) 0));
        entries[20] = new MappingEntry(new CodePointRange(128710, 128719), (byte) 0, Byte.valueOf((byte) 0));
        entries[21] = new MappingEntry(new CodePoint(128720), (byte) 0, Byte.valueOf((byte) 0));
        entries[22] = new MappingEntry(new CodePointRange(128721, 128722), (byte) 0, Byte.valueOf((byte) 0));
        // This is the first entry built with only a Byte 4 and no further argument. Entries of
        // this shape are interleaved with the byte-0 shape through the rest of the 128xxx and
        // 129xxx span.
        entries[23] = new MappingEntry(new CodePointRange(128723, 128735), Byte.valueOf((byte) 4));
        entries[24] = new MappingEntry(new CodePointRange(128736, 128748), (byte) 0, Byte.valueOf((byte) 0));
        entries[25] = new MappingEntry(new CodePointRange(128749, 128751), Byte.valueOf((byte) 4));
        entries[26] = new MappingEntry(new CodePointRange(128752, 128755), (byte) 0, Byte.valueOf((byte) 0));
        entries[27] = new MappingEntry(new CodePointRange(128756, 128758), (byte) 0, Byte.valueOf((byte) 0));
        entries[28] = new MappingEntry(new CodePointRange(128759, 128767), Byte.valueOf((byte) 4));
        entries[29] = new MappingEntry(new CodePointRange(128768, 128883), (byte) 0, Byte.valueOf((byte) 0));
        entries[30] = new MappingEntry(new CodePointRange(128884, 128895), Byte.valueOf((byte) 4));
        entries[31] = new MappingEntry(new CodePointRange(128896, 128980), (byte) 0, Byte.valueOf((byte) 0));
        entries[32] = new MappingEntry(new CodePointRange(128981, 129023), Byte.valueOf((byte) 4));
        entries[33] = new MappingEntry(new CodePointRange(129024, 129035), (byte) 0, Byte.valueOf((byte) 0));
        entries[34] = new MappingEntry(new CodePointRange(129036, 129039), Byte.valueOf((byte) 4));
        entries[35] = new MappingEntry(new CodePointRange(129040, 129095), (byte) 0, Byte.valueOf((byte) 0));
        entries[36] = new MappingEntry(new CodePointRange(129096, 129103), Byte.valueOf((byte) 4));
        entries[37] = new MappingEntry(new CodePointRange(129104, 129113), (byte) 0, Byte.valueOf((byte) 0));
        entries[38] = new MappingEntry(new CodePointRange(129114, 129119), Byte.valueOf((byte) 4));
        entries[39] = new MappingEntry(new CodePointRange(129120, 129159), (byte) 0, Byte.valueOf((byte) 0));
        entries[40] = new MappingEntry(new CodePointRange(129160, 129167), Byte.valueOf((byte) 4));
        entries[41] = new MappingEntry(new CodePointRange(129168, 129197), (byte) 0, Byte.valueOf((byte) 0));
        entries[42] = new MappingEntry(new CodePointRange(129198, 129295), Byte.valueOf((byte) 4));
        // Entries 43 and 44 are adjacent and use identical arguments, yet they are kept as two
        // entries instead of one merged range. Entries 56 and 57 do the same, so entry boundaries
        // do not mark changes in value.
        entries[43] = new MappingEntry(new CodePointRange(129296, 129304), (byte) 0, Byte.valueOf((byte) 0));
        entries[44] = new MappingEntry(new CodePointRange(129305, 129310), (byte) 0, Byte.valueOf((byte) 0));
        entries[45] = new MappingEntry(new CodePoint(129311), Byte.valueOf((byte) 4));
        entries[46] = new MappingEntry(new CodePointRange(129312, 129319), (byte) 0, Byte.valueOf((byte) 0));
        entries[47] = new MappingEntry(new CodePointRange(129320, 129327), Byte.valueOf((byte) 4));
        entries[48] = new MappingEntry(new CodePoint(129328), (byte) 0, Byte.valueOf((byte) 0));
        entries[49] = new MappingEntry(new CodePointRange(129329, 129330), Byte.valueOf((byte) 4));
        entries[50] = new MappingEntry(new CodePointRange(129331, 129342), (byte) 0, Byte.valueOf((byte) 0));
        entries[51] = new MappingEntry(new CodePoint(129343), Byte.valueOf((byte) 4));
        entries[52] = new MappingEntry(new CodePointRange(129344, 129355), (byte) 0, Byte.valueOf((byte) 0));
        entries[53] = new MappingEntry(new CodePointRange(129356, 129359), Byte.valueOf((byte) 4));
        entries[54] = new MappingEntry(new CodePointRange(129360, 129374), (byte) 0, Byte.valueOf((byte) 0));
        entries[55] = new MappingEntry(new CodePointRange(129375, 129407), Byte.valueOf((byte) 4));
        entries[56] = new MappingEntry(new CodePointRange(129408, 129412), (byte) 0, Byte.valueOf((byte) 0));
        entries[57] = new MappingEntry(new CodePointRange(129413, 129425), (byte) 0, Byte.valueOf((byte) 0));
        entries[58] = new MappingEntry(new CodePointRange(129426, 129471), Byte.valueOf((byte) 4));
        entries[59] = new MappingEntry(new CodePoint(129472), (byte) 0, Byte.valueOf((byte) 0));
        // This single entry spans 131069 - 129473 + 1 = 1597 code points, all with code 4.
        entries[60] = new MappingEntry(new CodePointRange(129473, 131069), Byte.valueOf((byte) 4));
        // This range carries the same code 4 as the entry before it but stays a separate entry,
        // covering just 131070 and 131071.
        entries[61] = new MappingEntry(new CodePointRange(131070, 131071), Byte.valueOf((byte) 4));
        // This is the two-argument shape with a Byte 0 and no middle byte, unlike the
        // three-argument byte-0 entries above. It covers 173782 - 131072 + 1 = 42711 code points.
        // Entries 64, 66 and 68 follow the same shape and alternate with code-4 ranges.
        entries[62] = new MappingEntry(new CodePointRange(131072, 173782), Byte.valueOf((byte) 0));
        entries[63] = new MappingEntry(new CodePointRange(173783, 173823), Byte.valueOf((byte) 4));
        entries[64] = new MappingEntry(new CodePointRange(173824, 177972), Byte.valueOf((byte) 0));
        entries[65] = new MappingEntry(new CodePointRange(177973, 177983), Byte.valueOf((byte) 4));
        entries[66] = new MappingEntry(new CodePointRange(177984, 178205), Byte.valueOf((byte) 0));
        entries[67] = new MappingEntry(new CodePointRange(178206, 178207), Byte.valueOf((byte) 4));
        entries[68] = new MappingEntry(new CodePointRange(178208, 183969), Byte.valueOf((byte) 0));
        // This is the widest code-4 range, covering 194559 - 183970 + 1 = 10590 code points. It
        // ends one before 194560, where the per-code-point entries begin.
        entries[69] = new MappingEntry(new CodePointRange(183970, 194559), Byte.valueOf((byte) 4));
        // From here to the end of the array, each entry is one code point with code 2 and a
        // one-element int array holding its target. For example, 194560 maps to 20029 and 194561
        // maps to 20024.
        entries[70] = new MappingEntry(new CodePoint(194560), Byte.valueOf((byte) 2), new int[]{20029});
        entries[71] = new MappingEntry(new CodePoint(194561), Byte.valueOf((byte) 2), new int[]{20024});
        entries[72] = new MappingEntry(new CodePoint(194562), Byte.valueOf((byte) 2), new int[]{20033});
        // The target 131362 is above 65535, so it fits only in the int array and not in a single
        // char.
        entries[73] = new MappingEntry(new CodePoint(194563), Byte.valueOf((byte) 2), new int[]{131362});
        entries[74] = new MappingEntry(new CodePoint(194564), Byte.valueOf((byte) 2), new int[]{20320});
        entries[75] = new MappingEntry(new CodePoint(194565), Byte.valueOf((byte) 2), new int[]{20398});
        entries[76] = new MappingEntry(new CodePoint(194566), Byte.valueOf((byte) 2), new int[]{20411});
        entries[77] = new MappingEntry(new CodePoint(194567), Byte.valueOf((byte) 2), new int[]{20482});
        entries[78] = new MappingEntry(new CodePoint(194568), Byte.valueOf((byte) 2), new int[]{20602});
        entries[79] = new MappingEntry(new CodePoint(194569), Byte.valueOf((byte) 2), new int[]{20633});
        entries[80] = new MappingEntry(new CodePoint(194570), Byte.valueOf((byte) 2), new int[]{20711});
        entries[81] = new MappingEntry(new CodePoint(194571), Byte.valueOf((byte) 2), new int[]{20687});
        entries[82] = new MappingEntry(new CodePoint(194572), Byte.valueOf((byte) 2), new int[]{13470});
        entries[83] = new MappingEntry(new CodePoint(194573), Byte.valueOf((byte) 2), new int[]{132666});
        entries[84] = new MappingEntry(new CodePoint(194574), Byte.valueOf((byte) 2), new int[]{20813});
        entries[85] = new MappingEntry(new CodePoint(194575), Byte.valueOf((byte) 2), new int[]{20820});
        entries[86] = new MappingEntry(new CodePoint(194576), Byte.valueOf((byte) 2), new int[]{20836});
        entries[87] = new MappingEntry(new CodePoint(194577), Byte.valueOf((byte) 2), new int[]{20855});
        entries[88] = new MappingEntry(new CodePoint(194578), Byte.valueOf((byte) 2), new int[]{132380});
        entries[89] = new MappingEntry(new CodePoint(194579), Byte.valueOf((byte) 2), new int[]{13497});
        entries[90] = new MappingEntry(new CodePoint(194580), Byte.valueOf((byte) 2), new int[]{20839});
        entries[91] = new MappingEntry(new CodePoint(194581), Byte.valueOf((byte) 2), new int[]{20877});
        entries[92] = new MappingEntry(new CodePoint(194582), Byte.valueOf((byte) 2), new int[]{132427});
        entries[93] = new MappingEntry(new CodePoint(194583), Byte.valueOf((byte) 2), new int[]{20887});
        entries[94] = new MappingEntry(new CodePoint(194584), Byte.valueOf((byte) 2), new int[]{20900});
        entries[95] = new MappingEntry(new CodePoint(194585), Byte.valueOf((byte) 2), new int[]{20172});
        entries[96] = new MappingEntry(new CodePoint(194586), Byte.valueOf((byte) 2), new int[]{20908});
        entries[97] = new MappingEntry(new CodePoint(194587), Byte.valueOf((byte) 2), new int[]{20917});
        entries[98] = new MappingEntry(new CodePoint(194588), Byte.valueOf((byte) 2), new int[]{168415});
        entries[99] = new MappingEntry(new CodePoint(194589), Byte.valueOf((byte) 2), new int[]{20981});
        // The array is returned in ascending key order with no gaps. Its final key is 194589.
        return entries;
    }
}
