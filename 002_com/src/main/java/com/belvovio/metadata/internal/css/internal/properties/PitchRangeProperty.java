/*
 * Describes pitch-range by running the numeric parse from NumericPropertyBase and then narrowing
 * its result. Inherit is let through, and any other parsed value whose unit type is not 1 is
 * rejected.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.c.a.i.internal.color.NumericPropertyBase;
import com.belvovio.metadata.internal.css.selectors.ValueNode;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssIdentValue;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.css.html.engine.internal.values.keywords.CssKeywordValues;

public class PitchRangeProperty extends NumericPropertyBase {
    @Override
    public String getName() {
        return "pitch-range";
    }

    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.PITCH_RANGE;
    }

    @Override
    public CssValue parse(ValueNode value, CssEnvironment environment) {
        CssValue t = super.parse(value, environment);
        // This is an identity check against the shared INHERIT constant, made before the cast.
        // Every other result is cast to CssIdentValue, and a result of another class would fail
        // that cast.
        if (t == CssKeywordValues.INHERIT) {
            return t;
        }
        CssIdentValue identValue = (CssIdentValue) t;
        // Only a plain number is accepted.
        if (identValue.getUnitType() != 1) {
            // The error text comes from the parsed value's toString.
            throw invalidValue(identValue.toString());
        }
        return t;
    }
}
