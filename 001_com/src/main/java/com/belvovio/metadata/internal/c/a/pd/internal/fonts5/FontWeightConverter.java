/*
 * Turns a CSS numeric weight into one of the FontWeight steps. The value is read as a float,
 * clamped to an int, and then snapped to a hundred between 100 and 900.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts5;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;

public class FontWeightConverter {

    /**
     * Requires a CSSPrimitiveValue, or the cast throws. The float it reads is converted with
     * ValueConverter.toIntClamped before rounding.
     */
    public static int parseWeight(CSSValue v) {
        return roundWeight(ValueConverter.toIntClamped(Float.valueOf(((CSSPrimitiveValue) v).getFloatValue(1)), 13));
    }

    /**
     * Rounds the numeric weight value to the closest value in valid range and step.
     */
    public static int roundWeight(int value) {
        // Each band runs from 50 below a step to 49 above it, so 449 gives 400 and 450 gives 500.
        // All of 0 to 149 give 100, and 850 to 1000 give 900. Negative values and values above
        // 1000 throw.
        if (value < 0) {
            throw new ArgumentException("value must be between 0 and 1000 inclusively.", "value");
        }

        if (value < 150) {
            return 100;
        }

        if (value < 250) {
            return 200;
        }

        if (value < 350) {
            return 300;
        }

        if (value < 450) {
            return 400;
        }

        if (value < 550) {
            return 500;
        }

        if (value < 650) {
            return 600;
        }

        if (value < 750) {
            return 700;
        }

        if (value < 850) {
            return 800;
        }

        if (value <= 1000) {
            return 900;
        }

        throw new ArgumentException("value must be between 0 and 1000 inclusively.", "value");
    }
}
