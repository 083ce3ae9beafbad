package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException;

/**
 * Creates the exception for a change of a read-only property.
 */
final class ReadOnlyErrors {
    private ReadOnlyErrors() {
    }

    static NotSupportedException readOnlyException() {
        return new NotSupportedException("The property is read-only");
    }
}
