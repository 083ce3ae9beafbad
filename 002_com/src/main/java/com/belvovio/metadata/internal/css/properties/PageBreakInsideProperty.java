/*
 * Declares page-break-inside as a non-inherited keyword property with two keywords, avoid and
 * auto. Its id is 205 and its initial value is AUTO. The static table is filled once when the
 * class loads.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValues;

public class PageBreakInsideProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> pageBreakInsideValues = new KeywordMap<CssValue>();

    static {
        pageBreakInsideValues.add("avoid", CssValues.CssKeywords.AVOID);
        pageBreakInsideValues.add("auto", CssValues.CssKeywords.AUTO);
    }

    @Override
    public java.lang.String getCssName() {
        return "page-break-inside";
    }

    @Override
    public int getPropertyId() {
        return 205;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // AUTO is the constant the "auto" entry maps to, so the default and an explicit "auto"
        // produce the identical value object.
        return CssValues.CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return pageBreakInsideValues;
    }
}
