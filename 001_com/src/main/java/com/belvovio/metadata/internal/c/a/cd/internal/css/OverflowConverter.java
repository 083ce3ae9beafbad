/*
 * Maps the four OrientationEnum values to and from the overflow keywords "visible", "hidden",
 * "scroll" and "auto". The two directions number the keywords differently. toKeyword goes by
 * getValue(), from "visible" at 0 to "auto" at 3. parseKeyword goes by the alphabetical table,
 * where "auto" is 0 and "visible" is 3.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.OrientationEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;

class OverflowConverter extends KeywordConverter<OrientationEnum> {
    /**
     * This alphabetical order differs from toKeyword's value order, so only "hidden" at 1 and
     * "scroll" at 2 have the same number in both.
     */
    private static final KeywordTable keywords = new KeywordTable(new String[]{"auto", "hidden", "scroll", "visible"});

    OverflowConverter() {
    }

    /**
     * Value numbers outside 0 to 3 throw ArgumentException, and a null value fails at getValue().
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public String toKeyword(OrientationEnum value) {
        switch (value.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            case 2:
                return "scroll";
            case 3:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * For example, "Auto" lowercases to position 0 and stores AUTO in result[0]. Unmatched tokens
     * throw ArgumentException.
     */
    @Override // com.belvovio.metadata.internal.c.a.cd.internal.css.KeywordConverter
    public boolean parseKeyword(String token, OrientationEnum[] result) {
        switch (keywords.indexOf(StringHelper.toLowerCase(token))) {
            case 0:
                result[0] = OrientationEnum.AUTO;
                return true;
            case 1:
                result[0] = OrientationEnum.HIDDEN;
                return true;
            case 2:
                result[0] = OrientationEnum.SCROLL;
                return true;
            case 3:
                result[0] = OrientationEnum.VISIBLE;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
