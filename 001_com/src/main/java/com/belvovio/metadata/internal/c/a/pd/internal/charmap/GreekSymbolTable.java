/*
 * Supplies a fixed table of entries for the source code points 0x1D777 through 0x1D7DE to the
 * CharTable base class, in ascending order with no gaps. Each entry pairs a CodePoint or two-point
 * CodePointRange with a kind byte. Entries of kind 2 also carry one decimal target code point. The
 * range 0x1D7CC–0x1D7CD is the only entry built with kind 4, and it uses the two-argument
 * constructor with no target array. Four two-point ranges cover eight of the 104 sources, so the
 * array holds 100 entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * The class is package-private, holds no state and only overrides createEntries, giving itself as
 * CharTable's type argument. Many sources share one target. For example, 952 is the target of
 * 0x1D777, 0x1D78B, 0x1D797, 0x1D7A1, 0x1D7B1 and 0x1D7C5. For that reason the table cannot be
 * inverted into a unique reverse map. Any change to one of these sources has to be made entry by
 * entry, because no entry refers to another.
 */
class GreekSymbolTable extends CharTable<GreekSymbolTable> {
    // One entry per code point or code point range, with its kind and mapped code points.
    @Override
    protected MappingEntry[] createEntries() {
        // A new array is built on every call. The targets follow runs with a fixed offset, but the
        // runs break, so the entries cannot be replaced by arithmetic. For example, 0x1D790 maps
        // to 945 and 0x1D7A0 to 961, an offset of 16 apart on both sides, yet 0x1D7A1 maps to 952
        // instead of 962, and 0x1D7A2 resumes at 963. The run from 0x1D7CE to 0x1D7D7 follows 48 +
        // (source − 0x1D7CE), so 0x1D7D0 gives 50. At 0x1D7D8 the run restarts at 48, and the
        // table ends at 0x1D7DE, which maps to 54.
        return new MappingEntry[]{
                new MappingEntry(new CodePoint(0x1D777),(byte)2, new int[]{952}),
                new MappingEntry(new CodePoint(0x1D778),(byte)2, new int[]{953}),
                new MappingEntry(new CodePoint(0x1D779),(byte)2, new int[]{954}),
                new MappingEntry(new CodePoint(0x1D77A),(byte)2, new int[]{955}),
                new MappingEntry(new CodePoint(0x1D77B),(byte)2, new int[]{956}),
                new MappingEntry(new CodePoint(0x1D77C),(byte)2, new int[]{957}),
                new MappingEntry(new CodePoint(0x1D77D),(byte)2, new int[]{958}),
                new MappingEntry(new CodePoint(0x1D77E),(byte)2, new int[]{959}),
                new MappingEntry(new CodePoint(0x1D77F),(byte)2, new int[]{960}),
                new MappingEntry(new CodePoint(0x1D780),(byte)2, new int[]{961}),
                new MappingEntry(new CodePointRange(0x1D781, 0x1D782),(byte)2, new int[]{963}),
                new MappingEntry(new CodePoint(0x1D783),(byte)2, new int[]{964}),
                new MappingEntry(new CodePoint(0x1D784),(byte)2, new int[]{965}),
                new MappingEntry(new CodePoint(0x1D785),(byte)2, new int[]{966}),
                new MappingEntry(new CodePoint(0x1D786),(byte)2, new int[]{967}),
                new MappingEntry(new CodePoint(0x1D787),(byte)2, new int[]{968}),
                new MappingEntry(new CodePoint(0x1D788),(byte)2, new int[]{969}),
                new MappingEntry(new CodePoint(0x1D789),(byte)2, new int[]{8706}),
                new MappingEntry(new CodePoint(0x1D78A),(byte)2, new int[]{949}),
                new MappingEntry(new CodePoint(0x1D78B),(byte)2, new int[]{952}),
                new MappingEntry(new CodePoint(0x1D78C),(byte)2, new int[]{954}),
                new MappingEntry(new CodePoint(0x1D78D),(byte)2, new int[]{966}),
                new MappingEntry(new CodePoint(0x1D78E),(byte)2, new int[]{961}),
                new MappingEntry(new CodePoint(0x1D78F),(byte)2, new int[]{960}),
                new MappingEntry(new CodePoint(0x1D790),(byte)2, new int[]{945}),
                new MappingEntry(new CodePoint(0x1D791),(byte)2, new int[]{946}),
                new MappingEntry(new CodePoint(0x1D792),(byte)2, new int[]{947}),
                new MappingEntry(new CodePoint(0x1D793),(byte)2, new int[]{948}),
                new MappingEntry(new CodePoint(0x1D794),(byte)2, new int[]{949}),
                new MappingEntry(new CodePoint(0x1D795),(byte)2, new int[]{950}),
                new MappingEntry(new CodePoint(0x1D796),(byte)2, new int[]{951}),
                new MappingEntry(new CodePoint(0x1D797),(byte)2, new int[]{952}),
                new MappingEntry(new CodePoint(0x1D798),(byte)2, new int[]{953}),
                new MappingEntry(new CodePoint(0x1D799),(byte)2, new int[]{954}),
                new MappingEntry(new CodePoint(0x1D79A),(byte)2, new int[]{955}),
                new MappingEntry(new CodePoint(0x1D79B),(byte)2, new int[]{956}),
                new MappingEntry(new CodePoint(0x1D79C),(byte)2, new int[]{957}),
                new MappingEntry(new CodePoint(0x1D79D),(byte)2, new int[]{958}),
                new MappingEntry(new CodePoint(0x1D79E),(byte)2, new int[]{959}),
                new MappingEntry(new CodePoint(0x1D79F),(byte)2, new int[]{960}),
                new MappingEntry(new CodePoint(0x1D7A0),(byte)2, new int[]{961}),
                new MappingEntry(new CodePoint(0x1D7A1),(byte)2, new int[]{952}),
                new MappingEntry(new CodePoint(0x1D7A2),(byte)2, new int[]{963}),
                new MappingEntry(new CodePoint(0x1D7A3),(byte)2, new int[]{964}),
                new MappingEntry(new CodePoint(0x1D7A4),(byte)2, new int[]{965}),
                new MappingEntry(new CodePoint(0x1D7A5),(byte)2, new int[]{966}),
                new MappingEntry(new CodePoint(0x1D7A6),(byte)2, new int[]{967}),
                new MappingEntry(new CodePoint(0x1D7A7),(byte)2, new int[]{968}),
                new MappingEntry(new CodePoint(0x1D7A8),(byte)2, new int[]{969}),
                new MappingEntry(new CodePoint(0x1D7A9),(byte)2, new int[]{8711}),
                new MappingEntry(new CodePoint(0x1D7AA),(byte)2, new int[]{945}),
                new MappingEntry(new CodePoint(0x1D7AB),(byte)2, new int[]{946}),
                new MappingEntry(new CodePoint(0x1D7AC),(byte)2, new int[]{947}),
                new MappingEntry(new CodePoint(0x1D7AD),(byte)2, new int[]{948}),
                new MappingEntry(new CodePoint(0x1D7AE),(byte)2, new int[]{949}),
                new MappingEntry(new CodePoint(0x1D7AF),(byte)2, new int[]{950}),
                new MappingEntry(new CodePoint(0x1D7B0),(byte)2, new int[]{951}),
                new MappingEntry(new CodePoint(0x1D7B1),(byte)2, new int[]{952}),
                new MappingEntry(new CodePoint(0x1D7B2),(byte)2, new int[]{953}),
                new MappingEntry(new CodePoint(0x1D7B3),(byte)2, new int[]{954}),
                new MappingEntry(new CodePoint(0x1D7B4),(byte)2, new int[]{955}),
                new MappingEntry(new CodePoint(0x1D7B5),(byte)2, new int[]{956}),
                new MappingEntry(new CodePoint(0x1D7B6),(byte)2, new int[]{957}),
                new MappingEntry(new CodePoint(0x1D7B7),(byte)2, new int[]{958}),
                new MappingEntry(new CodePoint(0x1D7B8),(byte)2, new int[]{959}),
                new MappingEntry(new CodePoint(0x1D7B9),(byte)2, new int[]{960}),
                new MappingEntry(new CodePoint(0x1D7BA),(byte)2, new int[]{961}),
                new MappingEntry(new CodePointRange(0x1D7BB, 0x1D7BC),(byte)2, new int[]{963}),
                new MappingEntry(new CodePoint(0x1D7BD),(byte)2, new int[]{964}),
                new MappingEntry(new CodePoint(0x1D7BE),(byte)2, new int[]{965}),
                new MappingEntry(new CodePoint(0x1D7BF),(byte)2, new int[]{966}),
                new MappingEntry(new CodePoint(0x1D7C0),(byte)2, new int[]{967}),
                new MappingEntry(new CodePoint(0x1D7C1),(byte)2, new int[]{968}),
                new MappingEntry(new CodePoint(0x1D7C2),(byte)2, new int[]{969}),
                new MappingEntry(new CodePoint(0x1D7C3),(byte)2, new int[]{8706}),
                new MappingEntry(new CodePoint(0x1D7C4),(byte)2, new int[]{949}),
                new MappingEntry(new CodePoint(0x1D7C5),(byte)2, new int[]{952}),
                new MappingEntry(new CodePoint(0x1D7C6),(byte)2, new int[]{954}),
                new MappingEntry(new CodePoint(0x1D7C7),(byte)2, new int[]{966}),
                new MappingEntry(new CodePoint(0x1D7C8),(byte)2, new int[]{961}),
                new MappingEntry(new CodePoint(0x1D7C9),(byte)2, new int[]{960}),
                new MappingEntry(new CodePointRange(0x1D7CA, 0x1D7CB),(byte)2, new int[]{989}),
                new MappingEntry(new CodePointRange(0x1D7CC, 0x1D7CD),(byte)4),
                new MappingEntry(new CodePoint(0x1D7CE),(byte)2, new int[]{48}),
                new MappingEntry(new CodePoint(0x1D7CF),(byte)2, new int[]{49}),
                new MappingEntry(new CodePoint(0x1D7D0),(byte)2, new int[]{50}),
                new MappingEntry(new CodePoint(0x1D7D1),(byte)2, new int[]{51}),
                new MappingEntry(new CodePoint(0x1D7D2),(byte)2, new int[]{52}),
                new MappingEntry(new CodePoint(0x1D7D3),(byte)2, new int[]{53}),
                new MappingEntry(new CodePoint(0x1D7D4),(byte)2, new int[]{54}),
                new MappingEntry(new CodePoint(0x1D7D5),(byte)2, new int[]{55}),
                new MappingEntry(new CodePoint(0x1D7D6),(byte)2, new int[]{56}),
                new MappingEntry(new CodePoint(0x1D7D7),(byte)2, new int[]{57}),
                new MappingEntry(new CodePoint(0x1D7D8),(byte)2, new int[]{48}),
                new MappingEntry(new CodePoint(0x1D7D9),(byte)2, new int[]{49}),
                new MappingEntry(new CodePoint(0x1D7DA),(byte)2, new int[]{50}),
                new MappingEntry(new CodePoint(0x1D7DB),(byte)2, new int[]{51}),
                new MappingEntry(new CodePoint(0x1D7DC),(byte)2, new int[]{52}),
                new MappingEntry(new CodePoint(0x1D7DD),(byte)2, new int[]{53}),
                new MappingEntry(new CodePoint(0x1D7DE),(byte)2, new int[]{54})
        };
    }
}
