/*
 * Orders arbitrary objects. It uses the culture's string comparison when both are strings and
 * Comparable otherwise. CURRENT and INVARIANT are shared instances built once at class load.
 */
package com.belvovio.metadata.internal.zip.private_.collections;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.zip.private_.globalization.CompareInfo;
import com.belvovio.metadata.internal.zip.private_.globalization.CultureInfo2;

import java.util.Comparator;

public final class CultureComparer implements Comparator {
    /**
     * Built from whatever culture is current when this class is first initialised.
     */
    public static final CultureComparer CURRENT = new CultureComparer(CultureInfo2.getCurrentCulture());
    public static final CultureComparer INVARIANT = new CultureComparer(CultureInfo2.getInvariantCulture());

    private final CompareInfo compareInfo;

    public CultureComparer(CultureInfo2 culture) {
        if (culture == null)
            throw new ArgumentNullException("culture");
        this.compareInfo = culture.getCompareInfo();
    }

    @Override
    public int compare(Object a, Object b) {
        // Identical references, including two nulls, are equal. Otherwise null sorts before any
        // non-null value.
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;

        // A null compareInfo skips culture rules, so strings fall through to String.compareTo
        // below.
        if ((compareInfo != null) && (a instanceof String) && (b instanceof String)) {
            return compareInfo.compare((String) a, (String) b);
        }

        try {

            if (a instanceof Comparable) {
                return ((Comparable) a).compareTo(b);
            }
            // When only b is Comparable, the comparison runs from b's side and its sign is
            // flipped. For example, b.compareTo(a) returning 5 gives -1.
            if (b instanceof Comparable) {
                return -Integer.signum(((Comparable) b).compareTo(a));
            }
        } catch (ClassCastException cce) {
            throw new com.belvovio.metadata.internal.zip.exceptions.ArgumentException("value A is not of the same type as B");
        }
        throw new com.belvovio.metadata.internal.zip.exceptions.ArgumentException("At least one object must implement Comparable.");
    }
}
