/*
 * Carries a number style element with two attributes: a style stored as a parsed NumberFormatType
 * code and an optional calendar string. Reading takes only those two attributes and skips the
 * element's content. Writing omits the style when it equals the default and omits the calendar
 * when it is unset.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class NumberStyle extends ChartElementBase {
    private int numberStyle;
    private String calendar;

    /**
     * The short style is the default, so a parsed value equal to it is dropped on write and
     * number:style="short" round-trips as no attribute at all.
     */
    public static final int defaultNumberStyle = NumberFormatType.parse("short");
    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "number:style",
            "number:calendar");

    public NumberStyle(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        numberStyle = NumberFormatType.parse(value);
                        return true;
                    case 1:
                        calendar = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Any child content is skipped, so nothing inside the element survives a read followed by
        // a write.
        skipElement(reader);
    }

    public NumberStyle() {
        initDefaults();
    }

    private void initDefaults() {
        this.numberStyle = defaultNumberStyle;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.numberStyle != defaultNumberStyle)
            writer.writeAttribute("number:style", NumberFormatType.getName(this.numberStyle));

        if (this.calendar != null) {
            // Declare the data style namespace when it is not bound yet
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null)
                writer.writeNamespacedAttribute("xmlns", "number", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
            writer.writeAttribute("number:calendar", this.calendar);
        }
        writer.writeEndElement();
    }
}
