/*
 * Matches when an aspect ratio read from a CSS value list equals the fill state's width divided by
 * its height, with the list's first and third entries serving as numerator and denominator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaFeature;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class RatioOperandCondition extends MediaFeature {
    private float ratioNumerator;
    private float ratioDenominator;

    public RatioOperandCondition(String name, CssValue cssValue) {
        super(name, cssValue);
        // tryCast gives null when the value is not a CssValueList; both fields then stay 0f, the
        // left side becomes 0f/0f, which is NaN, and because no == comparison with NaN is true,
        // isMatch then always returns false.
        CssValueList value = ValueConverter.tryCast(cssValue, CssValueList.class);
        if (value != null) {
            // Only entries 0 and 2 are read and entry 1 is never used, so the list must hold at
            // least three entries; each read entry must be a CssTypedValue or the cast throws.
            ratioNumerator = ((CssTypedValue) value.get(0)).getFloatValue((short) 1);
            ratioDenominator = ((CssTypedValue) value.get(2)).getFloatValue((short) 1);
        }
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // The fill side is cast to float before dividing, and the two quotients must be exactly
        // equal: for example, a ratio of 2/1 matches width 200 and height 100.
        return ((float) ratioNumerator / ratioDenominator) == ((float) context.getFillState().getWidth() / context.getFillState().getHeight());
    }
}
