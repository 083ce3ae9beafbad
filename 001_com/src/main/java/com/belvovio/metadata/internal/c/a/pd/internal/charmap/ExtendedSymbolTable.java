/*
 * Supplies a fixed table of mapping entries for the source code points 0x2F886 through 0x2F8EB to
 * the CharTable base class. The one method builds the array in ascending source order, with no
 * gaps between neighbouring entries. Every entry uses kind byte 2 and exactly one target code
 * point. Sources are written in hex and targets in decimal. Two two-point CodePointRange entries
 * cover four of the 102 sources, so the array holds 100 entries. The class only builds the array;
 * nothing here reads it or looks anything up in it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * The class is package-private and passes itself as CharTable's type argument. It holds no fields
 * or other state, so createEntries is its only content. Targets are neither sorted nor unique. For
 * example, 0x2F8A7 and 0x2F8A9 both map to 24908. The entries therefore cannot be turned into a
 * one-to-one reverse map from target back to source. They are ordered only by source, so anyone
 * scanning them by target has to check every entry rather than rely on order.
 */
class ExtendedSymbolTable extends CharTable<ExtendedSymbolTable> {
    // One entry per code point or code point range, with its kind and mapped code points.
    @Override
    protected MappingEntry[] createEntries() {
        // Each call builds and returns a new array, with a new int array inside every entry, so
        // callers never share one instance through this method. The sources run without gaps: each
        // entry starts one past where the previous one ends. A range entry gives every point it
        // covers the same single target. For example, both 0x2F891 and 0x2F892 map to 140081, and
        // both 0x2F894 and 0x2F895 map to 24354, which is why each pair is one entry and not two.
        // When editing, keep the ascending, non-overlapping order so the coverage from 0x2F886 to
        // 0x2F8EB stays unbroken.
        return new MappingEntry[]{
                new MappingEntry(new CodePoint(0x2F886),(byte)2, new int[]{24125}),
                new MappingEntry(new CodePoint(0x2F887),(byte)2, new int[]{24169}),
                new MappingEntry(new CodePoint(0x2F888),(byte)2, new int[]{14434}),
                new MappingEntry(new CodePoint(0x2F889),(byte)2, new int[]{139651}),
                new MappingEntry(new CodePoint(0x2F88A),(byte)2, new int[]{14460}),
                new MappingEntry(new CodePoint(0x2F88B),(byte)2, new int[]{24240}),
                new MappingEntry(new CodePoint(0x2F88C),(byte)2, new int[]{24243}),
                new MappingEntry(new CodePoint(0x2F88D),(byte)2, new int[]{24246}),
                new MappingEntry(new CodePoint(0x2F88E),(byte)2, new int[]{24266}),
                new MappingEntry(new CodePoint(0x2F88F),(byte)2, new int[]{172946}),
                new MappingEntry(new CodePoint(0x2F890),(byte)2, new int[]{24318}),
                new MappingEntry(new CodePointRange(0x2F891, 0x2F892),(byte)2, new int[]{140081}),
                new MappingEntry(new CodePoint(0x2F893),(byte)2, new int[]{33281}),
                new MappingEntry(new CodePointRange(0x2F894, 0x2F895),(byte)2, new int[]{24354}),
                new MappingEntry(new CodePoint(0x2F896),(byte)2, new int[]{14535}),
                new MappingEntry(new CodePoint(0x2F897),(byte)2, new int[]{144056}),
                new MappingEntry(new CodePoint(0x2F898),(byte)2, new int[]{156122}),
                new MappingEntry(new CodePoint(0x2F899),(byte)2, new int[]{24418}),
                new MappingEntry(new CodePoint(0x2F89A),(byte)2, new int[]{24427}),
                new MappingEntry(new CodePoint(0x2F89B),(byte)2, new int[]{14563}),
                new MappingEntry(new CodePoint(0x2F89C),(byte)2, new int[]{24474}),
                new MappingEntry(new CodePoint(0x2F89D),(byte)2, new int[]{24525}),
                new MappingEntry(new CodePoint(0x2F89E),(byte)2, new int[]{24535}),
                new MappingEntry(new CodePoint(0x2F89F),(byte)2, new int[]{24569}),
                new MappingEntry(new CodePoint(0x2F8A0),(byte)2, new int[]{24705}),
                new MappingEntry(new CodePoint(0x2F8A1),(byte)2, new int[]{14650}),
                new MappingEntry(new CodePoint(0x2F8A2),(byte)2, new int[]{14620}),
                new MappingEntry(new CodePoint(0x2F8A3),(byte)2, new int[]{24724}),
                new MappingEntry(new CodePoint(0x2F8A4),(byte)2, new int[]{141012}),
                new MappingEntry(new CodePoint(0x2F8A5),(byte)2, new int[]{24775}),
                new MappingEntry(new CodePoint(0x2F8A6),(byte)2, new int[]{24904}),
                new MappingEntry(new CodePoint(0x2F8A7),(byte)2, new int[]{24908}),
                new MappingEntry(new CodePoint(0x2F8A8),(byte)2, new int[]{24910}),
                new MappingEntry(new CodePoint(0x2F8A9),(byte)2, new int[]{24908}),
                new MappingEntry(new CodePoint(0x2F8AA),(byte)2, new int[]{24954}),
                new MappingEntry(new CodePoint(0x2F8AB),(byte)2, new int[]{24974}),
                new MappingEntry(new CodePoint(0x2F8AC),(byte)2, new int[]{25010}),
                new MappingEntry(new CodePoint(0x2F8AD),(byte)2, new int[]{24996}),
                new MappingEntry(new CodePoint(0x2F8AE),(byte)2, new int[]{25007}),
                new MappingEntry(new CodePoint(0x2F8AF),(byte)2, new int[]{25054}),
                new MappingEntry(new CodePoint(0x2F8B0),(byte)2, new int[]{25074}),
                new MappingEntry(new CodePoint(0x2F8B1),(byte)2, new int[]{25078}),
                new MappingEntry(new CodePoint(0x2F8B2),(byte)2, new int[]{25104}),
                new MappingEntry(new CodePoint(0x2F8B3),(byte)2, new int[]{25115}),
                new MappingEntry(new CodePoint(0x2F8B4),(byte)2, new int[]{25181}),
                new MappingEntry(new CodePoint(0x2F8B5),(byte)2, new int[]{25265}),
                new MappingEntry(new CodePoint(0x2F8B6),(byte)2, new int[]{25300}),
                new MappingEntry(new CodePoint(0x2F8B7),(byte)2, new int[]{25424}),
                new MappingEntry(new CodePoint(0x2F8B8),(byte)2, new int[]{142092}),
                new MappingEntry(new CodePoint(0x2F8B9),(byte)2, new int[]{25405}),
                new MappingEntry(new CodePoint(0x2F8BA),(byte)2, new int[]{25340}),
                new MappingEntry(new CodePoint(0x2F8BB),(byte)2, new int[]{25448}),
                new MappingEntry(new CodePoint(0x2F8BC),(byte)2, new int[]{25475}),
                new MappingEntry(new CodePoint(0x2F8BD),(byte)2, new int[]{25572}),
                new MappingEntry(new CodePoint(0x2F8BE),(byte)2, new int[]{142321}),
                new MappingEntry(new CodePoint(0x2F8BF),(byte)2, new int[]{25634}),
                new MappingEntry(new CodePoint(0x2F8C0),(byte)2, new int[]{25541}),
                new MappingEntry(new CodePoint(0x2F8C1),(byte)2, new int[]{25513}),
                new MappingEntry(new CodePoint(0x2F8C2),(byte)2, new int[]{14894}),
                new MappingEntry(new CodePoint(0x2F8C3),(byte)2, new int[]{25705}),
                new MappingEntry(new CodePoint(0x2F8C4),(byte)2, new int[]{25726}),
                new MappingEntry(new CodePoint(0x2F8C5),(byte)2, new int[]{25757}),
                new MappingEntry(new CodePoint(0x2F8C6),(byte)2, new int[]{25719}),
                new MappingEntry(new CodePoint(0x2F8C7),(byte)2, new int[]{14956}),
                new MappingEntry(new CodePoint(0x2F8C8),(byte)2, new int[]{25935}),
                new MappingEntry(new CodePoint(0x2F8C9),(byte)2, new int[]{25964}),
                new MappingEntry(new CodePoint(0x2F8CA),(byte)2, new int[]{143370}),
                new MappingEntry(new CodePoint(0x2F8CB),(byte)2, new int[]{26083}),
                new MappingEntry(new CodePoint(0x2F8CC),(byte)2, new int[]{26360}),
                new MappingEntry(new CodePoint(0x2F8CD),(byte)2, new int[]{26185}),
                new MappingEntry(new CodePoint(0x2F8CE),(byte)2, new int[]{15129}),
                new MappingEntry(new CodePoint(0x2F8CF),(byte)2, new int[]{26257}),
                new MappingEntry(new CodePoint(0x2F8D0),(byte)2, new int[]{15112}),
                new MappingEntry(new CodePoint(0x2F8D1),(byte)2, new int[]{15076}),
                new MappingEntry(new CodePoint(0x2F8D2),(byte)2, new int[]{20882}),
                new MappingEntry(new CodePoint(0x2F8D3),(byte)2, new int[]{20885}),
                new MappingEntry(new CodePoint(0x2F8D4),(byte)2, new int[]{26368}),
                new MappingEntry(new CodePoint(0x2F8D5),(byte)2, new int[]{26268}),
                new MappingEntry(new CodePoint(0x2F8D6),(byte)2, new int[]{32941}),
                new MappingEntry(new CodePoint(0x2F8D7),(byte)2, new int[]{17369}),
                new MappingEntry(new CodePoint(0x2F8D8),(byte)2, new int[]{26391}),
                new MappingEntry(new CodePoint(0x2F8D9),(byte)2, new int[]{26395}),
                new MappingEntry(new CodePoint(0x2F8DA),(byte)2, new int[]{26401}),
                new MappingEntry(new CodePoint(0x2F8DB),(byte)2, new int[]{26462}),
                new MappingEntry(new CodePoint(0x2F8DC),(byte)2, new int[]{26451}),
                new MappingEntry(new CodePoint(0x2F8DD),(byte)2, new int[]{144323}),
                new MappingEntry(new CodePoint(0x2F8DE),(byte)2, new int[]{15177}),
                new MappingEntry(new CodePoint(0x2F8DF),(byte)2, new int[]{26618}),
                new MappingEntry(new CodePoint(0x2F8E0),(byte)2, new int[]{26501}),
                new MappingEntry(new CodePoint(0x2F8E1),(byte)2, new int[]{26706}),
                new MappingEntry(new CodePoint(0x2F8E2),(byte)2, new int[]{26757}),
                new MappingEntry(new CodePoint(0x2F8E3),(byte)2, new int[]{144493}),
                new MappingEntry(new CodePoint(0x2F8E4),(byte)2, new int[]{26766}),
                new MappingEntry(new CodePoint(0x2F8E5),(byte)2, new int[]{26655}),
                new MappingEntry(new CodePoint(0x2F8E6),(byte)2, new int[]{26900}),
                new MappingEntry(new CodePoint(0x2F8E7),(byte)2, new int[]{15261}),
                new MappingEntry(new CodePoint(0x2F8E8),(byte)2, new int[]{26946}),
                new MappingEntry(new CodePoint(0x2F8E9),(byte)2, new int[]{27043}),
                new MappingEntry(new CodePoint(0x2F8EA),(byte)2, new int[]{27114}),
                new MappingEntry(new CodePoint(0x2F8EB),(byte)2, new int[]{27304})
        };
    }
}
