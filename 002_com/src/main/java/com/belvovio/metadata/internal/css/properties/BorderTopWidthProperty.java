/*
 * Defines border-top-width as a composite keyword property with the thin, medium and thick
 * keywords and a medium default. Its computeValue looks first at the value of property 62 in the
 * same context, so a none or hidden border computes to zero length before any width is considered.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.lib.engine.core.internal.units.CssValidityCheck;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssConstants.CssKeywords;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssExpression;
import com.belvovio.metadata.internal.lib.engine.core.internal.values.CssValue;

public class BorderTopWidthProperty
        extends CompositeKeywordProperty {
    /**
     * Static and shared; BorderTopProperty reads this map through getKeywords (id 63) to decide
     * which identifiers belong to the width longhand.
     */
    private static final KeywordMap<CssValue> borderWidthKeywords = new KeywordMap<>();

    static {
        borderWidthKeywords.add("thin", CssKeywords.THIN);
        borderWidthKeywords.add("medium", CssKeywords.MEDIUM);
        borderWidthKeywords.add("thick", CssKeywords.THICK);
    }

    @Override
    public String getName() {
        return "border-top-width";
    }

    @Override
    public int getId() {
        return 63;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.MEDIUM;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return borderWidthKeywords;
    }

    @Override
    public CssValue computeValue(CssExpression expression, CssContext context, String property, CssValidityCheck mode, CssValue previous, int index) {
        // Resolves property 62 against the same expression and property name, so the width depends
        // on that property being resolvable in the context at this point.
        CssValue styleValue = context.resolveValue(expression, property, context.getPropertyDescriptor(62));
        
        // a border without a visible style has no width
        if ((CssKeywords.NONE == styleValue) || (CssKeywords.HIDDEN == styleValue)) {
            // The style test comes first, so a width of thick still computes to zero length when
            // the resolved style is none or hidden.
            return CssKeywords.ZERO_LENGTH;
        }
        // An initial value is turned into medium here rather than passed to the base class; this
        // is the case BorderTopProperty creates when a shorthand names no width.
        if (previous == CssKeywords.INITIAL) {
            return CssKeywords.MEDIUM;
        }
        // All other values, such as explicit lengths or the thin and thick keywords, are computed
        // by the composite base class.
        return super.computeValue(expression, context, property, mode, previous, index);
    }
}
