/*
 * Wraps a whole number as a Numeric whose unit type is UnitType.INTEGER and adds static operator
 * methods for it. Addition and subtraction get the raw result from Numeric.NumericOperations. They
 * pass it through the shared NumberConverter from the left operand's fraction unit to the left
 * operand's own unit, clamp it to an int and wrap it in a new IntegerValue. The result is
 * therefore always an integer, even when the right operand is a RealValue. Comparisons delegate
 * wholly to NumericOperations, and equality handles null before it falls back to equals.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.NumberConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class IntegerValue extends Numeric
{
    /**
     * One converter is shared by all instances and by the static operators, and onConvert routes
     * through it as well.
     */
    private static final NumberConverter converter = new NumberConverter();

    public IntegerValue(int value)
    {
        // The double-brace block is an anonymous NumericInit subclass; its instance initializer
        // sets the value and the INTEGER type before the Numeric constructor receives it.
        super(new Numeric.NumericInit()
        {{
            setValue(value);
            setType(UnitType.INTEGER);
        }});
    }

    public static IntegerValue op_Addition(IntegerValue a, IntegerValue b)
    {
        double sum = Numeric.NumericOperations.addValues(a, b);
        // INTEGER is built with no parent, so its fraction is INTEGER itself and this conversion
        // goes from and to the same unit type.
        sum = converter.convert(sum, a.getUnitType().getFraction(), a.getUnitType());
        return new IntegerValue(ValueConverter.toIntClamped(sum, 14));
    }

    /**
     * Only the left operand's unit type steers the conversion, so adding a RealValue still returns
     * an IntegerValue whose value is clamped to an int.
     */
    public static IntegerValue op_Addition(IntegerValue a, RealValue b)
    {
        double sum = Numeric.NumericOperations.addValues(a, b);
        sum = converter.convert(sum, a.getUnitType().getFraction(), a.getUnitType());
        return new IntegerValue(ValueConverter.toIntClamped(sum, 14));
    }

    public static IntegerValue op_Subtraction(IntegerValue a, IntegerValue b)
    {
        double diff = Numeric.NumericOperations.subtractValues(a, b);
        diff = converter.convert(diff, a.getUnitType().getFraction(), a.getUnitType());
        return new IntegerValue(ValueConverter.toIntClamped(diff, 14));
    }

    public static IntegerValue op_Subtraction(IntegerValue a, RealValue b)
    {
        double diff = Numeric.NumericOperations.subtractValues(a, b);
        diff = converter.convert(diff, a.getUnitType().getFraction(), a.getUnitType());
        return new IntegerValue(ValueConverter.toIntClamped(diff, 14));
    }

    public static boolean op_LessThan(IntegerValue a, IntegerValue b)
    {
        return Numeric.NumericOperations.isLessThan(a, b);
    }

    public static boolean op_LessThan(IntegerValue a, RealValue b)
    {
        return Numeric.NumericOperations.isLessThan(a, b);
    }

    public static boolean op_GreaterThan(IntegerValue a, IntegerValue b)
    {
        return Numeric.NumericOperations.isGreaterThan(a, b);
    }

    public static boolean op_GreaterThan(IntegerValue a, RealValue b)
    {
        return Numeric.NumericOperations.isGreaterThan(a, b);
    }

    public static boolean op_LessThanOrEqual(IntegerValue a, IntegerValue b)
    {
        return Numeric.NumericOperations.isLessThanOrEqual(a, b);
    }

    public static boolean op_LessThanOrEqual(IntegerValue a, RealValue b)
    {
        return Numeric.NumericOperations.isLessThanOrEqual(a, b);
    }

    public static boolean op_GreaterThanOrEqual(IntegerValue a, IntegerValue b)
    {
        return Numeric.NumericOperations.isGreaterThanOrEqual(a, b);
    }

    public static boolean op_GreaterThanOrEqual(IntegerValue a, RealValue b)
    {
        return Numeric.NumericOperations.isGreaterThanOrEqual(a, b);
    }

    public static boolean op_Equality(IntegerValue a, IntegerValue b)
    {
        // Two nulls, or the same instance, are equal; a null left side with a non-null right side
        // is not.
        if (ObjectUtils.referenceEquals(a, b)) return true;
        if (ObjectUtils.referenceEquals(a, null)) return false;
        return a.equals(b) ;
    }

    public static boolean op_Equality(IntegerValue a, RealValue b)
    {
        // Both null counts as equal and a null left side alone as unequal; otherwise the
        // IntegerValue's equals decides against the RealValue.
        if ((ObjectUtils.referenceEquals(a, null)) && (ObjectUtils.referenceEquals(b, null))) return true;
        if (ObjectUtils.referenceEquals(a, null)) return false;
        return a.equals(b);
    }

    public static boolean op_Inequality(IntegerValue a, IntegerValue b)
    {
        // Negates op_Equality, so two nulls are never unequal.
        return !op_Equality(a, b);
    }

    public static boolean op_Inequality(IntegerValue a, RealValue b)
    {
        return !op_Equality(a, b);
    }

    @Override
    protected double onConvert(double value, UnitType fromType, UnitType toType)
    {
        return converter.convert(value, fromType, toType);
    }

    public int toInt()
    {
        // Reads the stored double through Numeric and clamps it the same way the arithmetic
        // results are clamped.
        return ValueConverter.toIntClamped(super.getValue(), 14);
    }
}
