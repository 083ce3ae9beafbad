/*
 * Signals an ambiguous match, with a default message or a caller's own message, on top of
 * SystemError.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class AmbiguousMatchException2 extends SystemError {
    public AmbiguousMatchException2() {
        super("Ambiguous match found.");
    }

    public AmbiguousMatchException2(String s) {
        super(s);
    }
}
