/*
 * Describes the top property: its name, its OperatorCode, that it is not inherited, and that its
 * initial value is auto.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.lookup.CssKeywordMap;

public class TopProperty extends LookupProperty {
    /**
     * Static, so it is filled once at class load and shared by every instance; auto is its only
     * entry, so it is the one keyword this map can return for top.
     */
    private static CssKeywordMap<CSSValue> keywordMap = new CssKeywordMap(CSSValue.class);

    static {
        keywordMap.put("auto", CSSKeywords.AUTO);
    }

    @Override
    public String getName() {
        return "top";
    }

    @Override
    public OperatorCode getVendorPrefix() {
        return OperatorCode.TOP;
    }

    @Override
    public boolean isInheritable() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CSSKeywords.AUTO;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywordMap() {
        return keywordMap;
    }
}
