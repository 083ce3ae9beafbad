/*
 * Describes background-repeat by name, property code and a table of four repeat keywords, each
 * mapped to a shared keyword value. Parsing comes from CssInheritedPropertyBase.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.html.engine.internal.values.keywords.CssKeywordValues;

public class BackgroundRepeatProperty extends CssInheritedPropertyBase {
    /**
     * The background shorthand fetches this map through getKeywords and checks it last, after the
     * attachment, color, image and position tables. A word found in one of those tables first
     * never reaches this one.
     */
    private static final ColorMap<CssValue> repeatKeywords = new ColorMap<CssValue>();

    @Override
    public String getName() {
        return "background-repeat";
    }

    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.BACKGROUND_REPEAT;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return repeatKeywords;
    }

    static {
        repeatKeywords.put("repeat", CssKeywordValues.REPEAT);
        repeatKeywords.put("repeat-x", CssKeywordValues.REPEAT_X);
        repeatKeywords.put("repeat-y", CssKeywordValues.REPEAT_Y);
        repeatKeywords.put("no-repeat", CssKeywordValues.NO_REPEAT);
    }
}
