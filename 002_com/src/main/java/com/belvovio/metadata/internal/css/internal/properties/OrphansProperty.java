/*
 * Parses orphans from one term. Type 12 yields IDENT_FALLBACK, type 13 becomes a DimensionValue
 * built from getIntegerValue with unit code 1, and anything else throws. Unlike opacity there is
 * no type 14 case, so a term opacity would read through getNumberValue is rejected here.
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

public class OrphansProperty extends NumericPropertyBase {
    @Override
    public String getName() {
        return "orphans";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.ORPHANS;
    }

    @Override
    public CssValue parse(ValueNode input, CssEnvironment environment) {
        // The term type alone decides the branch; no base-class parsing is involved.
        switch (input.getTermType()) {
            case 12:
                return CssKeywordValues.IDENT_FALLBACK;
            case 13:
                // The integer is stored as read, so 3 becomes a DimensionValue of 3 with unit code
                // 1.
                return new DimensionValue(input.getIntegerValue(), (short) 1);
            default:
                // Type 14 also lands here and throws.
                throw CssErrors.unexpectedTermType(input.getTermType());
        }
    }
}
