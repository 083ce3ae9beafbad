/*
 * Reads and writes an element with one optional name attribute and no kept content. The reader
 * constructor stores name if present and then skips the element. write emits name only when it is
 * non-null, so an instance from the no-argument constructor writes as a bare start and end tag.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class NamedBlock extends ChartElementBase {
    private String name;
    private static final AttributeNameTable NAME_ATTRIBUTE =
            new AttributeNameTable("name");

    public NamedBlock(XmlNodeReader reader) {
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String localName, String value) {
                // Any attribute other than name returns false and is not stored.
                switch (NAME_ATTRIBUTE.indexOf(localName)) {
                    case 0: {
                        name = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Runs after the attribute pass so the reader moves past this element once name has been
        // taken.
        skipElement(reader);
    }

    public NamedBlock() {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (name != null) {
            writer.writeAttribute("name", name);
        }
        writer.writeEndElement();
    }
}
