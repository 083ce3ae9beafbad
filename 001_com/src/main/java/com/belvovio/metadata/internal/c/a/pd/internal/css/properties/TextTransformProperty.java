/*
 * Describes the inherited text-transform property, which accepts five keywords and starts as NONE.
 * The class defines only identity, inheritance, initial value and keyword table. Values are parsed
 * by the inherited CssKeywordProperty logic, which this class does not override.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

public class TextTransformProperty extends CssKeywordProperty {
    /**
     * Filled once at class load and shared by all instances through getKeywords.
     */
    private static CssKeywordMap<CSSValue> propertyValues;

    static {
        propertyValues = new CssKeywordMap<CSSValue>(CSSValue.class);

        propertyValues.put("capitalize", CSSKeywords.CAPITALIZE);
        propertyValues.put("uppercase", CSSKeywords.UPPERCASE);
        propertyValues.put("lowercase", CSSKeywords.LOWERCASE);
        propertyValues.put("none", CSSKeywords.NONE);
        propertyValues.put("full-width", CSSKeywords.FULL_WIDTH);

    }

    @Override
    public String getName() {
        return "text-transform";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.TextTransform;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        // NONE is the same constant the table stores under "none", so the initial value is also an
        // accepted keyword.
        return CSSKeywords.NONE;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords() {
        return propertyValues;
    }
}
