/*
 * Converts between two keywords and the ints 1 and 2, matching without regard to case by
 * upper-casing before the lookup and formatting with mixed case.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.converters;

import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.conversion.EnumHelper;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.util.KeywordTable;

public class BrushTypeEnumHelper extends EnumHelper {
    private static final KeywordTable fontVariantNames =
            new KeywordTable("NORMAL", "SMALLCAPS");

    @Override
    protected int parseName(String name) {
        // Table positions are offset by one: position 0 gives 1 and position 1 gives 2. So
        // "smallcaps" parses to 2 and formats back as "SmallCaps", while 0 throws
        // ArgumentException.
        switch (fontVariantNames.indexOf(StringHelper.toUpper(name))) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                throw new ArgumentException();
        }
    }

    @Override
    protected String formatName(int value) {
        switch (value) {
            case 1:
                return "Normal";
            case 2:
                return "SmallCaps";
            default:
                throw new ArgumentException();
        }
    }
}
