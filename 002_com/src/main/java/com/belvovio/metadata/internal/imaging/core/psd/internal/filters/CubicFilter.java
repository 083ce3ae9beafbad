package com.belvovio.metadata.internal.imaging.core.psd.internal.filters;

import com.belvovio.metadata.internal.imaging.core.psd.CubicType;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.system.EnumHelper;

/**
 * Base class of the cubic filter functions.
 */
public abstract class CubicFilter {

    /**
     * Only subclasses can set this value. This base class does not use it itself.
     */
    private double value;

    public final double getValue() {
        return value;
    }

    protected final void setValue(double value) {
        this.value = value;
    }

    /**
     * Gets the value of the filter function approximation.
     *
     * @param value The value to get the filter function approximation for.
     *
     * @return The value of the filter function approximation.
     */
    public abstract double evaluate(double value);

    /**
     * Creates the cubic filter for the given cubic type.
     *
     * @param cubicType The type of the cubic filter.
     *
     * @return A new instance of the matching {@link CubicFilter} subclass.
     */
    public static CubicFilter create(int cubicType) {
        // Codes 11 to 16 each map to one filter class, and every call returns a new instance. Any
        // other code throws an ArgumentException naming the type, so null is never returned.
        CubicFilter result = null;
        switch (cubicType) {
            case 11: {
                result = new BSplineFilter();
                break;
            }
            case 12: {
                result = new CatromFilter();
                break;
            }
            case 13: {
                result = new MitchellFilter();
                break;
            }
            case 14: {
                result = new BicubicFilter();
                break;
            }
            case 15: {
                result = new Spline16Filter();
                break;
            }
            case 16: {
                result = new HermiteFilter();
                break;
            }
            default: {
                throw new ArgumentException("filter", StringFormatter.concat(new String[]{EnumHelper.toString(CubicType.class, cubicType), " is not a cubic type or not supported"}));
            }
        }
        return result;
    }
}
