/*
 * Represents a fraction of a reference length. The factor is a fraction, 0.5 for 50%, multiplied
 * by whatever base.resolve returns for the given layout options. isNumeric reports false even
 * though amounts can be computed, and integer reads clamp the computed amount through
 * ValueConverter.toIntClamped. getKeyword renders the factor back as a percentage, and equality
 * and hashing cover both factor and base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutReference;
import com.belvovio.metadata.internal.c.a.pd.internal.support.ColorParseException;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.HashHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class Percent extends ScaledValue {
    private double factor;
    private LayoutReference base;

    public Percent(double factor, LayoutReference lbase) {
        this.factor = factor;
        base = lbase;
    }

    public LayoutReference getBase() {
        return base;
    }

    public double getPercentValue() {
        // Example: factor 0.25 gives 25.0.
        return factor * 100;
    }

    public double getFactor() {
        return factor;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public double getAmount() {
        // Passes null options to base.resolve, so the result depends on how the base handles
        // having no options.
        return getAmount((LayoutOptions) null);
    }

    @Override
    public double getAmount(LayoutOptions options) {
        try {
            return factor * base.resolve(options);
        } catch (ColorParseException t) {
            return 0;
        }
    }

    @Override
    public String getKeyword() {
        // Example: factor 0.125 gives the formatted value of 12.5 followed by "%".
        return StringHelper.concat(new String[]{DoubleUtils.formatDouble(factor * 100), "%"});
    }

    @Override
    public int toInt() {
        return ValueConverter.toIntClamped(getAmount(), 14);
    }

    @Override
    public int toInt(LayoutOptions options) {
        return ValueConverter.toIntClamped(getAmount(options), 14);
    }

    @Override
    public String toString() {
        return new TextBuilder(ObjectUtils.typeOf(this).getName()).append("[factor=").append(factor).append(",lbase=").append(base).append("]").toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + HashHelper.hash(factor);
        result = prime * result
                + HashHelper.hash(base);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        Percent other = ValueConverter.castTo(obj, Percent.class);
        if (other == null) {
            return false;
        }
        return HashHelper.equal(factor, other.factor)
                && HashHelper.equal(base, other.base);
    }
}
