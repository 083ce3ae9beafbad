/*
 * Abstract base that holds one immutable UnitType and offers static factories pairing a number
 * with a fixed unit, covering lengths, angles, times, frequencies and resolutions. Equality,
 * hashing and text all derive from the UnitType alone, so any number a subclass carries takes no
 * part in them here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IEquatable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public abstract class Unit implements IEquatable<Unit>
{
    /**
     * Set once in the constructor and never changed; every equality and hash decision in this
     * class reads it.
     */
    private final UnitType unitType;

    protected Unit(UnitType type)
    {
        unitType = type;
    }

    /**
     * Only the type from the holder is used, and a null type is stored as is.
     */
    public Unit(Unit.UnitInit data)
    {
        this(data.getType());
    }

    private static IntegerValue fromInteger(int value)
    {
        return new IntegerValue(value);
    }

    private static RealValue fromReal(double value)
    {
        return new RealValue(value);
    }

    private static PercentageValue fromPercent(double value)
    {
        return new PercentageValue(value);
    }

    /**
     * Each public factory fixes the unit type without converting, so fromCentimeters(2.5) yields a
     * Length of 2.5 with UnitType.CM.
     */
    public static Length fromCentimeters(double value)
    {
        return new Length(value, UnitType.CM);
    }

    public static Length fromMillimeters(double value)
    {
        return new Length(value, UnitType.MM);
    }

    public static Length fromQuarterMillimeters(double value)
    {
        return new Length(value, UnitType.Q);
    }

    public static Length fromInches(double value)
    {
        return new Length(value, UnitType.IN);
    }

    public static Length fromPicas(double value)
    {
        return new Length(value, UnitType.PC);
    }

    public static Length fromPoints(double value)
    {
        return new Length(value, UnitType.PT);
    }

    public static Length fromPixels(double value)
    {
        // PageContentArea builds its results through this factory after reading lengths as pixel
        // values.
        return new Length(value, UnitType.PX);
    }

    public static Angle fromDegrees(double value)
    {
        return new Angle(value, UnitType.DEG);
    }

    public static Angle fromGradians(double value)
    {
        return new Angle(value, UnitType.GRAD);
    }

    public static Angle fromRadians(double value)
    {
        return new Angle(value, UnitType.RAD);
    }

    public static Angle fromTurns(double value)
    {
        return new Angle(value, UnitType.TURN);
    }

    public static Time fromSeconds(double value)
    {
        return new Time(value, UnitType.S);
    }

    public static Time fromMilliseconds(double value)
    {
        return new Time(value, UnitType.MS);
    }

    public static Frequency fromHertz(double value)
    {
        return new Frequency(value, UnitType.HZ);
    }

    public static Frequency fromKiloHertz(double value)
    {
        return new Frequency(value, UnitType.K_HZ);
    }

    public static Resolution fromDotsPerInch(double value)
    {
        return new Resolution(value, UnitType.DPI);
    }

    public static Resolution fromDotsPerCentimeters(double value)
    {
        return new Resolution(value, UnitType.DPCM);
    }

    public static Resolution fromDotsPerPixel(double value)
    {
        return new Resolution(value, UnitType.DPPX);
    }

    public UnitType getUnitType()
    {
        return unitType;
    }

    public boolean equals(Unit other)
    {
        // A null argument gives false, which also covers the case where equals(Object) passes on a
        // null.
        if (ObjectUtils.referenceEquals(null, other)) return false;
        if (ObjectUtils.referenceEquals(this, other)) return true;
        // This returns true when the categories match and false when they differ, so two distinct
        // units of one category compare equal.
        return getUnitType().getCategory() == other.getUnitType().getCategory();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Routes through ValueConverter.as so that the typed overload makes the decision.
        return this.equals(ValueConverter.as(obj, Unit.class));
    }

    @Override
    public int hashCode()
    {
        // The hash comes from the unit category alone, so values of one category share a hash whatever
        // their number.
        return getUnitType().getCategory();
    }

    @Override
    public String toString()
    {
        // Prints the unit name, such as px; the integer and real types have no name, so their text
        // is null.
        return getUnitType().toString();
    }

    /**
     * Mutable holder whose type the Unit(UnitInit) constructor copies; changing the holder
     * afterwards does not reach the built Unit.
     */
    public static class UnitInit
    {
        private UnitType type;

        public UnitType getType()
        {
            return type;
        }

        public void setType(UnitType value)
        {
            this.type = value;
        }
    }
}
