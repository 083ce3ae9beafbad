/*
 * Defines font-variant-numeric as an inherited keyword property with normal as its default and
 * nine accepted words covering figure style, figure spacing, fractions, ordinals and slashed zero.
 * Only the registration lives here, and the keyword base class uses the map from getKeywords.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.ported.rendering.html.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.ported.rendering.html.internal.propertybases.CssKeywordProperty;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values2.CssValues;

public class FontVariantNumericProperty extends CssKeywordProperty {
    /**
     * Shared across all instances and returned as is by getKeywords, so a change to it would reach
     * every caller.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    @Override
    public String getName() {
        return "font-variant-numeric";
    }

    @Override
    public int getId() {
        return 124;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.keywordNormal;
    }

    static {
        // This map only pairs single words with values and holds no rule on combining them.
        keywords.put("normal", CssValues.CssKeywords.keywordNormal);
        keywords.put("lining-nums", CssValues.CssKeywords.keywordLiningNums);
        keywords.put("oldstyle-nums", CssValues.CssKeywords.keywordOldstyleNums);
        keywords.put("proportional-nums", CssValues.CssKeywords.keywordProportionalNums);
        keywords.put("tabular-nums", CssValues.CssKeywords.keywordTabularNums);
        keywords.put("diagonal-fractions", CssValues.CssKeywords.keywordDiagonalFractions);
        keywords.put("stacked-fractions", CssValues.CssKeywords.keywordStackedFractions);
        keywords.put("ordinal", CssValues.CssKeywords.keywordOrdinal);
        keywords.put("slashed-zero", CssValues.CssKeywords.keywordSlashedZero);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }
}
