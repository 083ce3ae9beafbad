/*
 * Holds a whole-number dimension whose unit code doubles as its kind code. Both getIntValue and
 * getFloatValue return the stored number without converting, whatever unit is asked for. Rendering
 * appends the unit suffix from LENGTH_UNITS at index unit - 1, so valid unit codes run from 1 to
 * 20.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.KeyParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.CssException;

public class CssIntLength extends AbstractTypedValue {
    private final int value;
    private final short unit;

    public CssIntLength(int value, short unit) {
        super(unit);
        this.value = value;
        this.unit = unit;
    }

    public static CssIntLength of(int value, short unit) {
        return new CssIntLength(value, unit);
    }

    @Override
    public float getFloatValue(short unit) {
        return value;
    }

    @Override
    public int getIntValue(short unit) {
        return value;
    }

    @Override
    public String toCssString() {
        // Value 10 with unit 5 picks index 4, px, giving the formatted 10 followed by px. Units 1
        // and 18 map to an empty suffix, and unit 0 or anything above 20 throws
        // ArrayIndexOutOfBoundsException.
        return StringHelper.concatAll(new String[]{IntFormatter.format(value, StyleResolver.defaultCulture), LENGTH_UNITS[unit - 1]});
    }

    @Override
    public void setText(String text) {
        throw new CssException(15);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CssIntLength)) return false;
        return isEqualTo((CssValue)obj);
    }

    @Override
    protected boolean isEqualTo(CssValue other) {
        CssIntLength otherLength = (CssIntLength) other;
        return KeyParser.sameType(getTypeCode(), otherLength.getTypeCode()) && IntFormatter.equalsInt(value, otherLength.value);
    }

    @Override
    public int hashCode() {
        // The unit sits in the upper 16 bits and the value in the lower ones, so unit 5 and value
        // 10 give 327690. A negative value sets every upper bit, so its hash no longer reflects
        // the unit.
        return (unit << 16) | value;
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
