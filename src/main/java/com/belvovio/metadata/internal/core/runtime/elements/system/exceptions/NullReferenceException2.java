/*
 * Null-reference error built on NullPointerException. That class has no constructor that takes a
 * cause, so the message-and-cause constructor attaches the cause afterward with initCause.
 */
package com.belvovio.metadata.internal.core.runtime.elements.system.exceptions;

public class NullReferenceException2 extends NullPointerException {
    public NullReferenceException2() {
        super("Object reference not set to an instance of an object.");
    }

    public NullReferenceException2(String s) {
        super(s);
    }

    public NullReferenceException2(String message, Throwable cause) {
        super(message);
        this.initCause(cause);
    }
}
