/*
 * Comparator for arbitrary objects: identical references are equal, null sorts before any non-null
 * value, two strings use the culture's compare info, and other values go through Comparable. Two
 * shared instances are built when the class is initialized, one for the current UI culture and one
 * for the invariant culture.
 */
package com.belvovio.metadata.internal.collections;

import com.belvovio.metadata.internal.compat.system.runtime.internal.array.ApiMarker;
import com.belvovio.metadata.internal.compat.system.runtime.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.system.runtime.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.system.runtime.internal.globalization.CompareInfo;
import com.belvovio.metadata.internal.compat.system.runtime.internal.globalization.CultureInfo2;

import java.util.Comparator;

@ApiMarker
public final class ObjectComparer implements Comparator {

	public static final ObjectComparer defaultComparer = new ObjectComparer(CultureInfo2.getCurrentUICulture());
	public static final ObjectComparer invariantComparer = new ObjectComparer(CultureInfo2.getInvariantCulture());

	private final CompareInfo compareInfo;

	public ObjectComparer(CultureInfo2 culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        compareInfo = culture.getCompareInfo();
    }

	@Override
	public int compare(Object x, Object y) {
		// Same object is equal
		if (x == y) {
			return 0;
		}
		if (x == null) {
			return -1;
		}
		if (y == null) {
			return 1;
		}
		if (compareInfo != null && x instanceof String && y instanceof String) {
			return compareInfo.compare((String) x, (String) y);
		}
		// A ClassCastException from either compareTo call is reported as an ArgumentException.
		try {
			if (x instanceof Comparable) {
				return ((Comparable) x).compareTo(y);
			}
			if (y instanceof Comparable) {
				// Only y is comparable here, so its result for (y, x) is reduced to its sign and
				// negated to give the order of (x, y); e.g. 7 becomes -1.
				return -Integer.signum(((Comparable) y).compareTo(x));
			}
		} catch (ClassCastException ex) {
			throw new ArgumentException("value A is not of the same type as B");
		}
		throw new ArgumentException("At least one object must implement Comparable.");
	}
}
