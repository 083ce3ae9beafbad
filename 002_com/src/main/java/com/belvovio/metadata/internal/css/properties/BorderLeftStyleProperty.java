/*
 * Defines border-left-style as a non-inherited keyword property whose ten style words map to
 * shared keyword values, with none as the default. Its resolveColor override catches the initial
 * keyword and answers none directly, which matches the default, so that value never reaches the
 * base class. Every other value goes to the keyword base class unchanged.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.ported.rendering.html.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.ported.rendering.html.internal.propertybases.CssKeywordProperty;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssExpression;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values2.CssValues;
import com.belvovio.metadata.internal.ported.rendering.html.internal.valuetypes.CssValidityCheck;

public class BorderLeftStyleProperty extends CssKeywordProperty {
    /**
     * One map is shared by all instances and filled once when the class loads. getKeywords hands
     * out this same object, so a change to it would be seen by every caller.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    @Override
    public String getName() {
        return "border-left-style";
    }

    @Override
    public int getId() {
        return 49;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssValues.CssKeywords.keywordNone;
    }

    static {
        keywords.put("none", CssValues.CssKeywords.keywordNone);
        keywords.put("hidden", CssValues.CssKeywords.keywordHidden);
        keywords.put("dotted", CssValues.CssKeywords.keywordDotted);
        keywords.put("dashed", CssValues.CssKeywords.keywordDashed);
        keywords.put("solid", CssValues.CssKeywords.keywordSolid);
        keywords.put("double", CssValues.CssKeywords.keywordDouble);
        keywords.put("groove", CssValues.CssKeywords.keywordGroove);
        keywords.put("ridge", CssValues.CssKeywords.keywordRidge);
        keywords.put("inset", CssValues.CssKeywords.keywordInset);
        keywords.put("outset", CssValues.CssKeywords.keywordOutset);
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return keywords;
    }

    @Override
    public CssValue resolveColor(CssExpression left, CssContext context, String name, CssValidityCheck validity, CssValue value, int index) {
        // Compares by reference, so only the shared initial instance is caught. An equal but
        // separate value object falls through to the base class.
        if (value == CssValues.CssKeywords.keywordInitial) {
            return CssValues.CssKeywords.keywordNone;
        }
        return super.resolveColor(left, context, name, validity, value, index);
    }
}
