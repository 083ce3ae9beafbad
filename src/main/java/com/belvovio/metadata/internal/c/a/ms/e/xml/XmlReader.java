package com.belvovio.metadata.internal.c.a.ms.e.xml;

import java.io.Reader;

/**
 * A source of XML text for {@link XmlDocument#readNode} (System.Xml.XmlReader).
 */
public class XmlReader {
    final Reader input;

    private XmlReader(Reader input) {
        this.input = input;
    }

    /** A reader of the text that the given reader gives (XmlReader.Create(TextReader)). */
    public static XmlReader create(Reader input) {
        if (input == null) {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException("input");
        }
        return new XmlReader(input);
    }
}
