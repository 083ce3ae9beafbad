/*
 * Signals a mismatch in the number of invocation parameters, with a default or custom message.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class TargetParameterCountException2 extends ApplicationException2 {
    public TargetParameterCountException2() {
        super("Number of parameters specified does not match the expected number.");
    }

    public TargetParameterCountException2(String message) {
        super(message);
    }
}
