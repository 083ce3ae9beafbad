/*
 * Holds a CSS value as either a default flag or a whole-number length, decided once in the
 * constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

public class ConditionalValue extends FillBase {
    public static ConditionalValue create(CssValue value){ return new ConditionalValue(value); }
    private ConditionalValue(CssValue value) {
        super(value);
        // This is an identity comparison, so only the shared initial constant sets the flag, and
        // in that case value stays 0.
        if (value == CssValues.Colors.initial)
            atDefault = true;
        else
            this.value =
                    ValueConverter.floatToInt(LengthValue.parse(value).getValue());
    }

    private boolean atDefault;

    public boolean isAtDefault() {
        return atDefault;
    }

    private int value;

    public int getValue() {
        return value;
    }
}
