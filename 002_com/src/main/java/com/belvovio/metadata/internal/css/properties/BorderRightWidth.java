/*
 * Defines border-right-width, id 55, accepting thin, medium and thick with medium as its default.
 * computeValue first gets the computed value of property 54 for the same expression and property
 * name. That result can override the declared width before the call defers to the base class.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.core.markup.styling.internal.validation.CssValidityCheck;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;

public class BorderRightWidth extends CompositeKeywordProperty {
    
    @Override
    public String getCssName()
    {
        return "border-right-width";
    }

    @Override
    public int getId()
    {
        return 55;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.CssKeywords.MEDIUM;
    }

    /**
     * Shared by all instances and returned directly by getKeywords.
     */
    private static final KeywordMap<CssValue> widthKeywords = new KeywordMap<CssValue>(){
        {
            put("thin", CssValues.CssKeywords.THIN);
            put("medium", CssValues.CssKeywords.MEDIUM);
            put("thick", CssValues.CssKeywords.THICK);
        }};

    @Override
    public KeywordMap<CssValue> getKeywords()
    {
        return widthKeywords;
    }

    @Override
    public CssValue computeValue(CssExpression expression, CssContext context, String propertyName, CssValidityCheck validityCheck, CssValue value, int i)
    {
        // The style is checked before the declared width. A none or hidden style therefore wins
        // even over an explicit width: a declared thick with a none style computes to ZERO.
        CssValue _style = context.getComputedValue(expression, propertyName, context.findProperty(54));
        // a none or hidden border style gives a zero width
        if (CssValues.CssKeywords.NONE == _style || CssValues.CssKeywords.HIDDEN == _style)
            return CssValues.CssKeywords.ZERO;
        // initial resolves to the default width
        if (value==CssValues.CssKeywords.INITIAL)
            return CssValues.CssKeywords.MEDIUM;

        // All other values go to CompositeKeywordProperty.computeValue with every argument passed
        // through unchanged.
        return super.computeValue(expression, context, propertyName, validityCheck, value, i);
    }
}
