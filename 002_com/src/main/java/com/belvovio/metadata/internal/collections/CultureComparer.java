/*
 * Comparator that orders two strings with the compare info of a chosen culture, which defaults to
 * the current UI culture. Any other pair of objects goes to the shared default ObjectComparer.
 */
package com.belvovio.metadata.internal.collections;

import com.belvovio.metadata.internal.compat.system.runtime.internal.array.ApiMarker;
import com.belvovio.metadata.internal.compat.system.runtime.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.system.runtime.internal.globalization.CompareInfo;
import com.belvovio.metadata.internal.compat.system.runtime.internal.globalization.CultureInfo2;

import java.util.Comparator;

@ApiMarker
public class CultureComparer implements Comparator {
	private final CompareInfo compareInfo;

	public CultureComparer() {
		this.compareInfo = CultureInfo2.getCurrentUICulture().getCompareInfo();
	}

	public CultureComparer(CultureInfo2 culture) {
		if (culture == null) {
			throw new ArgumentNullException("culture");
		}
		compareInfo = culture.getCompareInfo();
	}

	public static CultureComparer createInvariant()
     {
         return new CultureComparer(CultureInfo2.getInvariantCulture());
	}

	@Override
	public int compare(Object x, Object y) {
		if (x instanceof String && y instanceof String) {
			// Only a pair of two strings takes this path; any other pair, including nulls, goes to
			// ObjectComparer.defaultComparer.
			return this.compareInfo.compare((String) x, (String) y, 1L);
		}
		return ObjectComparer.defaultComparer.compare(x, y);
	}
}
