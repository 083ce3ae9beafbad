/*
 * Holds a percentage that is never converted between units. It is applied to a Length through
 * percentOf, while the static add, subtract and comparisons work on raw values through
 * NumericOperations.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

/**
 * Provides support for percentage related units.
 */
public class PercentageValue extends Numeric {
    /**
     * Every instance is typed PERCENTAGE, which is set on the init object before it reaches the
     * base constructor.
     */
    public PercentageValue(final double value)
    {
        super(new NumericInit()
        {
            {
                setValue(value);
                setType(UnitType.PERCENTAGE);
            }
        });
    }

    public static PercentageValue add(PercentageValue left, PercentageValue right) {
        double value = NumericOperations.addValues(left, right);
        return new PercentageValue(value);
    }

    /**
     * The difference is not clamped, so unlike the font and viewport dimensions the result can be
     * negative.
     */
    public static PercentageValue subtract(PercentageValue left, PercentageValue right) {
        double value = NumericOperations.subtractValues(left, right);
        return new PercentageValue(value);
    }

    public static boolean isLessThan(PercentageValue left, PercentageValue right) {
        return NumericOperations.isLessThan(left, right);
    }

    public static boolean isGreaterThan(PercentageValue left, PercentageValue right) {
        return NumericOperations.isGreaterThan(left, right);
    }

    public static boolean isLessThanOrEqual(PercentageValue left, PercentageValue right) {
        return NumericOperations.isLessThanOrEqual(left, right);
    }

    public static boolean isGreaterThanOrEqual(PercentageValue left, PercentageValue right) {
        return NumericOperations.isGreaterThanOrEqual(left, right);
    }

    /**
     * The same reference, including both null, gives true, and a null left alone gives false;
     * otherwise equals decides.
     */
    public static boolean areEqual(PercentageValue left, PercentageValue right) {
        if(ObjectUtils.referenceEquals(left, right)) {
            return true;
        } else if(ObjectUtils.referenceEquals(left, null)) {
            return false;
        } else {
            return left.equals(right);
        }
    }

    public static boolean notEqual(PercentageValue left, PercentageValue right) {
        return !areEqual(left, right);
    }


    /**
     * Always throws NotSupportedException, so any conversion routed through the base class fails
     * for percentages.
     */
    @Override
    protected double onConvert(double value, UnitType fromType, UnitType toType) {
        throw new NotSupportedException("");
    }


    /**
     * Reads dim in the requested unit and scales it by this percentage: 50% of a Length of 200pt
     * read as PT gives 200 * 50 / 100 = 100.
     */
    public double percentOf(UnitType type, Length dim)
    {
        return dim.getValue(type) * getValue() / 100.0;
    }
}
