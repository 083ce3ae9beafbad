/*
 * Immutable closed interval [minimum, maximum] whose constructor requires minimum to be strictly
 * below maximum, so the span is always positive. contains and clamp test values against both
 * inclusive ends and pin them to those ends. remapValue uses contains and getSpan to move a value
 * proportionally from one range to another. The factories build the common 0-255 and 0-1 ranges.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * A closed numeric range.
 */
public class NumericRange {

    /**
     * The maximum.
     */
    public final double maximum;

    /**
     * The minimum.
     */
    public final double minimum;

    /**
     * Initializes a new instance of the class.
     *
     * @param min The minimum.
     * @param max The maximum.
     */
    public NumericRange(double min, double max) {
        // The check is strict, so equal bounds are rejected and getSpan is never zero; remapValue
        // divides by it.
        if (min >= max) {
            throw new ArgumentOutOfRangeException("min", "Minimum must be less than maximum");
        }

        this.minimum = min;
        this.maximum = max;
    }

    /**
     * Gets the number span.
     */
    public final double getSpan() {
        return this.maximum - this.minimum;
    }

    /**
     * Creates range [0;255].
     */
    public static NumericRange createByteRange() {
        // The float literals widen exactly to 0.0 and 255.0.
        return new NumericRange(0f, 255f);
    }

    /**
     * Creates range [0;1]
     */
    public static NumericRange createUnitRange() {
        return new NumericRange(0.0, 1.0);
    }

    /**
     * Remaps a value in one range to another
     *
     * @param value     Value on the first range
     * @param valueBand First range
     * @param newBand   Second range
     * @return Value on the second range.
     */
    public static double remapValue(double value, NumericRange valueBand, NumericRange newBand) {
        if (valueBand == null) {
            throw new ArgumentNullException("valueBand");
        }
        if (newBand == null) {
            throw new ArgumentNullException("newBand");
        }
        // A value outside the inclusive source range throws instead of being extrapolated.
        if (!valueBand.contains(value)) {
            throw new ArgumentOutOfRangeException("value");
        }

        // The position is a fraction of the source span: 127.5 in [0,255] gives 0.5, which becomes
        // 0.5 in [0,1] or 50 in [0,100].
        double percentage = (value - valueBand.minimum) / valueBand.getSpan();

        return newBand.minimum + newBand.getSpan() * percentage;
    }

    /**
     * Check if range contains specified value
     *
     * @param value Number to check
     * @return Is specified value in range.
     */
    public final boolean contains(double value) {
        return value >= this.minimum && value <= this.maximum;
    }

    /**
     * Clamps value between range
     *
     * @param value Value to clamp
     * @return Clamped value.
     */
    public final double clamp(double value) {
        if (this.contains(value)) {
            return value;
        }

        // Outside the range only one end can apply: in [0,1], -3 gives 0 and 7 gives 1.
        return value < this.minimum ? this.minimum : this.maximum;
    }
}
