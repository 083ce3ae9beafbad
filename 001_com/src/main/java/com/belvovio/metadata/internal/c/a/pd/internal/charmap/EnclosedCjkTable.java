/*
 * Holds one fixed table of 100 single code points, 12888 through 12987 with no gaps, each paired
 * with a byte flag and, in all but one entry, an int array. createEntries is the class's only
 * declared member; CharTable receives what it returns and supplies every other behaviour. Of these
 * entries, 99 carry flag 2 with an array of one or two ints. The key 12927 alone is built from a
 * primitive byte and a boxed Byte, both zero, with no array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Supplies itself as CharTable's type argument, as ArabicPresentationTable does, and declares no
 * fields, so its instances differ only in what CharTable stores. Package-private access limits
 * direct use to the charmap package.
 */
class EnclosedCjkTable extends CharTable<EnclosedCjkTable> {
    /**
     * Returns a newly allocated array on each call, listing one CodePoint entry per key and no
     * CodePointRange at all. That fits the data: no two consecutive keys share both flag and
     * array, so no range could merge them without changing a mapping. Because the method takes no
     * input and reads no state, it has no empty, null or failing-input case of its own.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // Keys ascend by exactly one from 12888 to 12987, so the entry for a key k sits at index k
        // minus 12888; for example, 12927 sits at index 39 and is the only entry without an array.
        // Two-element arrays appear at 12888 to 12895, at 12924 and 12925, and at 12977 to 12987,
        // while every other flag-2 entry holds one int. In the first and last of those runs, each
        // step adds one to the second int, which rolls from 57 back to 48 as the first int steps
        // up, as in {50, 57} followed by {51, 48}.
        return new MappingEntry[]{
                new MappingEntry(new CodePoint(12888), Byte.valueOf((byte) 2), new int[]{50, 56}),
                new MappingEntry(new CodePoint(12889), Byte.valueOf((byte) 2), new int[]{50, 57}),
                new MappingEntry(new CodePoint(12890), Byte.valueOf((byte) 2), new int[]{51, 48}),
                new MappingEntry(new CodePoint(12891), Byte.valueOf((byte) 2), new int[]{51, 49}),
                new MappingEntry(new CodePoint(12892), Byte.valueOf((byte) 2), new int[]{51, 50}),
                new MappingEntry(new CodePoint(12893), Byte.valueOf((byte) 2), new int[]{51, 51}),
                new MappingEntry(new CodePoint(12894), Byte.valueOf((byte) 2), new int[]{51, 52}),
                new MappingEntry(new CodePoint(12895), Byte.valueOf((byte) 2), new int[]{51, 53}),
                new MappingEntry(new CodePoint(12896), Byte.valueOf((byte) 2), new int[]{4352}),
                new MappingEntry(new CodePoint(12897), Byte.valueOf((byte) 2), new int[]{4354}),
                new MappingEntry(new CodePoint(12898), Byte.valueOf((byte) 2), new int[]{4355}),
                new MappingEntry(new CodePoint(12899), Byte.valueOf((byte) 2), new int[]{4357}),
                new MappingEntry(new CodePoint(12900), Byte.valueOf((byte) 2), new int[]{4358}),
                new MappingEntry(new CodePoint(12901), Byte.valueOf((byte) 2), new int[]{4359}),
                new MappingEntry(new CodePoint(12902), Byte.valueOf((byte) 2), new int[]{4361}),
                new MappingEntry(new CodePoint(12903), Byte.valueOf((byte) 2), new int[]{4363}),
                new MappingEntry(new CodePoint(12904), Byte.valueOf((byte) 2), new int[]{4364}),
                new MappingEntry(new CodePoint(12905), Byte.valueOf((byte) 2), new int[]{4366}),
                new MappingEntry(new CodePoint(12906), Byte.valueOf((byte) 2), new int[]{4367}),
                new MappingEntry(new CodePoint(12907), Byte.valueOf((byte) 2), new int[]{4368}),
                new MappingEntry(new CodePoint(12908), Byte.valueOf((byte) 2), new int[]{4369}),
                new MappingEntry(new CodePoint(12909), Byte.valueOf((byte) 2), new int[]{4370}),
                new MappingEntry(new CodePoint(12910), Byte.valueOf((byte) 2), new int[]{44032}),
                new MappingEntry(new CodePoint(12911), Byte.valueOf((byte) 2), new int[]{45208}),
                new MappingEntry(new CodePoint(12912), Byte.valueOf((byte) 2), new int[]{45796}),
                new MappingEntry(new CodePoint(12913), Byte.valueOf((byte) 2), new int[]{46972}),
                new MappingEntry(new CodePoint(12914), Byte.valueOf((byte) 2), new int[]{47560}),
                new MappingEntry(new CodePoint(12915), Byte.valueOf((byte) 2), new int[]{48148}),
                new MappingEntry(new CodePoint(12916), Byte.valueOf((byte) 2), new int[]{49324}),
                new MappingEntry(new CodePoint(12917), Byte.valueOf((byte) 2), new int[]{50500}),
                new MappingEntry(new CodePoint(12918), Byte.valueOf((byte) 2), new int[]{51088}),
                new MappingEntry(new CodePoint(12919), Byte.valueOf((byte) 2), new int[]{52264}),
                new MappingEntry(new CodePoint(12920), Byte.valueOf((byte) 2), new int[]{52852}),
                new MappingEntry(new CodePoint(12921), Byte.valueOf((byte) 2), new int[]{53440}),
                new MappingEntry(new CodePoint(12922), Byte.valueOf((byte) 2), new int[]{54028}),
                new MappingEntry(new CodePoint(12923), Byte.valueOf((byte) 2), new int[]{54616}),
                new MappingEntry(new CodePoint(12924), Byte.valueOf((byte) 2), new int[]{52280, 44256}),
                new MappingEntry(new CodePoint(12925), Byte.valueOf((byte) 2), new int[]{51452, 51032}),
                new MappingEntry(new CodePoint(12926), Byte.valueOf((byte) 2), new int[]{50864}),
                new MappingEntry(new CodePoint(12927), (byte) 0, Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePoint(12928), Byte.valueOf((byte) 2), new int[]{19968}),
                new MappingEntry(new CodePoint(12929), Byte.valueOf((byte) 2), new int[]{20108}),
                new MappingEntry(new CodePoint(12930), Byte.valueOf((byte) 2), new int[]{19977}),
                new MappingEntry(new CodePoint(12931), Byte.valueOf((byte) 2), new int[]{22235}),
                new MappingEntry(new CodePoint(12932), Byte.valueOf((byte) 2), new int[]{20116}),
                new MappingEntry(new CodePoint(12933), Byte.valueOf((byte) 2), new int[]{20845}),
                new MappingEntry(new CodePoint(12934), Byte.valueOf((byte) 2), new int[]{19971}),
                new MappingEntry(new CodePoint(12935), Byte.valueOf((byte) 2), new int[]{20843}),
                new MappingEntry(new CodePoint(12936), Byte.valueOf((byte) 2), new int[]{20061}),
                new MappingEntry(new CodePoint(12937), Byte.valueOf((byte) 2), new int[]{21313}),
                new MappingEntry(new CodePoint(12938), Byte.valueOf((byte) 2), new int[]{26376}),
                new MappingEntry(new CodePoint(12939), Byte.valueOf((byte) 2), new int[]{28779}),
                new MappingEntry(new CodePoint(12940), Byte.valueOf((byte) 2), new int[]{27700}),
                new MappingEntry(new CodePoint(12941), Byte.valueOf((byte) 2), new int[]{26408}),
                new MappingEntry(new CodePoint(12942), Byte.valueOf((byte) 2), new int[]{37329}),
                new MappingEntry(new CodePoint(12943), Byte.valueOf((byte) 2), new int[]{22303}),
                new MappingEntry(new CodePoint(12944), Byte.valueOf((byte) 2), new int[]{26085}),
                new MappingEntry(new CodePoint(12945), Byte.valueOf((byte) 2), new int[]{26666}),
                new MappingEntry(new CodePoint(12946), Byte.valueOf((byte) 2), new int[]{26377}),
                new MappingEntry(new CodePoint(12947), Byte.valueOf((byte) 2), new int[]{31038}),
                new MappingEntry(new CodePoint(12948), Byte.valueOf((byte) 2), new int[]{21517}),
                new MappingEntry(new CodePoint(12949), Byte.valueOf((byte) 2), new int[]{29305}),
                new MappingEntry(new CodePoint(12950), Byte.valueOf((byte) 2), new int[]{36001}),
                new MappingEntry(new CodePoint(12951), Byte.valueOf((byte) 2), new int[]{31069}),
                new MappingEntry(new CodePoint(12952), Byte.valueOf((byte) 2), new int[]{21172}),
                new MappingEntry(new CodePoint(12953), Byte.valueOf((byte) 2), new int[]{31192}),
                new MappingEntry(new CodePoint(12954), Byte.valueOf((byte) 2), new int[]{30007}),
                new MappingEntry(new CodePoint(12955), Byte.valueOf((byte) 2), new int[]{22899}),
                new MappingEntry(new CodePoint(12956), Byte.valueOf((byte) 2), new int[]{36969}),
                new MappingEntry(new CodePoint(12957), Byte.valueOf((byte) 2), new int[]{20778}),
                new MappingEntry(new CodePoint(12958), Byte.valueOf((byte) 2), new int[]{21360}),
                new MappingEntry(new CodePoint(12959), Byte.valueOf((byte) 2), new int[]{27880}),
                new MappingEntry(new CodePoint(12960), Byte.valueOf((byte) 2), new int[]{38917}),
                new MappingEntry(new CodePoint(12961), Byte.valueOf((byte) 2), new int[]{20241}),
                new MappingEntry(new CodePoint(12962), Byte.valueOf((byte) 2), new int[]{20889}),
                new MappingEntry(new CodePoint(12963), Byte.valueOf((byte) 2), new int[]{27491}),
                new MappingEntry(new CodePoint(12964), Byte.valueOf((byte) 2), new int[]{19978}),
                new MappingEntry(new CodePoint(12965), Byte.valueOf((byte) 2), new int[]{20013}),
                new MappingEntry(new CodePoint(12966), Byte.valueOf((byte) 2), new int[]{19979}),
                new MappingEntry(new CodePoint(12967), Byte.valueOf((byte) 2), new int[]{24038}),
                new MappingEntry(new CodePoint(12968), Byte.valueOf((byte) 2), new int[]{21491}),
                new MappingEntry(new CodePoint(12969), Byte.valueOf((byte) 2), new int[]{21307}),
                new MappingEntry(new CodePoint(12970), Byte.valueOf((byte) 2), new int[]{23447}),
                new MappingEntry(new CodePoint(12971), Byte.valueOf((byte) 2), new int[]{23398}),
                new MappingEntry(new CodePoint(12972), Byte.valueOf((byte) 2), new int[]{30435}),
                new MappingEntry(new CodePoint(12973), Byte.valueOf((byte) 2), new int[]{20225}),
                new MappingEntry(new CodePoint(12974), Byte.valueOf((byte) 2), new int[]{36039}),
                new MappingEntry(new CodePoint(12975), Byte.valueOf((byte) 2), new int[]{21332}),
                new MappingEntry(new CodePoint(12976), Byte.valueOf((byte) 2), new int[]{22812}),
                new MappingEntry(new CodePoint(12977), Byte.valueOf((byte) 2), new int[]{51, 54}),
                new MappingEntry(new CodePoint(12978), Byte.valueOf((byte) 2), new int[]{51, 55}),
                new MappingEntry(new CodePoint(12979), Byte.valueOf((byte) 2), new int[]{51, 56}),
                new MappingEntry(new CodePoint(12980), Byte.valueOf((byte) 2), new int[]{51, 57}),
                new MappingEntry(new CodePoint(12981), Byte.valueOf((byte) 2), new int[]{52, 48}),
                new MappingEntry(new CodePoint(12982), Byte.valueOf((byte) 2), new int[]{52, 49}),
                new MappingEntry(new CodePoint(12983), Byte.valueOf((byte) 2), new int[]{52, 50}),
                new MappingEntry(new CodePoint(12984), Byte.valueOf((byte) 2), new int[]{52, 51}),
                new MappingEntry(new CodePoint(12985), Byte.valueOf((byte) 2), new int[]{52, 52}),
                new MappingEntry(new CodePoint(12986), Byte.valueOf((byte) 2), new int[]{52, 53}),
                new MappingEntry(new CodePoint(12987), Byte.valueOf((byte) 2), new int[]{52, 54})
        };
    }
}
