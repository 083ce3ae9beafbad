package com.belvovio.metadata.internal.c.a.ms.e;

/**
 * The exception that is thrown when a null reference is passed to a method that does not accept it
 * as a valid argument (System.ArgumentNullException).
 */
public class g_2 extends ArgumentException {
    public g_2(String paramName) {
        super("Value cannot be null.", paramName);
    }

    public g_2(String paramName, String message) {
        super(message, paramName);
    }

    public g_2(String message, Throwable innerException) {
        super(message, innerException);
    }
}
