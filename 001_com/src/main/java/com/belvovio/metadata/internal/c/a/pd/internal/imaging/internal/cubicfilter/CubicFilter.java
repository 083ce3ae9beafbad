package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cubicfilter;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.InterpolationType;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumHelper;

/**
 * Represents interface for a number of cubic filters for image resampling.
 */
public abstract class CubicFilter {
    public static final double EPSILON = 1e-8;
    private double support;

    public final double getSupport() {
        return this.support;
    }

    protected final void setSupport(double value) {
        this.support = value;
    }

    /**
     * Maps an interpolation type code (11 to 16) to a new filter instance; each call creates a
     * fresh object.
     */
    public static CubicFilter create(int filter) {
        // filter is an InterpolationType value
        switch (filter) {
            case 11:
                return new CatmullRomFilter();

            case 12:
                return new WideCubicFilter();

            case 13:
                return new BSplineFilter();

            case 14:
                return new MitchellFilter();

            case 15:
                return new LanczosFilter();

            case 16:
                return new AlternateCubicFilter();
        }

        // Any other code, including non-cubic interpolation types, throws instead of returning
        // null.
        throw new ArgumentOutOfRangeException("filter",
                StringHelper.concatAll(new String[]{EnumHelper.valueName(InterpolationType.class, filter),
                        " is not a cubic type or not supported"}));
    }

    /**
     * Evaluates this filter function at specified point.
     *
     * @param x A value indicating the point to evaluate
     * @return Filter value at defined point.
     */
    public abstract double weight(double x);
}
