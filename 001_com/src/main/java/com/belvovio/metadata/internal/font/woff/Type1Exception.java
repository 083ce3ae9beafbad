/*
 * Font exception subtype that passes an optional message and inner runtime exception to
 * FontExceptionBase.
 */
package com.belvovio.metadata.internal.font.woff;

public class Type1Exception extends FontExceptionBase {
    public Type1Exception() {
    }

    public Type1Exception(String message) {
        super(message);
    }

    public Type1Exception(String message, RuntimeException inner) {
        super(message, inner);
    }
}
