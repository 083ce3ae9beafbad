/*
 * Builds a fixed table of one hundred mapping entries for CharTable through the createEntries
 * override, keyed on code points from 11085 to 11399. In array order, and counting both ends of
 * each range, the keys follow on with no gap or overlap, and each single point or range carries a
 * status byte. Only single-point entries with status 2 carry a replacement array, and each of
 * those arrays holds exactly one value. Many of those targets have their own entry in this table
 * with status 0. Others lie below the table's span, such as 619 or 106.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * The class passes itself as the type argument to CharTable and adds nothing beyond the entries it
 * supplies.
 */
class GlagoliticCharTable extends CharTable<GlagoliticCharTable> {
    @Override
    protected MappingEntry[] createEntries() {
        MappingEntry[] mappingEntryArr = new MappingEntry[100];
        // Indices 0 to 14 cover 11085 to 11263 with no replacement arrays. Indices 0 to 3 all use
        // the three-argument form with 0 and 0. From index 4 the entries alternate between that
        // form and status 4, and index 10 is a lone point, 11209, inside the run.
        mappingEntryArr[0] = new MappingEntry(new CodePointRange(11085, 11087), (byte) 0, Byte.valueOf((byte) 0));
        mappingEntryArr[1] = new MappingEntry(new CodePointRange(11088, 11092), (byte) 0, Byte.valueOf((byte) 0));
        mappingEntryArr[2] = new MappingEntry(new CodePointRange(11093, 11097), (byte) 0, Byte.valueOf((byte) 0));
        mappingEntryArr[3] = new MappingEntry(new CodePointRange(11098, 11123), (byte) 0, Byte.valueOf((byte) 0));
        mappingEntryArr[4] = new MappingEntry(new CodePointRange(11124, 11125), Byte.valueOf((byte) 4));
        mappingEntryArr[5] = new MappingEntry(new CodePointRange(11126, 11157), (byte) 0, Byte.valueOf((byte) 0));
        mappingEntryArr[6] = new MappingEntry(new CodePointRange(11158, 11159), Byte.valueOf((byte) 4));
        mappingEntryArr[7] = new MappingEntry(new CodePointRange(11160, 11193), (byte) 0, Byte.valueOf((byte) 0));
        mappingEntryArr[8] = new MappingEntry(new CodePointRange(11194, 11196), Byte.valueOf((byte) 4));
        mappingEntryArr[9] = new MappingEntry(new CodePointRange(11197, 11208), (byte) 0, Byte.valueOf((byte) 0));
        mappingEntryArr[10] = new MappingEntry(new CodePoint(11209), Byte.valueOf((byte) 4));
        mappingEntryArr[11] = new MappingEntry(new CodePointRange(11210, 11217), (byte) 0, Byte.valueOf((byte) 0));
        mappingEntryArr[12] = new MappingEntry(new CodePointRange(11218, 11243), Byte.valueOf((byte) 4));
        mappingEntryArr[13] = new MappingEntry(new CodePointRange(11244, 11247), (byte) 0, Byte.valueOf((byte) 0));
        mappingEntryArr[14] = new MappingEntry(new CodePointRange(11248, 11263), Byte.valueOf((byte) 4));
        // Indices 15 to 61 map each of the 47 points from 11264 to 11310 to the point 48 higher.
        // So 11264 gives 11312 and 11310 gives 11358, and every target lies inside the single
        // status-0 range at index 63.
        mappingEntryArr[15] = new MappingEntry(new CodePoint(11264), Byte.valueOf((byte) 2), new int[]{11312});
        mappingEntryArr[16] = new MappingEntry(new CodePoint(11265), Byte.valueOf((byte) 2), new int[]{11313});
        mappingEntryArr[17] = new MappingEntry(new CodePoint(11266), Byte.valueOf((byte) 2), new int[]{11314});
        mappingEntryArr[18] = new MappingEntry(new CodePoint(11267), Byte.valueOf((byte) 2), new int[]{11315});
        mappingEntryArr[19] = new MappingEntry(new CodePoint(11268), Byte.valueOf((byte) 2), new int[]{11316});
        mappingEntryArr[20] = new MappingEntry(new CodePoint(11269), Byte.valueOf((byte) 2), new int[]{11317});
        mappingEntryArr[21] = new MappingEntry(new CodePoint(11270), Byte.valueOf((byte) 2), new int[]{11318});
        mappingEntryArr[22] = new MappingEntry(new CodePoint(11271), Byte.valueOf((byte) 2), new int[]{11319});
        mappingEntryArr[23] = new MappingEntry(new CodePoint(11272), Byte.valueOf((byte) 2), new int[]{11320});
        mappingEntryArr[24] = new MappingEntry(new CodePoint(11273), Byte.valueOf((byte) 2), new int[]{11321});
        mappingEntryArr[25] = new MappingEntry(new CodePoint(11274), Byte.valueOf((byte) 2), new int[]{11322});
        mappingEntryArr[26] = new MappingEntry(new CodePoint(11275), Byte.valueOf((byte) 2), new int[]{11323});
        mappingEntryArr[27] = new MappingEntry(new CodePoint(11276), Byte.valueOf((byte) 2), new int[]{11324});
        mappingEntryArr[28] = new MappingEntry(new CodePoint(11277), Byte.valueOf((byte) 2), new int[]{11325});
        mappingEntryArr[29] = new MappingEntry(new CodePoint(11278), Byte.valueOf((byte) 2), new int[]{11326});
        mappingEntryArr[30] = new MappingEntry(new CodePoint(11279), Byte.valueOf((byte) 2), new int[]{11327});
        mappingEntryArr[31] = new MappingEntry(new CodePoint(11280), Byte.valueOf((byte) 2), new int[]{11328});
        mappingEntryArr[32] = new MappingEntry(new CodePoint(11281), Byte.valueOf((byte) 2), new int[]{11329});
        mappingEntryArr[33] = new MappingEntry(new CodePoint(11282), Byte.valueOf((byte) 2), new int[]{11330});
        mappingEntryArr[34] = new MappingEntry(new CodePoint(11283), Byte.valueOf((byte) 2), new int[]{11331});
        mappingEntryArr[35] = new MappingEntry(new CodePoint(11284), Byte.valueOf((byte) 2), new int[]{11332});
        mappingEntryArr[36] = new MappingEntry(new CodePoint(11285), Byte.valueOf((byte) 2), new int[]{11333});
        mappingEntryArr[37] = new MappingEntry(new CodePoint(11286), Byte.valueOf((byte) 2), new int[]{11334});
        mappingEntryArr[38] = new MappingEntry(new CodePoint(11287), Byte.valueOf((byte) 2), new int[]{11335});
        mappingEntryArr[39] = new MappingEntry(new CodePoint(11288), Byte.valueOf((byte) 2), new int[]{11336});
        mappingEntryArr[40] = new MappingEntry(new CodePoint(11289), Byte.valueOf((byte) 2), new int[]{11337});
        mappingEntryArr[41] = new MappingEntry(new CodePoint(11290), Byte.valueOf((byte) 2), new int[]{11338});
        mappingEntryArr[42] = new MappingEntry(new CodePoint(11291), Byte.valueOf((byte) 2), new int[]{11339});
        mappingEntryArr[43] = new MappingEntry(new CodePoint(11292), Byte.valueOf((byte) 2), new int[]{11340});
        mappingEntryArr[44] = new MappingEntry(new CodePoint(11293), Byte.valueOf((byte) 2), new int[]{11341});
        mappingEntryArr[45] = new MappingEntry(new CodePoint(11294), Byte.valueOf((byte) 2), new int[]{11342});
        mappingEntryArr[46] = new MappingEntry(new CodePoint(11295), Byte.valueOf((byte) 2), new int[]{11343});
        mappingEntryArr[47] = new MappingEntry(new CodePoint(11296), Byte.valueOf((byte) 2), new int[]{11344});
        mappingEntryArr[48] = new MappingEntry(new CodePoint(11297), Byte.valueOf((byte) 2), new int[]{11345});
        mappingEntryArr[49] = new MappingEntry(new CodePoint(11298), Byte.valueOf((byte) 2), new int[]{11346});
        mappingEntryArr[50] = new MappingEntry(new CodePoint(11299), Byte.valueOf((byte) 2), new int[]{11347});
        mappingEntryArr[51] = new MappingEntry(new CodePoint(11300), Byte.valueOf((byte) 2), new int[]{11348});
        mappingEntryArr[52] = new MappingEntry(new CodePoint(11301), Byte.valueOf((byte) 2), new int[]{11349});
        mappingEntryArr[53] = new MappingEntry(new CodePoint(11302), Byte.valueOf((byte) 2), new int[]{11350});
        mappingEntryArr[54] = new MappingEntry(new CodePoint(11303), Byte.valueOf((byte) 2), new int[]{11351});
        mappingEntryArr[55] = new MappingEntry(new CodePoint(11304), Byte.valueOf((byte) 2), new int[]{11352});
        mappingEntryArr[56] = new MappingEntry(new CodePoint(11305), Byte.valueOf((byte) 2), new int[]{11353});
        mappingEntryArr[57] = new MappingEntry(new CodePoint(11306), Byte.valueOf((byte) 2), new int[]{11354});
        mappingEntryArr[58] = new MappingEntry(new CodePoint(11307), Byte.valueOf((byte) 2), new int[]{11355});
        mappingEntryArr[59] = new MappingEntry(new CodePoint(11308), Byte.valueOf((byte) 2), new int[]{11356});
        mappingEntryArr[60] = new MappingEntry(new CodePoint(11309), Byte.valueOf((byte) 2), new int[]{11357});
        mappingEntryArr[61] = new MappingEntry(new CodePoint(11310), Byte.valueOf((byte) 2), new int[]{11358});
        // 11311 sits between the two runs with status 4 and no replacement, so the offset of 48
        // does not apply to it.
        mappingEntryArr[62] = new MappingEntry(new CodePoint(11311), Byte.valueOf((byte) 4));
        // This range, 11312 to 11358, is exactly the set of targets for indices 15 to 61.
        // Narrowing its ends would leave some of those replacements with no status-0 entry in this
        // table.
        mappingEntryArr[63] = new MappingEntry(new CodePointRange(11312, 11358), Byte.valueOf((byte) 0));
        mappingEntryArr[64] = new MappingEntry(new CodePoint(11359), Byte.valueOf((byte) 4));
        // From 11360 a status-2 point is often followed by its own target with status 0: 11360
        // gives 11361, and 11361 then has status 0. The same pairing recurs at 11367, 11369,
        // 11371, 11378 and 11381, and at each even point from 11392 to 11398.
        mappingEntryArr[65] = new MappingEntry(new CodePoint(11360), Byte.valueOf((byte) 2), new int[]{11361});
        mappingEntryArr[66] = new MappingEntry(new CodePoint(11361), Byte.valueOf((byte) 0));
        // Indices 67 to 69 and 77 to 80 name targets such as 619, 7549 and 593, which have no
        // entry in this table because they fall below 11085.
        mappingEntryArr[67] = new MappingEntry(new CodePoint(11362), Byte.valueOf((byte) 2), new int[]{619});
        mappingEntryArr[68] = new MappingEntry(new CodePoint(11363), Byte.valueOf((byte) 2), new int[]{7549});
        mappingEntryArr[69] = new MappingEntry(new CodePoint(11364), Byte.valueOf((byte) 2), new int[]{637});
        // A two-point range with status 0 sits between two single-point runs, so 11365 and 11366
        // need no separate entries.
        mappingEntryArr[70] = new MappingEntry(new CodePointRange(11365, 11366), Byte.valueOf((byte) 0));
        mappingEntryArr[71] = new MappingEntry(new CodePoint(11367), Byte.valueOf((byte) 2), new int[]{11368});
        mappingEntryArr[72] = new MappingEntry(new CodePoint(11368), Byte.valueOf((byte) 0));
        mappingEntryArr[73] = new MappingEntry(new CodePoint(11369), Byte.valueOf((byte) 2), new int[]{11370});
        mappingEntryArr[74] = new MappingEntry(new CodePoint(11370), Byte.valueOf((byte) 0));
        mappingEntryArr[75] = new MappingEntry(new CodePoint(11371), Byte.valueOf((byte) 2), new int[]{11372});
        mappingEntryArr[76] = new MappingEntry(new CodePoint(11372), Byte.valueOf((byte) 0));
        mappingEntryArr[77] = new MappingEntry(new CodePoint(11373), Byte.valueOf((byte) 2), new int[]{593});
        mappingEntryArr[78] = new MappingEntry(new CodePoint(11374), Byte.valueOf((byte) 2), new int[]{625});
        mappingEntryArr[79] = new MappingEntry(new CodePoint(11375), Byte.valueOf((byte) 2), new int[]{592});
        mappingEntryArr[80] = new MappingEntry(new CodePoint(11376), Byte.valueOf((byte) 2), new int[]{594});
        // 11377 and 11380 stand alone with status 0, and no entry in this table names either one
        // as a target.
        mappingEntryArr[81] = new MappingEntry(new CodePoint(11377), Byte.valueOf((byte) 0));
        mappingEntryArr[82] = new MappingEntry(new CodePoint(11378), Byte.valueOf((byte) 2), new int[]{11379});
        mappingEntryArr[83] = new MappingEntry(new CodePoint(11379), Byte.valueOf((byte) 0));
        mappingEntryArr[84] = new MappingEntry(new CodePoint(11380), Byte.valueOf((byte) 0));
        mappingEntryArr[85] = new MappingEntry(new CodePoint(11381), Byte.valueOf((byte) 2), new int[]{11382});
        // One range covers both 11382 and 11383. 11382 is also the target that index 85 gives for
        // 11381.
        mappingEntryArr[86] = new MappingEntry(new CodePointRange(11382, 11383), Byte.valueOf((byte) 0));
        mappingEntryArr[87] = new MappingEntry(new CodePointRange(11384, 11387), Byte.valueOf((byte) 0));
        // Indices 88 to 91 have the targets 106, 118, 575 and 576, none of which lies inside 11085
        // to 11399.
        mappingEntryArr[88] = new MappingEntry(new CodePoint(11388), Byte.valueOf((byte) 2), new int[]{106});
        mappingEntryArr[89] = new MappingEntry(new CodePoint(11389), Byte.valueOf((byte) 2), new int[]{118});
        mappingEntryArr[90] = new MappingEntry(new CodePoint(11390), Byte.valueOf((byte) 2), new int[]{575});
        mappingEntryArr[91] = new MappingEntry(new CodePoint(11391), Byte.valueOf((byte) 2), new int[]{576});
        mappingEntryArr[92] = new MappingEntry(new CodePoint(11392), Byte.valueOf((byte) 2), new int[]{11393});
        mappingEntryArr[93] = new MappingEntry(new CodePoint(11393), Byte.valueOf((byte) 0));
        mappingEntryArr[94] = new MappingEntry(new CodePoint(11394), Byte.valueOf((byte) 2), new int[]{11395});
        mappingEntryArr[95] = new MappingEntry(new CodePoint(11395), Byte.valueOf((byte) 0));
        mappingEntryArr[96] = new MappingEntry(new CodePoint(11396), Byte.valueOf((byte) 2), new int[]{11397});
        mappingEntryArr[97] = new MappingEntry(new CodePoint(11397), Byte.valueOf((byte) 0));
        mappingEntryArr[98] = new MappingEntry(new CodePoint(11398), Byte.valueOf((byte) 2), new int[]{11399});
        // The last entry ends the key span at 11399. Every slot from 0 to 99 has now been assigned
        // once, so the returned array has no null element.
        mappingEntryArr[99] = new MappingEntry(new CodePoint(11399), Byte.valueOf((byte) 0));
        return mappingEntryArr;
    }
}
