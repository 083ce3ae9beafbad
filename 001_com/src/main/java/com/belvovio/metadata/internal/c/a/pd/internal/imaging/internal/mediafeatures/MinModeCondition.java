/*
 * Matches when the context cache's width is at least the integer mode read from the CSS value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class MinModeCondition extends IntModeCondition {
    public MinModeCondition(String name, CssValue cssValue) {
        super(name, cssValue);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // A mode of 800 matches widths of 800 and above, such as 1024, but not 640.
        return context.getCache().getWidth() >= getMode();
    }
}
