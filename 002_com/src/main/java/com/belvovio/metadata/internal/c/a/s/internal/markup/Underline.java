package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.lookup.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class Underline extends ChartElementBase {
    private int value;

    /**
     * This is the default value, and write omits the val attribute when the value equals it.
     */
    public static final int SINGLE = ValueCodec.parse("single");

    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable("val");

    /**
     * Initializes a new instance of the <see cref="Underline"/> class.
     *
     * @param reader Markup reader.
     */
    public Underline(XmlNodeReader reader) {

        // Defaults are set before parsing so that an element with no val attribute reads as
        // SINGLE.
        resetDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String attrName, String attrValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        value = ValueCodec.parse(attrValue);
                        return true;
                }

                return false;
            }
        });

        skipElement(reader);
    }

    /**
     * Initializes a new instance of the <see cref="Underline"/> class.
     */
    public Underline() {
        resetDefaults();
    }

    private void resetDefaults() {
        value = SINGLE;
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
        // Leaving val out for SINGLE still round-trips, because reading the element back restores
        // SINGLE through resetDefaults.
        if (value != SINGLE) {
            writer.writeAttribute("val", ValueCodec.format(value));
        }
        writer.writeEndElement();
    }
}
