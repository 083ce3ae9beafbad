/*
 * Base type for one-dimensional weight kernels: each subclass evaluates weight(x) from |x| and
 * records in its constructor the support, the |x| beyond which its weight is 0. Callers get an
 * instance through create, which maps an integer type code to a kernel, and then use getSupport
 * and weight.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cubic;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FilterType;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;

public abstract class CubicFilter {
    /**
     * Threshold below which Lanczos3Filter treats a sinc argument as zero instead of dividing by
     * it.
     */
    public static final double EPSILON = 0.00000001;

    /**
     * Set only through setSupport, which each shown subclass calls once from its constructor, with
     * 2 or 3.
     */
    private double support;

    public final double getSupport() {
        return this.support;
    }

    protected final void setSupport(double support) {
        this.support = support;
    }

    /**
     * Codes 11 to 16 each yield a new instance, e.g. 13 gives a CubicBSplineFilter; any other code
     * throws ArgumentOutOfRangeException whose message names the code through FilterType.
     */
    public static CubicFilter create(int type) {
        CubicFilter result;

        switch (type) {
            case 11:
                result = new CatmullRomFilter();
                break;
            case 12:
                result = new CubicThreeLobeFilter();
                break;
            case 13:
                result = new CubicBSplineFilter();
                break;
            case 14:
                result = new MitchellFilter();
                break;
            case 15:
                result = new Lanczos3Filter();
                break;
            case 16:
                result = new ExtraCubicFilter();
                break;
            default:
                throw new ArgumentOutOfRangeException(
                        "filter",
                        StringHelper.concat(new String[]{EnumExtensions.toString(FilterType.class, type), " is not a cubic type or not supported"}));
        }

        return result;
    }

    /**
     * Each shown implementation takes the absolute value of the argument first, so weight(-x)
     * equals weight(x).
     */
    public abstract double weight(double xw);
}
