/*
 * Tests the context cache's height against an integer mode read from the CSS value: mode 0 accepts
 * any positive height, and any other mode accepts only that exact height.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class GreaterModeAltCondition extends IntModeCondition {
    public GreaterModeAltCondition(String name, CssValue cssValue) {
        super(name, cssValue);
    }

    public GreaterModeAltCondition(String name) {
        super(name, Colors.Scalars.scalarZero);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // With mode 0 the test becomes height > 0, so a height of 0 fails; with mode 3, only a
        // height of 3 matches.
        if (getMode() == 0) {
            return context.getCache().getHeight() > getMode();
        } else {
            return context.getCache().getHeight() == getMode();
        }
    }
}
