package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.core.engine.css.internal.computed.CssValidityCheck;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssExpression;
import com.belvovio.metadata.internal.core.engine.css.internal.values.CssValue;
import com.belvovio.metadata.internal.core.engine.css.internal.values.constants.CssKeywords;

/**
 * Represents the border-bottom-width attribute.
 */
public class BorderBottomWidth extends CompositeKeywordProperty {
    /**
     * The keyword table is static and shared by every instance, so it is filled once when the
     * class loads and is never changed afterwards.
     */
    private static final KeywordMap<CssValue> thicknessKeywords = new KeywordMap<>();

    static {
        thicknessKeywords.add("thin", CssKeywords.THIN);
        thicknessKeywords.add("medium", CssKeywords.MEDIUM);
        thicknessKeywords.add("thick", CssKeywords.THICK);
    }

    /**
     * @return The name of the property.
     */
    @Override
    public String getPropertyName() {
        return "border-bottom-width";
    }

    /**
     * Gets the id of the property.
     */
    @Override
    public int getPropertyId() {
        // The number passed to getPropertyIndex in computeValue refers to another property by its
        // id in this same numbering, so ids must stay stable.
        return 38;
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
        return CssKeywords.MEDIUM;
    }

    /**
     * Gets the keyword map for the given property.
     */
    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return thicknessKeywords;
    }

    /**
     * Computes the value of the property.
     */
    @Override
    public CssValue computeValue(CssExpression expression, CssContext context, String name, CssValidityCheck validity, CssValue previousValue, int decreaseLiteral) {
        // The width is zero when the bottom border style is none or hidden
        CssValue bottom = context.getComputedValue(expression, name, context.getPropertyIndex(37));
        // The style is compared by reference, so this check only matches the shared NONE and
        // HIDDEN keyword instances. In that case the width is zero whatever width the rule itself
        // gives.
        if (CssKeywords.NONE == bottom || CssKeywords.HIDDEN == bottom) {
            return CssKeywords.ZERO;
        }

        // This check runs after the style check, so a hidden or none style still gives zero even
        // when the width is INITIAL.
        if (previousValue == CssKeywords.INITIAL) {
            return CssKeywords.MEDIUM;
        }

        return super.computeValue(expression, context, name, validity, previousValue, decreaseLiteral);
    }
}
