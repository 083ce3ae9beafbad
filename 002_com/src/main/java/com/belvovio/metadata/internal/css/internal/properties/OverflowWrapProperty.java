/*
 * Declares overflow-wrap as a keyword property accepting normal and break-word.
 * CssKeywordPropertyBase does the parsing through getValueMap.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.engine.core.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssKeywordPropertyBase;
import com.belvovio.metadata.internal.css.engine.core.internal.maps.ColorMap;
import com.belvovio.metadata.internal.css.engine.core.internal.codes.CssPropertyCode;

public class OverflowWrapProperty extends CssKeywordPropertyBase {
    /**
     * Shared static map filled once at class load; the hyphenated key break-word is stored as
     * written.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    static {
        valueMap.put("normal", CssKeywordValues.NORMAL);
        valueMap.put("break-word", CssKeywordValues.BREAK_WORD);
    }

    @Override
    public String getName() {
        return "overflow-wrap";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.OVERFLOW_WRAP;
    }

    @Override
    public ColorMap<CssValue> getValueMap() {
        return valueMap;
    }
}
