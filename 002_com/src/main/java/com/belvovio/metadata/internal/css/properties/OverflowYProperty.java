/*
 * Defines overflow-y as a non-inherited keyword property with visible, hidden, scroll and auto as
 * its words and visible as the default, and leaves matching to the keyword base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.ported.rendering.html.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.ported.rendering.html.internal.propertybases.CssKeywordProperty;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values2.CssValues;

public class OverflowYProperty extends CssKeywordProperty {
    /**
     * Static, so one map serves every instance. The static block below must run after this
     * initializer, and textual order guarantees that.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    @Override
    public String getName() {
        return "overflow-y";
    }

    @Override
    public int getId() {
        return 197;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // Returns the same constant the word visible maps to.
        return CssValues.CssKeywords.keywordVisible;
    }

    static {
        keywords.put("visible", CssValues.CssKeywords.keywordVisible);
        keywords.put("hidden", CssValues.CssKeywords.keywordHidden);
        keywords.put("scroll", CssValues.CssKeywords.keywordScroll);
        keywords.put("auto", CssValues.CssKeywords.keywordAuto);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
