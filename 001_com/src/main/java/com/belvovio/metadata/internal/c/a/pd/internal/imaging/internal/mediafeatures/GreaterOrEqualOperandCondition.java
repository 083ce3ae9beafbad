/*
 * Matches when the parsed operand is at least the fill state's width, replacing the exact test
 * inherited from OperandEqualityCondition.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class GreaterOrEqualOperandCondition extends OperandEqualityCondition {
    public GreaterOrEqualOperandCondition(String name, CssValue cssValue) {
        super(name, cssValue);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // The operand is on the left, so an operand of 200 matches widths up to 200, such as 150,
        // but not 250.
        return getOperand().getValue() >= context.getFillState().getWidth();
    }
}
