/*
 * Tests the context cache's value against an integer mode read from the CSS value: mode 0 accepts
 * any positive value, and any other mode accepts only that exact value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class NamedModeCondition extends IntModeCondition {
    public NamedModeCondition(String name, CssValue cssValue) {
        super(name, cssValue);
    }

    public NamedModeCondition(String name) {
        // The name-only form passes Colors.Scalars.scalarZero, which the base constructor casts to
        // CssLength and converts into the mode.
        super(name, Colors.Scalars.scalarZero);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // With mode 0 the test becomes value > 0, so a value of 0 fails; with mode 2, only a value
        // of 2 matches.
        if (getMode() == 0) {
            return context.getCache().getValue() > getMode();
        } else {
            return context.getCache().getValue() == getMode();
        }
    }
}
