/*
 * Translates between five content-rendering keywords and SaveOptionEnum values. The keyword table,
 * the format switch and the tryParse switch list the keywords in one order, so table index n and
 * the value n handled by format refer to the same keyword string.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.constants.SaveOptionEnum;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;

class ContentRenderingConverter extends KeywordConverter<SaveOptionEnum> {
    /**
     * Index order matches format's value order, so keep them aligned when adding keywords.
     */
    private static final KeywordTable keywords = new KeywordTable("none", "objects", "spaces", "ink", "edges");

    @Override
    public String format(SaveOptionEnum value) {
        // Any value outside 0 to 4 throws ArgumentException instead of falling back to a default
        // keyword.
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "objects";
            case 2:
                return "spaces";
            case 3:
                return "ink";
            case 4:
                return "edges";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, SaveOptionEnum[] result) {
        // The match goes into result[0], so the caller must pass an array with at least one slot.
        // An unknown keyword throws rather than returning false, so true is the only result ever
        // returned.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = SaveOptionEnum.NONE;
                break;
            case 1:
                result[0] = SaveOptionEnum.OBJECTS;
                break;
            case 2:
                result[0] = SaveOptionEnum.SPACES;
                break;
            case 3:
                result[0] = SaveOptionEnum.INK;
                break;
            case 4:
                result[0] = SaveOptionEnum.EDGES;
                break;
            default:
                throw new ArgumentException("value");
        }

        return true;
    }
}
