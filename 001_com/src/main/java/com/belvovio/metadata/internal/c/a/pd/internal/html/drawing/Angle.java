/*
 * Represents an angle as a Dimension whose conversions go through one shared AngleConverter.
 * Arithmetic works on the scaled integers that Numeric stores, then converts the result from the
 * first operand's fraction unit back to that operand's own unit. Comparisons and equality use
 * those scaled integers directly, with no conversion.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.converters.AngleConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class Angle extends Dimension {
    /**
     * One converter instance serves every Angle, and both onConvert and the arithmetic operators
     * use it.
     */
    private static final AngleConverter converter = new AngleConverter();

    public Angle(double value, UnitType type) {
        super(value, type);
    }

    /**
     * The sum comes back in angle1's fraction unit, so it is converted to angle1's unit, and the
     * result takes that unit whatever angle2's unit is.
     */
    public static Angle op_Addition(Angle angle1, Angle angle2) {
        final double sum = NumericOperations.addValues(angle1, angle2);
        final double convertedValue = converter.convert(sum, angle1.getUnitType().getFraction(), angle1.getUnitType());
        return new Angle(convertedValue, angle1.getUnitType());
    }

    public static Angle op_Subtraction(Angle angle1, Angle angle2) {
        final double difference = NumericOperations.subtractValues(angle1, angle2);
        final double convertedValue = converter.convert(difference, angle1.getUnitType().getFraction(), angle1.getUnitType());
        return new Angle(convertedValue, angle1.getUnitType());
    }

    /**
     * Compares the stored scaled integers directly, with no category check, so unlike compareTo it
     * never throws on mismatched categories.
     */
    public static boolean op_LessThan(Angle angle1, Angle angle2) {
        return NumericOperations.isLessThan(angle1, angle2);
    }

    public static boolean op_GreaterThan(Angle angle1, Angle angle2) {
        return NumericOperations.isGreaterThan(angle1, angle2);
    }

    public static boolean op_LessThanOrEqual(Angle angle1, Angle angle2) {
        return NumericOperations.isLessThanOrEqual(angle1, angle2);
    }

    public static boolean op_GreaterThanOrEqual(Angle angle1, Angle angle2) {
        return NumericOperations.isGreaterThanOrEqual(angle1, angle2);
    }

    public static boolean op_Equality(Angle angle1, Angle angle2) {
        if (ObjectUtils.referenceEquals(angle1, angle2))
            return true;
        if (ObjectUtils.referenceEquals(angle1, null))
            return false;
        return angle1.equals(angle2);
    }

    public static boolean op_Inequality(Angle angle1, Angle angle2) {
        return !op_Equality(angle1, angle2);
    }

    @Override
    protected double onConvert(double valueToConvert, UnitType convertFrom, UnitType convertTo) {
        return converter.convert(valueToConvert, convertFrom, convertTo);
    }
}
