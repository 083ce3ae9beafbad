/*
 * Defines text-height as a non-inherited keyword property starting at AUTO. Its static map holds
 * four keywords: auto, font-size, text-size and max-size.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValues.CssKeywords;

public class TextHeightProperty extends CssKeywordProperty {
    /**
     * Shared by all instances; the static initializer fills it once at class load.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "text-height";
    }

    @Override
    public int getId() {
        return 253;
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
        // auto maps to the same constant that getInitialValue returns, so the initial value can
        // also be written as a keyword.
        keywords.add("auto", CssKeywords.AUTO);
        keywords.add("font-size", CssKeywords.FONT_SIZE);
        keywords.add("text-size", CssKeywords.TEXT_SIZE);
        keywords.add("max-size", CssKeywords.MAX_SIZE);
    }
}
