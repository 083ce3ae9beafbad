/*
 * Converts between eight keywords and the ints 0 to 7, where each int is the keyword's position in
 * the table. parseName upper-cases the input so case is ignored, and formatName returns the
 * mixed-case spelling. For example, "lastpage" becomes "LASTPAGE", which is found at position 4,
 * so 4 is returned, and formatName(4) gives "LastPage". Unmatched names and values outside 0 to 7
 * throw ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.converters;

import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.conversion.EnumHelper;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.shaded.runtime.internal.util.KeywordTable;

public class ShapeEnumHelper extends EnumHelper {
    // Upper-case names, looked up by their position
    private static final KeywordTable actionNames = new KeywordTable(
            "NOJUMP", "NEXTPAGE",
            "PREVIOUSPAGE", "FIRSTPAGE",
            "LASTPAGE", "LASTSLIDEVIEWED",
            "ENDSHOW", "PAGENUM");

    @Override
    protected int parseName(String name) {
        // Each position maps to the same number, so table order is value order; reordering the
        // keywords changes parsed values but not formatName, which breaks the round trip.
        switch (actionNames.indexOf(StringHelper.toUpper(name))) {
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
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            default:
                throw new ArgumentException();
        }
    }

    @Override
    protected String formatName(int value) {
        switch (value) {
            case 0:
                return "NoJump";
            case 1:
                return "NextPage";
            case 2:
                return "PreviousPage";
            case 3:
                return "FirstPage";
            case 4:
                return "LastPage";
            case 5:
                return "LastSlideViewed";
            case 6:
                return "EndShow";
            case 7:
                return "PageNum";
            default:
                throw new ArgumentException();
        }
    }
}
