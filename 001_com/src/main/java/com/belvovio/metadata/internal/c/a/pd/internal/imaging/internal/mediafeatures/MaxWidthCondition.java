/*
 * Matches when the parsed operand is at most the stroke state's width, replacing the exact test
 * inherited from SameWidthCondition.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class MaxWidthCondition extends SameWidthCondition {
    public MaxWidthCondition(String name, CssValue cssValue) {
        super(name, cssValue);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // An operand of 100 matches stroke widths of 100 or 120, but not 80.
        return getOperand().getValue() <= context.getStrokeState().getWidth();
    }
}
