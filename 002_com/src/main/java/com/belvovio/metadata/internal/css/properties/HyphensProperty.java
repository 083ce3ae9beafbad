/*
 * Defines hyphens as an inherited keyword property with initial value MANUAL. It accepts none,
 * manual and auto through a static keyword map.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValues.CssKeywords;

public class HyphensProperty extends CssKeywordProperty {
    /**
     * Shared by all instances and filled by the static initializer; getKeywordMap returns it
     * unchanged.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "hyphens";
    }

    @Override
    public int getId() {
        return 143;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.MANUAL;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    static {
        keywords.add("none", CssKeywords.NONE);
        // manual maps to the same constant that getInitialValue returns.
        keywords.add("manual", CssKeywords.MANUAL);
        keywords.add("auto", CssKeywords.AUTO);
    }
}
