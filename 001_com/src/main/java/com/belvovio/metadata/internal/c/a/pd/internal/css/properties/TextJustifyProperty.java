/*
 * Describes the inherited text-justify property, whose value is one of four keywords and whose
 * initial value is AUTO. The class supplies only the name, category, inheritance flag, initial
 * value and keyword table. Parsing is left to the inherited CssKeywordProperty behaviour.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

public class TextJustifyProperty extends CssKeywordProperty {
    /**
     * Static table, built once at class load and returned by getKeywords to every instance.
     */
    private static CssKeywordMap<CSSValue> propertyValues;

    static {
        propertyValues = new CssKeywordMap<CSSValue>(CSSValue.class);
        propertyValues.put("auto", CSSKeywords.AUTO);
        propertyValues.put("none", CSSKeywords.NONE);
        propertyValues.put("inter-word", CSSKeywords.INTER_WORD);
        propertyValues.put("distribute", CSSKeywords.DISTRIBUTE);
    }

    @Override
    public String getName() {
        return "text-justify";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.TextJustify;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        return CSSKeywords.AUTO;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords() {
        return propertyValues;
    }
}
