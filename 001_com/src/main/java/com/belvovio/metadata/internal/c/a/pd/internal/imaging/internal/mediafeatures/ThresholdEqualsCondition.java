/*
 * Matches when the context's resolution equals a value that the constructor reads once from the
 * CSS value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssResolution;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaFeature;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class ThresholdEqualsCondition extends MediaFeature {
    /**
     * Set only in the constructor; a value that is not a CssResolution throws ClassCastException
     * there, and no condition is built.
     */
    private float expected;

    public ThresholdEqualsCondition(String name, CssValue cssValue) {
        super(name, cssValue);
        expected = ((CssResolution) cssValue).getFloatValue((short) 28);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // This is an exact float comparison, so an expected value of 2 matches a resolution of 2
        // but not 1.5 or 3.
        return context.getResolution().getValue() == expected;
    }
}
