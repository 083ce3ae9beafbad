/*
 * Represents a numeric amount paired with an integer unit code, as a Value that is also its own
 * LayoutSpec. Only unit code 1 counts as numeric: isNumeric and asNumeric depend on it, while
 * asNumber always returns the object itself. Amount reads ignore any layout options passed in, and
 * integer reads go through ValueConverter.toIntClamped. Equality and hashing combine the unit with
 * the amount, so calling setAmount changes the hash of an existing instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.HashHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext;

public class Dimension2 extends Value implements LayoutSpec {
    /**
     * Fixed at construction, whereas amount can be replaced through setAmount.
     */
    private final int unit;
    private double amount;

    public Dimension2(double amount, int unit) {
        this.amount = amount;
        this.unit = unit;
    }

    @Override
    public int getUnitCode() {
        return unit;
    }

    @Override
    public double getAmount() {
        return amount;
    }

    @Override
    public double getAmount(LayoutOptions options) {
        return amount;
    }

    @Override
    public boolean isNumeric() {
        return unit == 1;
    }

    @Override
    public LayoutSpec asNumber() {
        return this;
    }

    @Override
    public Object getRawValue() {
        return amount;
    }

    @Override
    public int toInt() {
        return ValueConverter.toIntClamped(amount, 14);
    }

    @Override
    public void setAmount(int value) {
        amount = value;
    }

    @Override
    public int toInt(LayoutOptions options) {
        return ValueConverter.toIntClamped(amount, 14);
    }

    @Override
    public LayoutSpec asNumeric() {
        if (unit == 1) {
            return this;
        }
        return null;
    }

    @Override
    public Color2 evaluate(RenderContext rl) {
        return Color2.EMPTY;
    }

    @Override
    public Object getValue() {
        return this;
    }

    @Override
    public String toString() {
        // Example: amount 12.0 with unit 1 prints the clamped integer followed by "mpt", giving
        // "12mpt"; with unit 3 it prints the formatted amount, then "^", then "3".
        if (unit == 1) {
            return StringHelper.concat(new String[]{IntFormatter.formatInt(ValueConverter.toIntClamped(Double.valueOf(amount), 14)), "mpt"});
        }
        return StringHelper.concat(new String[]{DoubleUtils.formatDouble(amount), "^", IntFormatter.formatInt(unit)});
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + unit;
        result = prime * result
                + HashHelper.hash(amount);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(ValueConverter.isInstanceOf(obj, Dimension2.class))) {
            return false;
        }
        Dimension2 o = (Dimension2) obj;
        // Amounts are compared with HashHelper.equal rather than ==, matching the HashHelper.hash
        // used in hashCode.
        return unit == o.unit && HashHelper.equal(amount, o.amount);
    }
}
