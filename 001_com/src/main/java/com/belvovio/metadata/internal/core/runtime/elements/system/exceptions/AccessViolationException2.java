/*
 * Signals an access to protected memory, using a fixed message and SystemError's error code.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class AccessViolationException2 extends SystemError {
    public AccessViolationException2() {
        super("Attempted to read or write protected memory. This is often an indication that other memory is corrupt.");
    }
}
