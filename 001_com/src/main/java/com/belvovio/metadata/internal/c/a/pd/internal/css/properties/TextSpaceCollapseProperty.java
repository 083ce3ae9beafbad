/*
 * Describes the inherited text-space-collapse property, which accepts three keywords and starts as
 * COLLAPSE. Only the property's identity, inheritance, initial value and keyword table are defined
 * here. Parsing comes unchanged from CssKeywordProperty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;

public class TextSpaceCollapseProperty extends CssKeywordProperty {
    /**
     * Shared static table, filled once in the static block. getKeywords returns this same
     * instance, so it is never rebuilt per call.
     */
    private static CssKeywordMap<CSSValue> propertyValues;

    static {
        propertyValues = new CssKeywordMap<CSSValue>(CSSValue.class);
        propertyValues.put("collapse", CSSKeywords.COLLAPSE);
        propertyValues.put("preserve", CSSKeywords.PRESERVE);
        propertyValues.put("preserve-breaks", CSSKeywords.PRESERVE_BREAKS);
    }

    @Override
    public String getName() {
        return "text-space-collapse";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.TextSpaceCollapse;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue getInitialValue() {
        // COLLAPSE is the same constant the table maps "collapse" to, so the initial value is one
        // of the accepted keywords.
        return CSSKeywords.COLLAPSE;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords() {
        return propertyValues;
    }
}
