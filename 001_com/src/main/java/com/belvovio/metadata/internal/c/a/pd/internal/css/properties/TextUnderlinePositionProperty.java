/*
 * Describes the text-underline-position property to the CSS value parser: its name, its
 * OperatorCode, that it is inherited, that its initial value is auto, and the five keywords it
 * accepts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.lookup.CssKeywordMap;

public class TextUnderlinePositionProperty extends CssKeywordProperty {
    /**
     * One map is shared by every instance and filled once by the static block at class load, so a
     * keyword not put there has no entry.
     */
    private static CssKeywordMap<CSSValue> keywordMap = new CssKeywordMap(CSSValue.class);

    static {
        keywordMap.put("auto", CSSKeywords.AUTO);
        keywordMap.put("alphabetic", CSSKeywords.ALPHABETIC);
        keywordMap.put("below", CSSKeywords.BELOW);
        keywordMap.put("left", CSSKeywords.LEFT);
        keywordMap.put("right", CSSKeywords.RIGHT);
    }

    @Override
    public String getName() {
        return "text-underline-position";
    }

    @Override
    public OperatorCode getVendorPrefix() {
        return OperatorCode.TEXT_UNDERLINE_POSITION;
    }

    @Override
    public boolean isInheritable() {
        return true;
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
