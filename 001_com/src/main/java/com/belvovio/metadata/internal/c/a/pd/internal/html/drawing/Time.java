/*
 * Represents a duration as a Dimension with a time unit and gives it static operator methods.
 * Addition and subtraction get the raw result from Numeric.NumericOperations. They convert it with
 * the shared TimeConverter from the left operand's fraction unit to the left operand's own unit
 * and wrap it in a Time of that unit. Comparisons go straight to NumericOperations.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.converters.TimeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class Time extends Dimension
{
    private static final TimeConverter converter = new TimeConverter();

    public Time(double value, UnitType unitType)
    {
        super(value, unitType);
    }

    public static Time op_Addition(Time a, Time b)
    {
        double sum = Numeric.NumericOperations.addValues(a, b);
        // For a left operand in seconds the fraction unit is ms, so the raw sum is converted from
        // ms to s; for a left operand in ms, whose fraction is itself, source and target unit
        // match.
        sum = converter.convert(sum, a.getUnitType().getFraction(), a.getUnitType());
        return new Time(sum, a.getUnitType());
    }

    public static Time op_Subtraction(Time a, Time b)
    {
        double diff = Numeric.NumericOperations.subtractValues(a, b);
        diff = converter.convert(diff, a.getUnitType().getFraction(), a.getUnitType());
        // The result keeps the left operand's unit, so subtracting 500 ms from 2 s yields a Time
        // in s.
        return new Time(diff, a.getUnitType());
    }

    public static boolean op_LessThan(Time a, Time b)
    {
        return Numeric.NumericOperations.isLessThan(a, b);
    }

    public static boolean op_GreaterThan(Time a, Time b)
    {
        return Numeric.NumericOperations.isGreaterThan(a, b);
    }

    public static boolean op_LessThanOrEqual(Time a, Time b)
    {
        return Numeric.NumericOperations.isLessThanOrEqual(a, b);
    }

    public static boolean op_GreaterThanOrEqual(Time a, Time b)
    {
        return Numeric.NumericOperations.isGreaterThanOrEqual(a, b);
    }

    public static boolean op_Equality(Time a, Time b)
    {
        // The same reference, including both being null, is equal; a null left operand alone is
        // not.
        if (ObjectUtils.referenceEquals(a, b)) return true;
        if (ObjectUtils.referenceEquals(a, null)) return false;
        return a.equals(b);
    }

    public static boolean op_Inequality(Time a, Time b)
    {
        return !op_Equality(a, b);
    }

    @Override
    protected double onConvert(double value, UnitType fromType, UnitType toType)
    {
        return converter.convert(value, fromType, toType);
    }
}
