/*
 * Cast failure built on java.lang.ClassCastException, so it is unchecked and handlers for that
 * type also catch it.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class InvalidCastException2 extends java.lang.ClassCastException {
    public InvalidCastException2() {
        super("Specified cast is not valid.");
    }

    public InvalidCastException2(String message) {
        super(message);
    }
}
