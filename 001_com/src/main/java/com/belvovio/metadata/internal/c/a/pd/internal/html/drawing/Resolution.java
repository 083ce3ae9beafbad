/*
 * Represents a resolution as a Dimension with one static ResolutionConverter shared by every
 * instance. The to_Resolution overloads build one from a dots-per-inch count through
 * fromDotsPerInch. Addition and subtraction combine scaled integers and convert the result from
 * resolution1's fraction unit back to resolution1's unit. Ordering and equality compare the scaled
 * integers with no conversion.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.converters.ResolutionConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class Resolution extends Dimension {

    private static final ResolutionConverter converter = new ResolutionConverter();

    public Resolution(double value, UnitType type) {
        super(value, type);
    }

    public static Resolution to_Resolution(double dotsPerInch) {
        return fromDotsPerInch(dotsPerInch);
    }

    /**
     * The float overload calls the same factory, letting callers pass either floating type.
     */
    public static Resolution to_Resolution(float dotsPerInch) {
        return fromDotsPerInch(dotsPerInch);
    }

    /**
     * The result always carries resolution1's unit, even when resolution2 was given in another
     * unit.
     */
    public static Resolution op_Addition(Resolution resolution1, Resolution resolution2) {
        final double sum = NumericOperations.addValues(resolution1, resolution2);
        final double convertedValue = converter.convert(sum, resolution1.getUnitType().getFraction(), resolution1.getUnitType());
        return new Resolution(convertedValue, resolution1.getUnitType());
    }

    public static Resolution op_Subtraction(Resolution resolution1, Resolution resolution2) {
        final double difference = NumericOperations.subtractValues(resolution1, resolution2);
        final double convertedValue = converter.convert(difference, resolution1.getUnitType().getFraction(), resolution1.getUnitType());
        return new Resolution(convertedValue, resolution1.getUnitType());
    }

    /**
     * These four comparisons skip the category check that compareTo makes.
     */
    public static boolean op_LessThan(Resolution resolution1, Resolution resolution2) {
        return NumericOperations.isLessThan(resolution1, resolution2);
    }

    public static boolean op_GreaterThan(Resolution resolution1, Resolution resolution2) {
        return NumericOperations.isGreaterThan(resolution1, resolution2);
    }

    public static boolean op_LessThanOrEqual(Resolution resolution1, Resolution resolution2) {
        return NumericOperations.isLessThanOrEqual(resolution1, resolution2);
    }

    public static boolean op_GreaterThanOrEqual(Resolution resolution1, Resolution resolution2) {
        return NumericOperations.isGreaterThanOrEqual(resolution1, resolution2);
    }

    /**
     * A null first operand is unequal to any non-null second, and two nulls are equal because the
     * reference check runs first.
     */
    public static boolean op_Equality(Resolution resolution1, Resolution resolution2) {
        if (ObjectUtils.referenceEquals(resolution1, resolution2))
            return true;
        if (ObjectUtils.referenceEquals(resolution1, null))
            return false;
        return resolution1.equals(resolution2);
    }

    public static boolean op_Inequality(Resolution resolution1, Resolution resolution2) {
        return !op_Equality(resolution1, resolution2);
    }

    /**
     * Numeric calls this to scale the value when the object is built and when getValue asks for
     * another unit.
     */
    @Override
    protected double onConvert(double valueToConvert, UnitType convertFrom, UnitType convertTo) {
        return converter.convert(valueToConvert, convertFrom, convertTo);
    }
}
