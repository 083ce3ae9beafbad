/*
 * Supplies CharTable with a fixed list of 100 entries, built by createEntries. The keys rise
 * without a gap from code point 194796 to 194897. Most keys are a single code point, and two are
 * two-point ranges. All but one entry pair the byte code 2 with a one-element int array that names
 * one target code point. The remaining entry carries code 4 and no array. The class keeps no
 * fields or state, so CharTable's own handling of the returned array decides how these entries are
 * found and used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes its own type as CharTable's type argument and adds nothing beyond the createEntries
 * override, so the table's contents are its only behaviour.
 */
class PropertyTableHigh extends CharTable<PropertyTableHigh> {
    /**
     * Builds the whole table in one pass by writing each slot by index and then returning the
     * array. Each call allocates a new array and new MappingEntry, CodePoint and CodePointRange
     * objects, so callers never share one array between two calls to this method.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // The length is fixed at 100 and every index from 0 to 99 is written below. Adding an
        // entry without raising this size throws ArrayIndexOutOfBoundsException. Removing an
        // assignment without shrinking it leaves a null slot in the returned array.
        MappingEntry[] entries = new MappingEntry[100];
        // Targets are held as int rather than char because many exceed 65535, the largest value a
        // char can hold. For 145059 here, UTF-16 would need a surrogate pair: 145059 - 65536 =
        // 79523, 79523 >> 10 = 77 gives high unit 55296 + 77 = 55373, and 79523 & 1023 = 675 gives
        // low unit 56320 + 675 = 56995.
        entries[0] = new MappingEntry(new CodePoint(194796), Byte.valueOf((byte) 2), new int[]{145059});
        entries[1] = new MappingEntry(new CodePoint(194797), Byte.valueOf((byte) 2), new int[]{27355});
        entries[2] = new MappingEntry(new CodePoint(194798), Byte.valueOf((byte) 2), new int[]{15384});
        entries[3] = new MappingEntry(new CodePoint(194799), Byte.valueOf((byte) 2), new int[]{27425});
        entries[4] = new MappingEntry(new CodePoint(194800), Byte.valueOf((byte) 2), new int[]{145575});
        entries[5] = new MappingEntry(new CodePoint(194801), Byte.valueOf((byte) 2), new int[]{27476});
        entries[6] = new MappingEntry(new CodePoint(194802), Byte.valueOf((byte) 2), new int[]{15438});
        entries[7] = new MappingEntry(new CodePoint(194803), Byte.valueOf((byte) 2), new int[]{27506});
        entries[8] = new MappingEntry(new CodePoint(194804), Byte.valueOf((byte) 2), new int[]{27551});
        entries[9] = new MappingEntry(new CodePoint(194805), Byte.valueOf((byte) 2), new int[]{27578});
        entries[10] = new MappingEntry(new CodePoint(194806), Byte.valueOf((byte) 2), new int[]{27579});
        entries[11] = new MappingEntry(new CodePoint(194807), Byte.valueOf((byte) 2), new int[]{146061});
        // Targets do not follow key order. Here 138507 sits between 146061 and 146170, so nothing
        // may assume that a higher key maps to a higher target.
        entries[12] = new MappingEntry(new CodePoint(194808), Byte.valueOf((byte) 2), new int[]{138507});
        entries[13] = new MappingEntry(new CodePoint(194809), Byte.valueOf((byte) 2), new int[]{146170});
        entries[14] = new MappingEntry(new CodePoint(194810), Byte.valueOf((byte) 2), new int[]{27726});
        entries[15] = new MappingEntry(new CodePoint(194811), Byte.valueOf((byte) 2), new int[]{146620});
        entries[16] = new MappingEntry(new CodePoint(194812), Byte.valueOf((byte) 2), new int[]{27839});
        entries[17] = new MappingEntry(new CodePoint(194813), Byte.valueOf((byte) 2), new int[]{27853});
        entries[18] = new MappingEntry(new CodePoint(194814), Byte.valueOf((byte) 2), new int[]{27751});
        entries[19] = new MappingEntry(new CodePoint(194815), Byte.valueOf((byte) 2), new int[]{27926});
        entries[20] = new MappingEntry(new CodePoint(194816), Byte.valueOf((byte) 2), new int[]{27966});
        entries[21] = new MappingEntry(new CodePoint(194817), Byte.valueOf((byte) 2), new int[]{28023});
        entries[22] = new MappingEntry(new CodePoint(194818), Byte.valueOf((byte) 2), new int[]{27969});
        entries[23] = new MappingEntry(new CodePoint(194819), Byte.valueOf((byte) 2), new int[]{28009});
        entries[24] = new MappingEntry(new CodePoint(194820), Byte.valueOf((byte) 2), new int[]{28024});
        entries[25] = new MappingEntry(new CodePoint(194821), Byte.valueOf((byte) 2), new int[]{28037});
        entries[26] = new MappingEntry(new CodePoint(194822), Byte.valueOf((byte) 2), new int[]{146718});
        entries[27] = new MappingEntry(new CodePoint(194823), Byte.valueOf((byte) 2), new int[]{27956});
        entries[28] = new MappingEntry(new CodePoint(194824), Byte.valueOf((byte) 2), new int[]{28207});
        entries[29] = new MappingEntry(new CodePoint(194825), Byte.valueOf((byte) 2), new int[]{28270});
        entries[30] = new MappingEntry(new CodePoint(194826), Byte.valueOf((byte) 2), new int[]{15667});
        entries[31] = new MappingEntry(new CodePoint(194827), Byte.valueOf((byte) 2), new int[]{28363});
        entries[32] = new MappingEntry(new CodePoint(194828), Byte.valueOf((byte) 2), new int[]{28359});
        entries[33] = new MappingEntry(new CodePoint(194829), Byte.valueOf((byte) 2), new int[]{147153});
        entries[34] = new MappingEntry(new CodePoint(194830), Byte.valueOf((byte) 2), new int[]{28153});
        entries[35] = new MappingEntry(new CodePoint(194831), Byte.valueOf((byte) 2), new int[]{28526});
        entries[36] = new MappingEntry(new CodePoint(194832), Byte.valueOf((byte) 2), new int[]{147294});
        entries[37] = new MappingEntry(new CodePoint(194833), Byte.valueOf((byte) 2), new int[]{147342});
        entries[38] = new MappingEntry(new CodePoint(194834), Byte.valueOf((byte) 2), new int[]{28614});
        entries[39] = new MappingEntry(new CodePoint(194835), Byte.valueOf((byte) 2), new int[]{28729});
        entries[40] = new MappingEntry(new CodePoint(194836), Byte.valueOf((byte) 2), new int[]{28702});
        entries[41] = new MappingEntry(new CodePoint(194837), Byte.valueOf((byte) 2), new int[]{28699});
        entries[42] = new MappingEntry(new CodePoint(194838), Byte.valueOf((byte) 2), new int[]{15766});
        entries[43] = new MappingEntry(new CodePoint(194839), Byte.valueOf((byte) 2), new int[]{28746});
        entries[44] = new MappingEntry(new CodePoint(194840), Byte.valueOf((byte) 2), new int[]{28797});
        entries[45] = new MappingEntry(new CodePoint(194841), Byte.valueOf((byte) 2), new int[]{28791});
        entries[46] = new MappingEntry(new CodePoint(194842), Byte.valueOf((byte) 2), new int[]{28845});
        entries[47] = new MappingEntry(new CodePoint(194843), Byte.valueOf((byte) 2), new int[]{132389});
        entries[48] = new MappingEntry(new CodePoint(194844), Byte.valueOf((byte) 2), new int[]{28997});
        entries[49] = new MappingEntry(new CodePoint(194845), Byte.valueOf((byte) 2), new int[]{148067});
        entries[50] = new MappingEntry(new CodePoint(194846), Byte.valueOf((byte) 2), new int[]{29084});
        // This is the only entry in the list built with the two-argument constructor. It has code
        // 4 and no target array, so any code that reads targets must allow for an entry that was
        // given none.
        entries[51] = new MappingEntry(new CodePoint(194847), Byte.valueOf((byte) 4));
        entries[52] = new MappingEntry(new CodePoint(194848), Byte.valueOf((byte) 2), new int[]{29224});
        entries[53] = new MappingEntry(new CodePoint(194849), Byte.valueOf((byte) 2), new int[]{29237});
        entries[54] = new MappingEntry(new CodePoint(194850), Byte.valueOf((byte) 2), new int[]{29264});
        entries[55] = new MappingEntry(new CodePoint(194851), Byte.valueOf((byte) 2), new int[]{149000});
        entries[56] = new MappingEntry(new CodePoint(194852), Byte.valueOf((byte) 2), new int[]{29312});
        entries[57] = new MappingEntry(new CodePoint(194853), Byte.valueOf((byte) 2), new int[]{29333});
        entries[58] = new MappingEntry(new CodePoint(194854), Byte.valueOf((byte) 2), new int[]{149301});
        entries[59] = new MappingEntry(new CodePoint(194855), Byte.valueOf((byte) 2), new int[]{149524});
        entries[60] = new MappingEntry(new CodePoint(194856), Byte.valueOf((byte) 2), new int[]{29562});
        entries[61] = new MappingEntry(new CodePoint(194857), Byte.valueOf((byte) 2), new int[]{29579});
        entries[62] = new MappingEntry(new CodePoint(194858), Byte.valueOf((byte) 2), new int[]{16044});
        entries[63] = new MappingEntry(new CodePoint(194859), Byte.valueOf((byte) 2), new int[]{29605});
        // One range entry covers both 194860 and 194861 and maps each to the same single target,
        // 16056. That is why the list spans 102 code points with only 100 entries.
        entries[64] = new MappingEntry(new CodePointRange(194860, 194861), Byte.valueOf((byte) 2), new int[]{16056});
        entries[65] = new MappingEntry(new CodePoint(194862), Byte.valueOf((byte) 2), new int[]{29767});
        entries[66] = new MappingEntry(new CodePoint(194863), Byte.valueOf((byte) 2), new int[]{29788});
        entries[67] = new MappingEntry(new CodePoint(194864), Byte.valueOf((byte) 2), new int[]{29809});
        entries[68] = new MappingEntry(new CodePoint(194865), Byte.valueOf((byte) 2), new int[]{29829});
        entries[69] = new MappingEntry(new CodePoint(194866), Byte.valueOf((byte) 2), new int[]{29898});
        entries[70] = new MappingEntry(new CodePoint(194867), Byte.valueOf((byte) 2), new int[]{16155});
        entries[71] = new MappingEntry(new CodePoint(194868), Byte.valueOf((byte) 2), new int[]{29988});
        entries[72] = new MappingEntry(new CodePoint(194869), Byte.valueOf((byte) 2), new int[]{150582});
        entries[73] = new MappingEntry(new CodePoint(194870), Byte.valueOf((byte) 2), new int[]{30014});
        entries[74] = new MappingEntry(new CodePoint(194871), Byte.valueOf((byte) 2), new int[]{150674});
        entries[75] = new MappingEntry(new CodePoint(194872), Byte.valueOf((byte) 2), new int[]{30064});
        entries[76] = new MappingEntry(new CodePoint(194873), Byte.valueOf((byte) 2), new int[]{139679});
        entries[77] = new MappingEntry(new CodePoint(194874), Byte.valueOf((byte) 2), new int[]{30224});
        entries[78] = new MappingEntry(new CodePoint(194875), Byte.valueOf((byte) 2), new int[]{151457});
        entries[79] = new MappingEntry(new CodePoint(194876), Byte.valueOf((byte) 2), new int[]{151480});
        entries[80] = new MappingEntry(new CodePoint(194877), Byte.valueOf((byte) 2), new int[]{151620});
        entries[81] = new MappingEntry(new CodePoint(194878), Byte.valueOf((byte) 2), new int[]{16380});
        entries[82] = new MappingEntry(new CodePoint(194879), Byte.valueOf((byte) 2), new int[]{16392});
        entries[83] = new MappingEntry(new CodePoint(194880), Byte.valueOf((byte) 2), new int[]{30452});
        // The targets for keys 194881 and 194882 are 151795 and 151794, which is the reverse of
        // key order. This confirms that each key-to-target pair stands on its own.
        entries[84] = new MappingEntry(new CodePoint(194881), Byte.valueOf((byte) 2), new int[]{151795});
        entries[85] = new MappingEntry(new CodePoint(194882), Byte.valueOf((byte) 2), new int[]{151794});
        entries[86] = new MappingEntry(new CodePoint(194883), Byte.valueOf((byte) 2), new int[]{151833});
        entries[87] = new MappingEntry(new CodePoint(194884), Byte.valueOf((byte) 2), new int[]{151859});
        entries[88] = new MappingEntry(new CodePoint(194885), Byte.valueOf((byte) 2), new int[]{30494});
        // This second two-point range, 194886 to 194887, maps both keys to 30495. The key just
        // before it, 194885, maps to 30494, a different target.
        entries[89] = new MappingEntry(new CodePointRange(194886, 194887), Byte.valueOf((byte) 2), new int[]{30495});
        entries[90] = new MappingEntry(new CodePoint(194888), Byte.valueOf((byte) 2), new int[]{30538});
        entries[91] = new MappingEntry(new CodePoint(194889), Byte.valueOf((byte) 2), new int[]{16441});
        entries[92] = new MappingEntry(new CodePoint(194890), Byte.valueOf((byte) 2), new int[]{30603});
        entries[93] = new MappingEntry(new CodePoint(194891), Byte.valueOf((byte) 2), new int[]{16454});
        entries[94] = new MappingEntry(new CodePoint(194892), Byte.valueOf((byte) 2), new int[]{16534});
        entries[95] = new MappingEntry(new CodePoint(194893), Byte.valueOf((byte) 2), new int[]{152605});
        entries[96] = new MappingEntry(new CodePoint(194894), Byte.valueOf((byte) 2), new int[]{30798});
        entries[97] = new MappingEntry(new CodePoint(194895), Byte.valueOf((byte) 2), new int[]{30860});
        entries[98] = new MappingEntry(new CodePoint(194896), Byte.valueOf((byte) 2), new int[]{30924});
        // The last key is 194897. The span from 194796 through 194897 holds 102 code points, and
        // the two ranges each add one point beyond their single entry, so 100 entries cover all
        // 102.
        entries[99] = new MappingEntry(new CodePoint(194897), Byte.valueOf((byte) 2), new int[]{16611});
        // The array is returned as filled, in ascending key order with no gaps or overlaps between
        // entries.
        return entries;
    }
}
