/*
 * Orders LayerItem objects by ascending zIndex, returning -1, 0 or 1; any other type causes a
 * ClassCastException.
 */
package com.belvovio.metadata.internal.colors;

import java.util.Comparator;

class ZIndexComparator implements Comparator {
    @Override
    public int compare(Object x, Object y) {
        LayerItem cs = (LayerItem) x;
        LayerItem cs1 = (LayerItem) y;

        if (cs.zIndex > cs1.zIndex) {
            return 1;
        } else if (cs.zIndex < cs1.zIndex) {
            return -1;
        } else {
            return 0;
        }
    }
}
