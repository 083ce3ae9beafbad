/*
 * Defines border-bottom-color as a non-inherited colour property that defaults to currentColor.
 * resolveColor handles the missing, currentColor and initial cases by reading, from the context,
 * the value of the property whose id is 72. Every other value goes through the inherited colour
 * resolution with its arguments unchanged.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValue;
import com.belvovio.metadata.internal.core.runtime.system.internal.values.CssValues.CssKeywords;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssColorParser;
import com.belvovio.metadata.internal.core.runtime.system.internal.cssom.CssValidityCheck;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;

public class BorderBottomColorProperty extends CssColorParser
{

    @Override
    public String getName()
    {
        return "border-bottom-color";
    }

    @Override
    public int getId()
    {
        return 34;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        // resolveColor treats CURRENT_COLOR like a missing value, so this default ends up resolved
        // through property 72 rather than kept as a keyword.
        return CssKeywords.CURRENT_COLOR;
    }

    @Override
    public CssValue resolveColor(CssExpression expression, CssContext context, String propertyName,
                                 CssValidityCheck validityCheck, CssValue value, int strikeCount)
    {
        // Missing, current or initial colour falls back to the value of property 72
        if (value == null || CssKeywords.CURRENT_COLOR == value || CssKeywords.INITIAL == value)
        {
            return context.getPropertyValue(expression, propertyName, context.getPropertyIndex(72));
        }
        // The checks above compare by reference, so only the shared CssKeywords constants take the
        // fallback; every other value, null excepted, lands here.
        return super.resolveColor(expression, context, propertyName, validityCheck, value, strikeCount);
    }

}
