/*
 * Defines column-span as a non-inherited keyword property with initial value NONE. It accepts the
 * keywords none and all, which are registered once in a static map that getKeywordMap returns.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValues.CssKeywords;

public class ColumnSpanProperty extends CssKeywordProperty {
    /**
     * One map is shared by all instances and filled once when the class is initialised.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "column-span";
    }

    @Override
    public int getId() {
        return 81;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    static {
        keywords.add("none", CssKeywords.NONE);
        keywords.add("all", CssKeywords.ALL);
    }
}
