/*
 * Abstract base for a family of cubic filters. A static factory maps an integer filter code to one
 * of six concrete subclasses. Each subclass supplies interpolate, which maps one double to
 * another. A shared double parameter can be read by anyone but set only from subclasses or this
 * package, so each concrete filter fixes its own value.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.filters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.streams2.FilterType;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.engine.core.system.TypeNameHelper;

public abstract class CubicFilter {
    /**
     * Value shared with subclasses; it is 0.0 until setParameter is called.
     */
    private double parameter;

    public final double getParameter() {
        return this.parameter;
    }

    protected final void setParameter(double value) {
        this.parameter = value;
    }

    // Creates the cubic filter for the given filter type code (11 to 16).
    public static CubicFilter createFilter(int filterType) {
        CubicFilter filter = null;
        // Codes 11 to 16 each map to the subclass with the same number. Any other code, such as 10
        // or 17, throws with a message built from the FilterType name of the code, so the returned
        // filter is never null.
        switch (filterType) {
            case 11:
                filter = new Type11CubicFilter();
                break;
            case 12:
                filter = new Type12CubicFilter();
                break;
            case 13:
                filter = new Type13CubicFilter();
                break;
            case 14:
                filter = new Type14CubicFilter();
                break;
            case 15:
                filter = new Type15CubicFilter();
                break;
            case 16:
                filter = new Type16CubicFilter();
                break;
            default:
                throw new ArgumentException2("filter", StringHelper.concatAll(new String[]{TypeNameHelper.toString(FilterType.class, filterType), " is not a cubic type or not supported"}));
        }
        return filter;
    }

    public abstract double interpolate(double d);
}
