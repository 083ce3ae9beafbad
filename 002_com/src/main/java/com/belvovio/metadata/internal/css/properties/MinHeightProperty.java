/*
 * Declares the non-inherited min-height property on the integer property base with zero as
 * default, rejecting negative lengths or angles once the base parse has produced a value.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.html.core.internal.numeric.CssAngle;
import com.belvovio.metadata.internal.vendor.html.core.internal.numeric.CssLengthType;
import com.belvovio.metadata.internal.vendor.html.core.internal.numeric.CssValueType;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CssIntegerProperty;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValues.CssKeywords;

public class MinHeightProperty extends CssIntegerProperty {
    @Override
    public String getName() {
        return "min-height";
    }

    @Override
    public int getId() {
        return 175;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.ZERO;
    }

    @Override
    public CssValue parse(CssToken token, CssContext context) {
        // Errors from the base parse propagate as is; only a successful result is checked.
        CssValue value = super.parse(token, context);
        // Sign check for length and angle values
        CssValueType number = TypeConverter.castTo(value, CssValueType.class);
        // Only lengths and angles are checked; any other result is returned exactly as parsed.
        if (number != null && (TypeConverter.isInstanceOf(number, CssLengthType.class) || TypeConverter.isInstanceOf(number, CssAngle.class))) {
            // Compared in the value's own unit: -1em reads as -1 and throws an invalid-value error
            // carrying the value's text, while 0em reads as 0 and passes.
            if (number.getValue(number.getUnit()) < 0) {
                throw CssErrors.invalidValue(number.getText());
            }
        }
        return value;
    }
}
