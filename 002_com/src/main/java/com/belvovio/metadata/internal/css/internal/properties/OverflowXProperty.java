/*
 * Declares overflow-x as a keyword-only inherited property accepting visible, hidden, scroll and
 * auto. The overflow shorthand emits overflow-x declarations, so the terms it passes along are
 * ultimately checked against this map by CssInheritedPropertyBase.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.engine.core.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.css.engine.core.internal.maps.ColorMap;
import com.belvovio.metadata.internal.css.engine.core.internal.codes.CssPropertyCode;

public class OverflowXProperty extends CssInheritedPropertyBase {
    /**
     * Static and shared, filled once at class load. Only these four names are listed here for
     * overflow-x.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    static {
        valueMap.put("visible", CssKeywordValues.VISIBLE);
        valueMap.put("hidden", CssKeywordValues.HIDDEN);
        valueMap.put("scroll", CssKeywordValues.SCROLL);
        valueMap.put("auto", CssKeywordValues.AUTO);
    }

    @Override
    public String getName() {
        return "overflow-x";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.OVERFLOW_X;
    }

    @Override
    public ColorMap<CssValue> getValueMap() {
        return valueMap;
    }
}
