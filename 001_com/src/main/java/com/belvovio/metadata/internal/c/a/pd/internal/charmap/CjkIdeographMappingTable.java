/*
 * Supplies a fixed table that pairs each code point from 0xFA60 through 0xFAC4 with a small byte
 * value and, for most of them, one replacement code point. The class only overrides createEntries
 * from CharTable, a base parameterized on this class itself, and the whole table comes from one
 * array literal there. Keys run upward with no gaps or overlaps. Single code points all carry byte
 * 2 and exactly one target each, and one two-point range carries byte 4 and no target array.
 * Several sources share a target, so the targets cannot be inverted back to a unique source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * CJK Ideographs Mapping Table.
 */
class CjkIdeographMappingTable extends CharTable<CjkIdeographMappingTable> {

    /**
     * Each call builds a new array, new MappingEntry objects and new target arrays, because the
     * return is a literal, so a caller may change what it gets without affecting later calls.
     * Sources ascend but targets do not: 0xFA6A maps to 0x983B while the next key, 0xFA6B, maps to
     * 0x6075, so nothing here lets code assume sorted targets. Four targets appear twice: 0x8996
     * for 0xFA61 and 0xFAB8, 0x8B01 for 0xFA62 and 0xFABC, 0x8B39 for 0xFA63 and 0xFABF, and
     * 0x8D08 for 0xFA65 and 0xFAC1.
     */
    @Override
    protected MappingEntry[] createEntries() {

        // Targets are held as int code points rather than char. One of them, 0x242EE for 0xFA6C,
        // is above 0xFFFF and takes two UTF-16 chars, a surrogate pair, in a Java String, so any
        // code that turns targets into chars has to handle a pair there. The only range entry,
        // 0xFA6E to 0xFA6F, has byte 4 and no target array. It sits between 0xFA6D and 0xFA70,
        // which keeps the key sequence unbroken, so code that reads targets must expect some
        // entries to have none.
        return new MappingEntry[] {
                new MappingEntry(new CodePoint(0xFA60), Byte.valueOf((byte) 2), new int[] { 0x8910 }),
                new MappingEntry(new CodePoint(0xFA61), Byte.valueOf((byte) 2), new int[] { 0x8996 }),
                new MappingEntry(new CodePoint(0xFA62), Byte.valueOf((byte) 2), new int[] { 0x8B01 }),
                new MappingEntry(new CodePoint(0xFA63), Byte.valueOf((byte) 2), new int[] { 0x8B39 }),
                new MappingEntry(new CodePoint(0xFA64), Byte.valueOf((byte) 2), new int[] { 0x8CD3 }),
                new MappingEntry(new CodePoint(0xFA65), Byte.valueOf((byte) 2), new int[] { 0x8D08 }),
                new MappingEntry(new CodePoint(0xFA66), Byte.valueOf((byte) 2), new int[] { 0x8FB6 }),
                new MappingEntry(new CodePoint(0xFA67), Byte.valueOf((byte) 2), new int[] { 0x9038 }),
                new MappingEntry(new CodePoint(0xFA68), Byte.valueOf((byte) 2), new int[] { 0x96E3 }),
                new MappingEntry(new CodePoint(0xFA69), Byte.valueOf((byte) 2), new int[] { 0x97FF }),
                new MappingEntry(new CodePoint(0xFA6A), Byte.valueOf((byte) 2), new int[] { 0x983B }),
                new MappingEntry(new CodePoint(0xFA6B), Byte.valueOf((byte) 2), new int[] { 0x6075 }),
                new MappingEntry(new CodePoint(0xFA6C), Byte.valueOf((byte) 2), new int[] { 0x242EE }),
                new MappingEntry(new CodePoint(0xFA6D), Byte.valueOf((byte) 2), new int[] { 0x8218 }),
                new MappingEntry(new CodePointRange(0xFA6E, 0xFA6F), Byte.valueOf((byte) 4)),
                new MappingEntry(new CodePoint(0xFA70), Byte.valueOf((byte) 2), new int[] { 0x4E26 }),
                new MappingEntry(new CodePoint(0xFA71), Byte.valueOf((byte) 2), new int[] { 0x51B5 }),
                new MappingEntry(new CodePoint(0xFA72), Byte.valueOf((byte) 2), new int[] { 0x5168 }),
                new MappingEntry(new CodePoint(0xFA73), Byte.valueOf((byte) 2), new int[] { 0x4F80 }),
                new MappingEntry(new CodePoint(0xFA74), Byte.valueOf((byte) 2), new int[] { 0x5145 }),
                new MappingEntry(new CodePoint(0xFA75), Byte.valueOf((byte) 2), new int[] { 0x5180 }),
                new MappingEntry(new CodePoint(0xFA76), Byte.valueOf((byte) 2), new int[] { 0x52C7 }),
                new MappingEntry(new CodePoint(0xFA77), Byte.valueOf((byte) 2), new int[] { 0x52FA }),
                new MappingEntry(new CodePoint(0xFA78), Byte.valueOf((byte) 2), new int[] { 0x559D }),
                new MappingEntry(new CodePoint(0xFA79), Byte.valueOf((byte) 2), new int[] { 0x5555 }),
                new MappingEntry(new CodePoint(0xFA7A), Byte.valueOf((byte) 2), new int[] { 0x5599 }),
                new MappingEntry(new CodePoint(0xFA7B), Byte.valueOf((byte) 2), new int[] { 0x55E2 }),
                new MappingEntry(new CodePoint(0xFA7C), Byte.valueOf((byte) 2), new int[] { 0x585A }),
                new MappingEntry(new CodePoint(0xFA7D), Byte.valueOf((byte) 2), new int[] { 0x58B3 }),
                new MappingEntry(new CodePoint(0xFA7E), Byte.valueOf((byte) 2), new int[] { 0x5944 }),
                new MappingEntry(new CodePoint(0xFA7F), Byte.valueOf((byte) 2), new int[] { 0x5954 }),
                new MappingEntry(new CodePoint(0xFA80), Byte.valueOf((byte) 2), new int[] { 0x5A62 }),
                new MappingEntry(new CodePoint(0xFA81), Byte.valueOf((byte) 2), new int[] { 0x5B28 }),
                new MappingEntry(new CodePoint(0xFA82), Byte.valueOf((byte) 2), new int[] { 0x5ED2 }),
                new MappingEntry(new CodePoint(0xFA83), Byte.valueOf((byte) 2), new int[] { 0x5ED9 }),
                new MappingEntry(new CodePoint(0xFA84), Byte.valueOf((byte) 2), new int[] { 0x5F69 }),
                new MappingEntry(new CodePoint(0xFA85), Byte.valueOf((byte) 2), new int[] { 0x5FAD }),
                new MappingEntry(new CodePoint(0xFA86), Byte.valueOf((byte) 2), new int[] { 0x60D8 }),
                new MappingEntry(new CodePoint(0xFA87), Byte.valueOf((byte) 2), new int[] { 0x614E }),
                new MappingEntry(new CodePoint(0xFA88), Byte.valueOf((byte) 2), new int[] { 0x6108 }),
                new MappingEntry(new CodePoint(0xFA89), Byte.valueOf((byte) 2), new int[] { 0x618E }),
                new MappingEntry(new CodePoint(0xFA8A), Byte.valueOf((byte) 2), new int[] { 0x6160 }),
                new MappingEntry(new CodePoint(0xFA8B), Byte.valueOf((byte) 2), new int[] { 0x61F2 }),
                new MappingEntry(new CodePoint(0xFA8C), Byte.valueOf((byte) 2), new int[] { 0x6234 }),
                new MappingEntry(new CodePoint(0xFA8D), Byte.valueOf((byte) 2), new int[] { 0x63C4 }),
                new MappingEntry(new CodePoint(0xFA8E), Byte.valueOf((byte) 2), new int[] { 0x641C }),
                new MappingEntry(new CodePoint(0xFA8F), Byte.valueOf((byte) 2), new int[] { 0x6452 }),
                new MappingEntry(new CodePoint(0xFA90), Byte.valueOf((byte) 2), new int[] { 0x6556 }),
                new MappingEntry(new CodePoint(0xFA91), Byte.valueOf((byte) 2), new int[] { 0x6674 }),
                new MappingEntry(new CodePoint(0xFA92), Byte.valueOf((byte) 2), new int[] { 0x6717 }),
                new MappingEntry(new CodePoint(0xFA93), Byte.valueOf((byte) 2), new int[] { 0x671B }),
                new MappingEntry(new CodePoint(0xFA94), Byte.valueOf((byte) 2), new int[] { 0x6756 }),
                new MappingEntry(new CodePoint(0xFA95), Byte.valueOf((byte) 2), new int[] { 0x6B79 }),
                new MappingEntry(new CodePoint(0xFA96), Byte.valueOf((byte) 2), new int[] { 0x6BBA }),
                new MappingEntry(new CodePoint(0xFA97), Byte.valueOf((byte) 2), new int[] { 0x6D41 }),
                new MappingEntry(new CodePoint(0xFA98), Byte.valueOf((byte) 2), new int[] { 0x6EDB }),
                new MappingEntry(new CodePoint(0xFA99), Byte.valueOf((byte) 2), new int[] { 0x6ECB }),
                new MappingEntry(new CodePoint(0xFA9A), Byte.valueOf((byte) 2), new int[] { 0x6F22 }),
                new MappingEntry(new CodePoint(0xFA9B), Byte.valueOf((byte) 2), new int[] { 0x701E }),
                new MappingEntry(new CodePoint(0xFA9C), Byte.valueOf((byte) 2), new int[] { 0x716E }),
                new MappingEntry(new CodePoint(0xFA9D), Byte.valueOf((byte) 2), new int[] { 0x77A7 }),
                new MappingEntry(new CodePoint(0xFA9E), Byte.valueOf((byte) 2), new int[] { 0x7235 }),
                new MappingEntry(new CodePoint(0xFA9F), Byte.valueOf((byte) 2), new int[] { 0x72AF }),
                new MappingEntry(new CodePoint(0xFAA0), Byte.valueOf((byte) 2), new int[] { 0x732A }),
                new MappingEntry(new CodePoint(0xFAA1), Byte.valueOf((byte) 2), new int[] { 0x7471 }),
                new MappingEntry(new CodePoint(0xFAA2), Byte.valueOf((byte) 2), new int[] { 0x7506 }),
                new MappingEntry(new CodePoint(0xFAA3), Byte.valueOf((byte) 2), new int[] { 0x753B }),
                new MappingEntry(new CodePoint(0xFAA4), Byte.valueOf((byte) 2), new int[] { 0x761D }),
                new MappingEntry(new CodePoint(0xFAA5), Byte.valueOf((byte) 2), new int[] { 0x761F }),
                new MappingEntry(new CodePoint(0xFAA6), Byte.valueOf((byte) 2), new int[] { 0x76CA }),
                new MappingEntry(new CodePoint(0xFAA7), Byte.valueOf((byte) 2), new int[] { 0x76DB }),
                new MappingEntry(new CodePoint(0xFAA8), Byte.valueOf((byte) 2), new int[] { 0x76F4 }),
                new MappingEntry(new CodePoint(0xFAA9), Byte.valueOf((byte) 2), new int[] { 0x774A }),
                new MappingEntry(new CodePoint(0xFAAA), Byte.valueOf((byte) 2), new int[] { 0x7740 }),
                new MappingEntry(new CodePoint(0xFAAB), Byte.valueOf((byte) 2), new int[] { 0x78CC }),
                new MappingEntry(new CodePoint(0xFAAC), Byte.valueOf((byte) 2), new int[] { 0x7AB1 }),
                new MappingEntry(new CodePoint(0xFAAD), Byte.valueOf((byte) 2), new int[] { 0x7BC0 }),
                new MappingEntry(new CodePoint(0xFAAE), Byte.valueOf((byte) 2), new int[] { 0x7C7B }),
                new MappingEntry(new CodePoint(0xFAAF), Byte.valueOf((byte) 2), new int[] { 0x7D5B }),
                new MappingEntry(new CodePoint(0xFAB0), Byte.valueOf((byte) 2), new int[] { 0x7DF4 }),
                new MappingEntry(new CodePoint(0xFAB1), Byte.valueOf((byte) 2), new int[] { 0x7F3E }),
                new MappingEntry(new CodePoint(0xFAB2), Byte.valueOf((byte) 2), new int[] { 0x8005 }),
                new MappingEntry(new CodePoint(0xFAB3), Byte.valueOf((byte) 2), new int[] { 0x8352 }),
                new MappingEntry(new CodePoint(0xFAB4), Byte.valueOf((byte) 2), new int[] { 0x83EF }),
                new MappingEntry(new CodePoint(0xFAB5), Byte.valueOf((byte) 2), new int[] { 0x8779 }),
                new MappingEntry(new CodePoint(0xFAB6), Byte.valueOf((byte) 2), new int[] { 0x8941 }),
                new MappingEntry(new CodePoint(0xFAB7), Byte.valueOf((byte) 2), new int[] { 0x8986 }),
                new MappingEntry(new CodePoint(0xFAB8), Byte.valueOf((byte) 2), new int[] { 0x8996 }),
                new MappingEntry(new CodePoint(0xFAB9), Byte.valueOf((byte) 2), new int[] { 0x8ABF }),
                new MappingEntry(new CodePoint(0xFABA), Byte.valueOf((byte) 2), new int[] { 0x8AF8 }),
                new MappingEntry(new CodePoint(0xFABB), Byte.valueOf((byte) 2), new int[] { 0x8ACB }),
                new MappingEntry(new CodePoint(0xFABC), Byte.valueOf((byte) 2), new int[] { 0x8B01 }),
                new MappingEntry(new CodePoint(0xFABD), Byte.valueOf((byte) 2), new int[] { 0x8AFE }),
                new MappingEntry(new CodePoint(0xFABE), Byte.valueOf((byte) 2), new int[] { 0x8AED }),
                new MappingEntry(new CodePoint(0xFABF), Byte.valueOf((byte) 2), new int[] { 0x8B39 }),
                new MappingEntry(new CodePoint(0xFAC0), Byte.valueOf((byte) 2), new int[] { 0x8B8A }),
                new MappingEntry(new CodePoint(0xFAC1), Byte.valueOf((byte) 2), new int[] { 0x8D08 }),
                new MappingEntry(new CodePoint(0xFAC2), Byte.valueOf((byte) 2), new int[] { 0x8F38 }),
                new MappingEntry(new CodePoint(0xFAC3), Byte.valueOf((byte) 2), new int[] { 0x9072 }),
                new MappingEntry(new CodePoint(0xFAC4), Byte.valueOf((byte) 2), new int[] { 0x9199 })
        };
    }
}
