package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The exception that is thrown when a method is not implemented (System.NotImplementedException).
 */
public class NotImplementedException extends I {
    public NotImplementedException() {
        super("The method or operation is not implemented.");
    }
}
