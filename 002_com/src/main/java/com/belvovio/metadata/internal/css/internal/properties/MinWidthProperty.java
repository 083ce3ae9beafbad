/*
 * Parses min-width the same way min-height is parsed: the numeric base parser builds the value,
 * and a negative length or dimension is then refused. Keywords and other non-numeric results skip
 * the check and are returned unchanged.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.engine.core.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.c.a.i.internal.color.NumericPropertyBase;
import com.belvovio.metadata.internal.css.engine.core.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.css.engine.core.internal.primitives.DimensionValue;
import com.belvovio.metadata.internal.css.engine.core.internal.primitives.LengthValue;
import com.belvovio.metadata.internal.css.engine.core.internal.primitives.NumericValue;
import com.belvovio.metadata.internal.css.selectors.CssErrors;
import com.belvovio.metadata.internal.css.selectors.ValueNode;
import com.belvovio.metadata.internal.css.engine.core.internal.values.CssValue;

public class MinWidthProperty extends NumericPropertyBase {
    @Override
    public String getName() {
        return "min-width";
    }

    @Override
    public CssPropertyCode getId() {
        return CssPropertyCode.MIN_WIDTH;
    }

    @Override
    public CssValue parse(ValueNode input, CssEnvironment environment) {
        // All term validation happens in NumericPropertyBase. This override only adds the sign
        // rule on top of whatever value it returns.
        CssValue dimensionValue = super.parse(input, environment);
        // A null here means the parsed value is not numeric, so there is nothing to compare
        // against zero.
        NumericValue baseValue = ObjectConverter.castTo(dimensionValue, NumericValue.class);
        if (baseValue != null) {
            // The check is limited to LengthValue and DimensionValue instances; any other numeric
            // subtype is accepted whatever its sign.
            if (ObjectConverter.isInstanceOf(baseValue, LengthValue.class) || ObjectConverter.isInstanceOf(baseValue, DimensionValue.class)) {
                // Negative sizes are rejected
                if (baseValue.getValueIn(baseValue.getUnitType()) < 0) {
                    // Reading the number in its own unit type avoids conversion, so -0.1em yields
                    // -0.1 and throws, while 0em passes.
                    throw CssErrors.negativeValue(baseValue.getCssText());
                }
            }
        }
        // The original CssValue is returned rather than the cast view.
        return dimensionValue;
    }
}
