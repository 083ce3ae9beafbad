/*
 * Supplies a fixed table that covers every code point from 66564 through 67643 with rows that
 * carry a type byte, and for some rows a single code point to map to. As with the other table in
 * this package, the class has no state or logic beyond filling in the createEntries hook of its
 * generic base, CharTable. Storage, lookup and the moment the hook runs are all decided outside
 * this class. Rows are either single code points or ranges whose bounds, read as inclusive, meet
 * the next row exactly. Together they tile the span end to end in ascending order with no gap and
 * no overlap. Any row added inside the span means shrinking or splitting a neighbour to keep that
 * shape.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Package-private and parameterised with itself, following the same self-type pattern as
 * ArabicLigatureTable. It declares no fields and no constructor, so instances come from the
 * implicit no-argument constructor. Every member apart from the override below is inherited
 * unchanged from CharTable, so any behaviour change must be made there or in this one method.
 */
class ExtendedMappingTable extends CharTable<ExtendedMappingTable> {

    /**
     * The annotation ties this method to the protected hook in CharTable. If that signature
     * changes, compilation fails here rather than leaving a method nothing calls. Because the
     * array literal is rebuilt on each call, every invocation allocates a fresh array along with
     * fresh MappingEntry, CodePoint, CodePointRange and int[] objects. This class keeps nothing
     * between calls, so editing a returned array cannot leak into a later one.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // Type 2 rows carry a one-element target that is exactly 40 above the source: 66564 maps
        // to 66604, up to 66599 mapping to 66639, and again 66736 maps to 66776, up to 66771
        // mapping to 66811. Each of these two blocks has 36 rows. Their targets fall inside the
        // type 0 ranges that follow (66600–66717 and 66776–66811), so every target code point is
        // itself a row with no target array. Range rows of type 0 or 4, and the single-point rows
        // 67592, 67593 and 67638, carry only a type. The tiling can be checked at any seam, for
        // example 66600–66637 followed by 66638–66717.
        return new MappingEntry[] {
            //    Code range                                Type                        MappedTo
                new MappingEntry(new CodePoint(66564),      Byte.valueOf((byte)2),    new int[] {66604}),      // Deseret
                new MappingEntry(new CodePoint(66565),      Byte.valueOf((byte)2),    new int[] {66605}),      // Deseret
                new MappingEntry(new CodePoint(66566),      Byte.valueOf((byte)2),    new int[] {66606}),      // Deseret
                new MappingEntry(new CodePoint(66567),      Byte.valueOf((byte)2),    new int[] {66607}),      // Deseret
                new MappingEntry(new CodePoint(66568),      Byte.valueOf((byte)2),    new int[] {66608}),      // Deseret
                new MappingEntry(new CodePoint(66569),      Byte.valueOf((byte)2),    new int[] {66609}),      // Deseret
                new MappingEntry(new CodePoint(66570),      Byte.valueOf((byte)2),    new int[] {66610}),      // Deseret
                new MappingEntry(new CodePoint(66571),      Byte.valueOf((byte)2),    new int[] {66611}),      // Deseret
                new MappingEntry(new CodePoint(66572),      Byte.valueOf((byte)2),    new int[] {66612}),      // Deseret
                new MappingEntry(new CodePoint(66573),      Byte.valueOf((byte)2),    new int[] {66613}),      // Deseret
                new MappingEntry(new CodePoint(66574),      Byte.valueOf((byte)2),    new int[] {66614}),      // Deseret
                new MappingEntry(new CodePoint(66575),      Byte.valueOf((byte)2),    new int[] {66615}),      // Deseret
                new MappingEntry(new CodePoint(66576),      Byte.valueOf((byte)2),    new int[] {66616}),      // Deseret
                new MappingEntry(new CodePoint(66577),      Byte.valueOf((byte)2),    new int[] {66617}),      // Deseret
                new MappingEntry(new CodePoint(66578),      Byte.valueOf((byte)2),    new int[] {66618}),      // Deseret
                new MappingEntry(new CodePoint(66579),      Byte.valueOf((byte)2),    new int[] {66619}),      // Deseret
                new MappingEntry(new CodePoint(66580),      Byte.valueOf((byte)2),    new int[] {66620}),      // Deseret
                new MappingEntry(new CodePoint(66581),      Byte.valueOf((byte)2),    new int[] {66621}),      // Deseret
                new MappingEntry(new CodePoint(66582),      Byte.valueOf((byte)2),    new int[] {66622}),      // Deseret
                new MappingEntry(new CodePoint(66583),      Byte.valueOf((byte)2),    new int[] {66623}),      // Deseret
                new MappingEntry(new CodePoint(66584),      Byte.valueOf((byte)2),    new int[] {66624}),      // Deseret
                new MappingEntry(new CodePoint(66585),      Byte.valueOf((byte)2),    new int[] {66625}),      // Deseret
                new MappingEntry(new CodePoint(66586),      Byte.valueOf((byte)2),    new int[] {66626}),      // Deseret
                new MappingEntry(new CodePoint(66587),      Byte.valueOf((byte)2),    new int[] {66627}),      // Deseret
                new MappingEntry(new CodePoint(66588),      Byte.valueOf((byte)2),    new int[] {66628}),      // Deseret
                new MappingEntry(new CodePoint(66589),      Byte.valueOf((byte)2),    new int[] {66629}),      // Deseret
                new MappingEntry(new CodePoint(66590),      Byte.valueOf((byte)2),    new int[] {66630}),      // Deseret
                new MappingEntry(new CodePoint(66591),      Byte.valueOf((byte)2),    new int[] {66631}),      // Deseret
                new MappingEntry(new CodePoint(66592),      Byte.valueOf((byte)2),    new int[] {66632}),      // Deseret
                new MappingEntry(new CodePoint(66593),      Byte.valueOf((byte)2),    new int[] {66633}),      // Deseret
                new MappingEntry(new CodePoint(66594),      Byte.valueOf((byte)2),    new int[] {66634}),      // Deseret
                new MappingEntry(new CodePoint(66595),      Byte.valueOf((byte)2),    new int[] {66635}),      // Deseret
                new MappingEntry(new CodePoint(66596),      Byte.valueOf((byte)2),    new int[] {66636}),      // Deseret
                new MappingEntry(new CodePoint(66597),      Byte.valueOf((byte)2),    new int[] {66637}),      // Deseret
                new MappingEntry(new CodePoint(66598),      Byte.valueOf((byte)2),    new int[] {66638}),      // Deseret
                new MappingEntry(new CodePoint(66599),      Byte.valueOf((byte)2),    new int[] {66639}),      // Deseret
                new MappingEntry(new CodePointRange(66600, 66637),      Byte.valueOf((byte)0)),                     // Deseret
                new MappingEntry(new CodePointRange(66638, 66717),      Byte.valueOf((byte)0)),                     // Deseret, Shavian, Osmanya
                new MappingEntry(new CodePointRange(66718, 66719),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePointRange(66720, 66729),      Byte.valueOf((byte)0)),                     // Osmanya
                new MappingEntry(new CodePointRange(66730, 66735),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePoint(66736),      Byte.valueOf((byte)2),    new int[] {66776}),      // Osage
                new MappingEntry(new CodePoint(66737),      Byte.valueOf((byte)2),    new int[] {66777}),      // Osage
                new MappingEntry(new CodePoint(66738),      Byte.valueOf((byte)2),    new int[] {66778}),      // Osage
                new MappingEntry(new CodePoint(66739),      Byte.valueOf((byte)2),    new int[] {66779}),      // Osage
                new MappingEntry(new CodePoint(66740),      Byte.valueOf((byte)2),    new int[] {66780}),      // Osage
                new MappingEntry(new CodePoint(66741),      Byte.valueOf((byte)2),    new int[] {66781}),      // Osage
                new MappingEntry(new CodePoint(66742),      Byte.valueOf((byte)2),    new int[] {66782}),      // Osage
                new MappingEntry(new CodePoint(66743),      Byte.valueOf((byte)2),    new int[] {66783}),      // Osage
                new MappingEntry(new CodePoint(66744),      Byte.valueOf((byte)2),    new int[] {66784}),      // Osage
                new MappingEntry(new CodePoint(66745),      Byte.valueOf((byte)2),    new int[] {66785}),      // Osage
                new MappingEntry(new CodePoint(66746),      Byte.valueOf((byte)2),    new int[] {66786}),      // Osage
                new MappingEntry(new CodePoint(66747),      Byte.valueOf((byte)2),    new int[] {66787}),      // Osage
                new MappingEntry(new CodePoint(66748),      Byte.valueOf((byte)2),    new int[] {66788}),      // Osage
                new MappingEntry(new CodePoint(66749),      Byte.valueOf((byte)2),    new int[] {66789}),      // Osage
                new MappingEntry(new CodePoint(66750),      Byte.valueOf((byte)2),    new int[] {66790}),      // Osage
                new MappingEntry(new CodePoint(66751),      Byte.valueOf((byte)2),    new int[] {66791}),      // Osage
                new MappingEntry(new CodePoint(66752),      Byte.valueOf((byte)2),    new int[] {66792}),      // Osage
                new MappingEntry(new CodePoint(66753),      Byte.valueOf((byte)2),    new int[] {66793}),      // Osage
                new MappingEntry(new CodePoint(66754),      Byte.valueOf((byte)2),    new int[] {66794}),      // Osage
                new MappingEntry(new CodePoint(66755),      Byte.valueOf((byte)2),    new int[] {66795}),      // Osage
                new MappingEntry(new CodePoint(66756),      Byte.valueOf((byte)2),    new int[] {66796}),      // Osage
                new MappingEntry(new CodePoint(66757),      Byte.valueOf((byte)2),    new int[] {66797}),      // Osage
                new MappingEntry(new CodePoint(66758),      Byte.valueOf((byte)2),    new int[] {66798}),      // Osage
                new MappingEntry(new CodePoint(66759),      Byte.valueOf((byte)2),    new int[] {66799}),      // Osage
                new MappingEntry(new CodePoint(66760),      Byte.valueOf((byte)2),    new int[] {66800}),      // Osage
                new MappingEntry(new CodePoint(66761),      Byte.valueOf((byte)2),    new int[] {66801}),      // Osage
                new MappingEntry(new CodePoint(66762),      Byte.valueOf((byte)2),    new int[] {66802}),      // Osage
                new MappingEntry(new CodePoint(66763),      Byte.valueOf((byte)2),    new int[] {66803}),      // Osage
                new MappingEntry(new CodePoint(66764),      Byte.valueOf((byte)2),    new int[] {66804}),      // Osage
                new MappingEntry(new CodePoint(66765),      Byte.valueOf((byte)2),    new int[] {66805}),      // Osage
                new MappingEntry(new CodePoint(66766),      Byte.valueOf((byte)2),    new int[] {66806}),      // Osage
                new MappingEntry(new CodePoint(66767),      Byte.valueOf((byte)2),    new int[] {66807}),      // Osage
                new MappingEntry(new CodePoint(66768),      Byte.valueOf((byte)2),    new int[] {66808}),      // Osage
                new MappingEntry(new CodePoint(66769),      Byte.valueOf((byte)2),    new int[] {66809}),      // Osage
                new MappingEntry(new CodePoint(66770),      Byte.valueOf((byte)2),    new int[] {66810}),      // Osage
                new MappingEntry(new CodePoint(66771),      Byte.valueOf((byte)2),    new int[] {66811}),      // Osage
                new MappingEntry(new CodePointRange(66772, 66775),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePointRange(66776, 66811),      Byte.valueOf((byte)0)),                     // Osage
                new MappingEntry(new CodePointRange(66812, 66815),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePointRange(66816, 66855),      Byte.valueOf((byte)0)),                     // Elbasan
                new MappingEntry(new CodePointRange(66856, 66863),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePointRange(66864, 66915),      Byte.valueOf((byte)0)),                     // Caucasian Albanian
                new MappingEntry(new CodePointRange(66916, 66926),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePoint(66927),      (byte)0,                  Byte.valueOf((byte)0)),  // Caucasian Albanian
                new MappingEntry(new CodePointRange(66928, 67071),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePointRange(67072, 67382),      Byte.valueOf((byte)0)),                     // Linear A
                new MappingEntry(new CodePointRange(67383, 67391),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePointRange(67392, 67413),      Byte.valueOf((byte)0)),                     // Linear A
                new MappingEntry(new CodePointRange(67414, 67423),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePointRange(67424, 67431),      Byte.valueOf((byte)0)),                     // Linear A
                new MappingEntry(new CodePointRange(67432, 67583),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePointRange(67584, 67589),      Byte.valueOf((byte)0)),                     // Cypriot
                new MappingEntry(new CodePointRange(67590, 67591),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePoint(67592),      Byte.valueOf((byte)0)),                     // Cypriot
                new MappingEntry(new CodePoint(67593),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePointRange(67594, 67637),      Byte.valueOf((byte)0)),                     // Cypriot
                new MappingEntry(new CodePoint(67638),      Byte.valueOf((byte)4)),                     // Unassigned
                new MappingEntry(new CodePointRange(67639, 67640),      Byte.valueOf((byte)0)),                     // Cypriot
                new MappingEntry(new CodePointRange(67641, 67643),      Byte.valueOf((byte)4)),                     // Unassigned
            };
    }

}
