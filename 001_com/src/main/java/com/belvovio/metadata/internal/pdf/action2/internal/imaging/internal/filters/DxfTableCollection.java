/*
 * Adapts a Comparer2 to java.util.Comparator by forwarding every comparison to it.
 */
package com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.utils.Comparer2;

import java.util.Comparator;

public class DxfTableCollection<T> implements Comparator<T> {
    private final Comparer2<T> comparison;

    public DxfTableCollection(Comparer2<T> comparison) {
        // Rejected at construction, so compare never has to check for null.
        if (comparison == null)
            throw new ArgumentNullException("comparison");
        this.comparison = comparison;
    }

    @Override
    public final int compare(T x, T y) {
        return comparison.compare(x, y);
    }
}
