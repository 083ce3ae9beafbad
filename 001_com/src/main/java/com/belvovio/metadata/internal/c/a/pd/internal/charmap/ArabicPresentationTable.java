/*
 * Holds one fixed table that pairs integer code points, given singly or as ranges, with a byte
 * flag and, in most entries, an int array. The class adds nothing beyond overriding createEntries,
 * so all storage and lookup behaviour comes from CharTable, which receives the entries that method
 * returns. Of the 100 entries, 98 carry flag 2 with an array of one or two ints. One range carries
 * flag 4 with no array, and one range is built from a primitive byte and a boxed Byte, both zero.
 * Keys run from 64388 up to 64574.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Names itself as the type argument of CharTable, the pattern by which a generic base can refer to
 * its concrete subclass in its own signatures. No fields are declared, so an instance carries no
 * state beyond what CharTable holds. Package-private access keeps the class visible only inside
 * this charmap package.
 */
class ArabicPresentationTable extends CharTable<ArabicPresentationTable> {
    /**
     * Builds a new MappingEntry array on every call, with no parameters, no branching and no reads
     * of outside state, so repeated calls give arrays of equal content but distinct identity.
     * Three constructor shapes appear: a key with a Byte flag and an int array, a key with a Byte
     * flag alone, and a key with a primitive byte followed by a Byte. A key is either a CodePoint
     * for one value or a CodePointRange given a lower and an upper value; ranges are used where
     * several consecutive keys share the same flag and array.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // Keys rise strictly and never overlap: each entry's lower value is above the previous
        // entry's upper value, for example 64388 to 64389 is followed by 64390 to 64391. A value
        // such as 64399 lies strictly between 64398 and 64401, so it falls only in the range
        // paired with {1705}. The same array may serve different keys: {1574, 1609} belongs both
        // to the range 64505 to 64507 and to the single key 64515, so the pairing is many-to-one
        // and cannot be inverted uniquely. From 64512 onward, every key is a single CodePoint with
        // a two-element array.
        return new MappingEntry[]{
                new MappingEntry(new CodePointRange(64388, 64389), Byte.valueOf((byte) 2), new int[]{1676}),
                new MappingEntry(new CodePointRange(64390, 64391), Byte.valueOf((byte) 2), new int[]{1678}),
                new MappingEntry(new CodePointRange(64392, 64393), Byte.valueOf((byte) 2), new int[]{1672}),
                new MappingEntry(new CodePointRange(64394, 64395), Byte.valueOf((byte) 2), new int[]{1688}),
                new MappingEntry(new CodePointRange(64396, 64397), Byte.valueOf((byte) 2), new int[]{1681}),
                new MappingEntry(new CodePointRange(64398, 64401), Byte.valueOf((byte) 2), new int[]{1705}),
                new MappingEntry(new CodePointRange(64402, 64405), Byte.valueOf((byte) 2), new int[]{1711}),
                new MappingEntry(new CodePointRange(64406, 64409), Byte.valueOf((byte) 2), new int[]{1715}),
                new MappingEntry(new CodePointRange(64410, 64413), Byte.valueOf((byte) 2), new int[]{1713}),
                new MappingEntry(new CodePointRange(64414, 64415), Byte.valueOf((byte) 2), new int[]{1722}),
                new MappingEntry(new CodePointRange(64416, 64419), Byte.valueOf((byte) 2), new int[]{1723}),
                new MappingEntry(new CodePointRange(64420, 64421), Byte.valueOf((byte) 2), new int[]{1728}),
                new MappingEntry(new CodePointRange(64422, 64425), Byte.valueOf((byte) 2), new int[]{1729}),
                new MappingEntry(new CodePointRange(64426, 64429), Byte.valueOf((byte) 2), new int[]{1726}),
                new MappingEntry(new CodePointRange(64430, 64431), Byte.valueOf((byte) 2), new int[]{1746}),
                new MappingEntry(new CodePointRange(64432, 64433), Byte.valueOf((byte) 2), new int[]{1747}),
                new MappingEntry(new CodePointRange(64434, 64449), (byte) 0, Byte.valueOf((byte) 0)),
                new MappingEntry(new CodePointRange(64450, 64466), Byte.valueOf((byte) 4)),
                new MappingEntry(new CodePointRange(64467, 64470), Byte.valueOf((byte) 2), new int[]{1709}),
                new MappingEntry(new CodePointRange(64471, 64472), Byte.valueOf((byte) 2), new int[]{1735}),
                new MappingEntry(new CodePointRange(64473, 64474), Byte.valueOf((byte) 2), new int[]{1734}),
                new MappingEntry(new CodePointRange(64475, 64476), Byte.valueOf((byte) 2), new int[]{1736}),
                new MappingEntry(new CodePoint(64477), Byte.valueOf((byte) 2), new int[]{1735, 1652}),
                new MappingEntry(new CodePointRange(64478, 64479), Byte.valueOf((byte) 2), new int[]{1739}),
                new MappingEntry(new CodePointRange(64480, 64481), Byte.valueOf((byte) 2), new int[]{1733}),
                new MappingEntry(new CodePointRange(64482, 64483), Byte.valueOf((byte) 2), new int[]{1737}),
                new MappingEntry(new CodePointRange(64484, 64487), Byte.valueOf((byte) 2), new int[]{1744}),
                new MappingEntry(new CodePointRange(64488, 64489), Byte.valueOf((byte) 2), new int[]{1609}),
                new MappingEntry(new CodePointRange(64490, 64491), Byte.valueOf((byte) 2), new int[]{1574, 1575}),
                new MappingEntry(new CodePointRange(64492, 64493), Byte.valueOf((byte) 2), new int[]{1574, 1749}),
                new MappingEntry(new CodePointRange(64494, 64495), Byte.valueOf((byte) 2), new int[]{1574, 1608}),
                new MappingEntry(new CodePointRange(64496, 64497), Byte.valueOf((byte) 2), new int[]{1574, 1735}),
                new MappingEntry(new CodePointRange(64498, 64499), Byte.valueOf((byte) 2), new int[]{1574, 1734}),
                new MappingEntry(new CodePointRange(64500, 64501), Byte.valueOf((byte) 2), new int[]{1574, 1736}),
                new MappingEntry(new CodePointRange(64502, 64504), Byte.valueOf((byte) 2), new int[]{1574, 1744}),
                new MappingEntry(new CodePointRange(64505, 64507), Byte.valueOf((byte) 2), new int[]{1574, 1609}),
                new MappingEntry(new CodePointRange(64508, 64511), Byte.valueOf((byte) 2), new int[]{1740}),
                new MappingEntry(new CodePoint(64512), Byte.valueOf((byte) 2), new int[]{1574, 1580}),
                new MappingEntry(new CodePoint(64513), Byte.valueOf((byte) 2), new int[]{1574, 1581}),
                new MappingEntry(new CodePoint(64514), Byte.valueOf((byte) 2), new int[]{1574, 1605}),
                new MappingEntry(new CodePoint(64515), Byte.valueOf((byte) 2), new int[]{1574, 1609}),
                new MappingEntry(new CodePoint(64516), Byte.valueOf((byte) 2), new int[]{1574, 1610}),
                new MappingEntry(new CodePoint(64517), Byte.valueOf((byte) 2), new int[]{1576, 1580}),
                new MappingEntry(new CodePoint(64518), Byte.valueOf((byte) 2), new int[]{1576, 1581}),
                new MappingEntry(new CodePoint(64519), Byte.valueOf((byte) 2), new int[]{1576, 1582}),
                new MappingEntry(new CodePoint(64520), Byte.valueOf((byte) 2), new int[]{1576, 1605}),
                new MappingEntry(new CodePoint(64521), Byte.valueOf((byte) 2), new int[]{1576, 1609}),
                new MappingEntry(new CodePoint(64522), Byte.valueOf((byte) 2), new int[]{1576, 1610}),
                new MappingEntry(new CodePoint(64523), Byte.valueOf((byte) 2), new int[]{1578, 1580}),
                new MappingEntry(new CodePoint(64524), Byte.valueOf((byte) 2), new int[]{1578, 1581}),
                new MappingEntry(new CodePoint(64525), Byte.valueOf((byte) 2), new int[]{1578, 1582}),
                new MappingEntry(new CodePoint(64526), Byte.valueOf((byte) 2), new int[]{1578, 1605}),
                new MappingEntry(new CodePoint(64527), Byte.valueOf((byte) 2), new int[]{1578, 1609}),
                new MappingEntry(new CodePoint(64528), Byte.valueOf((byte) 2), new int[]{1578, 1610}),
                new MappingEntry(new CodePoint(64529), Byte.valueOf((byte) 2), new int[]{1579, 1580}),
                new MappingEntry(new CodePoint(64530), Byte.valueOf((byte) 2), new int[]{1579, 1605}),
                new MappingEntry(new CodePoint(64531), Byte.valueOf((byte) 2), new int[]{1579, 1609}),
                new MappingEntry(new CodePoint(64532), Byte.valueOf((byte) 2), new int[]{1579, 1610}),
                new MappingEntry(new CodePoint(64533), Byte.valueOf((byte) 2), new int[]{1580, 1581}),
                new MappingEntry(new CodePoint(64534), Byte.valueOf((byte) 2), new int[]{1580, 1605}),
                new MappingEntry(new CodePoint(64535), Byte.valueOf((byte) 2), new int[]{1581, 1580}),
                new MappingEntry(new CodePoint(64536), Byte.valueOf((byte) 2), new int[]{1581, 1605}),
                new MappingEntry(new CodePoint(64537), Byte.valueOf((byte) 2), new int[]{1582, 1580}),
                new MappingEntry(new CodePoint(64538), Byte.valueOf((byte) 2), new int[]{1582, 1581}),
                new MappingEntry(new CodePoint(64539), Byte.valueOf((byte) 2), new int[]{1582, 1605}),
                new MappingEntry(new CodePoint(64540), Byte.valueOf((byte) 2), new int[]{1587, 1580}),
                new MappingEntry(new CodePoint(64541), Byte.valueOf((byte) 2), new int[]{1587, 1581}),
                new MappingEntry(new CodePoint(64542), Byte.valueOf((byte) 2), new int[]{1587, 1582}),
                new MappingEntry(new CodePoint(64543), Byte.valueOf((byte) 2), new int[]{1587, 1605}),
                new MappingEntry(new CodePoint(64544), Byte.valueOf((byte) 2), new int[]{1589, 1581}),
                new MappingEntry(new CodePoint(64545), Byte.valueOf((byte) 2), new int[]{1589, 1605}),
                new MappingEntry(new CodePoint(64546), Byte.valueOf((byte) 2), new int[]{1590, 1580}),
                new MappingEntry(new CodePoint(64547), Byte.valueOf((byte) 2), new int[]{1590, 1581}),
                new MappingEntry(new CodePoint(64548), Byte.valueOf((byte) 2), new int[]{1590, 1582}),
                new MappingEntry(new CodePoint(64549), Byte.valueOf((byte) 2), new int[]{1590, 1605}),
                new MappingEntry(new CodePoint(64550), Byte.valueOf((byte) 2), new int[]{1591, 1581}),
                new MappingEntry(new CodePoint(64551), Byte.valueOf((byte) 2), new int[]{1591, 1605}),
                new MappingEntry(new CodePoint(64552), Byte.valueOf((byte) 2), new int[]{1592, 1605}),
                new MappingEntry(new CodePoint(64553), Byte.valueOf((byte) 2), new int[]{1593, 1580}),
                new MappingEntry(new CodePoint(64554), Byte.valueOf((byte) 2), new int[]{1593, 1605}),
                new MappingEntry(new CodePoint(64555), Byte.valueOf((byte) 2), new int[]{1594, 1580}),
                new MappingEntry(new CodePoint(64556), Byte.valueOf((byte) 2), new int[]{1594, 1605}),
                new MappingEntry(new CodePoint(64557), Byte.valueOf((byte) 2), new int[]{1601, 1580}),
                new MappingEntry(new CodePoint(64558), Byte.valueOf((byte) 2), new int[]{1601, 1581}),
                new MappingEntry(new CodePoint(64559), Byte.valueOf((byte) 2), new int[]{1601, 1582}),
                new MappingEntry(new CodePoint(64560), Byte.valueOf((byte) 2), new int[]{1601, 1605}),
                new MappingEntry(new CodePoint(64561), Byte.valueOf((byte) 2), new int[]{1601, 1609}),
                new MappingEntry(new CodePoint(64562), Byte.valueOf((byte) 2), new int[]{1601, 1610}),
                new MappingEntry(new CodePoint(64563), Byte.valueOf((byte) 2), new int[]{1602, 1581}),
                new MappingEntry(new CodePoint(64564), Byte.valueOf((byte) 2), new int[]{1602, 1605}),
                new MappingEntry(new CodePoint(64565), Byte.valueOf((byte) 2), new int[]{1602, 1609}),
                new MappingEntry(new CodePoint(64566), Byte.valueOf((byte) 2), new int[]{1602, 1610}),
                new MappingEntry(new CodePoint(64567), Byte.valueOf((byte) 2), new int[]{1603, 1575}),
                new MappingEntry(new CodePoint(64568), Byte.valueOf((byte) 2), new int[]{1603, 1580}),
                new MappingEntry(new CodePoint(64569), Byte.valueOf((byte) 2), new int[]{1603, 1581}),
                new MappingEntry(new CodePoint(64570), Byte.valueOf((byte) 2), new int[]{1603, 1582}),
                new MappingEntry(new CodePoint(64571), Byte.valueOf((byte) 2), new int[]{1603, 1604}),
                new MappingEntry(new CodePoint(64572), Byte.valueOf((byte) 2), new int[]{1603, 1605}),
                new MappingEntry(new CodePoint(64573), Byte.valueOf((byte) 2), new int[]{1603, 1609}),
                new MappingEntry(new CodePoint(64574), Byte.valueOf((byte) 2), new int[]{1603, 1610})
        };
    }
}
