/*
 * Builds a fixed 100-entry table for an IntegerCollection parameterized by this class, covering
 * every integer from 42844 through 43215 in ascending order with no gaps or overlaps. Keys are
 * single values (CodePoint) or inclusive runs named by their first and last values (LineLinker),
 * each tagged with a byte. Tag-2 entries add a one-element int array of targets, and the rest
 * carry none. Much of the first half comes in pairs: a key tagged 2 points at the key one above
 * it, which follows right after with tag 0. Each createEntries call makes a new array of new
 * entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes its own class as IntegerCollection's type argument and contributes only the entry list
 * below.
 */
class LatinExtendedTable extends IntegerCollection<LatinExtendedTable> {
    @Override
    protected MappingEntry[] createEntries() {
        // Sized to the exact number of assignments that follow (indices 0 through 99), so the
        // returned array has no null slots. A new entry needs a larger size here.
        MappingEntry[] lines = new MappingEntry[100];
        // A typical pair: 42844 is tagged 2 with target {42845}, one above itself, and index 1
        // lists 42845 with tag 0 and no array. This pattern repeats at every even index through
        // 18.
        lines[0] = new MappingEntry(new CodePoint(42844), Byte.valueOf((byte) 2), new int[]{42845});
        lines[1] = new MappingEntry(new CodePoint(42845), Byte.valueOf((byte) 0));
        lines[2] = new MappingEntry(new CodePoint(42846), Byte.valueOf((byte) 2), new int[]{42847});
        lines[3] = new MappingEntry(new CodePoint(42847), Byte.valueOf((byte) 0));
        lines[4] = new MappingEntry(new CodePoint(42848), Byte.valueOf((byte) 2), new int[]{42849});
        lines[5] = new MappingEntry(new CodePoint(42849), Byte.valueOf((byte) 0));
        lines[6] = new MappingEntry(new CodePoint(42850), Byte.valueOf((byte) 2), new int[]{42851});
        lines[7] = new MappingEntry(new CodePoint(42851), Byte.valueOf((byte) 0));
        lines[8] = new MappingEntry(new CodePoint(42852), Byte.valueOf((byte) 2), new int[]{42853});
        lines[9] = new MappingEntry(new CodePoint(42853), Byte.valueOf((byte) 0));
        lines[10] = new MappingEntry(new CodePoint(42854), Byte.valueOf((byte) 2), new int[]{42855});
        lines[11] = new MappingEntry(new CodePoint(42855), Byte.valueOf((byte) 0));
        lines[12] = new MappingEntry(new CodePoint(42856), Byte.valueOf((byte) 2), new int[]{42857});
        lines[13] = new MappingEntry(new CodePoint(42857), Byte.valueOf((byte) 0));
        lines[14] = new MappingEntry(new CodePoint(42858), Byte.valueOf((byte) 2), new int[]{42859});
        lines[15] = new MappingEntry(new CodePoint(42859), Byte.valueOf((byte) 0));
        lines[16] = new MappingEntry(new CodePoint(42860), Byte.valueOf((byte) 2), new int[]{42861});
        lines[17] = new MappingEntry(new CodePoint(42861), Byte.valueOf((byte) 0));
        lines[18] = new MappingEntry(new CodePoint(42862), Byte.valueOf((byte) 2), new int[]{42863});
        lines[19] = new MappingEntry(new CodePoint(42863), Byte.valueOf((byte) 0));
        // Breaks the pairing: 42864 points down to 42863, the same target 42862 uses, so two keys
        // share one target, and 42864 is not followed by a tag-0 partner of its own.
        lines[20] = new MappingEntry(new CodePoint(42864), Byte.valueOf((byte) 2), new int[]{42863});
        // A run of eight keys, 42865 through 42872, tagged 0 with no target array. The pairing
        // then resumes at 42873, now with an odd key pointing at the even key above it.
        lines[21] = new MappingEntry(new LineLinker(42865, 42872), Byte.valueOf((byte) 0));
        lines[22] = new MappingEntry(new CodePoint(42873), Byte.valueOf((byte) 2), new int[]{42874});
        lines[23] = new MappingEntry(new CodePoint(42874), Byte.valueOf((byte) 0));
        lines[24] = new MappingEntry(new CodePoint(42875), Byte.valueOf((byte) 2), new int[]{42876});
        lines[25] = new MappingEntry(new CodePoint(42876), Byte.valueOf((byte) 0));
        // 42877's target, 7545, is not a key in this table and has no tag-0 entry after it. 42893,
        // 42922–42926 and 42928–42931 likewise point outside the range 42844–43215.
        lines[26] = new MappingEntry(new CodePoint(42877), Byte.valueOf((byte) 2), new int[]{7545});
        lines[27] = new MappingEntry(new CodePoint(42878), Byte.valueOf((byte) 2), new int[]{42879});
        lines[28] = new MappingEntry(new CodePoint(42879), Byte.valueOf((byte) 0));
        lines[29] = new MappingEntry(new CodePoint(42880), Byte.valueOf((byte) 2), new int[]{42881});
        lines[30] = new MappingEntry(new CodePoint(42881), Byte.valueOf((byte) 0));
        lines[31] = new MappingEntry(new CodePoint(42882), Byte.valueOf((byte) 2), new int[]{42883});
        lines[32] = new MappingEntry(new CodePoint(42883), Byte.valueOf((byte) 0));
        lines[33] = new MappingEntry(new CodePoint(42884), Byte.valueOf((byte) 2), new int[]{42885});
        lines[34] = new MappingEntry(new CodePoint(42885), Byte.valueOf((byte) 0));
        // 42886 targets 42887, but 42887 is not listed alone: it opens the two-key run 42887–42888
        // at the next index.
        lines[35] = new MappingEntry(new CodePoint(42886), Byte.valueOf((byte) 2), new int[]{42887});
        lines[36] = new MappingEntry(new LineLinker(42887, 42888), Byte.valueOf((byte) 0));
        // The run 42889–42890 uses the overload with a primitive byte 0 before the boxed tag. The
        // runs at indices 89, 91, 94 and 99 use the same form.
        lines[37] = new MappingEntry(new LineLinker(42889, 42890), (byte) 0, Byte.valueOf((byte) 0));
        lines[38] = new MappingEntry(new CodePoint(42891), Byte.valueOf((byte) 2), new int[]{42892});
        lines[39] = new MappingEntry(new CodePoint(42892), Byte.valueOf((byte) 0));
        lines[40] = new MappingEntry(new CodePoint(42893), Byte.valueOf((byte) 2), new int[]{613});
        // 42894 and 42895 are tag-0 singles with no tag-2 key pointing at them; pairing resumes at
        // 42896.
        lines[41] = new MappingEntry(new CodePoint(42894), Byte.valueOf((byte) 0));
        lines[42] = new MappingEntry(new CodePoint(42895), Byte.valueOf((byte) 0));
        lines[43] = new MappingEntry(new CodePoint(42896), Byte.valueOf((byte) 2), new int[]{42897});
        lines[44] = new MappingEntry(new CodePoint(42897), Byte.valueOf((byte) 0));
        lines[45] = new MappingEntry(new CodePoint(42898), Byte.valueOf((byte) 2), new int[]{42899});
        lines[46] = new MappingEntry(new CodePoint(42899), Byte.valueOf((byte) 0));
        lines[47] = new MappingEntry(new LineLinker(42900, 42901), Byte.valueOf((byte) 0));
        lines[48] = new MappingEntry(new CodePoint(42902), Byte.valueOf((byte) 2), new int[]{42903});
        lines[49] = new MappingEntry(new CodePoint(42903), Byte.valueOf((byte) 0));
        lines[50] = new MappingEntry(new CodePoint(42904), Byte.valueOf((byte) 2), new int[]{42905});
        lines[51] = new MappingEntry(new CodePoint(42905), Byte.valueOf((byte) 0));
        lines[52] = new MappingEntry(new CodePoint(42906), Byte.valueOf((byte) 2), new int[]{42907});
        lines[53] = new MappingEntry(new CodePoint(42907), Byte.valueOf((byte) 0));
        lines[54] = new MappingEntry(new CodePoint(42908), Byte.valueOf((byte) 2), new int[]{42909});
        lines[55] = new MappingEntry(new CodePoint(42909), Byte.valueOf((byte) 0));
        lines[56] = new MappingEntry(new CodePoint(42910), Byte.valueOf((byte) 2), new int[]{42911});
        lines[57] = new MappingEntry(new CodePoint(42911), Byte.valueOf((byte) 0));
        lines[58] = new MappingEntry(new CodePoint(42912), Byte.valueOf((byte) 2), new int[]{42913});
        lines[59] = new MappingEntry(new CodePoint(42913), Byte.valueOf((byte) 0));
        lines[60] = new MappingEntry(new CodePoint(42914), Byte.valueOf((byte) 2), new int[]{42915});
        lines[61] = new MappingEntry(new CodePoint(42915), Byte.valueOf((byte) 0));
        lines[62] = new MappingEntry(new CodePoint(42916), Byte.valueOf((byte) 2), new int[]{42917});
        lines[63] = new MappingEntry(new CodePoint(42917), Byte.valueOf((byte) 0));
        lines[64] = new MappingEntry(new CodePoint(42918), Byte.valueOf((byte) 2), new int[]{42919});
        lines[65] = new MappingEntry(new CodePoint(42919), Byte.valueOf((byte) 0));
        lines[66] = new MappingEntry(new CodePoint(42920), Byte.valueOf((byte) 2), new int[]{42921});
        lines[67] = new MappingEntry(new CodePoint(42921), Byte.valueOf((byte) 0));
        lines[68] = new MappingEntry(new CodePoint(42922), Byte.valueOf((byte) 2), new int[]{614});
        lines[69] = new MappingEntry(new CodePoint(42923), Byte.valueOf((byte) 2), new int[]{604});
        lines[70] = new MappingEntry(new CodePoint(42924), Byte.valueOf((byte) 2), new int[]{609});
        lines[71] = new MappingEntry(new CodePoint(42925), Byte.valueOf((byte) 2), new int[]{620});
        lines[72] = new MappingEntry(new CodePoint(42926), Byte.valueOf((byte) 2), new int[]{618});
        // 42927 stands alone with tag 4 between two tag-2 keys. It is the only single key in this
        // file with that tag.
        lines[73] = new MappingEntry(new CodePoint(42927), Byte.valueOf((byte) 4));
        lines[74] = new MappingEntry(new CodePoint(42928), Byte.valueOf((byte) 2), new int[]{670});
        lines[75] = new MappingEntry(new CodePoint(42929), Byte.valueOf((byte) 2), new int[]{647});
        lines[76] = new MappingEntry(new CodePoint(42930), Byte.valueOf((byte) 2), new int[]{669});
        lines[77] = new MappingEntry(new CodePoint(42931), Byte.valueOf((byte) 2), new int[]{43859});
        lines[78] = new MappingEntry(new CodePoint(42932), Byte.valueOf((byte) 2), new int[]{42933});
        lines[79] = new MappingEntry(new CodePoint(42933), Byte.valueOf((byte) 0));
        lines[80] = new MappingEntry(new CodePoint(42934), Byte.valueOf((byte) 2), new int[]{42935});
        lines[81] = new MappingEntry(new CodePoint(42935), Byte.valueOf((byte) 0));
        // A 63-key run, 42936 through 42998 (42998 − 42936 + 1 = 63), tagged 4. It ends the paired
        // section, and most keys after it are grouped into runs.
        lines[82] = new MappingEntry(new LineLinker(42936, 42998), Byte.valueOf((byte) 4));
        lines[83] = new MappingEntry(new CodePoint(42999), Byte.valueOf((byte) 0));
        // 43000 and 43001 point to 295 and 339, below this table's range, and neither target has
        // an entry here.
        lines[84] = new MappingEntry(new CodePoint(43000), Byte.valueOf((byte) 2), new int[]{295});
        lines[85] = new MappingEntry(new CodePoint(43001), Byte.valueOf((byte) 2), new int[]{339});
        lines[86] = new MappingEntry(new CodePoint(43002), Byte.valueOf((byte) 0));
        // 43003–43007 and 43008–43047 both take tag 0 and meet end to end, yet stay two entries.
        // Joining them would shift every later index and leave slot 99 empty.
        lines[87] = new MappingEntry(new LineLinker(43003, 43007), Byte.valueOf((byte) 0));
        lines[88] = new MappingEntry(new LineLinker(43008, 43047), Byte.valueOf((byte) 0));
        lines[89] = new MappingEntry(new LineLinker(43048, 43051), (byte) 0, Byte.valueOf((byte) 0));
        lines[90] = new MappingEntry(new LineLinker(43052, 43055), Byte.valueOf((byte) 4));
        lines[91] = new MappingEntry(new LineLinker(43056, 43065), (byte) 0, Byte.valueOf((byte) 0));
        lines[92] = new MappingEntry(new LineLinker(43066, 43071), Byte.valueOf((byte) 4));
        lines[93] = new MappingEntry(new LineLinker(43072, 43123), Byte.valueOf((byte) 0));
        lines[94] = new MappingEntry(new LineLinker(43124, 43127), (byte) 0, Byte.valueOf((byte) 0));
        lines[95] = new MappingEntry(new LineLinker(43128, 43135), Byte.valueOf((byte) 4));
        lines[96] = new MappingEntry(new LineLinker(43136, 43204), Byte.valueOf((byte) 0));
        lines[97] = new MappingEntry(new CodePoint(43205), Byte.valueOf((byte) 0));
        lines[98] = new MappingEntry(new LineLinker(43206, 43213), Byte.valueOf((byte) 4));
        // The last run ends at 43215, the upper bound of this table, so keys above it fall outside
        // every entry returned here.
        lines[99] = new MappingEntry(new LineLinker(43214, 43215), (byte) 0, Byte.valueOf((byte) 0));
        return lines;
    }
}
