/*
 * Supplies one fixed block of 100 mapping entries to the shared CharTable machinery. Together they
 * cover every code point from 13288 through 42619, in ascending order with no gap or overlap. The
 * entries use both single code points and ranges, and each carries a status byte. Entries tagged 2
 * also carry the code-point sequence that replaces the character; entries tagged 0 or 4 carry
 * none. The one method builds, fills and returns the array with no branching, so every line below
 * is data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes its own type as the base class's type argument. It declares no fields, so an instance
 * holds no state of its own and all content comes from the method below.
 */
class CharacterCategoryTable extends CharTable<CharacterCategoryTable> {
    /**
     * Builds and returns a new array on every call. The annotation makes the compiler reject this
     * method if its signature stops matching the base-class hook it overrides.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // The size is fixed at 100 and every index from 0 to 99 is assigned below. Adding an entry
        // means raising this number, and any index left unassigned would be returned as null.
        MappingEntry[] entries = new MappingEntry[100];
        // Entries 0–22 map code point 13288 + i to the number 9 + i written one int per digit,
        // followed by 日. For example, 13288 gives {'9','日'}, 13289 gives {'1','0','日'} and 13310
        // gives {'3','1','日'}, so the arrays grow from two to three elements at index 1.
        entries[0] = new MappingEntry(new CodePoint(13288), (byte) 2, new int[]{'9', '日'});
        entries[1] = new MappingEntry(new CodePoint(13289), (byte) 2, new int[]{'1', '0', '日'});
        entries[2] = new MappingEntry(new CodePoint(13290), (byte) 2, new int[]{'1', '1', '日'});
        entries[3] = new MappingEntry(new CodePoint(13291), (byte) 2, new int[]{'1', '2', '日'});
        entries[4] = new MappingEntry(new CodePoint(13292), (byte) 2, new int[]{'1', '3', '日'});
        entries[5] = new MappingEntry(new CodePoint(13293), (byte) 2, new int[]{'1', '4', '日'});
        entries[6] = new MappingEntry(new CodePoint(13294), (byte) 2, new int[]{'1', '5', '日'});
        entries[7] = new MappingEntry(new CodePoint(13295), (byte) 2, new int[]{'1', '6', '日'});
        entries[8] = new MappingEntry(new CodePoint(13296), (byte) 2, new int[]{'1', '7', '日'});
        entries[9] = new MappingEntry(new CodePoint(13297), (byte) 2, new int[]{'1', '8', '日'});
        entries[10] = new MappingEntry(new CodePoint(13298), (byte) 2, new int[]{'1', '9', '日'});
        entries[11] = new MappingEntry(new CodePoint(13299), (byte) 2, new int[]{'2', '0', '日'});
        entries[12] = new MappingEntry(new CodePoint(13300), (byte) 2, new int[]{'2', '1', '日'});
        entries[13] = new MappingEntry(new CodePoint(13301), (byte) 2, new int[]{'2', '2', '日'});
        entries[14] = new MappingEntry(new CodePoint(13302), (byte) 2, new int[]{'2', '3', '日'});
        entries[15] = new MappingEntry(new CodePoint(13303), (byte) 2, new int[]{'2', '4', '日'});
        entries[16] = new MappingEntry(new CodePoint(13304), (byte) 2, new int[]{'2', '5', '日'});
        entries[17] = new MappingEntry(new CodePoint(13305), (byte) 2, new int[]{'2', '6', '日'});
        entries[18] = new MappingEntry(new CodePoint(13306), (byte) 2, new int[]{'2', '7', '日'});
        entries[19] = new MappingEntry(new CodePoint(13307), (byte) 2, new int[]{'2', '8', '日'});
        entries[20] = new MappingEntry(new CodePoint(13308), (byte) 2, new int[]{'2', '9', '日'});
        entries[21] = new MappingEntry(new CodePoint(13309), (byte) 2, new int[]{'3', '0', '日'});
        entries[22] = new MappingEntry(new CodePoint(13310), (byte) 2, new int[]{'3', '1', '日'});
        // The last single point before the ranges, 13311, takes a three-letter replacement instead
        // of a number, so the 9 + i pattern ends at the entry above.
        entries[23] = new MappingEntry(new CodePoint(13311), (byte) 2, new int[]{'g', 'a', 'l'});
        // Read as inclusive bounds, the ranges abut exactly. This one starts at 13312, one past
        // 13311, and the next starts at 19894, one past 19893. Keep that chain intact when adding
        // or splitting a range.
        entries[24] = new MappingEntry(new CodePointRange(13312, 19893), (byte) 0);
        entries[25] = new MappingEntry(new CodePointRange(19894, 19903), (byte) 4);
        // Some ranges pass a second byte, which is 0 wherever it appears in this table. Other
        // entries use the two-argument constructor, so the two cases differ only in which
        // constructor is called.
        entries[26] = new MappingEntry(new CodePointRange(19904, 19967), (byte) 0, (byte) 0);
        // Adjacent entries with identical arguments stay separate, such as the status-0 ranges
        // from 19968–40869 through 40909–40917. Merging them would change the entry count and so
        // the array size above.
        entries[27] = new MappingEntry(new CodePointRange(19968, 40869), (byte) 0);
        entries[28] = new MappingEntry(new CodePointRange(40870, 40891), (byte) 0);
        entries[29] = new MappingEntry(new CodePointRange(40892, 40899), (byte) 0);
        entries[30] = new MappingEntry(new CodePointRange(40900, 40907), (byte) 0);
        entries[31] = new MappingEntry(new CodePoint(40908), (byte) 0);
        entries[32] = new MappingEntry(new CodePointRange(40909, 40917), (byte) 0);
        // Status 4 appears on five ranges and on no single code point. None of those entries
        // carries a replacement array.
        entries[33] = new MappingEntry(new CodePointRange(40918, 40959), (byte) 4);
        entries[34] = new MappingEntry(new CodePointRange(40960, 42124), (byte) 0);
        entries[35] = new MappingEntry(new CodePointRange(42125, 42127), (byte) 4);
        entries[36] = new MappingEntry(new CodePointRange(42128, 42145), (byte) 0, (byte) 0);
        entries[37] = new MappingEntry(new CodePointRange(42146, 42147), (byte) 0, (byte) 0);
        entries[38] = new MappingEntry(new CodePointRange(42148, 42163), (byte) 0, (byte) 0);
        entries[39] = new MappingEntry(new CodePoint(42164), (byte) 0, (byte) 0);
        entries[40] = new MappingEntry(new CodePointRange(42165, 42176), (byte) 0, (byte) 0);
        entries[41] = new MappingEntry(new CodePoint(42177), (byte) 0, (byte) 0);
        entries[42] = new MappingEntry(new CodePointRange(42178, 42180), (byte) 0, (byte) 0);
        entries[43] = new MappingEntry(new CodePoint(42181), (byte) 0, (byte) 0);
        entries[44] = new MappingEntry(new CodePoint(42182), (byte) 0, (byte) 0);
        entries[45] = new MappingEntry(new CodePointRange(42183, 42191), (byte) 4);
        entries[46] = new MappingEntry(new CodePointRange(42192, 42237), (byte) 0);
        entries[47] = new MappingEntry(new CodePointRange(42238, 42239), (byte) 0, (byte) 0);
        entries[48] = new MappingEntry(new CodePointRange(42240, 42508), (byte) 0);
        entries[49] = new MappingEntry(new CodePointRange(42509, 42511), (byte) 0, (byte) 0);
        entries[50] = new MappingEntry(new CodePointRange(42512, 42539), (byte) 0);
        entries[51] = new MappingEntry(new CodePointRange(42540, 42559), (byte) 4);
        // Entries 52–96 pair each even code point from 42560 to 42604 with a status-2 mapping to
        // the next code point, and that next code point has its own status-0 entry. For example,
        // 42560 maps to {42561}, and 42561 maps to nothing. Keep each pair adjacent so the
        // ascending order holds.
        entries[52] = new MappingEntry(new CodePoint(42560), (byte) 2, new int[]{42561});
        entries[53] = new MappingEntry(new CodePoint(42561), (byte) 0);
        entries[54] = new MappingEntry(new CodePoint(42562), (byte) 2, new int[]{42563});
        entries[55] = new MappingEntry(new CodePoint(42563), (byte) 0);
        entries[56] = new MappingEntry(new CodePoint(42564), (byte) 2, new int[]{42565});
        entries[57] = new MappingEntry(new CodePoint(42565), (byte) 0);
        entries[58] = new MappingEntry(new CodePoint(42566), (byte) 2, new int[]{42567});
        entries[59] = new MappingEntry(new CodePoint(42567), (byte) 0);
        entries[60] = new MappingEntry(new CodePoint(42568), (byte) 2, new int[]{42569});
        entries[61] = new MappingEntry(new CodePoint(42569), (byte) 0);
        entries[62] = new MappingEntry(new CodePoint(42570), (byte) 2, new int[]{42571});
        entries[63] = new MappingEntry(new CodePoint(42571), (byte) 0);
        entries[64] = new MappingEntry(new CodePoint(42572), (byte) 2, new int[]{42573});
        entries[65] = new MappingEntry(new CodePoint(42573), (byte) 0);
        entries[66] = new MappingEntry(new CodePoint(42574), (byte) 2, new int[]{42575});
        entries[67] = new MappingEntry(new CodePoint(42575), (byte) 0);
        entries[68] = new MappingEntry(new CodePoint(42576), (byte) 2, new int[]{42577});
        entries[69] = new MappingEntry(new CodePoint(42577), (byte) 0);
        entries[70] = new MappingEntry(new CodePoint(42578), (byte) 2, new int[]{42579});
        entries[71] = new MappingEntry(new CodePoint(42579), (byte) 0);
        entries[72] = new MappingEntry(new CodePoint(42580), (byte) 2, new int[]{42581});
        entries[73] = new MappingEntry(new CodePoint(42581), (byte) 0);
        entries[74] = new MappingEntry(new CodePoint(42582), (byte) 2, new int[]{42583});
        entries[75] = new MappingEntry(new CodePoint(42583), (byte) 0);
        entries[76] = new MappingEntry(new CodePoint(42584), (byte) 2, new int[]{42585});
        entries[77] = new MappingEntry(new CodePoint(42585), (byte) 0);
        entries[78] = new MappingEntry(new CodePoint(42586), (byte) 2, new int[]{42587});
        entries[79] = new MappingEntry(new CodePoint(42587), (byte) 0);
        entries[80] = new MappingEntry(new CodePoint(42588), (byte) 2, new int[]{42589});
        entries[81] = new MappingEntry(new CodePoint(42589), (byte) 0);
        entries[82] = new MappingEntry(new CodePoint(42590), (byte) 2, new int[]{42591});
        entries[83] = new MappingEntry(new CodePoint(42591), (byte) 0);
        entries[84] = new MappingEntry(new CodePoint(42592), (byte) 2, new int[]{42593});
        entries[85] = new MappingEntry(new CodePoint(42593), (byte) 0);
        entries[86] = new MappingEntry(new CodePoint(42594), (byte) 2, new int[]{42595});
        entries[87] = new MappingEntry(new CodePoint(42595), (byte) 0);
        entries[88] = new MappingEntry(new CodePoint(42596), (byte) 2, new int[]{42597});
        entries[89] = new MappingEntry(new CodePoint(42597), (byte) 0);
        entries[90] = new MappingEntry(new CodePoint(42598), (byte) 2, new int[]{42599});
        entries[91] = new MappingEntry(new CodePoint(42599), (byte) 0);
        entries[92] = new MappingEntry(new CodePoint(42600), (byte) 2, new int[]{42601});
        entries[93] = new MappingEntry(new CodePoint(42601), (byte) 0);
        entries[94] = new MappingEntry(new CodePoint(42602), (byte) 2, new int[]{42603});
        entries[95] = new MappingEntry(new CodePoint(42603), (byte) 0);
        // The last pair's target, 42605, has no single-point entry of its own. Instead it opens
        // the status-0 range 42605–42607 on the next line.
        entries[96] = new MappingEntry(new CodePoint(42604), (byte) 2, new int[]{42605});
        entries[97] = new MappingEntry(new CodePointRange(42605, 42607), (byte) 0);
        entries[98] = new MappingEntry(new CodePointRange(42608, 42611), (byte) 0, (byte) 0);
        // This range ends at 42619, the upper end of the code points this table covers.
        entries[99] = new MappingEntry(new CodePointRange(42612, 42619), (byte) 0);
        return entries;
    }
}
