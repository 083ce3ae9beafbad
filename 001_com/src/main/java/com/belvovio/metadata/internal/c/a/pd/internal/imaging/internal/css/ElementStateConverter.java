/*
 * Maps ImeMode values to and from the five keywords auto, normal, active, inactive and disabled.
 * toCssValue switches on getIndex(), and tryParse switches on the lower-cased keyword's position
 * in the static table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImeMode;

public class ElementStateConverter extends EnumConverter<ImeMode> {
    /**
     * Position in this list is the case number tryParse uses, so reordering entries changes which
     * ImeMode a keyword parses to.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "auto",
            "normal",
            "active",
            "inactive",
            "disabled");

    @Override
    public String toCssValue(ImeMode value) {
        // Throws NullPointerException for a null value, and ArgumentException for any index
        // outside 0..4.
        switch (value.getIndex()) {
            case 0:
                return "auto";
            case 1:
                return "normal";
            case 2:
                return "active";
            case 3:
                return "inactive";
            case 4:
                return "disabled";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, ImeMode[] values) {
        // Lower-casing makes "DISABLED" match position 4, giving DISABLED. An unknown keyword
        // returns false and leaves values[0] untouched. A successful match needs values to have at
        // least one slot.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword))) {
            case 0:
                values[0] = ImeMode.AUTO;
                return true;
            case 1:
                values[0] = ImeMode.NORMAL;
                return true;
            case 2:
                values[0] = ImeMode.ACTIVE;
                return true;
            case 3:
                values[0] = ImeMode.INACTIVE;
                return true;
            case 4:
                values[0] = ImeMode.DISABLED;
                return true;
            default:
                return false;
        }
    }
}
