/*
 * Defines text-underline-position as an inherited keyword property starting at AUTO. It accepts
 * auto, alphabetic, below, left and right through a static keyword map.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValues.CssKeywords;

public class TextUnderlinePositionProperty extends CssKeywordProperty {
    /**
     * Filled once by the static initializer and returned by getKeywordMap to every instance.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "text-underline-position";
    }

    @Override
    public int getId() {
        return 261;
    }

    @Override
    public boolean isInherited() {
        return true;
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
        keywords.add("auto", CssKeywords.AUTO);
        keywords.add("alphabetic", CssKeywords.ALPHABETIC);
        // below maps to the same CssKeywords.BELOW constant that ElevationProperty registers for
        // its own below keyword.
        keywords.add("below", CssKeywords.BELOW);
        keywords.add("left", CssKeywords.LEFT);
        keywords.add("right", CssKeywords.RIGHT);
    }
}
