/*
 * Parses opacity directly from one term's type without calling the numeric base parser. Type 12
 * yields IDENT_FALLBACK. Types 13 and 14 become a DimensionValue with unit code 1, read through
 * the integer or number getter respectively. Every other type throws.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.engine.core.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.NumericPropertyBase;
import com.belvovio.metadata.internal.css.engine.core.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.css.engine.core.internal.primitives.DimensionValue;
import com.belvovio.metadata.internal.css.engine.core.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.selectors.CssErrors;
import com.belvovio.metadata.internal.css.selectors.ValueNode;

public class OpacityProperty extends NumericPropertyBase {
    @Override
    public String getName() {
        return "opacity";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.OPACITY;
    }

    @Override
    public CssValue parse(ValueNode input, CssEnvironment environment) {
        // Only the term type picks the branch, and the number is kept as read; for example 0.5
        // becomes a DimensionValue holding 0.5 with unit code 1.
        switch (input.getTermType()) {
            case 12:
                return CssKeywordValues.IDENT_FALLBACK;
            case 13:
                // Integer and number terms use different getters but the same unit code, so both
                // kinds end up as the same value class.
                return new DimensionValue(input.getIntegerValue(), (short) 1);
            case 14:
                return new DimensionValue(input.getNumberValue(), (short) 1);
            default:
                // The error reports the term type that was not accepted.
                throw CssErrors.unexpectedTermType(input.getTermType());
        }
    }
}
