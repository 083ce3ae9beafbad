/*
 * Models a length whose conversions depend on a resolution, defaulting to 72, which is carried
 * from construction into every conversion. Numeric's constructor calls initialize before scaling
 * the value, so the resolution must be stored there and not after super returns. Conversions use a
 * LengthConverter held per thread and made on first use. Subtraction differs from the other
 * dimensions by clamping a negative result to zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.converters.LengthConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

public class Length extends Dimension {

    public static final int DEFAULT_RESOLUTION = 72;

    /**
     * Set only in initialize, which Numeric's constructor runs before it calls onConvert to scale
     * the value.
     */
    private int resolution;

    /**
     * Each thread gets its own converter; clearThreadLocals drops the current thread's copy, and
     * the next conversion on that thread builds a new one.
     */
    @ThreadStatic
    private static ThreadLocal<LengthConverter> Converter = new ThreadLocal<LengthConverter>();
 
    public static void clearThreadLocals() {
        Converter.remove();

    }

    public Length(final double value, final UnitType type) {
        this(value, type, DEFAULT_RESOLUTION);
    }

    public Length(final double value, final UnitType type, final int resolution) {
        super(new LengthInit() {
            {
                setValue(value);
                setResolution(resolution);
                setType(type);
            }
        });
    }

    /**
     * Returns the current thread's converter, creating and storing it first when none exists yet.
     */
    private static LengthConverter getGetConverter() {
        LengthConverter result = Converter.get();
        if (result == null) {
            Converter.set(new LengthConverter());
            result = Converter.get();
        }
        return result;
    }

    public static Length op_Addition(Length length1, Length length2) {
        final double sum = NumericOperations.addValues(length1, length2);
        // The converter gets length1's resolution, and the new Length keeps length1's unit and
        // resolution.
        final double convertedValue = getGetConverter().convert(sum, length1.getUnitType().getFraction(), length1.resolution, length1.getUnitType());
        return new Length(convertedValue, length1.getUnitType(), length1.resolution);
    }

    public static Length op_Subtraction(Length length1, Length length2) {
        final double difference = NumericOperations.subtractValues(length1, length2);
        double convertedValue = getGetConverter().convert(difference, length1.getUnitType().getFraction(), length1.resolution, length1.getUnitType());
        // For example, a length of 5 minus a length of 8 in the same unit gives -3 before this
        // check, and the result holds 0.
        if (convertedValue < 0)
        {
            convertedValue = 0;
        }

        return new Length(convertedValue, length1.getUnitType(), length1.resolution);
    }

    public static boolean op_LessThan(Length length1, Length length2) {
        return NumericOperations.isLessThan(length1, length2);
    }

    public static boolean op_GreaterThan(Length length1, Length length2) {
        return NumericOperations.isGreaterThan(length1, length2);
    }

    public static boolean op_LessThanOrEqual(Length length1, Length length2) {
        return NumericOperations.isLessThanOrEqual(length1, length2);
    }

    public static boolean op_GreaterThanOrEqual(Length length1, Length length2) {
        return NumericOperations.isGreaterThanOrEqual(length1, length2);
    }

    public static boolean op_Equality(Length length1, Length length2) {
        if (ObjectUtils.referenceEquals(length1, length2))
            return true;
        if (ObjectUtils.referenceEquals(length1, null))
            return false;
        return length1.equals(length2);
    }

    public static boolean op_Inequality(Length length1, Length length2) {
        return !op_Equality(length1, length2);
    }

    @Override
    public void initialize(UnitInit data) {
        // The cast assumes a LengthInit, which both constructors supply; the value is scaled only
        // after this method returns.
        this.resolution = ((LengthInit) data).getResolution();
        super.initialize(data);
    }

    @Override
    protected double onConvert(double valueToConvert, UnitType convertFrom, UnitType convertTo) {
        return getGetConverter().convert(valueToConvert, convertFrom, this.resolution, convertTo);
    }

    /**
     * Carries the resolution alongside the value and unit into Numeric's constructor.
     */
    private static class LengthInit extends NumericInit {
        private int resolution;

        public int getResolution() {
            return resolution;
        }

        public void setResolution(int value) {
            this.resolution = value;
        }

    }
}
