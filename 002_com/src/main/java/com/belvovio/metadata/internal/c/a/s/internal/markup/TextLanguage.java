/*
 * Holds a language tag and a value read from attributes, and writes them back as one element with
 * no children, leaving out lang when it is empty.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.office.shared.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class TextLanguage extends ChartElementBase {
    private String language;
    private String value;
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable("lang", "val");

    public TextLanguage(final XmlNodeReader reader) {
        initialize();
        // Inside the matcher the value parameter hides the field, hence the TextLanguage.this
        // qualifier when storing val.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (TextLanguage.ATTRIBUTE_NAMES.indexOf(name)) {
                case 0:
                    language = value;
                    return true;
                case 1:
                    TextLanguage.this.value = value;
                    return true;
                }
                return false;
            }
        });

        // After the attributes, child content is skipped, not read.
        skipElement(reader);
    }


    public TextLanguage() {
        initialize();
    }


    private void initialize() {
        // An empty language means no lang attribute on write; value is not set here and stays null
        // until val is read.
        language = "";
    }


    @Override
    public void write(String namespace, MarkupWriter writer, String tagName) {
        writer.writeStartElement(namespace, tagName, null);
        if (!"".equals(language)) {
            writer.writeAttribute("lang", language);
        }

        writer.writeAttribute("val", value);
        writer.writeEndElement();
    }
}
