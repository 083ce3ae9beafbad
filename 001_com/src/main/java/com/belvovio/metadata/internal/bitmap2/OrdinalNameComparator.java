/*
 * Singleton comparator that casts both arguments to String, so other types throw
 * ClassCastException, and orders them with StringHelper.compareOrdinal.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.lib.render.core.port.system.StringHelper;
import java.util.Comparator;

public class OrdinalNameComparator implements Comparator {
    public static final Comparator ORDINAL = new OrdinalNameComparator();

    private OrdinalNameComparator() {
    }

    @Override
    public int compare(Object object1, Object object2) {
        return StringHelper.compareOrdinal((String) object1, (String) object2);
    }
}
