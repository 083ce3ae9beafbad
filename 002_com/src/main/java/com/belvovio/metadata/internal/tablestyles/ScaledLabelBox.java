/*
 * Records the base value, sums the entries' absolute values into the sum, and sets each entry's
 * share to its magnitude over baseValue.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

class ScaledLabelBox extends LabelBox {
    public ScaledLabelBox(double value, Series2 series, ShapeStyleResolver[] resolvers) {
        super(value, series, resolvers);
    }

    @Override
    protected void distribute(double baseValue, LabelEntry[] entries) {
        this.baseValue = baseValue;
        setSum(0.0);
        for (int i = 0; i < entries.length; i++) {
            LabelEntry entry = entries[i];
            double size = MathHelper.abs(entry.getValue());
            setSum(getSum() + size);
            // Example: base 10 with values 3 and -2 gives shares 0.3 and 0.2 and a sum of 5. A
            // base of zero yields infinite or NaN shares.
            entry.setShare(size / baseValue);
        }
    }
}
