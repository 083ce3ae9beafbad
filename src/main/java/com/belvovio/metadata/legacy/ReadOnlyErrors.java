package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.aa;

/**
 * Creates the exception for a change of a read-only property.
 */
final class ReadOnlyErrors {
    private ReadOnlyErrors() {
    }

    static aa jYE() {
        return new aa("The property is read-only");
    }
}
