/*
 * Defines the non-inherited break-inside property as a keyword property backed by one static map
 * of thirteen keywords. Auto is the initial value, and resolution is left entirely to
 * CssKeywordProperty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues.CSSKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.css.keywords.CssKeywordMap;

public class BreakInsideProperty extends CssKeywordProperty {
    /**
     * Filled by the static block below. That block relies on this initializer running first,
     * because Java applies static initializers in the order they appear.
     */
    private static CssKeywordMap<CSSValue> keywords = new CssKeywordMap<>(CSSValue.class);

    @Override
    public String getName() {
        return "break-inside";
    }

    @Override
    public OperatorCode getKind() {
        return OperatorCode.BreakInside;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CSSKeywords.AUTO;
    }

    @Override
    public CssKeywordMap<CSSValue> getKeywords() {
        return keywords;
    }

    static {
        // getKeywords exposes exactly the names added here, so a value to be accepted through that
        // map must be listed in this block.
        keywords.add("auto", CSSKeywords.AUTO);
        keywords.add("avoid", CSSKeywords.AVOID);
        keywords.add("always", CSSKeywords.ALWAYS);
        keywords.add("page", CSSKeywords.PAGE);
        keywords.add("left", CSSKeywords.LEFT);
        keywords.add("right", CSSKeywords.RIGHT);
        keywords.add("recto", CSSKeywords.RECTO);
        keywords.add("verso", CSSKeywords.VERSO);
        keywords.add("column", CSSKeywords.COLUMN);
        keywords.add("region", CSSKeywords.REGION);
        keywords.add("avoid-page", CSSKeywords.AVOID_PAGE);
        keywords.add("avoid-column", CSSKeywords.AVOID_COLUMN);
        keywords.add("avoid-region", CSSKeywords.AVOID_REGION);
    }
}
