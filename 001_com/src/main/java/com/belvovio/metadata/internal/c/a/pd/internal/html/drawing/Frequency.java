/*
 * Wraps a frequency value in a Dimension and routes all unit conversion through a single static
 * FrequencyConverter. Addition and subtraction combine the two operands' scaled integers. The
 * result, which is in frequency1's fraction unit, is then turned back into frequency1's unit.
 * Ordering and equality never convert; they read the scaled integers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.converters.FrequencyConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class Frequency extends Dimension {

    private static final FrequencyConverter converter = new FrequencyConverter();

    public Frequency(double value, UnitType type) {
        super(value, type);
    }

    /**
     * The second operand's unit plays no part here; only frequency1's unit decides the result's
     * unit.
     */
    public static Frequency op_Addition(Frequency frequency1, Frequency frequency2) {
        final double sum = NumericOperations.addValues(frequency1, frequency2);
        final double convertedValue = converter.convert(sum, frequency1.getUnitType().getFraction(), frequency1.getUnitType());
        return new Frequency(convertedValue, frequency1.getUnitType());
    }

    /**
     * A negative difference passes through unchanged; among these dimensions only Length clamps
     * subtraction at zero.
     */
    public static Frequency op_Subtraction(Frequency frequency1, Frequency frequency2) {
        final double difference = NumericOperations.subtractValues(frequency1, frequency2);
        final double convertedValue = converter.convert(difference, frequency1.getUnitType().getFraction(), frequency1.getUnitType());
        return new Frequency(convertedValue, frequency1.getUnitType());
    }

    public static boolean op_LessThan(Frequency frequency1, Frequency frequency2) {
        return NumericOperations.isLessThan(frequency1, frequency2);
    }

    public static boolean op_GreaterThan(Frequency frequency1, Frequency frequency2) {
        return NumericOperations.isGreaterThan(frequency1, frequency2);
    }

    public static boolean op_LessThanOrEqual(Frequency frequency1, Frequency frequency2) {
        return NumericOperations.isLessThanOrEqual(frequency1, frequency2);
    }

    public static boolean op_GreaterThanOrEqual(Frequency frequency1, Frequency frequency2) {
        return NumericOperations.isGreaterThanOrEqual(frequency1, frequency2);
    }

    /**
     * Two references to the same object, or two nulls, are equal, and a null first operand against
     * a non-null second is unequal. Otherwise Numeric.equals checks the category and the scaled
     * value.
     */
    public static boolean op_Equality(Frequency frequency1, Frequency frequency2) {
        if (ObjectUtils.referenceEquals(frequency1, frequency2))
            return true;
        if (ObjectUtils.referenceEquals(frequency1, null))
            return false;
        return frequency1.equals(frequency2);
    }

    public static boolean op_Inequality(Frequency frequency1, Frequency frequency2) {
        return !op_Equality(frequency1, frequency2);
    }

    /**
     * Numeric calls this when scaling the value at construction and when getValue converts to
     * another unit.
     */
    @Override
    protected double onConvert(double valueToConvert, UnitType convertFrom, UnitType convertTo) {
        return converter.convert(valueToConvert, convertFrom, convertTo);
    }

}
