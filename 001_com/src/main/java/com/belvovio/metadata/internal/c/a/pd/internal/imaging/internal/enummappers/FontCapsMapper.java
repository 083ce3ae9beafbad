/*
 * Maps the caps keywords NORMAL and SMALLCAPS to codes 1 and 2 and back, matching names without
 * regard to letter case by upper-casing them first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enummappers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;

public class FontCapsMapper extends EnumHelper {
    private static final KeywordTable capsNames = new KeywordTable(
            "NORMAL", "SMALLCAPS"
    );

    @Override
    protected int parseName(String name) {
        // Codes are table positions plus one: "smallCaps" becomes "SMALLCAPS", is found at
        // position 1, and returns 2; code 0 is never produced.
        switch (capsNames.indexOf(StringHelper.toUpperCurrent(name))) {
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
        // Only 1 and 2 are accepted here, so 0, the table position of NORMAL, throws
        // ArgumentException.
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
