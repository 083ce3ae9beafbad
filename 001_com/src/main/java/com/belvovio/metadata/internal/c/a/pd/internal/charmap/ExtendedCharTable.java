/*
 * Holds a second fixed table of code-point entries, covering 43216 through 43926 without gaps, and
 * returns it to the generic CharTable code through one overridden factory method. Entries use the
 * same three shapes as BaseCharTable: a code point or range with one byte, with two bytes, or with
 * the byte 2 and an array of targets. Long ranges fill the start and mostly alternate between tags
 * 0 and 4. The tail is a run of single code points, each carrying a one-element target array. No
 * state is kept here, and each call to createEntries builds a fresh array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Package-private like BaseCharTable, and likewise passes itself as CharTable's type argument
 * while declaring no fields or constructors. Its lowest key, 43216, lies above BaseCharTable's
 * highest, 42843, so the keys of the two tables never overlap. One target here still falls inside
 * BaseCharTable's range: 43868 maps to 42791.
 */
class ExtendedCharTable extends CharTable<ExtendedCharTable> {

    /**
     * Rebuilds the array on every call, so changes a caller makes to one returned array do not
     * carry into the next. As in BaseCharTable, the two-byte form always holds 0 and 0. Tag 4
     * appears only in the one-byte form, for example on the single code point 43470 and on the
     * range 43878 to 43887. Tag 2 appears only with a target array, and here that array always
     * holds exactly one code point.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // Every entry begins one past the previous upper bound, from 43216 up to 43926, so ranges
        // stay ascending and adjacent. Resizing one range therefore means shifting the bound of
        // its neighbour. The four single entries 43868 to 43871 point to scattered targets: 42791,
        // 43831, 619 and 43858. Of these, 43831 lies inside this table's own range 43824 to 43866.
        // The closing run of 39 entries maps 43888 through 43926 onto 5024 through 5062 by a fixed
        // offset of 38864. For example, 43888 minus 38864 gives 5024, and 43926 minus 38864 gives
        // 5062.
        return new MappingEntry[]{
                new MappingEntry(new CodePointRange(43216, 43225), (byte) 0),
                new MappingEntry(new CodePointRange(43226, 43231), (byte) 4),
                new MappingEntry(new CodePointRange(43232, 43255), (byte) 0),
                new MappingEntry(new CodePointRange(43256, 43258), (byte) 0, (byte) 0),
                new MappingEntry(new CodePoint(43259), (byte) 0),
                new MappingEntry(new CodePoint(43260), (byte) 0, (byte) 0),
                new MappingEntry(new CodePoint(43261), (byte) 0),
                new MappingEntry(new CodePointRange(43262, 43263), (byte) 4),
                new MappingEntry(new CodePointRange(43264, 43309), (byte) 0),
                new MappingEntry(new CodePointRange(43310, 43311), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(43312, 43347), (byte) 0),
                new MappingEntry(new CodePointRange(43348, 43358), (byte) 4),
                new MappingEntry(new CodePoint(43359), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(43360, 43388), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(43389, 43391), (byte) 4),
                new MappingEntry(new CodePointRange(43392, 43456), (byte) 0),
                new MappingEntry(new CodePointRange(43457, 43469), (byte) 0, (byte) 0),
                new MappingEntry(new CodePoint(43470), (byte) 4),
                new MappingEntry(new CodePointRange(43471, 43481), (byte) 0),
                new MappingEntry(new CodePointRange(43482, 43485), (byte) 4),
                new MappingEntry(new CodePointRange(43486, 43487), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(43488, 43518), (byte) 0),
                new MappingEntry(new CodePoint(43519), (byte) 4),
                new MappingEntry(new CodePointRange(43520, 43574), (byte) 0),
                new MappingEntry(new CodePointRange(43575, 43583), (byte) 4),
                new MappingEntry(new CodePointRange(43584, 43597), (byte) 0),
                new MappingEntry(new CodePointRange(43598, 43599), (byte) 4),
                new MappingEntry(new CodePointRange(43600, 43609), (byte) 0),
                new MappingEntry(new CodePointRange(43610, 43611), (byte) 4),
                new MappingEntry(new CodePointRange(43612, 43615), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(43616, 43638), (byte) 0),
                new MappingEntry(new CodePointRange(43639, 43641), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(43642, 43643), (byte) 0),
                new MappingEntry(new CodePointRange(43644, 43647), (byte) 0),
                new MappingEntry(new CodePointRange(43648, 43714), (byte) 0),
                new MappingEntry(new CodePointRange(43715, 43738), (byte) 4),
                new MappingEntry(new CodePointRange(43739, 43741), (byte) 0),
                new MappingEntry(new CodePointRange(43742, 43743), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(43744, 43759), (byte) 0),
                new MappingEntry(new CodePointRange(43760, 43761), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(43762, 43766), (byte) 0),
                new MappingEntry(new CodePointRange(43767, 43776), (byte) 4),
                new MappingEntry(new CodePointRange(43777, 43782), (byte) 0),
                new MappingEntry(new CodePointRange(43783, 43784), (byte) 4),
                new MappingEntry(new CodePointRange(43785, 43790), (byte) 0),
                new MappingEntry(new CodePointRange(43791, 43792), (byte) 4),
                new MappingEntry(new CodePointRange(43793, 43798), (byte) 0),
                new MappingEntry(new CodePointRange(43799, 43807), (byte) 4),
                new MappingEntry(new CodePointRange(43808, 43814), (byte) 0),
                new MappingEntry(new CodePoint(43815), (byte) 4),
                new MappingEntry(new CodePointRange(43816, 43822), (byte) 0),
                new MappingEntry(new CodePoint(43823), (byte) 4),
                new MappingEntry(new CodePointRange(43824, 43866), (byte) 0),
                new MappingEntry(new CodePoint(43867), (byte) 0, (byte) 0),
                new MappingEntry(new CodePoint(43868), (byte) 2, new int[]{42791}),
                new MappingEntry(new CodePoint(43869), (byte) 2, new int[]{43831}),
                new MappingEntry(new CodePoint(43870), (byte) 2, new int[]{619}),
                new MappingEntry(new CodePoint(43871), (byte) 2, new int[]{43858}),
                new MappingEntry(new CodePointRange(43872, 43875), (byte) 0),
                new MappingEntry(new CodePointRange(43876, 43877), (byte) 0),
                new MappingEntry(new CodePointRange(43878, 43887), (byte) 4),
                new MappingEntry(new CodePoint(43888), (byte) 2, new int[]{5024}),
                new MappingEntry(new CodePoint(43889), (byte) 2, new int[]{5025}),
                new MappingEntry(new CodePoint(43890), (byte) 2, new int[]{5026}),
                new MappingEntry(new CodePoint(43891), (byte) 2, new int[]{5027}),
                new MappingEntry(new CodePoint(43892), (byte) 2, new int[]{5028}),
                new MappingEntry(new CodePoint(43893), (byte) 2, new int[]{5029}),
                new MappingEntry(new CodePoint(43894), (byte) 2, new int[]{5030}),
                new MappingEntry(new CodePoint(43895), (byte) 2, new int[]{5031}),
                new MappingEntry(new CodePoint(43896), (byte) 2, new int[]{5032}),
                new MappingEntry(new CodePoint(43897), (byte) 2, new int[]{5033}),
                new MappingEntry(new CodePoint(43898), (byte) 2, new int[]{5034}),
                new MappingEntry(new CodePoint(43899), (byte) 2, new int[]{5035}),
                new MappingEntry(new CodePoint(43900), (byte) 2, new int[]{5036}),
                new MappingEntry(new CodePoint(43901), (byte) 2, new int[]{5037}),
                new MappingEntry(new CodePoint(43902), (byte) 2, new int[]{5038}),
                new MappingEntry(new CodePoint(43903), (byte) 2, new int[]{5039}),
                new MappingEntry(new CodePoint(43904), (byte) 2, new int[]{5040}),
                new MappingEntry(new CodePoint(43905), (byte) 2, new int[]{5041}),
                new MappingEntry(new CodePoint(43906), (byte) 2, new int[]{5042}),
                new MappingEntry(new CodePoint(43907), (byte) 2, new int[]{5043}),
                new MappingEntry(new CodePoint(43908), (byte) 2, new int[]{5044}),
                new MappingEntry(new CodePoint(43909), (byte) 2, new int[]{5045}),
                new MappingEntry(new CodePoint(43910), (byte) 2, new int[]{5046}),
                new MappingEntry(new CodePoint(43911), (byte) 2, new int[]{5047}),
                new MappingEntry(new CodePoint(43912), (byte) 2, new int[]{5048}),
                new MappingEntry(new CodePoint(43913), (byte) 2, new int[]{5049}),
                new MappingEntry(new CodePoint(43914), (byte) 2, new int[]{5050}),
                new MappingEntry(new CodePoint(43915), (byte) 2, new int[]{5051}),
                new MappingEntry(new CodePoint(43916), (byte) 2, new int[]{5052}),
                new MappingEntry(new CodePoint(43917), (byte) 2, new int[]{5053}),
                new MappingEntry(new CodePoint(43918), (byte) 2, new int[]{5054}),
                new MappingEntry(new CodePoint(43919), (byte) 2, new int[]{5055}),
                new MappingEntry(new CodePoint(43920), (byte) 2, new int[]{5056}),
                new MappingEntry(new CodePoint(43921), (byte) 2, new int[]{5057}),
                new MappingEntry(new CodePoint(43922), (byte) 2, new int[]{5058}),
                new MappingEntry(new CodePoint(43923), (byte) 2, new int[]{5059}),
                new MappingEntry(new CodePoint(43924), (byte) 2, new int[]{5060}),
                new MappingEntry(new CodePoint(43925), (byte) 2, new int[]{5061}),
                new MappingEntry(new CodePoint(43926), (byte) 2, new int[]{5062})
        };
    }
}
