/*
 * Defines the fit property as a non-inherited keyword property whose accepted words are fill,
 * hidden, meet and slice, with fill as the default. The keyword base class receives the map
 * through getKeywords and does the matching.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.ported.rendering.html.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.ported.rendering.html.internal.propertybases.CssKeywordProperty;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values2.CssValues;

public class FitProperty extends CssKeywordProperty {
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    @Override
    public String getName() {
        return "fit";
    }

    @Override
    public int getId() {
        return 102;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        // The default is also one of the registered keywords, so it is the same shared value that
        // the word fill maps to.
        return CssValues.CssKeywords.keywordFill;
    }

    static {
        keywords.put("fill", CssValues.CssKeywords.keywordFill);
        keywords.put("hidden", CssValues.CssKeywords.keywordHidden);
        keywords.put("meet", CssValues.CssKeywords.keywordMeet);
        keywords.put("slice", CssValues.CssKeywords.keywordSlice);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
