/*
 * Describes the non-inherited unicode-bidi property, which accepts three keywords and starts as
 * NORMAL. The class supplies only identity, inheritance, initial value and keyword table, and
 * parsing is inherited unchanged from CssKeywordProperty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

public class UnicodeBidiProperty extends CssKeywordProperty {
    /**
     * Shared static table, built once at class load and returned as is by getKeywords.
     */
    private static CssKeywordMap<CSSValue> propertyValues;

    static {
        propertyValues = new CssKeywordMap<CSSValue>(CSSValue.class);
        propertyValues.put("normal", CSSKeywords.NORMAL);
        propertyValues.put("embed", CSSKeywords.EMBED);
        propertyValues.put("bidi-override", CSSKeywords.BIDI_OVERRIDE);
    }

    @Override
    public String getName() {
        return "unicode-bidi";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.UnicodeBidi;
    }

    @Override
    public boolean isInherited() {
        // Returns false, whereas the text-emphasis, text-justify, text-space-collapse and
        // text-transform classes return true.
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CSSKeywords.NORMAL;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords() {
        return propertyValues;
    }
}
