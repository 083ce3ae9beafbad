/*
 * Shared base for the integer-mode conditions: the constructor converts the CSS value to a single
 * int once, and each subclass compares that int with a context value in isMatch.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaFeature;

/*package*/ abstract class IntModeCondition extends MediaFeature {
    /**
     * Assigned only in the constructor, so it stays fixed for the life of the condition.
     */
    private int mode;

    protected IntModeCondition(String name, CssValue cssValue) {
        super(name, cssValue);
        // The cast requires a CssLength; any other CssValue throws ClassCastException here and no
        // condition is built.
        mode = ValueConverter.floatToInt(((CssLength) cssValue).getFloatValue((short) 1));
    }

    protected int getMode() {
        return mode;
    }
}
