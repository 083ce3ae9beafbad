/*
 * Matches when the context's resolution is at most a threshold that the constructor reads once
 * from the CSS value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssResolution;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaFeature;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class MaxThresholdCondition extends MediaFeature {
    /**
     * Set only in the constructor; a value that is not a CssResolution throws ClassCastException
     * there, and no condition is built.
     */
    private float threshold;

    public MaxThresholdCondition(String name, CssValue cssValue) {
        super(name, cssValue);
        threshold = ((CssResolution) cssValue).getFloatValue((short) 28);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // A threshold of 2 matches resolutions of 1.5 and 2, but not 3.
        return context.getResolution().getValue() <= threshold;
    }
}
