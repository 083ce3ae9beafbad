/*
 * Compares objects, ordering two strings by a culture's CompareInfo and other values by their
 * Comparable implementation, with null sorting first. Two shared instances cover the current and
 * invariant cultures. The CompareInfo is fetched once in the constructor and kept for the
 * comparer's lifetime.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CompareInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

import java.util.Comparator;

@ApiAttribute
public final class CultureComparer implements Comparator {
    /**
     * Built once at class load, so this instance keeps the CompareInfo of the culture current at
     * that moment.
     */
    public static final CultureComparer currentCulture = new CultureComparer(CultureInfo.getCurrentCulture());
    public static final CultureComparer invariantCulture = new CultureComparer(CultureInfo.getInvariantCulture());
    private final CompareInfo stringComparer;

    public CultureComparer(CultureInfo culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        stringComparer = culture.getCompareInfo();
    }

    public int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        // Culture rules apply only when both arguments are strings; a String against another type
        // falls through to compareTo.
        if (stringComparer != null) {
            if (a instanceof String && b instanceof String) {
                return stringComparer.compare8((String) a, (String) b);
            }
        }
        try {
            if (a instanceof Comparable) {
                return ((Comparable) a).compareTo(b);
            }
            // When only the second value is Comparable, its result is reduced to -1, 0 or 1 and
            // negated: b.compareTo(a) returning 5 yields -1.
            if (b instanceof Comparable) {
                return -Integer.signum(((Comparable) b).compareTo(a));
            }
        } catch (ClassCastException e) {
            // A compareTo that rejects the other type with ClassCastException is reported as
            // ArgumentException.
            throw new ArgumentException("value A is not of the same type as B");
        }
        throw new ArgumentException("At least one object must implement Comparable.");
    }

}
