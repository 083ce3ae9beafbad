/*
 * Builds a fixed table that gives each code point from 9316 through 9434 (U+2464 to U+24DA) a
 * mapping kind and, for kinds 2 and 6, a short sequence of target code points. The targets are
 * ASCII digits, lower-case letters and parentheses. For example, 9316 yields "5", 9332 yields
 * "(1)" and 9398 yields "a". Entries run in ascending source order with no gaps or overlaps,
 * including one range entry, so each code point in the span is listed exactly once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Supplies its own type as the type argument of IntegerCollection, and its only member is the
 * entry factory below.
 */
class CircledCompatibilityTable extends IntegerCollection<CircledCompatibilityTable> {
    // Each entry: source code point (or range), mapping kind, and the target code points if any.
    @Override
    protected MappingEntry[] createEntries() {
        // The length 100 equals the number of assignments, so indices 0 to 99 are all filled.
        // Adding an entry without raising this size throws ArrayIndexOutOfBoundsException, and
        // removing one leaves a null slot at the end.
        MappingEntry[] entries = new MappingEntry[100];
        // The first five sources map to one ASCII digit each under kind 2: 9316 (U+2464) gives 53
        // ('5'), and so on up to 9320, which gives 57 ('9').
        entries[0] = new MappingEntry(new CodePoint(9316),(byte)2, new int[]{53});
        entries[1] = new MappingEntry(new CodePoint(9317),(byte)2, new int[]{54});
        entries[2] = new MappingEntry(new CodePoint(9318),(byte)2, new int[]{55});
        entries[3] = new MappingEntry(new CodePoint(9319),(byte)2, new int[]{56});
        entries[4] = new MappingEntry(new CodePoint(9320),(byte)2, new int[]{57});
        // From 9321 the target grows to two digit code points: 9321 gives {49, 48}, which is "10".
        // Each later source raises the number by one, ending with 9331, which gives {50, 48}, or
        // "20".
        entries[5] = new MappingEntry(new CodePoint(9321),(byte)2, new int[]{49, 48});
        entries[6] = new MappingEntry(new CodePoint(9322),(byte)2, new int[]{49, 49});
        entries[7] = new MappingEntry(new CodePoint(9323),(byte)2, new int[]{49, 50});
        entries[8] = new MappingEntry(new CodePoint(9324),(byte)2, new int[]{49, 51});
        entries[9] = new MappingEntry(new CodePoint(9325),(byte)2, new int[]{49, 52});
        entries[10] = new MappingEntry(new CodePoint(9326),(byte)2, new int[]{49, 53});
        entries[11] = new MappingEntry(new CodePoint(9327),(byte)2, new int[]{49, 54});
        entries[12] = new MappingEntry(new CodePoint(9328),(byte)2, new int[]{49, 55});
        entries[13] = new MappingEntry(new CodePoint(9329),(byte)2, new int[]{49, 56});
        entries[14] = new MappingEntry(new CodePoint(9330),(byte)2, new int[]{49, 57});
        entries[15] = new MappingEntry(new CodePoint(9331),(byte)2, new int[]{50, 48});
        // The kind switches to 6 here, and every kind 6 target in this file is wrapped in 40 '('
        // and 41 ')'. So 9332 gives {40, 49, 41}, or "(1)", and 9340 gives "(9)".
        entries[16] = new MappingEntry(new CodePoint(9332),(byte)6, new int[]{40, 49, 41});
        entries[17] = new MappingEntry(new CodePoint(9333),(byte)6, new int[]{40, 50, 41});
        entries[18] = new MappingEntry(new CodePoint(9334),(byte)6, new int[]{40, 51, 41});
        entries[19] = new MappingEntry(new CodePoint(9335),(byte)6, new int[]{40, 52, 41});
        entries[20] = new MappingEntry(new CodePoint(9336),(byte)6, new int[]{40, 53, 41});
        entries[21] = new MappingEntry(new CodePoint(9337),(byte)6, new int[]{40, 54, 41});
        entries[22] = new MappingEntry(new CodePoint(9338),(byte)6, new int[]{40, 55, 41});
        entries[23] = new MappingEntry(new CodePoint(9339),(byte)6, new int[]{40, 56, 41});
        entries[24] = new MappingEntry(new CodePoint(9340),(byte)6, new int[]{40, 57, 41});
        // From 9341 the wrapped number has two digits, so the target holds four code points: 9341
        // gives "(10)" and 9351 gives "(20)".
        entries[25] = new MappingEntry(new CodePoint(9341),(byte)6, new int[]{40, 49, 48, 41});
        entries[26] = new MappingEntry(new CodePoint(9342),(byte)6, new int[]{40, 49, 49, 41});
        entries[27] = new MappingEntry(new CodePoint(9343),(byte)6, new int[]{40, 49, 50, 41});
        entries[28] = new MappingEntry(new CodePoint(9344),(byte)6, new int[]{40, 49, 51, 41});
        entries[29] = new MappingEntry(new CodePoint(9345),(byte)6, new int[]{40, 49, 52, 41});
        entries[30] = new MappingEntry(new CodePoint(9346),(byte)6, new int[]{40, 49, 53, 41});
        entries[31] = new MappingEntry(new CodePoint(9347),(byte)6, new int[]{40, 49, 54, 41});
        entries[32] = new MappingEntry(new CodePoint(9348),(byte)6, new int[]{40, 49, 55, 41});
        entries[33] = new MappingEntry(new CodePoint(9349),(byte)6, new int[]{40, 49, 56, 41});
        entries[34] = new MappingEntry(new CodePoint(9350),(byte)6, new int[]{40, 49, 57, 41});
        entries[35] = new MappingEntry(new CodePoint(9351),(byte)6, new int[]{40, 50, 48, 41});
        // The only range in this file, and it uses the two-argument constructor with no targets.
        // With both bounds read as inclusive it covers the 20 code points between 9351 and 9372,
        // which keeps the sequence free of gaps.
        entries[36] = new MappingEntry(new CodePointRange(9352, 9371),(byte)4);
        // 26 kind 6 entries wrap one lower-case letter each: 9372 gives {40, 97, 41}, or "(a)".
        // Since 9397 - 9372 = 25, the last one gives 97 + 25 = 122, or "(z)".
        entries[37] = new MappingEntry(new CodePoint(9372),(byte)6, new int[]{40, 97, 41});
        entries[38] = new MappingEntry(new CodePoint(9373),(byte)6, new int[]{40, 98, 41});
        entries[39] = new MappingEntry(new CodePoint(9374),(byte)6, new int[]{40, 99, 41});
        entries[40] = new MappingEntry(new CodePoint(9375),(byte)6, new int[]{40, 100, 41});
        entries[41] = new MappingEntry(new CodePoint(9376),(byte)6, new int[]{40, 101, 41});
        entries[42] = new MappingEntry(new CodePoint(9377),(byte)6, new int[]{40, 102, 41});
        entries[43] = new MappingEntry(new CodePoint(9378),(byte)6, new int[]{40, 103, 41});
        entries[44] = new MappingEntry(new CodePoint(9379),(byte)6, new int[]{40, 104, 41});
        entries[45] = new MappingEntry(new CodePoint(9380),(byte)6, new int[]{40, 105, 41});
        entries[46] = new MappingEntry(new CodePoint(9381),(byte)6, new int[]{40, 106, 41});
        entries[47] = new MappingEntry(new CodePoint(9382),(byte)6, new int[]{40, 107, 41});
        entries[48] = new MappingEntry(new CodePoint(9383),(byte)6, new int[]{40, 108, 41});
        entries[49] = new MappingEntry(new CodePoint(9384),(byte)6, new int[]{40, 109, 41});
        entries[50] = new MappingEntry(new CodePoint(9385),(byte)6, new int[]{40, 110, 41});
        entries[51] = new MappingEntry(new CodePoint(9386),(byte)6, new int[]{40, 111, 41});
        entries[52] = new MappingEntry(new CodePoint(9387),(byte)6, new int[]{40, 112, 41});
        entries[53] = new MappingEntry(new CodePoint(9388),(byte)6, new int[]{40, 113, 41});
        entries[54] = new MappingEntry(new CodePoint(9389),(byte)6, new int[]{40, 114, 41});
        entries[55] = new MappingEntry(new CodePoint(9390),(byte)6, new int[]{40, 115, 41});
        entries[56] = new MappingEntry(new CodePoint(9391),(byte)6, new int[]{40, 116, 41});
        entries[57] = new MappingEntry(new CodePoint(9392),(byte)6, new int[]{40, 117, 41});
        entries[58] = new MappingEntry(new CodePoint(9393),(byte)6, new int[]{40, 118, 41});
        entries[59] = new MappingEntry(new CodePoint(9394),(byte)6, new int[]{40, 119, 41});
        entries[60] = new MappingEntry(new CodePoint(9395),(byte)6, new int[]{40, 120, 41});
        entries[61] = new MappingEntry(new CodePoint(9396),(byte)6, new int[]{40, 121, 41});
        entries[62] = new MappingEntry(new CodePoint(9397),(byte)6, new int[]{40, 122, 41});
        // Back to kind 2 with a single target: 9398 (U+24B6) gives 97 ('a'), and 9423 gives 122
        // ('z'), so the letters follow the source order one to one.
        entries[63] = new MappingEntry(new CodePoint(9398),(byte)2, new int[]{97});
        entries[64] = new MappingEntry(new CodePoint(9399),(byte)2, new int[]{98});
        entries[65] = new MappingEntry(new CodePoint(9400),(byte)2, new int[]{99});
        entries[66] = new MappingEntry(new CodePoint(9401),(byte)2, new int[]{100});
        entries[67] = new MappingEntry(new CodePoint(9402),(byte)2, new int[]{101});
        entries[68] = new MappingEntry(new CodePoint(9403),(byte)2, new int[]{102});
        entries[69] = new MappingEntry(new CodePoint(9404),(byte)2, new int[]{103});
        entries[70] = new MappingEntry(new CodePoint(9405),(byte)2, new int[]{104});
        entries[71] = new MappingEntry(new CodePoint(9406),(byte)2, new int[]{105});
        entries[72] = new MappingEntry(new CodePoint(9407),(byte)2, new int[]{106});
        entries[73] = new MappingEntry(new CodePoint(9408),(byte)2, new int[]{107});
        entries[74] = new MappingEntry(new CodePoint(9409),(byte)2, new int[]{108});
        entries[75] = new MappingEntry(new CodePoint(9410),(byte)2, new int[]{109});
        entries[76] = new MappingEntry(new CodePoint(9411),(byte)2, new int[]{110});
        entries[77] = new MappingEntry(new CodePoint(9412),(byte)2, new int[]{111});
        entries[78] = new MappingEntry(new CodePoint(9413),(byte)2, new int[]{112});
        entries[79] = new MappingEntry(new CodePoint(9414),(byte)2, new int[]{113});
        entries[80] = new MappingEntry(new CodePoint(9415),(byte)2, new int[]{114});
        entries[81] = new MappingEntry(new CodePoint(9416),(byte)2, new int[]{115});
        entries[82] = new MappingEntry(new CodePoint(9417),(byte)2, new int[]{116});
        entries[83] = new MappingEntry(new CodePoint(9418),(byte)2, new int[]{117});
        entries[84] = new MappingEntry(new CodePoint(9419),(byte)2, new int[]{118});
        entries[85] = new MappingEntry(new CodePoint(9420),(byte)2, new int[]{119});
        entries[86] = new MappingEntry(new CodePoint(9421),(byte)2, new int[]{120});
        entries[87] = new MappingEntry(new CodePoint(9422),(byte)2, new int[]{121});
        entries[88] = new MappingEntry(new CodePoint(9423),(byte)2, new int[]{122});
        // The letter run starts again at 97, so 9424 gives 'a'. Each of 'a' to 'k' is therefore
        // the target of two sources here, for example 97 from both 9398 and 9424. The run stops at
        // 9434, which gives 107 ('k') and fills the last slot.
        entries[89] = new MappingEntry(new CodePoint(9424),(byte)2, new int[]{97});
        entries[90] = new MappingEntry(new CodePoint(9425),(byte)2, new int[]{98});
        entries[91] = new MappingEntry(new CodePoint(9426),(byte)2, new int[]{99});
        entries[92] = new MappingEntry(new CodePoint(9427),(byte)2, new int[]{100});
        entries[93] = new MappingEntry(new CodePoint(9428),(byte)2, new int[]{101});
        entries[94] = new MappingEntry(new CodePoint(9429),(byte)2, new int[]{102});
        entries[95] = new MappingEntry(new CodePoint(9430),(byte)2, new int[]{103});
        entries[96] = new MappingEntry(new CodePoint(9431),(byte)2, new int[]{104});
        entries[97] = new MappingEntry(new CodePoint(9432),(byte)2, new int[]{105});
        entries[98] = new MappingEntry(new CodePoint(9433),(byte)2, new int[]{106});
        entries[99] = new MappingEntry(new CodePoint(9434),(byte)2, new int[]{107});
        // The array is allocated anew inside this method, so each call returns a separate array.
        // All targets (40 to 122) lie outside 9316–9434, so no target is itself a source in this
        // table.
        return entries;
    }
}
