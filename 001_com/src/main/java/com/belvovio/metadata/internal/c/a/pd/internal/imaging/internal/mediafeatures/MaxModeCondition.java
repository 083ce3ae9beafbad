/*
 * Matches when the context cache's width is at most the integer mode read from the CSS value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class MaxModeCondition extends IntModeCondition {
    public MaxModeCondition(String name, CssValue cssValue) {
        super(name, cssValue);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // A mode of 800 matches widths of 800 and below, such as 640, but not 1024.
        return context.getCache().getWidth() <= getMode();
    }
}
