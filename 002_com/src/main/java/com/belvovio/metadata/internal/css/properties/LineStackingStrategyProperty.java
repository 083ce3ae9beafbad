/*
 * Defines line-stacking-strategy as a non-inherited keyword property starting at
 * INLINE_LINE_HEIGHT. Four keywords are registered in a static map: inline-line-height,
 * block-line-height, max-height and grid-height.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssKeywordProperty;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.s.internal.values.CssValues.CssKeywords;

public class LineStackingStrategyProperty extends CssKeywordProperty {
    /**
     * One map per class, populated once by the static initializer and returned from getKeywordMap.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    @Override
    public String getPropertyName() {
        return "line-stacking-strategy";
    }

    @Override
    public int getId() {
        return 157;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.INLINE_LINE_HEIGHT;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    static {
        // The first entry maps to the constant used as the initial value.
        keywords.add("inline-line-height", CssKeywords.INLINE_LINE_HEIGHT);
        keywords.add("block-line-height", CssKeywords.BLOCK_LINE_HEIGHT);
        keywords.add("max-height", CssKeywords.MAX_HEIGHT);
        keywords.add("grid-height", CssKeywords.GRID_HEIGHT);
    }
}
