/*
 * Reads a number style and a decimal-place count from attributes and writes them back, omitting
 * each when it holds its default. Writing a non-zero decimal count may also add a namespace
 * declaration.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class NumberStyleElement extends ChartElementBase {
    private int style;
    private int decimalPlaces;

    /**
     * The default style code, parsed once from short; write omits number:style when the style
     * equals it.
     */
    public static final int defaultStyle = NumberFormatType.parse("short");

    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "number:style",
            "number:decimal-places"
    );

    public NumberStyleElement(XmlNodeReader reader) {
        initDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        NumberStyleElement.this.style = NumberFormatType.parse(value);
                        return true;
                    }
                    case 1: {
                        // Parsed as a 32-bit int; 0 is the default.
                        NumberStyleElement.this.decimalPlaces = XmlBooleanParser.toInt32(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public NumberStyleElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.style = defaultStyle;
        this.decimalPlaces = 0;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (this.style != defaultStyle) {
            writer.writeAttribute("number:style", NumberFormatType.format(this.style));
        }

        // With 0 decimal places, neither the attribute nor any namespace declaration is written.
        if (this.decimalPlaces != 0) {
            // If no prefix is bound to the OpenDocument text namespace, it is declared here under
            // prefix odftext before the attribute, so the declaration lands on this element.
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writePrefixedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.writeAttribute("number:decimal-places", XmlBooleanParser.toInt32String(this.decimalPlaces));
        }

        writer.writeEndElement();
    }
}
