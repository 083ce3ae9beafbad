/*
 * Builds a fixed table of 100 entries that covers every integer from 43927 through 63789 in
 * ascending order, with no gaps or overlaps, as the entry list for an IntegerCollection
 * parameterized by this class. Each entry pairs a key with a byte tag. The key is either one value
 * (CodePoint) or a run given by its first and last values (LineLinker), and the run includes its
 * last value because the next entry always begins one past it. Entries tagged 2 also carry a
 * one-element int array of target values, and the others carry none. A new array of new entries is
 * built on each call to createEntries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Supplies its own class as IntegerCollection's type argument and adds nothing beyond the
 * createEntries override below.
 */
class CjkCompatibilityTable extends IntegerCollection<CjkCompatibilityTable> {
    @Override
    protected MappingEntry[] createEntries() {
        // The length matches the 100 assignments below exactly, so slots 0 through 99 are all
        // filled and none stays null. Adding an entry means raising this size too, or the new
        // index throws ArrayIndexOutOfBoundsException.
        MappingEntry[] lines = new MappingEntry[100];
        // Keys 43927 through 43967 each map to one value a fixed 38864 below the key. Here 43927 −
        // 38864 = 5063, and at index 40, 43967 − 38864 = 5103, so these 41 entries form a single
        // arithmetic run.
        lines[0] = new MappingEntry(new CodePoint(43927), Byte.valueOf((byte) 2), new int[]{5063});
        lines[1] = new MappingEntry(new CodePoint(43928), Byte.valueOf((byte) 2), new int[]{5064});
        lines[2] = new MappingEntry(new CodePoint(43929), Byte.valueOf((byte) 2), new int[]{5065});
        lines[3] = new MappingEntry(new CodePoint(43930), Byte.valueOf((byte) 2), new int[]{5066});
        lines[4] = new MappingEntry(new CodePoint(43931), Byte.valueOf((byte) 2), new int[]{5067});
        lines[5] = new MappingEntry(new CodePoint(43932), Byte.valueOf((byte) 2), new int[]{5068});
        lines[6] = new MappingEntry(new CodePoint(43933), Byte.valueOf((byte) 2), new int[]{5069});
        lines[7] = new MappingEntry(new CodePoint(43934), Byte.valueOf((byte) 2), new int[]{5070});
        lines[8] = new MappingEntry(new CodePoint(43935), Byte.valueOf((byte) 2), new int[]{5071});
        lines[9] = new MappingEntry(new CodePoint(43936), Byte.valueOf((byte) 2), new int[]{5072});
        lines[10] = new MappingEntry(new CodePoint(43937), Byte.valueOf((byte) 2), new int[]{5073});
        lines[11] = new MappingEntry(new CodePoint(43938), Byte.valueOf((byte) 2), new int[]{5074});
        lines[12] = new MappingEntry(new CodePoint(43939), Byte.valueOf((byte) 2), new int[]{5075});
        lines[13] = new MappingEntry(new CodePoint(43940), Byte.valueOf((byte) 2), new int[]{5076});
        lines[14] = new MappingEntry(new CodePoint(43941), Byte.valueOf((byte) 2), new int[]{5077});
        lines[15] = new MappingEntry(new CodePoint(43942), Byte.valueOf((byte) 2), new int[]{5078});
        lines[16] = new MappingEntry(new CodePoint(43943), Byte.valueOf((byte) 2), new int[]{5079});
        lines[17] = new MappingEntry(new CodePoint(43944), Byte.valueOf((byte) 2), new int[]{5080});
        lines[18] = new MappingEntry(new CodePoint(43945), Byte.valueOf((byte) 2), new int[]{5081});
        lines[19] = new MappingEntry(new CodePoint(43946), Byte.valueOf((byte) 2), new int[]{5082});
        lines[20] = new MappingEntry(new CodePoint(43947), Byte.valueOf((byte) 2), new int[]{5083});
        lines[21] = new MappingEntry(new CodePoint(43948), Byte.valueOf((byte) 2), new int[]{5084});
        lines[22] = new MappingEntry(new CodePoint(43949), Byte.valueOf((byte) 2), new int[]{5085});
        lines[23] = new MappingEntry(new CodePoint(43950), Byte.valueOf((byte) 2), new int[]{5086});
        lines[24] = new MappingEntry(new CodePoint(43951), Byte.valueOf((byte) 2), new int[]{5087});
        lines[25] = new MappingEntry(new CodePoint(43952), Byte.valueOf((byte) 2), new int[]{5088});
        lines[26] = new MappingEntry(new CodePoint(43953), Byte.valueOf((byte) 2), new int[]{5089});
        lines[27] = new MappingEntry(new CodePoint(43954), Byte.valueOf((byte) 2), new int[]{5090});
        lines[28] = new MappingEntry(new CodePoint(43955), Byte.valueOf((byte) 2), new int[]{5091});
        lines[29] = new MappingEntry(new CodePoint(43956), Byte.valueOf((byte) 2), new int[]{5092});
        lines[30] = new MappingEntry(new CodePoint(43957), Byte.valueOf((byte) 2), new int[]{5093});
        lines[31] = new MappingEntry(new CodePoint(43958), Byte.valueOf((byte) 2), new int[]{5094});
        lines[32] = new MappingEntry(new CodePoint(43959), Byte.valueOf((byte) 2), new int[]{5095});
        lines[33] = new MappingEntry(new CodePoint(43960), Byte.valueOf((byte) 2), new int[]{5096});
        lines[34] = new MappingEntry(new CodePoint(43961), Byte.valueOf((byte) 2), new int[]{5097});
        lines[35] = new MappingEntry(new CodePoint(43962), Byte.valueOf((byte) 2), new int[]{5098});
        lines[36] = new MappingEntry(new CodePoint(43963), Byte.valueOf((byte) 2), new int[]{5099});
        lines[37] = new MappingEntry(new CodePoint(43964), Byte.valueOf((byte) 2), new int[]{5100});
        lines[38] = new MappingEntry(new CodePoint(43965), Byte.valueOf((byte) 2), new int[]{5101});
        lines[39] = new MappingEntry(new CodePoint(43966), Byte.valueOf((byte) 2), new int[]{5102});
        lines[40] = new MappingEntry(new CodePoint(43967), Byte.valueOf((byte) 2), new int[]{5103});
        // From here the single-key entries give way to runs. 43968–44010 takes tag 0 with no
        // target array, and the next entry begins at 44011, one past this run's upper end, which
        // is the pattern every boundary in the table follows.
        lines[41] = new MappingEntry(new LineLinker(43968, 44010), Byte.valueOf((byte) 0));
        // Unlike its neighbours, this entry passes a primitive byte 0 ahead of the boxed tag,
        // which selects a different MappingEntry constructor overload. The same three-argument
        // form recurs for the runs at indices 49 and 51.
        lines[42] = new MappingEntry(new CodePoint(44011), (byte) 0, Byte.valueOf((byte) 0));
        lines[43] = new MappingEntry(new LineLinker(44012, 44013), Byte.valueOf((byte) 0));
        lines[44] = new MappingEntry(new LineLinker(44014, 44015), Byte.valueOf((byte) 4));
        // 55296–57343 and the next run, 57344–63743, share tag 4 and meet end to end yet stay
        // separate entries. Merging them would shift every later index and leave slot 99 unfilled.
        lines[45] = new MappingEntry(new LineLinker(44016, 44025), Byte.valueOf((byte) 0));
        lines[46] = new MappingEntry(new LineLinker(44026, 44031), Byte.valueOf((byte) 4));
        lines[47] = new MappingEntry(new LineLinker(44032, 55203), Byte.valueOf((byte) 0));
        lines[48] = new MappingEntry(new LineLinker(55204, 55215), Byte.valueOf((byte) 4));
        lines[49] = new MappingEntry(new LineLinker(55216, 55238), (byte) 0, Byte.valueOf((byte) 0));
        lines[50] = new MappingEntry(new LineLinker(55239, 55242), Byte.valueOf((byte) 4));
        lines[51] = new MappingEntry(new LineLinker(55243, 55291), (byte) 0, Byte.valueOf((byte) 0));
        lines[52] = new MappingEntry(new LineLinker(55292, 55295), Byte.valueOf((byte) 4));
        lines[53] = new MappingEntry(new LineLinker(55296, 57343), Byte.valueOf((byte) 4));
        lines[54] = new MappingEntry(new LineLinker(57344, 63743), Byte.valueOf((byte) 4));
        // From 63744 the table returns to single keys tagged 2, but the targets follow no fixed
        // offset: 63744 maps to 35912 and 63745 to 26356. Each target therefore has to be copied
        // exactly rather than computed.
        lines[55] = new MappingEntry(new CodePoint(63744), Byte.valueOf((byte) 2), new int[]{35912});
        lines[56] = new MappingEntry(new CodePoint(63745), Byte.valueOf((byte) 2), new int[]{26356});
        lines[57] = new MappingEntry(new CodePoint(63746), Byte.valueOf((byte) 2), new int[]{36554});
        lines[58] = new MappingEntry(new CodePoint(63747), Byte.valueOf((byte) 2), new int[]{36040});
        lines[59] = new MappingEntry(new CodePoint(63748), Byte.valueOf((byte) 2), new int[]{28369});
        lines[60] = new MappingEntry(new CodePoint(63749), Byte.valueOf((byte) 2), new int[]{20018});
        lines[61] = new MappingEntry(new CodePoint(63750), Byte.valueOf((byte) 2), new int[]{21477});
        // This two-value run carries one target array, so both 63751 and 63752 map to 40860. It is
        // the only run in this table that is given an int array.
        lines[62] = new MappingEntry(new LineLinker(63751, 63752), Byte.valueOf((byte) 2), new int[]{40860});
        lines[63] = new MappingEntry(new CodePoint(63753), Byte.valueOf((byte) 2), new int[]{22865});
        lines[64] = new MappingEntry(new CodePoint(63754), Byte.valueOf((byte) 2), new int[]{37329});
        lines[65] = new MappingEntry(new CodePoint(63755), Byte.valueOf((byte) 2), new int[]{21895});
        lines[66] = new MappingEntry(new CodePoint(63756), Byte.valueOf((byte) 2), new int[]{22856});
        lines[67] = new MappingEntry(new CodePoint(63757), Byte.valueOf((byte) 2), new int[]{25078});
        lines[68] = new MappingEntry(new CodePoint(63758), Byte.valueOf((byte) 2), new int[]{30313});
        lines[69] = new MappingEntry(new CodePoint(63759), Byte.valueOf((byte) 2), new int[]{32645});
        lines[70] = new MappingEntry(new CodePoint(63760), Byte.valueOf((byte) 2), new int[]{34367});
        lines[71] = new MappingEntry(new CodePoint(63761), Byte.valueOf((byte) 2), new int[]{34746});
        lines[72] = new MappingEntry(new CodePoint(63762), Byte.valueOf((byte) 2), new int[]{35064});
        lines[73] = new MappingEntry(new CodePoint(63763), Byte.valueOf((byte) 2), new int[]{37007});
        lines[74] = new MappingEntry(new CodePoint(63764), Byte.valueOf((byte) 2), new int[]{27138});
        lines[75] = new MappingEntry(new CodePoint(63765), Byte.valueOf((byte) 2), new int[]{27931});
        lines[76] = new MappingEntry(new CodePoint(63766), Byte.valueOf((byte) 2), new int[]{28889});
        lines[77] = new MappingEntry(new CodePoint(63767), Byte.valueOf((byte) 2), new int[]{29662});
        lines[78] = new MappingEntry(new CodePoint(63768), Byte.valueOf((byte) 2), new int[]{33853});
        lines[79] = new MappingEntry(new CodePoint(63769), Byte.valueOf((byte) 2), new int[]{37226});
        lines[80] = new MappingEntry(new CodePoint(63770), Byte.valueOf((byte) 2), new int[]{39409});
        lines[81] = new MappingEntry(new CodePoint(63771), Byte.valueOf((byte) 2), new int[]{20098});
        lines[82] = new MappingEntry(new CodePoint(63772), Byte.valueOf((byte) 2), new int[]{21365});
        lines[83] = new MappingEntry(new CodePoint(63773), Byte.valueOf((byte) 2), new int[]{27396});
        lines[84] = new MappingEntry(new CodePoint(63774), Byte.valueOf((byte) 2), new int[]{29211});
        lines[85] = new MappingEntry(new CodePoint(63775), Byte.valueOf((byte) 2), new int[]{34349});
        lines[86] = new MappingEntry(new CodePoint(63776), Byte.valueOf((byte) 2), new int[]{40478});
        lines[87] = new MappingEntry(new CodePoint(63777), Byte.valueOf((byte) 2), new int[]{23888});
        lines[88] = new MappingEntry(new CodePoint(63778), Byte.valueOf((byte) 2), new int[]{28651});
        lines[89] = new MappingEntry(new CodePoint(63779), Byte.valueOf((byte) 2), new int[]{34253});
        // Single keys continue one apart up to the end, with targets in no order: 63780 maps to
        // 35172 while 63781 drops to 25289.
        lines[90] = new MappingEntry(new CodePoint(63780), Byte.valueOf((byte) 2), new int[]{35172});
        lines[91] = new MappingEntry(new CodePoint(63781), Byte.valueOf((byte) 2), new int[]{25289});
        lines[92] = new MappingEntry(new CodePoint(63782), Byte.valueOf((byte) 2), new int[]{33240});
        lines[93] = new MappingEntry(new CodePoint(63783), Byte.valueOf((byte) 2), new int[]{34847});
        lines[94] = new MappingEntry(new CodePoint(63784), Byte.valueOf((byte) 2), new int[]{24266});
        lines[95] = new MappingEntry(new CodePoint(63785), Byte.valueOf((byte) 2), new int[]{26391});
        lines[96] = new MappingEntry(new CodePoint(63786), Byte.valueOf((byte) 2), new int[]{28010});
        lines[97] = new MappingEntry(new CodePoint(63787), Byte.valueOf((byte) 2), new int[]{29436});
        lines[98] = new MappingEntry(new CodePoint(63788), Byte.valueOf((byte) 2), new int[]{37070});
        // 63789 is the table's last key, so a value above it is covered by no entry built here.
        lines[99] = new MappingEntry(new CodePoint(63789), Byte.valueOf((byte) 2), new int[]{20358});
        return lines;
    }
}
