/*
 * Declares outline-style as a keyword-only inherited property with ten border-style keywords.
 * Parsing is handled by CssInheritedPropertyBase through getValueMap. The outline shorthand also
 * reads this map to decide which names belong to outline-style.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.engine.core.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.css.engine.core.internal.maps.ColorMap;
import com.belvovio.metadata.internal.css.engine.core.internal.codes.CssPropertyCode;

public class OutlineStyleProperty extends CssInheritedPropertyBase {
    /**
     * Static and shared; filled once at class load. Because the outline shorthand reads this map,
     * adding a key here also changes how outline splits its terms.
     */
    private static ColorMap<CssValue> valueMap = new ColorMap<CssValue>();

    static {
        valueMap.put("none", CssKeywordValues.NONE);
        valueMap.put("hidden", CssKeywordValues.HIDDEN);
        valueMap.put("dotted", CssKeywordValues.DOTTED);
        valueMap.put("dashed", CssKeywordValues.DASHED);
        valueMap.put("solid", CssKeywordValues.SOLID);
        valueMap.put("double", CssKeywordValues.DOUBLE);
        valueMap.put("groove", CssKeywordValues.GROOVE);
        valueMap.put("ridge", CssKeywordValues.RIDGE);
        valueMap.put("inset", CssKeywordValues.INSET);
        valueMap.put("outset", CssKeywordValues.OUTSET);
    }

    @Override
    public String getName() {
        return "outline-style";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.OUTLINE_STYLE;
    }

    /**
     * Returns the live static map itself, not a copy built in this method.
     */
    @Override
    public ColorMap<CssValue> getValueMap() {
        return valueMap;
    }
}
