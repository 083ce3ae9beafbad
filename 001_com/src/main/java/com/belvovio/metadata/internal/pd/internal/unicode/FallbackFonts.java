/*
 * Maps Unicode blocks to fallback font names through a lazily built table of block id and font
 * name pairs, and answers lookups in both directions by scanning every pair. A font name gives the
 * list of block ranges listed for it, and a block range gives the list of font names listed for
 * its id. Block ids become ranges through UnicodeBlocks.getRange, so each id here must be a valid
 * row of that table. The instance members hold no state of their own.
 */
package com.belvovio.metadata.internal.pd.internal.unicode;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.thirdparty.lib.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.thirdparty.lib.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.thirdparty.lib.pd.internal.ms.System.StringHelper;

public class FallbackFonts extends ValueType {
    /**
     * Built on first use by getTable and kept for the life of the class; even slots hold boxed
     * Integer block ids and odd slots hold font name strings.
     */
    private static Object[] table = null;

    // Flat table of pairs: block id, fallback font name.
    public static Object[] getTable() {
        // The null check creates the array once, so later calls return the same shared array.
        if (table == null) {
            // A block id may appear under more than one font, for example 41 and 42 are listed for
            // both Segoe UI Symbol and Segoe UI Historic, and one font name spans many pairs.
            table = new Object[]{7, "Symbol", 77, "Symbol", 78, "Symbol", 79, "Symbol", 41, "Segoe UI Symbol", 42,
                    "Segoe UI Symbol", 83, "Segoe UI Symbol", 84, "Segoe UI Symbol", 85, "Segoe UI Symbol", 86,
                    "Segoe UI Symbol", 90, "Segoe UI Symbol", 91, "Segoe UI Symbol", 92, "Segoe UI Symbol", 93,
                    "Segoe UI Symbol", 94, "Segoe UI Symbol", 95, "Segoe UI Symbol", 97, "Segoe UI Symbol", 172,
                    "Segoe UI Symbol", 173, "Segoe UI Symbol", 177, "Segoe UI Symbol", 191, "Segoe UI Symbol", 192,
                    "Segoe UI Symbol", 201, "Segoe UI Symbol", 13, "Segoe UI Historic", 19, "Segoe UI Historic", 41,
                    "Segoe UI Historic", 42, "Segoe UI Historic", 95, "Segoe UI Historic", 97, "Segoe UI Historic", 169
                    , "Segoe UI Historic", 170, "Segoe UI Historic", 171, "Segoe UI Historic", 172, "Segoe UI Historic",
                    173, "Segoe UI Historic", 175, "Segoe UI Historic", 176, "Segoe UI Historic", 178, "Segoe UI " +
                    "Historic", 184, "Segoe UI Historic", 185, "Segoe UI Historic", 189, "Segoe UI Historic", 190,
                    "Segoe UI Historic", 192, "Segoe UI Historic", 193, "Segoe UI Historic", 194, "Segoe UI Historic",
                    198, "Segoe UI Historic", 199, "Segoe UI Historic", 210, "Segoe UI Historic", 242, "Segoe UI " +
                    "Historic", 245, "Segoe UI Historic", 246, "Segoe UI Historic", 297, "MingLiU-ExtB", 298, "MingLiU" +
                    "-ExtB", 299, "MingLiU-ExtB"};
        }
        return table;
    }

    public static GenericList<UnicodeRange> getRangesForFont(String fontName) {
        GenericList<UnicodeRange> ranges = new GenericList<UnicodeRange>();
        // Steps by two so i lands on an id and i + 1 on its font name; the table holds whole
        // pairs, so i + 1 stays in bounds. Example: "Symbol" matches ids 7, 77, 78 and 79, giving
        // Greek and Coptic, Arrows, Mathematical Operators and Miscellaneous Technical in table
        // order, and an unknown name gives an empty list.
        for (int i = 0; i < getTable().length; i = i + 2) {
            String word = (String) (String) getTable()[i + 1];
            int id = (Integer) getTable()[i];
            // The comparison is ordinal, so the font name must match exactly as written in the
            // table.
            if (StringHelper.isEqualOrdinal(word, fontName)) {
                ranges.addItem(UnicodeBlocks.getRange(id));
            }
        }
        return ranges;
    }

    /**
     * Only the block id is compared, not the name or bounds. An id listed under several fonts
     * yields all of them in table order, for example Ogham (id 41) gives Segoe UI Symbol then
     * Segoe UI Historic; no match gives an empty list, and a null range fails at getBlockId.
     */
    public static GenericList<String> getFontNamesForRange(UnicodeRange range) {
        GenericList<String> fontNames = new GenericList<String>();
        int rngId = range.getBlockId();
        for (int i = 0; i < getTable().length; i = i + 2) {
            String word = (String) (String) getTable()[i + 1];
            if (((Integer) getTable()[i]).intValue() == rngId) {
                fontNames.addItem(word);
            }
        }
        return fontNames;
    }

    public void copyFields(FallbackFonts src) {
    }

    /**
     * The class declares no instance fields, so the copy is just a fresh instance.
     */
    public FallbackFonts copy() {
        FallbackFonts dest = new FallbackFonts();
        this.copyFields(dest);
        return dest;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isEqualTo(FallbackFonts obj) {
        boolean result = true;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals((Object) this, obj)) {
            return true;
        }
        // Since isEqualTo returns true, any FallbackFonts equals any other, while objects of other
        // types are unequal.
        return !(obj instanceof FallbackFonts) ? false : this.isEqualTo((FallbackFonts) ((obj instanceof
                FallbackFonts ? (FallbackFonts) obj : null)));
    }

    /**
     * A null value1 throws NullPointerException; a null value2 gives false.
     */
    public static boolean areEqual(FallbackFonts value1, FallbackFonts value2) {
        return value1.equals(value2);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object arg1) {
        // arg1 must be a FallbackFonts or the cast throws ClassCastException.
        this.copyFields((FallbackFonts) arg1);
    }
}
