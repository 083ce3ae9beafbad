/*
 * Null-argument error. The one-string constructor takes the parameter name, not a message, and the
 * two-string constructor takes the name first, the reverse of ArgumentException2's order.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class ArgumentNullException2 extends ArgumentException2 {
    public ArgumentNullException2() {
        super("Value cannot be null.");
    }

    public ArgumentNullException2(String paramName) {
        super("Value cannot be null.", paramName);
    }

    public ArgumentNullException2(String paramName, String message) {
        super(message, paramName);
    }
}
