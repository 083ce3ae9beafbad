/*
 * Unsupported-method error built on UnsupportedOperationException, so it is unchecked and handlers
 * for that type catch it.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class NotSupportedException2 extends UnsupportedOperationException {
    public NotSupportedException2() {
        super("Specified method is not supported.");
    }

    public NotSupportedException2(String s) {
        super(s);
    }
}
