/*
 * Supplies a fixed table of code-point entries that covers 42620 through 42843 without gaps and
 * hands it to the generic CharTable code through one overridden factory method. Each entry pairs a
 * single code point or a range of them with a byte tag. Some entries add a second byte, and others
 * add an array of target code points. The class keeps no state of its own, and its whole contents
 * are rebuilt as a new array each time createEntries runs. Entries are listed in ascending
 * code-point order, starting just below 42624 and ending at 42843.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Package-private, so only classes in this package can name it. It passes itself as CharTable's
 * type argument and declares no fields or constructors, which leaves only the default no-argument
 * constructor. Its keys sit below the block from 43216 onward held by ExtendedCharTable. A target
 * in that other table points back into this range: 43868 there maps to 42791, which has its own
 * tag-0 entry here.
 */
class BaseCharTable extends CharTable<BaseCharTable> {

    /**
     * Overrides a CharTable method and allocates a new array on every call, so a caller that
     * changes a returned array does not affect later calls. Three MappingEntry shapes appear. One
     * is a key with one byte. Another is a key with two bytes, which are always 0 and 0 here. The
     * last is a key with the byte 2 plus a one-element int array. Tag 4 occurs only in the
     * one-byte form, as for the range 42744 to 42751, and tag 2 occurs only together with a target
     * array.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // Each entry starts one code point past the end of the entry before it, so keys rise
        // steadily and leave no holes between 42620 and 42843. Adding or removing an entry means
        // adjusting its neighbours' bounds to keep that pattern. Most tag-2 entries point to the
        // next code point, which then has its own tag-0 entry: 42624 maps to 42625, and 42625
        // carries only tag 0. The exceptions are 42652 and 42653, which map outside this table to
        // 1098 and 1100. A third is 42798, whose target 42799 opens the range 42799 to 42801
        // rather than a single entry.
        return new MappingEntry[]{
                new MappingEntry(new CodePointRange(42620, 42621), (byte) 0),
                new MappingEntry(new CodePoint(42622), (byte) 0, (byte) 0),
                new MappingEntry(new CodePoint(42623), (byte) 0),
                new MappingEntry(new CodePoint(42624), (byte) 2, new int[]{42625}),
                new MappingEntry(new CodePoint(42625), (byte) 0),
                new MappingEntry(new CodePoint(42626), (byte) 2, new int[]{42627}),
                new MappingEntry(new CodePoint(42627), (byte) 0),
                new MappingEntry(new CodePoint(42628), (byte) 2, new int[]{42629}),
                new MappingEntry(new CodePoint(42629), (byte) 0),
                new MappingEntry(new CodePoint(42630), (byte) 2, new int[]{42631}),
                new MappingEntry(new CodePoint(42631), (byte) 0),
                new MappingEntry(new CodePoint(42632), (byte) 2, new int[]{42633}),
                new MappingEntry(new CodePoint(42633), (byte) 0),
                new MappingEntry(new CodePoint(42634), (byte) 2, new int[]{42635}),
                new MappingEntry(new CodePoint(42635), (byte) 0),
                new MappingEntry(new CodePoint(42636), (byte) 2, new int[]{42637}),
                new MappingEntry(new CodePoint(42637), (byte) 0),
                new MappingEntry(new CodePoint(42638), (byte) 2, new int[]{42639}),
                new MappingEntry(new CodePoint(42639), (byte) 0),
                new MappingEntry(new CodePoint(42640), (byte) 2, new int[]{42641}),
                new MappingEntry(new CodePoint(42641), (byte) 0),
                new MappingEntry(new CodePoint(42642), (byte) 2, new int[]{42643}),
                new MappingEntry(new CodePoint(42643), (byte) 0),
                new MappingEntry(new CodePoint(42644), (byte) 2, new int[]{42645}),
                new MappingEntry(new CodePoint(42645), (byte) 0),
                new MappingEntry(new CodePoint(42646), (byte) 2, new int[]{42647}),
                new MappingEntry(new CodePoint(42647), (byte) 0),
                new MappingEntry(new CodePoint(42648), (byte) 2, new int[]{42649}),
                new MappingEntry(new CodePoint(42649), (byte) 0),
                new MappingEntry(new CodePoint(42650), (byte) 2, new int[]{42651}),
                new MappingEntry(new CodePoint(42651), (byte) 0),
                new MappingEntry(new CodePoint(42652), (byte) 2, new int[]{1098}),
                new MappingEntry(new CodePoint(42653), (byte) 2, new int[]{1100}),
                new MappingEntry(new CodePoint(42654), (byte) 0),
                new MappingEntry(new CodePoint(42655), (byte) 0),
                new MappingEntry(new CodePointRange(42656, 42725), (byte) 0),
                new MappingEntry(new CodePointRange(42726, 42735), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(42736, 42737), (byte) 0),
                new MappingEntry(new CodePointRange(42738, 42743), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(42744, 42751), (byte) 4),
                new MappingEntry(new CodePointRange(42752, 42774), (byte) 0, (byte) 0),
                new MappingEntry(new CodePointRange(42775, 42778), (byte) 0),
                new MappingEntry(new CodePointRange(42779, 42783), (byte) 0),
                new MappingEntry(new CodePointRange(42784, 42785), (byte) 0, (byte) 0),
                new MappingEntry(new CodePoint(42786), (byte) 2, new int[]{42787}),
                new MappingEntry(new CodePoint(42787), (byte) 0),
                new MappingEntry(new CodePoint(42788), (byte) 2, new int[]{42789}),
                new MappingEntry(new CodePoint(42789), (byte) 0),
                new MappingEntry(new CodePoint(42790), (byte) 2, new int[]{42791}),
                new MappingEntry(new CodePoint(42791), (byte) 0),
                new MappingEntry(new CodePoint(42792), (byte) 2, new int[]{42793}),
                new MappingEntry(new CodePoint(42793), (byte) 0),
                new MappingEntry(new CodePoint(42794), (byte) 2, new int[]{42795}),
                new MappingEntry(new CodePoint(42795), (byte) 0),
                new MappingEntry(new CodePoint(42796), (byte) 2, new int[]{42797}),
                new MappingEntry(new CodePoint(42797), (byte) 0),
                new MappingEntry(new CodePoint(42798), (byte) 2, new int[]{42799}),
                new MappingEntry(new CodePointRange(42799, 42801), (byte) 0),
                new MappingEntry(new CodePoint(42802), (byte) 2, new int[]{42803}),
                new MappingEntry(new CodePoint(42803), (byte) 0),
                new MappingEntry(new CodePoint(42804), (byte) 2, new int[]{42805}),
                new MappingEntry(new CodePoint(42805), (byte) 0),
                new MappingEntry(new CodePoint(42806), (byte) 2, new int[]{42807}),
                new MappingEntry(new CodePoint(42807), (byte) 0),
                new MappingEntry(new CodePoint(42808), (byte) 2, new int[]{42809}),
                new MappingEntry(new CodePoint(42809), (byte) 0),
                new MappingEntry(new CodePoint(42810), (byte) 2, new int[]{42811}),
                new MappingEntry(new CodePoint(42811), (byte) 0),
                new MappingEntry(new CodePoint(42812), (byte) 2, new int[]{42813}),
                new MappingEntry(new CodePoint(42813), (byte) 0),
                new MappingEntry(new CodePoint(42814), (byte) 2, new int[]{42815}),
                new MappingEntry(new CodePoint(42815), (byte) 0),
                new MappingEntry(new CodePoint(42816), (byte) 2, new int[]{42817}),
                new MappingEntry(new CodePoint(42817), (byte) 0),
                new MappingEntry(new CodePoint(42818), (byte) 2, new int[]{42819}),
                new MappingEntry(new CodePoint(42819), (byte) 0),
                new MappingEntry(new CodePoint(42820), (byte) 2, new int[]{42821}),
                new MappingEntry(new CodePoint(42821), (byte) 0),
                new MappingEntry(new CodePoint(42822), (byte) 2, new int[]{42823}),
                new MappingEntry(new CodePoint(42823), (byte) 0),
                new MappingEntry(new CodePoint(42824), (byte) 2, new int[]{42825}),
                new MappingEntry(new CodePoint(42825), (byte) 0),
                new MappingEntry(new CodePoint(42826), (byte) 2, new int[]{42827}),
                new MappingEntry(new CodePoint(42827), (byte) 0),
                new MappingEntry(new CodePoint(42828), (byte) 2, new int[]{42829}),
                new MappingEntry(new CodePoint(42829), (byte) 0),
                new MappingEntry(new CodePoint(42830), (byte) 2, new int[]{42831}),
                new MappingEntry(new CodePoint(42831), (byte) 0),
                new MappingEntry(new CodePoint(42832), (byte) 2, new int[]{42833}),
                new MappingEntry(new CodePoint(42833), (byte) 0),
                new MappingEntry(new CodePoint(42834), (byte) 2, new int[]{42835}),
                new MappingEntry(new CodePoint(42835), (byte) 0),
                new MappingEntry(new CodePoint(42836), (byte) 2, new int[]{42837}),
                new MappingEntry(new CodePoint(42837), (byte) 0),
                new MappingEntry(new CodePoint(42838), (byte) 2, new int[]{42839}),
                new MappingEntry(new CodePoint(42839), (byte) 0),
                new MappingEntry(new CodePoint(42840), (byte) 2, new int[]{42841}),
                new MappingEntry(new CodePoint(42841), (byte) 0),
                new MappingEntry(new CodePoint(42842), (byte) 2, new int[]{42843}),
                new MappingEntry(new CodePoint(42843), (byte) 0)
        };
    }
}
