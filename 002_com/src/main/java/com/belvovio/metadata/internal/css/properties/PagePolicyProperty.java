/*
 * Declares page-policy as a non-inherited keyword property accepting start, first and last. It
 * reports id 206 and defaults to START. The keyword table is static and shared by all instances.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.values.CssValues;

public class PagePolicyProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> pagePolicyValues = new KeywordMap<CssValue>();

    static {
        pagePolicyValues.add("start", CssValues.CssKeywords.START);
        pagePolicyValues.add("first", CssValues.CssKeywords.FIRST);
        pagePolicyValues.add("last", CssValues.CssKeywords.LAST);
    }

    @Override
    public java.lang.String getCssName() {
        return "page-policy";
    }

    @Override
    public int getPropertyId() {
        return 206;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // The default is the same START constant registered for the "start" keyword, so an unset
        // property and an explicit "start" compare as the identical object.
        return CssValues.CssKeywords.START;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return pagePolicyValues;
    }
}
