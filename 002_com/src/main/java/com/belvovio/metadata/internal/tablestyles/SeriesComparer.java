/*
 * Orders SeriesNode objects by the integer order of their sort keys, placing null nodes, and then
 * null sort keys, before non-null ones.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerExtensions;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectExtensions;

import java.util.Comparator;

class SeriesComparer implements Comparator {
    /**
     * Two identical references, including two nulls, give 0. A null y gives 1 and a null x gives
     * -1, so nulls sort first. The same checks then apply to the sort keys. For example, orders 2
     * and 5 give a negative result.
     */
    public final int compareSeries(SeriesNode x, SeriesNode y) {
        if (ObjectExtensions.referenceEquals(x, y))
            return 0;
        if (ObjectExtensions.referenceEquals(null, y))
            return 1;
        if (ObjectExtensions.referenceEquals(null, x))
            return -1;
        if (ObjectExtensions.referenceEquals(x.getSortKey(), y.getSortKey()))
            return 0;
        if (ObjectExtensions.referenceEquals(null, y.getSortKey()))
            return 1;
        if (ObjectExtensions.referenceEquals(null, x.getSortKey()))
            return -1;

        return IntegerExtensions.compare(x.getSortKey().getOrder(), y.getSortKey().getOrder());
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Casts both arguments, so an element that is not a SeriesNode throws ClassCastException.
        return compareSeries((SeriesNode) o1, (SeriesNode) o2);
    }
}
