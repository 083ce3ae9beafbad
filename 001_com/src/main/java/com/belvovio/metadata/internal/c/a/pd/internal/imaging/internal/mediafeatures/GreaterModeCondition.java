/*
 * Tests the context cache's width against an integer mode read from the CSS value: mode 0 accepts
 * any positive width, and any other mode accepts only that exact width.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class GreaterModeCondition extends IntModeCondition {
    public GreaterModeCondition(String name, CssValue cssValue) {
        super(name, cssValue);
    }

    public GreaterModeCondition(String name) {
        super(name, Colors.Scalars.scalarZero);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // With mode 0 the test becomes width > 0, so a width of 0 fails; with mode 640, only a
        // width of 640 matches.
        if (getMode() == 0) {
            return context.getCache().getWidth() > getMode();
        } else {
            return context.getCache().getWidth() == getMode();
        }
    }
}
