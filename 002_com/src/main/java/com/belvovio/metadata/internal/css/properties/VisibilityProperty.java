/*
 * Declares the inherited visibility property, a keyword property limited to visible, hidden and
 * collapse, with visible as default.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValues.CssKeywords;

public class VisibilityProperty extends CssKeywordProperty {
    /**
     * Static keyword table built once at class load; getKeywords returns this same map each time.
     */
    private final static KeywordMap<CssValue> VisibilityValues;

    @Override
    public String getName() {
        return "visibility";
    }

    @Override
    public int getId() {
        return 273;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    /**
     * The default, visible, is also one of the map's three values.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.VISIBLE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return VisibilityValues;
    }

    static {
        VisibilityValues = new KeywordMap<>();
        VisibilityValues.add("visible", CssKeywords.VISIBLE);
        VisibilityValues.add("hidden", CssKeywords.HIDDEN);
        VisibilityValues.add("collapse", CssKeywords.COLLAPSE);
    }
}
