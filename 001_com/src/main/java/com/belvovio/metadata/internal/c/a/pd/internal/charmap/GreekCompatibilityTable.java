/*
 * Builds a fixed table for code points 8047 through 8152 (U+1F6F to U+1FD8), giving each a mapping
 * kind and, for kinds 2 and 6, its target code points. Kinds 0 and 4 carry no targets and appear
 * both as single points and as ranges. Many kind 2 targets are two code points ending in 953. Kind
 * 6 targets start with 32, followed by one or two code points between 768 and 834. Every target
 * that falls inside 8047–8152 is itself listed here with kind 0: 8120 maps to 8112, for example,
 * and the range 8112–8113 has kind 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Uses the same self-typed IntegerCollection base and entry factory shape as the other table in
 * this package.
 */
class GreekCompatibilityTable extends IntegerCollection<GreekCompatibilityTable> {
    // Each entry: source code point (or range), mapping kind, and the target code points if any.
    @Override
    protected MappingEntry[] createEntries() {
        // The array has exactly one slot per assignment (0 to 99). The source span is ascending
        // and gap-free, so a new entry needs both a larger size and a position that keeps that
        // order.
        MappingEntry[] entries = new MappingEntry[100];
        // 8047 maps to the single code point 8039, which lies below this table's span and so has
        // no entry here.
        entries[0] = new MappingEntry(new CodePoint(8047),(byte)2, new int[]{8039});
        // Kinds alternate from here to 8061. Even sources 8048 to 8060 take kind 0 with no target.
        // Odd sources 8049 to 8061 take kind 2 with one target between 940 and 974, for example
        // 8049 gives 940 and 8061 gives 974.
        entries[1] = new MappingEntry(new CodePoint(8048),(byte)0);
        entries[2] = new MappingEntry(new CodePoint(8049),(byte)2, new int[]{940});
        entries[3] = new MappingEntry(new CodePoint(8050),(byte)0);
        entries[4] = new MappingEntry(new CodePoint(8051),(byte)2, new int[]{941});
        entries[5] = new MappingEntry(new CodePoint(8052),(byte)0);
        entries[6] = new MappingEntry(new CodePoint(8053),(byte)2, new int[]{942});
        entries[7] = new MappingEntry(new CodePoint(8054),(byte)0);
        entries[8] = new MappingEntry(new CodePoint(8055),(byte)2, new int[]{943});
        entries[9] = new MappingEntry(new CodePoint(8056),(byte)0);
        entries[10] = new MappingEntry(new CodePoint(8057),(byte)2, new int[]{972});
        entries[11] = new MappingEntry(new CodePoint(8058),(byte)0);
        entries[12] = new MappingEntry(new CodePoint(8059),(byte)2, new int[]{973});
        entries[13] = new MappingEntry(new CodePoint(8060),(byte)0);
        entries[14] = new MappingEntry(new CodePoint(8061),(byte)2, new int[]{974});
        // A two-point kind 4 range that closes the gap between 8061 and 8064.
        entries[15] = new MappingEntry(new CodePointRange(8062, 8063),(byte)4);
        // Each source from 8064 to 8071 maps to the pair {7936 + offset, 953}, where offset =
        // source - 8064. So 8067 gives {7939, 953}.
        entries[16] = new MappingEntry(new CodePoint(8064),(byte)2, new int[]{7936, 953});
        entries[17] = new MappingEntry(new CodePoint(8065),(byte)2, new int[]{7937, 953});
        entries[18] = new MappingEntry(new CodePoint(8066),(byte)2, new int[]{7938, 953});
        entries[19] = new MappingEntry(new CodePoint(8067),(byte)2, new int[]{7939, 953});
        entries[20] = new MappingEntry(new CodePoint(8068),(byte)2, new int[]{7940, 953});
        entries[21] = new MappingEntry(new CodePoint(8069),(byte)2, new int[]{7941, 953});
        entries[22] = new MappingEntry(new CodePoint(8070),(byte)2, new int[]{7942, 953});
        entries[23] = new MappingEntry(new CodePoint(8071),(byte)2, new int[]{7943, 953});
        // Sources 8072 to 8079 repeat the targets of 8064 to 8071 exactly, so both 8064 and 8072
        // give {7936, 953}. The same target pair may belong to more than one source.
        entries[24] = new MappingEntry(new CodePoint(8072),(byte)2, new int[]{7936, 953});
        entries[25] = new MappingEntry(new CodePoint(8073),(byte)2, new int[]{7937, 953});
        entries[26] = new MappingEntry(new CodePoint(8074),(byte)2, new int[]{7938, 953});
        entries[27] = new MappingEntry(new CodePoint(8075),(byte)2, new int[]{7939, 953});
        entries[28] = new MappingEntry(new CodePoint(8076),(byte)2, new int[]{7940, 953});
        entries[29] = new MappingEntry(new CodePoint(8077),(byte)2, new int[]{7941, 953});
        entries[30] = new MappingEntry(new CodePoint(8078),(byte)2, new int[]{7942, 953});
        entries[31] = new MappingEntry(new CodePoint(8079),(byte)2, new int[]{7943, 953});
        // The same pattern with base 7968: 8080 to 8087 and then 8088 to 8095 both run from {7968,
        // 953} up to {7975, 953}.
        entries[32] = new MappingEntry(new CodePoint(8080),(byte)2, new int[]{7968, 953});
        entries[33] = new MappingEntry(new CodePoint(8081),(byte)2, new int[]{7969, 953});
        entries[34] = new MappingEntry(new CodePoint(8082),(byte)2, new int[]{7970, 953});
        entries[35] = new MappingEntry(new CodePoint(8083),(byte)2, new int[]{7971, 953});
        entries[36] = new MappingEntry(new CodePoint(8084),(byte)2, new int[]{7972, 953});
        entries[37] = new MappingEntry(new CodePoint(8085),(byte)2, new int[]{7973, 953});
        entries[38] = new MappingEntry(new CodePoint(8086),(byte)2, new int[]{7974, 953});
        entries[39] = new MappingEntry(new CodePoint(8087),(byte)2, new int[]{7975, 953});
        entries[40] = new MappingEntry(new CodePoint(8088),(byte)2, new int[]{7968, 953});
        entries[41] = new MappingEntry(new CodePoint(8089),(byte)2, new int[]{7969, 953});
        entries[42] = new MappingEntry(new CodePoint(8090),(byte)2, new int[]{7970, 953});
        entries[43] = new MappingEntry(new CodePoint(8091),(byte)2, new int[]{7971, 953});
        entries[44] = new MappingEntry(new CodePoint(8092),(byte)2, new int[]{7972, 953});
        entries[45] = new MappingEntry(new CodePoint(8093),(byte)2, new int[]{7973, 953});
        entries[46] = new MappingEntry(new CodePoint(8094),(byte)2, new int[]{7974, 953});
        entries[47] = new MappingEntry(new CodePoint(8095),(byte)2, new int[]{7975, 953});
        // The same pattern with base 8032: 8096 to 8103 and 8104 to 8111 both run from {8032, 953}
        // up to {8039, 953}.
        entries[48] = new MappingEntry(new CodePoint(8096),(byte)2, new int[]{8032, 953});
        entries[49] = new MappingEntry(new CodePoint(8097),(byte)2, new int[]{8033, 953});
        entries[50] = new MappingEntry(new CodePoint(8098),(byte)2, new int[]{8034, 953});
        entries[51] = new MappingEntry(new CodePoint(8099),(byte)2, new int[]{8035, 953});
        entries[52] = new MappingEntry(new CodePoint(8100),(byte)2, new int[]{8036, 953});
        entries[53] = new MappingEntry(new CodePoint(8101),(byte)2, new int[]{8037, 953});
        entries[54] = new MappingEntry(new CodePoint(8102),(byte)2, new int[]{8038, 953});
        entries[55] = new MappingEntry(new CodePoint(8103),(byte)2, new int[]{8039, 953});
        entries[56] = new MappingEntry(new CodePoint(8104),(byte)2, new int[]{8032, 953});
        entries[57] = new MappingEntry(new CodePoint(8105),(byte)2, new int[]{8033, 953});
        entries[58] = new MappingEntry(new CodePoint(8106),(byte)2, new int[]{8034, 953});
        entries[59] = new MappingEntry(new CodePoint(8107),(byte)2, new int[]{8035, 953});
        entries[60] = new MappingEntry(new CodePoint(8108),(byte)2, new int[]{8036, 953});
        entries[61] = new MappingEntry(new CodePoint(8109),(byte)2, new int[]{8037, 953});
        entries[62] = new MappingEntry(new CodePoint(8110),(byte)2, new int[]{8038, 953});
        entries[63] = new MappingEntry(new CodePoint(8111),(byte)2, new int[]{8039, 953});
        // Kind 0 with no targets. Both points reappear below as the targets of 8120 and 8121.
        entries[64] = new MappingEntry(new CodePointRange(8112, 8113),(byte)0);
        // The first element 8048 is the kind 0 source at index 1, so this target refers to another
        // code point in the same table.
        entries[65] = new MappingEntry(new CodePoint(8114),(byte)2, new int[]{8048, 953});
        entries[66] = new MappingEntry(new CodePoint(8115),(byte)2, new int[]{945, 953});
        entries[67] = new MappingEntry(new CodePoint(8116),(byte)2, new int[]{940, 953});
        // A single kind 4 point with no targets, placed between 8116 and 8118. Entry 84 does the
        // same for 8133.
        entries[68] = new MappingEntry(new CodePoint(8117),(byte)4);
        // Kind 0 here, and the next source builds on it: 8119 gives {8118, 953}.
        entries[69] = new MappingEntry(new CodePoint(8118),(byte)0);
        entries[70] = new MappingEntry(new CodePoint(8119),(byte)2, new int[]{8118, 953});
        // Single targets that are kind 0 sources in this table: 8120 gives 8112, 8121 gives 8113
        // and 8122 gives 8048.
        entries[71] = new MappingEntry(new CodePoint(8120),(byte)2, new int[]{8112});
        entries[72] = new MappingEntry(new CodePoint(8121),(byte)2, new int[]{8113});
        entries[73] = new MappingEntry(new CodePoint(8122),(byte)2, new int[]{8048});
        entries[74] = new MappingEntry(new CodePoint(8123),(byte)2, new int[]{940});
        entries[75] = new MappingEntry(new CodePoint(8124),(byte)2, new int[]{945, 953});
        // The first kind 6 entry. Its target starts with 32, as every kind 6 target in this file
        // does. 8125 and 8127 share the identical target {32, 787}.
        entries[76] = new MappingEntry(new CodePoint(8125),(byte)6, new int[]{32, 787});
        // A kind 2 entry with the single target 953, placed between two kind 6 entries.
        entries[77] = new MappingEntry(new CodePoint(8126),(byte)2, new int[]{953});
        entries[78] = new MappingEntry(new CodePoint(8127),(byte)6, new int[]{32, 787});
        entries[79] = new MappingEntry(new CodePoint(8128),(byte)6, new int[]{32, 834});
        // This kind 6 target holds three code points, 32 followed by 776 and 834.
        entries[80] = new MappingEntry(new CodePoint(8129),(byte)6, new int[]{32, 776, 834});
        entries[81] = new MappingEntry(new CodePoint(8130),(byte)2, new int[]{8052, 953});
        entries[82] = new MappingEntry(new CodePoint(8131),(byte)2, new int[]{951, 953});
        entries[83] = new MappingEntry(new CodePoint(8132),(byte)2, new int[]{942, 953});
        entries[84] = new MappingEntry(new CodePoint(8133),(byte)4);
        // Kind 0, and the next source builds on it: 8135 gives {8134, 953}.
        entries[85] = new MappingEntry(new CodePoint(8134),(byte)0);
        entries[86] = new MappingEntry(new CodePoint(8135),(byte)2, new int[]{8134, 953});
        entries[87] = new MappingEntry(new CodePoint(8136),(byte)2, new int[]{8050});
        entries[88] = new MappingEntry(new CodePoint(8137),(byte)2, new int[]{941});
        entries[89] = new MappingEntry(new CodePoint(8138),(byte)2, new int[]{8052});
        entries[90] = new MappingEntry(new CodePoint(8139),(byte)2, new int[]{942});
        entries[91] = new MappingEntry(new CodePoint(8140),(byte)2, new int[]{951, 953});
        // Three kind 6 targets share the prefix {32, 787} and differ only in the last element:
        // 768, 769 and 834.
        entries[92] = new MappingEntry(new CodePoint(8141),(byte)6, new int[]{32, 787, 768});
        entries[93] = new MappingEntry(new CodePoint(8142),(byte)6, new int[]{32, 787, 769});
        entries[94] = new MappingEntry(new CodePoint(8143),(byte)6, new int[]{32, 787, 834});
        // Kind 0 over 8144 to 8146. 8144 comes back as the single target of 8152 at the end of the
        // table.
        entries[95] = new MappingEntry(new CodePointRange(8144, 8146),(byte)0);
        // 912 lies below this table's span, so this target has no entry here.
        entries[96] = new MappingEntry(new CodePoint(8147),(byte)2, new int[]{912});
        // Another two-point kind 4 range. Along with entries 15 and 68, it shows that kind 4 is
        // used for both ranges and single points.
        entries[97] = new MappingEntry(new CodePointRange(8148, 8149),(byte)4);
        entries[98] = new MappingEntry(new CodePointRange(8150, 8151),(byte)0);
        // The last slot: 8152 gives 8144, a kind 0 source from the range in entry 95.
        entries[99] = new MappingEntry(new CodePoint(8152),(byte)2, new int[]{8144});
        // The array is allocated anew inside this method, so each call returns its own copy of the
        // entries.
        return entries;
    }
}
