/*
 * Declares the non-inherited padding-left property on the integer property base, defaulting to
 * zero. Its parse accepts what the base accepts, except negative lengths or angles.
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

public class PaddingLeftProperty extends CssIntegerProperty {
    @Override
    public String getName() {
        return "padding-left";
    }

    @Override
    public int getId() {
        return 200;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    /**
     * The default is the zero keyword, not a parsed length.
     */
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.ZERO;
    }

    @Override
    public CssValue parse(CssToken token, CssContext context) {
        // The sign check needs a parsed value, so it runs only after the base parse succeeds.
        CssValue value = super.parse(token, context);
        // Sign check for length and angle values
        CssValueType number = TypeConverter.castTo(value, CssValueType.class);
        // Both conditions must hold: the result is a length or angle, and its amount is below
        // zero. For example, -3px fails with an invalid-value error naming -3px, while 3px or 0px
        // is returned unchanged.
        if (number != null && (TypeConverter.isInstanceOf(number, CssLengthType.class) || TypeConverter.isInstanceOf(number, CssAngle.class))) {
            if (number.getValue(number.getUnit()) < 0) {
                throw CssErrors.invalidValue(number.getText());
            }
        }
        return value;
    }
}
