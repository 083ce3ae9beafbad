/*
 * Wraps an exception thrown by an invoked target as its cause and always uses the same fixed
 * message; it is built on ApplicationException2.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class TargetInvocationException2 extends ApplicationException2 {
    public TargetInvocationException2() {
        super("Exception has been thrown by the target of an invocation.");
    }

    public TargetInvocationException2(Throwable ex) {
        super("Exception has been thrown by the target of an invocation.", ex);
    }
}
