package com.belvovio.metadata.internal.c.a.ms.e.xml;

import com.belvovio.metadata.internal.c.a.ms.e.I;

/**
 * The exception that is thrown when XML text is not well formed (System.Xml.XmlException).
 */
public class XmlException extends I {
    public XmlException(String message) {
        super(message);
    }

    public XmlException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
