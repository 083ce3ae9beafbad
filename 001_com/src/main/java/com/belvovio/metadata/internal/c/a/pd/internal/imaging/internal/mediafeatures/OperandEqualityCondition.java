/*
 * Matches when the parsed operand equals the fill state's width exactly;
 * GreaterOrEqualOperandCondition and MaxAltOperandCondition extend this class and replace the
 * comparison.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class OperandEqualityCondition extends OperandCondition {
    public OperandEqualityCondition(String name, CssValue cssValue) {
        super(name, cssValue);
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // This is an exact equality test, so an operand of 100 matches only a width of 100.
        return getOperand().getValue() == context.getFillState().getWidth();
    }
}
