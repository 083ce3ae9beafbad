/*
 * Supplies a fixed table of 100 mapping entries for consecutive code points 7693 through 7792 in
 * decimal, which in hex are the 1E0D to 1E70 range named in the class comment. The table is built
 * by overriding createEntries from IntegerCollection, and the class passes itself as that base
 * class's type argument. The entries follow a strict alternating pattern. Each odd code point
 * carries only a flag byte of 0. Each even code point carries a flag byte of 2 and a one-element
 * int array holding the next higher code point. No state is kept in fields, and nothing is shared
 * between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 Derived class to provide mapping for CodePoints from the Latin Extended Additional block.
 
 Code range: 1E0D - 1E70.
*/
class LatinExtendedTable1 extends IntegerCollection<LatinExtendedTable1> {

    /**
     * Builds and returns a new array on every call, so a caller that changes the returned array or
     * its contents does not affect later calls. The entries are listed in ascending code point
     * order with no code point repeated. Each code point in the range appears exactly once, so
     * there are 100 entries in total. Any code point added or removed here has to follow the same
     * pairing so that the alternating pattern across the range stays intact.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // Both byte expressions are constant. The conditional (0 < 0 ? 0 : 0) yields 0 on either
        // branch, and (0 + 2) yields 2, so every entry carries either 0 or 2 after the cast to
        // byte. The first entry, 7693, is odd and gets 0 with no array. The second, 7694, is even
        // and gets 2 with the array {7695}, which is 7694 + 1. The pattern holds all the way to
        // the last entry, 7792, which gets 2 and {7793}. Every target code point except 7793 also
        // appears in the table as its own odd entry flagged 0. Because 7793 lies above the last
        // listed code point, it has no entry of its own here.
        return new MappingEntry[] {
            new MappingEntry((new CodePoint(7693)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7694)), (byte) (0 + 2), new int[] { 7695 } ), 
            new MappingEntry((new CodePoint(7695)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7696)), (byte) (0 + 2), new int[] { 7697 } ), 
            new MappingEntry((new CodePoint(7697)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7698)), (byte) (0 + 2), new int[] { 7699 } ), 
            new MappingEntry((new CodePoint(7699)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7700)), (byte) (0 + 2), new int[] { 7701 } ), 
            new MappingEntry((new CodePoint(7701)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7702)), (byte) (0 + 2), new int[] { 7703 } ), 
            new MappingEntry((new CodePoint(7703)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7704)), (byte) (0 + 2), new int[] { 7705 } ), 
            new MappingEntry((new CodePoint(7705)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7706)), (byte) (0 + 2), new int[] { 7707 } ), 
            new MappingEntry((new CodePoint(7707)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7708)), (byte) (0 + 2), new int[] { 7709 } ), 
            new MappingEntry((new CodePoint(7709)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7710)), (byte) (0 + 2), new int[] { 7711 } ), 
            new MappingEntry((new CodePoint(7711)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7712)), (byte) (0 + 2), new int[] { 7713 } ), 
            new MappingEntry((new CodePoint(7713)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7714)), (byte) (0 + 2), new int[] { 7715 } ), 
            new MappingEntry((new CodePoint(7715)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7716)), (byte) (0 + 2), new int[] { 7717 } ), 
            new MappingEntry((new CodePoint(7717)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7718)), (byte) (0 + 2), new int[] { 7719 } ), 
            new MappingEntry((new CodePoint(7719)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7720)), (byte) (0 + 2), new int[] { 7721 } ), 
            new MappingEntry((new CodePoint(7721)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7722)), (byte) (0 + 2), new int[] { 7723 } ), 
            new MappingEntry((new CodePoint(7723)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7724)), (byte) (0 + 2), new int[] { 7725 } ), 
            new MappingEntry((new CodePoint(7725)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7726)), (byte) (0 + 2), new int[] { 7727 } ), 
            new MappingEntry((new CodePoint(7727)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7728)), (byte) (0 + 2), new int[] { 7729 } ), 
            new MappingEntry((new CodePoint(7729)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7730)), (byte) (0 + 2), new int[] { 7731 } ), 
            new MappingEntry((new CodePoint(7731)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7732)), (byte) (0 + 2), new int[] { 7733 } ), 
            new MappingEntry((new CodePoint(7733)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7734)), (byte) (0 + 2), new int[] { 7735 } ), 
            new MappingEntry((new CodePoint(7735)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7736)), (byte) (0 + 2), new int[] { 7737 } ), 
            new MappingEntry((new CodePoint(7737)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7738)), (byte) (0 + 2), new int[] { 7739 } ), 
            new MappingEntry((new CodePoint(7739)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7740)), (byte) (0 + 2), new int[] { 7741 } ), 
            new MappingEntry((new CodePoint(7741)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7742)), (byte) (0 + 2), new int[] { 7743 } ), 
            new MappingEntry((new CodePoint(7743)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7744)), (byte) (0 + 2), new int[] { 7745 } ), 
            new MappingEntry((new CodePoint(7745)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7746)), (byte) (0 + 2), new int[] { 7747 } ), 
            new MappingEntry((new CodePoint(7747)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7748)), (byte) (0 + 2), new int[] { 7749 } ), 
            new MappingEntry((new CodePoint(7749)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7750)), (byte) (0 + 2), new int[] { 7751 } ), 
            new MappingEntry((new CodePoint(7751)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7752)), (byte) (0 + 2), new int[] { 7753 } ), 
            new MappingEntry((new CodePoint(7753)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7754)), (byte) (0 + 2), new int[] { 7755 } ), 
            new MappingEntry((new CodePoint(7755)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7756)), (byte) (0 + 2), new int[] { 7757 } ), 
            new MappingEntry((new CodePoint(7757)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7758)), (byte) (0 + 2), new int[] { 7759 } ), 
            new MappingEntry((new CodePoint(7759)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7760)), (byte) (0 + 2), new int[] { 7761 } ), 
            new MappingEntry((new CodePoint(7761)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7762)), (byte) (0 + 2), new int[] { 7763 } ), 
            new MappingEntry((new CodePoint(7763)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7764)), (byte) (0 + 2), new int[] { 7765 } ), 
            new MappingEntry((new CodePoint(7765)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7766)), (byte) (0 + 2), new int[] { 7767 } ), 
            new MappingEntry((new CodePoint(7767)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7768)), (byte) (0 + 2), new int[] { 7769 } ), 
            new MappingEntry((new CodePoint(7769)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7770)), (byte) (0 + 2), new int[] { 7771 } ), 
            new MappingEntry((new CodePoint(7771)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7772)), (byte) (0 + 2), new int[] { 7773 } ), 
            new MappingEntry((new CodePoint(7773)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7774)), (byte) (0 + 2), new int[] { 7775 } ), 
            new MappingEntry((new CodePoint(7775)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7776)), (byte) (0 + 2), new int[] { 7777 } ), 
            new MappingEntry((new CodePoint(7777)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7778)), (byte) (0 + 2), new int[] { 7779 } ), 
            new MappingEntry((new CodePoint(7779)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7780)), (byte) (0 + 2), new int[] { 7781 } ), 
            new MappingEntry((new CodePoint(7781)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7782)), (byte) (0 + 2), new int[] { 7783 } ), 
            new MappingEntry((new CodePoint(7783)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7784)), (byte) (0 + 2), new int[] { 7785 } ), 
            new MappingEntry((new CodePoint(7785)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7786)), (byte) (0 + 2), new int[] { 7787 } ), 
            new MappingEntry((new CodePoint(7787)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7788)), (byte) (0 + 2), new int[] { 7789 } ), 
            new MappingEntry((new CodePoint(7789)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7790)), (byte) (0 + 2), new int[] { 7791 } ), 
            new MappingEntry((new CodePoint(7791)), (byte) (0 < 0 ? 0 : 0) ), 
            new MappingEntry((new CodePoint(7792)), (byte) (0 + 2), new int[] { 7793 } )        
        };    
    }
}
