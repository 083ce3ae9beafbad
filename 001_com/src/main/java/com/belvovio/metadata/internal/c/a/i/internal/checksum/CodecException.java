/*
 * Defines a CodecError subtype built with or without a message.
 */
package com.belvovio.metadata.internal.c.a.i.internal.checksum;

public class CodecException
    extends CodecError {

    public CodecException() {
    }

    public CodecException(String message) {
        super(message);
    }
}
