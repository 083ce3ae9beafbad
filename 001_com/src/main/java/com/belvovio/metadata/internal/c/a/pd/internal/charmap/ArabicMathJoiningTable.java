/*
 * Builds the fixed list of mapping entries for code points 125278 to 126572 (0x1E95E to 0x1EE6C)
 * and returns it from the createEntries override of CharTable. The entries run in ascending order
 * and meet end to end with no gaps or overlaps, so each code point in that span falls into exactly
 * one entry. Each entry pairs either one code point or an inclusive range with a byte tag. Entries
 * tagged 2 also carry a one-element array holding a single target code point, while entries tagged
 * 4 carry nothing more.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Package-private, and passes its own type as CharTable's type argument. It declares no fields, so
 * every call to createEntries builds a fresh array of new entry objects from the same literals,
 * and no state is shared between calls.
 */
class ArabicMathJoiningTable extends CharTable<ArabicMathJoiningTable> {
  // Mapping entries for the code points U+1E95E to U+1EE6C.

  @Override
  protected MappingEntry[] createEntries() {
    // From 126464 (0x1EE00) onward, the entries tagged 2 repeat in groups of 32. A point at offset
    // k in a later group maps to the same target as offset k in the first group wherever both are
    // tagged 2. For example, 126465, 126497 and 126561 (offsets 1, 33 and 97) all map to 1576, and
    // 126475 and 126539 (offsets 11 and 75) both map to 1604. Offset 4 is the exception: 126468 is
    // tagged 4, while 126500 and 126564 map to 1607. The first entry is the only one built with a
    // plain byte and a boxed Byte together.
    return new MappingEntry[]{
            new MappingEntry(new CodePointRange(125278, 125279), (byte) 0, Byte.valueOf((byte) 0)),
            new MappingEntry(new CodePointRange(125280, 126463), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126464), Byte.valueOf((byte) 2), new int[]{1575}),
            new MappingEntry(new SingleCodePoint(126465), Byte.valueOf((byte) 2), new int[]{1576}),
            new MappingEntry(new SingleCodePoint(126466), Byte.valueOf((byte) 2), new int[]{1580}),
            new MappingEntry(new SingleCodePoint(126467), Byte.valueOf((byte) 2), new int[]{1583}),
            new MappingEntry(new SingleCodePoint(126468), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126469), Byte.valueOf((byte) 2), new int[]{1608}),
            new MappingEntry(new SingleCodePoint(126470), Byte.valueOf((byte) 2), new int[]{1586}),
            new MappingEntry(new SingleCodePoint(126471), Byte.valueOf((byte) 2), new int[]{1581}),
            new MappingEntry(new SingleCodePoint(126472), Byte.valueOf((byte) 2), new int[]{1591}),
            new MappingEntry(new SingleCodePoint(126473), Byte.valueOf((byte) 2), new int[]{1610}),
            new MappingEntry(new SingleCodePoint(126474), Byte.valueOf((byte) 2), new int[]{1603}),
            new MappingEntry(new SingleCodePoint(126475), Byte.valueOf((byte) 2), new int[]{1604}),
            new MappingEntry(new SingleCodePoint(126476), Byte.valueOf((byte) 2), new int[]{1605}),
            new MappingEntry(new SingleCodePoint(126477), Byte.valueOf((byte) 2), new int[]{1606}),
            new MappingEntry(new SingleCodePoint(126478), Byte.valueOf((byte) 2), new int[]{1587}),
            new MappingEntry(new SingleCodePoint(126479), Byte.valueOf((byte) 2), new int[]{1593}),
            new MappingEntry(new SingleCodePoint(126480), Byte.valueOf((byte) 2), new int[]{1601}),
            new MappingEntry(new SingleCodePoint(126481), Byte.valueOf((byte) 2), new int[]{1589}),
            new MappingEntry(new SingleCodePoint(126482), Byte.valueOf((byte) 2), new int[]{1602}),
            new MappingEntry(new SingleCodePoint(126483), Byte.valueOf((byte) 2), new int[]{1585}),
            new MappingEntry(new SingleCodePoint(126484), Byte.valueOf((byte) 2), new int[]{1588}),
            new MappingEntry(new SingleCodePoint(126485), Byte.valueOf((byte) 2), new int[]{1578}),
            new MappingEntry(new SingleCodePoint(126486), Byte.valueOf((byte) 2), new int[]{1579}),
            new MappingEntry(new SingleCodePoint(126487), Byte.valueOf((byte) 2), new int[]{1582}),
            new MappingEntry(new SingleCodePoint(126488), Byte.valueOf((byte) 2), new int[]{1584}),
            new MappingEntry(new SingleCodePoint(126489), Byte.valueOf((byte) 2), new int[]{1590}),
            new MappingEntry(new SingleCodePoint(126490), Byte.valueOf((byte) 2), new int[]{1592}),
            new MappingEntry(new SingleCodePoint(126491), Byte.valueOf((byte) 2), new int[]{1594}),
            new MappingEntry(new SingleCodePoint(126492), Byte.valueOf((byte) 2), new int[]{1646}),
            new MappingEntry(new SingleCodePoint(126493), Byte.valueOf((byte) 2), new int[]{1722}),
            new MappingEntry(new SingleCodePoint(126494), Byte.valueOf((byte) 2), new int[]{1697}),
            new MappingEntry(new SingleCodePoint(126495), Byte.valueOf((byte) 2), new int[]{1647}),
            new MappingEntry(new SingleCodePoint(126496), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126497), Byte.valueOf((byte) 2), new int[]{1576}),
            new MappingEntry(new SingleCodePoint(126498), Byte.valueOf((byte) 2), new int[]{1580}),
            new MappingEntry(new SingleCodePoint(126499), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126500), Byte.valueOf((byte) 2), new int[]{1607}),
            new MappingEntry(new CodePointRange(126501, 126502), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126503), Byte.valueOf((byte) 2), new int[]{1581}),
            new MappingEntry(new SingleCodePoint(126504), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126505), Byte.valueOf((byte) 2), new int[]{1610}),
            new MappingEntry(new SingleCodePoint(126506), Byte.valueOf((byte) 2), new int[]{1603}),
            new MappingEntry(new SingleCodePoint(126507), Byte.valueOf((byte) 2), new int[]{1604}),
            new MappingEntry(new SingleCodePoint(126508), Byte.valueOf((byte) 2), new int[]{1605}),
            new MappingEntry(new SingleCodePoint(126509), Byte.valueOf((byte) 2), new int[]{1606}),
            new MappingEntry(new SingleCodePoint(126510), Byte.valueOf((byte) 2), new int[]{1587}),
            new MappingEntry(new SingleCodePoint(126511), Byte.valueOf((byte) 2), new int[]{1593}),
            new MappingEntry(new SingleCodePoint(126512), Byte.valueOf((byte) 2), new int[]{1601}),
            new MappingEntry(new SingleCodePoint(126513), Byte.valueOf((byte) 2), new int[]{1589}),
            new MappingEntry(new SingleCodePoint(126514), Byte.valueOf((byte) 2), new int[]{1602}),
            new MappingEntry(new SingleCodePoint(126515), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126516), Byte.valueOf((byte) 2), new int[]{1588}),
            new MappingEntry(new SingleCodePoint(126517), Byte.valueOf((byte) 2), new int[]{1578}),
            new MappingEntry(new SingleCodePoint(126518), Byte.valueOf((byte) 2), new int[]{1579}),
            new MappingEntry(new SingleCodePoint(126519), Byte.valueOf((byte) 2), new int[]{1582}),
            new MappingEntry(new SingleCodePoint(126520), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126521), Byte.valueOf((byte) 2), new int[]{1590}),
            new MappingEntry(new SingleCodePoint(126522), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126523), Byte.valueOf((byte) 2), new int[]{1594}),
            new MappingEntry(new CodePointRange(126524, 126529), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126530), Byte.valueOf((byte) 2), new int[]{1580}),
            new MappingEntry(new CodePointRange(126531, 126534), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126535), Byte.valueOf((byte) 2), new int[]{1581}),
            new MappingEntry(new SingleCodePoint(126536), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126537), Byte.valueOf((byte) 2), new int[]{1610}),
            new MappingEntry(new SingleCodePoint(126538), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126539), Byte.valueOf((byte) 2), new int[]{1604}),
            new MappingEntry(new SingleCodePoint(126540), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126541), Byte.valueOf((byte) 2), new int[]{1606}),
            new MappingEntry(new SingleCodePoint(126542), Byte.valueOf((byte) 2), new int[]{1587}),
            new MappingEntry(new SingleCodePoint(126543), Byte.valueOf((byte) 2), new int[]{1593}),
            new MappingEntry(new SingleCodePoint(126544), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126545), Byte.valueOf((byte) 2), new int[]{1589}),
            new MappingEntry(new SingleCodePoint(126546), Byte.valueOf((byte) 2), new int[]{1602}),
            new MappingEntry(new SingleCodePoint(126547), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126548), Byte.valueOf((byte) 2), new int[]{1588}),
            new MappingEntry(new CodePointRange(126549, 126550), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126551), Byte.valueOf((byte) 2), new int[]{1582}),
            new MappingEntry(new SingleCodePoint(126552), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126553), Byte.valueOf((byte) 2), new int[]{1590}),
            new MappingEntry(new SingleCodePoint(126554), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126555), Byte.valueOf((byte) 2), new int[]{1594}),
            new MappingEntry(new SingleCodePoint(126556), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126557), Byte.valueOf((byte) 2), new int[]{1722}),
            new MappingEntry(new SingleCodePoint(126558), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126559), Byte.valueOf((byte) 2), new int[]{1647}),
            new MappingEntry(new SingleCodePoint(126560), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126561), Byte.valueOf((byte) 2), new int[]{1576}),
            new MappingEntry(new SingleCodePoint(126562), Byte.valueOf((byte) 2), new int[]{1580}),
            new MappingEntry(new SingleCodePoint(126563), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126564), Byte.valueOf((byte) 2), new int[]{1607}),
            new MappingEntry(new CodePointRange(126565, 126566), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126567), Byte.valueOf((byte) 2), new int[]{1581}),
            new MappingEntry(new SingleCodePoint(126568), Byte.valueOf((byte) 2), new int[]{1591}),
            new MappingEntry(new SingleCodePoint(126569), Byte.valueOf((byte) 2), new int[]{1610}),
            new MappingEntry(new SingleCodePoint(126570), Byte.valueOf((byte) 2), new int[]{1603}),
            new MappingEntry(new SingleCodePoint(126571), Byte.valueOf((byte) 4)),
            new MappingEntry(new SingleCodePoint(126572), Byte.valueOf((byte) 2), new int[]{1605}),
    };
  }
}
