/*
 * Builds a fixed table of 100 MappingEntry objects for IntegerCollection. Each entry pairs a key,
 * a single CodePoint or a CodePointRange, with a status byte, and some entries also carry a second
 * byte or an int array of replacement values. Keys ascend from 8153 to 8331, and each entry's
 * first number is exactly one above the previous entry's last number. createEntries is the only
 * member and keeps no state between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes its own type as IntegerCollection's type argument and declares nothing beyond the entry
 * table below.
 */
class GreekPunctuationMappings extends IntegerCollection<GreekPunctuationMappings> {
    /**
     * Allocates a new array on every call and writes each index from 0 to 99 exactly once, so no
     * slot is left null. Keys stay ascending and abutting, so inserting an entry means raising the
     * array size and shifting every later index.
     */
    @Override
    protected MappingEntry[] createEntries() {
        MappingEntry[] mappingEntries = new MappingEntry[100];
        // Only status 2 and status 6 entries carry an int array in this table; here 8153 maps to
        // the single value 8145. Later arrays hold up to four values.
        mappingEntries[0] = new MappingEntry(new CodePoint(8153), (byte) 2, new int[]{8145});

        mappingEntries[1] = new MappingEntry(new CodePoint(8154), (byte) 2, new int[]{8054});

        mappingEntries[2] = new MappingEntry(new CodePoint(8155), (byte) 2, new int[]{943});

        // Entries with status 4, 1 or 3 use the two-argument form and carry neither an array nor a
        // second byte.
        mappingEntries[3] = new MappingEntry(new CodePoint(8156), (byte) 4);

        // Entries 4 to 6 all start with 32, 788 and differ only in their last value: 8157 gives
        // 32, 788, 768. Other status 6 arrays, such as 96 at entry 17, do not begin with 32.
        mappingEntries[4] = new MappingEntry(new CodePoint(8157), (byte) 6, new int[]{32, 788, 768});

        mappingEntries[5] = new MappingEntry(new CodePoint(8158), (byte) 6, new int[]{32, 788, 769});

        mappingEntries[6] = new MappingEntry(new CodePoint(8159), (byte) 6, new int[]{32, 788, 834});

        // Status 0 appears in two forms: without extras, as in this range from 8160 to 8162, and
        // with a second byte of 0, as from entry 37 on. The two forms call different constructors.
        mappingEntries[7] = new MappingEntry(new CodePointRange(8160, 8162), (byte) 0);

        mappingEntries[8] = new MappingEntry(new CodePoint(8163), (byte) 2, new int[]{944});

        mappingEntries[9] = new MappingEntry(new CodePointRange(8164, 8167), (byte) 0);

        mappingEntries[10] = new MappingEntry(new CodePoint(8168), (byte) 2, new int[]{8160});

        mappingEntries[11] = new MappingEntry(new CodePoint(8169), (byte) 2, new int[]{8161});

        mappingEntries[12] = new MappingEntry(new CodePoint(8170), (byte) 2, new int[]{8058});

        mappingEntries[13] = new MappingEntry(new CodePoint(8171), (byte) 2, new int[]{973});

        mappingEntries[14] = new MappingEntry(new CodePoint(8172), (byte) 2, new int[]{8165});

        mappingEntries[15] = new MappingEntry(new CodePoint(8173), (byte) 6, new int[]{32, 776, 768});

        mappingEntries[16] = new MappingEntry(new CodePoint(8174), (byte) 6, new int[]{32, 776, 769});

        mappingEntries[17] = new MappingEntry(new CodePoint(8175), (byte) 6, new int[]{96});

        mappingEntries[18] = new MappingEntry(new CodePointRange(8176, 8177), (byte) 4);

        // Entries 19 to 21, 24 and 29 each map one key to a pair ending in 953. Entries 20 and 29
        // give the different keys 8179 and 8188 the identical pair 969, 953.
        mappingEntries[19] = new MappingEntry(new CodePoint(8178), (byte) 2, new int[]{8060, 953});

        mappingEntries[20] = new MappingEntry(new CodePoint(8179), (byte) 2, new int[]{969, 953});

        mappingEntries[21] = new MappingEntry(new CodePoint(8180), (byte) 2, new int[]{974, 953});

        mappingEntries[22] = new MappingEntry(new CodePoint(8181), (byte) 4);

        mappingEntries[23] = new MappingEntry(new CodePoint(8182), (byte) 0);

        mappingEntries[24] = new MappingEntry(new CodePoint(8183), (byte) 2, new int[]{8182, 953});

        mappingEntries[25] = new MappingEntry(new CodePoint(8184), (byte) 2, new int[]{8056});

        mappingEntries[26] = new MappingEntry(new CodePoint(8185), (byte) 2, new int[]{972});

        mappingEntries[27] = new MappingEntry(new CodePoint(8186), (byte) 2, new int[]{8060});

        mappingEntries[28] = new MappingEntry(new CodePoint(8187), (byte) 2, new int[]{974});

        mappingEntries[29] = new MappingEntry(new CodePoint(8188), (byte) 2, new int[]{969, 953});

        mappingEntries[30] = new MappingEntry(new CodePoint(8189), (byte) 6, new int[]{32, 769});

        mappingEntries[31] = new MappingEntry(new CodePoint(8190), (byte) 6, new int[]{32, 788});

        mappingEntries[32] = new MappingEntry(new CodePoint(8191), (byte) 4);

        // A range entry shares one array across its keys, so every key from 8192 to 8202 maps to
        // the single value 32.
        mappingEntries[33] = new MappingEntry(new CodePointRange(8192, 8202), (byte) 6, new int[]{32});

        mappingEntries[34] = new MappingEntry(new CodePoint(8203), (byte) 1);

        mappingEntries[35] = new MappingEntry(new CodePointRange(8204, 8205), (byte) 3);

        mappingEntries[36] = new MappingEntry(new CodePointRange(8206, 8207), (byte) 4);

        mappingEntries[37] = new MappingEntry(new CodePoint(8208), (byte) 0, (byte)0);

        mappingEntries[38] = new MappingEntry(new CodePoint(8209), (byte) 2, new int[]{8208});

        mappingEntries[39] = new MappingEntry(new CodePointRange(8210, 8214), (byte) 0, (byte)0);

        mappingEntries[40] = new MappingEntry(new CodePoint(8215), (byte) 6, new int[]{32, 819});

        mappingEntries[41] = new MappingEntry(new CodePointRange(8216, 8227), (byte) 0, (byte)0);

        mappingEntries[42] = new MappingEntry(new CodePointRange(8228, 8230), (byte) 4);

        mappingEntries[43] = new MappingEntry(new CodePoint(8231), (byte) 0, (byte)0);

        mappingEntries[44] = new MappingEntry(new CodePointRange(8232, 8238), (byte) 4);

        mappingEntries[45] = new MappingEntry(new CodePoint(8239), (byte) 6, new int[]{32});

        mappingEntries[46] = new MappingEntry(new CodePointRange(8240, 8242), (byte) 0, (byte)0);

        // Entries 47, 48 and 64 repeat 8242 two, three and four times for keys 8243, 8244 and
        // 8279. Entries 50 and 51 do the same with 8245 for keys 8246 and 8247.
        mappingEntries[47] = new MappingEntry(new CodePoint(8243), (byte) 2, new int[]{8242, 8242});

        mappingEntries[48] = new MappingEntry(new CodePoint(8244), (byte) 2, new int[]{8242, 8242, 8242});

        mappingEntries[49] = new MappingEntry(new CodePoint(8245), (byte) 0, (byte)0);

        mappingEntries[50] = new MappingEntry(new CodePoint(8246), (byte) 2, new int[]{8245, 8245});

        mappingEntries[51] = new MappingEntry(new CodePoint(8247), (byte) 2, new int[]{8245, 8245, 8245});

        mappingEntries[52] = new MappingEntry(new CodePointRange(8248, 8251), (byte) 0, (byte)0);

        mappingEntries[53] = new MappingEntry(new CodePoint(8252), (byte) 6, new int[]{33, 33});

        mappingEntries[54] = new MappingEntry(new CodePoint(8253), (byte) 0, (byte)0);

        mappingEntries[55] = new MappingEntry(new CodePoint(8254), (byte) 6, new int[]{32, 773});

        mappingEntries[56] = new MappingEntry(new CodePointRange(8255, 8262), (byte) 0, (byte)0);

        mappingEntries[57] = new MappingEntry(new CodePoint(8263), (byte) 6, new int[]{63, 63});

        mappingEntries[58] = new MappingEntry(new CodePoint(8264), (byte) 6, new int[]{63, 33});

        mappingEntries[59] = new MappingEntry(new CodePoint(8265), (byte) 6, new int[]{33, 63});

        mappingEntries[60] = new MappingEntry(new CodePointRange(8266, 8269), (byte) 0, (byte)0);

        // Entries 60 to 63 are abutting ranges from 8266 to 8278 with identical arguments, yet
        // they stay separate entries. Merging them would change the array size and every later
        // index.
        mappingEntries[61] = new MappingEntry(new CodePointRange(8270, 8274), (byte) 0, (byte)0);

        mappingEntries[62] = new MappingEntry(new CodePointRange(8275, 8276), (byte) 0, (byte)0);

        mappingEntries[63] = new MappingEntry(new CodePointRange(8277, 8278), (byte) 0, (byte)0);

        mappingEntries[64] = new MappingEntry(new CodePoint(8279), (byte) 2, new int[]{8242, 8242, 8242, 8242});

        mappingEntries[65] = new MappingEntry(new CodePointRange(8280, 8286), (byte) 0, (byte)0);

        mappingEntries[66] = new MappingEntry(new CodePoint(8287), (byte) 6, new int[]{32});

        mappingEntries[67] = new MappingEntry(new CodePoint(8288), (byte) 1);

        mappingEntries[68] = new MappingEntry(new CodePointRange(8289, 8291), (byte) 4);

        mappingEntries[69] = new MappingEntry(new CodePoint(8292), (byte) 1);

        mappingEntries[70] = new MappingEntry(new CodePoint(8293), (byte) 4);

        mappingEntries[71] = new MappingEntry(new CodePointRange(8294, 8297), (byte) 4);

        mappingEntries[72] = new MappingEntry(new CodePointRange(8298, 8303), (byte) 4);

        // From here, keys map to single values by a fixed offset. 8304 gives 48, and 8308 to 8313
        // give 52 to 57, each key minus 8256. The status 4 range from 8306 to 8307 breaks the run.
        mappingEntries[73] = new MappingEntry(new CodePoint(8304), (byte) 2, new int[]{48});

        mappingEntries[74] = new MappingEntry(new CodePoint(8305), (byte) 2, new int[]{105});

        mappingEntries[75] = new MappingEntry(new CodePointRange(8306, 8307), (byte) 4);

        mappingEntries[76] = new MappingEntry(new CodePoint(8308), (byte) 2, new int[]{52});

        mappingEntries[77] = new MappingEntry(new CodePoint(8309), (byte) 2, new int[]{53});

        mappingEntries[78] = new MappingEntry(new CodePoint(8310), (byte) 2, new int[]{54});

        mappingEntries[79] = new MappingEntry(new CodePoint(8311), (byte) 2, new int[]{55});

        mappingEntries[80] = new MappingEntry(new CodePoint(8312), (byte) 2, new int[]{56});

        mappingEntries[81] = new MappingEntry(new CodePoint(8313), (byte) 2, new int[]{57});

        // Entries 82 and 84 to 86 use status 6 with one value, while entry 83 uses status 2 to map
        // 8315 to 8722. The same split recurs at entries 98 and 99 for keys 8330 and 8331.
        mappingEntries[82] = new MappingEntry(new CodePoint(8314), (byte) 6, new int[]{43});

        mappingEntries[83] = new MappingEntry(new CodePoint(8315), (byte) 2, new int[]{8722});

        mappingEntries[84] = new MappingEntry(new CodePoint(8316), (byte) 6, new int[]{61});

        mappingEntries[85] = new MappingEntry(new CodePoint(8317), (byte) 6, new int[]{40});

        mappingEntries[86] = new MappingEntry(new CodePoint(8318), (byte) 6, new int[]{41});

        mappingEntries[87] = new MappingEntry(new CodePoint(8319), (byte) 2, new int[]{110});

        // Keys 8320 to 8329 map to 48 through 57, each key minus 8272; for example 8325 gives 53.
        mappingEntries[88] = new MappingEntry(new CodePoint(8320), (byte) 2, new int[]{48});

        mappingEntries[89] = new MappingEntry(new CodePoint(8321), (byte) 2, new int[]{49});

        mappingEntries[90] = new MappingEntry(new CodePoint(8322), (byte) 2, new int[]{50});

        mappingEntries[91] = new MappingEntry(new CodePoint(8323), (byte) 2, new int[]{51});

        mappingEntries[92] = new MappingEntry(new CodePoint(8324), (byte) 2, new int[]{52});

        mappingEntries[93] = new MappingEntry(new CodePoint(8325), (byte) 2, new int[]{53});

        mappingEntries[94] = new MappingEntry(new CodePoint(8326), (byte) 2, new int[]{54});

        mappingEntries[95] = new MappingEntry(new CodePoint(8327), (byte) 2, new int[]{55});

        mappingEntries[96] = new MappingEntry(new CodePoint(8328), (byte) 2, new int[]{56});

        mappingEntries[97] = new MappingEntry(new CodePoint(8329), (byte) 2, new int[]{57});

        mappingEntries[98] = new MappingEntry(new CodePoint(8330), (byte) 6, new int[]{43});

        mappingEntries[99] = new MappingEntry(new CodePoint(8331), (byte) 2, new int[]{8722});

        // Returns the filled array; the method keeps no reference to it afterwards.
        return mappingEntries;
    }
}
