/*
 * Maps five upper-case keywords to the ints 0 to 4 and back, where each int is the keyword's
 * position in the table. parseName upper-cases its input before the lookup, so case is ignored,
 * and formatName returns the mixed-case name. For example, "inset" parses to 1 and 1 formats as
 * "Inset". Any other name or value throws ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.converters;

import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.conversion.EnumHelper;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.util.KeywordTable;

public class BrushEnumHelper extends EnumHelper {
    /**
     * Order matters: parseName returns positions, so inserting a keyword shifts every later parsed
     * value while formatName stays the same.
     */
    private static final KeywordTable borderStyleNames = new KeywordTable(
            "CENTER", "INSET",
            "OUTSET", "LEFT", "RIGHT");

    @Override
    protected int parseName(String name) {
        switch (borderStyleNames.indexOf(StringHelper.toUpper(name))) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw new ArgumentException();
        }
    }

    @Override
    protected String formatName(int value) {
        switch (value) {
            case 0:
                return "Center";
            case 1:
                return "Inset";
            case 2:
                return "Outset";
            case 3:
                return "Left";
            case 4:
                return "Right";
            default:
                throw new ArgumentException();
        }
    }
}
