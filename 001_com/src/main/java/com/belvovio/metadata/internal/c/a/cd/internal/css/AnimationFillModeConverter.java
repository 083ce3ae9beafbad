/*
 * Maps the four animation-fill-mode keywords to FourWayKind constants and back. format turns the
 * kind's integer value into a keyword string, and parse finds the normalized token's position in
 * the keywords table and stores the matching constant in value[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.core.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.FourWayKind;

class AnimationFillModeConverter extends KeywordConverter<FourWayKind> {
    private static final KeywordTable keywords = new KeywordTable(
    		"none", "forwards", "backwards", "both"
    );

    @Override
    public String format(FourWayKind value) {
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "forwards";
            case 2:
                return "backwards";
            case 3:
                return "both";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String token, FourWayKind[] value) {
        // The case numbers are table positions, so "backwards" sits at index 2 and yields
        // BACKWARDS. An index outside 0 to 3 throws rather than returning false.
        switch (keywords.indexOf(StringHelper.normalize(token))) {
            case 0:
                // Only element 0 is written, so the caller must pass an array with at least one
                // slot.
                value[0] = FourWayKind.NONE;
                return true;
            case 1:
                value[0] = FourWayKind.FORWARDS;
                return true;
            case 2:
                value[0] = FourWayKind.BACKWARDS;
                return true;
            case 3:
                value[0] = FourWayKind.BOTH;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }

}
