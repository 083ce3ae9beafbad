package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.engine.css.internal.computed.CssValidityCheck;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssColorParser;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.engine.css.internal.values.constants.CssKeywords;

/**
 * Represents the border-left-color property.
 */
public class BorderLeftColor extends CssColorParser {
    /**
     * @return The name of the property.
     */
    @Override
    public String getPropertyName() {
        return "border-left-color";
    }

    /**
     * Gets the id of the property.
     */
    @Override
    public int getPropertyId() {
        return 48;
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
        // Unlike TextDecorationColor, this also sends INITIAL to the property with index 72. So
        // the initial value currentColor and an explicit initial both compute to that property's
        // colour.
        if (previousValue == null || CssKeywords.CURRENT_COLOR == previousValue || CssKeywords.INITIAL == previousValue) {
            return context.getComputedValue(expression, name, context.getPropertyIndex(72));
        }

        return super.computeValue(expression, context, name, validity, previousValue, decreaseLiteral);
    }
}
