/*
 * Holds a resolution number and its unit code, with kind code 18 shared by every resolution.
 * Rendering picks the suffix at RESOLUTION_UNITS index unit - 28, so 28 gives dpi, 29 dpcm and 30
 * dppx, and any other unit throws ArrayIndexOutOfBoundsException. getFloatValue returns the number
 * unchanged for the stored unit and converts only between dpi and dppx, through
 * ResolutionConverter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.KeyParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.FloatUtils;

public class CssResolution extends AbstractTypedValue {
    public CssResolution(float value, short unit) {
        super((short) 18);
        this.value = value;
        this.unit = unit;
    }

    @Override
    public String toCssString() {
        // resolution unit codes start at 28 (dpi)
        return StringHelper.concatAll(new String[]{FloatFormatter.format(value, StyleResolver.defaultCulture), RESOLUTION_UNITS[unit - 28]});
    }

    @Override
    public void setText(String text) {
        throw new CssException(15);
    }

    @Override
    public float getFloatValue(short unit) {
        // Asking for the stored unit never converts, so a dpcm value can still be read as dpcm.
        if (unit == this.unit)
            return value;
        // Any other pair, such as a dpcm value read as dpi or a dpi value read as dpcm, falls
        // through to the throw.
        switch (this.unit) {
            case 28:
                if (unit == 30)
                    return ResolutionConverter.toDppx(value);
                break;

            case 30:
                if (unit == 28)
                    return ResolutionConverter.toDpi(value);
                break;
        }
        throw new CssException(15);
    }

    @Override
    protected boolean isEqualTo(CssValue other) {
        CssResolution otherResolution = (CssResolution) other;
        // Every resolution shares type 18, so the unit is compared too; 96dpi and 96dppx are not
        // equal.
        return KeyParser.sameType(getTypeCode(), otherResolution.getTypeCode()) && unit == otherResolution.unit && FloatFormatter.equalsFloat(value, otherResolution.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CssResolution)) return false;
        return isEqualTo((CssResolution) obj);
    }

    @Override
    public int hashCode() {
        // The unit lands in the upper 16 bits, but ORing it with the float bits lets the two
        // overlap, and the result is then ORed into the base hash.
        return super.hashCode() | (unit << 16 | FloatUtils.toIntBits(value));
    }

    protected static final String[] RESOLUTION_UNITS =
            {
                    "dpi",
                    "dpcm",
                    "dppx"
            };

    private final float value;
    private final short unit;
}
