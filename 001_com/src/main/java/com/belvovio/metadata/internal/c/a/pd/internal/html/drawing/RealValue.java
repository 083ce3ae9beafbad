/*
 * Holds a plain real number typed REAL and supports arithmetic and comparisons against other reals
 * and IntegerValue operands. All conversions go through one ValueConverter shared by every
 * instance. add and subtract pass NumericOperations results through it, converting from the unit
 * type's fraction back to the left operand's unit, and subtract also rounds. Comparisons delegate
 * to NumericOperations, and equality delegates to equals.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.math.MathUtils;

/**
 * Provides support for values which can be represented as float or numeric.
 */
public class RealValue extends Numeric {
    /**
     * Static, so every instance and every static operator share this one converter.
     */
    private static final ValueConverter converter = new ValueConverter();

    public RealValue(final double value) {
        super(new NumericInit() {
            {
                setValue(value);
                setType(UnitType.REAL);
            }
        });

    }

    /**
     * The sum is converted from the fraction unit reported by left's unit type into left's unit
     * before it is wrapped.
     */
    public static RealValue add(RealValue left, RealValue right) {
        double value = NumericOperations.addValues(left, right);
        value = converter.convert(value, left.getUnitType().getFraction(), left.getUnitType());

        return new RealValue(value);
    }

    /**
     * Same steps as the RealValue overload; the IntegerValue operand enters only through
     * NumericOperations.
     */
    public static RealValue add(RealValue left, IntegerValue right) {
        double value = NumericOperations.addValues(left, right);
        value = converter.convert(value, left.getUnitType().getFraction(), left.getUnitType());

        return new RealValue(value);
    }

    /**
     * After conversion, the difference goes through MathUtils.round with 14 as the precision
     * argument; add skips this step.
     */
    public static RealValue subtract(RealValue left, RealValue right) {
        double value = NumericOperations.subtractValues(left, right);
        value = converter.convert(value, left.getUnitType().getFraction(), left.getUnitType());
        value = MathUtils.round(value, 14);

        return new RealValue(value);
    }

    /**
     * Same conversion and rounding as the RealValue overload, with the integer operand handled by
     * NumericOperations.
     */
    public static RealValue subtract(RealValue left, IntegerValue right) {
        double value = NumericOperations.subtractValues(left, right);
        value = converter.convert(value, left.getUnitType().getFraction(), left.getUnitType());
        value = MathUtils.round(value, 14);

        return new RealValue(value);
    }

    public static boolean isLessThan(RealValue left, RealValue right) {
        return NumericOperations.isLessThan(left, right);
    }

    public static boolean isLessThan(RealValue left, IntegerValue right) {
        return NumericOperations.isLessThan(left, right);
    }

    public static boolean isGreaterThan(RealValue left, RealValue right) {
        return NumericOperations.isGreaterThan(left, right);
    }

    public static boolean isGreaterThan(RealValue left, IntegerValue right) {
        return NumericOperations.isGreaterThan(left, right);
    }

    public static boolean isLessThanOrEqual(RealValue left, RealValue right) {
        return NumericOperations.isLessThanOrEqual(left, right);
    }

    public static boolean isLessThanOrEqual(RealValue left, IntegerValue right) {
        return NumericOperations.isLessThanOrEqual(left, right);
    }

    public static boolean isGreaterThanOrEqual(RealValue left, RealValue right) {
        return NumericOperations.isGreaterThanOrEqual(left, right);
    }

    public static boolean isGreaterThanOrEqual(RealValue left, IntegerValue right) {
        return NumericOperations.isGreaterThanOrEqual(left, right);
    }

    /**
     * The same reference, including both null, gives true, and a null left alone gives false;
     * otherwise equals decides.
     */
    public static boolean areEqual(RealValue left, RealValue right) {
        if(ObjectUtils.referenceEquals(left, right)) {
            return true;
        } else if(ObjectUtils.referenceEquals(left, null)) {
            return false;
        } else {
            return left.equals(right);
        }
    }

    /**
     * Both null gives true and a null left alone gives false; otherwise the answer rests on
     * RealValue.equals receiving an IntegerValue.
     */
    public static boolean areEqual(RealValue left, IntegerValue right) {
        if(ObjectUtils.referenceEquals(left, null) && ObjectUtils.referenceEquals(right, null)) {
            return true;
        } else if(ObjectUtils.referenceEquals(left, null)) {
            return false;
        } else {
            return left.equals(right);
        }
    }

    public static boolean notEqual(RealValue left, RealValue right) {
        return !areEqual(left, right);
    }

    public static boolean notEqual(RealValue left, IntegerValue right) {
        return !areEqual(left, right);
    }

    /**
     * Hands every unit pair to the shared converter, with no checks here.
     */
    @Override
    protected double onConvert(double value, UnitType fromType, UnitType toType) {
        return converter.convert(value, fromType, toType);
    }
}
