/*
 * Holds a draw:name and draw:value pair taken from an element's attributes and writes it back as
 * one element. The reader constructor fills both fields during the attribute pass, and any other
 * attribute is left unmatched. The no-arg constructor leaves both fields null, so the setters are
 * used before write.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.lookup.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class DrawParam extends ChartElementBase {
    private String name;
    private String value;

    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable("draw:name",
            "draw:value");

    public DrawParam(XmlNodeReader reader) {
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String attrName, String attrValue) {
                // Case numbers are positions in ATTRIBUTE_NAMES: 0 is draw:name and 1 is
                // draw:value. Any other attribute name reaches the false return.
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        name = attrValue;
                        return true;
                    case 1:
                        value = attrValue;
                        return true;
                }

                return false;
            }
        });

        skipElement(reader);
    }

    public DrawParam() {
    }

    /**
     * Writes this element to the markup writer.
     *
     * @param prefix     Namespace prefix.
     * @param writer     Markup writer.
     * @param localName  Root element name.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // draw:name is written on every call, even when it is null. draw:value is left out when
        // null, so a parameter read without a value attribute is written back without one.
        writer.writeAttribute("draw:name", name);
        if (value != null) {
            writer.writeAttribute("draw:value", value);
        }
        writer.writeEndElement();
    }

    public final String getName() {
        return name;
    }

    public final void setName(final String value) {
        name = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(final String value) {
        this.value = value;
    }
}
