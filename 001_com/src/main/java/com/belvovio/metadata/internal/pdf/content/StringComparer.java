/*
 * Singleton Comparator that casts both arguments to String and leaves the ordering to
 * MessageFormatter.compareStrings.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.pdf.engine.imaging.drawing.core.MessageFormatter;

import java.util.Comparator;

/// <summary>
/// Implements string comparer.
/// </summary>
public class StringComparer implements Comparator {
    public static final Comparator INSTANCE = new StringComparer();

    /**
     * Private, so INSTANCE is the only instance; non-String arguments fail with
     * ClassCastException.
     */
    private StringComparer() {}

    @Override
    public int compare(Object x, Object y) {
        return MessageFormatter.compareStrings((String) x, (String) y);
    }
}
