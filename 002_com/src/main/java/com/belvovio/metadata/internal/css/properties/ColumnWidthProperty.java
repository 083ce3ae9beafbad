/*
 * Defines column-width as a non-inherited property starting at AUTO. It is parsed by the inherited
 * CompositeKeywordProperty logic, with a static keyword map that holds only auto.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValues.CssKeywords;

public class ColumnWidthProperty extends CompositeKeywordProperty {
    /**
     * One map is shared by every instance and returned unchanged from getKeywordMap.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "column-width";
    }

    @Override
    public int getId() {
        return 82;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    static {
        // The keyword auto maps to the same AUTO constant that getInitialValue returns.
        keywords.add("auto", CssKeywords.AUTO);
    }
}
