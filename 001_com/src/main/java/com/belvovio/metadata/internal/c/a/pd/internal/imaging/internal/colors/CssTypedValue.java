/*
 * Defines the base for CSS values that carry a unit type, with a fixed set of short codes naming
 * each unit. Each instance fixes one code at construction and keeps it for its lifetime.
 * Subclasses supply the storage behind the abstract float, int, string, rect, color, counter and
 * quad accessors. This class keeps only the unit code and bases equality on it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

public abstract class CssTypedValue extends CssValue {
    /**
     * Unit codes run without gaps from 0 (UNKNOWN) to 31 (UNSPECIFIED). The constructor doesn't
     * check that a passed code lies in this range.
     */
    public static final short UNKNOWN = 0;
    public static final short NUMBER = 1;
    public static final short PERCENTAGE = 2;
    public static final short EMS = 3;
    public static final short EXS = 4;
    public static final short PX = 5;
    public static final short CM = 6;
    public static final short MM = 7;
    public static final short IN = 8;
    public static final short PT = 9;
    public static final short PC = 10;
    public static final short DEG = 11;
    public static final short RAD = 12;
    public static final short GRAD = 13;
    public static final short MS = 14;
    public static final short S = 15;
    public static final short HZ = 16;
    public static final short KHZ = 17;
    public static final short DIMENSION = 18;
    public static final short STRING = 19;
    public static final short URI = 20;
    public static final short IDENT = 21;
    public static final short ATTR = 22;
    public static final short COUNTER = 23;
    public static final short RECT = 24;
    public static final short RGBCOLOR = 25;
    public static final short RGBACOLOR = 26;
    public static final short VW = 27;
    public static final short VH = 28;
    public static final short VMIN = 29;
    public static final short VMAX = 30;
    public static final short UNSPECIFIED = 31;

    /**
     * Final and set once, so an instance can't change its unit; a different unit needs a new
     * object.
     */
    private final short unitType;

    protected CssTypedValue(final short unitType) {
        // The parent constructor gets the constant 1 for every typed value, whatever the unit; the
        // unit code is stored separately below.
        super((short) 1);
        this.unitType = unitType;
    }

    public abstract void setFloatValue(final short p0, final float p1);

    public abstract float getFloatValue(final short p0);

    public abstract void setIntValue(final short p0, final int p1);

    public abstract int getIntValue(final short p0);

    public abstract void setStringValue(final short p0, final String p1);

    public abstract String getStringValue();

    public abstract FunctionNode getRectValue();

    public abstract RgbColorValue getRgbColorValue();

    public abstract CounterValue getCounterValue();

    public abstract QuadValue getQuadValue();

    public short getUnitType() {
        return this.unitType;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CssTypedValue)) {
            return false;
        }
        final CssTypedValue typedValue = (CssTypedValue) obj;
        // Only the unit code is compared, so two typed values with the same unit are equal even if
        // the subclass holds different numbers or strings.
        return this.unitType == typedValue.unitType;
    }

    @Override
    public int hashCode() {
        // XORs the unit code into the parent's hash; for UNKNOWN (0) the result is exactly the
        // parent's hash.
        return this.unitType ^ super.hashCode();
    }
}
