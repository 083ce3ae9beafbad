/*
 * Matches when the context's resolution is at least a limit that the constructor reads once from
 * the CSS value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaFeature;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class MinThresholdCondition extends MediaFeature {
    /**
     * Set only in the constructor; a value that is not a CssTypedValue throws ClassCastException
     * there, and no condition is built.
     */
    private float limit;

    public MinThresholdCondition(String name, CssValue cssValue) {
        super(name, cssValue);
        limit = ((CssTypedValue) cssValue).getFloatValue((short) 28);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // A limit of 2 matches resolutions of 2 and 3, but not 1.5.
        return context.getResolution().getValue() >= limit;
    }
}
