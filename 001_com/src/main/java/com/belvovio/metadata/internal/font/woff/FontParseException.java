/*
 * Font exception subtype that carries an optional message to FontExceptionBase.
 */
package com.belvovio.metadata.internal.font.woff;

public class FontParseException extends FontExceptionBase {
    public FontParseException() {
    }

    public FontParseException(String message) {
        super(message);
    }
}
