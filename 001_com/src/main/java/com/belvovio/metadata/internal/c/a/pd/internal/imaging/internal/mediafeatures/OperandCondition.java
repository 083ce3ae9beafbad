/*
 * Shared base for the operand conditions: the constructor parses the CSS value once through
 * LengthValue.parse, and subclasses compare getOperand().getValue() with a width from the
 * context's fill or stroke state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.LengthValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaFeature;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;

/*package*/ abstract class OperandCondition extends MediaFeature {
    /**
     * Assigned only in the constructor, so every isMatch call on one instance compares against the
     * same parsed operand.
     */
    private CssFormats operand;

    protected OperandCondition(String name, CssValue cssValue) {
        super(name, cssValue);
        this.operand = LengthValue.parse(cssValue);
    }

    protected CssFormats getOperand() {
        return this.operand;
    }
}
