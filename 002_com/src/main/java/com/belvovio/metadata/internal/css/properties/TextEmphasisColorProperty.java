/*
 * Describes text-emphasis-color as a non-inherited color property starting at the CURRENT_COLOR
 * keyword, and changes how colors resolve: a missing value or that keyword is taken from another
 * property's value, while everything else goes to ColorProperty.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.embedded.markup.core.internal.cssom.ValueValidity;
import com.belvovio.metadata.internal.embedded.markup.core.internal.csspropertybase.ColorProperty;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.ValueExpression;
import com.belvovio.metadata.internal.embedded.markup.core.internal.cssvalues.constants.CssKeywords;
import com.belvovio.metadata.internal.embedded.markup.core.internal.styling.StyleContext;

public class TextEmphasisColorProperty extends ColorProperty {
    @Override
    public String getPropertyName() {
        return "text-emphasis-color";
    }

    @Override
    public int getCode() {
        return 250;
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
    public CssValue resolveColor(ValueExpression expression, StyleContext context, String prefix, ValueValidity validity, CssValue value, int index) {
        // no explicit color: resolve from the value of property 72
        if (value == null || CssKeywords.CURRENT_COLOR == value)
            return context.resolveValue(expression, prefix, context.getPropertyValue(72));
        // Any other value, including an explicit color, resolves through ColorProperty with all
        // arguments unchanged.
        return super.resolveColor(expression, context, prefix, validity, value, index);
    }
}
