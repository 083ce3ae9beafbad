/*
 * Holds one integer, read from a w_Val attribute by the reading constructor, which then skips the
 * element's content, and written back as w:val.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class WordValue extends ChartElementBase {
    private int value;

    private static final AttributeNameTable valueAttrNames =
            new AttributeNameTable("w_Val");


    public WordValue(XmlNodeReader reader) {
        readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (valueAttrNames.indexOf(name)) {
                    case 0:
                        // The qualified this is required because the matcher's value parameter
                        // hides the field.
                        WordValue.this.value = XmlConvert.toInt32(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    /**
     * Leaves value at 0, which write still emits as w:val.
     */
    public WordValue() {
    }

    @Override
    public void write(String ns, MarkupWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        writer.writeAttributeString("w:val", XmlConvert.toString(value));
        writer.writeEndElement();
    }
}
