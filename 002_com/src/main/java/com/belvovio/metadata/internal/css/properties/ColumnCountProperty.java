/*
 * Defines the non-inherited column-count property on top of CompositeKeywordProperty, with AUTO as
 * its default.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.cssom.CssValues;
import com.belvovio.metadata.internal.typemap.KeywordMap;

/// <summary>
/// Represents the "column-count" property.
/// </summary>
public class ColumnCountProperty extends CompositeKeywordProperty {
    /**
     * Static and filled once at class load, so all instances share it; its only entry is "auto",
     * which maps to the same AUTO value used as the default.
     */
    private final static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.add("auto", CssValues.CssKeywords.AUTO);
    }

    @Override
    public String getName() {
        return "column-count";
    }

    @Override
    public int getId() {
        return 73;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.AUTO;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    public ColumnCountProperty() {
    }
}
