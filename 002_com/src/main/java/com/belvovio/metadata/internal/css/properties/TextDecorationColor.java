package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.engine.css.internal.computed.CssValidityCheck;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssColorParser;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.engine.css.internal.values.constants.CssKeywords;

/**
 * Represents the text-decoration-color property.
 */
public class TextDecorationColor extends CssColorParser {
    /**
     * @return The name of the property.
     */
    @Override
    public String getPropertyName() {
        return "text-decoration-color";
    }

    /**
     * Gets the id of the property.
     */
    @Override
    public int getPropertyId() {
        return 245;
    }

    /**
     * @return If the property can be inherited.
     */
    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * @return The initial value for the property.
     */
    @Override
    public CssValue getInitialValue() {
        return CssKeywords.CURRENT_COLOR;
    }

    /**
     * Computes the value of the property.
     */
    @Override
    public CssValue computeValue(CssExpression expression, CssContext context, String name, CssValidityCheck validity, CssValue previousValue, int decreaseLiteral) {
        // A missing value (null) or currentColor is resolved by taking the computed value of the
        // property with index 72. This means the colour follows that property, not the parent's
        // text-decoration-color.
        if (previousValue == null || CssKeywords.CURRENT_COLOR == previousValue) {
            // INITIAL is not caught here, unlike in BorderLeftColor. It falls through to the
            // superclass instead.
            return context.getComputedValue(expression, name, context.getPropertyIndex(72));
        }

        return super.computeValue(expression, context, name, validity, previousValue, decreaseLiteral);
    }
}
