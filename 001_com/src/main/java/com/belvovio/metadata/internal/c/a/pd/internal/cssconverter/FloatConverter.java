/*
 * Converts float keywords into physical side keywords. convertKeyword handles three keywords
 * itself: conditionalLeft becomes LEFT when property 203 resolves to kind 108, and inlineStart and
 * inlineEnd go to resolveFloat together with the resolved kind of property 61. Every other case
 * goes to the KeywordPropertyConverter base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssconverter;

import com.belvovio.metadata.internal.c.a.pd.internal.converters.KeywordPropertyConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.style.PropertyResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.values.CssKeywordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.values.Value;

public class FloatConverter extends KeywordPropertyConverter {
    public FloatConverter(int rmlPropertyId) {
        super(rmlPropertyId);
    }

    @Override
    public Value convertKeyword(CSSValue value, PropertyResolver resolver) {
        // If property 203 resolves to any other kind, conditionalLeft is not handled here and
        // reaches the base converter at the end.
        if (CSSValue.op_Equality(value, CssValues.CSSKeywords.conditionalLeft) &&
                (resolver.resolveValue(203).getKind() == 108)) {
            return CssKeywordFactory.create(73, "LEFT");
        } else if (CSSValue.op_Equality(value, CssValues.CSSKeywords.inlineStart) ||
                CSSValue.op_Equality(value, CssValues.CSSKeywords.inlineEnd)) {
            return resolveFloat(value, resolver.resolveValue(61).getKind());
        }
        return super.convertKeyword(value, resolver);
    }

    // Maps the start/end keywords to a physical side depending on the writing direction.
    private Value resolveFloat(CSSValue value, int writingMode) {
        // Only inlineStart and inlineEnd reach this method, so the else branch handles inlineEnd.
        // Kind 80 puts start on LEFT and end on RIGHT, and any other kind swaps them; for example,
        // inlineEnd with kind 122 gives LEFT.
        if (CSSValue.op_Equality(value, CssValues.CSSKeywords.inlineStart)) {
            if (writingMode == 80) {
                return CssKeywordFactory.create(73, "LEFT");
            } else {
                return CssKeywordFactory.create(120, "RIGHT");
            }
        } else {
            if (writingMode == 80) {
                return CssKeywordFactory.create(120, "RIGHT");
            } else {
                return CssKeywordFactory.create(73, "LEFT");
            }
        }
    }
}
