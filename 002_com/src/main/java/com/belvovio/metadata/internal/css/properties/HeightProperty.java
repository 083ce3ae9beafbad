/*
 * Defines height as a non-inherited property with initial value AUTO. It is parsed through the
 * CompositeKeywordProperty base, whose static keyword map registers only auto.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValues.CssKeywords;

public class HeightProperty extends CompositeKeywordProperty {
    /**
     * Created and filled once at class load, then shared by every HeightProperty.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "height";
    }

    @Override
    public int getId() {
        return 142;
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
        // Uses the same AUTO constant as the initial value.
        keywords.add("auto", CssKeywords.AUTO);
    }
}
