/*
 * Defines column-rule-color, id 77, a non-inherited color property defaulting to currentColor.
 * resolveColor redirects a null value or currentColor to the computed value of the property found
 * as 72 in the context, using the same expression and property name. Any other value is resolved
 * by the CssColorParser base.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.styling.internal.values.CssValues;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssColorParser;
import com.belvovio.metadata.internal.core.markup.styling.internal.validation.CssValidityCheck;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;

public class ColumnRuleColor extends CssColorParser
{
    @Override
    public String getCssName()
    {
        return "column-rule-color";
    }

    @Override
    public int getId()
    {
        return 77;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getDefaultValue()
    {
        return CssValues.CssKeywords.CURRENT_COLOR;
    }

    @Override
    public CssValue resolveColor(CssExpression expression, CssContext context, String propertyName, CssValidityCheck validityCheck, CssValue value, int i)
    {
        // a missing value or currentColor takes the computed value of property 72
        if (value == null || CssValues.CssKeywords.CURRENT_COLOR == value)
            return context.getComputedValue(expression, propertyName, context.findProperty(72));

        // Explicit colors reach the base parser with all arguments unchanged, including the
        // validity check and the index.
        return super.resolveColor(expression, context, propertyName, validityCheck, value, i);
    }
}
