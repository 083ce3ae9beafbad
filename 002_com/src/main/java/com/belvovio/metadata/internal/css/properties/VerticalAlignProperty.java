/*
 * Defines vertical-align on the composite keyword base, registering eight alignment words with
 * baseline as the default, and marks it as not inherited with id 272. Only these keywords are
 * listed here; any other accepted form depends on the base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.ported.rendering.html.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.ported.rendering.html.internal.propertybases.CompositeKeywordProperty;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values2.CssValues;

public class VerticalAlignProperty extends CompositeKeywordProperty {
    /**
     * Filled in the static block after this line at class load and handed out unchanged by
     * getKeywords, so every instance sees the same entries.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    @Override
    public String getName() {
        return "vertical-align";
    }

    @Override
    public int getId() {
        return 272;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // Also registered as the word baseline, so the default and an explicit baseline are the
        // same shared object.
        return CssValues.CssKeywords.keywordBaseline;
    }

    static {
        keywords.put("baseline", CssValues.CssKeywords.keywordBaseline);
        keywords.put("sub", CssValues.CssKeywords.keywordSub);
        keywords.put("super", CssValues.CssKeywords.keywordSuper);
        keywords.put("top", CssValues.CssKeywords.keywordTop);
        keywords.put("text-top", CssValues.CssKeywords.keywordTextTop);
        keywords.put("middle", CssValues.CssKeywords.keywordMiddle);
        keywords.put("bottom", CssValues.CssKeywords.keywordBottom);
        keywords.put("text-bottom", CssValues.CssKeywords.keywordTextBottom);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
