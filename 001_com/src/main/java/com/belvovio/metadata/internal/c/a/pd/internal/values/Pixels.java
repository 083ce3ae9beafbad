/*
 * Represents a plain number with unit code 0, stored as an int, long or double and shared through
 * a static InternPool: ofInt and ofDouble build a candidate and return the pooled instance equal
 * to it. Whole doubles are stored as the same Integer type that ofInt uses, so equality and
 * hashing see them alike. isNumeric always returns true and layout options are ignored, while
 * asNumeric converts the amount into a new CSS number value with unit "px".
 */
package com.belvovio.metadata.internal.c.a.pd.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.support.InternPool;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.HashHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class Pixels extends Value implements LayoutSpec {
    private static InternPool CACHE = new InternPool();
    /**
     * Holds an Integer, Long or Double; getValue and getRawValue expose this boxed object
     * directly.
     */
    private Object value;

    private Pixels(int v) {
        value = v;
    }

    // Whole numbers are stored as int or long, other numbers as double.
    private Pixels(double v) {
        // Example: 3.0 is stored as int 3, 1e10 is at least 2147483647 and becomes a long, and 2.5
        // stays a double.
        if (v == MathHelper.floor(v)) {
            if (v < 2147483647) {
                value = ValueConverter.toIntClamped(v, 14);
            } else {
                value = ValueConverter.toLong(v, 14);
            }
        } else {
            value = v;
        }
    }

    public static Pixels ofDouble(double v) {
        return (Pixels) CACHE.intern(new Pixels(v));
    }

    public static Pixels ofInt(int v) {
        return (Pixels) CACHE.intern(new Pixels(v));
    }

    @Override
    public int getUnitCode() {
        return 0;
    }

    @Override
    public double getAmount() {
        // ObjectConverter turns whichever boxed type is held back into a double.
        return ObjectConverter.toDouble(value);
    }

    @Override
    public double getAmount(LayoutOptions options) {
        return getAmount();
    }

    @Override
    public int toInt() {
        // Converts the stored int, long or double amount to int the same way the constructor does.
        return ValueConverter.toIntClamped(getAmount(), 14);
    }

    @Override
    public void setAmount(int value) {
    }

    @Override
    public int toInt(LayoutOptions options) {
        return toInt();
    }

    @Override
    public boolean isNumeric() {
        return true;
    }

    @Override
    public Object getRawValue() {
        return value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public LayoutSpec asNumber() {
        return this;
    }

    @Override
    public LayoutSpec asNumeric() {
        // Unlike asNumber, which returns this, this builds a CSS number value tagged "px" from the
        // amount on every call.
        return CssNumberValue.create(getAmount(), "px");
    }

    @Override
    public Color2 evaluate(RenderContext rl) {
        return Color2.empty();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        Pixels other = ValueConverter.castTo(obj, Pixels.class);
        if (other == null) {
            return false;
        }
        return HashHelper.equal(value, other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Only Double values get invariant-culture formatting; Integer and Long fall back to
        // Value.toString, which prints the boxed value itself.
        if ((ValueConverter.isInstanceOf(value, Double.class))) {
            return DoubleUtils.formatDouble(ValueConverter.requireNotNull(value, double.class).doubleValue(), CultureInfo.invariant());
        }
        return super.toString();
    }
}
