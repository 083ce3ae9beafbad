package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The exception that is thrown when an operation or a value is not supported
 * (System.NotSupportedException).
 */
public class aa extends I {
    public aa() {
        super("Specified method is not supported.");
    }

    public aa(String message) {
        super(message);
    }
}
