/*
 * Describes the non-inherited alignment-adjust property, id 3, to CompositeKeywordProperty. A
 * static keyword map, filled once when the class loads, links twelve lowercase keyword strings to
 * shared CssKeywords constants. getKeywords hands that same map out for lookups, and the initial
 * value AUTO is the same constant the map gives for "auto".
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.keywords.CssKeywords;

public class AlignmentAdjustProperty extends CompositeKeywordProperty {
    /**
     * Shared by every instance and never replaced; the static block below fills it at class load,
     * so it is complete before any instance method can read it.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<>();

    static {
        keywords.add("auto", CssKeywords.AUTO);
        keywords.add("baseline", CssKeywords.BASELINE);
        keywords.add("before-edge", CssKeywords.BEFORE_EDGE);
        keywords.add("text-before-edge", CssKeywords.TEXT_BEFORE_EDGE);
        keywords.add("middle", CssKeywords.MIDDLE);
        keywords.add("central", CssKeywords.CENTRAL);
        keywords.add("after-edge", CssKeywords.AFTER_EDGE);
        keywords.add("text-after-edge", CssKeywords.TEXT_AFTER_EDGE);
        keywords.add("ideographic", CssKeywords.IDEOGRAPHIC);
        keywords.add("alphabetic", CssKeywords.ALPHABETIC);
        keywords.add("hanging", CssKeywords.HANGING);
        keywords.add("mathematical", CssKeywords.MATHEMATICAL);
    }

    @Override
    public String getPropertyName() {
        return "alignment-adjust";
    }

    @Override
    public int getPropertyId() {
        return 3;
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
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
