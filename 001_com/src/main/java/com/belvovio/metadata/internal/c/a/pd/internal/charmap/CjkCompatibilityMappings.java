/*
 * Supplies a fixed table of 100 MappingEntry objects, each pairing a single CodePoint key with the
 * flag byte 2 and a one-element int array. The keys are consecutive integers from 63790 to 63889
 * in ascending order, so the entry at index i always has key 63790 + i. The class keeps no fields
 * or state. Its only member, createEntries, overrides a protected CharTable method and builds the
 * array afresh on each call. Whatever is done with the returned array happens in the code that
 * calls createEntries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes its own type as CharTable's type argument, the same pattern PresentationFormMappings
 * uses. Being package-private, it can only be named from inside the charmap package.
 */
class CjkCompatibilityMappings extends CharTable<CjkCompatibilityMappings> {
  @Override
  protected MappingEntry[] createEntries() {
    // The length must match the number of assignments below. Adding an entry at index 100 without
    // raising this throws ArrayIndexOutOfBoundsException, while removing an assignment leaves a
    // null slot in the returned array.
    MappingEntry[] entries = new MappingEntry[100];
    // Index 0 holds the lowest key, 63790, mapped to the single value 20919. Every entry in this
    // table uses flag 2 and a one-element array, so no key here maps to more than one value.
    entries[0] = new MappingEntry(new CodePoint(63790), (byte)2, new int[] {
          20919 });
    entries[1] = new MappingEntry(new CodePoint(63791), (byte)2, new int[] {
          21214 });
    entries[2] = new MappingEntry(new CodePoint(63792), (byte)2, new int[] {
          25796 });
    entries[3] = new MappingEntry(new CodePoint(63793), (byte)2, new int[] {
          27347 });
    entries[4] = new MappingEntry(new CodePoint(63794), (byte)2, new int[] {
          29200 });
    entries[5] = new MappingEntry(new CodePoint(63795), (byte)2, new int[] {
          30439 });
    entries[6] = new MappingEntry(new CodePoint(63796), (byte)2, new int[] {
          32769 });
    entries[7] = new MappingEntry(new CodePoint(63797), (byte)2, new int[] {
          34310 });
    entries[8] = new MappingEntry(new CodePoint(63798), (byte)2, new int[] {
          34396 });
    entries[9] = new MappingEntry(new CodePoint(63799), (byte)2, new int[] {
          36335 });
    // Key offsets track the index exactly: index 10 gives 63790 + 10 = 63800. This one-to-one
    // layout lets an editor check any entry's key against its slot at a glance.
    entries[10] = new MappingEntry(new CodePoint(63800), (byte)2, new int[] {
          38706 });
    entries[11] = new MappingEntry(new CodePoint(63801), (byte)2, new int[] {
          39791 });
    entries[12] = new MappingEntry(new CodePoint(63802), (byte)2, new int[] {
          40442 });
    // The values are not sorted: index 12 holds 40442 but index 13 drops to 30860. The table is
    // ordered by key alone, so nothing here may rely on ascending values.
    entries[13] = new MappingEntry(new CodePoint(63803), (byte)2, new int[] {
          30860 });
    entries[14] = new MappingEntry(new CodePoint(63804), (byte)2, new int[] {
          31103 });
    entries[15] = new MappingEntry(new CodePoint(63805), (byte)2, new int[] {
          32160 });
    entries[16] = new MappingEntry(new CodePoint(63806), (byte)2, new int[] {
          33737 });
    entries[17] = new MappingEntry(new CodePoint(63807), (byte)2, new int[] {
          37636 });
    entries[18] = new MappingEntry(new CodePoint(63808), (byte)2, new int[] {
          40575 });
    entries[19] = new MappingEntry(new CodePoint(63809), (byte)2, new int[] {
          35542 });
    entries[20] = new MappingEntry(new CodePoint(63810), (byte)2, new int[] {
          22751 });
    entries[21] = new MappingEntry(new CodePoint(63811), (byte)2, new int[] {
          24324 });
    entries[22] = new MappingEntry(new CodePoint(63812), (byte)2, new int[] {
          31840 });
    entries[23] = new MappingEntry(new CodePoint(63813), (byte)2, new int[] {
          32894 });
    entries[24] = new MappingEntry(new CodePoint(63814), (byte)2, new int[] {
          29282 });
    entries[25] = new MappingEntry(new CodePoint(63815), (byte)2, new int[] {
          30922 });
    entries[26] = new MappingEntry(new CodePoint(63816), (byte)2, new int[] {
          36034 });
    entries[27] = new MappingEntry(new CodePoint(63817), (byte)2, new int[] {
          38647 });
    entries[28] = new MappingEntry(new CodePoint(63818), (byte)2, new int[] {
          22744 });
    // Every value in this table lies between 19981 (index 57) and 40654 (index 91). Each value is
    // therefore smaller than its own key, since the smallest key is 63790.
    entries[29] = new MappingEntry(new CodePoint(63819), (byte)2, new int[] {
          23650 });
    entries[30] = new MappingEntry(new CodePoint(63820), (byte)2, new int[] {
          27155 });
    entries[31] = new MappingEntry(new CodePoint(63821), (byte)2, new int[] {
          28122 });
    entries[32] = new MappingEntry(new CodePoint(63822), (byte)2, new int[] {
          28431 });
    entries[33] = new MappingEntry(new CodePoint(63823), (byte)2, new int[] {
          32047 });
    entries[34] = new MappingEntry(new CodePoint(63824), (byte)2, new int[] {
          32311 });
    entries[35] = new MappingEntry(new CodePoint(63825), (byte)2, new int[] {
          38475 });
    entries[36] = new MappingEntry(new CodePoint(63826), (byte)2, new int[] {
          21202 });
    entries[37] = new MappingEntry(new CodePoint(63827), (byte)2, new int[] {
          32907 });
    entries[38] = new MappingEntry(new CodePoint(63828), (byte)2, new int[] {
          20956 });
    entries[39] = new MappingEntry(new CodePoint(63829), (byte)2, new int[] {
          20940 });
    entries[40] = new MappingEntry(new CodePoint(63830), (byte)2, new int[] {
          31260 });
    entries[41] = new MappingEntry(new CodePoint(63831), (byte)2, new int[] {
          32190 });
    entries[42] = new MappingEntry(new CodePoint(63832), (byte)2, new int[] {
          33777 });
    entries[43] = new MappingEntry(new CodePoint(63833), (byte)2, new int[] {
          38517 });
    entries[44] = new MappingEntry(new CodePoint(63834), (byte)2, new int[] {
          35712 });
    entries[45] = new MappingEntry(new CodePoint(63835), (byte)2, new int[] {
          25295 });
    entries[46] = new MappingEntry(new CodePoint(63836), (byte)2, new int[] {
          27138 });
    entries[47] = new MappingEntry(new CodePoint(63837), (byte)2, new int[] {
          35582 });
    // Index 48 has key 63790 + 48 = 63838, which confirms the offset rule still holds halfway
    // through the table.
    entries[48] = new MappingEntry(new CodePoint(63838), (byte)2, new int[] {
          20025 });
    entries[49] = new MappingEntry(new CodePoint(63839), (byte)2, new int[] {
          23527 });
    entries[50] = new MappingEntry(new CodePoint(63840), (byte)2, new int[] {
          24594 });
    entries[51] = new MappingEntry(new CodePoint(63841), (byte)2, new int[] {
          29575 });
    entries[52] = new MappingEntry(new CodePoint(63842), (byte)2, new int[] {
          30064 });
    entries[53] = new MappingEntry(new CodePoint(63843), (byte)2, new int[] {
          21271 });
    entries[54] = new MappingEntry(new CodePoint(63844), (byte)2, new int[] {
          30971 });
    entries[55] = new MappingEntry(new CodePoint(63845), (byte)2, new int[] {
          20415 });
    entries[56] = new MappingEntry(new CodePoint(63846), (byte)2, new int[] {
          24489 });
    // This slot holds the smallest value in the whole table, 19981.
    entries[57] = new MappingEntry(new CodePoint(63847), (byte)2, new int[] {
          19981 });
    entries[58] = new MappingEntry(new CodePoint(63848), (byte)2, new int[] {
          27852 });
    entries[59] = new MappingEntry(new CodePoint(63849), (byte)2, new int[] {
          25976 });
    entries[60] = new MappingEntry(new CodePoint(63850), (byte)2, new int[] {
          32034 });
    entries[61] = new MappingEntry(new CodePoint(63851), (byte)2, new int[] {
          21443 });
    entries[62] = new MappingEntry(new CodePoint(63852), (byte)2, new int[] {
          22622 });
    entries[63] = new MappingEntry(new CodePoint(63853), (byte)2, new int[] {
          30465 });
    entries[64] = new MappingEntry(new CodePoint(63854), (byte)2, new int[] {
          33865 });
    entries[65] = new MappingEntry(new CodePoint(63855), (byte)2, new int[] {
          35498 });
    entries[66] = new MappingEntry(new CodePoint(63856), (byte)2, new int[] {
          27578 });
    entries[67] = new MappingEntry(new CodePoint(63857), (byte)2, new int[] {
          36784 });
    entries[68] = new MappingEntry(new CodePoint(63858), (byte)2, new int[] {
          27784 });
    entries[69] = new MappingEntry(new CodePoint(63859), (byte)2, new int[] {
          25342 });
    entries[70] = new MappingEntry(new CodePoint(63860), (byte)2, new int[] {
          33509 });
    entries[71] = new MappingEntry(new CodePoint(63861), (byte)2, new int[] {
          25504 });
    entries[72] = new MappingEntry(new CodePoint(63862), (byte)2, new int[] {
          30053 });
    entries[73] = new MappingEntry(new CodePoint(63863), (byte)2, new int[] {
          20142 });
    entries[74] = new MappingEntry(new CodePoint(63864), (byte)2, new int[] {
          20841 });
    entries[75] = new MappingEntry(new CodePoint(63865), (byte)2, new int[] {
          20937 });
    entries[76] = new MappingEntry(new CodePoint(63866), (byte)2, new int[] {
          26753 });
    entries[77] = new MappingEntry(new CodePoint(63867), (byte)2, new int[] {
          31975 });
    entries[78] = new MappingEntry(new CodePoint(63868), (byte)2, new int[] {
          33391 });
    entries[79] = new MappingEntry(new CodePoint(63869), (byte)2, new int[] {
          35538 });
    entries[80] = new MappingEntry(new CodePoint(63870), (byte)2, new int[] {
          37327 });
    entries[81] = new MappingEntry(new CodePoint(63871), (byte)2, new int[] {
          21237 });
    entries[82] = new MappingEntry(new CodePoint(63872), (byte)2, new int[] {
          21570 });
    entries[83] = new MappingEntry(new CodePoint(63873), (byte)2, new int[] {
          22899 });
    entries[84] = new MappingEntry(new CodePoint(63874), (byte)2, new int[] {
          24300 });
    entries[85] = new MappingEntry(new CodePoint(63875), (byte)2, new int[] {
          26053 });
    entries[86] = new MappingEntry(new CodePoint(63876), (byte)2, new int[] {
          28670 });
    entries[87] = new MappingEntry(new CodePoint(63877), (byte)2, new int[] {
          31018 });
    entries[88] = new MappingEntry(new CodePoint(63878), (byte)2, new int[] {
          38317 });
    entries[89] = new MappingEntry(new CodePoint(63879), (byte)2, new int[] {
          39530 });
    // Indices 90 and 91 hold the two largest values in the table, 40599 and 40654.
    entries[90] = new MappingEntry(new CodePoint(63880), (byte)2, new int[] {
          40599 });
    entries[91] = new MappingEntry(new CodePoint(63881), (byte)2, new int[] {
          40654 });
    entries[92] = new MappingEntry(new CodePoint(63882), (byte)2, new int[] {
          21147 });
    entries[93] = new MappingEntry(new CodePoint(63883), (byte)2, new int[] {
          26310 });
    entries[94] = new MappingEntry(new CodePoint(63884), (byte)2, new int[] {
          27511 });
    entries[95] = new MappingEntry(new CodePoint(63885), (byte)2, new int[] {
          36706 });
    entries[96] = new MappingEntry(new CodePoint(63886), (byte)2, new int[] {
          24180 });
    entries[97] = new MappingEntry(new CodePoint(63887), (byte)2, new int[] {
          24976 });
    entries[98] = new MappingEntry(new CodePoint(63888), (byte)2, new int[] {
          25088 });
    // The last slot, index 99, has key 63790 + 99 = 63889, the highest in the table. A new key
    // 63890 would go at index 100 and needs the array length raised first.
    entries[99] = new MappingEntry(new CodePoint(63889), (byte)2, new int[] {
          25754 });
    // The array is returned directly without a copy. Because each call builds its own array,
    // changes a caller makes to this one are not seen by later calls.
    return entries;
  }
}
