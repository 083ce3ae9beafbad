/*
 * Sorted list keyed by names; the default constructor compares ordinally, and passing false
 * switches to the case-insensitive comparator.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.lib.render.core.port.system.collections.SortedList;

public class NameSortedList extends SortedList {
    public NameSortedList() {
        this(true);
    }

    public NameSortedList(boolean ordinal) {
        super(ordinal ? OrdinalNameComparator.ORDINAL : IgnoreCaseNameComparator.IGNORE_CASE);
    }
}
