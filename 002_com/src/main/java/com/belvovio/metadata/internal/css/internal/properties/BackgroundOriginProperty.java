/*
 * Describes the background-origin property by its name, its property code and a table of three
 * keywords, each mapped to a shared keyword value. Parsing and inheritance come from
 * CssInheritedPropertyBase, since nothing here overrides them.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.collections.ColorMap;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssInheritedPropertyBase;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.html.engine.internal.values.keywords.CssKeywordValues;

public class BackgroundOriginProperty extends CssInheritedPropertyBase {
    /**
     * Filled once by the static block below. This initializer runs first because it comes earlier
     * in the text, so the map exists when the block fills it. Every instance returns this same
     * map.
     */
    private static final ColorMap<CssValue> originKeywords = new ColorMap<CssValue>();

    @Override
    public String getName() {
        return "background-origin";
    }

    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.BACKGROUND_ORIGIN;
    }

    @Override
    public ColorMap<CssValue> getKeywords() {
        return originKeywords;
    }

    static {
        originKeywords.put("border-box", CssKeywordValues.BORDER_BOX);
        originKeywords.put("padding-box", CssKeywordValues.PADDING_BOX);
        originKeywords.put("content-box", CssKeywordValues.CONTENT_BOX);
    }
}
