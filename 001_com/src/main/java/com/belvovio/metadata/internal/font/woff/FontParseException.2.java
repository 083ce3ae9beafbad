/*
 * Exception type for font parsing failures. It extends Type1Exception, and each constructor passes
 * its message and cause unchanged to the superclass.
 */
package com.belvovio.metadata.internal.font.woff;

public class FontParseException extends Type1Exception
{
    public FontParseException()
    {
	}

    public FontParseException(String message)
    {
        super(message);
	}

    public FontParseException(String message, RuntimeException inner)
    {
        super(message, inner);
	}
}
