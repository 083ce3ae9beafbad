/*
 * Builds a fixed table that sorts every code point from 0x10C96 through 0x1130C into a status
 * class and hands it to the CharTable base by overriding its single factory method. Each entry
 * pairs one CodePoint or a CodePointRange with a status byte, and only the values 0, 2 and 4
 * occur. All entries that carry replacement code points use status 2. The entries run in ascending
 * order and each starts one past where the previous one ends, so ranges are read with both bounds
 * inclusive and every code point in the span falls in exactly one entry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * The class passes its own type as CharTable's type argument and declares no constructor, so it
 * has only the implicit no-argument one. It keeps no fields; everything it contributes comes from
 * createEntries. Being package-private, it can only be named by code in this package.
 */
class SupplementaryCharMap extends CharTable<SupplementaryCharMap> {
    // Table of single code points and ranges with their status byte; mapped entries carry the replacement code points.
    @Override
    protected MappingEntry[] createEntries() {
        // Each call builds a brand-new array, so a caller that changes the returned array does not
        // affect a later call. Three constructor forms appear: key, status and replacement array;
        // key and status; and key, status and a second byte that is 0 everywhere it is given. The
        // 29 single entries from 0x10C96 to 0x10CB2 each map to one code point exactly 0x40
        // higher. For example, 0x10C96 maps to 0x10CD6 and 0x10CB2 maps to 0x10CF2. All of those
        // targets lie inside the later range 0x10CC0 to 0x10CF2, which has status 0. Neighbouring
        // entries with the same first status are not merged, for example 0x1107F and 0x11080 to
        // 0x110BA, or 0x11300 and 0x11301 to 0x11303. Any entry added or changed must keep the
        // ascending, gap-free, non-overlapping order to hold the one-entry-per-code-point
        // property.
        return new MappingEntry[] {
                new MappingEntry(new CodePoint(0x10C96), (byte) 2, new int[] { 0x10CD6 }),
                new MappingEntry(new CodePoint(0x10C97), (byte) 2, new int[] { 0x10CD7 }),
                new MappingEntry(new CodePoint(0x10C98), (byte) 2, new int[] { 0x10CD8 }),
                new MappingEntry(new CodePoint(0x10C99), (byte) 2, new int[] { 0x10CD9 }),
                new MappingEntry(new CodePoint(0x10C9A), (byte) 2, new int[] { 0x10CDA }),
                new MappingEntry(new CodePoint(0x10C9B), (byte) 2, new int[] { 0x10CDB }),
                new MappingEntry(new CodePoint(0x10C9C), (byte) 2, new int[] { 0x10CDC }),
                new MappingEntry(new CodePoint(0x10C9D), (byte) 2, new int[] { 0x10CDD }),
                new MappingEntry(new CodePoint(0x10C9E), (byte) 2, new int[] { 0x10CDE }),
                new MappingEntry(new CodePoint(0x10C9F), (byte) 2, new int[] { 0x10CDF }),
                new MappingEntry(new CodePoint(0x10CA0), (byte) 2, new int[] { 0x10CE0 }),
                new MappingEntry(new CodePoint(0x10CA1), (byte) 2, new int[] { 0x10CE1 }),
                new MappingEntry(new CodePoint(0x10CA2), (byte) 2, new int[] { 0x10CE2 }),
                new MappingEntry(new CodePoint(0x10CA3), (byte) 2, new int[] { 0x10CE3 }),
                new MappingEntry(new CodePoint(0x10CA4), (byte) 2, new int[] { 0x10CE4 }),
                new MappingEntry(new CodePoint(0x10CA5), (byte) 2, new int[] { 0x10CE5 }),
                new MappingEntry(new CodePoint(0x10CA6), (byte) 2, new int[] { 0x10CE6 }),
                new MappingEntry(new CodePoint(0x10CA7), (byte) 2, new int[] { 0x10CE7 }),
                new MappingEntry(new CodePoint(0x10CA8), (byte) 2, new int[] { 0x10CE8 }),
                new MappingEntry(new CodePoint(0x10CA9), (byte) 2, new int[] { 0x10CE9 }),
                new MappingEntry(new CodePoint(0x10CAA), (byte) 2, new int[] { 0x10CEA }),
                new MappingEntry(new CodePoint(0x10CAB), (byte) 2, new int[] { 0x10CEB }),
                new MappingEntry(new CodePoint(0x10CAC), (byte) 2, new int[] { 0x10CEC }),
                new MappingEntry(new CodePoint(0x10CAD), (byte) 2, new int[] { 0x10CED }),
                new MappingEntry(new CodePoint(0x10CAE), (byte) 2, new int[] { 0x10CEE }),
                new MappingEntry(new CodePoint(0x10CAF), (byte) 2, new int[] { 0x10CEF }),
                new MappingEntry(new CodePoint(0x10CB0), (byte) 2, new int[] { 0x10CF0 }),
                new MappingEntry(new CodePoint(0x10CB1), (byte) 2, new int[] { 0x10CF1 }),
                new MappingEntry(new CodePoint(0x10CB2), (byte) 2, new int[] { 0x10CF2 }),
                new MappingEntry(new CodePointRange(0x10CB3, 0x10CBF), (byte) 4),
                new MappingEntry(new CodePointRange(0x10CC0, 0x10CF2), (byte) 0),
                new MappingEntry(new CodePointRange(0x10CF3, 0x10CF9), (byte) 4),
                new MappingEntry(new CodePointRange(0x10CFA, 0x10CFF), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(0x10D00, 0x10E5F), (byte) 4),
                new MappingEntry(new CodePointRange(0x10E60, 0x10E7E), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(0x10E7F, 0x10FFF), (byte) 4),
                new MappingEntry(new CodePointRange(0x11000, 0x11046), (byte) 0),
                new MappingEntry(new CodePointRange(0x11047, 0x1104D), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(0x1104E, 0x11051), (byte) 4),
                new MappingEntry(new CodePointRange(0x11052, 0x11065), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(0x11066, 0x1106F), (byte) 0),
                new MappingEntry(new CodePointRange(0x11070, 0x1107E), (byte) 4),
                new MappingEntry(new CodePoint(0x1107F), (byte) 0),
                new MappingEntry(new CodePointRange(0x11080, 0x110BA), (byte) 0),
                new MappingEntry(new CodePointRange(0x110BB, 0x110BC), (byte) 0, (byte) 0),
                new MappingEntry(new CodePoint(0x110BD), (byte) 4),
                new MappingEntry(new CodePointRange(0x110BE, 0x110C1), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(0x110C2, 0x110CF), (byte) 4),
                new MappingEntry(new CodePointRange(0x110D0, 0x110E8), (byte) 0),
                new MappingEntry(new CodePointRange(0x110E9, 0x110EF), (byte) 4),
                new MappingEntry(new CodePointRange(0x110F0, 0x110F9), (byte) 0),
                new MappingEntry(new CodePointRange(0x110FA, 0x110FF), (byte) 4),
                new MappingEntry(new CodePointRange(0x11100, 0x11134), (byte) 0),
                new MappingEntry(new CodePoint(0x11135), (byte) 4),
                new MappingEntry(new CodePointRange(0x11136, 0x1113F), (byte) 0),
                new MappingEntry(new CodePointRange(0x11140, 0x11143), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(0x11144, 0x1114F), (byte) 4),
                new MappingEntry(new CodePointRange(0x11150, 0x11173), (byte) 0),
                new MappingEntry(new CodePointRange(0x11174, 0x11175), (byte) 0, (byte) 0),
                new MappingEntry(new CodePoint(0x11176), (byte) 0),
                new MappingEntry(new CodePointRange(0x11177, 0x1117F), (byte) 4),
                new MappingEntry(new CodePointRange(0x11180, 0x111C4), (byte) 0),
                new MappingEntry(new CodePointRange(0x111C5, 0x111C8), (byte) 0, (byte) 0),
                new MappingEntry(new CodePoint(0x111C9), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(0x111CA, 0x111CC), (byte) 0),
                new MappingEntry(new CodePoint(0x111CD), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(0x111CE, 0x111CF), (byte) 4),
                new MappingEntry(new CodePointRange(0x111D0, 0x111D9), (byte) 0),
                new MappingEntry(new CodePoint(0x111DA), (byte) 0),
                new MappingEntry(new CodePoint(0x111DB), (byte) 0, (byte) 0),
                new MappingEntry(new CodePoint(0x111DC), (byte) 0),
                new MappingEntry(new CodePointRange(0x111DD, 0x111DF), (byte) 0, (byte) 0),
                new MappingEntry(new CodePoint(0x111E0), (byte) 4),
                new MappingEntry(new CodePointRange(0x111E1, 0x111F4), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(0x111F5, 0x111FF), (byte) 4),
                new MappingEntry(new CodePointRange(0x11200, 0x11211), (byte) 0),
                new MappingEntry(new CodePoint(0x11212), (byte) 4),
                new MappingEntry(new CodePointRange(0x11213, 0x11237), (byte) 0),
                new MappingEntry(new CodePointRange(0x11238, 0x1123D), (byte) 0, (byte) 0),
                new MappingEntry(new CodePoint(0x1123E), (byte) 0),
                new MappingEntry(new CodePointRange(0x1123F, 0x1127F), (byte) 4),
                new MappingEntry(new CodePointRange(0x11280, 0x11286), (byte) 0),
                new MappingEntry(new CodePoint(0x11287), (byte) 4),
                new MappingEntry(new CodePoint(0x11288), (byte) 0),
                new MappingEntry(new CodePoint(0x11289), (byte) 4),
                new MappingEntry(new CodePointRange(0x1128A, 0x1128D), (byte) 0),
                new MappingEntry(new CodePoint(0x1128E), (byte) 4),
                new MappingEntry(new CodePointRange(0x1128F, 0x1129D), (byte) 0),
                new MappingEntry(new CodePoint(0x1129E), (byte) 4),
                new MappingEntry(new CodePointRange(0x1129F, 0x112A8), (byte) 0),
                new MappingEntry(new CodePoint(0x112A9), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(0x112AA, 0x112AF), (byte) 4),
                new MappingEntry(new CodePointRange(0x112B0, 0x112EA), (byte) 0),
                new MappingEntry(new CodePointRange(0x112EB, 0x112EF), (byte) 4),
                new MappingEntry(new CodePointRange(0x112F0, 0x112F9), (byte) 0),
                new MappingEntry(new CodePointRange(0x112FA, 0x112FF), (byte) 4),
                new MappingEntry(new CodePoint(0x11300), (byte) 0),
                new MappingEntry(new CodePointRange(0x11301, 0x11303), (byte) 0),
                new MappingEntry(new CodePoint(0x11304), (byte) 4),
                new MappingEntry(new CodePointRange(0x11305, 0x1130C), (byte) 0) };
    }
}
