/*
 * Defines border-top-style like the left-side style property: ten style keywords, none as the
 * default, not inherited, and id 62. The resolveColor override turns the initial keyword straight
 * into none, the same value getDefaultValue reports, and passes every other value, null included,
 * to the keyword base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.ported.rendering.html.internal.collections.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.ported.rendering.html.internal.propertybases.CssKeywordProperty;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssExpression;
import com.belvovio.metadata.internal.ported.rendering.html.internal.values.CssValue;
import com.belvovio.metadata.internal.css.internal.values2.CssValues;
import com.belvovio.metadata.internal.ported.rendering.html.internal.valuetypes.CssValidityCheck;

public class BorderTopStyleProperty extends CssKeywordProperty {
    /**
     * Static and shared. The block below fills it once at class load, after this declaration runs,
     * and getKeywords returns the object itself rather than a copy.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    @Override
    public String getName() {
        return "border-top-style";
    }

    @Override
    public int getId() {
        return 62;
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
        // Each put pairs a literal word with the shared constant of the matching name, so adding a
        // style word means adding a line here.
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
        // Identity check against the shared initial constant. Returning none here skips the base
        // class entirely for that keyword.
        if (value == CssValues.CssKeywords.keywordInitial) {
            return CssValues.CssKeywords.keywordNone;
        }
        return super.resolveColor(left, context, name, validity, value, index);
    }
}
