/*
 * Holds a floating-point dimension whose unit code is also its kind code, rendering as the
 * formatted number followed by the suffix at LENGTH_UNITS index unit - 1. getFloatValue returns
 * the stored number unchanged whatever unit is asked for. getIntValue is not overridden and so
 * throws CssException 15. The colour factories build their components as lengths with unit 1,
 * whose suffix is empty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.FloatUtils;

public class CssLength extends AbstractTypedValue {
    private final float value;
    private final short unit;

    public CssLength(float value, short unit) {
        super(unit);
        this.value = value;
        this.unit = unit;
    }

    public static CssLength of(float value, short unit) {
        return new CssLength(value, unit);
    }

    @Override
    public float getFloatValue(short unit) {
        return value;
    }

    @Override
    public String toCssString() {
        // Unit 5 gives px, unit 2 gives %, and units 1 and 18 give no suffix; a unit outside 1 to
        // 20 throws ArrayIndexOutOfBoundsException.
        return StringHelper.concatAll(new String[]{FloatFormatter.format(value, StyleResolver.defaultCulture), LENGTH_UNITS[unit - 1]});
    }

    @Override
    public void setText(String text) {
        throw new CssException(15);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CssLength)) return false;
        return isEqualTo((CssValue) obj);
    }

    @Override
    protected boolean isEqualTo(CssValue other) {
        CssLength otherLength = (CssLength) other;
        // Units are compared as raw codes and values through FloatFormatter.equalsFloat, so the
        // same number in em and in px is unequal.
        return getTypeCode() == otherLength.getTypeCode() && FloatFormatter.equalsFloat(value, otherLength.value);
    }

    @Override
    public int hashCode() {
        // The unit is shifted into the upper 16 bits and XORed with the float's bit pattern before
        // being ORed into the base hash.
        return super.hashCode() | ((unit << 16) ^ FloatUtils.toIntBits(value));
    }

    protected static final String[] LENGTH_UNITS =
            {
                    StringHelper.empty,
                    "%",
                    "em",
                    "ex",
                    "px",
                    "cm",
                    "mm",
                    "in",
                    "pt",
                    "pc",
                    "deg",
                    "rad",
                    "grad",
                    "ms",
                    "s",
                    "Hz",
                    "kHz",
                    StringHelper.empty,
                    "emr",
                    "ch",
            };
}
