/*
 * Declares the non-inherited max-width property on the composite keyword base, adding the none
 * keyword, which is also the default. After the base parse, a length or angle with a negative
 * amount is rejected, so the bad value fails at parse time instead of being returned.
 */
package com.belvovio.metadata.internal.css.properties;

import com.belvovio.metadata.internal.c.a.s.internal.pipeline.CssContext;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.typemap.KeywordMap;
import com.belvovio.metadata.internal.vendor.html.core.internal.numeric.CssAngle;
import com.belvovio.metadata.internal.vendor.html.core.internal.numeric.CssLengthType;
import com.belvovio.metadata.internal.vendor.html.core.internal.numeric.CssValueType;
import com.belvovio.metadata.internal.css.parser.CssErrors;
import com.belvovio.metadata.internal.css.parser.CssToken;
import com.belvovio.metadata.internal.common.imaging.core.internal.css.CompositeKeywordProperty;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValue;
import com.belvovio.metadata.internal.vendor.html.core.internal.values.CssValues.CssKeywords;

public class MaxWidthProperty extends CompositeKeywordProperty {
    private static final KeywordMap<CssValue> MaxWidthValues;

    @Override
    public String getName() {
        return "max-width";
    }

    @Override
    public int getId() {
        return 174;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.NONE;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {
        return MaxWidthValues;
    }

    /**
     * The base parse runs first and its errors propagate unchanged; the sign check applies only to
     * its result.
     */
    @Override
    public CssValue parse(CssToken token, CssContext context) {
        CssValue value = super.parse(token, context);
        // Sign check for length and angle values
        CssValueType number = TypeConverter.castTo(value, CssValueType.class);
        // Results that are neither lengths nor angles, such as the none keyword, pass through
        // untouched.
        if (number != null && (TypeConverter.isInstanceOf(number, CssLengthType.class) || TypeConverter.isInstanceOf(number, CssAngle.class))) {
            // The amount is read in the value's own unit, so -10px reads as -10 and throws with
            // its original text, while 0px reads as 0 and is kept.
            if (number.getValue(number.getUnit()) < 0) {
                throw CssErrors.invalidValue(number.getText());
            }
        }
        return value;
    }

    static {
        // Filled once at class load and shared by every instance through getKeywords.
        MaxWidthValues = new KeywordMap<>();
        MaxWidthValues.add("none", CssKeywords.NONE);
    }
}
