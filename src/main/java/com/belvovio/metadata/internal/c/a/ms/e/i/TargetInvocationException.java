package com.belvovio.metadata.internal.c.a.ms.e.i;

import com.belvovio.metadata.internal.c.a.ms.e.I;

/**
 * The exception that wraps one thrown by a method or constructor called through reflection
 * (System.Reflection.TargetInvocationException); the thrown one is the cause.
 */
public class TargetInvocationException extends I {
    public TargetInvocationException(Throwable inner) {
        super("Exception has been thrown by the target of an invocation.", inner);
    }
}
