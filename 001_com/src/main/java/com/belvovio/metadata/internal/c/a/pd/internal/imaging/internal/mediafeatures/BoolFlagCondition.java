/*
 * Matches a render context on its alpha flag, using an integer mode read from the CSS value: mode
 * 1 matches when alpha is enabled and mode 0 matches when it is disabled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class BoolFlagCondition extends IntModeCondition {
    public BoolFlagCondition(String name, CssValue cssValue) {
        super(name, cssValue);
    }

    /**
     * The name-only form passes Colors.Scalars.scalarZero as the value, which the base constructor
     * casts to CssLength and turns into the mode.
     */
    public BoolFlagCondition(String name) {
        super(name, Colors.Scalars.scalarZero);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // Because && binds tighter than ||, this reads as (mode 1 and alpha on) or (mode 0 and
        // alpha off), so any other mode, such as 2, never matches.
        return (getMode() == 1) && (context.isAlphaEnabled()) || (getMode() == 0) && !(context.isAlphaEnabled());
    }
}
