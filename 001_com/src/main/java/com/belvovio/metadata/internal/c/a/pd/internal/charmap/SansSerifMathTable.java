/*
 * Supplies a fixed table that maps each code point from 120291 through 120390 to a single
 * replacement code point between 97 and 122 (lowercase a to z). There is one MappingEntry per code
 * point, 100 rows in all, and every row uses byte tag 2 with a one-element int array. The
 * replacements climb by one per input and wrap from 122 back to 97, so they cycle with period 26.
 * Many inputs therefore share each output, and the mapping cannot be inverted. Every input exceeds
 * 65535 and needs a surrogate pair in a Java String, while every output fits in one char.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Uses itself as CharTable's type argument, as MathAlphanumericTable does. It declares no fields,
 * and createEntries reads nothing from the instance, so any two instances produce the same table.
 * Being package-private, it can be referenced only from code in this charmap package.
 */
class SansSerifMathTable extends CharTable<SansSerifMathTable> {
    /**
     * Every call builds a new array and new MappingEntry and CodePoint objects from literals.
     * Changing the returned array therefore never affects what a later call returns. Unlike
     * MathAlphanumericTable, no row here uses a CodePointRange, so every code point needs its own
     * row and the table has no rows without a replacement array. The override annotation makes the
     * compiler check this signature against CharTable's declaration.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // The rows start partway through a cycle. 120291 maps to 112, p, so the first 11 rows up
        // to 120301 end the cycle at 122, z. Full cycles of 26 then begin at 120302, 120328 and
        // 120354, each mapping start+k to 97+k. For example, 120315 = 120302+13 gives 110, n, and
        // 120341 = 120328+13 gives the same 110. The final partial cycle begins at 120380 and
        // stops at 120390, which yields 107, k. To keep the list ascending and gap-free, give each
        // added row a code point exactly one above the previous row's.
        return new MappingEntry[] {
                new MappingEntry(new CodePoint(120291), Byte.valueOf((byte)2), new int[] { 112 }),
                new MappingEntry(new CodePoint(120292), Byte.valueOf((byte)2), new int[] { 113 }),
                new MappingEntry(new CodePoint(120293), Byte.valueOf((byte)2), new int[] { 114 }),
                new MappingEntry(new CodePoint(120294), Byte.valueOf((byte)2), new int[] { 115 }),
                new MappingEntry(new CodePoint(120295), Byte.valueOf((byte)2), new int[] { 116 }),
                new MappingEntry(new CodePoint(120296), Byte.valueOf((byte)2), new int[] { 117 }),
                new MappingEntry(new CodePoint(120297), Byte.valueOf((byte)2), new int[] { 118 }),
                new MappingEntry(new CodePoint(120298), Byte.valueOf((byte)2), new int[] { 119 }),
                new MappingEntry(new CodePoint(120299), Byte.valueOf((byte)2), new int[] { 120 }),
                new MappingEntry(new CodePoint(120300), Byte.valueOf((byte)2), new int[] { 121 }),
                new MappingEntry(new CodePoint(120301), Byte.valueOf((byte)2), new int[] { 122 }),
                new MappingEntry(new CodePoint(120302), Byte.valueOf((byte)2), new int[] { 97 }),
                new MappingEntry(new CodePoint(120303), Byte.valueOf((byte)2), new int[] { 98 }),
                new MappingEntry(new CodePoint(120304), Byte.valueOf((byte)2), new int[] { 99 }),
                new MappingEntry(new CodePoint(120305), Byte.valueOf((byte)2), new int[] { 100 }),
                new MappingEntry(new CodePoint(120306), Byte.valueOf((byte)2), new int[] { 101 }),
                new MappingEntry(new CodePoint(120307), Byte.valueOf((byte)2), new int[] { 102 }),
                new MappingEntry(new CodePoint(120308), Byte.valueOf((byte)2), new int[] { 103 }),
                new MappingEntry(new CodePoint(120309), Byte.valueOf((byte)2), new int[] { 104 }),
                new MappingEntry(new CodePoint(120310), Byte.valueOf((byte)2), new int[] { 105 }),
                new MappingEntry(new CodePoint(120311), Byte.valueOf((byte)2), new int[] { 106 }),
                new MappingEntry(new CodePoint(120312), Byte.valueOf((byte)2), new int[] { 107 }),
                new MappingEntry(new CodePoint(120313), Byte.valueOf((byte)2), new int[] { 108 }),
                new MappingEntry(new CodePoint(120314), Byte.valueOf((byte)2), new int[] { 109 }),
                new MappingEntry(new CodePoint(120315), Byte.valueOf((byte)2), new int[] { 110 }),
                new MappingEntry(new CodePoint(120316), Byte.valueOf((byte)2), new int[] { 111 }),
                new MappingEntry(new CodePoint(120317), Byte.valueOf((byte)2), new int[] { 112 }),
                new MappingEntry(new CodePoint(120318), Byte.valueOf((byte)2), new int[] { 113 }),
                new MappingEntry(new CodePoint(120319), Byte.valueOf((byte)2), new int[] { 114 }),
                new MappingEntry(new CodePoint(120320), Byte.valueOf((byte)2), new int[] { 115 }),
                new MappingEntry(new CodePoint(120321), Byte.valueOf((byte)2), new int[] { 116 }),
                new MappingEntry(new CodePoint(120322), Byte.valueOf((byte)2), new int[] { 117 }),
                new MappingEntry(new CodePoint(120323), Byte.valueOf((byte)2), new int[] { 118 }),
                new MappingEntry(new CodePoint(120324), Byte.valueOf((byte)2), new int[] { 119 }),
                new MappingEntry(new CodePoint(120325), Byte.valueOf((byte)2), new int[] { 120 }),
                new MappingEntry(new CodePoint(120326), Byte.valueOf((byte)2), new int[] { 121 }),
                new MappingEntry(new CodePoint(120327), Byte.valueOf((byte)2), new int[] { 122 }),
                new MappingEntry(new CodePoint(120328), Byte.valueOf((byte)2), new int[] { 97 }),
                new MappingEntry(new CodePoint(120329), Byte.valueOf((byte)2), new int[] { 98 }),
                new MappingEntry(new CodePoint(120330), Byte.valueOf((byte)2), new int[] { 99 }),
                new MappingEntry(new CodePoint(120331), Byte.valueOf((byte)2), new int[] { 100 }),
                new MappingEntry(new CodePoint(120332), Byte.valueOf((byte)2), new int[] { 101 }),
                new MappingEntry(new CodePoint(120333), Byte.valueOf((byte)2), new int[] { 102 }),
                new MappingEntry(new CodePoint(120334), Byte.valueOf((byte)2), new int[] { 103 }),
                new MappingEntry(new CodePoint(120335), Byte.valueOf((byte)2), new int[] { 104 }),
                new MappingEntry(new CodePoint(120336), Byte.valueOf((byte)2), new int[] { 105 }),
                new MappingEntry(new CodePoint(120337), Byte.valueOf((byte)2), new int[] { 106 }),
                new MappingEntry(new CodePoint(120338), Byte.valueOf((byte)2), new int[] { 107 }),
                new MappingEntry(new CodePoint(120339), Byte.valueOf((byte)2), new int[] { 108 }),
                new MappingEntry(new CodePoint(120340), Byte.valueOf((byte)2), new int[] { 109 }),
                new MappingEntry(new CodePoint(120341), Byte.valueOf((byte)2), new int[] { 110 }),
                new MappingEntry(new CodePoint(120342), Byte.valueOf((byte)2), new int[] { 111 }),
                new MappingEntry(new CodePoint(120343), Byte.valueOf((byte)2), new int[] { 112 }),
                new MappingEntry(new CodePoint(120344), Byte.valueOf((byte)2), new int[] { 113 }),
                new MappingEntry(new CodePoint(120345), Byte.valueOf((byte)2), new int[] { 114 }),
                new MappingEntry(new CodePoint(120346), Byte.valueOf((byte)2), new int[] { 115 }),
                new MappingEntry(new CodePoint(120347), Byte.valueOf((byte)2), new int[] { 116 }),
                new MappingEntry(new CodePoint(120348), Byte.valueOf((byte)2), new int[] { 117 }),
                new MappingEntry(new CodePoint(120349), Byte.valueOf((byte)2), new int[] { 118 }),
                new MappingEntry(new CodePoint(120350), Byte.valueOf((byte)2), new int[] { 119 }),
                new MappingEntry(new CodePoint(120351), Byte.valueOf((byte)2), new int[] { 120 }),
                new MappingEntry(new CodePoint(120352), Byte.valueOf((byte)2), new int[] { 121 }),
                new MappingEntry(new CodePoint(120353), Byte.valueOf((byte)2), new int[] { 122 }),
                new MappingEntry(new CodePoint(120354), Byte.valueOf((byte)2), new int[] { 97 }),
                new MappingEntry(new CodePoint(120355), Byte.valueOf((byte)2), new int[] { 98 }),
                new MappingEntry(new CodePoint(120356), Byte.valueOf((byte)2), new int[] { 99 }),
                new MappingEntry(new CodePoint(120357), Byte.valueOf((byte)2), new int[] { 100 }),
                new MappingEntry(new CodePoint(120358), Byte.valueOf((byte)2), new int[] { 101 }),
                new MappingEntry(new CodePoint(120359), Byte.valueOf((byte)2), new int[] { 102 }),
                new MappingEntry(new CodePoint(120360), Byte.valueOf((byte)2), new int[] { 103 }),
                new MappingEntry(new CodePoint(120361), Byte.valueOf((byte)2), new int[] { 104 }),
                new MappingEntry(new CodePoint(120362), Byte.valueOf((byte)2), new int[] { 105 }),
                new MappingEntry(new CodePoint(120363), Byte.valueOf((byte)2), new int[] { 106 }),
                new MappingEntry(new CodePoint(120364), Byte.valueOf((byte)2), new int[] { 107 }),
                new MappingEntry(new CodePoint(120365), Byte.valueOf((byte)2), new int[] { 108 }),
                new MappingEntry(new CodePoint(120366), Byte.valueOf((byte)2), new int[] { 109 }),
                new MappingEntry(new CodePoint(120367), Byte.valueOf((byte)2), new int[] { 110 }),
                new MappingEntry(new CodePoint(120368), Byte.valueOf((byte)2), new int[] { 111 }),
                new MappingEntry(new CodePoint(120369), Byte.valueOf((byte)2), new int[] { 112 }),
                new MappingEntry(new CodePoint(120370), Byte.valueOf((byte)2), new int[] { 113 }),
                new MappingEntry(new CodePoint(120371), Byte.valueOf((byte)2), new int[] { 114 }),
                new MappingEntry(new CodePoint(120372), Byte.valueOf((byte)2), new int[] { 115 }),
                new MappingEntry(new CodePoint(120373), Byte.valueOf((byte)2), new int[] { 116 }),
                new MappingEntry(new CodePoint(120374), Byte.valueOf((byte)2), new int[] { 117 }),
                new MappingEntry(new CodePoint(120375), Byte.valueOf((byte)2), new int[] { 118 }),
                new MappingEntry(new CodePoint(120376), Byte.valueOf((byte)2), new int[] { 119 }),
                new MappingEntry(new CodePoint(120377), Byte.valueOf((byte)2), new int[] { 120 }),
                new MappingEntry(new CodePoint(120378), Byte.valueOf((byte)2), new int[] { 121 }),
                new MappingEntry(new CodePoint(120379), Byte.valueOf((byte)2), new int[] { 122 }),
                new MappingEntry(new CodePoint(120380), Byte.valueOf((byte)2), new int[] { 97 }),
                new MappingEntry(new CodePoint(120381), Byte.valueOf((byte)2), new int[] { 98 }),
                new MappingEntry(new CodePoint(120382), Byte.valueOf((byte)2), new int[] { 99 }),
                new MappingEntry(new CodePoint(120383), Byte.valueOf((byte)2), new int[] { 100 }),
                new MappingEntry(new CodePoint(120384), Byte.valueOf((byte)2), new int[] { 101 }),
                new MappingEntry(new CodePoint(120385), Byte.valueOf((byte)2), new int[] { 102 }),
                new MappingEntry(new CodePoint(120386), Byte.valueOf((byte)2), new int[] { 103 }),
                new MappingEntry(new CodePoint(120387), Byte.valueOf((byte)2), new int[] { 104 }),
                new MappingEntry(new CodePoint(120388), Byte.valueOf((byte)2), new int[] { 105 }),
                new MappingEntry(new CodePoint(120389), Byte.valueOf((byte)2), new int[] { 106 }),
                new MappingEntry(new CodePoint(120390), Byte.valueOf((byte)2), new int[] { 107 }),
        };
    }
}
