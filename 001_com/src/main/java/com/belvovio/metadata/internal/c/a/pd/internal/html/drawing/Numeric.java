/*
 * Stores a measured value twice: the double it was built with, and a long scaled from it for exact
 * comparison. Construction runs initialize first. It then converts the value into its unit type's
 * fraction unit when that differs, rounds to three decimals, multiplies by the fraction's
 * multiplier and stores the long. The hash is built from the unit type and that long. compareTo,
 * equals and the NumericOperations helpers all work on the scaled long, while getValue with a unit
 * turns it back into a double through the subclass's onConvert.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.xml.HashCombiner;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Utils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;

public abstract class Numeric extends Unit {
    /**
     * A value of 2.5 with a fraction multiplier of 1000 and no fraction conversion is stored as
     * 2500.
     */
    private final long value;
    private final double original;
    private final int hash;

    public Numeric(NumericInit initData) {
        super(initData);
        original = initData.getValue();
        // Runs before scaling so subclasses can set fields that onConvert needs, as Length does
        // with its resolution.
        initialize(initData);
        Numeric[] nums = {this};
        value = NumericOperations.toScaledValue(original, nums);
        // Fixed at construction, so hashCode never recomputes it.
        this.hash = HashCombiner.combine(getUnitType().hashCode(), Int64Utils.hash(value));
    }

    public double getValue() {
        return original;
    }

    public void initialize(UnitInit data) {

    }

    /**
     * Throws when other is null or its category differs from this one's; otherwise orders by the
     * scaled long.
     */
    public int compareTo(Numeric other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            throw new ArgumentNullException3("other");
        }

        // Quick check categories
        if ((int) getUnitType().getCategory() != (int) other.getUnitType().getCategory()) {
            throw new ArgumentException2(StringHelper.format("The unit '{0}' is invalid", new Object[]{other}));
        }

        if (value < other.value)
            return -1;
        else if (value == other.value)
            return 0;
        else
            return 1;
    }

    @Override
    public boolean equals(Unit other) {
        Numeric otherNumeric = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.<Numeric>castTo(other, Numeric.class);
        if (ObjectUtils.referenceEquals(null, otherNumeric)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, otherNumeric)) {
            return true;
        }

        // Quick check categories
        if ((int) getUnitType().getCategory() != (int) otherNumeric.getUnitType().getCategory()) {
            return false;
        }

        // Equality is exact on the scaled long; the unit type itself is not compared.
        return value == otherNumeric.value;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public String toString() {
        return DoubleUtils.toString(this.getValue(), DxfHeaderKey.FORMAT_CULTURE);
    }

    public double getValue(UnitType unitType) {
        if (ObjectUtils.referenceEquals(null, unitType))
            throw new ArgumentNullException3("unitType");

        // Dividing by the multiplier gives the value in the fraction unit, which onConvert then
        // turns into the requested unit. With 2500 and a multiplier of 1000, the fraction-unit
        // value is 2.5.
        return onConvert((double) value / getUnitType().getFraction().getMultiplier(), getUnitType().getFraction(), unitType);
    }

    protected abstract double onConvert(double valueToConvert, UnitType convertFrom, UnitType convertTo);

    public static class NumericInit extends UnitInit {
        private double auto_Value;

        public double getValue() {
            return auto_Value;
        }

        public void setValue(double value) {
            this.auto_Value = value;
        }

    }

    public static class NumericOperations {
        /**
         * Only the first element of the array is read; it supplies the unit type and onConvert.
         */
        public static long toScaledValue(double value, Numeric[] normalizedValues) {

            // Check if value should be converted to its type fraction
            if (UnitType.op_Inequality(normalizedValues[0].getUnitType().getFraction(), normalizedValues[0].getUnitType())) {

                // Round the converted value to three decimals
                value = MathHelper.round(normalizedValues[0].onConvert(value, normalizedValues[0].getUnitType(), normalizedValues[0].getUnitType().getFraction()), 3, (short) 1);
            }

            return com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.toLong(value * normalizedValues[0].getUnitType().getFraction().getMultiplier(), 14);
        }

        public static double addValues(Numeric value1, Numeric value2) {
            // Both scaled longs are added, then divided by the first operand's multiplier, giving
            // a double in that operand's fraction unit. For example, 1500 plus 500 with a
            // multiplier of 1000 gives 2.0.
            return (double) (value1.value + value2.value) / value1.getUnitType().getFraction().getMultiplier();
        }

        public static double subtractValues(Numeric value1, Numeric value2) {
            return (double) (value1.value - value2.value) / value1.getUnitType().getFraction().getMultiplier();
        }

        public static boolean equalValues(Numeric value1, Numeric value2) {
            return value1.value == value2.value;
        }

        public static boolean isLessThan(Numeric value1, Numeric value2) {
            return value1.value < value2.value;
        }

        public static boolean isLessThanOrEqual(Numeric value1, Numeric value2) {
            return value1.value <= value2.value;
        }

        public static boolean isGreaterThan(Numeric value1, Numeric value2) {
            return value1.value > value2.value;
        }

        public static boolean isGreaterThanOrEqual(Numeric value1, Numeric value2) {
            return value1.value >= value2.value;
        }

    }
}
