/*
 * Matches when the parsed operand is at least the fill state's width, replacing the exact test
 * inherited from EqualOperandCondition.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class MinOperandCondition extends EqualOperandCondition {
    public MinOperandCondition(String name, CssValue cssValue) {
        super(name, cssValue);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // An operand of 200 matches widths up to 200, such as 150, but not 250.
        return getOperand().getValue() >= context.getFillState().getWidth();
    }
}
