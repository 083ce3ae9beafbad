/*
 * Reads a ratio from the n and d attributes of an element and writes it back as the same two
 * attributes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shared.office.document.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.shared.office.document.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class ScaleRatio extends ChartElementBase {
    /**
     * Both stay 0 when their attribute is absent, and write emits them anyway, so a missing n
     * comes back out as n="0".
     */
    private long numerator;
    private long denominator;

    private static final AttributeNameTable attributeNames = new AttributeNameTable("n",
            "d");

    public ScaleRatio(XmlNodeReader reader) {
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String nameKey, String value) {
                switch (ScaleRatio.attributeNames.indexOf(nameKey)) {
                    case 0:
                        ScaleRatio.this.numerator = XmlBooleanParser.parseLong(value);
                        return true;
                    case 1:
                        ScaleRatio.this.denominator = XmlBooleanParser.parseLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Called after the attributes are matched, so any content of the element is passed over
        // rather than read.
        skipElement(reader);
    }

    /**
     * Yields a 0/0 ratio, which is what the ColorLighting default constructor gets for its
     * illuminance.
     */
    public ScaleRatio() {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.startElement(prefix, localName, null);
        writer.writeAttribute("n", XmlBooleanParser.formatLong(this.numerator));
        writer.writeAttribute("d", XmlBooleanParser.formatLong(this.denominator));
        writer.endElement();
    }
}
