/*
 * Defines a CodecError subtype whose extra constructor takes a message together with
 * ExceptionDetails passed up as the cause.
 */
package com.belvovio.metadata.internal.c.a.i.internal.checksum;

import com.belvovio.metadata.internal.components.base.runtime.internal.Exceptions.ExceptionDetails;

public class CodecCauseException
    extends CodecError {

    public CodecCauseException() {
    }

    public CodecCauseException(String message) {
        super(message);
    }

    public CodecCauseException(String message, ExceptionDetails cause) {
        super(message, cause);
    }
}
