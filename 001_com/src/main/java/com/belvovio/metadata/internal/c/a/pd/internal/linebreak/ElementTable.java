/*
 * Caches CSS values per index for a parse context. Declared values are stored directly. Computed
 * values come from the parent class's getOrCreateElement on first request and are reused after
 * that.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssValue;

public class ElementTable extends ParseContext {
    private CssValue[] declaredValues;
    private CssValue[] computedValues;

    public ElementTable(ParseOptions ParseOptions, ParseContext ParseContext) {
        super(ParseOptions, ParseContext);
        // Both arrays hold 18 * 18 = 324 slots, so any index outside 0..323 throws
        // ArrayIndexOutOfBoundsException.
        this.declaredValues = new CssValue[18 * 18];
        this.computedValues = new CssValue[18 * 18];
    }

    @Override
    public CssValue getElement(int i) {
        return this.declaredValues[i];
    }

    @Override
    public void setElement(int i, CssValue CssValue) {
        this.declaredValues[i] = CssValue;
        // A computed slot is overwritten only when it is already filled, so an empty slot is still
        // computed lazily when first requested.
        if (this.computedValues[i] != null)
            this.computedValues[i] = CssValue;
    }

    @Override
    public CssValue getOrCreateElement(int i, boolean inherit, boolean min) {
        CssValue result = this.computedValues[i];
        if (result == null)
            this.computedValues[i] = result = super.getOrCreateElement(i, inherit, min);
        return result;
    }
}
