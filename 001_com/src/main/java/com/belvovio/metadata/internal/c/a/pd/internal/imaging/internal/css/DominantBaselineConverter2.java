/*
 * Converts between the eight dominant-baseline keywords and DominantBaselineType. format maps the
 * type's numeric code to its keyword, and tryParse looks the input up in the shared keywords table
 * and maps the table position to a constant. Both switches follow the table's word order, so a
 * keyword's table index equals the code that format turns back into it: "hanging" is index 6 and
 * also code 6. The table is built once in the static initializer and is only read afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.DominantBaselineType;

class DominantBaselineConverter2 extends EnumConverter<DominantBaselineType> {

    private static final KeywordTable keywords;

    @Override
    public String format(DominantBaselineType value) {
        // A null value fails here with a NullPointerException from getValue, and any code outside
        // 0 to 7 reaches the default branch and throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "central";
            case 1:
                return "middle";
            case 2:
                return "after-edge";
            case 3:
                return "text-after-edge";
            case 4:
                return "ideographic";
            case 5:
                return "alphabetic";
            case 6:
                return "hanging";
            case 7:
                return "mathematical";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, DominantBaselineType [] result) {
        // result is an out parameter with at least one slot. Only result[0] is written, and only
        // on a match, so after a false return it still holds whatever the caller put there.
        switch (keywords.indexOf(StringHelper.toLowerCurrent(value))) {
            case 0:
                result[0] = DominantBaselineType.CENTRAL;
                return true;
            case 1:
                result[0] = DominantBaselineType.MIDDLE;
                return true;
            case 2:
                result[0] = DominantBaselineType.AFTER_EDGE;
                return true;
            case 3:
                result[0] = DominantBaselineType.TEXT_AFTER_EDGE;
                return true;
            case 4:
                result[0] = DominantBaselineType.IDEOGRAPHIC;
                return true;
            case 5:
                result[0] = DominantBaselineType.ALPHABETIC;
                return true;
            case 6:
                result[0] = DominantBaselineType.HANGING;
                return true;
            case 7:
                result[0] = DominantBaselineType.MATHEMATICAL;
                return true;
            default:
                return false;
        }
    }


    static {
        keywords = new KeywordTable("central", "middle", "after-edge", "text-after-edge", "ideographic", "alphabetic", "hanging", "mathematical");
    }
}
