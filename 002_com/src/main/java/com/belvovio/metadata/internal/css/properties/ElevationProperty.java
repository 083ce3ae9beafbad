/*
 * Defines elevation as an inherited property whose initial value is LEVEL. It extends
 * CssPropertyBase directly and supplies a static map of five keywords: below, level, above, higher
 * and lower.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssPropertyBase;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValues.CssKeywords;

public class ElevationProperty extends CssPropertyBase {
    /**
     * One map belongs to the class. The static initializer fills it before any instance can return
     * it from getKeywordMap.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "elevation";
    }

    @Override
    public int getId() {
        return 100;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.LEVEL;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    static {
        keywords.add("below", CssKeywords.BELOW);
        // level maps to the constant that getInitialValue returns.
        keywords.add("level", CssKeywords.LEVEL);
        keywords.add("above", CssKeywords.ABOVE);
        keywords.add("higher", CssKeywords.HIGHER);
        keywords.add("lower", CssKeywords.LOWER);
    }
}
