/*
 * Defines border-top-color, id 59, as a non-inherited colour property built on CssColorParser,
 * with the current-color keyword as its initial value. resolveColor turns a missing value, that
 * keyword or its alternate keyword constant into the value currently held by property 72 in the
 * context. Every other value falls through to the parent parser.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssColorParser;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.core.markup.engine.internal.types.CssValidityCheck;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.markup.engine.internal.values.keywords.CssKeywords;

public class BorderTopColorProperty extends CssColorParser {
    @Override
    public String getPropertyName() {
        return "border-top-color";
    }

    @Override
    public int getPropertyId() {
        return 59;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return CssKeywords.CURRENT_COLOR;
    }

    @Override
    public CssValue resolveColor(CssExpression expression, CssContext context, String propertyName, CssValidityCheck previousValidity, CssValue value, int behavior) {
        // Missing or current-color values take the value of the color property (id 72)
        if (value == null || value == CssKeywords.CURRENT_COLOR || value == CssKeywords.CURRENT_COLOR_KEYWORD) {
            // The value of property 72 is fetched first, then handed to context.resolveValue
            // together with the expression and this property's name.
            return context.resolveValue(expression, propertyName, context.getPropertyValue(72));
        }
        return super.resolveColor(expression, context, propertyName, previousValidity, value, behavior);
    }
}
