/*
 * Describes the top property: its name, its property code and a one-entry keyword table holding
 * auto. All other parsing comes from CssPropertyBase.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPropertyBase;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.html.engine.internal.values.keywords.CssKeywordValues;

public class TopProperty extends CssPropertyBase {
    /**
     * Only "auto" is a keyword here. The map is static, so one map serves every instance, and the
     * static block fills it after this initializer runs.
     */
    private static ColorMap<CssValue> topKeywords = new ColorMap<CssValue>();

    @Override
    public String getName() {
        return "top";
    }

    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.TOP;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return topKeywords;
    }

    static {
        topKeywords.put("auto", CssKeywordValues.AUTO);
    }
}
