/*
 * Describes the position property by name, property code and a table of four layout keywords
 * mapped to shared keyword values. Parsing comes from CssInheritedPropertyBase.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.html.engine.internal.values.keywords.CssKeywordValues;

public class PositionProperty extends CssInheritedPropertyBase {
    /**
     * Static and shared: the static block fills it once at class initialization, after this
     * initializer has run. getKeywords returns the map itself, so a change made by any caller is
     * seen by every instance.
     */
    private static ColorMap<CssValue> positionKeywords = new ColorMap<CssValue>();

    @Override
    public String getName() {
        return "position";
    }

    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.POSITION;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return positionKeywords;
    }

    static {
        positionKeywords.put("static", CssKeywordValues.STATIC);
        positionKeywords.put("relative", CssKeywordValues.RELATIVE);
        positionKeywords.put("absolute", CssKeywordValues.ABSOLUTE);
        positionKeywords.put("fixed", CssKeywordValues.FIXED);
    }
}
